/*
 * Holds saved rides as plain data, with every value kept as text. ActivitiesBean is one ride,
 * holding its figures and a list of LocationBean track points. Both are filled once through their
 * constructors and then only read through getters. Readers must parse the numbers themselves.
 */
package com.daltalin.dyu.map;

import java.util.List;

/**
 * The saved rides as the history list shows them.
 */
public class ActivitiesInfo {

    /**
     * One ride: start time (epoch seconds), distance (metres), time (seconds), top and average
     * speed (km/h), and its track.
     */
    public static class ActivitiesBean {
        /**
         * Kept as text, so a value that is not a number fails only when a reader parses it, not
         * here.
         */
        private final String timeInterval;
        private final String distance;
        private final String time;
        private final String topSpeed;
        private final String avgSpeed;
        /**
         * The caller's list is stored as given, so later changes to it show through getLocation.
         */
        private final List<LocationBean> location;

        public ActivitiesBean(String timeInterval, String distance, String time, String topSpeed, String avgSpeed,
                              List<LocationBean> location) {
            this.timeInterval = timeInterval;
            this.distance = distance;
            this.time = time;
            this.topSpeed = topSpeed;
            this.avgSpeed = avgSpeed;
            this.location = location;
        }

        public String getTimeInterval() {
            return timeInterval;
        }

        public String getDistance() {
            return distance;
        }

        public String getTime() {
            return time;
        }

        public String getTopSpeed() {
            return topSpeed;
        }

        public String getAvgSpeed() {
            return avgSpeed;
        }

        public List<LocationBean> getLocation() {
            return location;
        }

        /**
         * One point of the track.
         */
        public static class LocationBean {
            private final String altitude;
            private final String longitude;
            private final String latitude;

            /**
             * The arguments run altitude, longitude, latitude. All three are Strings, so passing
             * latitude and longitude the other way round still compiles and silently swaps them.
             */
            public LocationBean(String altitude, String longitude, String latitude) {
                this.altitude = altitude;
                this.longitude = longitude;
                this.latitude = latitude;
            }

            public String getAltitude() {
                return altitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }
        }
    }
}
