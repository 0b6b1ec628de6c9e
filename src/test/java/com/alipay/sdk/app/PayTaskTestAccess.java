package com.alipay.sdk.app;

/**
 * Test support: lets a test make the billing stand-in answer paid (only test code can reach PayTask.paid).
 */
public class PayTaskTestAccess {

	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}
}
