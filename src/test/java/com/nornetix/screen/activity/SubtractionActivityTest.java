/*
 * Plays Subtraction (book 2) from the fourth chapter (position 3), with pattern three_numbers,
 * range 50 and variation 12, and answers all ten questions right through correctButtonId.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Subtraction (book 2) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class SubtractionActivityTest {

    @Test
    public void allRightAnswersEndWithTheScore() {
        Intent intent = Quiz3Play.chapterIntent(2, 3, "Chapter 4", "three_numbers", 50, 12);
        SubtractionActivity activity = Robolectric.buildActivity(SubtractionActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }
}
