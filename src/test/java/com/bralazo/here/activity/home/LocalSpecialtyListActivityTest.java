/*
 * Loads the city's specialty list from AppServerSupport, calls onRefresh directly and waits for
 * three rows again, then taps the second row and checks that LocalSpecialtyInfoActivity receives
 * that row's techanid as a string.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonItemMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalSpecialtyListActivityTest {

	@Test
	public void refreshListsTheCitysSpecialtiesAndARowOpensItsDetail() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		LocalSpecialtyListActivity activity = Robolectric.buildActivity(LocalSpecialtyListActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview);
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 3);

		activity.onRefresh();
		// Expecting 3 again means a refresh replaces the rows; appending them would give 6 and the
		// wait would never be met.
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 3);
		ScreenSupport.tapRow(list, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalSpecialtyInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The expected id is read from the adapter's own item and joined with "" so that it
		// compares as a string with the extra.
		assertEquals(((CommonItemMode) ScreenSupport.rows(list).getItem(1)).getTechanid() + "", detail.getStringExtra("techanid"));
	}
}
