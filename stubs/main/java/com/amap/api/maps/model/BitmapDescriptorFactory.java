// Stand-in for AMap's 3D map SDK class BitmapDescriptorFactory: marker images from app resources.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
