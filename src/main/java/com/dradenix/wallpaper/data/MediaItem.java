/*
 * Describes one gallery media item: its ids, location, dates, file paths and selection flag. It
 * also works out its media type from the MIME type.
 */
package com.dradenix.wallpaper.data;

public final class MediaItem {
	
	public long mId;
	public String mCaption="";
	public String mMimeType;
	public double mLatitude;
	public double mLongitude;
	public float mRotation;
	public long mDateTakenInMs = 0;
	public long mDateModifiedInSec = 0;
	public long mDateAddedInSec = 0;
	public int mPrimingState = 0;
	public int mClusteringState = 0;
	public boolean mIsSelect = false;
    
	public int mDurationInSec;
	public String mContentUri;
    public boolean mTriedRetrievingExifDateTaken = false;
	/**
	 * Holds -1 until getMediaType first runs, and after that 0 or 1.
	 */
	private int mMediaType = -1;
	
	// Absolute path to the image file.
	public String mFilePath;
	
	public String mThumbnailFilePath;
	@Override
    public String toString(){
	    return mCaption;
    }
	
	/**
	 * The type is computed once and cached. For example, "video/mp4" gives 1, while "image/jpeg"
	 * or a null MIME type gives 0. If mMimeType changes later, the cached value does not change
	 * with it.
	 */
	public int getMediaType() {
        if (mMediaType == -1) {
            mMediaType = mMimeType != null && mMimeType.startsWith("video/") ? 1 : 0;
        }
        return mMediaType;
    }
	
}
