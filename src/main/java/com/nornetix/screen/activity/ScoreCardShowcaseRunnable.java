/*
 * Builds and starts the score card tutorial, which highlights the earned coins card with a
 * rectangle matching its size and a got-it prompt. The activity stores the sequence in
 * showcaseView. ScoreCardShowcaseListener records completion when the item is dismissed. Any
 * exception is printed and swallowed, so a failed tutorial leaves the screen usable.
 */
package com.nornetix.screen.activity;

import com.nornetix.R;

class ScoreCardShowcaseRunnable implements Runnable {
    final ScoreCardActivity activity;

    ScoreCardShowcaseRunnable(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Width and height are read when run() executes, so the card's laid-out size at that
            // moment sets the rectangle before adjustment to the target.
            uk.co.deanwild.materialshowcaseview.shape.RectangleShape circleShape = new uk.co.deanwild.materialshowcaseview.shape.RectangleShape(
                    activity.earnedCoinsCard.getWidth(),
                    activity.earnedCoinsCard.getHeight());
            circleShape.setAdjustToTarget(true);
            activity.showcaseView = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(activity, "showcaseScoreCard");
            uk.co.deanwild.materialshowcaseview.ShowcaseConfig showcaseConfig = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
            // Shows the item after a 100 ms delay.
            showcaseConfig.setDelay(100L);
            showcaseConfig.setShape(circleShape);
            activity.showcaseView.setConfig(showcaseConfig);
            activity.showcaseView.addSequenceItem(activity.earnedCoinsCard,
                    activity.getString(R.string.showcase_scorecard),
                    activity.getString(R.string.got_it));
            activity.showcaseView.setOnItemDismissedListener(new ScoreCardShowcaseListener(this));
            activity.showcaseView.start();
            // tutorial_begin is logged only after start() returns without throwing.
            activity.analytics.logCategoryEvent("tutorial_begin", "showcase_scorecard", "Score Card");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
