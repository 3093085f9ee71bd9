/*
 * A single-method callback that receives any number of Integer arguments through varargs.
 */
package com.dradenix.wallpaper.model.main;

public interface MainDialogEventCallback {
    public void functionByOption(Integer... params);
}
