/*
 * Response body for one page of animated wallpapers, with the cursor for the next page.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.AnimInfo;

import java.util.List;

public class AnimListResp extends MojiBaseResp {

	/**
	 * String型，下一页的标示
	 */
	public String page_cursor;

	/**
	 * List类型，动态壁纸列表
	 */
	public List<AnimInfo> animated_list;


}
