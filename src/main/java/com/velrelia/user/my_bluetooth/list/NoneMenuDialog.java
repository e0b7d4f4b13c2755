package com.velrelia.user.my_bluetooth.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title bar around a given view.
 */
public class NoneMenuDialog {

    /**
     * Builds the dialog around content; the caller shows it.
     */
    public Dialog getDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }
}
