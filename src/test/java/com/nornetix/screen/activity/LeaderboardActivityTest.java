/*
 * Checks the leaderboard screen, both against scores uploaded to the server and against the
 * locally cached board. Players and high scores are written to the local database, ScoreSync
 * uploads them, and the activity then loads the board. await polls a condition while draining the
 * main looper. list switches the pager to a book's tab and finds that tab's LeaderboardFragment,
 * and rows binds every adapter position into a fresh row view, keyed by the player name that row
 * shows. Before each test, setUp stores the current week and month in preferences.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity.FilterPeriod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import app.remote.ScoreSync;
import app.util2.AppPreferences;
import app.util2.CalendarUtil;
import leaderboard.ui.LeaderboardFragment;

/** Home opens the leaderboard with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    private final AppPreferences prefs = new AppPreferences(context);

    @Before
    public void setUp() {
        // Each test starts with the stored score week and month equal to the ones the calendar
        // gives now.
        prefs.setScoreWeek(CalendarUtil.INSTANCE.getWeekOfYear());
        prefs.setScoreMonth(CalendarUtil.INSTANCE.getCurrentMonth());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 200 times, sleeping 50 ms each time, which is about 10 seconds in all. The
        // main looper is idled after every sleep so that callbacks posted by background work can
        // run. When time runs out it returns without failing, so callers assert on the result
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list of the tab of BOOK, once that tab is selected. */
    static RecyclerView list(LeaderboardActivity board, int book) {
        // Selecting the page without smooth scrolling, then idling 100 ms, lets the pager create
        // that tab's fragment before the fragment list is searched. When no LeaderboardFragment
        // has the given bookId, the method returns null.
        board.viewPager.setCurrentItem(book, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeaderboardFragment && ((LeaderboardFragment) f).bookId == book) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** The rows of the tab of BOOK, each as the list draws it, by player name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<String, View> rows(LeaderboardActivity board, int book) {
        RecyclerView list = list(board, book);
        RecyclerView.Adapter adapter = list.getAdapter();
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding every position into a newly created holder yields all rows, not just those
            // the RecyclerView has laid out. If two rows share a player name, only the last one is
            // kept.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.put(text(holder.itemView, R.id.tvUserName), holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayersRankedByTheUploadedScoresAndTheFilterChangesThePeriod() throws Exception {
        // Random uuids keep this run's players apart from those already on the server, and the
        // six-character suffix makes the names usable as unique row keys.
        String ann = UUID.randomUUID().toString(), bob = UUID.randomUUID().toString();
        String annName = "Ann " + ann.substring(0, 6), bobName = "Bob " + bob.substring(0, 6);
        prefs.setUserUUID(ann);
        prefs.setUserName(annName);
        db.insertProfile(new User(ann, annName, "", 0, 0, null, 0), true);
        db.insertProfile(new User(bob, bobName, "", 0, 0, null, 0), true);
        // above earlier runs' players (the server keeps them), so its top 20 holds these two
        long bobScore = 800000 + System.currentTimeMillis() / 1000 % 30000, annScore = bobScore - 999, annWeek = bobScore - 5000;
        // Bob's all-time score falls between 800000 and 829999, taken from the current second
        // modulo 30000. Ann's is 999 lower all-time and 5000 lower for the week; for example,
        // 812345, 811346 and 807345. Only Bob's score exists when the first sync runs.
        db.saveHighScore(bob, 9, bobScore, FilterPeriod.AllTime);
        // Creating ScoreSync starts the upload, and the wait ends once a server id has been stored
        // for the user.
        new ScoreSync(context, false);
        await(() -> !prefs.getUserServerId().isEmpty());
        prefs.scheduleNextCron("2030-01-01 00:00:00", "2030-01-01 00:00:00", 0); // the next cron slot has come
        // Ann's all-time and weekly scores are saved only after the first sync has ended and the
        // next cron slot is set.
        db.saveHighScore(ann, 9, annScore, FilterPeriod.AllTime);
        db.saveHighScore(ann, 9, annWeek, FilterPeriod.Week);

        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class)).setup().get();
        // The screen is ready once leaderBoards is filled, and the filter starts on the Week
        // period.
        await(() -> !board.leaderBoards.isEmpty());

        // this week: only Ann played book 9
        assertEquals(context.getString(R.string.week), board.filterText.getText().toString());
        // Ann's weekly score is shown grouped, so 807345 appears as "807,345". Bob has no weekly
        // score, so he has no row.
        Map<String, View> week = rows(board, 9);
        assertEquals(String.format(Locale.ENGLISH, "%,d", annWeek), text(week.get(annName), R.id.tvPoints));
        assertFalse(week.containsKey(bobName));

        // Tapping the filter opens filterPopup, and its All Time entry switches the label and the
        // list. Both players then appear, and Bob's higher score gives him the smaller rank
        // number.
        board.filterText.performClick();
        board.filterPopup.getContentView().findViewById(R.id.tvAllTime).performClick();
        assertEquals(context.getString(R.string.all_time), board.filterText.getText().toString());
        Map<String, View> allTime = rows(board, 9);
        assertEquals(String.format(Locale.ENGLISH, "%,d", bobScore), text(allTime.get(bobName), R.id.tvPoints));
        assertEquals(String.format(Locale.ENGLISH, "%,d", annScore), text(allTime.get(annName), R.id.tvPoints));
        long bobRank = Long.parseLong(text(allTime.get(bobName), R.id.tvRank)), annRank = Long.parseLong(text(allTime.get(annName), R.id.tvRank));
        assertTrue(bobRank < annRank);

        // another player's row opens their profile
        allTime.get(bobName).performClick();
        // The tap starts PlayerProfileActivity with the tapped player's uuid in the userUUID
        // extra.
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals(PlayerProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob, profile.getStringExtra("userUUID"));
    }

    @Test
    public void offlineTheCachedBoardIsShownAndWithoutACacheTheScreenCloses() {
        // With no active network and no cached board yet, opening the screen shows the
        // network_error toast and finishes it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs.setUserUUID("me");

        LeaderboardActivity closed = Robolectric.buildActivity(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class)).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // The cache is a JSON array with one entry for each book id from 0 to 16. Each entry holds
        // a single player, Zoe, at rank 1 with 5000 points, and the array is stored for the Week
        // period.
        StringBuilder cache = new StringBuilder("[");
        for (int book = 0; book <= 16; book++) {
            cache.append(book == 0 ? "" : ",").append("{\"bookid\":").append(book).append(",\"book\":[")
                    .append("{\"udid\":\"x\",\"name\":\"Zoe\",\"gender\":\"Female\",\"IsPrivate\":\"No\",\"photoName\":\"\",\"countryId\":0,\"total_score\":5000,\"book_score\":5000,\"rank\":1}]}");
        }
        db.setLeaderboardContent(cache.append("]").toString(), FilterPeriod.Week);
        LeaderboardActivity cached = Robolectric.buildActivity(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class)).setup().get();
        assertFalse(cached.isFinishing());
        // On book 4's tab, Zoe shows rank 1 and "5,000" points, and the retry text is visible
        // while offline.
        View zoe = rows(cached, 4).get("Zoe");
        assertEquals("1", text(zoe, R.id.tvRank));
        assertEquals("5,000", text(zoe, R.id.tvPoints));
        assertEquals(View.VISIBLE, cached.retryText.getVisibility());
    }
}
