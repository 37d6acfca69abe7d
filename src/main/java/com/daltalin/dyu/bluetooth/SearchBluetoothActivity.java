/*
 * Lists nearby BLE devices while a scan runs and connects to the one tapped. initData fetches the
 * service's shared device list, registers for the ready broadcast and starts the scan. onItemClick
 * stops scanning and hands the device to LFBluetootService, the ready broadcast then finishes the
 * screen, and onDestroy stops the scan and unregisters.
 */
package com.daltalin.dyu.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;

/**
 * Scans for BLE devices and lists each once. A tap connects to the device through
 * LFBluetootService; when the link is ready (ACTION_BLE_CODE_OK) the screen closes, back to the
 * screen that started it.
 */
public class SearchBluetoothActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.bluetooth_list)
    ListView bluetoothList;

    private BluetoothAdapter mBluetoothAdapter;
    private MyBluetoothAdapter mDevicesAdapter;

    @Override
    protected void initData() {
        title.setText(R.string.search_bluetooth_title);
        // The list belongs to the running service, so devices found on an earlier visit stay
        // listed. getInstent() returns null until the service is created, so the service must be
        // running before this screen opens.
        mDevicesAdapter = LFBluetootService.getInstent().getBleDevicesAdapter();
        bluetoothList.setAdapter(mDevicesAdapter);
        // Registered here, unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(LFBluetootService.ACTION_BLE_CODE_OK));
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // mDevicesAdapter is assigned above before scanning starts, since each scan result is
        // added to it.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_bluetooth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here also covers leaving with the back button before any device was tapped.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        unregisterReceiver(mReceiver);
    }

    // Scan results come on a Bluetooth thread; the list changes on the UI thread.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDevicesAdapter.addDevice(device);
                }
            });
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LFBluetootService.ACTION_BLE_CODE_OK.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @OnItemClick(R.id.bluetooth_list)
    public void onItemClick(int position) {
        // Scanning stops before connecting. The address is recorded on the shared adapter, so it
        // outlives this screen.
        BluetoothDevice device = mDevicesAdapter.getItem(position);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mDevicesAdapter.currentDeviceAddress = device.getAddress();
        LFBluetootService.getInstent().connect(device);
    }

    @OnClick(R.id.go_back)
    public void onClick() {
        finish();
    }
}
