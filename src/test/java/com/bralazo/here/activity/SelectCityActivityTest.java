/*
 * Waits for the city list and its header grid of hot cities, taps the first city row, and checks
 * that the city is returned with RESULT_OK and stored as the application's current city.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.models.CityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

	@Test
	public void tappedCityIsStoredAndReturned() {
		AppServerSupport.start();
		SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activity_selectcity_listview);
		// Loading is done once rows beyond the header appear.
		AppServerSupport.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		GridView hot = (GridView) activity.findViewById(R.id.gridview_header_select_city);
		assertEquals(true, hot.getAdapter().getCount() > 0);

		// rows: header, section "B", 北京, ...
		int first = list.getHeaderViewsCount() + 1;
		// The row's view is passed too, which the click handling may read.
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		CityModel city = (CityModel) shadowOf(activity).getResultIntent().getSerializableExtra("city");
		assertEquals("北京", city.getValue());
		// Besides the returned intent, the choice is kept as MyApplication's current city with key
		// beijing.
		assertEquals("beijing", MyApplication.getInstance().getCurrentCity().getKey());
	}
}
