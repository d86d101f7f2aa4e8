/*
 * Runs ScoreSync, CoinHistoryUploader and ConfigLoader against a game server under Robolectric.
 * Each starts its request when constructed. await then idles the main looper until the handled
 * reply shows in the database or preferences. Finally, the stored ids, ranks, sync flags,
 * leaderboard JSON and ad settings are checked. setUp gives every test a new DatabaseHelper and
 * AppPreferences on the application context.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity.FilterPeriod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** The app.remote classes against the game server's stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private Context context;
    private DatabaseHelper db;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
        prefs = new AppPreferences(context);
    }

    /** Retrofit calls back on the main looper: idle it until the reply was handled (at most ~10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms sleep and a looper idle. It returns early once done holds, and
        // never fails itself: the assertions that follow report a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Indexes content by array position bookId, not by a bookid field, and scans that entry's book
     * rows for the udid. Returns 0 when the udid is absent.
     */
    private static long rankIn(JsonArray content, int bookId, String udid) {
        for (JsonElement row : content.get(bookId).getAsJsonObject().get("book").getAsJsonArray()) {
            if (row.getAsJsonObject().get("udid").getAsString().equals(udid)) return row.getAsJsonObject().get("rank").getAsLong();
        }
        return 0;
    }

    /** ScoreSync reads userId, content[].bookid/book[].udid/rank by their real Gson names. */
    @Test
    public void scoreSyncStoresServerIdRanksAndLeaderboard() throws Exception {
        // Random UUIDs keep these profiles apart from other rows on the server.
        String me = UUID.randomUUID().toString(), other = UUID.randomUUID().toString();
        prefs.setUserUUID(me);
        db.insertProfile(new User(me, "Ann", "", 0, 0, null, 0), true);
        db.insertProfile(new User(other, "Bob", "", 0, 0, null, 0), true);
        db.saveHighScore(me, 16, 412345, FilterPeriod.AllTime);
        // The other profile scores one point more on book 16, so its rank must come before mine.
        db.saveHighScore(other, 16, 412346, FilterPeriod.AllTime);
        db.saveHighScore(me, 15, 960000, FilterPeriod.AllTime); // above book 15's limit: not sent

        new ScoreSync(context, false);
        // Waits until a book 16 rank has been stored for me.
        await(() -> db.getRank(me, 16) > 0);

        assertFalse(prefs.getUserServerId().isEmpty());
        Cursor unsynced = db.getUnsyncedProfiles();
        while (unsynced.moveToNext()) assertNotEquals(me, unsynced.getString(0));
        JsonArray content = JsonParser.parseString(db.getLeaderboardContent(FilterPeriod.AllTime)).getAsJsonArray();
        assertEquals(rankIn(content, 16, me), db.getRank(me, 16));
        // A rank above 0 but below mine means the other profile is listed, and ranked ahead.
        assertTrue(rankIn(content, 16, other) > 0 && rankIn(content, 16, other) < db.getRank(me, 16));
        assertEquals(0, db.getRank(me, 15));
    }

    @Test
    public void coinHistoryUploaderMarksUploadedRowsSynced() throws Exception {
        prefs.setUserUUID(UUID.randomUUID().toString());
        // Two unsynced coin rows, so the history JSON is not empty before upload.
        db.insertCoinHistory(1, 2, 3, 50, "");
        db.insertCoinHistory(1, 2, 4, 25, "");
        assertNotEquals("", db.getCoinHistoryJson());

        new CoinHistoryUploader(context);
        // The JSON empties once the uploaded rows are marked synced.
        await(() -> db.getCoinHistoryJson().isEmpty());

        assertEquals("", db.getCoinHistoryJson());
    }

    @Test
    public void configLoaderStoresTheFetchedAdSettings() throws Exception {
        // Sets values that the fetched settings replace, so the wait and the checks can see the
        // change.
        db.executeSql("UPDATE mg_adPreferences SET value = 2 WHERE key = 'adBigApp'");
        prefs.setInterstitialAdsId("old");
        prefs.setBannerAdsId("old");
        prefs.setUpdateType(1);

        new ConfigLoader(context);
        await(() -> db.getAdPreference("adBigApp") != 2);

        // the stand-in's settings.json adCounter
        assertEquals(6, db.getAdPreference("adBigApp"));
        assertEquals("ca-app-pub-0000000000000000/0000000001", prefs.getInterstitialAdsId());
        assertEquals("ca-app-pub-0000000000000000/0000000000", prefs.getBannerAdsId());
        // The fetched update type replaces the 1 set above.
        assertEquals(0, prefs.getUpdateType());
    }
}
