/*
 * Handles the confirm button of the motor test picker dialog. It looks up the label for the picked
 * index, shows it in a toast, and writes it into the list row's view and its RowItem before
 * sending it to the control. The constructor only stores references, which onClick reads when the
 * button is pressed.
 */
package com.velrelia.user.my_bluetooth.list;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.adapter.CustomListViewAdapter;
import com.velrelia.user.my_bluetooth.adapter.RowItem;

public class TestingMotorDialog implements DialogInterface.OnClickListener {

    private Context context = null;
    private NumberPicker numberPicker = null;
    private String[] options = null;
    private CustomListViewAdapter.ViewHolder viewHolder = null;
    private RowItem rowItem = null;
    public TestingMotorDialog(NumberPicker numberPicker, String[] options, CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem, Context context) {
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
        Toast.makeText(context, "Testing motor operation : " + selectedLabel, Toast.LENGTH_SHORT).show();
        // Updating the holder changes what is shown, and setDesc keeps the RowItem's label the
        // same as the screen.
        viewHolder.descTitle.setText(selectedLabel);
        rowItem.setDesc(selectedLabel.toString());

        // Unlike the other picker dialogs, this one sends the label text itself rather than the
        // index, and it calls no save step, so the choice is not stored.
        MainActivity.sendMsgStrToControl(selectedLabel.toString(), R.string.testing_motor_operation_level, context);
    }
}
