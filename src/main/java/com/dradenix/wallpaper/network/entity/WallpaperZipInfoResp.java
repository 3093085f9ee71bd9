/*
 * Response describing one wallpaper entry by id, title, picture path and text, with its static
 * wallpapers keyed by integer.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.NewWallpaper;

import java.util.Map;

public class WallpaperZipInfoResp extends MojiBaseResp {

	/**
	 * id
	 */
	public long id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 图片加载路径
	 */
	public String picPath;
	/**
	 * 图片描述信息
	 */
	public String content;
	/**
	 * 静态壁纸映射
	 */
	public  Map<Integer,NewWallpaper> wallPaperStaticMap;



}
