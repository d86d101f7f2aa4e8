/*
 * Reports single taps on RecyclerView items to an ItemClickListener, with the view tapped and its
 * adapter position. Every touch is run through a GestureDetector while the view decides whether to
 * intercept it, and a tap is reported only when it lands on an item.
 */
package app.util2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerTapListener(Context context, ItemClickListener listener){
        this.listener = listener;
        gestureDetector =  new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true for the up event
                // of a single tap, which is what triggers the click below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent motionEvent) {
        View child =rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Touches over empty space, with no listener, or that are not the end of a single tap fall
        // through with false, so the RecyclerView and its children handle them as usual.
        if(child !=null && listener!=null && gestureDetector.onTouchEvent(motionEvent)){
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a view that is
            // not bound to an adapter item.
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);
    }
}
