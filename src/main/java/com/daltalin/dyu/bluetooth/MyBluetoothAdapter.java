/*
 * Keeps the scanned devices in the order they were first seen and feeds them to a ListView.
 * addDevice filters out repeats by address and triggers a redraw, and getView fills one row from a
 * recycled or freshly inflated view.
 */
package com.daltalin.dyu.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.dyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the scan found, each once, as rows of name and address. currentDeviceAddress is
 * the device last tapped to connect.
 */
public class MyBluetoothAdapter extends BaseAdapter {

    public String currentDeviceAddress;
    private final List<BluetoothDevice> devices = new ArrayList<>();

    /**
     * Adds the device unless one with its address is listed already.
     */
    public void addDevice(BluetoothDevice device) {
        // Comparing addresses rather than objects keeps a device that is reported again to a
        // single row, at the cost of a linear search per scan result.
        for (BluetoothDevice listed : devices) {
            if (listed.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // Reached only when the list grew, so repeated scan results cause no redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list offers no recycled row; otherwise the old row's two text
            // views are overwritten.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_device_item, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());
        return convertView;
    }
}
