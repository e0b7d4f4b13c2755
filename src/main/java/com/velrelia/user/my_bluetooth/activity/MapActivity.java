/*
 * Runs the map screen: it takes the map view once the surface exists, feeds it live positions,
 * draws list and focus markers, and hands the search, ping, route and reach panels to
 * FragmentControl while showing or hiding the toolbar and drawer. Route planning moves from
 * startPoint and destPoint, which the panel callbacks set, into calculateRouteFromSKTools. That
 * method builds a navigation configuration from shared preferences and starts an
 * SKToolsNavigationManager, whose listener callbacks then update the flags, dialogs and navigation
 * button. The static currentPosition, filled by onCurrentPositionUpdate, and ebikeBuffer, passed
 * between this screen, MainActivity and the navigation manager, are shared state. mapView stays
 * null until onSurfaceCreated, so code that touches it needs the surface to exist first.
 */
package com.velrelia.user.my_bluetooth.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.application.DemoApplication;
import com.velrelia.user.my_bluetooth.database.MapDownloadResource;
import com.velrelia.user.my_bluetooth.database.ResourcesDAOHandler;
import com.velrelia.user.my_bluetooth.fragment.FragmentControl;
import com.velrelia.user.my_bluetooth.fragment.FragmentControl.SearchOption;
import com.velrelia.user.my_bluetooth.fragment.FragmentControl.SearchPoint;
import com.velrelia.user.my_bluetooth.fragment.LocalMsg;
import com.velrelia.user.my_bluetooth.fragment.SearchListFragment;
import com.velrelia.user.my_bluetooth.model.AnimationModel;
import com.velrelia.user.my_bluetooth.model.Place;
import com.velrelia.user.my_bluetooth.util.DataUtils;
import com.velrelia.user.my_bluetooth.util.DemoUtils;
import com.velrelia.user.my_bluetooth.util.DialogFactory;
import com.velrelia.user.my_bluetooth.util.ResUtils;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapInternationalizationSettings;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSettings;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.realreach.SKRealReachListener;
import com.zentatec.ngx.map.realreach.SKRealReachSettings;
import com.zentatec.ngx.map.realreach.SKRealReachSettings.SKRealReachMeasurementUnit;
import com.zentatec.ngx.map.realreach.SKRealReachSettings.SKRealReachVehicleType;
import com.zentatec.ngx.navigation.SKNavigationListener;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.navigation.SKNavigationState;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.reversegeocode.SKReverseGeocoderManager;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings.SKRouteConnectionMode;
import com.zentatec.ngx.routing.SKRouteSettings.SKRouteMode;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadListener;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadManager;
import com.zentatec.ngx.sdktools.ebike.EbikeBuffer;
import com.zentatec.ngx.sdktools.navigationui.SKToolsAdvicePlayer;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationConfiguration;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.sdktools.navigationui.onEbikeCmdListener;
import com.zentatec.ngx.sdktools.navigationui.onEbikeStatusListener;
import com.zentatec.ngx.search.SKSearchListener;
import com.zentatec.ngx.search.SKSearchResult;
import com.zentatec.ngx.search.SKSearchResultParent;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.versioning.SKMapVersioningListener;
import com.zentatec.ngx.versioning.SKVersioningManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

/**
 * Map screen hosting the SKMapSurfaceView, the search fragments and the navigation UI.
 */
