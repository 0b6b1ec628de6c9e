/*
 * Fills u1's talk-about messages past one page and then deletes all but one after confirming.
 * Comments posted by u2 on u1's moment reach u1 as messages. The list first shows a page of ten
 * and loads the rest on demand; the ids are checked for duplicates across the page boundary. After
 * the deletion, the server's own list must hold only the kept message.
 */
package com.bralazo.here.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.customview.pulltorefresh.XListView;
import com.bralazo.here.models.CommonMessageModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TalkaboutActivityTest {

	@Test
	public void pagesByTenThenDeletesTheSelectedAfterConfirming() throws Exception {
		AppServerSupport.start();
		for (int i = 0; i < 11; i++) { // comments on u1's moment reach u1 as talk-about messages
			ScreenSupport.call("/comment_send.htm", "token", "u2", "type", "4", "id", "1", "content", "评论" + i);
			// Keeps consecutive posts at least 2 ms apart.
			Thread.sleep(2);
		}
		ScreenSupport.signIn("u1");
		TalkaboutActivity activity = Robolectric.buildActivity(TalkaboutActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.listview);
		// The first page holds ten rows.
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 10);
		ScreenSupport.loadMore(list);
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() > 10);
		int all = ScreenSupport.rows(list).getCount();
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < all; i++) {
			ids.add(((CommonMessageModel) ScreenSupport.rows(list).getItem(i)).getId());
		}
		// A set of the same size as the list shows the second page repeated no row of the first.
		assertEquals(all, ids.size());
		// The eleven new comments plus at least one message already on the server.
		assertTrue(all >= 12);

		activity.findViewById(R.id.titlebar_right_text).performClick();
		activity.findViewById(R.id.tv_select).performClick();
		ScreenSupport.tapRow(list, 0); // unselects the newest
		String kept = ((CommonMessageModel) ScreenSupport.rows(list).getItem(0)).getId();
		activity.findViewById(R.id.tv_delete).performClick();
		// Delete only opens a confirmation, so the rows are unchanged until it is accepted.
		assertEquals(all, ScreenSupport.rows(list).getCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppServerSupport.await(() -> ScreenSupport.rows(list).getCount() == 1);

		// Message type 1 is the list this screen shows; the server must hold just the kept one.
		JsonArray left = JsonParser.parseString(ScreenSupport.call("/listMessage.htm", "token", "u1", "type", "1"))
				.getAsJsonObject().getAsJsonArray("results");
		assertEquals(1, left.size());
		assertEquals(kept, left.get(0).getAsJsonObject().get("id").getAsString());

		activity.findViewById(R.id.titlebar_right_text).performClick(); // edit mode again, nothing selected
		// Entering edit mode again starts with no selection.
		assertEquals("全选", ((TextView) activity.findViewById(R.id.tv_select)).getText().toString());
	}
}
