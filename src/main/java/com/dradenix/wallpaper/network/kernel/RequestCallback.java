/*
 * Receives a typed result on success, or a Throwable on failure.
 */
package com.dradenix.wallpaper.network.kernel;

public interface RequestCallback<T> {
    void onRequestSucceed(T result);

    void onRequestErr(Throwable error);
}
