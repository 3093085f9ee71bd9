/*
 * Response holding one page of the user's own pictures and the cursor for the next page.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.OwnPicture;

import java.util.List;

/**
 * 我的页面天气壁纸的返回Bean
 */
public class OwnPictureResp extends MojiBaseResp {
	public List<OwnPicture> picture_list;
	public String page_cursor;
}
