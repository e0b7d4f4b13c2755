/*
 * Shows a read-only header telling the user to choose a start or a destination on the map, picked
 * by the "SearchPoint" argument's enum ordinal. The back and cancel buttons delegate to
 * MapActivity, and getSearchPoint lets callers read which point is being chosen.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;

public class SelectOnMapFragment extends Fragment {
    private View rootView = null;
    private FragmentControl.SearchPoint searchType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 關聯xml layout
        if(container == null){
            // Without a container no view is built, and searchType stays null.
            return null;
        }
        rootView =  inflater.inflate(R.layout.fragment_select_on_map, container, false);
        setHasOptionsMenu(false); // 設定是否需要 toobar menu

        InitSearchBar();
        return rootView;
    }

    private void InitSearchType(EditText toolSearch){
        searchType = FragmentControl.SearchPoint.values()[getArguments().getInt("SearchPoint")];
        // Any SearchPoint other than SRC or DES leaves the field's text unchanged.
        if(searchType == FragmentControl.SearchPoint.SRC){
            toolSearch.setText(getActivity().getResources().getString(R.string.choose_start));
        }else if(searchType == FragmentControl.SearchPoint.DES){
            toolSearch.setText(getActivity().getResources().getString(R.string.choose_dest));
        }
    }

    private void InitSearchBar(){
        EditText toolSearch = (EditText) rootView.findViewById(R.id.edt_tool_search);
        toolSearch.setFocusableInTouchMode(false);
        toolSearch.setFocusable(false);
        toolSearch.setBackground(null);

        InitSearchType(toolSearch);

        rootView.findViewById(R.id.img_tool_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MapActivity) getActivity()).FragBackPressMethod();
            }
        });

        rootView.findViewById(R.id.img_tool_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MapActivity) getActivity()).ClearAllFragStack();
            }
        });
    }

    /**
     * Returns null until onCreateView has run InitSearchBar.
     */
    public FragmentControl.SearchPoint getSearchPoint(){
        return searchType;
    }
}
