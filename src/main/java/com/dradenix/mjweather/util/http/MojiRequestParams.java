/*
 * Subclasses the library's RequestParams without adding members, so it behaves exactly like it.
 */
package com.dradenix.mjweather.util.http;

import com.loopj.android.http.RequestParams;

public class MojiRequestParams extends RequestParams {
}
