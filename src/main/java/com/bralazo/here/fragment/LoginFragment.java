/*
 * Login screen that collects a phone number and password, offers third-party sign-in through QQ,
 * Wechat and SinaWeibo, and can show or hide the password. Views are looked up in the inflated
 * layout, a DataProvider is built for this fragment, and the listeners then drive the flow.
 * Submitting checks both fields, calls login, disables the button and shows a loading dialog. For
 * the "login" action, the finish handler re-enables the button and dismisses the dialog, and the
 * success handler sets result code 10 on the host activity and finishes it.
 */
package com.bralazo.here.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bralazo.here.R;
import com.bralazo.here.activity.ForgetPWDActivity;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.base.BaseFragment;
import com.bralazo.here.provider.DataProvider;

public class LoginFragment extends BaseFragment
{
	/* 数据 */
	private DataProvider mProvider;

	/* 控件 */
	private EditText phoneEditText, pwdEditText;
	private CheckBox checkBox;
	private TextView submitTextView, forgetpwdTextView;
	private LinearLayout qqLayout, wechatLayout, sinaLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void initViewFromXML()
	{
		// Every lookup goes through getView(), so this works only after onCreateView has returned
		// the inflated layout.
		phoneEditText = (EditText) getView().findViewById(
				R.id.edit_frg_login_phone);
		pwdEditText = (EditText) getView().findViewById(R.id.edit_frg_login_pwd);
		checkBox = (CheckBox) getView().findViewById(R.id.cb_frg_login);

		forgetpwdTextView = (TextView) getView().findViewById(
				R.id.text_frg_login_forgetpwd);
		submitTextView = (TextView) getView().findViewById(
				R.id.text_frg_login_submit);

		qqLayout = (LinearLayout) getView()
				.findViewById(R.id.lin_frg_login_qq);
		wechatLayout = (LinearLayout) getView().findViewById(
				R.id.lin_frg_login_wechat);
		sinaLayout = (LinearLayout) getView().findViewById(
				R.id.lin_frg_login_sina);
	}

	@Override
	public void initData()
	{
		// This provider belongs to this fragment, not the inherited one, and is built with the
		// fragment itself; its login result is matched below by the action name "login".
		mProvider = new DataProvider(mActivity, this);
	}

	@Override
	public void fillView()
	{
	}

	@Override
	public void initListener()
	{
		// 忘记密码
		forgetpwdTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, ForgetPWDActivity.class);
				startActivity(intent);
			}
		});

		// Each social button casts the host to BaseActivity, so hosting this fragment in any other
		// activity type throws ClassCastException; authorization starts before the loading dialog
		// is shown.
		qqLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((BaseActivity) mActivity).authorize(new QQ(mActivity));
				((BaseActivity) mActivity).showLoadingDialog();
			}
		});

		wechatLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((BaseActivity) mActivity).authorize(new Wechat(mActivity));
				((BaseActivity) mActivity).showLoadingDialog();
			}
		});

		sinaLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// sina
				((BaseActivity) mActivity).authorize(new SinaWeibo(mActivity));
				((BaseActivity) mActivity).showLoadingDialog();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Both branches keep TYPE_CLASS_TEXT and switch only the variation, then put the
				// cursor at the end of the current text; with 6 characters typed the selection is
				// set to 6, so further typing appends.
				if (isChecked)
				{
					pwdEditText
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = pwdEditText.getText();
					Selection.setSelection(etable, etable.length());
				} else
				{
					pwdEditText
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = pwdEditText.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});

		// 登陆
		submitTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both fields are trimmed before the empty check and before sending, so input of
				// only spaces counts as empty, and the phone is checked first.
				if (phoneEditText.getText().toString().trim().equals(""))
				{
					Toast.makeText(mActivity, "请填写手机号码", 1500).show();
				} else if (pwdEditText.getText().toString().trim().equals(""))
				{
					Toast.makeText(mActivity, "请填写密码", 1500).show();
				} else
				{
					mProvider.login(phoneEditText.getText().toString().trim(),
							pwdEditText.getText().toString().trim(), "1", "", "",
							"");
					// Disabling the button blocks a second submit while the request runs;
					// handleActionFinish turns it back on.
					submitTextView.setEnabled(false);
					showLoadingDialog();
				}
			}
		});
	}

	/** Action成功处理 **/
	@Override
	public void handleActionSuccess(String actionName, Object object)
	{
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("login"))
		{
			// Result code 10 is set before finishing, so an activity that started the host for a
			// result receives 10 after a successful login.
			mActivity.setResult(10);
			mActivity.finish();
		}
	}

	/** Action结束处理 **/
	@Override
	public void handleActionFinish(String actionName, Object object)
	{
		super.handleActionFinish(actionName, object);
		if (actionName.equals("login"))
		{
			// Restores the button and dismisses the dialog opened on submit; other action names
			// are left to the base class.
			submitTextView.setEnabled(true);
			dismissDialog();
		}
	}
}
