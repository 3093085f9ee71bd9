/*
 * Keeps a list of festivals with an update time and replaces it through merge. A merge takes the
 * incoming list only when it is not empty.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FestivalList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;
	
	public List<Festival> mFestival = new ArrayList<Festival>();
	
	/**
	 * The update time is always copied. A non-empty incoming list replaces the stored one by
	 * reference, so both objects share it. A null or empty list keeps the old festivals. With no
	 * force flag, a merge can never empty the list. Example: stored 4 festivals, incoming 0 gives
	 * 4 kept.
	 */
	public void merge(FestivalList festivalList) {
		mUpdatetime = festivalList.mUpdatetime;
		
		if (festivalList.mFestival != null && !festivalList.mFestival.isEmpty()) {
			mFestival = festivalList.mFestival;
		}
	}

	@Override
	public String toString() {
		if (MojiLog.isDevelopMode()) {
			return "FestivalList{" +
					"mUpdatetime=" + mUpdatetime +
					", mFestival=" + mFestival +
					'}';
		}
		return super.toString();
	}

	/**
	 * Inner class, so each Festival is created through a FestivalList instance and is serialized
	 * with a reference to it.
	 */
	public class Festival implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public long mDate;
		public String mName = "";
		public String mUrl = "";
		public String mContent = "";
		public String mIcon = "";
		public int mType;
		
		public int mShow;
		public int mPush;
		public String mPushIcon = "";
		public String mPushTitle = "";

		@Override
		public String toString() {
			if (MojiLog.isDevelopMode()) {
				return "Festival{" +
						"mDate=" + mDate +
						", mName='" + mName + '\'' +
						", mUrl='" + mUrl + '\'' +
						", mContent='" + mContent + '\'' +
						", mIcon='" + mIcon + '\'' +
						", mType=" + mType +
						", mShow=" + mShow +
						", mPush=" + mPush +
						", mPushIcon='" + mPushIcon + '\'' +
						", mPushTitle='" + mPushTitle + '\'' +
						'}';
			}
			return super.toString();
		}
	}
}
