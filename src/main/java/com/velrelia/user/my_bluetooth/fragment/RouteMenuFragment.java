/*
 * Shows the route-editing menu for the hosting MapActivity, with the start and destination names
 * taken from the activity. If either point is missing, it lists past destinations from the SQL
 * history table. If both are set, it hides that history and asks the activity to compute a route.
 * Tapping the source or destination row opens a search fragment for that point, and the swap
 * button exchanges the points, relabels them and recomputes. Showing the fragment again recomputes
 * the route, while hiding it or destroying its view stops any running navigation. Every call casts
 * getActivity() to MapActivity, so any other host activity throws ClassCastException.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.adapter.AutocompletePlaceHolder;
import com.velrelia.user.my_bluetooth.database.MapsDAO;
import com.velrelia.user.my_bluetooth.model.AnimationModel;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.model.PointOfInterest;
import com.velrelia.user.my_bluetooth.util.DataUtils;
import com.velrelia.user.my_bluetooth.util.ResUtils;

import java.util.ArrayList;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class RouteMenuFragment extends Fragment {

    private View rootView = null;
    private EasyRecyclerAdapter<PointOfInterest> mEasyRecycleAdapter = null;

    /**
     * History items are built from stored places, so a press makes that place a navigation point
     * on the menu and switches the activity into route mode.
     */
    private AutocompletePlaceHolder.LocationListener mLocationListener = new AutocompletePlaceHolder.LocationListener() {
        @Override
        public void onLocationPress(PointOfInterest pointOfInterest) {
            ((MapActivity) getActivity()).setNaviPointOnMenu(pointOfInterest.place);
            ((MapActivity) getActivity()).setRouteMode();
        }
    };

    View.OnClickListener srcOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MapActivity) getActivity()).createSearchFragment(null, FragmentControl.SearchPoint.SRC);
        }
    };
    View.OnClickListener desOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MapActivity) getActivity()).createSearchFragment(null, FragmentControl.SearchPoint.DES);
        }
    };
    /**
     * The activity swaps its points first. Both labels and the route are then refreshed from the
     * values read back afterwards, so they show the new order.
     */
    View.OnClickListener exchangeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MapActivity) getActivity()).exchangeRoutePoint();

            Place startPlace = ((MapActivity) getActivity()).getStartPoint();
            Place destPoint = ((MapActivity) getActivity()).getDestPointPoint();
            InitRouteList(startPlace, destPoint);
            ReComputeRoute(startPlace, destPoint);

        }
    };
    View.OnClickListener backOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MapActivity) getActivity()).FragBackPressMethod();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no view and rootView stays null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_route_menu, container, false);
        setHasOptionsMenu(false);

        // Both init steps look up views inside rootView, so they must run after the inflate above.
        InitRouteInterface();
        InitOnClickEvent();

        return rootView;
    }

    private void InitRouteInterface() {
        Place startPlace = ((MapActivity) getActivity()).getStartPoint();
        Place destPoint = ((MapActivity) getActivity()).getDestPointPoint();

        InitRouteList(startPlace, destPoint);

        // A route is calculated only when both points are known; otherwise the history list is
        // offered so the user can pick a place.
        if (startPlace == null || destPoint == null) {
            InitPlaceListFromSQL();
        } else {
            hideHistoryContent();
            startCalculateRoute(destPoint);
        }
    }

    /**
     * Does nothing unless both points are set. The activity's navigation button is hidden and its
     * current navigation cleared before the new calculation starts.
     */
    private void ReComputeRoute(Place startPlace, Place destPoint) {
        if (startPlace != null && destPoint != null) {
            getActivity().findViewById(R.id.navigation_button).setVisibility(View.GONE);
            ((MapActivity) getActivity()).clearNavigation();
            startCalculateRoute(destPoint);
        }
    }

    /**
     * The destination is written to history before the activity computes the route; only the
     * destination is passed here, and the start point is not.
     */
    private void startCalculateRoute(Place destPoint) {
        SaveHistoryPlace(destPoint);
        ((MapActivity) getActivity()).calculateRouteFromSKTools();
    }


    private void InitOnClickEvent() {
        rootView.findViewById(R.id.src_txt_layout).setOnClickListener(srcOnClick);
        rootView.findViewById(R.id.des_txt_layout).setOnClickListener(desOnClick);
        rootView.findViewById(R.id.exchange_edit_place).setOnClickListener(exchangeOnClick);
        rootView.findViewById(R.id.turn_back_meun).setOnClickListener(backOnClick);
    }

    private void InitRouteList(Place startPlace, Place destPoint) {
        setTextStr((TextView) rootView.findViewById(R.id.src_place_txt), startPlace);
        setTextStr((TextView) rootView.findViewById(R.id.des_place_txt), destPoint);
    }

    /**
     * A null place clears the label rather than leaving a previous name in it.
     */
    private void setTextStr(TextView textView, Place Point) {
        if (Point != null)
            textView.setText(Point.getName());
        else
            textView.setText("");
    }

    private void hideHistoryContent() {
        rootView.findViewById(R.id.edit_route_parent_layout).setBackgroundColor(ResUtils.getResColor(getActivity(), android.R.color.transparent));

        rootView.findViewById(R.id.search_history_layout).setVisibility(View.GONE);
    }


    /**
     * A place named with the your_location string is not stored, so the current position never
     * enters the history. Callers pass only non-null destinations.
     */
    private void SaveHistoryPlace(Place destPoint) {

        if (!destPoint.getName().equals(getResources().getString(R.string.your_location))) {
            ResourceDownloadsListActivity.mapsDAO.InsertHistoryPlace(destPoint);    // Save to SQL
        }
    }

    private void InitPlaceListFromSQL() {
        ArrayList<Place> placeList = ResourceDownloadsListActivity.mapsDAO.getPlaceFromSQL(MapsDAO.HISTORY_TABLE);
        // A null result from the DAO shows the "no history" layout, while an empty non-null list
        // still builds an empty recycler.
        if (placeList != null) {
            InitRecyclerView();
            setupRecyclerViewAdapter(placeList);
        } else {
            showNoneHistoryTxt();
        }
    }

    private void showNoneHistoryTxt() {
        rootView.findViewById(R.id.history_list_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.none_history_layout).setVisibility(View.VISIBLE);
    }

    private void InitRecyclerView() {
        RecyclerView mPlacesRecycler = (RecyclerView) rootView.findViewById(R.id.history_recycler_list);
        mPlacesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEasyRecycleAdapter = new EasyRecyclerAdapter<>(getActivity(), AutocompletePlaceHolder.class, mLocationListener);
        mPlacesRecycler.setAdapter(mEasyRecycleAdapter);
    }


    private void setupRecyclerViewAdapter(ArrayList<Place> placeList) {

        // The adapter is reset first, so repeated calls don't duplicate entries. Each item carries
        // a distance string computed from that place's latitude and longitude.
        mEasyRecycleAdapter.setItems(new ArrayList<PointOfInterest>());
        for (Place place : placeList) {
            String Distance = DataUtils.getDistanceStr(place.getLatitude(), place.getLongitude());
            mEasyRecycleAdapter.addItem(PointOfInterest.fromPlace(place, Distance));
        }
    }

    /**
     * true swipes edit_route_layout up, and false swipes it back down.
     */
    public void startNavigationUI(boolean NavigationEnable) {
        if (NavigationEnable)
            new AnimationModel().upSwipe(rootView.findViewById(R.id.edit_route_layout));
        else
            new AnimationModel().downSwipe(rootView.findViewById(R.id.edit_route_layout));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearNavigation();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearNavigation();
        } else {
            Place startPlace = ((MapActivity) getActivity()).getStartPoint();
            Place destPoint = ((MapActivity) getActivity()).getDestPointPoint();
            ReComputeRoute(startPlace, destPoint);

            // If the edit layout is gone when the fragment reappears, the down swipe brings it
            // back.
            if (rootView.findViewById(R.id.edit_route_layout).getVisibility() == View.GONE) {
                startNavigationUI(false);
            }
        }

    }

    /**
     * Acts only while the activity reports navigation running; it then hides the navigation button
     * and clears navigation.
     */
    private void clearNavigation() {

        if (((MapActivity) getActivity()).getNavigationIsRunning()) {
            getActivity().findViewById(R.id.navigation_button).setVisibility(View.GONE);
            ((MapActivity) getActivity()).clearNavigation();
        }

    }

}
