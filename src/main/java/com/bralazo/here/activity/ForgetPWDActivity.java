/*
 * Runs a two-step password reset on one screen. In the first step the user enters a phone number,
 * requests a code, which starts a 60-second countdown driven by handler messages, and submits the
 * code for checking. A successful check stops the countdown, copies the phone number into the
 * second panel and swaps the visible panel. The second step sends the phone number, the new
 * password and the code entered in the first step. Each button is disabled while its request runs
 * and is re-enabled in handleActionFinish; a successful password change closes the screen.
 */
package com.bralazo.here.activity;

import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

/**
 * 忘记密码页面
 */

public class ForgetPWDActivity extends BaseActivity {
	private ImageView backImageView;

	/**
	 * Message id of the countdown tick that messageHand handles.
	 */
	private static final int QCODE_TIME_MSG = 1;
	/**
	 * Seconds left before another code may be requested; reset to 60 on every request.
	 */
	private int QcodeTime = 60;

	/**
	 * checkLayout holds the first step (phone and code); modifyLayout holds the second step (phone
	 * and new password).
	 */
	private LinearLayout checkLayout;
	private LinearLayout modifyLayout;

	private CheckBox checkBox;
	private TextView checkTextView;
	private TextView sendCodeTextView;
	private TextView submiTextView;
	private EditText phoneEditText_1;
	private EditText codEditText;
	private EditText phoneEditText_2;
	private EditText pwdEditText;

	@Override
	public void initViewFromXML() {
		setSwipeBackEnable(true);
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_forgetpwd);
		((TextView) findViewById(R.id.titlebar_text)).setText("忘记密码");
		backImageView = (ImageView) findViewById(R.id.titlebar_back);
		checkBox = (CheckBox) findViewById(R.id.cb_act_fotgetpwd);
		checkLayout = (LinearLayout) findViewById(R.id.lin_act_fotgetpwd_checkcode);
		modifyLayout = (LinearLayout) findViewById(R.id.lin_act_fotgetpwd_register);
		checkTextView = (TextView) findViewById(R.id.text_act_fotgetpwd_checkcode);
		sendCodeTextView = (TextView) findViewById(R.id.text_act_fotgetpwd_sendcode);
		submiTextView = (TextView) findViewById(R.id.text_act_fotgetpwd_submit);
		phoneEditText_1 = (EditText) findViewById(R.id.edit_act_fotgetpwd_phone);
		phoneEditText_2 = (EditText) findViewById(R.id.edit_act_fotgetpwd_phone_register);
		pwdEditText = (EditText) findViewById(R.id.edit_act_fotgetpwd_pwd);
		codEditText = (EditText) findViewById(R.id.edit_act_fotgetpwd_code);
	}

	@Override
	public void initData() {

	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 密码可以显示
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 128 + 16 is the visible-password variation and 1 the text class, so the text is
					// shown unmasked.
					pwdEditText.setInputType(128 + 16 + 1);
					Editable etable = pwdEditText.getText();
					// Puts the cursor back at the end of the text after the input type is changed.
					Selection.setSelection(etable, etable.length());
				} else {
					// 128 + 1 keeps the text class with the password variation, so the characters
					// are masked again.
					pwdEditText.setInputType(128 + 1);
					Editable etable = pwdEditText.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		// 验证验证码
		checkTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is checked before the code, so only the first missing field is
				// reported.
				if (phoneEditText_1.getText().toString().trim().equals("")) {
					Toast.makeText(ForgetPWDActivity.this, "请填写手机号码", 1500)
							.show();
				} else if (codEditText.getText().toString().trim().equals("")) {
					Toast.makeText(ForgetPWDActivity.this, "请填写验证码", 1500)
							.show();
				} else {
					provider.checkQCode(phoneEditText_1.getText().toString()
							.trim(), codEditText.getText().toString().trim());
					// Stays disabled until the checkQCode request finishes.
					checkTextView.setEnabled(false);
				}
			}
		});
		// 更改密码
		submiTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phoneEditText_2.getText().toString().trim().equals("")) {
					Toast.makeText(ForgetPWDActivity.this, "请填写手机号码", 1500)
							.show();
				} else if (pwdEditText.getText().toString().trim().equals("")) {
					Toast.makeText(ForgetPWDActivity.this, "请填写密码", 1500)
							.show();
				} else {
					// The code is read from the first step's field, which stays filled after the
					// panel switch, so the checked code goes along with the new password.
					provider.changePWD(phoneEditText_2.getText().toString()
							.trim(), pwdEditText.getText().toString().trim(),
							codEditText.getText().toString().trim());
					submiTextView.setEnabled(false);
					// The dialog is closed in handleActionFinish when changePWD ends.
					showLoadingDialog();
				}
			}
		});
		// 请求验证码
		sendCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phoneEditText_1.getText().toString().trim().equals("")) {
					Toast.makeText(ForgetPWDActivity.this, "请填写手机号码", 1500)
							.show();
				} else {
					provider.getQCode(phoneEditText_1.getText().toString()
							.trim());
					// The button is locked and the countdown starts at once, before the code
					// request has answered.
					sendCodeTextView.setEnabled(false);
					sendCodeTextView.setText("60秒后重试");
					QcodeTime = 60;
					// The first tick comes one second later; each tick posts the next one.
					handler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
					showLoadingDialog();
				}
			}
		});
	}

	@Override
	protected void messageHand(Message msg) {
		super.messageHand(msg);
		if (msg.what == QCODE_TIME_MSG) {
			// Trace: ticks lower the count from 60 to 59 and onward, and the tick that finds it at
			// 1 restores the label, about 60 seconds after the tap.
			if (QcodeTime == 1) {
				sendCodeTextView.setText("获取验证码");
				sendCodeTextView.setEnabled(true);
			} else {
				QcodeTime--;
				sendCodeTextView.setText(QcodeTime + "秒后重试");
				// Re-posting here keeps the countdown going; when the count reaches 1 no message
				// is posted and the chain ends.
				handler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
			}
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Runs for each of the three requests and undoes the disabling or the dialog started when
		// it was sent.
		if (actionName.equals("changePWD")) {
			submiTextView.setEnabled(true);
			dismissDialog();
		} else if (actionName.equals("checkQCode")) {
			dismissDialog();
			checkTextView.setEnabled(true);
		} else if (actionName.equals("getQCode")) {
			dismissDialog();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("changePWD")) {
			// Only success closes the screen; otherwise the form stays with submit re-enabled.
			finish();
		} else if (actionName.equals("checkQCode")) {
			// Stops the countdown and frees the send button, since the user has moved past the
			// first step.
			handler.removeMessages(QCODE_TIME_MSG);
			// Carries the verified phone number into the second step so it need not be typed
			// again.
			phoneEditText_2.setText(phoneEditText_1.getText().toString());
			sendCodeTextView.setText("获取验证码");
			sendCodeTextView.setEnabled(true);
			checkLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.VISIBLE);
		}
	}
}
