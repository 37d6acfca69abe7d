// Stand-in for Google Maps' class Marker: a marker GoogleMap.addMarker put on the map; remove()
// takes it off that map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> mapMarkers;

    public Marker(List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
