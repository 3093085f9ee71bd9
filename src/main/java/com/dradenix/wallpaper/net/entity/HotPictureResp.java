/*
 * Response holding one page of hot pictures with a cursor for paging.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.HotPicture;

import java.util.List;

public class HotPictureResp extends MojiBaseResp {
	public List<HotPicture> picture_list;
	public String page_cursor;
}