public class MapActivity extends AppCompatActivity implements SKMapSurfaceListener, SKNavigationListener, SKRealReachListener,
     SKCurrentPositionListener, SKToolsNavigationListener, SKSearchListener, onEbikeStatusListener,
        ResultCallback<LocationSettingsResult>, ConnectionCallbacks,
        OnConnectionFailedListener, SKMapVersioningListener,FragmentControl.FragBackStackListener,onEbikeCmdListener {

    private static final String TAG = "MapActivity";
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1235;

    /**
     * Mode of the screen, kept in currentMapOption; handleMenuItemClick and clearMap switch on it
     * to decide what to show and what to tear down.
     */
    public enum MapOption {
        MAP_STYLES,
        HEAT_MAP,
        MAP_UPDATES,
        MAP_INTERACTION,
        ROUTING_AND_NAVIGATION,
        NAVI_UI,
        NEARBY_SEARCH,
        PEDESTRIAN_NAVI,
        SETTING,
        REAL_REACH,
        SEARCH,
    }

    /**
     * Last fix from the position provider; static and public so it can be read outside this
     * screen. It stays null until the first update, and nearby search, real-mode routing and real
     * reach each check it for null before use.
     */
    public static SKPosition currentPosition;
    private ProgressDialog progressDialog;
    /**
     * Read by onSurfaceCreated to decide whether heading mode is reset and by clearMap to decide
     * whether to stop navigation; stopNavigation sets it back to false.
     */
    private boolean navigationInProgress;
    /**
     * Filled in onSurfaceCreated from the map holder; null before the surface exists.
     */
    public SKMapSurfaceView mapView;
    /**
     * Route id for loadRouteFromCache; isRouteCached tests it for null and clearRouteFromCache
     * sets it back to null.
     */
    private Integer cachedRouteId;
    private SKRealReachVehicleType realReachVehicleType = SKRealReachVehicleType.BICYCLE;
    private SKRealReachMeasurementUnit realReachUnitType = SKRealReachMeasurementUnit.METER;
    private SKRouteConnectionMode skRouteConnectionMode = SKRouteConnectionMode.OFFLINE;
    /**
     * Three buttons whose array positions 0 to 2 line up with routeIds positions in
     * selectAlternativeRoute.
     */
    private Button[] altRoutesButtons;
    /**
     * Unique route ids in the order the calculation returned them; selectAlternativeRoute indexes
     * it and stopNavigation empties it.
     */
    private List<Integer> routeIds = new ArrayList<>();
    /**
     * Weight of each new compass reading in applySmoothAlgorithm: 0.1 moves the smoothed heading
     * one tenth of the way toward the new reading.
     */
    private static final float SMOOTH_FACTOR_COMPASS = 0.1f;
    private static final byte GREEN_PIN_ICON_ID = 0;
    private static final byte RED_PIN_ICON_ID = 1;
    /**
     * Used as the annotation id that deletePingPoint removes.
     */
    private static final byte CURRENT_PIN_ICON_ID = 2;
    /**
     * Centre for real reach when it is not measured from the live fix; InitRealReach sets it, and
     * deletePingPoint and realReach_mode_clear null it.
     */
    private SKCoordinate pingPoint;
    /**
     * True from onNavigationStarted until navigation ends or is stopped; while it is true, back
     * opens the quit dialog and the menu key does not open the drawer.
     */
    private boolean skToolsNavigationInProgress;
    /**
     * Public and static; onResume redraws these categories when the screen comes back in heat-map
     * mode, and clearHeatMap nulls them.
     */
    public static SKCategories.SKPOICategory[] heatMapCategories;
    /**
     * Route endpoints. A Place named with the your_location string, as made by createMyPosition,
     * stands for the live fix, and getRealModeEnable detects it by that name.
     */
    private Place startPoint;
    private Place destPoint;
    /**
     * Set by onRouteCalculationStarted and cleared when navigation ends, is cancelled or is
     * stopped.
     */
    private boolean skToolsRouteCalculated;
    /**
     * Built anew for each route calculation and nulled when it ends; getNavigationIsRunning
     * reports whether it is set.
     */
    private SKToolsNavigationManager navigationManager;
    private SKCurrentPositionProvider currentPositionProvider;
    private float currentCompassValue;
    /**
     * Radius handed to DataUtils.PointOfBounds to make the autocomplete bias box around the centre
     * coordinate.
     */
    private static final int BOUNDS_RADIUS = 500;
    /**
     * Set to NAVI_UI in onCreate; clearMap switches on it, and a switch on a null enum throws, so
     * it must be set before any drawer action.
     */
    private MapOption currentMapOption = null;
    /**
     * Last location the camera was moved to; onCurrentPositionUpdate measures each new fix against
     * it.
     */
    public  Location old_location = null;
    private FragmentControl FragControl =null;
    private Toolbar toolbar =null ;
    private GoogleApiClient mGoogleApiClient =null ;
    /**
     * Coordinates of the list markers; the marker for index i has annotation id i + 10 from
     * getMultMakerId. Null when no list is on the map.
     */
    private ArrayList<SKCoordinate> PointList=null;
    /**
     * When false, the back stack listener only records the new count; stopFragBackStack and
     * startFragBackStack switch it.
     */
    public boolean BackStackChangedEnable =true;
    /**
     * Set by onNavigationStarted so that the next clearNavigation call keeps the manager and only
     * resets this flag.
     */
    private boolean StartNaviEnable = false;
    /**
     * Battery text, torque and light state. It is built from the launch extras, replaced through
     * resetEbikeBuffer when navigation ends or is cancelled, and stays null when the intent
     * carried no extras.
     */
    private EbikeBuffer ebikeBuffer =null;
    /**
     * Annotation id of the marker that pingMakerOnMap last added with focus.
     */
    private int focusedAnnotationId;
    @Bind(R.id.view_group_map)
    SKMapViewHolder mapViewGroup;

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * layout used to keep views(navigation buttons and text views) which are used for showing navigation actions
     */
    @Bind(R.id.navigation_ui_layout)
    RelativeLayout navigationUI;


    /**
     * Call order matters here: the toolbar must be found before handleIntentMsg sets its title and
     * before setSupportActionBar, and FragControl must exist before any panel is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        // Creates FragmentControl and the back stack listener that hides or restores the toolbar
        // and drawer as panels come and go.
        InitFragMsg();
        // Finds the toolbar that handleIntentMsg and setSupportActionBar use next.
        InitToolBar();
        handleIntentMsg();
        setSupportActionBar(toolbar);
        InitMapStyleLayout();
        checkGpsPermission();
        // The tag "off" is the value TurnOnFocusMeBtn checks before it swaps the button drawable.
        findViewById(R.id.position_me_button).setTag("off");

        // onSurfaceCreated is the callback that fills mapView and frames the first view.
        mapViewGroup.setMapSurfaceListener(this);
        SKVersioningManager.getInstance().setMapUpdateListener(this);

        // The order of these buttons sets the index that selectAlternativeRoute uses for each of
        // them.
        altRoutesButtons = new Button[]{
                (Button) findViewById(R.id.alt_route_1),
                (Button) findViewById(R.id.alt_route_2),
                (Button) findViewById(R.id.alt_route_3)
        };
        InitActionBar();
        InitBtnSelector();
        InitNaviView();
        initDrawer(toolbar);
        // NAVI_UI is the base mode; clearMap and handleMenuItemClick need a non-null value.
        currentMapOption = MapOption.NAVI_UI;
        // The start begins as the live-position place, so a route starts in real mode unless a
        // panel changes it.
        startPoint =createMyPosition();
        navigationUI.setVisibility(View.VISIBLE);

        // Shares the maps DAO through a static field, which finishMapActivity checks before it
        // pauses downloads.
        ResourceDownloadsListActivity.mapsDAO = ResourcesDAOHandler.getInstance(this).getMapsDAO();
        checkPlayServices();
    }

    /**
     * Only request code 1 with its first permission granted starts the position provider; a denied
     * or cancelled request leaves currentPosition null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    initPositionProvider();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Google Api for accessing user location
     *
     **/
    @Override
    protected void onStart() {
        // The client is null until a location-settings check or a search builds one; onStop drops
        // a client only if it was connected, so only an unconnected client survives to be
        // connected here.
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Saves the map centre so that the next onSurfaceCreated can frame it when there is no
        // fix.
        super.onStop();
        disconnectGoogleClient();
        SaveLastKnowmLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Route opens the route panel, search opens the search box only with an internet connection,
     * and favourites opens the result list for a destination; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_route:
                setRouteMode();
                break;
            case R.id.action_search:
                if (DemoUtils.isInternetAvailable(this)) {
                      createSearchFragment(null, FragmentControl.SearchPoint.PING);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_favorite:
                createSearchListFragment(null, FragmentControl.SearchPoint.DES,false);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void changeAlert(String alertMessage)
    {

    }

    /**
     * Called through the e-bike status listener: a value of 80 becomes "80%" in both the toolbar
     * title and the buffer.
     */
    @Override
    public void changeBatteryValue(int value) {
        String batteryText =String.valueOf(value)+"%" ;
        toolbar.setTitle(batteryText);
        ebikeBuffer.setbatteryValueStr(batteryText);
    }

    @Override
    public void isBleConnect()
    {

    }

    @Override
    public void stopBleConnect()
    {

    }

    /**
     * Reads the battery, torque and light extras into a new buffer and registers this screen for
     * status updates. With no extras, ebikeBuffer keeps its old value, which is null on first
     * creation.
     */
    private void handleIntentMsg()
    {
        Bundle bundle =getIntent().getExtras();
        if( bundle!=null)
        {
            String batteryText =bundle.getString("BatteryValue")+"%" ;
            toolbar.setTitle(batteryText);
            ebikeBuffer =new EbikeBuffer(bundle.getInt("TorqueValue"),bundle.getBoolean("LightValue"));
            ebikeBuffer.setbatteryValueStr(batteryText);
            // Copies the torque level count from MainActivity's static field into the buffer.
            ebikeBuffer.setTorqueLevels(MainActivity.SpeedoMeterSegmentsTotal);
            MainActivity.setEbikeStatusListener(this);

        }

    }

    /**
     * Check location permission and start position updates if it is granted.
     */
    private void checkGpsPermission() {
        if (DemoUtils.requestGpsPermissions(this)) {
            initPositionProvider();
        }
    }
    /**
     * Start location updates from the available GPS and network providers.
     */
    private void initPositionProvider() {
        // Asks for GPS and network updates only when the device has those modules; fixes arrive in
        // onCurrentPositionUpdate.
        currentPositionProvider = new SKCurrentPositionProvider(this);
        currentPositionProvider.setCurrentPositionListener(this);
        currentPositionProvider.requestLocationUpdates(DemoUtils.hasGpsModule(this), DemoUtils.hasNetworkModule(this),
                false);
    }

    /**
     * Builds FragmentControl and a back stack listener that reacts to changes in the number of
     * panels on the back stack.
     */
    private void InitFragMsg()
    {
        FragControl=new FragmentControl(getSupportFragmentManager(),this);
        getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            private int oldFragCount = 0;
            @Override
            public void onBackStackChanged() {
                int FragCount =getSupportFragmentManager().getBackStackEntryCount();
                if(BackStackChangedEnable) {
                    // A change from 0 to 1 entry means the first panel opened, so the toolbar
                    // hides and the drawer locks. Further rises change nothing here.
                    if (oldFragCount ==0 && FragCount == 1) {
                        closeObjWithoutSearch();
                    } else if (oldFragCount > FragCount) {
                        if (FragCount == 0) {
                            cancelSearchMode();
                        } else {
                            FragControl.setPreviousMode(FragCount - 1);
                            FragControl.ShowPreviousFrag();
                        }
                    }
                }

                // The count is recorded even while the listener is disabled, so turning it back on
                // does not replay changes missed in between.
                oldFragCount=FragCount;
            }
        });
    }

    /**
     * Restores the toolbar and drawer, drops all panel state, and resets the start to the live
     * position with no destination.
     */
    private void cancelSearchMode()
    {
        openObjWithoutSearch();
        FragControl.clearAllObj();
        resetPoint();
    }

    public void resetPoint()
    {
        startPoint = createMyPosition();
        destPoint =null;
    }

    @Override
    public void startFragBackStack()
    {
        BackStackChangedEnable=true;
    }

    @Override
    public void stopFragBackStack()
    {
        BackStackChangedEnable=false;
    }

    @Override
    public void clearAllFragBackStack() {
        cancelSearchMode();
    }


    /**
     * Adds four tabs whose positions 0 to 3 pick the day, night, outdoor and grayscale style
     * folders under the app's map resources directory. A tab added without a matching case does
     * nothing when chosen, and reselecting a tab does nothing because only onTabSelected acts.
     */
    private void InitMapStyleLayout()
    {
        final DemoApplication app = (DemoApplication)getApplication();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Day"));
        tabLayout.addTab(tabLayout.newTab().setText("Night"));
        tabLayout.addTab(tabLayout.newTab().setText("Outdoor"));
        tabLayout.addTab(tabLayout.newTab().setText("Grayscale"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        selectMapStyle(new SKMapViewStyle(
                                app.getMapResourcesDirPath() + "daystyle/",
                                "daystyle.json"));
                        Toast.makeText(MapActivity.this, "Day" , Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        selectMapStyle(new SKMapViewStyle(
                                app.getMapResourcesDirPath() + "nightstyle/",
                                "nightstyle.json"));
                        Toast.makeText(MapActivity.this, "Night" , Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        selectMapStyle(new SKMapViewStyle(
                                app.getMapResourcesDirPath() + "outdoorstyle/",
                                "outdoorstyle.json"));
                        Toast.makeText(MapActivity.this, "Outdoor" , Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        selectMapStyle(new SKMapViewStyle(
                                app.getMapResourcesDirPath() + "grayscalestyle/",
                                "grayscalestyle.json"));
                        Toast.makeText(MapActivity.this, "Grayscale" , Toast.LENGTH_SHORT).show();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void InitBtnSelector()
    {
        ResUtils.setSelectorDrawable(R.id.position_me_button, findViewById(R.id.position_me_button).getBackground(), this);
    }

    /**
     * Removes annotation id 2 only when a ping point is set, then forgets the point.
     */
    public void deletePingPoint() {
        if (pingPoint != null) {
            pingPoint = null;
            mapView.deleteAnnotation(CURRENT_PIN_ICON_ID);
        }
    }

    /**
     * Runs only with location permission granted; when location is off it starts the settings
     * check that may show the system dialog.
     */
    private void CheckGPSstatus() {
        if (DemoUtils.requestGpsPermissions(this)) {
            /*
                Checking GPS isOpen or close
            */
            if(DemoUtils.isLocationOff(this))
            {
                AskOpenGPSdialog();
            }
        }
    }

    /**
     * Swaps in the location icon while the button tag is still "off", the value set in onCreate.
     */
    private void TurnOnFocusMeBtn()
    {
        if( findViewById(R.id.position_me_button).getTag().toString().trim().equals("off"))
        {
            ResUtils.setSelectorDrawable(R.id.position_me_button,
                    ResUtils.getItemDrawable(R.drawable.my_location_icon, this), this);
        }
    }

    /**
     * Stores the map centre as Gson JSON in this activity's private preferences under the key
     * LastKnowmLocation, which RetreiveLastKnowmLocation reads back.
     */
    private void SaveLastKnowmLocation()
    {
        final SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mapView.getMapCenter());
        prefsEditor.putString("LastKnowmLocation", json);
        prefsEditor.apply();

    }
    /**
     * A null result from here makes onSurfaceCreated fall back to zoom level 1.
     */
    private SKCoordinate RetreiveLastKnowmLocation()
    {
        final SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("LastKnowmLocation", "");
        SKCoordinate LastKnowmCoordinate=null;
        if(json!=null) {
            LastKnowmCoordinate = gson.fromJson(json, SKCoordinate.class);
        }
        return LastKnowmCoordinate;
    }


    /**
     * Builds a fresh location-services client and asks Play services whether the location settings
     * meet the request; the answer comes to onResult.
     */
    private void AskOpenGPSdialog()
    {
        LocationSettingsRequest.Builder builder = DemoUtils.GetLocationSettingsRequest();
        startLocationServices();
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    /**
     * Drops any connected client first, so that only one client is held in mGoogleApiClient.
     */
    private void startLocationServices()
    {
        disconnectGoogleClient();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Acts only on a connected client; an unconnected one is left in place. Any exception from
     * stopAutoManage is ignored so that disconnect still runs.
     */
    private void disconnectGoogleClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try
            {
                mGoogleApiClient.stopAutoManage(this);
            }
            catch (Exception ex)
            {
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * Connection failures from both kinds of client end up here and are passed to
     * DemoUtils.EnterGPSSetting.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DemoUtils.EnterGPSSetting(this);
    }

    /**
     * RESOLUTION_REQUIRED shows the Play services dialog under request code 1, the same code the
     * permission request uses. SETTINGS_CHANGE_UNAVAILABLE falls back to the settings screen, and
     * success or any other code does nothing.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode())
        {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult()
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            //  Location settings are not satisfied and cannot be fixed with a dialog, so open the settings.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                DemoUtils.EnterGPSSetting(this);
                break;
        }
    }

    /**
     * Drawer clicks first close the drawer. Home leaves the map, and the other items map to a
     * MapOption that decides what runs next.
     */
    public void InitNaviView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(final @NonNull MenuItem menuItem) {
                drawerLayout.closeDrawers();
                MapOption onClickMapOption = null;

                switch (menuItem.getItemId()) {
                    case R.id.home:
                        finishMapActivity();
                        break;

                    case R.id.navi_ui:
                        onClickMapOption = MapOption.NAVI_UI;
                        break;
                    case R.id.action_style:
                        onClickMapOption = MapOption.MAP_STYLES;
                        break;
                    case R.id.heat_map:
                        onClickMapOption = MapOption.HEAT_MAP;
                        break;
                    case R.id.nearby_search:
                        onClickMapOption = MapOption.NEARBY_SEARCH;
                        break;
                    case R.id.map_updates:
                        onClickMapOption = MapOption.MAP_UPDATES;
                        break;
                    case R.id.setting:
                        onClickMapOption = MapOption.SETTING;
                        break;

                    default:
                        break;
                }

                /** Clearing the heat map if the NavigationUI menu item is tapped */
                if (onClickMapOption == MapOption.NAVI_UI) {
                    clearHeatMap();
                }
                // No option, or the option already current, does nothing more; tapping
                // NavigationUI while in NAVI_UI therefore only clears the heat map. Only the three
                // base modes flip the drawer check mark.
                if (onClickMapOption == null || currentMapOption == onClickMapOption) {
                } else if (onClickMapOption == MapOption.NAVI_UI || onClickMapOption == MapOption.MAP_STYLES ||
                        onClickMapOption == MapOption.HEAT_MAP) {
                    handleMenuItemClick(onClickMapOption);
                    DrawerItemCheck(menuItem);
                } else if (onClickMapOption == MapOption.NEARBY_SEARCH) {
                    // Nearby search needs a fix; without one it shows a hint and starts the GPS
                    // check.
                    if(currentPosition!=null) {
                        handleMenuItemClick(onClickMapOption);
                    }else{
                        Toast.makeText(MapActivity.this, MapActivity.this.getResources().getString(R.string.find_myself_location), Toast.LENGTH_SHORT).show();
                        CheckGPSstatus();
                    }
                } else if (onClickMapOption == MapOption.MAP_UPDATES || onClickMapOption == MapOption.SETTING) {
                    handleMenuItemClick(onClickMapOption);
                }

                return true;
            }
        });

        // text and icon colors for unchecked and checked drawer items
        final int[][] STATE = {
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked},
                new int[]{}
        };
        final int[] COLOR = new int[]{
                Color.parseColor("#747474"), Color.parseColor("#007f42"),
                Color.parseColor("#747474")
        };
        final ColorStateList csl = new ColorStateList(STATE, COLOR);
        navigationView.setItemTextColor(csl);
        navigationView.setItemIconTintList(csl);
    }

    private void InitToolBar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setLogo(R.drawable.battery_charging);
        }
    }

    private void InitActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
        }
    }
    /**
     * Flips the item's check state rather than forcing it on.
     */
    private void DrawerItemCheck(MenuItem menuItem)
    {
        boolean previouslySelected = menuItem.isChecked();
        menuItem.setChecked(!previouslySelected);
    }

    /**
     * Handles click from within the drawer menu.
     *
     * @param mapOption selected map option
     */
    protected void handleMenuItemClick(MapOption mapOption) {
        // clearMap runs first so it tears down the old mode, judged by currentMapOption before the
        // switch replaces it.
        clearMap();
        switch (mapOption) {
            case MAP_STYLES:
                currentMapOption = MapOption.MAP_STYLES;
                toolbarAnimateHide();
                new AnimationModel().downSwipe(findViewById(R.id.tabanim_tabs));
                break;
            case NEARBY_SEARCH:
                currentMapOption = MapOption.NEARBY_SEARCH;
                setRealReachMode(null);
                break;
            case HEAT_MAP:
                currentMapOption = MapOption.HEAT_MAP;
                toolbarAnimateShow();
                startActivity(new Intent(MapActivity.this, POICategoriesListActivity.class));
                MapActivity.this.overridePendingTransition(R.anim.pull_in_left,
                        R.anim.pull_in_right);
                break;
            case MAP_UPDATES:
                // The result comes back in onNewVersionDetected or onNoNewVersionDetected;
                // MAP_UPDATES and SETTING leave currentMapOption unchanged.
                SKVersioningManager.getInstance().checkNewVersion(3);
                break;
            case NAVI_UI:
                currentMapOption = MapOption.NAVI_UI;
                clearHeatMap();
                navigationUI.setVisibility(View.VISIBLE);
                openObjWithoutSearch();
                break;
            case SETTING:
                Intent intent = new Intent(MapActivity.this, SettingsActivity.class);
                startActivity(intent);
                MapActivity.this.overridePendingTransition(R.anim.pull_in_left,
                        R.anim.pull_in_right);
                break;

        }
        // Any mode other than the three base modes locks the drawer closed; after NEARBY_SEARCH it
        // stays locked until openObjWithoutSearch unlocks it.
        if (currentMapOption != MapOption.NAVI_UI && currentMapOption != MapOption.HEAT_MAP && currentMapOption != MapOption.MAP_STYLES) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Called again from resetToolbarOnMap after setSupportActionBar, so the toggle is bound to the
     * toolbar once more.
     */
    public void initDrawer(Toolbar toolbar) {
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MapActivity.this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    private void toolbarAnimateHide() {
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
    }

    private void toolbarAnimateShow() {
        if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
    }

    /**
     * Clears the map only when categories were set, so repeated calls do nothing.
     */
    private void clearHeatMap() {
        if (heatMapCategories != null) {
            heatMapCategories = null;
            mapView.clearHeatMapsDisplay();
        }
    }

    /**
     * Apply some general settings on map engine.
     */
    private void applySettingsOnMapView() {
        mapView.getMapSettings().setMapRotationEnabled(true);
        mapView.getMapSettings().setMapZoomingEnabled(true);
        mapView.getMapSettings().setMapPanningEnabled(true);
        mapView.getMapSettings().setZoomWithAnchorEnabled(true);
        mapView.getMapSettings().setInertiaRotatingEnabled(true);
        mapView.getMapSettings().setInertiaZoomingEnabled(true);
        mapView.getMapSettings().setInertiaPanningEnabled(true);
    }


    /**
     * Marks the NavigationUI item as checked in the drawer menu
     */
    private void NavigationDrawerNavUI() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView != null) {
            final MenuItem item = navigationView.getMenu().findItem(R.id.navi_ui);
            item.setCheckable(true);
            item.setChecked(true);
        }

    }

    /**
     * Frames the box that DataUtils derives from the position, with the same 80sdp padding on all
     * four sides.
     */
    private void fitBoundingFromOrg(SKPosition Position)
    {
        SKBoundingBox BoundingBox = DataUtils.getBoundingBox(Position);
        int paddingInPixels = (int) getResources().getDimension(R.dimen._80sdp);
        mapView.fitBoundingBox(BoundingBox, paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewGroup.onResume();
        // When the screen returns in heat-map mode with single-map support, it redraws the chosen
        // categories and goes back to NAVI_UI.
        if (!DemoUtils.isMultipleMapSupportEnabled && currentMapOption == MapOption.HEAT_MAP) {
            if (heatMapCategories != null) {
                mapView.showHeatMapsWithPoiType(heatMapCategories);
            }
            navigationUI.setVisibility(View.VISIBLE);
            currentMapOption = MapOption.NAVI_UI;
        }

        // The NavigationUI drawer item is marked checked whenever no heat map is active.
        if(heatMapCategories ==null) {
            NavigationDrawerNavUI();
        }
        // A cached route is reloaded only in MAP_INTERACTION mode.
        if (currentMapOption == MapOption.MAP_INTERACTION && isRouteCached()) {
            loadRouteFromCache();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViewGroup.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that handleIntentMsg reads the new extras and rebuilds
        // ebikeBuffer.
        setIntent(intent);
        handleIntentMsg();
        MapActivity.this.overridePendingTransition(R.anim.pull_in_left,
                R.anim.pull_in_right);
        MainActivity.setEbikeStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentPositionProvider != null) {
            currentPositionProvider.stopLocationUpdates();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Triggered from SKMapSurfaceView when when GLSurface is created
     */

    @Override
    public void onSurfaceCreated(SKMapViewHolder mapHolder) {
        final View chessBoardView = findViewById(R.id.chess_board_background);
        if (chessBoardView != null) {
            chessBoardView.setVisibility(View.GONE);
        }

        // From here on mapView is set, which the other map methods need.
        mapView = mapHolder.getMapSurfaceView();
        applySettingsOnMapView();
        // Heading mode is reset to NONE unless navigation is flagged as in progress.
        if (!navigationInProgress) {
            mapView.getMapSettings().setHeadingMode(SKMapSettings.SKHeadingMode.NONE);
        }
        if (mapView != null) {
            SKMapInternationalizationSettings mapInternationalizationSettings = new SKMapInternationalizationSettings();
            // English is both the primary and the fallback language; labels show the international
            // name and a transliteration together.
            mapInternationalizationSettings.setPrimaryLanguage(SKMaps.SKLanguage.LANGUAGE_EN);
            mapInternationalizationSettings.setFallbackLanguage(SKMaps.SKLanguage.LANGUAGE_EN);
            mapInternationalizationSettings.setFirstLabelOption(SKMapInternationalizationSettings.SKMapInternationalizationOption.MAP_INTERNATIONALIZATION_OPTION_INTL);
            mapInternationalizationSettings.setSecondLabelOption(SKMapInternationalizationSettings.SKMapInternationalizationOption.MAP_INTERNATIONALIZATION_OPTION_TRANSLIT);
            mapInternationalizationSettings.setShowBothLabels(true);
            mapView.getMapSettings().setMapInternationalizationSettings(mapInternationalizationSettings);

            // Enabling some options
            mapView.getMapSettings().setCityPoisShown(true);
            mapView.getMapSettings().setImportantPoisShown(true);
            mapView.getMapSettings().setMapPoiIconsShown(true);
            mapView.getMapSettings().setShowBicycleLanes(true);
            mapView.getMapSettings().setOneWayArrows(true);
            mapView.getMapSettings().setHouseNumbersShown(true);
        }

        // With a fix, the positioner gets it, the position button lights and the camera frames it.
        // Without one, the centre saved in onStop is framed, and with nothing saved the map zooms
        // out to level 1.
        if (currentPosition != null) {

            // report the last known position to the positioner
            SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);
            old_location = DataUtils.createLocationObj(currentPosition);
            TurnOnFocusMeBtn();
            fitBoundingFromOrg(currentPosition);
        }else{
            SKCoordinate LastKnowmCoordinate=RetreiveLastKnowmLocation();
            if(LastKnowmCoordinate!=null){
                fitBoundingFromOrg(new SKPosition(LastKnowmCoordinate));

            }else{
                mapView.setZoom(1.0f);
            }
        }
    }


    @Override
    public void onReceivedSearchResults(List<SKSearchResult> results) {
    }



    @Override
    public void onBoundingBoxImageRendered(int i) {

    }

    @Override
    public void onGLInitializationError(String s) {

    }

    @Override
    public void onScreenshotReady(Bitmap bitmap) {

    }

    /**
     * Hardware menu button opens the menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stateChanged = false;
        // The menu key opens the drawer only when no navigation or route calculation is active;
        // every other key, and the menu key during those, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && !skToolsNavigationInProgress &&
                !skToolsRouteCalculated) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            stateChanged = true;

        } else {
            stateChanged = super.onKeyDown(keyCode, event);
        }
        return stateChanged;
    }

    /**
     * Listener for click actions triggered from menu buttons. Every button has unique id, so
     * decision on what action to take can be performed.
     */
    @SuppressLint("ResourceAsColor")
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.alt_route_1:
                selectAlternativeRoute(0);
                break;
            case R.id.alt_route_2:
                selectAlternativeRoute(1);
                break;
            case R.id.alt_route_3:
                selectAlternativeRoute(2);
                break;
            case R.id.position_me_button:
                // Centres on the live position only when isLocationOff is false and a fix
                // exists; otherwise the GPS check runs. Zoom below 13 jumps to 17 and higher zoom
                // is kept: 10 gives 17, while 15 stays 15.
                if (mapView != null && !DemoUtils.isLocationOff(this) && currentPosition != null) {
                    mapView.centerOnCurrentPosition(mapView.getZoomLevel() < 13 ? 17 : mapView.getZoomLevel(), true, 500);
                } else {
                    CheckGPSstatus();
                }
                break;


            // Tag 1, set by setNavigationBtn(true), shows the route interface and switches the
            // button to tag 2; tag 2 hides it and switches back. The tag must already be set,
            // since a missing tag would fail when unboxed.
            case R.id.navigation_button:
                findViewById(R.id.navigation_button).setVisibility(View.GONE);
                final int tag = (Integer) view.getTag();
                if (tag == 1) {
                    FragControl.showNavigationModeEnable(true);
                    navigationManager.showRouteInterface();
                    setNavigationBtn(false);
                } else if (tag == 2) {
                    FragControl.showNavigationModeEnable(false);
                    navigationManager.hideRouteInterface();
                    setNavigationBtn(true);
                }
                new AnimationModel().scaleBiggerView(findViewById(R.id.navigation_button));
                break;
        }
    }



    /**
     * Calculate route from given start and destination point. This is an asynchronous method of
     * calculating route. The results arrive through SKToolsNavigationListener.
     */
    public void calculateRouteFromSKTools() {
        SKCoordinate startCoordinate = null;
        SKCoordinate destCoordinate;
        // The destination is the live fix when destPoint is the your-location place, which needs a
        // fix; otherwise it is destPoint's coordinates.
        if(getRealModeEnable(destPoint)) {
                if(currentPosition==null){
                    showNoCurrentPosDialog();
                    return;
                }
                SKCoordinate currentCoordinate =currentPosition.getCoordinate();
                destCoordinate = new SKCoordinate(currentCoordinate.getLatitude(), currentCoordinate.getLongitude());
        }else{
                destCoordinate =new SKCoordinate(destPoint.getLatitude(),destPoint.getLongitude());
        }
        final DemoApplication app = (DemoApplication) getApplication();
        SKToolsNavigationConfiguration configuration = new SKToolsNavigationConfiguration();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //set pref_navigation_types to real mode when the start point is your location
        SharedPreferences.Editor prefEditor = prefs.edit();
        // The navigation type preference is written from the start point, "0" for the live
        // position and "1" otherwise, and is read straight back below, so it always matches this
        // choice.
        if(getRealModeEnable(startPoint)){
            prefEditor.putString("pref_navigation_types", "0").apply();
        }else{
            prefEditor.putString("pref_navigation_types", "1").apply();
        }

        String navigationType = prefs.getString("pref_navigation_types", "1");
        deletePingPoint();
        // Real navigation starts from the fix and stops with a dialog if there is none. Simulation
        // starts from startPoint and marks it with annotation id 0, which NaviEndEvent later
        // deletes.
        if (navigationType.equals("0")) {
            configuration.setNavigationType(SKNavigationSettings.SKNavigationType.REAL);
            if (currentPosition == null) {
                showNoCurrentPosDialog();
                return;
            }
            startCoordinate = currentPosition.getCoordinate();
        } else if (navigationType.equals("1")) {
            configuration.setNavigationType(SKNavigationSettings.SKNavigationType.SIMULATION);
            startCoordinate = new SKCoordinate(startPoint.getLatitude(), startPoint.getLongitude());
            SKAnnotation annotation = new SKAnnotation(0);
            annotation.setAnnotationType(38);
            annotation.setLocation(startCoordinate);
            annotation.setMininumZoomLevel(2);
            mapView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
        }
        /* Set the selected route type*/
        // pedestrian navigation always uses the pedestrian route type
        if (currentMapOption == MapOption.PEDESTRIAN_NAVI) {
            configuration.setRouteType(SKRouteMode.PEDESTRIAN);
        } else {
            // The route type defaults to "2", which gives EFFICIENT; a value outside 0 to 5 leaves
            // the configuration's own default in place.
            String routeType = prefs.getString("pref_route_type", "2");
            if (routeType.equals("0")) {
                configuration.setRouteType(SKRouteMode.CAR_SHORTEST);
            } else if (routeType.equals("1")) {
                configuration.setRouteType(SKRouteMode.CAR_FASTEST);
            } else if (routeType.equals("2")) {
                configuration.setRouteType(SKRouteMode.EFFICIENT);
            } else if (routeType.equals("3")) {
                configuration.setRouteType(SKRouteMode.BICYCLE_FASTEST);
            } else if (routeType.equals("4")) {
                configuration.setRouteType(SKRouteMode.BICYCLE_SHORTEST);
            } else if (routeType.equals("5")) {
                configuration.setRouteType(SKRouteMode.BICYCLE_QUIETEST);
            }
        }

        // measurement unit
        String distanceFormat = prefs.getString("pref_distance_format", "0");
        // "0" gives kilometres and metres, "1" miles and feet, and any other value miles and
        // yards.
        if (distanceFormat.equals("0")) {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS);
        } else if (distanceFormat.equals("1")) {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
        } else {
            configuration.setDistanceUnitType(SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS);
        }

        // speed warning in town
        String speedIntownWarning = prefs.getString("pref_speed_warnings_in_town", "0");
        // Values "0" to "3" give thresholds of 5, 10, 15 and 20, so "2" gives 15; other values
        // leave the default. The outside-town setting below follows the same mapping.
        if (speedIntownWarning.equals("0")) {
            configuration.setSpeedWarningThresholdInCity(5);
        } else if (speedIntownWarning.equals("1")) {
            configuration.setSpeedWarningThresholdInCity(10);
        } else if (speedIntownWarning.equals("2")) {
            configuration.setSpeedWarningThresholdInCity(15);
        } else if (speedIntownWarning.equals("3")) {
            configuration.setSpeedWarningThresholdInCity(20);
        }

        // speed warning out town
        String speedOuttownWarning = prefs.getString("pref_speed_warnings_out_town", "0");
        if (speedOuttownWarning.equals("0")) {
            configuration.setSpeedWarningThresholdOutsideCity(5);
        } else if (speedOuttownWarning.equals("1")) {
            configuration.setSpeedWarningThresholdOutsideCity(10);
        } else if (speedOuttownWarning.equals("2")) {
            configuration.setSpeedWarningThresholdOutsideCity(15);
        } else if (speedOuttownWarning.equals("3")) {
            configuration.setSpeedWarningThresholdOutsideCity(20);
        }

        // set night mode
        boolean autoDayNight = prefs.getBoolean("check_pref_automatic_day_night", true);
        // Each boolean preference changes the configuration only when it differs from its default,
        // so the configuration's own defaults stay in force otherwise.
        if (!autoDayNight) {
            configuration.setAutomaticDayNight(false);
        }

        // avoid ferries
        boolean avoidFerries = prefs.getBoolean("check_pref_avoid_ferries", false);
        if (avoidFerries) {
            configuration.setFerriesAvoided(true);
        }

        boolean avoidTollRoads = prefs.getBoolean("check_pref_avoid_toll_roads", false);
        if (avoidTollRoads) {
            configuration.setTollRoadsAvoided(true);
        }

        boolean avoidHighways = prefs.getBoolean("check_pref_avoid_highways", false);
        if (avoidHighways) {
            configuration.setHighWaysAvoided(true);
        }

        // free drive
        boolean freeDrive = prefs.getBoolean("check_pref_free_drive", true);
        if (!freeDrive) {
            configuration.setContinueFreeDriveAfterNavigationEnd(false);
        }

        configuration.setStartCoordinate(startCoordinate);
        configuration.setDestinationCoordinate(destCoordinate);
        configuration.setNightStyle(new SKMapViewStyle(app.getMapResourcesDirPath() + "nightstyle/", "nightstyle.json"));
        configuration.setDayStyle(new SKMapViewStyle(app.getMapResourcesDirPath() + "daystyle/", "daystyle.json"));

        // A new manager is built for every calculation. It gets the current e-bike buffer and this
        // screen as command listener, and MainActivity's status updates go to the manager's
        // listener until navigation ends or is cancelled.
        navigationManager = new SKToolsNavigationManager(this, R.id.map_layout_root);
        navigationManager.setNavigationListener(this);
        navigationManager.setEbikeBuffer(ebikeBuffer);
        navigationManager.setEbikeCmdListener(this);
        MainActivity.setEbikeStatusListener(navigationManager.getEbikeStatusListener());

        // The calculation launches only with both coordinates set. It hides the action bar and
        // shows a progress dialog whose Cancel runs cancelNaviOnClickEvent.
        if (configuration.getStartCoordinate() != null && configuration.getDestinationCoordinate() != null) {

            if(getSupportActionBar().isShowing()){
                toolbarAnimateHide();
            }
            navigationManager.launchRouteCalculation(configuration, mapViewGroup);
            createProgressDialog(cancelNaviOnClickEvent);
        }
    }


    /**
     * Maps true to 1 and false to 0 before sending it through MainActivity under the light_level
     * resource.
     */
    @Override
    public void setLightBtn(boolean isLightEnable)
    {
        MainActivity.sendMsgIntToControl(isLightEnable?1:0,R.string.light_level,this);
    }

    @Override
    public void setTorqueLevel(int TorqueLevel)
    {
        MainActivity.sendMsgIntToControl(TorqueLevel,R.string.torque_level_str,this);
    }

    /**
     * Check if current selected mode is real mode
     * @param place
     * @return true if place represents Your location
     */
    private boolean getRealModeEnable(Place place)
    {
        return place != null && place.getName().equals(getString(R.string.your_location));
    }
    /**
     * This method is used to show an error dialog if the user has not yet obtained his current position
     */
    private void showNoCurrentPosDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("There is no current position available");
        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // cancelled
            }
        });
        alert.show();
    }

    private void selectMapStyle(SKMapViewStyle newStyle) {
        mapView.getMapSettings().setMapStyle(newStyle);
    }

    /**
     * Clear the map of items added only.
     */
    private void clearMap() {
        switch (currentMapOption) {

            case MAP_STYLES:
                findViewById(R.id.tabanim_tabs).setVisibility(View.GONE);
                break;
            case HEAT_MAP:
                clearHeatMap();
                break;
            case ROUTING_AND_NAVIGATION:
                SKRouteManager.getInstance().clearCurrentRoute();
                mapView.deleteAllAnnotationsAndCustomPOIs();
                if (navigationInProgress) {
                    stopNavigation();
                }
                break;
            case MAP_INTERACTION:
                mapView.deleteAllAnnotationsAndCustomPOIs();
                SKRouteManager.getInstance().clearCurrentRoute();
                clearRouteFromCache();
                break;

        }

        findViewById(R.id.position_me_button).setVisibility(View.VISIBLE);
    }

    /**
     * Deselect all alternative route buttons.
     */
    private void deselectAlternativeRoutesButtons() {
        for (Button b : altRoutesButtons) {
            b.setSelected(false);
        }
    }

    /**
     * Show one alternative route from all routes found before.
     *
     * @param routeIndex Select the route index based on ordering returned after calculation.
     */
    private void selectAlternativeRoute(int routeIndex) {
        if (routeIds.size() > routeIndex) {
            deselectAlternativeRoutesButtons();
            altRoutesButtons[routeIndex].setSelected(true);
            SKRouteManager.getInstance().zoomToRoute(1, 1, 110, 8, 8, 8, 0);
            SKRouteManager.getInstance().setCurrentRouteByUniqueId(routeIds.get(routeIndex));
        }
    }

    /**
     * Resets the local flag and route list before stopping the SDK navigation.
     */
    private void stopNavigation() {
        navigationInProgress = false;
        routeIds.clear();
        SKNavigationManager.getInstance().stopNavigation();
    }

    /**
     * Smooth function for compass values, updates the current compass value.
     *
     * @param newCompassValue
     */
    private void applySmoothAlgorithm(float newCompassValue) {
        // A gap under 180 moves straight toward the reading: 10 to 20 gives 10 + 0.1 * 10 = 11.
        if (Math.abs(newCompassValue - currentCompassValue) < 180) {
            currentCompassValue = currentCompassValue + SMOOTH_FACTOR_COMPASS
                    * (newCompassValue - currentCompassValue);
        } else {
            // Gaps of 180 or more go the short way around and wrap into 0 to 360. From 350 toward
            // 10 gives (350 + 0.1 * 20 + 360) % 360 = 352, and from 10 toward 350 gives (10 - 0.1
            // * 20 + 360) % 360 = 8.
            if (currentCompassValue > newCompassValue) {
                currentCompassValue = (currentCompassValue + SMOOTH_FACTOR_COMPASS
                        * ((360 + newCompassValue - currentCompassValue) % 360) + 360) % 360;
            } else {
                currentCompassValue = (currentCompassValue - SMOOTH_FACTOR_COMPASS
                        * ((360 - newCompassValue + currentCompassValue) % 360) + 360) % 360;
            }
        }
    }

    /**
     * Callback from the CurrentPositionProvider
     */
    @Override
    public void onCurrentPositionUpdate(SKPosition newPosition) {
        // Fixes are ignored until mapView exists. The first fix only lights the button and records
        // old_location; each later fix moves the camera only when chnageCarmeraFormMove allows.
        // The positioner is fed every accepted fix.
        if (mapView != null && newPosition != null) {
            currentPosition = newPosition;
            Location new_location = DataUtils.createLocationObj(currentPosition);
            if (old_location != null) {
                if (chnageCarmeraFormMove(newPosition, new_location)) {
                    old_location = new_location;
                    mapView.animateToLocation(currentPosition.getCoordinate(), 1000);
                }
            } else if (old_location == null) {
                TurnOnFocusMeBtn();
                old_location = new_location;
            }
            SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);
        }

    }

    private boolean chnageCarmeraFormMove(SKPosition newPosition,Location new_location)
    {
        // Needs a rounded accuracy below 50 and more than 50 metres moved since the last followed
        // location. Accuracy 20 with 60 m moved gives true; accuracy 49.6 rounds to 50 and gives
        // false.
        return Math.round(newPosition.getHorizontalAccuracy()) < 50 &&
                Math.round(new_location.distanceTo(old_location)) > 50;
    }


    @Override
    public void onActionPan() {
    }

    @Override
    public void onActionZoom() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are passed on only while SDK navigation is running.
        if (navigationManager != null && skToolsNavigationInProgress) {
            navigationManager.notifyOrientationChanged();
        }
    }


    @Override
    public void onAnnotationSelected(SKAnnotation annotation) {
        SearchOption currentSearchOption =FragControl.getType();
        // Marker ids start at 10, so subtracting 10 gives the PointList index. PING expands the
        // sheet, SEARCH_PING turns the pager, RESULT clicks the list row, and other options ignore
        // the tap.
        final int index = annotation.getUniqueID() - 10;
        if(currentSearchOption == SearchOption.PING) {
            ((LocalMsg) FragControl.getCurrentFrag()).ExpandSlidingSheet();
        }else if( currentSearchOption== SearchOption.SEARCH_PING) {
            ((LocalMsg) FragControl.getCurrentFrag()).setPagerIndex(index);
        }else if( currentSearchOption== SearchOption.RESULT){
            ((SearchListFragment) FragControl.getCurrentFrag()).callListItem(index);
        }
    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI customPoi) {
    }


    /**
     * Zoom with 1 level
     *
     * @param point
     */
    @Override
    public void onDoubleTap(SKScreenPoint point) {
        mapView.zoomInAt(point);
    }

    @Override
    public void onInternetConnectionNeeded() {
    }

    public void FragBackPressMethod()
    {
        // The pop is immediate, so the back stack listener runs before the toolbar is reset below.
        FragControl.hideCurrentFrag();
        getSupportFragmentManager().popBackStackImmediate();
        resetToolbarOnMap();
    }

    public void ClearAllFragStack()
    {
        // Passes the top entry index, count - 1; with an empty stack that is -1.
        int FragStackNum =getSupportFragmentManager().getBackStackEntryCount();
        FragControl.clearAllFragment(FragStackNum-1);
        resetToolbarOnMap();
    }

    /**
     * Rebinds the toolbar and drawer toggle only once no panel is left.
     */
    private void resetToolbarOnMap()
    {
        if(getSupportFragmentManager().getBackStackEntryCount()==0){
            setSupportActionBar(toolbar);
            initDrawer(toolbar);
        }
    }

    @Override
    public void onLongPress(SKScreenPoint point) {
        SKCoordinate poiCoordinates =mapView.pointToCoordinate(point);
        SearchOption currentSearchOption =FragControl.getType();
        // During SELECT_ON_MAP a long press pings the point for the side FragControl is choosing;
        // other open panels ignore it. With no panel or a PING panel, the long press starts a new
        // ping.
        if( currentSearchOption !=null && currentSearchOption != SearchOption.PING){
            if(currentSearchOption==SearchOption.SELECT_ON_MAP){
                setPingMode(getLocaiotnInf(poiCoordinates),0,FragControl.getSelectOnMapFromType(),null);
            }
        }else{
            setPingMode(getLocaiotnInf(poiCoordinates),0, SearchPoint.PING,null);
        }
    }

    /**
     * Returns a single-element list whose element is null when reverse geocoding finds nothing.
     */
    private ArrayList<Place> getLocaiotnInf(SKCoordinate poiCoordinates)
    {
        ArrayList<Place> placeList= new ArrayList<>();
        placeList.add(getLocalInf(poiCoordinates));
        return placeList;
    }


    /**
     * Opens the ping panel for one place from a long press.
     */
    public void setPingMode(ArrayList<Place> placeList,int FocusIndex, FragmentControl.SearchPoint searchPoint,String searchText)
    {
        FragControl.setPingInterface(SearchOption.PING, placeList,FocusIndex, searchPoint,searchText);
    }

    /**
     * Opens the ping panel paging through several search results.
     */
    public void setSearchPingMode(ArrayList<Place> placeList,int FocusIndex, FragmentControl.SearchPoint searchPoint,String searchText)
    {
        FragControl.setPingInterface(SearchOption.SEARCH_PING, placeList,FocusIndex, searchPoint,searchText);
    }

    public void setSelectOnMapMode(FragmentControl.SearchPoint searchPoint)
    {
            FragControl.setSelectOnMapInterface(searchPoint);
    }


    public void setRealReachMode(Place place)
    {
        FragControl.setRealReachInterface(place);
    }

    public void setRouteMode()
    {
        FragControl.setRouteInterface(SearchOption.MENU);
    }

    public void setupPointerOnMap(ArrayList<Place> placeList,int FocusIndex)
    {
        // Rebuilds PointList and adds one marker per place with ids from 10. Three places with
        // FocusIndex 1 give ids 10, 11 and 12, with 11 focused and the camera moved there.
        PointList=new ArrayList<>();
        int p =placeList.size();
        for(int i=0;i<p;i++){
            Place place =placeList.get(i);
            PointList.add(new SKCoordinate(place.getLatitude(),place.getLongitude()));
            pingMakerOnMap( getMultMakerId(i),PointList.get(i),FocusIndex==i);
        }
    }


    public void clearAllMakerOnMap()
    {
        // Deletes ids 10 up to 10 + size - 1 and then drops the list.
        if( PointList!=null && PointList.size()>0){
            int p=PointList.size();
            for(int i=0;i<p;i++){
                mapView.deleteAnnotation(getMultMakerId(i));
            }
            PointList.clear();
            PointList=null;
        }
    }

    /**
     * Uses list slot 0, so the marker has id 10 and is focused.
     */
    public void PingSingleMarker(SKCoordinate coordinate){
        pingMakerOnMap(getMultMakerId(0),coordinate,true);
    }

    public void clearSingleMarker()
    {
        mapView.deleteAnnotation(getMultMakerId(0));
    }

    /**
     * Matches coordinates by exact equality; when nothing matches, index 0 is used, so marker id
     * 10 is deleted. PointList must be set.
     */
    public void clearMarkerByPlace(Place place)
    {
        int deleteId=0;
        for(int i=0;i<PointList.size();i++){
            SKCoordinate coordinate=PointList.get(i);
            if(coordinate.getLatitude()==place.getLatitude() && coordinate.getLongitude()==place.getLongitude()){
                deleteId=i;
                break;
            }
        }
        mapView.deleteAnnotation(getMultMakerId(deleteId));
    }


    public void createSearchFragment(String searchText, SearchPoint searchPoint)
    {
        // Opens the search box and builds the Places client that getAutocompleteResults uses.
        FragControl.setSearchInterface(SearchOption.SEARCHBOX, searchText,searchPoint);
        setGoogleApiClient(true);
    }


    public void setGoogleApiClient(boolean enable)
    {
        if(enable) {
            // The auto-managed client uses client id 0 and sends failures to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, 0 /* clientId */, this)
                    .addApi(Places.GEO_DATA_API)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }else{
            // Disabling only disconnects a connected client.
            if(mGoogleApiClient!=null){
                disconnectGoogleClient();
            }
        }
    }

    public void createSearchListFragment(String searchText, SearchPoint searchPoint,boolean SearchEnable)
    {
        FragControl.setSearchListInterface(SearchOption.RESULT, searchText,searchPoint,SearchEnable);
    }

    public void getAutocompleteResults(String queryText, final ProgressBar mProgressBar, final EasyRecyclerAdapter<com.velrelia.user.my_bluetooth.model.PointOfInterest> mEasyRecycleAdapter)
    {
        SKCoordinate centerCoordinate =getCenterCoordinate();
        // Without a centre nothing is queried and the progress bar stays as it is. Otherwise
        // predictions are limited to establishments and biased to a box of BOUNDS_RADIUS around
        // the centre, with a 60 second timeout.
        if(centerCoordinate !=null) {
            final LatLngBounds latLngBounds =
                    DataUtils.PointOfBounds(centerCoordinate.getLatitude(),
                            centerCoordinate.getLongitude(), BOUNDS_RADIUS);

            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ESTABLISHMENT)
                    .build();

            PendingResult<AutocompletePredictionBuffer> Autocompleteresult = Places.GeoDataApi
                    .getAutocompletePredictions(mGoogleApiClient, queryText, latLngBounds, filter);

            Autocompleteresult.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
                @Override
                public void onResult(@NonNull final AutocompletePredictionBuffer buffer) {
                    if (buffer.getStatus().isSuccess()) {
                        // Each prediction starts its own place lookup, so rows are added in the
                        // order the lookups finish, not prediction order. The place id is read
                        // inside the loop, before the prediction buffer is released below.
                        for (AutocompletePrediction p : buffer) {
                            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient,
                                    p.getPlaceId());

                            // Register a callback that is invoked when the Place object is retrieved.
                            placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                                @Override
                                public void onResult(@NonNull PlaceBuffer places) {
                                    // A failed lookup adds no row, but its buffer is still
                                    // released.
                                    if (places.getStatus().isSuccess()) {
                                        String Distance = DataUtils.getDistanceStr(
                                                places.get(0).getLatLng().latitude,
                                                places.get(0).getLatLng().longitude);

                                        mEasyRecycleAdapter.addItem(
                                                com.velrelia.user.my_bluetooth.model.PointOfInterest.fromPlace(places.get(0), Distance));

                                    }
                                    places.release();
                                }
                            });
                        }
                    }
                    buffer.release();
                    // The bar hides once predictions are handled, which can happen before the
                    // place lookups finish.
                    mProgressBar.setVisibility(View.GONE);
                }
            },60,TimeUnit.SECONDS);
        }
    }


    /**
     * True only when neither endpoint is the your-location place.
     */
    public boolean getShowMeEnable()
    {
        return !getRealModeEnable(startPoint) && !getRealModeEnable(destPoint);
    }

    /**
     * Uses the fix when there is one, otherwise the map centre, which needs mapView.
     */
    public SKCoordinate getCenterCoordinate()
    {
        if(currentPosition!=null)
        {
            return  currentPosition.getCoordinate();
        }else{
            return  mapView.getMapCenter();
        }
    }


    public void animateToPointOnPager(int index)
    {
        // Swaps focus between markers. The previously focused marker is re-added unfocused, and
        // the one at index is re-added focused, which also moves the camera. This requires that a
        // list marker was focused before. focusedAnnotationId must then be at least 10, so
        // focusedAnnotationId - 10 is a valid PointList index.
        mapView.deleteAnnotation(focusedAnnotationId);
        mapView.deleteAnnotation(getMultMakerId(index));
        pingMakerOnMap( focusedAnnotationId,PointList.get(focusedAnnotationId-10),false);
        pingMakerOnMap( getMultMakerId(index),PointList.get(index),true);
        focusedAnnotationId = getMultMakerId(index);
    }

    public void animateToPoint(int index)
    {
        SKCoordinate coordinate=PointList.get(index);
        mapView.animateToLocation(coordinate, 700);
    }

    public void showSearchResult(ArrayList<Place> placeList)
    {
        // Adds all markers unfocused from id 10 and gathers their points into bounds that are
        // fitted with 80sdp padding on each side.
        PointList =new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int p =placeList.size();
        for(int i=0;i<p;i++){
            Place place =placeList.get(i);
            PointList.add(new SKCoordinate(place.getLatitude(),place.getLongitude()));
            pingMakerOnMap( getMultMakerId(i),PointList.get(i),false);
            builder.include(new LatLng(place.getLatitude(),place.getLongitude()));
        }

        int paddingInPixels = (int) getResources().getDimension(R.dimen._80sdp);

        mapView.fitBoundingBox(DataUtils.getBoundingBox(builder), paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
    }


    /**
     * Reverse-geocodes the point. The name comes from the result, and the address joins parent
     * names: parents A and B build ", A, B", and substring(2) gives "A, B". With no result the
     * whole place is null.
     */
    private Place getLocalInf(SKCoordinate position)
    {
        SKSearchResult result =SKReverseGeocoderManager.getInstance().reverseGeocodePosition(position);
        Place place=new Place();
        place.setLatitude(position.getLatitude());
        place.setLongitude(position.getLongitude());
        if(result!=null){
            place.setName(result.getName());
            if( result.getParentsList()!=null && !result.getParentsList().isEmpty()){
                StringBuffer LocationInf =new StringBuffer();
                for(SKSearchResultParent parent : result.getParentsList()){
                    LocationInf.append(", ").append(parent.getParentName());
                }
                place.setAddress(LocationInf.substring(2));
            }
        }else {
            place=null;
        }

        return place;
    }

    private void hideToolBar(boolean animEnable)
    {
        // Hiding acts only on a visible toolbar, while showing always runs.
        if(toolbar.getVisibility()== View.VISIBLE) {
            if(animEnable){
                new AnimationModel().upSwipe(toolbar);
            }else{
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    private void showToolBar(boolean animEnable)
    {
        if(animEnable){
            new AnimationModel().downSwipe(toolbar);
        }else{
            toolbar.setVisibility(View.VISIBLE);
        }

    }


    public Place getStartPoint()
    {
        return startPoint;
    }

    public Place getDestPointPoint()
    {
        return destPoint;
    }

    /**
     * Swaps the endpoints, so the your-location place can move to the destination side.
     */
    public void exchangeRoutePoint()
    {
        Place srcPointBuffer=startPoint;
        startPoint=destPoint;
        destPoint=srcPointBuffer;
    }

    public void clearNavigation()
    {
        // While StartNaviEnable is set, the call only clears the flag and keeps the manager.
        // Otherwise it removes the calculation screen and drops the manager when one exists.
        if(navigationManager!=null && !StartNaviEnable) {
            navigationManager.removeRouteCalculationScreen();
            navigationManager=null;
        }else{
            StartNaviEnable=false;
        }
    }

    /**
     * Also true during route calculation, since the manager exists from the start of
     * calculateRouteFromSKTools.
     */
    public boolean getNavigationIsRunning()
    {
        return navigationManager!=null;
    }

    /**
     * Hides the toolbar and locks the drawer while a panel covers the map; openObjWithoutSearch
     * undoes both.
     */
    public void closeObjWithoutSearch()
    {
        hideToolBar(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void openObjWithoutSearch()
    {
        showToolBar(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void pingMakerOnMap(int annotationId, SKCoordinate point, boolean FocusEnable)
    {
        SKAnnotation annotation= new SKAnnotation( annotationId);
        // Focused and unfocused markers use different annotation types. Focus also moves the
        // camera over 700 and records the id.
        annotation.setAnnotationType(FocusEnable?33:32);
        annotation.setLocation(point);
        annotation.setMininumZoomLevel(2);
        mapView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
        if(FocusEnable) {
            mapView.animateToLocation(point, 700);
            focusedAnnotationId=annotationId;
        }
    }

    private int getMultMakerId(int index)
    {
        // The offset of 10 keeps list markers apart from ids 0 and 1, deleted by NaviEndEvent, and
        // id 2, deleted by deletePingPoint.
        return index + 10;
    }

    @Override
    public void onMapActionDown(SKScreenPoint point) {
    }

    @Override
    public void onMapActionUp(SKScreenPoint point) {
    }

    @Override
    public void onMapPOISelected(SKMapPOI mapPOI) {
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion mapRegion) {
    }

    @Override
    public void onRotateMap() {
    }

    @Override
    public void onSingleTap(SKScreenPoint point) {
        // In PING mode a tap on the map closes the panel as back would.
        SearchOption currentSearchOption= FragControl.getType();
        if(currentSearchOption ==SearchOption.PING) {
            FragBackPressMethod();
        }
    }


    @Override
    public void onCompassSelected() {
    }

    @Override
    public void onInternationalisationCalled(int result) {
    }

    @Override
    public void onDestinationReached() {
        Toast.makeText(getApplicationContext(), "Destination reached", Toast.LENGTH_SHORT).show();
        // Clears whatever the current mode added once the destination is reached.
        clearMap();
    }

    @Override
    public void onReRoutingStarted() {
    }

    @Override
    public void onFreeDriveUpdated(String countryCode, String streetName, String referenceName,
                                   SKNavigationState.SKStreetType streetType, double currentSpeed, double speedLimit) {
    }

    @Override
    public void onSpeedExceededWithAudioFiles(String[] adviceList, boolean speedExceeded) {
    }

    @Override
    public void onUpdateNavigationState(SKNavigationState navigationState) {
    }

    @Override
    public void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged,
                                      SKNavigationState navigationState) {

    }

    @Override
    public void onRealReachCalculationCompleted(SKBoundingBox bbox) {
        // Fits the computed reach box into the view.
        mapView.fitRealReachInView(bbox, false, 0);
    }

    @Override
    public void onPOIClusterSelected(SKPOICluster poiCluster) {
    }

    @Override
    public void onTunnelEvent(boolean tunnelEntered) {
    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion mapRegion) {
    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion mapRegion) {
    }

    @Override
    public void onMapVersionSet(int newVersion) {
    }

    /**
     * This method shows an update dialog, after the new version dedection
     */
    private void showUpdateDialog(final int newVersion) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("New map version available");
        alertDialog.setCancelable(true);
        // On a successful update, mapResourcesUpdateNeeded is saved as true in the app
        // preferences; a failure only shows a toast.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.update_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final SKVersioningManager skVersioningManager = SKVersioningManager.getInstance();
                boolean updated = skVersioningManager.updateMapsVersion(newVersion);
                if (updated) {
                    final DemoApplication app = (DemoApplication)getApplication();
                    app.getAppPrefs().saveBooleanPreference("mapResourcesUpdateNeeded",
                            true);
                    Toast.makeText(getApplicationContext(), "The map has been updated to version " + newVersion, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred in updating the map ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onNewVersionDetected(int newVersion) {
        // Both outcomes mark NavigationUI as the checked drawer item again.
        showUpdateDialog(newVersion);
        NavigationDrawerNavUI();
    }

    @Override
    public void onNoNewVersionDetected() {
        Toast.makeText(getApplicationContext(), "No new versions were detected", Toast.LENGTH_SHORT).show();
        NavigationDrawerNavUI();
    }

    @Override
    public void onVersionFileDownloadTimeout() {
    }

    @Override
    public void onCurrentPositionSelected() {
    }

    @Override
    public void onObjectSelected(int id) {
    }

    /**
     * Back press asks to stop navigation, pops fragments, leaves the map styles or leaves the map
     */
    @Override
    public void onBackPressed() {

        if (skToolsNavigationInProgress) {
            InterruptNavigationDialog();
        } else {

            // Order of priority: the quit dialog while navigating, then popping a panel, then
            // leaving map styles for NAVI_UI, and only then leaving the map.
            if(getSupportFragmentManager().getBackStackEntryCount()>0){
                FragBackPressMethod();
            }else if (currentMapOption == MapOption.MAP_STYLES) {
                handleMenuItemClick(MapOption.NAVI_UI);
                NavigationDrawerNavUI();
            } else {
                finishMapActivity();
            }
        }

    }

    private void finishMapActivity()
    {
        // While a download runs, the first leave attempt only pauses it and returns, so the user
        // must press again. The listener's pause callback stores the item's state, downloaded
        // bytes and step index.
        if (ResourceDownloadsListActivity.mapsDAO != null) {
            final SKToolsDownloadManager downloadManager = SKToolsDownloadManager.getInstance(new SKToolsDownloadListener() {

                @Override
                public void onInternetConnectionFailed(SKToolsDownloadItem skToolsDownloadItem, boolean connectionWorked) {
                }

                @Override
                public void onInstallStarted(SKToolsDownloadItem downloadItem) {
                }

                @Override
                public void onInstallFinished(SKToolsDownloadItem currentInstallingItem) {
                }

                @Override
                public void onDownloadProgress(SKToolsDownloadItem result) {
                }

                @Override
                public void onDownloadCancelled(String message) {
                }

                @Override
                public void onAllDownloadsCancelled() {
                }

                @Override
                public void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem downloadItem) {
                }

                @Override
                public void onDownloadPaused(SKToolsDownloadItem skToolsDownloadItem) {
                    final MapDownloadResource mapResource = ResourceDownloadsListActivity.allMapResources.get(skToolsDownloadItem.getItemCode());
                    mapResource.setDownloadState(skToolsDownloadItem.getDownloadState());
                    mapResource.setNoDownloadedBytes(skToolsDownloadItem.getNoDownloadedBytes());
                    ResourceDownloadsListActivity.mapsDAO.updateMapResource(mapResource);
                    final DemoApplication app = (DemoApplication)getApplication();
                    app.getAppPrefs().saveDownloadStepPreference(skToolsDownloadItem.getCurrentStepIndex());
                }
            });
            if (downloadManager.isDownloadProcessRunning()) {
                downloadManager.pauseDownloadThread();
                return;
            }
        }
        // Brings MainActivity to the front with the light and torque state and stops sending
        // status updates here; this activity itself is not finished.
        Intent intent= new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if(ebikeBuffer!=null){
            intent.putExtra("LightValue", ebikeBuffer.getLightEnable());
            intent.putExtra("TorqueValue", ebikeBuffer.getTorqueValue());
        }
        startActivity(intent);
        MainActivity.setEbikeStatusListener(null);
    }

    private void InterruptNavigationDialog() {
        // Yes runs StopNavigationDialog, which stops navigation and restores the panels.
        Dialog SimpleOkErrorDialog = DialogFactory.createSimpleYesNoErrorDialog(this, "Really quit?", "Do you want to exit navigation?", new StopNavigationDialog());
        SimpleOkErrorDialog.show();
    }

    /**
     * Dismisses the dialog and nulls it, so createProgressDialog can build a new one.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * At most one dialog at a time. Back cannot dismiss it, so only its Cancel button closes it.
     */
    private void createProgressDialog(DialogInterface.OnClickListener DialogEvent) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Wait  a  moment ...");
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", DialogEvent);
            progressDialog.show();
        }
    }

    /**
     * Listener for alerting users through sound files.
     */
    @Override
    public void onSignalNewAdviceWithAudioFiles(final String[] audioFiles, final boolean specialSoundFile) {
        // Logs the advice files and hands them to the shared advice player.
        SKLogging.writeLog(TAG, " onSignalNewAdviceWithAudioFiles " + Arrays.asList(audioFiles),
                3);
        SKToolsAdvicePlayer.getInstance().playAdvice(audioFiles, 1);
    }

    @TargetApi(21)
    @Override
    public void onSignalNewAdviceWithInstruction(final String instruction) {
        SKLogging.writeLog(TAG, " onSignalNewAdviceWithInstruction " + instruction,
                3);
    }

    @Override
    public void onSpeedExceededWithInstruction(final String instruction, final boolean speedExceeded) {
    }

    @Override
    public void onViaPointReached(int index) {
    }


    @Override
    public void onNavigationStarted() {
        skToolsNavigationInProgress = true;
        // Acts only while navigationUI is still visible: it hides it, sets StartNaviEnable, clears
        // the panel stack and hides the toolbar.
        if (navigationUI.getVisibility() == View.VISIBLE) {
            navigationUI.setVisibility(View.GONE);
            StartNaviEnable =true;
            ClearAllFragStack();
            closeObjWithoutSearch();
        }
    }

    /**
     * This method is called when the close button from the computing route screen is pressed
     */
    @Override
    public void onRouteCalculationQuit() {
        InterruptNavigationDialog();
    }

    /**
     * This method is called when the navigation ends
     */
    @Override
    public void onNavigationEnded(boolean IsInterrupt, EbikeBuffer ebikeBuffer) {
        // Adopts the buffer the navigation returns, which must not be null, then resets flags and
        // the map and sends status updates here again.
        resetEbikeBuffer(ebikeBuffer);
        skToolsNavigationInProgress = false;
        skToolsRouteCalculated = false;
        navigationManager = null;
        NaviEndEvent();
        openObjWithoutSearch();
        MainActivity.setEbikeStatusListener(this);
    }

    /**
     * This method is a callback informing that the route calculation has started
     */
    @Override
    public void onRouteCalculationStarted() {
        // Together with skToolsNavigationInProgress, this flag decides whether
        // onRouteCalculationSucceed shows the navigation button.
        skToolsRouteCalculated = true;
    }

    /**
     * This method is a callback informing that the route calculation has succeeded
     */
    @Override
    public void onRouteCalculationSucceed() {

        // Skips only when both flags are true. After a calculation starts but before navigation,
        // it shows the button as tag 1 and closes the progress dialog.
        if (!skToolsNavigationInProgress || !skToolsRouteCalculated) {
            setNavigationBtn(true);
            new AnimationModel().scaleBiggerView(findViewById(R.id.navigation_button));
            cancelProgressDialog();
        }
    }

    /**
     * This method is a callback informing that the route calculation wasn't successful
     */
    @Override
    public void onRouteCalculationFailed() {
        Toast.makeText(this, "No route found", Toast.LENGTH_LONG).show();
        cancelProgressDialog();
    }


    @Override
    public void onRouteCalculationCanceled(EbikeBuffer ebikeBuffer) {
        // Restores the map view first, then adopts the returned buffer and takes back status
        // updates.
        NaviEndEvent();
        resetEbikeBuffer(ebikeBuffer);
        MainActivity.setEbikeStatusListener(this);
    }

    /**
     * This function is called when the Cancel button is clicked.
     */

    final DialogInterface.OnClickListener cancelNaviOnClickEvent = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            cancelProgressDialog();
            FragBackPressMethod();
        }
    };

    @Override
    public void onRouteCalculationCompleted() {

    }

    /**
     * This class is used as a positive button listener of an alert dialog, in order to stop
     * the navigation
     */
    private class StopNavigationDialog implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int position) {
            if (skToolsNavigationInProgress) {
                navigationManager.stopNavigation(true);
            }
            navigationUI.setVisibility(View.VISIBLE);
            skToolsRouteCalculated = false;
            skToolsNavigationInProgress = false;
            FragControl.showCurrentFrag();
        }
    }

    /**
     * Takes the buffer and shows its battery text in the toolbar title.
     */
    private void resetEbikeBuffer(EbikeBuffer ebikeBuffer)
    {
        this.ebikeBuffer = ebikeBuffer;
        toolbar.setTitle(ebikeBuffer.getbatteryValueStr());
    }


    /**
     * Deletes annotation ids 0 and 1, which include the simulation start marker that
     * calculateRouteFromSKTools adds with id 0.
     */
    private void NaviEndEvent() {
        skToolsRouteCalculated = false;
        skToolsNavigationInProgress = false;
        navigationManager=null;
        mapView.deleteAnnotation(0);
        mapView.deleteAnnotation(1);
        navigationUI.setVisibility(View.VISIBLE);
    }

    /**
     * Tag 1 goes with the navigation icon and tag 2 with the back icon; onClick reads the tag to
     * decide which way to switch.
     */
    private void setNavigationBtn(boolean naviEnable)
    {
        if( naviEnable){
            findViewById(R.id.navigation_button).setBackground(ResUtils.getItemDrawable(R.drawable.navigation_icon, this));
            findViewById(R.id.navigation_button).setTag(1);
        }else {
            findViewById(R.id.navigation_button).setBackground(ResUtils.getItemDrawable(R.drawable.back_text_button, this));
            findViewById(R.id.navigation_button).setTag(2);
        }
        ResUtils.setSelectorDrawable(R.id.navigation_button, findViewById(R.id.navigation_button).getBackground(), this);
    }

    /**
     * Resets the unit to metres, clears the reach drawing and goes back to NAVI_UI with its drawer
     * item checked.
     */
    public void realReach_mode_clear() {
        realReachUnitType = SKRealReachMeasurementUnit.METER;
        mapView.clearRealReachDisplay();
        currentMapOption = MapOption.NAVI_UI;
        NavigationDrawerNavUI();
        pingPoint = null;
    }


    private void showRealReach(SKRealReachMeasurementUnit unitType, SKRealReachVehicleType vehicleType,
                               int range, SKRouteConnectionMode skRouteConnectionMode,boolean Realmode) {

        if (mapView != null) {
            mapView.clearRealReachDisplay();
            mapView.setRealReachListener(this);
            SKRealReachSettings realReachSettings = new SKRealReachSettings();
            // Real mode uses the fix, or shows a toast and leaves the location unset; otherwise
            // the reach is centred on pingPoint.
            if (Realmode) {
                if (currentPosition!=null) {
                    realReachSettings.setLocation(currentPosition.getCoordinate());
                }else{
                    Toast.makeText(this,"Your location is not set !!",Toast.LENGTH_SHORT).show();
                }

            } else { // in case of map interaction
                realReachSettings.setLocation(pingPoint);
            }
            realReachSettings.setMeasurementUnit(unitType);
            // Metre mode multiplies the slider value by 100 and other units by 60: a value of 5
            // gives 500 in metre mode and 300 in SECOND mode.
            if (unitType == SKRealReachMeasurementUnit.METER) {
                realReachSettings.setRange(range * 100);
            } else {
                realReachSettings.setRange(range * 60);
            }
            realReachSettings.setRoundTrip(true);
            realReachSettings.setConnectionMode(skRouteConnectionMode);
            realReachSettings.setTransportMode(vehicleType);

            mapView.displayRealReachWithSettings(realReachSettings);
        }
    }

    public void setRealReachProgress(int realReachRange,int progress,TextView realReachTimeText){
        // Redraws only when the value changed, and 0 becomes 1: range 3 and progress 0 draw 1.
        // Real mode applies unless the reach was started from a place.
        if (realReachRange != progress){
            if (progress==0){
                progress=1;
            }
            realReachTimeText.setText(getRealProgressTxt(progress));
            showRealReach(realReachUnitType, realReachVehicleType, progress, skRouteConnectionMode,
                    currentMapOption != MapOption.REAL_REACH);
        }
    }
    public String getRealProgressTxt(int realReachRange)
    {

        // A value of 0 is shown as 1; 4 shows the meter string with 400, or the min string with 4.
        if (realReachRange==0){
            realReachRange=1;
        }
        return   realReachUnitType == SKRealReachMeasurementUnit.METER
                ? getResources().getString(R.string.meter, realReachRange * 100)
                : getResources().getString(R.string.min, realReachRange);
    }
    /**
     * Check if any route was cached previously
     *
     * @return true if a route was calculated and is cached, false otherwise
     */
    private boolean isRouteCached() {
        return cachedRouteId != null;
    }



    /**
     * Load route previously cached using the id given on cache.
     */
    public void loadRouteFromCache() {
        // Needs cachedRouteId to be set, which isRouteCached checks before onResume calls this.
        SKRouteManager.getInstance().loadRouteFromCache(cachedRouteId);
    }

    /**
     * Clear all routes from the cache
     */
    public void clearRouteFromCache() {
        // Empties the SDK route cache and forgets the id, so isRouteCached becomes false.
        SKRouteManager.getInstance().clearAllRoutesFromCache();
        cachedRouteId = null;
    }


    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // A resolvable problem shows the Play services dialog; any other failure shows an error
        // dialog that finishes this activity when dismissed.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, REQUEST_GOOGLE_PLAY_SERVICES).show();
            } else {
                final Dialog playServicesDialog = DialogFactory.createSimpleOkErrorDialog(
                        this, getString(R.string.dialog_error_title),
                        getString(R.string.error_message_play_services));
                playServicesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                playServicesDialog.show();
            }
        }
    }

    public Place createMyPosition()
    {
        // Holds only the your_location name and no coordinates; getRealModeEnable uses that name
        // to mean the live fix.
        Place place=new Place();
        place.setName(getResources().getString(R.string.your_location));
        return place;
    }

    public SearchPoint getLocalMsgSearchPoint()
    {
        // Assumes the current panel is a LocalMsg.
        return ((LocalMsg) FragControl.getCurrentFrag()).getSearchType() ;
    }

    public void setNaviPoint(Place place)
    {
        // SRC sets the start, while DES and PING set the destination; other search points change
        // nothing.
        SearchPoint searchPoint=getLocalMsgSearchPoint();
        if( searchPoint == SearchPoint.SRC ){
            startPoint=place;
        }else if( searchPoint == SearchPoint.DES || searchPoint == SearchPoint.PING) {
            destPoint = place;
        }
    }

    public void setYourLocation(SearchPoint searchPoint)
    {
        if( searchPoint == SearchPoint.SRC ){
            startPoint=createMyPosition();
        }else  if( searchPoint == SearchPoint.DES ){
            destPoint=createMyPosition();
        }
        // Reopens the route panel so that it shows the changed endpoint.
        setRouteMode();
    }

    public void setNaviPointOnMenu(Place place)
    {
        // Fills the side opposite the your-location place, checking the start first; when neither
        // endpoint is the live position, nothing changes.
        if(getRealModeEnable(startPoint)) {
            destPoint = place;
        }else if(getRealModeEnable(destPoint)){
            startPoint = place;
        }
    }

    public void LocalMsgSlidingExpand()
    {
            // Does nothing when no panel is open.
            Fragment fragment = FragControl.getCurrentFrag();
            if(fragment!=null){
                ((LocalMsg) fragment).ExpandSlidingSheet();
            }

    }

    public void LocalMsgSharePlace( String placeName,String placeAddress, double lat, double lon)
    {
            // Shares plain text made of the address and a maps query link built from lat and lon,
            // with the place name as subject, through the system chooser.
            String message = placeAddress + "\n\nHave a look at this place with Google Map:\n"+"http://maps.google.com/maps?q="+ lat+","+lon;
            final Intent sharingIntent = new Intent (android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,placeName);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,message);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));

    }


    public void InitRealReach(Place place)
    {
        // With a place, the reach is centred on it and marked with the single list marker (id 10).
        // Without one, the camera goes to the live position at zoom 17 and the reach is measured
        // from the live fix. Either way distance mode is set and range 1 is drawn.
        if(place!=null) {
            pingPoint = new SKCoordinate(place.getLatitude(), place.getLongitude());
            mapView.animateToLocation(pingPoint, 10);
            currentMapOption = MapOption.REAL_REACH;
            PingSingleMarker(pingPoint);
        }else{
            mapView.centerOnCurrentPosition(17f,true, 10);
        }
        realReachUnitType = SKRealReachMeasurementUnit.METER;
        // place == null selects real mode. This matches setRealReachProgress, because
        // currentMapOption becomes REAL_REACH only when a place was given.
        showRealReach(realReachUnitType, realReachVehicleType, 1, skRouteConnectionMode,place==null);
    }


    public void setRealReachDistMode()
    {
        // Picks metres, so slider values scale by 100 in showRealReach and getRealProgressTxt.
        realReachUnitType = SKRealReachMeasurementUnit.METER;
    }

    public void setRealReachTimeMode()
    {
        // Picks the SECOND unit, so slider values scale by 60 and are shown with the min string.
        realReachUnitType = SKRealReachMeasurementUnit.SECOND;
    }



}
