/*
 * Registration response carrying only the sns id next to the result code.
 */
package com.dradenix.wallpaper.net.entity;

public class MojiRegistResp extends MojiBaseResp {
	public String sns_id;
}
