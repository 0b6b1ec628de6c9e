/*
 * Opens MainActivity for the city key hangzhou and switches its tabs with the radio buttons. A
 * news entry asks for a login first and opens TalkaboutActivity once result code 10 comes back.
 * The "my" tab's logout clears the stored user and resets the page.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.ScreenSupport;
import com.bralazo.here.activity.news.TalkaboutActivity;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server and the current city must be set before the activity starts, since setup runs its
	 * first requests.
	 */
	private MainActivity open() {
		AppServerSupport.start();
		ScreenSupport.city("hangzhou");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.titlebar_text)).getText().toString();
	}

	@Test
	public void newsEntriesAskForLoginThenOpen() {
		MainActivity activity = open();
		((RadioButton) activity.findViewById(R.id.main_radio_2)).performClick();
		assertEquals("消息", title(activity));

		// Nobody is signed in, so the tap starts LoginActivity.
		activity.findViewById(R.id.view_talkabout).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		ScreenSupport.signIn("u1");
		// Signing in before delivering result 10 lets the pending TalkaboutActivity open.
		shadowOf(activity).receiveResult(login, 10, null);
		assertEquals(TalkaboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutFromMyForgetsTheUser() {
		// The user is signed in before the activity opens, so the tab shows u1's data from the
		// start.
		ScreenSupport.signIn("u1");
		MainActivity activity = open();
		((RadioButton) activity.findViewById(R.id.main_radio_3)).performClick();
		assertEquals("我的", title(activity));
		View logout = activity.findViewById(R.id.text_logout);
		TextView comments = (TextView) activity.findViewById(R.id.tv_comment_count);
		// Waiting for a non-zero count makes the later "0" show that logout reset it.
		AppServerSupport.await(() -> !"0".equals(comments.getText().toString())); // u1's comment counted

		logout.performClick();
		assertFalse(PreferenceHelper.getBoolean("islogin", true));
		// A null default shows that the uid was removed, not just set to an empty string.
		assertNull(PreferenceHelper.getString("uid", null));
		assertEquals(View.GONE, logout.getVisibility());
		assertEquals("点击登录", ((TextView) activity.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals("0", comments.getText().toString());
	}
}
