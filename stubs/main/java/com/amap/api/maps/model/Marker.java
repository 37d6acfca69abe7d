// Stand-in for AMap's 3D map SDK class Marker: a marker AMap.addMarker put on the map.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
