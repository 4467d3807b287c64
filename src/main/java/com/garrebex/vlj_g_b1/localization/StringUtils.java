/*
 * Null-safe equality and emptiness checks: two nulls count as equal, and both null and "" count as
 * empty.
 */
package com.garrebex.vlj_g_b1.localization;

/**
 * Null-safe string helpers.
 */
public class StringUtils {
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
