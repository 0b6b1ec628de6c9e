/*
 * Connects a WheelView to an AreaWheelAdapter over a mutable list. It checks that an out-of-range
 * setCurrentItem is clamped to the last row, and that notifying a data change moves the wheel back
 * to row 0.
 */
package com.bralazo.here.customview.wheel;

import static org.junit.Assert.assertEquals;

import com.bralazo.here.adapter.home.AreaWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * Count of onChanged calls from the registered listener.
	 */
	private int changes;

	@Test
	public void changedDataStartsTheWheelAtTheFirstRow() {
		ArrayList<String> areas = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
		AreaWheelAdapter adapter = new AreaWheelAdapter(RuntimeEnvironment.getApplication(), areas);
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes++;
			}
		});
		// Index 9 with four rows is clamped to 3, the last index; the move from 0 to 3 fires
		// onChanged once.
		wheel.setCurrentItem(9);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals(1, changes);

		// the picker swaps the list in place and notifies: the old index 3 would be out of range
		areas.clear();
		areas.addAll(Arrays.asList("x", "y"));
		// The adapter shares the areas list, so clearing and refilling it in place, then
		// notifying, is all the wheel sees of the change.
		adapter.notifyDataChangedEvent();
		assertEquals(0, wheel.getCurrentItem());
		// Row 0 now reads "x", the first entry of the refilled list.
		assertEquals("x", areas.get(wheel.getCurrentItem()));
	}
}
