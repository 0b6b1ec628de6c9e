/*
 * With AppServerSupport started and city hangzhou set, waits for GoingNowListActivity to show two
 * rows, then taps the first one and checks that GoNowInfoActivity is started with that trip's
 * lgid, "1".
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.customview.pulltorefresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoingNowListActivityTest {

	@Test
	public void listsTheCitysTripsAndARowOpensItsDetail() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		GoingNowListActivity activity = Robolectric.buildActivity(GoingNowListActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview);
		// The count is polled because the rows come from the server after setup returns;
		// ScreenSupport.rows gives the list's adapter.
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 2);

		ScreenSupport.tapRow(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoNowInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("lgid"));
	}
}
