// Stand-in for Google Maps' class BitmapDescriptorFactory: marker images from app resources.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
