/*
 * Runs one ten-question timed arithmetic quiz on a single screen and reports most outcomes to the
 * caller through setResult: RESULT_OK on success, 112 when points run out, 113 after three wrong
 * choices and 111 for a restart. onCreate reads the chapter settings from the Intent, init derives
 * the chapter number, timers, sounds and first question, and startGame begins play after a short
 * countdown. Each round, showNextQuestion picks a pattern, generateQuestion fills questionText and
 * one of three choice arrays, and setChoiceButtons puts slot 0 of that array on a random button,
 * recording its id in correctButtonId. onClick compares each tap with that id, moves to the next
 * round on a right answer and takes a points penalty on a wrong one. The points left, which the
 * countdown timer keeps updating, are also the score sent back on success.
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
import android.view.ViewGroup;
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
import com.nornetix.model.Chapter;
import com.nornetix.model.Coin;

import config.AppFlags;
import app.database.DatabaseHelper;
import app.generator.ProblemGenerator;
import app.game.coins.NumberUtils;
import com.nornetix.screen.other.MusicManager;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * Implements View.OnClickListener so the four answer buttons share this activity's onClick; the
 * timer area, 50:50, flip and toolbar controls get their own anonymous listeners instead.
 */
public class BasicRandomActivity extends AppCompatActivity implements View.OnClickListener {

    // Game chapter attributes
    final int totalRounds = 10;
    /**
     * Selects the question family in generateQuestion: two_numbers, three_numbers, display_answer,
     * display_answer_two_numbers, missing_number_total_three, four_numbers or mix. In mix mode
     * showNextQuestion overwrites it every round, so the Intent's value then matters only for
     * switching mix mode on.
     */
    String numberPattern;
    String titleText;
    /**
     * Localized chapter title; init parses chapterId out of it, and generateQuestion compares it
     * with the chapter_1 to chapter_5 strings to choose the rules for a question. Mix mode
     * overwrites it per round.
     */
    String chapterTitle;
    int bookId;
    int chapterId;
    /**
     * Stays 0 if the Intent lacks the range extra, because the default of 100 is only reached
     * inside the hasExtra check; the same holds for the other extras read in onCreate.
     */
    int rangeLimit;
    int answerVariationRange;
    int primaryColor;
    int primaryDarkColor;
    boolean mixMode = false;
    /**
     * Current question number from 1 to totalRounds. init sets it to 1 and onClick raises it after
     * each right answer; the generators receive it, and several patterns switch to harder signed
     * forms from level 7 on.
     */
    int level;
    ChapterListActivity chapterList;
    /**
     * Equals the length of the coins_5050 array: each 50:50 use charges the next entry, so once
     * every entry is spent the control is hidden.
     */
    int maxFiftyFiftyUses;
    /**
     * Index of the next 50:50 price in fiftyFiftyCoins, raised once per use.
     */
    int fiftyFiftyUsed = 0;
    ProblemGenerator questionGenerator;
    String questionText;
    /**
     * View id of the button that shows the right answer, set by setChoiceButtons and compared with
     * the tapped view in onClick and in the 50:50 listener.
     */
    int correctButtonId;
    Button[] choiceButtons = new Button[4];
    /**
     * Numeric choices for the current question. Slot 0 is shown as the right answer and slots 1 to
     * 3 as distractors; several generators replace the whole array instead of filling the existing
     * one.
     */
    int[] choiceValues = new int[4];
    /**
     * Read instead of choiceValues when textChoices is set; slot 0 is again the right choice.
     */
    String[] choiceTexts = new String[4];
    /**
     * Read when operatorChoices is set; slot 0 holds the operator that makes the shown equation
     * true.
     */
    String[] operatorSymbols = new String[4];
    /**
     * Chapter settings for addition, subtraction, multiplication and division in that index order,
     * filled by initChapters; their ranges feed two_numbers and four_numbers questions.
     */
    Chapter[] chapters = new Chapter[4];
    /**
     * Picks which of the four operations a two_numbers or four_numbers question uses and, in
     * display_answer patterns, which string family supplies the right choice; four_numbers also
     * reuses it to pick the joining operator.
     */
    int chapterIndex;
    // Audio
    boolean musicEnabled;
    /**
     * Read from the database in init; when false no SoundPool is created, so every pool play call
     * is guarded by this flag together with the pool's loaded flag.
     */
    boolean sfxEnabled;
    // Operands of the current question
    int firstOperand;
    int secondOperand;
    /**
     * Set only by the three-operand patterns; missing_number_total_three sometimes stores it
     * negated so that fillByType builds choices around the signed hidden value.
     */
    int thirdOperand;
    // UI state
    int[] buttonLocation = new int[2];
    /**
     * Set by the flip listener; showNextQuestion clears it and then fills the buttons 350 ms
     * later, so the new choices appear while the question is still flipping back into view.
     */
    boolean flipPending = false;

    // User data
    AppPreferences userPrefs;
    DatabaseHelper dataStore;
    AnalyticsLogger eventLogger;

    // Toolbar
    Toolbar toolbar;
    TextView toolbarTitle;
    TextView chapterIdText;
    LinearLayout timerLayout;
    TextView timerView;
    TextView showPointsIcon;
    TextView questionCounterView;
    TextView questionView;
    TextView fiftyFiftyButton;
    TextView flipView;
    /**
     * Raw value from AppHelper.getScoreBookValue for this book and chapter. Multiplied by the time
     * multiplier it gives the timer length in milliseconds; divided further by the score divider
     * it gives the starting points.
     */
    int timeBudget;
    // Animations
    Animation wrongAnimation;
    /**
     * Rebuilt on every wrong answer that is not the third strike, from the tapped button's screen
     * position.
     */
    TranslateAnimation floatAnimation;
    TextView negativePointsText;
    // Sound effects and their load state
    AudioManager audioManager;
    /**
     * Current music-stream volume divided by its maximum, so within 0 to 1; read once in init and
     * used as both left and right volume for every SoundPool play.
     */
    float volumeRatio;
    /**
     * Each sound effect has its own pool, sample id and loaded flag. The load-complete callback
     * sets the flag, and a play attempted before that is skipped silently.
     */
    private SoundPool correctSoundPool;
    private int correctSoundId;
    boolean correctSoundLoaded = false;
    private SoundPool wrongSoundPool;
    private int wrongSoundId;
    boolean wrongSoundLoaded = false;
    private SoundPool flipSoundPool;
    private int flipSoundId;
    boolean flipSoundLoaded = false;
    private SoundPool fiftyFiftySoundPool;
    private int fiftyFiftySoundId;
    boolean fiftyFiftySoundLoaded = false;
    // Game timer
    CountDownTimer gameTimer;
    /**
     * Points left, recomputed on each tick as the milliseconds remaining divided by the score
     * divider. It is the base the wrong-answer penalty is taken from and the score sent back on
     * success.
     */
    long remainingTime;
    // Colors
    Integer rightChoiceColor;
    Integer wrongChoiceColor;
    Integer choiceButtonColor;
    Integer wrongSelectionBackColor;
    /**
     * Becomes true only when startGame's delayed runnable has started the timer. Until then
     * onPause finishes the activity and Back leaves directly instead of showing the pause popup.
     */
    boolean gameActive = false;
    /**
     * Latches once points fall to the animation level: the timer text turns red and pulses, points
     * are forced visible, and the show/hide toggle stops working. Nothing resets it during a quiz.
     */
    boolean timeWarningShown = false;
    // 50:50 state
    List<Integer> fiftyFiftyCoins = new ArrayList<>();
    int flipCost;
    // Game layout
    LinearLayout gameScreenLayout;
    TextView countDownView;
    /**
     * Created by startGame to post the start runnable; onPause and onBackPressed call
     * removeMessages(0) on it when it exists.
     */
    Handler handler;
    CountDownTimer startTimer;
    Animation countdownAnimation;
    /**
     * Number shown on the next start-countdown tick; starts at 3, drops after each shown number,
     * and once 0 further ticks hide the view.
     */
    int countdownTicks = 3;
    float currentVolume;
    float maxVolume;
    /**
     * Floating labels showing the coins charged for a 50:50 or a flip; each fades upward and is
     * then reset for reuse.
     */
    TextView reduced5050CoinsView;
    TextView reducedFlipCoinsView;
    Vibrator vibrator;
    // Chapter/number mode state
    boolean operatorChoices;
    boolean textChoices;
    /**
     * Used only by three_numbers: they record which choice slots a branch already filled, so the
     * closing step can regenerate the whole array, fill slots 2 and 3, or leave everything as set.
     */
    boolean hasFallbackAnswer;
    boolean allowNegative;
    boolean thirdChoiceSet;
    boolean fourthChoiceSet;
    int answer;
    /**
     * In display_answer patterns, set from level 4 on by a coin toss; the question then shows
     * -answer and each string builder receives the flag.
     */
    boolean negativeAnswer;
    int variant;
    /**
     * Position code for the hidden operand in missing_number_total_three: 0 hides secondOperand, 3
     * hides firstOperand and 5 hides thirdOperand; the same code is passed to fillByType.
     */
    int missingIndex;
    /**
     * 1 for two_numbers and 0 for four_numbers; passed to getChapter for each of the four
     * operations.
     */
    int numberMode;
    /**
     * Question sources for the four operations, created by initChapters; generateQuestion and
     * generateOperand read operands, answers and question text from them.
     */
    AdditionActivity additionGame;
    SubtractionActivity subtractionGame;
    MultiplicationActivity multiplicationGame;
    DivisionActivity divisionGame;
    /**
     * Created only when ads are on and the adSmallQuiz preference is above 0; onDestroy destroys
     * it when present.
     */
    AdView bannerAdView;
    // Mute state for onPause/onResume
    boolean musicWasEnabled;

