/*
 * Event object carrying one flag, isNeedRefresh, set through the constructor.
 */
package com.dradenix.wallpaper.eventbus;

public class LoginSuccessEvent {

    public boolean isNeedRefresh = false;

    public LoginSuccessEvent(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

}
