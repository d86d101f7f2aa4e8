/*
 * Handles the "yes" answer on the score card's share prompt. The result layout is made visible,
 * the share layout runs the given fade-in animation and the result layout runs the given fade-out
 * animation. A "share" event is logged under the rate-app string with the label "Yes"; the views
 * change exactly as in the no listener.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.nornetix.R;

class ScoreCardShareYesListener implements View.OnClickListener {

    final ScoreCardActivity activity;
    final LinearLayout resultLayout;
    final LinearLayout shareLayout;
    final Animation fadeInAnimation;
    final Animation fadeOutAnimation;

    ScoreCardShareYesListener(ScoreCardActivity activity, LinearLayout resultLayout, LinearLayout shareLayout, Animation fadeInAnimation, Animation fadeOutAnimation) {
        this.activity = activity;
        this.resultLayout = resultLayout;
        this.shareLayout = shareLayout;
        this.fadeInAnimation = fadeInAnimation;
        this.fadeOutAnimation = fadeOutAnimation;
    }

    @Override
    public void onClick(View v) {
        resultLayout.setVisibility(View.VISIBLE);
        shareLayout.startAnimation(fadeInAnimation);
        resultLayout.startAnimation(fadeOutAnimation);
        activity.analytics.logCategoryEvent("share", activity.getString(R.string.rate_app), "Yes");
    }
}
