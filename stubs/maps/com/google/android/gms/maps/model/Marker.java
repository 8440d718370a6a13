/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), whose map is drawn by
 * Google Play services on a device and cannot be had here. Only the members that MapsActivity
 * calls: the map keeps the markers and the camera that it is given.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> map;

    public Marker(LatLng position, String title, List<Marker> map) {
        this.position = position;
        this.title = title;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.remove(this);
    }
}
