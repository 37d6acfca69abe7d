// Stand-in for Google Maps' class MarkerOptions: where a marker goes, its image and its title (the
// stand-in map draws nothing).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
