/*
 * Response wrapping a single city-info object in the field result.
 */
package com.dradenix.wallpaper.net.entity;

import com.dradenix.wallpaper.data.MojiCityInfo;

public class MojiCityInfoResp extends MojiBaseResp {
	public MojiCityInfo result;
}
