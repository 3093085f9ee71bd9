/*
 * Describes one filter choice: its list position, preview drawable resource and display name.
 */
package com.dradenix.wallpaper.data;

public class EntityFilter {
	public int position;
	public int imageRes;
	public String name;

	public EntityFilter() {
		super();
	}

	public EntityFilter(int position, int imageRes, String name) {
		super();
		this.position = position;
		this.imageRes = imageRes;
		this.name = name;
	}

}
