/*
 * Response wrapping a single city information result beside the inherited return code.
 */
package com.dradenix.wallpaper.network.entity;

import com.dradenix.wallpaper.data.MojiCityInfo;

public class MojiCityInfoResp extends MojiBaseResp {

    public MojiCityInfo result;
}
