/*
 * Seeds three rides through GPSInfoService and checks the ride history list that both map screens
 * open: the AMap screen's tracking icon and the Google map screen's top icon each start
 * ActivitiesAcvitity. The list runs newest first and is grouped by day, with a date view only on
 * each day's first row. Tapping a row opens ActivitiesToHistory with that ride's distance, time,
 * top speed and track. A second test builds MyListViewAdapters directly to check how sections and
 * positions map onto each other, and how clear() and restore() behave. Every test runs with UTC as
 * the default zone, so the day boundaries are fixed.
 */
package com.daltalin.dyu.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.gaodemap.GPSInfo;
import com.daltalin.dyu.gaodemap.GPSInfoService;
import com.daltalin.dyu.gaodemap.MapActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.daltalin.dyu.map.Rig.click;
import static com.daltalin.dyu.bluetooth.LinkedBike.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ride history, in the Chinese locale, where both map screens can be opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ActivitiesAcvitityTest {
    // 2024-03-05 10:00 and 14:07, 2024-03-04 18:20 (UTC), in epoch seconds
    private static final String MAR5_10 = "1709632800";
    private static final String MAR5_14 = "1709647620";
    private static final String MAR4_18 = "1709576400";
    /**
     * Saved by utc() and put back by restoreZone(), so other tests keep their own default zone.
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void historyIconOfEitherMapListsTheRidesUnderTheirDaysAndOpensOne() {
        GPSInfoService rides = new GPSInfoService(RuntimeEnvironment.getApplication());
        // The GPSInfo arguments in order are the track JSON, the start second, the distance in
        // metres, the time in seconds, the top speed and a last value this test does not read.
        // Only this ride has a two-point track.
        rides.insert(new GPSInfo("[{\"altitude\":0,\"longitude\":116.4,\"latitude\":39.9},"
                + "{\"altitude\":0,\"longitude\":116.4,\"latitude\":39.9001}]", MAR5_10, "1500.0", "600", "25.0", "9.0"));
        rides.insert(new GPSInfo("[]", MAR4_18, "800.0", "300", "12.0", "9.6"));
        rides.insert(new GPSInfo("[]", MAR5_14, "12345.0", "3725", "30.0", "11.9"));

        // Each map screen is set up without an intent, and its history icon should start the same
        // list activity.
        Activity amap = Robolectric.buildActivity(MapActivity.class).setup().get();
        click(amap.findViewById(R.id.tracking_info));
        assertEquals(ActivitiesAcvitity.class.getName(), shadowOf(amap).getNextStartedActivity().getComponent().getClassName());
        Activity guge = Robolectric.buildActivity(GugeMapActivity.class).setup().get();
        click(guge.findViewById(R.id.sport_top_iv));
        Intent intent = shadowOf(guge).getNextStartedActivity();
        assertEquals(ActivitiesAcvitity.class.getName(), intent.getComponent().getClassName());

        Activity history = Robolectric.buildActivity(ActivitiesAcvitity.class, intent).setup().get();
        ListView list = history.findViewById(R.id.activities_listview);
        // setup() lays the three rows out as children of the ListView, so they can be read with
        // getChildAt.
        assertEquals(3, list.getChildCount());
        // Newest first: 14:07 and 10:00 on 5 March, then 4 March. 12345 m rounds to 12.35 km, and
        // 3725 s is 1h 2min 5s.
        assertRow(list.getChildAt(0), "2024-03-05", "Distance :12.35 km", "Time :1h 2min 5s");
        // The 10:00 ride shares 5 March with the row above, so it has no date view.
        assertRow(list.getChildAt(1), null, "Distance :1.50 km", "Time :0h 10min 0s");
        assertRow(list.getChildAt(2), "2024-03-04", "Distance :0.80 km", "Time :0h 5min 0s");
        // In the zh locale the weekday of 5 March 2024 is given in Chinese.
        assertEquals("星期二", ((TextView) list.getChildAt(0).findViewById(R.id.listview_item_week)).getText());

        // The second row is the 10:00 ride, the one stored with a two-point track.
        click(list.getChildAt(1).findViewById(R.id.rl_item));
        Intent shown = shadowOf(history).getNextStartedActivity();
        assertEquals(ActivitiesToHistory.class.getName(), shown.getComponent().getClassName());
        ActivitiesToHistory ride = Robolectric.buildActivity(ActivitiesToHistory.class, shown).setup().get();
        assertEquals("1.50 km", text(ride, R.id.history_distance));
        // The history screen shows time as a clock, so 600 s is 0:10:00.
        assertEquals("0:10:00", text(ride, R.id.history_time));
        assertEquals("25.0 km/h", text(ride, R.id.history_top_speed));
        GoogleMap map = GugeMapActivityTest.map(ride);
        // Two markers, and a polyline whose second point is the second stored latitude, compared
        // exactly.
        assertEquals(2, map.getMarkers().size());
        assertEquals(39.9001, map.getPolylines().get(0).getPoints().get(1).latitude, 0);

        // After switching to miles, a new list shows 12345 m as 7.67 mile (12345 × 0.0006213712 ≈
        // 7.67).
        MyApplication.preferences.edit().putBoolean("per_type", true).commit();
        list = Robolectric.buildActivity(ActivitiesAcvitity.class, intent).setup().get().findViewById(R.id.activities_listview);
        assertRow(list.getChildAt(0), "2024-03-05", "Distance :7.67 mile", "Time :1h 2min 5s");
    }

    @Test
    public void sectionsStartAtEachDaysFirstRide() {
        // The starts are passed newest first, and the adapter groups them in the order given.
        List<ActivitiesInfo.ActivitiesBean> beans = new ArrayList<>();
        for (String start : new String[]{MAR5_14, MAR5_10, MAR4_18, "1709460000", "1709450000"}) {
            beans.add(new ActivitiesInfo.ActivitiesBean(start, "0", "0", "0", "0",
                    new ArrayList<ActivitiesInfo.ActivitiesBean.LocationBean>()));
        }
        MyListViewAdapters adapter = new MyListViewAdapters(RuntimeEnvironment.getApplication(), beans);
        // One section per day, each holding the start of that day's first bean.
        assertArrayEquals(new Object[]{MAR5_14, MAR4_18, "1709460000"}, adapter.getSections());
        // Entry i + 1 is the expected position for section i. Section -1 maps to 0, and sections
        // past the last (3 and 4) map to 3, the first position of the last day.
        int[] firstOfSection = {0, 0, 2, 3, 3, 3};
        for (int section = -1; section < 5; section++) {
            assertEquals(firstOfSection[section + 1], adapter.getPositionForSection(section));
        }
        // Positions 0 and 1 fall on 5 March, position 2 on 4 March, and positions 3 and 4 on the
        // last day.
        int[] sectionOfPosition = {0, 0, 1, 2, 2};
        for (int position = 0; position < 5; position++) {
            assertEquals(sectionOfPosition[position], adapter.getSectionForPosition(position));
        }
        // A bean's header id equals its date text, so rides on different days get different ids.
        assertEquals("2024-03-05", adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(2), adapter.getHeaderId(3));

        // emptied, then shown again once the list is refilled
        adapter.clear();
        // After clear(), restore() shows only the bean added afterwards: one row and one section.
        assertEquals(0, adapter.getCount());
        beans.add(new ActivitiesInfo.ActivitiesBean(MAR4_18, "0", "0", "0", "0",
                new ArrayList<ActivitiesInfo.ActivitiesBean.LocationBean>()));
        adapter.restore();
        assertEquals(1, adapter.getCount());
        assertArrayEquals(new Object[]{MAR4_18}, adapter.getSections());
    }

    private static void assertRow(View row, String date, String distance, String time) {
        TextView header = row.findViewById(R.id.listview_item_date);
        // A null date means the row must have no date view at all, as for a day's later rides.
        if (date == null) {
            assertNull(header);
        } else {
            assertEquals(date, header.getText().toString());
        }
        assertEquals(distance, ((TextView) row.findViewById(R.id.listview_item_distance)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.listview_item_time)).getText().toString());
    }
}
