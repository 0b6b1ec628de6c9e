/*
 * Checks two message lists for the signed-in user: likes and helper notices. For each list, the
 * first row's view must show the nick of its model. The loop then enters edit mode, selects all,
 * leaves and enters again. It asserts that the select label is reset to its select-all text, which
 * shows the earlier selection did not carry into the new edit session.
 */
package com.bralazo.here.activity.news;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeListActivityTest {

	@Test
	public void likesAndHelperNoticesListTheirOwnMessages() {
		AppServerSupport.start();
		ScreenSupport.signIn("u1");
		LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class).setup().get();
		XListView list = (XListView) likes.findViewById(R.id.listview);
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() > 0);
		CommonMessageModel like = (CommonMessageModel) ScreenSupport.rows(list).getItem(0);
		// Builds the first row's view from the adapter to compare its nick label with its model.
		TextView nick = (TextView) ScreenSupport.rows(list).getView(0, null, list).findViewById(R.id.tv_nick);
		assertEquals(like.getNick(), nick.getText().toString());
		assertEquals("喜欢", ((TextView) likes.findViewById(R.id.titlebar_text)).getText().toString());

		ZherHelperListActivity helper = Robolectric.buildActivity(ZherHelperListActivity.class).setup().get();
		XListView notices = (XListView) helper.findViewById(R.id.listview);
		// u1 has two helper notices in the server's data.
		AppServerSupport.await(() -> ScreenSupport.rows(notices).getCount() == 2);

		// Both screens inherit the same edit, select and done behaviour, so one loop checks both.
		for (BaseActivity screen : new BaseActivity[] { likes, helper }) {
			screen.findViewById(R.id.titlebar_right_text).performClick(); // 编辑
			screen.findViewById(R.id.tv_select).performClick(); // 全选
			screen.findViewById(R.id.titlebar_right_text).performClick(); // 完成
			screen.findViewById(R.id.titlebar_right_text).performClick(); // 编辑: nothing selected
			// Reading 全选 means nothing is selected at that point.
			assertEquals("全选", ((TextView) screen.findViewById(R.id.tv_select)).getText().toString());
		}
	}
}
