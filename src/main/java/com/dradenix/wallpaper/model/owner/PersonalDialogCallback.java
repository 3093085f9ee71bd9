/*
 * Callback for the confirm and cancel buttons of the custom dialogs.
 */
package com.dradenix.wallpaper.model.owner;

/**
 * 自定义的Dialog中按键点击的回调
 */
public interface PersonalDialogCallback {
    void onSure();

    void onCancel();
}
