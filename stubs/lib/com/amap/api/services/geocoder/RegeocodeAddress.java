package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (stubs/lib, see README): the address found for a point.
 */
public class RegeocodeAddress {

    private final String mFormatAddress;

    RegeocodeAddress(String formatAddress) {
        mFormatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
