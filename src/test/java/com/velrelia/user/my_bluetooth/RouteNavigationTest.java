/*
 * Robolectric tests of planning a route on the map screen and navigating it while the bike's
 * controls stay live. Each test opens the map from a ready dashboard through BikeRig and MapRig,
 * usually gives a GPS fix and routes to Taipei 101; rig.idle then lets the engine's answer
 * through, after which the navigation button can open the overview and start navigation. Clicks on
 * the navigation panel are checked by the commands the bike acknowledges, and time is advanced on
 * the main looper to move navigation along the route. Cancelling, no route, no fix, leaving by
 * back and swapping the ends are covered too.
 */
package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.MapRig.LAT;
import static com.velrelia.user.my_bluetooth.MapRig.LNG;
import static com.velrelia.user.my_bluetooth.MapRig.click;
import static com.velrelia.user.my_bluetooth.MapRig.gpsFix;
import static com.velrelia.user.my_bluetooth.MapRig.routeTo;
import static com.velrelia.user.my_bluetooth.MapRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MainActivity;
import com.velrelia.user.my_bluetooth.activity.MapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A route from "Your location" (the GPS fix) to a place picked from the route history,
 * the navigation button, the route overview and navigation with the bike's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {
    /**
     * Set by open, which every test calls first, and stopped in tearDown.
     */
    private BikeRig rig;
    private MapActivity map;

    /** The map opened from the dashboard of a bike set up on its first run (tapping these views). */
    private void open(int... firstRunTaps) {
        // The first-run taps are passed on to the rig; only the assist test passes any.
        rig = BikeRig.ready(firstRunTaps);
        map = MapRig.openMap(rig).get();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** A fix, then a route from there to Taipei 101, 888 m away; the engine has not answered yet. */
    private void routeFromTheFixToTaipei101() {
        gpsFix(rig, map, LAT, LNG);
        routeTo(rig, map, "Taipei 101", 25.0340, 121.5645);
    }

    private void waitForText(final int id, final String expected) {
        rig.waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view can be missing until the navigation panel is inflated, so a null view
                // keeps the wait going instead of failing it.
                return map.findViewById(id) != null && expected.equals(text(map, id));
            }
        });
    }

    private void startNavigation() {
        // The first click opens the route overview, whose start button then begins navigation.
        click(rig, map, R.id.navigation_button);
        click(rig, map, R.id.sktools_start_navigation_button);
    }

    @Test
    public void routeToAPlaceNavigatesWithTheBikesBatteryLightAndAssistUntilTheDestination() {
        open();
        routeFromTheFixToTaipei101();
        assertEquals("Your location", text(map, R.id.src_place_txt));
        assertEquals("Taipei 101", text(map, R.id.des_place_txt));
        // Routing shows a progress dialog that stays up until rig.idle lets the engine's answer
        // through.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        rig.idle();
        assertFalse(progress.isShowing());
        View navigationButton = map.findViewById(R.id.navigation_button);
        assertEquals(View.VISIBLE, navigationButton.getVisibility());
        // The button's tag is 1 while the overview is closed and 2 while it is open, as
        // navigationButtonAgainClosesTheOverview shows.
        assertEquals(1, navigationButton.getTag());

        click(rig, map, R.id.navigation_button);
        View overview = map.findViewById(R.id.map_layout_root);
        assertEquals("888 m", ((TextView) overview.findViewById(R.id.sktools_route_distance)).getText().toString());
        assertEquals("1 min", ((TextView) overview.findViewById(R.id.sktools_route_time)).getText().toString());
        click(rig, map, R.id.sktools_start_navigation_button);
        // Starting navigation hides the planning layout.
        assertEquals(View.GONE, map.findViewById(R.id.navigation_ui_layout).getVisibility());
        rig.bike.setBattery(55);
        // During navigation the panel's battery text follows the bike's frames.
        waitForText(R.id.sktools_battery_text, "Battery 55%");
        click(rig, map, R.id.sktools_light_button);
        // Each panel button must send its command and have the bike acknowledge it: 21l1 after
        // light, 21c1 after assist.
        rig.waitForAck("21l1");
        click(rig, map, R.id.sktools_assist_button);
        rig.waitForAck("21c1");

        // Two seconds pass before a fix 0.0001 degrees north of the destination, about 11 m away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        gpsFix(rig, map, 25.0341, 121.5645);
        assertEquals("Destination reached", ShadowToast.getTextOfLatestToast());
        // On arrival the distance view hides while the battery stays shown.
        assertEquals(View.GONE, map.findViewById(R.id.sktools_distance_to_destination).getVisibility());
        assertEquals("Battery 55%", text(map, R.id.sktools_battery_text));
        click(rig, map, R.id.sktools_stop_navigation_button);
        // Stopping removes the panel and restores the planning layout; the toolbar then shows the
        // battery reported during navigation.
        assertNull(map.findViewById(R.id.sktools_battery_text));
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigation_ui_layout).getVisibility());
        assertEquals("55%", map.getSupportActionBar().getTitle());
    }

    @Test
    public void assistOnThePanelGoesRoundTheThreeStageLevels() {
        // This test taps torque_value during the first run; with it, assist steps 1, 2, 3 and then
        // wraps to 0.
        open(R.id.torque_value);
        routeFromTheFixToTaipei101();
        rig.idle();
        startNavigation();
        for (String command : new String[]{"21c1", "21c2", "21c3"}) {
            click(rig, map, R.id.sktools_assist_button);
            rig.waitForAck(command);
        }
        click(rig, map, R.id.sktools_assist_button);
        // The label already reads Assist 0 after the fourth click, before the bike acknowledges
        // 21c0.
        assertEquals("Assist 0", text(map, R.id.sktools_assist_button));
        rig.waitForAck("21c0");
        List<String> received = rig.bike.received();
        // 21c0 is also the last command received, so nothing was sent after the wrap.
        assertEquals("21c0", received.get(received.size() - 1));
    }

    @Test
    public void cancelInTheProgressDialogLeavesTheRouteAndTheNextRouteShowsItAgain() {
        open();
        routeFromTheFixToTaipei101();
        // The engine's answer is queued already, so it lands just before the click on Cancel.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancel is pressed after the route has arrived; it must still drop the route menu and
        // hide the navigation button.
        assertTrue(progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        rig.idle();
        assertNull(map.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout));
        assertEquals(View.GONE, map.findViewById(R.id.navigation_button).getVisibility());
        assertFalse(progress.isShowing());

        // A second route shows a new progress dialog, so cancelling did not leave routing stuck.
        routeTo(rig, map, "Taipei 101", 25.0340, 121.5645);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void navigationButtonAgainClosesTheOverview() {
        open();
        routeFromTheFixToTaipei101();
        rig.idle();
        click(rig, map, R.id.navigation_button);
        assertEquals(2, map.findViewById(R.id.navigation_button).getTag());
        click(rig, map, R.id.navigation_button);
        assertNull(map.findViewById(R.id.sktools_start_navigation_button));
        assertEquals(1, map.findViewById(R.id.navigation_button).getTag());
    }

    @Test
    public void aDestinationAtTheStartFindsNoRoute() {
        open();
        gpsFix(rig, map, LAT, LNG);
        // Start and destination are the same point, giving the engine nothing to route.
        routeTo(rig, map, "Here", LAT, LNG);
        Dialog progress = ShadowDialog.getLatestDialog();
        rig.idle();
        assertEquals("No route found", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, map.findViewById(R.id.navigation_button).getVisibility());
    }

    @Test
    public void yourLocationAsStartWithoutAFixShowsTheNoPositionDialog() {
        open();
        // There is no gpsFix here, so Your location has no coordinates to start from.
        routeTo(rig, map, "Taipei 101", 25.0340, 121.5645);
        rig.idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There is no current position available", shadowOf(dialog).getMessage());
        assertEquals(View.GONE, map.findViewById(R.id.navigation_button).getVisibility());
    }

    @Test
    public void backDuringNavigationAsksThenEndsItAndHandsTheBikeBackToTheMap() {
        open();
        routeFromTheFixToTaipei101();
        rig.idle();
        startNavigation();
        // Back during navigation asks for confirmation instead of leaving the map.
        map.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("Really quit?", ((TextView) quit.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        BikeRig.positive(quit);
        rig.idle();
        assertNull(map.findViewById(R.id.sktools_stop_navigation_button));
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigation_ui_layout).getVisibility());
        // After confirming, the toolbar title follows the bike's battery again.
        rig.bike.setBattery(40);
        rig.waitFor("battery on the map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "40%".equals(map.getSupportActionBar().getTitle());
            }
        });
    }

    @Test
    public void swappingTheEndsRecalculatesAndSimulatesTheRideFromThePlace() {
        open();
        routeFromTheFixToTaipei101();
        rig.idle();
        // Swapping puts Taipei 101 at the start, and annotation 0 moves there.
        click(rig, map, R.id.exchange_edit_place);
        assertEquals("Taipei 101", text(map, R.id.src_place_txt));
        assertEquals("Your location", text(map, R.id.des_place_txt));
        assertEquals(25.0340, map.mapView.getAnnotation(0).getLocation().getLatitude(), 1e-9);
        startNavigation();
        // With the ride starting at the place and no fix along the route, navigation is simulated:
        // after 5 s it is halfway, 444 of the 888 m, and after 10 s it arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("444 m", text(map, R.id.sktools_distance_to_destination));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Destination reached", ShadowToast.getTextOfLatestToast());
        click(rig, map, R.id.sktools_stop_navigation_button);
        // Stopping also clears the start annotation.
        assertNull(map.mapView.getAnnotation(0));
    }
}
