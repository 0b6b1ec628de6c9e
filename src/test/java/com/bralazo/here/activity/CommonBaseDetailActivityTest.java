/*
 * Drives GoNowInfoActivity opened with lgid 1 against the in-process AppServer. setUp waits for
 * the fetched title before any test runs. One test shows that liking first asks for a login and
 * then updates the like icon and count, and that collecting sets its icon too. Another shows that
 * comments open with the detail's type and id and that the returned total is shown. The last shows
 * that sharing through the lin_share_wechat entry raises the user's share count on the server.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.home.GoNowInfoActivity;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.models.MyCount;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseDetailActivityTest {
	private GoNowInfoActivity activity;

	@Before
	public void setUp() {
		AppServerSupport.start();
		activity = Robolectric.buildActivity(GoNowInfoActivity.class, new Intent().putExtra("lgid", "1")).setup().get();
		// Waits for the title the server returns for lgid 1, so each test starts with the detail
		// loaded.
		AppServerSupport.await(() -> "千岛湖一日游".equals(text(R.id.text_titlebar_title)));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int icon(int id) {
		// Compares drawables by the resource id they were created from, which the tests match
		// against R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likeAndCollectAfterLogin() {
		int likes = Integer.parseInt(text(R.id.text_buttom_like));
		activity.findViewById(R.id.linear_buttom_like).performClick();
		// No user is signed in yet, so the like tap opens LoginActivity instead.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		PreferenceHelper.putBoolean("islogin", true);
		PreferenceHelper.putString("uid", "u1");
		// Result code 10 is what LoginActivity sets after signing in; the preferences are written
		// first so the activity sees a signed-in user when the result arrives.
		shadowOf(activity).receiveResult(login, 10, null);
		AppServerSupport.await(() -> icon(R.id.img_buttom_like) == R.drawable.buttom_like_press);
		assertEquals(likes + 1 + "", text(R.id.text_buttom_like));

		activity.findViewById(R.id.img_titlebar_collection).performClick();
		AppServerSupport.await(() -> icon(R.id.img_titlebar_collection) == R.drawable.title_collection_press);
	}

	@Test
	public void commentsOpenWithTheDetailKeyAndReturnTheCount() {
		activity.findViewById(R.id.linear_buttom_comment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonCommentsActivity.class.getName(), comments.getComponent().getClassName());
		// Comments for this detail use type "5"; CommonCommentsActivityTest opens type "6".
		assertEquals("5", comments.getStringExtra("type"));
		assertEquals("1", comments.getStringExtra("id"));
		// Result code 11 and the totalcount extra match what CommonCommentsActivity returns on
		// back, so the comment count is updated immediately.
		shadowOf(activity).receiveResult(comments, 11, new Intent().putExtra("totalcount", 7));
		assertEquals("7", text(R.id.text_buttom_comment));
	}

	@Test
	public void sharedDetailIsCountedForTheUser() {
		PreferenceHelper.putBoolean("islogin", true);
		PreferenceHelper.putString("uid", "u2");
		// A one-element array lets the anonymous callback and the lambdas below write and read the
		// same result.
		final MyCount[] count = new MyCount[1];
		final DataProvider server = new DataProvider(activity, new HttpActionHandle() {
			public void handleActionStart(String flag, Object o) {
			}
			public void handleActionSuccess(String flag, Object o) {
				count[0] = (MyCount) o;
			}
			public void handleActionError(String flag, Object o) {
			}
			public void handleActionFinish(String flag, Object o) {
			}
		});
		// The share count is read before sharing so the later count can be compared with it.
		server.getMyCount("getMyCount");
		AppServerSupport.await(() -> count[0] != null);
		final int before = count[0].getShare_count();

		activity.findViewById(R.id.img_titlebar_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lin_share_wechat).performClick();
		count[0] = null;
		server.getMyCount("getMyCount");
		// A count that arrives unchanged is discarded and asked for again, so the wait ends only
		// at a raised count or at the 10-second limit.
		AppServerSupport.await(() -> {
			if (count[0] != null && count[0].getShare_count() <= before) {
				count[0] = null;
				server.getMyCount("getMyCount");
			}
			return count[0] != null;
		});
		assertEquals(before + 1, count[0].getShare_count());
	}
}
