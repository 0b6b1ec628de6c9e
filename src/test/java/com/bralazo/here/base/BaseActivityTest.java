package com.bralazo.here.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralazo.here.R;
import com.bralazo.here.activity.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		activity.onError(new Wechat(activity), 9, new WechatClientNotExistException());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
	}
}
