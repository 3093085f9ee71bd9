/*
 * Drives login and profile fetching against the server and persists successful results through
 * AccountKeeper before passing each response on. getRequest wraps the caller's callback in one
 * that saves the session id, sns id and credentials on an ok response, then forwards the response.
 * The caller must start the returned request itself. getMojiUserInfo wraps its callback the same
 * way for the profile, but sends its request immediately.
 */
package com.dradenix.wallpaper.account;

import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.network.MojiLoginRequest;
import com.dradenix.wallpaper.network.MojiUserInfoRequest;
import com.dradenix.wallpaper.network.entity.MojiLoginResp;
import com.dradenix.wallpaper.network.entity.MojiUserInfoResp;
import com.dradenix.wallpaper.network.kernel.RequestCallback;

public class AccountManager
{
	/**
	 * mCode gives each login type a fixed number, MOJI 0 through WEIXIN 6; AccountKeeper stores
	 * the constant name instead.
	 */
	public enum ACCOUNT_TYPE
	{
		MOJI(0),
		WEIBO(1),
		TENCENT(2),
		FACEBOOK(3),
		TWITTER(4),
		KAKAO(5),
        WEIXIN(6);

		public int mCode;
		ACCOUNT_TYPE(int code)
		{
			mCode = code;
		}
	}

	private AccountManager() {}
	private static AccountManager sInstance = null;

	public static synchronized AccountManager getInstance()
	{
		if (null == sInstance)
		{
			sInstance = new AccountManager();
		}
		return sInstance;
	}

	public MojiLoginRequest getRequest(final ACCOUNT_TYPE type, final String account, final String password, final RequestCallback< MojiLoginResp > callback)
	{
		final MojiLoginRequest request = new MojiLoginRequest(account, password, new RequestCallback< MojiLoginResp >()
		{
			@Override
			public void onRequestSucceed(MojiLoginResp resp)
			{
				if (resp.ok())
				{
					AccountKeeper.saveSessionID(resp.session_id);
					// sns_id arrives as a string and is parsed to an int here; a non-numeric value
					// throws before the caller's callback runs.
					AccountKeeper.saveSnsID(Integer.parseInt(resp.sns_id));
					AccountKeeper.getInstance().keepAccountInfo(account, password, type);
				}
				// Reached for both ok and not-ok responses, so the caller must check resp.ok()
				// itself.
				callback.onRequestSucceed(resp);
			}
			@Override
			public void onRequestErr(Throwable err)
			{
				callback.onRequestErr(err);
			}
		});
		return request;
	}

	/***********************************************************************************
	 * 以下是用户信息获取
	 ***********************************************************************************/
	public void getMojiUserInfo(String snsid, final RequestCallback<MojiUserInfoResp> callback)
	{
		// Unlike getRequest, this builds and sends the request in one call, so nothing is
		// returned.
		final MojiUserInfoRequest request = new MojiUserInfoRequest(new RequestCallback<MojiUserInfoResp>()
		{
			@Override
			public void onRequestSucceed(MojiUserInfoResp resp)
			{
				if (resp.ok())
				{
					MojiUserInfo info = resp.mUserInfo;
                    GlobalApplication.saveFaceUrlAlert(info.mAvatarUrl);
					AccountKeeper.getInstance().keepMojiUserInfo(info);
				}
				callback.onRequestSucceed(resp);
			}

			@Override
			public void onRequestErr(Throwable err)
			{
				callback.onRequestErr(err);
			}
		});
		request.doRequest();
	}
}
