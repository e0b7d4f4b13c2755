/*
 * Builds one ViewPager page for a single Place. newInstance stores the Place in the fragment
 * arguments under "place", and onCreateView inflates the page layout and reads it back. InitView
 * then fills in the name, address and distance texts and wires up two buttons. Both buttons call
 * back into the hosting activity, which must be a MapActivity or the casts fail.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.util.DataUtils;

/**
 * 将视图添加到viewpager 中
 */
public class ArrayListFragment extends Fragment
{
    /**
     * 获取对象
     * 
     * @param place
     * @return
     */
    public static ArrayListFragment newInstance(Place place)
    {
        // Keeping the Place in the arguments rather than in a field lets the framework hand it
        // back when it recreates the fragment.
        ArrayListFragment instance = new ArrayListFragment();

        Bundle args = new Bundle();
        args.putParcelable("place", place);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        View rootView = inflater.inflate(R.layout.gps_tab_pageviewer, container, false);

        // place stays null when no arguments were set, and InitView reads it without a check, so
        // pages must be created through newInstance with a non-null Place.
        Place place=null;
        if(getArguments() != null){
             place = getArguments().getParcelable("place");
        }

        InitView(rootView,place);

        return rootView;
    }



    private void InitView(View rootView, final Place place)
    {
        TextView pageviewer_title = (TextView)rootView.findViewById(R.id.pageviewer_title);


        pageviewer_title.setText(place.getName());

        TextView pageviewer_subtitle = (TextView)rootView.findViewById(R.id.pageviewer_subtitle);

        pageviewer_subtitle.setText(place.getAddress());

        TextView pageviewer_distance = (TextView)rootView.findViewById(R.id.pageviewer_distance);



        // The distance string comes from DataUtils and is computed from the place's latitude and
        // longitude alone.
        pageviewer_distance.setText(DataUtils.getDistanceStr(place.getLatitude(), place.getLongitude()));

        final FrameLayout pageviewer_inf_btn = (FrameLayout)rootView.findViewById(R.id.pageviewer_inf_btn);

        pageviewer_inf_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MapActivity)getActivity()).LocalMsgSlidingExpand();
            }
        });

        final LinearLayout Navigation_btn = (LinearLayout)rootView.findViewById(R.id.navigation_btn);
        // Stores the place as the navigation target before switching the activity into route mode.
        Navigation_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((MapActivity)getActivity()).setNaviPoint(place);
                ((MapActivity)getActivity()).setRouteMode();
            }
        });
    }

}
