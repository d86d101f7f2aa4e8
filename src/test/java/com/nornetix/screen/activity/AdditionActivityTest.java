/*
 * Plays Addition chapters under Robolectric. Each test builds the activity from a chapter intent,
 * sets the coin balance first, and lets the opening timers run. Tests cover a full correct round,
 * the colour of a right answer, three wrong answers ending the round with result 113, and a 50/50
 * that charges coins, logs the spend and disables two wrong choices.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Addition (book 1) played from its chapter list, and the rules the four arithmetic screens share. */
@RunWith(RobolectricTestRunner.class)
public class AdditionActivityTest {

    /**
     * Coins are stored before the activity is built, so it starts with that balance. The 3300 ms
     * idle lets the screen's opening timers run before any answer.
     */
    private static AdditionActivity start(int position, String pattern, int range, int variation, long coins) {
        Intent intent = Quiz3Play.chapterIntent(1, position, "Chapter " + (position + 1), pattern, range, variation);
        new AppPreferences(RuntimeEnvironment.getApplication()).setTotalCoins(coins);
        AdditionActivity activity = Robolectric.buildActivity(AdditionActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() {
        // Position 9 is chapter 10, with the mix pattern, range 150 and variation 12.
        AdditionActivity activity = start(9, "mix", 150, 12, 0);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }

    @Test
    public void aRightAnswerFlashesItsColourOnThePlainButton() {
        AdditionActivity activity = start(0, "two_numbers", 20, 6, 0);
        Button right = activity.findViewById(activity.correctButtonId);
        right.performClick();
        assertNull(ViewCompat.getBackgroundTintList(right)); // nothing tints over the colour the screen draws
        assertEquals(activity.getResources().getColor(R.color.color_right_choice_from), ((ColorDrawable) right.getBackground()).getColor());
    }

    @Test
    public void thirdWrongAnswerEndsWith113() {
        AdditionActivity activity = start(0, "two_numbers", 20, 6, 0);
        // Taps each of the three wrong buttons in turn, idling 400 ms after each; the third must
        // finish the activity.
        for (Button choice : activity.choiceButtons) {
            if (choice.getId() != activity.correctButtonId) {
                assertTrue(choice.performClick());
                Quiz3Play.idle(400);
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(113, shadowOf(activity).getResultCode());
    }

    @Test
    public void fiftyFiftyTakesItsPriceAndLeavesTwoChoices() {
        // Starts with 100 coins, enough for the first 50/50.
        AdditionActivity activity = start(0, "two_numbers", 20, 6, 100);
        assertTrue(activity.fiftyFiftyText.performClick());

        // Entry 0 is the price of the first use; the balance must drop by exactly that.
        int price = activity.getResources().getIntArray(R.array.coins_5050)[0];
        assertEquals(100 - price, activity.prefs.getTotalCoins());
        // The first history row must be the 50/50 spend, stored as a negative amount.
        CoinType spent = new DatabaseHelper(activity).getCoinHistory(0, 1).get(0);
        assertEquals(Coin.TYPE_5050, spent.getCoinType());
        assertEquals(-price, spent.getCoins());
        int left = 0;
        for (Button choice : activity.choiceButtons) {
            if (choice.isClickable()) {
                left++;
            } else {
                // A disabled button must never be the correct one.
                assertTrue(choice.getId() != activity.correctButtonId);
            }
        }
        assertEquals(2, left);
    }
}