    /**
     * Order matters here: the language is applied before setContentView so the layout uses it, the
     * extras are read before init parses chapterTitle, bindViews runs before init styles the
     * views, and init runs before setupListeners and the ad check because it creates dataStore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = new AppPreferences(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), userPrefs.getLanguage());
        setContentView(R.layout.layout_game_screen);
        eventLogger = new AnalyticsLogger(this);
        Intent intent = getIntent();
        // init needs chapter_title and number_pattern, since it parses and compares them without
        // null checks; the numeric extras fall back to 0 when absent.
        if (getIntent() != null) {
            if (intent.hasExtra("bookId")) {
                bookId = intent.getIntExtra("bookId", 0);
            }
            if (intent.hasExtra("chapter_title")) {
                chapterTitle = intent.getStringExtra("chapter_title");
            }
            if (intent.hasExtra("number_pattern")) {
                numberPattern = intent.getStringExtra("number_pattern");
            }
            if (intent.hasExtra("range")) {
                rangeLimit = intent.getIntExtra("range", 100);
            }
            if (intent.hasExtra("answer_variation_range")) {
                answerVariationRange = intent.getIntExtra("answer_variation_range", 20);
            }
            if (intent.hasExtra("primary_color")) {
                primaryColor = intent.getIntExtra("primary_color", 0);
            }
            if (intent.hasExtra("primary_dark_color")) {
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
            }
        }
        // bookId 11 takes the everything title and every other book the basic random one. The
        // crash reporter receives the English form of the same string, so its key does not depend
        // on the device language.
        if (bookId != 11) {
            titleText = getString(R.string.basic_random);

            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.basic_random, Locale.ENGLISH));
        } else {
            titleText = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }
        bindViews();
        init();
        setupListeners();
        // The banner needs both the global ad switch and a positive adSmallQuiz preference.
        if (dataStore.isShowAdvertise()) {
            if (dataStore.getAdPreference("adSmallQuiz") > 0) {
                bannerAdView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                AppHelper.loadBannerAd(this, (RelativeLayout) findViewById(R.id.layoutBannerAd), bannerAdView, 1);
            }
        }
        // Reported only now because chapterId is parsed from the title inside init.
        CrashReporter.Companion.setChapterKey(chapterId);
    }

    /**
     * Frees the banner and the four sound pools before the superclass call; the pool fields are
     * still null when sound effects were off, since init never created them.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, flipSoundPool, fiftyFiftySoundPool);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Copying musicEnabled here makes the next onPause skip MusicManager.pauseAllMusic while
        // music is on; onResume clears it again.
        musicWasEnabled = musicEnabled;
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Every key is consumed. Back is routed to onBackPressed by hand, and all keys go to
        // MusicManager.adjustVolume.
        return true;
    }

    /**
     * Music is paused unless a key press has just set musicWasEnabled. Before play starts, leaving
     * the screen removes pending start messages, cancels the points timer and finishes the
     * activity 500 ms later, so a quiz interrupted during the countdown or a showcase is not
     * resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!musicWasEnabled) {
            MusicManager.pauseAllMusic();
        }
        if (!gameActive) {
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
     * Clears the key-press flag so the next onPause pauses music again, and restarts track 1 only
     * while a game is running; during the countdown music is left untouched here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        musicWasEnabled = false;
        if (musicEnabled && gameActive) {
            MusicManager.playMusic(this, 1);
        }
    }

    /**
     * Handles a tap on one of the four answer buttons. A right tap locks all four, flashes the
     * button from the right-choice colour back to normal over 350 ms, and then shows the next
     * question or, on the last round, returns RESULT_OK with the points left. A wrong tap counts a
     * strike, plays feedback, disables that button and the 50:50 control, and takes the penalty
     * off the points; three strikes end the quiz with 113 and running out of points ends it
     * through onFinish with 112.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == correctButtonId) {
            if (sfxEnabled && correctSoundLoaded) {
                correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            // All buttons are locked first so another tap during the 350 ms flash can't be
            // counted; setChoiceButtons unlocks them for the next question.
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }
            view.setBackgroundColor(rightChoiceColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            final ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                    rightChoiceColor, choiceButtonColor);
            backgroundColorAnimator.setDuration(350);
            backgroundColorAnimator.start();
            // level < totalRounds means rounds remain. level is raised before the animation ends,
            // so showNextQuestion already sees the new number. Example: after question 9, level
            // becomes 10 and question 10 follows; a right answer to question 10 takes the else
            // branch and ends the quiz.
            if (level < totalRounds) {
                questionView.animate().alpha(0).setDuration(300).start();
                level++;
                backgroundColorAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restores the button's drawable, which setBackgroundColor and the colour
                        // animation had replaced with a plain colour.
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        showNextQuestion(rangeLimit, answerVariationRange);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                backgroundColorAnimator.addListener(new Animator.AnimatorListener() {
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
                // remainingTime is read inside the runnable right after the timer is cancelled, so
                // the score is the value from the last tick before this moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", remainingTime);
                        setResult(RESULT_OK, intent);
                        eventLogger.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " +
                                chapterId);
                        finish();
                    }
                }, 250);
            }
        } else {
            // The strike count lives in the preferences and init resets it to 0, so it covers only
            // the current quiz.
            userPrefs.setWrongChoiceCounter(userPrefs.getWrongChoiceCounter() + 1);
            if (sfxEnabled && wrongSoundLoaded) {
                wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            if (dataStore.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }
            // On the third strike the floating penalty label is skipped because the quiz closes
            // 350 ms later.
            if (userPrefs.getWrongChoiceCounter() != 3) {
                int viewWidthHalf = view.getWidth() / 2;
                //Get view location
                view.getLocationOnScreen(buttonLocation);
                // The label shows the penalty as a minus sign followed by the preference value.
                negativePointsText.setText("-" + userPrefs.getNegativePoints());
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();
                // The start and end x are the same, the button's screen x plus half its width
                // minus half the label's width, so the label is centred over the button; y moves
                // from 10 to 60 pixels above the button's top. Example: a 200 px button at x 40
                // and an 80 px label give x = 40 + 100 - 40 = 100.
                int textViewWidthHalf = negativePointsText.getWidth() / 2;
                floatAnimation = new TranslateAnimation(buttonLocation[0] + viewWidthHalf - textViewWidthHalf, buttonLocation[0] + viewWidthHalf -
                        textViewWidthHalf, buttonLocation[1] - 10, buttonLocation[1] - 60);
                floatAnimation.setDuration(800);
                floatAnimation.setStartOffset(0);
                // Passing false keeps each animation's own interpolator; when the set ends the
                // label is hidden again.
                final AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(floatAnimation);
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
            // Any wrong tap disables 50:50 for the rest of this question; showNextQuestion
            // re-enables it.
            fiftyFiftyButton.setClickable(false);
            fiftyFiftyButton.setEnabled(false);
            // Only the tapped button is disabled, so the player can still try the remaining ones
            // at further cost.
            view.setEnabled(false);
            view.setBackgroundColor(wrongChoiceColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            final ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                    wrongChoiceColor, wrongSelectionBackColor);
            backgroundColorAnimator.setDuration(350);
            backgroundColorAnimator.start();
            backgroundColorAnimator.addListener(new Animator.AnimatorListener() {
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

            // Example with a 50-point penalty: at 50 points or fewer the quiz ends; at 120 points
            // the timer restarts with 70.
            if (remainingTime <= userPrefs.getNegativePoints()) {
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }
                // No points left after the penalty: end the quiz
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish is called by hand after cancel so the 112 failure path runs at
                        // once instead of waiting for the timer to run down.
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);
            } else {
                // Reduce timer
                gameTimer.cancel();
                // The replacement runs for the points left after the penalty, turned back into
                // milliseconds with the score divider. Example: 120 points, a penalty of 50 and a
                // divider of 100 give a 7000 ms timer that starts the display at 70.
                gameTimer = new CountDownTimer(((int) ((remainingTime - userPrefs.getNegativePoints()) * userPrefs.getScoreDivider())), 10) {
                    // Repeats the original timer's tick and finish code so display, warning and
                    // the 112 failure keep working after a penalty.
                    public void onTick(long millisUntilFinished) {
                        remainingTime = (int) (millisUntilFinished / userPrefs.getScoreDivider());
                        // Points are hidden behind the show-points label only while the player has
                        // chosen to hide them and points are still above the animation level;
                        // otherwise the number shows, with the hide icon only above that level.
                        if (!userPrefs.getShouldShowPoints() && remainingTime > userPrefs.getAnimationLevel()) {
                            timerView.setText(getString(R.string.show_points));
                            showPointsIcon.setText(getString(R.string.icon_show_points));
                        } else {
                            timerView.setText(AppHelper.formatNumberDefault(remainingTime));
                            if (remainingTime <= userPrefs.getAnimationLevel()) {
                                showPointsIcon.setText("");
                            } else {
                                showPointsIcon.setText(getString(R.string.icon_hide_points));
                            }
                        }
                        // Runs once per quiz because timeWarningShown stays set; the pulse scales
                        // the timer text between 1 and 1.2 in both directions, reversing forever.
                        if (remainingTime <= userPrefs.getAnimationLevel() && !timeWarningShown) {
                            timerView.setText(AppHelper.formatNumberDefault(remainingTime));
                            showPointsIcon.setText("");
                            timeWarningShown = true;
                            timerView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            final ObjectAnimator pulseScaleX = ObjectAnimator.ofObject(timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
                            pulseScaleX.setDuration(500);
                            pulseScaleX.setRepeatMode(ValueAnimator.REVERSE);
                            pulseScaleX.setRepeatCount(ObjectAnimator.INFINITE);
                            pulseScaleX.start();
                            final ObjectAnimator pulseScaleY = ObjectAnimator.ofObject(timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
                            pulseScaleY.setDuration(500);
                            pulseScaleY.setRepeatMode(ValueAnimator.REVERSE);
                            pulseScaleY.setRepeatCount(ObjectAnimator.INFINITE);
                            pulseScaleY.start();
                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(pulseScaleX).with(pulseScaleY);
                            animatorSet.start();
                        }
                    }

                    public void onFinish() {
                        timerView.setText("0");
                        eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        // Result code 112 marks a quiz that ended because points ran out.
                        setResult(112, intent);
                        finish();
                    }
                };
                gameTimer.start();
            }
            // Result 113 marks three wrong choices; the timer is cancelled and the buttons locked
            // before the activity closes 350 ms later.
            if (userPrefs.getWrongChoiceCounter() == 3) {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);
                gameTimer.cancel();
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventLogger.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * Builds all per-quiz state: parses chapterId, derives points and timer length from the book's
     * score value, colours the toolbar, status bar and controls, loads sound effects, creates both
     * timers, generates the first question, and then shows a showcase or calls startGame directly.
     */
    private void init() {
        dataStore = new DatabaseHelper(getApplicationContext());

        // The chapter number is cut from the localized title: for zh_CN and zh_TW the first and
        // last characters are dropped, for ko the last two, and otherwise the second
        // space-separated word is used. Example: a title of Chapter 3 yields 3. A title without
        // that shape makes parseInt or the split index throw.
        if (userPrefs.getLanguage().equals("zh_CN") || userPrefs.getLanguage().equals("zh_TW")) {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (userPrefs.getLanguage().equals("ko")) {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        } else {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }
        // Example: a score value of 500, time multiplier 100 and score divider 10 give a 50000 ms
        // timer and 5000 starting points.
        timeBudget = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        remainingTime = ((int) (timeBudget * userPrefs.getTimeMultiplier() / userPrefs.getScoreDivider()));

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
        //Change background color of toolbar in dark night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }
        // The Up arrow goes through onBackPressed, so it shows the same pause popup as the Back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The window title is blanked because the toolbar's own title view shows titleText.
        setTitle("");
        toolbarTitle.setText(this.titleText);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            questionCounterView.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerView.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsIcon.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounterView.setTextColor(primaryColor);
            timerView.setTextColor(primaryColor);
            showPointsIcon.setTextColor(primaryColor);
        }

        // Html.fromHtml lets the two labels carry markup, and the colour state lists give them
        // state-dependent colours based on the chapter colour.
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipView.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipView.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // Each entry is the coin price of one 50:50 use in order, so the array length caps how
        // many uses a quiz allows.
        int[] coinsArr = getResources().getIntArray(R.array.coins_5050);

        for (int i : coinsArr) {
            fiftyFiftyCoins.add(i);
        }
        maxFiftyFiftyUses = fiftyFiftyCoins.size();
        flipCost = getResources().getInteger(R.integer.coins_flip);

        rightChoiceColor = getResources().getColor(R.color.color_right_choice_from);
        choiceButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongChoiceColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionBackColor = getResources().getColor(R.color.color_back_wrong_selection);
        musicEnabled = dataStore.isMusicEnabled();
        sfxEnabled = dataStore.isSoundEnabled();
        // Pools and volume are set up only when effects are on; otherwise the pool fields stay
        // null and every loaded flag stays false.
        if (sfxEnabled) {
            // Hardware volume keys then adjust the music stream that the pools play on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            correctSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSoundPool.load(this, R.raw.music_correct, 1);

            wrongSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSoundPool.load(this, R.raw.music_wrong, 1);

            flipSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            flipSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    flipSoundLoaded = true;
                }
            });
            flipSoundId = flipSoundPool.load(this, R.raw.music_refresh, 1);

            fiftyFiftySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySoundPool.load(this, R.raw.music_50_50, 1);

            // volumeRatio is computed once here, so later changes to the device volume do not
            // reach sound effects in this quiz.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = currentVolume / maxVolume;
        }

        // Runs for timeBudget times the time multiplier in milliseconds and ticks every 10 ms,
        // turning the milliseconds left into points on each tick.
        gameTimer = new CountDownTimer(((int) (timeBudget * userPrefs.getTimeMultiplier())), 10) {
            public void onTick(long millisUntilFinished) {
                remainingTime = (int) (millisUntilFinished / userPrefs.getScoreDivider());
                // Same display and warning rules as the replacement timer built in onClick; a
                // change to one belongs in both.
                if (!userPrefs.getShouldShowPoints() && remainingTime > userPrefs.getAnimationLevel()) {
                    timerView.setText(getString(R.string.show_points));
                    showPointsIcon.setText(getString(R.string.icon_show_points));
                } else {
                    timerView.setText(AppHelper.formatNumberDefault(remainingTime));
                    if (remainingTime <= userPrefs.getAnimationLevel()) {
                        showPointsIcon.setText("");
                    } else {
                        showPointsIcon.setText(getString(R.string.icon_hide_points));
                    }
                }
                if (remainingTime <= userPrefs.getAnimationLevel() && !timeWarningShown) {
                    timerView.setText(AppHelper.formatNumberDefault(remainingTime));
                    showPointsIcon.setText("");
                    timeWarningShown = true;
                    timerView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    final ObjectAnimator pulseScaleX = ObjectAnimator.ofObject(timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
                    pulseScaleX.setDuration(500);
                    pulseScaleX.setRepeatMode(ValueAnimator.REVERSE);
                    pulseScaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    pulseScaleX.start();
                    final ObjectAnimator pulseScaleY = ObjectAnimator.ofObject(timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
                    pulseScaleY.setDuration(500);
                    pulseScaleY.setRepeatMode(ValueAnimator.REVERSE);
                    pulseScaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    pulseScaleY.start();
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(pulseScaleX).with(pulseScaleY);
                    animatorSet.start();
                }
            }

            // Time ran out: the failure is logged and result 112 ends the quiz.
            public void onFinish() {
                timerView.setText("0");
                eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };
        // Shows the starting points before the first tick, using the same formula that set
        // remainingTime.
        if (userPrefs.getShouldShowPoints()) {
            timerView.setText(AppHelper.formatNumberDefault((int) (timeBudget * userPrefs.getTimeMultiplier() / userPrefs.getScoreDivider())));
            showPointsIcon.setText(getString(R.string.icon_hide_points));
        } else {
            timerView.setText(R.string.show_points);
            showPointsIcon.setText(getString(R.string.icon_show_points));
        }
        // Resets the stored strike count so onClick's third-strike test starts from zero for this
        // quiz.
        userPrefs.setWrongChoiceCounter(0);
        // Only these two patterns use the per-operation chapters from the start; mix mode calls
        // initChapters itself when it picks a pattern that needs them.
        if (numberPattern.equals("two_numbers") || numberPattern.equals("four_numbers")) {
            initChapters(numberPattern);
        }

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            countDownView.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownView.setTextColor(primaryColor);
        }

        // Runs 3.5 s with 1 s ticks, showing 3, 2 and 1 from countdownTicks and hiding the view on
        // any further tick; startGame cancels it after 3250 ms.
        startTimer = new CountDownTimer(3500, 1000) {
            public void onTick(long millisUntilFinished) {

                if (countdownTicks > 0) {
                    countDownView.setText("" + countdownTicks);
                    countDownView.setVisibility(View.VISIBLE);
                    countDownView.startAnimation(countdownAnimation);
                    countdownTicks--;
                    countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                // Each number's animation switches music to track 2; exceptions
                                // are printed and swallowed so the countdown carries on.
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(BasicRandomActivity.this, 2);
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // countdownTicks has already been lowered when this runs, so the view
                            // hides at the end of the animations for 2 and 1, and the next tick
                            // shows it again.
                            if (countdownTicks <= 1) {
                                countDownView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    countDownView.setVisibility(View.GONE);
                }
            }

            public void onFinish() {
            }
        };
        // With mixMode set, showNextQuestion picks a new pattern every round.
        if (numberPattern.equals("mix")) {
            mixMode = true;
        }
        // A first question is generated now, before the countdown; startGame generates another
        // when play begins, while level is still 1.
        level = 1;
        showNextQuestion(rangeLimit, answerVariationRange);

        // The points showcase comes first. Once it has been seen, the flip showcase is shown only
        // when dataStore.hasFlipCoins() is false; otherwise it is marked seen. Dismissing either
        // showcase calls startGame, and with both seen the game starts at once.
        if (!userPrefs.getPointsShowCase()) {
            showPointsShowcase();
        } else {
            if (!userPrefs.getFlipShowCase()) {
                if (!dataStore.hasFlipCoins()) {
                    showFlipShowcase();
                } else {
                    userPrefs.setFlipShowCase(true);
                    // Hiding the game layout keeps the question and buttons out of view during the
                    // countdown; startGame's runnable shows it again.
                    gameScreenLayout.setVisibility(View.GONE);
                    startGame();
                }
            } else {
                gameScreenLayout.setVisibility(View.GONE);
                startGame();
            }
        }
        // Loaded here for the wrong-answer label in onClick and for the start countdown ticks.
        wrongAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countdownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Caches the layout's views in fields; choiceButtons indexes 0 to 3 follow btnChoice0 to
     * btnChoice3, the order setChoiceButtons fills them in.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        chapterIdText = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerView = findViewById(R.id.tvTimer);
        showPointsIcon = findViewById(R.id.tvShowPoints);
        questionCounterView = findViewById(R.id.tvQueCounter);
        questionView = findViewById(R.id.tvQuestion);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        fiftyFiftyButton = findViewById(R.id.tv5050);
        flipView = findViewById(R.id.tvFlip);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        reduced5050CoinsView = findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsView = findViewById(R.id.tvReducedFlipCoins);
        countDownView = findViewById(R.id.tvCountDown);
        gameScreenLayout = findViewById(R.id.layoutGameScreen);
    }

    /**
     * Wires the four answer buttons to onClick and gives the timer area, 50:50 and flip controls
     * their own handlers. Both helpers act only when activated, which showNextQuestion and the
     * helpers set from the coin total, and show a not-enough-coins toast otherwise.
     */
    private void setupListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points can no longer be toggled once the time warning is active
                if (!timeWarningShown) {
                    // Flips the stored show-points choice; the running timer picks it up on its
                    // next 10 ms tick.
                    userPrefs.setShouldShowPoints(!userPrefs.getShouldShowPoints());
                    eventLogger.logBookEvent((userPrefs.getShouldShowPoints() ? "SHow_Points" : "Hide_Points"),
                            Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });
        fiftyFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activated means the player can afford the next price; an enabled control that is
                // not activated only shows the toast.
                if (view.isActivated()) {
                    if (sfxEnabled) {
                        // This effect plays through a new MediaPlayer each time rather than
                        // through fiftyFiftySoundPool.
                        MediaPlayer mp = MediaPlayer.create(BasicRandomActivity.this, R.raw.music_50_50);
                        mp.start();
                    }
                    eventLogger.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Visits the buttons in shuffled order and greys out the first two wrong ones
                    // met, leaving the right answer and one random wrong answer. Example: order 2,
                    // 0, 3, 1 with the answer on button 0 greys buttons 2 and 3.
                    int counter = 0;
                    List<Integer> items = new ArrayList<>();
                    items.add(0);
                    items.add(1);
                    items.add(2);
                    items.add(3);
                    Collections.shuffle(items);
                    for (Integer item : items) {
                        if (choiceButtons[item].getId() != correctButtonId) {
                            choiceButtons[item].setClickable(false);
                            choiceButtons[item].setBackgroundColor(wrongSelectionBackColor);
                            choiceButtons[item].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                            counter++;
                        }
                        if (counter == 2) {
                            break;
                        }
                    }
                    // The index is raised first, so fiftyFiftyUsed - 1 is the price of this use.
                    // Example: with prices 10 and 20, the first use charges 10 and leaves
                    // fiftyFiftyUsed at 1.
                    fiftyFiftyUsed++;
                    userPrefs.setTotalCoins(userPrefs.getTotalCoins() - fiftyFiftyCoins.get(fiftyFiftyUsed - 1));
                    // The coin history records the charge as a negative amount.
                    dataStore.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -fiftyFiftyCoins.get(fiftyFiftyUsed - 1), "");
                    final String formattedQtyStr = "-" + getResources().getQuantityString(R.plurals.qty_Coins, fiftyFiftyCoins.get
                            (fiftyFiftyUsed - 1), fiftyFiftyCoins.get(fiftyFiftyUsed - 1));
                    reduced5050CoinsView.setText(formattedQtyStr);
                    reduced5050CoinsView.setVisibility(View.VISIBLE);
                    reduced5050CoinsView.animate().translationYBy(-50).alpha(0).setDuration(800).setListener(new Animator
                            .AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reduced5050CoinsView.setVisibility(View.INVISIBLE);
                            reduced5050CoinsView.animate().translationYBy(50).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                    // One use per question: the control stays disabled until showNextQuestion
                    // re-enables it, and flip availability is rechecked against the reduced total.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipView.setActivated(userPrefs.getTotalCoins() >= flipCost);

                    // After the last priced use the control is deactivated, fades out over 800 ms
                    // and is removed from the layout.
                    if (fiftyFiftyUsed == maxFiftyFiftyUses) {
                        fiftyFiftyButton.setActivated(false);
                        fiftyFiftyButton.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fiftyFiftyButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                } else {
                    AppHelper.showNotEnoughCoinsToast(BasicRandomActivity.this);
                }
            }
        });
        flipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flip spends flipCost coins to replace the current question with a new one at
                // the same level; afterwards the control is disabled, spun, faded and removed from
                // the layout.
                if (view.isActivated()) {
                    if (sfxEnabled && flipSoundLoaded) {
                        flipSoundPool.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }
                    eventLogger.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Every input is locked while the question flips, and the choice text is
                    // greyed until setChoiceButtons refills the buttons.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipView.setClickable(false);
                    flipView.setEnabled(false);
                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }
                    // Tells the next showNextQuestion call to fill the buttons after a delay.
                    flipPending = true;
                    userPrefs.setTotalCoins(userPrefs.getTotalCoins() - flipCost);
                    dataStore.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");
                    final String formattedQtyStr = "-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, flipCost);
                    reducedFlipCoinsView.setText(formattedQtyStr);
                    reducedFlipCoinsView.setVisibility(View.VISIBLE);
                    reducedFlipCoinsView.animate().translationY(-50).alpha(0).setDuration(800).setListener(new Animator
                            .AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reducedFlipCoinsView.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsView.animate().translationY(50).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                    // First half of the flip: the question turns a full circle while shrinking to
                    // nothing over 400 ms; when it ends, a new question is generated and a second
                    // 400 ms turn grows it back.
                    final ObjectAnimator flipAnimator = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                    flipAnimator.setDuration(400);
                    flipAnimator.start();
                    final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 1, 0);
                    scaleAnimatorX.setDuration(400);
                    scaleAnimatorX.start();
                    final ObjectAnimator scaleAnimatorY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 1, 0);
                    scaleAnimatorY.setDuration(400);
                    scaleAnimatorY.start();
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(flipAnimator).with(scaleAnimatorX).with(scaleAnimatorY);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // level is not changed, so the replacement keeps the same counter
                            // number.
                            showNextQuestion(rangeLimit, answerVariationRange);
                            final ObjectAnimator flipAnimator = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(),
                                    0, 360);
                            flipAnimator.setDuration(400);
                            flipAnimator.start();
                            final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(),
                                    0, 1);
                            scaleAnimatorX.setDuration(400);
                            scaleAnimatorX.start();
                            final ObjectAnimator scaleAnimatorY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(),
                                    0, 1);
                            scaleAnimatorY.setDuration(400);
                            scaleAnimatorY.start();
                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(flipAnimator).with(scaleAnimatorX).with(scaleAnimatorY);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // The flip icon turns once, then fades out over 800 ms and is removed from the
                    // layout.
                    Animation flipAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipView.startAnimation(flipAnim);
                    flipAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipView.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    flipView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(BasicRandomActivity.this);
                }
            }
        });
    }

    /**
     * Creates the four operation generators and loads each operation's chapter settings. The
     * generators receive the two_numbers string in both cases; the pattern only sets numberMode,
     * which selects the chapter getChapter returns. Mix mode calls this on rounds that need it, so
     * the objects are rebuilt each time.
     */
    private void initChapters(String pattern) {
        if (pattern.equals("two_numbers")) {
            numberMode = 1;
        } else {
            numberMode = 0;
        }
        additionGame = new AdditionActivity("two_numbers");
        chapterList = new ChapterListActivity(getString(R.string.addition));
        chapters[0] = chapterList.getChapter(this, numberMode);
        subtractionGame = new SubtractionActivity("two_numbers");
        chapterList = new ChapterListActivity(getString(R.string.subtraction));
        chapters[1] = chapterList.getChapter(this, numberMode);
        multiplicationGame = new MultiplicationActivity("two_numbers");
        chapterList = new ChapterListActivity(getString(R.string.multiplication));
        chapters[2] = chapterList.getChapter(this, numberMode);
        divisionGame = new DivisionActivity("two_numbers");
        chapterList = new ChapterListActivity(getString(R.string.division));
        chapters[3] = chapterList.getChapter(this, numberMode);
    }

    /**
     * Asks the generator for operation index 0 (add), 1 (subtract), 2 (multiply) or 3 (divide) for
     * one question within limit at the current level, stores its text in questionText and returns
     * its result, the quotient for division. Any other index returns 0 and leaves questionText as
     * it was.
     */
    public int generateOperand(int index, int limit) {
        int generatedNumber = 0;
        switch (index) {
            case 0:
                additionGame.generateQuestion(limit, level);
                generatedNumber = additionGame.getAnswer();
                questionText = additionGame.getQuestionExpression();
                break;
            case 1:
                subtractionGame.generateQuestionText(limit, level);
                generatedNumber = subtractionGame.getAnswer();
                questionText = subtractionGame.getQuestionText();
                break;
            case 2:
                multiplicationGame.generateQuestion(limit, level);
                generatedNumber = multiplicationGame.getAnswer();
                questionText = multiplicationGame.getQuestionExpression();
                break;
            case 3:
                divisionGame.generateQuestion(limit, level);
                generatedNumber = divisionGame.getQuotient();
                questionText = divisionGame.getQuestionText();
        }
        return generatedNumber;
    }

    /**
     * Fills answer, questionText and the choice array for the current pattern. Every branch must
     * leave the right answer in slot 0 of the array setChoiceButtons will read: operatorSymbols
     * when operatorChoices is set, choiceTexts when textChoices is set, and choiceValues
     * otherwise. The two_numbers and four_numbers branches need initChapters to have run.
     */
    private void generateQuestion(int limit, int answerRange) {
        if (numberPattern.equals("two_numbers")) {
            questionGenerator = new ProblemGenerator();
            // Chapter 1 asks plain questions from the operation generators; negative choices are
            // allowed only for subtraction.
            if (chapterTitle.equals(getResources().getString(R.string.chapter_1))) {
                allowNegative = false;
                switch (chapterIndex) {
                    case 0:
                        additionGame.generateQuestion(limit, level);
                        answer = additionGame.getAnswer();
                        questionText = additionGame.getQuestionExpression();
                        choiceValues = questionGenerator.generateRandomType(limit, answer, answerRange, allowNegative);
                        break;
                    case 1:
                        subtractionGame.generateQuestionText(limit, level);
                        answer = subtractionGame.getAnswer();
                        questionText = subtractionGame.getQuestionText();
                        allowNegative = true;
                        choiceValues = questionGenerator.generateRandomType(limit, answer, answerRange, allowNegative);
                        break;
                    case 2:
                        multiplicationGame.generateQuestion(limit, level);
                        variant = 2;
                        firstOperand = multiplicationGame.getFirstFactor();
                        secondOperand = multiplicationGame.getSecondFactor();
                        answer = multiplicationGame.getAnswer();
                        questionText = multiplicationGame.getQuestionExpression();
                        // Multiplication choices come from createFirstOptions, which receives both
                        // factors and variant 2.
                        choiceValues = questionGenerator.createFirstOptions(level, limit, answer, new int[]{firstOperand, secondOperand},
                                variant);
                        break;
                    case 3:
                        divisionGame.generateQuestion(limit, level);
                        answer = divisionGame.getQuotient();
                        questionText = divisionGame.getQuestionText();
                        // Division choices come from fillByType with type 3 and position 0.
                        choiceValues = questionGenerator.fillByType(limit, answer, 3, 0, allowNegative);
                        break;
                }
            } else if (chapterTitle.equals(getResources().getString(R.string.chapter_2))) {
                // Chapter 2 rewrites the generator's operands as signed-number questions and
                // builds all four choices here. Example: operands 7 and 3 with idx 0 show 7 -
                // (-3), answer 10 and distractor 4, so slots 2 and 3 become -10 and -4.
                allowNegative = true;
                switch (chapterIndex) {
                    case 0:
                        additionGame.generateQuestion(limit, level);
                        firstOperand = additionGame.getOperand1();
                        secondOperand = additionGame.getOperand2();
                        int idx = NumberUtils.randomBelow(3);
                        if (idx == 0) {
                            answer = firstOperand + secondOperand;
                            questionText = firstOperand + " - (-" + secondOperand + ")";
                            choiceValues[0] = answer;
                            choiceValues[1] = firstOperand - secondOperand;
                        } else if (idx == 1) {
                            answer = firstOperand - secondOperand;
                            questionText = firstOperand + " + (-" + secondOperand + ")";
                            choiceValues[0] = answer;
                            choiceValues[1] = firstOperand + secondOperand;
                        } else {
                            answer = secondOperand - firstOperand;
                            questionText = "-" + firstOperand + " - (-" + secondOperand + ")";
                            choiceValues[0] = answer;
                            choiceValues[1] = firstOperand + secondOperand;
                        }
                        // The last two choices are the negatives of the first two. When a value is
                        // 0, its negative would be a duplicate, so randomNearExcluding draws
                        // another value instead.
                        choiceValues[2] = -answer;
                        if (choiceValues[2] == choiceValues[0]) {
                            choiceValues[2] = NumberUtils.randomNearExcluding(answer, answerRange, new int[]{choiceValues[0], choiceValues[1],
                                    -choiceValues[1]}, allowNegative);
                        }
                        choiceValues[3] = -choiceValues[1];
                        if (choiceValues[3] == choiceValues[1]) {
                            choiceValues[3] = NumberUtils.randomNearExcluding(answer, answerRange, new int[]{choiceValues[0], choiceValues[1],
                                    choiceValues[2]}, allowNegative);
                        }
                        break;
                    case 1:
                        subtractionGame.generateQuestionText(limit, level);
                        answer = subtractionGame.getAnswer();
                        questionText = subtractionGame.getQuestionText();
                        choiceValues = questionGenerator.generateRandomType(limit, answer, answerRange, allowNegative);
                        break;
                    case 2:
                        multiplicationGame.generateQuestion(limit, level);
                        firstOperand = multiplicationGame.getFirstFactor();
                        secondOperand = multiplicationGame.getSecondFactor();
                        // vidx picks which factors are shown negative. Example: 4 and 6 with vidx
                        // 1 show (-4) x 6 with answer -24.
                        int vidx = NumberUtils.randomBelow(3);
                        if (vidx == 0) {
                            answer = firstOperand * -secondOperand;
                            questionText = firstOperand + " x (-" + secondOperand + ")";
                            choiceValues[0] = answer;
                        } else if (vidx == 1) {
                            answer = (-firstOperand) * secondOperand;
                            questionText = "(-" + firstOperand + ") x " + secondOperand;
                            choiceValues[0] = answer;
                        } else {
                            answer = firstOperand * secondOperand;
                            questionText = "(-" + firstOperand + ") x (-" + secondOperand + ")";
                            choiceValues[0] = answer;
                        }
                        // Answers under 60 in size get a distractor within 10 that is not 0 or
                        // plus or minus the answer; larger ones get the answer plus 10 or 20.
                        // Slots 2 and 3 are the negatives of slots 0 and 1.
                        if (Math.abs(answer) < 60) {
                            choiceValues[1] = NumberUtils.randomOffsetExcluding(answer, 10, new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        } else if (NumberUtils.randomBelow(2) == 0) {
                            choiceValues[1] = answer + 10;
                        } else {
                            choiceValues[1] = answer + 20;
                        }
                        choiceValues[2] = -answer;
                        choiceValues[3] = -choiceValues[1];
                        break;
                    case 3:
                        divisionGame.generateQuestion(limit, level);
                        firstOperand = divisionGame.getDividend();
                        secondOperand = divisionGame.getSecondFactor();
                        int divIdx = NumberUtils.randomBelow(3);
                        // Example: dividend 24 and divisor 6 with divIdx 0 show 24 ÷ (-6) with
                        // answer -4; slot 1 is then within 2 of -4 and not 0, -4 or 4.
                        if (divIdx == 0) {
                            answer = firstOperand / -secondOperand;
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + "(-" +
                                    secondOperand + ")";
                            choiceValues[0] = answer;
                        } else if (divIdx == 1) {
                            answer = (-firstOperand) / secondOperand;
                            questionText = "(-" + firstOperand + ")" + getResources().getString(R.string.division_sign) +
                                    secondOperand;
                            choiceValues[0] = answer;
                        } else {
                            answer = firstOperand / secondOperand;
                            questionText = "(-" + firstOperand + ")" + getResources().getString(R.string.division_sign) + "(-" +
                                    secondOperand + ")";
                            choiceValues[0] = answer;
                        }
                        choiceValues[1] = NumberUtils.randomNearExcluding(answer, 2, new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        choiceValues[2] = -answer;
                        choiceValues[3] = -choiceValues[1];
                        break;
                }
            } else if (chapterTitle.equals(getResources().getString(R.string.chapter_3))) {
                // Chapter 3 shows the whole equation with its operator replaced by ?, and the
                // choices are operators; slot 0 of operatorSymbols is the one that makes the
                // equation true. showNextQuestion remaps index 1 to 0 for this chapter, so the
                // switch has no subtraction case.
                operatorChoices = true;
                switch (chapterIndex) {
                    case 0:
                        additionGame.generateQuestion(limit, level);
                        firstOperand = additionGame.getOperand1();
                        secondOperand = additionGame.getOperand2();
                        // Example: operands 5 and 2 with idx 1 show -5 ? (-2) = -3, and - is the
                        // right operator because -5 - (-2) = -3.
                        int idx = NumberUtils.randomBelow(3);
                        if (idx == 0) {
                            answer = firstOperand - secondOperand;
                            questionText = firstOperand + "  ?  (-" + secondOperand + ") = " + answer;
                            operatorSymbols[0] = "+";
                            operatorSymbols[1] = "÷";
                            operatorSymbols[2] = "x";
                            operatorSymbols[3] = "-";
                        } else if (idx == 1) {
                            answer = secondOperand - firstOperand;
                            questionText = "-" + firstOperand + "  ?  (-" + secondOperand + ") = " + answer;
                            operatorSymbols[0] = "-";
                            operatorSymbols[1] = "+";
                            operatorSymbols[2] = "x";
                            operatorSymbols[3] = "÷";
                        } else {
                            answer = -(firstOperand + secondOperand);
                            questionText = "-" + firstOperand + "  ?  (-" + secondOperand + ") = " + answer;
                            operatorSymbols[0] = "+";
                            operatorSymbols[1] = "÷";
                            operatorSymbols[2] = "x";
                            operatorSymbols[3] = "-";
                        }
                        break;
                    case 2:
                        multiplicationGame.generateQuestion(limit, level);
                        firstOperand = multiplicationGame.getFirstFactor();
                        secondOperand = multiplicationGame.getSecondFactor();
                        int mulIdx = NumberUtils.randomBelow(3);
                        if (mulIdx == 0) {
                            answer = firstOperand * -secondOperand;
                            questionText = firstOperand + "  ?  (-" + secondOperand + ") = " + answer;
                            choiceValues[0] = answer;
                        } else if (mulIdx == 1) {
                            answer = (-firstOperand) * secondOperand;
                            questionText = "(-" + firstOperand + ")  ?  " + secondOperand + " = " + answer;
                            choiceValues[0] = answer;
                        } else {
                            answer = firstOperand * secondOperand;
                            questionText = "(-" + firstOperand + ")  ?  (-" + secondOperand + ") = " + answer;
                            choiceValues[0] = answer;
                        }
                        // For multiplication the right operator is fixed whatever the sign form;
                        // the division case below does the same with ÷.
                        operatorSymbols[0] = "x";
                        operatorSymbols[1] = "÷";
                        operatorSymbols[2] = "+";
                        operatorSymbols[3] = "-";
                        break;
                    case 3:
                        divisionGame.generateQuestion(limit, level);
                        firstOperand = divisionGame.getDividend();
                        secondOperand = divisionGame.getSecondFactor();
                        int divEq = NumberUtils.randomBelow(3);
                        if (divEq == 0) {
                            answer = firstOperand / -secondOperand;
                            questionText = firstOperand + "  ?  (-" + secondOperand + ") = " + answer;
                            choiceValues[0] = answer;
                        } else if (divEq == 1) {
                            answer = (-firstOperand) / secondOperand;
                            questionText = "(-" + firstOperand + ")  ?  " + secondOperand + " = " + answer;
                            choiceValues[0] = answer;
                        } else {
                            answer = firstOperand / secondOperand;
                            questionText = "(-" + firstOperand + ")  ?  (-" + secondOperand + ") = " + answer;
                            choiceValues[0] = answer;
                        }
                        operatorSymbols[0] = "÷";
                        operatorSymbols[1] = "x";
                        operatorSymbols[2] = "+";
                        operatorSymbols[3] = "-";
                        break;
                }
            }
        } else if (numberPattern.equals("three_numbers")) {
            // Builds a question from three operands: a division or a product combined with an
            // addition or subtraction. Chapter 4 below level 7 uses forms without negatives, while
            // later levels and other chapters use signed forms. The flags are reset here so the
            // closing step can tell which slots each branch filled.
            String chapterFour = getResources().getString(R.string.chapter_4);
            allowNegative = true;
            hasFallbackAnswer = false;
            thirdChoiceSet = false;
            fourthChoiceSet = false;
            if (NumberUtils.randomBelow(2) != 0) {
                // Division followed by an addition or subtraction
                int upperBound = limit * 2 / 3;
                int maxDivisor = (int) Math.sqrt(limit);
                int lowerBound = limit * 1 / 3;
                int[] candidates = {50, 60, 70, 75, 80, 90, 100};
                boolean found;
                // Redraws until the dividend has a divisor from 6 to sqrt(limit); outside chapter
                // 4 that divisor must not be 11 and the quotient must not be 11.
                do {
                    firstOperand = NumberUtils.randomInRangeExcluding(lowerBound, upperBound, candidates);
                    found = false;
                    for (int i = 6; i <= Math.sqrt(limit); i++) {
                        if (firstOperand % i == 0 && (chapterTitle.equals(chapterFour)
                                || (i != 11 && firstOperand / i != 11))) {
                            found = true;
                            break;
                        }
                    }
                } while (!found);
                int[] tmpNumbers = chapterTitle.equals(chapterFour) ? new int[]{10} : new int[]{10, 11};
                // Redraws the divisor until it divides the dividend exactly, so the quotient is a
                // whole number.
                do {
                    secondOperand = NumberUtils.randomInRangeExcluding(6, maxDivisor, tmpNumbers);
                } while ((firstOperand % secondOperand) != 0);
                int quotient = firstOperand / secondOperand;
                // The added or subtracted term comes from 41 up to upperBound with round tens
                // excluded.
                thirdOperand = NumberUtils.randomInRangeExcluding(41, upperBound, new int[]{50, 60, 70, 80, 90, 100});
                // Example: 84 ÷ 7 = 12 with a third operand of 45 gives answer -33 here; in the
                // signed forms slot 1 becomes 12 + 45 = 57.
                if (NumberUtils.randomBelow(2) == 0) {
                    answer = quotient - thirdOperand;
                    choiceValues[0] = answer;
                    if (chapterTitle.equals(chapterFour) && level < 7) {
                        questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand + " - "
                                + thirdOperand;
                    } else if (chapterTitle.equals(chapterFour)) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand
                                    + " + (-" + thirdOperand + ")";
                        } else {
                            // This text reads -c + a ÷ b, which equals the stored answer; slot 1
                            // is preset to quotient + c as a distractor, and the flag records that
                            // it differs from slot 0.
                            questionText = "(-" + thirdOperand + ") + " + firstOperand
                                    + getResources().getString(R.string.division_sign) + secondOperand;
                            choiceValues[1] = quotient + thirdOperand;
                            if (choiceValues[1] != choiceValues[0]) {
                                hasFallbackAnswer = true;
                            }
                        }
                    } else {
                        // Each form's text evaluates either to answer or, where answer is negated,
                        // to the new value. Example: form 1 with 84, 7 and 45 shows 45 - (-84) ÷
                        // (-7), which is 45 - 12 = 33, the negation of -33.
                        int form = NumberUtils.randomBelow(2);
                        if (form == 0) {
                            questionText = "-" + thirdOperand + " - " + firstOperand
                                    + getResources().getString(R.string.division_sign) + "(-" + secondOperand + ")";
                        } else if (form == 1) {
                            answer = -answer;
                            choiceValues[0] = answer;
                            questionText = thirdOperand + " - (-" + firstOperand + ")"
                                    + getResources().getString(R.string.division_sign) + "(-" + secondOperand + ")";
                        } else {
                            questionText = "(-" + firstOperand + ")" + getResources().getString(R.string.division_sign)
                                    + "(-" + secondOperand + ") - " + thirdOperand;
                        }
                        // The choices are the answer, the other-sign result, and their negatives; a
                        // duplicate or a zero's negative is replaced through randomNearExcluding.
                        // Setting both flags keeps the final block from overwriting slots 2 and 3.
                        hasFallbackAnswer = true;
                        choiceValues[1] = quotient + thirdOperand;
                        if (choiceValues[1] == choiceValues[0]) {
                            choiceValues[1] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        }
                        thirdChoiceSet = true;
                        fourthChoiceSet = true;
                        if (choiceValues[0] != 0) {
                            choiceValues[2] = -choiceValues[0];
                        } else {
                            choiceValues[2] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1]}, allowNegative);
                        }
                        if (choiceValues[1] != 0) {
                            choiceValues[3] = -choiceValues[1];
                        } else {
                            choiceValues[3] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegative);
                        }
                    }
                } else {
                    // Example: 84 ÷ 7 + 45 gives 57; in the signed forms slot 1 becomes 12 - 45 =
                    // -33.
                    answer = thirdOperand + quotient;
                    choiceValues[0] = answer;
                    if (chapterTitle.equals(chapterFour) && level < 7) {
                        questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand + " + "
                                + thirdOperand;
                    } else if (chapterTitle.equals(chapterFour)) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand
                                    + " - (-" + thirdOperand + ")";
                        } else {
                            answer = -answer;
                            choiceValues[0] = answer;
                            // The text reads -c + a ÷ (-b), which is -(c + quotient), matching the
                            // negated answer.
                            questionText = "-" + thirdOperand + " + " + firstOperand
                                    + getResources().getString(R.string.division_sign) + "(-" + secondOperand + ")";
                            choiceValues[1] = quotient - thirdOperand;
                            if (choiceValues[1] != choiceValues[0]) {
                                hasFallbackAnswer = true;
                            }
                        }
                    } else {
                        // Form 2 negates the answer so it matches -a ÷ b + (-c).
                        int form = NumberUtils.randomBelow(3);
                        if (form == 0) {
                            questionText = thirdOperand + " - (-" + firstOperand + ")"
                                    + getResources().getString(R.string.division_sign) + secondOperand;
                        } else if (form == 1) {
                            questionText = thirdOperand + " + (-" + firstOperand + ")"
                                    + getResources().getString(R.string.division_sign) + "(-" + secondOperand + ")";
                        } else {
                            answer = -answer;
                            choiceValues[0] = answer;
                            questionText = "-" + firstOperand + getResources().getString(R.string.division_sign)
                                    + secondOperand + " + (-" + thirdOperand + ")";
                        }
                        hasFallbackAnswer = true;
                        choiceValues[1] = quotient - thirdOperand;
                        if (choiceValues[1] == choiceValues[0]) {
                            choiceValues[1] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        }
                        thirdChoiceSet = true;
                        fourthChoiceSet = true;
                        if (choiceValues[0] != 0) {
                            choiceValues[2] = -choiceValues[0];
                        } else {
                            choiceValues[2] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1]}, allowNegative);
                        }
                        if (choiceValues[1] != 0) {
                            choiceValues[3] = -choiceValues[1];
                        } else {
                            choiceValues[3] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegative);
                        }
                    }
                }
            } else {
                // Multiplication followed by an addition or subtraction
                int maxFactor = (int) Math.sqrt(limit);
                // Both factors come from randomInRangeExcluding with the bounds 6 and sqrt(limit)
                // and 10 excluded. Outside chapter 4, 11 is excluded too, and the second factor
                // also excludes firstOperand.
                firstOperand = NumberUtils.randomInRangeExcluding(6, maxFactor,
                        chapterTitle.equals(chapterFour) ? new int[]{10} : new int[]{10, 11});
                secondOperand = NumberUtils.randomInRangeExcluding(6, maxFactor,
                        chapterTitle.equals(chapterFour) ? new int[]{10} : new int[]{10, 11, firstOperand});
                // Products above 100 are always followed by a subtraction; smaller ones add or
                // subtract at random.
                int product = firstOperand * secondOperand;
                int operation;
                if (product > 100) {
                    operation = 0;
                } else {
                    operation = NumberUtils.randomBelow(2);
                }
                // c is drawn with randomInRange from 21..30 for subtraction or 11..20 for addition.
                // It is redrawn while c - secondOperand, or secondOperand + c, exceeds 25.
                if (operation == 0) {
                    do {
                        thirdOperand = NumberUtils.randomInRange(21, 30);
                    } while (thirdOperand - secondOperand > 25);
                } else {
                    do {
                        thirdOperand = NumberUtils.randomInRange(11, 20);
                    } while (secondOperand + thirdOperand > 25);
                }
                if (operation == 0) {
                    // Example: 7 x 8 = 56 with a third operand of 24 gives answer 32.
                    answer = product - thirdOperand;
                    choiceValues[0] = answer;
                    if (chapterTitle.equals(chapterFour) && level < 7) {
                        questionText = firstOperand + " x " + secondOperand + " - " + thirdOperand;
                    } else if (chapterTitle.equals(chapterFour)) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = firstOperand + " x " + secondOperand + " + (-" + thirdOperand + ")";
                        } else {
                            questionText = "(-" + thirdOperand + ") + " + secondOperand + " x " + firstOperand;
                            // By operator precedence (-c) + b x a still equals the answer; slot 1
                            // is the left-to-right reading (-c + b) x a. Example: c 24, b 8 and a
                            // 7 give 32 and (-16) x 7 = -112.
                            choiceValues[1] = (-thirdOperand + secondOperand) * firstOperand;
                            if (choiceValues[1] != choiceValues[0]) {
                                hasFallbackAnswer = true;
                            }
                        }
                    } else {
                        int form = NumberUtils.randomBelow(3);
                        if (form == 0) {
                            questionText = "-" + thirdOperand + " - " + secondOperand + " x (-" + firstOperand + ")";
                        } else if (form == 1) {
                            answer = -answer;
                            choiceValues[0] = answer;
                            questionText = thirdOperand + " - (-" + secondOperand + ") x (-" + firstOperand + ")";
                        } else {
                            questionText = "(-" + firstOperand + ") x (-" + secondOperand + ") - " + thirdOperand;
                        }
                        hasFallbackAnswer = true;
                        choiceValues[1] = product + thirdOperand;
                        if (choiceValues[1] == choiceValues[0]) {
                            choiceValues[1] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        }
                        thirdChoiceSet = true;
                        fourthChoiceSet = true;
                        if (choiceValues[0] != 0) {
                            choiceValues[2] = -choiceValues[0];
                        } else {
                            choiceValues[2] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1]}, allowNegative);
                        }
                        if (choiceValues[1] != 0) {
                            choiceValues[3] = -choiceValues[1];
                        } else {
                            choiceValues[3] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegative);
                        }
                    }
                } else {
                    answer = thirdOperand + product;
                    choiceValues[0] = answer;
                    if (chapterTitle.equals(chapterFour) && level < 7) {
                        questionText = firstOperand + " x " + secondOperand + " + " + thirdOperand;
                    } else if (chapterTitle.equals(chapterFour)) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = firstOperand + " x " + secondOperand + " - (-" + thirdOperand + ")";
                        } else {
                            answer = -answer;
                            choiceValues[0] = answer;
                            questionText = "-" + thirdOperand + " + " + secondOperand + " x (-" + firstOperand + ")";
                            // -c + b x (-a) equals -(c + product), the negated answer; slot 1 is
                            // again the left-to-right reading, here (-c + b) x (-a).
                            choiceValues[1] = (-thirdOperand + secondOperand) * -firstOperand;
                            if (choiceValues[1] != choiceValues[0]) {
                                hasFallbackAnswer = true;
                            }
                        }
                    } else {
                        int form = NumberUtils.randomBelow(3);
                        if (form == 0) {
                            questionText = thirdOperand + " - (-" + secondOperand + ") x " + firstOperand;
                        } else if (form == 1) {
                            questionText = thirdOperand + " + (-" + secondOperand + ") x (-" + firstOperand + ")";
                        } else {
                            answer = -answer;
                            choiceValues[0] = answer;
                            questionText = "-" + firstOperand + " x " + secondOperand + " + (-" + thirdOperand + ")";
                        }
                        hasFallbackAnswer = true;
                        choiceValues[1] = product - thirdOperand;
                        if (choiceValues[1] == choiceValues[0]) {
                            choiceValues[1] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{0, choiceValues[0], -choiceValues[0]}, allowNegative);
                        }
                        thirdChoiceSet = true;
                        fourthChoiceSet = true;
                        if (choiceValues[0] != 0) {
                            choiceValues[2] = -choiceValues[0];
                        } else {
                            choiceValues[2] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1]}, allowNegative);
                        }
                        if (choiceValues[1] != 0) {
                            choiceValues[3] = -choiceValues[1];
                        } else {
                            choiceValues[3] = NumberUtils.randomNearExcluding(answer, answerRange,
                                    new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegative);
                        }
                    }
                }
            }
            // When slot 1 was never fixed, generateRandomType replaces the whole array around the
            // answer. When only slot 1 was fixed, randomNearExcluding draws slots 2 and 3. Branches
            // that set all four are left as they are.
            questionGenerator = new ProblemGenerator();
            if (!hasFallbackAnswer) {
                choiceValues = questionGenerator.generateRandomType(limit, answer, answerRange, allowNegative);
            } else if (hasFallbackAnswer && !thirdChoiceSet && !fourthChoiceSet) {
                choiceValues[2] = NumberUtils.randomNearExcluding(choiceValues[0], answerRange,
                        new int[]{choiceValues[0], choiceValues[1]}, allowNegative);
                choiceValues[3] = NumberUtils.randomNearExcluding(choiceValues[1], answerRange,
                        new int[]{choiceValues[0], choiceValues[1], choiceValues[2]}, allowNegative);
            }
        } else if (numberPattern.equals("display_answer") || numberPattern.equals("display_answer_two_numbers")) {
            // Text choices: answer is drawn by randomInRangeExcluding from 15 to upper with the
            // listed values excluded, and each choice is an expression built around it.
            int mulFactor = 5;
            textChoices = true;
            negativeAnswer = false;
            chapterIndex = NumberUtils.randomBelow(4);
            int upper = (chapterIndex == 3) ? 25 : 30;
            questionGenerator = new ProblemGenerator();
            // Excluding these values leaves, within 15 to 30, only numbers with a factor from 3 to
            // 9, so the loop below finds mulFactor.
            int[] primesCandidates = {17, 19, 22, 23, 26, 29};
            answer = NumberUtils.randomInRangeExcluding(15, upper, primesCandidates);
            questionText = String.valueOf(answer);
            // 24 takes 3 or 4 at random and other values take their smallest factor from 3 to 9.
            // Example: 25 gives mulFactor 5 and addFactor 5, while 28 gives 4 and 7.
            if (answer != 24) {
                for (int i = 3; i <= 9; i++) {
                    if (answer % i == 0) {
                        mulFactor = i;
                        break;
                    }
                }
            } else {
                mulFactor = NumberUtils.randomBelow(2) == 0 ? 3 : 4;
            }
            int addFactor = answer / mulFactor;
            // A quarter of limit; with limit 100 it is 25.
            int divHigh = limit / 4;
            if (NumberUtils.randomBelow(2) == 0 && level > 3) {
                negativeAnswer = true;
                questionText = String.valueOf(-answer);
            }
            String[] sumStrings;
            String[] mixedStrings;
            String[] productStrings;
            String[] divisionStrings;
            // Each case builds all four string pairs and uses index 0 of one pair for the right
            // choice and index 1 of the others as distractors; the case number decides which
            // family supplies the right choice, and in two-number mode the question text comes
            // from a different family.
            switch (chapterIndex) {
                case 0:
                    sumStrings = questionGenerator.buildSumStrings(0, answer, answerRange, negativeAnswer);
                    mixedStrings = questionGenerator.buildMixedStrings(0, limit, answer, answerRange, negativeAnswer);
                    productStrings = questionGenerator.buildProductStrings(answer, mulFactor, addFactor, negativeAnswer);
                    divisionStrings = questionGenerator.buildDivisionStrings(this, 0, limit, answer, divHigh, 0, negativeAnswer, true);
                    if (numberPattern.equals("display_answer_two_numbers")) {
                        int ansIdx = NumberUtils.randomBelow(3);
                        if (ansIdx == 0) {
                            questionText = mixedStrings[0];
                        } else if (ansIdx == 1) {
                            questionText = productStrings[0];
                        } else {
                            questionText = divisionStrings[0];
                        }
                    }
                    choiceTexts[0] = sumStrings[0];
                    choiceTexts[1] = mixedStrings[1];
                    choiceTexts[2] = productStrings[1];
                    choiceTexts[3] = divisionStrings[1];
                    break;
                case 1:
                    sumStrings = questionGenerator.buildSumStrings(0, answer, answerRange, negativeAnswer);
                    mixedStrings = questionGenerator.buildMixedStrings(0, limit, answer, answerRange, negativeAnswer);
                    productStrings = questionGenerator.buildProductStrings(answer, mulFactor, addFactor, negativeAnswer);
                    divisionStrings = questionGenerator.buildDivisionStrings(this, 0, limit, answer, divHigh, 0, negativeAnswer, true);
                    if (numberPattern.equals("display_answer_two_numbers")) {
                        int ansIdx = NumberUtils.randomBelow(3);
                        if (ansIdx == 0) {
                            questionText = sumStrings[0];
                        } else if (ansIdx == 1) {
                            questionText = productStrings[0];
                        } else {
                            questionText = divisionStrings[0];
                        }
                    }
                    choiceTexts[0] = mixedStrings[0];
                    choiceTexts[1] = productStrings[1];
                    choiceTexts[2] = divisionStrings[1];
                    choiceTexts[3] = sumStrings[1];
                    break;
                case 2:
                    sumStrings = questionGenerator.buildSumStrings(0, answer, answerRange, negativeAnswer);
                    mixedStrings = questionGenerator.buildMixedStrings(0, limit, answer, answerRange, negativeAnswer);
                    productStrings = questionGenerator.buildProductStrings(answer, mulFactor, addFactor, negativeAnswer);
                    divisionStrings = questionGenerator.buildDivisionStrings(this, 0, limit, answer, divHigh, 0, negativeAnswer, true);
                    if (numberPattern.equals("display_answer_two_numbers")) {
                        int ansIdx = NumberUtils.randomBelow(3);
                        if (ansIdx == 0) {
                            questionText = sumStrings[0];
                        } else if (ansIdx == 1) {
                            questionText = mixedStrings[0];
                        } else {
                            questionText = divisionStrings[0];
                        }
                    }
                    choiceTexts[0] = productStrings[0];
                    choiceTexts[1] = sumStrings[1];
                    choiceTexts[2] = mixedStrings[1];
                    choiceTexts[3] = divisionStrings[1];
                    break;
                case 3:
                    sumStrings = questionGenerator.buildSumStrings(0, answer, answerRange, negativeAnswer);
                    mixedStrings = questionGenerator.buildMixedStrings(0, limit, answer, answerRange, negativeAnswer);
                    productStrings = questionGenerator.buildProductStrings(answer, mulFactor, addFactor, negativeAnswer);
                    divisionStrings = questionGenerator.buildDivisionStrings(this, 0, limit, answer, divHigh, 0, negativeAnswer, true);
                    if (numberPattern.equals("display_answer_two_numbers")) {
                        int ansIdx = NumberUtils.randomBelow(3);
                        if (ansIdx == 0) {
                            questionText = sumStrings[0];
                        } else if (ansIdx == 1) {
                            questionText = mixedStrings[0];
                        } else {
                            questionText = productStrings[0];
                        }
                    }
                    choiceTexts[0] = divisionStrings[0];
                    choiceTexts[1] = mixedStrings[1];
                    choiceTexts[2] = sumStrings[1];
                    choiceTexts[3] = productStrings[1];
                    break;
            }
        } else if (numberPattern.equals("missing_number_total_three")) {
            // Shows an equation with one operand replaced by ? and builds numeric choices around
            // that hidden operand, not around answer, which is part of the text. Each form sets
            // missingIndex and choiceType together, and both go to fillByType at the end.
            allowNegative = true;
            int choiceType;
            if (NumberUtils.randomBelow(2) == 0) {
                int maxFactor = (int) Math.sqrt(limit);
                int[] rToExclude = {10};
                firstOperand = NumberUtils.randomInRangeExcluding(6, maxFactor, rToExclude);
                secondOperand = NumberUtils.randomInRangeExcluding(6, maxFactor, rToExclude);
                int finalResult = firstOperand * secondOperand;
                int pickOperand;
                if (finalResult > 100) {
                    pickOperand = 0;
                } else {
                    pickOperand = NumberUtils.randomBelow(2);
                }
                if (pickOperand == 0) {
                    do {
                        thirdOperand = NumberUtils.randomInRange(21, 30);
                    } while ((thirdOperand - secondOperand) > 25);
                } else {
                    do {
                        thirdOperand = NumberUtils.randomInRange(11, 20);
                    } while ((secondOperand + thirdOperand) > 25);
                }
                // Example: 7 x 8 - 24 = 32. Before level 7 the ? replaces either the 24
                // (missingIndex 5) or the 8 (missingIndex 0, built around secondOperand).
                if (pickOperand == 0) {
                    int tmpNum = thirdOperand;
                    answer = finalResult - tmpNum;
                    // From level 7 the subtracted term moves to the front as ?, and thirdOperand
                    // is stored negated. Example: ? - (-8) x 7 = 32 holds with -24, since -24 + 56
                    // = 32.
                    if (level >= 7) {
                        thirdOperand = -tmpNum;
                        questionText = "? - (-" + secondOperand + ") x " + firstOperand + " = " + answer;
                        missingIndex = 5;
                        choiceType = 6;
                    } else if (NumberUtils.randomBelow(2) == 0) {
                        questionText = firstOperand + " x " + secondOperand + " - (?) = " + answer;
                        missingIndex = 5;
                        choiceType = 6;
                    } else {
                        questionText = firstOperand + " x (?) - " + thirdOperand + " = " + answer;
                        missingIndex = 0;
                        choiceType = 2;
                    }
                } else {
                    int tmpNum = thirdOperand;
                    answer = finalResult + tmpNum;
                    // Example: 7 x 8 + 15 = 71 becomes ? + 8 x (-7) = -71, with the hidden value
                    // -15 because -15 - 56 = -71.
                    if (level >= 7) {
                        answer = -answer;
                        thirdOperand = -tmpNum;
                        questionText = "? + " + secondOperand + " x (-" + firstOperand + ") = " + answer;
                        missingIndex = 5;
                        choiceType = 6;
                    } else if (NumberUtils.randomBelow(2) != 0) {
                        thirdOperand = -thirdOperand;
                        questionText = firstOperand + " x " + secondOperand + " - (?) = " + answer;
                        missingIndex = 5;
                        choiceType = 6;
                    } else {
                        // ? x a + c hides secondOperand; since multiplication commutes, b x a
                        // gives the same product.
                        questionText = "? x " + firstOperand + " + " + thirdOperand + " = " + answer;
                        missingIndex = 0;
                        choiceType = 2;
                    }
                }
            } else {
                // Same dividend and divisor draws as in three_numbers, except that only 10 is
                // excluded as a divisor and 11 is not ruled out.
                int upperBound = limit * 2 / 3;
                int maxDivisor = (int) Math.sqrt(limit);
                int lowerBound = limit * 1 / 3;
                int[] candidates = {50, 60, 70, 75, 80, 90, 100};
                boolean found;
                do {
                    firstOperand = NumberUtils.randomInRangeExcluding(lowerBound, upperBound, candidates);
                    found = false;
                    for (int i = 6; i <= Math.sqrt(limit); i++) {
                        if (firstOperand % i == 0) {
                            found = true;
                            break;
                        }
                    }
                } while (!found);
                int[] tmpNumbers = {10};
                do {
                    secondOperand = NumberUtils.randomInRangeExcluding(6, maxDivisor, tmpNumbers);
                } while ((firstOperand % secondOperand) != 0);
                int quotient = firstOperand / secondOperand;
                thirdOperand = NumberUtils.randomInRangeExcluding(41, upperBound, new int[]{50, 60, 70, 80, 90, 100});
                if (NumberUtils.randomBelow(2) == 0) {
                    int tmpNum = thirdOperand;
                    answer = quotient - tmpNum;
                    // Before level 7 the ? hides the divisor (missingIndex 0, type 2) or the
                    // subtracted term (missingIndex 5, type 12). Example: 84 ÷ (?) - 45 = -33
                    // hides 7.
                    if (level < 7) {
                        if (NumberUtils.randomBelow(2) != 0) {
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + "(?) - " +
                                    thirdOperand + " = " + answer;
                            missingIndex = 0;
                            choiceType = 2;
                        } else {
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand +
                                    " - (?) = " + answer;
                            missingIndex = 5;
                            choiceType = 12;
                        }
                    } else {
                        // ? - (-a) ÷ b is ? + quotient, which equals quotient - c when ? is -c.
                        thirdOperand = -tmpNum;
                        questionText = "? - (-" + firstOperand + ")" + getResources().getString(R.string.division_sign) +
                                secondOperand + " = " + answer;
                        missingIndex = 5;
                        choiceType = 12;
                    }
                } else {
                    int tmpNum = thirdOperand;
                    answer = quotient + tmpNum;
                    if (level < 7) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            // ? ÷ b + c hides the dividend, so missingIndex 3 builds the choices
                            // around firstOperand.
                            questionText = "?" + getResources().getString(R.string.division_sign) + secondOperand + " + " +
                                    thirdOperand + " = " + answer;
                            missingIndex = 3;
                        } else {
                            // a ÷ b - (?) = quotient + c needs ? to be -c, hence the negation.
                            thirdOperand = -thirdOperand;
                            questionText = firstOperand + getResources().getString(R.string.division_sign) + secondOperand +
                                    " - (?) = " + answer;
                            missingIndex = 5;
                        }
                    } else {
                        // With the answer negated, ? + a ÷ (-b) = -(quotient + c) also needs ? to
                        // be -c.
                        answer = -answer;
                        thirdOperand = -tmpNum;
                        questionText = "? + " + firstOperand + getResources().getString(R.string.division_sign) + "(-" + secondOperand +
                                ") = " + answer;
                        missingIndex = 5;
                    }
                    // Every addition form on this side uses choice type 12.
                    choiceType = 12;
                }
            }
            questionGenerator = new ProblemGenerator();
            // missingIndex doubles as the position argument of fillByType; each branch passes the
            // operand that the ? replaced.
            if (missingIndex == 0) {
                choiceValues = questionGenerator.fillByType(limit, secondOperand, choiceType, 0, allowNegative);
            } else if (missingIndex == 5) {
                choiceValues = questionGenerator.fillByType(limit, thirdOperand, choiceType, 5, allowNegative);
            } else if (missingIndex == 3) {
                choiceValues = questionGenerator.fillByType(limit, firstOperand, choiceType, 3, allowNegative);
            }
        } else if (numberPattern.equals("four_numbers")) {
            // Combines two sub-questions from random operations, each within its chapter's range,
            // and joins their results with a further operation. Example: results 7 and 14 become
            // (B) ÷ (A) with answer 2, because 14 is a multiple of 7 and 7 is not a multiple of
            // 14.
            allowNegative = true;
            chapterIndex = NumberUtils.randomBelow(4);
            int firstRange = chapters[chapterIndex].getRange();
            int firstValue = generateOperand(chapterIndex, firstRange);
            String firstQuestionText = questionText;
            chapterIndex = NumberUtils.randomBelow(4);
            int secondRange = chapters[chapterIndex].getRange();
            int secondValue = generateOperand(chapterIndex, secondRange);
            String secondQuestionText = questionText;
            questionGenerator = new ProblemGenerator();
            int type;
            // Whenever one result divides the other the join is a division; both results must be
            // non-zero so the modulo can't divide by zero. If firstValue is a multiple of
            // secondValue, that order is used.
            if (firstValue != 0 && secondValue != 0 && ((firstValue % secondValue) == 0 || (secondValue % firstValue) == 0)) {
                if ((firstValue % secondValue) == 0) {
                    answer = firstValue / secondValue;
                    questionText = "(" + firstQuestionText + ")" + getResources().getString(R.string.division_sign) + "(" + secondQuestionText + ")";
                } else if ((secondValue % firstValue) == 0) {
                    answer = secondValue / firstValue;
                    questionText = "(" + secondQuestionText + ")" + getResources().getString(R.string.division_sign) + "(" + firstQuestionText + ")";
                }
                type = 3;
            } else {
                // Multiplication is allowed only when both results are non-zero and at most 20 in
                // size; otherwise the join is + or -. Example: 25 and 3 can only be added or
                // subtracted.
                if (firstValue != 0 && secondValue != 0 && Math.abs(firstValue) <= 20 && Math.abs(secondValue) <= 20) {
                    chapterIndex = NumberUtils.randomBelow(3);
                } else {
                    chapterIndex = NumberUtils.randomBelow(2);
                }
                if (chapterIndex == 0) {
                    answer = firstValue + secondValue;
                    questionText = "(" + firstQuestionText + ") + (" + secondQuestionText + ")";
                } else if (chapterIndex == 1) {
                    answer = firstValue - secondValue;
                    questionText = "(" + firstQuestionText + ") - (" + secondQuestionText + ")";
                } else {
                    answer = firstValue * secondValue;
                    questionText = "(" + firstQuestionText + ") x (" + secondQuestionText + ")";
                }
                // The choice type grows with the answer's size: under 20 uses 3, under 40 uses 6,
                // and anything larger 12. Example: 7 x 5 = 35 gives type 6.
                if (Math.abs(answer) < 20) {
                    type = 3;
                } else if (Math.abs(answer) < 40) {
                    type = 6;
                } else {
                    type = 12;
                }
            }
            // The second sub-question's chapter range is passed to fillByType as the limit.
            choiceValues = questionGenerator.fillByType(secondRange, answer, type, 5, allowNegative);
        }
    }

    /**
     * Prepares the round given by level: updates the counter, hides the question, lets mix mode
     * choose this round's pattern and limits, generates the question, fades it in, re-checks
     * helper affordability against the coin total and fills the buttons. limit and answerRange are
     * parameters so mix mode and two_numbers can override the activity-wide values for one round
     * only.
     */
    private void showNextQuestion(int limit, int answerRange) {
        final String formattedCounter = level + "/" + totalRounds;
        questionCounterView.setText(formattedCounter);
        questionView.setText("");
        questionView.setAlpha(0);
        questionView.setY(questionView.getY() - 5);
        // Both flags are cleared each round so a previous chapter 3 or display_answer question
        // doesn't change how the next one's buttons are filled.
        operatorChoices = false;
        textChoices = false;
        // Before level 7, mix mode chooses chapter 2 signed questions, chapter 3 operator
        // questions, chapter 4 three-number questions or display_answer; from level 7 on, chapter
        // 5 three-number questions, missing_number_total_three, four_numbers or
        // display_answer_two_numbers.
        if (mixMode) {
            int modeIndex = NumberUtils.randomBelow(4);
            if (level < 7) {
                switch (modeIndex) {
                    case 0:
                        numberPattern = "two_numbers";
                        chapterTitle = getResources().getString(R.string.chapter_2);
                        initChapters(numberPattern);
                        break;
                    case 1:
                        numberPattern = "two_numbers";
                        chapterTitle = getResources().getString(R.string.chapter_3);
                        initChapters(numberPattern);
                        break;
                    case 2:
                        numberPattern = "three_numbers";
                        chapterTitle = getResources().getString(R.string.chapter_4);
                        // These limits replace the method's arguments for this round only.
                        limit = 150;
                        answerRange = 6;
                        break;
                    case 3:
                        numberPattern = "display_answer";
                        limit = 100;
                        answerRange = 12;
                        break;
                }
            } else {
                switch (modeIndex) {
                    case 0:
                        numberPattern = "three_numbers";
                        chapterTitle = getResources().getString(R.string.chapter_5);
                        limit = 150;
                        answerRange = 6;
                        break;
                    case 1:
                        numberPattern = "missing_number_total_three";
                        limit = 150;
                        answerRange = 6;
                        break;
                    case 2:
                        numberPattern = "four_numbers";
                        initChapters(numberPattern);
                        break;
                    case 3:
                        numberPattern = "display_answer_two_numbers";
                        limit = 100;
                        answerRange = 12;
                        break;
                }
            }
        }
        // two_numbers takes limit and variation range from the chosen operation's chapter instead
        // of the arguments. In chapter 3 index 1 becomes 0, so addition comes up twice as often as
        // multiplication or division.
        if (numberPattern.equals("two_numbers")) {
            chapterIndex = NumberUtils.randomBelow(4);
            if (chapterTitle.equals(getResources().getString(R.string.chapter_3)) && chapterIndex == 1) {
                chapterIndex = 0;
            }
            limit = chapters[chapterIndex].getRange();
            answerRange = chapters[chapterIndex].getAnswerVariationRange();
        }

        generateQuestion(limit, answerRange);

        questionView.setText(questionText);
        questionView.animate().translationY(5).setDuration(250).start();
        questionView.animate().alpha(1).setDuration(250).start();
        // Checked only while a priced use remains; once all are spent, the deactivation done by
        // the 50:50 listener stays in place.
        if (fiftyFiftyUsed < fiftyFiftyCoins.size()) {
            fiftyFiftyButton.setActivated(userPrefs.getTotalCoins() >= fiftyFiftyCoins.get(fiftyFiftyUsed));
        }
        flipView.setActivated(userPrefs.getTotalCoins() >= flipCost);
        // The flag is cleared at once, while the delayed runnable refills the buttons and
        // re-enables 50:50 together, so 50:50 can't be used before the new choices are shown.
        if (flipPending) {
            // After a flip the choices are refreshed with a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setChoiceButtons();
                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            flipPending = false;
        } else {
            setChoiceButtons();
            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * Puts slot 0, the right answer, on a randomly chosen button and slots 1 to 3 on the remaining
     * buttons in index order, then re-enables all four. Example: with the right answer on button
     * 2, buttons 0, 1 and 3 receive slots 1, 2 and 3.
     */
    void setChoiceButtons() {
        int correctButtonIndex = NumberUtils.randomBelow(choiceButtons.length);
        if (operatorChoices) {
            int operatorIndex = 0;
            choiceButtons[correctButtonIndex].setText(operatorSymbols[operatorIndex]);
        } else if (textChoices) {
            int textIndex = 0;
            choiceButtons[correctButtonIndex].setText(choiceTexts[textIndex]);
        } else {
            int valueIndex = 0;
            choiceButtons[correctButtonIndex].setText(String.valueOf(choiceValues[valueIndex]));
        }
        choiceButtons[correctButtonIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
        // onClick and the 50:50 listener recognise the right answer only through this id.
        correctButtonId = choiceButtons[correctButtonIndex].getId();

        int indexOffset = 1;
        for (int i = 0; i < choiceButtons.length; i++) {
            if (i != correctButtonIndex) {
                if (operatorChoices) {
                    choiceButtons[i].setText(operatorSymbols[indexOffset++]);
                } else if (textChoices) {
                    choiceButtons[i].setText(choiceTexts[indexOffset++]);
                } else {
                    choiceButtons[i].setText(String.valueOf(choiceValues[indexOffset++]));
                }
                choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
            }
        }
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            // Restores the drawable that the answer flashes and the 50:50 greying replaced with a
            // plain colour.
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);
            // Unless AppFlags.showAnswers is set, this overwrites the correct and wrong colours
            // set above with one colour for all four buttons. Only the flag keeps them apart.
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
        }
    }

    /**
     * Highlights the timer area with a rectangle that adjusts to the target and explains the
     * points display. It closes only through its button; on dismissal the showcase is marked seen
     * and the game starts unless the activity is finishing, and the completion event is logged in
     * both cases.
     */
    private void showPointsShowcase() {
        final RectangleShape rectangularShape = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rectangularShape.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rectangularShape)
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        eventLogger.logCategoryEvent("tutorial_begin", "showcase_points", "Basic Random");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            userPrefs.setPointsShowCase(true);
                            gameScreenLayout.setVisibility(View.GONE);
                            startGame();
                        }

                        eventLogger.logCategoryEvent("tutorial_complete", "showcase_points",
                                "Basic Random");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Same flow for the flip control with a circular highlight; dismissal marks the flip showcase
     * seen and starts the game unless the activity is finishing.
     */
    private void showFlipShowcase() {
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
                        eventLogger.logCategoryEvent("tutorial_begin", "showcase_flip", "Basic Random");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            userPrefs.setFlipShowCase(true);
                            gameScreenLayout.setVisibility(View.GONE);
                            startGame();
                        }

                        eventLogger.logCategoryEvent("tutorial_complete", "showcase_flip", "Basic Random");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Starts the 3, 2, 1 countdown and, 3250 ms later, cancels it, shows the game layout,
     * generates the opening question, starts the points timer, marks the game active and switches
     * music to track 1. Exceptions inside the runnable are printed and not rethrown.
     */
    private void startGame() {
        startTimer.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    startTimer.cancel();
                    countDownView.setVisibility(View.GONE);
                    gameScreenLayout.setVisibility(View.VISIBLE);
                    // Replaces the question generated in init; level is still 1 at this point.
                    showNextQuestion(rangeLimit, answerVariationRange);
                    gameTimer.start();
                    // Set only after the timer has started; from here on Back opens the pause
                    // popup and onPause no longer finishes the activity.
                    gameActive = true;

                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(BasicRandomActivity.this, 1);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * During play, shows a full-screen pause popup instead of leaving; the points timer is not
     * paused while it is open. Before play, stops music, removes pending start messages, cancels
     * the timer and leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (gameActive) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.layout_popup_game, null);
            Button btnContinue = popupView.findViewById(R.id.btnContinue);
            Button btnRestart = popupView.findViewById(R.id.btnRestart);
            Button btnQuit = popupView.findViewById(R.id.btnQuit);
            ImageView ivClose = popupView.findViewById(R.id.ivClose);
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                btnContinue.setTextColor(getResources().getColor(R.color.appColorWhite));
                btnRestart.setTextColor(getResources().getColor(R.color.appColorWhite));
                btnQuit.setTextColor(getResources().getColor(R.color.appColorWhite));
            } else {
                btnContinue.setTextColor(primaryColor);
                btnRestart.setTextColor(primaryColor);
                btnQuit.setTextColor(primaryColor);
            }
            // The last argument makes the popup focusable, so it receives touches and the Back key
            // until it is dismissed.
            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT, true);
            popup.showAsDropDown(toolbar);
            // Below API level 24 the popup is resized to full width and height at the origin after
            // being shown.
            if (Build.VERSION.SDK_INT < 24) {
                popup.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The status bar turns black while the popup is open; the dismiss listener restores
            // primaryDarkColor.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            btnRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent();
                    // Restart returns result 111 with chapterId - 1 and no bookId.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quit finishes without calling setResult, so the caller receives
                    // RESULT_CANCELED.
                    popup.dismiss();
                    gameTimer.cancel();
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                    }
                    finish();
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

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
            if (musicEnabled) {
                MusicManager.pauseAllMusic();
            }
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (gameTimer != null) {
                gameTimer.cancel();
            }
            super.onBackPressed();
        }
    }

}
