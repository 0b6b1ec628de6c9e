/*
 * Runs a two-step phone registration screen. The first panel requests a verification code, which
 * starts a 60-second countdown on the send button, and asks the DataProvider to check that code. A
 * successful check swaps in a second panel whose submit calls register with a phone and a
 * password. Each request disables its button, and the callbacks keyed by "getQCode", "checkQCode"
 * and "register" restore buttons, stop the countdown, switch panels or close the activity.
 * initListener needs the views and the provider that initViewFromXML and initData set up.
 */
package com.bralazo.here.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseFragment;
import com.bralazo.here.provider.DataProvider;

public class RegisterFragment extends BaseFragment {

	/**
	 * Created in initData with this fragment; its action names are the ones matched in the
	 * handleAction callbacks.
	 */
	private DataProvider provider;

	private CheckBox checkBox;
	private LinearLayout checkLayout;
	private LinearLayout registerLayout;
	/**
	 * Phone used to request and check the code; copied into phoneEditText_2 when the check
	 * finishes.
	 */
	private EditText phoneEditText_1;
	private EditText codEditText;
	private TextView checkTextView;
	
	private EditText phoneEditText_2;
	private EditText pwdEditText;
	private TextView sendCodeTextView;
	private TextView submiTextView;
	
	private static final int QCODE_TIME_MSG = 1;
	/**
	 * Seconds left on the send-code countdown; reset to 60 for each request and lowered by one per
	 * tick.
	 */
	private int QcodeTime = 60;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void initViewFromXML() {
		checkBox = (CheckBox) getView().findViewById(R.id.cb_frg_register);
		//验证
		checkLayout = (LinearLayout) getView().findViewById(R.id.lin_frg_register_checkcode);
		registerLayout = (LinearLayout) getView().findViewById(R.id.lin_frg_register_register);
		checkTextView = (TextView) getView().findViewById(R.id.text_frg_register_checkcode);
		sendCodeTextView = (TextView) getView().findViewById(R.id.text_frg_register_sendcode);
		submiTextView = (TextView) getView().findViewById(R.id.text_frg_register_submit);
		phoneEditText_1 = (EditText) getView().findViewById(R.id.edit_frg_register_phone);
		phoneEditText_2 = (EditText) getView().findViewById(R.id.edit_frg_register_phone_register);
		pwdEditText = (EditText) getView().findViewById(R.id.edit_frg_register_pwd);
		codEditText = (EditText) getView().findViewById(R.id.edit_frg_register_code);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity , this);
	}

	@Override
	public void fillView() {
	}

	@Override
	public void initListener() {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = pwdEditText.getText();
					// Changing the input type can move the cursor, so it is put back after the
					// last character.
					Selection.setSelection(etable, etable.length());					
				} else {
					pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = pwdEditText.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		
		checkTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only phone stops here with a toast, and nothing is sent.
				if (phoneEditText_1.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写手机号码", 1500).show();
					return;
				}
				
				if (codEditText.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写验证码", 1500).show();
					return;
				}
				
				provider.checkQCode(phoneEditText_1.getText().toString().trim(), codEditText.getText().toString().trim());
				// Stays disabled until handleActionFinish sees checkQCode, so one check runs at a
				// time.
				checkTextView.setEnabled(false);
			}
		});
		
		submiTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (phoneEditText_2.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写手机号码", 1500).show();
					return;
				}
				
				if (pwdEditText.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写密码", 1500).show();
					return;
				}
				
				// Sends the trimmed second-panel phone and password together with the code entered
				// on the first panel.
				provider.register( phoneEditText_2.getText().toString().trim(), pwdEditText.getText().toString().trim(), codEditText.getText().toString().trim());
				submiTextView.setEnabled(false);
				showLoadingDialog();
			}
		});
		
		sendCodeTextView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (phoneEditText_1.getText().toString().trim().equals("")) {
					Toast.makeText(mActivity, "请填写手机号码", 1500).show();
					return;
				}
				
				provider.getQCode(phoneEditText_1.getText().toString().trim());
				// Disabled for the whole countdown; handleMessage or a code-check result enables
				// it again.
				sendCodeTextView.setEnabled(false);
				sendCodeTextView.setText("60秒后重试");
				// restart the countdown for every new request
				QcodeTime = 60;
				handler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
				showLoadingDialog();
			}
		} );
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == QCODE_TIME_MSG) {
			// Trace from 60: ticks show 59 down to 1, one per second. The tick that finds 1
			// restores the label and enables the button without rescheduling, so the chain ends
			// after 60 ticks.
			if (QcodeTime == 1) {
				sendCodeTextView.setText("获取验证码");
				sendCodeTextView.setEnabled(true);
			}else {
				QcodeTime--;
				sendCodeTextView.setText(new StringBuilder(String.valueOf(QcodeTime)).append("秒后重试").toString());
				handler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
			}
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("register")) {
			submiTextView.setEnabled(true);
			dismissDialog();
		} else if (actionName.equals("checkQCode") ) {
			dismissDialog();
			checkTextView.setEnabled(true);
			// Drops the pending tick so the countdown cannot overwrite the label reset below.
			handler.removeMessages(QCODE_TIME_MSG);
			sendCodeTextView.setText("获取验证码");
			sendCodeTextView.setEnabled(true);
			
			// Carries the checked phone into the second panel's field, where it can still be
			// edited.
			phoneEditText_2.setText(phoneEditText_1.getText().toString());
		} else if (actionName.equals("getQCode") ) {
			dismissDialog();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("register")) {
			// A successful registration ends the host activity with result code 10 for its caller.
			mActivity.setResult(10);
			mActivity.finish();
		} else if (actionName.equals("checkQCode") ) {
			handler.removeMessages(QCODE_TIME_MSG);
			sendCodeTextView.setText("获取验证码");
			sendCodeTextView.setEnabled(true);
			// Swapping panels here means the password form appears only after the code is
			// accepted.
			checkLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
		}
	}
}
