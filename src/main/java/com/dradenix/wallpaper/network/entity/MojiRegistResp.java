/*
 * Registration response that returns only the user id with the inherited return code.
 */
package com.dradenix.wallpaper.network.entity;

public class MojiRegistResp extends MojiBaseResp {

    /**
     * 用户id
     */
    public String sns_id;
}
