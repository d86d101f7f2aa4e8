/*
 * Checks the profile screen that opens for another player's userUUID. The first test gets that
 * player's book scores onto the server by running a ScoreSync while this device is set to that
 * player. It then switches the device to a second player who has only local scores, and compares
 * the two columns of the comparison list row by row. open runs the whole Robolectric lifecycle
 * with the userUUID extra, and bookRow reads one text view from a book's row. The second test
 * opens an id that nobody has uploaded and expects the screen to close with the generic error
 * toast.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornetix.R;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity.FilterPeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import app.database.DatabaseHelper;
import app.remote.ScoreSync;
import app.util2.AppPreferences;

/** A leaderboard row opens this screen with the player's userUUID. */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);
    private final AppPreferences prefs = new AppPreferences(context);

    private PlayerProfileActivity open(String userUUID) {
        return Robolectric.buildActivity(PlayerProfileActivity.class,
                new Intent(context, PlayerProfileActivity.class).putExtra("userUUID", userUUID)).setup().get();
    }

    /**
     * Books are counted from 1, so book 3 is child 2; the rows must be laid out in book order for
     * this to hold.
     */
    private static String bookRow(PlayerProfileActivity profile, int book, int id) {
        return ((TextView) profile.scoreComparisonLayout.getChildAt(book - 1).findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayersNameAndBookScoresFromTheServer() throws Exception {
        String me = UUID.randomUUID().toString(), player = UUID.randomUUID().toString();
        String name = "Bob " + player.substring(0, 6);
        // the player's own upload
        prefs.setUserUUID(player);
        db.insertProfile(new User(player, name, "", 0, 0, null, 0), true);
        db.saveHighScore(player, 3, 500000, FilterPeriod.AllTime);
        db.saveHighScore(player, 5, 200000, FilterPeriod.AllTime);
        // ScoreSync is only constructed here; the upload finishes off the test thread, and the
        // only sign that it is done is a server id appearing in preferences.
        new ScoreSync(context, false);
        LeaderboardActivityTest.await(() -> !prefs.getUserServerId().isEmpty());
        // this device's player
        prefs.setUserUUID(me);
        db.insertProfile(new User(me, "Ann", "", 0, 0, null, 0), false);
        db.saveHighScore(me, 3, 600000, FilterPeriod.AllTime);

        PlayerProfileActivity profile = open(player);
        // The root layout turns visible only once the profile has loaded, so it marks the point
        // where the rows can be read.
        LeaderboardActivityTest.await(() -> profile.rootLayout.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the counters' animation

        assertEquals(name, profile.playerName1Text.getText().toString());
        // One row for every book, including books with no score.
        assertEquals(16, profile.scoreComparisonLayout.getChildCount());
        assertEquals("500,000", bookRow(profile, 3, R.id.tvPlayerPoints));
        assertEquals("600,000", bookRow(profile, 3, R.id.tvMyPoints));
        assertEquals("200,000", bookRow(profile, 5, R.id.tvPlayerPoints));
        // Book 7 has no saved score, so its row shows a plain "0".
        assertEquals("0", bookRow(profile, 7, R.id.tvPlayerPoints));
        // The totals add up the saved books: 500,000 + 200,000 = 700,000 for the player, and only
        // book 3's 600,000 for the viewer.
        assertEquals("700,000", profile.playerTotalPoints.getText().toString());
        assertEquals("600,000", profile.myTotalPoints.getText().toString());
    }

    @Test
    public void anUnknownPlayerClosesTheScreenWithAnError() throws Exception {
        prefs.setUserUUID(UUID.randomUUID().toString());
        PlayerProfileActivity profile = open(UUID.randomUUID().toString());
        // The screen closes asynchronously once the lookup fails, so the test polls isFinishing
        // before checking the toast.
        LeaderboardActivityTest.await(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertEquals(context.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
