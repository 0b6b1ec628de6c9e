// Stand-in for ShareSDK's Platform: a sign-in and share service that can't be had here. Sharing and
// showing the user answer on a worker thread through PlatformActionListener, as the service does:
// action 9 for a share, action 8 for the user info of a local account on this device.
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;
	private PlatformDb db;

	public Platform(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract String getName();

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public boolean isValid() {
		return db != null;
	}

	public void removeAccount() {
		db = null;
	}

	public PlatformDb getDb() {
		return db == null ? new PlatformDb(null, null, null) : db;
	}

	public void showUser(String account) {
		answer(ACTION_USER_INFOR, new Runnable() {
			public void run() {
				String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				db = new PlatformDb(getName() + "-" + device, getName() + "用户", "");
			}
		});
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, null);
	}

	private void answer(final int action, final Runnable work) {
		final PlatformActionListener l = listener;
		new Thread() {
			public void run() {
				if (work != null) {
					work.run();
				}
				if (l != null) {
					l.onComplete(Platform.this, action, new HashMap<String, Object>());
				}
			}
		}.start();
	}

	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public String titleUrl;
		public String site;
		public String siteUrl;
		public int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
