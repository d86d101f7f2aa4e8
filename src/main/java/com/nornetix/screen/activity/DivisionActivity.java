/*
 * Runs a ten-question timed division quiz for one chapter. onCreate reads the chapter settings
 * from the launching intent, and init builds the timers, sounds and first question; a tutorial
 * showcase or a three-second countdown then gates the start of play. For each question,
 * generateQuestion fills the shared dividend, secondFactor, thirdFactor, quotient and questionText
 * fields according to numberPattern, and setupAnswerChoices turns those fields into four button
 * labels with options[0] as the right one. The score is the time left on gameTimer divided by the
 * score divider; a wrong answer restarts that timer with the penalty taken off, and the 50:50 and
 * Flip helps spend coins kept in the preferences. The quiz ends through setResult and finish:
 * RESULT_OK with the score after the tenth right answer, 112 when the points run out, 113 on the
 * third wrong answer and 111 when the player restarts from the back-button popup.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import config.AppFlags;

import app.database.DatabaseHelper;

import app.generator.ProblemGenerator;
import app.game.coins.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.nornetix.screen.other.MusicManager;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

/**
 * Serves as the click listener for the four answer buttons itself; the help buttons, the timer
 * area and the popup buttons get anonymous listeners instead.
 */
public class DivisionActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Created in init and used for the ad, music, sound and vibration settings, for coin history
     * rows and for the flip-coin check that decides the tutorial path.
     */
    DatabaseHelper database;
    /**
     * Holds the coin total, the wrong-answer counter, the tutorial flags and the timing values
     * (multiplier, divider, animation level, negative points) read throughout the class. onCreate
     * creates it first because the language and every later setting come from it.
     */
    AppPreferences preferences;
    private AnalyticsLogger eventLogger;

    /**
     * Selects the question family in both generateQuestion and setupAnswerChoices. The value mix
     * turns on mixMode, after which refreshQuestion overwrites this field with a randomly drawn
     * concrete pattern for every question.
     */
    String numberPattern;
    /**
     * Holds the value most patterns ask for. In the missing-number patterns the hidden value is
     * instead dividend, secondFactor or thirdFactor, and missingKind records which one
     * setupAnswerChoices must build choices around.
     */
    int quotient;

    /**
     * Read-only accessors for the question most recently built by generateQuestion.
     */
    public int getQuotient() {
        return quotient;
    }

    public int getDividend() {
        return dividend;
    }

    public int getSecondFactor() {
        return secondFactor;
    }

    public String getQuestionText() {
        return questionText;
    }

    /**
     * Numbers of the current question. Some branches of generateQuestion reassign them after the
     * search, so dividend or thirdFactor may end up holding the product of three factors rather
     * than the first number drawn.
     */
    int dividend;
    int secondFactor;
    int thirdFactor;
    /**
     * Answer values for the integer patterns: setupAnswerChoices treats options[0] as the right
     * answer and options[1] to options[3] as distractors. Several branches replace the whole array
     * with the one returned by ProblemGenerator.fillByType.
     */
    int[] options = new int[4];
    ProblemGenerator generator;
    String questionText;

    /**
     * Scratch limits shared between generateQuestion and setupAnswerChoices. baseRange is the
     * reduced range used by the easier first questions and is later passed to
     * buildDivisionStrings; rootLimit bounds the small factors. setupAnswerChoices overwrites
     * answerVariation before each use, so the intent value only lasts until the first question is
     * filled.
     */
    int rootLimit, baseRange, answerVariation;
    final int maxQuestions = 10;
    /**
     * Counts from 1; onClick ends the quiz when a right answer arrives while it equals
     * maxQuestions, and refreshQuestion writes it into the counter label.
     */
    int questionNumber;
    /**
     * Colours for the right and wrong answer flashes and for greyed 50:50 choices, loaded once in
     * init.
     */
    Integer rightColor, answerButtonColor, wrongColor, wrongBackColor;
    /**
     * maxTime sets both the game timer length and the starting score. flipCost and the 50:50 costs
     * come from resources in init, and maxFiftyFiftyUses equals the number of entries in the
     * coins_5050 array.
     */
    int primaryColor, primaryDarkColor, flipCost, maxTime, maxFiftyFiftyUses;
    /**
     * Points left, recomputed on every game timer tick as remaining milliseconds divided by the
     * score divider; onClick sends it back as the score extra on success.
     */
    long score;

    Toolbar toolbar;
    /**
     * timerText shows the score or the show-points placeholder; showPointsText shows the show or
     * hide icon beside it, or nothing once the points are revealed.
     */
    TextView toolbarTitle, chapterLabel, timerText, showPointsText;
    TextView questionCounter, questionView;
    /**
     * Passed to every distractor generator call; nothing in this class assigns it, so it stays
     * false.
     */
    boolean allowNegatives = false;
    /**
     * Reused buffer that receives getLocationOnScreen when the penalty label is placed above a
     * wrong button.
     */
    int[] buttonLocation = new int[2];

    /**
     * The number the pre-game countdown shows next. Each startTimer tick displays it and
     * decrements it; once it reaches 0, further ticks only hide the countdown text.
     */
    int countdownTicks = 3;

    Vibrator vibrator;
    /**
     * Created by startGameCountdown to post the delayed game start.
     */
    Handler handler;
    /**
     * The visible 3-2-1 countdown; the game itself starts from the runnable that
     * startGameCountdown posts, which cancels this timer.
     */
    CountDownTimer startTimer;

    // Sound
    AudioManager audioManager;
    /**
     * Each sound effect has its own pool and sample id. All four pools stay null when sound
     * effects are off, because init creates them only when soundEnabled is true.
     */
    private SoundPool correctSoundPool;
    private int correctSoundId;
    private SoundPool wrongSoundPool;
    private int wrongSoundId;
    private SoundPool refreshSoundPool;
    private int refreshSoundId;
    private SoundPool fiftyFiftySoundPool;
    private int fiftyFiftySoundId;
    /**
     * volumeRatio is the music stream volume as a fraction of its maximum, read once in init and
     * used as the left and right volume of every SoundPool play call.
     */
    float initialVolume, maxVolume, volumeRatio;

    String bookTitle, chapterTitle;
    /**
     * range is the difficulty range from the intent; generateQuestion compares it with 50, 100,
     * 150 and 250 to pick its limits. bookId and chapterId go into every result intent and
     * analytics event.
     */
    int bookId, chapterId, range;
    /**
     * gameStarted becomes true only when the countdown hands over to play, and it decides what
     * back, pause and resume do. pointsRevealed becomes true once the score falls to the animation
     * level and then blocks the show/hide toggle.
     */
    boolean gameStarted = false, pointsRevealed = false;
    /**
     * Set by the SoundPool load callbacks; each play call checks its flag, so a sound is skipped
     * until its sample has loaded.
     */
    boolean correctSoundLoaded = false, wrongSoundLoaded = false, flipSoundLoaded = false;
    boolean fiftyFiftySoundLoaded = false;
    /**
     * keepMusicOnPause is set by onKeyDown and cleared by onResume, so a pause that directly
     * follows a key press leaves the music playing when music is on.
     */
    boolean musicEnabled, soundEnabled, keepMusicOnPause;
    /**
     * Labels that float up to show a coin or point deduction, plus the countdown number.
     */
    TextView negativePointsText, fiftyFiftyCoinsText, flipCostText, countdownText;
    /**
     * wrongChoiceAnim plays together with the rising penalty label; countdownAnim is replayed on
     * every countdown tick.
     */
    Animation wrongChoiceAnim, countdownAnim;
    TranslateAnimation pointsMoveAnim;
    /**
     * Replaced by a new CountDownTimer after each wrong answer, so cancel calls always act on the
     * timer that is currently running.
     */
    CountDownTimer gameTimer;
    LinearLayout timerLayout, gameLayout;
    /**
     * Fixed at four. The 50:50 logic and the index arithmetic in setupAnswerChoices assume exactly
     * four choices.
     */
    Button[] choiceButtons = new Button[4];
    /**
     * View id of the button that shows options[0]. onClick and the 50:50 handler compare against
     * it, so setupAnswerChoices must set it before any choice becomes clickable.
     */
    int correctButtonId;
    /**
     * The help buttons use the activated state to mean the coins suffice, and the enabled and
     * clickable states to mean the help may be used on this question.
     */
    TextView fiftyFiftyButton, flipButton;
    /**
     * Coin cost of each 50:50 use in order. Use n (counting from 1) charges element n - 1, and
     * fiftyFiftyUsed is the index of the next cost.
     */
    List<Integer> fiftyFiftyCosts = new ArrayList<>();
    int fiftyFiftyUsed = 0;
    /**
     * Set by the Flip help so the next refreshQuestion fills the answer buttons 350 ms late, after
     * the question flip has started growing back; refreshQuestion clears it.
     */
    boolean reloadPending = false;
    /**
     * Stays null unless onCreate loads an ad, which is why onDestroy checks it.
     */
    AdView bannerAd;

    // Mix Modes
    boolean mixMode = false;

    /**
     * Dividends already used by two_numbers in this game, passed as an exclusion list so that a
     * dividend is not asked twice. In mix mode refreshQuestion clears it on every question.
     */
    List<Integer> usedDividends = new ArrayList<>();

    /**
     * Carry facts about the built question into setupAnswerChoices. missingKind 0, 2 or 3 selects
     * how distractors are built for the missing-number patterns, and 6 marks a three_numbers
     * question that divides by the same number twice. setupAnswerChoices clears repeatPending
     * after reading it.
     */
    boolean repeatPending = false;
    int missingKind;
    /**
     * In the easiest three_numbers level the forced 7 and 7 factor pair is allowed only while this
     * is 0. display_answer_two_numbers also reuses the field as its divisor counter, resetting it
     * to 0 for each candidate.
     */
    int sevenCount = 0;

    /**
     * Used by the framework when the activity is launched; numberPattern then comes only from the
     * intent.
     */
    public DivisionActivity()
    {

    }

    /**
     * Presets numberPattern; onCreate replaces it when the intent carries number_pattern.
     */
    public DivisionActivity(String numberPattern)
    {
        this.numberPattern = numberPattern;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());

        // Set language to desired one
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());

        setContentView(R.layout.layout_game_screen);

        // Created before init, whose timer, countdown and showcase callbacks log events through
        // it.
        eventLogger = new AnalyticsLogger(this);

        // Retrieve data from calling activity
        Intent intent = getIntent();

        // Each extra is read only when present. A missing extra leaves its field at the Java
        // default of 0 or null, and init parses chapterTitle and calls equals on numberPattern, so
        // both must be supplied.
        if (getIntent() != null)
        {
            if (intent.hasExtra("bookId"))
            {
                bookId = intent.getIntExtra("bookId", 0);
            }

            if (intent.hasExtra("chapter_title"))
            {
                chapterTitle = intent.getStringExtra("chapter_title");
            }

            if (intent.hasExtra("number_pattern"))
            {
                numberPattern = intent.getStringExtra("number_pattern");
            }

            if (intent.hasExtra("range"))
            {
                range = intent.getIntExtra("range", 100);
            }

            if (intent.hasExtra("answer_variation_range"))
            {
                answerVariation = intent.getIntExtra("answer_variation_range", 20);
            }

            if (intent.hasExtra("primary_color"))
            {
                primaryColor = intent.getIntExtra("primary_color", 0);
            }

            if (intent.hasExtra("primary_dark_color"))
            {
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
            }
        }

        // Book id 11 gets the everything title; any other id is titled as division. The
        // crash-report key uses the English form of the same string in both cases.
        if (bookId != 11)
        {
            bookTitle = getString(R.string.division);

            // Screen name for crash reports, always in English
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this,
                    R.string.division, Locale.ENGLISH));
        }
        else
        {
            bookTitle = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this,
                    R.string.everything, Locale.ENGLISH));
        }

        // bindViews must run before init, which styles the views. init creates database and
        // chapterId, which bindClickListeners, the ad check and setChapterKey use.
        bindViews();
        init();
        bindClickListeners();

        // Initialise Facebook banner Ad
        if (database.isShowAdvertise() && database.getAdPreference("adSmallQuiz") > 0)
        {
            // Created only when the database allows ads and the adSmallQuiz preference is
            // positive; onDestroy destroys it when it exists.
            bannerAd = new AdView(this, getString(R.string.ad_fb_quiz_banner_id),
                    AdSize.BANNER_HEIGHT_50);
            AppHelper.loadBannerAd(this,
                    (RelativeLayout) findViewById(R.id.layoutBannerAd),
                    bannerAd, 1);
        }

        CrashReporter.Companion.setChapterKey(chapterId);

    } // End of onCreate()


    @Override
    protected void onDestroy()
    {
        // bannerAd stays null when onCreate loaded no ad.
        if (bannerAd != null)
        {
            bannerAd.destroy();
        }

        // When sound effects were off, all four pools are still null at this point, because init
        // only creates them when soundEnabled is true.
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, refreshSoundPool, fiftyFiftySoundPool);
        super.onDestroy();
    }


    /**
     * Caches the views of layout_game_screen in fields; every later method uses these fields
     * without null checks.
     */
    private void bindViews()
    {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        chapterLabel = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        questionCounter = findViewById(R.id.tvQueCounter);
        questionView = findViewById(R.id.tvQuestion);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        fiftyFiftyButton = findViewById(R.id.tv5050);
        flipButton = findViewById(R.id.tvFlip);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        fiftyFiftyCoinsText = findViewById(R.id.tvReduced5050Coins);
        flipCostText = findViewById(R.id.tvReducedFlipCoins);
        countdownText = findViewById(R.id.tvCountDown);
        gameLayout = findViewById(R.id.layoutGameScreen);
    }


    private void bindClickListeners()
    {
        // All four answer buttons share this activity's onClick, which tells them apart only by
        // comparing view ids with correctButtonId.
        for (int i = 0; i < choiceButtons.length; i++)
        {
            choiceButtons[i].setOnClickListener(this);
        }

        timerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the preference is flipped here; the next game timer tick redraws the label.
                // Once pointsRevealed is true the points stay visible and taps on the timer area
                // are ignored.
                if (!pointsRevealed)
                {
                    preferences.setShouldShowPoints(!preferences.getShouldShowPoints());

                    eventLogger.logBookEvent(preferences.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });

        fiftyFiftyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Activated means refreshQuestion found enough coins for the next use, so a tap on
                // an inactive button only shows the not-enough-coins toast. A disabled button,
                // after a use or a wrong answer on this question, receives no click at all.
                if (v.isActivated())
                {
                    if (soundEnabled)
                    {
                        MediaPlayer.create(DivisionActivity.this, R.raw.music_50_50).start();
                    }

                    eventLogger.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);

                    // A shuffled order picks which two wrong buttons are greyed out. With four
                    // buttons and exactly one matching correctButtonId there are always three
                    // candidates, so two are always found.
                    List<Integer> randomIndices = new ArrayList<>();
                    randomIndices.add(0);
                    randomIndices.add(1);
                    randomIndices.add(2);
                    randomIndices.add(3);
                    Collections.shuffle(randomIndices);

                    int count = 0;

                    for (Integer randomIndex : randomIndices)
                    {
                        // Make sure the correct answer is not touched
                        if (choiceButtons[randomIndex].getId() == correctButtonId)
                        {
                            continue;
                        }

                        // A greyed button becomes unclickable but stays enabled;
                        // setupAnswerChoices restores clickability and the normal background on
                        // the next question.
                        choiceButtons[randomIndex].setClickable(false);
                        choiceButtons[randomIndex].setBackgroundColor(wrongBackColor);
                        choiceButtons[randomIndex].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

                        count++;

                        // Disable only two choice buttons
                        if (count == 2)
                        {
                            break;
                        }
                    }

                    // The use is counted first and element fiftyFiftyUsed - 1 is charged, so the
                    // first use costs coins_5050[0] and the second coins_5050[1]. The same amount
                    // is stored as a negative coin history entry.
                    fiftyFiftyUsed++;

                    preferences.setTotalCoins(preferences.getTotalCoins() - fiftyFiftyCosts.get(fiftyFiftyUsed - 1));
                    database.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId,
                            -fiftyFiftyCosts.get(fiftyFiftyUsed - 1), "");

                    // Display the number of Coins spent
                    String qty = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            fiftyFiftyCosts.get(fiftyFiftyUsed - 1),
                            fiftyFiftyCosts.get(fiftyFiftyUsed - 1));
                    fiftyFiftyCoinsText.setText(qty);
                    fiftyFiftyCoinsText.setVisibility(View.VISIBLE);
                    // Floats the label 50 px up while it fades over 800 ms; the end listener hides
                    // it and moves it back down at full opacity, so the next use starts from the
                    // same place.
                    fiftyFiftyCoinsText.animate().translationYBy(-50).alpha((float) 0.0).setDuration(800)
                            .setListener(new Animator.AnimatorListener()
                            {
                                @Override
                                public void onAnimationStart(Animator animation) {}

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    fiftyFiftyCoinsText.setVisibility(View.INVISIBLE);
                                    fiftyFiftyCoinsText.animate().translationYBy(50)
                                            .alpha((float) 1.0).setListener(null).start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {}

                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                            }).start();

                    // One 50:50 per question: the button stays disabled until refreshQuestion
                    // enables it again.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);

                    // The coin total just dropped, so Flip may no longer be affordable.
                    flipButton.setActivated(preferences.getTotalCoins() >= flipCost);

                    // Hide 50:50 button if all the uses have been exhausted
                    if (fiftyFiftyUsed == maxFiftyFiftyUses)
                    {
                        // The fade starts on its own once configured; its end listener removes the
                        // button from the layout, and nothing in this class makes it visible
                        // again.
                        fiftyFiftyButton.setActivated(false);
                        fiftyFiftyButton.animate().alpha(0).setDuration(800)
                                .setListener(new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animator) {}

                                    @Override
                                    public void onAnimationEnd(Animator animator)
                                    {
                                        fiftyFiftyButton.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {}

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {}
                                });
                    }
                }
                else
                {
                    AppHelper.showNotEnoughCoinsToast(DivisionActivity.this);
                }
            } // End of onClick()
        });

        flipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Activated means the coin total covered flipCost at the last refreshQuestion.
                if (v.isActivated())
                {
                    if (soundEnabled && flipSoundLoaded)
                    {
                        // Plays once at volumeRatio on both channels with priority 1, no loop and
                        // normal speed.
                        refreshSoundPool.play(refreshSoundId, volumeRatio, volumeRatio,
                                1, 0, 1.0f);
                    }

                    eventLogger.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);

                    // Deactivate 50:50 button
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);

                    // Flip is disabled as well. After its spin the button fades out and is set
                    // GONE, and no code here shows it again, so Flip can be used once per game.
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);

                    // Deactivate answer choices
                    for (int i = 0; i < choiceButtons.length; i++)
                    {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Makes refreshQuestion delay the new answer labels; until then the choices
                    // stay unclickable as the loop above left them.
                    reloadPending = true;

                    // Charges flipCost once and records it as a negative coin history entry.
                    preferences.setTotalCoins(preferences.getTotalCoins() - flipCost);
                    database.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");

                    // Display the number of Coins spent
                    String qty = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            flipCost, flipCost
                    );

                    flipCostText.setText(qty);
                    flipCostText.setVisibility(View.VISIBLE);
                    // Moves the label to translationY -50 while it fades over 800 ms, then hides
                    // it and sets translationY 50 at full opacity.
                    flipCostText.animate().translationY(-50).alpha((float) 0.0).setDuration(800)
                            .setListener(new Animator.AnimatorListener()
                            {
                                @Override
                                public void onAnimationStart(Animator animation) {}

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    flipCostText.setVisibility(View.INVISIBLE);
                                    flipCostText.animate().translationY(50)
                                            .alpha((float) 1.0).setListener(null).start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {}

                                @Override
                                public void onAnimationRepeat(Animator animator) {}
                            }).start();

                    // Start rotation + fading animation for question
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofObject(questionView, "rotationY",
                            new IntEvaluator(), 0, 360);
                    rotationAnimator.setDuration(400);
                    rotationAnimator.start();

                    ObjectAnimator fadeAnimatorX = ObjectAnimator.ofObject(questionView, "scaleX",
                            new FloatEvaluator(), 1, 0);
                    fadeAnimatorX.setDuration(400);
                    fadeAnimatorX.start();

                    ObjectAnimator fadeAnimatorY = ObjectAnimator.ofObject(questionView, "scaleY",
                            new FloatEvaluator(), 1, 0);
                    fadeAnimatorY.setDuration(400);
                    fadeAnimatorY.start();

                    // The set runs the spin and both shrinks together for 400 ms, so when it ends
                    // the question has scale 0 and can be replaced unseen.
                    AnimatorSet fadeRotateSet = new AnimatorSet();
                    fadeRotateSet.play(rotationAnimator).with(fadeAnimatorX).with(fadeAnimatorY);
                    fadeRotateSet.start();

                    fadeRotateSet.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            // Regenerates with the same questionNumber, so the counter does not
                            // advance; refreshQuestion sees reloadPending and fills the buttons
                            // 350 ms later.
                            refreshQuestion(range, questionNumber);

                            // Spins the new question back in while it scales from 0 to 1 over 400
                            // ms.
                            ObjectAnimator rotationAnimator =
                                    ObjectAnimator.ofObject(questionView, "rotationY",
                                    new IntEvaluator(), 0, 360);
                            rotationAnimator.setDuration(400);
                            rotationAnimator.start();

                            ObjectAnimator fadeAnimatorX =
                                    ObjectAnimator.ofObject(questionView, "scaleX",
                                    new FloatEvaluator(), 0, 1);
                            fadeAnimatorX.setDuration(400);
                            fadeAnimatorX.start();

                            ObjectAnimator fadeAnimatorY =
                                    ObjectAnimator.ofObject(questionView, "scaleY",
                                    new FloatEvaluator(), 0, 1);
                            fadeAnimatorY.setDuration(400);
                            fadeAnimatorY.start();

                            AnimatorSet fadeRotateSet = new AnimatorSet();
                            fadeRotateSet.play(rotationAnimator).with(fadeAnimatorX).with(fadeAnimatorY);
                            fadeRotateSet.start();
                        } // End of onAnimationEnd()

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });

                    // Start rotation animation for Flip button
                    Animation rotateAnimation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.anim_clockwise_rotation);
                    // The rotation comes from the anim_clockwise_rotation resource; its end
                    // listener then fades the button over 800 ms and removes it from the layout.
                    flipButton.startAnimation(rotateAnimation);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            flipButton.animate().alpha((float) 0.0).setDuration(800)
                                    .setListener(new Animator.AnimatorListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animator animator) {}

                                        @Override
                                        public void onAnimationEnd(Animator animator)
                                        {
                                            flipButton.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {}

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}
                                    }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
                else
                {
                    // Not enough Coins to use 'Flip' help
                    AppHelper.showNotEnoughCoinsToast(DivisionActivity.this);
                }
            } // End of onClick(View v)
        });
    }


    /**
     * Derives the chapter number, score and timing values, styles the toolbar and status bar,
     * loads costs, colours and sound pools, builds the game and countdown timers, builds the first
     * question and finally shows a tutorial showcase or starts the countdown. The order matters:
     * chapterId is needed for maxTime, and gameTimer and startTimer must exist before a showcase
     * dismissal or startGameCountdown can start play.
     */
    private void init()
    {
        database = new DatabaseHelper(getApplicationContext());

        // The chapter number is cut out of the localised chapter title. For zh_CN and zh_TW the
        // first and last characters are dropped, for ko the last two, and otherwise the second
        // space-separated word is parsed, so a title such as "Chapter 5" gives 5. A title of any
        // other shape throws NumberFormatException.
        if (preferences.getLanguage().equals("zh_CN") || preferences.getLanguage().equals("zh_TW"))
        {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        }
        else if (preferences.getLanguage().equals("ko"))
        {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        }
        else
        {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }

        // Looked up per book and chapter; feeds both the starting score and the game timer length.
        maxTime = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);

        // The starting score equals the first value the timer shows. With maxTime 60, a multiplier
        // of 1000 and a divider of 10, the timer runs 60000 ms and the score starts at 6000.
        score = (int) (maxTime * preferences.getTimeMultiplier() /
                        preferences.getScoreDivider());

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // In night mode the toolbar uses the app colour instead of the colour passed by the
        // caller.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        }
        else
        {
            toolbar.setBackgroundColor(primaryColor);
        }

        // The toolbar arrow takes the same path as the system back key, including the pause popup
        // once play has started.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        setTitle("");

        toolbarTitle.setText(bookTitle);
        chapterLabel.setText(getString(R.string.title_chapter_id, chapterId));

        // Status bar colour set here is also restored to primaryDarkColor whenever the back-button
        // popup, which turns it black, is dismissed.
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            questionCounter.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        }
        else
        {
            questionCounter.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        // Both help labels are parsed as HTML and coloured from primaryColor.
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // One cost per allowed 50:50 use, so the array length also sets maxFiftyFiftyUses.
        int[] coins5050 = getResources().getIntArray(R.array.coins_5050);

        for (int coins : coins5050)
        {
            fiftyFiftyCosts.add(coins);
        }

        maxFiftyFiftyUses = fiftyFiftyCosts.size();
        flipCost = getResources().getInteger(R.integer.coins_flip);

        rightColor = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongBackColor = getResources().getColor(R.color.color_back_wrong_selection);

        // musicEnabled holds the background-music setting and soundEnabled the sound-effects
        // setting. The rest of the class reads them that way.
        musicEnabled = database.isMusicEnabled();
        soundEnabled = database.isSoundEnabled();

        // Sound pools are created only when effects are on. Every play call below also checks
        // soundEnabled and the matching loaded flag.
        if (soundEnabled)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Each pool allows up to 10 streams on the music stream. The load callback marks the
            // sample ready and the returned id is kept for play calls.
            correctSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSoundPool.load(this, R.raw.music_correct, 1);

            wrongSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSoundPool.load(this, R.raw.music_wrong, 1);

            refreshSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            refreshSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    flipSoundLoaded = true;
                }
            });
            refreshSoundId = refreshSoundPool.load(this, R.raw.music_refresh, 1);

            fiftyFiftySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySoundPool.load(this, R.raw.music_50_50, 1);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            // Current volume
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Maximum volume
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // E.g. a current volume of 9 on a 15-step stream gives 0.6. It is read once here and
            // does not follow later volume changes.
            volumeRatio = initialVolume / maxVolume;
        }

        // Ticks every 10 ms for maxTime times the multiplier milliseconds. onClick cancels and
        // replaces this timer after each wrong answer, so this instance runs only until the first
        // penalty.
        gameTimer = new CountDownTimer((int) (maxTime * preferences.getTimeMultiplier()), 10)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // With 45000 ms left and a divider of 10, the score shown is 4500.
                score = (int) (millisUntilFinished / preferences.getScoreDivider());

                // While the player hides points and the score is still above the animation level,
                // the placeholder and the show icon are drawn; otherwise the number is drawn with
                // the hide icon, or with no icon once the level has been reached.
                if (!preferences.getShouldShowPoints() && score > preferences.getAnimationLevel())
                {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                }
                else
                {
                    timerText.setText(AppHelper.formatNumberDefault(score));

                    if (score <= preferences.getAnimationLevel())
                    {
                        showPointsText.setText("");
                    }
                    else
                    {
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    }
                }

                // On the first tick at or below the animation level the score is forced visible,
                // turned red and set pulsing between scale 1 and 1.2 every 500 ms without end;
                // pointsRevealed stops this from repeating and locks the toggle.
                if (score <= preferences.getAnimationLevel() && !pointsRevealed)
                {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    showPointsText.setText("");
                    pointsRevealed = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                    ObjectAnimator animatorX = ObjectAnimator.ofObject(timerText, "scaleX",
                            new FloatEvaluator(), 1, 1.2f);
                    animatorX.setDuration(500);
                    animatorX.setRepeatMode(ValueAnimator.REVERSE);
                    animatorX.setRepeatCount(ValueAnimator.INFINITE);
                    animatorX.start();

                    ObjectAnimator animatorY = ObjectAnimator.ofObject(timerText, "scaleY",
                            new FloatEvaluator(), 1, 1.2f);
                    animatorY.setDuration(500);
                    animatorY.setRepeatMode(ValueAnimator.REVERSE);
                    animatorY.setRepeatCount(ValueAnimator.INFINITE);
                    animatorY.start();

                    AnimatorSet pointsTextAnimatorSet = new AnimatorSet();
                    pointsTextAnimatorSet.play(animatorX).with(animatorY);
                    pointsTextAnimatorSet.start();
                }
            }

            @Override
            public void onFinish()
            {
                // Time is up: report failure
                timerText.setText("0");

                // Time-out result: code 112 with the book and chapter. onClick also reaches this
                // path directly when a penalty would use up the remaining points.
                eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);

                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        // The first label mirrors what the first tick will draw, using the same formula as the
        // starting score.
        if (preferences.getShouldShowPoints())
        {
            timerText.setText(AppHelper.formatNumberDefault((int) (maxTime * preferences.getTimeMultiplier() /
                            preferences.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        }
        else
        {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // The wrong-answer counter lives in preferences and is reset for every game; onClick ends
        // the game when it reaches 3.
        preferences.setWrongChoiceCounter(0);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            countdownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        }
        else
        {
            countdownText.setTextColor(primaryColor);
        }

        // Countdown time: 3 seconds
        startTimer = new CountDownTimer(3500, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Ticks come about once a second over 3500 ms, so the text shows 3, 2 and 1, and
                // any further tick only hides it.
                if (countdownTicks > 0)
                {
                    countdownText.setText("" + countdownTicks);
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.startAnimation(countdownAnim);
                    countdownTicks--;

                    // The listener is reattached to the shared countdownAnim on every tick. Each
                    // animation start restarts music track 2 when music is on, and exceptions from
                    // MusicManager are printed and ignored so the countdown goes on.
                    countdownAnim.setAnimationListener(
                            new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    try
                                    {
                                        if (musicEnabled)
                                        {
                                            MusicManager.pauseAllMusic();
                                            MusicManager.playMusic(DivisionActivity.this, 2);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    // Hide the countdown view on the last tick
                                    if (countdownTicks <= 1)
                                    {
                                        countdownText.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            }
                    );
                }
                else
                {
                    countdownText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {}
        };

        // mix is checked once here; refreshQuestion then overwrites numberPattern on every
        // question, and mixMode keeps the mix behaviour.
        if (numberPattern.equals("mix"))
        {
            mixMode = true;
        }

        // This first question is built while gameLayout is still visible beneath any showcase;
        // startGameCountdown calls refreshQuestion again for question 1 when play begins, so the
        // player answers the rebuilt one.
        questionNumber = 1;

        refreshQuestion(range, 1);

        // The points showcase comes first and the Flip showcase second; the Flip showcase is
        // skipped and marked seen when database.hasFlipCoins() is true. Play then starts from a
        // showcase dismissal or directly through startGameCountdown, and in both cases gameLayout
        // is hidden during the countdown.
        if (!preferences.getPointsShowCase())
        {
            showPointsShowcase();
        }
        else
        {
            if (!preferences.getFlipShowCase())
            {
                if (!database.hasFlipCoins())
                {
                    showFlipShowcase();
                }
                else
                {
                    preferences.setFlipShowCase(true);
                    gameLayout.setVisibility(View.GONE);

                    startGameCountdown();
                }
            }
            else
            {
                gameLayout.setVisibility(View.GONE);

                startGameCountdown();
            }
        }

        wrongChoiceAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countdownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);

        // Used for the 200 ms buzz on wrong answers when vibration is enabled in the database.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    } // End of init()


    private void showPointsShowcase()
    {
        // The rectangle is fitted to the timer area, which only the Got it button dismisses, since
        // touches elsewhere are set not to.
        RectangleShape rectShape = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rectShape.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rectShape)
                .setDelay(100)
                .setListener(new IShowcaseListener()
                {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView)
                    {
                        eventLogger.logCategoryEvent("tutorial_begin", "showcase_points", "Division");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView)
                    {
                        // A showcase dismissed while the activity is finishing does not start the
                        // countdown; the completion event is logged either way.
                        if (!isFinishing())
                        {
                            preferences.setPointsShowCase(true);

                            gameLayout.setVisibility(View.GONE);

                            startGameCountdown();
                        }

                        eventLogger.logCategoryEvent("tutorial_complete", "showcase_points", "Division");
                    }
                }).build().show(this);
    }


    /**
     * Same flow as the points showcase, but it circles the Flip button and records the Flip
     * tutorial as seen before the countdown starts.
     */
    private void showFlipShowcase()
    {
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipButton)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener()
                {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView)
                    {
                        eventLogger.logCategoryEvent("tutorial_begin", "showcase_flip", "Division");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView)
                    {
                        if (!isFinishing())
                        {
                            preferences.setFlipShowCase(true);

                            gameLayout.setVisibility(View.GONE);

                            startGameCountdown();
                        }

                        eventLogger.logCategoryEvent("tutorial_complete", "showcase_flip", "Division");
                    }
                }).build().show(this);
    }


    /**
     * Builds and shows one question: it updates the counter, hides the old text, picks a concrete
     * pattern in mix mode, calls generateQuestion, fades the text in, recomputes which helps are
     * affordable and fills the answer buttons, at once or 350 ms later after a Flip. The range
     * parameter shadows the field, so the ranges chosen in mix mode apply only to this question.
     */
    private void refreshQuestion(int range, int questionNumber)
    {
        // The total is written as a fixed 10, matching maxQuestions.
        questionCounter.setText(questionNumber + "/10");

        questionView.setText("");
        // The text starts transparent and 5 px higher; the two animations below slide it to
        // translationY 5 and fade it in over 250 ms.
        questionView.setAlpha((float) 0.0);
        questionView.setY(questionView.getY() - 5);

        // Mix mode draws one of five patterns per question, with range 150 for two_numbers,
        // display_answer and display_answer_two_numbers and 250 for three_numbers and
        // missing_number_total_three. usedDividends is cleared first, so in mix mode repeats are
        // not blocked across questions.
        if (mixMode)
        {
            usedDividends.clear();

            int index = NumberUtils.randomBelow(5);

            switch (index)
            {
                case 0:
                    numberPattern = "two_numbers";
                    range = 150;
                    break;

                case 1:
                    numberPattern = "three_numbers";
                    range = 250;
                    break;

                case 2:
                    numberPattern = "display_answer";
                    range = 150;
                    break;

                case 3:
                    numberPattern = "missing_number_total_three";
                    range = 250;
                    break;

                case 4:
                    numberPattern = "display_answer_two_numbers";
                    range = 150;
                    break;
            }
        }

        generateQuestion(range, questionNumber);
        questionView.setText(questionText);

        questionView.animate().translationY(5).setDuration(250).start();
        questionView.animate().alpha((float) 1.0).setDuration(250).start();

        // Guarded because fiftyFiftyCosts.get(fiftyFiftyUsed) would run past the list once every
        // use is spent.
        if (fiftyFiftyUsed < fiftyFiftyCosts.size())
        {
            fiftyFiftyButton.setActivated(preferences.getTotalCoins() >= fiftyFiftyCosts.get(fiftyFiftyUsed));
        }

        // Recomputed for every question, since coins may have been spent on the previous one.
        flipButton.setActivated(preferences.getTotalCoins() >= flipCost);

        // Flip refresh
        if (reloadPending)
        {
            final int rangeFinal = range;

            // Until this runs, the choice buttons stay unclickable as the Flip handler left them;
            // setupAnswerChoices then re-enables them with the new labels.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    setupAnswerChoices(rangeFinal);

                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);

            // Cleared at once, so only the question right after a Flip is delayed.
            reloadPending = false;
        }
        else
        {
            setupAnswerChoices(range);

            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }


    /**
     * Fills dividend, secondFactor, thirdFactor, quotient and questionText for the current
     * numberPattern, reading range and questionNumber to set the difficulty. Most patterns use a
     * smaller range for questions 1 to 6 and larger factors or extra exclusions from question 7
     * on; mix mode always takes the harder limits. Several branches loop until a random pick
     * divides evenly, so each branch's limits must leave at least one valid combination. An
     * unknown pattern leaves the previous question's values in place.
     */
    public void generateQuestion(int range, int questionNumber)
    {
        if (numberPattern.equals("two_numbers"))
        {
            int[] exclude = {0};
            int maxDividend;
            int maxFactor;
            int minDividend;
            int minFactor;

            // Difficulty table for two_numbers. With range 50, questions 1-2 use dividends 0 to 12
            // and factors 1 to 10, questions 3-6 dividends 5 to 25 and factors 2 to 10, later
            // questions dividends 10 to 50 and factors 3 to 10. Range 100 uses factors 3 to 15
            // without 10 and 11, and range 150 questions 1-6 use dividends 36 to 120 with factors
            // 4 to 19. All other cases, mix mode included, use dividends from 30% of range up to
            // range and factors 4 to 24 without 10, 11 and 20.
            if (range == 50 && questionNumber <= 2 && !mixMode)
            {
                maxDividend = range * 25 / 100;
                maxFactor = 10;
                minDividend = 0;
                minFactor = 1;
            }
            else if (range == 50 && questionNumber < 7 && !mixMode)
            {
                maxDividend = range * 50 / 100;
                minDividend = maxDividend * 20 / 100;
                minFactor = 2;
                maxFactor = 10;
            }
            else if (range == 50 && !mixMode)
            {
                minDividend = range * 20 / 100;
                maxFactor = 10;
                minFactor = 3;
                maxDividend = range;
            }
            else if (range == 100 && questionNumber < 7 && !mixMode)
            {
                maxDividend = range * 70 / 100;
                minDividend = maxDividend * 30 / 100;
                exclude = new int[]{10, 11};
                minFactor = 3;
                maxFactor = 15;
            }
            else if (range == 100 && !mixMode)
            {
                minDividend = range * 30 / 100;
                exclude = new int[]{10, 11};
                maxFactor = 15;
                minFactor = 3;
                maxDividend = range;
            }
            else if (range == 150 && questionNumber < 7 && !mixMode)
            {
                maxDividend = range * 80 / 100;
                minDividend = maxDividend * 30 / 100;
                exclude = new int[]{10, 11};
                minFactor = 4;
                maxFactor = 19;
            }
            else
            {
                minDividend = range * 30 / 100;
                maxFactor = 24;
                exclude = new int[]{10, 11, 20};
                minFactor = 4;
                maxDividend = range;
            }

            boolean found;

            // Retries until the dividend has a divisor allowed as secondFactor whose quotient is
            // also allowed.
            do
            {
                // Skip multiples of 10 except in the easy levels
                if ((range != 50 && (range != 100 || questionNumber >= 7)) || mixMode)
                {
                    // The multiple-of-10 redraw applies to ranges 150 and 250, to range 100 from
                    // question 7, and to every question in mix mode.
                    do
                    {
                        dividend = NumberUtils.randomInRangeNotIn(minDividend, maxDividend, usedDividends);
                    }
                    while (dividend % 10 == 0);
                }
                else
                {
                    dividend = NumberUtils.randomInRangeNotIn(minDividend, maxDividend, usedDividends);
                }

                // Zero divided by any non-zero number is 0, so any divisor drawn with the
                // exclusions works and the quotient set after the loop becomes 0. minDividend is 0
                // only in the first two questions of range 50.
                if (dividend == 0)
                {
                    secondFactor = NumberUtils.randomExcluding(maxDividend + 1, exclude);
                    found = true;
                }
                else
                {
                    // Count acceptable factors
                    int factorCount = 0;

                    // Acceptable factors values
                    int[] validFactors = new int[30];

                    // Collects divisors from minFactor up to dividend / minFactor, which keeps the
                    // quotient at least minFactor, and keeps those not above maxFactor and not
                    // excluded, at most 29 of them. Example: dividend 24 with factors 3 to 15 and
                    // exclusions 10 and 11 gives 3, 4, 6 and 8.
                    for (int i = minFactor; i <= dividend / minFactor; i++)
                    {
                        if (dividend % i == 0)
                        {
                            if (factorCount == 30 - 1)
                            {
                                break;
                            }

                            if (i <= maxFactor)
                            {
                                boolean excluded = false;

                                for (int e : exclude)
                                {
                                    if (i == e)
                                    {
                                        excluded = true;
                                        break;
                                    }
                                }

                                if (!excluded)
                                {
                                    validFactors[factorCount] = i;
                                    factorCount++;
                                }
                            }
                        }
                    }

                    found = false;

                    // The picked divisor stands only if the quotient fits too. With dividend 48
                    // and factors 3 to 10 the candidates are 3, 4, 6 and 8; picking 3 gives 16,
                    // above 10, so a new dividend is drawn, while picking 6 gives 8 and is kept.
                    if (factorCount >= 1)
                    {
                        // Pick a random valid factor
                        int randomIndex = NumberUtils.randomBelow(factorCount);
                        secondFactor = validFactors[randomIndex];

                        quotient = dividend / secondFactor;

                        found = quotient <= maxFactor;

                        for (int e : exclude)
                        {
                            if (quotient == e)
                            {
                                found = false;
                                break;
                            }
                        }
                    }
                }
            }
            while (!found);

            // Recorded so later questions in this game skip this dividend.
            usedDividends.add(dividend);

            quotient = dividend / secondFactor;

            questionText = dividend + " \u00F7 " + secondFactor;
        }
        else if (numberPattern.equals("three_numbers"))
        {
            int[] exclude = {0};

            // Easiest three_numbers level, questions 1-3 at range 150: baseRange is 50 and
            // rootLimit 7. The text is a x b, then the division sign, then c, where c comes from a
            // table that keeps the product evenly divisible.
            if (range == 150 && questionNumber <= 3 && !mixMode)
            {
                baseRange = range / 3;
                rootLimit = (int) Math.sqrt(baseRange);

                int[] excludeSmall = {0, 1};

                dividend = NumberUtils.randomExcluding(rootLimit + 1, excludeSmall);

                // The first time the dividend comes up 7 in a game the second factor is forced to
                // 7, giving 49, which the square case below divides by 7; sevenCount stops this
                // from happening again.
                if (dividend == 7 && sevenCount == 0)
                {
                    secondFactor = 7;
                    sevenCount++;
                }
                else
                {
                    secondFactor = NumberUtils.randomBelow(rootLimit);
                }

                int product = dividend * secondFactor;

                // A zero product only needs a divisor drawn with 0 and 1 excluded, and the
                // quotient is then 0.
                if (product == 0)
                {
                    thirdFactor = NumberUtils.randomExcluding(rootLimit + 1, excludeSmall);
                }
                else if (product == 2 || product == 12 || product == 18 || product == 20)
                {
                    // Fixed divisors for products with a convenient small factor, e.g. 12 gives 6
                    // when divided by 2 and 24 gives 8 when divided by 3. Products 5 and 7 are
                    // divided by 1 or by themselves, and the squares 16 to 49 by the dividend,
                    // which leaves secondFactor as the answer.
                    thirdFactor = 2;
                }
                else if (product == 3 || product == 15 || product == 24 || product == 30)
                {
                    thirdFactor = 3;
                }
                else if (product == 5 || product == 7)
                {
                    if (NumberUtils.randomBelow(2) == 0)
                    {
                        thirdFactor = 1;
                    }
                    else
                    {
                        thirdFactor = product;
                    }
                }
                else if (product == 16 || product == 25 || product == 36 || product == 49)
                {
                    thirdFactor = dividend;
                }
                else
                {
                    // Any other product takes its smallest divisor that differs from both factors,
                    // or that divisor's cofactor at random. For 2 x 4 = 8 that is 1 or 8, giving
                    // answer 8 or 1.
                    for (int i = 1; i <= product ; i++)
                    {
                        if (product % i == 0 && i != dividend && i != secondFactor)
                        {
                            if (NumberUtils.randomBelow(2) == 0)
                            {
                                thirdFactor = i;
                            }
                            else
                            {
                                thirdFactor = product / i;
                            }

                            break;
                        }
                    }
                }

                quotient = product / thirdFactor;

                questionText = dividend + " x " + secondFactor + getResources().getString(R.string.division_sign) + thirdFactor;
            }
            else
            {
                int pattern;

                // Harder three_numbers levels. Range 150 questions 1-6 always use pattern 0 with
                // baseRange 100; range 150 from question 7 always uses pattern 1 without 10; range
                // 250 questions 1-6 pick either pattern with baseRange 150 and without 10 and 11;
                // all other cases, mix mode included, pick either pattern without 5, 10, 11 and
                // 15.
                if (range == 150 && questionNumber < 7 && !mixMode)
                {
                    baseRange = range * 2 / 3;
                    pattern = 0;
                }
                else if (range == 150 && !mixMode)
                {
                    exclude = new int[]{10};
                    pattern = 1;
                }
                else if (range == 250 && questionNumber < 7 && !mixMode)
                {
                    baseRange = range * 3 / 5;
                    exclude = new int[]{10, 11};
                    pattern = NumberUtils.randomBelow(2);
                }
                else
                {
                    exclude = new int[]{5, 10, 11, 15};
                    pattern = NumberUtils.randomBelow(2);
                }

                // Pattern 0: a x b / c variants. Pattern 1: a / b / c variants
                if (pattern == 0)
                {
                    int product;
                    boolean found;

                    // Pattern 0 draws two factors from 3 up to rootLimit (the square root of
                    // baseRange for questions 1-6 outside mix mode, otherwise of range), then a
                    // divisor of their product that is neither factor nor excluded. The attempt
                    // stands only if the quotient is at most rootLimit. Example: rootLimit 10 with
                    // factors 6 and 8 gives 48 and candidates 3, 4, 12 and 16; 4 gives 12 and
                    // retries, 12 gives 4 and is kept.
                    do
                    {
                        if (questionNumber < 7 && !mixMode)
                        {
                            rootLimit = (int) Math.sqrt(baseRange);
                        }
                        else
                        {
                            rootLimit = (int) Math.sqrt(range);
                        }

                        dividend = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);
                        secondFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);

                        product = dividend * secondFactor;

                        int factorsCount = 0;
                        int[] factors = new int[30];

                        for (int i = 3; i <= product / 3 ; i++)
                        {
                            if (product % i == 0 && i != dividend && i != secondFactor)
                            {
                                if (factorsCount == 30 - 1)
                                {
                                    break;
                                }

                                boolean excluded = false;

                                for (int e : exclude)
                                {
                                    if (i == e)
                                    {
                                        excluded = true;
                                        break;
                                    }
                                }

                                if (!excluded)
                                {
                                    factors[factorsCount] = i;
                                    factorsCount++;
                                }
                            }
                        }

                        found = false;

                        if (factorsCount >= 1)
                        {
                            int randomIndex = NumberUtils.randomBelow(factorsCount);
                            thirdFactor = factors[randomIndex];
                            quotient = product / thirdFactor;

                            found = quotient <= rootLimit;

                            for (int e : exclude)
                            {
                                if (quotient == e)
                                {
                                    found = false;
                                    break;
                                }
                            }
                        }
                    }
                    while (!found);

                    quotient = product / thirdFactor;

                    // Range 150 questions 1-6 either bracket the product or bracket the factor
                    // that the divisor divides, falling back to the bracketed product. Range 250
                    // questions 1-6 print a x b followed by the division. Elsewhere the divisible
                    // factor is divided first, so 6 and 8 with divisor 3 print 6, the division
                    // sign, 3, then x 8.
                    if (range == 150 && questionNumber < 7 && !mixMode)
                    {
                        int magicSign = NumberUtils.randomBelow(2);

                        if (magicSign == 0)
                        {
                            questionText = "(" + dividend + " x " + secondFactor + ")" +
                                    getResources().getString(R.string.division_sign) + thirdFactor;
                        }
                        else
                        {
                            if (dividend % thirdFactor == 0)
                            {
                                questionText = secondFactor + " x " + "(" + dividend +
                                        getResources().getString(R.string.division_sign) + thirdFactor + ")";
                            }
                            else if (secondFactor % thirdFactor == 0)
                            {
                                questionText = dividend + " x " + "(" + secondFactor +
                                        getResources().getString(R.string.division_sign) + thirdFactor + ")";
                            }
                            else
                            {
                                questionText = "(" + dividend + " x " + secondFactor + ")" +
                                        getResources().getString(R.string.division_sign) + thirdFactor;
                            }
                        }
                    }
                    else if (range == 250 && questionNumber < 7 && !mixMode)
                    {
                        questionText = dividend + " x " + secondFactor +
                                getResources().getString(R.string.division_sign) + thirdFactor;
                    }
                    else
                    {
                        if (dividend % thirdFactor == 0)
                        {
                            questionText = dividend +
                                    getResources().getString(R.string.division_sign) +
                                    thirdFactor + " x " + secondFactor;
                        }
                        else if (secondFactor % thirdFactor == 0)
                        {
                            questionText = secondFactor +
                                    getResources().getString(R.string.division_sign) +
                                    thirdFactor + " x " + dividend;
                        }
                        else
                        {
                            questionText = dividend + " x " + secondFactor +
                                    getResources().getString(R.string.division_sign) + thirdFactor;
                        }
                    }
                }
                else if (pattern == 1)
                {
                    int limit;

                    // Pattern 1 multiplies a first factor by two small divisors and asks for the
                    // product divided back by both. The first factor is drawn from 3 up to the
                    // square root of half the limit and the divisors from 3 up to the square root
                    // of limit over that factor, redrawing until the product reaches a third of
                    // the limit. Example with limit 150: first factor 4 bounds the divisors at 6,
                    // and 3 and 5 give 60, at least 50, so the answer is 4.
                    if (questionNumber < 7 && !mixMode)
                    {
                        limit = baseRange;
                    }
                    else
                    {
                        limit = range;
                    }

                    int oneThird = limit / 3;

                    dividend = NumberUtils.randomInRangeExcluding(3, (int) Math.sqrt(limit * 50 / 100), exclude);
                    rootLimit = (int) Math.sqrt(limit / dividend);

                    int firstFactor;
                    int product;

                    do
                    {
                        secondFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);
                        thirdFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);

                        firstFactor = dividend;
                        product = secondFactor * firstFactor * thirdFactor;
                        quotient = product;
                    }
                    while (product < oneThird);

                    // The product becomes the dividend, the first factor the answer
                    dividend = product;
                    quotient = firstFactor;

                    // Range 150 randomly uses a bracketed product of the divisors or a bracketed
                    // first division; range 250 questions 1-6 always use the bracketed product;
                    // other cases chain two divisions.
                    if (range == 150 || (range == 250 && questionNumber < 7 && !mixMode))
                    {
                        int divOrMultiplySign = range != 250 ? NumberUtils.randomBelow(2) : 0;

                        if (divOrMultiplySign == 0)
                        {
                            questionText = dividend + getResources().getString(R.string.division_sign) + "(" + secondFactor +
                                    " x " + thirdFactor + ")";
                        }
                        else
                        {
                            questionText = "(" + dividend + getResources().getString(R.string.division_sign) + secondFactor + ")" +
                                    getResources().getString(R.string.division_sign) + thirdFactor;
                        }
                    }
                    else
                    {
                        questionText = dividend + getResources().getString(R.string.division_sign) + secondFactor +
                                getResources().getString(R.string.division_sign) + thirdFactor;

                        // Same divisor twice: the answer choices get the partial result
                        if (secondFactor == thirdFactor)
                        {
                            repeatPending = true;
                            missingKind = 6;
                        }
                    }
                }
            }
        }
        else if (numberPattern.equals("display_answer"))
        {
            // display_answer shows only the answer value, drawn between the square roots of a
            // third of the range and of the range itself, with the range halved for questions 1-6
            // outside mix mode. At range 150 that is 5 to 8 early and 7 to 12 without 10 later;
            // setupAnswerChoices turns it into labels through buildDivisionStrings.
            int[] exclude = {0};
            int minValue;
            int maxValue;

            if (questionNumber < 7 && !mixMode)
            {
                baseRange = range * 50 / 100;
                minValue = (int) Math.sqrt(baseRange / 3);
                maxValue = (int) Math.sqrt(baseRange);
            }
            else
            {
                minValue = (int) Math.sqrt(range / 3);
                maxValue = (int) Math.sqrt(range);
                exclude = new int[]{10};
            }

            quotient = NumberUtils.randomInRangeExcluding(minValue, maxValue, exclude);
            questionText = String.valueOf(quotient);
        }
        else if (numberPattern.equals("missing_number_total_two"))
        {
            // Builds a two-number division and hides either the dividend or the divisor. Range 150
            // questions 1-6 halve the local range to 75 and use dividends 37 to 75 with factors 4
            // to 15 except 10 and 11; other cases use dividends from half the range with factors 6
            // to 25 except 10, 11, 15, 20 and 25. This pattern is not in the mix list, so it only
            // comes from the intent.
            repeatPending = true;

            int maxFactor = 15;
            int minDividend;
            int minFactor;
            int[] exclude;

            if (range == 150 && questionNumber < 7 && !mixMode)
            {
                range = range * 50 / 100;
                minDividend = range * 50 / 100;
                exclude = new int[]{10, 11};
                minFactor = 4;
            }
            else
            {
                minDividend = range * 50 / 100;
                minFactor = 6;
                exclude = new int[]{10, 11, 15, 20, 25};
                maxFactor = 25;
            }

            // Loops until a dividend that is not a multiple of 10 has an allowed divisor whose
            // quotient is allowed and differs from the divisor, so equal splits such as 49 divided
            // by 7 are not asked.
            while (true)
            {
                dividend = NumberUtils.randomInRange(minDividend, range);

                if (dividend % 10 == 0)
                {
                    // No multiples of 10
                    continue;
                }

                // Count acceptable factors
                int validFactorCount = 0;

                // Acceptable factors values
                int[] validFactors = new int[30];

                for (int i = minFactor; i <= dividend / minFactor ; i++)
                {
                    if (dividend % i == 0)
                    {
                        if (validFactorCount == 30 - 1)
                        {
                            break;
                        }

                        if (i <= maxFactor)
                        {
                            boolean excluded = false;

                            for (int e : exclude)
                            {
                                if (i == e)
                                {
                                    excluded = true;
                                    break;
                                }
                            }

                            if (!excluded)
                            {
                                validFactors[validFactorCount] = i;
                                validFactorCount++;
                            }
                        }
                    }
                }

                boolean found;

                if (validFactorCount >= 1)
                {
                    // Pick random valid factor
                    int randomIndex = NumberUtils.randomBelow(validFactorCount);
                    secondFactor = validFactors[randomIndex];

                    quotient = dividend / secondFactor;

                    found = quotient <= maxFactor;

                    for (int e : exclude)
                    {
                        if (quotient == e)
                        {
                            found = false;
                            break;
                        }
                    }

                    if (secondFactor == quotient)
                    {
                        found = false;
                    }
                }
                else
                {
                    found = false;
                }

                if (found)
                {
                    quotient = dividend / secondFactor;

                    // Type 0 hides the dividend, marked missingKind 2 for questions 1-6 and 3
                    // later; type 1 hides the divisor with missingKind 0. setupAnswerChoices
                    // builds the distractors around the hidden value that each kind names.
                    int questionType = NumberUtils.randomBelow(2);

                    if (questionType == 0)
                    {
                        questionText = "?" + getResources().getString(R.string.division_sign) +
                                secondFactor + " = " + quotient;

                        if (questionNumber < 7 && !mixMode)
                        {
                            missingKind = 2;
                        }
                        else
                        {
                            missingKind = 3;
                        }
                    }
                    else
                    {
                        questionText = dividend + getResources().getString(R.string.division_sign) +
                                "? = " + quotient;
                        missingKind = 0;
                    }

                    break;
                }
            }
        }
        else if (numberPattern.equals("missing_number_total_three"))
        {
            // Reuses the three_numbers constructions but writes a question mark in place of one
            // number and shows the result after an equals sign; missingKind tells
            // setupAnswerChoices which value is hidden.
            repeatPending = true;

            int[] exclude;

            if (range == 250 && questionNumber < 7
                    && !mixMode)
            {
                baseRange = range * 3 / 5;
                exclude = new int[]{10, 11};
            }
            else
            {
                exclude = new int[]{5, 10, 11, 15};
            }

            int patternSign = NumberUtils.randomBelow(2);

            // Pattern 0: a x b / c variants. Pattern 1: a / b / c variants
            if (patternSign == 0)
            {
                int product;
                boolean found;

                do
                {
                    // Same search as three_numbers pattern 0; at range 250 for questions 1-6 the
                    // factor bound is the square root of 150, which is 12.
                    if (questionNumber < 7 && !mixMode)
                    {
                        rootLimit = (int) Math.sqrt(baseRange);
                    }
                    else
                    {
                        rootLimit = (int) Math.sqrt(range);
                    }

                    dividend = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);
                    secondFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);

                    product = dividend * secondFactor;

                    int factorsCount = 0;
                    int[] factors = new int[30];

                    for (int i = 3; i <= product / 3 ; i++)
                    {
                        if (product % i == 0 && i != dividend && i != secondFactor)
                        {
                            if (factorsCount == 30 - 1)
                            {
                                break;
                            }

                            boolean excluded = false;

                            for (int e : exclude)
                            {
                                if (i == e)
                                {
                                    excluded = true;
                                    break;
                                }
                            }

                            if (!excluded)
                            {
                                factors[factorsCount] = i;
                                factorsCount++;
                            }
                        }
                    }

                    found = false;

                    if (factorsCount >= 1)
                    {
                        int randomIndex = NumberUtils.randomBelow(factorsCount);
                        thirdFactor = factors[randomIndex];
                        quotient = product / thirdFactor;

                        found = quotient <= rootLimit;

                        for (int e : exclude)
                        {
                            if (quotient == e)
                            {
                                found = false;
                                break;
                            }
                        }
                    }
                }
                while (!found);

                quotient = product / thirdFactor;

                // Every layout here hides the first factor, dividend, so missingKind 0 makes
                // setupAnswerChoices build its distractors around dividend.
                if (dividend % thirdFactor == 0)
                {
                    questionText = secondFactor + " x " + "(?" +
                            getResources().getString(R.string.division_sign) + thirdFactor + ") = " + quotient;
                }
                else if (secondFactor % thirdFactor == 0)
                {
                    questionText = secondFactor + getResources().getString(R.string.division_sign) +
                            thirdFactor + " x ? = " + quotient;
                }
                else
                {
                    questionText = "? x " + secondFactor + getResources().getString(R.string.division_sign) +
                            thirdFactor + " = " + quotient;
                }

                missingKind = 0;
            }
            else if (patternSign == 1)
            {
                // Pattern 1 builds the same product of three factors as three_numbers pattern 1,
                // then moves the product into thirdFactor and the last factor into quotient.
                // Questions 1-6 outside mix mode take baseRange as the limit.
                if (questionNumber < 7 && !mixMode)
                {
                    range = baseRange;
                }

                int oneThird = range / 3;

                dividend = NumberUtils.randomInRangeExcluding(3, (int) Math.sqrt(range * 50 / 100), exclude);
                rootLimit = (int) Math.sqrt(range / dividend);

                int lastFactor;
                int product;

                do
                {
                    secondFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);
                    lastFactor = NumberUtils.randomInRangeExcluding(3, rootLimit, exclude);
                    thirdFactor = lastFactor;

                    product = dividend * secondFactor * lastFactor;
                    quotient = product;
                }
                while (product < oneThird);

                // The product becomes the first number, the last factor the answer
                thirdFactor = product;
                quotient = lastFactor;

                int questionStyle = NumberUtils.randomBelow(2);

                // Style 0 hides the product, which setupAnswerChoices reads from thirdFactor under
                // missingKind 3; style 1 hides the first factor, dividend, under missingKind 0.
                // Example: factors 4, 3 and 5 give 60, so style 0 asks for 60, and style 1 shows
                // 60 divided by ? divided by 3 equals 5, whose answer is 4.
                if (questionStyle == 0)
                {
                    questionText = "(?" + getResources().getString(R.string.division_sign) + dividend + ")" +
                            getResources().getString(R.string.division_sign) + secondFactor + " = " + quotient;
                    missingKind = 3;
                }
                else
                {
                    questionText = thirdFactor + getResources().getString(R.string.division_sign) + "?" +
                            getResources().getString(R.string.division_sign) + secondFactor + " = " + quotient;
                    missingKind = 0;
                }
            }
        }
        else if (numberPattern.equals("display_answer_two_numbers"))
        {
            // Picks the answer first, then a dividend that it divides, and shows the dividend
            // divided by dividend / answer, which equals the chosen answer. Questions 1-6 outside
            // mix mode halve the local range and store it in baseRange for setupAnswerChoices.
            int[] exclude = {0};
            int minDividend;

            if (questionNumber < 7 && !mixMode)
            {
                range = range * 50 / 100;
                baseRange = range;
                minDividend = range / 3;
            }
            else
            {
                minDividend = range / 3;
                exclude = new int[]{10, 11};
            }

            int minQuotient = (int) Math.sqrt(minDividend);
            int maxQuotient = (int) Math.sqrt(range);

            int[] dividendValues;
            int countDividendValues;

            // A dividend qualifies when the answer divides it, the divisor would not be 10, and at
            // least two allowed numbers between the square-root bounds divide it. Example: range
            // 75 gives answers 5 to 8 and dividends 25 to 75; with answer 6, 30 qualifies through
            // 5 and 6 and 42 through 6 and 7, 36 has only 6, and 60 is skipped because 60 / 6 =
            // 10. With no qualifying dividend a new answer is drawn.
            do
            {
                quotient = NumberUtils.randomInRangeExcluding(minQuotient, maxQuotient, exclude);

                dividendValues = new int[30];
                countDividendValues = 0;

                for (int num = minDividend; num <= range; num++)
                {
                    if (num % quotient == 0 && num / quotient != 10)
                    {
                        if (countDividendValues == 30 - 1)
                        {
                            break;
                        }

                        // Count the allowed divisors of this number
                        sevenCount = 0;

                        // Counts every allowed divisor in the answer range into the reused
                        // sevenCount field.
                        for (int n = minQuotient; n <= maxQuotient; n++)
                        {
                            if (num % n == 0)
                            {
                                boolean excluded = false;

                                for (int e : exclude)
                                {
                                    if (n == e)
                                    {
                                        excluded = true;
                                        break;
                                    }
                                }

                                if (!excluded)
                                {
                                    sevenCount++;
                                }
                            }
                        }

                        if (sevenCount >= 2)
                        {
                            dividendValues[countDividendValues] = num;
                            countDividendValues++;
                        }
                    }
                }
            }
            while (countDividendValues == 0);

            // The displayed divisor is dividend / answer, so 42 with answer 6 shows 42 divided by
            // 7.
            dividend = dividendValues[NumberUtils.randomBelow(countDividendValues)];
            secondFactor = dividend / quotient;

            questionText = dividend + getResources().getString(R.string.division_sign) + secondFactor;
        }
    }


    /**
     * Turns the current question fields into four button labels. Integer patterns fill options
     * with the right value first, and the display patterns get string labels from
     * buildDivisionStrings. The right label goes to a random button whose id becomes
     * correctButtonId, the others take the remaining labels in order, and finally every button is
     * re-enabled, given the normal background and made clickable. The range argument is
     * refreshQuestion's range, not the reduced one generateQuestion may have used.
     */
    private void setupAnswerChoices(int range)
    {
        if (numberPattern.equals("two_numbers") || numberPattern.equals("three_numbers")
                || numberPattern.equals("missing_number_total_two")
                || numberPattern.equals("missing_number_total_three"))
        {
            generator = new ProblemGenerator();

            if (numberPattern.equals("two_numbers"))
            {
                // For 0 divided by a number the right answer is 0, and the distractors are the
                // divisor, 1 or 2, and 10, its square or ten times it.
                if (dividend == 0)
                {
                    if (secondFactor == 1)
                    {
                        options[0] = quotient;
                        options[1] = 10;
                        options[2] = secondFactor;
                        options[3] = 2;
                    }
                    else
                    {
                        options[0] = quotient;
                        options[1] = NumberUtils.randomBelow(2) == 0 ?
                                secondFactor * secondFactor : secondFactor * 10;
                        options[2] = secondFactor;
                        options[3] = 1;
                    }
                }
                else
                {
                    // Dividing by 1 leaves the dividend. Distractors are 1 or 2, 0, and a
                    // neighbour of the dividend (11 for dividend 1, 3 or 21 for dividend 2), so 7
                    // divided by 1 offers 7, 1, 6 or 8, and 0.
                    if (secondFactor == 1)
                    {
                        if (dividend == 1)
                        {
                            options[0] = quotient;
                            options[1] = 2;
                            options[2] = 11;
                            options[3] = 0;
                        }
                        else if (dividend == 2)
                        {
                            options[0] = quotient;
                            options[1] = 1;
                            options[2] = NumberUtils.randomBelow(2) == 0 ? 3 : 21;
                            options[3] = 0;
                        }
                        else
                        {
                            options[0] = quotient;
                            options[1] = 1;
                            options[2] = NumberUtils.randomBelow(2) == 0 ?
                                    dividend - 1 : dividend + 1;
                            options[3] = 0;
                        }
                    }
                    else if (dividend == secondFactor)
                    {
                        // A number divided by itself is 1. Distractors are 0, the number itself,
                        // and twice the number or, for a perfect square, randomly its root: 9
                        // offers 1, 0, 18 or 3, and 9, while 7 offers 1, 0, 14 and 7.
                        int squareSign = 0;
                        options[0] = quotient;
                        options[1] = 0;

                        for (int i = 2; i <= dividend / 2; i++)
                        {
                            if (i * i == dividend)
                            {
                                // Randomly pick the double or the square root
                                squareSign = NumberUtils.randomBelow(2);
                                break;
                            }
                        }

                        options[2] = squareSign == 0 ? dividend * 2 : (int) Math.sqrt(dividend);
                        options[3] = dividend;
                    }
                    else if ((range != 50 && (range != 100 || questionNumber >= 7)) || mixMode)
                    {
                        // Harder levels draw three neighbours within 3 of the quotient, passing
                        // 10, 20 and the values already chosen as exclusions. Easy levels (range
                        // 50, and range 100 before question 7) use fillByType instead.
                        answerVariation = 3;
                        options[0] = quotient;
                        options[1] = NumberUtils.randomNearExcluding(options[0], answerVariation,
                                new int[]{options[0], 10, 20}, allowNegatives);
                        options[2] = NumberUtils.randomNearExcluding(quotient, answerVariation,
                                new int[]{options[0], options[1], 10, 20}, allowNegatives);
                        options[3] = NumberUtils.randomNearExcluding(quotient, answerVariation,
                                new int[]{options[0], options[1], options[2], 10, 20}, allowNegatives);
                    }
                    else
                    {
                        answerVariation = 3;
                        options = generator.fillByType(range, quotient, answerVariation, 0, allowNegatives);
                    }
                }
            }
            else if (numberPattern.equals("three_numbers"))
            {
                // A zero result offers 0, the first factor, 1 and a neighbour of 0.
                if (quotient == 0)
                {
                    answerVariation = 5;
                    options[0] = quotient;
                    options[1] = dividend;
                    options[2] = 1;
                    options[3] = NumberUtils.randomNearExcluding(quotient, answerVariation,
                            new int[]{quotient, dividend, 1}, allowNegatives);
                }
                else
                {
                    // For a x a divided by a the answer is a, with distractors 0, 1 and either 2a
                    // or a squared, so 7 offers 7, 0, 14 or 49, and 1.
                    if (dividend == secondFactor && dividend == thirdFactor)
                    {
                        options[0] = quotient;
                        options[1] = 0;
                        int squareSign = NumberUtils.randomBelow(2);
                        options[2] = squareSign == 0 ? dividend * 2 : dividend * dividend;
                        options[3] = 1;
                    }
                    else if (repeatPending && missingKind == 6)
                    {
                        // Here dividend holds the product, so dividend / secondFactor is the
                        // result after only one division: 75 divided by 5 and by 5 again offers 3,
                        // 75, a neighbour of 3, and 15.
                        answerVariation = 3;
                        options[0] = quotient;
                        options[1] = dividend;
                        options[2] = NumberUtils.randomNearExcluding(quotient, answerVariation,
                                new int[]{quotient, dividend}, allowNegatives);
                        options[3] = dividend / secondFactor;

                        // Reset flag
                        repeatPending = false;
                    }
                    else
                    {
                        answerVariation = 3;
                        options = generator.fillByType(range, quotient, answerVariation, 0, allowNegatives);
                    }
                }
            }
            else if (numberPattern.equals("missing_number_total_two"))
            {
                // Kind 2 (hidden dividend, early questions) draws offsets from the dividend within
                // its square root, so 48 spreads by 6. Kind 3 (hidden dividend, later) and kind 0
                // (hidden divisor) use fillByType with types 3 and 0.
                if (missingKind == 2)
                {
                    answerVariation = (int) Math.sqrt(dividend);
                    options[0] = dividend;
                    options[1] = NumberUtils.randomOffsetExcluding(dividend, answerVariation,
                            new int[]{dividend}, allowNegatives);
                    options[2] = NumberUtils.randomOffsetExcluding(dividend, answerVariation,
                            new int[]{options[0], options[1]}, allowNegatives);
                    options[3] = NumberUtils.randomOffsetExcluding(dividend, answerVariation,
                            new int[]{options[0], options[1], options[2]}, allowNegatives);
                }
                else if (missingKind == 3)
                {
                    answerVariation = 12;
                    options = generator.fillByType(range, dividend, answerVariation, 3, allowNegatives);
                }
                else if (missingKind == 0)
                {
                    answerVariation = 3;
                    options = generator.fillByType(range, secondFactor, answerVariation, 0, allowNegatives);
                }

                repeatPending = false;
            }
            else if (numberPattern.equals("missing_number_total_three"))
            {
                // Kind 3 hides the product that generateQuestion stored in thirdFactor, kind 0
                // hides dividend.
                if (missingKind == 3)
                {
                    answerVariation = 12;
                    options = generator.fillByType(range, thirdFactor, answerVariation, 3, allowNegatives);
                }
                else if (missingKind == 0)
                {
                    answerVariation = 3;
                    options = generator.fillByType(range, dividend, answerVariation, 0, allowNegatives);
                }

                repeatPending = false;
            }

            // Randomly position the correct answer
            int index = NumberUtils.randomBelow(choiceButtons.length);

            // Correct answer
            choiceButtons[index].setText(String.valueOf(options[0]));
            // These text colours stay visible only when AppFlags.showAnswers is set; otherwise the
            // loop at the end repaints every label in one colour.
            choiceButtons[index].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[index].getId();

            // Set the other answer choices
            int count = 1;

            // With index 2, options[0] is already on button 2, and options[1], options[2] and
            // options[3] go to buttons 0, 1 and 3.
            for (int i = 0; i < choiceButtons.length; i++)
            {
                if (i != index)
                {
                    choiceButtons[i].setText(String.valueOf(options[count]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));

                    count++;
                }
            }
        }
        else if (numberPattern.equals("display_answer") || numberPattern.equals("display_answer_two_numbers"))
        {
            generator = new ProblemGenerator();
            answerVariation = 12;
            // This local String array shadows the int options field, which keeps the values of the
            // last integer question.
            String[] options;

            if (numberPattern.equals("display_answer"))
            {
                // display_answer has no divisor, so 0 is passed in the secondFactor slot;
                // display_answer_two_numbers passes its real divisor.
                secondFactor = 0;
            }

            // Questions 1-6 outside mix mode pass baseRange, the reduced range generateQuestion
            // used, and later questions the full range.
            if (questionNumber < 7 && !mixMode)
            {
                options = generator.buildDivisionStrings(this, questionNumber, baseRange,
                        quotient, answerVariation, secondFactor, false, false);
            }
            else
            {
                options = generator.buildDivisionStrings(this, questionNumber, range, quotient,
                        answerVariation, secondFactor, false, false);
            }

            // Randomly position the correct answer
            int index = NumberUtils.randomBelow(choiceButtons.length);

            // Correct answer
            choiceButtons[index].setText(options[0]);
            choiceButtons[index].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[index].getId();

            // Set the other answer choices
            int count = 1;

            for (int i = 0; i < choiceButtons.length; i++)
            {
                if (i != index)
                {
                    choiceButtons[i].setText(options[count]);
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));

                    count++;
                }
            }
        }

        // Undoes what a wrong answer, the 50:50 and the Flip did to the buttons on the previous
        // question.
        for (int i = 0; i < choiceButtons.length; i++)
        {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);

            if (!AppFlags.showAnswers)
            {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
        }
    } // End of setupAnswerChoices()


    /**
     * Starts the visible countdown and posts the real game start 3250 ms later: the countdown is
     * cancelled, the game layout shown, question 1 rebuilt for display, the game timer started,
     * gameStarted set and the play music started. Exceptions inside the runnable are printed and
     * not rethrown.
     */
    private void startGameCountdown()
    {
        startTimer.start();
        handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    startTimer.cancel();
                    countdownText.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.VISIBLE);

                    // Initialize gameplay
                    refreshQuestion(range, questionNumber);
                    // The game timer starts only here, so time spent in the tutorial or the
                    // countdown costs no points.
                    gameTimer.start();
                    // From now on back opens the pause popup and onPause no longer finishes the
                    // activity.
                    gameStarted = true;

                    if (musicEnabled)
                    {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(DivisionActivity.this, 1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 3250);    // 3250ms to let the countdown finish
    }


    @Override
    public void onBackPressed()
    {
        // During play, back opens a full-screen pause popup under the toolbar instead of leaving;
        // before play it stops music and timers and leaves normally. The game timer keeps running
        // while the popup is open; only Restart and Quit cancel it.
        if (gameStarted)
        {
            // Inflate the layout
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.layout_popup_game, null);

            // Initialize popup window
            Button continueButton = popupView.findViewById(R.id.btnContinue);
            Button restartButton = popupView.findViewById(R.id.btnRestart);
            Button quitButton = popupView.findViewById(R.id.btnQuit);
            ImageView closeIcon = popupView.findViewById(R.id.ivClose);

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            {
                int color = getResources().getColor(R.color.appColorWhite);
                continueButton.setTextColor(color);
                restartButton.setTextColor(color);
                quitButton.setTextColor(color);
            }
            else
            {
                continueButton.setTextColor(primaryColor);
                restartButton.setTextColor(primaryColor);
                quitButton.setTextColor(primaryColor);
            }

            // The last constructor argument makes the popup focusable.
            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAsDropDown(toolbar);

            // Below API 24 the popup is resized to fill the window after it is shown.
            if (Build.VERSION.SDK_INT < 24)
            {
                popupWindow.update(0, 0, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }

            // The status bar turns black under the popup; the dismiss listener below restores
            // primaryDarkColor for every way the popup closes.
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            // Dismiss the popup window when user continues playing
            continueButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });

            restartButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();

                    // Restart current level
                    Intent intent = new Intent();
                    // Restart returns result 111 with chapterId - 1, so chapter 5 sends 4, and
                    // leaves the music as it is, unlike Quit.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);

                    gameTimer.cancel();

                    finish();
                }
            });

            quitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Quit calls finish without setResult, after stopping the timer and, when
                    // music is on, all music.
                    popupWindow.dismiss();

                    gameTimer.cancel();

                    if (musicEnabled)
                    {
                        MusicManager.pauseAllMusic();
                    }

                    finish();
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    Window window = getWindow();

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        }
        else
        {
            // Game not started yet. Quit normally
            if (musicEnabled)
            {
                // Before play only the countdown music can be playing, so it is paused before the
                // normal back handling.
                MusicManager.pauseAllMusic();
            }

            if (handler != null)
            {
                handler.removeMessages(0);
            }

            if (gameTimer != null)
            {
                gameTimer.cancel();
            }

            // Play never started, so nothing is reported back before the activity closes.
            super.onBackPressed();
        }
    }

    // END of onBackPressed()


    @Override
    public void onClick(View v)
    {
       // Decides by view id. A right answer flashes green and either loads the next question when
       // the 350 ms flash ends or, on question 10, returns RESULT_OK with the score after 250 ms.
       // A wrong answer costs points by restarting the timer from a lower score, disables that
       // button and the 50:50, and ends the quiz on the third mistake or when the score cannot
       // cover the penalty.
       if (v.getId() == correctButtonId)
        {
            // Correct Answer
            if (soundEnabled && correctSoundLoaded)
            {
                // Plays once at volumeRatio on both channels, only when effects are on and the
                // sample has loaded.
                correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio,
                        1, 0, 1.0f);
            }

            // Disable all answer choices
            for (int i = 0; i < choiceButtons.length; i++)
            {
                // Every button is locked so a second tap cannot count before the next question
                // re-enables them.
                choiceButtons[i].setClickable(false);
            }

            // Background color animation (green)
            v.setBackgroundColor(rightColor);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_right_selection));

            // Fades the background from rightColor back to the normal answer colour over 350 ms;
            // the listener attached below decides what follows.
            ObjectAnimator animator = ObjectAnimator.ofObject(v, "backgroundColor",
                    new ArgbEvaluator(),
                    rightColor,
                    answerButtonColor);

            animator.setDuration(350);
            animator.start();

            if (questionNumber < maxQuestions)
            {
                questionView.animate().alpha((float) 0.0).setDuration(300).start();

                // Advanced before the listener fires, so refreshQuestion builds the next number
                // and the counter shows it.
                questionNumber++;

                // When the color animation completes, load the next question
                animator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        // Reset background resource
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);

                        // Reads the field questionNumber, already advanced above.
                        refreshQuestion(range, questionNumber);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            }
            else
            {
                animator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });

                // All questions answered: return the score
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // The timer is stopped so its onFinish cannot replace the success result;
                        // the score is the value from its last tick and is sent as a long extra.
                        gameTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", score);
                        setResult(RESULT_OK, intent);

                        eventLogger.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " + chapterId);

                        finish();
                    }

                }, 250);
            }
        }
        else
        {
            // The counter is read back twice below: at 3 the penalty label is skipped and the quiz
            // ends.
            preferences.setWrongChoiceCounter(preferences.getWrongChoiceCounter() + 1);

            if (soundEnabled && wrongSoundLoaded)
            {
                wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio,
                        1, 0, 1.0f);
            }

            // The vibration setting is read from the database on every wrong answer rather than
            // cached.
            if (database.isVibrationEnabled())
            {
                vibrator.vibrate(200);
            }

            // Display deducted points
            if (preferences.getWrongChoiceCounter() != 3)
            {
                // Centres the label above the button: a button at x 100 with width 200 and a label
                // 40 wide gives x 180, and the label rises from 10 px to 60 px above the button
                // top over 800 ms while wrongChoiceAnim plays alongside.
                int width = v.getWidth() / 2;
                v.getLocationOnScreen(buttonLocation);
                String negativeString = "-" + preferences.getNegativePoints();
                negativePointsText.setText(negativeString);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();

                int textWidth = negativePointsText.getWidth() / 2;
                int fromX = buttonLocation[0] + width - textWidth;
                int toX = fromX;
                int fromY = buttonLocation[1] - 10;
                int toY = buttonLocation[1] - 60;

                pointsMoveAnim = new TranslateAnimation(fromX, toX, fromY, toY);
                pointsMoveAnim.setDuration(800);
                pointsMoveAnim.setStartOffset(0);

                AnimationSet animSet = new AnimationSet(false);
                animSet.addAnimation(pointsMoveAnim);
                animSet.addAnimation(wrongChoiceAnim);
                negativePointsText.startAnimation(animSet);

                animSet.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        negativePointsText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }

            // Disable 50:50 button
            fiftyFiftyButton.setClickable(false);
            // The 50:50 stays off for the rest of this question; refreshQuestion enables it again.
            fiftyFiftyButton.setEnabled(false);

            // Disable wrong choice button
            v.setEnabled(false);

            // Background color animation (red)
            v.setBackgroundColor(wrongColor);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

            ObjectAnimator animator = ObjectAnimator.ofObject(v, "backgroundColor",
                    new ArgbEvaluator(),
                    wrongColor,
                    wrongBackColor);

            animator.setDuration(350);
            animator.start();

            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    // Reset background resource
                    v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

            // Remaining points do not cover the penalty
            if (score <= preferences.getNegativePoints())
            {
                // Disable all answer choices
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    choiceButtons[i].setClickable(false);
                }

                // The penalty would take the score to zero or below, so after the 350 ms flash the
                // timer is stopped and its onFinish is called directly, returning result 112.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }

                }, 350);
            }
            else
            {
                // A penalty is applied by replacing the timer: with score 800, penalty 50 and
                // divider 10 the new timer runs 7500 ms, so the ticks go on from 750. Its tick and
                // finish logic repeats the original timer's.
                gameTimer.cancel();

                gameTimer = new CountDownTimer(
                        (int) ((score - preferences.getNegativePoints()) *
                                preferences.getScoreDivider()),
                        10)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        score = (int) (millisUntilFinished /
                                preferences.getScoreDivider());

                        if (!preferences.getShouldShowPoints() && score > preferences.getAnimationLevel())
                        {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        }
                        else
                        {
                            timerText.setText(AppHelper.formatNumberDefault(score));

                            if (score <= preferences.getAnimationLevel())
                            {
                                showPointsText.setText("");
                            }
                            else
                            {
                                showPointsText.setText(getString(R.string.icon_hide_points));
                            }
                        }

                        if (score <= preferences.getAnimationLevel() && !pointsRevealed)
                        {
                            timerText.setText(AppHelper.formatNumberDefault(score));
                            showPointsText.setText("");
                            pointsRevealed = true;
                            timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                            ObjectAnimator animatorX = ObjectAnimator.ofObject(timerText, "scaleX",
                                    new FloatEvaluator(), 1, 1.2f);
                            animatorX.setDuration(500);
                            animatorX.setRepeatMode(ValueAnimator.REVERSE);
                            animatorX.setRepeatCount(ValueAnimator.INFINITE);
                            animatorX.start();

                            ObjectAnimator animatorY = ObjectAnimator.ofObject(timerText, "scaleY",
                                    new FloatEvaluator(), 1, 1.2f);
                            animatorY.setDuration(500);
                            animatorY.setRepeatMode(ValueAnimator.REVERSE);
                            animatorY.setRepeatCount(ValueAnimator.INFINITE);
                            animatorY.start();

                            AnimatorSet pointsTextAnimatorSet = new AnimatorSet();
                            pointsTextAnimatorSet.play(animatorX).with(animatorY);
                            pointsTextAnimatorSet.start();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        // Time is up: report failure
                        timerText.setText("0");

                        eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId),
                                "Chapter " + chapterId);

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);

                        finish();
                    }
                };

                gameTimer.start();
            }

            // Third wrong answer ends the quiz
            if (preferences.getWrongChoiceCounter() == 3)
            {
                // Result 113 marks the third mistake. The timer restarted just above is cancelled
                // so its onFinish cannot override this result with 112.
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);

                gameTimer.cancel();

                // Disable all answer choices
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    choiceButtons[i].setClickable(false);
                }

                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        eventLogger.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter " + chapterId);

                        finish();
                    }

                }, 350);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Any key marks the next pause as one that keeps the music playing when music is on;
        // onResume clears the mark.
        keepMusicOnPause = musicEnabled;
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
        }
        // Every key is consumed here, so volume and back keys rely on MusicManager.adjustVolume and
        // onBackPressed.
        return true;
    }


    @Override
    protected void onPause()
    {
        // Music stops on pause unless a key press just set keepMusicOnPause.
        super.onPause();

        if (!keepMusicOnPause)
        {
            MusicManager.pauseAllMusic();
        }

        // Leaving before play starts ends the activity 500 ms later, so the countdown or tutorial
        // is never resumed.
        if (!gameStarted)
        {
            // Game not started yet. Quit normally
            if (handler != null)
            {
                handler.removeMessages(0);
            }

            if (gameTimer != null)
            {
                gameTimer.cancel();
            }

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 500);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Clears the key-press mark, so the next pause without a key press stops the music.
        keepMusicOnPause = false;

        // Only the play track is resumed, and only after the game has started; the countdown
        // starts its own track.
        if (musicEnabled && gameStarted)
        {
            MusicManager.playMusic(this, 1);
        }
    }
}
