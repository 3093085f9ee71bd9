/*
 * A Picture that also records its creation time, passed through the constructor.
 */
package com.dradenix.wallpaper.data;

public class OwnPicture extends Picture {
	public long create_time;	

	public OwnPicture(long id, String path,long create_time) {
		super(id, path);
		this.create_time = create_time;
	}

}
