// Stand-in for AMap's 3D map SDK class BitmapDescriptor: a marker image, here the resource it comes from.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
