package com.daltalin.dyu.map;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.stubs.bike.Bike;
import com.daltalin.dyu.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a ride has around it: location permission, the service linked to a bike, the phone's GPS
 * and the dashboard's navigation button. close() in @After.
 */
public class Rig {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final ServiceController<LFBluetootService> service;
    private final Bike bike;
    private final LocationManager gps;
    private ActivityController<MainActivity> main;
    private long clock;

    public Rig() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bike = new Bike("imoogoo-fwl02", ADDRESS);
        service = Robolectric.buildService(LFBluetootService.class).create();
        service.get().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        ShadowLooper.idleMainLooper();
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void close() {
        if (main != null) {
            main.destroy();
        }
        service.destroy();
        MainActivity.isConnect = false;
        MainActivity.vehicle_type = "D2";
    }

    /** The dashboard's navigation button: the map screen it opens. */
    public Intent navigate() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.dao_hang));
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The bike's A1 frame: battery in percent, speed in tenths of km/h. */
    public void a1(int battery, int speed) {
        String frame = String.format("AAA106%02X%04X0000", battery, speed);
        bike.send(Bike.bytes(frame + YiHuoUtils.xor(frame.split("(?<=\\G..)")) + "BB"));
        ShadowLooper.idleMainLooper();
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

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The seconds an H:MM:SS clock shows, -1 before its first tick. */
    public static int seconds(TextView clock) {
        String[] hms = clock.getText().toString().split(":");
        return hms.length < 3 ? -1 : Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** Lets the ride's one-second tick (a real Timer) run until the clock shows at least that many seconds. */
    public static int waitFor(TextView clock, int seconds) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (seconds(clock) >= seconds) {
                return seconds(clock);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the ride's clock stays at " + clock.getText());
    }
}
