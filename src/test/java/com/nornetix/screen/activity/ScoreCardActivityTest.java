/*
 * Tests the score card's two prompts; every card goes through showCard. showCard sets the showcase
 * and animation flags, builds the card from a result intent with book and chapter 1, and idles 2
 * seconds. Counters in AppPreferences carry over between the cards shown in one test. That is how
 * a rate prompt appears on the second card, and how a second time-up card offers the timer list.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util2.AppPreferences;

/** When the score card asks for a rating or offers another quiz timer. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(context);

    private void showCard(Intent result) {
        // Set again before each card, so every card in one test starts from the same flags.
        prefs.setScoreCardShowCase(true);
        prefs.setScoreCardAnimationPlayed(false);
        Robolectric.buildActivity(ScoreCardActivity.class, result.setClass(context, ScoreCardActivity.class)
                .putExtra("bookId", 1).putExtra("chapterId", 1)).setup();
        idle(2000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theRatePromptComesEveryIntervalAndTheThirdTimeUpOffersATimer() {
        // Starting two below the interval: the first card is expected to leave no dialog and the
        // second to show the rate dialog.
        prefs.setRuPassedCount(prefs.getRuInterval() - 2);
        showCard(new Intent().putExtra("score", 400L));
        // No dialog may exist yet at this point, so the null check comes before isShowing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        showCard(new Intent().putExtra("score", 400L));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.rate_app), ((TextView) rate.findViewById(R.id.tvTitle)).getText().toString());
        // The neutral button is expected to set the interval to 20 and reset the passed count to
        // 0.
        rate.findViewById(R.id.tvNeutralText).performClick();
        idle(0);
        assertEquals(20, prefs.getRuInterval());
        assertEquals(0, prefs.getRuPassedCount());

        // With the time-up counter at 1, the first time-up card offers nothing. The second card's
        // positive button opens a dialog holding the timer list.
        prefs.setTimeUpCounter(1);
        showCard(new Intent().putExtra("failedType", "time up"));
        // The latest dialog here is the rate dialog already answered above, so it is not null.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        showCard(new Intent().putExtra("failedType", "time up"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveText).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rvList));
    }
}
