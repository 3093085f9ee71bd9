/*
 * Stand-in for the Umeng analytics SDK (AnalyticsConfig): only the member the app calls; it does
 * nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setAppkey(String appKey) {
    }
}
