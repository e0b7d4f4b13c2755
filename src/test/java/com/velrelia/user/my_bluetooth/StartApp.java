package com.velrelia.user.my_bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PlacesServer;

/**
 * Not a test: starts the program (mvn test -Dtest=StartApp). The app is launched from its launcher
 * activity on the Robolectric phone with the Places server stand-in running and the e-bike controller
 * stand-in paired on the Bluetooth serial link, connected as a user connects (BikeRig.ready()), and
 * then ridden for a few seconds while it prints what the dashboard shows and what the controller got.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int[] SPEEDS = {125, 183, 235, 251, 240, 198, 120, 0};   // tenths of km/h

    @Test
    public void ride() throws Exception {
        PlacesServer places = new PlacesServer();
        System.setProperty("places.api.url", places.url());
        BikeRig rig = BikeRig.ready();
        System.out.println("places server " + places.url() + ", bike " + BikeRig.BIKE_ADDRESS + " connected");
        System.out.println("controller received while connecting: " + rig.bike.received());
        System.out.println("dashboard lit, dial settled at " + run(rig, 2000));
        for (int second = 0; second < SPEEDS.length; second++) {
            rig.bike.setSpeed(SPEEDS[second]);
            if (second == 4) {
                rig.click(R.id.light_button);   // the rider switches the light on
            }
            rig.bike.setBattery(80 - second / 3);
            String dial = run(rig, 1000);
            View time = MainActivity.TimeViewList.get(0);
            View distance = MainActivity.DistanceViewList.get(0);
            // In brackets the app's own ride counters: the dashboard shows hours:minutes and whole km.
            System.out.printf("t=%ds  speed %-10s battery %s%s  ride %s:%s (%d s)  distance %s %s (%d m)%n",
                    second + 1, dial, RideDisplayTest.shown(rig.activity.findViewById(R.id.battery_text)),
                    text(rig.activity.findViewById(R.id.battery_unit)),
                    RideDisplayTest.shown(time.findViewById(R.id.hour_text)),
                    RideDisplayTest.shown(time.findViewById(R.id.min_text)),
                    SettingsHandle.Total_Min * 60 + SettingsHandle.Total_sec,
                    RideDisplayTest.shown(distance.findViewById(R.id.distance_text)),
                    text(distance.findViewById(R.id.distance_unit)),
                    SettingsHandle.Total_KM_value * 1000 + SettingsHandle.Per_Sec / 36);
        }
        System.out.println("controller received in all: " + rig.bike.received());
        rig.stop();
        places.stop();
        System.clearProperty("places.api.url");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Lets the app run for the given real time, the main looper's clock kept in step, drawing the
     * speedometer frame by frame as the phone does; returns its last reading and unit.
     */
    private static String run(BikeRig rig, long millis) throws InterruptedException {
        View speedometer = rig.activity.findViewById(R.id.Speedometer);
        List<String> texts = new ArrayList<String>();
        Canvas canvas = RideDisplayTest.textCanvas(speedometer, texts);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            texts.clear();
            speedometer.draw(canvas);
        }
        return texts.get(texts.size() - 2) + " " + texts.get(texts.size() - 1);
    }
}
