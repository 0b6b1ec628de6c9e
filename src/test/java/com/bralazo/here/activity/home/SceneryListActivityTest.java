/*
 * Opens the scenery list sorted by distance from a fixed position and checks the order of rows and
 * the navigation from a row. The test sets the position to a zone's own location and expects that
 * zone first at 0m among five rows. Tapping that row must open the zone detail with the zone's id.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
public class SceneryListActivityTest {

	@Test
	public void nearbyZonesComeNearestFirstAndARowOpensItsDetail() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		// The position is the zone's own location, so its distance rounds to zero.
		ScreenSupport.position(30.2408, 120.1010); // 灵隐寺
		SceneryListActivity activity = Robolectric.buildActivity(SceneryListActivity.class,
				new Intent().putExtra("sort", "distance")).setup().get();
		// The distance sort turns the screen into the nearby list, whose title this is.
		assertEquals("我的附近", ((TextView) activity.findViewById(R.id.titlebar_text)).getText().toString());
		XListView list = (XListView) activity.findViewById(R.id.listview);
		// Five is the number of zones the server returns for this city.
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 5);
		CommonItemMode nearest = (CommonItemMode) ScreenSupport.rows(list).getItem(0);
		assertEquals("灵隐寺", nearest.getTitle());
		assertEquals("0m", nearest.getDistance());

		ScreenSupport.tapRow(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalSceneryInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The zone id travels to the detail screen as a string extra.
		assertEquals("2", detail.getStringExtra("zoneid"));
	}
}
