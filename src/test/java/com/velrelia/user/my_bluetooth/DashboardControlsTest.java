package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.RideDisplayTest.dial;
import static com.velrelia.user.my_bluetooth.RideDisplayTest.rideSeconds;
import static com.velrelia.user.my_bluetooth.RideDisplayTest.shown;
import static com.velrelia.user.my_bluetooth.RideDisplayTest.waitShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;
import com.velrelia.user.my_bluetooth.speedometerui.Speedometer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Light, assist level, time and distance pages, km / mile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the speedometer sizes its unit's touch area from measured text
public class DashboardControlsTest {
    private BikeRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void lightButtonSendsOnThenOffAndTheButtonFollows() {
        rig = BikeRig.ready();
        ImageButton light = (ImageButton) rig.activity.findViewById(R.id.light_button);
        rig.click(R.id.light_button);
        rig.waitForAck("21l1");
        assertEquals("off", light.getTag());
        assertEquals(new PorterDuffColorFilter(rig.activity.getColor(R.color.orange), PorterDuff.Mode.SRC_IN),
                light.getColorFilter());
        rig.click(R.id.light_button);
        rig.waitForCommand("21l0");
        assertEquals("on", light.getTag());
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN), light.getColorFilter());
    }

    @Test
    public void pickedAssistLevelIsSentSavedAndColoursTheBackground() {
        rig = BikeRig.ready();
        Button pas = (Button) rig.activity.findViewById(R.id.main_tor_button);
        rig.click(R.id.main_tor_button);
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels.isShowing());
        assertEquals(View.GONE, pas.getVisibility());
        assertTrue(levelButton(levels, "3").performClick());
        rig.waitForCommand("21c3");
        assertFalse(levels.isShowing());
        assertEquals("PAS\n3", pas.getText().toString());
        assertEquals(View.VISIBLE, pas.getVisibility());
        assertArrayEquals(new int[]{rig.activity.getColor(R.color.gradient_start_purple),
                        rig.activity.getColor(R.color.gradient_yellow)},
                ((GradientDrawable) rig.activity.findViewById(R.id.speedo_background_color).getBackground()).getColors());
        assertEquals("21k25u0c3h0", MainActivity.myPrefs.getString("INI_VALUE_2", null));
    }

    @Test
    public void threeStageModeOffersLevelsZeroToThreeOnly() {
        rig = BikeRig.start();
        rig.connect();
        rig.enterPassword("0000");
        Dialog init = ShadowDialog.getLatestDialog();
        assertTrue(init.findViewById(R.id.torque_value).performClick());
        assertTrue(init.findViewById(R.id.done).performClick());
        rig.waitUntilReady();
        rig.click(R.id.main_tor_button);
        assertEquals("[0, 1, 2, 3, PAS\n0]", buttonTexts(ShadowDialog.getLatestDialog()).toString());
    }

    @Test
    public void closingTheLevelsWithTheMainButtonKeepsTheLevel() {
        rig = BikeRig.ready();
        Button pas = (Button) rig.activity.findViewById(R.id.main_tor_button);
        rig.click(R.id.main_tor_button);
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levelButton(levels, "PAS\n0").performClick());
        rig.idle();
        assertFalse(levels.isShowing());
        assertEquals(View.VISIBLE, pas.getVisibility());
        assertEquals("PAS\n0", pas.getText().toString());
    }

    @Test
    public void longPressOnARiddenTotalTimeOffersItsResetAndClearsIt() {
        rig = BikeRig.ready();
        SettingsHandle.Total_sec = 59;   // the next ride second completes a minute
        rig.bike.setSpeed(100);
        View total = MainActivity.TimeViewList.get(0);
        waitShown(rig, total.findViewById(R.id.min_text), "01");
        assertFalse(total.performLongClick());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you delete your total time?", BikeRig.message(ask));
        BikeRig.positive(ask);
        rig.idle();
        assertEquals("00:00", shown(total.findViewById(R.id.hour_text)) + ":" + shown(total.findViewById(R.id.min_text)));
        assertEquals(0, MainActivity.myPrefs.getInt("RIDING_MIN", -1));
        assertEquals("The total time completed clear ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapShowsTheTripDistanceWhichCountsAndResetsAlone() {
        rig = BikeRig.ready();
        View indicator = rig.activity.findViewById(R.id.distance_pager_indicator);
        assertEquals(0, filledDot(indicator));
        rig.click(R.id.distance_image);
        assertEquals(1, ((ViewPager) rig.activity.findViewById(R.id.distance_pageview)).getCurrentItem());
        assertEquals(1, filledDot(indicator));
        assertFalse(MainActivity.myPrefs.getBoolean("Total_Distance_Unit", true));
        SettingsHandle.Per_Sec = 36000 - 100;
        SettingsHandle.Trip_Per_Sec = 36000 - 100;
        rig.bike.setSpeed(100);
        View total = MainActivity.DistanceViewList.get(0);
        View trip = MainActivity.DistanceViewList.get(1);
        waitShown(rig, trip.findViewById(R.id.distance_text), "1");
        assertFalse(trip.performLongClick());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you delete your trip distance?", BikeRig.message(ask));
        BikeRig.positive(ask);
        rig.idle();
        assertEquals("0", shown(trip.findViewById(R.id.distance_text)));
        assertEquals("1", shown(total.findViewById(R.id.distance_text)));
        assertEquals(1, MainActivity.myPrefs.getInt("Total_KM", -1));
    }

    @Test
    public void longPressOnAZeroPageOffersNoReset() {
        rig = BikeRig.ready();
        Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(MainActivity.DistanceViewList.get(0).performLongClick());
        assertFalse(MainActivity.TimeViewList.get(0).performLongClick());
        rig.idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tripTimeResetClearsTheTripSecondsAndKeepsTheTotalOnes() {
        rig = BikeRig.ready();
        rig.click(R.id.time_image);
        SettingsHandle.Total_sec = 57;
        SettingsHandle.Trip_sec = 59;
        rideSeconds(rig, 2);   // trip 00:01 and a second into its next minute; total 59 s
        View total = MainActivity.TimeViewList.get(0);
        View trip = MainActivity.TimeViewList.get(1);
        assertEquals("01", shown(trip.findViewById(R.id.min_text)));
        trip.performLongClick();
        BikeRig.positive(ShadowDialog.getLatestDialog());
        rig.idle();
        assertEquals("00", shown(trip.findViewById(R.id.min_text)));
        rideSeconds(rig, 59);
        assertEquals("01", shown(total.findViewById(R.id.min_text)));
        assertEquals("00", shown(trip.findViewById(R.id.min_text)));
    }

    @Test
    public void touchingTheSpeedometerUnitShowsMphAndSavesIt() {
        rig = BikeRig.ready();
        rig.bike.setSpeed(235);
        assertEquals("km/h", dial(rig, "23.5"));
        Speedometer speedometer = (Speedometer) rig.activity.findViewById(R.id.Speedometer);
        int x = (speedometer.startingX + speedometer.endingX) / 2;
        int y = (speedometer.startingY + speedometer.endingY) / 2;
        touch(speedometer, MotionEvent.ACTION_DOWN, x, y);
        touch(speedometer, MotionEvent.ACTION_UP, x, y);
        assertEquals("mile", dial(rig, "14.6"));
        assertTrue(MainActivity.myPrefs.getBoolean("MILE_UNIT", false));
    }

    @Test
    public void aPressThatLeavesTheUnitOrStartsBesideItKeepsKmh() {
        rig = BikeRig.ready();
        Speedometer speedometer = (Speedometer) rig.activity.findViewById(R.id.Speedometer);
        int x = (speedometer.startingX + speedometer.endingX) / 2;
        int y = (speedometer.startingY + speedometer.endingY) / 2;
        touch(speedometer, MotionEvent.ACTION_DOWN, x, y);
        touch(speedometer, MotionEvent.ACTION_MOVE, speedometer.endingX, y);
        touch(speedometer, MotionEvent.ACTION_UP, x, y);
        touch(speedometer, MotionEvent.ACTION_DOWN, speedometer.startingX, y);
        touch(speedometer, MotionEvent.ACTION_UP, x, y);
        assertFalse(MainActivity.myPrefs.getBoolean("MILE_UNIT", true));
        assertEquals("km/h", dial(rig, "0"));
    }

    private void touch(View view, int action, int x, int y) {
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
        rig.idle();
    }

    private static List<String> buttonTexts(Dialog levels) {
        ViewGroup container = (ViewGroup) levels.findViewById(R.id.dialog_segments);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((Button) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static View levelButton(Dialog levels, String text) {
        ViewGroup container = (ViewGroup) levels.findViewById(R.id.dialog_segments);
        return container.getChildAt(buttonTexts(levels).indexOf(text));
    }


    /** Draws the pager indicator and gives the position of its filled dot. */
    private static int filledDot(View indicator) {
        final List<Paint.Style> dots = new ArrayList<Paint.Style>();
        indicator.draw(new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getStyle());
            }
        });
        assertEquals(2, dots.size());
        return dots.indexOf(Paint.Style.FILL);
    }
}
