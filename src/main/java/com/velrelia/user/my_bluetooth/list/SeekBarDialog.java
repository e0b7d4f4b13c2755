/*
 * Builds a seek bar view with plus and minus buttons for choosing an integer from MinValue to
 * MaxValue, starting at the number parsed from ParameterText. The SeekBar itself runs over an
 * offset range from 0 to MaxValue-MinValue, while numberListValue holds the real value. Each
 * progress change converts progress back, refreshes the label and shows or hides the end buttons.
 * Callers read the chosen number through getSeekBarValue or getSeekBarValueString.
 */
package com.velrelia.user.my_bluetooth.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;

import java.util.Locale;

public class SeekBarDialog {

    private Context context ;
    private int numberListValue = 0 ;
    /**
     * When true, values are kept in tenths: the text "2.5" becomes 25, and 25 is displayed as
     * "2.5".
     */
    private boolean FloatEnable = false;


    public View CustomSeekBarView(Context context,int MinValue,int MaxValue,String ParameterText){
        this.context = context;
        View Viewlayout = ( (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seekbar_dialog, null);
        final ImageButton addValueBtn = ( ImageButton ) Viewlayout.findViewById(R.id.add) ;
        final ImageButton reduceBtn = ( ImageButton ) Viewlayout.findViewById(R.id.reduce) ;
        final SeekBar valueSeekBar = ( SeekBar ) Viewlayout.findViewById(R.id.seek_bar) ;
        final TextView Seekbar_value = (TextView) Viewlayout.findViewById(R.id.seekbar_value);

        // ParameterText must parse as a number, or valueOf throws NumberFormatException before the
        // view is returned.
        numberListValue = FloatEnable ?
                (int) (Float.valueOf(ParameterText)*10) : Integer.valueOf(ParameterText) ;

        // The progress is offset by MinValue. With Min 5, Max 20 and a start of 12, the bar's max
        // is 15 and its progress is 7.
        valueSeekBar.setMax(MaxValue - MinValue);
        valueSeekBar.setProgress(numberListValue - MinValue);
        DisplaySeekValue(Seekbar_value);
        checkChangeValueBtn( addValueBtn, reduceBtn, MaxValue ,  MinValue);

        // The buttons below move the progress one step and rely on this callback to turn progress
        // back into the real value and update the display.
        valueSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                numberListValue = progress + MinValue ;
                DisplaySeekValue(Seekbar_value);
                checkChangeValueBtn( addValueBtn, reduceBtn, MaxValue ,  MinValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        addValueBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                numberListValue = valueSeekBar.getProgress() + 1 ;
                valueSeekBar.setProgress(numberListValue);
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                numberListValue = valueSeekBar.getProgress() - 1  ;
                valueSeekBar.setProgress(numberListValue);
            }
        });

        return Viewlayout ;
    }

    /**
     * Hides minus at MinValue and plus at MaxValue. INVISIBLE, rather than GONE, keeps each
     * button's space so the layout does not shift.
     */
    private void checkChangeValueBtn(ImageButton addValueBtn, ImageButton reduceBtn, int MaxValue , int MinValue){
        reduceBtn.setVisibility(  (numberListValue > MinValue)
                ? View.VISIBLE : View.INVISIBLE);
        addValueBtn.setVisibility( ( numberListValue < MaxValue  )
                ? View.VISIBLE : View.INVISIBLE );
    }


    private void DisplaySeekValue(TextView Seekbar_value){
        Seekbar_value.setText(context.getResources().getString(R.string.value_of,getSeekValue()));
    }

    private String getSeekValue(){
        return FloatEnable ?
                String.format(Locale.US, "%.1f", numberListValue*0.1) : String.valueOf(numberListValue) ;
    }

    /**
     * Returns the stored number as it is, so in tenths mode a shown value of 2.5 comes back as
     * "25".
     */
    public String getSeekBarValueString(){
        return String.valueOf(numberListValue);
    }
    public int getSeekBarValue(){
        return numberListValue;
    }
}
