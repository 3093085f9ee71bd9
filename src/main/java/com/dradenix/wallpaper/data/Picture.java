package com.dradenix.wallpaper.data;

/**
 * A picture on the server: its id and its path under the image cdn.
 */
public class Picture {
	public long id;
	public String path;

	public Picture() {
	}

	public Picture(long id, String path) {
		this.id = id;
		this.path = path;
	}
}
