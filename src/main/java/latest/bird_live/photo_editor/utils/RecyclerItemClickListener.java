/*
 * Turns single taps on a RecyclerView's children into item-click callbacks. onInterceptTouchEvent
 * feeds touches to a GestureDetector whose tap listener returns true on a single tap up. When that
 * happens over a child, the listener receives the child view and its adapter position. The method
 * always returns false, so the RecyclerView and its children still handle every touch.
 */
package latest.bird_live.photo_editor.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Because of short-circuiting, the detector only sees events that land on a child while a
        // listener is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
            try {
                // During adapter updates the position can be RecyclerView.NO_POSITION, which is
                // -1.
                listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
            } catch (Exception e) {
                // An exception from the listener is printed and swallowed, so touch handling
                // carries on.
                System.out.println("EXERRROR"+e.getMessage());
            }
        }
        return false;
    }
}
