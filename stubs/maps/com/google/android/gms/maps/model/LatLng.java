/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), whose map is drawn by
 * Google Play services on a device and cannot be had here. Only the members that MapsActivity
 * calls: the map keeps the markers and the camera that it is given.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
