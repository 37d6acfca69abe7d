// Stand-in for AMap's 3D map SDK interface LocationSource: what feeds the map's location layer.
// AMap calls activate() once the layer is enabled with a source set, deactivate() when it is turned off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
