/*
 * Plays the division quiz for book 4 from an intent built by Quiz3Play.chapterIntent, with a
 * pattern, range and variation, and a coin balance set before launch. The tests cover a fully
 * correct run, a paid Flip, and Restart from the pause popup that Back opens. shown() joins the
 * question and every choice label with '|', so a flip is detected when either the question or any
 * choice changes.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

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

/** Division (book 4) played from its chapter list; Flip and the pause popup's Restart. */
@RunWith(RobolectricTestRunner.class)
public class DivisionActivityTest {

    private static DivisionActivity start(int position, String pattern, int range, int variation, long coins) {
        // The title is the position plus one, so position 3 is named Chapter 4.
        Intent intent = Quiz3Play.chapterIntent(4, position, "Chapter " + (position + 1), pattern, range, variation);
        new AppPreferences(RuntimeEnvironment.getApplication()).setTotalCoins(coins);
        DivisionActivity activity = Robolectric.buildActivity(DivisionActivity.class, intent).setup().get();
        Quiz3Play.idle(3300);
        return activity;
    }

    private static String shown(DivisionActivity activity) {
        StringBuilder text = new StringBuilder(activity.questionView.getText());
        for (Button choice : activity.choiceButtons) {
            text.append('|').append(choice.getText());
        }
        return text.toString();
    }

    @Test
    public void allRightAnswersEndWithTheScore() {
        DivisionActivity activity = start(6, "missing_number_total_two", 150, 12, 0);
        Quiz3Play.answerAllRight(activity, () -> activity.correctButtonId);
    }

    @Test
    public void flipReplacesTheQuestionOnce() {
        DivisionActivity activity = start(3, "three_numbers", 150, 20, 100);
        String before = shown(activity);
        assertTrue(activity.flipButton.performClick());
        Quiz3Play.idle(3000);

        assertNotEquals(before, shown(activity));
        // The counter still reads 1/10 after the flip, so the replacement does not use up one of
        // the ten questions.
        assertEquals("1/10", activity.questionCounter.getText().toString());
        assertEquals(100 - activity.flipCost, activity.preferences.getTotalCoins());
        // getCoinHistory(0, 1) returns only the newest row, which must be the flip's charge of
        // minus flipCost.
        CoinType spent = new DatabaseHelper(activity).getCoinHistory(0, 1).get(0);
        assertEquals(Coin.TYPE_FLIP, spent.getCoinType());
        assertEquals(-activity.flipCost, spent.getCoins());
        // Flip hides itself after one use, which allows a single flip per play.
        assertEquals(View.GONE, activity.flipButton.getVisibility());
    }

    @Test
    public void restartInThePausePopupReturns111() {
        DivisionActivity activity = start(3, "three_numbers", 150, 20, 0);
        // Back opens the pause popup instead of leaving the screen.
        activity.onBackPressed();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.btnRestart).performClick());

        // Restart finishes the quiz with result code 111 and puts the chapter's position in
        // chapterId.
        assertTrue(activity.isFinishing());
        assertEquals(111, shadowOf(activity).getResultCode());
        // ChapterListActivity reopens the chapter at this adapter position
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("chapterId", -1));
    }
}
