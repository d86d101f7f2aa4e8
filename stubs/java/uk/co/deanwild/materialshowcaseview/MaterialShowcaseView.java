// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not served here; it is
// not that library. show(activity) lays a dimmed overlay over the activity's decor view with a hole around
// the target, the content text and a dismiss button; the listeners hear when it is shown and dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.Shape;

public class MaterialShowcaseView extends FrameLayout {
    private View target;
    private Shape shape = new CircleShape();
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private long delay;
    final List<IShowcaseListener> listeners = new ArrayList<>();
    private final Rect bounds = new Rect();
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout box;
    private final TextView contentView;
    private final Button dismissButton;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        dismissButton = new Button(context);
        dismissButton.setOnClickListener(v -> hide());
        box.addView(contentView);
        box.addView(dismissButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The result is always true and the overlay appears with no fade, while the real show returns
     * false for a single-use showcase already seen, which this stub does not track.
     */
    public boolean show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(INVISIBLE);
        postDelayed(() -> {
            setVisibility(VISIBLE);
            for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDisplayed(this);
        }, delay);
        return true;
    }

    private void hide() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        for (IShowcaseListener l : new ArrayList<>(listeners)) l.onShowcaseDismissed(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] self = new int[2], of = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(of);
        bounds.set(of[0] - self[0], of[1] - self[1], of[0] - self[0] + target.getWidth(), of[1] - self[1] + target.getHeight());
        box.setY(bounds.centerY() < getHeight() / 2 ? bounds.bottom + 40 : bounds.top - 40 - box.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xDD000000);
        shape.draw(canvas, clear, bounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && (dismissOnTouch || dismissOnTargetTouch && bounds.contains((int) event.getX(), (int) event.getY()))) {
            hide();
        }
        return true;
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setShape(Shape shape) {
            view.shape = shape;
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            view.delay = delayInMillis;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.listeners.add(listener);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
