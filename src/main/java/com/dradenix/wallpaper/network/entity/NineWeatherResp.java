/*
 * Response holding a list of weather pictures, with no page cursor unlike the other list
 * responses.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.NineWeatherE;

import java.util.List;

public class NineWeatherResp extends MojiBaseResp {

	/**
	 * List类型，天气图片列表
	 */
	public List<NineWeatherE> picture_list;

}
