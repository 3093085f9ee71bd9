package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK (stubs/lib, see README): a reverse geocode request for a point,
 * a radius in metres and a coordinate type.
 */
public class RegeocodeQuery {

    final LatLonPoint mPoint;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
    }
}
