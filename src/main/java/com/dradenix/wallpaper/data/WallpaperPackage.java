/*
 * Describes one wallpaper package: its zip and checksum, text, creator ids and preview path, plus
 * how its grid cell is shown. It implements Serializable, so every field, including both enum
 * states, goes into its serialized form.
 */
package com.dradenix.wallpaper.data;

import com.dradenix.wallpaper.data.enumdata.GRID_DELETE_ICON_STATE;
import com.dradenix.wallpaper.data.enumdata.GRID_WALLPAPER_TYPE;

import java.io.Serializable;

public class WallpaperPackage implements Serializable{

    public String zipmd5;//zip文件的md5
    public long id;    
    public String title;
    public String content;
    public long createTime;
    public int snsId;
	public long userId;
	public long clientId;
    public String zipPath;
    public String picPath;
	/**
	 * A new package starts with its grid delete icon hidden and with the type USER_MAKE until a
	 * caller changes them.
	 */
	public GRID_DELETE_ICON_STATE gridDeleteIconState = GRID_DELETE_ICON_STATE.HIDE;
	public GRID_WALLPAPER_TYPE gridWallpaperType = GRID_WALLPAPER_TYPE.USER_MAKE;
}
