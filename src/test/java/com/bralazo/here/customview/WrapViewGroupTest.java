/*
 * Lays out a WrapViewGroup that is exactly 100 px wide, with no height limit, holding two
 * fixed-size children. It checks the measured height and where each child lands when the second
 * child does not fit beside the first.
 */
package com.bralazo.here.customview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrapViewGroupTest {

	/**
	 * Helper giving a plain View a minimum width and a fixed 30 px height; these minimums become
	 * its measured size.
	 */
	private static View child(int width) {
		View v = new View(RuntimeEnvironment.getApplication());
		v.setMinimumWidth(width);
		v.setMinimumHeight(30);
		return v;
	}

	@Test
	public void aFirstChildWiderThanTheRowStaysInTheFirstRow() {
		WrapViewGroup group = new WrapViewGroup(RuntimeEnvironment.getApplication());
		group.addView(child(95));
		group.addView(child(40));
		// Width is exact at 100 and height unspecified, so the group chooses its own height from
		// the rows it forms.
		group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		group.layout(0, 0, 100, group.getMeasuredHeight());

		// Two rows of 30 with a gap of 10.
		assertEquals(70, group.getMeasuredHeight());
		assertEquals(0, group.getChildAt(0).getTop());
		// 95 + 40 exceeds 100, so the second child starts a new row at 30 + 10 = 40.
		assertEquals(40, group.getChildAt(1).getTop());
	}
}
