/*
 * Runs a ten-question multiple-choice quiz on averages, medians and ranges, where the points left
 * on a running countdown become the score. onCreate reads the intent extras and calls init, which
 * builds the timers, sounds and first question, then shows a tutorial or calls startGame, which
 * plays a 3-2-1 countdown before gameTimer starts. showQuestion picks the question type (at random
 * in mix mode), generateQuestion fills questionString and choiceValues with the answer at index 0,
 * and showChoices puts that answer on a random button and stores its id in correctButtonId, which
 * onClick compares against. A wrong answer costs points by restarting gameTimer with less time.
 * The quiz ends through setResult and finish after the tenth correct answer, when time runs out or
 * on the third wrong choice. The 50:50 and Flip helpers spend coins held in settings and record
 * each purchase in databaseHelper.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.widget.FrameLayout;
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

import com.nornetix.screen.other.MusicManager;

import config.AppFlags;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@SuppressWarnings("FieldCanBeLocal")
public class AvgMedianRangeActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Book id from the "bookId" extra; onCreate uses the value 11 to title the screen with the
     * everything string instead of the average, median and range string, and the id is sent back
     * in every result intent.
     */
    int bookId;
    /**
     * Toolbar title picked in onCreate from bookId; init writes it into toolbarTitle after the
     * views are bound.
     */
    String titleText;
    int chapterId;
    /**
     * Chapter label from the "chapter_title" extra. init parses chapterId out of it,
     * generateQuestion compares it with chapter string resources to pick a sub-type, and in mix
     * mode showQuestion overwrites it before each of questions 1 to 6.
     */
    String chapterTitle;
    /**
     * Text shown on the question view, built by generateQuestion: the numbers on the first line,
     * then a newline and the stat name followed by "?" or by " = " and the known result for
     * missing-number questions.
     */
    String questionString;
    /**
     * Selects the branch of generateQuestion: "two_numbers", "three_or_four_numbers",
     * "missing_number" or "mix_of_two_modules". The value "mix" only turns on mixMode in init;
     * showQuestion then replaces the field with one of the real patterns before every question.
     */
    String numberPattern;
    /**
     * One-based position of the current question. init sets it to 1 and onClick raises it after a
     * correct answer up to 10. generateQuestion uses it for difficulty: questions 1 to 3 are easy,
     * 4 to 6 medium, 7 to 10 hard.
     */
    int questionIndex;
    /**
     * Scratch value in the six-number branches of generateQuestion: it holds the range in the
     * median question and the median in the range question.
     */
    int rangeValue;
    /**
     * Upper limit for drawn numbers in the current question, derived from range; for example range
     * 100 gives 20 for easy two-number averages and 60 for medium ones.
     */
    int rangeBound;
    /**
     * Values handed to the NumberUtils exclusion helpers. It is reassigned inline inside many
     * calls, so each call sees whatever array was last assigned before it.
     */
    int[] choiceExclusions;
    /**
     * Upper bound for question numbers, from the "range" extra. showQuestion passes its own copy
     * to generateQuestion, so the per-question values chosen in mix mode never overwrite this
     * field.
     */
    int range;
    /**
     * Spread used when drawing wrong choices around the answer, from the "answer_variation_range"
     * extra.
     */
    int answerVariationRange;
    /**
     * Operands of the current question, shared across the branches of generateQuestion and
     * overwritten on every call.
     */
    int firstNumber, secondNumber, thirdNumber, fourthNumber, fifthNumber;
    final int totalQuestions = 10;
    /**
     * The four choices of the current question. Index 0 holds the value accepted as correct and 1
     * to 3 hold distractors; some branches replace the whole array with one from fillByType,
     * others write into it in place.
     */
    int[] choiceValues = new int[4];
    /**
     * Result of the statistic being asked. In missing-number questions it is printed in the
     * question and the answer placed in choiceValues[0] is the hidden number instead.
     */
    int correctAnswer;
    /**
     * Retry flag for the loops that draw four numbers for a median, cleared at the top of each
     * pass and set once the middle pair has an even sum.
     */
    boolean validFlag;
    /**
     * English stat label appended to the question text; the four-number branch also compares it
     * with "Range" and "Median" to choose how to compute the answer.
     */
    String statName;
    /**
     * Working list for median and range questions; it is sorted to read off the answer and
     * shuffled before the question text is built.
     */
    List<Integer> numberList;
    ProblemGenerator answerGenerator;
    Button[] choiceButtons = new Button[4];
    /**
     * View id of the button carrying the correct value. showChoices sets it, onClick compares the
     * tapped view with it, and the 50:50 helper skips that button.
     */
    int correctButtonId;
    /**
     * Passed to NumberUtils and ProblemGenerator whenever wrong choices are generated; it stays
     * false in this class.
     */
    boolean allowNegatives = false;
    /**
     * True when numberPattern arrived as "mix". It makes showQuestion pick a random pattern per
     * question and turns off the index-based difficulty tiers inside generateQuestion.
     */
    boolean mixMode = false;
    /**
     * How many times 50:50 has been bought in this quiz. It is raised before the cost lookup, so
     * the n-th purchase charges fiftyFiftyCosts at index n-1, and showQuestion reads it to decide
     * whether the helper can be activated again.
     */
    int fiftyFiftyUsedCount = 0;
    /**
     * Size of the 50:50 cost table; when fiftyFiftyUsedCount reaches it the button fades out and
     * is removed from the layout.
     */
    int maxFiftyFiftyUses;
    /**
     * Coin price of each successive 50:50 use, filled from the coins_5050 integer array in init.
     */
    List<Integer> fiftyFiftyCosts = new ArrayList<>();
    int flipCost;
    /**
     * Set when Flip is bought and read once by showQuestion, which then shows the new choices 350
     * ms late and clears it.
     */
    boolean flipUsed = false;
    boolean musicEnabled;
    boolean soundEnabled;
    /**
     * Set in onKeyDown to the music setting so onPause leaves music playing when a key press such
     * as the volume keys causes a pause; onResume clears it again.
     */
    boolean keepMusicOnPause;
    /**
     * Colours a tapped button flashes at first: green-like for the right choice, red-like for a
     * wrong one. The End pair below holds the colours those flashes animate to.
     */
    Integer rightColor, wrongColor;
    Integer rightColorEnd, wrongColorEnd;
    AudioManager audioManager;
    /**
     * currentVolume and maxVolume are read once in init; volumeRatio is their quotient and is
     * passed as both left and right volume to every SoundPool.play call.
     */
    float currentVolume;
    float maxVolume;
    float volumeRatio;
    // ---------------------------------------------------
    DatabaseHelper databaseHelper;
    AppPreferences settings;
    // ---------------------------------------------------
    Toolbar toolbar;
    TextView toolbarTitle;
    TextView chapterIdText;
    /**
     * Container of the points display; tapping it toggles whether points are shown, and the points
     * tutorial highlights it.
     */
    LinearLayout timerLayout;
    TextView timerText;
    TextView showPointsText;
    TextView questionCounterText;
    LinearLayout gameLayout;
    TextView questionText;
    TextView fiftyFiftyButton;
    TextView flipButton;
    /**
     * Label that floats up from a wrongly tapped button showing the points lost.
     */
    TextView negativePointsText;
    /**
     * Labels that float up and fade after a helper purchase, showing the coins spent.
     */
    TextView reduced5050CoinsText;
    TextView reducedFlipCoinsText;
    /**
     * Time value for this book and chapter from AppHelper.getScoreBookValue; multiplied by
     * settings.getTimeMultiplier it gives the gameTimer length in milliseconds.
     */
    long timeLimit;
    TextView countDownText;
    // ---------------------------------------------------
    int primaryColor;
    int primaryDarkColor;
    // ---------------------------------------------------
    TranslateAnimation pointsAnimation;
    /**
     * Loaded at the end of init; wrongChoiceAnim runs with the floating penalty label and
     * countdownAnim on each countdown digit.
     */
    Animation wrongChoiceAnim;
    Animation countdownAnim;
    /**
     * Handler that posts the delayed game start in startGame; onBackPressed and onPause clear its
     * messages before the game starts.
     */
    Handler handler;
    /**
     * Short timer that shows the 3-2-1 digits before the quiz; startGame cancels it when the game
     * begins.
     */
    CountDownTimer startCountdownTimer;
    /**
     * Main quiz timer. Its ticks turn the time left into score and its finish ends the quiz with
     * result 112; onClick replaces it with a shorter timer after each wrong answer.
     */
    CountDownTimer gameTimer;
    /**
     * Points left, computed on each tick as milliseconds left divided by settings.getScoreDivider;
     * it is returned as the result on success and is what wrong answers subtract from.
     */
    long score;
    Vibrator vibrator;
    /**
     * Reused buffer for a button's on-screen x and y, filled by getLocationOnScreen when the
     * penalty label is placed.
     */
    int[] buttonLocation = new int[2];
    /**
     * Digit shown by the next countdown tick, counting 3, 2, 1.
     */
    int countdownRemaining = 3;
    /**
     * Becomes true once the question screen is visible and gameTimer is running. Before that, back
     * exits at once and onPause closes the screen; after it, back opens the pause popup.
     */
    boolean gameStarted = false;
    /**
     * Latches true when the score first drops to settings.getAnimationLevel; from then on the
     * timer text pulses red, always shows the number and ignores the show or hide points toggle.
     */
    boolean timeRunningOut = false;
    AdView bannerAdView;
    // Sounds
    boolean correctSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean flipSoundLoaded = false;
    boolean fiftyFiftySoundLoaded = false;
    /**
     * One SoundPool per effect, created only when sound is enabled and released in onDestroy.
     */
    private SoundPool correctSoundPool;
    private int correctSoundId;
    private SoundPool wrongSoundPool;
    private int wrongSoundId;
    private SoundPool flipSoundPool;
    private int flipSoundId;
    private SoundPool fiftyFiftySoundPool;
    private int fiftyFiftySoundId;
    // ---------------------------------------------------
    private AnalyticsLogger eventTracker;

    /**
     * The order matters. Settings and language come before setContentView so resources load in
     * that locale. Views are bound before init uses them. init creates databaseHelper and
     * chapterId, which the ad check and setChapterKey read afterwards.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Preferences must exist before the language is applied and before init reads coins,
        // multipliers and tutorial flags.
        settings = new AppPreferences(getApplicationContext());

        // Set app language
        AppHelper.setLanguage(getApplicationContext(), settings.getLanguage());
        setContentView(R.layout.layout_game_screen);

        eventTracker = new AnalyticsLogger(AvgMedianRangeActivity.this);

        Intent intent = getIntent();
        // Each extra is read only when present; a missing one leaves the field at its Java default
        // of 0 or null. chapterTitle and numberPattern must be present because init dereferences
        // both.
        if (getIntent() != null)
        {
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

        // Book 11 gets the general "everything" title; any other book gets the average, median and
        // range title.
        if (bookId != 11)
        {
            // Set toolbarTitle
            titleText = getString(R.string.average_median_range);

            // The crash report key uses the English string so reports carry the same key whatever
            // the app language.
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.average_median_range, Locale.ENGLISH));
        }
        else
        {
            // Set toolbarTitle
            titleText = getString(R.string.everything);

            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }

        bindViews();
        init();
        setupClickListeners();

        // The banner is only built when ads are enabled and the adSmallQuiz preference is above
        // zero; bannerAdView stays null otherwise, which onDestroy checks.
        if (databaseHelper.isShowAdvertise())
        {
            // Prepare Facebook Audience Network
            if (databaseHelper.getAdPreference("adSmallQuiz") > 0)
            {
                bannerAdView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.layoutBannerAd);
                AppHelper.loadBannerAd(this, bannerAdLayout, bannerAdView, 1);
            }
        }

        CrashReporter.Companion.setChapterKey(chapterId);
    }

    /**
     * Looks up all views used later from layout_game_screen. It must run after setContentView, and
     * before init, which styles these views and builds timers that write to them.
     */
    private void bindViews()
    {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        chapterIdText = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        questionCounterText = findViewById(R.id.tvQueCounter);
        questionText = findViewById(R.id.tvQuestion);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        fiftyFiftyButton = findViewById(R.id.tv5050);
        flipButton = findViewById(R.id.tvFlip);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        reduced5050CoinsText = findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsText = findViewById(R.id.tvReducedFlipCoins);
        countDownText = findViewById(R.id.tvCountDown);
        gameLayout = findViewById(R.id.layoutGameScreen);
    }

    /**
     * Installs handlers for the points toggle, the two paid helpers and the four choice buttons,
     * which all route to this activity's onClick.
     */
    private void setupClickListeners()
    {
        // Toggle showing the points while time is not running out
        timerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {
                // Once timeRunningOut is set the tick code shows the number regardless of the
                // preference, so toggling would have no effect and is skipped.
                if (!timeRunningOut)
                {
                    settings.setShouldShowPoints(!settings.getShouldShowPoints());
                    eventTracker.logBookEvent(settings.getShouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });

        // Buy 50:50
        fiftyFiftyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {
                // showQuestion activates the button only when the coins cover the next 50:50
                // price; a tap on a deactivated button still arrives here and only shows the
                // not-enough-coins toast.
                if (v.isActivated())
                {
                    if (soundEnabled) MediaPlayer.create(AvgMedianRangeActivity.this, R.raw.music_50_50).start();

                    eventTracker.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);

                    // The indices 0 to 3 are shuffled and walked in that order; the loop skips the
                    // correct button and greys out the first two others it meets. For example with
                    // order 2, 0, 3, 1 and the answer on button 0, buttons 2 and 3 are greyed out.
                    List<Integer> choiceNumberList = new ArrayList<>();
                    choiceNumberList.add(0);
                    choiceNumberList.add(1);
                    choiceNumberList.add(2);
                    choiceNumberList.add(3);
                    Collections.shuffle(choiceNumberList);

                    int removeCount = 0;

                    for (Integer randChoice : choiceNumberList)
                    {
                        // the right button does not disable
                        if (choiceButtons[randChoice].getId() == correctButtonId)
                        {
                            continue;
                        }
                        // According to a random selection, 2 wrong buttons are disabled
                        choiceButtons[randChoice].setClickable(false);
                        choiceButtons[randChoice].setBackgroundColor(wrongColorEnd);
                        choiceButtons[randChoice].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                        removeCount++;
                        if (removeCount == 2) break;
                    }

                    // The count is raised before the price lookup, so the first purchase reads
                    // fiftyFiftyCosts at index 0, the second at index 1, and so on.
                    fiftyFiftyUsedCount += 1;

                    // The price is taken from the stored coin total and written to the coin
                    // history as a negative amount tagged with book and chapter.
                    settings.setTotalCoins(settings.getTotalCoins() - fiftyFiftyCosts.get(fiftyFiftyUsedCount - 1));
                    databaseHelper.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -fiftyFiftyCosts.get(fiftyFiftyUsedCount - 1), "");

                    // Pluralised coin label such as "-2 Coins", chosen by the price itself.
                    String reduced5050Coins = "-" + getResources().getQuantityString(R.plurals.qty_Coins, fiftyFiftyCosts.get(fiftyFiftyUsedCount - 1), fiftyFiftyCosts.get(fiftyFiftyUsedCount - 1));
                    reduced5050CoinsText.setText(reduced5050Coins);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    // The label moves up 50 px and fades over 800 ms; when it ends it is hidden
                    // and animated back down and to full opacity so the next purchase starts from
                    // the same place.
                    reduced5050CoinsText.animate().translationYBy(-50).alpha(0.0f).setDuration(800).setListener(new Animator.AnimatorListener()
                    {
                        @Override

                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationEnd(Animator animation)
                        {
                            reduced5050CoinsText.setVisibility(View.INVISIBLE);
                            reduced5050CoinsText.animate().translationYBy(50).alpha(1.0f).setListener(null).start();
                        }

                        @Override

                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    }).start();

                    // Blocks a second 50:50 on the same question; showQuestion makes it clickable
                    // and enabled again for the next one.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    // Spending coins may leave too few for Flip, so its activated state is
                    // recomputed at once.
                    flipButton.setActivated(!(settings.getTotalCoins() < flipCost));
                    // After the last entry of the cost table is used the button is deactivated and
                    // faded out, then set to GONE, and showQuestion's size check keeps it from
                    // being activated again.
                    if (fiftyFiftyUsedCount == maxFiftyFiftyUses)
                    {
                        fiftyFiftyButton.setActivated(false);
                        fiftyFiftyButton.animate().alpha(0.0f)
                                .setDuration(800).setListener(new Animator.AnimatorListener()
                        {
                            @Override

                            public void onAnimationStart(Animator animation)
                            {

                            }

                            @Override

                            public void onAnimationEnd(Animator animation)
                            {
                                fiftyFiftyButton.setVisibility(View.GONE);
                            }

                            @Override

                            public void onAnimationCancel(Animator animation)
                            {

                            }

                            @Override

                            public void onAnimationRepeat(Animator animation)
                            {

                            }
                        });
                    }
                }
                // 50:50 is disabled
                else
                {
                    AppHelper.showNotEnoughCoinsToast(AvgMedianRangeActivity.this);
                }
            }
        });

        // Buy "Flip"
        flipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {
                if (v.isActivated())
                {
                    // Played only when sound is on and the flip sample has finished loading.
                    if (soundEnabled && flipSoundLoaded) flipSoundPool.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1f);

                    eventTracker.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);

                    // All helpers and choices are locked while the question flips; showQuestion,
                    // through showChoices, re-enables the choices and 50:50 for the replacement
                    // question.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);
                    // Disable all buttons
                    for (int i = 0; i < choiceButtons.length; i++)
                    {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Tells showQuestion to delay the new choices by 350 ms.
                    flipUsed = true;

                    // Flip has one fixed price from the coins_flip integer resource, recorded in
                    // the coin history like the 50:50 cost.
                    settings.setTotalCoins(settings.getTotalCoins() - flipCost);
                    databaseHelper.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");

                    String reducedFlipCoins = "-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, flipCost);
                    reducedFlipCoinsText.setText(reducedFlipCoins);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    // The coin label is animated to an absolute translationY of -50 while fading,
                    // then hidden and moved back to translationY 50 at full opacity.
                    reducedFlipCoinsText.animate().translationY(-50).alpha(0.0f).setDuration(800).setListener(new Animator.AnimatorListener()
                    {
                        @Override

                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationEnd(Animator animation)
                        {
                            reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsText.animate().translationY(50).alpha(1.0f).setListener(null).start();
                        }

                        @Override

                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    }).start();

                    // Spin the question once around its vertical axis while shrinking it to zero
                    // over 400 ms; the end listener on the combined set swaps the question while
                    // the text is invisible.
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(), 0, 360);
                    rotationAnimator.setDuration(400);
                    rotationAnimator.start();

                    // Shrink the view
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 1, 0);
                    scaleXAnimator.setDuration(400);
                    scaleXAnimator.start();
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 1, 0);
                    scaleYAnimator.setDuration(400);
                    scaleYAnimator.start();

                    // When the animation ends, the question is changed and the view is restored
                    AnimatorSet flipQuestionAnimator = new AnimatorSet();
                    flipQuestionAnimator.play(rotationAnimator).with(scaleXAnimator).with(scaleYAnimator);
                    flipQuestionAnimator.start();
                    flipQuestionAnimator.addListener(new Animator.AnimatorListener()
                    {
                        @Override

                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationEnd(Animator animation)
                        {
                            // questionIndex is unchanged, so the replacement question is of the
                            // same difficulty tier and the "n/10" counter does not advance.
                            showQuestion(range, answerVariationRange, questionIndex);

                            // Restore original form view
                            ObjectAnimator rotationAnimator = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(), 0, 360);
                            rotationAnimator.setDuration(400);
                            rotationAnimator.start();
                            // Expand the view to the end
                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 0, 1);
                            scaleXAnimator.setDuration(400);
                            scaleXAnimator.start();
                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 0, 1);
                            scaleYAnimator.setDuration(400);
                            scaleYAnimator.start();
                            AnimatorSet flipQuestionAnimator = new AnimatorSet();
                            flipQuestionAnimator.play(rotationAnimator).with(scaleXAnimator).with(scaleYAnimator);
                            flipQuestionAnimator.start();
                        }

                        @Override

                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override

                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });

                    // The Flip button spins, then fades out over 800 ms and is set to GONE;
                    // nothing in this class makes it visible again, so Flip can be used once per
                    // quiz.
                    Animation rotationAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(rotationAnim);
                    rotationAnim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override

                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override

                        public void onAnimationEnd(Animation animation)
                        {

                            flipButton.animate().alpha(0.0f)
                                    .setDuration(800).setListener(new Animator.AnimatorListener()
                            {
                                @Override

                                public void onAnimationStart(Animator animation)
                                {

                                }

                                @Override

                                public void onAnimationEnd(Animator animation)
                                {

                                    flipButton.setVisibility(View.GONE);
                                }

                                @Override

                                public void onAnimationCancel(Animator animation)
                                {

                                }

                                @Override

                                public void onAnimationRepeat(Animator animation)
                                {

                                }
                            }).start();
                        }

                        @Override

                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
                // Flip is disabled
                else
                {
                    AppHelper.showNotEnoughCoinsToast(AvgMedianRangeActivity.this);
                }
            }
        });

        // Action choice buttons
        for (int numberCounter = 0; numberCounter < choiceButtons.length; numberCounter++)
        {
            choiceButtons[numberCounter].setOnClickListener(this);
        }
    }

    /**
     * Sets up everything the quiz needs after the views are bound: chapter id, time and score,
     * toolbar and colours, helper prices, sounds, both timers and the first question, then starts
     * the tutorial or the game.
     */
    private void init()
    {
        // Create an instance of the database controller
        databaseHelper = new DatabaseHelper(getApplicationContext());

        // Chapter Id
        if (settings.getLanguage().equals("zh_CN") || settings.getLanguage().equals("zh_TW"))
        {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        }
        else if (settings.getLanguage().equals("ko"))
        {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        }
        else
        {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }

        // Time limit of this chapter
        timeLimit = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        score = (int) (timeLimit * settings.getTimeMultiplier() / settings.getScoreDivider());

        // Toolbar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Night mode keeps the app's own colour on the toolbar instead of the chapter colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        else toolbar.setBackgroundColor(primaryColor);

        // Matches with the traditional back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v)
            {
                AvgMedianRangeActivity.this.onBackPressed();
            }
        });

        setTitle("");
        toolbarTitle.setText(titleText);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));

        // The status bar gets the chapter's dark colour; the pause popup in onBackPressed turns it
        // black and its dismiss listener restores this colour.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            questionCounterText.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        }
        else
        {
            questionCounterText.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        // Html.fromHtml lets the string resources carry markup for the helper labels.
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // The number of coins that must be deducted in each stage
        for (int cost : getResources().getIntArray(R.array.coins_5050))
        {
            fiftyFiftyCosts.add(cost);
        }
        maxFiftyFiftyUses = fiftyFiftyCosts.size();
        flipCost = getResources().getInteger(R.integer.coins_flip);

        rightColor = getResources().getColor(R.color.color_right_choice_from);
        rightColorEnd = getResources().getColor(R.color.color_ans_choices_button);
        wrongColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongColorEnd = getResources().getColor(R.color.color_back_wrong_selection);

        // Sound pools, sample ids and the volume ratio are only set up when sound is enabled;
        // otherwise the pools stay null and every play call is skipped by its soundEnabled check.
        musicEnabled = databaseHelper.isMusicEnabled();
        soundEnabled = databaseHelper.isSoundEnabled();
        if (soundEnabled)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Each effect gets its own pool with up to 10 streams on the music stream; the
            // load-complete listener flips the matching flag once the sample can be played.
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

            flipSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            flipSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    flipSoundLoaded = true;
                }
            });
            flipSoundId = flipSoundPool.load(this, R.raw.music_refresh, 1);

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

            // AudioManager audio settings for adjusting the volume
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            // Current value of the audio
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Get the maximum value for media playback
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // For example a current volume of 9 out of a maximum of 15 gives a ratio of 0.6.
            volumeRatio = currentVolume / maxVolume;
        }

        //noinspection all
        gameTimer = new CountDownTimer((int) (timeLimit * settings.getTimeMultiplier()), 10)
        {
            @Override

            public void onTick(long millisUntilFinished)
            {
                // For example 45300 ms left with a divider of 100 gives a score of 453.
                score = (int) (millisUntilFinished / settings.getScoreDivider());

                // With points hidden, the timer shows the show-points text until the score falls
                // to the animation level; after that the number is shown whatever the preference.
                if (!settings.getShouldShowPoints() && score > settings.getAnimationLevel())
                {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                }
                else
                {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    if (score <= settings.getAnimationLevel())
                    {
                        showPointsText.setText("");
                    }
                    else showPointsText.setText(getString(R.string.icon_hide_points));
                }

                // Activate animation in last moments
                if (score <= settings.getAnimationLevel() && !timeRunningOut)
                {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    showPointsText.setText("");

                    timeRunningOut = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                    scaleXAnimator.setDuration(500);
                    scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    scaleXAnimator.setRepeatCount(Animation.INFINITE);
                    scaleXAnimator.start();

                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                    scaleYAnimator.setDuration(500);
                    scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    scaleYAnimator.setRepeatCount(Animation.INFINITE);
                    scaleYAnimator.start();
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                    animatorSet.start();
                }
            }

            @Override

            public void onFinish()
            {
                // Time is over
                timerText.setText("0");
                eventTracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);

                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        // Initial display before the timer starts, using the same formula as the starting score.
        if (settings.getShouldShowPoints())
        {
            int scoreVal = (int) (timeLimit * settings.getTimeMultiplier() / settings.getScoreDivider());
            timerText.setText(AppHelper.formatNumberDefault(scoreVal));
            showPointsText.setText(getString(R.string.icon_hide_points));
        }
        else
        {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // The wrong-answer count lives in settings and is reset for each quiz; onClick ends the
        // quiz when it reaches 3.
        settings.setWrongChoiceCounter(0);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        else countDownText.setTextColor(primaryColor);

        // Ticks about once a second over 3.5 s, showing 3, 2 and 1 with countdownAnim; a tick
        // after the digits are used up just hides the label, and startGame cancels the timer at
        // 3250 ms.
        startCountdownTimer = new CountDownTimer(3500, 1000)
        {
            @Override

            public void onTick(long l)
            {
                if (countdownRemaining > 0)
                {
                    countDownText.setText("" + countdownRemaining);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countdownAnim);
                    countdownRemaining--;

                    // The listener is set again on each tick; when a digit animation starts it
                    // switches MusicManager to track 2 if music is on, catching and printing any
                    // exception.
                    countdownAnim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override

                        public void onAnimationStart(Animation animation)
                        {
                            try
                            {
                                if (musicEnabled)
                                {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(AvgMedianRangeActivity.this, 2);
                                }
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                            }
                        }

                        @Override

                        public void onAnimationEnd(Animation animation)
                        {
                            // The label is hidden once the digit counter is at 1 or below, so the
                            // last digit disappears after its animation.
                            if (countdownRemaining <= 1) countDownText.setVisibility(View.GONE);
                        }

                        @Override

                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
                else
                {
                    countDownText.setVisibility(View.GONE);
                }
            }

            @Override

            public void onFinish()
            {

            }
        };

        // Mixed questions from all modules
        if (numberPattern.equals("mix"))
        {
            mixMode = true;
        }
        // The first question is generated now behind the hidden game layout; startGame calls
        // showQuestion again with the same index when the countdown ends, so a fresh first
        // question is the one played.
        questionIndex = 1;
        showQuestion(range, answerVariationRange, questionIndex);
        // Show tutorial when the player enters the chapter for the first time
        if (!settings.getPointsShowCase())
        {
            showPointsTutorial();
        }
        else
        {
            // Tutorial for the "Flip" button if not shown yet
            if (!settings.getFlipShowCase())
            {
                if (!databaseHelper.hasFlipCoins())
                {
                    showFlipTutorial();
                }
                else
                {
                    settings.setFlipShowCase(true);
                    // The question area stays hidden during the countdown; startGame's delayed
                    // runnable makes it visible.
                    gameLayout.setVisibility(View.GONE);
                    startGame();
                }
            }
            else
            {
                gameLayout.setVisibility(View.GONE);
                startGame();
            }
        }

        // startGame only starts timers whose callbacks run later on the main thread, so these
        // loads still happen before the countdown first uses countdownAnim.
        wrongChoiceAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countdownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Highlights the Flip button with a circle; it can only be closed with its dismiss button,
     * because touches on the target or elsewhere are set not to dismiss it.
     */
    private void showFlipTutorial()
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
                        eventTracker.logCategoryEvent("tutorial_begin", "showcase_flip", "Average, Median & Range");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView)
                    {
                        // Closing the tutorial while the screen is finishing, as onPause arranges
                        // before the game starts, does not start a countdown; the completion event
                        // is logged either way.
                        if (!isFinishing())
                        {
                            settings.setFlipShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        eventTracker.logCategoryEvent("tutorial_complete", "showcase_flip", "Average, Median & Range");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Highlights the points display with a rectangle and starts the game when dismissed, like the
     * Flip tutorial.
     */
    private void showPointsTutorial()
    {
        // Called from init inside onCreate, before layout, so the width and height read here are
        // normally 0; setAdjustToTarget lets the shape take the target's size instead.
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
                .setListener(new IShowcaseListener()
                {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView)
                    {
                        eventTracker.logCategoryEvent("tutorial_begin", "showcase_points", "Average, Median & Range");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView)
                    {
                        if (!isFinishing())
                        {
                            settings.setPointsShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        eventTracker.logCategoryEvent("tutorial_complete", "showcase_points", "Average, Median & Range");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Shows question number questionIndex: updates the "n/10" counter, fades the question text
     * back in after generating it, refreshes helper availability, and lays out choices at once or
     * after a flip delay.
     */
    private void showQuestion(int range, int answerVariationRange, int questionIndex)
    {
        questionCounterText.setText(questionIndex + "/10");
        questionText.setText("");
        // When it is time to change the text of the question, the text view will be empty and invisible for updating
        questionText.setAlpha(0f);
        // The text is moved up 5 px here and then animated to translationY 5 while fading in over
        // 250 ms.
        questionText.setY(questionText.getY() - 5);

        // In mix mode questions 1 to 6 take a random single-topic pattern, and the chapter string
        // that generateQuestion compares against, with that topic's range and spread; questions 7
        // to 10 use the two-module mix. For example a first draw of 0 and a second of 1 gives
        // chapter_3, range 25 and spread 6.
        if (mixMode)
        {
            // chapter_2 selects the average branch, chapter_3 the median branch and chapter_4 the
            // range branch of "three_or_four_numbers"; chapter_5 and chapter_6 select average and
            // median for "missing_number".
            if (questionIndex < 7)
            {
                if (NumberUtils.randomBelow(2) == 0)
                {
                    numberPattern = "three_or_four_numbers";
                    switch (NumberUtils.randomBelow(3))
                    {
                        case 0:
                            chapterTitle = getResources().getString(R.string.chapter_2);
                            range = 15;
                            answerVariationRange = 3;
                            break;
                        case 1:
                            chapterTitle = getResources().getString(R.string.chapter_3);
                            range = 25;
                            answerVariationRange = 6;
                            break;
                        default:
                            chapterTitle = getResources().getString(R.string.chapter_4);
                            range = 25;
                            answerVariationRange = 6;
                            break;
                    }
                }
                else
                {
                    numberPattern = "missing_number";
                    if (NumberUtils.randomBelow(2) == 0)
                    {
                        chapterTitle = getResources().getString(R.string.chapter_5);
                        range = 15;
                        answerVariationRange = 3;
                    }
                    else
                    {
                        chapterTitle = getResources().getString(R.string.chapter_6);
                        range = 25;
                        answerVariationRange = 6;
                    }
                }
            }
            else
            {
                numberPattern = "mix_of_two_modules";
            }
        }

        // Only the local range and spread are changed above, so the fields keep their intent
        // values for the next question.
        generateQuestion(range, answerVariationRange, questionIndex);
        questionText.setText(questionString);
        questionText.animate().translationY(5).setDuration(250).start();
        questionText.animate().alpha(1f).setDuration(250).start();

        // 50:50 is activated while uses remain and the coins cover the next price; Flip whenever
        // the coins reach flipCost. Activation only changes the look and which branch the click
        // handler takes.
        if (fiftyFiftyUsedCount < fiftyFiftyCosts.size())
            fiftyFiftyButton.setActivated(settings.getTotalCoins() >= fiftyFiftyCosts.get(fiftyFiftyUsedCount));
        flipButton.setActivated(settings.getTotalCoins() >= flipCost);

        // After a flip, the choices are shown with a delay
        if (flipUsed)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override

                public void run()
                {
                    showChoices();
                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            flipUsed = false;
        }
        else
        {
            showChoices();
            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * Starts the countdown and then the game
     */

    private void startGame()
    {
        // The countdown starts now; 3250 ms later the runnable below cancels it, shows the
        // question area, generates the first question, starts gameTimer, marks the game as started
        // and switches music to track 1 when enabled.
        startCountdownTimer.start();

        handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override

            public void run()
            {
                // Any exception in this start sequence is caught and printed, which would leave
                // the game unstarted.
                try
                {
                    startCountdownTimer.cancel();
                    countDownText.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.VISIBLE);
                    showQuestion(range, answerVariationRange, questionIndex);
                    gameTimer.start();
                    gameStarted = true;

                    if (musicEnabled)
                    {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(AvgMedianRangeActivity.this, 1);
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        }, 3250);
    }

    @Override
    public void onBackPressed()
    {
        // Before the game starts, back stops music and timers and leaves at once; after it starts,
        // back opens a pause popup over the screen.
        if (gameStarted)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.layout_popup_game, null);

            final Button continueBtn = popupView.findViewById(R.id.btnContinue);
            final Button restartBtn = popupView.findViewById(R.id.btnRestart);
            final Button quitBtn = popupView.findViewById(R.id.btnQuit);
            final ImageView iv_close = popupView.findViewById(R.id.ivClose);

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            {
                continueBtn.setTextColor(getResources().getColor(R.color.appColorWhite));
                restartBtn.setTextColor(getResources().getColor(R.color.appColorWhite));
                quitBtn.setTextColor(getResources().getColor(R.color.appColorWhite));
            }
            else
            {
                continueBtn.setTextColor(primaryColor);
                restartBtn.setTextColor(primaryColor);
                quitBtn.setTextColor(primaryColor);
            }

            // Pause popup over the whole screen
            final PopupWindow popup = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);

            popup.showAsDropDown(toolbar);
            // On releases before Android 7.0 the popup is moved to 0,0; the -1 arguments keep its
            // current width and height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                popup.update(0, 0, -1, -1);

            Window window = AvgMedianRangeActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            continueBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override

                public void onClick(View view)
                {
                    popup.dismiss();
                }
            });

            // Restart closes the popup, returns result 111 with one less than this chapter id,
            // stops the timer and closes the screen.
            restartBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override

                public void onClick(View v)
                {
                    popup.dismiss();

                    Intent intent = new Intent();
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            // Quit stops the timer and music and finishes without calling setResult, so the caller
            // receives the default cancelled result.
            quitBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override

                public void onClick(View v)
                {
                    popup.dismiss();
                    gameTimer.cancel();

                    if (musicEnabled)
                        MusicManager.pauseAllMusic();

                    AvgMedianRangeActivity.this.finish();
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener()
            {
                @Override

                public void onClick(View v)
                {
                    popup.dismiss();
                }
            });

            // However the popup closes, the status bar goes back from black to the chapter's dark
            // colour.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override

                public void onDismiss()
                {
                    Window window = AvgMedianRangeActivity.this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        }
        else
        {
            if (musicEnabled)
                MusicManager.pauseAllMusic();

            // Clears messages with what 0 from the start handler and stops gameTimer before the
            // default back handling closes the screen.
            if (null != handler)
                handler.removeMessages(0);
            if (null != gameTimer)
                gameTimer.cancel();
            super.onBackPressed();
        }
    }

    /**
     * Handles a tap on one of the four choice buttons by comparing its id with correctButtonId.
     */
    @Override
    public void onClick(final View view)
    {
        if (view.getId() == correctButtonId)
        {
            if (soundEnabled && correctSoundLoaded) correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);

            // Disable all buttons
            for (int i = 0; i < choiceButtons.length; i++)
            {
                choiceButtons[i].setClickable(false);
            }

            view.setBackgroundColor(rightColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));

            // The tapped button flashes from rightColor to rightColorEnd over 350 ms, then its
            // normal background drawable is restored.
            ObjectAnimator correctAnsAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), rightColor, rightColorEnd);
            correctAnsAnimator.setDuration(350);
            correctAnsAnimator.start();

            // Questions 1 to 9 advance: the text fades and the next question appears when the
            // flash ends. For example a correct answer on question 9 raises the index to 10 and
            // shows "10/10".
            if (questionIndex < 10)
            {
                questionText.animate().alpha(0.0f).setDuration(300).start();
                questionIndex += 1;
                correctAnsAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override

                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override

                    public void onAnimationEnd(Animator animation)
                    {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        showQuestion(range, answerVariationRange, questionIndex);
                    }

                    @Override

                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override

                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
            }
            else
            {
                correctAnsAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override

                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override

                    public void onAnimationEnd(Animator animation)
                    {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override

                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override

                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
                // After the tenth correct answer the timer is stopped 250 ms later and RESULT_OK
                // is returned with the points left at that moment as the score.
                new Handler().postDelayed(new Runnable()
                {
                    @Override

                    public void run()
                    {
                        gameTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", score);
                        setResult(RESULT_OK, intent);
                        eventTracker.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 250);
            }
        }
        else
        {
            // Wrong answer counter
            settings.setWrongChoiceCounter(settings.getWrongChoiceCounter() + 1);

            if (soundEnabled && wrongSoundLoaded) wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);

            // Vibrate in case of a wrong answer
            if (databaseHelper.isVibrationEnabled())
                vibrator.vibrate(200);

            // negativePoints fly up if not 3 wrong
            if (settings.getWrongChoiceCounter() != 3)
            {
                int buttonWidthHalf = view.getWidth() / 2;
                view.getLocationOnScreen(buttonLocation);
                String dedication = "-" + settings.getNegativePoints();
                negativePointsText.setText(dedication);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();
                int negativePointsWidthHalf = negativePointsText.getWidth() / 2;
                // The label is centred over the button and moves from 10 px to 60 px above its
                // top. For example a button at x 100 and 200 px wide, with an 40 px wide label,
                // gives x = 100 + 100 - 20 = 180.
                pointsAnimation = new TranslateAnimation(buttonLocation[0] + buttonWidthHalf - negativePointsWidthHalf,
                        buttonLocation[0] + buttonWidthHalf - negativePointsWidthHalf,
                        buttonLocation[1] - 10, buttonLocation[1] - 60);
                pointsAnimation.setDuration(800);
                pointsAnimation.setStartOffset(0);

                // AnimationSet(false) lets the movement and wrongChoiceAnim each keep their own
                // interpolator; the label is hidden when the set ends.
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(pointsAnimation);
                set.addAnimation(wrongChoiceAnim);

                negativePointsText.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override

                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override

                    public void onAnimationEnd(Animation animation)
                    {
                        negativePointsText.setVisibility(View.GONE);
                    }

                    @Override

                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }

            // 50:50 is locked for the rest of this question after a mistake; the wrong button
            // stays disabled while the others remain tappable until showChoices resets them.
            fiftyFiftyButton.setClickable(false);
            fiftyFiftyButton.setEnabled(false);
            view.setEnabled(false);
            // The wrong button flashes from wrongColor to wrongColorEnd over 350 ms, then gets its
            // normal background drawable back.
            view.setBackgroundColor(wrongColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

            ObjectAnimator wrongAnsAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), wrongColor, wrongColorEnd);
            wrongAnsAnimator.setDuration(350);
            wrongAnsAnimator.start();
            wrongAnsAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override

                public void onAnimationStart(Animator animation)
                {

                }

                @Override

                public void onAnimationEnd(Animator animation)
                {
                    view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override

                public void onAnimationCancel(Animator animation)
                {

                }

                @Override

                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            // End the game if negativePoints are more than time, otherwise subtract from time
            if (score <= settings.getNegativePoints())
            {
                // Disable all buttons
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    choiceButtons[i].setClickable(false);
                }

                new Handler().postDelayed(new Runnable()
                {
                    @Override

                    public void run()
                    {
                        // Game over with the result of negative score
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);
            }
            else
            {
                // Otherwise the timer restarts with the reduced score turned back into
                // milliseconds. For example score 453, penalty 50 and divider 100 give 40300 ms,
                // and ticks resume from 403. Its onTick and onFinish repeat those in init, so a
                // change to one must be made in both.
                gameTimer.cancel();
                gameTimer = new CountDownTimer((int) ((score - settings.getNegativePoints()) * settings.getScoreDivider()), 10)
                {
                    @Override

                    public void onTick(long millisUntilFinished)
                    {
                        score = (int) (millisUntilFinished / settings.getScoreDivider());

                        if (!settings.getShouldShowPoints() && score > settings.getAnimationLevel())
                        {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        }
                        else
                        {
                            timerText.setText(AppHelper.formatNumberDefault(score));
                            if (score <= settings.getAnimationLevel())
                            {
                                showPointsText.setText("");
                            }
                            else showPointsText.setText(getString(R.string.icon_hide_points));
                        }

                        // Activate animation in last moments
                        if (score <= settings.getAnimationLevel() && !timeRunningOut)
                        {
                            timerText.setText(AppHelper.formatNumberDefault(score));
                            showPointsText.setText("");

                            timeRunningOut = true;
                            timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                            scaleXAnimator.setDuration(500);
                            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            scaleXAnimator.setRepeatCount(Animation.INFINITE);
                            scaleXAnimator.start();

                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                            scaleYAnimator.setDuration(500);
                            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            scaleYAnimator.setRepeatCount(Animation.INFINITE);
                            scaleYAnimator.start();
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                            animatorSet.start();
                        }
                    }

                    @Override

                    public void onFinish()
                    {
                        // Time is over
                        timerText.setText("0");
                        eventTracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);
                        finish();
                    }
                };
                gameTimer.start();
            }
            // Determine the end of the training
            if (settings.getWrongChoiceCounter() == 3)
            {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);
                gameTimer.cancel();
                // Disable all buttons
                for (int i = 0; i < choiceButtons.length; i++)
                {
                    choiceButtons[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable()
                {
                    @Override

                    public void run()
                    {
                        eventTracker.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * Puts choiceValues[0] on a random button and the rest in order, then re-enables all four. The
     * per-answer highlight colours survive only when AppFlags.showAnswers is set.
     */
    void showChoices()
    {
        // Select a button randomly to place the correct answer in it
        int rand = NumberUtils.randomBelow(choiceButtons.length);
        choiceButtons[rand].setText(String.valueOf(choiceValues[0]));
        // Right and wrong answers get different text colours here; the loop below overwrites them
        // with one colour unless AppFlags.showAnswers is set.
        choiceButtons[rand].setTextColor(getResources().getColor(R.color.color_correct_choice));
        correctButtonId = choiceButtons[rand].getId();
        // The wrong answers go to the other buttons
        for (int i = 0, divisionIndex = 1; i < choiceButtons.length; i++)
        {
            if (i != rand)
            {
                choiceButtons[i].setText(String.valueOf(choiceValues[divisionIndex]));
                divisionIndex++;
                choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
            }
        }
        // Re-enables every choice, including buttons greyed out by 50:50 or disabled by a wrong
        // answer on the previous question.
        for (int i = 0; i < choiceButtons.length; i++)
        {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);
            if (!AppFlags.showAnswers)
            {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                else choiceButtons[i].setTextColor(primaryColor);
            }
        }
    }

    /**
     * Fills questionString, correctAnswer and choiceValues. Every branch keeps choiceValues[0] as
     * the value that is accepted as correct, and indexes 1 to 3 as distractors. Each distractor is
     * checked against the earlier ones and replaced by a randomNearExcluding around correctAnswer
     * when it collides. Loops on sum divisibility make every stated average or median a whole
     * number.
     */
    public void generateQuestion(int range, int answerVariationRange, int questionIndex)
    {
        // Average of two numbers: the three difficulty tiers differ in bounds and exclusions, and
        // each loops until the sum is even so the average is a whole number.
        if (numberPattern.equals("two_numbers"))
        {
            statName = "Average";
            // 2 easy averages
            if (questionIndex <= 3 && !mixMode)
            {
                rangeBound = range / 5;
                // Generate first number
                firstNumber = NumberUtils.randomBelow(1 + rangeBound);
                // Calculate second number
                do
                {
                    secondNumber = NumberUtils.randomBelow(1 + rangeBound);
                } while ((firstNumber + secondNumber) % 2 != 0);
            }
            // Other questions for Average
            else if (questionIndex < 7 && !mixMode)
            {
                // Medium tier: bound 3 × range / 5, excluding 0 to 3, and the second number
                // excludes the first so the two differ.
                rangeBound = (3 * range) / 5;
                // Generate first number
                firstNumber = NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions = new int[]{0, 1, 2, 3});
                // Calculate second number
                choiceExclusions = new int[]{0, 1, 2, 3, firstNumber};
                do
                {
                    secondNumber = NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions);
                } while ((firstNumber + secondNumber) % 2 != 0);
            }
            else
            {
                // Generate both numbers until they are far enough apart
                do
                {
                    choiceExclusions = new int[]{0, 1, 2, 3, 4, 5, 10, 20};
                    firstNumber = NumberUtils.randomExcluding(1 + range, choiceExclusions);
                    choiceExclusions = new int[]{0, 1, 2, 3, 4, 5, 10, 20, firstNumber};
                    secondNumber = NumberUtils.randomExcluding(1 + range, choiceExclusions);
                } while ((firstNumber + secondNumber) % 2 != 0 || Math.abs(firstNumber - secondNumber) < 8);
            }
            // Q: The average of two numbers
            correctAnswer = (firstNumber + secondNumber) / 2;

            questionString = firstNumber + ", " + secondNumber + "\n" + statName + "?";

            answerGenerator = new ProblemGenerator();
            // fillByType returns a new array that replaces choiceValues. Other branches write
            // into the existing array in place. In both cases showChoices treats index 0 as the
            // correct answer.
            choiceValues = answerGenerator.fillByType(range, correctAnswer, answerVariationRange, 0, allowNegatives);
        }

        // Generate questions from three or four numbers
        else if (numberPattern.equals("three_or_four_numbers"))
        {
            // Average question from 3 or 4 numbers
            if (chapterTitle.equals(getResources().getString(R.string.chapter_2)))
            {
                statName = "Average";
                if (questionIndex <= 3 && !mixMode)
                {
                    // Easy tier: bound 2 × range / 3, excluding 0 to 2; only the third number is
                    // redrawn until the sum divides by 3. For example range 15 gives bound 10, and
                    // 4, 7, 10 average 7.
                    rangeBound = (2 * range) / 3;
                    firstNumber = NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions = new int[]{0, 1, 2});
                    secondNumber = NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions);
                    do
                    {
                        choiceExclusions = new int[]{0, 1, 2, firstNumber};
                        thirdNumber = NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions);
                    } while ((firstNumber + secondNumber + thirdNumber) % 3 != 0);

                    correctAnswer = (firstNumber + secondNumber + thirdNumber) / 3;
                    questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + "\n" + statName + "?";
                }
                else if (questionIndex < 7 && !mixMode)
                {
                    // Medium tier: numbers from range/2 up to range, excluding 10. The last two
                    // are redrawn until the sum divides by 3 and the average differs from all
                    // three numbers, so the answer cannot be read straight off the list. For
                    // example 8, 9, 13 average 10.
                    int lowerBound = range / 2;
                    firstNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10});
                    do
                    {
                        secondNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions);
                        thirdNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions);
                        correctAnswer = (firstNumber + secondNumber + thirdNumber) / 3;
                    } while (
                            (firstNumber + secondNumber + thirdNumber) % 3 != 0 ||
                                    correctAnswer == firstNumber ||
                                    correctAnswer == secondNumber ||
                                    correctAnswer == thirdNumber
                    );
                    questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + "\n" + statName + "?";
                }
                else
                {
                    // The question of 4 numbers in the Average category
                    int lowerBound = range / 2;
                    firstNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10});
                    secondNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, firstNumber});
                    do
                    {
                        thirdNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, secondNumber});
                        fourthNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, thirdNumber});
                    } while ((firstNumber + secondNumber + thirdNumber + fourthNumber) % 4 != 0);
                    correctAnswer = (firstNumber + secondNumber + thirdNumber + fourthNumber) / 4;
                    questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + ", " + fourthNumber + "\n" + statName + "?";
                }
                answerGenerator = new ProblemGenerator();
                choiceValues = answerGenerator.fillByType(range, correctAnswer, answerVariationRange, 0, allowNegatives);
            }
            // Questions about median and range
            else
            {
                // Median and range questions; chapter_3 asks for the median and other chapters for
                // the range.
                numberList = new ArrayList<>();
                // Questions from 3 numbers
                if (questionIndex < 7 && !mixMode)
                {
                    // Easy questions
                    if (questionIndex <= 3)
                    {
                        // Generate numbers
                        rangeBound = range / 2;
                        numberList.add(NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions = new int[]{0}));
                        numberList.add(NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions));
                        numberList.add(NumberUtils.randomExcluding(1 + rangeBound, choiceExclusions = new int[]{0, numberList.get(0)}));
                    }
                    else
                    {
                        // Medium three-number draw from 2 × range / 5 up to range; only the third
                        // number excludes the first.
                        int lowerBound = 2 * range / 5;
                        numberList.clear();
                        numberList.add(NumberUtils.randomInRange(lowerBound, range));
                        numberList.add(NumberUtils.randomInRange(lowerBound, range));
                        numberList.add(NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{0, numberList.get(0)}));
                    }

                    if (chapterTitle.equals(getResources().getString(R.string.chapter_3)))
                    {
                        statName = "Median";

                        // Q: Find median from 3 numbers
                        questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + "\n" + statName + "?";
                        Collections.sort(numberList);
                        correctAnswer = numberList.get(1);
                        choiceValues[0] = correctAnswer;
                        // Choice 2 is the smallest number (wrong answer)
                        choiceValues[1] = numberList.get(0);
                        if (choiceValues[1] == choiceValues[0])
                        {
                            choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                        }
                        choiceValues[2] = numberList.get(2);
                        // Option 3 is the largest number (wrong answer)
                        if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                        {
                            choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                        }
                        // Option 4 is the average (wrong answer)
                        if ((numberList.get(0) + numberList.get(1) + numberList.get(2)) % 3 == 0)
                        {
                            choiceValues[3] = (numberList.get(0) + numberList.get(1) + numberList.get(2)) / 3;
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                            {
                                choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            }
                        }
                        else
                        {
                            choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                        }
                    }
                    else
                    {
                        // Range question from 3 numbers
                        statName = "Range";
                        // The range is the sorted maximum minus the minimum. For 12, 3, 9 the
                        // answer is 9 and the first distractor is 12 - 9 = 3; the easy tier then
                        // offers the maximum 12, later tiers the lower gap 9 - 3 = 6.
                        questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + "\n" + statName + "?";
                        Collections.sort(numberList);
                        correctAnswer = numberList.get(2) - numberList.get(0);
                        choiceValues[0] = correctAnswer;
                        choiceValues[1] = numberList.get(2) - numberList.get(1);
                        if (choiceValues[1] == choiceValues[0])
                        {
                            choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                        }
                        if (questionIndex <= 3)choiceValues[2] = numberList.get(2);
                        else choiceValues[2] = numberList.get(1) - numberList.get(0);

                        if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                        {
                            choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                        }
                        // The last distractor is drawn near the answer, away from the three values
                        // already chosen.
                        choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                    }
                }
                else
                {
                    // Question from 4 numbers
                    if (chapterTitle.equals(getResources().getString(R.string.chapter_3)))
                        statName = "Median";
                    else statName = "Range";
                    int lowerBound = 2 * range / 5;
                    // Four numbers are drawn until, for a median, the middle pair has an even sum,
                    // and the sorted list has none of the ties checked in the loop condition.
                    do
                    {
                        validFlag = false;

                        numberList.clear();
                        numberList.add(NumberUtils.randomInRange(lowerBound, range));
                        numberList.add(NumberUtils.randomInRange(lowerBound, range));
                        numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));
                        numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));
                        Collections.sort(numberList);
                        // if the question is Median, the second and third numbers must have an even sum
                        if (statName.equals("Range") ||
                                ((numberList.get(1) + numberList.get(2)) % 2 == 0))
                        {
                            validFlag = true;
                        }
                    }
                    while (
                            !validFlag ||
                                    numberList.get(0) == numberList.get(2) ||
                                    numberList.get(1) == numberList.get(2) ||
                                    numberList.get(1) == numberList.get(3)
                    );
                    // For example sorted 10, 12, 16, 20 give a median of 14 and a range of 10.
                    if (statName.equals("Median"))
                        correctAnswer = (numberList.get(1) + numberList.get(2)) / 2;
                    else
                        correctAnswer = numberList.get(3) - numberList.get(0);

                    // Shuffled after the answer is known, so the question lists the numbers in
                    // random order; the distractors below read positions of this shuffled list.
                    Collections.shuffle(numberList);
                    questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(3) + "\n" + statName + "?";
                    if (statName.equals("Median"))
                    {
                        // choiceValues[0] is the answer
                        choiceValues[0] = correctAnswer;
                        // Choices 2 and 3 are numbers of the shuffled list (wrong answers)
                        choiceValues[1] = numberList.get(1);
                        if (choiceValues[1] == choiceValues[0])
                            choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                        choiceValues[2] = numberList.get(2);
                        if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                            choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                        // Option 4 is the middle of two shuffled numbers (wrong answer)
                        boolean finalStep = false;
                        // finalStep records whether choice 3 has been settled. Otherwise the outer
                        // pair's midpoint is tried, then a randomNearExcluding.
                        if ((numberList.get(1) + numberList.get(2)) % 2 == 0)
                        {
                            choiceValues[3] = (numberList.get(1) + numberList.get(2)) / 2;
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                                choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            else finalStep = true;
                        }
                        if (!finalStep && ((numberList.get(0) + numberList.get(3)) % 2 == 0))
                        {
                            choiceValues[3] = (numberList.get(0) + numberList.get(3)) / 2;
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                                choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            else finalStep = true;
                        }
                        if (!finalStep)
                            choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);

                    }
                    else // Range of four numbers
                    {
                        // The first range distractor is the gap between the first and last
                        // shuffled numbers; after sorting, the second is the third minus the
                        // first, with fourth minus second as the fallback.
                        choiceValues[0] = correctAnswer;
                        choiceValues[1] = Math.abs(numberList.get(3) - numberList.get(0));
                        if (choiceValues[1] == choiceValues[0])
                            choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                        Collections.sort(numberList);
                        choiceValues[2] = numberList.get(2) - numberList.get(0);
                        if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                        {
                            choiceValues[2] = numberList.get(3) - numberList.get(1);
                            if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                                choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                        }
                        choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                    }
                }
            }
        }
        // Missing number questions
        else if (numberPattern.equals("missing_number"))
        {
            // Average problem in missing number
            if (chapterTitle.equals(getResources().getString(R.string.chapter_5)))
            {
                // chapter_5 asks for the number that makes a stated average true; other chapters
                // ask the same for a stated median.
                statName = "Average";
                // Hard question with 4 numbers
                if ((NumberUtils.randomBelow(2) != 0 && questionIndex > 3) || mixMode)
                {
                    int lowerBound = range / 2;
                    firstNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10});
                    // The first number is kept and the others redrawn until the three shown
                    // numbers divide by 3 and all four divide by 4. For example range 15 could
                    // give 9, 12, 9 and then 14: average 11, shown average 10.
                    while (true)
                    {
                        secondNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, firstNumber});
                        thirdNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, secondNumber});
                        if ((firstNumber + secondNumber + thirdNumber) % 3 == 0)
                        {
                            fourthNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, thirdNumber});
                            if ((firstNumber + secondNumber + thirdNumber + fourthNumber) % 4 == 0)
                                break;
                        }
                    }
                    correctAnswer = (firstNumber + secondNumber + thirdNumber + fourthNumber) / 4;

                    // Question string
                    switch (NumberUtils.randomBelow(4))
                    {
                        case 0:
                            questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + ", ?\n" + statName + " = " + correctAnswer;
                            break;
                        case 1:
                            questionString = firstNumber + ", " + secondNumber + ", ? , " + thirdNumber + "\n" + statName + " = " + correctAnswer;
                            break;
                        case 2:
                            questionString = firstNumber + ", ? , " + secondNumber + ", " + thirdNumber + "\n" + statName + " = " + correctAnswer;
                            break;
                        default:
                            questionString = "? , " + firstNumber + ", " + secondNumber + ", " + thirdNumber + "\n" + statName + " = " + correctAnswer;
                            break;
                    }
                    // The missing number is the answer
                    choiceValues[0] = fourthNumber;
                    // The average itself (wrong answer)
                    choiceValues[1] = correctAnswer;
                    if (choiceValues[1] == choiceValues[0])
                        choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                    // Average of the shown numbers (wrong answer)
                    choiceValues[2] = (firstNumber + secondNumber + thirdNumber) / 3;
                    if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                        choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);

                    choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                }
                // Question with 3 numbers
                else
                {
                    // Three-number version: the two shown numbers must have an even sum and all
                    // three a sum divisible by 3; the second draw excludes only 10, so the shown
                    // pair may be equal. For example 8, 12 and 13 average 11; the answer is 13 and
                    // the distractors 11 and 10.
                    int lowerBound = range / 2;
                    // Generate first number
                    firstNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10});
                    while (true)
                    {
                        // Second number
                        secondNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions);
                        if ((firstNumber + secondNumber) % 2 == 0)
                        {
                            // Third number
                            thirdNumber = NumberUtils.randomInRangeExcluding(lowerBound, range, choiceExclusions = new int[]{10, firstNumber});
                            correctAnswer = (firstNumber + secondNumber + thirdNumber) / 3;
                            if ((firstNumber + secondNumber + thirdNumber) % 3 == 0)
                                break;
                        }
                    }
                    // Question string
                    switch (NumberUtils.randomBelow(3))
                    {
                        case 0:
                            questionString = firstNumber + ", " + secondNumber + ", ?\n" + statName + " = " + correctAnswer;
                            break;
                        case 1:
                            questionString = firstNumber + ", ? , " + secondNumber + "\n" + statName + " = " + correctAnswer;
                            break;
                        default:
                            questionString = "? , " + firstNumber + ", " + secondNumber + "\n" + statName + " = " + correctAnswer;
                            break;
                    }
                    // The missing number is the answer
                    choiceValues[0] = thirdNumber;
                    // Close numbers
                    choiceValues[1] = correctAnswer;
                    if (choiceValues[1] == choiceValues[0])
                        choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0]}, allowNegatives);
                    // Close numbers
                    choiceValues[2] = (firstNumber + secondNumber) / 2;
                    if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                        choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);

                    // When the shown numbers are equal their midpoint equals them, so the last
                    // distractor mirrors the first number across the average: 12, 12 with average
                    // 11 gives 12 - 2 × 1 = 10, against the answer 9.
                    if (firstNumber == secondNumber)
                    {
                        choiceValues[3] = firstNumber - (firstNumber - correctAnswer) * 2;
                        if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                            choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                    }
                    else
                        choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, answerVariationRange, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                }
            }
            // Median questions with missing number
            else
            {
                // Median questions with one number hidden; the odd-count or even-count branch
                // below then draws wrong choices on the side of the median away from the hidden
                // value.
                statName = "Median";
                // Start numberList
                numberList = new ArrayList<>();
                answerGenerator = new ProblemGenerator();
                int missingNumber;
                boolean oddCount;
                // Median of 3 numbers
                if (questionIndex <= 3 && !mixMode)
                {
                    // Generate random numbers
                    int lowerBound = 2 * range / 5;
                    numberList.clear();
                    numberList.add(NumberUtils.randomInRange(lowerBound, range));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));

                    Collections.sort(numberList);
                    correctAnswer = numberList.get(1);
                    Collections.shuffle(numberList);
                    switch (NumberUtils.randomBelow(3))
                    {
                        case 0:
                            questionString = numberList.get(0) + ", ? , " + numberList.get(2) + "\n" + statName + " = " + correctAnswer;
                            break;
                        case 1:
                            questionString = "? , " + numberList.get(0) + ", " + numberList.get(2) + "\n" + statName + " = " + correctAnswer;
                            break;
                        default:
                            questionString = numberList.get(0) + ", " + numberList.get(2) + ", ?\n" + statName + " = " + correctAnswer;
                            break;
                    }
                    // The hidden number is the second one of the shuffled list
                    missingNumber = numberList.get(1);
                    oddCount = true;
                }
                // Median of 4 numbers
                else if (NumberUtils.randomBelow(2) == 0)
                {
                    // Generate random numbers
                    int lowerBound = 2 * range / 5;
                    do
                    {
                        validFlag = false;
                        numberList.clear();
                        numberList.add(NumberUtils.randomInRange(lowerBound, range));
                        numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));
                        numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));
                        numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, range, numberList));

                        Collections.sort(numberList);
                        if ((numberList.get(1) + numberList.get(2)) % 2 == 0)
                        {
                            validFlag = true;
                        }
                    } while (!validFlag);
                    correctAnswer = (numberList.get(1) + numberList.get(2)) / 2;
                    switch (NumberUtils.randomBelow(3))
                    {
                        case 0:
                            if (NumberUtils.randomBelow(2) == 0)
                            {
                                questionString = numberList.get(1) + ", ? , " + numberList.get(3) + ", " + numberList.get(2) + "\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(0);
                            }
                            else
                            {
                                questionString = numberList.get(0) + ", ? , " + numberList.get(3) + ", " + numberList.get(2) + "\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(1);
                            }
                            break;
                        case 1:
                            if (NumberUtils.randomBelow(2) == 0)
                            {
                                questionString = numberList.get(2) + ", " + numberList.get(3) + ", ? , " + numberList.get(0) + "\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(1);
                            }
                            else
                            {
                                questionString = numberList.get(1) + ", " + numberList.get(3) + ", ? , " + numberList.get(0) + "\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(2);
                            }
                            break;

                        default:
                            if (NumberUtils.randomBelow(2) == 0)
                            {
                                questionString = numberList.get(1) + ", " + numberList.get(3) + ", " + numberList.get(0) + ", ?\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(2);
                            }
                            else
                            {
                                questionString = numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(0) + ", ?\n" + statName + " = " + correctAnswer;
                                missingNumber = numberList.get(3);
                            }
                            break;
                    }
                    oddCount = false;
                }
                // Median of 5 numbers
                else
                {
                    // Five distinct numbers from range/5 to 4 × range / 5; the median is the
                    // sorted element at index 2 and each case hides a different element.
                    int lowerBound = range / 5;
                    rangeBound = 4 * range / 5;
                    numberList.clear();
                    numberList.add(NumberUtils.randomInRange(lowerBound, rangeBound));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, rangeBound, numberList));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, rangeBound, numberList));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, rangeBound, numberList));
                    numberList.add(NumberUtils.randomInRangeNotIn(lowerBound, rangeBound, numberList));
                    Collections.sort(numberList);
                    correctAnswer = numberList.get(2);
                    switch (NumberUtils.randomBelow(3))
                    {
                        case 0:
                            questionString = numberList.get(0) + ", ? , " + numberList.get(3) + ", " + numberList.get(1) + ", " + numberList.get(4) + "\n" + statName + " = " + correctAnswer;
                            missingNumber = numberList.get(2);
                            break;
                        case 1:
                            questionString = numberList.get(3) + ", " + numberList.get(4) + ", ? , " + numberList.get(0) + ", " + numberList.get(2) + "\n" + statName + " = " + correctAnswer;
                            missingNumber = numberList.get(1);
                            break;
                        default:
                            questionString = numberList.get(4) + ", " + numberList.get(2) + ", " + numberList.get(0) + ", ? , " + numberList.get(1) + "\n" + statName + " = " + correctAnswer;
                            missingNumber = numberList.get(3);
                            break;
                    }
                    oddCount = true;
                }
                // Wrong choices lie on the side of the median away from the missing number
                if (oddCount)
                {
                    // When the hidden number is the median itself, choices are drawn around it by
                    // fillByType.
                    if (missingNumber == correctAnswer)
                    {
                        choiceValues = answerGenerator.fillByType(range, missingNumber, answerVariationRange, 0, allowNegatives);
                    }
                    else
                    {
                        choiceValues[0] = missingNumber;
                        int lowerChoice;
                        int upperChoice;
                        // Otherwise the distractors come from the other side of the median. For
                        // example median 14, hidden 20 and spread 6 give distractors between 8 and
                        // 13.
                        if (missingNumber > correctAnswer)
                        {
                            lowerChoice = correctAnswer - answerVariationRange;
                            upperChoice = correctAnswer - 1;
                        }
                        else
                        {
                            lowerChoice = correctAnswer + 1;
                            upperChoice = correctAnswer + answerVariationRange;
                        }
                        choiceValues[1] = NumberUtils.randomInRange(lowerChoice, upperChoice);
                        choiceValues[2] = NumberUtils.randomInRangeExcluding(lowerChoice, upperChoice, new int[]{choiceValues[1]});
                        choiceValues[3] = NumberUtils.randomInRangeExcluding(lowerChoice, upperChoice, new int[]{choiceValues[1], choiceValues[2]});
                    }
                }
                else
                {
                    choiceValues[0] = missingNumber;
                    int lowerChoice;
                    int upperChoice;
                    // For four numbers the hidden value is compared with the upper middle element:
                    // hiding 16 or 20 from 10, 12, 16, 20 with spread 6 puts distractors between
                    // 10 and 15, hiding 10 or 12 puts them between 13 and 18.
                    if (missingNumber >= numberList.get(2))
                    {
                        lowerChoice = numberList.get(2) - answerVariationRange;
                        upperChoice = numberList.get(2) - 1;
                    }
                    else
                    {
                        lowerChoice = numberList.get(1) + 1;
                        upperChoice = numberList.get(1) + answerVariationRange;
                    }
                    choiceValues[1] = NumberUtils.randomInRange(lowerChoice, upperChoice);
                    choiceValues[2] = NumberUtils.randomInRangeExcluding(lowerChoice, upperChoice, new int[]{choiceValues[1]});
                    choiceValues[3] = NumberUtils.randomInRangeExcluding(lowerChoice, upperChoice, new int[]{choiceValues[1], choiceValues[2]});
                }
            }
        }
        // Generate questions from the mix of two modules
        else if (numberPattern.equals("mix_of_two_modules"))
        {
            // In mix mode any of the three topics can appear. Otherwise one topic is left out by
            // chapter: chapter_7 leaves out range (index 2), chapter_8 leaves out median (index
            // 1), and any other chapter leaves out average (index 0).
            switch (mixMode ? NumberUtils.randomBelow(3) : NumberUtils.randomExcluding(3, choiceExclusions = chapterTitle.equals(getResources().getString(R.string.chapter_7)) ? new int[]{2} : (chapterTitle.equals(getResources().getString(R.string.chapter_8)) ? new int[]{1} : new int[]{0})))
            {
                case 0:
                {
                    // Averages of four or five numbers between 5 and 15, each excluding 10 and the
                    // number drawn just before it; the last two are redrawn until the sum divides
                    // evenly. For example 6, 8, 12, 14 average 10. Choices come from fillByType
                    // with bound 15 and spread 3.
                    statName = "Average";

                    // Select the questions
                    switch (NumberUtils.randomBelow(2))
                    {
                        // Average with 4 numbers
                        case 0:
                            firstNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10});
                            secondNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, firstNumber});
                            do
                            {
                                thirdNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, secondNumber});
                                fourthNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, thirdNumber});
                            } while ((firstNumber + secondNumber + thirdNumber + fourthNumber) % 4 != 0);

                            correctAnswer = (firstNumber + secondNumber + thirdNumber + fourthNumber) / 4;
                            questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + ", " + fourthNumber + "\n" + statName + "?";
                            break;
                        // Question with 5 numbers
                        default:
                            firstNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10});
                            secondNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, firstNumber});
                            thirdNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, secondNumber});
                            do
                            {
                                fourthNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, thirdNumber});
                                fifthNumber = NumberUtils.randomInRangeExcluding(5, 15, choiceExclusions = new int[]{10, fourthNumber});
                            } while ((firstNumber + secondNumber + thirdNumber + fourthNumber + fifthNumber) % 5 != 0);

                            correctAnswer = (firstNumber + secondNumber + thirdNumber + fourthNumber + fifthNumber) / 5;
                            questionString = firstNumber + ", " + secondNumber + ", " + thirdNumber + ", " + fourthNumber + ", " + fifthNumber + "\n" + statName + "?";
                            break;
                    }
                    // Generate choices
                    answerGenerator = new ProblemGenerator();
                    choiceValues = answerGenerator.fillByType(15, correctAnswer, 3, 0, allowNegatives);
                    break;
                }
                // Median question
                case 1:
                    // Medians of five or six numbers between 10 and 25, with distractors built
                    // from the average, the range and a middle value, each replaced by a number
                    // near the answer within 6 when it repeats an earlier choice.
                    statName = "Median";
                    numberList = new ArrayList<>();
                    switch (NumberUtils.randomBelow(2))
                    {
                        // Question with 5 numbers
                        case 0:
                            // The first two draws may be equal; the last three avoid all numbers
                            // already in the list. For example 11, 13, 17, 20, 24: the median is
                            // 17, the average 17 collides and is replaced, and the range is 13.
                            numberList.clear();
                            numberList.add(NumberUtils.randomInRange(10, 25));
                            numberList.add(NumberUtils.randomInRange(10, 25));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));

                            Collections.sort(numberList);
                            correctAnswer = numberList.get(2);
                            // choiceValues[0] is always the answer
                            choiceValues[0] = correctAnswer;
                            // choiceValues[1] is the average (wrong answer)
                            if ((numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4)) % 5 == 0)
                            {
                                choiceValues[1] = (numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4)) / 5;
                                if (choiceValues[1] == choiceValues[0])
                                {
                                    choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                                }
                            }
                            else
                            {
                                choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                            }
                            // Range (wrong answer) is choiceValues[2]
                            choiceValues[2] = numberList.get(4) - numberList.get(0);
                            if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                                choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                            // Shuffle the numbers for the question
                            Collections.shuffle(numberList);
                            // choiceValues[3] is the middle number of the shuffled list (wrong answer)
                            choiceValues[3] = numberList.get(2);
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                                choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);

                            // Question string
                            questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(3) + ", " + numberList.get(4) + "\n" + statName + "?";
                            break;
                        // Question with 6 numbers
                        default:
                            // Six numbers are redrawn until the middle pair has an even sum. For
                            // example 10, 12, 14, 18, 20, 24 give a median of 16 and a range of
                            // 14; their sum 98 does not divide by 6, so the average distractor is
                            // drawn near the answer instead.
                            do
                            {
                                numberList.clear();
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));

                                Collections.sort(numberList);
                            } while ((numberList.get(2) + numberList.get(3)) % 2 != 0);
                            // Median of 6 numbers and their range
                            correctAnswer = (numberList.get(2) + numberList.get(3)) / 2;
                            rangeValue = numberList.get(5) - numberList.get(0);
                            // choiceValues[0] is always the answer
                            choiceValues[0] = correctAnswer;
                            // Average (wrong answer) is choiceValues[1]
                            if ((numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4) + numberList.get(5)) % 6 == 0)
                            {
                                choiceValues[1] = (numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4) + numberList.get(5)) / 6;
                                if (choiceValues[1] == choiceValues[0])
                                {
                                    choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                                }
                            }
                            else
                            {
                                choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                            }
                            // choiceValues[2] is one of the two middle numbers (wrong answer)
                            choiceValues[2] = (NumberUtils.randomBelow(2) == 0) ? numberList.get(2) : numberList.get(3);
                            if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                            {
                                choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                            }
                            // choiceValues[3] is the range (wrong answer)
                            choiceValues[3] = rangeValue;
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                            {
                                choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            }
                            // Shuffle the numbers for the question
                            Collections.shuffle(numberList);
                            questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(3) + ", " + numberList.get(4) + ", " + numberList.get(5) + "\n" + statName + "?";
                            break;
                    }
                    break;
                // Range questions, built like the median ones with the roles swapped: the answer
                // is maximum minus minimum, and the median becomes a distractor.
                default:
                    // Range question
                    statName = "Range";
                    numberList = new ArrayList<>();
                    switch (NumberUtils.randomBelow(2))
                    {
                        // Question with 5 numbers
                        case 0:
                            numberList.clear();
                            numberList.add(NumberUtils.randomInRange(10, 25));
                            numberList.add(NumberUtils.randomInRange(10, 25));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                            numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));

                            Collections.sort(numberList);
                            // For 11, 13, 17, 20, 24 the answer is 13, the average 17 is the first
                            // distractor, the median 17 repeats it and is replaced, and the
                            // partial range 20 - 11 = 9 is the last.
                            correctAnswer = numberList.get(4) - numberList.get(0);
                            // choiceValues[0] is always the answer
                            choiceValues[0] = correctAnswer;
                            // choiceValues[1] is the average of the 5 numbers (wrong answer)
                            if ((numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4)) % 5 == 0)
                            {
                                choiceValues[1] = (numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4)) / 5;
                                if (choiceValues[1] == choiceValues[0])
                                {
                                    choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                                }
                            }
                            else
                            {
                                choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                            }
                            // choiceValues[2] is the median (wrong answer)
                            choiceValues[2] = numberList.get(2);
                            if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                            {
                                choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                            }
                            // choiceValues[3] is a partial range (wrong answer)
                            choiceValues[3] = numberList.get(3) - numberList.get(0);
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                            {
                                choiceValues[3] = numberList.get(4) - numberList.get(1);
                                if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                                    choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            }
                            // Shuffle the numbers for the question
                            Collections.shuffle(numberList);
                            questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(3) + ", " + numberList.get(4) + "\n" + statName + "?";
                            break;
                        // Question with 6 numbers
                        default:
                            do
                            {
                                numberList.clear();
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRange(10, 25));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));
                                numberList.add(NumberUtils.randomInRangeNotIn(10, 25, numberList));

                                Collections.sort(numberList);
                            } while ((numberList.get(2) + numberList.get(3)) % 2 != 0);
                            // Range of 6 numbers and their median
                            correctAnswer = numberList.get(5) - numberList.get(0);
                            // Here rangeValue holds the median of the six numbers, used as the
                            // second distractor.
                            rangeValue = (numberList.get(2) + numberList.get(3)) / 2;
                            // choiceValues[0] is always the answer
                            choiceValues[0] = correctAnswer;
                            // choiceValues[1] is the average of all numbers (wrong answer)
                            if ((numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4) + numberList.get(5)) % 6 == 0)
                            {
                                choiceValues[1] = (numberList.get(0) + numberList.get(1) + numberList.get(2) + numberList.get(3) + numberList.get(4) + numberList.get(5)) / 6;
                                if (choiceValues[1] == choiceValues[0])
                                {
                                    choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                                }
                            }
                            else
                            {
                                choiceValues[1] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0]}, allowNegatives);
                            }
                            // choiceValues[2] is the median (wrong answer)
                            choiceValues[2] = rangeValue;
                            if (choiceValues[2] == choiceValues[0] || choiceValues[2] == choiceValues[1])
                            {
                                choiceValues[2] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1]}, allowNegatives);
                            }
                            // choiceValues[3] is a partial range (wrong answer)
                            choiceValues[3] = numberList.get(4) - numberList.get(0);
                            if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                            {
                                choiceValues[3] = numberList.get(5) - numberList.get(1);
                                if (choiceValues[3] == choiceValues[0] || choiceValues[3] == choiceValues[1] || choiceValues[3] == choiceValues[2])
                                    choiceValues[3] = NumberUtils.randomNearExcluding(correctAnswer, 6, new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegatives);
                            }
                            // Shuffle numbers and generate questions
                            Collections.shuffle(numberList);

                            questionString = numberList.get(0) + ", " + numberList.get(1) + ", " + numberList.get(2) + ", " + numberList.get(3) + ", " + numberList.get(4) + ", " + numberList.get(5) + "\n" + statName + "?";
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Records the music setting so a pause caused by this key leaves music playing, passes the key
     * to MusicManager for volume, and routes back to onBackPressed. Returning true for every key
     * skips the activity's default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        keepMusicOnPause = musicEnabled;
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) onBackPressed();

        return true;
    }

    /**
     * Destroys the banner when one was created and releases the four sound pools, which are still
     * null when sound was disabled.
     */
    @Override
    protected void onDestroy()
    {
        if (null != bannerAdView) bannerAdView.destroy();
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, flipSoundPool, fiftyFiftySoundPool);
        super.onDestroy();
    }

    /**
     * Music pauses unless keepMusicOnPause was set by a key press. Before the game has started,
     * the start handler and timer are stopped and the screen finishes 500 ms later; once started,
     * gameTimer keeps running while the screen is paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (!keepMusicOnPause)MusicManager.pauseAllMusic();

        if (!gameStarted)
        {
            if (null != handler) handler.removeMessages(0);
            if (null != gameTimer) gameTimer.cancel();
            new Handler().postDelayed(new Runnable()
            {
                @Override

                public void run()
                {
                    AvgMedianRangeActivity.this.finish();
                }
            }, 500);
        }
    }

    /**
     * Clears the key-press flag and restarts track 1 when music is on and the game had started.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        keepMusicOnPause = false;
        if (musicEnabled && gameStarted) MusicManager.playMusic(this, 1);
    }
}
