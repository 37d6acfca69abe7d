// Stand-in for AMap's 3D map SDK class MarkerOptions: where a marker goes and its image (the
// stand-in map draws nothing).
package com.amap.api.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
