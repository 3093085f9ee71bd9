/*
 * Response to a login, carrying the user id and session id beside the return code.
 */
package com.dradenix.wallpaper.network.entity;

public class MojiLoginResp extends MojiBaseResp {

    /**
     * 用户id
     */
    public String sns_id;

    /**
     * 登录态SessionId
     */
    public String session_id;


}
