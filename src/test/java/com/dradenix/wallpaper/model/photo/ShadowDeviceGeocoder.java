package com.dradenix.wallpaper.model.photo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the host (Robolectric's knows no place): a run gives it the places it
 * knows, and a reverse geocode answers the nearest one within 5 km, or none.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    public static final List<Address> PLACES = new ArrayList<>();

    /** Adds a place: its position, its address line, its province and city. */
    public static void place(double latitude, double longitude, String line, String province, String city) {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        address.setAdminArea(province);
        address.setLocality(city);
        PLACES.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address nearest = null;
        double nearestKm = 5;
        for (Address place : PLACES) {
            double dy = place.getLatitude() - latitude;
            double dx = (place.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
            double km = Math.sqrt(dx * dx + dy * dy) * 111.2;
            if (km < nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        return nearest == null ? new ArrayList<>() : Collections.singletonList(nearest);
    }
}
