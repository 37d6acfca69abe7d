/*
 * Exercises the AMap ride screen in the zh locale through a Rig, which supplies the bike link,
 * location permission and simulated GPS fixes. A ride opened from the dashboard's navigation
 * intent is fed A1 frames and fixes, paused, resumed and stopped. The test then checks map
 * overlays, the clock and distance on screen, the stored GPSInfo rows and the track history
 * screen, including deleting a ride. The distance checks rest on one rule: at 36 km/h each
 * one-second clock tick adds 10 m, and the seconds shown lag the ticks by one. A second test
 * checks the bike speed in mph.
 */
package com.daltalin.dyu.gaodemap;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.map.Rig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;

import static com.daltalin.dyu.map.Rig.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AMap ride: the dashboard opens it in the Chinese locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class MapActivityTest {
    /**
     * A new Rig is made for each test in setUp, and tearDown closes it.
     */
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
    public void rideDrawsItsTrackCountsTimeAndDistanceAndIsSavedUntilDeleted() throws Exception {
        Intent intent = rig.navigate();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity ride = screen.get();
        AMap map = ((MapView) ride.findViewById(R.id.map)).getMap();
        TextView clock = ride.findViewById(R.id.home_current_time);

        // 360 tenths of km/h is 36.0 km/h, that is 10 m/s.
        rig.a1(80, 360); // 36.0 km/h: each tick adds 10 m
        assertEquals("80%", text(ride, R.id.main_dianliang_tv));
        assertEquals("36.00 km/h", text(ride, R.id.main_sudu_tv));

        rig.fix(39.8999, 116.4000); // before Start: kept, but no line is drawn to it
        click(ride.findViewById(R.id.home_start_ride));
        rig.fix(39.9000, 116.4000);
        rig.fix(39.9001, 116.4000);
        rig.fix(39.9002, 116.4000);
        // One marker and two line segments for the three fixes taken after Start.
        assertEquals(1, map.getMarkers().size());
        assertEquals(2, map.getPolylines().size());
        // The distance has counted one tick more than the seconds shown. A clock at 0:00:02 means
        // 3 ticks and 30 m, shown as 0.03 km.
        int shown = Rig.waitFor(clock, 2);
        assertEquals(km(shown + 1), text(ride, R.id.home_miles));

        // paused: neither the clock nor the track goes on
        click(ride.findViewById(R.id.home_btn_pause));
        assertEquals(ride.getString(R.string.homefragment_resume), text(ride, R.id.home_btn_pause));
        // The clock and the distance are captured in one string, so a tick during the pause would
        // change it.
        String paused = clock.getText() + " " + text(ride, R.id.home_miles);
        rig.fix(39.9003, 116.4000);
        // Waits longer than one tick of the real timer, so a clock that kept running would have
        // moved.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertEquals(paused, clock.getText() + " " + text(ride, R.id.home_miles));
        assertEquals(2, map.getPolylines().size());

        click(ride.findViewById(R.id.home_btn_pause));
        rig.fix(39.9004, 116.4000);
        // The fix after resume adds a third segment; the fix taken while paused added none.
        assertEquals(3, map.getPolylines().size());
        Rig.waitFor(clock, Rig.seconds(clock) + 1);

        ShadowLooper.idleMainLooper();
        // Idles the looper first so the clock's text matches the last tick, then takes ticks as
        // the seconds shown plus one.
        int ticks = Rig.seconds(clock) + 1;
        click(ride.findViewById(R.id.home_btn_stop));
        Intent history = shadowOf(ride).getNextStartedActivity();
        assertEquals(TrackHistoryActivity.class.getName(), history.getComponent().getClassName());
        TrackHistoryActivity track = Robolectric.buildActivity(TrackHistoryActivity.class, history).setup().get();
        // The history shows the same tick-based distance and time. Top and average speed are both
        // 36.0 km/h because the bike speed never changed.
        assertEquals(km(ticks), text(track, R.id.track_history_distance));
        assertEquals(ChangeToHour.changeTomin(ticks), text(track, R.id.track_history_spent_time));
        assertEquals("36.0 km/h", text(track, R.id.track_top_speed));
        assertEquals("36.0 km/h", text(track, R.id.track_avg_speed));

        // saved in metres, with the fixes taken while not paused
        List<GPSInfo> saved = new GPSInfoService(track).findAll();
        assertEquals(1, saved.size());
        // Stored in metres: ticks * 10.0, so 5 ticks give 50.0.
        assertEquals(ticks * 10.0, Double.valueOf(saved.get(0).getDistance()), 1e-9);
        // Five fixes: the one before Start, three after it and one after the resume. The fix sent
        // while paused is not among them.
        assertEquals(5, new JSONArray(saved.get(0).getLocation()).length());

        // Opens the ride's view, then delete, then the dialog's OK. Afterwards no ride is stored
        // and the history screen is finishing.
        click(track.findViewById(R.id.activity_do_view));
        click(track.findViewById(R.id.delete_delete));
        click(track.findViewById(R.id.dialog_ok));
        assertTrue(new GPSInfoService(track).findAll().isEmpty());
        assertTrue(track.isFinishing());

        // a second ride on the same screen, stopped while paused, saves only its own fixes,
        // and the next ride runs
        click(ride.findViewById(R.id.home_start_ride));
        rig.fix(39.9005, 116.4000);
        rig.fix(39.9006, 116.4000);
        click(ride.findViewById(R.id.home_btn_pause));
        click(ride.findViewById(R.id.home_btn_stop));
        saved = new GPSInfoService(track).findAll();
        // The second ride stores only the two fixes it took, none from the first ride.
        assertEquals(2, new JSONArray(saved.get(0).getLocation()).length());
        click(ride.findViewById(R.id.home_start_ride));
        // After a stop made while paused, the next Start shows the pause label again.
        assertEquals(ride.getString(R.string.homefragment_pause), text(ride, R.id.home_btn_pause));
        rig.fix(39.9007, 116.4000);
        click(ride.findViewById(R.id.home_btn_stop));
        saved = new GPSInfoService(track).findAll();
        // The third ride stores its single fix.
        assertEquals(1, new JSONArray(saved.get(0).getLocation()).length());

        // a ride left by Back: its clock and the location updates stop with the screen
        click(ride.findViewById(R.id.home_start_ride));
        click(ride.findViewById(R.id.back));
        // The activity is driven through pause, stop and destroy, and assertLeft then checks that
        // the clock holds still and no location listener is left.
        screen.pause().stop().destroy();
        rig.assertLeft(clock);
    }

    @Test
    public void theBikesSpeedInMphWhenMilesAreChosen() {
        MyApplication.preferences.edit().putBoolean("per_type", true).commit();
        MapActivity ride = Robolectric.buildActivity(MapActivity.class).setup().get();
        rig.a1(80, 360);
        // 36 km/h shows as 22.37 mph on this screen, to two decimals.
        assertEquals("22.37 mph", text(ride, R.id.main_sudu_tv));
    }

    /** The distance of so many ticks at 10 m each, as the screens show it in km. */
    private static String km(int ticks) {
        // Locale.CHINA fixes the decimal point. At 0.01 km per tick, 3 ticks give 0.03 km.
        return String.format(Locale.CHINA, "%.2f km", ticks * 0.01);
    }
}
