// Stand-in for AMap's location SDK class AMapLocationClient (its location service is not on these
// machines). It is fed from Android's LocationManager, GPS provider: each fix reaches the
// AMapLocationListener on the main looper as an AMapLocation with error code 0.
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {

    private final LocationManager locationManager;
    private AMapLocationListener locationListener;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationOption.isOnceLocation()) {
                stopLocation();
            }
            if (locationListener != null) {
                locationListener.onLocationChanged(new AMapLocation(location, 0, "success"));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        locationListener = listener;
    }

    /** The option is kept, not copied: changes made to it later apply at the next startLocation(). */
    public void setLocationOption(AMapLocationClientOption option) {
        locationOption = option;
    }

    /** Asks for GPS fixes at the option's interval; a second call replaces the first request. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationOption.getInterval(), 0,
                gpsListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
    }

    public void onDestroy() {
        stopLocation();
        locationListener = null;
    }
}
