/*
 * Wind speed units, each tying a name resource, a symbol resource and a short HTTP tag. The
 * getters resolve the resources through ResUtil and return "" instead of missing text.
 * getUnitSpeedByCurrentLanguage always returns BEAUFORT_SCALE.
 */
package com.dradenix.wallpaper.data.enumdata;

import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.util.ResUtil;
import com.dradenix.wallpaper.util.Util;

//描述：速度的枚举
public enum UNIT_SPEED {
	/**
	 * The trailing numbers count from 1, so each equals ordinal() plus one.
	 */
	BEAUFORT_SCALE(R.string.units_speed_beau, R.string.units_speed_beau_symbol, "beau"),// 编号1
	KILOMETERS_PER_HOUR(R.string.units_speed_km, R.string.units_speed_km_symbol, "kmh"),// 编号2
	MILES_PER_HOUR(R.string.units_speed_mile, R.string.units_speed_mile_symbol, "mph"), // 编号3
	METERS_PER_SECOND(R.string.units_speed_meter, R.string.units_speed_meter_symbol, "ms"), // 编号4
	KNOT(R.string.units_speed_kt, R.string.units_speed_kt_symbol, "knot"), // 编号5
	DESCRIP_HK(R.string.units_speed_hk, R.string.units_speed_hk_symbol, "hk"); // 编号6

	private int mNameId;// 风速名字ID
	private int mUnitSymbolId;// 风速单位名字ID
	/**
	 * Returned as is by getHttpTag, not localized.
	 */
	private String mHttpTag;// http传输时的标记

	UNIT_SPEED(int nameid, int symbolid, String httpTag) {
		this.mNameId = nameid;
		this.mUnitSymbolId = symbolid;
		this.mHttpTag = httpTag;
	}

	/**
	 * 获取对象的Symbol字符串
	 * 
	 * @return 不会为null，最坏返回""
	 */
	public String getSymbol() {
		String desp = ResUtil.getStringById(mUnitSymbolId);

		// A lookup that Util.isNull rejects becomes "", so callers can concatenate the result
		// without checking.
		if (Util.isNull(desp))
			desp = "";

		return desp;
	}

	/**
	 * 获取对象名字
	 * 
	 * @return 不会为null，最坏返回""
	 */
	public String getName() {
		String name = ResUtil.getStringById(mNameId);

		if (Util.isNull(name))
			name = "";

		return name;
	}

	/**
	 * 获取http传输的标记
	 */
	public String getHttpTag() {
		return mHttpTag;
	}

	/**
	 * Description:获取风速的描述
	 * 
	 * @param windSpeedLevel
	 *            风速级数
	 * @return 返回风速描述
	 * 
	 */
	public static String getWindDescription(String windSpeedLevel) {
		// For example, "3" becomes "3" followed by the Beaufort symbol, while a level that
		// Util.isNull rejects gives "".
		return (Util.isNull(windSpeedLevel) ? "" : windSpeedLevel
					+ BEAUFORT_SCALE.getSymbol());
	}

	/**
	 * 判断枚举类中是否包含有name属性名的枚举量名字
	 * 
	 * @return 包含：true 或 不包含：false
	 */
	public static boolean containsName(String name) {
		boolean isContain = false;

		UNIT_SPEED[] unitSpeedArray = values();
		for (UNIT_SPEED unit : unitSpeedArray) {
			// Compares against the constant name such as "KNOT", case-sensitively, not against the
			// HTTP tag; a null name gives false.
			if (unit.name().equals(name)) {
				isContain = true;
				break;
			}
		}

		return isContain;
	}

	/**
	 * 获取风速单位，默认使用蒲福风级
	 */
	public static UNIT_SPEED getUnitSpeedByCurrentLanguage() {
		// The current language is not consulted.
		return BEAUFORT_SCALE;
	}

}
