/*
 * Logs a user in through PreferenceHelper (islogin true, uid u1), opens the specialty detail for
 * techanid 1, and once its title 西湖龙井 loads, checks that a single price is shown instead of a
 * price range and that pay starts OrderConfirmActivity carrying the loaded TeChanDetail with id 1.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.models.TeChanDetail;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalSpecialtyInfoActivityTest {

	@Test
	public void payOpensTheOrderForThisSpecialty() {
		AppServerSupport.start();
		// The login state is written before the activity is built, so the screen reads it as
		// logged in from the start.
		PreferenceHelper.putBoolean("islogin", true);
		PreferenceHelper.putString("uid", "u1");
		LocalSpecialtyInfoActivity activity = Robolectric.buildActivity(LocalSpecialtyInfoActivity.class,
				new Intent().putExtra("techanid", "1")).setup().get();
		AppServerSupport.await(() -> "西湖龙井".equals(((TextView) activity.findViewById(R.id.text_titlebar_title)).getText().toString()));
		// The two views are alternatives: this item is expected to have one price, so view_price
		// shows and view_pricerange stays gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_price).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.view_pricerange).getVisibility());

		activity.findViewById(R.id.bt_pay).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", ((TeChanDetail) order.getSerializableExtra("info")).getId());
	}
}
