/*
 * Feeds every touch the list sees to a GestureDetector that reports a single tap when the finger
 * lifts. On that event it finds the row under the finger and passes it, with its adapter position,
 * to the listener. Because intercepting always answers false, the list keeps every gesture, and
 * this class's own onTouchEvent stays empty.
 */
package com.dravera.nature.photo.frame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap (not a drag) on a row of a RecyclerView with that row's view and adapter position.
 * It never claims the touch, so the list still scrolls.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector tapDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp answers true, so the detector returns true just on the up event that
        // ends a tap. Drags, flings and long presses return false.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
        View row = list.findChildViewUnder(e.getX(), e.getY());
        // The detector is called first so it sees every event, including the down it needs to
        // recognise a later tap, even where no row is under the finger.
        if (tapDetector.onTouchEvent(e) && row != null) {
            listener.onItemClick(row, list.getChildAdapterPosition(row));
        }
        // Returning false leaves the touch with the list, so scrolling still works and
        // onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView list, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
