/*
 * Shows a server-supplied About page in a WebView. initData asks the provider for the page URL
 * under the action name "requestAbout", and handleActionSuccess loads that URL. The WebViewClient
 * reveals the WebView only once a page finishes with no load error reported. A loading dialog is
 * shown when any action starts and dismissed when it finishes.
 */
package com.bralazo.here.activity.my;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	private WebView webview;
	
	/**
	 * Set by onReceivedError and read by onPageFinished; nothing here sets it back, so once an
	 * error is seen no later finished page is shown either.
	 */
	boolean hasErr=false;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_about);
		
		((TextView)findViewById(R.id.titlebar_text)).setText("关于");
		webview=(WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Kept hidden until onPageFinished decides, so a load that reported an error leaves the
        // WebView invisible.
        webview.setVisibility(View.INVISIBLE);
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				if(!hasErr)
					webview.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				hasErr=true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	public void initData() {
		provider.requestAbout("requestAbout");
	}

	@Override
	public void fillView() {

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
	
	@Override
	public void handleActionSuccess(String actionName,Object object) {
		super.handleActionSuccess(actionName,object);
		if("requestAbout".equals(actionName)){
			// The success payload for this action is taken to be the URL string; any other type
			// would throw ClassCastException here.
			String url=(String)object;
			webview.loadUrl(url);
		}
	}
	
	@Override
	public void handleActionStart(String actionName,Object object) {
		super.handleActionStart(actionName,object);
		showLoadingDialog();
	}
	
	@Override
	public void handleActionFinish(String actionName,Object object) {
		super.handleActionFinish(actionName,object);
		dismissDialog();
	}

}
