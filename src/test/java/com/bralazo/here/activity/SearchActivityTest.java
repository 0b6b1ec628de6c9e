/*
 * Searches within the city key hangzhou: it waits for six hot keywords, types one character to get
 * completions, and picks the first. It then taps the first result and expects
 * LocalSceneryInfoActivity with zoneid 1. Each step waits for the server answer the previous one
 * triggered.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.home.LocalSceneryInfoActivity;
import com.bralazo.here.models.CityModel;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void keywordsCompletionAndResultToDetail() {
		AppServerSupport.start();
		CityModel hangzhou = new CityModel();
		hangzhou.setKey("hangzhou");
		PreferenceHelper.saveObject("currentCity", hangzhou);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup hot = (ViewGroup) activity.findViewById(R.id.wg_container);
		// Six children show that the hot keywords have loaded.
		AppServerSupport.await(() -> hot.getChildCount() == 6);

		((EditText) activity.findViewById(R.id.et_search)).setText("西");
		ListView complate = (ListView) activity.findViewById(R.id.view_searchhotkeyword);
		// The completion list becomes visible only after the server answers the typed text.
		AppServerSupport.await(() -> complate.getVisibility() == View.VISIBLE);
		assertEquals("西湖", complate.getAdapter().getItem(0));

		// Picking a completion starts the search; results are awaited like any list with header
		// and footer views.
		complate.performItemClick(null, 0, 0);
		ListView results = (ListView) activity.findViewById(R.id.listview);
		AppServerSupport.await(() -> results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
		int first = results.getHeaderViewsCount();
		// Header views come first in the adapter, so the first result sits at the header count.
		results.performItemClick(null, first, first);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalSceneryInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("zoneid"));
	}
}
