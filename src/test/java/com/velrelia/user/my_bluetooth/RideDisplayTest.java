/*
 * Robolectric tests of the dashboard's readout while the simulated bike sends frames: the
 * speedometer dial, battery percent, ride time and distance, alert dialogs, and the brake and
 * over-speed banner. Each test starts a BikeRig, changes the bike's state and then polls with
 * rig.waitFor until the screen shows the expected value; tearDown stops the rig. The static
 * helpers read rolling numbers digit by digit and record the texts the speedometer draws, and are
 * package-visible so other tests can reuse them.
 */
package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Live ride display from the controller's frames. */
@RunWith(RobolectricTestRunner.class)
public class RideDisplayTest {
    private BikeRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void ridingFramesMoveTheDialShowBatteryPercentAndCountTimeAndDistance() {
        rig = BikeRig.ready();
        SettingsHandle.Total_sec = 59;          // the next ride second completes a minute
        SettingsHandle.Per_Sec = 36000 - 235;   // and the next kilometre
        rig.bike.setBattery(15);
        rig.bike.setSpeed(235);
        // Speed is sent in tenths of km/h: 235 reads 23.5 on the dial, with km/h drawn under it.
        assertEquals("km/h", dial(rig, "23.5"));
        waitShown(rig, rig.activity.findViewById(R.id.battery_text), "15");
        waitShown(rig, MainActivity.TimeViewList.get(0).findViewById(R.id.min_text), "01");
        // One ride second at speed 235 added to 35765 reaches 36000, which completes the
        // kilometre.
        waitShown(rig, MainActivity.DistanceViewList.get(0).findViewById(R.id.distance_text), "1");
        // Both totals are also written to the preferences.
        assertEquals(1, MainActivity.myPrefs.getInt("RIDING_MIN", -1));
        assertEquals(1, MainActivity.myPrefs.getInt("Total_KM", -1));
    }

    @Test
    public void zeroCapacityOnTheReadyFrameShowsTheVoltageMappedToPercent() {
        // This test drives the handshake itself, so the zero capacity and the voltage are set
        // before the ready frame is sent.
        rig = BikeRig.start();
        rig.connect();
        rig.bike.setBattery(0);
        rig.bike.setVoltage(356);
        rig.firstRunHandshake("0000");
        // With capacity 0 the percent comes from the voltage: 356 shows as 60.
        waitShown(rig, rig.activity.findViewById(R.id.battery_text), "60");
    }

    @Test
    public void eachAlertCodeOpensItsDialogWhoseButtonAsksToDisconnectAndZeroZeroLeavesNoneOpen() {
        rig = BikeRig.ready();
        // Alert codes are sent one after another; each newer dialog becomes the latest one shown.
        rig.bike.setAlert("01");
        final Dialog first = waitAlertDialog("Battery low voltage");
        rig.bike.setAlert("02");
        final Dialog second = waitAlertDialog("Brake");
        // The dismiss button opens a further dialog asking to turn off Bluetooth rather than just
        // closing the alert.
        assertTrue(second.findViewById(R.id.dismissBtn).performClick());
        assertEquals("Would you like to turn off your Bluetooth ?",
                BikeRig.message(ShadowDialog.getLatestDialog()));
        // Code 00 clears the alerts: the brake dialog and the earlier low-voltage one both end up
        // closed.
        rig.bike.setAlert("00");
        rig.waitFor("alert closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !second.isShowing();
            }
        });
        assertFalse(first.isShowing());
    }

    @Test
    public void brakeShowsStopAndSpeedOverTheLimitBlinksOverSpeedWithTheDialAtItsTop() {
        rig = BikeRig.ready();
        rig.bike.setBrake(true);
        waitSignal("Stop", View.VISIBLE);
        rig.bike.setBrake(false);
        rig.bike.setSpeed(850);   // the limit sent in the handshake is 25 km/h
        // 850 tenths would read 85.0, but the dial stops at its top of 70.0.
        assertEquals("km/h", dial(rig, "70.0"));
        waitSignal("Over Speed", View.VISIBLE);
        // Waiting for the banner to show and then to hide again is how the blinking is checked.
        waitSignal("Over Speed", View.GONE);
    }

    private void waitSignal(final String signal, final int visibility) {
        // The alert box was inflated from its stub by the first "Loading" of the handshake.
        final TextView text = (TextView) rig.activity.findViewById(R.id.alert_dialog_text);
        // Polls until the alert text reads the signal and its parent box has the given visibility.
        rig.waitFor(signal + " " + visibility, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().toString().equals(signal) && ((View) text.getParent()).getVisibility() == visibility;
            }
        });
    }

    private Dialog waitAlertDialog(final String message) {
        // Tolerates no dialog yet, or a dialog without the label, and keeps polling until the
        // latest dialog shows the message.
        rig.waitFor("alert " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView label = dialog == null ? null : (TextView) dialog.findViewById(R.id.AlertLabel);
                return label != null && dialog.isShowing() && label.getText().toString().equals(message);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the ride timer's ticks at once: each adds one ride second. */
    static void rideSeconds(BikeRig rig, int seconds) {
        // The activity's mHandler is read by field name; message 2 is sent once per requested
        // second.
        Handler handler = BikeRig.field(rig.activity, "mHandler");
        for (int i = 0; i < seconds; i++) {
            handler.sendEmptyMessage(2);
        }
        // Idle runs the queued ticks before returning.
        rig.idle();
    }

    /** The digits a rolling number shows. */
    static String shown(View number) {
        StringBuilder digits = new StringBuilder();
        // Each child of the rolling number is a TextView with one digit; their texts joined left
        // to right give the value, so children 1 and 5 give 15.
        for (int i = 0; i < ((ViewGroup) number).getChildCount(); i++) {
            digits.append(((TextView) ((ViewGroup) number).getChildAt(i)).getText());
        }
        return digits.toString();
    }

    static void waitShown(BikeRig rig, final View number, final String digits) {
        rig.waitFor("shows " + digits, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(number).equals(digits);
            }
        });
    }

    /**
     * Draws the speedometer frame by frame, as the phone does, until its reading is the given
     * text; returns the unit drawn under it.
     */
    static String dial(BikeRig rig, final String reading) {
        final View speedometer = rig.activity.findViewById(R.id.Speedometer);
        final List<String> texts = new ArrayList<String>();
        // The canvas records the texts drawn on it, so the dial can be read without inspecting
        // pixels.
        final Canvas canvas = textCanvas(speedometer, texts);
        rig.waitFor("dial reads " + reading, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                texts.clear();
                speedometer.draw(canvas);
                // Each poll clears the list and draws again, so texts from earlier frames don't
                // count; the reading is the second-to-last path text and the unit the last.
                return texts.get(texts.size() - 2).equals(reading);
            }
        });
        return texts.get(texts.size() - 1);
    }

    /** A canvas of the speedometer's size that keeps, in order, the texts drawn on it. */
    static Canvas textCanvas(View speedometer, final List<String> texts) {
        // The bitmap takes the view's size, so the view must already be laid out; createBitmap
        // rejects a zero width or height.
        return new Canvas(Bitmap.createBitmap(speedometer.getWidth(), speedometer.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                // Path text is only recorded, not drawn to the bitmap.
                texts.add(text);
            }
        };
    }
}
