/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), whose map is drawn by
 * Google Play services on a device and cannot be had here. Only the members that MapsActivity
 * calls: the map keeps the markers and the camera that it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
