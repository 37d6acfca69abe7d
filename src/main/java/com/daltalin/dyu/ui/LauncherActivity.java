/*
 * Two paths run independently. The fade started in onStart picks the next screen when it ends,
 * while initData can finish the screen early when no Bluetooth adapter exists or the service fails
 * to initialise. The service is started and bound only when getInstent returns null.
 * serviceConnectionBle stores the bound instance, and isBound records whether onDestroy must
 * unbind.
 */
package com.daltalin.dyu.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LFBluetootService;

/**
 * Splash screen. It fades in the logo and then opens VehicleSelectActivity on the first launch,
 * otherwise MainActivity. initData checks Bluetooth, asks for permissions and starts LFBluetootService.
 */
public class LauncherActivity extends BaseActivity {

    @BindView(R.id.welcome)
    ImageView mIMage;

    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBluetoothAdapter = null;
    private boolean isBLE = false;
    private LFBluetootService lfBluetootService;
    private boolean isBound = false;

    @Override
    protected void onStart() {
        super.onStart();
        //动画
        AlphaAnimation starAnimation = new AlphaAnimation(0.1f, 1.0f);
        // The next screen opens only in onAnimationEnd, after the full 3000 ms fade from alpha 0.1
        // to 1.0.
        starAnimation.setDuration(3000);// 设置动画显示时间
        starAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画播放完毕
                set_start_activity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIMage.setAnimation(starAnimation);
    }

    private void set_start_activity() {
        SharedPreferences preferences = MyApplication.preferences;
        // The default is true when the key is absent, so a fresh install goes to
        // VehicleSelectActivity. finish removes the splash from the back stack.
        boolean isFirstLaunching = preferences.getBoolean(Constants.PREFERENCES_FIRST_LAUNCHING, true);
        startActivity(new Intent(this, isFirstLaunching ? VehicleSelectActivity.class : MainActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initData() {

        lfBluetootService = LFBluetootService.getInstent();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gets a toast, and the screen closes.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.no_bt_device, Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                isBLE = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // From Android M onward, BLE scanning needs location permission. The request is
                // only made, and its result is not awaited here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0x12);
                }
            }

            // Asks the user to turn Bluetooth on. The screen does not wait for the answer before
            // going on.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
            if (lfBluetootService == null) {
                final Intent gattServiceIntent = new Intent(this,
                        LFBluetootService.class);

                // Starting the service before binding keeps it running after this screen unbinds
                // in onDestroy.
                startService(gattServiceIntent);

                isBound = bindService(gattServiceIntent, serviceConnectionBle,
                        BIND_AUTO_CREATE);
            }
        }
    }
    private final ServiceConnection serviceConnectionBle = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name,
                                       final IBinder service) {
            lfBluetootService = ((LFBluetootService.LocalBinder) service)
                    .getService();
            // If initialize returns false, the splash closes.
            if (!lfBluetootService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            lfBluetootService = null;

        }

    };

    @Override
    protected void initEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.welcome;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService is called only when bindService returned true. Unbinding a connection that
        // was never bound throws IllegalArgumentException.
        if (isBound) {
            unbindService(serviceConnectionBle);
        }
    }
}
