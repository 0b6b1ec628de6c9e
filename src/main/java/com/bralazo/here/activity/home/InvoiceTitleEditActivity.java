/*
 * Collects an invoice title typed by the user and returns it to the caller. Saving with an empty
 * field only shows a prompt and keeps the screen open. Otherwise the text is returned under
 * "invoice" with RESULT_OK and the screen closes, while back closes without a result.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;

/**
 * 发票信息
 */
public class InvoiceTitleEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_content;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_invoicetitleedit);

		TextView title = (TextView) findViewById(R.id.titlebar_text);
		title.setText("发票信息");

		TextView saveTV = (TextView) findViewById(R.id.titlebar_right_text);
		saveTV.setText("保存");
		saveTV.setVisibility(View.VISIBLE);

		et_content = (EditText) findViewById(R.id.et_content);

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
		switch (v.getId()) {

		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right_text:
			// Only a zero-length entry is rejected; text made only of spaces is accepted.
			if (et_content.getText().toString().length() == 0) {
				showToast("请输入单位名称");
			} else {
				Intent data = new Intent();
				// The caller reads the typed title from the "invoice" extra.
				data.putExtra("invoice", et_content.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}

			break;
		}
	}
}
