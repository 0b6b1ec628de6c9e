/*
 * Starts WebByUrlActivity with a url extra and reads the shadow WebView's last loaded URL to
 * confirm that the activity loaded exactly the string it was given.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bralazo.here.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebByUrlActivityTest {

	@Test
	public void loadsTheGivenUrl() {
		WebByUrlActivity activity = Robolectric.buildActivity(WebByUrlActivity.class,
				new Intent().putExtra("url", "http://m.dianping.com/")).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview_act_webview);
		// The comparison is exact, so any rewrite of the URL before loading would fail it.
		assertEquals("http://m.dianping.com/", shadowOf(webView).getLastLoadedUrl());
	}
}
