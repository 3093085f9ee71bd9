/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): only the members the app calls, and they
 * do nothing, so the app's code runs without the analytics service.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context, String appKey, String channel) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
