// Stand-in for the bike's BLE serial module: see the class comment.
package com.daltalin.dyu.stubs.bike;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.daltalin.dyu.bluetooth.LFBluetootService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the bike's BLE serial module (hardware these machines lack), on Robolectric's
 * Bluetooth shadows. The bike has a name and an address and offers the serial service and
 * characteristic LFBluetootService looks for. It answers the app's LE scan (advertise()), completes
 * the GATT connection and service discovery when the app connects, records every frame the app
 * writes (frames()), and notifies the app of the frames its caller gives (send()). It knows no
 * frame: what to send and what the written frames mean is the caller's business.
 * <p>
 * Use on the main thread of a Robolectric test; Bluetooth is switched on, and the connection
 * completes when the main looper runs (ShadowLooper.idleMainLooper()).
 */
public class Bike {

    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic serial;
    private final BluetoothGattDescriptor clientConfig;
    private final List<byte[]> frames = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /**
     * @param address upper case, "00:11:22:33:44:55"
     */
    public Bike(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);

        service = new BluetoothGattService(LFBluetootService.SERIAL_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial = new BluetoothGattCharacteristic(LFBluetootService.SERIAL_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        clientConfig = new BluetoothGattDescriptor(LFBluetootService.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        serial.addDescriptor(clientConfig);
        service.addCharacteristic(serial);

        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                connected(newGatt);
            }
        });
    }

    private void connected(BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(serial);
        gatt = newGatt;
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Recorder(app));
        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // the link comes up after connectGatt has returned, as on a phone
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(device.getAddress());
            }
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Answers every LE scan the app is running with an advertisement of the bike's name.
     */
    public void advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 2;                             // flags: LE general discoverable, no BR/EDR
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (1 + name.length);      // complete local name
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /**
     * Notifies the app of a frame, as the bike's serial characteristic does.
     */
    public void send(byte[] frame) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            throw new IllegalStateException("the app is not connected to " + device.getAddress());
        }
        if (!Arrays.equals(clientConfig.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            throw new IllegalStateException("the app has not enabled notifications");
        }
        serial.setValue(frame);
        app.onCharacteristicChanged(gatt, serial, frame);
    }

    /**
     * Drops the link, as when the bike is switched off or out of range.
     */
    public void disconnect() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /**
     * @return every frame the app wrote, oldest first
     */
    public List<byte[]> frames() {
        return frames;
    }

    /** "AA0806" gives {0xAA, 0x08, 0x06}. */
    public static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** {0xAA, 0x08, 0x06} gives "AA0806". */
    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** Passes the link's events on to the app, keeping a copy of every frame the app writes. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            frames.add(characteristic.getValue().clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
