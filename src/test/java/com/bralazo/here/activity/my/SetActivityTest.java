/*
 * Exercises the settings screen. The first test checks the image cache size shown and clearing the
 * cache only after confirming. The second checks the update check, the about page and sending
 * feedback through the test app server. The cache test needs no server, because it reads and
 * deletes local files only.
 */
package com.bralazo.here.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.Constants;
import com.bralazo.here.R;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Test
	public void showsTheCacheSizeAndClearsItAfterConfirming() throws Exception {
		File cache = new File(Constants.ImageCachePath);
		cache.mkdirs();
		// Empties the cache directory, so the size shown comes only from the file written next.
		FileUtils.deleteFolderFile(Constants.ImageCachePath, false);
		try (FileOutputStream out = new FileOutputStream(new File(cache, "1.jpg"))) {
			// 2048 bytes / 1024 = 2, shown with two decimals as 2.00KB.
			out.write(new byte[2048]);
		}
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		TextView size = (TextView) activity.findViewById(R.id.tv_clearcache);
		assertEquals("2.00KB", size.getText().toString());

		activity.findViewById(R.id.view_clear).performClick();
		// Cancelling the dialog leaves the file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals(1, cache.list().length);
		activity.findViewById(R.id.view_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(0, cache.list().length);
		// After clearing, the size label is empty instead of showing 0.
		assertEquals("", size.getText().toString());
	}

	@Test
	public void updateCheckSaysLatestAndAboutAndFeedbackOpen() {
		AppServerSupport.start();
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		activity.findViewById(R.id.view_set).performClick();
		// The toast is posted after the server's version reply, so the test waits for it.
		AppServerSupport.await(() -> "已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.view_about).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		WebView page = (WebView) Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.webview);
		// The about screen loads the page from the server host, not from a bundled file.
		AppServerSupport.await(() -> (DataProvider.HOST + "/about.html").equals(shadowOf(page).getLastLoadedUrl()));

		activity.findViewById(R.id.view_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望多些西安的景区");
		feedback.findViewById(R.id.titlebar_right_text).performClick();
		// The feedback screen closes once the server has accepted the text.
		AppServerSupport.await(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
