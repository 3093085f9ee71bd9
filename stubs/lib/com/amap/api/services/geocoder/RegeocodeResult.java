package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (stubs/lib, see README): the answer to a RegeocodeQuery.
 */
public class RegeocodeResult {

    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeAddress address) {
        mAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
