package com.rentevan.jokhana;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's part, for the tests and the README's start: the location permission granted and a
 * last known location. Robolectric's own Geocoder shadow answers only the instance a test holds,
 * so a run that needs the app's Geocoder to name the place adds {@link NamingGeocoder} to its
 * shadows.
 */
public class Device {
    static String locality;

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void locatedAt(double latitude, double longitude, String place) {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        locality = place;
    }

    /** Names every location by the place given to {@link #locatedAt}. */
    @Implements(android.location.Geocoder.class)
    public static class NamingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            addresses.add(address);
            return addresses;
        }
    }
}
