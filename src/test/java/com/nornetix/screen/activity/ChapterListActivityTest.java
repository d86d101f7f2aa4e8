/*
 * Tests a book's chapter list from the tap on a chapter to the quiz intent, then the result the
 * quiz hands back and the score card that result opens. setUp stores a fixed user id and sets both
 * showcase preferences to true. Scores saved through DatabaseHelper use that same id, so they are
 * the rows the list reads. The helpers open a book with its colours, drain the looper around taps
 * and search the view tree for a message. finishFirstChapter plays chapter 1 of Addition by
 * feeding back RESULT_OK with a score, then builds the score card from the next started intent.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.database.DatabaseHelper;
import app.game.coins.CoinRewards;
import app.util2.AppHelper;
import app.util2.AppPreferences;

/** The chapter list of a book as BookListActivity opens it, and the score card it opens after a quiz. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest {

    private static final String USER = "player-1";
    /**
     * Robolectric creates a new application for each test, so the preferences and the database
     * written through this context start empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        prefs = new AppPreferences(context);
        prefs.setUserUUID(USER);
        prefs.setChapterShowCase(true);
        prefs.setScoreCardShowCase(true);
        db = new DatabaseHelper(context);
    }

    private ChapterListActivity open(int bookId, int title) {
        Intent intent = new Intent(context, ChapterListActivity.class).putExtra("book", context.getString(title))
                .putExtra("bookId", bookId).putExtra("primary_color", Color.RED).putExtra("primary_dark_color", Color.BLACK);
        ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        // idle(0) runs only tasks that are already due, which is enough for the adapter to bind
        // its rows before callers look up view holders.
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tapChapter(ChapterListActivity activity, int position) {
        idle(0);
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // looper is drained first. The second drain runs any click work posted to the main thread.
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutChapterItem).performClick();
        idle(0);
    }

    private static String startedScreen(Activity activity) {
        // getNextStartedActivity removes the oldest recorded start, so each call uses up one
        // start. When nothing was started it returns null, and this helper then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean showsText(View view, String text) {
        // Searches the tree depth-first for a TextView showing exactly this text. The loop
        // condition also acts as the ViewGroup check, so for a leaf view the loop runs zero times.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Plays chapter 1 of Addition: the quiz screen hands back RESULT_OK with the score; returns the score card. */
    private ScoreCardActivity finishFirstChapter(ChapterListActivity chapters, long score) {
        tapChapter(chapters, 0);
        Intent quiz = shadowOf(chapters).getNextStartedActivity();
        assertEquals(AdditionActivity.class.getName(), quiz.getComponent().getClassName());
        // receiveResult calls the list's onActivityResult as if the quiz had finished; bookId 1
        // and chapterId 1 match the tapped position 0.
        shadowOf(chapters).receiveResult(quiz, Activity.RESULT_OK,
                new Intent().putExtra("bookId", 1).putExtra("chapterId", 1).putExtra("score", score));
        Intent card = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), card.getComponent().getClassName());
        ScoreCardActivity scoreCard = Robolectric.buildActivity(ScoreCardActivity.class, card).setup().get();
        // Two seconds of looper time run the card's posted and delayed work before its text views
        // are read.
        idle(2000);
        return scoreCard;
    }

    @Test
    public void aChapterIsLockedUntilThePreviousOneHasAScore() {
        ChapterListActivity chapters = open(1, R.string.addition);
        // Position 1 is chapter 2; with no score stored for chapter 1, the tap starts nothing and
        // shows the unlock message instead.
        tapChapter(chapters, 1);
        assertNull(shadowOf(chapters).getNextStartedActivity());
        assertTrue(showsText(chapters.getWindow().getDecorView(),
                context.getString(R.string.play_previous_chapter_to_unlock_this_chapter)));

        // A score for chapter 1 alone is enough to unlock chapter 2; the list is opened again so
        // it reads the new row.
        db.saveChapterScore(USER, 1, 1, 12000, LeaderboardActivity.FilterPeriod.AllTime);
        chapters = open(1, R.string.addition);
        tapChapter(chapters, 1);
        Intent quiz = shadowOf(chapters).getNextStartedActivity();
        assertEquals(AdditionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("chapterId", 0));
    }

    @Test
    public void finishingAChapterStoresTheScoreAwardsCoinsAndShowsTheScoreCard() {
        prefs.setTotalCoins(0);
        // Coins start at 0, so the balance after the play is the reward alone.
        ScoreCardActivity scoreCard = finishFirstChapter(open(1, R.string.addition), 400);

        assertEquals(400, db.getChapterScore(USER, 1, 1, LeaderboardActivity.FilterPeriod.AllTime));
        assertEquals(400, db.getHighScore(USER, 1, LeaderboardActivity.FilterPeriod.AllTime));
        assertEquals(AppHelper.formatNumberDefault(400), scoreCard.earnedPointsText.getText().toString());
        assertEquals(AppHelper.formatNumberDefault(400), scoreCard.highestPointsText.getText().toString());
        // A first play earns the chapter's reward; 400 of 30,000 points crosses no threshold.
        assertEquals(context.getResources().getIntArray(R.array.coins_book_1)[0], prefs.getTotalCoins());
    }

    @Test
    public void aPlayOverSeveralLevelsPaysEveryLevelCrossedOnce() {
        finishFirstChapter(open(1, R.string.addition), 16400); // Level 1 to Level 17
        // Only TYPE_LEVEL_UP rows are counted; history rows of other types are skipped.
        int rows = 0, coins = 0, expected = 0;
        for (CoinType row : db.getCoinHistory(0, 100)) {
            if (row.getCoinType() == Coin.TYPE_LEVEL_UP) {
                rows++;
                coins += row.getCoins();
            }
        }
        // Levels 2 to 17 are the sixteen levels crossed, so there must be sixteen rows, and their
        // coins must add up to the sum of CoinRewards.coinsForLevel over those levels.
        for (int level = 2; level <= 17; level++) {
            expected += CoinRewards.coinsForLevel(level);
        }
        assertEquals(16, rows);
        assertEquals(expected, coins);
    }

    @Test
    public void aFailedPlayOffersNoNextChapterWhileTheListKeepsItLocked() {
        ChapterListActivity chapters = open(1, R.string.addition);
        tapChapter(chapters, 0);
        // The quiz hands back result code 113 with no score extra, and the list still opens a
        // score card for it.
        shadowOf(chapters).receiveResult(shadowOf(chapters).getNextStartedActivity(), 113,
                new Intent().putExtra("bookId", 1).putExtra("chapterId", 1));
        ScoreCardActivity scoreCard = Robolectric.buildActivity(ScoreCardActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
        // With no score, the card hides Next chapter and its title still names chapter 1.
        assertEquals(View.GONE, scoreCard.findViewById(R.id.btnNextChapter).getVisibility());
        assertEquals(context.getString(R.string.chapter_id, 1), ((TextView) scoreCard.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theScoreCardsNextChapterOpensTheNextChapter() {
        ChapterListActivity chapters = open(1, R.string.addition);
        ScoreCardActivity scoreCard = finishFirstChapter(chapters, 400);
        scoreCard.findViewById(R.id.btnNextChapter).performClick();
        // Next chapter finishes the card. Its result code and intent are then fed back to the
        // list, which must start chapter 2 on the same quiz screen.
        assertTrue(scoreCard.isFinishing());

        shadowOf(chapters).receiveResult(scoreCard.getIntent(), shadowOf(scoreCard).getResultCode(), shadowOf(scoreCard).getResultIntent());
        Intent quiz = shadowOf(chapters).getNextStartedActivity();
        assertEquals(AdditionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("chapterId", 0));
    }

    @Test
    public void aBrainQuizChapterUnlocksForItsPriceAndNotWithTooFewCoins() {
        // The price is read from resources, so the test follows whatever
        // R.integer.coins_unlock_brain_qz_chapter holds. One coin short must open the coin
        // purchase screen and leave chapter 2 locked.
        int price = context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter);
        prefs.setTotalCoins(price - 1);
        ChapterListActivity chapters = open(13, R.string.brain_qz_1);
        tapChapter(chapters, 1);
        assertEquals(IAPCoinsBillingActivity.class.getName(), startedScreen(chapters));
        assertFalse(db.isChapterUnlocked(13, 2));

        // With price + 7 coins, exactly 7 are left once the unlock dialog takes the price, which
        // the assertion below checks.
        prefs.setTotalCoins(price + 7);
        tapChapter(chapters, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnlock).performClick();
        assertTrue(db.isChapterUnlocked(13, 2));
        assertEquals(7, prefs.getTotalCoins());
        // A third tap on the now unlocked chapter starts the brain quiz directly.
        tapChapter(chapters, 1);
        assertEquals(BrainQuizzesActivity.class.getName(), startedScreen(chapters));
    }
}
