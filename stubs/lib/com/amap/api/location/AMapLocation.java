package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (see AMapLocationClient): one fix, or a failure with its
 * error code (0 ok, 12 no location permission, 13 no fix). The address parts come from the
 * device's Geocoder and stay empty when it has none; the city code is then "0" (unknown city),
 * as the callers read it as a number.
 */
public class AMapLocation extends Location {
    int mErrorCode;
    String mAddress = "";
    String mDistrict = "";
    String mProvince = "";
    String mCityCode = "0";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode) {
        super("lbs");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
