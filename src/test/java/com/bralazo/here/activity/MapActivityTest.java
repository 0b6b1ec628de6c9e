/*
 * Opens MapActivity with an address and coordinates and checks that the info text shows both the
 * address and "lat,lon".
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bralazo.here.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Test
	public void infoWindowShowsTheAddress() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("address", "杭州市西湖区龙井路1号")
				.putExtra("latitude", 30.246).putExtra("longitude", 120.151)).setup().get();
		String info = ((TextView) activity.findViewById(R.id.text_map_add)).getText().toString();
		assertTrue(info.contains("杭州市西湖区龙井路1号"));
		// The extras 30.246 and 120.151 appear joined by a comma, latitude first.
		assertTrue(info.contains("30.246,120.151"));
	}
}
