package com.nornetix.screen.activity;

import com.nornetix.R;

/**
 * Builds and shows the score card showcase around earnedCoinsCard, then logs tutorial_begin.
 */
class ScoreCardShowcaseRunnable implements Runnable {
    final ScoreCardActivity activity;

    ScoreCardShowcaseRunnable(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Sized from the card's current width and height, so this must run after layout;
            // before layout both are 0.
            uk.co.deanwild.materialshowcaseview.a.d_2 circleShape = new uk.co.deanwild.materialshowcaseview.a.d_2(
                    activity.earnedCoinsCard.getWidth(),
                    activity.earnedCoinsCard.getHeight());
            circleShape.a(true);
            activity.showcaseView = new uk.co.deanwild.materialshowcaseview.j(activity, "showcaseScoreCard");
            uk.co.deanwild.materialshowcaseview.q showcaseConfig = new uk.co.deanwild.materialshowcaseview.q();
            showcaseConfig.a(100L);
            showcaseConfig.a(circleShape);
            activity.showcaseView.a(showcaseConfig);
            activity.showcaseView.a(activity.earnedCoinsCard,
                    activity.getString(R.string.showcase_scorecard),
                    activity.getString(R.string.got_it));
            activity.showcaseView.a(new ScoreCardShowcaseListener(this));
            activity.showcaseView.b();
            activity.analytics.logCategoryEvent("tutorial_begin", "showcase_scorecard", "Score Card");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
