/*
 * Checks CoinRewards.buildCoin for one profile and book 1. It covers the chapter reward and
 * threshold units on a first play, the units and excellence bonus on an improved replay, nothing
 * for a replay that doesn't beat the best, and a daily reward on the third chapter played in a
 * day. Expected amounts are read from the app's integer resources, so the test follows changes to
 * those values.
 */
package app.game.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.Resources;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.screen.activity.LeaderboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;

/** The coins a finished round earns (what ChapterListActivity hands the score card). */
@RunWith(RobolectricTestRunner.class)
public class CoinRewardsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void firstPlayRaisedScoreAndDailyReward() {
        DatabaseHelper db = new DatabaseHelper(context);
        // The coins for one score threshold passed; the expected raised coins are multiples of it.
        int unit = res.getInteger(R.integer.coins_score_raised);

        // First play of Addition chapter 1 at 70% of 30,000: the chapter reward and two threshold units.
        Coin first = CoinRewards.buildCoin(context, "u", 1, 1, 0, 21000);
        assertEquals(res.getIntArray(R.array.coins_book_1)[0], first.getChapterRewardCoins());
        assertEquals(2 * unit, first.getScoreRaisedCoins());
        assertEquals("Score raised: Level 2", first.getScoreRaisedLevel());

        // Replay raised from 60% to 80%: only 65% and 75% are new, plus the excellence bonus; no chapter reward.
        db.saveChapterScore("u", 1, 1, 18000, LeaderboardActivity.FilterPeriod.AllTime);
        // 18000 is 60% and 24000 is 80% of 30000.
        Coin raised = CoinRewards.buildCoin(context, "u", 1, 1, 18000, 24000);
        assertEquals(0, raised.getChapterRewardCoins());
        assertEquals(2 * unit, raised.getScoreRaisedCoins());
        assertEquals(res.getIntArray(R.array.coins_excellence_reward)[1], raised.getExcellenceRewardCoins());
        // A replay that does not beat the best earns nothing.
        assertEquals(0, CoinRewards.buildCoin(context, "u", 1, 1, 18000, 17000).getTotalCoins());

        // The daily reward comes with the third chapter played today, once.
        db.recordChapterPlayed(1, 1);
        db.recordChapterPlayed(1, 2);
        // Two chapters played so far, so chapter 2 earns no daily reward.
        assertEquals(0, CoinRewards.buildCoin(context, "u", 1, 2, 0, 100).getDailyRewardCoins());
        db.recordChapterPlayed(1, 3);
        assertEquals(res.getInteger(R.integer.coins_daily_reward), CoinRewards.buildCoin(context, "u", 1, 3, 0, 100).getDailyRewardCoins());
        // A fourth chapter on the same day earns the daily reward no more.
        assertFalse(CoinRewards.buildCoin(context, "u", 1, 4, 0, 100).getDailyRewardCoins() > 0);
    }
}
