// Stand-in for AMap's 3D map SDK class CameraUpdate: a camera move, here a zoom level to move to.
package com.amap.api.maps;

public final class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
