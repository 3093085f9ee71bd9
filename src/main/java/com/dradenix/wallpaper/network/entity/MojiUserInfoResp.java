/*
 * Response wrapping one user information object beside the inherited return code.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.account.MojiUserInfo;

public class MojiUserInfoResp extends MojiBaseResp {

    /**
     * 用户信息
     */
    public MojiUserInfo mUserInfo;


}
