/*
 * Turns the async HTTP library's JSON callbacks into callbacks driven by a server envelope whose
 * "rc" object carries a status code "c" and a message "p". In onSuccess, code "0" passes the whole
 * response to the subclass's jsonSuccess. Code "5001" calls BaseAsynClient.resetMask. Any other
 * code calls jsonfailure(code). Both non-zero cases show "p" as a toast. Transport failures, and
 * any exception while handling a reply, also end in a toast. Every toast path goes through
 * showToast, which calls the no-argument jsonfailure afterwards, so that overload serves as a
 * general failure hook.
 */
package com.dradenix.mjweather.util.http;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dradenix.mjweather.network.BaseAsynClient;
import com.dradenix.mjweather.util.ResUtil;
import com.dradenix.wallpaper.util.Util;
import com.dradenix.wallpaper.util.log.MojiLog;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class MojiJsonHttpResponseHandler extends JsonHttpResponseHandler {

	/**
	 * Boxed copy of the constructor's flag; when false the toast is skipped, but jsonfailure()
	 * still runs.
	 */
	private Boolean isShowToast;
	/**
	 * May be null; a null or finishing activity suppresses the toast instead of failing.
	 */
	private Activity mActivity;

	private static final String TAG = MojiJsonHttpResponseHandler.class
			.getSimpleName();

	/**
	 * @param activity
	 *            显示提示的Activity
	 * @param isShowToast
	 *            是否显示提示
	 */
	public MojiJsonHttpResponseHandler(Activity activity, boolean isShowToast) {
		mActivity = activity;
		this.isShowToast = isShowToast;
	}

	/**
	 * 联网成功后的回调
	 * 
	 * @param response
	 *            联网响应结果对象
	 */
	protected abstract void jsonSuccess(JSONObject response) throws Exception;

	/**
	 * 联网失败的回调
	 * 
	 * @param message
	 *            错误码的字串
	 */
	protected void jsonfailure(String message) {
	}
	
	protected void jsonfailure() {
	}

	/**
	 * 成功请求执行的方法，将返回的参数进行解析
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			MojiLog.d(TAG, "response = " + response);
			// getJSONObject throws when "rc" is missing, which lands in the catch and shows
			// network_exception; a missing "c" becomes "" and is handled as a non-zero code.
			JSONObject rc = response.getJSONObject("rc");

			String cValue = rc.optString("c");
			String pValue = rc.optString("p");

			// 成功
			if ("0".equals(cValue)) {
				// 传参给子类对象，需要子类对象自己处理
				this.jsonSuccess(response);
			}

			else {
				// 5001 skips jsonfailure(String) but still reaches jsonfailure() through
				// showToast.
				if("5001".equals(cValue)){
					// 重置掩码值
					BaseAsynClient.resetMask();
					showToast(pValue);
				}else{
					// Both hooks fire here, first this one with the code, then jsonfailure()
					// inside showToast.
					jsonfailure(cValue);
					showToast(pValue);
				}
				
				MojiLog.d("debug", "错误信息：" + pValue);

			}
		} catch (Exception e) {
			MojiLog.e(TAG, "", e);
			showToast(Util.getStringIdByName("network_exception"));
		}

	}

	/**
	 * 请求失败执行的方法，提示失败的信息
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {

		super.onFailure(statusCode, headers, throwable, response);
		MojiLog.e(TAG, "", throwable);
		boolean reponseParsed = false;
		// The error body is optional; if it is null or has no "rc", reponseParsed stays false and
		// the generic network_exception text is shown instead.
		if (response != null) {
			try {
				MojiLog.d(TAG, "response = " + response);
				JSONObject rc = response.getJSONObject("rc");

				String pValue = rc.optString("p");
				showToast(pValue);
				reponseParsed = true;
			} catch (Exception e) {
				MojiLog.e(TAG, "", throwable);
			}
		}
		if (!reponseParsed) {
			showToast(Util.getStringIdByName("network_exception"));
		}

	}

	private void showToast(String message) {
		if (!checkActivityIsFinish(mActivity) && isShowToast) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not a toast was shown, once per showToast call.
		this.jsonfailure();
	}

	private void showToast(int resid) {
		showToast(ResUtil.getStringById(resid));
	}

	/**
	 * 用于检查Activity是否Finished
	 */
	private boolean checkActivityIsFinish(Activity activity) {
		// Checks the field, not the parameter; the only caller passes mActivity.
		if (mActivity == null || mActivity.isFinishing()) {
			return true;
		} else {
			return false;
		}
	}
}
