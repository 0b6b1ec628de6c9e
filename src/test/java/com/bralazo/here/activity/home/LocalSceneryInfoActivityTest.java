/*
 * Covers the scenic-zone detail screen. setUp starts AppServerSupport, builds the activity for
 * zone 1 and waits for the title 西湖, so every test begins on a loaded zone; the last test replaces
 * that activity with one for zone 999, which cannot be loaded. next pops the next started intent
 * of the current activity and asserts its target class, so each click must be followed by exactly
 * one next call, in order. The tests cover the spot grid, the map and street-view header links,
 * navigation started from a simulated GPS fix, and header taps that start nothing when loading
 * failed.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.BNavigatorActivity;
import com.bralazo.here.activity.MapActivity;
import com.bralazo.here.activity.StreetViewActivity;
import com.bralazo.here.activity.StreetViewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalSceneryInfoActivityTest {
	private LocalSceneryInfoActivity activity;

	@Before
	public void setUp() {
		AppServerSupport.start();
		activity = Robolectric.buildActivity(LocalSceneryInfoActivity.class, new Intent().putExtra("zoneid", "1")).setup().get();
		AppServerSupport.await(() -> "西湖".equals(((TextView) activity.findViewById(R.id.text_titlebar_title)).getText().toString()));
	}

	/**
	 * Takes the intent off the queue rather than peeking at it, so each started screen is checked
	 * once and a second call sees the following one.
	 */
	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void spotMapAndStreetViewOpen() throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.gridView_act_localspecialtyinfo);
		int firstSpot = grid.getNumColumns(); // the header row spans the columns
		// With 2 columns, for instance, the header fills positions 0 and 1 and the first spot sits
		// at 2; that spot must carry spotid 101.
		grid.performItemClick(null, firstSpot, 0);
		assertEquals("101", next(LocalSpotInfoActivity.class).getStringExtra("spotid"));

		activity.findViewById(R.id.img_header_scenery_map).performClick();
		Intent map = next(MapActivity.class);
		// These are the zone's own coordinates, and the same pair reappears below as the
		// street-view station's longitude and latitude.
		assertEquals(30.2460, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.1510, map.getDoubleExtra("longitude", 0), 1e-9);

		activity.findViewById(R.id.text_header_scenery_streetview).performClick();
		StreetViewActivityTest.showsTheStationOf(next(StreetViewActivity.class), "龙井路", 120.1510, 30.2460);
	}

	@Test
	public void navigationStartsFromTheLocationFix() {
		// The navigation tap comes before any location fix; the fix simulated next is what must
		// lead to the navigation screen.
		activity.findViewById(R.id.text_header_scenery_navigation).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.16);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(here);
		// peek leaves the intent queued, so the next call below can still take and check it.
		AppServerSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent navigator = next(BNavigatorActivity.class);
		// Idling after the first intent lets any further fix handling run; none of it may start a
		// second navigation screen.
		shadowOf(activity.getMainLooper()).idle();
		assertNull("one fix, one navigation screen", shadowOf(activity).getNextStartedActivity());

		// The navigation intent is replayed into BNavigatorActivity, whose first content child
		// must show a route that includes the zone's address.
		BNavigatorActivity screen = Robolectric.buildActivity(BNavigatorActivity.class, navigator).setup().get();
		TextView route = (TextView) ((android.view.ViewGroup) screen.findViewById(R.id.activity_base_content)).getChildAt(0);
		assertTrue(route.getText().toString().contains("杭州市西湖区龙井路1号"));
	}

	@Test
	public void aZoneThatCannotBeLoadedIgnoresTheHeaderTaps() {
		// Replaces the activity built in setUp, so next and the shadow queries now refer to the
		// zone-999 screen.
		activity = Robolectric.buildActivity(LocalSceneryInfoActivity.class, new Intent().putExtra("zoneid", "999")).setup().get();
		AppServerSupport.await(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.text_header_scenery_streetview).performClick();
		activity.findViewById(R.id.img_header_scenery_map).performClick();
		activity.findViewById(R.id.img_voice_action).performClick();
		activity.findViewById(R.id.text_header_scenery_navigation).performClick();
		// A null result means none of the four header taps started a screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
