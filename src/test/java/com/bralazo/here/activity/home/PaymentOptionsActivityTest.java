/*
 * Walks the Alipay option of the payment screen through a failed and then a successful payment.
 * The outcome is steered by flipping a static paid flag on PayTask through reflection. While the
 * flag is false, the screen shows a failure toast and stays open. Once it is true, the screen
 * closes and opens the result screen, which shows the order number passed in.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsActivityTest {

	/**
	 * Writes the private static field paid on PayTask. A null target is used because the field is
	 * static. The value survives past this test, so it is reset after each test.
	 */
	private static void setPaid(boolean paid) throws Exception {
		java.lang.reflect.Field f = PayTask.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	@Test
	public void alipayAnswersUnpaidUntilPaidThenTheResultShowsTheOrder() throws Exception {
		// The payInfo string and the orderNo extra carry the same order number; the result screen
		// is expected to show that number.
		Intent in = new Intent().putExtra("payInfo", "out_trade_no=\"2026121700000142\"").putExtra("orderNo", "2026121700000142");
		PaymentOptionsActivity activity = Robolectric.buildActivity(PaymentOptionsActivity.class, in).setup().get();
		activity.findViewById(R.id.view_zhifubao).performClick();
		AppServerSupport.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment leaves the screen open so the user can retry.
		assertEquals(false, activity.isFinishing());

		setPaid(true);
		activity.findViewById(R.id.view_zhifubao).performClick();
		AppServerSupport.await(activity::isFinishing);
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentResultsActivity.class.getName(), result.getComponent().getClassName());
		PaymentResultsActivity shown = Robolectric.buildActivity(PaymentResultsActivity.class, result).setup().get();
		assertEquals("支付成功", ((TextView) shown.findViewById(R.id.titlebar_text)).getText().toString());
		assertEquals("2026121700000142", ((TextView) shown.findViewById(R.id.tv_orderNo)).getText().toString());
	}
}
