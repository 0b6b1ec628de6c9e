/*
 * Lists u2's moments in a grid, opens one, and deletes all but the newest in edit mode. The grid's
 * first item is the newest moment. Tapping an item outside edit mode opens its detail. Inside edit
 * mode, a tap toggles the item's selection. After the delete, both the grid and the server must
 * hold only the kept moment.
 */
package com.bralazo.here.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.activity.home.MoveMomentDetailActivity;
import com.bralazo.here.models.MovedMomentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMomentActivityTest {

	@Test
	public void listsMyMomentsAndDeletesTheSelected() {
		AppServerSupport.start();
		ScreenSupport.signIn("u2");
		MyMomentActivity activity = Robolectric.buildActivity(MyMomentActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// u2 has two moments in the server's data.
		AppServerSupport.await(() -> grid.getCount() == 2);
		String newest = ((MovedMomentModel) grid.getItemAtPosition(0)).getDid() + "";

		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoveMomentDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the moment's did as the string extra gandongid.
		assertEquals(((MovedMomentModel) grid.getItemAtPosition(1)).getDid() + "", detail.getStringExtra("gandongid"));

		activity.findViewById(R.id.titlebar_right_text).performClick(); // 编辑
		activity.findViewById(R.id.tv_select).performClick(); // 全选
		// After select all, tapping the first item deselects it.
		grid.performItemClick(null, 0, 0); // keeps the newest
		activity.findViewById(R.id.tv_delete).performClick();
		AppServerSupport.await(() -> grid.getCount() == 1);
		assertEquals(newest, ((MovedMomentModel) grid.getItemAtPosition(0)).getDid() + "");
		// The bottom bar with the select and delete actions hides once the delete is done.
		assertEquals(View.GONE, activity.findViewById(R.id.view_bottom).getVisibility());
		// Counts did keys in the server's reply: n occurrences split the text into n + 1 pieces,
		// so one left gives 2 - 1 = 1.
		assertEquals(1, ScreenSupport.call("/listMyGandong.htm", "token", "u2").split("\"did\"").length - 1);
	}
}
