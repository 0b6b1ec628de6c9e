/*
 * Shows the outcome of a payment. The title comes from the "isok" extra, the order number from the
 * "orderNo" extra, and the purchase time is the current time when the screen is filled, formatted
 * by TimeUtils.
 */
package com.bralazo.here.activity.home;

import android.view.View;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.utils.TimeUtils;

public class PaymentResultsActivity extends BaseActivity implements
		View.OnClickListener {

	TextView titleTV,tv_orderNo,tv_buyTime;
	boolean isSuccess;
	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_paymentresults);
		
		titleTV=(TextView)findViewById(R.id.titlebar_text);
		tv_orderNo=(TextView)findViewById(R.id.tv_orderNo);
		tv_buyTime=(TextView)findViewById(R.id.tv_buytime);
	}

	@Override
	public void initData() {
		// A missing extra defaults to false and is shown as a failure.
		isSuccess=getIntent().getBooleanExtra("isok", false);
	}

	@Override
	public void fillView() {
		if(isSuccess){
			titleTV.setText("支付成功");
		}else{
			titleTV.setText("支付失败");
		}
		tv_orderNo.setText(getIntent().getStringExtra("orderNo"));
		// The time at which this screen is filled, not a time passed in by the caller.
		tv_buyTime.setText(TimeUtils.getYYYYMMddHHmmTimeStr());
	}

	@Override
	public void initListener() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}
}
