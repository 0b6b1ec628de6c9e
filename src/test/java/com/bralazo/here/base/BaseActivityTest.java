/*
 * Tests two behaviours shared by every screen through BaseActivity: the message shown on a WeChat
 * share error, and the release of location updates when a screen closes. The share error is raised
 * by calling onError directly with a local exception class named after ShareSDK's. The location
 * check counts the location manager's registered listeners before and after the screen's lifecycle
 * runs to destroy.
 */
package com.bralazo.here.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.activity.MapActivity;
import com.bralazo.here.activity.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** Named as ShareSDK names the error of a phone without WeChat. */
	static class WechatClientNotExistException extends Exception {
	}

	@Test
	public void missingWechatIsToldOnShareError() {
		BaseActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// The action code 9 is passed as given; the toast chosen depends on the exception.
		activity.onError(new Wechat(activity), 9, new WechatClientNotExistException());
		// The toast is shown through the main looper, so pending work is run before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closedScreenStopsAskingForItsPosition() {
		AppServerSupport.start();
		ActivityController<SelectCityActivity> screen = Robolectric.buildActivity(SelectCityActivity.class).setup();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Opening the city picker registers at least one location listener.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		screen.pause().stop().destroy(); // closed before any fix
		// Destroying the screen must remove all of its location listeners.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
