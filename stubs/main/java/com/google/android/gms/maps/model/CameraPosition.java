// Stand-in for Google Maps' class CameraPosition: where the camera looks (target, zoom, tilt,
// bearing), with the Builder GugeMapActivity uses (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public class CameraPosition {

    public static final class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
