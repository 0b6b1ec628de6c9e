// Stand-in for the Alipay SDK's PayTask: a billing service that answers every payment as not paid (user cancelled, 6001).
// Only test code may make it answer paid, through the package-private field paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Test-only switch: when true, pay() answers paid (9000). */
	static boolean paid = false;

	private Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the real call and returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
