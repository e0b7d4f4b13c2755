package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.SetupActivity;
import com.velrelia.user.my_bluetooth.speedometerui.SettingMenuModel;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Setup screen's user, engineering and test lists, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SetupScreensTest {
    private BikeRig rig;
    private ActivityController<SetupActivity> setup;

    @Before
    public void openSetup() {
        rig = BikeRig.ready();
        rig.click(R.id.settings_btn);
        Intent started = shadowOf(rig.activity).getNextStartedActivity();
        // Builds the activity from the captured intent, so it starts with whatever extras the
        // dashboard put into it.
        setup = Robolectric.buildActivity(SetupActivity.class, started).setup();
    }

    @After
    public void tearDown() {
        rig.stop();
        SettingMenuModel.clearInstance();
    }

    @Test
    public void wheelSizeRowSavesAndSendsTheNewSize() {
        tap("Wheel size setting");
        seekBar(1);
        // The row starts at 26 (see the restore test), and one plus step gives 27, sent as 21w27.
        rig.waitForAck("21w27");
        assertEquals("27", desc("Wheel size setting"));
        assertTrue(prefs("INI_VALUE_1").startsWith("21w27"));
    }

    @Test
    public void speedLimitAndPulseRowsSaveAndSendTheirValues() {
        tap("Speed limit");
        // The limit starts at 25 (INI_VALUE_2 begins 21k25 in the engineering test), so one minus
        // step sends 21k24.
        seekBar(-1);
        rig.waitForAck("21k24");
        assertEquals("24 KM", desc("Speed limit"));
        assertEquals(24, MainActivity.speed_limit);
        tap("Speed limit");
        // Setting the bar to 98 and then pressing OK with zero steps sends 21k99, which the row
        // shows as "NO speed limit".
        BikeRig.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class).setProgress(98);
        seekBar(0);
        rig.waitForAck("21k99");
        assertEquals("NO speed limit", desc("Speed limit"));
        assertTrue(prefs("INI_VALUE_2").startsWith("21k99"));
        tap("Motor pulse/rotation");
        seekBar(1);
        // The pulse value goes out zero-padded to three digits: 7 becomes 007.
        rig.waitForAck("21f007");
        assertEquals("7", desc("Motor pulse/rotation"));
    }

    @Test
    public void unitPageAndPasswordRowsFlipWhatTheyShow() {
        tap("Mile/KM");
        assertEquals("Mile", desc("Mile/KM"));
        assertTrue(MainActivity.myPrefs.getBoolean("MILE_UNIT", false));
        tap("Trip distance/Odometer");
        assertEquals("Trip", desc("Trip distance/Odometer"));
        assertEquals(1, ((ViewPager) rig.activity.findViewById(R.id.distance_pageview)).getCurrentItem());
        tap("Trip/Total time");
        assertEquals(1, ((ViewPager) rig.activity.findViewById(R.id.time_pageview)).getCurrentItem());
        tap("Password settings");
        assertEquals("ON", desc("Password settings"));
        assertTrue(MainActivity.myPrefs.getBoolean("Password_on_enable", false));
    }

    @Test
    public void clearRowsClearOnlyAfterYesAndThenGreyOut() {
        tap("Total distance clean");
        BikeRig.clickButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Answering No must leave the row clickable; only Yes greys it out.
        assertTrue(row("Total distance clean").hasOnClickListeners());
        // Each pair holds a row title and the toast text expected after Yes, including the
        // trailing space.
        String[][] clears = {{"Total distance clean", "The total distance completed clear "},
                {"Trip distance clean", "The trip distance completed clear "},
                {"Total time clean", "The total time completed clear "},
                {"Trip time clean", "The trip time completed clear "}};
        for (String[] clear : clears) {
            tap(clear[0]);
            BikeRig.positive(ShadowDialog.getLatestDialog());
            rig.idle();
            assertEquals(clear[1], ShadowToast.getTextOfLatestToast());
            assertFalse(row(clear[0]).hasOnClickListeners());
        }
    }

    @Test
    public void changePasswordNeedsFourNewDigitsTwice() {
        tap("Change password");
        EditText input = typePassword("12");
        // A two-digit entry is refused as too short, and 0000 is refused as recently used; only
        // then is 1234 typed and confirmed a second time.
        assertEquals("Please choose a longer password.", BikeRig.message(ShadowDialog.getLatestDialog()));
        rig.type(input, "0000");
        assertEquals("You used this password recently. Please choose a different one.", BikeRig.message(ShadowDialog.getLatestDialog()));
        rig.type(input, "1234");
        typePassword("1234");
        rig.waitForAck("21p1234");
        assertEquals("1234", prefs("PASSWORD"));
        assertEquals("1234", SettingsHandle.PASSWORD);
    }

    @Test
    public void restoreOriginalSettingsResendsTheStartingIniStrings() {
        tap("Wheel size setting");
        seekBar(1);
        rig.waitForAck("21w27");
        tap("Restore original settings");
        BikeRig.positive(ShadowDialog.getLatestDialog());
        rig.waitFor("wheel size 26 again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "26".equals(rig.bike.setting("w"));
            }
        });
        assertEquals("26", desc("Wheel size setting"));
        assertTrue(prefs("INI_VALUE_1").startsWith("21w26"));
        assertFalse(row("Restore original settings").hasOnClickListeners());
    }

    @Test
    public void engineeringRowsOpenWithFactoryCodeSaveSendAndShowLiveValues() {
        openEngineering();
        tap("Auto/assist mode");
        pick(2);
        // Picker index 2 sends 21e2, and the row shows that value as "Auto".
        rig.waitForAck("21e2");
        assertEquals("Auto", desc("Auto/assist mode"));
        assertTrue(prefs("INI_VALUE_1").contains("e2"));
        rig.bike.setMotor(250);
        rig.bike.setCurrent(85);
        rig.bike.setVoltage(352);
        rig.bike.setTemperature(31);
        // Live values arrive in tenths and are shown zero-padded: current 85 becomes "08.5 A",
        // voltage 352 becomes "35.2 V", and temperature 31 becomes "031 °C".
        waitForDesc("Motor output", "250");
        waitForDesc("Current", "08.5 A");
        waitForDesc("Voltage", "35.2 V");
        waitForDesc("Temperature", "031 \u00b0C");
    }

    @Test
    public void settingsPasswordTakesThreeLogoTapsAndOnlyTheFactoryCode() {
        setup.get().findViewById(R.id.regard).performClick();
        View logo = setup.get().findViewById(R.id.head_imageView);
        logo.performClick();
        logo.performClick();
        rig.idle();
        // After only two taps no new dialog may have opened; the third tap must open the password
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        logo.performClick();
        rig.idle();
        assertTrue(ShadowDialog.getLatestDialog() != before);
        rig.enterPassword("0000");
        assertEquals("Wrong password. 2 attempts left.", BikeRig.message(ShadowDialog.getLatestDialog()));
        // After a wrong code the list view is gone rather than switched to the engineering list.
        assertNull(setup.get().findViewById(R.id.view));
    }

    @Test
    public void ratioRowsSaveWhereTheEngineeringListReadsThem() {
        openEngineering();
        tap("Throttle ratio");
        seekBar(1);
        rig.waitForAck("21a101");
        tap("Low-Speed torque ratio");
        seekBar(1);
        rig.waitForAck("21i101");
        tap("High-Speed torque ratio");
        seekBar(-1);
        // From 100, one minus step gives 99, sent as 21m099 and shown as "99".
        rig.waitForAck("21m099");
        setup.get().findViewById(R.id.user).performClick();
        rig.idle();
        assertEquals("101", desc("Throttle ratio"));
        assertEquals("101", desc("Low-Speed torque ratio"));
        assertEquals("99", desc("High-Speed torque ratio"));
        // The saved string holds the throttle ratio after a; it does not hold the high-speed
        // value.
        assertEquals("21a101s100", prefs("INI_VALUE_4"));
    }

    @Test
    public void otherEngineeringRowsSaveAndSend() {
        openEngineering();
        tap("Acceleration ramp");
        pick(4);
        rig.waitForAck("21r4");
        tap("External Sensor");
        pick(1);
        rig.waitForAck("21h1");
        assertEquals("Throttle", desc("External Sensor"));
        tap("Starting speed assist");
        seekBar(3);
        rig.waitForAck("21u3");
        // The k value kept in INI_VALUE_2 is 25, because the speed-limit row was not changed in
        // this test.
        assertEquals("21k25u3c0h1", prefs("INI_VALUE_2"));
        tap("Three/Five stage torque");
        assertEquals("3", desc("Three/Five stage torque"));
        assertEquals("3", MainActivity.myPrefs.getString("Torque_level_mode", null));
        // Switching to three stages also sets the speedometer's segment total, to 4.
        assertEquals(4, MainActivity.SpeedoMeterSegmentsTotal);
    }

    @Test
    public void testListShowsBikeIdentityRunsMotorAndStopsItOnLeaving() {
        openEngineering();
        setup.get().findViewById(R.id.regard).performClick();
        rig.idle();
        assertEquals("2024 / 06", desc("Date of manufacture"));
        assertEquals("01", desc("Serial No."));
        tap("Testing motor operation");
        pick(2);
        // Picker index 2 runs the motor with 21o350; leaving the test list with back must send
        // 21o000.
        rig.waitForAck("21o350");
        rig.bike.setSpeed(235);
        rig.bike.setCurrent(62);
        rig.bike.setVoltage(356);
        waitForDesc("Speed", "23.5 km");
        waitForDesc("Current", "06.2 A");
        waitForDesc("Voltage", "35.6 V");
        assertTrue(desc("Send").contains("21o350"));
        assertTrue(desc("Accept").contains("21S235"));
        setup.get().findViewById(R.id.back).performClick();
        rig.waitForAck("21o000");
    }

    @Test
    public void motorZeroIsSentOnlyWhileTheMotorRuns() {
        openEngineering();
        setup.get().findViewById(R.id.regard).performClick();
        setup.get().findViewById(R.id.user).performClick();
        // A test list with no motor running sends nothing on leaving, so the send counter stays at
        // 0.
        assertEquals("nothing to send on leaving an idle test list", 0, MainActivity.sendInitBike);
        setup.get().findViewById(R.id.regard).performClick();
        rig.idle();
        tap("Testing motor operation");
        pick(1);
        rig.waitForAck("21o300");
        // Pausing and stopping the screen stops the motor just as back does, and the row then
        // reads 000.
        setup.pause().stop();
        rig.waitForAck("21o000");
        assertEquals("000", desc("Testing motor operation"));
    }

    @Test
    public void screenRecreatedOnTheTestListComesBackAtTheUserList() {
        openEngineering();
        setup.get().findViewById(R.id.regard).performClick();
        setup.recreate();
        // After the screen is recreated it shows the user list, whose Mile/KM row reads KM.
        assertEquals("KM", desc("Mile/KM"));
    }

    private void tap(String title) {
        // performClick returns true only when a click listener ran, so tapping a greyed-out row
        // fails here.
        assertTrue(row(title).performClick());
        rig.idle();
    }

    private View row(String title) {
        ListView list = (ListView) setup.get().findViewById(R.id.view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (name != null && name.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // Only laid-out children are searched, so a row that is off screen also ends up here.
        throw new AssertionError("no row " + title);
    }

    private String desc(String title) {
        return ((TextView) row(title).findViewById(R.id.desc)).getText().toString();
    }

    /** Presses plus (steps > 0) or minus on the seek bar dialog on top, then OK. */
    private void seekBar(int steps) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A step count of 0 presses nothing and only confirms the dialog.
        for (int i = 0; i < Math.abs(steps); i++) {
            dialog.findViewById(steps > 0 ? R.id.add : R.id.reduce).performClick();
        }
        BikeRig.positive(dialog);
        rig.idle();
    }

    /** Picks the entry in the picker dialog on top, then OK. */
    private void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sets the picker straight to the given index without scrolling to it.
        BikeRig.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        BikeRig.positive(dialog);
        rig.idle();
    }

    private static String prefs(String key) {
        return MainActivity.myPrefs.getString(key, null);
    }

    private void waitForDesc(final String title, final String text) {
        rig.waitFor(title + " " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return desc(title).equals(text);
            }
        });
    }

    /** User list, Regard, three taps on the logo and the factory code. */
    private void openEngineering() {
        setup.get().findViewById(R.id.regard).performClick();
        for (int i = 0; i < 3; i++) {
            setup.get().findViewById(R.id.head_imageView).performClick();
        }
        // The factory code; rig.enterPassword types it into the password dialog that the third
        // logo tap opened.
        rig.enterPassword("89648467");
    }

    /** Types into the change-password input on top and presses Enter; returns the input. */
    private EditText typePassword(String text) {
        // Takes the first EditText in the dialog on top; rig.type types the text into it.
        EditText input = BikeRig.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        rig.type(input, text);
        return input;
    }

}
