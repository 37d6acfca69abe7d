// Stand-in for AMap's 3D map SDK class CameraUpdate: a camera move (the stand-in map draws nothing).
package com.amap.api.maps;

public final class CameraUpdate {
}
