/*
 * Holds the id and file path of one picture.
 */
package com.dradenix.wallpaper.data;

public class PublishPic {
	
	public long id;
	
	public String path;
}
