/*
 * Response wrapping the user's profile object in the field mUserInfo.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.account.MojiUserInfo;

public class MojiUserInfoResp extends MojiBaseResp {
	public MojiUserInfo mUserInfo;
}
