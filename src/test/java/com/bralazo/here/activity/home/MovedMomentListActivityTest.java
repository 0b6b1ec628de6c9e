/*
 * Checks the two tabs of the moment list, each a fragment held in the support FragmentManager
 * under the tag "new" or "hot". At start only "new" exists and fills its grid. Tapping view_hot
 * adds "hot" and detaches "new", and tapping view_new reattaches "new" and detaches "hot", so
 * switching tabs keeps both fragments instead of replacing them.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MovedMomentListActivityTest {

	/**
	 * Counts the items in a fragment's grid, which needs the fragment's view to exist when it is
	 * called.
	 */
	private static int shown(Fragment f) {
		return ((GridView) f.getView().findViewById(R.id.gridview)).getCount();
	}

	@Test
	public void newTabFirstThenHotReplacesIt() {
		AppServerSupport.start();
		MovedMomentListActivity activity = Robolectric.buildActivity(MovedMomentListActivity.class).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();
		AppServerSupport.await(() -> fm.findFragmentByTag("new") != null && shown(fm.findFragmentByTag("new")) > 0);
		assertTrue(fm.findFragmentByTag("hot") == null);
		GridView grid = (GridView) fm.findFragmentByTag("new").getView().findViewById(R.id.gridview);
		// 100 ms of main-looper time lets layout finish before the grid's child views are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(grid.getCount(), grid.getChildCount()); // every row laid out inside the scroll view

		activity.findViewById(R.id.view_hot).performClick();
		// "hot" is created only on the tap, so the wait checks that it exists and has a view
		// before counting its items.
		AppServerSupport.await(() -> fm.findFragmentByTag("hot") != null && fm.findFragmentByTag("hot").getView() != null
				&& shown(fm.findFragmentByTag("hot")) > 0);
		assertTrue(fm.findFragmentByTag("new").isDetached());

		activity.findViewById(R.id.view_new).performClick();
		AppServerSupport.await(() -> !fm.findFragmentByTag("new").isDetached());
		assertTrue(fm.findFragmentByTag("hot").isDetached());
	}
}
