/*
 * Drives a ProgressBar as an Animation, setting its progress on each frame while moving linearly
 * from the start value to the end value.
 */
package app.prefs;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {

    private ProgressBar progressBar;
    private float startValue;
    private float endValue;

    public ProgressAnimation(ProgressBar progressBar, float start, float end) {
        this.progressBar = progressBar;
        startValue = start;
        endValue = end;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // From 20 to 80 at interpolatedTime 0.5 this gives 50; the int cast truncates, so 49.9
        // becomes 49.
        float value = startValue + (endValue - startValue) * interpolatedTime;
        progressBar.setProgress((int) value);
    }

}
