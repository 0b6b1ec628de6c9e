/*
 * Resets a phone user's password with an SMS code and then logs in with the new password. The code
 * is read from the system property appserver.sms.<phone>, which the AppServer sets when the code
 * is sent. Each step waits for the previous server answer before it taps.
 */
package com.bralazo.here.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralazo.here.AppServerSupport;
import com.bralazo.here.R;
import com.bralazo.here.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPWDActivityTest {

	@Test
	public void newPasswordLogsIn() {
		AppServerSupport.start();
		String tel = "13800000002";
		ForgetPWDActivity forget = Robolectric.buildActivity(ForgetPWDActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.edit_act_fotgetpwd_phone)).setText(tel);
		forget.findViewById(R.id.text_act_fotgetpwd_sendcode).performClick();
		// The property appears only once the send request has been answered.
		AppServerSupport.await(() -> System.getProperty("appserver.sms." + tel) != null);
		((EditText) forget.findViewById(R.id.edit_act_fotgetpwd_code)).setText(System.getProperty("appserver.sms." + tel));
		forget.findViewById(R.id.text_act_fotgetpwd_checkcode).performClick();
		// The new-password form becomes visible only after the server accepts the code.
		AppServerSupport.await(() -> forget.findViewById(R.id.lin_act_fotgetpwd_register).isShown());
		((EditText) forget.findViewById(R.id.edit_act_fotgetpwd_pwd)).setText("new654");
		forget.findViewById(R.id.text_act_fotgetpwd_submit).performClick();
		// The activity finishes once the new password is accepted.
		AppServerSupport.await(forget::isFinishing);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_frg_login_phone)).setText(tel);
		((EditText) login.findViewById(R.id.edit_frg_login_pwd)).setText("new654");
		login.findViewById(R.id.text_frg_login_submit).performClick();
		// Logging in with new654 finishes the login screen only if the server stored the reset
		// password.
		AppServerSupport.await(login::isFinishing);
		assertTrue(PreferenceHelper.getBoolean("islogin", false));
	}
}
