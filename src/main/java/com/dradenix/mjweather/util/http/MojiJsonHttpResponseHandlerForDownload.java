package com.dradenix.mjweather.util.http;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * 用于处理联网的回调，本类为用于文件下载而设计。
 * 
 */
public abstract class MojiJsonHttpResponseHandlerForDownload extends BinaryHttpResponseHandler {
}
