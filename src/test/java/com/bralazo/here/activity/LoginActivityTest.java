/*
 * Covers the ways LoginActivity signs in against the in-process AppServer: phone and password,
 * registration with an SMS code, and QQ authorization. A cancelled authorization must close the
 * loading dialog. Each successful path ends in loggedIn, which expects the activity to finish with
 * result code 10 and the islogin preference set.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;

	@Before
	public void setUp() {
		AppServerSupport.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Result code 10 is the code the other screens' tests feed back to mean a finished login.
	 */
	private void loggedIn() {
		AppServerSupport.await(activity::isFinishing);
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(PreferenceHelper.getBoolean("islogin", false));
	}

	@Test
	public void phoneLoginReturns10() {
		type(R.id.edit_frg_login_phone, "13800000001");
		type(R.id.edit_frg_login_pwd, "123456");
		activity.findViewById(R.id.text_frg_login_submit).performClick();
		loggedIn();
		// The server maps phone 13800000001 with password 123456 to uid u1, which the other
		// screens' tests use as the signed-in user.
		assertEquals("u1", PreferenceHelper.getString("uid", ""));
	}

	@Test
	public void registerWithSmsCode() {
		String tel = "13900000077";
		type(R.id.edit_frg_register_phone, tel);
		activity.findViewById(R.id.text_frg_register_sendcode).performClick();
		// The code is read from the system property the AppServer sets for this phone once the
		// code is sent.
		AppServerSupport.await(() -> System.getProperty("appserver.sms." + tel) != null);
		type(R.id.edit_frg_register_code, System.getProperty("appserver.sms." + tel));
		activity.findViewById(R.id.text_frg_register_checkcode).performClick();
		AppServerSupport.await(() -> activity.findViewById(R.id.lin_frg_register_register).isShown());
		// The checked phone number is carried into the registration form.
		assertEquals(tel, ((EditText) activity.findViewById(R.id.edit_frg_register_phone_register)).getText().toString());
		type(R.id.edit_frg_register_pwd, "abc123");
		activity.findViewById(R.id.text_frg_register_submit).performClick();
		loggedIn();
	}

	@Test
	public void qqLoginSignsInThroughTheServer() {
		activity.findViewById(R.id.lin_frg_login_qq).performClick();
		loggedIn();
		// The user stored under currentUser must come from this QQ sign-in, whose nick starts with
		// "QQ".
		assertTrue(((Userinfo) PreferenceHelper.readObject("currentUser")).getNick().startsWith("QQ"));
	}

	@Test
	public void cancelledAuthorizationClosesTheLoadingDialog() {
		activity.findViewById(R.id.lin_frg_login_qq).performClick();
		activity.onCancel(new QQ(activity), 8);
		// Running the main looper lets the dismissal posted by onCancel take effect before the
		// dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
