package com.dradenix.wallpaper.model.main;

/**
 * 下载解压成功回调
 */
public interface DownloadSuccessCallback {
    /**
     * Called with the downloaded zip's MD5 once download and unzip succeed.
     */
    void onUnZipSuccess(String md5);
}
