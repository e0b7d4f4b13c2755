/*
 * A fragment with a seek bar and two mode buttons that set a reach range around a place shown by
 * MapActivity. onCreateView passes the "place" argument to MapActivity.InitRealReach, then sets up
 * the seek bar and the buttons. While the bar is dragged, its label comes from getRealProgressTxt,
 * and the value goes to setRealReachProgress only when the drag ends. The buttons switch between
 * distance mode (maximum 50) and time mode (maximum 60), each resetting progress to 1, and
 * destroying the view clears the mode and marker in MapActivity.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.util.ResUtils;

public class RealReachFragment extends Fragment {
    private View rootView=null;
    /**
     * False means distance mode is active: the distance button then does nothing and the time
     * button switches modes; true means the reverse.
     */
    private boolean DistOnClickEnable=false;
    /**
     * Passed unchanged to every setRealReachProgress call.
     */
    private int realReachRange=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container==null)
            return null;
        rootView= inflater.inflate(R.layout.element_real_reach_time,container,false);
        setHasOptionsMenu(false);
        InitRealReach();
        InitSeekBar();
        InitBtn();
        return rootView ;
    }
    //取得位置點
    private void InitRealReach(){
        Place place=getArguments().getParcelable("place");
        ((MapActivity)getActivity()).InitRealReach(place);
    }
    //拖曳距離/時間
    private void InitSeekBar(){
        final TextView realReachTimeText=(TextView) rootView.findViewById(R.id.real_reach_time);
        final SeekBar realReachSeekBar=(SeekBar)rootView.findViewById(R.id.real_reach_seekbar);
        // 50 is the distance-mode maximum; the fragment starts in distance mode.
        realReachSeekBar.setMax(50);
        realReachSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs on programmatic setProgress calls, so resets refresh the label too.
                realReachTimeText.setText(((MapActivity)getActivity()).getRealProgressTxt(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((MapActivity) getActivity()).setRealReachProgress(realReachRange,seekBar.getProgress(), realReachTimeText);
            }
        });
        // The listener is already attached, so this updates the label; setRealReachProgress is
        // called explicitly because onStopTrackingTouch fires only when the user releases the bar.
        realReachSeekBar.setProgress(1);
        ((MapActivity)getActivity()).setRealReachProgress(realReachRange,1,realReachTimeText);//restart pick progress
    }
    //距離/時間，與取消
    private void InitBtn(){
        //由時間變距離
        rootView.findViewById(R.id.real_reach_distance_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DistOnClickEnable==true){
                    // Colours are set before the flag flips, so the button just pressed gets
                    // colorPrimary and the other gets real_reach_pressed.
                    setBtnSeletor();
                    ((MapActivity)getActivity()).setRealReachDistMode();
                    SeekBarIni(50);
                    DistOnClickEnable=false;
                }
            }
        });
        //由距離變時間
        rootView.findViewById(R.id.real_reach_time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DistOnClickEnable==false){
                    setBtnSeletor();
                    ((MapActivity)getActivity()).setRealReachTimeMode();
                    SeekBarIni(60);
                    DistOnClickEnable=true;
                }
            }
        });
        //取消按鈕
        rootView.findViewById(R.id.real_reach_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MapActivity)getActivity()).FragBackPressMethod();
            }
        });
    }
    //距離/時間切換時的重置初始化
    private void SeekBarIni(int MaxValue){
        ((SeekBar)rootView.findViewById(R.id.real_reach_seekbar)).setMax(MaxValue);
        ((SeekBar)rootView.findViewById(R.id.real_reach_seekbar)).setProgress(1);
        ((MapActivity) getActivity()).setRealReachProgress(realReachRange,1,
                (TextView) rootView.findViewById(R.id.real_reach_time));
    }
    //顏色控制
    private void setBtnSeletor(){
        ((ImageView) rootView.findViewById(R.id.real_reach_distance_btn)).setColorFilter(getBtnColor(DistOnClickEnable));
        ((ImageView) rootView.findViewById(R.id.real_reach_time_btn)).setColorFilter(getBtnColor(!DistOnClickEnable));
    }
    /**
     * True gives colorPrimary, false gives real_reach_pressed.
     */
    private int getBtnColor(boolean BlueBtnEnable){
        return BlueBtnEnable ? ResUtils.getResColor(getActivity(),R.color.colorPrimary) :
                ResUtils.getResColor(getActivity(),R.color.real_reach_pressed);
    }
    @Override
    public void onDestroyView() {
        // Clears the real-reach state and its marker in MapActivity when this view goes away.
        super.onDestroyView();
        ((MapActivity)getActivity()).realReach_mode_clear();//clear real_reach_mode flag
        ((MapActivity)getActivity()).clearSingleMarker();
    }
}
