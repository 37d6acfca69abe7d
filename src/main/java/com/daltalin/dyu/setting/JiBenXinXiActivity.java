/*
 * Shows the vehicle's basic information. For type A1 it shows only hardware and software version
 * rows; for other types it shows the Bluetooth device address, current, voltage and the app's own
 * version name. initData fills the static fields once. initEvent registers a receiver for
 * LFBluetootService broadcasts, which parses 10-byte frames framed by 0xAA and 0xBB. It routes
 * each frame by the address in byte 1 to the current (0xA1), voltage (0xA4) or version (0xA3) text
 * views. A GATT disconnect returns the user to the device search screen, and onDestroy releases
 * the receiver.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.BytesUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.MyBluetoothAdapter;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 基本信息
 */
public class JiBenXinXiActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.che_liang_id)
    TextView cheLiangId;
    private LFBluetootService lfBluetootService;
    @BindView(R.id.dian_ya)
    TextView dianYa;
    @BindView(R.id.dian_liu)
    TextView dianLiu;
    @BindView(R.id.app_ban_ben_hao)
    TextView appBanBenHao;
    @BindView(R.id.d1_v_relate)
    RelativeLayout d1_v_relate;
    @BindView(R.id.d1_a_relate)
    RelativeLayout d1_a_relate;
    @BindView(R.id.app_version_relate)
    RelativeLayout app_version_relate;
    @BindView(R.id.vehicle_address_relate)
    RelativeLayout vehicle_address_relate;

    @BindView(R.id.hard_version_relate)
    RelativeLayout hard_version_relate;
    @BindView(R.id.soft_version_relate)
    RelativeLayout soft_version_relate;
    @BindView(R.id.a1_hardware_version)
    TextView a1_hardware_version;
    @BindView(R.id.a1_software_version)
    TextView a1_software_version;

    @Override
    protected void initData() {
        initView();
    }

    private void initView() {
        title.setText(R.string.ji_ben_title);


        // The A1 layout hides the address, voltage, current and app-version rows and shows only
        // the two version rows; the hidden TextViews are still written if 0xA1 or 0xA4 frames
        // arrive.
        if (MainActivity.vehicle_type.equals("A1") ) {
            d1_v_relate.setVisibility(View.GONE);
            d1_a_relate.setVisibility(View.GONE);
            app_version_relate.setVisibility(View.GONE);
            vehicle_address_relate.setVisibility(View.GONE);
            hard_version_relate.setVisibility(View.VISIBLE);
            soft_version_relate.setVisibility(View.VISIBLE);

        } else {
            MyBluetoothAdapter aDapter = LFBluetootService.getInstent().getBleDevicesAdapter();
            // Concatenating with "" turns a null currentDeviceAddress into the text "null" instead
            // of throwing.
            String address = aDapter.currentDeviceAddress + "";
            cheLiangId.setText(address);

            try {
                PackageManager manager = getPackageManager();
                // Flag 0 asks for no extra package details, since only versionName is read; a
                // NameNotFoundException is only logged, and the field keeps its layout text.
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                appBanBenHao.setText(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void initEvent() {
        // The receiver registered here is released by unregisterReceiver in onDestroy, so the two
        // calls must stay paired.
        registerBoardcast();

    }

    private void registerBoardcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, intentFilter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ji_ben_xin_xi;
    }

    private static final boolean D = true;
    private static final String TAG = "CheckInfoActivity";


    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.i("action===", "action=" + action);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    default:
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {

                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                // Without a connection no more readings can arrive, so the user is sent to the
                // search screen and this activity finishes.
                startActivity(new Intent(JiBenXinXiActivity.this, SearchBluetoothActivity.class));
                finish();


            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D)
                    Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {


            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                // data and usefullData come from the same extra; the hex dump and the GBK text are
                // used only for logging, and parsing reads data.
                final byte[] data = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);


                final byte[] usefullData = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                String usefullDataHexString = BytesUtils.BytesToString(usefullData);
                Log.i("CheckInfoActivity---", usefullDataHexString);
                String message = null;
                try {
                    message = new String(usefullData, "gbk");
                    Log.i("CheckInfoActivity===", message);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }


                // frame: 10 bytes, starts with 0xAA, ends with 0xBB
                if (data.length == 10 && (data[0] & 0xff) == 0xAA && ((data[9] & 0xff) == 0xBB)) {

                    // Byte 1 selects the reading; any address other than 0xA1, 0xA4 and 0xA3 falls
                    // through the switch without a change.
                    int address = data[1] & 0xff;

                    int value6 = data[6] & 0xff;

                    int value3 = data[3] & 0xff;
                    int value4 = data[4] & 0xff;
                    int value5 = data[5] & 0xff;

                    // Bytes 3 and 4 form an unsigned 16-bit value with the high byte first: 0x01
                    // and 0xF4 give 256 + 244 = 500, within the range 0 to 65535.
                    byte[] da = new byte[2];
                    da[0] = data[3];
                    da[1] = data[4];


                    // big-endian 16-bit value from bytes 3 and 4
                    int mInt = (da[0] & 0xff) << 8 | (da[1] & 0xff);


                    // Byte 6 is padded to two hex digits and, for 0xA1, parsed straight back, so
                    // the current shown equals byte 6 as 0 to 255: 0x0C becomes "0c", then 12,
                    // shown as "12A".
                    String daa = Integer.toHexString(value6);
                    if (daa.length() < 2) {
                        daa = "0" + daa;
                    }
                    switch (address) {

                        case 161:// 0xA1  电流值
                            int dianliu = Integer.parseInt(daa, 16);

                            dianLiu.setText(dianliu + "A");

                            break;

                        case 164:// 0xA4  电压值
                            // Voltage is in tenths, so 500 shows as "50.0v"; this format uses the
                            // default locale, so the decimal separator may differ from the version
                            // rows, which fix Locale.CHINA.
                            String data1 = String.format("%.1f", mInt / 10f);

                            dianYa.setText(data1 + "v");
                            break;

                        case 163:// 0xA3  版本号

                            // Byte 4 holds the software version and byte 5 the hardware version,
                            // each in tenths: 0x0B (11) shows "1.1".
                            a1_software_version.setText(String.format(Locale.CHINA, "%.1f", value4 / 10f));
                            a1_hardware_version.setText(String.format(Locale.CHINA, "%.1f", value5 / 10f));
                            break;

                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the receiver registered in initEvent, so no broadcast touches views after
        // the activity is gone.
        unregisterReceiver(mReceiver);
    }

    @OnClick(R.id.go_back)
    public void onClick() {
        finish();
    }
}
