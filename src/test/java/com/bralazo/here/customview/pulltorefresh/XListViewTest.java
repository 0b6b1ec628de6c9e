/*
 * Drives XListView through its listener. Footer clicks start load-more once until stopLoadMore
 * re-arms it, setPullLoadEnable(false) turns footer loading off, and a measured, laid-out list
 * turns a long downward drag into one onRefresh.
 */
package com.bralazo.here.customview.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * Counters written by the listener callbacks and read by the assertions; they start at 0 for
	 * the test.
	 */
	private int loads, refreshes;

	@Test
	public void footerLoadsMoreOnceUntilStopped() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		// the pull header is a list header: rows start after it
		assertEquals(1, list.getHeaderViewsCount());
		// Adapter position 1, just after the single header, returns the first item "a".
		assertEquals("a", list.getAdapter().getItem(list.getHeaderViewsCount()));

		// The last adapter position holds the footer view, whose click listener triggers loading.
		View footer = (View) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The second click arrives while a load is still running and does not call onLoadMore
		// again.
		footer.performClick();
		assertEquals(1, loads);
		// stopLoadMore ends the running load, so the next click counts: loads becomes 2.
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);

		list.stopLoadMore();
		// The running load is stopped first, so that only the disabled flag can account for the
		// click being ignored.
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, loads);

		// a pull of 150 px shows the header 83 px high, past its 60 dp: releasing refreshes
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// A down at y 100, a move to y 250 and an up at y 250 form a single 150 px downward pull.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 250, 0));
		assertEquals(1, refreshes);
	}
}
