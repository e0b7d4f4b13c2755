/*
 * Drives the map screen's search features under Robolectric against a local Places server whose
 * address reaches the app through the places.api.url system property. setUp starts that server
 * before the rig and the map so the property is already set when they start, and tearDown undoes
 * it in the reverse order. The helpers poll through rig.waitFor: first until the search box's
 * Places client reports connected, then until a list has a given number of laid-out rows or the
 * result list shows a given message. Each test opens search or route entry from the menu and
 * follows the screens that come up.
 */
package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.MapRig.LAT;
import static com.velrelia.user.my_bluetooth.MapRig.LNG;
import static com.velrelia.user.my_bluetooth.MapRig.centreOn;
import static com.velrelia.user.my_bluetooth.MapRig.clickRow;
import static com.velrelia.user.my_bluetooth.MapRig.frames;
import static com.velrelia.user.my_bluetooth.MapRig.list;
import static com.velrelia.user.my_bluetooth.MapRig.longPressMap;
import static com.velrelia.user.my_bluetooth.MapRig.rowText;
import static com.velrelia.user.my_bluetooth.MapRig.text;
import static com.velrelia.user.my_bluetooth.MapRig.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.fragment.LocalMsg;
import com.velrelia.user.my_bluetooth.fragment.RouteMenuFragment;
import com.velrelia.user.my_bluetooth.fragment.SearchListFragment;
import com.velrelia.user.my_bluetooth.fragment.SelectOnMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.PlacesServer;

