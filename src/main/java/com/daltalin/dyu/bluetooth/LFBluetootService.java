package com.daltalin.dyu.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * The BLE link to the bike. Connecting discovers the bike's serial service and enables
 * notifications on its characteristic; then ACTION_BLE_CODE_OK tells the screens the link is
 * ready. Every notification goes out as ACTION_DATA_AVAILABLE with the raw bytes in EXTRA_DATA,
 * and sendHexString / sendString write to the same characteristic.
 */
public class LFBluetootService extends Service {

    private static final String TAG = "LFBluetootService";

    public static final String ACTION_GATT_CONNECTED = "com.daltalin.dyu.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.daltalin.dyu.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.daltalin.dyu.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.daltalin.dyu.bluetooth.ACTION_DATA_AVAILABLE";
    public static final String ACTION_BLE_CODE_OK = "com.daltalin.dyu.bluetooth.ACTION_BLE_CODE_OK";
    public static final String ACTION_BLE_REQUEST_PASSWORD = "com.daltalin.dyu.bluetooth.ACTION_BLE_REQUEST_PASSWORD";
    public static final String ACTION_BLE_REQUEST_PASSWORD_AGAIN = "com.daltalin.dyu.bluetooth.ACTION_BLE_REQUEST_PASSWORD_AGAIN";
    public static final String EXTRA_DATA = "com.daltalin.dyu.bluetooth.EXTRA_DATA";

    // the bike's serial service and its characteristic (written to, and notifying)
    public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    // the standard descriptor that switches a characteristic's notifications on
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static LFBluetootService instent;

    private final IBinder mBinder = new LocalBinder();
    private final MyBluetoothAdapter mBleDevicesAdapter = new MyBluetoothAdapter();
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothDevice mCurrentDevice;

    /**
     * @return the running service, null before it is started
     */
    public static LFBluetootService getInstent() {
        return instent;
    }

    public class LocalBinder extends Binder {
        public LFBluetootService getService() {
            return LFBluetootService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instent = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        instent = null;
        super.onDestroy();
    }

    /**
     * @return false when the phone has no Bluetooth adapter
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager != null && bluetoothManager.getAdapter() != null;
    }

    /**
     * Connects to the device, dropping the link held before.
     */
    public void connect(BluetoothDevice device) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mCharacteristic = null;
        mCurrentDevice = device;
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    public BluetoothDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    public MyBluetoothAdapter getBleDevicesAdapter() {
        return mBleDevicesAdapter;
    }

    /**
     * Writes the bytes the hex text spells, two digits a byte, either case ("AA0806" or "aa0806").
     */
    public void sendHexString(String hex) {
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        write(value);
    }

    /**
     * Writes the text's bytes ("LGHH+ON").
     */
    public void sendString(String text) {
        write(text.getBytes());
    }

    private void write(byte[] value) {
        // nothing to write to until the link is ready
        if (mBluetoothGatt == null || mCharacteristic == null) {
            Log.w(TAG, "not connected, dropped " + value.length + " bytes");
            return;
        }
        mCharacteristic.setValue(value);
        mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mCharacteristic = null;
                gatt.close();
                mBluetoothGatt = null;
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            BluetoothGattService service = gatt.getService(SERIAL_SERVICE_UUID);
            mCharacteristic = service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC_UUID);
            // a device that is no bike: the link never gets ready
            if (mCharacteristic == null) {
                Log.w(TAG, "no serial characteristic on " + gatt.getDevice().getAddress());
                return;
            }
            gatt.setCharacteristicNotification(mCharacteristic, true);
            BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // notifications are on: the link is ready
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_BLE_CODE_OK);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            Log.i(TAG, "received " + BytesUtils.BytesToString(value));
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, value);
            sendBroadcast(intent);
        }
    };
}
