/*
 * Screen for editing the nickname: it prefills the field from the "name" extra and sends a
 * non-empty value to the provider's updateInfoNick call under the action name "updateInfo". On
 * success it returns the typed text to the caller with RESULT_OK under the "username" extra. The
 * loading dialog shown on submit is dismissed in handleActionFinish.
 */
package com.bralazo.here.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

public class UserNameModifyActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_content;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_modifyname);

		TextView tv_title = (TextView) findViewById(R.id.titlebar_text);
		tv_title.setText("修改昵称");

		TextView titleRightTV = (TextView) findViewById(R.id.titlebar_right_text);
		titleRightTV.setText("确定");
		titleRightTV.setVisibility(View.VISIBLE);

		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
		// Appending an empty string means a missing extra shows up as the text "null" instead of
		// passing null to setText.
		et_content.setText(getIntent().getStringExtra("name") + "");
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.titlebar_right_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right_text:
			if (TextUtils.isEmpty(et_content.getText().toString())) {
				showToast("姓名为空");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the request is sent and the loading dialog is
				// shown.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				provider.updateInfoNick(et_content.getText().toString(), "updateInfo");
				showLoadingDialog();
			}
			break;
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		dismissDialog();
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		// The caller gets the field's current text, not a value taken from the server response.
		Intent i = new Intent();
		i.putExtra("username", et_content.getText().toString());
		setResult(RESULT_OK, i);
		finish();
	}
}
