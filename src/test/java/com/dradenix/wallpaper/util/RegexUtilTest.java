package com.dradenix.wallpaper.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sms code rule; phone, email and length are tested through the account screens. */
public class RegexUtilTest {

    @Test
    public void verifyCodeIsDigitsOnly() {
        assertTrue(RegexUtil.isPhoneVerifyCode("123456"));
        assertFalse(RegexUtil.isPhoneVerifyCode("12a456"));
        assertFalse(RegexUtil.isPhoneVerifyCode("12"));
    }
}
