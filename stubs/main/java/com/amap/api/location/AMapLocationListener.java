// Stand-in for AMap's location SDK interface AMapLocationListener: told of each fix the
// AMapLocationClient gets.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
