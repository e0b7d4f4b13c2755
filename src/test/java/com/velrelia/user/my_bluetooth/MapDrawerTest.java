/*
 * Drives the map screen's drawer and checks what each item does: the real reach overlay in metre
 * or minute steps, measured from the GPS fix or from a picked place, the heat map categories, the
 * map update check and the settings screen whose choices shape a calculated route and the
 * navigation that follows. Each test starts from a ready BikeRig with the map opened from the
 * dashboard. Activities that the drawer starts, such as the category list and the settings, are
 * built by Robolectric from the intent the map started, so their results reach the map only
 * through what they store and through the map's pause and resume. Engine state is read through the
 * map view and the routing and navigation singletons, in part by reflection on private fields.
 */
package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.MapRig.LAT;
import static com.velrelia.user.my_bluetooth.MapRig.LNG;
import static com.velrelia.user.my_bluetooth.MapRig.centreOn;
import static com.velrelia.user.my_bluetooth.MapRig.click;
import static com.velrelia.user.my_bluetooth.MapRig.drawer;
import static com.velrelia.user.my_bluetooth.MapRig.frames;
import static com.velrelia.user.my_bluetooth.MapRig.gpsFix;
import static com.velrelia.user.my_bluetooth.MapRig.longPressMap;
import static com.velrelia.user.my_bluetooth.MapRig.nextStarted;
import static com.velrelia.user.my_bluetooth.MapRig.routeTo;
import static com.velrelia.user.my_bluetooth.MapRig.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.POICategoriesListActivity;
import com.velrelia.user.my_bluetooth.activity.SettingsActivity;
import com.velrelia.user.my_bluetooth.fragment.LocalMsg;
import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.realreach.SKRealReachSettings;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.versioning.SKVersioningManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * From the map's drawer: real reach, heat map, map update and navigation settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDrawerTest {
    private BikeRig rig;
    /**
     * The controller is kept besides the activity so a test can pause and resume the map after
     * another screen finishes.
     */
    private ActivityController<MapActivity> mapController;
    private MapActivity map;

    @Before
    public void setUp() {
        rig = BikeRig.ready();
        mapController = MapRig.openMap(rig);
        map = mapController.get();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Drags the reach seek bar to the step and lets go. */
    private void dragReachTo(int step) {
        SeekBar bar = (SeekBar) map.findViewById(R.id.real_reach_seekbar);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as when a finger lifts off the bar.
        bar.setProgress(step);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        rig.idle();
    }

    private SKRealReachSettings reach() {
        // Returns null once the reach is cancelled, which the cancel steps assert.
        return map.mapView.getRealReachSettings();
    }

    private static void assertAt(double lat, double lng, SKCoordinate coordinate) {
        // Coordinates are compared with a tolerance of 1e-9 degrees, so the reach must sit on the
        // very point it was started from.
        assertEquals(lat, coordinate.getLatitude(), 1e-9);
        assertEquals(lng, coordinate.getLongitude(), 1e-9);
    }

    /**
     * Scans the preference list for the key and clicks each position that matches; if the key is
     * not on the screen nothing is clicked and no error is raised.
     */
    private static void tap(PreferenceActivity settings, String key) {
        ListView preferences = settings.getListView();
        for (int i = 0; i < preferences.getCount(); i++) {
            if (key.equals(((Preference) preferences.getItemAtPosition(i)).getKey())) {
                preferences.performItemClick(null, i, 0);
            }
        }
    }

    /** Taps the preference, then the entry in its list dialog. */
    private static void pick(PreferenceActivity settings, String key, String entry) {
        tap(settings, key);
        // Relies on tap having just opened the preference's list dialog, which is then the latest
        // dialog.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by their displayed text, so the strings passed in must be the
            // labels shown in the dialog, not the stored values.
            if (entry.equals(entries.getItemAtPosition(i).toString())) {
                entries.performItemClick(null, i, 0);
            }
        }
        // The dialog closes itself through its window, which Robolectric does not run.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void nearbySearchDrawsTheReachFromThePositionIn100mStepsAndCancelClearsIt() {
        // The reach measures from the current position, so a fix is needed before the drawer item
        // is picked.
        centreOn(rig, map, LAT, LNG);
        drawer(rig, map, R.id.nearby_search);
        assertEquals("100 m", text(map, R.id.real_reach_time));
        dragReachTo(5);
        assertEquals("500 m", text(map, R.id.real_reach_time));
        // Each step of the bar is 100 m: step 5 gives a range of 500 in metres, as the label
        // shows.
        assertEquals(500, reach().getRange());
        assertEquals(SKRealReachSettings.SKRealReachMeasurementUnit.METER, reach().getMeasurementUnit());
        assertAt(LAT, LNG, reach().getLocation());

        click(rig, map, R.id.real_reach_cancel_btn);
        // Cancel removes both the overlay settings and the reach panel from the content frame.
        assertNull(reach());
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout));
    }

    @Test
    public void timeModeDrawsTheReachInMinuteSteps() {
        centreOn(rig, map, LAT, LNG);
        drawer(rig, map, R.id.nearby_search);
        // The time button switches the bar to minute steps, starting the label at 1 min.
        click(rig, map, R.id.real_reach_time_btn);
        assertEquals("1 min", text(map, R.id.real_reach_time));
        dragReachTo(7);
        assertEquals("7 min", text(map, R.id.real_reach_time));
        // The range is kept in seconds: step 7 is 7 min, and 7 × 60 = 420.
        assertEquals(420, reach().getRange());
        assertEquals(SKRealReachSettings.SKRealReachMeasurementUnit.SECOND, reach().getMeasurementUnit());
    }

    @Test
    public void nearbySearchWithoutAPositionRunsTheGpsCheckInstead() {
        LocationManager locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off and no fix given, the map has no position to measure from.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        drawer(rig, map, R.id.nearby_search);
        assertEquals("Finding your location…", ShadowToast.getTextOfLatestToast());
        assertNull(map.findViewById(R.id.real_reach_seekbar));
        // nextStarted waits for the map to start the location settings screen, since that may not
        // happen on the first idle.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(rig, map).getAction());
    }

    @Test
    public void aroundAreaOfAPlaceMeasuresFromThePlaceAndCancelReturnsToThePlaceSheet() {
        centreOn(rig, map, LAT, LNG);
        // Pressing 100 px right of the centre picks a place east of the fix, which the longitude
        // check confirms.
        longPressMap(rig, map, 100);
        click(rig, map, R.id.pageviewer_inf_btn);
        frames(map);
        click(rig, map, R.id.around_area_btn);
        frames(map);
        // Annotation 10 marks the place whose sheet is open; its location is where the reach must
        // be measured from.
        SKCoordinate place = map.mapView.getAnnotation(10).getLocation();
        assertTrue(place.getLongitude() > LNG);
        dragReachTo(3);
        // Step 3 gives 300 m, now centred on the place and not on the fix.
        assertEquals(300, reach().getRange());
        assertAt(place.getLatitude(), place.getLongitude(), reach().getLocation());

        click(rig, map, R.id.real_reach_cancel_btn);
        assertNull(reach());
        // Cancelling a reach started from a place sheet returns to that sheet rather than to an
        // empty content frame.
        assertTrue(MapRig.top(map) instanceof LocalMsg);
    }

    @Test
    public void heatMapShowsThePickedCategoriesUntilTheNavigationItem() {
        drawer(rig, map, R.id.heat_map);
        POICategoriesListActivity categories = Robolectric.buildActivity(POICategoriesListActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        View root = categories.getWindow().getDecorView();
        ListView list = BikeRig.find(root, ListView.class);
        // One row per SKPOICategory value, so rows are clicked by the enum's ordinal.
        assertEquals(SKPOICategory.values().length, list.getCount());
        shadowOf(list).performItemClick(SKPOICategory.SKPOI_CATEGORY_CAFE.ordinal());
        shadowOf(list).performItemClick(SKPOICategory.SKPOI_CATEGORY_BICYCLE_SHOP.ordinal());
        BikeRig.find(root, Button.class).performClick();
        assertTrue(categories.isFinishing());
        // The map reads the chosen categories on resume, so pausing and resuming stands in for
        // returning from the finished list.
        mapController.pause().resume();
        assertArrayEquals(new SKPOICategory[]{SKPOICategory.SKPOI_CATEGORY_CAFE, SKPOICategory.SKPOI_CATEGORY_BICYCLE_SHOP},
                map.mapView.getHeatMapCategories());

        drawer(rig, map, R.id.navi_ui);
        // The navigation item clears the heat map categories from the map view.
        assertNull(map.mapView.getHeatMapCategories());
    }

    @Test
    public void mapUpdateOffersTheNewVersionAndUpdatingFlagsTheResources() {
        drawer(rig, map, R.id.map_updates);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New map version available", shadowOf(dialog).getMessage());
        // The positive button accepts the offered version; the toast names version 2 and a stored
        // flag marks the map resources as needing an update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.idle();
        assertEquals("The map has been updated to version 2", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                .getBoolean("mapResourcesUpdateNeeded", false));
    }

    @Test
    public void mapUpdateWithTheNewestVersionInstalledSaysSo() {
        // Marking version 2 as installed first makes the check find nothing newer.
        SKVersioningManager.getInstance().updateMapsVersion(2);
        drawer(rig, map, R.id.map_updates);
        assertEquals("No new versions were detected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPickedOnThePreferenceScreenShapeTheNextRoute() {
        drawer(rig, map, R.id.setting);
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        for (String key : new String[]{"pref_route_type", "pref_distance_format", "pref_speed_warnings_in_town",
                "pref_speed_warnings_out_town", "check_pref_automatic_day_night", "check_pref_avoid_ferries",
                "check_pref_avoid_toll_roads", "check_pref_avoid_highways", "check_pref_free_drive"}) {
            // Every preference that the picks and taps below rely on must exist, so a missing key
            // fails here by name rather than being skipped silently by tap.
            assertNotNull(key, settings.findPreference(key));
        }
        pick(settings, "pref_route_type", "Bicycle, fastest");
        pick(settings, "pref_distance_format", "Miles / feet");
        pick(settings, "pref_speed_warnings_in_town", "10% over the limit");
        pick(settings, "pref_speed_warnings_out_town", "20% over the limit");
        for (String key : new String[]{"check_pref_automatic_day_night", "check_pref_avoid_ferries",
                "check_pref_avoid_toll_roads", "check_pref_avoid_highways", "check_pref_free_drive"}) {
            // Each tap toggles the checkbox from its current state, so these rely on the
            // preferences' initial values.
            tap(settings, key);
        }

        gpsFix(rig, map, LAT, LNG);
        routeTo(rig, map, "Taipei 101", 25.0340, 121.5645);
        rig.idle();
        click(rig, map, R.id.navigation_button);
        // Miles were picked, so the distance is shown in miles: the destination lies about 890 m
        // from the fix, about 0.55 mi, shown to one decimal.
        assertEquals("0.6 mi", text(map, R.id.sktools_route_distance));
        assertEquals("4 min", text(map, R.id.sktools_route_time));
        // The route settings are private fields of the current route, read by reflection to check
        // that each tapped avoid option reached it.
        SKRouteSettings route = BikeRig.field(SKRouteManager.getInstance().getCurrentRoute(), "settings");
        for (String avoided : new String[]{"avoidFerries", "tollRoadsAvoided", "highWaysAvoided"}) {
            assertEquals(avoided, true, BikeRig.field(route, avoided));
        }
        click(rig, map, R.id.sktools_start_navigation_button);
        SKNavigationSettings navigation = BikeRig.field(SKNavigationManager.getInstance(), "settings");
        // The speed warning thresholds follow the picked entries: 10 % in town and 20 % out of
        // town.
        assertEquals(Double.valueOf(10), BikeRig.field(navigation, "speedWarningThresholdInCity"));
        assertEquals(Double.valueOf(20), BikeRig.field(navigation, "speedWarningThresholdOutsideCity"));
        // Tapping the automatic day/night box turned it off, while the day and night style files
        // stay set.
        assertEquals(false, BikeRig.field(navigation, "automaticDayNight"));
        assertEquals("daystyle.json", BikeRig.<SKMapViewStyle>field(navigation, "dayStyle").getStyleFileName());
        assertEquals("nightstyle.json", BikeRig.<SKMapViewStyle>field(navigation, "nightStyle").getStyleFileName());
        // This fix is 0.0001° of latitude, about 11 m, from Taipei 101, and afterwards the stop
        // navigation button is gone from the screen.
        gpsFix(rig, map, 25.0341, 121.5645);
        assertNull(map.findViewById(R.id.sktools_stop_navigation_button));
    }
}
