/*
 * Tests the favourite star on a place sheet, the favourites list opened from the menu and the
 * route history, all checked against the place store behind ResourceDownloadsListActivity.mapsDAO.
 * Every test starts from a ready BikeRig with the map opened from the dashboard, and stops the rig
 * afterwards. Places come either from a long press at the map's centre after a fix at LAT/LNG,
 * which brings up the Riverside Cafe sheet, or are written straight into the store. Screens on top
 * of the map are reached through MapRig.top, so each step that opens one idles the rig first.
 */
package com.velrelia.user.my_bluetooth;

import static com.velrelia.user.my_bluetooth.MapRig.LAT;
import static com.velrelia.user.my_bluetooth.MapRig.LNG;
import static com.velrelia.user.my_bluetooth.MapRig.centreOn;
import static com.velrelia.user.my_bluetooth.MapRig.clickRow;
import static com.velrelia.user.my_bluetooth.MapRig.frames;
import static com.velrelia.user.my_bluetooth.MapRig.list;
import static com.velrelia.user.my_bluetooth.MapRig.longPressMap;
import static com.velrelia.user.my_bluetooth.MapRig.place;
import static com.velrelia.user.my_bluetooth.MapRig.rowText;
import static com.velrelia.user.my_bluetooth.MapRig.text;
import static com.velrelia.user.my_bluetooth.MapRig.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.fragment.LocalMsg;
import com.velrelia.user.my_bluetooth.fragment.RouteMenuFragment;
import com.velrelia.user.my_bluetooth.fragment.SearchListFragment;
import com.velrelia.user.my_bluetooth.model.Place;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The favourite toggle, the favourites list and the route history over the place store.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private BikeRig rig;
    private MapActivity map;

    @Before
    public void setUp() {
        // The map can only be opened from a ready rig, since MapRig.openMap clicks the dashboard's
        // map button and builds the map from the intent it started.
        rig = BikeRig.ready();
        map = MapRig.openMap(rig).get();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Reads the places saved under "favorite"; the first test expects null rather than an empty
     * list once the last one is removed.
     */
    private ArrayList<Place> favourites() {
        return ResourceDownloadsListActivity.mapsDAO.getPlaceFromSQL("favorite");
    }

    /**
     * Builds a filter with the resource colour and SRC_ATOP mode, so assertEquals can match it
     * against the filter on the sheet's star.
     */
    private static PorterDuffColorFilter tint(Context context, int colour) {
        return new PorterDuffColorFilter(context.getResources().getColor(colour), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void favouriteButtonSavesThePlaceAndASecondPressRemovesIt() {
        // The fix at LAT/LNG and a long press at the exact centre (dx 0) land on Riverside Cafe,
        // whose sheet becomes the top fragment.
        centreOn(rig, map, LAT, LNG);
        longPressMap(rig, map, 0);
        LocalMsg sheet = top(map);
        sheet.getView().findViewById(R.id.pageviewer_inf_btn).performClick();
        // The info button slides a panel open; frames runs half a second of drawing so the star's
        // view is laid out and tinted.
        frames(map);
        ImageView star = (ImageView) sheet.getView().findViewById(R.id.collections_img);
        assertEquals(tint(map, R.color.black_overlay), star.getColorFilter());

        // The first press saves the place and turns the star yellow; the store then holds it as
        // its first favourite.
        sheet.getView().findViewById(R.id.collections_btn).performClick();
        assertEquals(tint(map, R.color.light_yellow), star.getColorFilter());
        assertEquals("Riverside Cafe", favourites().get(0).getName());

        // A second press on the same button removes the place again, so the star goes back to
        // black_overlay and the store returns null.
        sheet.getView().findViewById(R.id.collections_btn).performClick();
        assertEquals(tint(map, R.color.black_overlay), star.getColorFilter());
        assertNull(favourites());
    }

    @Test
    public void favouriteActionListsSavedPlacesAndSwipeDeletesOne() throws Exception {
        centreOn(rig, map, LAT, LNG);
        // Saved straight through the DAO, without a sheet; Lakeside Cafe goes in first and
        // Riverside Cafe second.
        ResourceDownloadsListActivity.mapsDAO.SavePlaceToFavorite(place("Lakeside Cafe", 25.0851, 121.5560), map);
        ResourceDownloadsListActivity.mapsDAO.SavePlaceToFavorite(place("Riverside Cafe", 25.0418, 121.5655), map);
        shadowOf(map).clickMenuItem(R.id.action_favorite);
        rig.idle();
        SearchListFragment collections = top(map);
        RecyclerView list = list(collections, R.id.recycler_search_result);
        // The result count is shown as text, "2" for the two saved places.
        assertEquals("2", text(collections, R.id.searchReslutMsg));
        assertEquals("Riverside Cafe", rowText(list, 0, R.id.search_title));
        // 55 m is the gap from the fix: 0.0002° of latitude is about 22 m and 0.0005° of longitude
        // at 25° N about 50 m, and √(22² + 50²) ≈ 55.
        assertEquals("55 m", rowText(list, 0, R.id.distance_subtitle));
        assertEquals("Lakeside Cafe", rowText(list, 1, R.id.search_title));
        // With the list open the map carries annotations 10 and 11, one for each of the two saved
        // favourites.
        assertNotNull(map.mapView.getAnnotation(10));
        assertNotNull(map.mapView.getAnnotation(11));

        // The swipe callback is a private field, read by reflection, so a left swipe can be
        // delivered without a touch gesture.
        ItemTouchHelper.Callback swipe = BikeRig.field(collections, "mCallback");
        // Row 0 is Riverside Cafe, so the swipe deletes it from the list and from the store.
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        rig.idle();
        assertEquals("1", text(collections, R.id.searchReslutMsg));
        assertEquals("Lakeside Cafe", favourites().get(0).getName());
        assertEquals(1, favourites().size());

        // The list is fetched again through list() so that it is laid out after the deletion and
        // row 0 is now Lakeside Cafe.
        clickRow(rig, list(collections, R.id.recycler_search_result), 0);
        LocalMsg sheet = top(map);
        assertEquals("Lakeside Cafe", text(sheet, R.id.pageviewer_title));
    }

    @Test
    public void withNothingSavedFavouritesAndHistoryShowTheirEmptyState() {
        // No favourites are saved and no history exists, so both menu actions should show their
        // empty layouts.
        shadowOf(map).clickMenuItem(R.id.action_favorite);
        rig.idle();
        assertEquals("no results", text(top(map), R.id.searchReslutMsg));

        shadowOf(map).clickMenuItem(R.id.action_route);
        rig.idle();
        RouteMenuFragment route = top(map);
        assertEquals(View.VISIBLE, route.getView().findViewById(R.id.none_history_layout).getVisibility());
        assertEquals(View.GONE, route.getView().findViewById(R.id.history_list_layout).getVisibility());
    }

    @Test
    public void calculatedDestinationGoesToHistoryAndAPickFromItSetsTheRouteEnd() {
        centreOn(rig, map, LAT, LNG);
        longPressMap(rig, map, 0);
        Fragment sheet = top(map);
        // The navigation button on the sheet opens the route menu with the long-pressed place
        // filled in as destination.
        sheet.getView().findViewById(R.id.navigation_btn).performClick();
        rig.idle();
        assertEquals("Riverside Cafe", text(top(map), R.id.des_place_txt));

        ((RouteMenuFragment) top(map)).getView().findViewById(R.id.turn_back_meun).performClick();
        rig.idle();
        ((LocalMsg) top(map)).getView().findViewById(R.id.img_tool_cancel).performClick();
        rig.idle();
        assertNull(map.getDestPointPoint());
        shadowOf(map).clickMenuItem(R.id.action_route);
        rig.idle();
        RouteMenuFragment route = top(map);
        RecyclerView history = list(route, R.id.history_recycler_list);
        // The destination picked from the sheet is now the first history row, and tapping it sets
        // the same place as the route end again.
        assertEquals("Riverside Cafe", rowText(history, 0, R.id.search_title));
        clickRow(rig, history, 0);
        assertEquals("Riverside Cafe", text(top(map), R.id.des_place_txt));
        assertEquals("Riverside Cafe", map.getDestPointPoint().getName());
    }
}
