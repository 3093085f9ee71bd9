package com.dradenix.wallpaper.data;

/**
 * 壁纸对应的天气信息
 * 
 */
public class WeatherElement {

	/**
	 * The boxed fields windSpeed and lastUpdateTime can be null when unset, while the primitive
	 * fields default to 0.
	 */
	public long cityId;
	// 城市名称
	public String cityName;
	// 省份名称
	public String province;
	// 区县名称
	public String district;
	// 详细地址名称
	public String detailAddress;
	// 最高温度
	public int highTemperature;
	// 最低温度
	public int lowTemperature;
	// 当前温度
	public int currentTemperature;
	// 天气描述
	public String weatherDesc;
	// 天气id
	public int weatherId;
	// 风速
	public Integer windSpeed;
	// 风向
	public String windDirection;
	// 空气质量
	public int aqi;
	// 湿度
	public float humidity;
	// 紫外线强度
	public String UV;
	// 日出时间
	public long sunRise;
	// 日落时间
	public long sunSet;
	// 风力描述
	public String windLevel;
	// 限行信息的头
	public String carLimit;
	// 限行信息的尾
	public String limitTail;
	// 时区
	public String timeZone;
	// 最后一次的更新时间
	public Long lastUpdateTime;
}
