/*
 * Opens the book grid, taps its third cell with a touch-down and touch-up pair, and checks the
 * chapter-list intent it starts for a result. The main looper is drained after setup so the
 * RecyclerView has laid out its cells, and drained again after the tap so the click, which is
 * posted to the main thread, has run before the started intent is read.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The grid of books as Home opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    @Test
    public void tappingABookOpensItsChapterList() {
        Context context = RuntimeEnvironment.getApplication();
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 is the third cell, and the asserts below expect bookId 3 for it, so adapter
        // positions start at zero while book ids start at 1.
        View book = books.recyclerView.getLayoutManager().findViewByPosition(2);
        float x = book.getLeft() + book.getWidth() / 2f, y = book.getTop() + book.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        books.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        books.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by 500 ms also runs work the tap posted with a delay; idle() alone
        // would run only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ShadowActivity.IntentForResult started = shadowOf(books).getNextStartedActivityForResult();
        assertEquals(ChapterListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(31, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("bookId", 0));
        assertEquals(context.getString(R.string.multiplication), started.intent.getStringExtra("book"));
    }
}