/**
 * The search box, autocomplete against the Places client stand-in and the nearby search
 * against the Places server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BikeRig rig;
    private MapActivity map;
    private PlacesServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlacesServer();
        // Set before BikeRig.ready() and openMap so that anything reading the property during
        // start-up already sees this server's address; tearDown clears it so later tests do not
        // inherit it.
        System.setProperty("places.api.url", server.url());
        rig = BikeRig.ready();
        map = MapRig.openMap(rig).get();
        // Every test starts from the same map centre, so the shown distances and results do not
        // depend on test order.
        centreOn(rig, map, LAT, LNG);
    }

    @After
    public void tearDown() {
        // The rig is stopped before the server, and the property is cleared last.
        rig.stop();
        server.stop();
        System.clearProperty("places.api.url");
    }

    /** Waits until the search box's Places client has connected, as it has before a person types. */
    private void searchBoxReady() {
        rig.waitFor("Places client", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the activity's private field by this exact name, so renaming
                // mGoogleApiClient breaks every test that waits on the search box.
                GoogleApiClient client = BikeRig.field(map, "mGoogleApiClient");
                return client.isConnected();
            }
        });
    }

    private SearchView searchView() {
        // Takes the first SearchView found in the view of whichever fragment is on top, so it must
        // be called after the search screen is showing.
        return BikeRig.find(top(map).getView(), SearchView.class);
    }

    /** Waits until the list shows this many rows and returns it laid out. */
    private RecyclerView rows(final Fragment fragment, final int id, final int count) {
        rig.waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildCount counts laid-out row views rather than adapter items, so the wait
                // ends only once the rows are actually drawn.
                return list(fragment, id).getChildCount() == count;
            }
        });
        return list(fragment, id);
    }

    private void waitForResultMessage(final String message) {
        rig.waitFor("result message " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the message view's id belongs to the result list, so the
                // wait must also require that fragment to be on top.
                return top(map) instanceof SearchListFragment && message.equals(text(top(map), R.id.searchReslutMsg));
            }
        });
    }

    private void submit(String query) {
        // Passing true submits the query as if Enter was pressed; idle then runs the main-thread
        // work that the submit queued.
        searchView().setQuery(query, true);
        rig.idle();
    }

    @Test
    public void searchActionAutocompletesAndSearchesNearbyPlaces() {
        shadowOf(map).clickMenuItem(R.id.action_search);
        searchBoxReady();
        // Passing false only fills the box without submitting, which is what drives the
        // autocomplete list rather than the nearby search.
        searchView().setQuery("cafe", false);
        RecyclerView autocomplete = rows(top(map), R.id.recycler_suggestions, 1);
        assertEquals("Riverside Cafe", rowText(autocomplete, 0, R.id.search_title));
        assertEquals("55 m", rowText(autocomplete, 0, R.id.distance_subtitle));
        clickRow(rig, autocomplete, 0);
        assertEquals("Riverside Cafe", text(top(map), R.id.pageviewer_title));

        top(map).getView().findViewById(R.id.edt_tool_search).performClick();
        searchBoxReady();
        submit("cafe");
        waitForResultMessage("2");
        SearchListFragment results = top(map);
        RecyclerView list = list(results, R.id.recycler_search_result);
        assertEquals("Riverside Cafe", rowText(list, 0, R.id.search_title));
        assertEquals("Lakeside Cafe", rowText(list, 1, R.id.search_title));
        // The nearby results also put an annotation on the map under id 11.
        assertNotNull(map.mapView.getAnnotation(11));
        results.getView().findViewById(R.id.edt_tool_search).performClick();
        searchBoxReady();
        submit("cafe");
        waitForResultMessage("2");
        results = top(map);
        list = list(results, R.id.recycler_search_result);
        results.getView().findViewById(R.id.bottomSheetTab).performClick();
        // Lets the panel animation run its frames before the state is read; without this the panel
        // may not yet report EXPANDED.
        frames(map);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                ((SlidingUpPanelLayout) results.getView().findViewById(R.id.bottomsheetlayout)).getPanelState());
        // Row 1 is Lakeside Cafe, which opens the details sheet whose fields are checked below.
        clickRow(rig, list, 1);
        LocalMsg sheet = top(map);
        sheet.getView().findViewById(R.id.pageviewer_inf_btn).performClick();
        frames(map);
        assertEquals("Lakeside Cafe", text(sheet, R.id.location_inf_theme));
        assertEquals("cafe", text(sheet, R.id.location_type));
        assertEquals("Inexpensive", text(sheet, R.id.price_level));
        assertEquals("OPEN", text(sheet, R.id.open_now));
    }

    @Test
    public void routeEndsComeFromChooseOnMapAndYourLocation() {
        shadowOf(map).clickMenuItem(R.id.action_route);
        rig.idle();
        top(map).getView().findViewById(R.id.src_txt_layout).performClick();
        searchBoxReady();
        RecyclerView suggestions = rows(top(map), R.id.recycler_suggestions, 1);
        assertEquals("Choose on map", rowText(suggestions, 0, R.id.search_title));
        clickRow(rig, suggestions, 0);
        // Two long presses on the map, then back: the assertion below shows that picking a second
        // place still leaves the selection screen underneath.
        longPressMap(rig, map, 0);
        longPressMap(rig, map, 0);
        map.onBackPressed();
        rig.idle();
        assertTrue("a second place keeps the screens below it", top(map) instanceof SelectOnMapFragment);
        longPressMap(rig, map, 0);
        top(map).getView().findViewById(R.id.navigation_btn).performClick();
        rig.idle();
        assertEquals("Riverside Cafe", text(top(map), R.id.src_place_txt));

        top(map).getView().findViewById(R.id.des_txt_layout).performClick();
        searchBoxReady();
        suggestions = rows(top(map), R.id.recycler_suggestions, 2);
        assertEquals("Your location", rowText(suggestions, 1, R.id.search_title));
        clickRow(rig, suggestions, 1);
        RouteMenuFragment route = top(map);
        assertEquals("Riverside Cafe", text(route, R.id.src_place_txt));
        assertEquals("Your location", text(route, R.id.des_place_txt));
        // Choosing the route ends must not leave a "history" entry in the place database.
        assertNull(ResourceDownloadsListActivity.mapsDAO.getPlaceFromSQL("history"));
    }

    @Test
    public void searchSaysSoWhenNothingIsFoundTheRequestFailsOrTheLinkIsDownAndKeepsTheQueriesNewestFirst() throws Exception {
        shadowOf(map).clickMenuItem(R.id.action_search);
        searchBoxReady();
        submit("zzz");
        waitForResultMessage("no results");
        assertEquals("No results for \"zzz\"", ShadowToast.getTextOfLatestToast());
        // Leaving the list before the reply arrives.
        top(map).getView().findViewById(R.id.edt_tool_search).performClick();
        searchBoxReady();
        searchView().setQuery("cafe", true);
        // Runs the pending fragment transaction so the result list is on top before its back
        // button is pressed.
        map.getSupportFragmentManager().executePendingTransactions();
        top(map).getView().findViewById(R.id.img_tool_back).performClick();
        // Gives the abandoned request real time to finish after the list has gone, so a late reply
        // arrives while the test carries on.
        Thread.sleep(500);
        rig.idle();

        // With the server down, the next search fails and must show the error message and toast
        // instead of results.
        server.stop();
        shadowOf(map).clickMenuItem(R.id.action_search);
        searchBoxReady();
        submit("cafe");
        waitForResultMessage("error");
        assertEquals(map.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());

        top(map).getView().findViewById(R.id.img_tool_back).performClick();
        rig.idle();
        shadowOf(map).clickMenuItem(R.id.action_search);
        searchBoxReady();
        // Three queries were submitted (zzz, then cafe twice), so three rows are expected, with
        // the newest at index 0 and zzz at index 2.
        RecyclerView recent = rows(top(map), R.id.recycler_suggestions, 3);
        assertEquals("cafe", rowText(recent, 0, R.id.search_title));
        assertEquals("zzz", rowText(recent, 2, R.id.search_title));
        // A null active network is how the offline case is made; the progress indicator must be
        // hidden again once the offline message shows.
        shadowOf(map.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit("cafe");
        waitForResultMessage("offline");
        assertEquals(View.GONE, top(map).getView().findViewById(R.id.progress_indicator_list).getVisibility());
    }
}
