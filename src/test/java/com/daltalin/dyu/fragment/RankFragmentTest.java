/*
 * Drives the rank screen end to end against the stub vendor server. Two phone accounts are created
 * and rides are posted for them with chosen ages and distances, then one account logs in and
 * RankActivity is set up. The tab helper selects a tab, finds the fragment whose TodayList
 * argument equals the tab position, and waits for its list adapter to fill. It then flattens the
 * caller's header and the first rows into one string for comparison. The per_type preference
 * switches to miles only after the km checks, and a new activity is set up to read it.
 */
package com.daltalin.dyu.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.more.RankActivity;
import com.daltalin.dyu.stubs.server.VendorServer;
import com.daltalin.dyu.ui.ServerJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    /** Reports a ride of the given metres, ridden the given days ago, as MainActivity does. */
    private static void ride(String token, int daysAgo, int metres) throws Exception {
        // The ride time is the current epoch second minus whole days of 86400 s. The L suffix
        // keeps daysAgo * 86400 in long arithmetic, so 40 days is 3456000 s back.
        long seconds = System.currentTimeMillis() / 1000 - daysAgo * 86400L;
        // mileageArr is a JSON object keyed by that second, with the distance in metres sent as a
        // decimal string, so 5000000 is sent as 5000000.0.
        VendorServer.post("challenge.php", "method", "updateActivityInfo", "token", token,
                "mileageArr", "{\"" + seconds + "\":{\"distance\":\"" + metres + ".0\",\"topSpeed\":8.5}}");
    }

    private static String text(View parent, int id) {
        // Casts without a check, so an id that is missing or is not a TextView throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Selects the tab; returns the caller's rank and distance, then "name rank distance" of the first rows. */
    private static String tab(RankActivity rank, int position, int rows) {
        ((TabLayout) rank.findViewById(R.id.rank_tab)).getTabAt(position).select();
        // Runs the work posted by the tab change so the selected page's fragment exists before the
        // fragment manager is scanned.
        ShadowLooper.idleMainLooper();
        Fragment page = null;
        // If several fragments carry the position, the last one wins. If none does, page stays
        // null and page.getView() below throws.
        for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("TodayList") == position) {
                page = fragment;
            }
        }
        View view = page.getView();
        ListView list = view.findViewById(R.id.rank_listview);
        // The ranking comes back from the server asynchronously, so this blocks until the adapter
        // holds at least the rows to be read.
        await(() -> list.getAdapter().getCount() >= rows);
        // Each row is made with getView(i, null, list), so it is a fresh view from the adapter
        // rather than a child laid out in the ListView.
        StringBuilder shown = new StringBuilder(text(view, R.id.rank_num) + " " + text(view, R.id.rank_distance));
        for (int i = 0; i < rows; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(" | ").append(text(row, R.id.list_name)).append(' ').append(text(row, R.id.list_rank))
                    .append(' ').append(text(row, R.id.list_distance));
        }
        return shown.toString();
    }

    @Test
    public void weekAndTotalTabsRankTheRidersInKmAndMiles() throws Exception {
        String jay = ServerJobs.newPhoneAccount("Jay", "pw-jay");
        String kim = ServerJobs.newPhoneAccount("Kim", "pw-kim");
        String jayToken = ServerJobs.serverLogin(jay, "pw-jay").getString("token");
        // Jay rides 5000 km forty days ago and 1000 km today, 6000 km in all. Kim rides 3000 km
        // today.
        ride(jayToken, 40, 5000000);
        ride(jayToken, 0, 1000000);
        ride(ServerJobs.serverLogin(kim, "pw-kim").getString("token"), 0, 3000000);
        ServerJobs.login(kim, "pw-kim");

        RankActivity rank = Robolectric.setupActivity(RankActivity.class);
        // First tab, seen by Kim: she is No.1 with 3000 km. Jay's forty-day-old ride is left out,
        // so he has 1000 km.
        assertEquals("No.1 3000.00km | Kim 1 3000.00km | Jay 2 1000.00km", tab(rank, 0, 2));
        // Second tab: Jay's 6000 km puts him first, and Kim's header reads No.2 with her 3000 km.
        assertEquals("No.2 3000.00km | Jay 1 6000.00km | Kim 2 3000.00km", tab(rank, 1, 2));

        // commit() writes at once, and a new RankActivity is then set up to read the miles
        // setting; the earlier one is not reused.
        MyApplication.preferences.edit().putBoolean("per_type", true).commit();
        rank = Robolectric.setupActivity(RankActivity.class);
        // 3000 km shows as 1864.11 mile and 6000 km as 3728.23 mile, both to two decimals; only
        // one row is read here.
        assertEquals("No.2 1864.11mile | Jay 1 3728.23mile", tab(rank, 1, 1));
    }
}
