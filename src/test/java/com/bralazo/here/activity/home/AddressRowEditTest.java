/*
 * Feeds ReceivingAddressListActivity two addresses through handleActionSuccess as a "getAddress"
 * result, then taps the edit icon on the second row and checks that ReceivingAddressAddActivity is
 * started with that row's address as the serialized "addr" extra.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bralazo.here.R;
import com.bralazo.here.models.RecAddress;
import com.bralazo.here.provider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressRowEditTest {

	@Test
	public void editIconOpensTheFormWithThatRowsAddress() {
		// DataProvider.HOST is static, so this value holds for the rest of the run unless
		// something resets it; the list rows come from the direct call below.
		DataProvider.HOST = "http://127.0.0.1:9";
		ReceivingAddressListActivity activity = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup().get();
		List<RecAddress> addresses = new ArrayList<RecAddress>();
		for (String id : new String[] { "a1", "a2" }) {
			RecAddress addr = new RecAddress();
			addr.id = id;
			addresses.add(addr);
		}
		// Called directly with action "getAddress", which fills the list synchronously with ids a1
		// and a2, in that order.
		activity.handleActionSuccess("getAddress", addresses);

		ListView list = (ListView) activity.findViewById(R.id.listview);
		// getView(1, ...) builds the row for position 1, id a2, outside any layout pass, so its
		// edit icon is bound to that address.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.iv_recaddr_edit).performClick();
		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReceivingAddressAddActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("a2", ((RecAddress) form.getSerializableExtra("addr")).id);
	}
}
