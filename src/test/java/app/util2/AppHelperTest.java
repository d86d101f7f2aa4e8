/*
 * Checks AppHelper.getScoreBookGoal's chapter goal for book 1 and for brain quiz book 13, against
 * the score_book resource values.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's goal as the quiz screens take it from the book. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBrainQuizzesGoalIsNearerTheBookValueThanTheOtherBooks() {
        // score_book_1 starts at 30000, score_book_13 ends at 29000
        assertEquals(30000 - 2500, AppHelper.getScoreBookGoal(context, 1, 1));
        assertEquals(29000 - 1000, AppHelper.getScoreBookGoal(context, 13, 10));
    }
}
