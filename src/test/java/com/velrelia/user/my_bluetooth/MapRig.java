package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.velrelia.user.my_bluetooth.activity.MapActivity;
import com.velrelia.user.my_bluetooth.activity.ResourceDownloadsListActivity;
import com.velrelia.user.my_bluetooth.database.ResourcesDAOHandler;
import com.velrelia.user.my_bluetooth.fragment.FragmentControl;
import com.velrelia.user.my_bluetooth.model.Place;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsLogicManager;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationUIManager;
import com.zentatec.ngx.versioning.SKVersioningManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helpers for the map screen opened from the dashboard of a {@link BikeRig}: GPS fixes,
 * touches on the map and the screens the app shows on top of it.
 */
public final class MapRig {
    /** The GPS fix of most map tests, between Riverside Cafe and City Hall Station of stub-places.json. */
    public static final double LAT = 25.0420, LNG = 121.5650;

    private MapRig() {
    }

    /** The position, the heat map and the map's singletons outlive a test's app: clears them all. */
    public static void resetStatics() {
        MapActivity.currentPosition = null;
        MapActivity.heatMapCategories = null;
        for (Class<?> singleton : new Class<?>[]{ResourcesDAOHandler.class, SKPositionerManager.class,
                SKRouteManager.class, SKNavigationManager.class, SKToolsLogicManager.class,
                SKToolsNavigationUIManager.class, SKVersioningManager.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Map button on the dashboard; the map screen is built from the intent it started, set up and shown. */
    public static ActivityController<MapActivity> openMap(BikeRig rig) {
        rig.click(R.id.map_btn);
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(rig.activity).getNextStartedActivity());
        map.setup().visible();
        rig.idle();
        return map;
    }

    /** A GPS fix of accuracy 5 m; see {@link #gpsFix(BikeRig, MapActivity, double, double, float)}. */
    public static void gpsFix(BikeRig rig, MapActivity map, double lat, double lng) {
        gpsFix(rig, map, lat, lng, 5);
    }

    /**
     * A GPS fix a second after the last one (the map asks for one a second at most); it carries its
     * time, so it is not held back by the update interval.
     */
    public static void gpsFix(BikeRig rig, MapActivity map, double lat, double lng, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        rig.idle();
    }

    /** A GPS fix and the position button: the map is centred on the fix at zoom 17. */
    public static void centreOn(BikeRig rig, MapActivity map, double lat, double lng) {
        gpsFix(rig, map, lat, lng);
        assertTrue(map.findViewById(R.id.position_me_button).performClick());
        rig.idle();
    }

    /** A touch event dx pixels right of the map's centre. */
    public static void touchMap(MapActivity map, int action, long downTime, int dx) {
        View holder = map.findViewById(R.id.view_group_map);
        holder.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                holder.getWidth() / 2f + dx, holder.getHeight() / 2f, 0));
    }

    /** Presses the map dx pixels right of its centre for as long as a long press takes. */
    public static void longPressMap(BikeRig rig, MapActivity map, int dx) {
        long down = SystemClock.uptimeMillis();
        touchMap(map, MotionEvent.ACTION_DOWN, down, dx);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touchMap(map, MotionEvent.ACTION_UP, down, dx);
        rig.idle();
    }

    /** Half a second of screen frames, so sliding panels and other animations run. */
    public static void frames(MapActivity map) {
        View decor = map.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** The screen the app shows on top of the map. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(MapActivity map) {
        FragmentControl control = BikeRig.field(map, "FragControl");
        return (T) control.getCurrentFrag();
    }

    /** Clicks the map screen's view and lets the app answer. */
    public static void click(BikeRig rig, MapActivity map, int id) {
        assertTrue(map.findViewById(id).performClick());
        rig.idle();
    }

    /** The text of the map screen's text view. */
    public static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The text of the fragment's text view. */
    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The fragment's list, laid out on a phone-sized area so its rows exist. */
    public static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /** The text of a text view in the list's row. */
    public static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps the list's row. */
    public static void clickRow(BikeRig rig, RecyclerView list, int row) {
        assertTrue(list.getChildAt(row).performClick());
        rig.idle();
    }

    /**
     * The route action, then the place, put at the top of the route history, as destination: the
     * route panel opens and its calculation starts; the engine answers on the next idle.
     */
    public static void routeTo(BikeRig rig, MapActivity map, String name, double lat, double lng) {
        ResourceDownloadsListActivity.mapsDAO.InsertHistoryPlace(place(name, lat, lng));
        shadowOf(map).clickMenuItem(R.id.action_route);
        rig.idle();
        RecyclerView history = (RecyclerView) map.findViewById(R.id.history_recycler_list);
        assertTrue(history.getChildAt(0).performClick());
        map.getSupportFragmentManager().executePendingTransactions();
    }

    public static Place place(String name, double lat, double lng) {
        Place place = new Place();
        place.setName(name);
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    /** Picks the item in the map's drawer. */
    public static void drawer(BikeRig rig, MapActivity map, int itemId) {
        NavigationView drawer = (NavigationView) map.findViewById(R.id.navigation_view);
        assertTrue(drawer.getMenu().performIdentifierAction(itemId, 0));
        rig.idle();
    }

    /** Waits until the map starts another screen and returns the intent that started it. */
    public static Intent nextStarted(BikeRig rig, final MapActivity map) {
        rig.waitFor("next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(map).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(map).getNextStartedActivity();
    }
}
