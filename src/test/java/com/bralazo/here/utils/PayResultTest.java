/*
 * Checks that PayResult reads the resultStatus and result fields from the raw answer string.
 */
package com.bralazo.here.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void statusAndResultAreReadFromTheRawAnswer() {
		// The result braces hold a ";" inside a quoted value, yet the whole text between the
		// braces is returned.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"A1;2\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"2088\"&out_trade_no=\"A1;2\"&success=\"true\"", paid.getResult());

		PayResult cancelled = new PayResult("resultStatus={6001};memo={操作已经取消。};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		// Empty braces give an empty result, not null.
		assertEquals("", cancelled.getResult());
	}
}
