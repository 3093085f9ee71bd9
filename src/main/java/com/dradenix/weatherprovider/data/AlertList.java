/*
 * Keeps the alert list for a location together with its update time and a force flag, and folds a
 * newer list into this one through merge. Detail.merge calls merge only when the incoming list is
 * not marked empty.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;
	public int mForceUpdate;
	public List<Alert> mAlert = new ArrayList<Alert>();

	private boolean mIsEmpty = true;

	/**
	 * The update time is always taken. Force flag 1 clears the stored alerts and ignores any
	 * incoming ones; otherwise a non-empty incoming list replaces the stored one by reference, so
	 * both objects then share one list. Example: stored 2 alerts, incoming flag 0 with none gives
	 * 2 kept; incoming flag 1 with 3 gives 0. Neither mForceUpdate nor the empty flag is copied.
	 */
	public void merge(AlertList alertList) {
		mUpdatetime = alertList.mUpdatetime;

		if (alertList.mForceUpdate == 1) {
			mAlert.clear();
		} else if (alertList.mAlert != null && !alertList.mAlert.isEmpty()) {
			mAlert = alertList.mAlert;
		}
	}

	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}

	@Override
	public String toString() {
		if (MojiLog.isDevelopMode()) {
			return "AlertList{" +
					"mUpdatetime=" + mUpdatetime +
					", mForceUpdate=" + mForceUpdate +
					", mAlert=" + mAlert +
					", mIsEmpty=" + mIsEmpty +
					'}';
		}
		return super.toString();
	}

	/**
	 * Inner class, so it needs an enclosing AlertList to be created and is serialized together
	 * with it.
	 */
	public class Alert implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mIcon = "";
		public String mContent = "";
		public String mName = "";
		public int mLevel;
		public long mPublishTime;
		public long mReliveTime;
		public String mPublishSector = "";
		public String mIconDesc = "";
		public long mId;
		public List<Integer> mNotices = new ArrayList<Integer>();

		@Override
		public String toString() {
			if (MojiLog.isDevelopMode()) {
				return "Alert{" +
						"mIcon='" + mIcon + '\'' +
						", mContent='" + mContent + '\'' +
						", mName='" + mName + '\'' +
						", mLevel=" + mLevel +
						", mPublishTime=" + mPublishTime +
						", mReliveTime=" + mReliveTime +
						", mPublishSector='" + mPublishSector + '\'' +
						", mIconDesc='" + mIconDesc + '\'' +
						", mId=" + mId +
						'}';
			}
			return super.toString();
		}
	}
}
