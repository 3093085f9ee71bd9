/*
 * Paged response of wallpaper packages that also carries a separate recommended list; page_cursor
 * marks where the next page begins.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.WallpaperPackage;

import java.util.List;

public class WallpaperPackageListResp extends MojiBaseResp {

	/**
	 * String型，下一页的标示
	 */
	public String page_cursor;

	/**
	 * List类型，壁纸包列表
	 */
	public List<WallpaperPackage> wallpaper_list;

	/**
	 * List类型，推荐壁纸包列表
	 */
	public List<WallpaperPackage> recommend_list;

}
