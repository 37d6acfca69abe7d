// Stand-in for AMap's location SDK class AMapLocationClientOption: the settings MapActivity gives
// its AMapLocationClient (interval between fixes, one fix or continuous).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) {
        // The stand-in reads the GPS provider only, which is what high accuracy asks for.
    }

    public void setGpsFirst(boolean gpsFirst) {
        // The stand-in reads the GPS provider only.
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
