/*
 * Collects discovered Bluetooth devices into a pick list shown in a dialog. A progress dialog
 * shows while searching. Each add() labels the device by its name, or by its address when the name
 * is blank, and ignores labels already listed. The first new device closes the progress dialog and
 * opens the selection list. Later devices join that list through the shared adapter. The device
 * list and the adapter labels grow together, so a clicked row index finds its device. Picks and
 * cancels go to the listener set beforehand.
 */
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
	 * Kept in step with the adapter's labels: entry i here is the device shown in row i.
	 */
	private final ArrayList<BluetoothDevice> BTDeviceList;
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
		BTDeviceList = new ArrayList<BluetoothDevice>();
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

	public void showProgressDialog(boolean withCancelButton)
	{
		// Replaces any earlier progress dialog reference; it cannot be cancelled by back press or
		// outside touch, so it closes through the button, clear(), or the first device found.
		progressdialog = new ProgressDialog(context);
		progressdialog.setMessage("Wait  a  moment ...");
		progressdialog.setCancelable(false);
		if (withCancelButton) {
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

	/**
	 * Counts devices with distinct labels, not every add() call.
	 */
	public int getAdapterCount()
	{
		return BTDeviceList.size();
	}

	public void clear()
	{
		// Dismisses whichever dialog is current: the progress dialog while still searching,
		// otherwise the device list.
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
		// Any exception while reading the device or adding it is printed, and that device is
		// skipped.
		try {
			String name = device.getName();
			if (TextUtils.isEmpty(name)) {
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
		// Duplicates are judged by label, so two devices both named "Sensor" give one row holding
		// the first device.
		boolean isNewLabel = BTStrArrayAdapter.getPosition(key) == -1;
		if (isNewLabel) {
			BTStrArrayAdapter.add(key);
			BTStrArrayAdapter.notifyDataSetChanged();
			BTDeviceList.add(bleDev);

			showBleListDialog();
		}
	}

	private void showBleListDialog()
	{
		// A size of exactly 1 means the first device has just arrived; later devices only update
		// the adapter of the list already open.
		if (BTDeviceList.size() == 1) {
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
		public void onClick(DialogInterface dialog, int which)
		{
			deviceSelectedListener.onSearchDeviceCancel();
		}
	}

	private class selectDeviceEvent implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int position)
		{
			// The row index is valid in BTDeviceList because each label and its device are added
			// together.
			BluetoothDevice device = BTDeviceList.get(position);
			deviceSelectedListener.onBluetoothDeviceSelected(device);
		}
	}

	public interface OnDeviceSelectedListener
	{
		void onBluetoothDeviceSelected(BluetoothDevice device);

		void onSearchDeviceCancel();
	}
}
