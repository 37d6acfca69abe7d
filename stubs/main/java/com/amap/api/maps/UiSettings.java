// Stand-in for AMap's 3D map SDK class UiSettings: the map's controls (the stand-in map shows none).
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
