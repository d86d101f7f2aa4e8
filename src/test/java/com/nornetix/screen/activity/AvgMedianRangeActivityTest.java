package com.nornetix.screen.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
