/*
 * Plays Basic Random chapters under Robolectric at range 100 with variation 20. Tests cover a full
 * correct round and the missing-operator chapter, where every question's four buttons must show
 * the four operators.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Basic Random (book 5) played from its chapter list. */
@RunWith(RobolectricTestRunner.class)
public class BasicRandomActivityTest {

    /**
     * Builds the chapter at position from a book 5 intent, then idles 3300 ms before returning.
     */
    private static BasicRandomActivity start(int position, String pattern) {
        BasicRandomActivity activity = Robolectric.buildActivity(BasicRandomActivity.class,
                Quiz3Play.chapterIntent(5, position, "Chapter " + (position + 1), pattern, 100, 20)).setup().get();
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() {
        BasicRandomActivity activity = start(0, "two_numbers");
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }

    @Test
    public void missingOperatorQuestionsOfferTheFourOperators() {
        // Position 2 is chapter 3, whose questions ask for the missing operator.
        BasicRandomActivity activity = start(2, "two_numbers");
        for (int question = 1; question <= 10; question++) {
            Set<String> shown = new HashSet<>();
            for (Button button : activity.choiceButtons) {
                shown.add(button.getText().toString());
            }
            // Compared as a set, so the buttons may show the operators in any order.
            assertEquals(Set.of("+", "-", "x", "÷"), shown);
            // Answers right so the next of the ten questions is checked.
            activity.findViewById(activity.correctButtonId).performClick();
            Quiz3Play.idle(700);
        }
    }
}
