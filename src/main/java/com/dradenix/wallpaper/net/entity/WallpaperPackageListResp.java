/*
 * Response for one screen of wallpaper packages: a recommended block, the remaining wallpapers,
 * and the cursor for the next screen.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.WallpaperPackage;

import java.util.List;

/***
 *
 * 假设5* 5宫是    1 3 5
 *               7   9
 *         11 13 15
 *
 */
public class WallpaperPackageListResp  extends MojiBaseResp{
    public String page_cursor;//下屏的游标，页码游标
    public List<WallpaperPackage> recommend_list;//推荐的壁纸,5*5的部分
    public List<WallpaperPackage> wallpaper_list;//其它的显示的壁纸
}
