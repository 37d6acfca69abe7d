package com.daltalin.dyu.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.stubs.bike.Bike;
import com.daltalin.dyu.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the bike jobs' tests: the running LFBluetootService, the bike stand-in, the screens a test
 * opened; close() drops them all and resets the dashboard's statics.
 */
public class LinkedBike {

    public final ServiceController<LFBluetootService> service = Robolectric.buildService(LFBluetootService.class).create();
    public final Bike bike;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public LinkedBike(String name) {
        bike = new Bike(name, "00:11:22:33:44:55");
    }

    /** Links the bike as a user does: the search screen lists it, a tap connects. */
    public void connect() {
        SearchBluetoothActivity search = open(SearchBluetoothActivity.class);
        bike.advertise();
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) search.findViewById(R.id.bluetooth_list)).performItemClick(0);
        ShadowLooper.idleMainLooper();
    }

    public <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens a screen as the system does with the intent another screen started. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen went behind another one and comes back to the front. */
    public void comeBack(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().start().resume();
            }
        }
    }

    /** The bike sends a frame (hex) or a text. */
    public void send(String frame) {
        bike.send(frame.matches("([0-9A-F]{2})+") ? Bike.bytes(frame) : frame.getBytes());
        ShadowLooper.idleMainLooper();
    }

    /** What the app wrote since the last call: frames (AA...) as hex, text commands as text. */
    public List<String> written() {
        List<String> written = new ArrayList<>();
        for (byte[] frame : bike.frames()) {
            written.add((frame[0] & 0xFF) == 0xAA ? Bike.hex(frame) : new String(frame));
        }
        bike.frames().clear();
        return written;
    }

    public void close() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        service.destroy();
        MainActivity.isConnect = false;
        MainActivity.vehicle_type = "D2";
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static int icon(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A drag of the seek bar, as the bar reports it. */
    public static <T extends Activity & SeekBar.OnSeekBarChangeListener> void drag(T screen, int progress) {
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        screen.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        screen.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
