/*
 * String helpers for parsing ints, inserting colons, checking for blank text and masking phone
 * numbers.
 */
package com.spark.word.utils;

public class StringUtils {
	/**
	 * 将字符串转换成int类型数据，空字符串返回0
	 */
	public static int convertStringToInt(String str) {
		// Only the empty string maps to 0: null throws NullPointerException and non-numeric text
		// throws NumberFormatException.
		if (str.equals("")) {
			return 0;
		}
		return Integer.parseInt(str);
	}

	/**
	 * 将字符串每两个字符用冒号分隔
	 */
	public static String convertStringToSansuiID(String str){
		// Expects an even length of at least two; for example "a1b2c3" becomes "a1:b2:c3".
		StringBuffer result = new StringBuffer(str.substring(0, 2));
		for (int i = 2; i < str.length(); i += 2) {
			result.append(":"+str.substring(i,i+2));
		}
		return result.toString();
	}

	/**
	 * 判断此str是否为空
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, which is why isBlank can simply delegate here.
		if (str == null || str.length() == 0 || str.trim().length() == 0) {
			return true;
		}
		return false;

	}

	/**
	 * 判断此str是否为空白
	 */
	public static boolean isBlank(String str) {
		return isEmpty(str);
	}

	/**
	 * 11位手机号隐藏中间四位，其余原样返回
	 */
	public static String getPhone(String str) {
		if (str != null && str.matches("\\d{11}")) {
			// Example: "12345678901" gives "123****8901"; null or anything that is not exactly 11
			// digits is returned unchanged.
			return str.substring(0, 3) + "****" + str.substring(7);
		}
		return str;
	}
}
