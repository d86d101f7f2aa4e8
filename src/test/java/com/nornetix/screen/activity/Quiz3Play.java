/*
 * Shared helpers for the quiz screen tests. chapterIntent gets the real launch intent by letting
 * ChapterListAdapter open a chapter from a bare host activity. idle advances the main looper's
 * clock. answerAllRight plays ten questions and checks the result the screen hands back. Tests
 * call chapterIntent before building their screen and idle before the first tap.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.nornetix.model.Chapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.IntSupplier;

import app.adapter.ChapterListAdapter;
import app.util2.AppPreferences;

/** What the quiz tests of SmallestLargest, Equations, SeqAndSer and BrainQuizzes share. */
final class Quiz3Play {

    /**
     * Only static helpers; never instantiated.
     */
    private Quiz3Play() {
    }

    /** The intent ChapterListAdapter.openChapter sends for the chapter at position; showcases already seen. */
    static Intent chapterIntent(int bookId, int position, String title, String pattern, int range, int variation) {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setPointsShowCase(true);
        prefs.setFlipShowCase(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the slot at position holds a chapter and the others stay null, so position must lie
        // between 0 and 9.
        Chapter[] chapters = new Chapter[10];
        chapters[position] = new Chapter(bookId, "", title, pattern, range, variation);
        // openChapter starts the quiz for a result from host; the started intent is read from
        // host's shadow instead of being run.
        new ChapterListAdapter(host, chapters, bookId, Color.BLUE, Color.BLACK, null).openChapter(position);
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        // The request code is pinned, so a change in how chapters are opened fails here first.
        assertEquals(32, sent.requestCode);
        return sent.intent;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps, ten times, the button the screen holds as the right one; the screen must end with RESULT_OK and points. */
    static void answerAllRight(Activity activity, IntSupplier correctId) {
        // The supplier is read again for each question because the right button changes. The 700
        // ms idle lets the screen move on before the next read.
        for (int question = 1; question <= 10; question++) {
            assertTrue(activity.findViewById(correctId.getAsInt()).performClick());
            idle(700);
        }
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A positive score extra proves the finished quiz actually scored points, not just that it
        // closed.
        assertTrue(shadow.getResultIntent().getLongExtra("score", 0) > 0);
    }
}
