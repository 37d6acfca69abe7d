// Stand-in for AMap's 3D map SDK class CameraUpdateFactory: builds the camera moves MapActivity asks for.
package com.amap.api.maps;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
