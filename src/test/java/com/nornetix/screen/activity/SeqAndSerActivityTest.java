/*
 * Plays Sequence & Series (book 12). Its questions load off the main thread, so start polls until
 * the question timer exists and then waits the usual 3300 ms. One test answers all ten questions
 * right. The other checks that a flip swaps the shown question for another stored row of the same
 * chapter that was not among the loaded ones, charges flipCost, and then leaves the flip button
 * dead.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.nornetix.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Sequence & Series (book 12): questions from mg_question, loaded behind a wait dialog. */
@RunWith(RobolectricTestRunner.class)
public class SeqAndSerActivityTest {

    private static SeqAndSerActivity start(Intent intent) throws InterruptedException {
        SeqAndSerActivity activity = Robolectric.buildActivity(SeqAndSerActivity.class, intent).setup().get();
        // Bounded at 600 × 50 ms, about 30 seconds of real time. Each pass idles the main looper
        // so the loader's posted result is handled, and startTimer becomes non-null once the
        // questions are in.
        for (int i = 0; i < 600 && activity.startTimer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() throws Exception {
        // Questions come from the database, so pattern, range and variation are left empty or
        // zero.
        SeqAndSerActivity activity = start(Quiz3Play.chapterIntent(12, 0, "Chapter 1", "", 0, 0));
        assertEquals(10, activity.questions.size());
        Quiz3Play.answerAllRight(activity, () -> activity.correctChoiceId);
    }

    @Test
    public void flipReplacesTheQuestionOnceWithAnotherStoredOne() throws Exception {
        Intent intent = Quiz3Play.chapterIntent(12, 1, "Chapter 2", "", 0, 0);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // 100 coins make a flip affordable and make its cost visible in the balance.
        prefs.setTotalCoins(100);
        SeqAndSerActivity activity = start(intent);
        String before = activity.questionText.getText().toString();

        assertTrue(activity.flipButton.performClick());
        Quiz3Play.idle(1500);
        String after = activity.questionText.getText().toString();
        assertNotEquals(before, after);
        // After the flip, questionIndex is expected to be 1.
        assertEquals(1, activity.questionIndex);
        assertEquals(100 - activity.flipCost, prefs.getTotalCoins());
        Set<Integer> loaded = new HashSet<>();
        for (Question question : activity.questions) {
            loaded.add(question.getId());
        }
        // The same text can appear under several ids, so every matching row of book 12 chapter 2
        // is checked. One id outside the loaded set proves the new question came from the store
        // and was not reshuffled from the loaded ones.
        Cursor rows = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
                "SELECT id FROM mg_question WHERE bookId = 12 AND chapterId = 2 AND question = ?", new String[]{after});
        boolean fresh = false;
        while (rows.moveToNext()) {
            fresh |= !loaded.contains(rows.getInt(0));
        }
        rows.close();
        assertTrue(fresh);

        // Neither enabled nor clickable: the flip can be used only once per quiz.
        assertFalse(activity.flipButton.isEnabled() || activity.flipButton.isClickable());
    }
}
