/*
 * Static helpers for requests and forms. They build a time-based token and the lowercase hex MD5
 * behind it and behind passwords. They also run regex and checksum checks on phone numbers,
 * passwords and 18-digit ID numbers.
 */
package com.talriren.aircoach_coach.entity;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The request token, the password digest and the checks of phone, password and ID card numbers.
 */
public class MD5Util {

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	/**
	 * 请求的token: 本地时间加上与服务器的时间差(秒), 按分钟取整后的MD5
	 */
	public static String md5(int offset) {
		// E.g. 125 seconds with offset 0 gives minute 2. The token changes once a minute, and the
		// same minute on client and server yields the same token.
		long minute = (System.currentTimeMillis() / 1000 + offset) / 60;
		return md6(String.valueOf(minute));
	}

	/**
	 * 小写十六进制的MD5, 用于密码
	 */
	public static String md6(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0–255, so each byte prints as exactly two hex
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean checkPhone(String phone) {
		// Eleven digits: a 1, then 3 to 9, then nine more.
		return phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isLetterDigit(String s) {
		// True only for letters and digits with at least one of each; the empty string fails.
		return s.matches("[a-zA-Z0-9]*[a-zA-Z][a-zA-Z0-9]*") && s.matches(".*\\d.*");
	}

	/**
	 * 18位身份证号: 出生日期(不可晚于今天)和ISO 7064 MOD 11-2校验位
	 */
	public static boolean IDCardValidate(String id) throws ParseException {
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing makes an impossible date, such as month 13, throw ParseException
		// instead of rolling over.
		format.setLenient(false);
		Date birth = format.parse(id.substring(6, 14));
		if (birth.after(new Date())) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// A remainder of 2 requires X and a remainder of 0 requires 1; a lowercase x is accepted.
		return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
