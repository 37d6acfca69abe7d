// Stand-in for AMap's 3D map SDK class AMap (the map renderer is not on these machines). It keeps
// what is added to the map (markers, polylines), clear() empties the map, and the location layer,
// once enabled with a LocationSource set, calls the source's activate(). Nothing is drawn: camera
// moves and styles have no effect.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActivated;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            // the blue dot following the phone: nothing to draw
        }
    };

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        updateLocationLayer();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    /** Activates the source when the layer is on and a source is set; deactivates it when the layer goes off. */
    private void updateLocationLayer() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && !locationActivated) {
            locationActivated = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && locationActivated) {
            locationActivated = false;
            locationSource.deactivate();
        }
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setMapTextZIndex(int zIndex) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }
}
