// Stand-in for Google Maps' class CameraUpdate: a camera move (the stand-in map draws nothing).
package com.google.android.gms.maps;

public final class CameraUpdate {
}
