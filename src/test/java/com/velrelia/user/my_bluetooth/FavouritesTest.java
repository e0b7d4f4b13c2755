package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.database.ResourcesDAOHandler;
import com.velrelia.user.my_bluetooth.fragment.FragmentControl;
import com.velrelia.user.my_bluetooth.fragment.LocalMsg;
import com.velrelia.user.my_bluetooth.fragment.RouteMenuFragment;
import com.velrelia.user.my_bluetooth.fragment.SearchListFragment;
import com.velrelia.user.my_bluetooth.model.Place;
import com.zentatec.ngx.positioner.SKPositionerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 14 (favourite toggle), 16 (favourites list) and 17 (route history) over the place store.
 * The static map helpers are shared with SearchTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /** The GPS fix, between Riverside Cafe and City Hall Station of stub-places.json. */
    static final double LAT = 25.0420, LNG = 121.5650;
    private BikeRig rig;
    private MapActivity map;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        rig = BikeRig.ready();
        map = openMap(rig);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** The place store, the position and the positioner are singletons that outlive a test's app. */
    static void resetStatics() throws Exception {
        MapActivity.currentPosition = null;
        for (Class<?> singleton : new Class<?>[]{ResourcesDAOHandler.class, SKPositionerManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Map button on the dashboard; the map screen is built from the intent it started. */
    static MapActivity openMap(BikeRig rig) {
        rig.click(R.id.map_btn);
        Intent started = shadowOf(rig.activity).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().visible().get();
        rig.idle();
        return map;
    }

    /** A GPS fix at the given point, then the position button centres the map on it. */
    static void gpsFix(BikeRig rig, MapActivity map, double lat, double lng) {
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        rig.idle();
        map.findViewById(R.id.position_me_button).performClick();
        rig.idle();
    }

    /** Holds a finger on the middle of the map for the long-press time. */
    static void longPressMapCentre(BikeRig rig, MapActivity map) {
        View holder = map.findViewById(R.id.view_group_map);
        float x = holder.getWidth() / 2f, y = holder.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        holder.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        holder.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        rig.idle();
    }

    /** Half a second of screen frames, so sliding panels and other animations run. */
    static void frames(MapActivity map) {
        View decor = map.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** The screen the app shows on top of the map. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(MapActivity map) {
        FragmentControl control = BikeRig.field(map, "FragControl");
        return (T) control.getCurrentFrag();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void clickRow(BikeRig rig, RecyclerView list, int row) {
        assertTrue(list.getChildAt(row).performClick());
        rig.idle();
    }

    private ArrayList<Place> favourites() {
        return ResourceDownloadsListActivity.mapsDAO.getPlaceFromSQL("favorite");
    }

    private static PorterDuffColorFilter tint(Context context, int colour) {
        return new PorterDuffColorFilter(context.getResources().getColor(colour), PorterDuff.Mode.SRC_ATOP);
    }

    private Place place(String name, double lat, double lng) {
        Place place = new Place();
        place.setName(name);
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    @Test
    public void favouriteButtonSavesThePlaceAndASecondPressRemovesIt() {
        gpsFix(rig, map, LAT, LNG);
        longPressMapCentre(rig, map);
        LocalMsg sheet = top(map);
        sheet.getView().findViewById(R.id.pageviewer_inf_btn).performClick();
        frames(map);
        ImageView star = (ImageView) sheet.getView().findViewById(R.id.collections_img);
        assertEquals(tint(map, R.color.black_overlay), star.getColorFilter());

        sheet.getView().findViewById(R.id.collections_btn).performClick();
        assertEquals(tint(map, R.color.light_yellow), star.getColorFilter());
        assertEquals("Riverside Cafe", favourites().get(0).getName());

        sheet.getView().findViewById(R.id.collections_btn).performClick();
        assertEquals(tint(map, R.color.black_overlay), star.getColorFilter());
        assertNull(favourites());
    }

    @Test
    public void favouriteActionListsSavedPlacesAndSwipeDeletesOne() throws Exception {
        gpsFix(rig, map, LAT, LNG);
        ResourceDownloadsListActivity.mapsDAO.SavePlaceToFavorite(place("Lakeside Cafe", 25.0851, 121.5560), map);
        ResourceDownloadsListActivity.mapsDAO.SavePlaceToFavorite(place("Riverside Cafe", 25.0418, 121.5655), map);
        shadowOf(map).clickMenuItem(R.id.action_favorite);
        rig.idle();
        SearchListFragment collections = top(map);
        RecyclerView list = list(collections, R.id.recycler_search_result);
        assertEquals("2", text(collections, R.id.searchReslutMsg));
        assertEquals("Riverside Cafe", rowText(list, 0, R.id.search_title));
        assertEquals("55 m", rowText(list, 0, R.id.distance_subtitle));
        assertEquals("Lakeside Cafe", rowText(list, 1, R.id.search_title));
        assertNotNull(map.mapView.getAnnotation(10));
        assertNotNull(map.mapView.getAnnotation(11));

        ItemTouchHelper.Callback swipe = BikeRig.field(collections, "mCallback");
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        rig.idle();
        assertEquals("1", text(collections, R.id.searchReslutMsg));
        assertEquals("Lakeside Cafe", favourites().get(0).getName());
        assertEquals(1, favourites().size());

        clickRow(rig, list(collections, R.id.recycler_search_result), 0);
        LocalMsg sheet = top(map);
        assertEquals("Lakeside Cafe", text(sheet, R.id.pageviewer_title));
    }

    @Test
    public void withNothingSavedFavouritesAndHistoryShowTheirEmptyState() {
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
        gpsFix(rig, map, LAT, LNG);
        longPressMapCentre(rig, map);
        Fragment sheet = top(map);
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
        assertEquals("Riverside Cafe", rowText(history, 0, R.id.search_title));
        clickRow(rig, history, 0);
        assertEquals("Riverside Cafe", text(top(map), R.id.des_place_txt));
        assertEquals("Riverside Cafe", map.getDestPointPoint().getName());
    }
}
