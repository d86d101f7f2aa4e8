/*
 * Tests the coin history screen. It lists rows from the local mg_coinHistory table, newest first,
 * each as a title and a signed coin amount, with the balance from the preferences at the top. When
 * the local table is empty the screen fetches earlier weeks from the server. The second test
 * arranges this by uploading two old rows through CoinHistoryUploader, deleting them locally and
 * waiting for the preference that marks the fetch as done. Each test uses a new random user id, so
 * server rows from other runs do not mix in.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nornetix.R;
import com.nornetix.model.Coin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.database.DatabaseHelper;
import app.remote.CoinHistoryUploader;
import app.util2.AppPreferences;

/** Home's coin label and the book list's coin button open this screen with a plain intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a screen tall enough to show every row
public class CoinHistoryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    private final AppPreferences prefs = new AppPreferences(context);

    @Before
    public void setUp() {
        prefs.setUserUUID(UUID.randomUUID().toString());
    }

    private CoinHistoryActivity open() {
        return Robolectric.buildActivity(CoinHistoryActivity.class, new Intent(context, CoinHistoryActivity.class)).setup().get();
    }

    /** Each shown row as "title|coins". */
    private static List<String> rows(CoinHistoryActivity history) {
        // The short idle lets the adapter bind. Only children the RecyclerView has attached are
        // read, so a row scrolled out of view would be missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.recyclerView.getChildCount(); i++) {
            TextView title = history.recyclerView.getChildAt(i).findViewById(R.id.tvTitle);
            TextView coins = history.recyclerView.getChildAt(i).findViewById(R.id.tvCoins);
            rows.add(title.getText() + "|" + coins.getText());
        }
        return rows;
    }

    @Test
    public void listsTheRowsNewestFirstWithTheBalance() throws InterruptedException {
        db.insertCoinHistory(Coin.TYPE_DAILY_REWARD, 0, 0, 20, "");
        // The sleeps give each row a different time, so newest-first order follows insertion order
        // instead of depending on ties.
        Thread.sleep(5);
        db.insertCoinHistory(Coin.TYPE_FLIP, 2, 3, -10, "");
        Thread.sleep(5);
        db.insertCoinHistory(Coin.TYPE_PURCHASE, 0, 0, 1000, "Order id: 1");
        // 20 - 10 + 1000 = 1010, so the balance matches the rows; the label shows it with a
        // grouping comma.
        prefs.setTotalCoins(1010);

        CoinHistoryActivity history = open();

        assertEquals("1,010", history.coinsText.getText().toString());
        List<String> rows = rows(history);
        assertEquals(3, rows.size());
        assertEquals(context.getString(R.string.coins_purchased) + "|+1000", rows.get(0));
        // The flip row names book 2 (subtraction) and chapter 3, taken from the bookId and
        // chapterId given at insert.
        assertEquals(context.getString(R.string.spent_flip, context.getString(R.string.subtraction), context.getString(R.string.chapter_id, 3)) + "|-10", rows.get(1));
        assertEquals(context.getString(R.string.daily_reward) + "|+20", rows.get(2));
    }

    @Test
    public void whenLocalRowsRunOutEarlierWeeksComeFromTheServerUntilAWeekIsEmpty() throws InterruptedException {
        db.insertCoinHistory(Coin.TYPE_SIGN_UP, 0, 0, 100, "");
        db.insertCoinHistory(Coin.TYPE_DAILY_REWARD, 0, 0, 20, "");
        // Subtracting eight days in milliseconds moves both rows before the current week. Also
        // subtracting coins makes the two times differ by 80 ms (100 against 20), even when both
        // inserts fall in the same millisecond.
        db.executeSql("UPDATE mg_coinHistory SET time = time - 8 * 24 * 3600 * 1000 - coins"); // last week, distinct times
        new CoinHistoryUploader(context);
        // Creating the uploader starts the upload; the wait ends once no local rows are left to
        // send.
        LeaderboardActivityTest.await(() -> db.getCoinHistoryJson().isEmpty());
        db.executeSql("DELETE FROM mg_coinHistory"); // e.g. a new install of the same account

        CoinHistoryActivity history = open();
        // Waits until the screen has fetched the server's rows and set the retrieved flag.
        LeaderboardActivityTest.await(prefs::getCoinHistoryRetrieved);

        assertTrue(prefs.getCoinHistoryRetrieved());
        List<String> rows = rows(history);
        // Exactly the two uploaded rows come back, newest first, so the fetch stopped at the first
        // empty week.
        assertEquals(2, rows.size());
        assertEquals(context.getString(R.string.daily_reward) + "|+20", rows.get(0));
        assertEquals(context.getString(R.string.signed_up) + "|+100", rows.get(1));
    }
}
