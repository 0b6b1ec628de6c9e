/*
 * Payment method screen. Tapping the Alipay option runs the Alipay PayTask with the "payInfo"
 * extra on a new thread and posts the raw result back as an SDK_PAY_FLAG message. messageHand
 * parses it with PayResult on the handler's thread. Status "9000" opens PaymentResultsActivity
 * marked as successful with the "orderNo" extra and closes this screen; any other status only
 * shows a toast.
 */
package com.bralazo.here.activity.home;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralazo.here.R;
import com.bralazo.here.base.BaseActivity;
import com.bralazo.here.utils.PayResult;

public class PaymentOptionsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message code linking the payment thread's result to its branch in messageHand.
	 */
	private final int SDK_PAY_FLAG = 1;

	@Override
	public void initViewFromXML() {
		setTitleBar(R.layout.titlebar_whitebg_with_back);
		setContent(R.layout.activity_paymentoptions);

		((TextView) findViewById(R.id.titlebar_text)).setText("支付方式");
	}

	@Override
	public void initData() {
	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {
		findViewById(R.id.view_zhifubao).setOnClickListener(this);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_zhifubao:
// Read on the click thread and captured by the runnable below.
String payInfo=this.getIntent().getStringExtra("payInfo");
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(PaymentOptionsActivity.this);
					String result = alipay.pay(payInfo); //支付接口调用
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			// The pay call waits for the payment outcome, so it runs off the main thread and hands
			// its result back through the handler.
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			break;

		case R.id.titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 消息分发
	 */
	@Override
	protected void messageHand(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			PayResult payResult = new PayResult((String) msg.obj);

			// 支付宝返回此次支付结果及加签
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				showToast("支付成功");
				Intent intent=new Intent(this,PaymentResultsActivity.class);
				intent.putExtra("isok", true);
				intent.putExtra("orderNo", this.getIntent().getStringExtra("orderNo"));
				startActivity(intent);
				finish();
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中");
				} else {
					showToast("支付失败");
				}
			}
			break;
		}
			default:
				break;
		}
		// The base class handling runs after this class's own, for every message.
		super.messageHand(msg);
	}
}
