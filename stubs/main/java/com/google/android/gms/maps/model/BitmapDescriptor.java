// Stand-in for Google Maps' class BitmapDescriptor: a marker image (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
