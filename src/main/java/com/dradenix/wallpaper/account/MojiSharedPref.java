/*
 * Process-wide wrapper over one private SharedPreferences file, reached through edit(). init must
 * be called with a Context before any put or get, because the preferences object is only created
 * there. Each put applies its single value asynchronously and returns this for chaining. clean
 * erases every entry with a synchronous commit.
 */
package com.dradenix.wallpaper.account;

import android.content.Context;
import android.content.SharedPreferences;

public class MojiSharedPref
{
	private Context mContext;
	private SharedPreferences mSharedPref;
	private static MojiSharedPref sInstance;

	public void init(Context context)
	{
		this.mContext = context;
		this.mSharedPref = mContext.getSharedPreferences("moji_share_file1", Context.MODE_PRIVATE);
	}

	private MojiSharedPref()
	{

	}

	public static synchronized MojiSharedPref edit()
	{
		if (sInstance == null)
		{
			sInstance = new MojiSharedPref();
		}
		return sInstance;
	}

	public MojiSharedPref put(String key, String value)
	{
		mSharedPref.edit().putString(key, value).apply();
		return this;
	}

	public String getString(String key, String def)
	{
		return mSharedPref.getString(key, def);
	}

	public MojiSharedPref put(String key, int value)
	{
		mSharedPref.edit().putInt(key, value).apply();
		return this;
	}

	public int getInt(String key, int def)
	{
		return mSharedPref.getInt(key, def);
	}


	public void clean()
	{
		mSharedPref.edit().clear().commit();
	}

}
