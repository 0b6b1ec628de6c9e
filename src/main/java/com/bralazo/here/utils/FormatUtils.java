/*
 * Turns raw values into display strings: reformats timestamps, masks phone numbers, names and ID
 * numbers, hashes passwords, and renders money and percentages with fixed decimal patterns. Most
 * methods catch their own exceptions and fall back to a default string such as "" or "0.00".
 */
package com.bralazo.here.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * 格式转换工具类
 */
@SuppressLint("SimpleDateFormat")
public class FormatUtils {
	/**
	 * Input must match yyyy-MM-dd HH:mm:ss; blank input or a parse failure returns "".
	 */
	public static String dateStrToStr(String ori, String newFormat) {
		String newDateStr = "";
		try {
			if (StringUtils.isBlank(ori) || StringUtils.isBlank(newFormat))
				return newDateStr;

			// 原格式使用默认格式
			SimpleDateFormat sdfOri = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfNew = new SimpleDateFormat(newFormat);
			newDateStr = sdfNew.format(sdfOri.parse(ori));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDateStr;
	}

	/**
	 * 格式化密码,转为小写后MD5加密
	 * 
	 * @param password
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String formatPassword(String password) {
		// Lowercasing first makes the hash ignore letter case; a null password throws
		// NullPointerException.
		return MD5.Md5(password.toLowerCase());
	}
	
	public static String formatPhone(String phone) {
		// Values of seven characters or fewer come back unchanged; "12345678901" becomes
		// "123****8901".
		if (StringUtils.isBlank(phone) || (phone.length() <= 7))
			return phone;
		return new StringBuilder().append(phone.substring(0, 3))
				.append("****") .append(phone.substring(phone.length() - 4))
				.toString();
	}
	
	public static String formatRealName(String realName) {
		if (StringUtils.isBlank(realName) || (realName.length() <= 1))
			return realName;
		// Keeps only the first character and always adds two stars, so "abc" and "abcdef" both
		// give "a**".
		return new StringBuilder().append(realName.substring(0, 1))
				.append("**").toString();
	}
	
	public static String formatIDCard(String cardNo) {
		// Up to ten characters stay unmasked; longer values keep the first 6 and last 4, so 18
		// characters become 16.
		if (StringUtils.isBlank(cardNo) || (cardNo.length() <= 10))
			return cardNo;
		return new StringBuilder().append(cardNo.substring(0, 6))
				.append("******").append(cardNo.substring(cardNo.length() - 4))
				.toString();
	}

	/**
	 * 钱数字转换成#,###.00形式
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoney(double money) {
		String str = "0.00";

		try {
			NumberFormat formater = new DecimalFormat("#,###.##");
			// Forces two decimals, so 5 gives "5.00" and 1234567.891 gives "1,234,567.89".
			formater.setMinimumFractionDigits(2);
			str = formater.format(money);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 钱数字转换成#,###.00形式
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoney(String money) {
		String str = "0.00";
		if (StringUtils.isBlank(money))
			return str;

		// Non-numeric text throws NumberFormatException here, since nothing catches it.
		double m = Double.parseDouble(money);
		return formatMoney(m);
	}

	/**
	 * 钱数字转换成#,###形式
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoneyNoDot(double money) {
		String str = "0";

		try {
			// No decimals are kept: 1234.7 gives "1,235".
			NumberFormat formater = new DecimalFormat("#,###");
			formater.setMinimumFractionDigits(0);
			str = formater.format(money);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 不带逗号
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoneyNoComma(double money) {
		String str = "0";

		try {
			// Same rounding as above but without grouping: 1234.7 gives "1235".
			NumberFormat formater = new DecimalFormat("0");
			formater.setMinimumFractionDigits(0);
			str = formater.format(money);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 将百分比换成小数点后保留2位有效数字的数据
	 * 
	 * @param percentage
	 * @return
	 */
	public static String formatPercentageValue(double percentage) {
		String str = "0.00";
		try {
			// The value is not multiplied by 100; 12.3456 gives "12.35".
			NumberFormat formater = new DecimalFormat("0.##");
			formater.setMinimumFractionDigits(2);
			str = formater.format(percentage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	// 去掉小数末尾多余的0和小数点
	public static String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are trimmed: "12.500" gives "12.5",
		// "3.00" gives "3", while "100" and ".50" stay as they are.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}
}
