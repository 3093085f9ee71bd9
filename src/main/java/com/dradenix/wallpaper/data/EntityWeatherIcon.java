/*
 * Links an icon id and a weather id to a display name and a drawable resource id.
 */
package com.dradenix.wallpaper.data;

public class EntityWeatherIcon {

	public int iconId;

	public int weatherId;	
	
	public String name;
	
	public int iconRes;	
	
 
    
	public EntityWeatherIcon(int iconId, int weatherId, String name, int iconRes) {
		super();
		this.iconId = iconId;
		this.weatherId = weatherId;
		this.name = name;
		this.iconRes = iconRes;
		
	}

	public EntityWeatherIcon() {
		super();
	}	
	
}
