/*
 * Base activity for the app's screens. onCreate builds a shared frame with a replaceable title bar
 * and content area, then runs the ViewInit hooks in a fixed order, and onDestroy stops the
 * location client and pending requests. It also holds shared helpers: a one-shot location fix when
 * enabled, a login gate that keeps a callback until the login screen returns, and ShareSDK sharing
 * and third-party authorization. Share and authorize outcomes arrive on the PlatformActionListener
 * callbacks, are posted through UIHandler and handled in handleMessage, where a finished user-info
 * request becomes a provider.login call.
 */
package com.bralazo.here.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bralazo.here.R;
import com.bralazo.here.activity.LoginActivity;
import com.bralazo.here.customview.MyDialog;
import com.bralazo.here.customview.swipeBackLayout.SwipeBackActivity;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.interf.ViewInit;
import com.bralazo.here.net.HttpRequestProvider;
import com.bralazo.here.provider.DataProvider;
import com.bralazo.here.utils.DialogUtils;
import com.bralazo.here.utils.PreferenceHelper;
import com.bralazo.here.utils.ScreenManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Subclasses supply their layout through setContent and fill the ViewInit hooks. They override the
 * empty HttpActionHandle callbacks to react to request outcomes; only the error callback has a
 * default, a toast.
 */
public abstract class BaseActivity extends SwipeBackActivity implements ViewInit, HttpActionHandle, PlatformActionListener, Handler.Callback {

	protected DataProvider provider;
	private FrameLayout content, titleBar;
	private View backtitle;
	protected LocationClient client;

