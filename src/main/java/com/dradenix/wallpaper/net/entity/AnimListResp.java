/*
 * Response holding one page of animated wallpaper entries and the cursor for fetching the next
 * page.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.AnimInfo;

import java.util.List;

public class AnimListResp extends MojiBaseResp {
	public List<AnimInfo> animated_list;//动态壁纸信息列表
	public String page_cursor;//页码游标，空表示已没有更多数据
}
