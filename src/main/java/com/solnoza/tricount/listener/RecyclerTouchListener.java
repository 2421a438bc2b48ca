/*
 * Feeds the touch events that the RecyclerView routes to this item-touch listener into a
 * GestureDetectorCompat, whose RecyclerGestureListener calls back onItemClick and onItemLongClick.
 * Both callbacks are empty here, so taps do nothing unless a subclass overrides them. Hit-testing
 * uses the RecyclerView given to the constructor, so the listener belongs on that same view.
 */
package com.solnoza.tricount.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Package-private so RecyclerGestureListener can hit-test child views against it.
     */
    RecyclerView recyclerView;

    private GestureDetectorCompat gestureDetector;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new
                RecyclerGestureListener(this));
    }

    /*
     * ((non-Javadoc)
     * 
     * @see android.support.v7.widget.RecyclerView.OnItemTouchListener#onRequestDisallowInterceptTouchEvent(boolean)
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /*
     * ((non-Javadoc)
     * 
     * @see
     * android.support.v7.widget.RecyclerView.OnItemTouchListener#onInterceptTouchEvent
     * (android.support.v7.widget.RecyclerView, android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false never claims the gesture, so scrolling and child clicks keep working
        // while the detector only observes the event stream.
        return false;
    }

    /*
     * ((non-Javadoc)
     * 
     * @see
     * android.support.v7.widget.RecyclerView.OnItemTouchListener#onTouchEvent(android
     * .support.v7.widget.RecyclerView, android.view.MotionEvent)
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
    }

    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
    }

}
