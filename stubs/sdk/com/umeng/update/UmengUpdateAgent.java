// Stand-in for the Umeng update SDK: with no update service reachable, an update check answers "no update" (status 1)
// through the registered UmengUpdateListener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for an update now; the answer goes to the listener. */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, new UpdateResponse());
			}
		});
	}

	/** Shows the update offer; never reached here, as this stand-in never reports an update. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
