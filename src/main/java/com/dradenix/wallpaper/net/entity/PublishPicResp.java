/*
 * Response to publishing a picture, returning the single resulting picture record.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.PublishPic;

public class PublishPicResp extends MojiBaseResp {
	public PublishPic picture;
}
