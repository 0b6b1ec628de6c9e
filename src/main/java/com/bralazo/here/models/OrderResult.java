package com.bralazo.here.models;

/**
 * A built order (/buildOrder.htm): its number and the pay string for the payment screen.
 */
public class OrderResult extends BaseModel {

	private String orderNo;
	private String payInfo;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
