package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilTest {

    @Test
    public void lengthCountsChineseAsTwo() {
        assertEquals(6, RegexUtil.getStringLength("墨迹ab"));
        // 六个中文字符正好是壁纸包名的上限12
        assertEquals(12, RegexUtil.getStringLength("晴天多云小雨"));
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(RegexUtil.isPhoneNumber("13800138000"));
        assertFalse(RegexUtil.isPhoneNumber("23800138000"));
        assertFalse(RegexUtil.isPhoneNumber("1380013800"));
        assertFalse(RegexUtil.isPhoneNumber("138001380001"));
    }

    @Test
    public void verifyCodeIsDigitsOnly() {
        assertTrue(RegexUtil.isPhoneVerifyCode("123456"));
        assertFalse(RegexUtil.isPhoneVerifyCode("12a456"));
        assertFalse(RegexUtil.isPhoneVerifyCode("12"));
    }

    @Test
    public void emailNeedsNameAtDomainWithDot() {
        assertTrue(RegexUtil.isEmail("user.name@example.com"));
        assertFalse(RegexUtil.isEmail("user@example"));
        assertFalse(RegexUtil.isEmail("user.example.com"));
    }
}
