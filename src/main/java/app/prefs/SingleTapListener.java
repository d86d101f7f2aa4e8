package app.prefs;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Reports every single tap up as handled, so that the recycler item
     * click listener can tell taps apart from other gestures.
     */

    SingleTapListener(RecyclerItemClickListener parent) {

    }

    /**
     * Returning true makes GestureDetector.onTouchEvent return true for a single tap's up event.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
