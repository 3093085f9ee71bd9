/*
 * Paged response of the user's own pictures; page_cursor marks where the next page begins.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.OwnPicture;

import java.util.List;

public class OwnPictureResp extends MojiBaseResp {

	/**
	 * String型，下一页的标示
	 */
	public String page_cursor;

	/**
	 * List类型，用户自己的图片列表
	 */
	public List<OwnPicture> picture_list;

}
