package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (stubs/lib, see README): the answer to a forward geocode, which
 * nothing here asks for; it only completes the listener's form.
 */
public class GeocodeResult {
}
