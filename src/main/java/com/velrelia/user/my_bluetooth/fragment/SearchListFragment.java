/*
 * Lists places in a sliding bottom panel over the map and keeps the map's markers in step with
 * that list. When the "SearchEnable" argument is true, it runs a nearby-places search around the
 * map's centre coordinate for "searchText". Otherwise it loads the favorites table from the local
 * database. Either way, showPlaceList wraps each place as a PointOfInterest with its distance,
 * sorts the items and passes the same list to MapActivity. Tapping a row, or calling callListItem,
 * hands MapActivity the whole list plus a focus index. Hiding the fragment clears the markers, and
 * showing it again re-sends the list.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.adapter.AutocompletePlaceHolder;
import com.velrelia.user.my_bluetooth.application.DemoApplication;
import com.velrelia.user.my_bluetooth.database.MapsDAO;
import com.velrelia.user.my_bluetooth.model.AnimationModel;
import com.velrelia.user.my_bluetooth.model.GooglePlaces;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.model.PointOfInterest;
import com.velrelia.user.my_bluetooth.util.DataUtils;
import com.velrelia.user.my_bluetooth.util.DemoUtils;
import com.zentatec.ngx.SKCoordinate;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class SearchListFragment extends Fragment implements GooglePlaces.GooglePlaceListener {
    private View rootView = null;
    private EasyRecyclerAdapter<PointOfInterest> mEasyRecycleAdapter;
    private ProgressBar mProgressBar = null;
    private ProgressBar smallProgressBar = null;
    private SlidingUpPanelLayout mLayout = null;
    private FragmentControl.SearchPoint searchType = null;
    private boolean SearchEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 關聯xml layout
        if (container == null) {
            // Without a parent container the fragment gets no view, and none of the setup below
            // runs.
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        setHasOptionsMenu(false); // 設定是否需要 toobar menu

        // The progress bars and panel must be looked up before the search or collection branch,
        // because both branches can call hideAllProgressBar and showPlaceList right away.
        InitProgressBar();
        InitSlidingUpPanel();

        // getArguments() must be non-null here. A missing key reads as false, which selects
        // collection mode.
        SearchEnable = getArguments().getBoolean("SearchEnable");

        if(SearchEnable){
            startSearchForPlace();
        }else {
            hideAllProgressBar();
            // Passing true makes showPlaceList create the RecyclerView and adapter before it fills
            // them. The search branch does the same later, in ReturnPlaceList.
            InitCollectionsList(true);
        }

        InitSearchType();
        InitSearchBar(SearchEnable);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 恢復 onSaveInstanceState 中保存的隱藏狀態
            boolean isSupportHidden = savedInstanceState.getBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN);

            // Re-applies the hidden flag written by onSaveInstanceState, so a recreated fragment
            // comes back hidden or shown as it was.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN, isHidden());
    }

    private void InitSearchType(){
        // The argument holds an enum ordinal. A missing key gives 0, the first constant, and an
        // ordinal out of range throws.
        searchType = FragmentControl.SearchPoint.values()[getArguments().getInt("SearchPoint")];
    }

    private void InitProgressBar() {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_indicator_list);
        smallProgressBar = (ProgressBar) rootView.findViewById(R.id.smallProgressBar);
    }

    private void InitRecyclerView() {
        RecyclerView mPlacesRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_search_result);
        mPlacesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Row presses from each holder come back through mLocationListener.onLocationPress.
        mEasyRecycleAdapter = new EasyRecyclerAdapter<>(getActivity(), AutocompletePlaceHolder.class, mLocationListener);
        mPlacesRecycler.setAdapter(mEasyRecycleAdapter);

        /* ItemTouchHelper is for SQL save mode function, web fetch funtion disable it. */
        if (!SearchEnable){
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
            itemTouchHelper.attachToRecyclerView(mPlacesRecycler);
        }

    }

    /**
     * Sends every adapter item's place, in adapter order, with index as the focused entry. The
     * index is not range-checked here.
     */
    public void callListItem(int index){
        ArrayList<Place> placeList = new ArrayList<>();
        List<PointOfInterest> pointOfInterestList = mEasyRecycleAdapter.getItems();
        for (int i = 0, p = pointOfInterestList.size(); i < p; i++) {
            PointOfInterest pointOfInterestObj = pointOfInterestList.get(i);
            placeList.add(pointOfInterestObj.place);
        }
         ((MapActivity) getActivity()).setSearchPingMode(placeList,index,searchType,null);
    }

    private SlidingUpPanelLayout.PanelSlideListener onPanelSlideListener(final View toolbar) {
        return new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Dragging is turned off again on collapse, so the panel can only be reopened
                // through the bottom tab. A toolbar left GONE is animated back with downSwipe.
                mLayout.setTouchEnabled(false);
                if(toolbar.getVisibility()==View.GONE)new AnimationModel().downSwipe(toolbar);
            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        };
    }

    private void InitSlidingUpPanel() {
        mLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.bottomsheetlayout);
        View toolbar = rootView.findViewById(R.id.searchbox_list);
        new AnimationModel().downSwipe(toolbar);
        mLayout.setClipPanel(false);
        mLayout.setOverlayed(false);
        // The panel starts collapsed with touch disabled. Only bottomTabOnClickEvent toggles it
        // open.
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        mLayout.setTouchEnabled(false);
        mLayout.setPanelSlideListener(onPanelSlideListener(toolbar));


        /* For Small Tab */
        rootView.findViewById(R.id.bottomSheetTab).setOnClickListener(bottomTabOnClickEvent);
    }

    private void InitSearchBar(boolean SearchEnable) {
        EditText toolSearch = (EditText) rootView.findViewById(R.id.edt_tool_search);
        // The field never takes focus, so a tap opens no keyboard. In search mode the tap reopens
        // the search fragment with the same text and searchType.
        toolSearch.setFocusableInTouchMode(false);
        toolSearch.setFocusable(false);

        //check Enable isSearching
        if (SearchEnable) {
            toolSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MapActivity) getActivity()).createSearchFragment(getArguments().getString("searchText"), searchType);
                }
            });
            toolSearch.setText(getArguments().getString("searchText"));
        } else {
            // Collection mode shows a fixed label and sets no click listener on the field.
            toolSearch.setText("Collections");
            toolSearch.setBackground(null);
        }

        rootView.findViewById(R.id.img_tool_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapActivity) getActivity()).FragBackPressMethod();
            }
        });

        rootView.findViewById(R.id.img_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapActivity) getActivity()).ClearAllFragStack();
            }
        });
    }

    /**
     * The reply arrives asynchronously on this fragment, through ReturnPlaceList or
     * GooglePlaceGetError. The search is centred on the map's current centre and uses
     * FragmentControl.radius.
     */
    private void startSearchForPlace() {
        if (DemoUtils.isInternetAvailable(getActivity())) {
            GooglePlaces googlePlaces = new GooglePlaces(getResources().getString(R.string.nearby_api_key), (DemoApplication) getActivity().getApplication(), this);
            SKCoordinate currentPoint = ((MapActivity) getActivity()).getCenterCoordinate();
            double latitude = currentPoint.getLatitude();
            double longitude = currentPoint.getLongitude();
            googlePlaces.getNearbyPlaces(latitude, longitude, FragmentControl.radius, getArguments().getString("searchText"));
        } else {
            // With no connection, the progress bars stop and the result label reads "offline".
            hideAllProgressBar();
            showReslutMsg("offline");
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void clearPointerOnMap() {
        hideBottomOffest();
        ((MapActivity) getActivity()).clearAllMakerOnMap();
    }

    /**
     * Runs when the fragment is shown again. Search mode re-sends the adapter's current places.
     * Collection mode reloads the favorites from the database into the existing adapter (false
     * skips recreating it). A null or empty adapter only restores the bottom tab.
     */
    private void getRecycleAdapterList(){
        showBottomOffest();
        if((mEasyRecycleAdapter!=null)&&(mEasyRecycleAdapter.getItemCount()>0)){
           if(SearchEnable){
               ArrayList<Place> placeList =  DataUtils.copyPoiListToArray(mEasyRecycleAdapter.getItems());
               showSearchResult(placeList);
           }else {
               InitCollectionsList(false);
           }
        }
    }

    private void showSearchResult(ArrayList<Place> placeList) {
        ((MapActivity) getActivity()).showSearchResult(placeList);
    }

    @Override
    public void GooglePlaceGetError() {
        hideAllProgressBar();
        showReslutMsg("error");
        Toast.makeText(getActivity(), getResources().getString(R.string.search_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void ReturnPlaceList(ArrayList<Place> placeList, String searchText) {
        hideAllProgressBar();
        // Only null counts as no results. A non-null empty list still goes through showPlaceList,
        // and the label reads "0".
        if (placeList != null) {
            showPlaceList(placeList, true);
        } else {
            showReslutMsg("no results");
            Toast.makeText(getActivity(), getResources().getString(R.string.no_result, searchText), Toast.LENGTH_LONG).show();
        }
    }

    private void InitCollectionsList(boolean initRecyclerEnable){
        // Relies on the static DAO held by ResourceDownloadsListActivity having been set up
        // already.
        ArrayList<Place> placeList = ResourceDownloadsListActivity.mapsDAO.getPlaceFromSQL(MapsDAO.FAVORITE_TABLE);
        if (placeList != null) {
            showPlaceList(placeList, initRecyclerEnable);
        } else {
            showReslutMsg("no results");
        }
    }

    /**
     * Clears the adapter, shows the place count (for example, 3 places show "3"), and adds one
     * item per place with its distance value and display string.
     */
    private void showPlaceList(ArrayList<Place> placeList, boolean initRecyclerEnable) {
        if(initRecyclerEnable)InitRecyclerView();
        mEasyRecycleAdapter.setItems(new ArrayList<PointOfInterest>());
        showReslutMsg(String.valueOf(placeList.size()));

        for (Place place : placeList) {
            int distValue = DataUtils.getDistanceValue(place.getLatitude(), place.getLongitude());
            String Distance = DataUtils.getDistanceStr(distValue);
            mEasyRecycleAdapter.addItem(PointOfInterest.fromPlace(place, Distance,distValue));
        }
        // The list for the map is copied from the adapter only after sorting, so the markers and
        // the rows come from the same items.
        DataUtils.sortPoiList(mEasyRecycleAdapter.getItems());
        showSearchResult(DataUtils.copyPoiListToArray(mEasyRecycleAdapter.getItems()));
    }

    private void hideAllProgressBar(){
        mProgressBar.setVisibility(View.GONE);
        smallProgressBar.setVisibility(View.GONE);
    }

    private void showReslutMsg(String Msg) {
        TextView searchReslutMsgTxt = (TextView) rootView.findViewById(R.id.searchReslutMsg);
        searchReslutMsgTxt.setText(Msg);
        searchReslutMsgTxt.setVisibility(View.VISIBLE);
    }

    private AutocompletePlaceHolder.LocationListener mLocationListener = new AutocompletePlaceHolder.LocationListener() {

        @Override
        public void onLocationPress(PointOfInterest pointOfInterestObj) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            ArrayList<Place> placeList = new ArrayList<>();
            List<PointOfInterest> pointOfInterestList = mEasyRecycleAdapter.getItems();
            // Stays 0 if nothing matches. Items are matched by place id, or else by the hours
            // field, which the swipe delete also uses as the favorites key. The loop does not
            // break, so the last match wins: a press on the row at index 2 focuses 2.
            int FocusIndex = 0;
            String placeId = pointOfInterestObj.place.getPlaceId();
            String timeId = pointOfInterestObj.place.getHours();
            for (int i = 0, p = pointOfInterestList.size(); i < p; i++) {
                PointOfInterest item = pointOfInterestList.get(i);
                placeList.add(item.place);
                if((placeId!=null&&item.place.getPlaceId().equals(placeId))||(timeId!=null&&item.place.getHours().equals(timeId))){
                    FocusIndex = i;
                }
            }
            ((MapActivity) getActivity()).setSearchPingMode(placeList, FocusIndex, searchType, null);
        }
    };

    View.OnClickListener bottomTabOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         // The tab toggles the panel: expanded collapses, and any other state expands.
         if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
             mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
             mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
             // Touch is enabled only while expanded, and onPanelCollapsed disables it again.
             mLayout.setTouchEnabled(true);

             View toolbar = rootView.findViewById(R.id.searchbox_list);
             new AnimationModel().upSwipe(toolbar);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply still on its way would reach a fragment without its activity.
        ((DemoApplication) getActivity().getApplication()).clearRequestTag();
        // Hides the map's go-back tab and clears every marker that this list had put on the map.
        clearPointerOnMap();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden clears the markers, and shown re-sends the list through getRecycleAdapterList.
        if (hidden) {
            clearPointerOnMap();
        } else getRecycleAdapterList();
    }

    private void showBottomOffest(){
        View mapGoBackTabBar = getActivity().findViewById(R.id.slidingExpandTab);
        mapGoBackTabBar.setVisibility(View.VISIBLE);
    }

    private void hideBottomOffest(){
        View mapGoBackTabBar = getActivity().findViewById(R.id.slidingExpandTab);
        mapGoBackTabBar.setVisibility(View.GONE);
    }


    /**
     * No drag directions and swipes both left and right, so onMove is never reached by dragging.
     */
    ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT){

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // The item is read before removeItem, because the database delete and the marker
            // removal both need its place.
            PointOfInterest deletePointOfInterest = mEasyRecycleAdapter.getItem(position);
            ResourceDownloadsListActivity.mapsDAO.RemoveFavoritePlace(deletePointOfInterest.place.getHours(),getActivity());
            ((MapActivity) getActivity()).clearMarkerByPlace(deletePointOfInterest.place);

            mEasyRecycleAdapter.removeItem(deletePointOfInterest);
            int collectionCount = mEasyRecycleAdapter.getItemCount();
            // For example, 4 rows less one swiped row shows "3", and swiping the last row shows
            // "no results".
            String countStr = (collectionCount > 0) ? String.valueOf(collectionCount) : "no results";
            showReslutMsg(countStr);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                // Rows fade as they slide. On a 400-pixel-wide row, dX = 100 gives alpha 0.75, and
                // dX = ±400 gives 0.
                final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        }
    };

}
