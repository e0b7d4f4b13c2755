/*
 * A fragment that pages through a list of places over the host map and slides up into a detail
 * sheet for the selected place. onCreateView reads the arguments "placeList", "FocusIndex" and
 * "SearchPoint" and builds the panel, pager, toolbar, search bar, map markers and buttons; every
 * later callback reads the current place as mAdapter.placeList at pager.getCurrentItem(). The host
 * activity is cast to MapActivity for every map action. The navigation and surrounding-area
 * buttons only set a flag and collapse the sheet, and onPanelCollapsed runs the matching
 * MapActivity call. Detail views are filled on the first slide after a page change, guarded by
 * loadPlaceEnable.
 */
package com.velrelia.user.my_bluetooth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.activity.StreetViewActivity;
import com.velrelia.user.my_bluetooth.adapter.ViewPagerAdapter;
import com.velrelia.user.my_bluetooth.database.MapsDAO;
import com.velrelia.user.my_bluetooth.model.AnimationModel;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.util.DemoUtils;
import com.velrelia.user.my_bluetooth.util.ResUtils;
import com.zentatec.ngx.SKCoordinate;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

public class LocalMsg extends Fragment{
    private View rootView=null;
    private Activity mActivity=null;
    private SlidingUpPanelLayout mLayout=null;
    private ViewPager pager=null;
    private ViewPagerAdapter mAdapter=null;
    /**
     * Holds a SearchPoint constant chosen by ordinal from the "SearchPoint" argument; it is handed
     * back to createSearchFragment when the search bar is tapped.
     */
    private FragmentControl.SearchPoint searchType=null;
    /**
     * True while the detail views do not yet show the current page; setupPlaceInf clears it and
     * onPageSelected sets it again, so the next slide reloads details for the new page.
     */
    private boolean loadPlaceEnable=true;
    /**
     * Set by the navigation button and consumed in onPanelCollapsed, which sets the navigation
     * point and route mode and then resets it.
     */
    private boolean NaviEnable=false;
    /**
     * Set by the surrounding-area button and consumed in onPanelCollapsed; NaviEnable is checked
     * first, so when both are set only navigation runs and this flag stays set until a later
     * collapse.
     */
    private boolean RealReachEnable=false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container the fragment creates no view.
        if(container==null)
            return null;
        rootView= inflater.inflate(R.layout.fragment_local_msg,container,false);
        setHasOptionsMenu(false);
        InitSlidingUpPanel();
        // InitViewPager has to run before setupPointerOnMap, which reads mAdapter.placeList and
        // the pager's current item.
        InitViewPager();
        InitToolBar();
        InitSearchBar();
        setupPointerOnMap();
        setupStreetView();
        InitSearchType();
        InitBottomBtn();
        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the MapActivity casts used throughout, so the host is expected to be a
        // MapActivity.
        mActivity=(Activity) context;
    }
    //上一次的狀態還原
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the flag written by onSaveInstanceState decides whether a new transaction
        // hides or shows this fragment.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }
    /**
     * 保存現在的狀態到saveInstanceState中，其他原理類似onCreate
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads this flag back under the same key to restore visibility.
        outState.putBoolean(FragmentControl.FRAGMENTATION_STATE_SAVE_IS_HIDDEN, isHidden());
    }
    private void InitSearchType(){
        // The argument is an ordinal: a missing key gives 0 and the first constant, and a value
        // outside the enum throws ArrayIndexOutOfBoundsException.
        searchType=FragmentControl.SearchPoint.values()[getArguments().getInt("SearchPoint")];
    }
    //分享場景
    private void sharePlace(Place currentPlace){
        ((MapActivity)mActivity).LocalMsgSharePlace(currentPlace.getName(),currentPlace.getAddress(),
                currentPlace.getLatitude(),currentPlace.getLongitude());
    }
    private void InitBottomBtn(){
        //分享
        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever place the pager currently shows.
                Place currentPlace=mAdapter.placeList.get(pager.getCurrentItem());
                sharePlace(currentPlace);
            }
        });
        //顯示附近景點
        rootView.findViewById(R.id.around_area_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Collapsing the sheet triggers onPanelCollapsed, where this flag starts the
                    // real-reach mode for the current place.
                    RealReachEnable=true;
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        //設定為收藏點
        rootView.findViewById(R.id.collections_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the favorite: a non-null stored date-time means the point is already
                // saved, so it is removed and the icon turns black_overlay; null means it is saved
                // and the icon turns light_yellow. The colour changes only when the DAO call
                // returns true.
                String DateTimeStr=ResourceDownloadsListActivity.mapsDAO.getFavoriteDateTime(getCurrentPoint());
                if(DateTimeStr!=null && ResourceDownloadsListActivity.mapsDAO.RemoveFavoritePlace(DateTimeStr,mActivity)){
                    changeCollectionsBtnColor(true);
                }
                else if(DateTimeStr==null && ResourceDownloadsListActivity.mapsDAO.SavePlaceToFavorite(mAdapter.placeList.get(pager.getCurrentItem()),mActivity)){
                    changeCollectionsBtnColor(false);
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the map markers and hides the bottom spacer once the view is gone.
        clearPointerOnMap();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the markers and the spacer; showing again redraws them for the current
        // page.
        if(hidden==true)
            clearPointerOnMap();
        else
            setupPointerOnMap();
    }

    private SKCoordinate getCurrentPoint(){
        Place currentPlace=mAdapter.placeList.get(pager.getCurrentItem());
        // Built latitude first, the same order setupFavoriteBtn uses, so favorite lookups and
        // saves refer to the same point.
        return new SKCoordinate(currentPlace.getLatitude(),currentPlace.getLongitude());
    }
    public FragmentControl.SearchPoint getSearchType(){
        return searchType;
    }
    //街景按纽
    private void setupStreetView(){
        //啟動StreetView按鈕
        ResUtils.setSelectorDrawable(R.id.streetview_button, rootView.findViewById(R.id.streetview_button).getBackground(), rootView);
        rootView.findViewById(R.id.streetview_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens street view only when the network is reachable; otherwise a long toast
                // reports no connection.
                if(DemoUtils.isInternetAvailable(mActivity)){
                    Place currewntPlace=mAdapter.placeList.get(pager.getCurrentItem());
                    Intent intent = new Intent(mActivity, StreetViewActivity.class);
                    // StreetViewActivity receives the place under the extras "Latitude" and
                    // "Longitude".
                    intent.putExtra("Latitude",  currewntPlace.getLatitude());
                    intent.putExtra("Longitude",  currewntPlace.getLongitude());
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_in_right);
                }
                else{
                    Toast.makeText(mActivity, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    //往下滑動後，露出下方空間讓背景地圖有活動空間
    private void showBottomOffest(){
        // slidingExpand belongs to the activity layout, so it is looked up on mActivity and not on
        // rootView.
        mActivity.findViewById(R.id.slidingExpand).setVisibility(View.VISIBLE);
    }
    private void hideBottomOffest(){
        mActivity.findViewById(R.id.slidingExpand).setVisibility(View.GONE);
    }

    private void InitViewPager(){
        ArrayList<Place> placeList=getArguments().getParcelableArrayList("placeList");
        mAdapter=new ViewPagerAdapter(getChildFragmentManager(),placeList);
        pager=(ViewPager) rootView.findViewById(R.id.gps_tab_meun_pageViewer);
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);//右側預緩衝
        pager.setAdapter(mAdapter);
        // The starting page is set before the listener is attached, so this first selection does
        // not call animateToPointOnPager.
        pager.setCurrentItem(getArguments().getInt("FocusIndex"));
        pager.addOnPageChangeListener(ChangePageEvent);
    }
    //移動地图打點位置
    ViewPager.OnPageChangeListener ChangePageEvent =new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        // Moves the map to the new page's point; pager.getCurrentItem() equals position here.
        @Override
        public void onPageSelected(int position) {
            ((MapActivity)mActivity).animateToPointOnPager(pager.getCurrentItem());
            // Marks details stale so the next slide of the panel refills them for this page.
            if(loadPlaceEnable==false)
                loadPlaceEnable=true;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private void InitToolBar(){
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.msg_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon closes the detail sheet instead of leaving the
                // fragment.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }
    private void InitSlidingUpPanel(){
        mLayout=(SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        final View toolbar= rootView.findViewById(R.id.searchbox);
        // The search box starts lowered, matching the listener's initial ToolbarStuck value of
        // true.
        new AnimationModel().downSwipe(toolbar);
        mLayout.setClipPanel(false);
        mLayout.setOverlayed(false);
        // The parallax offset centres the header image on screen; see getSlidingOffest.
        mLayout.setParallaxOffset(getSlidingOffest());
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // While collapsed, touch is off, so the sheet opens only through ExpandSlidingSheet;
        // onPanelCollapsed turns it off again.
        mLayout.setTouchEnabled(false);
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            // How far the map layout has already been shifted, so each slide event moves it only
            // by the change. Example: stored 80 and current parallax 120 gives
            // offsetTopAndBottom(40), and 120 is stored.
            private int mapScrollOffset=0;
            // True while the search box is lowered; the first slide event after a collapse raises
            // it once and clears this.
            private boolean ToolbarStuck =true;
            // False once the gradient toolbar background is applied on expand; the next slide sets
            // the background again and sets this back to true.
            private boolean ToolbarColorEnable=true;
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                    // Runs once per opening: raise the search box, move the map to the point, and
                    // fill details only if they are stale.
                    if (ToolbarStuck == true) {
                        new AnimationModel().upSwipe(toolbar);
                        ((MapActivity)mActivity).animateToPoint(pager.getCurrentItem());
                        if(loadPlaceEnable==true)
                            setupPlaceInf();
                        ToolbarStuck =false;
                    }
                    if(mapScrollOffset!=mLayout.getCurrentParallaxOffset()) {
                        mActivity.findViewById(R.id.map_display_layout).offsetTopAndBottom(mLayout.getCurrentParallaxOffset()-mapScrollOffset);
                        mapScrollOffset=mLayout.getCurrentParallaxOffset();
                    }
                    if(ToolbarColorEnable==false){
                        rootView.findViewById(R.id.msg_toolbar).setBackgroundResource(ResUtils.getResColor(mActivity,android.R.color.transparent));
                        ToolbarColorEnable=true;
                    }
            }
            @Override
            public void onPanelExpanded(View panel) {
                if(ToolbarColorEnable==true) {
                    rootView.findViewById(R.id.msg_toolbar).setBackgroundResource(R.drawable.gradient);
                    ToolbarColorEnable = false;
                }
            }
            @Override
            public void onPanelCollapsed(View panel) {
                // Resets the collapsed state: touch off, content scrolled back to the top, and the
                // pager that ExpandSlidingSheet hid shown again.
                mLayout.setTouchEnabled(false);
                resetNestedScrollView();
                pager.setVisibility(View.VISIBLE);
                // Acts only after a slide has raised the search box; at most one pending action
                // runs, with navigation taking precedence over real reach.
                if(ToolbarStuck ==false) {
                    new AnimationModel().downSwipe(toolbar);
                    ToolbarStuck =true;
                    if(NaviEnable==true){
                        ((MapActivity) mActivity).setNaviPoint(mAdapter.placeList.get(pager.getCurrentItem()));
                        ((MapActivity) mActivity).setRouteMode();
                        NaviEnable=false;
                    }
                    else if(RealReachEnable==true){
                        Place currentPlace=mAdapter.placeList.get(pager.getCurrentItem());
                        ((MapActivity) mActivity).setRealReachMode(currentPlace);
                        RealReachEnable=false;
                    }

                }
            }

            @Override
            public void onPanelAnchored(View panel) {}
            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }
    public void ExpandSlidingSheet(){
        // Already expanded means nothing to do, so the pager is not hidden again.
        if(mLayout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED)
            return;
        // The pager stays hidden while the sheet is open and is shown again in onPanelCollapsed.
        pager.setVisibility(View.GONE);
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        mLayout.setTouchEnabled(true);
    }
    public void setPagerIndex(int index){
        // A different index only switches page, which moves the map through onPageSelected; the
        // index already shown opens the detail sheet.
        if(pager.getCurrentItem()!=index)
            pager.setCurrentItem(index);
        else
            ExpandSlidingSheet();
    }
    private void InitSearchBar(){
        final EditText toolSearch=(EditText)rootView.findViewById(R.id.edt_tool_search);
        // Without focus, a tap fires the click listener and opens the search fragment instead of
        // the keyboard.
        toolSearch.setFocusableInTouchMode(false);//EditText無法被focus
        toolSearch.setFocusable(false);
        toolSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MapActivity)mActivity).createSearchFragment(null,searchType);
            }
        });
        rootView.findViewById(R.id.img_tool_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapActivity)mActivity).FragBackPressMethod();
            }
        });
        rootView.findViewById(R.id.img_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapActivity)mActivity).ClearAllFragStack();
            }
        });
    }
    //內部移動滑動的標準位置
    private int getSlidingOffest(){
        // Example: a 420 px image gives 210, and a screen_height of 1920 gives 960, so the offset
        // is 750.
        int imgHalfHeight=(int)getResources().getDimension(R.dimen._210sdp)/2;
        int screenHalfHeight=MainActivity.screen_height/2;
        return screenHalfHeight-imgHalfHeight;
    }
    //重設滑動頂端位置
    private void resetNestedScrollView(){
        CoordinatorLayout coordinator =(CoordinatorLayout)rootView.findViewById(R.id.main_content);
        final AppBarLayout appbar = (AppBarLayout)rootView.findViewById(R.id.appbar);
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // With no behavior attached, only the scroll view is reset; otherwise the app bar offset
        // is set back to 0 first.
        if(behavior != null) {
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedPreScroll(coordinator, appbar, null, 0, 1, new int[2]);
        }
        // Scrolls the detail content to the top so the next expansion starts at the heading.
        rootView.findViewById(R.id.location_inf_NestedScrollView).scrollTo(0,0);
    }
    //選中標示點並將地圖繪動
    private void setupPointerOnMap(){
        // Shows the spacer, then hands the whole list and the current index to MapActivity to draw
        // markers.
        showBottomOffest();
        ((MapActivity)mActivity).setupPointerOnMap(mAdapter.placeList,pager.getCurrentItem());
    }

    private void clearPointerOnMap(){
        hideBottomOffest();
        ((MapActivity)mActivity).clearAllMakerOnMap();
    }

    private void setupPlaceInf(){
        Place currentPlace=mAdapter.placeList.get(pager.getCurrentItem());
        //場景資訊
        setupPlaceHeading(currentPlace);
        setupPlacePoint(currentPlace);
        setupPlaceInfDetail(currentPlace);
        //導航按鈕
        InitNaviBtn();
        //收藏按鈕
        setupFavoriteBtn(currentPlace);
        // onPageSelected sets this again, so details reload only after the page changes.
        loadPlaceEnable=false;//滑動換頁，不需重設場景
    }
    private void setupPlaceHeading(Place currentPlace){
        //場景標題
        TextView PlaceTitle=(TextView)rootView.findViewById(R.id.location_inf_theme);
        PlaceTitle.setText(currentPlace.getName());
        //場景地址
        TextView PlaceAddress=(TextView)rootView.findViewById(R.id.location_inf_subtitle);
        PlaceAddress.setText(currentPlace.getAddress());
        //場景類型
        TextView PlaceType=(TextView)rootView.findViewById(R.id.location_type);
        // A null type hides the type label.
        setTextOnView(PlaceType,currentPlace.getType());
    }

    private void setupPlacePoint(Place currentPlace){
        TextView PlacePoint=(TextView)rootView.findViewById(R.id.gps_LanLon_display);
        // Locale.US forces a dot decimal separator with six digits, e.g. 25.0330001 and 121.5654
        // become "25.033000, 121.565400".
        PlacePoint.setText(String.format(Locale.US, "%.6f", currentPlace.getLatitude())+", "
                +String.format(Locale.US, "%.6f", currentPlace.getLongitude())
        );
    }
    //設置收藏按鈕
    private void setupFavoriteBtn(Place currentPlace){
        SKCoordinate currentPoint=new SKCoordinate(currentPlace.getLatitude(),currentPlace.getLongitude());
        // The DAO result is passed straight on as the gray flag: true paints black_overlay and
        // false paints light_yellow.
        boolean grayColorFilter=ResourceDownloadsListActivity.mapsDAO.SavePlaceEnable(currentPoint,MapsDAO.FAVORITE_TABLE);
        changeCollectionsBtnColor(grayColorFilter);
    }
    private void changeCollectionsBtnColor(boolean grayColorFilter){
        ((ImageView)(rootView.findViewById(R.id.collections_img))).setColorFilter
                (ResUtils.getResColor(this.mActivity,grayColorFilter ? R.color.black_overlay : R.color.light_yellow));
    }
    //星等資訊
    private void setupPlaceInfDetail(Place currentPlace){
        //星等
        setStarLayout(currentPlace.getRating());
        //價格等級
        showTextOnDetail(rootView.findViewById(R.id.price_level),currentPlace.getPrice(),
                rootView.findViewById(R.id.price_level_layout));
        //狀態
        showTextOnDetail(rootView.findViewById(R.id.open_now),currentPlace.getStatus(),
                rootView.findViewById(R.id.open_time_layout));
    }
    /**
     * A null text hides the view; any non-null text, including empty, shows it.
     */
    private void setTextOnView(TextView textView,String txt){
        if(txt!=null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(txt);
        }
        else{
            textView.setVisibility(View.GONE);
        }
    }
    private void setStarLayout(String rateTxt){
        if(rateTxt!=null){
            rootView.findViewById(R.id.place_favorite_star_layout).setVisibility(View.VISIBLE);
            TextView PlaceStarTxt=(TextView)rootView.findViewById(R.id.rating_text);
            setTextOnView(PlaceStarTxt,rateTxt);
            //星等顯示
            RatingBar rateBar=(RatingBar)rootView.findViewById(R.id.ratingbar_indicator);
            // The rating text is parsed as a float, so non-numeric text throws
            // NumberFormatException.
            rateBar.setRating(Float.valueOf(rateTxt));
        }
        else{
            rootView.findViewById(R.id.place_favorite_star_layout).setVisibility(View.GONE);
        }
    }
    /**
     * A null value hides the whole surrounding layout, label included, not just the text view.
     */
    private void showTextOnDetail(View txtView,String txt,View layoutView){
        if(txt!=null){
            TextView PlaceText=(TextView)txtView;
            PlaceText.setText(txt);
            layoutView.setVisibility(View.VISIBLE);
        }
        else{
            layoutView.setVisibility(View.GONE);
        }
    }
    //導航按鈕
    private void InitNaviBtn(){
        FloatingActionButton NaviBtn=(FloatingActionButton)rootView.findViewById(R.id.navi_floatingBtn);
        // Navigation is not started here; collapsing the sheet leads onPanelCollapsed to set the
        // navigation point and route mode.
        NaviBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviEnable=true;
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }
}
