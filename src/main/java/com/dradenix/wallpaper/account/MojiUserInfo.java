/*
 * Plain user profile record that AccountKeeper serializes with Gson, so its field names become the
 * stored JSON keys.
 */
package com.dradenix.wallpaper.account;

public class MojiUserInfo
{

	public String mUserID;
	public String mSnsName;
	public String mNickName;
	public String mGender;
	public String mEmail;
	public long mBirthTime;
	public String mMobileNum;
	public String mAddress;
	public long mCreateTime;
	public String mMom;
	public String mAvatarUrl;
	public String mBackgroundUrl;
	public String mSnsID;
	public String mStatue;
	public String mUserType;

}
