/*
 * Stand-in for the Bugly crash report SDK (CrashReport with UserStrategy): only the members the
 * app calls, and they report nothing, so the app's code runs without the crash service.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppChannel(String appChannel) {
        }
    }
}
