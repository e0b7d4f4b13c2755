/*
 * Callbacks that the serial link's user implements to hear of connection state, Bluetooth
 * availability, and text read or written.
 */
package com.velrelia.user.my_bluetooth.bluetooth;

//....::: Listener on implementation user :::....
public interface BluetoothSerialListener
{
	// Connecting
	void onBluetoothConnectFailed(String message);

	void onConnectingBluetoothDevice();

	void onBluetoothDeviceConnected(String name, String address);

	void onBluetoothDeviceDisconnected();

	void onBluetoothNotSupported();

	void onBluetoothDisabled();

	void onBluetoothSerialRead(String message);

	void onBluetoothSerialWrite(String message);

}
