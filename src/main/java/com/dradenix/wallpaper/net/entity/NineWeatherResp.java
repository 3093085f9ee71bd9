/*
 * Response holding a list of weather picture entries, with no page cursor.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.NineWeatherE;

import java.util.List;

public class NineWeatherResp extends MojiBaseResp {
	public List<NineWeatherE> picture_list;
}
