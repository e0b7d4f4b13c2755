/*
 * Routes taps on rows of a settings list to per-row actions, picking the action from the current
 * mode (USER, ENG or TEST) and the row position. Each action opens a seek-bar, number-picker or
 * yes/no dialog, or toggles a value in place. Confirmed values go to the row's text and RowItem,
 * are stored in shared preferences or through SetupActivity.saveStoreData, and many are sent to
 * the controller through MainActivity.sendMsgStrToControl. One shared instance comes from
 * createNewInstance, and setContext and setSpeedoContext must be called before selectItem runs.
 * installTextView registers readout TextViews that the Display, SendMessage and AcceptMessage
 * methods later update, and the clear methods drop those views and the contexts.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.SetupActivity;
import com.velrelia.user.my_bluetooth.adapter.CustomListViewAdapter;
import com.velrelia.user.my_bluetooth.adapter.RowItem;
import com.velrelia.user.my_bluetooth.list.AutoAssistDialog;
import com.velrelia.user.my_bluetooth.list.CurveDialog;
import com.velrelia.user.my_bluetooth.list.ExternalSensorDialog;
import com.velrelia.user.my_bluetooth.list.SeekBarDialog;
import com.velrelia.user.my_bluetooth.list.TestingMotorDialog;
import com.velrelia.user.my_bluetooth.model.ModbusUnit;
import com.velrelia.user.my_bluetooth.util.DialogFactory;
import com.velrelia.user.my_bluetooth.util.ResUtils;

import java.util.Locale;

/**
 * Holds the mode, both contexts, the list callback and the registered readout views, so its state
 * outlives any single dialog.
 */
