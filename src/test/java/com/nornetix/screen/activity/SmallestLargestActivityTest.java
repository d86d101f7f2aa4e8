/*
 * Plays Smallest & Largest (book 9), chapter 1, with pattern sl_single_number, range 20 and
 * variation 6, and answers all ten questions right through correctButtonId.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smallest & Largest (book 9) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class SmallestLargestActivityTest {

    @Test
    public void allRightAnswersEndWithTheScore() {
        Intent intent = Quiz3Play.chapterIntent(9, 0, "Chapter 1", "sl_single_number", 20, 6);
        SmallestLargestActivity activity = Robolectric.buildActivity(SmallestLargestActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }
}
