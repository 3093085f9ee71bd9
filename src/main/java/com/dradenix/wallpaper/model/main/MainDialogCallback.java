/*
 * A two-method callback with onSure and onCancel, for a dialog's confirm and cancel outcomes.
 */
package com.dradenix.wallpaper.model.main;

/**
 *Dialog回调接口
 */
public interface MainDialogCallback {
    public void onSure();

    public void onCancel();

}
