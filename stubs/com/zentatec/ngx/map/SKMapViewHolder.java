// Stand-in for the map SDK engine (com.zentatec.ngx): the layout view holding the map surface; reports it created once attached
// and turns taps, double taps and long presses on the map into listener calls.
package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds one SKMapSurfaceView. Once the holder is attached to a window and has a listener, it calls
 * {@link SKMapSurfaceListener#onSurfaceCreated(SKMapViewHolder)} once, from the view's message queue.
 */
public class SKMapViewHolder extends RelativeLayout {

    private final SKMapSurfaceView mapSurfaceView;
    private SKMapSurfaceListener mapSurfaceListener;
    private boolean surfaceCreatedSent;
    private final GestureDetector gestureDetector;

    public SKMapViewHolder(Context context) {
        this(context, null);
    }

    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapSurfaceView = new SKMapSurfaceView(context);
        addView(mapSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mapSurfaceListener != null) {
                    mapSurfaceListener.onSingleTap(new SKScreenPoint(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mapSurfaceListener != null) {
                    mapSurfaceListener.onDoubleTap(new SKScreenPoint(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapSurfaceListener != null) {
                    mapSurfaceListener.onLongPress(new SKScreenPoint(e.getX(), e.getY()));
                }
            }
        });
    }

    /**
     * Touches on the map become single tap, double tap and long press calls, with the point in
     * pixels of the map view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setMapSurfaceListener(SKMapSurfaceListener listener) {
        mapSurfaceListener = listener;
        if (isAttachedToWindow()) {
            postSurfaceCreated();
        }
    }

    public SKMapSurfaceView getMapSurfaceView() {
        return mapSurfaceView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postSurfaceCreated();
    }

    /**
     * The stand-in renders nothing, so there is no rendering to resume.
     */
    public void onResume() {
    }

    /**
     * The stand-in renders nothing, so there is no rendering to pause.
     */
    public void onPause() {
    }

    private void postSurfaceCreated() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!surfaceCreatedSent && mapSurfaceListener != null) {
                    surfaceCreatedSent = true;
                    mapSurfaceListener.onSurfaceCreated(SKMapViewHolder.this);
                }
            }
        });
    }
}
