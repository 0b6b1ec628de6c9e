/*
 * Shows the page from extra "url" in a WebView with JavaScript on. Back first steps through the
 * page history and only leaves the screen once there is none.
 */
package com.bralazo.here.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

/**
 * 网页：打开 extra "url"
 */
public class WebByUrlActivity extends BaseActivity {
	private WebView webView;

	@Override
	public void initViewFromXML() {
		hideBackTitle();
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_webview);
		((TextView) findViewById(R.id.titlebar_text)).setText("本地生活");
		webView = (WebView) findViewById(R.id.webview_act_webview);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, followed links load inside this WebView instead of going to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Back walks the WebView history; only when it is empty does the screen close.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
