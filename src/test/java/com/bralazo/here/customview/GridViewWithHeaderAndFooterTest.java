/*
 * Builds a two-column GridViewWithHeaderAndFooter with one header and three items, and lays it out
 * at 480 by 800 so that child views exist. It then checks three things: the grid's adapter pads
 * the header row, the header spans the full width, and item clicks report positions relative to
 * the caller's adapter rather than the grid's padded one.
 */
package com.bralazo.here.customview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {

	@Test
	public void clicksReportPositionsInTheGridsOwnAdapter() {
		GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(RuntimeEnvironment.getApplication());
		// With two columns the header needs a placeholder cell beside it, which is where the count
		// of 5 comes from.
		grid.setNumColumns(2);
		TextView header = new TextView(RuntimeEnvironment.getApplication());
		header.setText("header");
		grid.addHeaderView(header);
		grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "s0", "s1", "s2" }));
		final List<Integer> clicked = new ArrayList<Integer>();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		// Measure and layout must run before getChildAt, or the grid has no children to click or
		// measure.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);

		// header row = header + one placeholder, then the three items
		assertEquals(5, grid.getAdapter().getCount());
		// The header cell takes the whole 480 px width, not one 240 px column.
		assertEquals(480, grid.getChildAt(0).getWidth());
		// Grid position 3 is s1: header 0, placeholder 1, s0 at 2, s1 at 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Only the item click reached the listener; the header click at position 0 reported
		// nothing.
		assertEquals(1, clicked.size());
		// The listener receives 1, s1's index in the ArrayAdapter, so the two header-row cells are
		// subtracted.
		assertEquals(1, (int) clicked.get(0));
	}
}
