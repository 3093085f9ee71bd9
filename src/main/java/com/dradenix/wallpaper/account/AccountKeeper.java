/*
 * Stores and reads the signed-in user's credentials, login type, server-issued session and sns
 * ids, registration code and cached user profile as entries in the MojiSharedPref store. Each
 * entry is keyed by the name of a KEY constant. Profile objects are kept as Gson JSON strings and
 * parsed back on read. String reads fall back to an empty string and getSnsID falls back to 0 when
 * nothing was saved.
 */
package com.dradenix.wallpaper.account;

import android.text.TextUtils;

import com.google.gson.Gson;

public class AccountKeeper
{
	/**
	 * Each constant's name() is the preference key, so renaming a constant orphans values already
	 * saved under the old name.
	 */
	enum KEY
	{
		ACCOUNT,
		PASSWORD,
		ACCOUNT_TYPE,
		OAUTH_INFO,
		MOJI_USER_INFO,
		OAUTH_SINA,
		OAUTH_QQ,
		TOKEN_SINA,
		TOKEN_QQ,
		PUSH_CLIENT_ID,
		SESSION_ID,
		REG_CODE,
		SNS_ID,
        STATION_ID,;
	}

	private AccountKeeper() {}
	private static AccountKeeper sInstance = null;

	public static synchronized AccountKeeper getInstance()
	{
		if (null == sInstance)
		{
			sInstance = new AccountKeeper();
		}
		return sInstance;
	}

	/**
	 * 保存用户登录信息。
	 */
	public void keepAccountInfo(String acount, String password, AccountManager.ACCOUNT_TYPE type)
	{
		// Each chained put applies on its own. The account type is stored as the enum name, for
		// example "WEIBO", not as its numeric mCode.
		MojiSharedPref.edit().put(KEY.ACCOUNT.name(), acount)
				.put(KEY.PASSWORD.name(), password)
				.put(KEY.ACCOUNT_TYPE.name(), type.name());
	}

	/**
	 * 获取用户登录名。
	 */
	public String getAccount()
	{
		return MojiSharedPref.edit().getString(KEY.ACCOUNT.name(), "");
	}

	public String getPassword()
	{
		return MojiSharedPref.edit().getString(KEY.PASSWORD.name(), "");
	}

	/**
	 * 保存moji server返回的登录信息。
	 */
	public void keepMojiUserInfo(MojiUserInfo info)
	{
		MojiSharedPref.edit().put(KEY.MOJI_USER_INFO.name(), new Gson().toJson(info));
	}

	/**
	 * 获取moji server返回的登录信息。
	 */
	public MojiUserInfo getMojiUserInfo()
	{
		String jsonStr = MojiSharedPref.edit().getString(KEY.MOJI_USER_INFO.name(), "");
		// An absent profile yields null rather than an empty object, so callers must check before
		// use.
		return TextUtils.isEmpty(jsonStr) ? null : new Gson().fromJson(jsonStr, MojiUserInfo.class);
	}

	/**
	 * 获取用户oauth认证。
	 */
	public OauthUserInfo getOauthAccountInfo()
	{
		String jsonStr = MojiSharedPref.edit().getString(KEY.OAUTH_INFO.name(), "");
		return new Gson().fromJson(jsonStr, OauthUserInfo.class);
	}

	public static void saveRegCode(String value)
	{
		MojiSharedPref.edit().put(KEY.REG_CODE.name(), value);
	}

	public static String getRegCode()
	{
		return MojiSharedPref.edit().getString(KEY.REG_CODE.name(), "");
	}

	public static void saveSnsID(int id)
	{
		// Stored as an int; getSnsID returns 0 when nothing has been saved.
		MojiSharedPref.edit().put(KEY.SNS_ID.name(), id);
	}

	public static int getSnsID()
	{
		return MojiSharedPref.edit().getInt(KEY.SNS_ID.name(), 0);
	}

	public static void saveSessionID(String id)
	{
		MojiSharedPref.edit().put(KEY.SESSION_ID.name(), id);
	}

	public static String getSessionID()
	{
		return MojiSharedPref.edit().getString(KEY.SESSION_ID.name(), "");
	}

	public static String getPushClientId()
	{
		return MojiSharedPref.edit().getString(KEY.PUSH_CLIENT_ID.name(), "");
	}

}
