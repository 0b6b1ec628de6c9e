/*
 * Walks MainActivity through city selection under Robolectric with AppServerSupport started.
 * Launching asks for a city; feeding back a city result shows its name and fills the home lists;
 * clicking a recommended row or the local-life entry opens the matching activities; and picking a
 * second city replaces the local title. Each step that waits on loaded data polls with
 * AppServerSupport.await instead of asserting at once.
 */
package com.bralazo.here.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.MainActivity;
import com.bralazo.here.activity.SelectCityActivity;
import com.bralazo.here.activity.WebByUrlActivity;
import com.bralazo.here.activity.home.LocalSceneryInfoActivity;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void pickedCityLoadsTheHomeLists() {
		// Started before the activity is built, so its first loads can be answered.
		AppServerSupport.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls until MainActivity has started some activity, here the city picker.
		AppServerSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity also removes that intent, so the later checks see only newer
		// starts.
		Intent select = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), select.getComponent().getClassName());

		CityModel hangzhou = city("hangzhou", "杭州");
		// The city is saved as currentCity before the result is delivered, so code that reads the
		// preference finds the same city as the "city" extra.
		PreferenceHelper.saveObject("currentCity", hangzhou);
		// The picker's own intent is passed back as the request whose result arrives.
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("city", hangzhou));
		assertEquals("杭州", ((TextView) activity.findViewById(R.id.text_main_city)).getText().toString());
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.lin_recommendList);
		// Waits until at least one recommended row exists, so the list's data has arrived.
		AppServerSupport.await(() -> rows.getChildCount() > 0);
		assertEquals("杭州吃喝玩乐", ((TextView) activity.findViewById(R.id.txt_local_title)).getText().toString());

		// Clicking the first recommended row opens LocalSceneryInfoActivity.
		rows.getChildAt(0).performClick();
		Intent zone = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalSceneryInfoActivity.class.getName(), zone.getComponent().getClassName());
		// The local-life entry opens WebByUrlActivity.
		activity.findViewById(R.id.home_locallife).performClick();
		assertEquals(WebByUrlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		CityModel xian = city("xian", "西安");
		PreferenceHelper.saveObject("currentCity", xian);
		// The picker's intent is reused as the request for a second result, this time with Xi'an.
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("city", xian));
		TextView local = (TextView) activity.findViewById(R.id.txt_local_title);
		// The local title is reloaded for the new city, so the test polls for its text rather than
		// asserting once.
		AppServerSupport.await(() -> "回坊里的长安".equals(local.getText().toString()));
	}

	/**
	 * Builds a CityModel whose key is the id text and whose value is the display name.
	 */
	private static CityModel city(String key, String name) {
		CityModel city = new CityModel();
		city.setKey(key);
		city.setValue(name);
		return city;
	}
}
