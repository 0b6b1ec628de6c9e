/*
 * Adds an address through the address book and then edits it, checking both the server's answer
 * and the rows the list shows. The row helper finds a consignee's position in the list. The form
 * helper takes the form the book has just started, lets a lambda fill it in, presses OK, waits for
 * the server round trip and returns the result code to the book. Because form reads the book's
 * next started intent, each call must follow a click that opens the form.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.customview.switchbutton.SwitchButton;
import com.bralazo.here.customview.wheel.WheelView;
import com.bralazo.here.models.RecAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReceivingAddressAddActivityTest {
	private ReceivingAddressListActivity book;
	private ListView list;

	/**
	 * Linear search by consignee. It returns the first match, or -1 when no row matches or the
	 * list is empty.
	 */
	private int row(String consignee) {
		for (int i = 0; i < list.getCount(); i++) {
			if (consignee.equals(((RecAddress) list.getItemAtPosition(i)).consignee)) {
				return i;
			}
		}
		return -1;
	}

	/** Runs the form the book opened and hands its answer back to the book. */
	private ReceivingAddressAddActivity form(java.util.function.Consumer<ReceivingAddressAddActivity> work) {
		Intent started = shadowOf(book).getNextStartedActivity();
		ReceivingAddressAddActivity form = Robolectric.buildActivity(ReceivingAddressAddActivity.class, started).setup().get();
		work.accept(form);
		form.findViewById(R.id.btn_ok).performClick();
		AppServerSupport.await(form::isFinishing);
		// Only the result code is passed back; no result intent is forwarded, so the book has to
		// reload its rows from the server.
		shadowOf(book).receiveResult(started, shadowOf(form).getResultCode(), null);
		return form;
	}

	@Test
	public void newAddressWithRegionWheelsAndDefaultThenEdited() {
		AppServerSupport.start();
		ScreenSupport.signIn("u2");
		book = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup().get();
		list = (ListView) book.findViewById(R.id.listview);

		book.findViewById(R.id.titlebar_right_text).performClick();
		form(add -> {
			((EditText) add.findViewById(R.id.et_consignee)).setText("赵六");
			((EditText) add.findViewById(R.id.et_phone)).setText("13900000006");
			((EditText) add.findViewById(R.id.et_address)).setText("科技园1号");
			// Opens the region dialog, which holds one wheel each for province, city and area.
			add.findViewById(R.id.tv_province_city_area).performClick();
			Dialog wheels = ShadowDialog.getLatestDialog();
			((WheelView) wheels.findViewById(R.id.wheelview_provice)).setCurrentItem(1);
			((WheelView) wheels.findViewById(R.id.wheelview_city)).setCurrentItem(1);
			((WheelView) wheels.findViewById(R.id.wheelview_area)).setCurrentItem(1);
			wheels.findViewById(R.id.tv_ok).performClick();
			// With index 1 on every wheel, the bundled region data gives this province, city and
			// area.
			assertEquals("广东省 深圳市 南山区", ((TextView) add.findViewById(R.id.tv_province_city_area)).getText().toString());
			((SwitchButton) add.findViewById(R.id.sb_ios)).setChecked(true);
		});
		// The new row appears only after the book has refreshed from the server.
		AppServerSupport.await(() -> row("赵六") >= 0);
		RecAddress added = (RecAddress) list.getItemAtPosition(row("赵六"));
		assertEquals("深圳市", added.city);
		assertEquals("南山区", added.area);
		// The switch set in the form is saved as the default flag.
		assertTrue(added.isdefault);

		int count = list.getCount();
		// Builds the row's view from the adapter to reach its edit icon, since ListView creates no
		// child views in this test.
		list.getAdapter().getView(row("赵六"), null, list).findViewById(R.id.iv_recaddr_edit).performClick();
		form(edit -> {
			// The edit form opens filled with the saved values.
			assertEquals("赵六", ((EditText) edit.findViewById(R.id.et_consignee)).getText().toString());
			((EditText) edit.findViewById(R.id.et_consignee)).setText("赵小六");
		});
		AppServerSupport.await(() -> row("赵小六") >= 0);
		// An unchanged count shows that the edit replaced the row instead of adding a second one.
		assertEquals(count, list.getCount());
		assertEquals("南山区", ((RecAddress) list.getItemAtPosition(row("赵小六"))).area);
	}
}
