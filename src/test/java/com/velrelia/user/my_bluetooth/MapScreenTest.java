/*
 * Robolectric tests of the map screen opened from a ready bike dashboard. They cover the toolbar
 * battery, the drawer items, the map styles, the long-press place sheet with share and Street
 * View, routing to a place, GPS camera following and the position button. Each test builds the
 * dashboard through BikeRig, opens the map through MapRig and keeps the rig, the map's activity
 * controller and the activity in fields; tearDown stops the rig after every test. Helpers such as
 * openPlaceSheet and drawer chain the MapRig calls a person's taps would make, so tests that share
 * a starting point reach it the same way.
 */
package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.MapRig.centreOn;
import static com.velrelia.user.my_bluetooth.MapRig.click;
import static com.velrelia.user.my_bluetooth.MapRig.gpsFix;
import static com.velrelia.user.my_bluetooth.MapRig.longPressMap;
import static com.velrelia.user.my_bluetooth.MapRig.text;
import static com.velrelia.user.my_bluetooth.MapRig.touchMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.StreetViewActivity;
import com.velrelia.user.my_bluetooth.fragment.RouteMenuFragment;
import com.zentatec.ngx.map.SKMapViewStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import top.jalrenia.library.MultiScrollNumber;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * Set by openMap, which every test calls first; tearDown dereferences it without a null check.
     */
    private BikeRig rig;
    /**
     * Kept so reopenedMapFramesWhereItWasLeft can take this map through pause, stop and destroy
     * before opening a second one.
     */
    private ActivityController<MapActivity> mapController;
    private MapActivity map;

    @After
    public void tearDown() {
        // JUnit runs this after failing tests too, so the rig is stopped whatever the outcome.
        rig.stop();
    }

    /** Dashboard ready with the bike's battery shown, then the map button. */
    private void openMap() {
        rig = BikeRig.ready();
        // Waits for the dashboard's rolling battery number to reach 80, so the map opens with the
        // battery already known and the first test can expect 80% as its title.
        rig.waitFor("battery shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((MultiScrollNumber) rig.activity.findViewById(R.id.battery_text)).getValue() == 80;
            }
        });
        mapFromDashboard();
    }

    private void mapFromDashboard() {
        // The controller is stored as well as the activity so a test can later end this map's
        // lifecycle.
        mapController = MapRig.openMap(rig);
        map = mapController.get();
    }

    private int drawerLock() {
        // Lock mode of the start-side drawer; the tests use it to tell whether a person could open
        // the drawer at all.
        return ((DrawerLayout) map.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START);
    }

    /** Picks the drawer item, which a person can reach only while the drawer is unlocked. */
    private void drawer(int itemId) {
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
        MapRig.drawer(rig, map, itemId);
    }

    private LocationManager locationManager() {
        return (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs the sheet's slide to its end, frame by frame, as drawing the screen would. */
    private void settleSheet() {
        SlidingUpPanelLayout sheet = (SlidingUpPanelLayout) map.findViewById(R.id.sliding_layout);
        // 100 frames of 16 ms cover 1.6 s of slide; computeScroll after each advance moves the
        // panel the way a drawing pass would, since nothing draws the screen here.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            sheet.computeScroll();
        }
    }

    /**
     * Long-press 100 px east of a fix near Riverside Cafe and open the place details. At zoom 17
     * a pixel is 360 / (256 * 2^17) degrees of longitude, so the point is 121.566073, 108 m away.
     */
    private void openPlaceSheet() {
        centreOn(rig, map, 25.0420, 121.5650);
        longPressMap(rig, map, 100);
        assertEquals("Riverside Cafe", text(map, R.id.pageviewer_title));
        assertEquals("12 River Road", text(map, R.id.pageviewer_subtitle));
        assertEquals("108 m", text(map, R.id.pageviewer_distance));
        // The info button expands the sheet; settleSheet then runs its slide so later assertions
        // see the sheet at rest.
        click(rig, map, R.id.pageviewer_inf_btn);
        settleSheet();
    }

    @Test
    public void mapShowsBikeBatteryAndHomeTakesLightAndAssistChangedOnTheMapBackToTheDashboard() {
        openMap();
        assertEquals("80%", map.getSupportActionBar().getTitle());
        // Changing the battery after the map is open checks that the title follows live frames,
        // not only the value read at opening.
        rig.bike.setBattery(57);
        rig.waitFor("battery in toolbar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "57%".equals(map.getSupportActionBar().getTitle());
            }
        });
        // The dashboard's assist level is read before the map changes it, so the last check can
        // expect exactly one level more.
        int assist = (Integer) rig.activity.findViewById(R.id.main_tor_button).getTag();
        // Light and assist are switched on the navigation panel of a route to the place.
        centreOn(rig, map, 25.0420, 121.5650);
        longPressMap(rig, map, 100);
        // Navigating from the long-pressed place starts routing; the wait covers the engine's
        // answer arriving later and making the navigation button visible.
        click(rig, map, R.id.navigation_btn);
        rig.waitFor("route", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.findViewById(R.id.navigation_button).getVisibility() == View.VISIBLE;
            }
        });
        click(rig, map, R.id.navigation_button);
        click(rig, map, R.id.sktools_start_navigation_button);
        // One tap on light and one on assist during navigation; the dashboard must show both after
        // returning.
        click(rig, map, R.id.sktools_light_button);
        click(rig, map, R.id.sktools_assist_button);
        click(rig, map, R.id.sktools_stop_navigation_button);

        drawer(R.id.home);
        // Home starts MainActivity rather than finishing the map; the test hands that intent to
        // the existing dashboard through newIntent, as a reused activity would receive it.
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        rig.controller.newIntent(back);
        // The dashboard keeps its light state and assist level in the views' tags.
        assertEquals("off", rig.activity.findViewById(R.id.light_button).getTag());
        assertEquals(assist + 1, rig.activity.findViewById(R.id.main_tor_button).getTag());
    }

    @Test
    public void styleItemShowsTheTabsAndEachTabSetsItsStyle() {
        openMap();
        drawer(R.id.action_style);
        TabLayout tabs = (TabLayout) map.findViewById(R.id.tabanim_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertFalse(map.getSupportActionBar().isShowing());
        String[] styles = {"daystyle", "nightstyle", "outdoorstyle", "grayscalestyle"};
        // Tab 0 comes last because TabLayout starts with its first tab selected, and selecting it
        // again would be reported as a reselection rather than a selection.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(tab).select();
            rig.idle();
            // Each selection must set both the style file and an existing resource folder, both
            // named after the same style.
            SKMapViewStyle style = map.mapView.getMapSettings().getMapStyle();
            assertEquals(styles[tab] + ".json", style.getStyleFileName());
            assertTrue(style.getResourceFolderPath().endsWith("/" + styles[tab] + "/"));
            assertTrue(new File(style.getResourceFolderPath()).isDirectory());
            // A toast names the chosen tab.
            assertEquals(tabs.getTabAt(tab).getText(), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backLeavesTheStylesFirstAndThenTheMap() {
        openMap();
        drawer(R.id.action_style);
        // The first back only hides the style tabs and restores the toolbar, starting nothing; the
        // second leaves for the dashboard by starting MainActivity.
        map.onBackPressed();
        rig.idle();
        assertEquals(View.GONE, map.findViewById(R.id.tabanim_tabs).getVisibility());
        assertTrue(map.getSupportActionBar().isShowing());
        assertNull(shadowOf(map).getNextStartedActivity());
        map.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOpensThePlaceSheetToShareAndStreetView() {
        openMap();
        openPlaceSheet();
        assertEquals("Riverside Cafe", text(map, R.id.location_inf_theme));
        assertEquals("12 River Road", text(map, R.id.location_inf_subtitle));
        // The coordinates are the pressed point, 100 px east of the centre, printed to six
        // decimals.
        assertEquals("25.042000, 121.566073", text(map, R.id.gps_LanLon_display));

        click(rig, map, R.id.share);
        // Share goes through a chooser that wraps the send intent; its subject is the place name
        // and its text begins with the address.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Riverside Cafe", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("12 River Road"));

        click(rig, map, R.id.streetview_button);
        Intent street = shadowOf(map).getNextStartedActivity();
        // The Street View intent is built into its activity here, which must show the same
        // coordinates in the TextView found in its window.
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, street).setup().get();
        assertEquals("25.042000, 121.566073",
                BikeRig.find(streetView.getWindow().getDecorView(), TextView.class).getText().toString());
        // A press elsewhere, at the centre itself, names a different place, so the sheet does not
        // stay on its first result.
        centreOn(rig, map, 25.2, 121.9);
        longPressMap(rig, map, 0);
        assertEquals("Open Field", text(map, R.id.pageviewer_title));
    }

    @Test
    public void navigateOnThePlaceSheetOpensTheRouteWithThePlaceAsDestination() {
        openMap();
        openPlaceSheet();
        // The floating navigate button replaces the sheet with the route menu fragment, with this
        // place set as destination.
        click(rig, map, R.id.navi_floatingBtn);
        settleSheet();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof RouteMenuFragment);
        assertEquals("Riverside Cafe", map.getDestPointPoint().getName());
        assertEquals("Riverside Cafe", text(map, R.id.des_place_txt));
    }

    @Test
    public void secondLongPressReplacesThePlaceSheetAndATapOnTheMapClosesIt() {
        openMap();
        // Between Riverside Cafe (121 px west, 31 px up) and City Hall Station (121 px east, 41 px down).
        centreOn(rig, map, 25.0415, 121.5668);
        longPressMap(rig, map, -100);
        assertEquals("Riverside Cafe", text(map, R.id.pageviewer_title));
        // The sheet centred the map on the pressed point.
        longPressMap(rig, map, 200);
        assertEquals("City Hall Station", text(map, R.id.pageviewer_title));
        // The second press replaced the sheet rather than stacking another: one back-stack entry
        // remains.
        assertEquals(1, map.getSupportFragmentManager().getBackStackEntryCount());

        // A down and an up at the same time and point make a tap; waiting past the double-tap
        // timeout lets it be taken as a single tap rather than the start of a double tap.
        long down = SystemClock.uptimeMillis();
        touchMap(map, MotionEvent.ACTION_DOWN, down, 0);
        touchMap(map, MotionEvent.ACTION_UP, down, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        rig.idle();
        // The tap popped the sheet, removed the annotation with id 10, showed the toolbar again
        // and unlocked the drawer.
        assertEquals(0, map.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(map.mapView.getAnnotation(10));
        assertEquals(View.VISIBLE, map.findViewById(R.id.toolbar).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
    }

    @Test
    public void streetViewWithoutInternetOnlySaysSo() {
        openMap();
        openPlaceSheet();
        // A null active network makes the device look offline, so Street View starts nothing and
        // shows the no-internet toast.
        shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(rig, map, R.id.streetview_button);
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(map.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraFollowsOnlyAccurateFixesOnceTheyMovedOver50m() {
        openMap();
        centreOn(rig, map, 25.0400, 121.5600);
        // 0.0003 degrees of latitude are 33 m.
        gpsFix(rig, map, 25.0403, 121.5600);
        // 33 m is under the 50 m threshold, so the centre stays.
        assertEquals(25.0400, map.mapView.getMapCenter().getLatitude(), 1e-9);
        // 0.0006 degrees of latitude is about 67 m from the centre, over 50 m, so the camera
        // moves.
        gpsFix(rig, map, 25.0406, 121.5600);
        assertEquals(25.0406, map.mapView.getMapCenter().getLatitude(), 1e-9);
        // The last argument sets the fix's accuracy to 80; this fix updates currentPosition, yet
        // the camera stays.
        gpsFix(rig, map, 25.0500, 121.5600, 80);
        assertEquals(25.0500, MapActivity.currentPosition.getCoordinate().getLatitude(), 1e-9);
        assertEquals(25.0406, map.mapView.getMapCenter().getLatitude(), 1e-9);
    }

    @Test
    public void reopenedMapFramesWhereItWasLeft() {
        openMap();
        centreOn(rig, map, 25.0500, 121.5200);
        drawer(R.id.home);
        // The centre has to survive this full teardown for the next map to frame it.
        mapController.pause().stop().destroy();
        // onDestroy ends the process: the last fix is gone with it.
        MapActivity.currentPosition = null;
        // A fresh map from the same dashboard; with currentPosition cleared, only a stored centre
        // can give 25.05, 121.52.
        mapFromDashboard();
        assertEquals(25.0500, map.mapView.getMapCenter().getLatitude(), 1e-6);
        assertEquals(121.5200, map.mapView.getMapCenter().getLongitude(), 1e-6);
    }

    @Test
    public void positionButtonCentresTheMapOnTheGpsFix() {
        openMap();
        gpsFix(rig, map, 25.05, 121.52);
        // The button centres on the fix and zooms to 17.
        click(rig, map, R.id.position_me_button);
        assertEquals(25.05, map.mapView.getMapCenter().getLatitude(), 1e-9);
        assertEquals(121.52, map.mapView.getMapCenter().getLongitude(), 1e-9);
        assertEquals(17f, map.mapView.getZoomLevel(), 0);
    }

    @Test
    public void positionButtonWithLocationOffOpensTheLocationSettings() {
        openMap();
        // With the GPS provider disabled, the button starts the system location settings instead
        // of centring.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(rig, map, R.id.position_me_button);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, MapRig.nextStarted(rig, map).getAction());
    }
}
