// Stand-in for AMap's 3D map SDK class Marker: a marker AMap.addMarker put on the map.
package com.amap.api.maps.model;

public class Marker {
}
