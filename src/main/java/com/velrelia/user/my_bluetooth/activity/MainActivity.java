/*
 * Drives the e-bike dashboard screen over a Bluetooth serial link: it answers every incoming chunk
 * with a command and decodes complete fixed-length frames into speed, alert, battery and
 * diagnostic readings. Incoming text collects in readMessage until it reaches maxAcceptMsgLength.
 * handleMsgStr picks the next command from the sendInitBike step counter, and
 * onBluetoothSerialRead reads frame fields by their letter markers. Until a frame reports the
 * ready flag, the screen stays grayed out and the password and init-value steps run; after that,
 * frames update the gauges and ride counters. Two one-second java.util.Timers post to MyHandler,
 * so counters and alert messages change on the main thread. Static fields such as cmd and
 * sendInitBike are shared with other screens, which queue commands through sendMsgIntToControl and
 * sendMsgStrToControl.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.adapter.CirclePagerIndicator;
import com.velrelia.user.my_bluetooth.adapter.DistancePagerAdapter;
import com.velrelia.user.my_bluetooth.adapter.TimePagerAdapter;
import com.velrelia.user.my_bluetooth.application.DemoApplication;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothDeviceListDialog;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothReceiver;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothSerial;
import com.velrelia.user.my_bluetooth.bluetooth.BluetoothSerialListener;
import com.velrelia.user.my_bluetooth.list.NoneMenuDialog;
import com.velrelia.user.my_bluetooth.listener.DistOnPageChangeListener;
import com.velrelia.user.my_bluetooth.listener.RideInfoOnClickListener;
import com.velrelia.user.my_bluetooth.listener.TimeOnPageChangeListener;
import com.velrelia.user.my_bluetooth.model.AlertViewStub;
import com.velrelia.user.my_bluetooth.model.ModbusUnit;
import com.velrelia.user.my_bluetooth.speedometerui.BATTERY_STATUS;
import com.velrelia.user.my_bluetooth.speedometerui.COLOR;
import com.velrelia.user.my_bluetooth.speedometerui.InitEbikeDialog;
import com.velrelia.user.my_bluetooth.speedometerui.PasswordDialog;
import com.velrelia.user.my_bluetooth.speedometerui.PromotedActions;
import com.velrelia.user.my_bluetooth.speedometerui.SettingMenuModel;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;
import com.velrelia.user.my_bluetooth.speedometerui.SpeedoMeterSeg;
import com.velrelia.user.my_bluetooth.speedometerui.Speedometer;
import com.velrelia.user.my_bluetooth.util.DemoUtils;
import com.velrelia.user.my_bluetooth.util.DialogFactory;
import com.velrelia.user.my_bluetooth.util.ResUtils;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.sdktools.ebike.EbikeAlertDialog;
import com.zentatec.ngx.sdktools.navigationui.onEbikeStatusListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import top.jalrenia.library.MultiScrollNumber;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AlertViewStub.DisplayAlertListener,
        BluetoothSerialListener, BluetoothReceiver.OnBluetoothSearchListener,
        BluetoothDeviceListDialog.OnDeviceSelectedListener, Speedometer.OnSpeedoOnTouchListener {

    public static final String VelreLiaPassword = "PASSWORD_PLACEHOLDER";

    //////////// bluetooth  ////////////////
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Prefix of every command built in this class. It is also the pair of characters a complete
     * incoming frame must start with before it is decoded.
     */
    public static final String cmd_header = "21";
    /**
     * A frame is decoded only when readMessage holds exactly this many characters. Once the buffer
     * is this long, handleMsgStr clears it instead of appending.
     */
    public static final int maxAcceptMsgLength = 55;
    /**
     * Default reply written for each incoming chunk while no init step or queued command is
     * pending, that is while sendInitBike is 0.
     */
    public static final String ack_cmd_header = "21y77n01";
    /**
     * An incoming chunk equal to this string is never buffered. Instead it advances the
     * sendInitBike sequence and flushes readMessage.
     */
    public static final String control_ack_cmd_header = "21Y77N01";
    /**
     * Message codes for MyHandler: INFO makes alertViewStub show its message, and RIDE adds one
     * tick of ride time and distance.
     */
    private static final int ALERT_MESSAGE_INFO = 0x01, ALERT_MESSAGE_RIDE = 0x02;
    /**
     * Assigned in onCreate and null until then, so the static helpers that read it rely on the
     * activity having been created.
     */
    public static SharedPreferences myPrefs = null;
    /**
     * Newest-first logs of sent commands and of complete received frames, shown in the TEST
     * settings view. recordSendMsg caps the first at 20 lines and recordAcceptMsg caps the second
     * at 16.
     */
    public final StringBuffer sendMsg = new StringBuffer();
    public final StringBuffer acceptMsg = new StringBuffer();
    private final MyHandler mHandler = new MyHandler(this);
    public static onEbikeStatusListener ebikeStatusListener = null;
    /**
     * Each list holds two pages, filled in onCreate. The list index matches the pager position: 0
     * is the total page and 1 the trip page.
     */
    public static List<View> TimeViewList = new ArrayList<View>(1);
    public static List<View> DistanceViewList = new ArrayList<View>(1);
    /**
     * Taken from the two characters after 'k' in the INI_VALUE_2 command during init step 2.
     */
    public static int speed_limit = 0;
    /**
     * Segment count handed to PromotedActions. It drops to 4 when the stored Torque_level_mode is
     * "3".
     */
    public static int SpeedoMeterSegmentsTotal = 6;
    public static int screen_height = 0;
    /**
     * Next command that handleMsgStr writes. It is static so other screens can queue a command
     * here. While sendInitBike is 6 the switch leaves it untouched, so the queued command is
     * resent with every incoming chunk until the controller acknowledges it.
     */
    public static String cmd = null;
    /**
     * Write-sequence step. 0 sends the plain ack, 1 to 4 send the stored INI_VALUE_1 to
     * INI_VALUE_4, 5 sends the start-torque command, 6 keeps a queued command, and 7 rewrites the
     * stored init values and restarts at 1. Each control ack moves the step 1→2→3→4→5→0, and 6→0.
     */
    public static int sendInitBike = 0;
    /**
     * False while paused or while the map or settings screen is opened. Frames then stop
     * refreshing the speedometer and alert UI, but battery, ride timers and diagnostics still
     * update.
     */
    public boolean reflashUiEnable = true;
    @Bind(R.id.Speedometer)Speedometer speedometer;
    @Bind(R.id.power_button)ImageButton powerBtn;
    @Bind(R.id.light_button)ImageButton lightBtn;
    @Bind(R.id.map_btn)Button mapBtn;
    @Bind(R.id.settings_btn)Button settingsBtn;
    private BluetoothSerial bluetoothSerial;
    private StringBuilder readMessage = new StringBuilder();
    private float currentSpeed;
    /**
     * Scratch offset into readMessage, reused by each field lookup in onBluetoothSerialRead.
     */
    private int index;
    /**
     * Speed times ten, rounded (12.3 becomes 123), handed to the distance counter on each ride
     * tick.
     */
    private int curSpeed = 0;
    private SpeedoMeterSeg speedoMeterSeg = null;
    private SettingsHandle settingsHandle = new SettingsHandle();
    /**
     * Line counts of the two logs. They stop growing at their caps of 20 and 16, so the byte type
     * cannot overflow.
     */
    private byte acceptLineLength = 0;
    private byte sendLineLength = 0;
    /**
     * Set once a frame reports ready flag "0". It chooses between full data decoding and the
     * password and ready-flag path in onBluetoothSerialRead.
     */
    private boolean initEbikeUI = false;
    /**
     * Last alert code seen, with "00" meaning no alert. setAlertCode compares against it, so the
     * dialog only changes when the code changes.
     */
    private String alertCode = "00";
    //////////  time   /////////
    private Timer rideCounterTimer = null;
    /**
     * Both timers are created on demand and set back to null when cancelled. The start methods use
     * that null to tell whether a timer is running.
     */
    private Timer signalTimer = null;
    //////////  battery   ////////////
    private BATTERY_STATUS batteryStatus = BATTERY_STATUS.NONE;
    //////////  Dialog  //////////////
    private AlertViewStub alertViewStub = null;
    private BluetoothReceiver bluetoothReceiver = null;
    private BluetoothDeviceListDialog deviceListDialog = null;
    private String dateOfManuFactureStr = null;
    private String seriesNoStr = null;
    /**
     * Non-null while an alert dialog is open. While it is open, frames do not update
     * alertViewStub.
     */
    private EbikeAlertDialog ebikeAlertDialog = null;
    /**
     * Opens the torque-level picker. It hides the segment button and builds a PromotedActions menu
     * in a dialog with one TorqueClickListener per level. The menu starts at the level held in the
     * clicked button's tag, which must be an Integer as stored by changeSpeedoSegments. Dismissing
     * the dialog shrinks the menu back.
     */
    View.OnClickListener MeterSegmentsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            speedoMeterSeg.setSpeedoSegVisibility(View.GONE);
            final View speedLevelView = LayoutInflater.from(MainActivity.this).inflate(R.layout.speedometer_segments, null);
            final Dialog dialog = new NoneMenuDialog().getDialog(MainActivity.this, speedLevelView);
            final PromotedActions promotedActions = new PromotedActions(dialog,
                    speedoMeterSeg.getSpeedoSegBtn(), SpeedoMeterSegmentsTotal);
            promotedActions.setup(getApplicationContext(), (RelativeLayout) speedLevelView.findViewById(R.id.dialog_segments));
            // Always adds six items, levels 0 to 5, whatever SpeedoMeterSegmentsTotal holds; that
            // total is passed to PromotedActions separately.
            for (int i = 0; i < 6; i++) {
                promotedActions.addItem(new TorqueClickListener(i, promotedActions), i);
            }
            promotedActions.initNumber((Integer) view.getTag());
            promotedActions.addMainItem();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    promotedActions.shrinkMeterSegments();
                }
            });
            speedoMeterSeg.setPromotedActions(promotedActions);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedmeter_layout);
        // Views must be bound before the init helpers below, which use powerBtn, lightBtn and the
        // other bound fields.
        ButterKnife.bind(this);
        initPhoneSize();
        myPrefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        initBatteryText();
        initCustomPager();
        initOthersButton();

        // The serial link lives in the application object. Registering this activity as its
        // listener routes connection and read callbacks to the methods below. setup() runs last,
        // after the UI it updates exists.
        DemoApplication demoApplication = (DemoApplication) getApplication();
        bluetoothSerial = demoApplication.getBluetoothSerial();
        bluetoothSerial.setBluetoothSerialListener(this);
        DemoUtils.requestGpsPermissions(this);
        bluetoothSerial.setup();
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its Bluetooth
        // link stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reflashUiEnable = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops frame-driven UI refresh and speedometer drawing while hidden. When the link is in
        // state 0, any running device search is also cancelled and the power button returns to
        // black.
        reflashUiEnable = false;
        speedometer.stopDraw();
        if (bluetoothSerial.getState() == 0) {
            cancelDetectBluetooth();
            changePowerBtnColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the link and both timers; any failure is only logged. Killing the process
        // afterwards also discards every static field, such as prefs, queued commands and the
        // pager view lists.
        try {
            bluetoothSerial.stop();
            stopAllTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SKMaps.getInstance().destroySKMaps();
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                // Only an accepted enable request reruns setup; a refusal leaves the link as it
                // is.
                if (resultCode == Activity.RESULT_OK) {
                    bluetoothSerial.setup();
                }
                break;
        }
    }

    /**
     * Installed only once the bike reports ready; grayOutEbikeUI removes the touch listener again.
     */
    private void initSpeedoOnTouchListener() {
        speedometer.setSpeedoOnTouchListener(this);
        speedometer.setOnTouchListener(speedometer.getOnTouchListener());
    }

    private void initBatteryText() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        TextView batteryLabel = (TextView) findViewById(R.id.battery);
        TextView batteryUnitLabel = (TextView) findViewById(R.id.battery_unit);
        batteryLabel.setTypeface(tf);
        batteryUnitLabel.setTypeface(tf);
        MultiScrollNumber batteryScrollNumber = (MultiScrollNumber) findViewById(R.id.battery_text);
        settingsHandle.setBatteryText(batteryScrollNumber, R.color.white, (int) getResources().getDimension(R.dimen._20sdp), "fonts/Roboto-Light.ttf");
    }

    /**
     * Returns the position just after the first occurrence of the marker, where its value starts:
     * for "xxS123" and "S" it returns 3. A missing marker gives -1 + 1 = 0, so the value is then
     * read from the start of the buffer.
     */
    private int getCharIndex(String symbolChar) {
        return readMessage.indexOf(symbolChar) + 1;
    }

    /**
     * Throws StringIndexOutOfBoundsException if index + length runs past the buffer. Every
     * frame-decoding caller sits inside the try block of onBluetoothSerialRead.
     */
    private String getMessageStr(int index, int length) {
        return readMessage.substring(index, index + length);
    }

    /**
     * Applies the kilometre-to-mile factor when miles are shown, so 12.3 becomes about 7.64.
     */
    private float getSpeed() {
        if (ModbusUnit.MileDisplayEnable) {
            return (float) (currentSpeed * 0.621371192);
        }
        return currentSpeed;
    }

    @Override
    public void onBluetoothNotSupported() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.no_bluetooth)
                .setPositiveButton(R.string.action_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBluetoothDisabled() {
        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBluetooth, REQUEST_ENABLE_BLUETOOTH);
    }

    @Override
    public void onBluetoothDeviceDisconnected() {
        updateBluetoothState();
    }

    @Override
    public void onConnectingBluetoothDevice() {
        updateBluetoothState();
    }

    @Override
    public void onBluetoothDeviceConnected(String name, String address) {
        updateBluetoothState();
    }

    @Override
    public void onBluetoothConnectFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Called for every chunk read from the link. handleMsgStr first buffers the chunk and writes
     * the next command. The buffer is logged and decoded only when it holds exactly
     * maxAcceptMsgLength characters starting with cmd_header. Before the ready flag, only the 'G'
     * and 'D' fields are read; after it, speed, alert, battery and, in ENG or TEST settings,
     * temperature, motor, voltage and current are read. A parse failure is logged and the frame
     * dropped, and the buffer is cleared either way.
     */
    @Override
    public void onBluetoothSerialRead(String message) {
        handleMsgStr(message);
        if (readMessage.length() == MainActivity.maxAcceptMsgLength && getMessageStr(0, 2).equals(cmd_header)) {
            recordAcceptMsg(readMessage.toString());
            try {
                if (initEbikeUI) {
                    index = getCharIndex("S");
                    // Three digits in tenths: "123" gives 12.3.
                    currentSpeed = (float) (Integer.valueOf(getMessageStr(index, 3)) * 0.1);
                    // The alert dialog, alert view and speedometer are refreshed only while the
                    // screen is in front.
                    if (reflashUiEnable) {
                        index = getCharIndex("A");
                        setAlertCode(getMessageStr(index, 2));
                        index = getCharIndex("X");
                        // The alert view is left alone while an alert dialog covers it.
                        if (ebikeAlertDialog == null) {
                            alertViewStub.changeAlertDailogUI(getMessageStr(index, 1), currentSpeed);
                        }
                        settingsHandle.drawSpeedometer(getSpeed(), speedometer);
                    }
                    // Temperature and motor values are read only in the ENG settings mode.
                    if (getEngEnable()) {
                        index = getCharIndex("C");
                        SettingMenuModel.getInstance().DisplayTem(getMessageStr(index, 3) + " °C");
                        index = getCharIndex("P");
                        SettingMenuModel.getInstance().DisplayMotor(getMessageStr(index, 3));
                    }
                    if (getEngEnable() || getTestEnable()) {
                        index = getCharIndex("V");
                        // Three digits in tenths of a volt: "365" shows "36.5 V".
                        SettingMenuModel.getInstance().DisplayVol(Float.parseFloat(getMessageStr(index, 3)) / 10 + " V");
                        index = getCharIndex("I");
                        // A dot goes in after the second digit: "123" shows "12.3 A".
                        SettingMenuModel.getInstance().DisplayCur(
                                new StringBuilder(getMessageStr(index, 3)).insert(2, ".") + " A");
                    }
                    // Runs whether or not UI refresh is on, so battery and ride counting continue
                    // behind other screens.
                    settingsHandle.drawBattery(getBatteryCap());
                    handleSpeed(currentSpeed);
                } else {
                    index = getCharIndex("G");
                    // Before the ready flag, the four characters after 'G' go to
                    // settingsHandle.setPassword, and the one character after 'D' is the ready
                    // flag.
                    settingsHandle.setPassword(getMessageStr(index, 4));
                    index = getCharIndex("D");
                    initUI(getMessageStr(index, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the buffer after every complete frame, decoded or not, so the next chunk
            // starts a new frame.
            readMessage.setLength(0);
        }
    }

    @Override
    public void onBluetoothSerialWrite(String message) {
    }

    private void updateBluetoothState() {
        int state;
        if (bluetoothSerial != null) {
            state = bluetoothSerial.getState();
        } else {
            // A missing link object is treated as state 0.
            state = 0;
        }
        handleNextBluetoothState(state);
    }

    /**
     * Link state actions. 1 checks bonded devices, 2 stops searching and turns the power button
     * orange, and 3 resets the bike UI and searches for the bonded device to reconnect. Any other
     * value resets the UI, stops searching and turns the button black.
     */
    private void handleNextBluetoothState(int state) {
        switch (state) {
            case 1:  // check the bonded devices
                deviceListDialog = new BluetoothDeviceListDialog(this);
                deviceListDialog.showProgressDialog(false);
                createBluetoothReceiver();
                bluetoothReceiver.startCheckBondDevice(this);
                break;
            case 2:
                cancelDetectBluetooth();
                changePowerBtnColor(ResUtils.getResColor(this, R.color.orange));
                break;
            case 3:
                stopAllTimer();
                dismissEbikeAlertDialog();
                grayOutEbikeUI();
                // Clearing the flag sends later frames through the password and ready-flag path
                // again.
                initEbikeUI = false;
                changePowerBtnColor(Color.WHITE);
                // search the bonded device again to reconnect
                createBluetoothReceiver();
                bluetoothSerial.startDiscovery();
                bluetoothReceiver.startSearchBondDevice(this, bluetoothSerial.getBondDevice());
                break;
            default:
                stopAllTimer();
                cancelDetectBluetooth();
                dismissEbikeAlertDialog();
                grayOutEbikeUI();
                initEbikeUI = false;
                changePowerBtnColor(Color.BLACK);
                break;
        }
    }

    @Override
    public void onSearchBluetoothFinish() {
        // Reports an error only when the search found nothing; otherwise the list stays open for
        // the user to choose.
        if (deviceListDialog.getAdapterCount() == 0) {
            cancelDetectBluetooth();
            DialogFactory.createSimpleOkErrorDialog(this, "Error", "Can't  not  find " +
                    " any  bluetooth  device  ...").show();
            changePowerBtnColor(Color.BLACK);
        }
    }

    @Override
    public void onFindBluetoothDevice(BluetoothDevice device) {
        deviceListDialog.add(device);
    }

    @Override
    public void onReconnectBondDevice(BluetoothDevice device) {
        connectDevice(device);
    }

    @Override
    public void onBondDeviceFailed() {
        resetBleBtnAndReceiver();
    }

    @Override
    public void onReconnectDeviceFailed() {
        resetBleBtnAndReceiver();
        // Unlike onBondDeviceFailed, this also stops the serial link.
        bluetoothSerial.stop();
    }

    @Override
    public void onBluetoothDeviceSelected(BluetoothDevice device) {
        connectDevice(device);
    }

    @Override
    public void onSearchDeviceCancel() {
        resetBleBtnAndReceiver();
    }

    private void connectDevice(BluetoothDevice device) {
        // The receiver, discovery and list dialog are released before the connect attempt.
        cancelDetectBluetooth();
        bluetoothSerial.connect(device);
    }

    private void resetBleBtnAndReceiver() {
        cancelDetectBluetooth();
        changePowerBtnColor(Color.BLACK);
    }

    private void cancelDetectBluetooth() {
        // The null checks let this run when no search is active; discovery is stopped in every
        // case.
        if (bluetoothReceiver != null) {
            bluetoothReceiver.unregisterReceiver(this);
            bluetoothReceiver = null;
        }
        bluetoothSerial.stopDiscovery();
        if (deviceListDialog != null) {
            deviceListDialog.clear();
            deviceListDialog = null;
        }
    }

    private void handleSpeed(float rideSpeed) {
        // Any positive speed stores speed×10 for the distance counter and starts the ride timer if
        // it is not running. Zero or below cancels the timer, so time and distance only count
        // while moving.
        if (rideSpeed > 0.0f) {
            curSpeed = Math.round(rideSpeed * 10);
            startRideTimer();
        } else {
            closeRideTimer();
        }
        if (getTestEnable()) {
            SettingMenuModel.getInstance().DisplaySpeed(rideSpeed + " km");
        }
    }

    /**
     * In capacity mode this reads three digits after 'B'. Otherwise it reads three digits after
     * 'V', and in VOL mode converts that voltage to a capacity through settingsHandle. While the
     * status is still NONE, the 'V' value is returned unconverted. checkBatteryAcceptType sets the
     * mode when the bike becomes ready.
     */
    private int getBatteryCap() {
        int batCapacity;
        int index;
        if (batteryStatus == BATTERY_STATUS.BATTERY_CAP) {
            index = getCharIndex("B");
        } else {
            index = getCharIndex("V");
        }
        batCapacity = Integer.parseInt(readMessage.substring(index, index + 3));
        if (batteryStatus == BATTERY_STATUS.VOL) {
            batCapacity = settingsHandle.checkVolToCap(batCapacity);
        }
        return batCapacity;
    }


    private void setAlertCode(String alertCode) {
        // Acts only when the code changes. Any code other than "00" replaces the alert dialog,
        // "00" closes it, and repeated frames with the same code do nothing.
        if (!this.alertCode.equals(alertCode)) {
            this.alertCode = alertCode;
            if (!alertCode.equals("00")) {
                showEbikeAlertDialog(alertCode);
            } else {
                dismissEbikeAlertDialog();
            }
        }
    }

    private void showEbikeAlertDialog(String alertCode) {
        // Closes any earlier dialog and the torque menu first. Tapping the alert then runs the
        // power-button flow.
        dismissEbikeAlertDialog();
        speedoMeterSeg.clearSpeedoSegDialog();
        ebikeAlertDialog = new EbikeAlertDialog(this).setAlertCode(alertCode)
                .setAlertClickListener(new EbikeAlertDialog.onEbikeAlertClickListener() {
                    @Override
                    public void onEbikeAlertDialogClick() {
                        powerBtnOnClickEvent();
                    }
                }).show();
        alertViewStub.clearAllstatus();
    }

    private void dismissEbikeAlertDialog() {
        if (ebikeAlertDialog != null) {
            ebikeAlertDialog.dismiss();
            ebikeAlertDialog = null;
        }
    }

    /**
     * Keeps the newest command on top. Below the cap of 20, the command is inserted with its
     * newline and the count grows. At the cap, the text from the last newline to the end is cut
     * before inserting. With "c3\nc2\nc1\n", the first cut removes only the trailing newline;
     * later cuts remove "\n" plus the oldest line.
     */
    private void recordSendMsg(String cmd) {
        if (sendLineLength < 20) {
            sendMsg.insert(0, cmd + "\n");
            sendLineLength++;
        } else {
            int index = sendMsg.lastIndexOf("\n");
            sendMsg.delete(index, sendMsg.length());
            sendMsg.insert(0, cmd + "\n");
        }
        if (getTestEnable()) {
            SettingMenuModel.getInstance().SendMessage(sendMsg.toString());
        }
    }

    /**
     * Same newest-first scheme as recordSendMsg, with a 16-line cap.
     */
    private void recordAcceptMsg(String cmd) {
        if (acceptLineLength < 16) {
            acceptMsg.insert(0, cmd + "\n");
            acceptLineLength++;
        } else {
            int index = acceptMsg.lastIndexOf("\n");
            acceptMsg.delete(index, acceptMsg.length());
            acceptMsg.insert(0, cmd + "\n");
        }
        if (getTestEnable()) {
            SettingMenuModel.getInstance().AcceptMessage(acceptMsg.toString());
        }
    }

    /**
     * Flag "0" means ready. The init values load unless the alert view shows the LOADING signal,
     * then the UI lights up and the factory info and battery mode are read from this same frame.
     * Setting initEbikeUI switches later frames to data decoding. For any other flag,
     * alertViewStub shows its loading text, and the init values load when setLoadingText returns
     * true.
     */
    private void initUI(String DebugStr) {
        if (DebugStr.equals("0")) {
            if (alertViewStub.getSignal() != AlertViewStub.SIGNAL.LOADING) {
                initControllerValue();
            }
            changePowerBtnColor(ResUtils.getResColor(this, R.color.orange));
            findViewById(R.id.blur_layout).setBackgroundColor(Color.TRANSPARENT);
            lightOutEbikeUI();
            initFactoryInfStr();
            initSpeedoOnTouchListener();
            checkBatteryAcceptType();
            initEbikeUI = true;
        } else {
            if (alertViewStub.setLoadingText()) {
                initControllerValue();
            }
        }
    }

    /**
     * Without a stored INI_VALUE_1, the user must pass the password dialog and then fill the init
     * dialog. Otherwise the torque mode, saved totals, unit choice and password are loaded, and
     * the password step starts the write sequence. Torque_level_mode must be stored by then,
     * because equals is called on the value read.
     */
    private void initControllerValue() {
        String userPassword = myPrefs.getString("INI_VALUE_1", null);
        if (userPassword == null) {
            new PasswordDialog() {
                @Override
                public void isPasswordSuccessful() {
                    new InitEbikeDialog(MainActivity.this).show();
                }
            }.setCancelable(false).show(this);
        } else {
            if (myPrefs.getString("Torque_level_mode", null).equals("3")) {
                SpeedoMeterSegmentsTotal = 4;
            }
            initViewPager();
            ModbusUnit.MileDisplayEnable = myPrefs.getBoolean("MILE_UNIT", true);
            userPassword = myPrefs.getString("PASSWORD", null);
            showInputPasswordDialog(userPassword);
        }
    }

    /**
     * Skips the prompt only when password entry is off and the stored password equals
     * SettingsHandle.PASSWORD. Either path ends with sendInitBike = 1, so the next incoming chunk
     * writes INI_VALUE_1. A passed prompt also saves SettingsHandle.PASSWORD when it differs from
     * the stored one.
     */
    private void showInputPasswordDialog(final String userPassword) {
        if (!myPrefs.getBoolean("Password_on_enable", true)
                && userPassword.equals(SettingsHandle.PASSWORD)) {
            sendInitBike = 1;
        } else {
            new PasswordDialog() {
                @Override
                public void isPasswordSuccessful() {
                    if (!userPassword.equals(SettingsHandle.PASSWORD)) {
                        SharedPreferences.Editor prefsEditor = myPrefs.edit();
                        prefsEditor.putString("PASSWORD", SettingsHandle.PASSWORD);
                        prefsEditor.apply();
                    }
                    sendInitBike = 1;
                }
            }.setCancelable(false).show(this);
        }
    }

    /**
     * Nine characters follow 'Z'. "20" is prefixed to the first two, " / " separates the next two,
     * and characters 4 to 5 are the series number. For "170312xxx" this gives "2017 / 03" and
     * "12".
     */
    private void initFactoryInfStr() {
        final String dateStart = "20";
        final String dateSeparate = " / ";
        int index = getCharIndex("Z");
        String factoryInfStr = readMessage.substring(index, index + 9);
        dateOfManuFactureStr = dateStart + factoryInfStr.substring(0, 2)
                + dateSeparate + factoryInfStr.substring(2, 4);
        seriesNoStr = factoryInfStr.substring(4, 6);
    }

    /**
     * A value from 1 to 100 after 'B' is taken as a capacity. 0 or anything above 100 switches to
     * reading the voltage after 'V'.
     */
    private void checkBatteryAcceptType() {
        int BatCapacity;
        int index = getCharIndex("B");
        BatCapacity = Integer.parseInt(readMessage.substring(index, index + 3));
        if (BatCapacity <= 100 && BatCapacity != 0) {
            batteryStatus = BATTERY_STATUS.BATTERY_CAP;
        } else {
            batteryStatus = BATTERY_STATUS.VOL;
        }
    }

    /**
     * The tag holds the command the next tap sends. Enabled gives orange with "off", and disabled
     * gives black with "on".
     */
    private void changeLightBtnStatus(boolean enable) {
        String tag;
        int color = Color.BLACK;
        if (enable) {
            tag = "off";
            color = ResUtils.getResColor(this, R.color.orange);
        } else {
            tag = "on";
        }
        ResUtils.setImageButtonColor(lightBtn, color);
        ResUtils.setSelectorDrawable(R.id.light_button, R.drawable.btn_background_img, this);
        lightBtn.setTag(tag);
    }

    /**
     * The power button colour follows link progress: white while searching, orange after state 2
     * or a ready frame, and black after resets or failures.
     */
    private void changePowerBtnColor(int color) {
        ResUtils.setImageButtonColor(powerBtn, color);
        ResUtils.setSelectorDrawable(R.id.power_button, R.drawable.btn_background_img, this);
    }

    /**
     * Paints a top-to-bottom gradient from gradient_start_purple to the colour of the torque
     * level; corner radius 0 keeps the edges square.
     */
    private void setSpeedoBackgroundColor(int type) {
        View layout = findViewById(R.id.speedo_background_color);
        COLOR nextColor = getSpeedoColor(type);
        final int[] colorArray = new int[2];
        colorArray[0] = ResUtils.getResColor(this, R.color.gradient_start_purple);
        switch (nextColor) {
            case RED:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_red);
                break;
            case ORANGE:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_orange);
                break;
            case YELLOW:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_yellow);
                break;
            case GREEN:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_green);
                break;
            case BLUE:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_blue);
                break;
            case PURPLE:
                colorArray[1] = ResUtils.getResColor(this, R.color.gradient_purple);
                break;
        }
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
        gd.setCornerRadius(0f);
        layout.setBackground(gd);
    }

    /**
     * Maps 5 to red, 4 to orange, 3 to yellow, 2 to green and 1 to blue. Anything else, including
     * 0, maps to purple.
     */
    private COLOR getSpeedoColor(int type) {
        COLOR nextColor;
        if (type == 5) {
            nextColor = COLOR.RED;
        } else if (type == 4) {
            nextColor = COLOR.ORANGE;
        } else if (type == 3) {
            nextColor = COLOR.YELLOW;
        } else if (type == 2) {
            nextColor = COLOR.GREEN;
        } else if (type == 1) {
            nextColor = COLOR.BLUE;
        } else {
            nextColor = COLOR.PURPLE;
        }
        return nextColor;
    }

    private void closeRideTimer() {
        if (rideCounterTimer != null) {
            rideCounterTimer.cancel();
            rideCounterTimer = null;
        }
    }

    /**
     * Fires at once, then every 1000 ms, on the timer's own thread. Each tick posts to mHandler,
     * so the counters change on the main thread. The null check keeps a single timer across
     * repeated moving frames.
     */
    private void startRideTimer() {
        if (rideCounterTimer == null) {
            rideCounterTimer = new Timer();
            rideCounterTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    sendToHandle(ALERT_MESSAGE_RIDE);
                }
            }, 0, 1000);
        }
    }

    @Override
    public void closeSignalTimer() {
        if (signalTimer != null) {
            signalTimer.cancel();
            signalTimer = null;
        }
        alertViewStub.clearStatus();
    }

    @Override
    public void startSignalTimer() {
        if (signalTimer == null) {
            signalTimer = new Timer();
            signalTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    sendToHandle(ALERT_MESSAGE_INFO);
                }
            }, 0, 1000);
        }
    }

    private void stopAllTimer() {
        closeRideTimer();
        closeSignalTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            changeLightBtnStatus(bundle.getBoolean("LightValue"));
            changeSpeedoSegments(bundle.getInt("TorqueValue"));
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_button:
                // Tag "on" means the light is off, so this tap sends 1 and switches the button to
                // its on look.
                boolean enable = lightBtn.getTag().toString().trim().equals("on");
                sendMsgIntToControl(enable ? 1 : 0, R.string.light_level, this);
                changeLightBtnStatus(enable);
                break;
            case R.id.map_btn:
                // UI refresh pauses before leaving; onResume turns it back on.
                reflashUiEnable = false;
                Intent intent = new Intent(this, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("BatteryValue", String.valueOf(settingsHandle.getBatteryValue()));
                // Tag "off" means the light is on.
                intent.putExtra("LightValue", lightBtn.getTag().toString().trim().equals("off"));
                intent.putExtra("TorqueValue", Integer.parseInt(speedoMeterSeg.getCurSpeedoMeterSeg()));
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
                break;
            case R.id.settings_btn:
                reflashUiEnable = false;
                Intent newAct = new Intent();
                newAct.setClass(this, SetupActivity.class);
                newAct.putExtra("DateOfManuFactureStr", dateOfManuFactureStr);
                newAct.putExtra("SeriesNoStr", seriesNoStr);
                // A fresh SettingMenuModel is created on each open. getEngEnable and getTestEnable
                // check its setting type while frames arrive.
                SettingMenuModel.createNewInstance();
                SettingMenuModel.getInstance().setSpeedoContext(this);
                startActivity(newAct);
                overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
                break;
            case R.id.power_button:
                powerBtnOnClickEvent();
                break;
        }
    }

    private void powerBtnOnClickEvent() {
        // In state 0, this checks Bluetooth and starts a device search once GPS permission is
        // granted. In any other state, it asks for confirmation before stopping the link.
        if (bluetoothSerial.getState() == 0) {
            bluetoothSerial.checkBluetooth();
            if (DemoUtils.requestGpsPermissions(this)) {
                startFindBleDevice();
            }
        } else {
            DialogFactory.createSimpleYesNoErrorDialog(this, "Information", "Would you like to turn off your Bluetooth ?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    bluetoothSerial.stop();
                }
            }).show();
        }
    }

    private boolean getEngEnable() {
        // Both return false when SettingMenuModel.getInstance() is null.
        return SettingMenuModel.getInstance() != null
                && SettingMenuModel.getInstance().getSettingType() == SettingMenuModel.ENG;
    }

    private boolean getTestEnable() {
        return SettingMenuModel.getInstance() != null
                && SettingMenuModel.getInstance().getSettingType() == SettingMenuModel.TEST;
    }

    private void startFindBleDevice() {
        // Shows the selectable device list, starts discovery and reports found devices to this
        // activity; the white power button marks the search.
        deviceListDialog = new BluetoothDeviceListDialog(this);
        deviceListDialog.setOnSelectedListener(this);
        deviceListDialog.showProgressDialog(true);
        bluetoothSerial.startDiscovery();
        createBluetoothReceiver();
        bluetoothReceiver.startSearchDevice(this);
        changePowerBtnColor(Color.WHITE);
    }

    private void createBluetoothReceiver() {
        bluetoothReceiver = new BluetoothReceiver();
        bluetoothReceiver.setBluetoothSearchListener(this);
    }


    /**
     * Buffers the chunk, then picks and writes the next command. A control ack is never buffered:
     * it advances sendInitBike, logs the buffer and clears it. Other chunks are appended while the
     * buffer is below maxAcceptMsgLength. A chunk arriving once the buffer is full clears it and
     * is itself dropped. A command is written on every call while cmd is non-null.
     */
    private void handleMsgStr(String message) {
        if (!message.equals(control_ack_cmd_header)) {
            if(readMessage.length() < maxAcceptMsgLength) {
                readMessage.append(message);
            } else  {
                readMessage.setLength(0);
            }
        } else {
            if (sendInitBike > 0 && sendInitBike < 6) {
                // Step 5 wraps to 0, so the plain ack follows the start-torque command.
                sendInitBike = (sendInitBike == 5) ? 0 : sendInitBike + 1;
            } else if (sendInitBike == 6) {
                sendInitBike = 0;
            }
            recordAcceptMsg(readMessage.toString());
            readMessage.setLength(0);
        }
        // Step 6 has no case, so cmd keeps whatever sendMsgIntToControl or sendMsgStrToControl
        // queued.
        switch (sendInitBike) {
            case 0:
                cmd = ack_cmd_header;
                break;
            case 1:
                cmd = myPrefs.getString("INI_VALUE_1", null);
                break;
            case 2:
                cmd = myPrefs.getString("INI_VALUE_2", null);
                // Reads fields from the INI_VALUE_2 command itself: two characters after 'k' give
                // the speed limit, and one after 'c' gives the torque level shown.
                speed_limit = Integer.valueOf(getCmdStoreDataValue("k", 2));
                changeSpeedoSegments(Integer.valueOf(getCmdStoreDataValue("c", 1)));
                break;
            case 3:
                cmd = myPrefs.getString("INI_VALUE_3", null);
                break;
            case 4:
                cmd = myPrefs.getString("INI_VALUE_4", null);
                break;
            case 5:
                cmd = cmd_header + getString(R.string.start_torque);
                break;
            case 7:
                // Rewrites the stored init commands from resources and restarts at step 1. cmd is
                // not reassigned here, so this call writes the previous command again.
                resetInitBikeValue();
                sendInitBike = 1;
                break;
        }
        if (cmd != null) {
            bluetoothSerial.write(cmd);
            recordSendMsg(cmd);
        }
    }

    /**
     * Returns the size characters after the first occurrence of Char in cmd, so ("k", 2) on
     * "...k25..." gives "25".
     */
    private String getCmdStoreDataValue(String Char, int size) {
        int index = cmd.indexOf(Char);
        return cmd.substring(index + 1, index + size + 1);
    }

    /**
     * Each stored value is cmd_header followed by an init string resource; apply() saves them in
     * the background.
     */
    private void resetInitBikeValue() {
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        String cmd_value = cmd_header;
        prefsEditor.putString("INI_VALUE_1", cmd_value + getString(R.string.ini_str_1));
        prefsEditor.putString("INI_VALUE_2", cmd_value + getString(R.string.ini_str_2));
        prefsEditor.putString("INI_VALUE_3", cmd_value + getString(R.string.ini_str_3));
        prefsEditor.putString("INI_VALUE_4", cmd_value + getString(R.string.ini_str_4));
        prefsEditor.apply();
    }

    /**
     * Formats the resource with the value as its argument and prefixes cmd_header. Setting step 6
     * makes handleMsgStr resend the command with each incoming chunk until the controller's ack
     * resets the step to 0. Only the latest queued command is kept.
     */
    public static void sendMsgStrToControl(String sendMsg, int StrId, Context context) {
        sendInitBike = 6;
        cmd = MainActivity.cmd_header + context.getResources().getString(StrId, sendMsg);
    }

    /**
     * Same as sendMsgStrToControl, with an int as the format argument.
     */
    public static void sendMsgIntToControl(int sendMsg, int StrId, Context context) {
        sendInitBike = 6;
        cmd = MainActivity.cmd_header + context.getResources().getString(StrId, sendMsg);
    }

    private void initPhoneSize() {
        DisplayMetrics monitorsize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(monitorsize);
        // Usable height is the display height minus the status bar.
        screen_height = monitorsize.heightPixels - ResUtils.getStatusBarHeight(this);
    }

    private void initCustomPager() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        initTimeCustomPager(layoutInflater);
        initDistCustomPager(layoutInflater);
    }

    /**
     * The pager gets two inflated pages, total and trip. Page changes go to settingsHandle, and a
     * long press offers to clear the shown time.
     */
    private void initTimeCustomPager(LayoutInflater layoutInflater) {
        final CirclePagerIndicator circlePagerIndicator = (CirclePagerIndicator) findViewById(R.id.time_pager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.time_pageview);
        TimeViewList.add(layoutInflater.inflate(R.layout.time_pager_item, null));
        TimeViewList.add(layoutInflater.inflate(R.layout.time_pager_item, null));
        viewPager.setAdapter(new TimePagerAdapter(TimeViewList, new TimeOnLongPressListener(), this));
        viewPager.addOnPageChangeListener(new TimeOnPageChangeListener(settingsHandle));
        circlePagerIndicator.setViewPager(viewPager);
    }

    private void initDistCustomPager(LayoutInflater layoutInflater) {
        final CirclePagerIndicator circlePagerIndicator = (CirclePagerIndicator) findViewById(R.id.distance_pager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.distance_pageview);
        DistanceViewList.add(layoutInflater.inflate(R.layout.distance_pager_item, null));
        DistanceViewList.add(layoutInflater.inflate(R.layout.distance_pager_item, null));
        viewPager.setAdapter(new DistancePagerAdapter(DistanceViewList, new DistOnLongPressListener(), this));
        viewPager.addOnPageChangeListener(new DistOnPageChangeListener(settingsHandle));
        circlePagerIndicator.setViewPager(viewPager);
    }

    /**
     * Creates speedoMeterSeg and alertViewStub, which the frame and state handlers use later. The
     * light button stays disabled until the bike is ready.
     */
    public void initOthersButton() {
        powerBtn.setOnClickListener(this);
        ResUtils.setSelectorDrawable(R.id.power_button, R.drawable.btn_background_img, this);
        powerBtn.bringToFront();
        Button speedoMeterSegBtn = (Button) findViewById(R.id.main_tor_button);
        speedoMeterSegBtn.setOnClickListener(MeterSegmentsOnClick);
        speedoMeterSeg = new SpeedoMeterSeg(speedoMeterSegBtn);
        lightBtn.setOnClickListener(this);
        mapBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        ResUtils.setSelectorDrawable(settingsBtn.getId(), settingsBtn.getBackground(), this);
        ResUtils.setSelectorDrawable(mapBtn.getId(), mapBtn.getBackground(), this);
        ViewStub stub = (ViewStub) findViewById(R.id.alert_layout_stub);
        alertViewStub = new AlertViewStub(stub, this);
        lightBtn.setEnabled(false);
    }

    private void changeSpeedoSegments(int torqueLevel) {
        Button speedoMeterSegBtn = speedoMeterSeg.getSpeedoSegBtn();
        new PromotedActions().changeBtnImg(torqueLevel, speedoMeterSegBtn);
        // The level is stored as the button's Integer tag, which MeterSegmentsOnClick reads to
        // start its picker.
        speedoMeterSegBtn.setTag(torqueLevel);
        setSpeedoBackgroundColor(torqueLevel);
    }

    private void grayOutEbikeUI() {
        // Resetting alertCode to "00" makes the first alert after reconnecting open a dialog
        // again. The rest disables the bike buttons and touch, dims the screen with a translucent
        // black overlay and zeroes the speedometer.
        alertCode = "00";
        changeEbikeObjClickEnable(false);
        settingsHandle.resetBatteryText();
        changeLightBtnStatus(false);
        speedometer.setOnTouchListener(null);
        findViewById(R.id.blur_layout).setBackgroundColor(0xbb000000);
        speedometer.onValueChanged(0.0f);
        alertViewStub.clearAllstatus();
        speedoMeterSeg.clearSpeedoSegDialog();
    }

    private void lightOutEbikeUI() {
        // Undoes the gray-out: the bike buttons and page taps are enabled again and the overlay
        // becomes transparent.
        changeEbikeObjClickEnable(true);
        findViewById(R.id.blur_layout).setBackgroundColor(Color.TRANSPARENT);
        speedometer.setShutDownEnable(70f, true);
    }

    private void initViewPager() {
        // Loads the saved totals into settingsHandle. When a unit flag is false, which is also its
        // default, that pager shows its second page.
        settingsHandle.setTotalTime(myPrefs.getInt("RIDING_HOUR", 0),
                myPrefs.getInt("RIDING_MIN", 0));
        settingsHandle.setTotalDist(myPrefs.getInt("Total_KM", 0));
        if (!myPrefs.getBoolean("Total_Distance_Unit", false)) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.distance_pageview);
            viewPager.setCurrentItem(1);
        }
        if (!myPrefs.getBoolean("Total_Time_Unit", false)) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.time_pageview);
            viewPager.setCurrentItem(1);
        }
    }

    private void changeEbikeObjClickEnable(boolean enable) {
        setBtnsEnable(enable);
        viewPagerOnClickEvent(enable);
    }

    private void viewPagerOnClickEvent(boolean enable) {
        // The listeners stay null when disabling, so tapping the images does nothing.
        View.OnClickListener timeListener = null;
        View.OnClickListener disListener = null;
        if (enable) {
            timeListener = new RideInfoOnClickListener(findViewById(R.id.time_pageview));
            disListener = new RideInfoOnClickListener(findViewById(R.id.distance_pageview));
        }
        findViewById(R.id.time_image).setOnClickListener(timeListener);
        findViewById(R.id.distance_image).setOnClickListener(disListener);
    }

    private void setBtnsEnable(boolean enable) {
        settingsBtn.setEnabled(enable);
        mapBtn.setEnabled(enable);
        lightBtn.setEnabled(enable);
        speedoMeterSeg.getSpeedoSegBtn().setEnabled(enable);
    }

    private void sendToHandle(int msgID) {
        // Callable from timer threads: the message is queued and runs on the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = msgID;
        msg.sendToTarget();
    }

    /**
     * Built during field initialisation on the activity's thread, so its messages run there. The
     * weak reference lets a destroyed activity be collected and turns late messages into no-ops.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public MyHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case ALERT_MESSAGE_INFO:
                        activity.alertViewStub.showMessage();
                        break;
                    case ALERT_MESSAGE_RIDE:
                        // One tick per second while moving. Distance is added using curSpeed,
                        // which holds speed×10.
                        activity.settingsHandle.addRideTimeCounter(MainActivity.TimeViewList);
                        activity.settingsHandle.addRideDistanceCounter(MainActivity.DistanceViewList, activity.curSpeed);
                        break;
                }
            }
        }
    }

    @Override
    public void changeSpeedoUnit() {
        ModbusUnit.MileDisplayEnable = !ModbusUnit.MileDisplayEnable;
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean("MILE_UNIT", ModbusUnit.MileDisplayEnable);
        prefsEditor.apply();
        SettingsHandle.DrawKmOrMileEnable = true;
    }


    @Override
    public void invalidateSpeedo() {
        speedometer.invalidate();
    }

    public static synchronized void setEbikeStatusListener(onEbikeStatusListener listener) {
        ebikeStatusListener = listener;
    }


    /**
     * Offers to clear the shown page's time (page 0 total, page 1 trip) only when the bike UI is
     * ready and the shown time is not zero. Returning false leaves the long press unconsumed.
     */
    public class TimeOnLongPressListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.time_pageview);
            final int index = viewPager.getCurrentItem();
            View view = TimeViewList.get(index);
            MultiScrollNumber hourScrollNum = (MultiScrollNumber) view.findViewById(R.id.hour_text);
            MultiScrollNumber minScrollNum = (MultiScrollNumber) view.findViewById(R.id.min_text);
            if (initEbikeUI && (hourScrollNum.getValue() != 0 || minScrollNum.getValue() != 0)) {
                String displayInfo = "Do you delete your " + ((index == 0) ? "total" : "trip") + " time?";
                DialogFactory.createSimpleYesNoErrorDialog(MainActivity.this, "Information", displayInfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsHandle.TimeCleanEvent(index == 0 ? SettingsHandle.ITEM_TYPE.TOTAL : SettingsHandle.ITEM_TYPE.TRIP, MainActivity.this);
                    }
                }).show();
            }
            return false;
        }
    }

    /**
     * Same as the time listener, for the odometer (page 0) or trip distance (page 1), and only
     * when the shown distance is not zero.
     */
    public class DistOnLongPressListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.distance_pageview);
            final int index = viewPager.getCurrentItem();
            View view = DistanceViewList.get(index);
            MultiScrollNumber distScrollNum = (MultiScrollNumber) view.findViewById(R.id.distance_text);
            if (initEbikeUI && distScrollNum.getValue() != 0) {
                String msg = "Do you delete your " + ((index == 0) ? "odometer?" : "trip distance?");
                DialogFactory.createSimpleYesNoErrorDialog(MainActivity.this, "Information", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsHandle.DistCleanEvent(index == 0 ? SettingsHandle.ITEM_TYPE.TOTAL : SettingsHandle.ITEM_TYPE.TRIP, MainActivity.this);
                    }
                }).show();
            }
            return false;
        }
    }

    /**
     * One listener per level in the torque picker. It records the level, queues the torque
     * command, and updates the picker and background colour at once, before any ack arrives.
     */
    private class TorqueClickListener implements View.OnClickListener {
        private int nextTorqueLevel;
        private PromotedActions promotedActions;

        TorqueClickListener(int nextTorqueLevel, PromotedActions promotedActions) {
            this.nextTorqueLevel = nextTorqueLevel;
            this.promotedActions = promotedActions;
        }

        @Override
        public void onClick(View v) {
            settingsHandle.setTorque(nextTorqueLevel);
            sendMsgIntToControl(nextTorqueLevel, R.string.torque_level_str, MainActivity.this);
            promotedActions.setNumber(nextTorqueLevel);
            setSpeedoBackgroundColor(nextTorqueLevel);
        }
    }
}
