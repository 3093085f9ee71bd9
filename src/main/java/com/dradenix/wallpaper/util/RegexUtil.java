/*
 * Validation helpers for account forms. Each check tests the whole string against a precompiled
 * pattern with matches(), so a partial match fails, and getStringLength measures text with wide
 * characters counted double.
 */
package com.dradenix.wallpaper.util;

import java.util.regex.Pattern;

public class RegexUtil {

    /** 11位、以1开头的手机号 */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[0-9]{10}$");
    /** 短信验证码：4到6位数字 */
    private static final Pattern PHONE_VERIFY_CODE = Pattern.compile("^[0-9]{4,6}$");
    private static final Pattern EMAIL = Pattern
            .compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

    /**
     * @return 长度，中文等双字节字符算2
     */
    public static int getStringLength(String str) {
        // Every character above U+00FF becomes two asterisks. For example, "ab中" becomes "ab**",
        // so the length is 4.
        return str.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    public static boolean isPhoneNumber(String str) {
        return PHONE_NUMBER.matcher(str).matches();
    }

    public static boolean isPhoneVerifyCode(String str) {
        return PHONE_VERIFY_CODE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return EMAIL.matcher(str).matches();
    }
}
