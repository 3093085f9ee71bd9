/*
 * Holds one serializable air-quality reading. When mForceUpdate is 1, Detail.merge drops the
 * stored reading. The empty flag, which stays true until setEmpty is called, otherwise decides
 * whether a merge takes this reading.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.wallpaper.util.log.MojiLog;

import java.io.Serializable;

public class Aqi implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int mValue;
	public int mLevel;
	public String mDescription = "";
	public long mUpdatetime;
	
	public int mForceUpdate;

	private boolean mIsEmpty = true;

	public void setEmpty(boolean isEmpty) {
		mIsEmpty = isEmpty;
	}

	public boolean isEmpty() {
		return mIsEmpty;
	}

	@Override
	public String toString() {
		if (MojiLog.isDevelopMode()) {
			return "Aqi{" +
					"mValue=" + mValue +
					", mLevel=" + mLevel +
					", mDescription='" + mDescription + '\'' +
					", mUpdatetime=" + mUpdatetime +
					", mForceUpdate=" + mForceUpdate +
					", mIsEmpty=" + mIsEmpty +
					'}';
		}
		return super.toString();
	}
}
