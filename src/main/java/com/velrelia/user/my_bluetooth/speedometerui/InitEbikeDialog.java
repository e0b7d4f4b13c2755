/*
 * Shows a first-run setup dialog for the e-bike and saves its choices to MainActivity.myPrefs. The
 * constructor builds two mutable command strings from string resources, each prefixed with "21".
 * The wheel size, speed limit and motor pulse pickers then overwrite fixed-width digit fields
 * inside these strings, each field found by a marker letter. Done first stores the torque mode,
 * then writes the command strings, the password, zeroed totals, default units and the switch
 * state, closes the dialog and sets MainActivity.sendInitBike to 1. Reset rebuilds the strings
 * from resources and restores every control to its default.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.list.SeekBarDialog;

import java.util.Locale;

public class InitEbikeDialog {

    /**
     * True selects three-stage torque and false the default five-stage; the torque label flips it,
     * and it is read when Done is pressed.
     */
    private boolean Torque_level_mode = false;
    /**
     * Mutable copies of the first two setup commands, so the pickers can replace digits in place;
     * STR_1 holds the wheel ('w') and pulse ('f') fields, and STR_2 holds the speed limit ('k')
     * field.
     */
    private StringBuilder INI_VALUE_STR_1 = null;
    private StringBuilder INI_VALUE_STR_2 = null;
    /**
     * Mirrors the power-on switch and is saved as Password_on_enable.
     */
    private Boolean isTouched = false;
    private Activity activity;
    public InitEbikeDialog(Activity activity){
        this.activity = activity;
        // The command strings must exist before any picker or the Done handler touches them, so
        // they are built here rather than in show.
        iniBikeValue(activity);
    }


    private View createDailogView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.ini_setting, null);

    }


    /**
     * Back presses and outside taps cannot close the dialog, so Done is the only way out. The
     * content view is set after show so that it replaces the layout AlertDialog installs when it
     * is first shown.
     */
    private AlertDialog setupDialog(View dailogView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setContentView(dailogView);
        }
        return dialog;
    }

    private void setupSubmitBtn(View dailogView, final AlertDialog dialog) {
        final Button Done = (Button) dailogView.findViewById(R.id.done);
        final RelativeLayout dialogLayout = (RelativeLayout) dailogView.findViewById(R.id.ini_setting);
        setupDoneBtnEvent(Done, dialogLayout, dialog);
    }

    private void setupOtherBtn(View dailogView) {
        final TextView inchBtn = (TextView) dailogView.findViewById(R.id.inch);
        final TextView speedLimitBtn = (TextView) dailogView.findViewById(R.id.km);
        final TextView pluseBtn = (TextView) dailogView.findViewById(R.id.pulse_value);
        final TextView torqueBtn = (TextView) dailogView.findViewById(R.id.torque_value);
        final SwitchCompat switchBtn = (SwitchCompat) dailogView.findViewById(R.id.power_on_switch);
        final Button resetBtn = (Button) dailogView.findViewById(R.id.reset);

        initDialogBtns(resetBtn,inchBtn,speedLimitBtn,pluseBtn,torqueBtn,switchBtn);
    }

    /**
     * Each call inflates a fresh layout and dialog but shares this object's command strings and
     * its torque and switch state, so values picked in an earlier dialog carry over until Reset.
     */
    public InitEbikeDialog show(){
        View dailogView =createDailogView();
        AlertDialog dialog =setupDialog(dailogView);
        setupSubmitBtn(dailogView,dialog);
        setupOtherBtn(dailogView);
        return this;
    }


    /**
     * The torque mode is saved before the profile, and the profile step is the one that closes the
     * dialog.
     */
    public void setupDoneBtnEvent(final Button Done, final RelativeLayout dialogLayout, final AlertDialog dialog) {
        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTorqueBtnTotalNum();
                initEbikeProfile(dialogLayout, dialog);
            }
        });
    }

    /**
     * Three-stage mode stores "3" and also sets MainActivity.SpeedoMeterSegmentsTotal to 4;
     * five-stage mode stores "5" and leaves the segment total as it is.
     */
    private void saveTorqueBtnTotalNum() {
        // Getting a handle to shared preferences
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        if (Torque_level_mode) {
            prefsEditor.putString("Torque_level_mode", "3");
            MainActivity.SpeedoMeterSegmentsTotal = 4;
        } else {
            prefsEditor.putString("Torque_level_mode", "5");
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads of myPrefs see the value immediately.
        prefsEditor.apply();
    }

    /**
     * Commands 1 and 2 come from the edited builders, while commands 3 and 4 are built straight
     * from resources and cannot be changed in this dialog. Totals are reset to zero and units to
     * kilometers and hours, so running this again wipes the recorded distance and riding time.
     */
    private void initEbikeProfile(RelativeLayout dialogLayout, AlertDialog dialog) {
        // Getting a handle to shared preferences
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        // Save INI VALUE
        prefsEditor.putString("INI_VALUE_1", INI_VALUE_STR_1.toString());
        prefsEditor.putString("INI_VALUE_2", INI_VALUE_STR_2.toString());
        prefsEditor.putString("INI_VALUE_3", createHeaderCmd(R.string.ini_str_3, activity));
        prefsEditor.putString("INI_VALUE_4", createHeaderCmd(R.string.ini_str_4, activity));
        // Save password
        prefsEditor.putString("PASSWORD", SettingsHandle.PASSWORD);
        // Save total KM
        prefsEditor.putInt("Total_KM", 0);
        // Save total Time
        prefsEditor.putInt("RIDING_HOUR", 0);
        prefsEditor.putInt("RIDING_MIN", 0);

        // Save unit (Kilometers)
        prefsEditor.putBoolean("Total_Distance_Unit", true);
        // Save unit (hours)
        prefsEditor.putBoolean("Total_Time_Unit", true);

        // Save password通電是否啟動
        prefsEditor.putBoolean("Password_on_enable", isTouched);

        // Save MILE_UNIT
        prefsEditor.putBoolean("MILE_UNIT", false);
        // Commit the edits!
        prefsEditor.apply();
        // The layout is hidden and the dialog dismissed only after the edits are queued, and then
        // MainActivity.sendInitBike is set to 1.
        dialogLayout.setVisibility(View.GONE);
        dialog.dismiss();
        MainActivity.sendInitBike = 1;
    }

    /**
     * Wires each control: the pickers and the torque label update both the shown text and this
     * object's state, while the switch only updates isTouched.
     */
    public void initDialogBtns(final Button resetBtn, final TextView inchBtn, final TextView speedLimitBtn, final TextView pluseBtn, final TextView torqueBtn, final SwitchCompat switchBtn) {

        inchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inchClick(inchBtn);
            }
        });
        speedLimitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLimitClick(speedLimitBtn);
            }
        });

        pluseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulseClick(pluseBtn);
            }
        });
        torqueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the mode currently chosen: if it reads "Five stage torque", the
                // tap switches to three-stage (true) and relabels; otherwise it goes back to
                // five-stage (false).
                Torque_level_mode = torqueBtn.getText().toString().equals("Five stage torque");
                torqueBtn.setText(activity.getString(Torque_level_mode ? R.string.three_stage_torque : R.string.five_stage_torque));
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilding the builders discards every digit the pickers edited; the labels go
                // back to 26, 25 and 6 and the torque mode to five-stage.
                iniBikeValue(activity);
                inchBtn.setText("26");
                speedLimitBtn.setText("25");
                pluseBtn.setText("6");
                torqueBtn.setText(activity.getString(R.string.five_stage_torque));
                Torque_level_mode = false;
                // Unchecking goes through the change listener, so isTouched is cleared too if the
                // switch was on.
                switchBtn.setChecked(false);
            }
        });

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTouched = isChecked;
            }
        });

    }

    /**
     * Replaces both builders with fresh copies of the resource commands, which drops any picker
     * edits.
     */
    public void iniBikeValue(Context context) {

        INI_VALUE_STR_1 = new StringBuilder(createHeaderCmd(R.string.ini_str_1, context));
        INI_VALUE_STR_2 = new StringBuilder(createHeaderCmd(R.string.ini_str_2, context));

    }


    /**
     * Prefixes a resource command with "21"; for example, a resource "abc" becomes "21abc".
     */
    private String createHeaderCmd(int stringId, Context context) {
        return "21" + context.getResources().getString(stringId);
    }

    /**
     * On OK the picked value is shown, formatted as two digits and written over the two characters
     * after the first 'w' in INI_VALUE_STR_1, so a wheel size of 8 becomes "08". Cancel changes
     * nothing.
     */
    private void inchClick(final TextView inchBtn) {
        final SeekBarDialog SeekBarView = new SeekBarDialog();
        new AlertDialog.Builder(activity)
                .setView(SeekBarView.CustomSeekBarView(activity, 6, 30, inchBtn.getText().toString()))
                .setTitle("Wheel size")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(activity, "Wheel size : " + SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
                        inchBtn.setText(SeekBarView.getSeekBarValueString());
                        int index = INI_VALUE_STR_1.indexOf("w");
                        String WheelStr = String.format(Locale.US, "%02d", SeekBarView.getSeekBarValue());
                        INI_VALUE_STR_1.setCharAt(index + 1, WheelStr.charAt(0));
                        INI_VALUE_STR_1.setCharAt(index + 2, WheelStr.charAt(1));

                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Follows the same pattern for the speed limit, writing two digits after the first 'k' in
     * INI_VALUE_STR_2, so 5 is written as "05" and 25 as "25".
     */
    private void speedLimitClick(final TextView speedLimitBtn) {
        final SeekBarDialog SeekBarView = new SeekBarDialog();
        new AlertDialog.Builder(activity)
                .setView(SeekBarView.CustomSeekBarView(activity, 1, 99, speedLimitBtn.getText().toString()))
                .setTitle("Speed limit")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(activity, "Speed limit : " + SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
                        speedLimitBtn.setText(SeekBarView.getSeekBarValueString());
                        int index = INI_VALUE_STR_2.indexOf("k");
                        String speedLimitStr = String.format(Locale.US, "%02d", SeekBarView.getSeekBarValue());
                        INI_VALUE_STR_2.setCharAt(index + 1, speedLimitStr.charAt(0));
                        INI_VALUE_STR_2.setCharAt(index + 2, speedLimitStr.charAt(1));

                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The pulse uses a three-digit field after the first 'f' in INI_VALUE_STR_1, so a value of 6
     * is written as "006" and 120 as "120".
     */
    private void pulseClick(final TextView pulse) {
        final SeekBarDialog SeekBarView = new SeekBarDialog();
        new AlertDialog.Builder(activity)
                .setView(SeekBarView.CustomSeekBarView(activity, 1, 250, pulse.getText().toString()))
                .setTitle("Motor pulse / rotation")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(activity, "Motor pulse / rotation : " + SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
                        pulse.setText(SeekBarView.getSeekBarValueString());
                        int index = INI_VALUE_STR_1.indexOf("f");
                        String pulseStr = String.format(Locale.US, "%03d", SeekBarView.getSeekBarValue());
                        INI_VALUE_STR_1.setCharAt(index + 1, pulseStr.charAt(0));
                        INI_VALUE_STR_1.setCharAt(index + 2, pulseStr.charAt(1));
                        INI_VALUE_STR_1.setCharAt(index + 3, pulseStr.charAt(2));

                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

}
