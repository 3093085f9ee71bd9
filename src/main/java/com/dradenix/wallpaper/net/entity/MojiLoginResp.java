/*
 * Login response carrying the session id and sns id next to the result code.
 */
package com.dradenix.wallpaper.net.entity;

public class MojiLoginResp extends MojiBaseResp {
	public String session_id;
	public String sns_id;
}
