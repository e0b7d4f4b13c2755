/*
 * Runs a two-round dialog flow for choosing a new four-digit numeric password. show opens an
 * edit-text dialog, and its Enter key hands the text to ChangePassword. ChangePassword validates
 * the text, then either reopens show for the confirmation round with the first entry carried
 * along, or restarts at the first round on a mismatch. When both rounds agree, the password is
 * sent through MainActivity, written to MainActivity.myPrefs under PASSWORD and stored in
 * SettingsHandle.PASSWORD, which the next change is compared against.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.util.DialogFactory;
import com.velrelia.user.my_bluetooth.util.ResUtils;

public class ChangePwdDialog {
    private Context context =null;
    ChangePwdDialog(Context context) {
        this.context = context;
    }

    /**
     * A counter of 0 means the first entry, and newPassword is then unused (the restart passes
     * null); any other counter means the confirmation round, where newPassword holds the first
     * entry to compare against.
     */
    public void show(final int counter, final String newPassword) {
        final EditText input = createPasswordEditText();
        String title;
        // FIRST INPUT
        if (counter == 0) {
            title = "New password";
        } else {
            title = "Repeat password";
        }
        final Dialog inputPwdDialog = DialogFactory.createEditTextViewDialog(context, title, input);
        inputPwdDialog.setCancelable(true);
        inputPwdDialog.show();
        ResUtils.ShowKeyBoard(input,context);
        input.setOnKeyListener(  new View.OnKeyListener() {
                                     public boolean onKey(View v, int keyCode, KeyEvent event) {
                                         // If the event is a key-down event on the "enter" button
                                         if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                                                 (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                             ChangePassword(input, inputPwdDialog, counter, newPassword);
                                         }
                                         // Returning false lets the key event go on to the field's
                                         // normal handling after the check.
                                         return false;
                                     }
                                 }
        );
    }

    /**
     * Checks run in order: exact length first, then difference from the current
     * SettingsHandle.PASSWORD, and only then does the dialog close and the flow advance; a failed
     * check leaves this dialog open so the user can edit the text and press Enter again.
     */
    private void ChangePassword(EditText input, Dialog passwordDialog, int counter, String newPassword) {
        String inputText = input.getText().toString();
        ResUtils.HiddenKeyBoard(input, context);
        // PASSWORD LESS THAN 4 CHARACTERS
        if (input.getText().length() != 4) {
            showInfoDialog("Error", "Please choose a longer password.",input);
        }
        // PASSWORD IS THE SAME LIKE THE LAST ONE
        else if (SettingsHandle.PASSWORD.equals(inputText)) {
            showInfoDialog("Error", "You used this password recently. Please choose a different one.",input);
        }
        else {
            // Dismissed before the next round opens, so only one password dialog is on screen at a
            // time.
            passwordDialog.dismiss();
            // FIRST INPUT
            if (counter == 0) {
                show(1, inputText);
            }
            // SECOND INPUT
            else {
                // IF PASSWORD AND REPEAT PASSWORD ARE THE SAME
                if (inputText.equals(newPassword)) {
                    // SET NEW PASSWORD
                    MainActivity.sendMsgStrToControl(inputText, R.string.password_level, context);
                    // Getting a handle to shared preferences
                    SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
                    // Save password
                    prefsEditor.putString("PASSWORD", inputText);
                    // Commit the edits!
                    prefsEditor.apply();
                    Toast.makeText(context, "Your password was changed", Toast.LENGTH_LONG).show();
                    // inputText equals newPassword here, so either value sets the password that
                    // later changes are checked against.
                    SettingsHandle.PASSWORD = newPassword;

                }
                //  IF PASSWORD AND REPEAT PASSWORD DON'T MATCH
                else {
                    // A mismatch discards the first entry and restarts from the first round with a
                    // fresh dialog.
                    show(0, null);
                    showInfoDialog("Error", "Password and Repeat Password don't match.", input);
                }
            }
        }
    }
    /**
     * Builds a centered numeric password field; the LengthFilter cuts any typed or pasted text to
     * four characters, matching the 0000~9999 hint.
     */
    private EditText createPasswordEditText() {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        input.setHint("0000~9999");
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.setGravity(Gravity.CENTER);
        return input;
    }

    private void showInfoDialog(String title, String info, EditText input) {
        Dialog SimpleOkErrorDialog = DialogFactory.createSimpleYesErrorDialog(context, title, info, new ShowErrorEvent(input));
        SimpleOkErrorDialog.show();
    }
    /**
     * OK listener for the error dialogs; it only drops focus from the password field it was built
     * with.
     */
    private class ShowErrorEvent implements DialogInterface.OnClickListener {
        private EditText input = null;
        ShowErrorEvent(EditText input){
            this.input =input;
        }

        @Override
        public void onClick(DialogInterface dialog, int position) {
            input.clearFocus();
        }
    }


}
