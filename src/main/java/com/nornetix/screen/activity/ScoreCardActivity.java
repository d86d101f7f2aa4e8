/*
 * Runs one score card from its launch extras to a result code. onCreate reads the extras, fills
 * the views and derives the level from the all-time high scores of every book; only on the first
 * creation does it credit coins and pick a prompt. The earned and gained points go to two helpers,
 * each capped at 1500. Prompts share one dialog layout through promptDialog and showPrompt. The
 * remove-ads path uses Play Billing: startBilling connects, onBillingSetupFinished queries the
 * single in-app product, and onPurchasesUpdated verifies each purchase and either records or
 * acknowledges it before onPurchaseComplete marks it in the database.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.QuizTimerAdapter;
import app.database.DatabaseHelper;
import app.game.coins.CoinRewards;
import app.remote.CoinHistoryUploader;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;
import app.util2.SignatureVerifier;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

/**
 * The result of a finished chapter, started by ChapterListActivity (request 33) with the extras
 * it collects. Shows the earned and highest points counting up, the points needed for the next
 * level and the coins earned, which are credited here once per result. Leads Home (101), back to
 * the books (102) or to the next chapter (103), and now and then asks to rate the app, whether the
 * app is enjoyed, for feedback, to change the quiz timer or to remove ads.
 */
