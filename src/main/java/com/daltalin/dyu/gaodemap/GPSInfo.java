package com.daltalin.dyu.gaodemap;

/**
 * One saved ride, all as text: the track (JSON array), start time (epoch seconds), distance (metres),
 * time (seconds), top and average speed (km/h).
 */
public class GPSInfo {
    private String location;
    private String timeStart;
    private String distance;
    private String time;
    private String topSpeed;
    private String avgSpeed;

    public GPSInfo() {
    }

    public GPSInfo(String location, String timeStart, String distance, String time, String topSpeed, String avgSpeed) {
        this.location = location;
        this.timeStart = timeStart;
        this.distance = distance;
        this.time = time;
        this.topSpeed = topSpeed;
        this.avgSpeed = avgSpeed;
    }

    public String getLocation() {
        return location;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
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
}
