/*
 * Plays a whole equations chapter, book 10 at position 0 with single-variable addition in a range
 * of 50 and variation 6. It answers every question with the id held in correctButtonId and lets
 * Quiz3Play check the final score.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Equations (book 10) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class EquationsActivityTest {

    @Test
    public void allRightAnswersEndWithTheScore() {
        Intent intent = Quiz3Play.chapterIntent(10, 0, "Chapter 1", "addition_single_variable", 50, 6);
        EquationsActivity activity = Robolectric.buildActivity(EquationsActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }
}
