/*
 * Parses the pay result string into resultStatus and result; memo is matched but dropped, and
 * absent parts stay null.
 */
package com.bralazo.here.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果："resultStatus={9000};memo={...};result={...}"。
 * resultStatus "9000"为支付成功，"8000"为结果确认中，其它为失败。
 */
public class PayResult {

	/**
	 * A value ends only at a } followed by the next key or the end, so braces inside it stay:
	 * "result={a}b}" gives "a}b".
	 */
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		Matcher m = PART.matcher(rawResult.trim());
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
