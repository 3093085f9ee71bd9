/*
 * Paged response of popular pictures; the return code check is inherited from MojiBaseResp.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.HotPicture;

import java.util.List;

public class HotPictureResp extends MojiBaseResp {

	/**
	 * String型，下一页的标示
	 */
	public String page_cursor;

	/**
	 * List类型，热门图片列表
	 */
	public List<HotPicture> picture_list;

}
