/*
 * Animates a colour change across a full-screen container by scaling a single oval child from a
 * touch point. The constructor adds the oval child, onMeasure sizes it as a square a quarter of
 * the container's diagonal, and onLayout pins it at the top-left corner; positionView then moves
 * its centre to the touch point and sets its scale. changeColor grows a circle of the new colour
 * until it covers the container and then makes that colour the background, while reveal sets the
 * new background at once and shrinks the covering circle down. Both use the animator field, so
 * each new call cancels the running animation first.
 */
package com.nornetix.reveal;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.core.view.ViewCompat;
import compat.InterpolatorProvider;

public class CircularRevealView extends ViewGroup {
    /**
     * Most recent animation started by reveal or changeColor, kept so the next call can cancel it
     * before starting its own.
     */
    private ViewPropertyAnimator animator;
    private ShapeDrawable circleDrawable;
    /**
     * Colour last requested through changeColor, used to skip repeat requests; reveal resets it to
     * 0 so a following changeColor animates unless it also passes 0.
     */
    private int currentColor;
    View revealView;

    public CircularRevealView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircularRevealView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // In the layout editor no child or drawable is created, so revealView and circleDrawable
        // stay null there.
        if (!isInEditMode()) {
            this.revealView = new View(context);
            addView(this.revealView);
            this.circleDrawable = new ShapeDrawable(new OvalShape());
            // The oval drawable is the child's background, so changing its paint colour recolours
            // the circle without replacing the child.
            ViewCompat.setBackground(this.revealView, this.circleDrawable);
            this.revealView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a factor between 0.5 (touch at the centre) and 1.0 (touch at a corner): half of the
     * touch point's distance from the centre divided by the half-diagonal, plus one half.
     * Multiplied by 8 and by half the child's side (diagonal / 4), it gives a circle radius equal
     * to that distance plus the half-diagonal, which reaches every corner. For a 200 x 100 view
     * the half-diagonal is about 111.8; a touch at (0, 0) is 111.8 from the centre, so the result
     * is 1.0 and the radius is about 223.6.
     */
    private float calculateRadiusFraction(int touchX, int touchY) {
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        float sqrt = (float) Math.sqrt((double) ((width * width) + (height * height)));
        float dx = width - ((float) touchX);
        float dy = height - ((float) touchY);
        return (((float) Math.sqrt((double) ((dx * dx) + (dy * dy)))) / sqrt * 0.5f) + 0.5f;
    }

    /**
     * Translation puts the child's centre on (centerX, centerY) relative to where it was laid out.
     * The centre pivot keeps scaling anchored on that point.
     */
    private void positionView(View view, int centerX, int centerY, float scale) {
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        view.setTranslationX((float) (centerX - width));
        view.setTranslationY((float) (centerY - height));
        view.setPivotX((float) width);
        view.setPivotY((float) height);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Sets finalColor as the background immediately, then shrinks the circle, which keeps whatever
     * paint colour it already has, from covering the whole container at the touch point down to a
     * diameter of 8 x circleSize pixels, and hides it at the end. actionListener may be null; each
     * callback is forwarded to it when present.
     */
    public void reveal(int positionX, int positionY, final int finalColor, final int circleSize, long duration, final Animator.AnimatorListener actionListener) {
        this.currentColor = 0;
        if (this.animator != null) {
            // Cancelling comes before the child is made visible, so any end callback the cancelled
            // animation fires cannot hide the circle this call shows.
            this.animator.cancel();
        }
        this.revealView.setVisibility(View.VISIBLE);
        setBackgroundColor(finalColor);
        float startScale = this.calculateRadiusFraction(positionX, positionY) * 8.0f;
        // The child's measured width is the divisor that turns a pixel size into a scale, so the
        // child must already have been measured and laid out.
        float endScale = ((float) circleSize) * 8.0f / ((float) this.revealView.getWidth());
        this.positionView(this.revealView, positionX, positionY, startScale);
        ViewPropertyAnimator animation = this.revealView.animate().scaleX(endScale).scaleY(endScale).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                if (actionListener != null) {
                    actionListener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the circle leaves only the background set at the start of reveal on
                // screen.
                CircularRevealView.this.revealView.setVisibility(View.INVISIBLE);
                if (actionListener != null) {
                    actionListener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (actionListener != null) {
                    actionListener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (actionListener != null) {
                    actionListener.onAnimationStart(animator);
                }
            }
        });
        this.animator = applyAnimationSettings(animation, 2);
        this.animator.start();
    }

    /**
     * Renders the animation through a hardware layer for its duration and applies the shared
     * interpolator from InterpolatorProvider, returning the same animator so the caller can keep
     * and start it.
     */
    public ViewPropertyAnimator applyAnimationSettings(ViewPropertyAnimator viewPropertyAnimator, int i) {
        viewPropertyAnimator.withLayer();
        viewPropertyAnimator.setInterpolator(InterpolatorProvider.interpolator());
        return viewPropertyAnimator;
    }

    /**
     * Grows a circle of finalColor from a diameter of 2 x circleSize pixels at the touch point
     * until it covers the container, then makes finalColor the background and hides the circle.
     * Nothing happens when finalColor equals the colour of the previous changeColor call.
     * startScale divides by the child's height while reveal divides by its width; the two agree
     * because onMeasure makes the child square.
     */
    public void changeColor(int positionX, int positionY, final int finalColor, final int circleSize, long duration, final Animator.AnimatorListener actionListener) {
        if (finalColor != this.currentColor) {
            this.currentColor = finalColor;
            if (this.animator != null) {
                this.animator.cancel();
            }
            // The paint colour is set before the circle becomes visible, so the new colour shows
            // from the first frame.
            this.circleDrawable.getPaint().setColor(finalColor);
            this.revealView.setVisibility(View.VISIBLE);
            float startScale = (((float) circleSize) * 2.0f) / ((float) this.revealView.getHeight());
            float endScale = this.calculateRadiusFraction(positionX, positionY) * 8.0f;
            this.positionView(this.revealView, positionX, positionY, startScale);
            this.animator = applyAnimationSettings(this.revealView.animate().scaleX(endScale).scaleY(endScale).setDuration(duration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    if (actionListener != null) {
                        actionListener.onAnimationCancel(animator);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The background takes the colour before the circle is hidden, so hiding it
                    // causes no visible change.
                    CircularRevealView.this.setBackgroundColor(finalColor);
                    CircularRevealView.this.revealView.setVisibility(View.INVISIBLE);
                    if (actionListener != null) {
                        actionListener.onAnimationEnd(animator);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (actionListener != null) {
                        actionListener.onAnimationRepeat(animator);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    if (actionListener != null) {
                        actionListener.onAnimationStart(animator);
                    }
                }
            }), 0);
            this.animator.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child always sits at the origin with its measured size; its on-screen position comes
        // only from the translation set in positionView.
        this.revealView.layout(0, 0, this.revealView.getMeasuredWidth(), this.revealView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the full size offered by its parent, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The child is an exact square whose side is a quarter of the container's diagonal, so a
        // scale of 8 gives a circle twice the diagonal across. For a 300 x 400 container the
        // diagonal is 500 and the side is 125.
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((((float) Math.sqrt((double) ((width * width) + (height * height)))) * 2.0f) / 8.0f), MeasureSpec.EXACTLY);
        this.revealView.measure(makeMeasureSpec, makeMeasureSpec);
    }
}
