/*
 * Gives the circular reveal animations a fast-out, slow-in easing curve.
 */
package compat;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The interpolator of the circular reveal animations.
 */
public class InterpolatorProvider {

    public static Interpolator interpolator() {
        // Returns a new instance on each call, so callers never share one.
        return new FastOutSlowInInterpolator();
    }
}
