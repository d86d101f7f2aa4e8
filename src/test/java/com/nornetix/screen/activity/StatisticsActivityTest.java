/*
 * Plays Statistics (book 8). One test answers chapter 1's percentage questions right. The other
 * uses chapter 4's fraction pattern and checks that each question shows a percent while the right
 * button shows a fraction of the same value.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Statistics (book 8, percentages and fractions) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    private static StatisticsActivity start(int position, String pattern, int range, int variation) {
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class,
                Quiz3Play.chapterIntent(8, position, "Chapter " + (position + 1), pattern, range, variation)).setup().get();
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() {
        StatisticsActivity activity = start(0, "percentage", 100, 6);
        Quiz3Play.answerAllRight(activity, () -> activity.correctChoiceId);
    }

    @Test
    public void percentQuestionsOfferTheMatchingFractionAsText() {
        StatisticsActivity activity = start(3, "fraction", 25, 20);
        for (int question = 1; question <= 10; question++) {
            // A question such as "25%" gives 25.
            int percent = Integer.parseInt(activity.questionView.getText().toString().replace("%", "").trim());
            String[] fraction = ((Button) activity.findViewById(activity.correctChoiceId)).getText().toString().split("/");
            // Cross-multiplying avoids division: 25% and "1/4" give 25 × 4 = 100 × 1. This also
            // accepts unreduced fractions such as "2/8".
            assertEquals(percent * Integer.parseInt(fraction[1].trim()), 100 * Integer.parseInt(fraction[0].trim()));
            // Tapping the right answer moves on to the next question after the 700 ms idle.
            activity.findViewById(activity.correctChoiceId).performClick();
            Quiz3Play.idle(700);
        }
    }
}
