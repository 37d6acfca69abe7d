// Stand-in for Google Maps' class Marker: a marker GoogleMap.addMarker put on the map; remove()
// takes it off that map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final List<Marker> mapMarkers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
