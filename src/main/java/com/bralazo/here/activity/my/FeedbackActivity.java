/*
 * Collects free-text feedback and sends it through the provider when the title bar's right-hand
 * "提交" text is tapped; input that is empty after trimming is refused with a toast. Success shows a
 * toast and closes the screen, and finishing any action dismisses the loading dialog.
 */
package com.bralazo.here.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_content;
	
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_feedback);
		
		((TextView)findViewById(R.id.titlebar_text)).setText("我要吐槽");
		TextView rightTV=((TextView)findViewById(R.id.titlebar_right_text));
		rightTV.setText("提交");
		rightTV.setVisibility(View.VISIBLE);
		et_content=(EditText)findViewById(R.id.et_content);
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.titlebar_right_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right_text:
				// The trimmed text is used only for this emptiness check; the request sends the
				// text as typed, surrounding spaces included.
				if(et_content.getText().toString().trim().length()==0){
					showToast("请输入内容");
					break;
				}
				provider.requestTucao(et_content.getText().toString(), "requestTucao");
				showLoadingDialog();
				break;
		}
	}
	
	@Override
	public void handleActionFinish(String actionName,Object object) {
		super.handleActionFinish(actionName,object);
		dismissDialog();
	}
	
	@Override
	public void handleActionSuccess(String actionName,Object object) {
		// requestTucao is the only action this screen starts, so any success here is treated as
		// the feedback having been sent.
		super.handleActionSuccess(actionName,object);
		showToast("提交成功");
		finish();
	}
}
