package com.velrelia.user.my_bluetooth.bluetooth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.velrelia.user.my_bluetooth.util.DialogFactory;

import java.util.ArrayList;

public class BluetoothDeviceListDialog
{
	/*
	 * Private Field
	 */
	private final Context context;
	/**
	 * Parallel to BTStrArrayAdapter: the device at index i is the one whose label is at position
	 * i. Both are only appended together in addBleItem.
	 */
	private final ArrayList<BluetoothDevice> BTArrayAdapter;
	private final ArrayAdapter<String> BTStrArrayAdapter;
	private OnDeviceSelectedListener deviceSelectedListener = null;
	private Dialog listDialog = null;
	private ProgressDialog progressdialog;

	/*
	 * ............................................................................................................
	 * Constructor
	 */
	public BluetoothDeviceListDialog(Context context)
	{
		this.context = context;
		BTArrayAdapter = new ArrayList<BluetoothDevice>();
		BTStrArrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);
		BTStrArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/*
	 * ............................................................................................................
	 * Public Method
	 */
	public void setOnSelectedListener(OnDeviceSelectedListener devListener)
	{
		deviceSelectedListener = devListener;
	}

	public void showProgressDialog(boolean button)
	{
		progressdialog = new ProgressDialog(context);
		progressdialog.setMessage("Wait  a  moment ...");
		// Not cancelable, so the optional Cancel button is the only way for the user to leave the
		// wait.
		progressdialog.setCancelable(false);
		if (button) {
			progressdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							deviceSelectedListener.onSearchDeviceCancel();
						}
					});
		}
		progressdialog.show();
	}

	public int getAdapterCount()
	{
		return BTArrayAdapter.size();
	}

	/**
	 * Dismisses whichever dialog is current: the progress dialog while searching, or the list once
	 * the first device has arrived.
	 */
	public void clear()
	{
		if (progressdialog != null) {
			clearProgressDialog();
		}
		else {
			listDialog.dismiss();
			listDialog = null;
		}
	}

	private void clearProgressDialog()
	{
		progressdialog.dismiss();
		progressdialog = null;
	}

	public void add(BluetoothDevice device)
	{
		try {
			String name = device.getName();
			boolean isEmpty = TextUtils.isEmpty(name);
			if (isEmpty) {
				// A device with no name is listed under its address instead.
				name = device.getAddress();
			}
			addBleItem(name, device);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ............................................................................................................
	 * Private Method
	 */
	private void addBleItem(String key, BluetoothDevice bleDev)
	{
		// The label is the duplicate key, so a second device showing the same name is dropped.
		boolean bottomOfList = BTStrArrayAdapter.getPosition(key) == -1;
		if (bottomOfList) {
			BTStrArrayAdapter.add(key);
			BTStrArrayAdapter.notifyDataSetChanged();
			BTArrayAdapter.add(bleDev);

			showBleListDialog();
		}
	}

	private void showBleListDialog()
	{
		// The list dialog is built only on the first device. Later devices appear through
		// notifyDataSetChanged on the shared adapter. This expects the progress dialog to still be
		// open.
		boolean found = BTArrayAdapter.size() == 1;
		if (found) {
			clearProgressDialog();
			listDialog = DialogFactory.createListViewDialog(context,
					"Select Your Device", BTStrArrayAdapter, new selectDeviceEvent(),
					new cancelDiscoverEvent());
			listDialog.show();
		}
	}

	private class cancelDiscoverEvent implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface arg0, int arg1)
		{
			deviceSelectedListener.onSearchDeviceCancel();
		}
	}

	private class selectDeviceEvent implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface arg0, int position)
		{
			// The click position indexes both lists alike.
			BluetoothDevice device = BTArrayAdapter.get(position);
			deviceSelectedListener.onBluetoothDeviceSelected(device);
		}
	}

	public interface OnDeviceSelectedListener
	{
		void onBluetoothDeviceSelected(BluetoothDevice device);

		void onSearchDeviceCancel();
	}
}
