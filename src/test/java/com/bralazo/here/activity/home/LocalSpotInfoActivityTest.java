/*
 * Opens the spot detail for spotid 101 and, once its title 断桥残雪 loads, checks that the street-view
 * link passes the spot name as the address and leads to the station on 北山街 through the shared
 * StreetViewActivityTest.showsTheStationOf. A second test uses spot 999, waits for the 内容不存在
 * toast, and expects the street-view and play taps to start nothing.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.StreetViewActivity;
import com.bralazo.here.activity.StreetViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalSpotInfoActivityTest {

	@Test
	public void spotDetailOpensItsStreetView() throws Exception {
		AppServerSupport.start();
		LocalSpotInfoActivity activity = Robolectric.buildActivity(LocalSpotInfoActivity.class, new Intent().putExtra("spotid", "101")).setup().get();
		AppServerSupport.await(() -> "断桥残雪".equals(((TextView) activity.findViewById(R.id.text_titlebar_title)).getText().toString()));
		activity.findViewById(R.id.text_act_spot_hdview).performClick();
		Intent street = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
		// The address extra is the spot's title rather than a street; the station's road name is
		// checked separately as 北山街.
		assertEquals("断桥残雪", street.getStringExtra("address"));
		StreetViewActivityTest.showsTheStationOf(street, "北山街", 120.1508, 30.2594);
	}

	@Test
	public void aSpotThatCannotBeLoadedIgnoresStreetViewAndPlayTaps() {
		AppServerSupport.start();
		LocalSpotInfoActivity activity = Robolectric.buildActivity(LocalSpotInfoActivity.class, new Intent().putExtra("spotid", "999")).setup().get();
		// The toast marks the failed load, and the taps below come after it so that they meet the
		// unloaded state.
		AppServerSupport.await(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.text_act_spot_hdview).performClick();
		activity.findViewById(R.id.img_voice_action).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