public class ScoreCardActivity extends AppCompatActivity implements View.OnClickListener,
        PurchasesUpdatedListener, BillingClientStateListener {

    DatabaseHelper database;
    AppPreferences userData;
    NetworkChecker connectivity;
    AnalyticsLogger analytics;

    TextView earnedPointsText, highestPointsText, requiredPointsText;
    View earnedCoinsCard;
    MaterialShowcaseSequence showcaseView;

    int bookId, chapterId;
    long score, oldHighestPoints, requiredPointsForNextLevel;
    /**
     * The difference between score and oldHighestPoints counts as a gain only when pointsChanged
     * is set.
     */
    boolean pointsChanged;

    SoundPool soundPool;
    int buttonSoundId;
    /**
     * soundReady starts false and this class never sets it; onClick relies on it staying false
     * when sound is off, because soundPool is then null.
     */
    boolean soundReady;

    BillingClient billingClient;
    /**
     * The only product queried, and onPurchasesUpdated accepts purchases of this same id only.
     */
    List<String> inAppSkus = Collections.singletonList("com.nornetix.inapp");
    /**
     * purchaseItem launches a flow only for a sku found in this list; this class itself never adds
     * entries to it.
     */
    List<SkuDetails> purchaseList = new ArrayList<>();
    boolean purchaseQueued;
    /**
     * Together with purchaseQueued, remembers a purchase that was requested before its details
     * were known.
     */
    String pendingSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(getApplicationContext());
        userData = new AppPreferences(getApplicationContext());
        connectivity = new NetworkChecker(getApplicationContext());
        analytics = new AnalyticsLogger(this);
        AppHelper.setLanguage(getApplicationContext(), userData.getLanguage());
        setContentView(R.layout.activity_score_card);

        Intent intent = getIntent();
        // Missing extras default to book 1, chapter 1, zero points and no change.
        bookId = intent.getIntExtra("bookId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        score = intent.getLongExtra("score", 0);
        oldHighestPoints = intent.getLongExtra("oldHighestPoints", 0);
        pointsChanged = intent.getBooleanExtra("isPointsChanged", false);
        // Failed and timed-out plays come without coins.
        Coin extraCoins = intent.hasExtra("extraCoins") ? (Coin) intent.getParcelableExtra("extraCoins") : new Coin();

        // Colors passed at launch tint the status bar and the title; without them the app's own
        // primary colors are used.
        getWindow().setStatusBarColor(intent.getIntExtra("primary_dark_color", getResources().getColor(R.color.appColorPrimaryDark)));
        TextView titleText = findViewById(R.id.tvTitle);
        titleText.setBackgroundColor(intent.getIntExtra("primary_color", getResources().getColor(R.color.appColorPrimary)));
        // Books 1 to 12 number their chapters, as the chapter list and the coin history do.
        titleText.setText(bookId >= 13 ? AppHelper.getChapterTitle(this, bookId, chapterId) : getString(R.string.chapter_id, chapterId));
        earnedPointsText = findViewById(R.id.tvEarnedPoints);
        highestPointsText = findViewById(R.id.tvHighestPoints);
        requiredPointsText = findViewById(R.id.tvRequiredPoints);
        earnedCoinsCard = findViewById(R.id.cardEarnedCoins);
        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnBooks).setOnClickListener(this);
        findViewById(R.id.btnNextChapter).setOnClickListener(this);
        // The tenth chapter is the last of every book. In books 1 to 12 the next chapter opens once
        // this one has a score, as in the chapter list; books 13 to 16 offer their unlock on 103.
        boolean nextOpen = bookId >= 13 || database.hasChapterScore(userData.getUserUUID(), bookId, chapterId);
        // Example: chapter 10 never shows the button; chapter 4 of book 3 shows it only when
        // chapter 4 already has a stored score, and book 14 shows it for chapters 1 to 9.
        findViewById(R.id.btnNextChapter).setVisibility(chapterId < 10 && nextOpen ? View.VISIBLE : View.GONE);

        // The level counts the all-time totals of all 16 books, as Home does.
        long totalPoints = 0;
        for (int book = 1; book <= 16; book++) {
            totalPoints += database.getHighScore(userData.getUserUUID(), book, LeaderboardActivity.FilterPeriod.AllTime);
        }
        Level level = new Level(this, totalPoints);
        requiredPointsForNextLevel = level.getRequiredPointsForNextLevel();
        // Example: a score of 900 with an old best of 600 and pointsChanged set gives a
        // pointsGained of 300; without the flag it is 0 even when the score is higher.
        long pointsGained = pointsChanged ? score - oldHighestPoints : 0;

        // ChapterListActivity clears the flag before each score card, so a recreated card neither
        // credits the coins nor asks again.
        if (!userData.getScoreCardAnimationPlayed()) {
            userData.setScoreCardAnimationPlayed(true);
            // The old level is taken from the total minus this play's gain, so a gain that crosses
            // levels credits each of them: if 300 points move the total from level 4 to level 6,
            // levels 5 and 6 are credited.
            creditCoins(extraCoins, new Level(this, totalPoints - pointsGained).getLevelId(), level.getLevelId());
            showPrompts(intent.getStringExtra("failedType"));
        }
        ((TextView) findViewById(R.id.tvEarnedCoins)).setText(getString(R.string.coins_earned) + ": " + AppHelper.formatNumber(extraCoins.getTotalCoins()));
        new ScoreCardCountDownTimer(this, Math.min(score, 1500), 15).start();
        // ScoreCardCountDownTimer gets the score and ScoreCardCountdown gets the gain, each capped
        // at 1500 and both given 15; a score of 2400 is passed as 1500.
        new ScoreCardCountdown(this, Math.min(pointsGained, 1500), 15).start();

        if (database.isSoundEnabled()) {
            // The pool holds at most 2 streams on the music stream; soundPool stays null when
            // sound is off.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new ScoreCardSoundLoadListener(this));
            buttonSoundId = soundPool.load(this, R.raw.music_button_press, 1);
        }
        if (!userData.getScoreCardShowCase()) {
            // The showcase is posted on the coins card to start one second after creation.
            earnedCoinsCard.postDelayed(new ScoreCardShowcaseRunnable(this), 1000);
        }
    }

    /**
     * Writes one coin-history row for each reward above zero, adds the Coin's total to the stored
     * balance, and starts an upload when coins were earned, the device is online and a server id
     * is stored. Book-reward rows use chapter 0, and daily and level-up rows use book 0 and
     * chapter 0.
     */
    private void creditCoins(Coin coin, int oldLevelId, int levelId) {
        addCoins(Coin.TYPE_CHAPTER_REWARD, bookId, chapterId, coin.getChapterRewardCoins(), "");
        addCoins(Coin.TYPE_SCORE_RAISED, bookId, chapterId, coin.getScoreRaisedCoins(), coin.getScoreRaisedLevel());
        addCoins(Coin.TYPE_EXCELLENCE_REWARD, bookId, chapterId, coin.getExcellenceRewardCoins(), "");
        addCoins(Coin.TYPE_BOOK_REWARD, bookId, 0, coin.getBookRewardCoins(), "");
        addCoins(Coin.TYPE_DAILY_REWARD, 0, 0, coin.getDailyRewardCoins(), "");
        // One row and its coins per level crossed, as CoinRewards writes them.
        String[] levelNames = getResources().getStringArray(R.array.math_master_levels);
        for (int level = oldLevelId + 1; level <= levelId; level++) {
            // Level-up coins are added into the Coin before the total is taken below, so the
            // balance includes them. Example: oldLevelId 4 and levelId 6 add coinsForLevel(5) and
            // coinsForLevel(6) and label their rows levelNames[4] and levelNames[5].
            coin.setLevelUpCoins(coin.getLevelUpCoins() + CoinRewards.coinsForLevel(level));
            addCoins(Coin.TYPE_LEVEL_UP, 0, 0, CoinRewards.coinsForLevel(level), levelNames[level - 1]);
        }
        userData.setTotalCoins(userData.getTotalCoins() + coin.getTotalCoins());
        if (coin.getTotalCoins() > 0 && connectivity.isConnected() && !userData.getUserServerId().isEmpty()) {
            new CoinHistoryUploader(this);
        }
    }

    private void addCoins(int type, int book, int chapter, int coins, String otherInfo) {
        // Zero or negative amounts write no row, so rewards the play did not earn leave no
        // history.
        if (coins > 0) {
            database.insertCoinHistory(type, book, chapter, coins, otherInfo);
        }
    }

    /**
     * A failedType of "time up" counts toward the timer offer, null counts a passed chapter toward
     * the rotating prompts, and any other value asks nothing.
     */
    private void showPrompts(String failedType) {
        if ("time up".equals(failedType)) {
            // After three timed-out plays a slower quiz timer is offered.
            userData.setTimeUpCounter(userData.getTimeUpCounter() + 1);
            // The counter resets only when the offer is actually shown, so while the offer is
            // switched off it keeps growing.
            if (userData.getAskForTimerDialog() && userData.getTimeUpCounter() >= 3) {
                userData.setTimeUpCounter(0);
                earnedCoinsCard.postDelayed(new ScoreCardDelayedRunnable(this), 1500);
            }
        } else if (failedType == null) {
            // Every ruInterval-th finished chapter asks one thing, in turn.
            userData.setRuPassedCount(userData.getRuPassedCount() + 1);
            if (userData.getRuPassedCount() >= userData.getRuInterval()) {
                userData.setRuPassedCount(0);
                userData.setRuShownCount(userData.getRuShownCount() + 1);
                // Example: with ruInterval 5, every fifth passed chapter asks something;
                // ruShownCount 1, 2, 3 and 4 give rate, share, feedback and then the remove-ads
                // offer, and 5 starts over with rate.
                switch (userData.getRuShownCount() % 4) {
                    case 1:
                        showRateAppDialog();
                        break;
                    case 2:
                        showSharePrompt();
                        break;
                    case 3:
                        showFeedbackDialog();
                        break;
                    default:
                        // When ads are already off this turn shows nothing, but it still uses up
                        // its place in the rotation.
                        if (database.isShowAdvertise()) {
                            startBilling();
                        }
                }
            }
        }
    }

    /**
     * Swaps the result layout for the share layout at once, without animation; the fade animations
     * go only to the Yes and No handlers, and the hide animation's listener holds the share
     * layout.
     */
    private void showSharePrompt() {
        LinearLayout resultLayout = findViewById(R.id.layoutResult);
        LinearLayout shareLayout = findViewById(R.id.layoutShare);
        Animation hideAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        hideAnimation.setAnimationListener(new ScoreCardHideAnimationListener(this, shareLayout));
        Animation showAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        findViewById(R.id.btnShareYes).setOnClickListener(new ScoreCardShareYesListener(this, resultLayout, shareLayout, hideAnimation, showAnimation));
        findViewById(R.id.btnShareNo).setOnClickListener(new ScoreCardShareNoListener(this, resultLayout, shareLayout, hideAnimation, showAnimation));
        resultLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a confirmation dialog from the shared layout without showing it. The title and button
     * labels are string resources, while the message arrives already resolved, so it can carry
     * format arguments such as a price.
     */
    private Dialog promptDialog(int title, String message, int positive, int neutral) {
        Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_confirmation);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) dialog.findViewById(R.id.tvPositiveText)).setText(positive);
        ((TextView) dialog.findViewById(R.id.tvNeutralText)).setText(neutral);
        return dialog;
    }

    /**
     * Needs a dialog whose content has tvPositiveText and tvNeutralText, since their listeners are
     * set without a null check; listeners are attached before the dialog is shown.
     */
    private void showPrompt(Dialog dialog, View.OnClickListener positive, View.OnClickListener neutral) {
        dialog.findViewById(R.id.tvPositiveText).setOnClickListener(positive);
        dialog.findViewById(R.id.tvNeutralText).setOnClickListener(neutral);
        dialog.show();
    }

    void showRateAppDialog() {
        Dialog dialog = promptDialog(R.string.rate_app, getString(R.string.rate_app_message), R.string.rate_now, R.string.no_thanks);
        // Only the rate dialog gets a dismiss listener.
        dialog.setOnDismissListener(new ScoreCardDismissListener(this));
        showPrompt(dialog, new RateAppPositiveListener(this, dialog), new RateAppNegativeListener(this, dialog));
    }

    void showFeedbackDialog() {
        Dialog dialog = promptDialog(R.string.give_feedback, getString(R.string.feedback_message), R.string.ok_sure, R.string.no_thanks);
        showPrompt(dialog, new ShareFeedbackClickListener(this, dialog), new FeedbackDeclineClickListener(this, dialog));
    }

    void showCustomizeTimerDialog() {
        Dialog dialog = promptDialog(R.string.set_quiz_timer, getString(R.string.customize_timer_message), R.string.customize, R.string.dont_ask_again);
        showPrompt(dialog, new ScoreCardDismissClick(this, dialog), new ScoreCardDialogClick(this, dialog));
    }

    void showQuizTimerDialog() {
        Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        // showQuizTimers fills the dialog starting from the stored quiz timer id and returns its
        // adapter, which is handed to the positive handler.
        QuizTimerAdapter quizTimerAdapter = SettingsActivity.showQuizTimers(dialog, this, userData.getQuizTimerId());
        showPrompt(dialog, new ScoreCardQuizTimerListener(this, quizTimerAdapter, dialog), new DialogDismissClickListener(this, dialog));
    }

    void showRemoveAdsDialog(String price) {
        // The price is inserted into the remove_ads_message format string.
        Dialog dialog = promptDialog(R.string.remove_ads, getString(R.string.remove_ads_message, price), R.string.buy_now, R.string.cancel);
        showPrompt(dialog, new ScoreCardPurchaseListener(this, dialog), new DialogDismissClickListener(this, dialog));
    }

    @Override
    public void onClick(View view) {
        if (soundReady) {
            soundPool.play(buttonSoundId, 1f, 1f, 1, 0, 1f);
        }
        Intent data = new Intent();
        data.putExtra("bookId", bookId);
        data.putExtra("chapterId", chapterId);
        int id = view.getId();
        setResult(id == R.id.btnHome ? 101 : id == R.id.btnBooks ? 102 : 103, data);
        finish();
    }

    private void startBilling() {
        // The client is built once and reused; each call starts a new connection, and the setup
        // result arrives in onBillingSetupFinished.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup queries details; any other response code stops here without a
        // message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(inAppSkus)
                    .setType(BillingClient.SkuType.INAPP).build(), new ScoreCardPurchasesListener(this));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Example: if the in-app details are already in purchaseList, the flow launches at once and
     * any queued purchase is cleared; if the list is empty, the sku is queued and billing
     * reconnects.
     */
    void purchaseItem(String sku) {
        for (SkuDetails details : purchaseList) {
            if (details.getSku().equals(sku)) {
                purchaseQueued = false;
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                return;
            }
        }
        // Without its details the purchase waits for ScoreCardPurchasesListener.
        purchaseQueued = true;
        pendingSku = sku;
        startBilling();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A flow that ends with any other response code, or a null purchase list, returns here
        // without a message.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only purchases in the purchased state that include the one known product go on;
            // pending purchases and other products are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !purchase.getProducts().contains("com.nornetix.inapp")) {
                continue;
            }
            // As on Home, a purchase whose signature cannot be verified (or checked) changes nothing.
            try {
                if (!SignatureVerifier.verifySignedData("YOUR_BASE64_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(this, R.string.en_invalid_purchase, Toast.LENGTH_LONG).show();
                } else if (purchase.isAcknowledged()) {
                    onPurchaseComplete(false);
                } else {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new ScoreCardBillingListener(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the purchase in the database and shows a toast, using the restore wording when restore
     * is true; every caller in this class passes false.
     */
    void onPurchaseComplete(boolean restore) {
        database.markInAppPurchased();
        Toast.makeText(this, restore ? R.string.restore_success_purchase : R.string.success_purchase, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // billingClient exists only if a remove-ads turn or purchaseItem started billing, and
        // soundPool only when sound is on, hence both null checks.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }
}
