package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.application.DemoApplication;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothSerial;
import com.velrelia.user.my_bluetooth.model.ModbusUnit;
import com.velrelia.user.my_bluetooth.speedometerui.SettingMenuModel;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.EbikeController;

/**
 * Test rig: the app started from its launcher on a Robolectric phone, with the e-bike controller
 * stand-in paired over the Bluetooth serial link.
 */
public class BikeRig {
    public static final String BIKE_ADDRESS = "00:11:22:33:44:55";
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BluetoothDevice device;
    public EbikeController bike;

    private BikeRig() {
        resetStatics();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = ShadowBluetoothDevice.newInstance(BIKE_ADDRESS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The app as the launcher starts it, no bike connected yet. */
    public static BikeRig start() {
        return new BikeRig();
    }

    /**
     * Started and connected to the bike, with the handshake of a first run done (tapping these views
     * of its setup dialog first): the dashboard is lit.
     */
    public static BikeRig ready(int... firstRunTaps) {
        BikeRig rig = start();
        rig.connect();
        rig.firstRunHandshake("0000", firstRunTaps);
        return rig;
    }

    /** The app's statics and the map's singletons outlive a test's app: each rig starts from a fresh ride. */
    private static void resetStatics() {
        MapRig.resetStatics();
        SettingsHandle.Total_Hour = 0;
        SettingsHandle.Total_Min = 0;
        SettingsHandle.Total_sec = 0;
        SettingsHandle.Count_Hr = 0;
        SettingsHandle.Count_Min = 0;
        SettingsHandle.Trip_sec = 0;
        SettingsHandle.Total_KM_value = 0;
        SettingsHandle.Trip_KM_value = 0;
        SettingsHandle.Per_Sec = 0;
        SettingsHandle.Trip_Per_Sec = 0;
        SettingsHandle.TimeType = SettingsHandle.ITEM_TYPE.TOTAL;
        SettingsHandle.DistType = SettingsHandle.ITEM_TYPE.TOTAL;
        SettingsHandle.DrawKmOrMileEnable = false;
        MainActivity.TimeViewList.clear();
        MainActivity.DistanceViewList.clear();
        MainActivity.sendInitBike = 0;
        MainActivity.cmd = null;
        MainActivity.SpeedoMeterSegmentsTotal = 6;
        MainActivity.speed_limit = 0;
        MainActivity.ebikeStatusListener = null;
        SettingsHandle.PASSWORD = "0000";
        ModbusUnit.MileDisplayEnable = false;
        SettingMenuModel.clearInstance();
        SettingMenuModel.createNewInstance();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public BluetoothSerial serial() {
        return ((DemoApplication) activity.getApplication()).getBluetoothSerial();
    }

    public void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** The discovery broadcast that reports the bike as found. */
    public void bikeFound() {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        activity.sendBroadcast(found);
        idle();
    }

    /** Power button, the bike is found and picked in the list, and the link comes up. */
    public void connect() {
        pick();
        attachBike();
    }

    /** Power button, the bike found and picked in the list; no controller on the link yet. */
    public void pick() {
        click(R.id.power_button);
        bikeFound();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
    }

    /** Waits until the serial link is in this state. */
    public void waitForState(String what, final int state) {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serial().getState() == state;
            }
        });
    }

    /** Waits for the serial link's socket and starts the controller stand-in on its streams. */
    public void attachBike() {
        waitForState("connected", 2);
        ShadowBluetoothSocket socket = Shadow.extract(field(serial(), "socket"));
        bike = new EbikeController(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        bike.start();
    }

    /** Types into the password dialog on top and presses Enter. */
    public void enterPassword(String password) {
        waitFor("password dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), EditText.class) != null;
            }
        });
        type(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class), password);
    }

    /** Types into the input and presses Enter. */
    public void type(EditText input, String text) {
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** First run: the password, then Done in the initial setup dialog, then the INI strings are acked. */
    public void firstRunHandshake(String password, int... taps) {
        enterPassword(password);
        Dialog init = ShadowDialog.getLatestDialog();
        for (int id : taps) {
            assertTrue(init.findViewById(id).performClick());
        }
        assertTrue(init.findViewById(R.id.done).performClick());
        waitUntilReady();
    }

    public void waitUntilReady() {
        waitFor("dashboard lit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.light_button).isEnabled() && "1".equals(bike.setting("g"));
            }
        });
    }

    /** Waits until the controller has received the command. */
    public void waitForCommand(final String command) {
        waitFor("command " + command, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bike.received().contains(command);
            }
        });
    }

    /** Waits until the controller got the command and the app its ack: one command at a time (protocol §2.3). */
    public void waitForAck(String command) {
        waitForCommand(command);
        waitFor("ack of " + command, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.sendInitBike == 0;
            }
        });
    }

    public void stop() {
        if (bike != null) {
            bike.stop();
        }
        serial().stop();
        idle();
    }

    public static void clickButton(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
    }

    /** The message of an alert dialog. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void positive(Dialog dialog) {
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
