/*
 * Keeps the speedometer screen's shared state and ride counters in static fields and updates the
 * scrolling-number views from them. The caller is expected to tick addRideTimeCounter and
 * addRideDistanceCounter, which advance the total and trip counters and animate the matching view
 * (list index 0 for total, 1 for trip). Battery voltage readings go through checkVolToCap and then
 * drawBattery, which needs setBatteryText to have supplied the view first. Only the total time,
 * the total distance, the mode toggles and the torque digit are written to MainActivity.myPrefs;
 * trip values live only in the static fields.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;

import java.util.List;

import top.jalrenia.library.MultiScrollNumber;

public class SettingsHandle {
    public static String PASSWORD = "0000";
    public static byte Total_Hour = 0;
    public static byte Total_Min = 0;
    /**
     * Seconds within the current minute for the total and trip counters; only minutes and hours
     * are saved to preferences, so these restart from their in-memory value.
     */
    public static byte Total_sec;
    public static byte  Count_Hr;
    public static byte  Count_Min;
    public static byte Trip_sec;
    public  static int Trip_KM_value = 0;
    public  static int Total_KM_value = 0;
    /**
     * Leftover speed sum below 36000 for the total and trip distance; the excess over 36000 is
     * carried into the next unit rather than dropped.
     */
    public  static int Per_Sec = 0;
    public  static int Trip_Per_Sec = 0;

    /**
     * Trip distance and trip time only accumulate while the matching type is TRIP, while the
     * totals always accumulate.
     */
    public static ITEM_TYPE DistType = ITEM_TYPE.TOTAL;
    public static ITEM_TYPE TimeType = ITEM_TYPE.TOTAL;

    /**
     * When set, the next drawSpeedometer call redraws even if the speed is unchanged, then clears
     * the flag so only one forced redraw happens.
     */
    public static boolean DrawKmOrMileEnable = false;

    private MultiScrollNumber batteryScrollNumber = null;

    private int batteryVol = 0;
    private final static int maxBatteryChangedCounter = 5;
    /**
     * Starts at the maximum so the first changed battery reading is shown at once instead of
     * waiting for the counter to fill.
     */
    private byte batteryChangedCounter = maxBatteryChangedCounter;

    public enum ITEM_TYPE {
        TRIP,
        TOTAL;
    }

    public void setPassword(String password) {
        if(!PASSWORD.equals(password)) {
            PASSWORD = password;

        }
    }

    public void drawSpeedometer(Float speed, Speedometer speedometer) {
        // Redraws when the value differs from what the gauge shows, or when a redraw was forced.
        if(!speed.equals(speedometer.getCurrentSpeed()) || DrawKmOrMileEnable) {
            speedometer.onValueChanged(speed);
            if(DrawKmOrMileEnable) {
                DrawKmOrMileEnable = false;
            }
        }
    }

    /**
     * A capacity of 0 means checkVolToCap saw no significant change or an out-of-range voltage, so
     * it is ignored. Requires setBatteryText to have set the view. After an update the counter is
     * 0, differing readings 1 to 5 only raise it to 5, and the sixth differing reading is shown.
     */
    public void drawBattery(int batCapacity) {
        if(batCapacity != 0) {
            if(batteryScrollNumber.getValue() != batCapacity) {
                // Only update the display once every few changed readings
                if(batteryChangedCounter == maxBatteryChangedCounter) {
                    batteryScrollNumber.setNumber(batCapacity);

                    if (MainActivity.ebikeStatusListener != null) {
                        MainActivity.ebikeStatusListener.changeBatteryValue(batCapacity);
                    }
                    batteryChangedCounter = 0;
                } else {
                    batteryChangedCounter ++;
                }
            }
        }
    }

    public void resetBatteryText() {
        batteryScrollNumber.setText(100);
        batteryChangedCounter = maxBatteryChangedCounter;
    }

    public int getBatteryValue() {
        return batteryScrollNumber.getValue();
    }

    public void setBatteryText(MultiScrollNumber batteryScrollNumber, int fontColorId,
                               int fontSize, String fontPath) {
        this.batteryScrollNumber = batteryScrollNumber;
        this.batteryScrollNumber.setTextColors(new int[]{
                fontColorId, fontColorId, fontColorId, fontColorId, fontColorId, fontColorId
        });
        this.batteryScrollNumber.setTextSize(fontSize);
        this.batteryScrollNumber.setTextFont(fontPath);
        this.batteryScrollNumber.setNumber(100);
        // Resetting the last voltage to 0 makes any next reading of 3 or more count as a change.
        batteryVol = 0;
    }

    // Maps a battery voltage reading to a capacity in 10% steps; 0 if unchanged or out of range
    public int checkVolToCap(int batteryVol) {
        int batCapacity = 0;
        // Readings within 2 of the last accepted one return 0 and are not stored; for example,
        // with 380 stored, 382 returns 0, while 383 is stored and, being above 376 and below 388,
        // returns 90.
        if(Math.abs(this.batteryVol - batteryVol) > 2)  {
            this.batteryVol = batteryVol;
            // Two separate bands: readings above 300 use 321 to 399, the rest use 211 to 299; a
            // reading of exactly 300, of 400 or more, or in the gaps such as 301 to 320 matches no
            // range and yields 0.
            if(batteryVol > 300) {
                if(batteryVol > 376 && batteryVol < 400) {
                    batCapacity =  batteryVol < 388 ? 90 : 100;
                } else if(batteryVol > 362 && batteryVol < 377) {
                    batCapacity =  batteryVol < 370 ? 70 : 80;
                } else if(batteryVol > 348 && batteryVol < 363) {
                    batCapacity =  batteryVol < 356 ? 50 : 60;
                } else if(batteryVol > 334 && batteryVol < 349)  {
                    batCapacity =  batteryVol < 342 ? 30 : 40;
                } else if(batteryVol > 320 && batteryVol < 335) {
                    batCapacity =  batteryVol < 328 ? 10 : 20;
                }
            } else {
                if(batteryVol > 266 && batteryVol < 300) {
                    batCapacity =  batteryVol < 274 ? 90 : 100;
                } else if(batteryVol > 252 && batteryVol < 267) {
                    batCapacity =  batteryVol < 260 ? 70 : 80;
                } else if(batteryVol > 238 && batteryVol < 253) {
                    batCapacity =  batteryVol < 246 ? 50 : 60;
                } else if(batteryVol > 224 && batteryVol < 239)  {
                    batCapacity =  batteryVol < 232 ? 30 : 40;
                } else if(batteryVol > 210 && batteryVol < 225) {
                    batCapacity =  batteryVol < 218 ? 10 : 20;
                }
            }
        }
        return batCapacity;
    }

    /**
     * Expected to be called once per second; index 0 of the list holds the total time view, index
     * 1 the trip time view.
     */
    public void addRideTimeCounter(List<View> TimeViewList) {
        // Counting stops once the hour reaches 98, which also keeps the byte from overflowing.
        if (Total_Hour < 98) {
            if (Total_sec < 59) { // Total Riding time
                Total_sec++;
            } else {
                Total_sec = 0;
                Total_Min++;
                MultiScrollNumber minScrollNumber = (MultiScrollNumber)TimeViewList.get(0).findViewById(R.id.min_text);
                SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
                // Total_Min has already been incremented, so reaching 60 rolls over: the hour view
                // animates up, the minute view animates from 59 to 0, and both values are saved.
                if (Total_Min < 60) {
                    minScrollNumber.setNumber((Total_Min - 1), Total_Min, 2);
                    prefsEditor.putInt("RIDING_MIN", Total_Min);
                } else {
                    MultiScrollNumber hourScrollNumber = (MultiScrollNumber)TimeViewList.get(0).findViewById(R.id.hour_text);
                    hourScrollNumber.setNumber((Total_Hour), (Total_Hour + 1), 2);
                    minScrollNumber.setNumber((Total_Min - 1), 0, 2);
                    Total_Hour++;
                    Total_Min = 0;
                    prefsEditor.putInt("RIDING_HOUR", Total_Hour);
                    prefsEditor.putInt("RIDING_MIN", 0);
                }
                prefsEditor.apply();
            }
        }

        // Trip time is checked separately, so it keeps counting even after the total has stopped
        // at 98 hours.
        if (TimeType == ITEM_TYPE.TRIP && Count_Hr < 98) {
            if (Trip_sec < 59) {  // Count Riding time
                Trip_sec++;
            } else {
                Trip_sec = 0;
                Count_Min++;
                MultiScrollNumber S_Minute = (MultiScrollNumber)TimeViewList.get(1).findViewById(R.id.min_text);
                if (Count_Min < 60) {
                    S_Minute.setNumber((Count_Min - 1), Count_Min, 2);
                } else {
                    MultiScrollNumber S_Hour = (MultiScrollNumber)TimeViewList.get(1).findViewById(R.id.hour_text);
                    S_Hour.setNumber((Count_Hr), (Count_Hr + 1), 2);
                    S_Minute.setNumber((Count_Min - 1), 0, 2);
                    Count_Hr++;
                    Count_Min = 0;
                }
            }
        }
    }

    // Speed samples are accumulated; every 36000 adds one distance unit
    public void addRideDistanceCounter(List<View> distViewList, int currentSpeed) {
        if (Total_KM_value < 99999) {
            Per_Sec += currentSpeed;
            // For example, a steady speed of 25 per call reaches 36000 after 1440 calls, adds one
            // unit, and starts the next sum from 0.
            if (Per_Sec >= 36000) {
                Per_Sec = Per_Sec - 36000;
                Total_KM_value++;
                MultiScrollNumber multiScrollNumber =
                        (MultiScrollNumber) distViewList.get(0).findViewById(R.id.distance_text);
                // The view animates from the previous value to the new one, and the new total is
                // saved right away.
                multiScrollNumber.setNumber((Total_KM_value - 1), Total_KM_value);
                SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
                prefsEditor.putInt("Total_KM", Total_KM_value);
                prefsEditor.apply();
            }
        }

        if (DistType == ITEM_TYPE.TRIP && Trip_KM_value < 99999) {
            Trip_Per_Sec += currentSpeed;
            if (Trip_Per_Sec >= 36000) {
                Trip_Per_Sec = Trip_Per_Sec - 36000;
                Trip_KM_value++;
                MultiScrollNumber S_KM = (MultiScrollNumber)distViewList.get(1).findViewById(R.id.distance_text);
                S_KM.setNumber((Trip_KM_value - 1), Trip_KM_value);
            }
        }
    }

    public void changeTimeMode() {
        boolean wasTrip = TimeType == ITEM_TYPE.TRIP;
        TimeType = wasTrip ? ITEM_TYPE.TOTAL : ITEM_TYPE.TRIP;
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        // The stored flag is true when the new mode is TOTAL, since it records whether the
        // previous mode was TRIP.
        prefsEditor.putBoolean("Total_Time_Unit", wasTrip);
        prefsEditor.apply();

    }

    public void changeDistanceMode() {
        boolean wasTrip = DistType == ITEM_TYPE.TRIP;
        DistType = wasTrip ? ITEM_TYPE.TOTAL : ITEM_TYPE.TRIP;
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        prefsEditor.putBoolean("Total_Distance_Unit", wasTrip);
        prefsEditor.apply();

    }

    /**
     * Values are narrowed to byte, so anything above 127 wraps; hours only reach 98 through the
     * counter.
     */
    public void setTotalTime(int hour, int min) {
        Total_Hour = (byte)hour;
        Total_Min = (byte)min;
    }

    public void setTotalDist(int totalDist) {
        Total_KM_value = totalDist;
    }

    public static void DistCleanEvent(ITEM_TYPE itemType, Context context) {
        // Index 0 is the total page and 1 the trip page, matching the lists used by the counters.
        int pag_Index = itemType == ITEM_TYPE.TOTAL ? 0 : 1;
        MultiScrollNumber S_KM = (MultiScrollNumber)MainActivity.DistanceViewList.get(pag_Index).findViewById(R.id.distance_text);
        S_KM.setNumber(0, 0, 1);
        if (itemType == ITEM_TYPE.TOTAL) {
            // The leftover speed sum is cleared too, so a partial unit from before the reset is
            // not counted.
            Per_Sec = 0;
            Total_KM_value = 0;
            SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
            prefsEditor.putInt("Total_KM", 0);
            prefsEditor.apply();
            Toast.makeText(context, "The total distance completed clear ", Toast.LENGTH_SHORT).show();
        } else {
            Trip_Per_Sec = 0;
            Trip_KM_value = 0;
            Toast.makeText(context, "The trip distance completed clear ", Toast.LENGTH_SHORT).show();
        }
    }

    public static void TimeCleanEvent(ITEM_TYPE itemType, Context context) {
        int pag_Index = itemType == ITEM_TYPE.TOTAL ? 0 : 1;
        View view = MainActivity.TimeViewList.get(pag_Index);
        MultiScrollNumber hourScrollNumber = (MultiScrollNumber) view.findViewById(R.id.hour_text);
        MultiScrollNumber minScrollNumber = (MultiScrollNumber) view.findViewById(R.id.min_text);
        // Both views are set straight to zero; only the total values are also written back to
        // preferences.
        hourScrollNumber.setNumber(0, 0, 2);
        minScrollNumber.setNumber(0, 0, 2);
        if (itemType == ITEM_TYPE.TOTAL) {
            Total_sec = 0;
            Total_Hour = 0;
            Total_Min = 0;
            SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
            prefsEditor.putInt("RIDING_HOUR", 0);
            prefsEditor.putInt("RIDING_MIN", 0);
            prefsEditor.apply();
            Toast.makeText(context, "The total time completed clear ", Toast.LENGTH_SHORT).show();
        } else {
            Trip_sec = 0;
            Count_Min = 0;
            Count_Hr = 0;
            Toast.makeText(context, "The trip time completed clear ", Toast.LENGTH_SHORT).show();
        }
    }

    // The torque level is stored as a digit at index 8 of INI_VALUE_2
    public void setTorque(int torqueValue) {
        char valueC = (char) (torqueValue + '0');
        // Requires INI_VALUE_2 to be stored already with at least nine characters, or building or
        // indexing the string fails. Only values 0 to 9 give a digit; for example, 3 becomes '3'.
        String INI_VALUE_2_STR = MainActivity.myPrefs.getString("INI_VALUE_2", null);
        StringBuilder builder = new StringBuilder(INI_VALUE_2_STR);
        builder.setCharAt(8, valueC);
        SharedPreferences.Editor prefsEditor = MainActivity.myPrefs.edit();
        prefsEditor.putString("INI_VALUE_2", builder.toString());
        prefsEditor.apply();
    }
}
