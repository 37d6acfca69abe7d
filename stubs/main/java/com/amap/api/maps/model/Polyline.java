// Stand-in for AMap's 3D map SDK class Polyline: a line AMap.addPolyline put on the map (the
// stand-in map draws nothing).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    public void setPoints(List<LatLng> points) {
    }

    public void setWidth(float width) {
    }

    public void setColor(int color) {
    }

    public void setGeodesic(boolean geodesic) {
    }
}
