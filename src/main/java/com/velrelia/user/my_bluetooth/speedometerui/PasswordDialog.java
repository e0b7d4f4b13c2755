/*
 * Gates an action behind a numeric password prompt with limited retries and a one-minute lockout.
 * Subclasses supply isPasswordSuccessful, which runs after a correct entry closes the prompt.
 * setCancelable and setIsSettingsMode are chained before show; show builds the prompt, and its
 * Enter key sends the text to CheckPassword. Each wrong entry shows a retry dialog counting down
 * OnClickCount. Once the count reaches zero, the next wrong entry opens a countdown dialog
 * instead, and the count is restored only when that timer finishes.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.util.DialogFactory;
import com.velrelia.user.my_bluetooth.util.ResUtils;

import java.util.Locale;

public abstract class PasswordDialog {
    //秒倒數
    private static final int COUNT_TIMER_INTERNAL = 1*1000*60;
    //倒數字體顏色
    private static final int COUNT_TIMER_BOLD_TEXT_COLOR = 0xff009999;

    /**
     * Retries left before lockout, starting at 2; it drops by one when Retry is tapped and goes
     * back to 2 when the lockout timer ends.
     */
    private int OnClickCount = 2;
    /**
     * Read once when show builds the prompt, so setCancelable must be called before show.
     */
    private boolean cancelable = true;
    /**
     * Read at each check rather than at show, and it narrows which passwords are accepted.
     */
    private boolean isSettingsMode = false;
    public abstract void isPasswordSuccessful();

    /**
     * Enter triggers the check; returning false lets the key still reach the field's default
     * handling.
     */
    public PasswordDialog show(final Activity activity) {

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        input.setHint("Password");
        input.setGravity(Gravity.CENTER);
        final Dialog dialog = new AlertDialog.Builder(activity).setTitle("Please  enter  password")
                .setCancelable(cancelable)
                .setView(input)
                .create();
        dialog.show();
        ResUtils.ShowKeyBoard(input,activity);
        input.setOnKeyListener( new View.OnKeyListener() {
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        // If the event is a key-down event on the "enter" button
                                        if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                                                (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                            CheckPassword(input, dialog, activity);
                                        }
                                        return false;
                                    }
                                }
        );


        return this;
    }


    public PasswordDialog setIsSettingsMode(boolean isSettingsMode) {
        this.isSettingsMode = isSettingsMode;
        return this;
    }

    public PasswordDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    /**
     * A correct entry dismisses the prompt before calling isPasswordSuccessful. A wrong entry
     * leaves the prompt open: with retries left it shows the remaining count, for example 2 and
     * then 1, and the count drops only when Retry is tapped; at zero it shows the lockout dialog
     * instead.
     */
    private void CheckPassword(final EditText input, final Dialog passwordDialog, final Activity activity) {

        final String input_Text = input.getText().toString();
        ResUtils.HiddenKeyBoard(input,activity);
        // IF PASSWORD IS CORRECT
        if (!chackPassword(input_Text)) {
            passwordDialog.dismiss();
            isPasswordSuccessful();
        }
        //  IF PASSWORD ERROR
        else {

            // FIRSTLY CLICK OR MORE
            if (OnClickCount != 0) {
                String Message = activity.getResources().getString(R.string.input_error_text, OnClickCount);
                Dialog RetryDialog = DialogFactory.createSimpleOkDialog(activity
                        , "Error"
                        , Message
                        , "Retry"
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                OnClickCount--;
                                input.clearFocus();
                            }
                        });
                RetryDialog.show();
            }
            // THE THIRD CLICK TIME
            else {
                final TextView CountTimer = new TextView(activity);
                final Dialog SimpleOkErrorDialog = DialogFactory.createTextViewDialog(activity
                        , "Information"
                        , activity.getString(R.string.password_incorrect_message)
                        , CountTimer);
                SimpleOkErrorDialog.show();
                changeBoldTextStyle(CountTimer, activity);

                // CLOSE DIALOG TIMER
                new CountDownTimer(COUNT_TIMER_INTERNAL, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows the whole seconds left minus one, padded to two digits; for
                        // example, 30500 ms left gives 30 - 1 = 29, shown as "29".
                        String timerStr = activity.getResources().getString(R.string.timer_counter_text, String.format(Locale.US, "%02d", millisUntilFinished / 1000 - 1));
                        CountTimer.setText(timerStr);
                    }

                    public void onFinish() {
                        // A destroyed activity has no window left to dismiss the dialog from.
                        if (!activity.isDestroyed()) SimpleOkErrorDialog.dismiss();
                        // The retry count is restored only here, so until then any further wrong
                        // entry opens another lockout dialog with its own timer.
                        OnClickCount = 2;
                        input.clearFocus();
                    }
                }.start();

            }

        }
    }

    // Returns true when the entered password is wrong
    private boolean chackPassword(String text) {
        // Starts as wrong and is cleared only by a match: settings mode accepts just the built-in
        // code, and other modes accept either that code or the current SettingsHandle.PASSWORD.
        boolean result = true;
        if(isSettingsMode)  {
            if(text.equals("89648467")){
                result = false;
            }
        }
        else {
            if (text.equals("89648467") || text.equals(SettingsHandle.PASSWORD)) //預設密碼或登入密碼
            result = false;
        }
        return result;
    }

    /**
     * Styles the countdown text: its size comes from the _10sdp dimension in pixels, and it is
     * centered, bold and drawn in the countdown color.
     */
    private void changeBoldTextStyle(TextView CountTimer, Activity activity) {
        // ADD BOLD STYLE TO THE TEXTVIEW
        CountTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
        CountTimer.setGravity(Gravity.CENTER);
        CountTimer.setTextColor(COUNT_TIMER_BOLD_TEXT_COLOR);
        CountTimer.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
