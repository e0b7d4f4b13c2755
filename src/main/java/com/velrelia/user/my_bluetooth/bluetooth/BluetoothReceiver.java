/*
 * Each start method registers a new BroadcastReceiver in the given context and keeps only that one
 * in receiver. unregisterReceiver must therefore run, with the same context, before the next
 * start. setBluetoothSearchListener must also come first, because every broadcast calls
 * searchListener without a null check. These methods only listen: discovery itself has to be
 * started through the Bluetooth adapter.
 */
package com.velrelia.user.my_bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens to the Bluetooth broadcasts of one search at a time: a device search, the bonding of the
 * device being connected, or a search for the bonded device to reconnect it.
 */
public class BluetoothReceiver {

    private OnBluetoothSearchListener searchListener;
    private BroadcastReceiver receiver = null;

    public void setBluetoothSearchListener(OnBluetoothSearchListener listener) {
        searchListener = listener;
    }

    /**
     * Reports each device found by discovery, then the end of discovery.
     */
    public void startSearchDevice(Context context) {
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // discoveryFilter lets through only two actions, so anything reaching this
                    // branch is ACTION_DISCOVERY_FINISHED.
                    searchListener.onFindBluetoothDevice(device);
                } else {
                    searchListener.onSearchBluetoothFinish();
                }
            }
        }, discoveryFilter());
    }

    /**
     * Reports onBondDeviceFailed when a bonding in progress ends without a bond.
     */
    public void startCheckBondDevice(Context context) {
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ERROR is the default for a missing extra and matches neither state tested below,
                // so such intents report nothing.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                // Only the change from BONDING to NONE counts as a failure. A finished bond
                // (BONDING to BONDED) is not reported.
                if (previousState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE) {
                    searchListener.onBondDeviceFailed();
                }
            }
        }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    /**
     * Reports onReconnectBondDevice when discovery finds the device with the bond's address, or
     * onReconnectDeviceFailed when discovery ends without it.
     */
    public void startSearchBondDevice(Context context, final BluetoothDevice bondDevice) {
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices are compared by address, because the object found by discovery need
                    // not be the same instance as the stored one.
                    if (device.getAddress().equals(bondDevice.getAddress())) {
                        searchListener.onReconnectBondDevice(device);
                    }
                } else {
                    searchListener.onReconnectDeviceFailed();
                }
            }
        }, discoveryFilter());
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared afterwards, so a second call does nothing instead of unregistering the same
            // receiver twice.
            receiver = null;
        }
    }

    private static IntentFilter discoveryFilter() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    private void register(Context context, BroadcastReceiver newReceiver, IntentFilter filter) {
        // The reference is replaced before registration, so unregisterReceiver always targets the
        // latest registered receiver.
        receiver = newReceiver;
        context.registerReceiver(receiver, filter);
    }

    /**
     * Receivers registered without a handler run on the main thread, so these callbacks arrive
     * there.
     */
    public interface OnBluetoothSearchListener {
        void onSearchBluetoothFinish();

        void onFindBluetoothDevice(BluetoothDevice device);

        void onReconnectBondDevice(BluetoothDevice device);

        void onBondDeviceFailed();

        void onReconnectDeviceFailed();
    }
}
