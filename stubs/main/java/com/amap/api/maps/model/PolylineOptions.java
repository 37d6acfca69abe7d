// Stand-in for AMap's 3D map SDK class PolylineOptions: the points, colour and shape of a line to
// add (the stand-in map draws nothing).
package com.amap.api.maps.model;

public class PolylineOptions {

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
