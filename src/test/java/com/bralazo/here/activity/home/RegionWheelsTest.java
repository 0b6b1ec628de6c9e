/*
 * Checks how the three-wheel region dialog of the address form responds when the province changes.
 * The first round picks a province, city and area and confirms them. The second round sets the
 * same indices and then switches to another province before confirming. The city and area shown
 * afterwards must be the first entries of the new province, not index 1 carried over.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.customview.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegionWheelsTest {

	@Test
	public void pickingAnotherProvinceStartsItsCityAndAreaWheelsAtTheTop() {
		ReceivingAddressAddActivity activity = Robolectric.buildActivity(ReceivingAddressAddActivity.class).setup().get();
		TextView region = (TextView) activity.findViewById(R.id.tv_province_city_area);
		region.performClick();
		// Runs pending main-thread work so the dialog is shown before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) dialog.findViewById(R.id.wheelview_provice);
		WheelView city = (WheelView) dialog.findViewById(R.id.wheelview_city);
		WheelView area = (WheelView) dialog.findViewById(R.id.wheelview_area);

		// R.raw.address: 浙江省 → 宁波市 → 江北区, then 四川省, which has one city
		province.setCurrentItem(2);
		// City and area are set after the province, because the province choice determines their
		// lists.
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("浙江省 宁波市 江北区", region.getText().toString());

		region.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		province = (WheelView) dialog.findViewById(R.id.wheelview_provice);
		city = (WheelView) dialog.findViewById(R.id.wheelview_city);
		area = (WheelView) dialog.findViewById(R.id.wheelview_area);
		province.setCurrentItem(2);
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		// Changing the province after city and area were set must reset both to index 0. Index 1
		// would be out of range for a province with a single city.
		province.setCurrentItem(3);
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("四川省 成都市 锦江区", region.getText().toString());
	}
}
