package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's time and points as the quiz screens take them from the book and the quiz timer. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Timer length in ms and starting points, as the quiz screens compute them in onCreate. */
    private static int[] timerAndPoints(Context context, AppPreferences prefs, int bookId, int chapterId) {
        int timeLimit = (int) AppHelper.getScoreBookValue(context, bookId, chapterId);
        return new int[]{(int) (timeLimit * prefs.getTimeMultiplier()),
                (int) (timeLimit * prefs.getTimeMultiplier() / prefs.getScoreDivider())};
    }

    @Test
    public void aChaptersTimeAndPointsFollowTheBookAndTheQuizTimer() {
        AppPreferences prefs = new AppPreferences(context);
        // arrays.xml: score_book_1 starts at 30000 and ends at 48000, score_book_13 runs 20000 to 29000
        assertEquals(48000, AppHelper.getScoreBookValue(context, 1, 10));
        assertEquals(27500, AppHelper.getScoreBookGoal(context, 1, 1));
        assertEquals(28000, AppHelper.getScoreBookGoal(context, 13, 10));

        // the default timer (Cheetah: x2, /2): 60 s and 30000 points for Addition chapter 1
        assertEquals(60000, timerAndPoints(context, prefs, 1, 1)[0]);
        assertEquals(30000, timerAndPoints(context, prefs, 1, 1)[1]);
        // Tiger and Elephant, as QuizTimerActivity stores them
        prefs.setScoringConfig(4f, 10f, 1000, 1500);
        assertEquals(120000, timerAndPoints(context, prefs, 1, 1)[0]);
        assertEquals(12000, timerAndPoints(context, prefs, 1, 1)[1]);
        prefs.setScoringConfig(6f, 24f, 600, 600);
        assertEquals(29000 * 6, timerAndPoints(context, prefs, 13, 10)[0]);
        assertEquals(7250, timerAndPoints(context, prefs, 13, 10)[1]);
    }

    @Test
    public void aBookOfBestPossibleChaptersPassesTheLeaderboardLimit() {
        // the default timer gives the most points: a chapter starts at its book value
        for (int book = 1; book <= 16; book++) {
            long total = 0;
            for (int chapter = 1; chapter <= 10; chapter++) {
                total += AppHelper.getScoreBookValue(context, book, chapter);
                assertTrue(AppHelper.getScoreBookGoal(context, book, chapter) < AppHelper.getScoreBookValue(context, book, chapter));
            }
            assertTrue("book " + book, total <= AppHelper.getLevelTimeLimit(book));
        }
    }
}
