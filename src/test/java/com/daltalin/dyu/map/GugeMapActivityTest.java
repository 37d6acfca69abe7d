/*
 * Tests the Google-map ride screen outside the zh locale, using a Rig for the bike link and
 * simulated GPS. The main test rides in miles and checks several things in turn. Jump fixes must
 * stay out of the track, and after a resume the bike's A1 speed must turn into distance per clock
 * tick. The test also covers what the history screen and the stored GPSInfo show, a second ride
 * measured by GPS speed alone, and leaving by Back. Two smaller tests check getDistance in metres,
 * and the round trip of track points between JSON and text in the three classes that offer
 * changeDataToJson and changeJsonToData. map() fetches a screen's GoogleMap through its
 * SupportMapFragment callback.
 */
package com.daltalin.dyu.map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.gaodemap.ChangeToHour;
import com.daltalin.dyu.gaodemap.GPSInfo;
import com.daltalin.dyu.gaodemap.GPSInfoService;
import com.daltalin.dyu.gaodemap.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.daltalin.dyu.map.Rig.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Google-map ride: the dashboard opens it outside the Chinese locale. */
@RunWith(RobolectricTestRunner.class)
public class GugeMapActivityTest {
    private Rig rig;

    @Before
    public void setUp() {
        rig = new Rig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void rideInMilesDrawsTheFixesOneToTenMetresApartAndShowsInItsHistory() throws Exception {
        MyApplication.preferences.edit().putBoolean("per_type", true).commit();
        // Set before the screen is built, so the location manager already holds a fix when the
        // ride starts.
        rig.lastKnown(51.50000, -0.12);
        Intent intent = rig.navigate();
        assertEquals(GugeMapActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GugeMapActivity> screen = Robolectric.buildActivity(GugeMapActivity.class, intent).setup();
        GugeMapActivity ride = screen.get();
        TextView clock = ride.findViewById(R.id.sport_text_time);

        click(ride.findViewById(R.id.sport_button_start));
        rig.fix(51.50005, -0.12); // 5.6 m from the last known fix
        rig.fix(51.50010, -0.12);
        rig.fix(51.50040, -0.12); // 33 m: a jump, left out
        rig.fix(51.50045, -0.12);
        // Of the four fixes after Start, the 33 m jump is dropped, which leaves three points in
        // the last polyline, ending at 51.50045.
        Polyline track = last(map(ride).getPolylines());
        assertEquals(3, track.getPoints().size());
        assertEquals(51.50045, track.getPoints().get(2).latitude, 0);

        // the speed of a frame counts from the resume on: 36.0 km/h, 10 m a tick
        Rig.waitFor(clock, 0);
        // The ride is paused after the clock's first tick, so distance from the bike's speed can
        // only accrue after the resume.
        click(ride.findViewById(R.id.sport_button_pause));
        // The ticks counted so far are the seconds shown plus one; distance starts counting after
        // this point.
        int resumedAt = Rig.seconds(clock) + 1;
        // Sent while paused; the speed text updates at once and shows mph to one decimal, here
        // 22.4.
        rig.a1(80, 360);
        assertEquals(ride.getString(R.string.speed) + "22.4 mph", text(ride, R.id.sport_text_speed));
        click(ride.findViewById(R.id.sport_button_pause));
        int shown = Rig.waitFor(clock, resumedAt + 1);
        // The ticks since the resume times 10 m. With resumedAt 2 and a clock at 0:00:03, this
        // gives (3 + 1 − 2) × 10 = 20 m.
        double metres = (shown + 1 - resumedAt) * 10;
        // 0.0006213712 mile per metre, so 20 m shows as 0.01 mile.
        assertEquals(String.format(Locale.CHINA, "%.2f mile", metres * 0.0006213712), text(ride, R.id.sport_text_distance));

        ShadowLooper.idleMainLooper();
        int ticks = Rig.seconds(clock) + 1;
        // Only ticks after resumedAt carry distance; those before the pause do not.
        metres = (ticks - resumedAt) * 10;
        click(ride.findViewById(R.id.sport_button_finish));
        Intent shownRide = shadowOf(ride).getNextStartedActivity();
        assertEquals(ActivitiesToHistory.class.getName(), shownRide.getComponent().getClassName());
        ActivitiesToHistory history = Robolectric.buildActivity(ActivitiesToHistory.class, shownRide).setup().get();
        assertEquals(String.format(Locale.CHINA, "%.2f mile", metres * 0.0006213712), text(history, R.id.history_distance));
        assertEquals(ChangeToHour.changeTomin(ticks), text(history, R.id.history_time));
        assertEquals("22.4 mph", text(history, R.id.history_top_speed));
        // The average divides the distance by every tick on the clock, including those before the
        // pause. metres × 3.6 / ticks gives km/h, and × 0.6213712 turns it into mph.
        assertEquals(String.format(Locale.CHINA, "%.1f mph", metres * 3.6 / ticks * 0.6213712), text(history, R.id.history_avg_speed));
        GoogleMap map = map(history);
        // Two markers, and the same three-point track the live screen drew.
        assertEquals(2, map.getMarkers().size());
        assertEquals(3, last(map.getPolylines()).getPoints().size());

        List<GPSInfo> saved = new GPSInfoService(history).findAll();
        assertEquals(1, saved.size());
        // Stored in metres, unaffected by the miles setting.
        assertEquals(metres, Double.valueOf(saved.get(0).getDistance()), 1e-9);
        assertEquals(3, new JSONArray(saved.get(0).getLocation()).length());

        // a second ride on the same screen, by GPS alone: its own two fixes, its top speed in km/h
        click(ride.findViewById(R.id.sport_button_start));
        // The phone reports 8.3 and 5 m/s. The stored top speed is in km/h: 8.3 × 3.6 = 29.88.
        rig.fix(51.50050, -0.12, 8.3f);
        rig.fix(51.50055, -0.12, 5f);
        click(ride.findViewById(R.id.sport_button_finish));
        saved = new GPSInfoService(history).findAll();
        assertEquals(2, saved.size());
        GPSInfo second = saved.get(0); // newest first
        assertEquals(2, new JSONArray(second.getLocation()).length());
        assertEquals(29.88, Double.valueOf(second.getTopSpeed()), 0.01);

        // a ride left by Back: its clock and the location updates stop with the screen
        click(ride.findViewById(R.id.sport_button_start));
        // Starts a third ride and leaves it by Back.
        click(ride.findViewById(R.id.top_back));
        // The controller then takes the activity through pause, stop and destroy, and assertLeft
        // checks that the clock holds still and no location listener remains.
        screen.pause().stop().destroy();
        rig.assertLeft(clock);
    }

    @Test
    public void distanceBetweenFixesInMetres() {
        // The activity is built but never created, and getDistance is still called on it.
        GugeMapActivity ride = Robolectric.buildActivity(GugeMapActivity.class).get();
        // 0.00005° of latitude comes to about 5.56 m. At 51.5° N, 0.0001° of longitude is 6.92 m,
        // shortened by the cosine of the latitude. One degree along a meridian from the equator
        // gives 111194.9 m, which matches a sphere of radius 6371 km.
        assertEquals(5.56, ride.getDistance(new LatLng(51.5, -0.12), new LatLng(51.50005, -0.12)), 0.01);
        assertEquals(6.92, ride.getDistance(new LatLng(51.5, 0), new LatLng(51.5, 0.0001)), 0.01);
        assertEquals(111194.9, ride.getDistance(new LatLng(0, 0), new LatLng(1, 0)), 0.1);
    }

    @Test
    public void tracksGoToTextAndBack() throws JSONException {
        // Neither screen is set up; their conversion methods are called as plain methods.
        GugeMapActivity guge = Robolectric.buildActivity(GugeMapActivity.class).get();
        MapActivity amap = Robolectric.buildActivity(MapActivity.class).get();
        MyListViewAdapters list = new MyListViewAdapters(RuntimeEnvironment.getApplication(),
                new ArrayList<ActivitiesInfo.ActivitiesBean>());
        JSONArray points = new JSONArray();
        points.put(guge.changeDataToJson(35.5, -0.1234567, 51.5000123));
        points.put(amap.changeDataToJson(Double.NaN, 1, 2)); // no number: left out
        points.put(list.changeDataToJson(0, 116.4, 39.9));
        // Each class's changeJsonToData reads points made by all three classes' changeDataToJson,
        // so the formats must agree. Every value comes back exactly (delta 0), and only two of the
        // three points survive.
        for (String text : new String[]{guge.changeJsonToData(points), amap.changeJsonToData(points),
                list.changeJsonToData(points)}) {
            JSONArray back = new JSONArray(text);
            assertEquals(2, back.length());
            assertEquals(35.5, back.getJSONObject(0).getDouble("altitude"), 0);
            assertEquals(-0.1234567, back.getJSONObject(0).getDouble("longitude"), 0);
            assertEquals(51.5000123, back.getJSONObject(0).getDouble("latitude"), 0);
            assertEquals(116.4, back.getJSONObject(1).getDouble("longitude"), 0);
        }
        // An empty array becomes the text [] in all three classes.
        assertEquals("[]", guge.changeJsonToData(new JSONArray()));
        assertEquals("[]", amap.changeJsonToData(new JSONArray()));
        assertEquals("[]", list.changeJsonToData(new JSONArray()));
    }

    /** The GoogleMap a screen's SupportMapFragment hands out. */
    static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the anonymous callback store the map it receives.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // The callback runs when the main looper is idled; map[0] is still null if it has not run.
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    private static Polyline last(List<Polyline> polylines) {
        // Throws if the map has no polylines.
        return polylines.get(polylines.size() - 1);
    }
}
