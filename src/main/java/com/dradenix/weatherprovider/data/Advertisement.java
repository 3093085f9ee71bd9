/*
 * Holds one serializable snapshot of ad slots: a list of Ad entries, each with a position string,
 * one Item and that item's Image, plus an Avatar and update markers. Callers find a slot by
 * passing one of the TYPE_ keys as a position: getAd returns the first match and
 * getWeatherBgAdInfo returns every match. The empty flag starts true and only setEmpty changes it,
 * so Detail.merge ignores an incoming instance until a filler marks it non-empty. Each toString
 * dumps fields only in develop mode and otherwise returns Object's identity string.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Position keys are matched with equals, so a lookup finds a slot only when the stored
	 * mPosition is exactly one of these strings.
	 */
	public static final String TYPE_COUPON_AD = "coupon_0";
	public static final String TYPE_SPRITE_AD = "sprite_0";
	public static final String TYPE_DRAWER_AD = "drawer_0";
	public static final String TYPE_AQI_0 = "aqi_0";
	public static final String TYPE_FORUM = "forum_0";
	public static final String TYPE_WEATHER_0 = "weather_0";
	public static final String TYPE_WEATHER_1 = "weather_1";
	public static final String TYPE_WEATHER_2 = "weather_2";
	public static final String TYPE_GAME_ENTRY = "game_0";
	public static final String TYPE_FEEDS_ENTRY = "feeds_0";
	public static final String TYPE_DAILY_0 = "daily_0";
	public static final String TYPE_THIRDPART_AD = "thirdparty_0";
	public static final String TYPE_LIVEVIEW_0 = "liveview_0";
	public static final String TYPE_WEATHER_BG_AD = "weather_bg_ad_0";
	public static final String TYPE_SPECIAL_WEATHER_0 = "specialweather_0";
	public static final String TYPE_COUPON_AD_SECONDARY = "coupon_1";
	public static final String TYPE_COMMENT_FEED = "comment_feed_0";
	public static final String TYPE_DETAIL_AD = "detail_0";
	public static final String TYPE_GLIM_0 = "glim_0";
	// 广告位前缀
	public static final String TYPE_DRESS = "dress_";
	public static final String TYPE_INDEX = "index_";
	public static final String TYPE_INDEX_ADD = "index_add_";
	// 语音广告位
	public static final String TYPE_VOICE_FRONT = "voice_0";
	public static final String TYPE_VOICE_BACK = "voice_1";
	public static final String TYPE_WEATHER_BG = "weather_bg_0";

	public long mUpdatetime;
	/**
	 * May hold several Ads with the same position; getAd sees only the first of them, while
	 * getWeatherBgAdInfo returns them all.
	 */
	public List<Ad> mAd = new ArrayList<Ad>();
	public Avatar mAvatar = new Avatar();
	public int mAvatarForceUpdate;

	/**
	 * True until setEmpty(false), which lets a merge tell a filled snapshot from a default one.
	 */
	private boolean mIsEmpty = true;

	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}

	/**
	 * Linear scan in list order that stops at the first hit; returns null when the list is empty
	 * or nothing matches, and a null position also gives null because equals(null) is false.
	 */
	public Ad getAd(String position) {
		Ad result = null;
		for (int i = 0; i < mAd.size(); ++i) {
			if (mAd.get(i).mPosition.equals(position)) {
				result = mAd.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * 获得指定广告位的全部广告
	 */
	public List<Ad> getWeatherBgAdInfo(String position) {
		// A new list is built on each call, so the result is never null and is empty when no Ad
		// matches; list order is kept.
		List<Ad> list = new ArrayList<>();
		for (int i = 0; i < mAd.size(); ++i) {
			if (mAd.get(i).mPosition.equals(position)) {
				list.add(mAd.get(i));
			}
		}
		return list;
	}

	@Override
	public String toString() {
		// Field dumps can be long and hold URLs, so they are produced only in develop mode.
		if (MojiLog.isDevelopMode()) {
			return "Advertisement{" +
					"mUpdatetime=" + mUpdatetime +
					", mAd=" + mAd +
					", mAvatar=" + mAvatar +
					", mAvatarForceUpdate=" + mAvatarForceUpdate +
					", mIsEmpty=" + mIsEmpty +
					'}';
		}
		return super.toString();
	}

	/**
	 * Inner, not static, so it can only be created through an Advertisement instance and keeps a
	 * reference to it; serializing an Ad therefore also writes its enclosing Advertisement.
	 */
	public class Ad implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mPosition = "";
		public Item mItem = new Item();
		public int mForceUpdate;
		public long mEndTime;
		public long mStartTime;

		@Override
		public String toString() {
			if (MojiLog.isDevelopMode()) {
				return "Ad{" +
						"mPosition='" + mPosition + '\'' +
						", mItem=" + mItem +
						", mForceUpdate=" + mForceUpdate +
						", mEndTime=" + mEndTime +
						", mStartTime=" + mStartTime +
						'}';
			}
			return super.toString();
		}
	}

	/**
	 * Also an inner class, so the same outer-reference rule as Ad applies when one is created or
	 * serialized.
	 */
	public class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		public int mType;
		public String mTitle = "";
		public String mDescription = "";
		public String mIcon = "";
		public Image mImage = new Image();
		public String mUrl = "";
		public int mShowType;
		public long mId;
		public String mCallback = "";
		public String mIconCallback = "";

		@Override
		public String toString() {
			if (MojiLog.isDevelopMode()) {
				return "Item{" +
						"mType=" + mType +
						", mTitle='" + mTitle + '\'' +
						", mDescription='" + mDescription + '\'' +
						", mIcon='" + mIcon + '\'' +
						", mImage=" + mImage +
						", mUrl='" + mUrl + '\'' +
						", mShowType=" + mShowType +
						", mId=" + mId +
						", mCallback='" + mCallback + '\'' +
						", mIconCallback='" + mIconCallback + '\'' +
						'}';
			}
			return super.toString();
		}
	}
}
