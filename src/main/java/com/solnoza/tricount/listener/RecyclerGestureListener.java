/*
 * Turns gesture callbacks from the detector built in RecyclerTouchListener into item-level
 * callbacks on that owner. Each handler finds the child view under the touch point. Only when that
 * child's view holder implements SelectableItem does it pass the holder and its adapter position
 * on; touches on empty space or on other holders are dropped.
 */
package com.solnoza.tricount.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solnoza.tricount.adapter.SelectableItem;

class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerTouchListener owner;

    RecyclerGestureListener(RecyclerTouchListener touchListener) {
        super();
        this.owner = touchListener;
    }

    public void onLongPress(MotionEvent event) {
        View view = this.owner.recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view != null) {
            RecyclerView.ViewHolder viewHolder = this.owner.recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof SelectableItem) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                // adapter has pending changes, and that value is passed on unchanged.
                int position = this.owner.recyclerView.getChildAdapterPosition(view);
                this.owner.onItemLongClick(viewHolder, position);
            }
        }
        super.onLongPress(event);
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        View view = this.owner.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (view != null) {
            RecyclerView.ViewHolder viewHolder = this.owner.recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof SelectableItem) {
                int position = this.owner.recyclerView.getChildAdapterPosition(view);
                this.owner.onItemClick(viewHolder, position);
            }
        }
        // Returning true marks the tap as handled by the detector; RecyclerTouchListener discards
        // the detector's result, so the touch still reaches the RecyclerView.
        return true;
    }

}
