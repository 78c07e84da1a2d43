/*
 * Checks that a string is non-empty and made only of digits; Character.isDigit also accepts
 * non-ASCII digits such as full-width ones.
 */
package com.calretro.bjrenda.util;

public class StringUtil {

	/**
	 * 是否全为数字，null或空字符串返回false
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