public class SettingMenuModel {
	/**
	 * selectItem and installTextView compare SettingType with these three values; any other value
	 * makes both of them do nothing.
	 */
	public static final int USER=1;
	public static final int ENG=2;
	public static final int TEST=3;
	private int SettingType=USER;
	/**
	 * Stays null until createNewInstance runs and becomes null again after clearInstance.
	 */
	private static volatile  SettingMenuModel mInstance=null;
	/**
	 * context builds dialogs, toasts and strings; speedoContext is cast to MainActivity to find
	 * the distance and time pagers, so it must be that activity.
	 */
	private Context context=null,speedoContext=null;
	/**
	 * Only resetOriginalSettings calls it, so it must be set before that row's confirmation runs.
	 */
	private ChangeListViewListener listViewListener=null;
	/**
	 * Returns null before createNewInstance and after clearInstance, so callers must check the
	 * result.
	 */
	public static synchronized SettingMenuModel getInstance(){
		return mInstance;
	}
	/**
	 * Builds an instance only when none exists, so repeated calls keep the same object with its
	 * contexts, views and mode.
	 */
	public static synchronized void createNewInstance(){
		if (mInstance==null){
			synchronized (SettingMenuModel.class){
				if (mInstance==null){
					mInstance=new SettingMenuModel();
				}
			}
		}
	}
	/**
	 * The next createNewInstance builds a fresh object with SettingType USER and no contexts or
	 * views.
	 */
	public static synchronized void clearInstance(){
		mInstance=null;
	}
	public void setContext(Context Ctx){
		context=Ctx;
	}
	public void setSpeedoContext(Context Ctx){
		speedoContext=Ctx;
	}
	public int getSettingType(){
		return SettingType;
	}
	public void setSettingType(int type){
		SettingType=type;
	}
	public void setListViewListener(ChangeListViewListener Listener){
		listViewListener=Listener;
	}
	/**
	 * position is the tapped row's index within the current mode's list, and unlisted positions do
	 * nothing. In TEST mode only row 2 acts. For example, ENG position 7 reaches ratioSettings
	 * with rowFourEnable false.
	 */
	public void selectItem(int position, CustomListViewAdapter.ViewHolder viewHolder,RowItem rowItem) {
		if (SettingType==USER){
			if (position==0){
				wheelSizeEvent(viewHolder, rowItem);
			}
			else if (position==1){
				speedUnitChange(viewHolder,rowItem);
			}
			else if (position==2){
				speedLimitSettings(viewHolder,rowItem);
			}
			else if (position==3){
				pulseSettings(viewHolder,rowItem);
			}
			else if (position==4){
				distUnitChange(viewHolder,rowItem);
			}
			else if (position==5){
				totalDisClean(viewHolder, rowItem);
			}
			else if (position==6){
				tripDisClean(viewHolder, rowItem);
			}
			else if (position==7){
				timeUnitChange(viewHolder,rowItem);
			}
			else if (position==8){
				totalTimeClean(viewHolder, rowItem);
			}
			else if (position==9){
				tripTimeClean(viewHolder, rowItem);
			}
			else if (position==10){
				// The password row ignores its view holder and always starts the dialog with
				// counter 0 and no new password.
				changePasswordFunction(0, null);
			}
			else if (position==11){
				powerOnPassword(viewHolder, rowItem);
			}
			else if (position==12){
				resetOriginalSettings(viewHolder, rowItem);
			}
		}
		else if (SettingType==ENG){
			if (position==0){
				autoAssistSettings(viewHolder, rowItem);
			}
			else if (position==1){
				curveSettings(viewHolder,rowItem);
			}
			else if (position==2){
				torqueStageChange(viewHolder,rowItem);
			}
			else if (position>2&&position<12){
				// Rows 3 and 4 save under INI_VALUE_4 and rows 5 to 11 under INI_VALUE_3. The ENG
				// rows must keep this order.
				ratioSettings(viewHolder, rowItem, position<5);
			}
			else if (position==12){
				externalSensorSettings(viewHolder, rowItem);
			}
			else if (position==13){
				startingSpeedAssistEvent(viewHolder,rowItem);
			}
		}
		else if (SettingType==TEST){
			if (position==2){
				testMotorSettings(viewHolder, rowItem);
			}
		}

	}
	/**
	 * Binds readout views by row: ENG rows 14 to 17 and TEST rows 3 to 7. curSetting and
	 * volSetting serve both modes, so ENG and TEST share the same current and voltage fields.
	 */
	public void installTextView(int position,TextView textView){
		if (SettingType==ENG){
			if (position==14){
				motorOutSetting(textView);
			}
			else if (position==15){
				curSetting(textView);
			}
			else if (position==16){
				volSetting(textView);
			}
			else if (position==17){
				temSetting(textView);
			}
		}
		else if (SettingType==TEST){
			if (position==3){
				speedSetting(textView);
			}
			else if (position==4){
				curSetting(textView);
			}
			else if (position==5){
				volSetting(textView);
			}
			else if (position==6){
				sendSetting(textView);
			}
			else if (position==7){
				acceptSetting(textView);
			}
		}
	}
	/**
	 * A null field means no readout is registered, and the matching Display or message method then
	 * does nothing.
	 */
	private TextView motorTextView=null,curTextView=null,SpeedTextView=null,acceptTextView=null,sendTextView=null,temTextView=null,volTextView=null;
	/**
	 * The seek bar runs from 6 to 30 and starts from the row's current text. On OK the value is
	 * stored under INI_VALUE_1 with key "w" as two digits and sent zero-padded the same way, so 8
	 * becomes "08".
	 */
	private void wheelSizeEvent(CustomListViewAdapter.ViewHolder viewHolder,RowItem rowItem) {
		final SeekBarDialog SeekBarView = new SeekBarDialog();
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setView(SeekBarView.CustomSeekBarView(context, 6, 30, viewHolder.descTitle.getText().toString())).setTitle("Wheel size")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(context, "Wheel size : " + SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
						SetupActivity.saveStoreData("INI_VALUE_1", "w", "%02d", SeekBarView.getSeekBarValue(), 2);
						MainActivity.sendMsgStrToControl(String.format(Locale.US, "%02d",
								SeekBarView.getSeekBarValue()), R.string.wheel_size_level, context);
						viewHolder.descTitle.setText(SeekBarView.getSeekBarValueString());
						rowItem.setDesc(SeekBarView.getSeekBarValueString());
					}
				})
				.setNegativeButton("Cancel", null).show();
	}

	/**
	 * Toggles on an exact match: the text "KM" switches to Mile, and any other text switches to
	 * KM. The flag on ModbusUnit and the MILE_UNIT preference are updated together, and apply
	 * writes the preference in the background.
	 */
	private void speedUnitChange(CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem) {
		String ChangeText;
		SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
		if (rowItem.getDesc().equals("KM")) {
			ChangeText = "Mile";
			ModbusUnit.MileDisplayEnable = true;
			prefsEditor.putBoolean("MILE_UNIT", true);
		}
		else{
			ChangeText="KM";
			ModbusUnit.MileDisplayEnable = false;
			prefsEditor.putBoolean("MILE_UNIT", false);
		}
		prefsEditor.apply();
		rowItem.setDesc(ChangeText);
		viewHolder.descTitle.setText(ChangeText);
	}
	/**
	 * If SettingsHandle.DistType is TRIP, the row reads "Odometer" and the pager moves to page 0;
	 * otherwise the row reads "Trip" and the pager moves to page 1.
	 */
	private void distUnitChange(CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem) {
		boolean isTrip=SettingsHandle.DistType == SettingsHandle.ITEM_TYPE.TRIP;
		viewHolder.descTitle.setText(isTrip?"Odometer":"Trip");
		rowItem.setDesc(viewHolder.descTitle.getText().toString());
		// The cast fails unless speedoContext is a MainActivity that contains distance_pageview.
		ViewPager DistPageView= (ViewPager)((MainActivity)speedoContext).findViewById(R.id.distance_pageview);
		DistPageView.setCurrentItem(isTrip?0:1);

	}
	/**
	 * Only the confirm button runs the action. It clears the total distance, then greys and
	 * disables the row so it cannot be triggered again on this screen.
	 */
	private void totalDisClean(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final String title="total distance";
		DialogFactory.SimpleYesNoErrorDialog(title, context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsHandle.DistCleanEvent(SettingsHandle.ITEM_TYPE.TOTAL, context);
				clearItemOnClickEvent(viewHolder.ItemBackground, rowItem);
				}
		}, context.getString(R.string.setting_mode_delete_dialog));

	}
	/**
	 * Same flow as totalDisClean, but it clears the trip distance.
	 */
	private void tripDisClean(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final String title="trip distance";
		DialogFactory.SimpleYesNoErrorDialog(title, context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsHandle.DistCleanEvent(SettingsHandle.ITEM_TYPE.TRIP, context);
				clearItemOnClickEvent(viewHolder.ItemBackground, rowItem);
			}
		}, context.getString(R.string.setting_mode_delete_dialog));
	}
	/**
	 * Mirrors distUnitChange for SettingsHandle.TimeType and the time pager; both labels contain a
	 * double space.
	 */
	private void timeUnitChange(CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem) {
		boolean isTrip = SettingsHandle.TimeType == SettingsHandle.ITEM_TYPE.TRIP;
		viewHolder.descTitle.setText(isTrip ? "Total  time" : "Trip  time");
		rowItem.setDesc(viewHolder.descTitle.getText().toString());
		ViewPager timePageView= (ViewPager)((MainActivity)speedoContext).findViewById(R.id.time_pageview);
		timePageView.setCurrentItem(isTrip?0:1);
	}
	/**
	 * Same confirm-then-disable flow, clearing the total time.
	 */
	private void totalTimeClean(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final String title="total time";
		DialogFactory.SimpleYesNoErrorDialog(title, context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsHandle.TimeCleanEvent(SettingsHandle.ITEM_TYPE.TOTAL, context);
				clearItemOnClickEvent(viewHolder.ItemBackground, rowItem);
			}
		}, context.getString(R.string.setting_mode_delete_dialog));

	}
	/**
	 * Same confirm-then-disable flow, clearing the trip time.
	 */
	private void tripTimeClean(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final String title="trip time";
		DialogFactory.SimpleYesNoErrorDialog(title, context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsHandle.TimeCleanEvent(SettingsHandle.ITEM_TYPE.TRIP, context);
				clearItemOnClickEvent(viewHolder.ItemBackground, rowItem);
			}
		}, context.getString(R.string.setting_mode_delete_dialog));

	}
	/**
	 * On confirm it sets MainActivity.sendInitBike to 7, disables the row, and passes the fixed
	 * values 0 and 26 to the list callback.
	 */
	private void resetOriginalSettings(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final String title="original settings";
		DialogFactory.SimpleYesNoErrorDialog(title, context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.sendInitBike = 7;
				clearItemOnClickEvent(viewHolder.ItemBackground, rowItem);
				listViewListener.setListViewItem(0, 26);
			}
		}, context.getString(R.string.setting_mode_restore_dialog));

	}
	/**
	 * Builds a new ChangePwdDialog on every call, so no dialog state carries over between taps.
	 */
	private void changePasswordFunction(final int counter,String newPwd) {
        ChangePwdDialog changePwdDialog=new ChangePwdDialog(context);
        changePwdDialog.show(counter,newPwd);
	}
	/**
	 * The range is 1 to 99, and 99 stands for "no limit". The row shows a label, so
	 * getCurrentLimitSpeedStr turns it back into a number to start the seek bar.
	 */
	private void speedLimitSettings(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final SeekBarDialog SeekBarView = new SeekBarDialog();
		String currentValue=viewHolder.descTitle.getText().toString();
		currentValue= getCurrentLimitSpeedStr(currentValue);
		new AlertDialog.Builder(context)
				.setView(SeekBarView.CustomSeekBarView(context, 1, 99, currentValue))
				.setTitle("Speed limit")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The chosen value is stored in MainActivity.speed_limit first, and the
						// row label is then built from it.
						MainActivity.speed_limit=SeekBarView.getSeekBarValue();
						String displayText= getLimitSpeedValue(MainActivity.speed_limit);
						viewHolder.descTitle.setText(displayText);
						rowItem.setDesc(displayText);
						Toast.makeText(context, "Speed limit : " +displayText, Toast.LENGTH_SHORT).show();
						// Stores and sends only the number, as two digits under key "k" in
						// INI_VALUE_2, so 5 becomes "05" with no unit text.
						SetupActivity.saveStoreData("INI_VALUE_2", "k", "%02d", SeekBarView.getSeekBarValue(), 2);
						MainActivity.sendMsgStrToControl(String.format(Locale.US, "%02d",
								SeekBarView.getSeekBarValue()), R.string.speed_limit_level, context);
					}
				})
				.setNegativeButton("Cancel", null).show();
	}

	/**
	 * Reverses getLimitSpeedValue: "NO speed limit" gives "99", and any other label loses its last
	 * three characters, so "25 KM" gives "25". The label must therefore be one of those two forms.
	 */
	private String getCurrentLimitSpeedStr(String displayStr){
		return displayStr.equals("NO speed limit")?"99":displayStr.substring(0,displayStr.length()-3);
	}

	/**
	 * 99 gives "NO speed limit" and any other value gets " KM" appended; %01d adds no padding, so
	 * 25 gives "25 KM".
	 */
	private String getLimitSpeedValue(int limitValue){
		return limitValue==99?"NO speed limit":String.format(Locale.US, "%01d",limitValue)+" KM";
	}
	/**
	 * The picker is preset from the row's current text among five options. AutoAssistDialog
	 * receives the row's view holder and item so it can update them when the choice is confirmed.
	 */
	private void autoAssistSettings(CustomListViewAdapter.ViewHolder viewHolder,  RowItem rowItem) {
		final String[] options={"Assist","Electric","Auto","Walk","Torque"};
		NumberPicker numberPicker=ResUtils.NumberPickerInit(rowItem.getDesc(),options,context);
		Dialog NumberPickerDialog=DialogFactory.createNumberPickerDialog(context,"Auto/assist mode",
				new AutoAssistDialog(numberPicker,options,viewHolder,rowItem,context),
				numberPicker);
		NumberPickerDialog.show();
	}
	/*acceleration ramp*/
	private void curveSettings(CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem) {
		// Six ramp levels, 0 to 5. CurveDialog handles the confirmed choice the same way as the
		// other picker rows.
		final String[] options={"0","1","2","3","4","5"};
		NumberPicker numberPicker=ResUtils.NumberPickerInit(rowItem.getDesc(),options,context);
	    Dialog NumberPickerDialog=DialogFactory.createNumberPickerDialog(context,"Acceleration ramp",
				new CurveDialog(numberPicker,options,viewHolder,rowItem,context),
				numberPicker);

		NumberPickerDialog.show();
	}

	/**
	 * The range is 1 to 250. On OK the value is stored under INI_VALUE_1 with key "f" as three
	 * digits and sent the same way, so 42 becomes "042".
	 */
	private void pulseSettings(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		final SeekBarDialog SeekBarView = new SeekBarDialog();
		new AlertDialog.Builder(context)
				.setView(SeekBarView.CustomSeekBarView(context, 1, 250, viewHolder.descTitle.getText().toString()))
				.setTitle("Motor pulse / rotation")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(context, "Motor pulse / rotation : " + SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
						viewHolder.descTitle.setText(SeekBarView.getSeekBarValueString());
						rowItem.setDesc(SeekBarView.getSeekBarValueString());
						SetupActivity.saveStoreData("INI_VALUE_1", "f", "%03d", SeekBarView.getSeekBarValue(), 3);
						MainActivity.sendMsgStrToControl(String.format(Locale.US, "%03d",
								SeekBarView.getSeekBarValue()), R.string.pulse_level, context);
					}
				})
				.setNegativeButton("Cancel", null).show();
	}
	/**
	 * Flips on an exact "ON" match and stores the new state. "ON" stores false and shows "OFF";
	 * any other text stores true and shows "ON".
	 */
	private void powerOnPassword(CustomListViewAdapter.ViewHolder viewHolder, RowItem rowItem) {
		final boolean isTurnOn=viewHolder.descTitle.getText().toString().equals("ON");
		SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
		prefsEditor.putBoolean("Password_on_enable", !isTurnOn);
		prefsEditor.apply();
		String switchTxt=isTurnOn?"OFF":"ON";
		viewHolder.descTitle.setText(switchTxt);
		rowItem.setDesc(switchTxt);
	}
	/**
	 * This and the four registrars below it keep only the first view they receive, and the field
	 * must be cleared before a new view can replace it.
	 */
	private void volSetting(TextView textView) {
		if (volTextView==null)
			volTextView=textView;
	}

	private void temSetting(TextView textView) {
		if (temTextView==null)
			temTextView=textView;
	}

	private void motorOutSetting(TextView textView) {
		if (motorTextView==null)
			motorTextView=textView;
	}

	private void curSetting(TextView textView) {
		if (curTextView==null)
			curTextView=textView;
	}

	private void speedSetting(TextView textView) {
		if (SpeedTextView==null)
			SpeedTextView=textView;
	}
	/**
	 * The first registration resizes the view to 20 lines at its current line height, so a 30 px
	 * line gives 600 px. Later calls are ignored.
	 */
	private void sendSetting(TextView textView) {
		if (sendTextView==null) {
			int height_in_pixels =  textView.getLineHeight() * 20;
			//重定高度
			textView.setHeight(height_in_pixels);
			sendTextView=textView;
		}
	}
	/**
	 * Same as sendSetting, but 28 lines tall.
	 */
	private void acceptSetting(TextView textView) {
		if (acceptTextView==null) {
			int height_in_pixels =  textView.getLineHeight() * 28;
			//重定高度
			textView.setHeight(height_in_pixels);
			acceptTextView=textView;
		}
	}

	/**
	 * Text "5" switches to "3" with 4 speedometer segments, and any other text switches to "5"
	 * with 6 segments. The level is saved as a string under Torque_level_mode.
	 */
	private  void torqueStageChange(final CustomListViewAdapter.ViewHolder viewHolder,  RowItem rowItem) {
		String newLevel;
		if (rowItem.getDesc().equals("5")){
			newLevel="3";
			MainActivity.SpeedoMeterSegmentsTotal=4;
		}
		else{
			newLevel="5";
			MainActivity.SpeedoMeterSegmentsTotal=6;
		}
		viewHolder.descTitle.setText(newLevel);
		rowItem.setDesc(newLevel);
		SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
		prefsEditor.putString("Torque_level_mode",newLevel);
		prefsEditor.apply();
	}
	/**
	 * The row's name is used both as the dialog title and to look up the command prefix, and the
	 * range is 80 to 120. The saved and sent value is the prefix followed by three digits, so
	 * "Throttle ratio" at 95 sends "a095".
	 */
	private void ratioSettings(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem,
							   final boolean rowFourEnable) {
		final SeekBarDialog SeekBarView = new SeekBarDialog();
		String currentValue=viewHolder.descTitle.getText().toString();
		final String title=viewHolder.name.getText().toString();
		new AlertDialog.Builder(context)
				.setView(SeekBarView.CustomSeekBarView(context, 80, 120, currentValue))
				.setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String displayText= String.valueOf(SeekBarView.getSeekBarValue());
						viewHolder.descTitle.setText(displayText);
						rowItem.setDesc(displayText);
						Toast.makeText(context, title+" : " +displayText, Toast.LENGTH_SHORT).show();
						String sendUnit=getRatioUnitStr(title);
						SetupActivity.saveStoreData(rowFourEnable?"INI_VALUE_4":"INI_VALUE_3", sendUnit, "%03d", SeekBarView.getSeekBarValue(), 3);
						MainActivity.sendMsgStrToControl(sendUnit+String.format(Locale.US, "%03d",
								SeekBarView.getSeekBarValue()), R.string.non_cmd_level, context);
					}
				})
				.setNegativeButton("Cancel", null).show();
	}
	
	/**
	 * Matches exact row titles, so any other title, even one that differs only in spacing or case,
	 * returns null.
	 */
	private String getRatioUnitStr(String title){
		return title.equals("Starting torque ratio")?"s":
				title.equals("Throttle ratio")?"a":
						title.equals("Low-Speed torque ratio")?"i":
								title.equals("High-Speed torque ratio")?"m":
										title.equals("Eco 1")?"t1":
												title.equals("Tour 2")?"t2":
														title.equals("Sport 3")?"t3":
																title.equals("Speed 4")?"t4":
																		title.equals("Turbo 5")?"t5":
																				null;
	}
	/**
	 * Three sensor options, preset from the row's text. ExternalSensorDialog applies the confirmed
	 * choice.
	 */
	private void externalSensorSettings(CustomListViewAdapter.ViewHolder viewHolder,RowItem rowItem) {
		final String[] options={"None","Throttle","Torque"};
		NumberPicker numberPicker=ResUtils.NumberPickerInit(rowItem.getDesc(),options,context);
		Dialog NumberPickerDialog=DialogFactory.createNumberPickerDialog(context,"External Sensor",
				new ExternalSensorDialog(numberPicker,options,viewHolder,rowItem,context),
				numberPicker);
		NumberPickerDialog.show();
	}

	/*starting speed assist*/
	private void startingSpeedAssistEvent(final CustomListViewAdapter.ViewHolder viewHolder, final RowItem rowItem) {
		// The range is 0 to 9. On OK the value is stored under INI_VALUE_2 with key "u" as a
		// single digit and sent the same way, so it never needs padding.
		final SeekBarDialog SeekBarView = new SeekBarDialog();
		new AlertDialog.Builder(context)
				.setView(SeekBarView.CustomSeekBarView(context,0,9,viewHolder.descTitle.getText().toString()))
				.setTitle("Starting speed assist")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(context, "Starting speed assist : "+SeekBarView.getSeekBarValueString(), Toast.LENGTH_SHORT).show();
						SetupActivity.saveStoreData("INI_VALUE_2", "u", "%01d", SeekBarView.getSeekBarValue(), 1);
						MainActivity.sendMsgStrToControl(String.format(Locale.US, "%01d",
								SeekBarView.getSeekBarValue()), R.string.starting_speed_assist_level, context);
						viewHolder.descTitle.setText(SeekBarView.getSeekBarValueString());
						rowItem.setDesc(SeekBarView.getSeekBarValueString());
					}
				})
				.setNegativeButton("Cancel",null).show();
	}
	/*testing mode*/
	/**
	 * testing motor setting
	 * */
	private void testMotorSettings(CustomListViewAdapter.ViewHolder viewHolder,RowItem rowItem) {
		// The first option, "000", sits apart from the others, which run from 300 to 750 in steps
		// of 50. TestingMotorDialog acts on the confirmed choice.
		final String[] options={"000","300","350","400","450","500","550","600","650","700","750"};

		NumberPicker numberPicker=ResUtils.NumberPickerInit(rowItem.getDesc(),options,context);
		Dialog NumberPickerDialog=DialogFactory.createNumberPickerDialog(context,"Testing motor operation",
				new TestingMotorDialog(numberPicker,options,viewHolder,rowItem,context),
				numberPicker);
		NumberPickerDialog.show();
	}
	//message show
	public void DisplayVol(String message){
		// Skips the update when no view is registered or the text is unchanged, so repeated
		// identical readings cause no setText call. DisplayTem, DisplayCur and DisplaySpeed use
		// the same check, and DisplayMotor folds it into one condition.
		if (volTextView!=null) {
			if (volTextView.getText().toString().equals(message))
				return;
			else
				volTextView.setText(message);
		}
	}
	public void DisplayTem(String message){
		if (temTextView!=null) {
			if (temTextView.getText().toString().equals(message))
				return;
			else
				temTextView.setText(message);
		}
	}
	public void DisplayMotor(String message){
		if ((motorTextView!=null)&&!motorTextView.getText().toString().equals(message)) {
			motorTextView.setText(message);
		}
	}
	public void DisplayCur(String message){
		if (curTextView!=null) {
			if(curTextView.getText().toString().equals(message))
				return;
			else
				curTextView.setText(message);
		}
	}
	public void DisplaySpeed(String message){
		if (SpeedTextView!=null) {
			if(SpeedTextView.getText().toString().equals(message))
				return;
			else
				SpeedTextView.setText(message);
		}
	}
	/**
	 * Unlike the Display methods, this and AcceptMessage overwrite the text every time, even when
	 * it is unchanged.
	 */
	public void SendMessage(String message){
		if(sendTextView!=null)
			sendTextView.setText(message);
	}
	public void AcceptMessage(String message){
		if (acceptTextView!=null)
			acceptTextView.setText(message);

	}
	/**
	 * Paints the row with the pressed colour, removes its click listener, and records on the
	 * RowItem that it is no longer clickable.
	 */
	private void clearItemOnClickEvent(RelativeLayout itemBackground, RowItem  rowItem){
		itemBackground.setBackgroundResource(R.color.setup_button_pressed);
		itemBackground.setOnClickListener(null);
		rowItem.setClickEnable(false);
	}
	/**
	 * Calls clearEngModeTxt first because the current and voltage views are shared between modes,
	 * then drops the three TEST-only views.
	 */
	public void clearTestModeTxt(){
		clearEngModeTxt();
		sendTextView=null;acceptTextView=null;SpeedTextView=null;
	}
	/**
	 * Leaves the send, accept and speed views in place, so they stay registered after leaving ENG
	 * mode.
	 */
	public void clearEngModeTxt(){
		curTextView=null;volTextView=null;motorTextView=null;temTextView=null;
	}
	private void clearContext(){
		context=null;
		speedoContext=null;
	}
	/**
	 * Drops all readout views and both contexts but keeps the instance, its mode and its list
	 * callback. setContext must be called again before the next selectItem.
	 */
	public void clearAllObj(){
		clearTestModeTxt();
		clearContext();
	}
	/**
	 * Callback that lets this model change an item in the owning list; resetOriginalSettings is
	 * its only caller.
	 */
	public interface ChangeListViewListener{
		void setListViewItem(int index, int value);
	}
}