	/**
	 * Messages sent to this handler go to the messageHand hook. It is separate from
	 * handleMessage(Message) further down, which receives share and authorization results from
	 * UIHandler.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			messageHand(msg);
		};
	};

	private Dialog loadingDialog;
	/**
	 * Display size in pixels, read once in onCreate from the default display.
	 */
	public int deviceWidth;
	public int deviceHeight;
	/**
	 * Callback saved by loginCheck and run when the login screen returns.
	 */
	private LoginSucess mLoginSucess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so that initData and the other hooks below can already use it.
		provider = new DataProvider(this, this);
		ShareSDK.initSDK(this);
		ScreenManager.getScreenManager().pushActivity(this);
		// The base layout holds the title bar and content frames. Subclasses put their own layout
		// inside content with setContent, because calling setContentView again would replace both
		// frames.
		setContentView(R.layout.activity_base);
		titleBar = (FrameLayout) findViewById(R.id.activity_base_titlebar);
		content = (FrameLayout) findViewById(R.id.activity_base_content);
		backtitle = findViewById(R.id.activity_base_backtitle);
		deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
		deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Every screen starts with the default title bar shown; subclasses can replace or hide it
		// in their hooks.
		setTitleBar(R.layout.titlebar_base);
		showTitleBar();
		// The hooks run in this order: views, data, cached data, filling, listeners. Each step can
		// use what the earlier ones set up.
		initViewFromXML();
		initData();
		fillCacheData();
		fillView();
		initListener();
		// Runs last, so setLocationEnable(true) must be called before this point, for example
		// before super.onCreate or in one of the hooks above. Otherwise no location client is
		// made.
		registerLocationtReceiver();
	}

	/**
	 * Empty hook, run between initData and fillView.
	 */
	protected void fillCacheData() {
	}

	/**
	 * Removes any earlier content view, so calling it again swaps the layout instead of stacking
	 * it.
	 */
	protected void setContent(int layoutResID) {
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, content);
	}

	public void setTitleBar(int layoutResID) {
		titleBar.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, titleBar);
	}

	public void setTitleBar(View child) {
		titleBar.removeAllViews();
		titleBar.addView(child);
	}

	public void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	public void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * Unlike hideTitleBar, this also drops the inflated views, so showTitleBar alone shows an
	 * empty bar until a layout is set again.
	 */
	protected void removeTitleBarView() {
		titleBar.removeAllViews();
		titleBar.setVisibility(View.GONE);
	}

	public ViewGroup getTitleBar() {
		return titleBar;
	}

	public void hideBackTitle() {
		backtitle.setVisibility(View.GONE);
	}

	/**
	 * Empty by default; receives every message sent through handler.
	 */
	protected void messageHand(Message msg) {
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		// Concatenating with an empty string turns a null object into the text "null" instead of
		// failing.
		showToast("" + object);
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		
	}

	@Override
	public void handleActionStart(String actionName, Object object) {

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {

	}

	@Override
	protected void onDestroy() {
		// Stops tracking this activity, stops any running location client and cancels requests
		// before the framework destroys the activity.
		ScreenManager.getScreenManager().popActivity(this);
		if (client != null) {
			client.stop();
		}
		cancleAllRequest();
		super.onDestroy();
	}

	/**
	 * Read only once, at the end of onCreate, so changing it later has no effect on this activity.
	 */
	private boolean locationable = false;

	protected void setLocationEnable(boolean Enable) {
		locationable = Enable;
	}

	/**
	 * Empty hook; gets the first non-null fix when location is enabled.
	 */
	protected void onActivityReceiveLocation(BDLocation location) {

	}

	private void registerLocationtReceiver() {

		if (locationable) {
			client = new LocationClient(getApplicationContext());
			client.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						Log.i(null, "------add------" + location.getAddrStr());
						Log.i(null, "-----lat-------" + location.getLatitude());
						Log.i(null, "-----lon-------" + location.getLongitude());
						Log.i(null, "-------city-----" + location.getCity());
						Log.i(null, "-----street-------" + location.getStreet());
						Log.i(null, "------time------" + location.getTime());
						onActivityReceiveLocation(location);
						// Stopping after the first fix makes the request one-shot, even though the
						// option below asks for a one-second scan interval.
						client.stop();
					}
				}
			});
			LocationClientOption clientOption = new LocationClientOption();
			// Results use the gcj02 coordinate type and include an address, which getAddrStr,
			// getCity and getStreet above read.
			clientOption.setCoorType("gcj02");
			clientOption.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
			clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

			clientOption.setIsNeedAddress(true);

			client.setLocOption(clientOption);

			client.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages are tracked under the runtime subclass name, so each screen is reported
		// separately; onPause closes the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	public interface LoginSucess {
		public void ifSuccessThen();
	}
	
	/**
	 * If the islogin preference is true, the callback runs at once. Otherwise the login screen
	 * starts with request code 10 and the callback waits in mLoginSucess. A later call replaces
	 * the stored callback.
	 */
	public void loginCheck(LoginSucess loginSucess) {
		mLoginSucess=loginSucess;
		if (!PreferenceHelper.getBoolean("islogin", false)) {
			Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}else {
			mLoginSucess.ifSuccessThen();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The saved callback runs only when the returning screen set result 10. Any other result,
		// such as RESULT_CANCELED from a back press, leaves it unrun.
		switch (resultCode) {
		case 10:
			mLoginSucess.ifSuccessThen();
			break;
		default:
			break;
		}
	}

	/********** 第三方登陆及分享集成 ****************/
	// 分享需要
	/** 分享内容 **/
	private String shareContent;
	/** 分享的图片链接 **/
	private String shareImgUrl;
	/** 分享的链接 || 如果为空则使用默认链接 **/
	private String shareWebUrl;
	/** 分享到新浪的字数限制 **/
	private int weiboLimit;
	/**
	 * Outcome codes carried in Message.arg1 from the share listener callbacks to handleMessage.
	 */
	private static final int MSG_SHARE_CANCEL = 1;
	private static final int MSG_SHARE_ERROR = 2;
	public static final int MSG_SHARE_COMPLETE = 3;

	/**
	 * Call this before any share method. The WeChat, QQ and QZone builders call equals on all
	 * three values, and an empty string there selects the default link or image.
	 */
	public void setShareData(String content, String imageUrl, String webUrl) {
		//每次使用时首先清除数据
		shareContent = null;
		shareImgUrl = null;
		shareWebUrl = null;
		shareContent=content;
		shareImgUrl=imageUrl;
		shareWebUrl=webUrl;
	}
	
	public void shareSina() {
		// The link is appended straight after the content with no separator, and this path uses no
		// default link or image.
		String preface = this.shareContent + shareWebUrl;
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(1);
		sp.setTitle(getResources().getString(R.string.app_name));
		sp.setText(preface);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// Sina is the only share path that turns on SSO.
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
		// The loading dialog stays until a listener callback or handleMessage dismisses it.
		showLoadingDialog();
	}
	
	public void shareWeChat() {
		String preface = this.shareContent;
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = 4;
		sp.title = getResources().getString(R.string.app_name);

		// Empty text stays empty, while an empty link or image URL is replaced with the app's
		// default link and share icon.
		if (preface.equals("")) {
			sp.text = "";
		} else {
			sp.text = preface;
		}
		if (shareWebUrl.equals("")) {
			sp.url = "http://travel.example";
		} else {
			sp.url = shareWebUrl;
		}

		if (shareImgUrl.equals("")) {

			sp.imageUrl = "http://img.travel.example/share_icon.png";
		} else {
			sp.imageUrl = shareImgUrl;
		}
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		showLoadingDialog("");
	}

	/**
	 * Same fallbacks as shareWeChat, sent to the moments platform instead.
	 */
	public void shareWechatMoments() {
		String preface = this.shareContent;
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = 4;
		sp.title = getResources().getString(R.string.app_name);
		if (preface.equals("")) {
			sp.text = "";
		} else {
			sp.text = preface;
		}
		if (shareWebUrl.equals("")) {
			sp.url = "http://travel.example";
		} else {
			sp.url = shareWebUrl;
		}

		if (shareImgUrl.equals("")) {

			sp.imageUrl = "http://img.travel.example/share_icon.png";
		} else {
			sp.imageUrl = shareImgUrl;
		}
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		showLoadingDialog("");

	}

	/**
	 * QQ takes the link as titleUrl instead of url, with the same fallbacks.
	 */
	public void shareQQ() {

		String preface = this.shareContent;
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.title = getResources().getString(R.string.app_name);

		if (preface.equals("")) {
			sp.text = "";
		} else {
			sp.text = preface;
		}
		if (shareWebUrl.equals("")) {
			sp.titleUrl = "http://travel.example";
		} else {
			sp.titleUrl = shareWebUrl;
		}

		if (shareImgUrl.equals("")) {

			sp.imageUrl = "http://img.travel.example/share_icon.png";
		} else {
			sp.imageUrl = shareImgUrl;
		}
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		showLoadingDialog("");

	}

	public void shareQZone() {
		String preface = this.shareContent;
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = getResources().getString(R.string.app_name);
		if (preface.equals("")) {
			sp.text = "";
		} else {
			sp.text = preface;
		}
		if (shareWebUrl.equals("")) {

			sp.titleUrl = "http://travel.example";
		} else {
			sp.titleUrl = shareWebUrl;
		}
		if (shareImgUrl.equals("")) {
			sp.imageUrl = "http://img.travel.example/share_icon.png";
		} else {
			sp.imageUrl = shareImgUrl;
		}
		// QZone additionally gets a site name and site link.
		sp.site = "示例出行";
		sp.siteUrl = "http://travel.example";
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		showLoadingDialog("");
	}
	
	/**
	 * Lets the user edit the share text in a dialog with a live count of characters left out of
	 * 140.
	 */
	public void showsinaDialog() {
		weiboLimit = 140;
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle("新浪微博分享");
		View view = getLayoutInflater().inflate(R.layout.dialog_sina_share, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_dialog_sina_content);
		final TextView textView = (TextView) view.findViewById(R.id.text_dialog_sina_count);
		textView.setText(weiboLimit + "");
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 监听到文字改变
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 文字改变前
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 文字改变后
				// 统计输入字数
				int length = s.toString().length();
				// The count is 140 minus the current length, so 150 characters give -10, which
				// blocks sharing. setText below triggers this once, so the count starts from the
				// preset content.
				weiboLimit = 140 - length;
				textView.setText("" + weiboLimit);
			}
		});
		editText.setText(shareContent);
		builder.setContentView(view);
		builder.setPositiveButton("分享", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Over-length text and blank-only text are refused with a toast, and the dialog
				// stays open.
				if (weiboLimit< 0) {
					showToast("内容不能超过140字！");
				}else if (editText.getText().toString().trim().equals("")) {
					showToast("内容不能为空！");
				}else{
					// The edited text is swapped in only for this share and the previous content
					// is restored, so later shares on other platforms still use the data from
					// setShareData.
					String storedContent = shareContent;
					shareContent = editText.getText().toString();
					shareSina();
					shareContent = storedContent;
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MyDialog dialog = builder.create();
		// Touching outside does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
  //第三方回调
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Each outcome is routed through UIHandler to handleMessage(Message) below. arg1 carries
		// the outcome code, arg2 the platform action, and obj the platform (the error for onError).
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_COMPLETE;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		dismissDialog();
	}
	/** 取消分享 */
	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_CANCEL;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
		dismissDialog();
	}

	/** 分享失败 */
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_ERROR;
		msg.arg2 = action;
		// For errors obj holds the Throwable, which handleMessage checks by class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		dismissDialog();
	}

	/**
	 * Handles the share and authorize outcomes posted by the listener callbacks, and always
	 * returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String text = "";

		switch (msg.arg1) {
		case MSG_SHARE_COMPLETE: {
			// A finished share needs no action; a finished user-info request, started by
			// authorize, logs in with the platform account.
			if (msg.arg2 == Platform.ACTION_SHARE) {
			} else if (msg.arg2 == Platform.ACTION_USER_INFOR) {
				Platform platform = (Platform) msg.obj;
				if (platform != null) {
					// Platform codes are Sina 2, QQ 3 and WeChat 4; any other platform leaves type
					// null.
					String type = null;
					if (SinaWeibo.NAME.equals(platform.getName())) {
						type = "2";
					} else if (QQ.NAME.equals(platform.getName())) {
						type = "3";
					} else if (Wechat.NAME.equals(platform.getName())) {
						type = "4";
					}
					// The first two arguments are left empty, and the platform's stored user id,
					// name and icon are sent instead.
					provider.login("", "", type, platform.getDb().getUserId(), platform.getDb().getUserName(),
							platform.getDb().getUserIcon());
				}
			}
			dismissDialog();
			break;
		}
		case MSG_SHARE_CANCEL: {

			break;
		}
		case MSG_SHARE_ERROR: {

			if (msg.arg2 == Platform.ACTION_SHARE) {
				// Errors are told apart by simple class name. Both WeChat cases, a missing client
				// and unsupported moments, show the same message.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else {
					text = getString(R.string.share_failed);
				}

			} else if (msg.arg2 == Platform.ACTION_USER_INFOR) {
				// Any other action leaves text empty, so an empty toast is shown.
				text = "授权失败";
			}
			showToast(text + "");
			dismissDialog();
			break;
		}
		}
		// Dismisses again so every outcome, cancel included, clears the loading dialog.
		dismissDialog();
		return false;

	}

	
	/**
	 * Forgets any saved account first so the user is asked again, and uses SSO only for Sina.
	 * showUser(null) requests the user info, whose completion reaches handleMessage as
	 * ACTION_USER_INFOR.
	 */
	public void authorize(Platform plat) {
		if (plat.isValid()) {
			plat.removeAccount();
		}
		if (SinaWeibo.NAME.equals(plat.getName())) {
			plat.SSOSetting(true);
		} else {
			plat.SSOSetting(false);
		}
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	/** 显示分享对话框 */
	public void showShareDialog() {
		// Shown before its content is set; the window settings below are applied afterwards.
		final Dialog shareDailog = new Dialog(this, R.style.myDialogstyle);
		shareDailog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
		LinearLayout lin_wechat = (LinearLayout) view.findViewById(R.id.lin_share_wechat);
		LinearLayout lin_friends = (LinearLayout) view.findViewById(R.id.lin_share_friends);
		LinearLayout lin_qq = (LinearLayout) view.findViewById(R.id.lin_share_qq);
		LinearLayout lin_qqzone = (LinearLayout) view.findViewById(R.id.lin_share_qqzone);
		LinearLayout lin_sina = (LinearLayout) view.findViewById(R.id.lin_share_sina);
		TextView cancleTextView = (TextView) view.findViewById(R.id.text_share_cancle);
		lin_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option closes the picker before starting its share, which then shows the
				// loading dialog.
				shareDailog.dismiss();
				shareQQ();
			}
		});
		lin_qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDailog.dismiss();
				shareQZone();
			}
		});
		cancleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDailog.dismiss();
			}
		});
		lin_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDailog.dismiss();
				shareWechatMoments();
			}
		});
		lin_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDailog.dismiss();
				shareWeChat();
			}
		});
		lin_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDailog.dismiss();
				// This option shares directly, without the editing dialog of showsinaDialog.
				shareSina();
			}
		});

		shareDailog.setContentView(view);
		Window dialogWindow = shareDailog.getWindow();
		// Anchored to the bottom edge, at full display width, with a height that fits the options.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setWindowAnimations(R.style.myDialogstyle); // 添加动画
	}

	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.text_loading));
	}

	public void showLoadingDialog(String loadingStr) {
		// Closes the previous dialog first, so at most one loading dialog is tracked at a time.
		dismissDialog();
		loadingDialog = DialogUtils.showLoadingDialog(this, loadingStr);
	}

	/**
	 * Clears the field after dismissing, so repeated calls do nothing; dismiss errors are logged
	 * and ignored.
	 */
	public void dismissDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void cancleAllRequest() {
		try {
			// A new provider with an empty third argument is made only to call its cancel. Any
			// exception is logged, so onDestroy still reaches super.onDestroy.
			HttpRequestProvider mclient = new HttpRequestProvider(this, this, "");
			mclient.cancleAllRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}
}
