// Stand-in for Google Maps' class UiSettings: the map's controls and gestures (the stand-in map
// shows none).
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
