/*
 * Drives a whole checkout of a local specialty against the test app server. The test opens the
 * item, presses pay, and then fills the order form by visiting its address book, invoice title and
 * goods list screens in turn. Each visit goes through the answer helper: it clicks a row of the
 * form, builds the screen the form started, lets a lambda act on that screen and feeds the
 * screen's result back. Each choice therefore reaches the form before the next visit begins.
 * Finally the order is submitted and the payment screen it starts is checked.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.models.RecAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
	/**
	 * The order form under test. It must be assigned before answer or text is called, because both
	 * read from it.
	 */
	private OrderConfirmActivity order;

	/** Opens the screen the order form starts for a request, lets it answer, and hands the answer back. */
	private <T extends Activity> T answer(int clicked, Class<T> screen, java.util.function.Consumer<T> work) {
		order.findViewById(clicked).performClick();
		Intent started = shadowOf(order).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The screen is built from the exact intent the form sent, so it receives the same extras
		// and request.
		T other = Robolectric.buildActivity(screen, started).setup().get();
		work.accept(other);
		ShadowActivity shadow = shadowOf(other);
		// The step fails unless the lambda's work made the screen close itself.
		assertTrue(other.isFinishing());
		// Delivers the screen's result code and intent to the form as the answer to the original
		// request.
		shadowOf(order).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		return other;
	}

	private String text(int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	@Test
	public void payOnASpecialtyBuildsTheOrderWithAddressInvoiceAndQuantity() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		ScreenSupport.signIn("u1");
		// Seeds a non-default address for u1 on the server, so the address book has a row to pick.
		ScreenSupport.call("/address_edit.htm", "token", "u1", "uid", "u1", "consignee", "王五", "phone", "13900000005",
				"provinceCnName", "浙江省", "cityCnName", "杭州市", "areaCnName", "西湖区", "address", "文三路1号", "isdefault", "0");

		LocalSpecialtyInfoActivity specialty = Robolectric.buildActivity(LocalSpecialtyInfoActivity.class,
				new Intent().putExtra("techanid", "1")).setup().get();
		TextView salePrice = (TextView) specialty.findViewById(R.id.tv_cur_price);
		// Pay is pressed only after the price has arrived from the server.
		AppServerSupport.await(() -> salePrice.getText().length() > 0);
		specialty.findViewById(R.id.bt_pay).performClick();
		order = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(specialty).getNextStartedActivity()).setup().get();
		// With the default quantity of one, the amount due is 190.
		assertEquals("￥190.00", text(R.id.tv_techan_paytrueprice));

		answer(R.id.view_tonewaddr, ReceivingAddressListActivity.class, book -> {
			ListView list = (ListView) book.findViewById(R.id.listview);
			AppServerSupport.await(() -> list.getCount() > 0);
			// The scan assumes the seeded consignee is present; without it, the scan runs past the
			// last row and the cast or lookup fails.
			int i = 0;
			while (!"王五".equals(((RecAddress) list.getItemAtPosition(i)).consignee)) {
				i++;
			}
			list.performItemClick(null, i, i);
		});
		answer(R.id.view_invoice, InvoiceTitleEditActivity.class, invoice -> {
			((EditText) invoice.findViewById(R.id.et_content)).setText("这儿科技有限公司");
			invoice.findViewById(R.id.titlebar_right_text).performClick();
		});
		answer(R.id.view_goodslist, GoodsListActivity.class, goods -> {
			// Two increments take the quantity from one to three.
			goods.findViewById(R.id.iv_jiahao).performClick();
			goods.findViewById(R.id.iv_jiahao).performClick();
			goods.findViewById(R.id.titlebar_right_text).performClick();
		});
		assertEquals(View.VISIBLE, order.findViewById(R.id.view_showaddr).getVisibility());
		assertEquals("王五", text(R.id.tv_consignee));
		assertEquals("这儿科技有限公司", text(R.id.tv_invoice));
		assertEquals("x3", text(R.id.tv_techan_num));
		// The asserted figures imply a unit price of 180 and a flat 10 on top. One item costs 180
		// + 10 = 190. Three items cost 3 × 180 = 540, and 540 + 10 = 550.
		assertEquals("￥540.00", text(R.id.tv_techan_totalprice));
		assertEquals("￥550.00", text(R.id.tv_techan_paytrueprice));

		order.findViewById(R.id.btn_ok).performClick();
		// The form closes only after the server call that creates the order has returned.
		AppServerSupport.await(order::isFinishing);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PaymentOptionsActivity.class.getName(), pay.getComponent().getClassName());
		assertNotNull(pay.getStringExtra("orderNo"));
		// The payment text carries the quantity, the goods name and the chosen consignee.
		assertTrue(pay.getStringExtra("payInfo").contains("3 x 西湖龙井，王五"));
	}
}
