/*
 * Plays a Multiplication chapter through the shared Quiz3Play helpers. chapterIntent builds the
 * launch intent for book 3, and idle lets 3300 ms pass before play. answerAllRight then answers
 * every question using the button id that the activity keeps in correctButtonId.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Multiplication (book 3) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class MultiplicationActivityTest {

    @Test
    public void allRightAnswersEndWithTheScore() {
        Intent intent = Quiz3Play.chapterIntent(3, 8, "Chapter 9", "display_answer_two_numbers", 250, 20);
        MultiplicationActivity activity = Robolectric.buildActivity(MultiplicationActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }
}
