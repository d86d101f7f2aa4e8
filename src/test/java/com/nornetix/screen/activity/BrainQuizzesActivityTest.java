/*
 * Drives the brain quiz screen for books 13 to 16 through Robolectric. start() checks that the
 * packaged question file exists, builds the activity from a Quiz3Play.chapterIntent and advances
 * the looper past the loading step. One test answers all ten loaded questions correctly. Another
 * pays for Flip and checks both the new question and the rows written to mg_BrainQZPreviousQues.
 * The last opens the help menu item and checks which asset page the dialog's WebView loads.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.nornetix.R;
import com.nornetix.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Brain Quizzes (books 13-16): questions from the brain_qz files, tips from the help pages. */
@RunWith(RobolectricTestRunner.class)
public class BrainQuizzesActivityTest {

    private static BrainQuizzesActivity start(Intent intent) throws Exception {
        // without the packaged question files the loader never returns
        RuntimeEnvironment.getApplication().getAssets().open("files/brain_qz_1.csv").close();
        BrainQuizzesActivity activity = Robolectric.buildActivity(BrainQuizzesActivity.class, intent).setup().get();
        // 3300 ms of looper time lets the loading finish, so callers can read questions and the
        // question text as soon as start() returns.
        Quiz3Play.idle(3300);
        return activity;
    }

    @Test
    public void allRightAnswersEndWithTheScore() throws Exception {
        BrainQuizzesActivity activity = start(Quiz3Play.chapterIntent(13, 0, "Puzzle 1", "", 0, 0));
        assertEquals(10, activity.questions.size());
        Quiz3Play.answerAllRight(activity, () -> activity.correctChoiceId);
    }

    @Test
    public void flipReplacesTheQuestionOnceWithAnUnusedOne() throws Exception {
        Intent intent = Quiz3Play.chapterIntent(14, 2, "Puzzle 3", "", 0, 0);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Coins are set before start() so the flip can be paid for; the check below expects 100
        // minus flipCost to remain.
        prefs.setTotalCoins(100);
        BrainQuizzesActivity activity = start(intent);
        String before = activity.questionText.getText().toString();

        assertTrue(activity.flipButton.performClick());
        Quiz3Play.idle(1500);
        assertNotEquals(before, activity.questionText.getText().toString());
        // questionNumber stays 1 because a flip swaps the current question instead of moving to
        // the next one.
        assertEquals(1, activity.questionNumber);
        assertEquals(100 - activity.flipCost, prefs.getTotalCoins());
        // the replacement is recorded as shown: one id besides the loaded ten
        Set<Integer> shown = new HashSet<>();
        // The intent's position 2 becomes chapterId 3 in this table, so stored chapter ids are the
        // position plus one.
        Cursor rows = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
                "SELECT queId FROM mg_BrainQZPreviousQues WHERE bookId = 14 AND chapterId = 3", null);
        while (rows.moveToNext()) {
            shown.add(rows.getInt(0));
        }
        rows.close();
        // The ids are kept in a set, so an id stored twice counts once; after the ten loaded ids
        // are removed, only ids shown beyond them are left.
        for (Question question : activity.questions) {
            shown.remove(question.getId());
        }
        assertEquals(1, shown.size());

        // The assert fails if either flag is still true, so after one use a second flip is blocked
        // both by the enabled state and by clickability.
        assertFalse(activity.flipButton.isEnabled() || activity.flipButton.isClickable());
    }

    @Test
    public void tipsShowTheChaptersHelpPage() throws Exception {
        BrainQuizzesActivity activity = start(Quiz3Play.chapterIntent(15, 3, "Puzzle 4", "", 0, 0));
        assertTrue(activity.optionsMenu.findItem(R.id.action_help).isVisible());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_help));
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // Book 15 at position 3 gives help_brain_qz_3_4: 3 is the book's place among the brain
        // quiz books (13 is 1, 14 is 2, 15 is 3), and 4 is the position plus one.
        assertEquals("file:///android_asset/files/help_brain_qz/help_brain_qz_3_4.htm", shadowOf(page).getLastLoadedUrl());
        // Opening the file proves the page is packaged; the WebView only records the URL, so a
        // missing file would not fail the test by itself.
        activity.getAssets().open("files/help_brain_qz/help_brain_qz_3_4.htm").close();
    }
}
