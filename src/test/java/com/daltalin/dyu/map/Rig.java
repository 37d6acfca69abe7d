package com.daltalin.dyu.map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LinkedBike;
import com.daltalin.dyu.ui.MainActivity;
import com.daltalin.dyu.ui.ServerJobs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a ride has around it: location permission, the service linked to a bike, the phone's GPS
 * and the dashboard's navigation button. close() in @After.
 */
public class Rig {
    private final LinkedBike link = new LinkedBike("imoogoo-fwl02");
    private final LocationManager gps;
    private long clock;

    public Rig() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        link.service.get().connect(link.bike.getDevice());
        ShadowLooper.idleMainLooper();
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void close() {
        link.close();
    }

    /** The dashboard's navigation button: the map screen it opens. */
    public Intent navigate() {
        MainActivity main = link.open(MainActivity.class);
        click(main.findViewById(R.id.dao_hang));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The bike's A1 frame: battery in percent, speed in tenths of km/h. */
    public void a1(int battery, int speed) {
        String frame = String.format("AAA106%02X%04X0000", battery, speed);
        link.send(frame + YiHuoUtils.xor(frame.split("(?<=\\G..)")) + "BB");
    }

    /** A GPS fix, two seconds after the one before. */
    public void fix(double latitude, double longitude) {
        fix(latitude, longitude, 0);
    }

    /** A GPS fix with the speed the phone measured, in m/s. */
    public void fix(double latitude, double longitude, float speed) {
        Location location = location(latitude, longitude);
        location.setSpeed(speed);
        shadowOf(gps).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    public void lastKnown(double latitude, double longitude) {
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    private Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(clock += 2_000_000_000L);
        return location;
    }

    /** After the ride screen is gone: its clock no longer ticks and nothing listens for fixes. */
    public void assertLeft(TextView clock) throws InterruptedException {
        String left = clock.getText().toString();
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertEquals(left, clock.getText().toString());
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The seconds an H:MM:SS clock shows, -1 before its first tick. */
    public static int seconds(TextView clock) {
        String[] hms = clock.getText().toString().split(":");
        return hms.length < 3 ? -1 : Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** Lets the ride's one-second tick (a real Timer) run until the clock shows at least that many seconds. */
    public static int waitFor(TextView clock, int seconds) {
        ShadowLooper.idleMainLooper();
        ServerJobs.await(() -> seconds(clock) >= seconds);
        return seconds(clock);
    }
}
