// Stand-in for Google Maps' interface LocationSource: a source of locations for a map's location
// layer. GugeMapActivity implements it and its listener; the stand-in GoogleMap never asks for it.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
