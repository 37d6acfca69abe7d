/*
 * Turns an AMap location fix into a LatLng map coordinate, copying latitude then longitude.
 */
package com.daltalin.dyu.gaodemap;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

public class Utils {

    /**
     * The fix's latitude and longitude.
     */
    public static LatLng getLocationLatLng(AMapLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
