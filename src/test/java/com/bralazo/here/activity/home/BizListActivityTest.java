/*
 * Exercises the seller list's filter bar and back handling against AppServerSupport, with the city
 * and position set through ScreenSupport before the activity is built. The activity field is
 * shared with the helpers pick and back, so it must be assigned before either one runs. Each
 * filter choice triggers a reload that is awaited by row count: 4 unfiltered, 3 within 3km, and 1
 * once the type is also set, which shows that the two filters combine. Back first closes an open
 * filter panel and finishes the activity only when no panel is open.
 */
package com.bralazo.here.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.BizListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BizListActivityTest {
	private BizListActivity activity;

	/**
	 * Clicks a filter radio button to open its option list, then selects the option at the given
	 * position; the option list is looked up only after the click.
	 */
	private void pick(int button, int option) {
		activity.findViewById(button).performClick();
		ListView options = (ListView) activity.findViewById(R.id.listview_condation);
		options.performItemClick(null, option, option);
	}

	/**
	 * Sends both a down and an up event, as a real key press does, so a handler that acts on
	 * either edge sees the press.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void distanceAndTypeFiltersNarrowTheSellersAndBackClosesThePanelFirst() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		ScreenSupport.position(30.2556, 120.1434);
		activity = Robolectric.buildActivity(BizListActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview);
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 4);

		pick(R.id.rb_act_bizlist_one, 1); // 3km
		assertEquals("3km", ((RadioButton) activity.findViewById(R.id.rb_act_bizlist_one)).getText().toString());
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 3);
		pick(R.id.rb_act_bizlist_two, 1); // 酒店
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 1);
		assertEquals("西子湖畔酒店", ((BizListModel) ScreenSupport.rows(list).getItem(0)).getTitle());
		TextView price = (TextView) ScreenSupport.rows(list).getView(0, null, list).findViewById(R.id.text_cell_bizlist_price);
		// Only the "元/人" suffix is checked, so the price figure itself can vary with the data.
		assertTrue(price.getText().toString().endsWith("元/人"));

		// Clicking the distance button again reopens its panel and checks it; the back press after
		// it must close the panel, unchecking the button, without finishing.
		activity.findViewById(R.id.rb_act_bizlist_one).performClick();
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_act_bizlist_one)).isChecked());
		back();
		assertFalse(((RadioButton) activity.findViewById(R.id.rb_act_bizlist_one)).isChecked());
		assertFalse(activity.isFinishing());

		// Row 0 of the filtered list is the hotel, whose id the detail intent must carry as "2".
		ScreenSupport.tapRow(list, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BizInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		// With no panel open, this back press finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}
}
