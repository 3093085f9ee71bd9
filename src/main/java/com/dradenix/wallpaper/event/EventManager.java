/*
 * Sends EVENT_TAG events to Umeng analytics through one lazily created shared instance; params go
 * along only when Util.isNull(params) is false, and both notifEvent overloads return that instance
 * so calls can chain.
 */
package com.dradenix.wallpaper.event;

import com.dradenix.mjweather.Gl;
import com.dradenix.wallpaper.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class EventManager {

    protected static EventManager sInstance;

    public static synchronized EventManager getInstance() {
        if (sInstance == null) {
            sInstance = new EventManager();
        }
        return sInstance;
    }

    public EventManager notifEvent(EVENT_TAG tag) {
        notify(tag, null);
        return sInstance;
    }

    public void notify(EVENT_TAG tag, String params) {
        // The id is "5_" plus the lowercased constant name, so PAPER_DOWNLOAD_CLICK reports as
        // "5_paper_download_click".
        if (Util.isNull(params))
            MobclickAgent.onEvent(Gl.Ct(), "5_" + tag.name().toLowerCase(Locale.CHINA));
        else
            MobclickAgent.onEvent(Gl.Ct(), "5_" + tag.name().toLowerCase(Locale.CHINA), params);
    }

    public EventManager notifEvent(EVENT_TAG tag, String params) {
        notify(tag, params);
        return sInstance;
    }
}
