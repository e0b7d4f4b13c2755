package com.velrelia.user.my_bluetooth.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds the app's dialogs. Every create* method only builds the dialog; the caller shows it.
 * SimpleYesNoErrorDialog is the exception and shows itself.
 */
public class DialogFactory {

    /**
     * A list dialog over a shared adapter. An item click passes its position to onItem, the
     * Cancel button runs onCancel.
     */
    public static Dialog createListViewDialog(Context context, String title, ListAdapter adapter,
                                              DialogInterface.OnClickListener onItem,
                                              DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, onItem)
                .setNegativeButton("Cancel", onCancel)
                .create();
    }

    /**
     * Message with a single OK button that only closes it.
     */
    public static Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
        return createSimpleOkDialog(context, title, message, "OK", null);
    }

    /**
     * Yes runs onYes, No only closes.
     */
    public static Dialog createSimpleYesNoErrorDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener onYes) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", onYes)
                .setNegativeButton("No", null)
                .create();
    }

    /**
     * Same dialog as createSimpleYesNoErrorDialog with the arguments in another order, shown at
     * once.
     */
    public static void SimpleYesNoErrorDialog(String title, Context context,
                                              DialogInterface.OnClickListener onYes, String message) {
        createSimpleYesNoErrorDialog(context, title, message, onYes).show();
    }

    /**
     * The EditText is the whole content; there are no buttons, the caller handles the Enter key.
     */
    public static Dialog createEditTextViewDialog(Context context, String title, EditText input) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .create();
    }

    /**
     * Message with a single Yes button that runs onYes.
     */
    public static Dialog createSimpleYesErrorDialog(Context context, String title, String message,
                                                    DialogInterface.OnClickListener onYes) {
        return createSimpleOkDialog(context, title, message, "Yes", onYes);
    }

    /**
     * Message with a single button carrying buttonText.
     */
    public static Dialog createSimpleOkDialog(Context context, String title, String message,
                                              String buttonText, DialogInterface.OnClickListener onClick) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, onClick)
                .create();
    }

    /**
     * Message plus the given TextView, without buttons. Not cancelable: the caller closes it.
     */
    public static Dialog createTextViewDialog(Context context, String title, String message, TextView extra) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(extra)
                .setCancelable(false)
                .create();
    }

    /**
     * The picker is the content. OK runs onOk, Cancel only closes.
     */
    public static Dialog createNumberPickerDialog(Context context, String title,
                                                  DialogInterface.OnClickListener onOk, NumberPicker picker) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("OK", onOk)
                .setNegativeButton("Cancel", null)
                .create();
    }
}
