/*
 * Plays Average, Median & Range chapter 1 under Robolectric. Tests cover a full correct round, and
 * a 50/50 tap after every priced use, which must leave the coin balance unchanged.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppPreferences;

/** Average, Median & Range (book 6) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class AvgMedianRangeActivityTest {

    @Test
    public void allRightAnswersEndWithTheScore() {
        AvgMedianRangeActivity activity = Robolectric.buildActivity(AvgMedianRangeActivity.class,
                Quiz3Play.chapterIntent(6, 0, "Chapter 1", "two_numbers", 25, 3)).setup().get();
        Quiz3Play.idle(3300);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }

    @Test
    public void aFiftyFiftyTapWhileItsLastUseFadesOutTakesNoCoins() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // 10000 coins, so no 50/50 use fails for want of coins.
        prefs.setTotalCoins(10000);
        AvgMedianRangeActivity activity = Robolectric.buildActivity(AvgMedianRangeActivity.class,
                Quiz3Play.chapterIntent(6, 0, "Chapter 1", "two_numbers", 25, 3)).setup().get();
        Quiz3Play.idle(3300);
        // Uses every priced 50/50 once, answering right after each and idling 700 ms so the next
        // question shows.
        for (int use = 0; use < activity.fiftyFiftyCosts.size(); use++) {
            activity.fiftyFiftyButton.performClick();
            activity.findViewById(activity.correctButtonId).performClick();
            Quiz3Play.idle(700);
        }
        long coins = prefs.getTotalCoins();
        // The balance must stay the same after the last use has gone.
        activity.fiftyFiftyButton.performClick();
        assertEquals(coins, prefs.getTotalCoins());
    }
}
