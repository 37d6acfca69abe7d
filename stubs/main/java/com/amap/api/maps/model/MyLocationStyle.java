// Stand-in for AMap's 3D map SDK class MyLocationStyle: how the location layer shows the phone
// (the stand-in map draws nothing).
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }
}
