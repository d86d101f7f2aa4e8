/*
 * Runs one ten-question subtraction quiz chapter as an Android screen. It reads the chapter
 * settings from the launching intent, builds random expressions for the chosen pattern, shows four
 * answer buttons and scores the player with a countdown whose remaining milliseconds, divided by a
 * stored divider, are the points. init prepares state and then either shows a tutorial or calls
 * startGameTimers, whose delayed runnable reveals the first question and starts gameTimer. Each
 * correct tap advances questionNumber through displayQuestion, which calls generateQuestionText
 * and then setupChoices. Wrong taps shorten the timer by a penalty, and the chapter ends through
 * setResult and finish on success, timeout, low points or a third wrong tap, while the coin-priced
 * 50:50 and flip helps draw on the coin total kept in AppPreferences.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;

import app.database.DatabaseHelper;
import app.generator.ProblemGenerator;
import app.game.coins.NumberUtils;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import config.AppFlags;

import com.nornetix.screen.other.MusicManager;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * One activity instance plays one chapter; all game state lives in the fields below and is shared
 * by the timers, animation listeners and click handlers, all of which run on the main thread.
 */
public class SubtractionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Source of the music, sound, vibration, ad and flip-coin settings, and the store for coin
     * history entries written when a help is bought; it is created in init, so it is null before
     * init runs.
     */
    DatabaseHelper database;
    private AnalyticsLogger analytics;
    AppPreferences prefs = null;
    AudioManager audioManager;

    boolean musicEnabled = false;
    boolean soundEnabled = false;
    /**
     * Stream volumes are read once in init, and only when sound is on; volumeRatio = currentVolume
     * / maxVolume is the left and right volume for every SoundPool play, e.g. 6 of 15 gives 0.4.
     * Nothing here refreshes it after volume keys are pressed.
     */
    float currentVolume;
    float maxVolume;
    float volumeRatio;
    /**
     * Set from musicEnabled on each key press and cleared in onResume; while it is true, onPause
     * leaves the background music playing.
     */
    boolean keepMusicOn;

    /** Music */
    private SoundPool correctSoundPool;
    /**
     * Each effect has its own pool and sound id; pools are created and ids assigned only when
     * soundEnabled is true, so otherwise they stay null, and all four are handed to
     * AppHelper.releaseSoundPools in onDestroy.
     */
    private SoundPool wrongSoundPool;
    private SoundPool flipSoundPool;
    private SoundPool fiftyFiftySoundPool;

    private int correctSoundId;
    private int wrongSoundId;
    private int flipSoundId;
    private int fiftyFiftySoundId;

    /**
     * Set by each pool's load-complete listener; the correct, wrong and flip plays check their own
     * flag, so a tap before loading finishes plays no sound.
     */
    boolean correctSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean flipSoundLoaded = false;
    boolean fiftyFiftySoundLoaded;

    Toolbar toolbar;
    LinearLayout gameScreen;
    LinearLayout timerLayout;
    TextView timerText, questionView, countDownText, negativePointsText,
            showPointsText, questionCounter, toolbarTitle, chapterIdText, fiftyFiftyView, flipView;

    AdView adView;

    /**
     * Number of questions per chapter; onClick finishes with RESULT_OK after the correct answer to
     * question totalQuestions.
     */
    final int totalQuestions = 10;
    int questionNumber;
    /**
     * The four answer buttons bound in bindViews; index 0 to 3 is the order used by setupChoices,
     * the 50:50 shuffle and every lock or unlock loop.
     */
    Button[] choiceButtons = new Button[4];

    /**
     * Price of each successive 50:50 use, loaded from the coins_5050 integer array in init; use n
     * costs coinCosts.get(n - 1).
     */
    List<Integer> coinCosts = new ArrayList<>();
    TextView fiftyFiftyCoinsText, reducedFlipCoins;
    /**
     * flipCost comes from the coins_flip integer resource; fiftyFiftyLimit is set to
     * coinCosts.size(), one allowed use per listed price.
     */
    int flipCost, fiftyFiftyLimit;
    /**
     * Count of 50:50 uses in this chapter; it is also the index of the next price in coinCosts.
     */
    int fiftyFiftyUses = 0;
    /**
     * Raised by the flip handler and cleared by the next displayQuestion call, which then delays
     * filling the choices by 350 ms.
     */
    boolean flipped = false;

    int primaryColor, primaryDarkColor;

    /**
     * Both go back in every result intent; bookId comes from the intent and chapterId is parsed
     * from chapterTitle in init.
     */
    int bookId, chapterId;
    String title, chapterTitle;

    CountDownTimer startTimer;
    Animation countDownAnimation;

    /**
     * Selects the question shape in generateQuestionText and the choice builder in setupChoices;
     * in mix mode displayQuestion overwrites it before every question.
     */
    String numberPattern;
    /**
     * Passed unchanged to generateRandomType; nothing in this class sets it to false.
     */
    boolean allowNegatives = true;
    /**
     * Set only by the display_answer branch, true when the shown number is the negated answer, and
     * passed with the answer to buildMixedStrings.
     */
    boolean answerNegated = false;
    /**
     * True when the intent pattern is mix; then each question picks its own pattern, and
     * generateQuestionText takes its full-range branches instead of the scaled early ones.
     */
    boolean mixMode = false;

    /**
     * Operands of the last generated question; in the missing_number patterns secondNumber or
     * thirdNumber holds the value that completes the equation and becomes the correct choice.
     */
    int firstNumber;
    int secondNumber;
    int thirdNumber;
    int fourthNumber;
    int answer;
    String questionText;
    /**
     * View id of the button carrying the correct value; onClick and the 50:50 handler compare
     * button ids against it.
     */
    int correctButtonId;
    /**
     * Values from generateRandomType; index 0 is the correct value and indexes 1 to 3 fill the
     * other buttons in order.
     */
    int[] choiceValues = new int[4];

    /**
     * Current points, recomputed on every timer tick as remaining milliseconds divided by
     * getScoreDivider; it is returned on success and is the base for the shortened timer after a
     * wrong tap.
     */
    long score = 0;
    TranslateAnimation translateAnimation;
    Animation wrongAnimation;

    /**
     * Reused buffer for getLocationOnScreen, giving the screen x and y the penalty text animation
     * is placed from.
     */
    int[] buttonLocation = new int[2];

    /**
     * Chapter base value from getScoreBookValue; multiplied by getTimeMultiplier it gives the game
     * clock length in milliseconds.
     */
    int timeLimit;
    /**
     * Operand limit from the intent; many branches of generateQuestionText compare it with 20, 50
     * and 100 to choose difficulty.
     */
    int range;
    /**
     * Passed through to ProblemGenerator with each correct value when the choices are built.
     */
    int answerVariationRange;

    ProblemGenerator questionGenerator;
    CountDownTimer gameTimer;
    Vibrator vibrator;

    /**
     * Colors loaded in init: a correct tap fades its button from correctColor to
     * defaultChoiceColor, a wrong tap from wrongColor to wrongSelectionBackground, and the 50:50
     * paints removed buttons wrongSelectionBackground.
     */
    Integer wrongSelectionBackground, correctColor, wrongColor, defaultChoiceColor;

    /**
     * Digit shown by the start countdown, decremented from 3 on each tick; it is never reset, so
     * the countdown runs once per activity.
     */
    int countdownSeconds = 3;

    /**
     * Created in startGameTimers to post the game start; onPause and onBackPressed call
     * removeMessages(0) on it while the game has not started.
     */
    Handler handler;

    /**
     * False during the countdown and tutorials; it chooses between the pause popup and a plain
     * exit in onBackPressed and enables the early finish in onPause.
     */
    boolean gameStarted = false;
    /**
     * Set once points fall to getAnimationLevel; from then the timer text pulses red and tapping
     * the timer area no longer toggles point display.
     */
    boolean lowPointsWarned = false;

    /**
     * No-argument constructor Android uses to create the activity; all setup happens in onCreate.
     */
    public SubtractionActivity() {
    }

    /**
     * Builds the screen in a fixed order: intent extras are read before init because init parses
     * chapterTitle and uses range and numberPattern, and views are bound before init and
     * setupListeners touch them. A banner ad is added only when the database allows ads and the
     * adSmallQuiz preference is above zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(this.getApplicationContext());
        // The stored language is applied before setContentView and before any string is read.
        AppHelper.setLanguage(this.getApplicationContext(), prefs.getLanguage());

        setContentView(R.layout.layout_game_screen);

        analytics = new AnalyticsLogger(this);
        Intent intent = getIntent();
        // Each extra is read only when present; a missing one leaves its field at the Java
        // default, 0 or null, not at the fallback passed to getIntExtra, and a missing
        // chapter_title or number_pattern leads to a NullPointerException in init.
        if (getIntent() != null) {
            if (intent.hasExtra("bookId"))
                bookId = intent.getIntExtra("bookId", 0);

            if (intent.hasExtra("chapter_title"))
                chapterTitle = intent.getStringExtra("chapter_title");

            if (intent.hasExtra("number_pattern"))
                numberPattern = intent.getStringExtra("number_pattern");

            if (intent.hasExtra("range"))
                range = intent.getIntExtra("range", 100);

            if (intent.hasExtra("answer_variation_range"))
                answerVariationRange = intent.getIntExtra("answer_variation_range", 20);

            if (intent.hasExtra("primary_color"))
                primaryColor = intent.getIntExtra("primary_color", 0);

            if (intent.hasExtra("primary_dark_color"))
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
        }

        // bookId 11 switches the title and the crash-report book key to the everything string; any
        // other id uses subtraction, and the key is always the English form.
        if (bookId != 11) {
            title = getString(R.string.subtraction);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.subtraction, Locale.ENGLISH));
        } else {
            title = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }

        bindViews();
        init();
        setupListeners();

        // Advertisement
        if (database.isShowAdvertise()) {
            if (database.getAdPreference("adSmallQuiz") > 0) {
                adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                RelativeLayout layoutAd = findViewById(R.id.layoutBannerAd);

                AppHelper.loadBannerAd(this, layoutAd, adView, 1);
            }
        }

        // Set only after init, since chapterId is parsed there.
        CrashReporter.Companion.setChapterKey(chapterId);
    }

    /**
     * Releases the banner and the four sound pools; when sound was off the pools were never
     * created, so the helper receives nulls.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();

        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, flipSoundPool, fiftyFiftySoundPool);
        super.onDestroy();
    }

    /**
     * Consumes every key by returning true; each key code goes to MusicManager.adjustVolume, and
     * back is routed to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When music is on, a pause that follows this key press keeps the music playing; onResume
        // clears the flag.
        keepMusicOn = musicEnabled;
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();

        return true;
    }

    /**
     * Pauses background music unless a key press just set keepMusicOn. If the game has not
     * started, it clears handler messages, cancels the game clock and finishes 500 ms later
     * without setting a result.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!keepMusicOn) MusicManager.pauseAllMusic();

        // Reaching this with gameStarted false means the screen was left during the countdown or a
        // tutorial.
        if (!gameStarted) {
            if (handler != null) {
                handler.removeMessages(0);
            }

            if (gameTimer != null) {
                gameTimer.cancel();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Resumes track 1 only after the game has started; during the countdown the countdown
     * animation starts track 2 instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keepMusicOn = false;

        if (musicEnabled && gameStarted)
            MusicManager.playMusic(this, 1);
    }

    /**
     * Wires the answer buttons to this activity's onClick and installs the timer toggle and the
     * two coin helps. A help works only while activated, which displayQuestion sets from the coin
     * total; a tap on an inactive help shows the not-enough-coins toast.
     */
    private void setupListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored once the low-points warning has started, so the pulsing red count stays
                // visible; otherwise it flips the stored show-points flag that the next timer tick
                // reads.
                if (!lowPointsWarned) {
                    prefs.setShouldShowPoints(!prefs.getShouldShowPoints());

                    analytics.logBookEvent(prefs.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);
                }
            }
        });

        fiftyFiftyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isActivated()) {
                    if (soundEnabled) {
                        MediaPlayer mPlayer = MediaPlayer.create(SubtractionActivity.this, R.raw.music_50_50);
                        mPlayer.start();
                    }

                    analytics.logBookEvent("Help_50:50",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    // Shuffling the indexes and graying the first two non-correct buttons met in
                    // that order removes two random wrong choices. Example: order 2, 0, 3, 1 with
                    // the correct value on button 0 grays buttons 2 and 3 and stops.
                    List<Integer> buttonIndexes = new ArrayList<>();
                    buttonIndexes.add(0);
                    buttonIndexes.add(1);
                    buttonIndexes.add(2);
                    buttonIndexes.add(3);
                    Collections.shuffle(buttonIndexes);

                    int counter = 0;
                    for (Integer btnIndex : buttonIndexes) {
                        if (choiceButtons[btnIndex].getId() != correctButtonId) {
                            choiceButtons[btnIndex].setClickable(false);
                            choiceButtons[btnIndex].setBackgroundColor(wrongSelectionBackground);
                            choiceButtons[btnIndex].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

                            counter++;
                            if (counter == 2) break;
                        }
                    }

                    // The count is raised before charging, so use n is priced at coinCosts.get(n -
                    // 1); that amount is taken from the stored total and logged as a negative coin
                    // history entry.
                    fiftyFiftyUses++;

                    prefs.setTotalCoins(prefs.getTotalCoins() - coinCosts.get(fiftyFiftyUses - 1));

                    database.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -coinCosts.get(fiftyFiftyUses - 1), "");

                    String c5050Text = "-" + getResources().getQuantityString(R.plurals.qty_Coins, coinCosts.get(fiftyFiftyUses - 1), coinCosts.get(fiftyFiftyUses - 1));
                    fiftyFiftyCoinsText.setText(c5050Text);
                    fiftyFiftyCoinsText.setVisibility(View.VISIBLE);

                    // Floats the price label up 50 px while fading it over 800 ms, then hides it
                    // and moves it back with full alpha so it is in place for the next use.
                    fiftyFiftyCoinsText.animate()
                            .translationYBy(-50)
                            .alpha(0.0f)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    fiftyFiftyCoinsText.setVisibility(View.INVISIBLE);
                                    fiftyFiftyCoinsText.animate()
                                            .translationYBy(50)
                                            .alpha(1.0f)
                                            .setListener(null)
                                            .start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            })
                            .start();

                    // The 50:50 stays disabled for the rest of this question and displayQuestion
                    // re-enables it; flip availability is rechecked because the coin total just
                    // dropped.
                    fiftyFiftyView.setClickable(false);
                    fiftyFiftyView.setEnabled(false);
                    flipView.setActivated(prefs.getTotalCoins() >= flipCost);

                    // After the last allowed use the view is deactivated, faded and removed from
                    // layout; displayQuestion no longer activates it because fiftyFiftyUses has
                    // reached coinCosts.size().
                    if (fiftyFiftyUses == fiftyFiftyLimit) {
                        fiftyFiftyView.setActivated(false);
                        fiftyFiftyView.animate()
                                .alpha(0.0f)
                                .setDuration(800).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        fiftyFiftyView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                    }
                } else {
                    AppHelper.showNotEnoughCoinsToast(SubtractionActivity.this);
                }
            }
        });

        // The flip help swaps the current question for a new one with the same question number.
        // While it runs, both helps and all four choices are locked, so no tap can land on the old
        // choices.
        flipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isActivated()) {
                    if (soundEnabled) {
                        if (flipSoundLoaded)
                            flipSoundPool.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }

                    analytics.logBookEvent("Help_Flip",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    fiftyFiftyView.setClickable(false);
                    fiftyFiftyView.setEnabled(false);
                    flipView.setClickable(false);
                    flipView.setEnabled(false);

                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Tells displayQuestion to fill and unlock the new choices 350 ms late, after
                    // the question has started growing back.
                    flipped = true;

                    // Charges flipCost once and logs it as a negative coin history entry; the
                    // label animation below matches the 50:50 one but uses absolute translationY
                    // values.
                    prefs.setTotalCoins(prefs.getTotalCoins() - flipCost);

                    database.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");

                    String flipText = "-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, flipCost);
                    reducedFlipCoins.setText(flipText);
                    reducedFlipCoins.setVisibility(View.VISIBLE);

                    reducedFlipCoins.animate()
                            .translationY(-50)
                            .alpha(0.0f)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reducedFlipCoins.setVisibility(View.INVISIBLE);
                                    reducedFlipCoins.animate()
                                            .translationY(50)
                                            .alpha(1.0f)
                                            .setListener(null)
                                            .start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .start();

                    // First half of the flip: the question spins once while shrinking to zero over
                    // 400 ms; the set's end listener regenerates the question at the same
                    // questionNumber and plays the growing half.
                    ObjectAnimator amimator = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                    amimator.setDuration(400);
                    amimator.start();

                    ObjectAnimator animatorX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 1, 0);
                    animatorX.setDuration(400);
                    animatorX.start();

                    ObjectAnimator animatorY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 1, 0);
                    animatorY.setDuration(400);
                    animatorY.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(amimator).with(animatorX).with(animatorY);
                    animatorSet.start();

                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            displayQuestion(range, answerVariationRange, questionNumber);
                            ObjectAnimator amimator = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                            amimator.setDuration(400);
                            amimator.start();

                            ObjectAnimator animatorX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 0, 1);
                            animatorX.setDuration(400);
                            animatorX.start();

                            ObjectAnimator animatorY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 0, 1);
                            animatorY.setDuration(400);
                            animatorY.start();

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(amimator).with(animatorX).with(animatorY);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });


                    // The flip icon spins, then fades and is removed from layout, so flip can be
                    // used once per chapter; no code in this activity makes it visible again.
                    Animation reflipAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipView.startAnimation(reflipAnimation);

                    reflipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipView.animate()
                                    .alpha(0.0f)
                                    .setDuration(800).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    flipView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(SubtractionActivity.this);
                }
            }
        });
    }

    /**
     * Fills the four buttons for the current question. Numeric patterns get integers from
     * generateRandomType built around the value that solves the shown question, and display_answer
     * gets four expression strings from buildMixedStrings with q[0] correct. Any other pattern
     * leaves the texts unchanged and only resets the button state.
     */
    private void setupChoices(int range, int answerVariationRange) {
        if (numberPattern.equals("two_numbers")
                || numberPattern.equals("three_numbers")
                || numberPattern.equals("four_numbers")
                || numberPattern.equals("missing_number_total_two")
                || numberPattern.equals("missing_number_total_three")) {

            questionGenerator = new ProblemGenerator();

            // For missing-number questions the correct choice is the hidden operand, not answer:
            // secondNumber for the two-number form, thirdNumber for the three-number form.
            // Example: 30 - ? = 12 stores secondNumber 18, which becomes choiceValues[0].
            if (numberPattern.equals("missing_number_total_two")) {
                choiceValues = questionGenerator.generateRandomType(range, secondNumber, answerVariationRange, allowNegatives);
            } else if (numberPattern.equals("missing_number_total_three")) {
                choiceValues = questionGenerator.generateRandomType(range, thirdNumber, answerVariationRange, allowNegatives);
            } else {
                choiceValues = questionGenerator.generateRandomType(range, answer, answerVariationRange, allowNegatives);
            }

            //  For any number, Randomly pick one button as correct choice
            int correctBtnIndex = NumberUtils.randomBelow(choiceButtons.length);
            // choiceValues[0] is always the correct value, and it goes on a randomly chosen
            // button. generateRandomType must return at least four values.
            choiceButtons[correctBtnIndex].setText(String.valueOf(choiceValues[0]));
            choiceButtons[correctBtnIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctBtnIndex].getId();

            // j walks choiceValues 1 to 3 while i skips the correct button, so each wrong value is
            // used once. Example: correct index 2 puts values 1, 2 and 3 on buttons 0, 1 and 3.
            for (int i = 0, j = 1; i < choiceButtons.length; i++) {
                if (i != correctBtnIndex) {
                    choiceButtons[i].setText(String.valueOf(choiceValues[j]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    j++;
                }
            }
        } else if (numberPattern.equals("display_answer")) {

            questionGenerator = new ProblemGenerator();
            String[] q;

            // Before question 7 outside mix mode the expressions use half the range, matching the
            // halved target range in generateQuestionText.
            if (questionNumber < 7 && !mixMode) {
                q = questionGenerator.buildMixedStrings(questionNumber, range / 2, answer, answerVariationRange, answerNegated);
            } else {
                q = questionGenerator.buildMixedStrings(questionNumber, range, answer, answerVariationRange, answerNegated);
            }

            //  Randomly set one button to TRUE choice with correct answer
            int correctBtnIndex = NumberUtils.randomBelow(choiceButtons.length);
            choiceButtons[correctBtnIndex].setText(q[0]);
            choiceButtons[correctBtnIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctBtnIndex].getId();

            for (int i = 0, j = 1; i < choiceButtons.length; i++) {
                if (i != correctBtnIndex) {
                    choiceButtons[i].setText(q[j]);
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    j++;
                }
            }
        }

        // Every button is re-enabled and given the default background here, undoing the disabled
        // state, wrong colors and 50:50 grays of the previous question.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);

            // With showAnswers off, every choice gets the same text color. This overwrites
            // the correct/wrong colors set above, so the right button can't be told apart by
            // color.
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == 2) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
        }
    }

    /**
     * Looks up every view the activity uses; it must run before init, which styles these views and
     * calls displayQuestion.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        chapterIdText = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        questionCounter = findViewById(R.id.tvQueCounter);
        questionView = findViewById(R.id.tvQuestion);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        fiftyFiftyView = findViewById(R.id.tv5050);
        flipView = findViewById(R.id.tvFlip);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        fiftyFiftyCoinsText = findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoins = findViewById(R.id.tvReducedFlipCoins);
        countDownText = findViewById(R.id.tvCountDown);
        gameScreen = findViewById(R.id.layoutGameScreen);
    }

    /**
     * Highlights the flip button with a circle and waits for the dismiss button, since touch
     * dismissal is off. Dismissal stores the seen flag and starts the countdown.
     */
    private void showFlipTutorial() {
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipView)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        analytics.logCategoryEvent("tutorial_begin", "showcase_flip", "Subtraction");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // Skipped when the activity is finishing, so a tutorial dismissed on exit
                        // starts nothing; the completion event is logged either way.
                        if (!isFinishing()) {
                            prefs.setFlipShowCase(true);
                            gameScreen.setVisibility(View.GONE);
                            startGameTimers();
                        }
                        analytics.logCategoryEvent("tutorial_complete", "showcase_flip", "Subtraction");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Same flow as showFlipTutorial for the timer area; the rectangle takes timerLayout's current
     * width and height and is set to adjust to the target.
     */
    private void showPointsTutorial() {
        RectangleShape rectangleShape = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rectangleShape.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rectangleShape)
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        analytics.logCategoryEvent("tutorial_begin", "showcase_points", "Subtraction");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            prefs.setPointsShowCase(true);
                            gameScreen.setVisibility(View.GONE);
                            startGameTimers();
                        }
                        analytics.logCategoryEvent("tutorial_complete", "showcase_points", "Subtraction");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Shows question questionNumber: picks a pattern in mix mode, generates the text, fades it in,
     * refreshes help availability from the coin total and fills the choices. range and
     * answerVariationRange are final so the delayed runnable can use them.
     */
    private void displayQuestion(final int range, final int answerVariationRange, int questionNumber) {
        // The denominator here is written as 10, separately from totalQuestions.
        questionCounter.setText(questionNumber + "/10");
        questionView.setText("");
        questionView.setAlpha(0);
        // Moves the view up 5 px, then animates its translationY to 5 while alpha goes from 0 to 1
        // over 250 ms, giving a short slide-in.
        questionView.setY(questionView.getY() - 5);

        // Mix mode chooses the pattern per question: questions 1 to 6 take one of two_numbers,
        // three_numbers or display_answer from randomBelow(3), and questions 7 to 10 take
        // missing_number_total_three or four_numbers from randomBelow(2).
        if (mixMode) {
            if (questionNumber < 7) { //first 6 questions
                switch (NumberUtils.randomBelow(3)) {
                    case 0:
                        numberPattern = "two_numbers";
                        break;
                    case 1:
                        numberPattern = "three_numbers";
                        break;
                    case 2:
                        numberPattern = "display_answer";
                        break;
                    default:
                        break;
                }
            } else { //from 7th to 10th question
                switch (NumberUtils.randomBelow(2)) {
                    case 0:
                        numberPattern = "missing_number_total_three";
                        break;
                    case 1:
                        numberPattern = "four_numbers";
                        break;
                    default:
                        break;
                }
            }
        }

        // Sets the operands, answer and questionText that setupChoices reads below.
        generateQuestionText(range, questionNumber);

        questionView.setText(questionText);
        questionView.animate()
                .translationY(5)
                .setDuration(250)
                .start();
        questionView.animate()
                .alpha(1)
                .setDuration(250)
                .start();

        // The 50:50 is activated only while uses remain and the coins cover the next price; flip
        // is activated whenever the coins cover flipCost.
        if (fiftyFiftyUses < coinCosts.size())
            fiftyFiftyView.setActivated(prefs.getTotalCoins() >= coinCosts.get(fiftyFiftyUses));
        flipView.setActivated(prefs.getTotalCoins() >= flipCost);

        // After a flip the choices are filled 350 ms later, keeping the buttons locked meanwhile;
        // otherwise they are filled at once. Both paths re-enable the 50:50 that a wrong tap or a
        // help disabled.
        if (flipped) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupChoices(range, answerVariationRange);
                    fiftyFiftyView.setClickable(true);
                    fiftyFiftyView.setEnabled(true);
                }
            }, 350);

            flipped = false;
        } else {
            setupChoices(range, answerVariationRange);
            fiftyFiftyView.setClickable(true);
            fiftyFiftyView.setEnabled(true);
        }
    }

    /**
     * Starts the visible 3-2-1 countdown and posts the game start 3250 ms later. The runnable
     * stops the countdown, reveals the game screen, regenerates question questionNumber, starts
     * gameTimer and switches to music track 1; any exception in it is only printed.
     */
    private void startGameTimers() {
        startTimer.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    startTimer.cancel();
                    countDownText.setVisibility(View.GONE);
                    gameScreen.setVisibility(View.VISIBLE);
                    displayQuestion(range, answerVariationRange, questionNumber);
                    gameTimer.start();
                    // Set only after gameTimer has started, so back and pause treat the whole
                    // countdown as not started.
                    gameStarted = true;

                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(SubtractionActivity.this, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * Prepares all game state after views are bound: parses chapterId, sets the points budget,
     * styles bars and texts for night or day mode, loads help prices, colors and sounds, builds
     * gameTimer and the 3-2-1 startTimer, generates question 1, and then shows a tutorial or
     * starts the countdown. Both timers are built before that last step, so startGameTimers finds
     * them ready.
     */
    private void init() {

        database = new DatabaseHelper(getApplicationContext());

        // chapterId is the number inside chapterTitle: for zh_CN and zh_TW the first and last
        // characters are cut, for ko the last two, and otherwise the second space-separated word
        // is parsed, so Chapter 7 gives 7. A title that does not fit its language's shape throws a
        // NumberFormatException or an index exception.
        if (prefs.getLanguage().equals("zh_CN")
                || prefs.getLanguage().equals("zh_TW")) {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (prefs.getLanguage().equals("ko")) {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        } else {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }

        // The starting score is the timer length, timeLimit * getTimeMultiplier milliseconds,
        // divided by getScoreDivider. Example: a base of 60, multiplier 1000 and divider 100 give
        // a 60000 ms clock starting at 600 points.
        timeLimit = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        score = (int) (timeLimit * prefs.getTimeMultiplier() / prefs.getScoreDivider());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Night mode value 2 is AppCompatDelegate.MODE_NIGHT_YES; in that mode fixed app colors
        // replace the chapter's primaryColor.
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle("");
        toolbarTitle.setText(title);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));

        // The status bar takes the chapter's dark color; onBackPressed turns it black while the
        // pause popup is open, and the popup's dismiss listener restores this color.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            questionCounter.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounter.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        fiftyFiftyView.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyView.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipView.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipView.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        for (int cost : getResources().getIntArray(R.array.coins_5050)) {
            coinCosts.add(cost);
        }

        fiftyFiftyLimit = coinCosts.size();

        flipCost = getResources().getInteger(R.integer.coins_flip);

        correctColor = getResources().getColor(R.color.color_right_choice_from);
        defaultChoiceColor = getResources().getColor(R.color.color_ans_choices_button);

        wrongColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionBackground = getResources().getColor(R.color.color_back_wrong_selection);

        // musicEnabled controls MusicManager background music. soundEnabled controls the SoundPool
        // effects and the 50:50 clip.
        musicEnabled = database.isMusicEnabled();
        soundEnabled = database.isSoundEnabled();

        // The pools exist only when soundEnabled is true, and every play call checks soundEnabled
        // first.
        if (soundEnabled) {
            // Hardware volume keys adjust the music stream while this screen is shown, the same
            // stream the pools play on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            correctSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSoundPool.load(this, R.raw.music_correct, 1);

            wrongSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSoundPool.load(this, R.raw.music_wrong, 1);

            flipSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            flipSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    flipSoundLoaded = true;
                }
            });
            flipSoundId = flipSoundPool.load(this, R.raw.music_refresh, 1);

            fiftyFiftySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySoundPool.load(this, R.raw.music_50_50, 1);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = currentVolume / maxVolume;
        }

        // Main game clock, ticking every 10 ms. Each tick turns remaining milliseconds into points
        // and shows them, or shows the show_points prompt when the player hid them; at or below
        // getAnimationLevel the points are always shown, and on the first such tick the text turns
        // red and starts an endless 1.0 to 1.2 scale pulse.
        gameTimer = new CountDownTimer((int) (timeLimit * prefs.getTimeMultiplier()), 10) {
            @Override
            public void onTick(long l) {
                // Example: 45000 ms left with a divider of 100 gives 450 points.
                score = (int) (l / prefs.getScoreDivider());

                if (!prefs.getShouldShowPoints() && score > prefs.getAnimationLevel()) {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                } else {
                    timerText.setText(AppHelper.formatNumberDefault(score));

                    if (score <= prefs.getAnimationLevel()) {
                        showPointsText.setText("");
                    } else {
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    }
                }

                if (score <= prefs.getAnimationLevel() && !lowPointsWarned) {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    showPointsText.setText("");

                    lowPointsWarned = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                    ObjectAnimator animatorScaleX = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                    animatorScaleX.setDuration(500);
                    animatorScaleX.setRepeatMode(ObjectAnimator.REVERSE);
                    animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    animatorScaleX.start();

                    ObjectAnimator animatorScaleY = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                    animatorScaleY.setDuration(500);
                    animatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);
                    animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    animatorScaleY.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorScaleX).with(animatorScaleY);
                    animatorSet.start();
                }
            }

            // Time ran out: the text shows 0, the failure is logged and the activity finishes with
            // result code 112 carrying bookId and chapterId. onClick also calls this directly when
            // a penalty would use up the points.
            @Override
            public void onFinish() {
                timerText.setText("0");
                analytics.logBookEvent("Quiz FinishFailure0",
                        Book.getEngNameById(bookId),
                        "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        // Initial timer text before the first tick, using the same formula as score above.
        if (prefs.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault((int) (timeLimit * prefs.getTimeMultiplier() / prefs.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // The wrong-tap count is kept in AppPreferences and reset here, so each chapter starts at
        // zero; onClick ends the chapter at the third.
        prefs.setWrongChoiceCounter(0);

        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownText.setTextColor(primaryColor);
        }

        // Runs 3500 ms with 1000 ms ticks, showing 3, 2 and 1 with the countdown animation and
        // hiding the text on the tick after 1. The game itself is started by the runnable in
        // startGameTimers; this timer's onFinish is empty.
        startTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long l) {
                if (countdownSeconds > 0) {
                    countDownText.setText("" + countdownSeconds);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnimation);
                    countdownSeconds--;

                    // The listener is replaced on every tick. At animation start it switches to
                    // music track 2, and at animation end it hides the text once countdownSeconds
                    // is 1 or less, which happens after both the 2 and the 1; the next tick shows
                    // it again.
                    countDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(SubtractionActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (countdownSeconds <= 1) {
                                countDownText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        };

        // Only the literal pattern mix turns on mix mode; displayQuestion then replaces
        // numberPattern before each question.
        if (numberPattern.equals("mix")) mixMode = true;

        // Question 1 is generated here, and the start runnable generates question 1 again when the
        // game screen is revealed, so the player sees the second draw.
        questionNumber = 1;
        displayQuestion(range, answerVariationRange, 1);

        // The points tutorial comes first. The flip tutorial is shown only after it and only if
        // the database reports no flip coins; otherwise the flip flag is stored as seen. When no
        // tutorial shows, the game screen is hidden and the countdown starts at once, and a
        // tutorial starts it on dismissal.
        if (!prefs.getPointsShowCase()) {
            showPointsTutorial();
        } else {
            if (!prefs.getFlipShowCase()) {
                if (!database.hasFlipCoins()) {
                    showFlipTutorial();
                } else {
                    prefs.setFlipShowCase(true);
                    gameScreen.setVisibility(View.GONE);
                    startGameTimers();
                }
            } else {
                gameScreen.setVisibility(View.GONE);
                startGameTimers();
            }
        }

        wrongAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Value of the last generated question after any sign flip; for missing-number patterns it is
     * the shown total, not the hidden value.
     */
    public int getAnswer() {
        return answer;
    }

    /**
     * Text of the last generated question, the same string displayQuestion puts on screen.
     */
    public String getQuestionText() {
        return questionText;
    }

    /**
     * Draws random operands for numberPattern at this range and question number and sets
     * firstNumber to fourthNumber, answer and questionText so that answer is the value of the
     * shown text. Most patterns have a scaled branch for early questions outside mix mode and a
     * full-range one with negatives, and loops redraw until the answer avoids multiples of 10 and
     * stays within the branch's cap. An unknown pattern leaves every field unchanged.
     */
    public void generateQuestionText(int range, int questionNumber) {
        if (numberPattern.equals("two_numbers")) {

            // The easy form at the end runs only for ranges 20 and 50 on questions 1 to 3 outside
            // mix mode; every other case takes this block.
            if ((range != 20 && range != 50) || questionNumber > 3 || mixMode) {
                // Questions before 7 outside mix mode: plain a - b, both drawn with bound range +
                // 1 and 0 excluded, redrawing b until the gap exceeds 20 percent of range and is
                // not a multiple of 10. The answer may be negative. Example range 100: 57 and 30
                // give gap 27, accepted, answer 27; 57 and 37 give 20 and are redrawn.
                if (questionNumber < 7 && !mixMode) {
                    firstNumber = NumberUtils.randomExcluding(range + 1, new int[]{0});
                    int diff = range * 20 / 100;
                    do {
                        secondNumber = NumberUtils.randomExcluding(range + 1, new int[]{0});
                    } while (Math.abs(firstNumber - secondNumber) <= diff
                            || Math.abs(firstNumber - secondNumber) % 10 == 0);

                    answer = firstNumber - secondNumber;
                    questionText = firstNumber + " - " + secondNumber;
                } else {

                    // Excluded operand values grow with range; any range other than 20 or 50
                    // excludes 0 to 10 and the tens from 20 to 150.
                    int[] exceptions;
                    if (range == 20) {
                        exceptions = new int[]{0, 1, 2, 3, 4};
                    } else if (range == 50) {
                        exceptions = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                    } else {
                        exceptions = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100,
                                110, 120, 130, 140, 150};
                    }

                    switch (NumberUtils.randomBelow(2)) {
                        case 0:
                            // Case 0 subtracts from a negative start: the first operand is bounded
                            // by 70 percent of range and the second by what is left, redrawn until
                            // the pair reaches half the range. Example range 100: 35 and 22 sum to
                            // 57, text -35 - 22, answer -57.
                            firstNumber = NumberUtils.randomExcluding(range * 70 / 100, exceptions);
                            do {
                                secondNumber = NumberUtils.randomExcluding(range - firstNumber + 1, exceptions);
                            } while (firstNumber + secondNumber < range / 2);

                            answer = -firstNumber - secondNumber;
                            questionText = "-" + firstNumber + " - " + secondNumber;
                            break;
                        case 1:
                            // Case 1 writes -a + b, so answer is b - a; the gap rule matches the
                            // first form.
                            firstNumber = NumberUtils.randomExcluding(range + 1, exceptions);

                            int diff = range * 20 / 100;
                            do {
                                secondNumber = NumberUtils.randomExcluding(range + 1, exceptions);
                            } while (Math.abs(firstNumber - secondNumber) <= diff ||
                                    Math.abs(firstNumber - secondNumber) % 10 == 0);

                            answer = secondNumber - firstNumber;
                            questionText = "-" + firstNumber + " + " + secondNumber;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Easy form: the first operand is drawn between 60 percent of range and range, the
                // second between 20 percent of range and the first minus that amount. Example
                // range 50: a first operand of 40 gives a second between 10 and 30.
                firstNumber = NumberUtils.randomInRange(range * 60 / 100, range);
                int diff = range * 20 / 100;
                secondNumber = NumberUtils.randomInRange(diff, firstNumber - diff);

                answer = firstNumber - secondNumber;
                questionText = firstNumber + " - " + secondNumber;
            }
        } else if (numberPattern.equals("three_numbers")) {

            // three_numbers has four branches. Range 50 on questions 1 to 3 uses positive terms
            // only; range 50 before question 7 or range 100 on questions 1 to 3 adds the c - a - b
            // form; the full-range branch covers other ranges, range 100 from question 7 and all
            // of mix mode; the last covers range 50 from question 7 and range 100 on questions 4
            // to 6.
            if (range == 50 && questionNumber <= 3 && !mixMode) {
                switch (NumberUtils.randomBelow(2)) {
                    case 0:
                        // Case 0 builds a + b - c with c drawn below a + b and shows the terms in
                        // one of two orders.
                        firstNumber = NumberUtils.randomInRange(5, range * 60 / 100);
                        secondNumber = NumberUtils.randomInRange(5, range - firstNumber);
                        thirdNumber = NumberUtils.randomInRange(5, firstNumber + secondNumber - 5);

                        answer = firstNumber + secondNumber - thirdNumber;

                        switch (NumberUtils.randomBelow(2)) {
                            case 0:
                                questionText = firstNumber + " + " + secondNumber + " - " + thirdNumber;
                                break;
                            case 1:
                                questionText = firstNumber + " - " + thirdNumber + " + " + secondNumber;
                                break;
                        }
                        break;
                    case 1:
                        // Case 1 subtracts two numbers from a large start, each bounded by what
                        // remains.
                        firstNumber = NumberUtils.randomInRange(range * 60 / 100, range);
                        secondNumber = NumberUtils.randomInRange(5, firstNumber - 10);
                        thirdNumber = NumberUtils.randomInRange(5, firstNumber - secondNumber);

                        answer = firstNumber - secondNumber - thirdNumber;
                        questionText = firstNumber + " - " + secondNumber + " - " + thirdNumber;
                        break;
                    default:
                        break;
                }

            } else if (((range == 50 && questionNumber < 7) || (range == 100 && questionNumber <= 3))
                    && !mixMode) {
                // Exclusions keep the three operands distinct; cases 0 and 1 show a + b - c in two
                // orders, and case 2 shows c - a - b.
                firstNumber = NumberUtils.randomInRange(5, range * 60 / 100);
                secondNumber = NumberUtils.randomInRangeExcluding(5, range - firstNumber, new int[]{firstNumber});
                thirdNumber = NumberUtils.randomInRangeExcluding(5, range, new int[]{firstNumber, secondNumber});

                switch (NumberUtils.randomBelow(3)) {
                    case 0:
                        answer = firstNumber + secondNumber - thirdNumber;

                        questionText = firstNumber + " + " + secondNumber + " - " + thirdNumber;
                        break;
                    case 1:
                        answer = firstNumber + secondNumber - thirdNumber;
                        questionText = firstNumber + " - " + thirdNumber + " + " + secondNumber;
                        break;
                    case 2:
                        answer = thirdNumber - firstNumber - secondNumber;
                        questionText = thirdNumber + " - " + firstNumber + " - " + secondNumber;
                        break;
                    default:
                        break;
                }
            } else if ((range != 50 && (range != 100 || questionNumber >= 7)) || mixMode) {

                // Full-range form: operands from 11 up, avoiding the tens 20 to 150 and each
                // other; c is redrawn until a + b - c is at most range and not a multiple of 10,
                // which also rules out 0. Cases 2 and 3 lay out c - a - b, hence the sign flip.
                // Example: 47 + 33 - 25 = 55; case 2 shows 25 + (-47) - 33 with answer -55.
                firstNumber = NumberUtils.randomInRangeExcluding(11, range * 70 / 100,
                        new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150});
                secondNumber = NumberUtils.randomInRangeExcluding(11, Math.min(range - firstNumber + 30, range),
                        new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, firstNumber});
                int[] exceptions = new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, firstNumber, secondNumber};

                do {
                    thirdNumber = NumberUtils.randomInRangeExcluding(11, range, exceptions);
                    answer = firstNumber + secondNumber - thirdNumber;
                } while (answer > range || answer % 10 == 0);

                // In mix mode subtracting c is written as adding (-c), which leaves the value
                // unchanged.
                switch (NumberUtils.randomBelow(4)) {
                    case 0:
                        if (!mixMode) {
                            questionText = firstNumber + " - (-" + secondNumber + ") - " + thirdNumber;
                        } else {
                            questionText = firstNumber + " - (-" + secondNumber + ") + (-" + thirdNumber + ")";
                        }
                        break;
                    case 1:
                        if (!mixMode) {
                            questionText = firstNumber + " - " + thirdNumber + " - (-" + secondNumber + ")";
                        } else {
                            questionText = firstNumber + " + (-" + thirdNumber + ") - (-" + secondNumber + ")";
                        }
                        break;
                    case 2:
                        answer = -answer;
                        questionText = thirdNumber + " + (-" + firstNumber + ") - " + secondNumber;
                        break;
                    case 3:
                        answer = -answer;
                        questionText = thirdNumber + " - " + firstNumber + " + (-" + secondNumber + ")";
                        break;
                    default:
                        break;
                }
            } else {
                // Last form: the same redraw rule with the tens 10 to 100 excluded; case 0 shows
                // -c + a + b, equal to answer, and case 1 shows two orders of -a - b + c, which is
                // -answer.
                firstNumber = NumberUtils.randomInRangeExcluding(11, range * 70 / 100, new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
                secondNumber = NumberUtils.randomInRangeExcluding(11, Math.min(range - firstNumber + 20, range),
                        new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, firstNumber});
                int[] exceptions = new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, firstNumber, secondNumber};

                do {
                    thirdNumber = NumberUtils.randomInRangeExcluding(11, range, exceptions);
                    answer = firstNumber + secondNumber - thirdNumber;
                } while (answer > range || answer % 10 == 0);

                switch (NumberUtils.randomBelow(2)) {
                    case 0:
                        questionText = "-" + thirdNumber + " + " + firstNumber + " + " + secondNumber;
                        break;
                    case 1:
                        answer = -answer;
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = "-" + firstNumber + " - " + secondNumber + " + " + thirdNumber;
                        } else {
                            questionText = "-" + firstNumber + " + " + thirdNumber + " - " + secondNumber;
                        }
                        break;
                    default:
                        break;
                }
            }

        } else if (numberPattern.equals("four_numbers")) {
            // Before question 7 outside mix mode every bound is 60 percent of range, so at range
            // 100 the first operand is capped at 36 and the answer at 60. The answer is a + b + c
            // - d, redrawn until within that cap and not a multiple of 10; cases 2 and 3 show the
            // negated expression.
            if (questionNumber < 7 && !mixMode) {
                firstNumber = NumberUtils.randomInRangeExcluding(5, range * 60 / 100 * 60 / 100, new int[]{10, 20, 30});
                secondNumber = NumberUtils.randomInRangeExcluding(5, range * 60 / 100 - firstNumber, new int[]{10, 20, 30, firstNumber});
                thirdNumber = NumberUtils.randomInRangeExcluding(5, Math.min(range * 60 / 100 - (firstNumber + secondNumber) + 20,
                        range * 60 / 100), new int[]{10, 20, 30, firstNumber, secondNumber});

                int[] exceptions = new int[]{10, 20, 30, 40, 50, firstNumber, secondNumber, thirdNumber};

                do {
                    fourthNumber = NumberUtils.randomInRangeExcluding(11, range * 60 / 100, exceptions);
                    answer = firstNumber + secondNumber + thirdNumber - fourthNumber;
                } while (answer > range * 60 / 100 || answer % 10 == 0);

                switch (NumberUtils.randomBelow(4)) {
                    case 0:
                        questionText = firstNumber + " + " + secondNumber + " - " + fourthNumber + " + " + thirdNumber;
                        break;
                    case 1:
                        questionText = firstNumber + " - " + fourthNumber + " + " + secondNumber + " + " + thirdNumber;
                        break;
                    case 2:
                        answer = -answer;
                        questionText = "-" + firstNumber + " + " + fourthNumber + " - " + secondNumber + " - " + thirdNumber;
                        break;
                    case 3:
                        answer = -answer;
                        questionText = "-" + firstNumber + " - " + secondNumber + " + " + fourthNumber + " - " + thirdNumber;
                        break;
                    default:
                        break;
                }

            } else {
                // Full-range form: d starts at 31, the same redraw rule applies with cap range,
                // and five layouts use double negatives; cases 2 to 4 equal d - a - b - c, so
                // answer is negated. Example: 40 + 25 + 18 - 47 = 36; case 4 shows 47 + (-40) - 25
                // - 18 with answer -36.
                firstNumber = NumberUtils.randomInRangeExcluding(11, range * 60 / 100,
                        new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120});
                secondNumber = NumberUtils.randomInRangeExcluding(11, range - firstNumber, new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, firstNumber});
                thirdNumber = NumberUtils.randomInRangeExcluding(11, Math.min(range - (firstNumber + secondNumber) + 30, range),
                        new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, firstNumber, secondNumber});

                int[] exceptions = new int[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, firstNumber, secondNumber, thirdNumber};

                do {
                    fourthNumber = NumberUtils.randomInRangeExcluding(31, range, exceptions);
                    answer = firstNumber + secondNumber + thirdNumber - fourthNumber;
                } while (answer > range || answer % 10 == 0);

                switch (NumberUtils.randomBelow(5)) {
                    case 0:
                        questionText = firstNumber + " - (-" + secondNumber + ") - " + fourthNumber + " - (-" + thirdNumber + ")";
                        break;
                    case 1:
                        questionText = firstNumber + " + (-" + fourthNumber + ") + " + secondNumber + " - (-" + thirdNumber + ")";
                        break;
                    case 2:
                        answer = -answer;
                        questionText = "-" + firstNumber + " + (-" + secondNumber + ") - (-" + fourthNumber + ") - " + thirdNumber;
                        break;
                    case 3:
                        answer = -answer;
                        questionText = "(-" + firstNumber + ") - " + secondNumber + " + " + fourthNumber + " - " + thirdNumber;
                        break;
                    case 4:
                        answer = -answer;
                        questionText = fourthNumber + " + (-" + firstNumber + ") - " + secondNumber + " - " + thirdNumber;
                        break;
                    default:
                        break;
                }
            }

        } else if (numberPattern.equals("display_answer")) {
            // display_answer only picks a target: 20 to 80 percent of half the range before
            // question 7 outside mix mode, of the full range otherwise. The expressions that equal
            // it come later from buildMixedStrings in setupChoices. Example range 100, question 2:
            // bounds 10 and 40.
            if (questionNumber < 7 && !mixMode) {
                answer = NumberUtils.randomInRange((range / 2) * 20 / 100, (range / 2) * 80 / 100);
            } else {
                answer = NumberUtils.randomInRange(range * 20 / 100, range * 80 / 100);
            }

            //  After the third question, show the answer negated at random
            if ((NumberUtils.randomBelow(2) == 0) && questionNumber > 3) {
                // From question 4 on, the target is shown negated when randomBelow(2) returns 0,
                // and answerNegated records which case was taken.
                answerNegated = true;
                questionText = String.valueOf(-answer);
            } else {
                answerNegated = false;
                questionText = String.valueOf(answer);
            }

        } else if (numberPattern.equals("missing_number_total_two")) {
            // The hidden value is secondNumber = firstNumber - answer. Before question 7 both come
            // from half the range; excluding answer + 10, + 20 and + 30 from firstNumber keeps
            // secondNumber off 10, 20 and 30. This pattern has no mix-mode check.
            if (questionNumber < 7) {
                answer = NumberUtils.randomInRangeExcluding((range / 2) * 20 / 100, (range / 2) * 60 / 100, new int[]{10, 20, 30});
                firstNumber = NumberUtils.randomInRangeExcluding(answer + 6, range / 2, new int[]{0, 1, 2, 3, 4, 10, 20, 30, 40, 50, answer + 10, answer + 20, answer + 30});
            } else {
                answer = NumberUtils.randomInRangeExcluding(range * 20 / 100, range * 60 / 100, new int[]{20, 30, 40, 50, 60});
                firstNumber = NumberUtils.randomInRangeExcluding(answer + 12, range, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, answer + 20,
                        answer + 30, answer + 40, answer + 50, answer + 60, answer + 70});
            }
            secondNumber = firstNumber - answer;

            int caseId;
            // Questions before 7 use layouts 0 to 2, later ones 2 to 4. Each layout's ? equals
            // secondNumber, except that layout 4, ? - (-a) = answer, is solved by answer - a, so
            // secondNumber is negated there. Example: answer 12, firstNumber 30, secondNumber 18:
            // layout 0 reads 30 - ? = 12, and layout 4 makes the hidden value -18.
            if (questionNumber < 7) {
                caseId = NumberUtils.randomBelow(3);
            } else {
                caseId = NumberUtils.randomBelow(3) + 2;  //  2,3,4
            }

            switch (caseId) {
                case 0:
                    questionText = firstNumber + " - ? = " + answer;
                    break;
                case 1:
                    questionText = "-" + answer + " - ? = -" + firstNumber;
                    break;
                case 2:
                    questionText = "? - " + firstNumber + " = -" + answer;
                    break;
                case 3:
                    questionText = "? - (-" + answer + ") = " + firstNumber;
                    break;
                case 4:
                    secondNumber = -secondNumber;
                    questionText = "? - (-" + firstNumber + ") = " + answer;
                    break;
                default:
                    break;
            }

        } else if (numberPattern.equals("missing_number_total_three")) {
            // The hidden value is thirdNumber with answer = a + b - c, capped at 60 percent of
            // range before question 7 outside mix mode. Layouts solved by -c negate thirdNumber,
            // and those showing the total negated negate answer, so thirdNumber always solves the
            // shown equation. Example: 23 + 14 - 9 = 28; case 1 shows ? + 23 - (-14) = 28, solved
            // by -9.
            if (questionNumber < 7 && !mixMode) {

                firstNumber = (NumberUtils.randomInRangeExcluding(5, (range * 60 / 100) * 70 / 100, new int[]{10, 20, 30, 40, 50, 60}));
                secondNumber = NumberUtils.randomInRangeExcluding(5, Math.min((range * 60 / 100) - firstNumber + 20, range * 60 / 100),
                        new int[]{10, 20, 30, 40, 50, 60, firstNumber});
                int[] exceptions = new int[]{10, 20, 30, 40, 50, 60, firstNumber, secondNumber};

                do {
                    thirdNumber = NumberUtils.randomInRangeExcluding(5, range * 60 / 100, exceptions);
                    answer = firstNumber + secondNumber - thirdNumber;
                } while (answer > range * 60 / 100 || answer % 10 == 0);

                switch (NumberUtils.randomBelow(4)) {
                    case 0:
                        questionText = firstNumber + " - (?) + " + secondNumber + " = " + answer;
                        break;
                    case 1:
                        thirdNumber = -thirdNumber;
                        questionText = "? + " + firstNumber + " - (-" + secondNumber + ") = " + answer;
                        break;
                    case 2:
                        answer = -answer;
                        questionText = "? - " + firstNumber + " - " + secondNumber + " = " + answer;
                        break;
                    case 3:
                        answer = -answer;
                        questionText = "-" + firstNumber + " - " + secondNumber + " + (?) = " + answer;
                        break;
                    default:
                        break;
                }
            } else {
                // Same scheme over the full range with six layouts; case 3 negates both the total
                // and the hidden value, since -a - ? - b = -(a + b - c) is solved by -c.
                firstNumber = NumberUtils.randomInRangeExcluding(11, range * 70 / 100, new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150});
                secondNumber = NumberUtils.randomInRangeExcluding(11, Math.min(range - firstNumber + 30, range),
                        new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, firstNumber});
                int[] exceptions = new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, firstNumber, secondNumber};

                do {
                    thirdNumber = NumberUtils.randomInRangeExcluding(11, range, exceptions);
                    answer = firstNumber + secondNumber - thirdNumber;
                } while (answer > range || answer % 10 == 0);

                switch (NumberUtils.randomBelow(6)) {
                    case 0:
                        questionText = firstNumber + " - (-" + secondNumber + ") - (?) = " + answer;
                        break;
                    case 1:
                        thirdNumber = -thirdNumber;
                        questionText = firstNumber + " - (-" + secondNumber + ") + (?) = " + answer;
                        break;
                    case 2:
                        questionText = firstNumber + " - (?) - (-" + secondNumber + ") = " + answer;
                        break;
                    case 3:
                        answer = -answer;
                        thirdNumber = -thirdNumber;
                        questionText = "-" + firstNumber + " - (?) - " + secondNumber + " = " + answer;
                        break;
                    case 4:
                        answer = -answer;
                        questionText = "? - " + firstNumber + " + (-" + secondNumber + ") = " + answer;
                        break;
                    case 5:
                        thirdNumber = -thirdNumber;
                        questionText = "? - (-" + firstNumber + ") - (-" + secondNumber + ") = " + answer;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Once the game has started, back opens a full-screen pause popup below the toolbar instead of
     * leaving, and gameTimer keeps running while it is open. Before that, back stops the music,
     * clears handler messages, cancels the clock and leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (gameStarted) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.layout_popup_game, null);
            final Button btnContinue = popupView.findViewById(R.id.btnContinue);
            final Button btnRestartChapter = popupView.findViewById(R.id.btnRestart);
            final Button btnQuit = popupView.findViewById(R.id.btnQuit);
            ImageView ivClose = popupView.findViewById(R.id.ivClose);

            if (AppCompatDelegate.getDefaultNightMode() == 2) {
                int textColor = getResources().getColor(R.color.appColorWhite);
                btnContinue.setTextColor(textColor);
                btnRestartChapter.setTextColor(textColor);
                btnQuit.setTextColor(textColor);
            } else {
                btnContinue.setTextColor(primaryColor);
                btnRestartChapter.setTextColor(primaryColor);
                btnQuit.setTextColor(primaryColor);
            }

            final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popup.showAsDropDown(toolbar);

            // Before Android N the popup is moved to 0, 0 after showing; the -1 arguments keep its
            // current width and height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popup.update(0, 0, -1, -1);
            }

            // The status bar turns black while the popup covers the screen.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            // Restart finishes with result code 111 and chapterId - 1, without bookId.
            btnRestartChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            // Quit finishes without setting a result, after stopping the clock and the music.
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    gameTimer.cancel();
                    if (musicEnabled) MusicManager.pauseAllMusic();
                    finish();
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            // Every way of closing the popup restores the chapter's status bar color.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        } else {
            if (musicEnabled) MusicManager.pauseAllMusic();
            if (handler != null) handler.removeMessages(0);
            if (gameTimer != null) gameTimer.cancel();
            super.onBackPressed();
        }
    }

    /**
     * Handles a tap on an answer button. A correct tap locks all buttons, flashes the button over
     * 350 ms and either shows the next question when the flash ends or, after the last one,
     * returns the score with RESULT_OK. A wrong tap costs getNegativePoints points by restarting
     * gameTimer with less time, and the third wrong tap in a chapter ends it.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == correctButtonId) {
            if (soundEnabled) {
                if (correctSoundLoaded) {
                    correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                }
            }

            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }

            view.setBackgroundColor(correctColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));

            ObjectAnimator animator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), correctColor, defaultChoiceColor);
            animator.setDuration(350);
            animator.start();

            // questionNumber is raised now but read when the flash ends, so the next question gets
            // the new number.
            if (questionNumber < totalQuestions) {
                questionView.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .start();

                questionNumber++;

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        displayQuestion(range, answerVariationRange, questionNumber);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // The clock keeps running through this 250 ms delay, so the returned score is the
                // last tick before this cancel.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        gameTimer.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", score);
                        setResult(RESULT_OK, intent);

                        analytics.logBookEvent("Quiz FinishSuccess",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId);

                        finish();
                    }
                }, 250);
            }

            return;
        }

        // Counted in AppPreferences and reset to 0 in init.
        prefs.setWrongChoiceCounter(prefs.getWrongChoiceCounter() + 1);

        if (soundEnabled) {
            if (wrongSoundLoaded) {
                wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
        }

        if (database.isVibrationEnabled()) {
            vibrator.vibrate(200);
        }

        // The floating penalty is skipped on the third wrong tap, which ends the chapter further
        // down.
        if (prefs.getWrongChoiceCounter() != 3) {
            // x is half the button width minus half the penalty text width; the animation's x is
            // the button's screen x plus that offset, and its y goes from 10 to 60 px above the
            // button's screen y over 800 ms, together with wrongAnimation.
            int x = view.getWidth() / 2;
            view.getLocationOnScreen(buttonLocation);

            String penaltyText = "-" + prefs.getNegativePoints();
            negativePointsText.setText(penaltyText);
            negativePointsText.setVisibility(View.VISIBLE);
            negativePointsText.bringToFront();
            x = x - (negativePointsText.getWidth() / 2);

            translateAnimation = new TranslateAnimation(buttonLocation[0] + x, buttonLocation[0] + x, buttonLocation[1] - 10, buttonLocation[1] - 60);
            translateAnimation.setDuration(800);
            translateAnimation.setStartOffset(0);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(wrongAnimation);

            negativePointsText.startAnimation(animationSet);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    negativePointsText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The 50:50 stays off for the rest of this question until displayQuestion re-enables it,
        // and the tapped button is disabled so it cannot be chosen twice.
        fiftyFiftyView.setClickable(false);
        fiftyFiftyView.setEnabled(false);

        view.setEnabled(false);
        view.setBackgroundColor(wrongColor);
        ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

        ObjectAnimator animator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), wrongColor, wrongSelectionBackground);
        animator.setDuration(350);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // When the penalty would bring points to zero or below, the buttons lock and the timeout
        // path runs 350 ms later, finishing with result code 112.
        if (score <= prefs.getNegativePoints()) {
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gameTimer.cancel();
                    gameTimer.onFinish();
                }
            }, 350);

        } else {
            gameTimer.cancel();
            // Otherwise the clock restarts from the reduced score, lasting (score - penalty) *
            // divider ms. Example: 450 points, penalty 50 and divider 100 give 40000 ms, so the
            // next tick shows about 400. The new timer repeats the original tick and finish logic.
            gameTimer = new CountDownTimer((int) ((score - prefs.getNegativePoints()) * prefs.getScoreDivider()), 10) {
                @Override
                public void onTick(long l) {
                    score = (int) (l / prefs.getScoreDivider());
                    if (!prefs.getShouldShowPoints() && score > prefs.getAnimationLevel()) {
                        timerText.setText(getString(R.string.show_points));
                        showPointsText.setText(getString(R.string.icon_show_points));
                    } else {
                        timerText.setText(AppHelper.formatNumberDefault(score));

                        if (score <= prefs.getAnimationLevel()) {
                            showPointsText.setText("");
                        } else {
                            showPointsText.setText(getString(R.string.icon_hide_points));
                        }
                    }

                    if (score <= prefs.getAnimationLevel() && !lowPointsWarned) {
                        timerText.setText(AppHelper.formatNumberDefault(score));
                        showPointsText.setText("");

                        lowPointsWarned = true;
                        timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                        ObjectAnimator animatorScaleX = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                        animatorScaleX.setDuration(500);
                        animatorScaleX.setRepeatMode(ObjectAnimator.REVERSE);
                        animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
                        animatorScaleX.start();

                        ObjectAnimator animatorScaleY = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                        animatorScaleY.setDuration(500);
                        animatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);
                        animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
                        animatorScaleY.start();

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(animatorScaleX).with(animatorScaleY);
                        animatorSet.start();
                    }
                }

                @Override
                public void onFinish() {
                    timerText.setText("0");
                    analytics.logBookEvent("Quiz FinishFailure0",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);
                    Intent intent = new Intent();
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("chapterId", chapterId);
                    setResult(112, intent);
                    finish();
                }
            }.start();
        }

        // Third wrong tap: result code 113 with bookId and chapterId is set, the clock restarted
        // just above is cancelled, the buttons lock and the activity finishes 350 ms later.
        if (prefs.getWrongChoiceCounter() == 3) {
            Intent intent = new Intent();
            intent.putExtra("bookId", bookId);
            intent.putExtra("chapterId", chapterId);
            setResult(113, intent);

            gameTimer.cancel();

            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    analytics.logBookEvent("Quiz FinishFailure1",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);
                    finish();
                }
            }, 350);
        }
    }

    /**
     * Creates an instance with only numberPattern set, so generateQuestionText, getAnswer and
     * getQuestionText can run on it; range, mixMode and the other inputs keep their Java defaults.
     */
    public SubtractionActivity(String numberPattern) {
        this.numberPattern = numberPattern;
    }
}
