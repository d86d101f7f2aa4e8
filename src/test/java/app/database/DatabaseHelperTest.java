/*
 * Checks DatabaseHelper against a database created as on a fresh install, under Robolectric. setUp
 * builds and initialises a new helper before each test, and tearDown closes it. Tests cover the
 * tables and country rows, chapter unlocking, per-period chapter and high scores, question import
 * and loading, and a short brain chapter. The count helper runs raw COUNT queries beside the
 * helper's own methods, so tests can check row counts the helper's API doesn't expose.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nornetix.model.Question;
import com.nornetix.screen.activity.LeaderboardActivity.FilterPeriod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.util2.AppPreferences;

/** The database as SplashScreenActivity opens it on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new helper for each test; initDatabase must run before any query.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(context);
        db.initDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns column 0 of the first row of a single-row query such as COUNT(*). Each argument is
     * turned into a String because rawQuery takes String selection arguments; for example, book 13
     * becomes "13".
     */
    private long count(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, values);
        cursor.moveToFirst();
        long n = cursor.getLong(0);
        cursor.close();
        // Closes both the cursor and the database it opened, so no handle stays open between
        // calls.
        database.close();
        return n;
    }

    @Test
    public void freshInstallHasTheSchemaAndTheCountries() {
        String[] tables = {"mg_settings", "mg_scoreDetail", "mg_chapterScore", "mg_chapterScoreWeek", "mg_chapterScoreMonth",
                "mg_highScore", "mg_highScoreWeek", "mg_highScoreMonth", "mg_otherApps", "mg_country", "mg_question",
                "mg_BrainQZPreviousQues", "mg_profile", "mg_dateLog", "mg_recentlyPlayed", "mg_adPreferences",
                "mg_chapterStatus", "mg_coinHistory", "mg_IAPDetail"};
        for (String table : tables) {
            // sqlite_master lists one row per schema object, so each named table must appear
            // exactly once.
            assertEquals(table, 1, count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", table));
        }
        assertEquals(228, count("SELECT COUNT(*) FROM mg_country"));
    }

    @Test
    public void onlyChapterOneOfABookIsOpenUntilTheNextIsUnlocked() {
        // Books 13 to 16 start with chapter 1 open and chapter 2 locked.
        for (int book = 13; book <= 16; book++) {
            assertTrue(db.isChapterUnlocked(book, 1));
            assertFalse(db.isChapterUnlocked(book, 2));
        }
        // Unlocking book 14's chapter 2 must open only that chapter: chapter 2 of book 13 and
        // chapter 3 of book 14 stay locked.
        db.unlockChapter(14, 2);
        assertTrue(db.isChapterUnlocked(14, 2));
        assertFalse(db.isChapterUnlocked(13, 2));
        assertFalse(db.isChapterUnlocked(14, 3));
    }

    @Test
    public void aChapterScoreIsTheProfilesHighScoreInItsPeriod() {
        FilterPeriod[] periods = {FilterPeriod.Week, FilterPeriod.Month, FilterPeriod.AllTime};
        long[] scores = {700, 800, 900};
        // what ChapterListActivity.onActivityResult stores for each board after a better play
        for (int i = 0; i < periods.length; i++) {
            db.saveChapterScore("p1", 3, 1, scores[i], periods[i]);
            db.saveHighScore("p1", 3, scores[i], periods[i]);
        }
        for (int i = 0; i < periods.length; i++) {
            assertEquals(scores[i], db.getHighScore("p1", 3, periods[i]));
            assertEquals(scores[i], db.getChapterScore("p1", 3, 1, periods[i]));
        }
        // a raised week score replaces the row; the other boards and profiles keep theirs
        db.saveChapterScore("p1", 3, 1, 1000, FilterPeriod.Week);
        db.saveHighScore("p1", 3, 1000, FilterPeriod.Week);
        assertEquals(1000, db.getHighScore("p1", 3, FilterPeriod.Week));
        // After the Week save with 1000, the week table still holds one row, so the save replaced
        // the row rather than adding one.
        assertEquals(1, count("SELECT COUNT(*) FROM mg_highScoreWeek"));
        assertEquals(800, db.getHighScore("p1", 3, FilterPeriod.Month));
        // p2 never played, so its score reads 0 rather than failing.
        assertEquals(0, db.getHighScore("p2", 3, FilterPeriod.Week));
    }

    /**
     * Needs ten questions with ten different ids, so duplicates fail even when the list length is
     * right.
     */
    private static void assertTenDistinct(List<Question> questions) {
        Set<Integer> ids = new HashSet<>();
        for (Question question : questions) {
            ids.add(question.getId());
        }
        assertEquals(10, questions.size());
        assertEquals(10, ids.size());
    }

    @Test
    public void seqAndSerChaptersLoadTenDistinctQuestions() {
        // as SeqAndSerActivity's LoadQuestionsTask: chapter 9 loads chapter 8's rows, chapter 10 those of 4 to 8
        for (int chapter : new int[]{1, 9, 10}) {
            // Chapter 10 needs the rows of chapters 4 to 8 imported first; chapters 1 and 9 import
            // their own chapter number.
            if (chapter == 10) {
                for (int i = 4; i <= 8; i++) {
                    db.importSeqAndSerQuestions(i);
                }
            } else {
                db.importSeqAndSerQuestions(chapter);
            }
            assertTenDistinct(db.loadQuestions(chapter));
        }
    }

    @Test
    public void brainQuizBooksLoadTenDistinctQuestionsPerChapter() {
        AppPreferences prefs = new AppPreferences(context);
        for (int book = 13; book <= 16; book++) {
            // as BrainQuizzesActivity.onCreate
            db.importBrainQuizQuestions(book);
            // Each imported brain quiz book must hold 180 question rows.
            assertEquals(180, count("SELECT COUNT(*) FROM mg_question WHERE bookId = ?", book));
            for (int chapter = 1; chapter <= 10; chapter++) {
                // The country comes from the profile of the stored user UUID, as the app passes
                // it.
                List<Question> questions = db.getBrainQuestions(book, chapter, db.getProfileCountryId(prefs.getUserUUID()));
                assertTenDistinct(questions);
                for (Question question : questions) {
                    // Each returned id must match exactly one row of this book and chapter, so no
                    // question comes from another chapter.
                    assertEquals(1, count("SELECT COUNT(*) FROM mg_question WHERE bookId = ? AND chapterId = ? AND id = ?", book, chapter, question.getId()));
                }
            }
        }
    }

    @Test
    public void aBrainChapterWithTooFewQuestionsGivesWhatItHasInsteadOfLooping() throws Exception {
        // The call runs on its own thread so that get can give up after 30 seconds instead of
        // hanging the test run. Country 0 is passed while no questions have been imported, so the
        // result must be empty.
        FutureTask<List<Question>> call = new FutureTask<>(() -> db.getBrainQuestions(13, 1, 0));
        new Thread(call).start();
        try {
            assertTrue(call.get(30, TimeUnit.SECONDS).isEmpty());
        } finally {
            db.close(); // a call still looping fails at its next query
        }
    }
}
