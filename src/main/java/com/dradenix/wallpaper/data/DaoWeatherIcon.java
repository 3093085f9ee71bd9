/*
 * Builds a fixed table of twenty-three weather icons that links an icon id, a weather id, a
 * display name and a drawable, and hands that table out as a list. The list is ordered by iconId,
 * which runs from 1 to 23 with no gaps. Each drawable's numeric suffix equals the entry's
 * weatherId.
 */
package com.dradenix.wallpaper.data;

import com.dradenix.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class DaoWeatherIcon {
	/**
	 * weatherId is not unique here: 20 is shared by iconIds 20 and 21, and 29 by 22 and 23. A
	 * search by weatherId can therefore match two entries that use the same drawable, and a
	 * first-match search returns the lower iconId.
	 */
	private List<EntityWeatherIcon> mWeatherIconList = new ArrayList<EntityWeatherIcon>();

	public DaoWeatherIcon() {
		
		mWeatherIconList.clear();
		mWeatherIconList.add(new EntityWeatherIcon(1, 0, "晴", R.drawable.ww0));		
		mWeatherIconList.add(new EntityWeatherIcon(2, 2, "阴", R.drawable.ww2));
		mWeatherIconList.add(new EntityWeatherIcon(3, 1, "多云", R.drawable.ww1));
		mWeatherIconList.add(new EntityWeatherIcon(4, 18, "雾", R.drawable.ww18));
		mWeatherIconList.add(new EntityWeatherIcon(5, 45, "霾", R.drawable.ww45));
		
		mWeatherIconList.add(new EntityWeatherIcon(6, 7, "小雨", R.drawable.ww7));
		mWeatherIconList.add(new EntityWeatherIcon(7, 8, "中雨", R.drawable.ww8));
		mWeatherIconList.add(new EntityWeatherIcon(8, 9, "大雨", R.drawable.ww9));
		mWeatherIconList.add(new EntityWeatherIcon(9, 10, "暴雨", R.drawable.ww10));
		mWeatherIconList.add(new EntityWeatherIcon(10, 3, "阵雨", R.drawable.ww3));
		
		mWeatherIconList.add(new EntityWeatherIcon(11, 4, "雷阵雨", R.drawable.ww4));
		mWeatherIconList.add(new EntityWeatherIcon(12, 5, "雷阵雨伴有冰雹", R.drawable.ww5));
		mWeatherIconList.add(new EntityWeatherIcon(13, 19, "冻雨", R.drawable.ww19));
		mWeatherIconList.add(new EntityWeatherIcon(14, 14, "小雪", R.drawable.ww14));
		mWeatherIconList.add(new EntityWeatherIcon(15, 15, "中雪", R.drawable.ww15));
		
		mWeatherIconList.add(new EntityWeatherIcon(16, 16, "大雪", R.drawable.ww16));
		mWeatherIconList.add(new EntityWeatherIcon(17, 17, "暴雪", R.drawable.ww17));
		mWeatherIconList.add(new EntityWeatherIcon(18, 13, "阵雪", R.drawable.ww13));
		mWeatherIconList.add(new EntityWeatherIcon(19, 6, "雨夹雪", R.drawable.ww6));
		
		mWeatherIconList.add(new EntityWeatherIcon(20, 20, "沙尘暴", R.drawable.ww20));
		mWeatherIconList.add(new EntityWeatherIcon(21, 20, "强沙尘暴", R.drawable.ww20));
		mWeatherIconList.add(new EntityWeatherIcon(22, 29, "浮尘", R.drawable.ww29));
		mWeatherIconList.add(new EntityWeatherIcon(23, 29, "扬尘", R.drawable.ww29));		
		
	}

	/**
	 * Returns the live list rather than a copy, so callers that modify it change this instance's
	 * table.
	 */
	public List<EntityWeatherIcon> getWeatherIconList() {
		return mWeatherIconList;
	}

}
