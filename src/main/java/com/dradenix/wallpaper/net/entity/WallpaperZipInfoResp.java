package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.NewWallpaper;

import java.util.Map;

//动态壁纸下载包（zip下载）
public class WallpaperZipInfoResp extends MojiBaseResp {
    public long id;//Long    壁纸ID
    public String title;//String    壁纸标题
    public String picPath;//String    动态壁纸zip下载包地址(用于替换当前页URL)
    public Map<Integer,NewWallpaper> wallPaperStaticMap;//Map     key:10,    11,12     数组
    public String content;//String    壁纸内容文字（用于分享）
}
