package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (see AMapLocationClient): the settings of a client. The
 * mode, wifi scan and mock settings do not change how the device here answers.
 */
public class AMapLocationClientOption {
    boolean mNeedAddress;
    boolean mOnceLocation;
    long mInterval = 2000;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }
}
