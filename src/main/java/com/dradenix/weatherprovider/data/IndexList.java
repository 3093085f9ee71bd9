package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mUpdatetime;
	/**
	 * Index 0 is the car limit, whose mRecommend holds the restricted plate numbers.
	 */
	public List<Index> mIndex = new ArrayList<Index>();

	/**
	 * The update time is always taken from the incoming list; the indexes are replaced, by
	 * sharing the reference, only when the incoming list has any.
	 */
	public void merge(IndexList indexList) {
		mUpdatetime = indexList.mUpdatetime;

		if (indexList.mIndex != null && !indexList.mIndex.isEmpty()) {
			mIndex = indexList.mIndex;
		}
	}

	public boolean isEmpty() {
		return mIndex.isEmpty();
	}

	public class Index implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mRecommend = "";
	}
}
