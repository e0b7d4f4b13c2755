/*
 * Handles the confirm button of the external sensor picker dialog. When it is pressed, the picked
 * index selects a label, which is shown in a toast and copied into the row's description view and
 * its RowItem. The index is then saved and passed to MainActivity for sending. The picker, label
 * array, holder and RowItem are stored at construction and used only inside onClick, so they must
 * match one dialog and one list row.
 */
package com.velrelia.user.my_bluetooth.list;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.SetupActivity;
import com.velrelia.user.my_bluetooth.adapter.CustomListViewAdapter;
import com.velrelia.user.my_bluetooth.adapter.RowItem;

import java.util.Locale;

public class ExternalSensorDialog implements DialogInterface.OnClickListener {

    private Context context = null;
    private NumberPicker numberPicker = null;
    private String[] options = null;
    private CustomListViewAdapter.ViewHolder viewHolder = null;
    private RowItem rowItem = null;

    public ExternalSensorDialog(NumberPicker numberPicker, String[] options, CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem, Context context) {
        this.numberPicker = numberPicker;
        this.options = options;
        this.viewHolder = viewHolder;
        this.rowItem = rowItem;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker value is used directly as an index into options, so the picker range must
        // stay within 0..options.length-1 or this throws.
        StringBuffer selectedLabel = new StringBuffer(options[numberPicker.getValue()]);
        Toast.makeText(context, "External Sensor : " + selectedLabel, Toast.LENGTH_SHORT).show();
        // The text view gives immediate feedback, while the RowItem keeps the same label as the
        // row's data.
        viewHolder.descTitle.setText(selectedLabel);
        rowItem.setDesc(selectedLabel.toString());

        // Unlike the auto/assist and ramp dialogs, this setting is stored in INI_VALUE_2, under
        // key "h". As with them, the index rather than the label is stored and sent, so option 0
        // goes out as "0".
        SetupActivity.saveStoreData("INI_VALUE_2", "h", "%01d", numberPicker.getValue(), 1);
        MainActivity.sendMsgStrToControl(String.format(Locale.US,"%01d", numberPicker.getValue() ), R.string.external_sensor_level, context);
    }
}
