/*
 * Walks the seller detail screen for id 1 with AppServerSupport started. The title and opening
 * hours come from the server; the call icon opens a dialog of phone numbers whose second entry
 * starts a dial intent; the map icon starts MapActivity with the seller's address; and the
 * street-view text starts the screen that StreetViewActivityTest.showsTheStationOf then opens and
 * checks. Each started intent is taken off the shadow's queue in turn, so clicks and
 * getNextStartedActivity calls must stay paired in this order.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.MapActivity;
import com.bralazo.here.activity.StreetViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BizInfoActivityTest {

	@Test
	public void sellerDetailCallsMapsAndStreetView() throws Exception {
		AppServerSupport.start();
		BizInfoActivity activity = Robolectric.buildActivity(BizInfoActivity.class, new Intent().putExtra("id", "1")).setup().get();
		// Waits for the title before reading other fields or clicking icons that depend on the
		// loaded detail.
		AppServerSupport.await(() -> "楼外楼".equals(((TextView) activity.findViewById(R.id.text_titlebar_title)).getText().toString()));
		assertEquals("10:30-21:00", ((TextView) activity.findViewById(R.id.text_act_biz_opentime)).getText().toString());

		activity.findViewById(R.id.img_act_biz_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView phones = (ListView) dialog.findViewById(R.id.listview_dialog_bizdetail_calltel);
		assertEquals(2, phones.getAdapter().getCount());
		// Position 1 selects the second of the two numbers, which the dial intent below must
		// carry.
		phones.performItemClick(null, 1, 1);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-87969682", dial.getDataString());

		activity.findViewById(R.id.img_act_biz_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("杭州市西湖区孤山路30号", map.getStringExtra("address"));

		activity.findViewById(R.id.text_act_biz_hdview).performClick();
		// The street-view intent goes straight to the shared checker, which starts
		// StreetViewActivity with it and expects road 孤山路 at longitude 120.1434, latitude 30.2556.
		StreetViewActivityTest.showsTheStationOf(shadowOf(activity).getNextStartedActivity(), "孤山路", 120.1434, 30.2556);
	}
}
