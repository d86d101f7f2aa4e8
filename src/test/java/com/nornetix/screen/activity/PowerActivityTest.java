/*
 * Drives the Power quiz screen (book 7) with the intent its chapter list would send, built by
 * Quiz3Play.chapterIntent. start waits 3300 ms of main-looper time before any question can be
 * tapped. The tests then answer everything right, use the fifty-fifty aid, or tap every wrong
 * choice.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppPreferences;

/** Power (book 7) played from its chapter list; its choices are RelativeLayouts around the answer text. */
@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

    private static PowerActivity start() {
        PowerActivity activity = Robolectric.buildActivity(PowerActivity.class,
                Quiz3Play.chapterIntent(7, 0, "Chapter 1", "power_identifier_number", 20, 20)).setup().get();
        // The same opening wait every quiz test here uses before the first tap.
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() {
        PowerActivity activity = start();
        Quiz3Play.answerAllRight(activity, () -> activity.correctChoiceId);
    }

    @Test
    public void fiftyFiftyTakesFiveCoinsAndLeavesTheRightChoiceAndOneOther() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Starting from 100 coins makes the charge visible: 100 − 5 = 95.
        prefs.setTotalCoins(100);
        PowerActivity activity = start();
        activity.findViewById(R.id.tv5050).performClick();
        assertEquals(95, prefs.getTotalCoins());
        // Choices removed by fifty-fifty are no longer clickable, so counting the clickable ones
        // gives how many remain.
        int left = 0;
        for (RelativeLayout choice : activity.choiceLayouts) {
            left += choice.isClickable() ? 1 : 0;
        }
        assertEquals(2, left);
        assertTrue(activity.findViewById(activity.correctChoiceId).isClickable());
    }

    @Test
    public void threeWrongChoicesEndWith113() {
        PowerActivity activity = start();
        // Every choice except the right one is tapped; by the test's name there are three of them.
        for (RelativeLayout choice : activity.choiceLayouts) {
            if (choice.getId() != activity.correctChoiceId) {
                choice.performClick();
            }
        }
        // After 400 ms the screen is expected to have finished with result code 113.
        Quiz3Play.idle(400);
        assertTrue(activity.isFinishing());
        assertEquals(113, shadowOf(activity).getResultCode());
    }
}
