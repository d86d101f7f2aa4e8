/*
 * Handles the "no" answer on the score card's share prompt. The result layout becomes visible, and
 * the share and result layouts play the fade-in and fade-out animations passed in by the caller. A
 * "share" category event is logged with the rate-app string and the label "Not, Really", which is
 * the only difference from the yes listener.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.nornetix.R;

class ScoreCardShareNoListener implements View.OnClickListener {

    final ScoreCardActivity activity;
    final LinearLayout resultLayout;
    final LinearLayout shareLayout;
    final Animation fadeInAnimation;
    final Animation fadeOutAnimation;

    ScoreCardShareNoListener(ScoreCardActivity activity, LinearLayout resultLayout, LinearLayout shareLayout, Animation fadeInAnimation, Animation fadeOutAnimation) {
        this.activity = activity;
        this.resultLayout = resultLayout;
        this.shareLayout = shareLayout;
        this.fadeInAnimation = fadeInAnimation;
        this.fadeOutAnimation = fadeOutAnimation;
    }

    @Override
    public void onClick(View view) {
        resultLayout.setVisibility(View.VISIBLE);
        shareLayout.startAnimation(fadeInAnimation);
        resultLayout.startAnimation(fadeOutAnimation);
        activity.analytics.logCategoryEvent("share", activity.getString(R.string.rate_app), "Not, Really");
    }
}
