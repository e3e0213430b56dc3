/*
 * String checks and masking helpers for forms: password strength tests, email and mobile format
 * checks, and display forms of email, mobile and price.
 */
package com.cyrorel.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingStringUtil {

	/**
	 * 递增或递减判断
	 * 
	 * @param password
	 * @param offest
	 *            递增为1 递减为-1
	 * @return
	 */
	public static boolean isAscOrDesc(String password, int offest) {
		// Compares each character with its predecessor plus offest, so "abcd" passes with 1 and
		// "4321" with -1. Strings of zero or one character return true.
		char[] array = password.toCharArray();
		for (int i = 1; i < array.length; i++) {
			if ((char) (array[i - 1] + offest) != array[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean isListNull(List list) {
		return list == null || list.isEmpty();
	}

	public static boolean isPortrait(Activity activity) {
		Configuration mConfiguration = activity.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return false;
	}

	/**
	 * 是否全是相同字母
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isSame(String password) {
		// Strings of zero or one character count as all the same.
		char[] array = password.toCharArray();
		for (int i = 1; i < array.length; i++) {
			if (array[i] != array[0]) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		Pattern p = Pattern.compile("^[\\w.-]+@[\\w.-]+(\\.[A-Za-z0-9]{2,})+$");
		return p.matcher(email).matches();
	}

	public static boolean isValidMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// Accepts exactly eleven digits starting with 1.
		Pattern p = Pattern.compile("^[1][0-9]{10}$");
		return p.matcher(mobile).matches();
	}

	/**
	 * Rejects empty input, rising or falling runs, and a single repeated character through the
	 * backreference pattern. It then requires 6 to 20 letters or digits.
	 */
	public static boolean isValidPwd(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return false;
		}
		if (isAscOrDesc(pwd, 1) || isAscOrDesc(pwd, -1)) {
			return false;
		}
		Pattern p1 = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Pattern p2 = Pattern.compile("^([\\w])\\1+$");
		Matcher m = p1.matcher(pwd);
		Matcher m2 = p2.matcher(pwd);
		if (m2.matches()) {
			return false;
		}
		return m.matches();
	}

	public static String showEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return "";
		}
		String EU = email.split("@")[0];
		String ED = email.split("@")[1];

		StringBuilder builder = new StringBuilder();
		char[] array = EU.toCharArray();
		for (int i = 0; i < array.length; i++) {
			if (i >= 3) {
				builder.append("*");
			} else {
				builder.append(array[i]);
			}
		}
		builder.append("@");
		builder.append(ED);
		return builder.toString();
	}

	public static String showMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		char[] array = mobile.toCharArray();
		for (int i = 0; i < array.length; i++) {
			// Keeps the first three and last three characters, so "13812345678" becomes
			// "138*****678".
			if (i < 3 || i > array.length - 4) {
				stringBuilder.append(array[i]);
			} else {
				stringBuilder.append("*");
			}
		}
		return stringBuilder.toString();
	}

	public static String showPrice(BigDecimal price) {
		// Works in whole cents by truncation. 12.5 gives 1250, printed "12.50"; 2.0 gives 200,
		// whose remainder "0" is padded to "00".
		double d = price.doubleValue() * 100;
		long l = (long) d;
		String y = String.valueOf(l / 100);
		String f = String.valueOf(l % 100);
		if (f.length() == 1) {
			f = "0" + f;
		}
		return y + "." + f;
	}
}
