/*
 * Runs the settings screen, rebuilding a single list of setting rows inside mContainer for the
 * user, engineering or test mode and recording that mode in the shared SettingMenuModel singleton.
 * The two top buttons switch modes through ButtonClick. The engineering and test lists are reached
 * through a password dialog opened from the header logo. Row values are read from fixed-width
 * fields inside strings kept in MainActivity.myPrefs, each located by a marker text, and
 * saveStoreData writes such fields back. Before a list is replaced, or the screen is stopped or
 * left, clearTestMotor sends the motor-zero command if the test list left the motor running.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.adapter.CustomListViewAdapter;
import com.velrelia.user.my_bluetooth.adapter.RowItem;
import com.velrelia.user.my_bluetooth.model.ModbusUnit;
import com.velrelia.user.my_bluetooth.parallax.ParallaxListView;
import com.velrelia.user.my_bluetooth.speedometerui.PasswordDialog;
import com.velrelia.user.my_bluetooth.speedometerui.SettingMenuModel;
import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;
import com.velrelia.user.my_bluetooth.util.DemoUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SetupActivity extends AppCompatActivity implements SettingMenuModel.ChangeListViewListener {
    @Bind(R.id.regard) Button RegardBtn;
    @Bind(R.id.user) Button UserBtn;

    private RelativeLayout mContainer;
    /**
     * Taps left before the next logo tap opens the password dialog. It is reset to 2 only when the
     * dialog opens, not when the header is rebuilt.
     */
    private int OnClickCount = 2;
    /**
     * Both are replaced on every GenerateInterface call and are null until the first one.
     * clearTestMotor and setListViewItem check for that.
     */
    private  CustomListViewAdapter adapter =null;
    private  ParallaxListView mListView =null;
    /**
     * Row kinds passed to RowItem by the list builders: live readings use ITEM_SHOW, the test
     * list's fixed values use ITEM_DISPLAY, and the Send and Accept rows use DISPLAY.
     */
    public enum LIST_TYPE {
        NORMAL,
        DISPLAY,
        ITEM_SHOW,
        ITEM_DISPLAY
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Binding fills RegardBtn and UserBtn, which UserInterface needs. The model gets its
        // context before UserInterface builds the first list.
        ButterKnife.bind(this);
        InitBtns();
        SettingMenuModel.getInstance().setContext(this);
        mContainer = (RelativeLayout) findViewById(R.id.mcontainer);
        UserInterface();
    }
    /**
     * Gives the three buttons the list selector background. Each id must exist in activity_setup,
     * or findViewById returns null and the call throws.
     */
    private void InitBtns() {
        int[] btnId = new int[] {R.id.back,R.id.regard,R.id.user};
        for (int id: btnId) {
            Button btn = (Button) findViewById(id);
            btn.setBackgroundResource(R.drawable.list_selector);
        }
    }
    /**
     * Back leaves the screen. In USER mode, regard opens the password header and user rebuilds the
     * user list. In any other mode, after setEngBtnText has relabelled them, the same buttons open
     * the test and engineering lists.
     */
    @OnClick({R.id.back,R.id.regard,R.id.user})
    public void ButtonClick(Button btn){
        if (btn.getId()== R.id.back) {
            finishActivty();
        }else  if(btn.getId() == R.id.regard) {
            if (SettingMenuModel.getInstance().getSettingType()==SettingMenuModel.USER) {
                InputPassInterface();
            }else {
                TestInterface();
            }
        } else if(btn.getId() == R.id.user) {
            if (SettingMenuModel.getInstance().getSettingType()==SettingMenuModel.USER) {
                UserInterface();
            }
            else {
                EngInterface();
            }
        }
    }
    @Override
    public void onBackPressed(){
        finishActivty();
    }
    /**
     * Passes true so the visible motor row is also redrawn at zero, because the list stays in
     * place after the activity stops.
     */
    @Override
    protected void onStop(){
        super.onStop();
        clearTestMotor(true);
    }
    private void UserInterface() {
        RegardBtn.setVisibility(View.VISIBLE);
        UserBtn.setVisibility(View.GONE);
        GenerateInterface(SettingMenuModel.USER);
    }
    /**
     * Returns the size characters that follow Char in the string stored under Tag, or null when
     * Tag holds no string. Adding Char.length() - 1 moves index onto the marker's last character,
     * so the substring starts just after it. For a stored "w26f048", Char "f" and size 3 give
     * "048".
     */
    private  String getStoreData(String Tag,String Char,int size){
        String s = null;
        String StoreDataString = MainActivity.myPrefs.getString(Tag, null) ;
        if (StoreDataString != null) {
            int index = StoreDataString.indexOf(Char);
            index +=(Char.length() - 1);
            s = StoreDataString.substring(index+1,index+size+1);
        }
        return s;
    }
    /**
     * Overwrites, in place, the length characters after Char with the first length characters of
     * value formatted by formatValue in Locale.US. It then saves with apply, which writes
     * asynchronously. With "%03d", 48 and length 3, "048" replaces three characters. The string
     * keeps its length, so the formatted text must be at least length characters long.
     */
    public static void saveStoreData(String Tag,String Char, String formatValue, int value,int length) {
        StringBuilder StoreDataString = new StringBuilder(MainActivity.myPrefs.getString(Tag, null));
        int index = StoreDataString.indexOf(Char);
        index += (Char.length() - 1);
        String saveStr = String.format(Locale.US, formatValue, value);
        for (int i=1;i<=length;i++) {
            StoreDataString.setCharAt(index + i, saveStr.charAt(i-1));
        }
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        prefsEditor.putString(Tag, StoreDataString.toString());
        prefsEditor.apply();
    }

    /**
     * List order is row position. setListViewItem, registered only for this list, updates rows by
     * that index.
     */
    private ArrayList<RowItem> createUserAdapter( ) {
        ArrayList<RowItem> rowItems = new ArrayList<>();
        rowItems.add(new RowItem("Wheel size setting",getStoreData("INI_VALUE_1","w",2)));
        rowItems.add(new RowItem("Mile/KM",(ModbusUnit.MileDisplayEnable) ? "Mile" : "KM" ));
        // 99 means no limit. Any other value, such as 25, shows as "25 KM".
        rowItems.add(new RowItem("Speed limit",(MainActivity.speed_limit!=99) ? String.valueOf(MainActivity.speed_limit)+" KM" : "NO speed limit" ));
        // ToIntConvertStr drops leading zeros, so a stored "048" shows as "48".
        rowItems.add(new RowItem("Motor pulse/rotation",ToIntConvertStr(getStoreData("INI_VALUE_1","f",3))));
        rowItems.add(new RowItem("Trip distance/Odometer",(SettingsHandle.DistType == SettingsHandle.ITEM_TYPE.TOTAL) ? "Odometer" : "Trip"));
        rowItems.add(new RowItem("Total distance clean"));
        rowItems.add(new RowItem("Trip distance clean"));
        rowItems.add(new RowItem("Trip/Total time",(SettingsHandle.TimeType == SettingsHandle.ITEM_TYPE.TOTAL) ? "Total time" : "Trip time"));
        rowItems.add(new RowItem("Total time clean"));
        rowItems.add(new RowItem("Trip time clean"));
        rowItems.add(new RowItem("Change password"));
        rowItems.add(new RowItem("Password settings",(MainActivity.myPrefs.getBoolean("Password_on_enable", false)) ? "ON" : "OFF"));
        rowItems.add(new RowItem("Restore original settings"));
        return rowItems;
    }
    /**
     * Replaces the list with the header alone and makes its logo the entry to the password dialog.
     * The model's mode stays USER, so the now visible user button leads back to the user list.
     */
    private void InputPassInterface() {
        RegardBtn.setVisibility(View.GONE);
        UserBtn.setVisibility(View.VISIBLE);
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.view_header, mContainer);
        ImageView VelreliaLogo = (ImageView) findViewById(R.id.head_imageView);
        VelreliaLogo.setBackground(DemoUtils.getDrawable(this.getResources(), R.raw.velrelia_wallpaper));
        // The password dialog opens after the logo has been tapped three times
        View.OnClickListener ClickOnLogo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnClickCount!=0) {
                    OnClickCount--;
                }
                else {
                    OnClickCount=2;
                    new PasswordDialog(){
                        @Override
                        public void isPasswordSuccessful() {
                            // On a correct password, the buttons are relabelled for engineering
                            // and test before the engineering list is built and faded in over 1.5
                            // seconds.
                            setEngBtnText();
                            EngInterface();
                            AlphaAnimation AlphaAnim = new AlphaAnimation(0.0f, 1.0f);
                            AlphaAnim.setDuration(1500);
                            mContainer.startAnimation(AlphaAnim);
                        }
                    }.setIsSettingsMode(true).show(SetupActivity.this);
                }
            }
        };
        VelreliaLogo.setOnClickListener(ClickOnLogo);
    }
    private void EngInterface() {
        SettingMenuModel.getInstance().clearTestModeTxt();
        RegardBtn.setVisibility(View.VISIBLE);
        UserBtn.setVisibility(View.GONE);
        GenerateInterface(SettingMenuModel.ENG);
    }
    /**
     * In TEST mode the user button leads back to the engineering list, because the mode is no
     * longer USER.
     */
    private void TestInterface() {
        SettingMenuModel.getInstance().clearEngModeTxt();
        RegardBtn.setVisibility(View.GONE);
        UserBtn.setVisibility(View.VISIBLE);
        GenerateInterface(SettingMenuModel.TEST);
    }
    private void setEngBtnText() {
        UserBtn.setText(getResources().getString(R.string.eng));
        RegardBtn.setText(getResources().getString(R.string.test));
    }
    private ArrayList<RowItem> createEngAdapter( ) {
        ArrayList<RowItem> rowItems = new ArrayList<>();
        rowItems.add(new RowItem("Auto/assist mode",getAutoAssistValue()));
        rowItems.add(new RowItem("Acceleration ramp",getStoreData("INI_VALUE_1","r",1)));
        // Read straight from preferences, and null when the key was never saved.
        rowItems.add(new RowItem("Three/Five stage torque",MainActivity.myPrefs.getString("Torque_level_mode", null) ));
        rowItems.add(new RowItem("Throttle ratio",ToIntConvertStr(getStoreData("INI_VALUE_4","a",3))));
        rowItems.add(new RowItem("Starting torque ratio",ToIntConvertStr(getStoreData("INI_VALUE_4","s",3))));
        rowItems.add(new RowItem("Low-Speed torque ratio",ToIntConvertStr(getStoreData("INI_VALUE_3","i",3))));
        rowItems.add(new RowItem("High-Speed torque ratio",ToIntConvertStr(getStoreData("INI_VALUE_3","m",3))));
        rowItems.add(new RowItem("Eco 1",ToIntConvertStr(getStoreData("INI_VALUE_3","t1",3))));
        rowItems.add(new RowItem("Tour 2",ToIntConvertStr(getStoreData("INI_VALUE_3","t2",3))));
        rowItems.add(new RowItem("Sport 3",ToIntConvertStr(getStoreData("INI_VALUE_3","t3",3))));
        rowItems.add(new RowItem("Speed 4",ToIntConvertStr(getStoreData("INI_VALUE_3","t4",3))));
        rowItems.add(new RowItem("Turbo 5",ToIntConvertStr(getStoreData("INI_VALUE_3","t5",3))));
        rowItems.add(new RowItem("External Sensor",getExternalSensorValue()));
        rowItems.add(new RowItem("Starting speed assist",getStoreData("INI_VALUE_2","u",1)));
        rowItems.add(new RowItem("Motor output",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Current",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Voltage",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Temperature",LIST_TYPE.ITEM_SHOW));
        return rowItems;
    }
    private ArrayList<RowItem> createTestAdapter( ) {
        ArrayList<RowItem> rowItems = new ArrayList<>();
        String DateOfManuFactureStr ="";
        String SeriesNoStr ="";
        // Both strings stay empty when the intent has no extras. Bundle.getString gives null for a
        // key that is missing from existing extras.
        Bundle extras = getIntent().getExtras();
        if (extras !=null) {
            DateOfManuFactureStr = extras.getString("DateOfManuFactureStr");
            SeriesNoStr = extras.getString("SeriesNoStr");
        }
        rowItems.add(new RowItem("Date of manufacture", DateOfManuFactureStr, false,LIST_TYPE.ITEM_DISPLAY));
        rowItems.add(new RowItem("Serial No.", SeriesNoStr, false,LIST_TYPE.ITEM_DISPLAY));
        rowItems.add(new RowItem("Testing motor operation", "000"));
        rowItems.add(new RowItem("Speed",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Current",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Voltage",LIST_TYPE.ITEM_SHOW));
        rowItems.add(new RowItem("Send",LIST_TYPE.DISPLAY));
        rowItems.add(new RowItem("Accept",LIST_TYPE.DISPLAY));
        return rowItems;
    }
    /**
     * Parses the digits and prints them back, which drops leading zeros. A null or non-numeric
     * field throws NumberFormatException.
     */
    private String ToIntConvertStr (String valueStr){
        int Val =Integer.valueOf(valueStr);
        return  String.valueOf(Val);
    }
    private void GenerateInterface(int type) {
        // This runs while the model still reports the previous mode, so a motor left running by
        // the test list is stopped before that list is discarded. setSettingType comes last for
        // the same reason.
        clearTestMotor(false);
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootLayout = inflater.inflate(R.layout.include_listview, mContainer, true);
        mListView = (ParallaxListView)rootLayout.findViewById(R.id.view);
        ArrayList<RowItem> rowItems;
        // Only the user list registers this activity for value updates from the model. The
        // engineering list removes the listener, and the test list leaves it as it was.
        if (type==SettingMenuModel.USER){
            rowItems =createUserAdapter();
            SettingMenuModel.getInstance().setListViewListener(this);
        } else if (type==SettingMenuModel.ENG){
            rowItems =createEngAdapter();
            SettingMenuModel.getInstance().setListViewListener(null);
        } else {
            rowItems =createTestAdapter();
        }
        adapter= new CustomListViewAdapter(this, R.layout.include_listview, rowItems);
        mListView.setParallaxView(inflater.inflate(R.layout.view_header, mListView, false));
        mListView.setAdapter(adapter);
        ImageView LongIcon = (ImageView) findViewById(R.id.head_imageView);
        LongIcon.setBackground(DemoUtils.getDrawable(this.getResources(), R.raw.velrelia_wallpaper));
        SettingMenuModel.getInstance().setSettingType(type);
    }
    private String getAutoAssistValue() {
        // Parses the one-character field after "e". Digits outside 0 to 3 fall to the default, so
        // a stored "7" shows "Torque".
        byte AutoAssistMode = Byte.valueOf(getStoreData("INI_VALUE_1","e",1));
        String s;
        switch(AutoAssistMode) {
            case 0:
                s= "Assist";
                break;
            case 1:
                s= "Electric";
                break;
            case 2:
                s="Auto";
                break;
            case 3:
                s= "Walk";
                break;
            default:
                s= "Torque";
                break;
        }
        return s;
    }
    private String getExternalSensorValue() {
        // Same scheme for the field after "h": digits 2 to 9 read as Torque.
        byte externalSensorMode = Byte.valueOf(getStoreData("INI_VALUE_2","h",1));
        String s;
        switch(externalSensorMode) {
            case 0:
                s="None";
                break;
            case 1:
                s= "Throttle";
                break;
            default:
                s= "Torque";
                break;
        }
        return s;
    }
    private void finishActivty(){
        // The motor is stopped before the model is cleared and its singleton dropped, because
        // clearTestMotor reads the model's mode. finish then slides the screen out.
        clearTestMotor(false);
        SettingMenuModel.getInstance().clearAllObj();
        SettingMenuModel.clearInstance();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    // Stops the test motor if the test screen left it running
    private void clearTestMotor(boolean resetAdapter) {
        // A recreated activity has no list yet while the model still holds the old mode.
        if (SettingMenuModel.getInstance() != null && mListView != null) {
            // Only the test list is checked. The row at position 3 of the list's adapter is read,
            // and when its text differs from motor_zero, that value is sent to the controller and
            // stored in the row, so later calls don't send it again.
            if (SettingMenuModel.getInstance().getSettingType() == SettingMenuModel.TEST) {
                RowItem motorRow = (RowItem)mListView.getAdapter().getItem(3);
                String motorZeroStr = getResources().getString(R.string.motor_zero);
                if (!motorRow.getDesc().equals(motorZeroStr)) {
                    MainActivity.sendMsgStrToControl(motorZeroStr, R.string.testing_motor_operation_level,SetupActivity.this);
                    motorRow.setDesc(motorZeroStr);
                    // Only onStop asks for a redraw. The other callers rebuild or leave the list
                    // right afterwards.
                    if (resetAdapter) updateView(3);
                }
            }
        }
    }
    private void updateView(int index) {
        // Converts the adapter position to a child index by subtracting the first visible
        // position. A row scrolled off screen has no child view, and then only its RowItem holds
        // the new text.
        View rowView = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
        if(rowView != null) {
            TextView descText = (TextView) rowView.findViewById(R.id.desc);
            descText.setText(getResources().getString(R.string.motor_zero));
        }
    }
    @Override
    public void setListViewItem(int index, int value) {
        if (adapter!=null) {
            RowItem rowItem = adapter.getItem(index);
            if (rowItem != null) {
                rowItem.setDesc(String.valueOf(value));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
