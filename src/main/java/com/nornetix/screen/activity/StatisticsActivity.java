/*
 * Runs a ten-question timed multiple-choice quiz on percentages, fractions and percentage changes,
 * and reports the outcome to the calling activity through result codes. onCreate reads the chapter
 * settings from the intent, then findViews, init and setupClickListeners prepare the views,
 * sounds, timers and number pools. init then either shows a tutorial showcase or calls startGame,
 * which runs a 3-2-1 countdown and starts gameTimer; the remaining milliseconds divided by the
 * score divider are the points. Each question comes from showQuestion, which in mix mode re-rolls
 * the question type and then calls generateQuestion to fill questionText and four answers with the
 * right one in slot 0. showChoices puts that answer on a random button, and onClick either
 * advances, ends with RESULT_OK, or charges a penalty and ends on the third miss or when the
 * points run out. The 50:50 and flip helpers spend coins kept in preferences and log each spend in
 * the coin history table.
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
import com.nornetix.model.Coin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import config.AppFlags;
import app.database.DatabaseHelper;
import app.generator.ProblemGenerator;
import app.game.coins.NumberUtils;
import com.nornetix.screen.other.MusicManager;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * The activity is itself the click listener for the four answer buttons: setupClickListeners
 * registers it, and onClick compares the tapped view's id with correctChoiceId.
 */
public class StatisticsActivity extends AppCompatActivity implements View.OnClickListener{

    //region Variables
    DatabaseHelper coinDb;

    /**
     * Created first in onCreate, because the language, the tutorial flags, the coin total, the
     * points settings and the wrong-answer counter all come from it.
     */
    AppPreferences prefs;
    /**
     * Both come from intent extras and stay 0 when the extra is absent. primaryColor tints the
     * toolbar, counters and answer text outside night mode, and primaryDarkColor paints the status
     * bar.
     */
    int primaryColor,primaryDarkColor;

    String screenTitle;
    /**
     * chapterId is parsed from chapterTitle in init and returned with every result; bookId 11
     * switches the screen title in onCreate.
     */
    int bookId,chapterId;
    /**
     * Localized chapter title from the intent. It is compared with chapter string resources to
     * pick pools and question styles, and mix mode overwrites it for each question.
     */
    String chapterTitle;

    Toolbar toolbar;
    TextView toolbarTitle,chapterIdView,timerView,showPointsView,queCounterView,questionView;
    /**
     * Filled in findViews. showChoices writes the answers into the buttons, and the 50:50 helper
     * disables two of them by index.
     */
    Button[] choiceButtons = new Button[4];
    TextView fiftyButton,flipButton;
    TextView negativePointsView;
    TextView reduced5050View,reducedFlipCoinsView;
    TextView countDownView;


    LinearLayout timerLayout,gameScreenLayout;

    /**
     * Coin cost of each successive 50:50 use in one game, read from the coins_5050 array; the n-th
     * use charges entry n-1.
     */
    List<Integer> coinsFifty = new ArrayList<>();
    /**
     * Length of coinsFifty, which is the number of 50:50 uses allowed per game; reaching it
     * deactivates and fades the button.
     */
    int totalCoinSteps;
    int flipCost;
    /**
     * Count of 50:50 uses so far. It also indexes the cost of the next use, so showQuestion checks
     * coins against coinsFifty.get(fiftyUsedCount).
     */
    int fiftyUsedCount = 0;
    /**
     * Set when the flip helper fires and cleared by the next showQuestion, which delays
     * showChoices by 350 ms while it is set.
     */
    boolean flipUsed = false;
    /**
     * Start and end colours of the answer-button background fades in onClick, plus the grey
     * background the 50:50 helper gives to removed buttons.
     */
    Integer colorRightFrom,colorAnsChoices,colorWrongFrom,colorBackWrong;

    /**
     * Questions per game. It is the denominator of the counter text, and onClick checks it to
     * choose between the next question and the success result.
     */
    final int maxQuestions = 10;
    /**
     * Passed to every answer generator call; this class leaves it false.
     */
    boolean allowNegatives = false;
    /**
     * Set in init when numberPattern is "mix". In that case showQuestion rolls a new question type
     * for every question, and each level test in generateQuestion that checks !mixMode falls
     * through to its last, hardest branch.
     */
    boolean mixMode = false;
    /**
     * Question type key from the intent: percentage, fraction, missing_number, display_answer,
     * percentage_inc_dec, add_sub_percentage or mix. generateQuestion branches on it, and mix mode
     * overwrites it for each question.
     */
    String numberPattern;
    /**
     * 1-based number of the current question. onClick increments it after a right answer; a flip
     * regenerates the question under the same number.
     */
    int questionCount;
    /**
     * Upper bound handed to the answer generators. The rangeMax parameter of showQuestion and
     * generateQuestion shadows it, so the mix-mode overrides in showQuestion never change this
     * field.
     */
    int rangeMax;
    /**
     * Spread of wrong answers around the right one. Several generateQuestion branches overwrite it
     * with 3 or 6, and the new value stays for later questions that do not set it.
     */
    int answerVariationRange;
    int primaryNumber;//Base number of the question
    int firstNumber;//Numerator for missing numbers, first operand for add/sub questions
    int secondaryNumber;//Denominator for missing numbers, second operand for add/sub questions
    /**
     * The percentage used in the question. In the percent-to-fraction branches it is reused in
     * turn for each distractor's key, so after generation it holds the last distractor's key.
     */
    int percentValue;
    String questionText;
    /**
     * When true, showChoices labels the buttons from answerTexts instead of answerValues;
     * showQuestion resets it to false before each question is generated.
     */
    boolean fractionChoices;
    String[] fractionStrings;
    /**
     * Keys of fractionMap in slot order: slots 0 to 4 hold the easy keys, 5 to 9 the medium ones
     * and 10 to 38 the hard ones. generateQuestion picks slots by index range, so this order
     * decides which percentages each level asks.
     */
    Integer[] percentKeys;
    /**
     * The right numeric result of the current question; in the fraction patterns it is the
     * percentage a fraction equals.
     */
    int percentResult;
    /**
     * Labels for text answers, with slot 0 always the right one.
     */
    String[] answerTexts = new String[4];
    ProblemGenerator answerGenerator;
    /**
     * Numeric answers, with slot 0 always the right one; showChoices places slot 0 on a random
     * button.
     */
    int[] answerValues = new int[4];
    List<String> fractionList;
    /**
     * Maps a percentage to the fractions equal to it, e.g. 25 to 2/8, 3/12, 4/16, 5/20 and 6/24;
     * filled by initFractionTable.
     */
    HashMap<Integer, List<String>> fractionMap;
    /**
     * Bases for the three difficulty levels: questions 1 to 3 draw from pool10, 4 to 6 from pool20
     * and 7 onward from pool30. Each draw is removed, so a value does not repeat until
     * loadChapterNumbers refills the pools.
     */
    List<Integer> pool10,pool20,pool30;
    /**
     * Scratch array used both to seed the pools and to hold the percentages a question may use.
     */
    int[] percentOptions;
    /**
     * Fraction-table slots already asked in this game, which randomNotIn and randomInRangeNotIn
     * skip. Mix mode replaces the list for each question, so repeats are only blocked outside mix
     * mode.
     */
    List<Integer> usedIndices = new ArrayList<>();
    /**
     * Reused buffer for getLocationOnScreen of a wrongly picked button.
     */
    int[] buttonLocation = new int[2];

    TranslateAnimation translateAnim;
    Animation wrongChoiceAnim,countDownAnim;

    /**
     * gameTimer counts the points down during play; countDownTimer drives the 3-2-1 display that
     * comes before it.
     */
    CountDownTimer gameTimer,countDownTimer;
    /**
     * totalTime times the time multiplier is the game length in milliseconds. scoreValue is the
     * current points, updated on every tick.
     */
    long totalTime,scoreValue;
    /**
     * Number shown by the next countdown tick. It runs 3, 2, 1, and once it reaches 0 the tick
     * only hides the view.
     */
    int countDownTicks = 3;
    /**
     * Set once the countdown ends and gameTimer starts. Before that, back leaves at once and
     * onPause closes the screen; afterwards back opens the pause popup.
     */
    boolean gameStarted = false;
    /**
     * Set when the points fall to the warning level. From then on the score shows in red and
     * pulses, and tapping the points area no longer toggles visibility.
     */
    boolean pointsWarningShown = false;

    boolean soundEnabled,musicEnabled;
    AudioManager audioManager;
    /**
     * volumeRatio is the music stream's current volume divided by its maximum and is the left and
     * right volume of every SoundPool play, e.g. 6 of 15 gives 0.4.
     */
    float currentVolume,maxVolume,volumeRatio;
    private SoundPool musicPool,wrongPool,refreshPool,fiftyPool;
    private int correctSoundId,wrongSoundId,refreshSoundId,fiftySoundId;
    /**
     * True from a key press until the next onResume, so that an onPause in between leaves the
     * music running.
     */
    boolean keepMusicOnPause;
    /**
     * Each flag is set by its pool's load-complete callback; the right, wrong and refresh sounds
     * play only after their flag is set.
     */
    boolean correctSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean refreshSoundLoaded = false;
    boolean fiftySoundLoaded = false;


    int correctChoiceId;// Using to compare with clicked/selected button id

    Vibrator vibrator;

    /**
     * Holds the delayed start of play posted by startGame.
     */
    Handler answerHandler;

    //For Ads
    AdView adView;

    private AnalyticsLogger tracker;
    //endregion

    private void setupClickListeners() {

        // Wires the helpers and the answer buttons. It runs after init, so prefs, coin costs and
        // the first question already exist. Tapping the points area flips the show-points
        // preference, and gameTimer's onTick reads that preference on every 10 ms tick, so the
        // change shows at once.
        timerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Once the warning level has been reached the points stay visible, so the toggle
                // is ignored.
                if (!pointsWarningShown) {

                    prefs.setShouldShowPoints(!prefs.getShouldShowPoints());

                    if (prefs.getShouldShowPoints())
                        tracker.logBookEvent("Show_Points", Book.getEngNameById(bookId), "Chapter "+chapterId);
                    else
                        tracker.logBookEvent("Hide_Points", Book.getEngNameById(bookId), "Chapter "+chapterId);

                }

            }
        });

        fiftyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // showQuestion activates the button only when the coins cover the next 50:50 cost;
                // a tap on an inactive button shows the not-enough-coins toast instead.
                if (v.isActivated()){

                    if (soundEnabled)
                        MediaPlayer.create(StatisticsActivity.this, R.raw.music_50_50).start();

                    tracker.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter "+chapterId);

                    // Walking the indices in shuffled order picks two random wrong buttons to grey
                    // out. The loop skips the right button and stops after two, leaving the right
                    // answer and one wrong one.
                    List<Integer> indices = new ArrayList<>();
                    indices.add(0);
                    indices.add(1);
                    indices.add(2);
                    indices.add(3);
                    Collections.shuffle(indices);

                    int removeNum = 0;
                    for (Integer index : indices) {

                        if (choiceButtons[index].getId() != correctChoiceId) {

                            choiceButtons[index].setClickable(false);
                            choiceButtons[index].setBackgroundColor(colorBackWrong);
                            choiceButtons[index].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                            removeNum++;

                            if (removeNum == 2) {
                                break;
                            }

                        }

                    }

                    //Reduce coins & show reduced points number
                    fiftyUsedCount++;

                    // fiftyUsedCount has just been incremented, so index fiftyUsedCount - 1 is
                    // this use's cost: the first use charges coinsFifty[0], the second
                    // coinsFifty[1], and so on.
                    prefs.setTotalCoins(prefs.getTotalCoins() - coinsFifty.get(fiftyUsedCount - 1));

                    // Records the spend as a negative amount in the coin history.
                    coinDb.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -coinsFifty.get(fiftyUsedCount - 1), "");

                    // The quantity string picks the plural form for the cost, and a minus sign is
                    // put in front.
                    reduced5050View.setText("-" + getResources().getQuantityString(R.plurals.qty_Coins, coinsFifty.get(fiftyUsedCount-1), (Object) coinsFifty.get(fiftyUsedCount-1)));
                    reduced5050View.setVisibility(View.VISIBLE);
                    // Floats the cost label up 50 px while it fades out. On end the label is
                    // hidden and moved back down with full alpha, so the next use starts from the
                    // same spot.
                    reduced5050View.animate().translationYBy(-50).alpha(0f).setDuration(800).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reduced5050View.setVisibility(View.INVISIBLE);
                            reduced5050View.animate().translationYBy(50).alpha(1f).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();

                    // Stays disabled until the next showQuestion re-enables it, so 50:50 can be
                    // used at most once per question.
                    fiftyButton.setClickable(false);
                    fiftyButton.setEnabled(false);
                    // The coin total just dropped, so flip is checked against its cost again.
                    flipButton.setActivated(prefs.getTotalCoins() >= flipCost);

                    // After the last allowed use the button is deactivated, and this listener is
                    // set to remove it from the layout once an 800 ms fade to transparent ends.
                    if (fiftyUsedCount == totalCoinSteps) {
                        fiftyButton.setActivated(false);
                        fiftyButton.animate().alpha(0f).setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fiftyButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });

                    }

                } else {

                    // The coins fall short of the next 50:50 cost.
                    AppHelper.showNotEnoughCoinsToast(StatisticsActivity.this);

                }

            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same rule as 50:50: activation means the coins cover flipCost, which
                // showQuestion checks before each question.
                if (v.isActivated()) {

                    if (soundEnabled && refreshSoundLoaded)
                        refreshPool.play(refreshSoundId, volumeRatio, volumeRatio, 1, 0, 1f);

                    tracker.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter "+chapterId);

                    // Everything is locked while the question flips; showQuestion re-enables the
                    // answers and 50:50 when it shows the replacement.
                    fiftyButton.setClickable(false);
                    fiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);
                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Tells showQuestion to delay the new choices by 350 ms, so they appear while
                    // the question spins back in.
                    flipUsed = true;

                    //Reduce coins
                    prefs.setTotalCoins(prefs.getTotalCoins() - flipCost);
                    // A flip always costs flipCost, read from the coins_flip integer resource, and
                    // is logged as a negative amount like 50:50.
                    coinDb.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");

                    reducedFlipCoinsView.setText("-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, (Object) flipCost));
                    reducedFlipCoinsView.setVisibility(View.VISIBLE);
                    // Floats the flip cost label up and fades it, then hides it again when the
                    // fade ends.
                    reducedFlipCoinsView.animate().translationY(-50).alpha(0f).setDuration(800).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reducedFlipCoinsView.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsView.animate().translationY(50).alpha(1f).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();

                    //Play Animation
                    ObjectAnimator rotateAnimation = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                    rotateAnimation.setDuration(400);
                    rotateAnimation.start();

                    ObjectAnimator scaleAnimationX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 1, 0);
                    scaleAnimationX.setDuration(400);
                    scaleAnimationX.start();

                    ObjectAnimator scaleAnimationY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 1, 0);
                    scaleAnimationY.setDuration(400);
                    scaleAnimationY.start();

                    // First half of the flip: the question spins a full turn on its Y axis while
                    // shrinking to nothing over 400 ms.
                    AnimatorSet set = new AnimatorSet();
                    set.play(rotateAnimation).with(scaleAnimationX).with(scaleAnimationY);
                    set.start();

                    // When the shrink ends, a new question replaces the old one under the same
                    // questionCount, so the counter does not move. For pool-based patterns the
                    // replacement draws one more value from the current level's pool.
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            //Refresh Questions
                            showQuestion(rangeMax,questionCount);

                            // Second half: the new question spins another full turn while growing
                            // back to full size over 400 ms.
                            ObjectAnimator rotateAnimation = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                            rotateAnimation.setDuration(400);
                            rotateAnimation.start();

                            ObjectAnimator scaleAnimationX = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 0, 1);
                            scaleAnimationX.setDuration(400);
                            scaleAnimationX.start();

                            ObjectAnimator scaleAnimationY = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 0, 1);
                            scaleAnimationY.setDuration(400);
                            scaleAnimationY.start();

                            AnimatorSet set2 = new AnimatorSet();
                            set2.play(rotateAnimation).with(scaleAnimationX).with(scaleAnimationY);
                            set2.start();

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });


                    // The flip button turns once, then fades and is removed from the layout.
                    // Nothing in this class makes it visible again, so flip can be used once per
                    // screen.
                    Animation flipAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(flipAnimation);
                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipButton.animate().alpha(0f).setDuration(800).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    flipButton.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                } else {
                    AppHelper.showNotEnoughCoinsToast(StatisticsActivity.this);
                }

            }
        });

        // All four answer buttons report to onClick on this activity.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }

    }

    /**
     * Refills pool10, pool20 and pool30 for the current chapter and pattern, and builds the
     * fraction table when a fraction pattern needs it. init calls it once, and showQuestion calls
     * it for every mix-mode question. The checks are separate ifs, so a later matching pattern
     * replaces pools built by an earlier one. Chapter 1 percentage questions use fixed arrays in
     * generateQuestion and get no pools.
     */
    private void loadChapterNumbers() {

        //If game is in chapter 2 mode, load numbers pool
        if(chapterTitle.equals(getResources().getString(R.string.chapter_2))){

            //Easy pick
            pool10 = new ArrayList<>();
            // Chapter 2 pools. generateQuestion pairs each base with a percent set chosen by
            // divisibility, e.g. 48 is a multiple of 4 but not of 5, so it is asked with 25% or
            // 75%, giving 12 or 36.
            percentOptions = new int[]{32, 36, 44, 48, 54, 58, 62, 74, 78, 82, 86, 94};
            for (int num : percentOptions)
                pool10.add(num);

            //Medium pick
            pool20 = new ArrayList<>();
            percentOptions = new int[]{25, 50, 75, 52, 56, 64, 68, 72, 76, 84, 92, 96};
            for (int num : percentOptions)
                pool20.add(num);

            //Hard pick
            pool30 = new ArrayList<>();
            // Used from question 7 on: 25 and 75 pair with the 44 to 72 percent set (e.g. 44% of
            // 75 = 33), and the rest with 40, 60 or 80 percent (e.g. 40% of 35 = 14).
            percentOptions = new int[]{25, 35, 45, 55, 65, 75, 85, 95};
            for (int num : percentOptions)
                pool30.add(num);

        }

        // Both fraction patterns read percentKeys and fractionMap, so the table must exist before
        // their first question.
        if (numberPattern.equals("fraction") || numberPattern.equals("missing_number")) {//Load fraction tables

            initFractionTable();

        }

        if (numberPattern.equals("display_answer")) {

            //Easy pick
            pool10 = new ArrayList<>();
            // In generateQuestion, easy multiples of 10 pair with 20 to 60 percent and the other
            // values with 50%, e.g. 37 is 50% of 78 minus 2, that is 50% of 74.
            percentOptions = new int[]{20, 30, 40, 50, 74, 78, 82, 86};
            for (int num : percentOptions)
                pool10.add(num);

            //Medium pick
            pool20 = new ArrayList<>();
            // Multiples of 20 pair with 15, 35, 45 or 95 percent and the others with 25 or 75
            // percent, e.g. 25% of 52 = 13.
            percentOptions = new int[]{40, 60, 80, 48, 52, 56, 64, 68};
            for (int num : percentOptions)
                pool20.add(num);

            //Hard pick
            pool30 = new ArrayList<>();
            // 25 and 75 pair with the 16 to 36 percent set, e.g. 16% of 25 = 4; the others pair
            // with 20, 40 or 60 percent.
            percentOptions = new int[]{25, 35, 45, 55, 65, 75, 85, 95};
            for (int num : percentOptions)
                pool30.add(num);

        }

        // The same pools serve percentage increase/decrease and add/subtract questions. In
        // add_sub_percentage a pool value is the base of the percentage term, not the starting
        // number.
        if (numberPattern.equals("percentage_inc_dec") || numberPattern.equals("add_sub_percentage")) {

            //Easy pick
            pool10 = new ArrayList<>();
            percentOptions = new int[]{20, 30, 40, 50, 60, 70, 80, 90};
            for (int num : percentOptions)
                pool10.add(num);

            //Medium pick
            pool20 = new ArrayList<>();
            percentOptions = new int[]{40, 60, 80, 32, 36, 48, 52, 56};
            for (int num : percentOptions)
                pool20.add(num);

            //Hard pick
            pool30 = new ArrayList<>();
            // Chapter 8's hard pool has 50 in place of 85 and 95.
            if(chapterTitle.equals(getResources().getString(R.string.chapter_8))){
                percentOptions = new int[]{25, 35, 45, 50, 55, 65, 75};
            } else {
                percentOptions = new int[]{25, 35, 45, 55, 65, 75, 85, 95};
            }
            for (int num : percentOptions)
                pool30.add(num);

        }

    }

    /**
     * Builds fractionMap from each percentage to its equal fractions and records the keys in
     * percentKeys in a fixed order: slots 0 to 4 are easy, 5 to 9 medium and 10 to 38 hard, and
     * each hard key has one fraction. generateQuestion selects keys by slot ranges, so inserting
     * or reordering entries changes which percentages each level asks.
     */
    private void initFractionTable() {

        fractionMap = new HashMap<>();
        // Exactly 39 keys follow and fill slots 0 to 38; adding a key means growing this array.
        percentKeys = new Integer[39];
        int i = 0;

        //Easy
        percentKeys[i] = 10;
        fractionStrings = new String[]{"1/10","2/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        // Every fraction in a list must equal its key, because any entry can be shown as the
        // question or as the right answer.
        percentKeys[i] = 50;
        fractionStrings = new String[]{"1/2","2/4","3/6","4/8","5/10","6/12","7/14","8/16","9/18","10/20","11/22","12/24"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 70;
        fractionStrings = new String[]{"7/10","14/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 80;
        fractionStrings = new String[]{"8/10","12/15","16/20","20/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 90;
        fractionStrings = new String[]{"9/10","18/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        //Medium
        percentKeys[i] = 20;
        fractionStrings = new String[]{"3/15","4/20","5/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 25;
        fractionStrings = new String[]{"2/8","3/12","4/16","5/20","6/24"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 40;
        fractionStrings = new String[]{"2/5","6/15","8/20","10/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 60;
        fractionStrings = new String[]{"3/5","9/15","12/20","15/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 75;
        fractionStrings = new String[]{"6/8","9/12","12/16","15/20","18/24"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        //Hard (Aliquot)
        percentKeys[i] = 30;
        // Slot 10. Slots 11 and 12 hold 4 and 5, which chapter 3 pairs with whole-number
        // distractors from 2 to 9 instead of table keys.
        fractionStrings = new String[]{"6/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 4;
        fractionStrings = new String[]{"1/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 5;
        fractionStrings = new String[]{"1/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 8;
        fractionStrings = new String[]{"2/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 12;
        fractionStrings = new String[]{"3/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 15;
        fractionStrings = new String[]{"3/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 16;
        fractionStrings = new String[]{"4/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 24;
        fractionStrings = new String[]{"6/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 28;
        fractionStrings = new String[]{"7/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 32;
        fractionStrings = new String[]{"8/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 35;
        fractionStrings = new String[]{"7/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 36;
        fractionStrings = new String[]{"9/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 44;
        fractionStrings = new String[]{"11/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 45;
        fractionStrings = new String[]{"9/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 48;
        fractionStrings = new String[]{"12/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 52;
        fractionStrings = new String[]{"13/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 55;
        fractionStrings = new String[]{"11/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 56;
        fractionStrings = new String[]{"14/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 64;
        fractionStrings = new String[]{"16/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 65;
        fractionStrings = new String[]{"13/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 68;
        fractionStrings = new String[]{"17/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 72;
        fractionStrings = new String[]{"18/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 76;
        fractionStrings = new String[]{"19/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 84;
        fractionStrings = new String[]{"21/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 85;
        fractionStrings = new String[]{"17/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 88;
        fractionStrings = new String[]{"22/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 92;
        fractionStrings = new String[]{"23/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 95;
        fractionStrings = new String[]{"19/20"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);
        i++;

        percentKeys[i] = 96;
        fractionStrings = new String[]{"24/25"};
        fractionList = new ArrayList<>(Arrays.asList(fractionStrings));
        fractionMap.put(percentKeys[i], fractionList);

    }

    /**
     * Binds the layout views. It must run before init, which styles them and shows the first
     * question.
     */
    private void findViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        chapterIdView = (TextView) findViewById(R.id.tvChapterId);

        timerLayout = (LinearLayout) findViewById(R.id.layoutTimer);
        timerView = (TextView) findViewById(R.id.tvTimer);
        showPointsView = (TextView) findViewById(R.id.tvShowPoints);

        queCounterView = (TextView) findViewById(R.id.tvQueCounter);

        questionView = (TextView) findViewById(R.id.tvQuestion);

        choiceButtons[0] = (Button) findViewById(R.id.btnChoice0);
        choiceButtons[1] = (Button) findViewById(R.id.btnChoice1);
        choiceButtons[2] = (Button) findViewById(R.id.btnChoice2);
        choiceButtons[3] = (Button) findViewById(R.id.btnChoice3);

        fiftyButton = (TextView) findViewById(R.id.tv5050);
        flipButton = (TextView) findViewById(R.id.tvFlip);

        negativePointsView = (TextView) findViewById(R.id.tvNegativePoints);
        reduced5050View = (TextView) findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsView = (TextView) findViewById(R.id.tvReducedFlipCoins);

        countDownView = (TextView) findViewById(R.id.tvCountDown);

        gameScreenLayout = (LinearLayout) findViewById(R.id.layoutGameScreen);

    }

    /**
     * Sets up one game in a fixed order: chapter id and points, toolbar and colours, coin costs,
     * sounds, the two timers, the first question, and then either a showcase or startGame. It runs
     * after findViews and before setupClickListeners.
     */
    @SuppressWarnings("deprecation")
    private void init() {

        // Opened before the sound and music settings are read from it below.
        coinDb = new DatabaseHelper(getApplicationContext());

        // Parses the chapter number from the localized title. Chinese titles drop the first and
        // last character, Korean ones the last two, and all others take the second space-separated
        // word, e.g. "Chapter 3" gives 3. A title in any other shape throws NumberFormatException.
        if (prefs.getLanguage().equals("zh_CN") || prefs.getLanguage().equals("zh_TW"))
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        else if (prefs.getLanguage().equals("ko")) {

            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));

        } else
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);

        // Game length and starting points come from the book's base value, e.g. a base of 30000
        // with a multiplier of 2 and a divider of 100 would give a 60000 ms game that starts at
        // 600 points.
        totalTime = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        scoreValue = (int) (totalTime * prefs.getTimeMultiplier() / prefs.getScoreDivider());

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Night mode uses the app colour for the toolbar instead of the chapter colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        else
            toolbar.setBackgroundColor(primaryColor);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow goes through onBackPressed, so during play it opens the pause popup
                // rather than leaving.
                onBackPressed();
            }
        });

        setTitle("");
        toolbarTitle.setText(screenTitle);
        chapterIdView.setText(getString(R.string.title_chapter_id, chapterId));

        //Paint the status bar with the primary dark color
        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws system bar backgrounds and
        // the translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {

            queCounterView.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerView.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsView.setTextColor(getResources().getColor(R.color.appColorGrey));

        } else {

            queCounterView.setTextColor(primaryColor);
            timerView.setTextColor(primaryColor);
            showPointsView.setTextColor(primaryColor);

        }

        // Html.fromHtml lets these label resources carry markup.
        fiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // Each entry is the cost of one more 50:50 use, in order of use.
        for (int num : getResources().getIntArray(R.array.coins_5050))
            coinsFifty.add(num);

        totalCoinSteps = coinsFifty.size();

        flipCost = getResources().getInteger(R.integer.coins_flip);

        colorRightFrom = getResources().getColor(R.color.color_right_choice_from);
        colorAnsChoices = getResources().getColor(R.color.color_ans_choices_button);
        colorWrongFrom = getResources().getColor(R.color.color_wrong_choice_from);
        colorBackWrong = getResources().getColor(R.color.color_back_wrong_selection);

        musicEnabled = coinDb.isMusicEnabled();
        soundEnabled = coinDb.isSoundEnabled();

        // Sound pools and volume are set up only when sound is on; every SoundPool play call
        // checks soundEnabled first.
        if (soundEnabled) {

            //The AudioManager is responsible for the volume
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // One pool per sound, each with its own loaded flag set by its callback.
            musicPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            musicPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = musicPool.load(this, R.raw.music_correct, 1);

            wrongPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongPool.load(this, R.raw.music_wrong, 1);

            refreshPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            refreshPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    refreshSoundLoaded = true;
                }
            });
            refreshSoundId = refreshPool.load(this, R.raw.music_refresh, 1);

            fiftyPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftySoundLoaded = true;
                }
            });
            fiftySoundId = fiftyPool.load(this, R.raw.music_50_50, 1);

            //Getting the user sound settings
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Volume is read once, so later changes to the stream volume do not change
            // volumeRatio.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            volumeRatio = currentVolume / maxVolume;

        }

        // The game lasts totalTime times the multiplier in milliseconds and ticks every 10 ms;
        // each tick turns the remaining time into points.
        gameTimer = new CountDownTimer((int) (totalTime * prefs.getTimeMultiplier()), 10) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Points are the remaining milliseconds divided by the score divider, e.g. 45000
                // ms left with a divider of 100 shows 450.
                scoreValue = (int)(millisUntilFinished / prefs.getScoreDivider());

                //Points are hidden until they drop to the warning level
                if (!prefs.getShouldShowPoints() && scoreValue > prefs.getAnimationLevel()) {

                    timerView.setText(getString(R.string.show_points));
                    showPointsView.setText(getString(R.string.icon_show_points));

                } else {

                    timerView.setText(AppHelper.formatNumberDefault(scoreValue));

                    if (scoreValue > prefs.getAnimationLevel())
                        showPointsView.setText(getString(R.string.icon_hide_points));
                    else
                        showPointsView.setText("");

                }

                // Runs once: when the points reach the warning level, the score turns red and
                // pulses between 100% and 120% size without end.
                if (scoreValue <= prefs.getAnimationLevel() && !pointsWarningShown) {

                    timerView.setText(AppHelper.formatNumberDefault(scoreValue));
                    showPointsView.setText("");
                    pointsWarningShown = true;
                    timerView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                    ObjectAnimator scaleAnimationX = ObjectAnimator.ofObject(timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
                    scaleAnimationX.setDuration(500);
                    scaleAnimationX.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleAnimationX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleAnimationX.start();

                    ObjectAnimator scaleAnimationY = ObjectAnimator.ofObject(timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
                    scaleAnimationY.setDuration(500);
                    scaleAnimationY.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleAnimationY.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleAnimationY.start();

                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleAnimationX).with(scaleAnimationY);
                    set.start();

                }

            }

            @Override
            public void onFinish() {
                // Time has run out: result 112 returns bookId and chapterId to the caller.
                timerView.setText("0");

                tracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter "+chapterId);

                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }

        };

        // Shows the starting points, computed the same way as the first tick, before the timer
        // runs.
        if (prefs.getShouldShowPoints()) {

            timerView.setText(AppHelper.formatNumberDefault((int) (totalTime * prefs.getTimeMultiplier() / prefs.getScoreDivider())));
            showPointsView.setText(getString(R.string.icon_hide_points));

        } else {

            timerView.setText(R.string.show_points);
            showPointsView.setText(getString(R.string.icon_show_points));

        }

        // The wrong-answer count lives in preferences and restarts at 0 for each game; onClick
        // ends the game on the third miss.
        prefs.setWrongChoiceCounter(0);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            countDownView.setTextColor(getResources().getColor(R.color.appColorWhite));
        else
            countDownView.setTextColor(primaryColor);

        // Runs 3500 ms with 1000 ms ticks. Each tick shows countDownTicks and counts it down, and
        // once it reaches 0 the tick only hides the view. startGame cancels this timer at 3250 ms.
        countDownTimer = new CountDownTimer(3500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (countDownTicks > 0) {

                    countDownView.setText("" + countDownTicks);
                    countDownView.setVisibility(View.VISIBLE);
                    countDownView.startAnimation(countDownAnim);
                    countDownTicks--;

                    // The same countDownAnim gets a new listener on each tick. Its start switches
                    // the music to track 2, and its end hides the view once countDownTicks is 1 or
                    // lower, i.e. after the 2 or the 1 has played.
                    countDownAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                            try {

                                // MusicManager errors are printed and ignored so that the
                                // countdown goes on.
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(StatisticsActivity.this, 2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (countDownTicks <= 1)
                                countDownView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                    });

                } else
                    countDownView.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {

            }

        };

        //If it is mix mode
        if (numberPattern.equals("mix"))
            mixMode = true;

        //Load numbers for chapters
        loadChapterNumbers();

        // Mix mode must be flagged and the pools loaded before this first question is generated.
        questionCount = 1;
        // This question fills the hidden screen; startGame generates a fresh one when it reveals
        // the screen.
        showQuestion(rangeMax,questionCount);

        // One showcase per visit: the points showcase until it is dismissed once, then the flip
        // showcase, which is skipped and marked seen when coinDb.hasFlipCoins() is true. Every
        // path ends in startGame, either here or from a dismiss callback.
        if (!prefs.getPointsShowCase()) {
            showPointsShowcase();
        }else if (!prefs.getFlipShowCase()){
            if (!coinDb.hasFlipCoins())
                showFlipShowcase();
            else{
                prefs.setFlipShowCase(true);
                // The game screen stays hidden during the countdown; startGame shows it again.
                gameScreenLayout.setVisibility(View.GONE);
                startGame();
            }
        }else{
            gameScreenLayout.setVisibility(View.GONE);
            startGame();
        }

        // These load after startGame may already have been called. The countdown's first tick
        // reaches onTick through the main looper after init returns, so countDownAnim is loaded by
        // then.
        wrongChoiceAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    /**
     * Puts answerValues or answerTexts on the buttons: slot 0 goes to a random button, whose id
     * becomes correctChoiceId, and slots 1 to 3 fill the other buttons in order. It then resets
     * every button's background, enabled and clickable state, undoing changes from 50:50, flip and
     * wrong picks.
     */
    @SuppressWarnings("deprecation")
    void showChoices() {

        //Show answer choices
        int correctChoice = NumberUtils.randomBelow(choiceButtons.length);
        // E.g. if correctChoice is 2, button 2 gets slot 0, and buttons 0, 1 and 3 get slots 1, 2
        // and 3.
        int index = 0;
        if(!fractionChoices)
            choiceButtons[correctChoice].setText(String.valueOf(answerValues[index++]));
        else{
            choiceButtons[correctChoice].setText(answerTexts[index++]);
        }
        // These hint colours only survive when AppFlags.showAnswers is set; otherwise the loop
        // below gives every choice the same colour.
        choiceButtons[correctChoice].setTextColor(getResources().getColor(R.color.color_correct_choice));
        correctChoiceId = choiceButtons[correctChoice].getId();
        for (int i = 0; i < choiceButtons.length; i++) {
            if (i != correctChoice) {
                if(!fractionChoices)
                    choiceButtons[i].setText(String.valueOf(answerValues[index++]));
                else
                    choiceButtons[i].setText(answerTexts[index++]);
                choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
            }
        }

        //Re-enable answer buttons
        for (int i = 0; i < choiceButtons.length; i++) {

            // Re-enables buttons that a wrong pick disabled and restores the normal background
            // that 50:50 replaced.
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);

            //Unless answers are highlighted, all choices share one text color
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                else
                    choiceButtons[i].setTextColor(primaryColor);
            }

        }

    }

    /**
     * Highlights the flip button with a tutorial overlay that closes only through its dismiss
     * button. Dismissing marks the flip showcase seen and starts the game, unless the activity is
     * already finishing.
     */
    private void showFlipShowcase() {

        new MaterialShowcaseView.Builder(this)
                .setTarget(flipButton)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false).setShape(new CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        tracker.logCategoryEvent("tutorial_begin", "showcase_flip", "Statistics");

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                        // Skips starting timers and music if the screen is already closing, e.g.
                        // after onPause posted its finish.
                        if (!isFinishing()) {

                            prefs.setFlipShowCase(true);
                            gameScreenLayout.setVisibility(View.GONE);
                            startGame();

                        }

                        tracker.logCategoryEvent("tutorial_complete", "showcase_flip", "Statistics");

                    }

                }).build().show(this);

    }

    /**
     * Same flow as showFlipShowcase, but with a rectangle around the points area; dismissing it
     * marks the points showcase seen.
     */
    private void showPointsShowcase() {

        // setAdjustToTarget lets the rectangle take the target's bounds instead of this initial
        // size.
        RectangleShape rect = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rect.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rect)
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        tracker.logCategoryEvent("tutorial_begin", "showcase_points", "Statistics");

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                        if (!isFinishing()) {

                            prefs.setPointsShowCase(true);
                            gameScreenLayout.setVisibility(View.GONE);
                            startGame();

                        }

                        tracker.logCategoryEvent("tutorial_complete", "showcase_points", "Statistics");

                    }

                }).build().show(this);

    }

    /**
     * Shows the next question in this order: update the counter and hide the old text; in mix mode
     * re-roll the chapter and pattern and reload the pools; generate and fade in the question;
     * recheck which helpers the coins allow; then show the choices, 350 ms later when a flip is
     * running. The rangeMax parameter shadows the field, so the mix-mode changes here affect only
     * this call.
     */
    private void showQuestion(int rangeMax,int questionCount) {

        queCounterView.setText(questionCount + "/" + maxQuestions);

        //Hide old question then show new question in questionView with fade in anim
        questionView.setText("");
        questionView.setAlpha(0);
        // Shifted up 5 px so the animation below can slide it back down while it fades in.
        questionView.setY(questionView.getY() - 5);

        fractionChoices = false;//Set to default before checking

        // Questions 1 to 6 pick among five basic types and questions 7 to 10 among three
        // percentage-change types. The title is set to chapter 10 first, so types whose case sets
        // no chapter keep that title instead of the previous pick's.
        if (mixMode) {

            //Re-roll the question type
            chapterTitle = getResources().getString(R.string.chapter_10);
            // Mix defaults are range 100 and variation 6; missing_number lowers the range to 25.
            rangeMax = 100;
            answerVariationRange = 6;
            // A fresh list for each question, so mix mode never blocks a slot that an earlier
            // question used.
            usedIndices = new ArrayList<>();

            if(questionCount<7){

                int mixRoll = NumberUtils.randomBelow(5);

                switch (mixRoll) {
                    case 0:
                        chapterTitle = getResources().getString(R.string.chapter_2);
                        numberPattern = "percentage";
                        break;
                    // Cases 1 and 2 both ask fractions, but chapter 3 shows a fraction and asks
                    // for its percentage, while chapter 4 shows a percentage and asks for its
                    // fraction.
                    case 1:
                        chapterTitle = getResources().getString(R.string.chapter_3);
                        numberPattern = "fraction";
                        break;
                    case 2:
                        chapterTitle = getResources().getString(R.string.chapter_4);
                        numberPattern = "fraction";
                        break;
                    case 3:
                        numberPattern = "missing_number";
                        rangeMax = 25;
                        break;
                    case 4:
                        numberPattern = "display_answer";
                        break;
                    default:
                        break;
                }

            }else{//Advanced questions

                int mixRoll = NumberUtils.randomBelow(3);

                switch (mixRoll) {
                    case 0:
                        chapterTitle = getResources().getString(R.string.chapter_7);
                        // Chapter 7 asks for the changed number; chapter 8 asks for the percentage
                        // change as text.
                        numberPattern = "percentage_inc_dec";
                        break;
                    case 1:
                        chapterTitle = getResources().getString(R.string.chapter_8);
                        numberPattern = "percentage_inc_dec";
                        break;
                    case 2:
                        numberPattern = "add_sub_percentage";
                        break;
                    default:
                        break;
                }

            }

            //Reload the number pools for the picked question type
            loadChapterNumbers();

        }

        generateQuestion(rangeMax,questionCount);

        questionView.setText(questionText);
        questionView.animate().translationY(5).setDuration(250).start();
        questionView.animate().alpha(1).setDuration(250).start();

        // 50:50 is activated only while uses remain and the coins cover the next cost, e.g. after
        // one use the second entry of coinsFifty must be covered.
        if (fiftyUsedCount < coinsFifty.size())
            fiftyButton.setActivated(prefs.getTotalCoins() >= coinsFifty.get(fiftyUsedCount));

        flipButton.setActivated(prefs.getTotalCoins() >= flipCost);

        if (flipUsed) {

            // During a flip the choices appear 350 ms later, inside the 400 ms spin back.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showChoices();
                    fiftyButton.setClickable(true);
                    fiftyButton.setEnabled(true);

                }

            }, 350);

            flipUsed = false;

        } else {

            showChoices();
            fiftyButton.setClickable(true);
            fiftyButton.setEnabled(true);

        }

    }

    /**
     * Starts the 3-2-1 countdown. 3250 ms later it reveals the game screen, shows a fresh first
     * question, starts gameTimer and switches the music to track 1. gameStarted becomes true only
     * at that point, which changes what back and onPause do.
     */
    private void startGame() {

        countDownTimer.start();

        answerHandler = new Handler();
        answerHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {

                    // Stops the countdown before its 3500 ms run ends.
                    countDownTimer.cancel();
                    countDownView.setVisibility(View.GONE);
                    gameScreenLayout.setVisibility(View.VISIBLE);
                    // Generates a new question in place of the one init made while the screen was
                    // hidden.
                    showQuestion(rangeMax,questionCount);

                    //Start gameTimer
                    gameTimer.start();
                    // From here back opens the pause popup and onPause no longer closes the
                    // screen.
                    gameStarted = true;

                    if (musicEnabled) {

                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(StatisticsActivity.this, 1);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, 3250);

    }

    /**
     * Reads the chapter settings from the intent, then runs findViews, init and
     * setupClickListeners in that order, each relying on the one before. Finally it loads a banner
     * ad when the ad settings allow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Prefs must exist before the language is applied and before init reads the language to
        // parse the chapter title.
        prefs = new AppPreferences(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());
        setContentView(R.layout.layout_game_screen);

        tracker = new AnalyticsLogger(this);

        Intent i = getIntent();

        // chapterTitle and numberPattern must be present, because init parses the title and
        // compares the pattern. Missing int extras stay 0, e.g. rangeMax.
        if (getIntent() != null) {

            if (i.hasExtra("bookId"))
                bookId = i.getIntExtra("bookId", 0);

            if (i.hasExtra("chapter_title")) {
                chapterTitle = i.getStringExtra("chapter_title");
            }

            if (i.hasExtra("number_pattern"))
                numberPattern = i.getStringExtra("number_pattern");

            if (i.hasExtra("range"))
                rangeMax = i.getIntExtra("range", 100);

            if (i.hasExtra("answer_variation_range"))
                answerVariationRange = i.getIntExtra("answer_variation_range", 20);

            if (i.hasExtra("primary_color"))
                primaryColor = i.getIntExtra("primary_color", 0);

            if (i.hasExtra("primary_dark_color"))
                primaryDarkColor = i.getIntExtra("primary_dark_color", 0);

        }

        // Book 11 is titled everything and every other book statistics; the English form of the
        // title goes to the crash reporter.
        if (bookId != 11) {
            screenTitle = getString(R.string.statistics);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this,R.string.statistics, Locale.ENGLISH));
        }
        else {
            screenTitle = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this,R.string.everything, Locale.ENGLISH));
        }

        findViews();

        init();

        setupClickListeners();

        // A banner is added only when ads are on and the adSmallQuiz preference is above 0.
        if (coinDb.isShowAdvertise() && coinDb.getAdPreference("adSmallQuiz") > 0) {

            adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);

            RelativeLayout layoutBannerAd = (RelativeLayout) findViewById(R.id.layoutBannerAd);
            AppHelper.loadBannerAd(this, layoutBannerAd, adView, 1);

        }

        CrashReporter.Companion.setChapterKey(chapterId);

    }

    /**
     * During play, opens a full-screen pause popup with continue, restart, quit and close. Before
     * play, stops music and the timers and leaves. gameTimer keeps running while the popup is
     * open, so the points keep falling.
     */
    @Override
    public void onBackPressed() {

        if (gameStarted) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.layout_popup_game, null);

            Button continueButton = (Button) layout.findViewById(R.id.btnContinue);
            Button restartButton = (Button) layout.findViewById(R.id.btnRestart);
            Button quitButton = (Button) layout.findViewById(R.id.btnQuit);
            ImageView closeIcon = (ImageView)layout.findViewById(R.id.ivClose);

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {

                int color = getResources().getColor(R.color.appColorWhite);

                continueButton.setTextColor(color);
                restartButton.setTextColor(color);
                quitButton.setTextColor(color);

            } else {

                continueButton.setTextColor(primaryColor);
                restartButton.setTextColor(primaryColor);
                quitButton.setTextColor(primaryColor);

            }

            //Popup view
            final PopupWindow popupWindow = new PopupWindow(
                    layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // Shown below the toolbar; the status bar turns black and is repainted with
            // primaryDarkColor when the popup is dismissed.
            popupWindow.showAsDropDown(toolbar);

            //Update popup for older device to full screen layout size again
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                popupWindow.update(0, 0, -1, -1);

            //Clean up translucent status bar from back and update new status bar color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }

            });

            restartButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    Intent intent = new Intent();
                    // Restart returns result 111 carrying chapterId minus 1 and no bookId.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);

                    gameTimer.cancel();
                    finish();

                }

            });

            // Quit stops the timer and the music and finishes without setting a result, so the
            // caller gets RESULT_CANCELED.
            quitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    gameTimer.cancel();

                    if (musicEnabled)
                        MusicManager.pauseAllMusic();

                    finish();
                }

            });

            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }

            });

            // Every way of closing the popup, including continue and the close icon, restores the
            // status bar colour here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);

                }

            });

        } else {

            if (musicEnabled)
                MusicManager.pauseAllMusic();

            if (answerHandler != null) {
                answerHandler.removeMessages(0);
            }

            // gameTimer is null only if back arrives before init has built it.
            if (gameTimer != null) {
                gameTimer.cancel();
            }

            super.onBackPressed();

        }

    }

    /**
     * Scores a tapped answer. A right pick locks the buttons and flashes the button, then shows
     * the next question or, after the last question, finishes with RESULT_OK and the score. A
     * wrong pick counts the miss and charges the negative points by restarting gameTimer from a
     * lower value; it finishes with 112 when the points would run out and with 113 on the third
     * miss.
     */
    @Override
    public void onClick(final View v) {

        if (v.getId() == correctChoiceId) {

            if (soundEnabled && correctSoundLoaded)
                musicPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);

            // Locking every button keeps a second tap from scoring the same question twice during
            // the fade.
            for (int i = 0; i < choiceButtons.length; i++)
                choiceButtons[i].setClickable(false);//To make sure user can only pick an answer

            v.setBackgroundColor(colorRightFrom);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            // Fades the background from the right-answer colour to the normal choice colour over
            // 350 ms; the next question appears when the fade ends.
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), colorRightFrom, colorAnsChoices);
            colorFade.setDuration(350);
            colorFade.start();

            if (questionCount < maxQuestions) {
                //Hide old question
                questionView.animate().alpha(0).setDuration(300).start();
                // Incremented before the fade ends; the listener reads the field then, so the next
                // question shows the new number.
                questionCount++;

                colorFade.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        showQuestion(rangeMax,questionCount);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });


            } else {

                colorFade.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                // After the last right answer: 250 ms later the timer stops and the current score
                // goes back with RESULT_OK.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        gameTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", scoreValue);
                        setResult(RESULT_OK, intent);

                        tracker.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter "+chapterId);

                        finish();
                    }

                }, 250);

            }//end if-else questionCount

        } else {

            // Misses are counted in preferences, where init reset the count to 0.
            prefs.setWrongChoiceCounter(prefs.getWrongChoiceCounter() + 1);

            // Play a wrong selection sound
            if (soundEnabled && wrongSoundLoaded) {
                wrongPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }

            // Vibration has its own setting, separate from sound.
            if (coinDb.isVibrationEnabled())
                vibrator.vibrate(200);

            // The third miss skips the floating penalty because the game ends below.
            if (prefs.getWrongChoiceCounter() != 3) {

                //Float the penalty points up from the picked button
                int btnWidth = v.getWidth() / 2;

                v.getLocationOnScreen(buttonLocation);
                negativePointsView.setText("-" + prefs.getNegativePoints());
                negativePointsView.setVisibility(View.VISIBLE);
                negativePointsView.bringToFront();
                int pointsWidth = negativePointsView.getWidth() / 2;

                // Centres the penalty label on the button: the x offset is the button's left edge
                // plus half its width minus half the label's width, and the label rises from 10 px
                // to 60 px above the button's top over 800 ms.
                translateAnim = new TranslateAnimation(buttonLocation[0] + btnWidth - pointsWidth, buttonLocation[0] + btnWidth - pointsWidth, buttonLocation[1] - 10, buttonLocation[1] - 60);

                translateAnim.setDuration(800);
                translateAnim.setStartOffset(0);

                AnimationSet animSet = new AnimationSet(false);
                animSet.addAnimation(translateAnim);
                animSet.addAnimation(wrongChoiceAnim);

                negativePointsView.startAnimation(animSet);

                animSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        negativePointsView.setVisibility(View.GONE);
                    }

                });

            }

            // A wrong pick also blocks 50:50 for the rest of this question, and the picked button
            // stays disabled until showChoices resets it.
            fiftyButton.setClickable(false);
            fiftyButton.setEnabled(false);
            v.setEnabled(false);
            v.setBackgroundColor(colorWrongFrom);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), colorWrongFrom, colorBackWrong);
            colorFade.setDuration(350);
            colorFade.start();

            colorFade.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            //Game over when the penalty uses up the remaining points
            if (scoreValue <= prefs.getNegativePoints()) {
                for (int i = 0; i < choiceButtons.length; i++)
                    choiceButtons[i].setClickable(false);//To make sure user can only pick an answer

                // Ends 350 ms later through the same onFinish as a timeout, so the result is 112.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }

                }, 350);

            } else {

                // The penalty is taken by replacing the timer. It restarts with (points - penalty)
                // × divider ms, e.g. 500 points, a penalty of 100 and a divider of 100 give a
                // 40000 ms timer that starts at 400 points.
                gameTimer.cancel();

                // Same tick and finish handling as the timer built in init.
                gameTimer = new CountDownTimer((int) ((scoreValue - prefs.getNegativePoints()) * prefs.getScoreDivider()), 10) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        scoreValue = (int)(millisUntilFinished / prefs.getScoreDivider());

                        //Points are hidden until they drop to the warning level
                        if (!prefs.getShouldShowPoints() && scoreValue > prefs.getAnimationLevel()) {

                            timerView.setText(getString(R.string.show_points));
                            showPointsView.setText(getString(R.string.icon_show_points));

                        } else {

                            timerView.setText(AppHelper.formatNumberDefault(scoreValue));

                            if (scoreValue > prefs.getAnimationLevel())
                                showPointsView.setText(getString(R.string.icon_hide_points));
                            else
                                showPointsView.setText("");

                        }

                        if (scoreValue <= prefs.getAnimationLevel() && !pointsWarningShown) {

                            timerView.setText(AppHelper.formatNumberDefault(scoreValue));
                            showPointsView.setText("");
                            pointsWarningShown = true;
                            timerView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                            ObjectAnimator scaleAnimationX = ObjectAnimator.ofObject(timerView, "scaleX", new FloatEvaluator(), 1, 1.2f);
                            scaleAnimationX.setDuration(500);
                            scaleAnimationX.setRepeatMode(ObjectAnimator.REVERSE);
                            scaleAnimationX.setRepeatCount(ObjectAnimator.INFINITE);
                            scaleAnimationX.start();

                            ObjectAnimator scaleAnimationY = ObjectAnimator.ofObject(timerView, "scaleY", new FloatEvaluator(), 1, 1.2f);
                            scaleAnimationY.setDuration(500);
                            scaleAnimationY.setRepeatMode(ObjectAnimator.REVERSE);
                            scaleAnimationY.setRepeatCount(ObjectAnimator.INFINITE);
                            scaleAnimationY.start();

                            AnimatorSet set = new AnimatorSet();
                            set.play(scaleAnimationX).with(scaleAnimationY);
                            set.start();

                        }

                    }

                    @Override
                    public void onFinish() {
                        timerView.setText("0");

                        tracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter "+chapterId);

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);
                        finish();
                    }

                }.start();

            }

            // Third miss: result 113 is set now, and the screen closes 350 ms later; the timer
            // restarted above is cancelled here.
            if (prefs.getWrongChoiceCounter() == 3) {

                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);

                gameTimer.cancel();

                for (int i = 0; i < choiceButtons.length; i++)
                    choiceButtons[i].setClickable(false);//To make sure user can only pick an answer

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        tracker.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter "+chapterId);

                        finish();
                    }

                }, 350);

            }

        }

    }

    /**
     * Fills questionText and, depending on numberPattern, either answerValues or answerTexts,
     * always with the right answer in slot 0. Difficulty follows questionCounter: 1 to 3 easy, 4
     * to 6 medium, 7 onward hard. Pool-based patterns remove each base they draw, and fraction
     * patterns record the table slots they use in usedIndices.
     */
    public void generateQuestion(int rangeMax, int questionCounter){

        if(numberPattern.equals("percentage")){

            // Chapter 1 draws from fixed sets and builds its choices with buildChoices; other
            // chapters draw from the pools.
            if(chapterTitle.equals(getResources().getString(R.string.chapter_1))){
                if(questionCounter<=3 && !mixMode){//Easy Level

                    // Easy: base and percentage come from the same set, e.g. 30% of 20 = 6.
                    percentOptions = new int[]{10,20,30,40,50};
                    primaryNumber = percentOptions[NumberUtils.randomBelow(percentOptions.length)];

                }else if(questionCounter<7 && !mixMode){

                    percentOptions = new int[]{30,40,60,70,80,90};
                    primaryNumber = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
                    // Only multiples of 20 (40, 60, 80) can switch to 25% or 75%, e.g. 75% of 80 =
                    // 60. The other numbers call randomBelow(1), which gives 0, just as it does when
                    // indexing the one-element {50} options below, so they keep the main set.
                    int secondaryRoll = primaryNumber%20==0?NumberUtils.randomBelow(2):NumberUtils.randomBelow(1);
                    if(secondaryRoll==0)//More options
                        percentOptions = new int[]{30,40,60,70,80,90};
                    else
                        percentOptions = new int[]{25,75};

                }else{

                    // Hard: 40 and 60 pair with 25, 35, 75 or 95 percent, the others with 20 or 40
                    // percent, e.g. 35% of 60 = 21 and 20% of 45 = 9.
                    percentOptions = new int[]{25,35,40,45,55,60,65,75};
                    primaryNumber = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
                    if(primaryNumber%20==0)
                        percentOptions = new int[]{25,35,75,95};
                    else
                        percentOptions = new int[]{20,40};

                }

                percentValue = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
                // The float product is truncated to an int.
                percentResult = (int)(primaryNumber*(percentValue/100f));
                answerGenerator = new ProblemGenerator();
                answerValues = answerGenerator.buildChoices(primaryNumber,percentValue,percentResult,answerVariationRange);

            }else{

                if(questionCounter<=3 && !mixMode){//Easy Level

                    // Each draw shrinks the pool, and a flip draws too, so each flip uses up one
                    // more value of the current level.
                    primaryNumber = pool10.get(NumberUtils.randomBelow(pool10.size()));
                    pool10.remove((Integer) primaryNumber);//Integer cast removes by value, not by index

                }else if(questionCounter<7 && !mixMode){

                    primaryNumber = pool20.get(NumberUtils.randomBelow(pool20.size()));
                    pool20.remove((Integer) primaryNumber);

                }else{

                    primaryNumber = pool30.get(NumberUtils.randomBelow(pool30.size()));
                    pool30.remove((Integer) primaryNumber);

                }

                // The percent is chosen by divisibility so the results come out whole: multiples
                // of 25 get 16 to 36 early or 44 to 72 later, other multiples of 5 get 40, 60 or
                // 80, multiples of 4 get 25 or 75, and the rest get 50%. E.g. 75 × 16% = 12, 35 ×
                // 40% = 14, 48 × 25% = 12, 54 × 50% = 27.
                if(primaryNumber %25==0){
                    if(questionCounter<7)
                        percentOptions = new int[]{16,24,28,32,36};
                    else
                        percentOptions = new int[]{44,48,52,56,64,68,72};

                } else if(primaryNumber %5==0)
                    percentOptions = new int[]{40,60,80};
                else if(primaryNumber %4==0)
                    percentOptions = new int[]{25,75};
                else
                    percentOptions = new int[]{50};


                percentValue = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
                percentResult = (int)(primaryNumber*(percentValue/100f));
                answerGenerator = new ProblemGenerator();
                // Passes 3 as the fourth argument for results of 40 or more and 2 for smaller
                // ones.
                if(percentResult>=40)
                    answerValues = answerGenerator.fillByType(rangeMax,percentResult,answerVariationRange,3,allowNegatives);
                else
                    answerValues = answerGenerator.fillByType(rangeMax,percentResult,answerVariationRange,2,allowNegatives);

            }

            //Set question
            if (prefs.getLanguage().equals("tr")) {

                // Turkish puts the number first with suffixes from AppHelper and the percent sign
                // before the value; other languages format percentage_of_num with the percentage
                // and then the number.
                questionText = primaryNumber + AppHelper.getTurkishNumberSuffix(primaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue);

            } else {

                questionText = getString(R.string.percentage_of_num, percentValue, primaryNumber);

            }

        }else if(numberPattern.equals("fraction")){
            // Both fraction branches answer in text, so fractionChoices is set for every question
            // here.
            int pickNum;
            List<Integer> workingReferences = new ArrayList<>();
            fractionChoices = true;
            // Chapter 3 shows a fraction and asks for its percentage.
            if(chapterTitle.equals(getResources().getString(R.string.chapter_3))){
                if(questionCounter<7 && !mixMode){
                    // Easy picks slots below 5 (10, 50, 70, 80, 90). Medium uses the slot range 5
                    // to 12, which begins at the medium keys and runs on to 30 and to the 4 and 5
                    // handled below.
                    if(questionCounter<=3)
                        pickNum = NumberUtils.randomNotIn(5, usedIndices);
                    else
                        pickNum = NumberUtils.randomInRangeNotIn(5, 12, usedIndices);
                    // E.g. slot 6 is key 25: the question is one of its fractions, such as 3/12,
                    // and the right answer is 25%.
                    percentResult = percentKeys[pickNum];
                    usedIndices.add(pickNum);
                    fractionList = fractionMap.get(percentResult);
                    int fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    questionText = fractionList.get(fractionListIndex);
                    answerTexts[(0)] = percentKeys[pickNum]+"%";
                    // workingReferences holds percent values in this branch and slot indices in
                    // the other, matching what each randomizer draws.
                    if(percentResult==4 || percentResult==5) {//Small percentages get small whole-number alternatives
                        workingReferences.add(percentResult);
                        pickNum = NumberUtils.randomInRangeNotIn(2, 9, workingReferences);
                        answerTexts[(1)] = pickNum+"%";
                        workingReferences.add(pickNum);
                        pickNum = NumberUtils.randomInRangeNotIn(2, 9, workingReferences);
                        answerTexts[(2)] = pickNum+"%";
                        workingReferences.add(pickNum);
                        pickNum = NumberUtils.randomInRangeNotIn(2, 9, workingReferences);
                        answerTexts[(3)] = pickNum+"%";
                    }else{
                        workingReferences.add(pickNum);
                        // Distractors come from slots below 11 (the easy and medium keys plus 30)
                        // with the right slot excluded, e.g. 25% against 50%, 40% and 80%.
                        pickNum = NumberUtils.randomNotIn(11, workingReferences);
                        answerTexts[(1)] = percentKeys[pickNum]+"%";
                        workingReferences.add(pickNum);
                        pickNum = NumberUtils.randomNotIn(11, workingReferences);
                        answerTexts[(2)] = percentKeys[pickNum]+"%";
                        workingReferences.add(pickNum);
                        pickNum = NumberUtils.randomNotIn(11, workingReferences);
                        answerTexts[(3)] = percentKeys[pickNum]+"%";
                    }
                }else{
                    // Hard uses slot range 13 to 38, and its distractors come from within 4 slots
                    // on either side, clamped to that range, so they are close to the right
                    // percentage.
                    pickNum = NumberUtils.randomInRangeNotIn(13, 38, usedIndices);
                    percentResult = percentKeys[pickNum];
                    usedIndices.add(pickNum);
                    fractionList = fractionMap.get(percentResult);
                    int fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    questionText = fractionList.get(fractionListIndex);
                    answerTexts[(0)] = percentKeys[pickNum]+"%";
                    // E.g. slot 20 (35%) allows distractor slots 16 to 24, which are 16, 24, 28,
                    // 32, 36, 44, 45 and 48 percent.
                    int referenceLowest = Math.max(pickNum-4, 13);
                    int referenceHighest = Math.min(pickNum+4, 38);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    answerTexts[(1)] = percentKeys[pickNum]+"%";
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    answerTexts[(2)] = percentKeys[pickNum]+"%";
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    answerTexts[(3)] = percentKeys[pickNum]+"%";
                }
            }else{
                // Other fraction chapters show a percentage and ask for its fraction. Easy picks
                // slots below 7 (adding 20 and 25), and medium uses the range 3 to 10.
                if(questionCounter<7 && !mixMode){
                    if(questionCounter<=3)
                        pickNum = NumberUtils.randomNotIn(7, usedIndices);
                    else
                        pickNum = NumberUtils.randomInRangeNotIn(3, 10, usedIndices);
                    // The right answer is one fraction of this key, and the question text is just
                    // the percentage.
                    percentValue = percentKeys[pickNum];
                    usedIndices.add(pickNum);
                    questionText = percentValue+"%";
                    fractionList = fractionMap.get(percentValue);
                    //Later questions skip the first (reduced) fraction of 80% and 90%
                    int fractionListIndex = percentValue==80 || percentValue==90?(questionCounter<=3?NumberUtils.randomBelow(fractionList.size()):NumberUtils.randomExcluding(fractionList.size(), new int[]{0})):NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(0)] = fractionList.get(fractionListIndex);
                    // Each distractor is a fraction of a different key from the slots below 11,
                    // e.g. for 40% the right 6/15 against 3/5, 2/8 and 9/10.
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomNotIn(11, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(1)] = fractionList.get(fractionListIndex);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomNotIn(11, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(2)] = fractionList.get(fractionListIndex);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomNotIn(11, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(3)] = fractionList.get(fractionListIndex);
                }else{
                    // Hard uses slot range 11 to 38, with distractor slots within 4 on either
                    // side, clamped to 11 and 38.
                    pickNum = NumberUtils.randomInRangeNotIn(11, 38, usedIndices);
                    percentValue = percentKeys[pickNum];
                    usedIndices.add(pickNum);
                    questionText = percentValue+"%";
                    fractionList = fractionMap.get(percentValue);
                    int fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(0)] = fractionList.get(fractionListIndex);
                    int referenceLowest = Math.max(pickNum-4, 11);
                    int referenceHighest = Math.min(pickNum+4, 38);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(1)] = fractionList.get(fractionListIndex);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(2)] = fractionList.get(fractionListIndex);
                    workingReferences.add(pickNum);
                    pickNum = NumberUtils.randomInRangeNotIn(referenceLowest, referenceHighest, workingReferences);
                    percentValue = percentKeys[pickNum];
                    fractionList = fractionMap.get(percentValue);
                    fractionListIndex = NumberUtils.randomBelow(fractionList.size());
                    answerTexts[(3)] = fractionList.get(fractionListIndex);
                }
            }

        }else if(numberPattern.equals("missing_number")){
            // Shows a fraction equal to a percentage with the numerator or the denominator
            // replaced by ?, and asks for the missing part as a number in answerValues[0].
            int pickNum;
            // Easy picks slots below 5; other questions use the range 5 to 20, which covers the
            // medium keys and the first hard ones.
            if(questionCounter<=3 && !mixMode)
                pickNum = NumberUtils.randomNotIn(5, usedIndices);
            else
                pickNum = NumberUtils.randomInRangeNotIn(5, 20, usedIndices);
            percentResult = percentKeys[pickNum];
            usedIndices.add(pickNum);

            //Roll numbers for numerator and denominator
            fractionList = fractionMap.get(percentResult);
            int fractionListIndex = NumberUtils.randomBelow(fractionList.size());
            String selectedFractionText = fractionList.get(fractionListIndex);

            // Splits the picked fraction at the slash, e.g. "3/12" gives firstNumber 3 and
            // secondaryNumber 12, asked as ?/12 = 25% or 3/? = 25%.
            firstNumber = Integer.parseInt(selectedFractionText.substring(0,selectedFractionText.indexOf("/")));
            secondaryNumber = Integer.parseInt(selectedFractionText.substring(selectedFractionText.indexOf("/")+1));

            //Roll which part of the fraction is missing
            boolean missingNominator = NumberUtils.randomBelow(2) == 0;
            if(missingNominator){
                questionText = "?/"+secondaryNumber+" = "+percentResult+"%";
                answerValues[0] = firstNumber;
            }else{
                questionText = firstNumber+"/? = "+percentResult+"%";
                answerValues[0] = secondaryNumber;
            }
            answerGenerator = new ProblemGenerator();
            // Answers of 15 or less use fillByType with variation 3. Larger ones get three
            // distractors that differ from each other and from the answer, drawn within 6 and
            // redrawn while above rangeMax.
            if(answerValues[0]<=15){
                answerVariationRange = 3;
                answerValues = answerGenerator.fillByType(rangeMax, answerValues[0], answerVariationRange,0, allowNegatives);
            }else{
                answerVariationRange = 6;
                do{
                    answerValues[1] = NumberUtils.randomNearExcluding(answerValues[0],answerVariationRange,new int[]{answerValues[0]},allowNegatives);
                }while (answerValues[1]>rangeMax);
                do{
                    answerValues[2] = NumberUtils.randomNearExcluding(answerValues[0],answerVariationRange,new int[]{answerValues[0], answerValues[1]},allowNegatives);
                }while (answerValues[2]>rangeMax);
                do{
                    answerValues[3] = NumberUtils.randomNearExcluding(answerValues[0],answerVariationRange,new int[]{answerValues[0], answerValues[1], answerValues[2]},allowNegatives);
                }while (answerValues[3]>rangeMax);
            }

        }else if(numberPattern.equals("display_answer")){

            // Easy: multiples of 10 get 20 to 60 percent, e.g. 8 is 20% of 40; other easy bases
            // get 50%, e.g. 37 is 50% of 74.
            if(questionCounter<=3 && !mixMode){//Easy Pick
                primaryNumber = pool10.get(NumberUtils.randomBelow(pool10.size()));
                pool10.remove((Integer) primaryNumber);

                if (primaryNumber % 10 == 0)
                    percentOptions = new int[]{20,30,40,50,60};
                else
                    percentOptions = new int[]{50};


            }else if(questionCounter<7 && !mixMode){

                // Medium: multiples of 20 get 15, 35, 45 or 95 percent, e.g. 9 is 15% of 60; the
                // others get 25 or 75 percent, e.g. 13 is 25% of 52.
                primaryNumber = pool20.get(NumberUtils.randomBelow(pool20.size()));
                pool20.remove((Integer) primaryNumber);

                if (primaryNumber % 20 == 0)
                    percentOptions = new int[]{15,35,45,95};
                else
                    percentOptions = new int[]{25,75};


            }else{

                // Hard: 25 and 75 get the 16 to 36 set, e.g. 4 is 16% of 25; the rest get 20, 40
                // or 60 percent, e.g. 7 is 20% of 35.
                primaryNumber = pool30.get(NumberUtils.randomBelow(pool30.size()));
                pool30.remove((Integer) primaryNumber);

                if (primaryNumber % 25 == 0)
                    percentOptions = new int[]{16,24,28,32,36};
                else
                    percentOptions = new int[]{20,40,60};

            }

            //Question is "X is y% of what?", the answer is primaryNumber
            percentValue = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
            // Truncated like the other results; the percent sets above make it a whole number.
            percentResult = (int)(primaryNumber*(percentValue/100f));
            if (prefs.getLanguage().equals("tr")) {

                questionText = percentResult + AppHelper.getTurkishNumberSuffix(percentResult) + " %"+ percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) +" ?";

            } else {

                questionText = getString(R.string.num_is_percentage_of, percentResult, percentValue);

            }

            answerGenerator = new ProblemGenerator();
            // The choices spread around primaryNumber, passing 3 for bases of 40 or more and 2 for
            // smaller ones.
            if(primaryNumber>=40)
                answerValues = answerGenerator.fillByType(rangeMax, primaryNumber, answerVariationRange,3, allowNegatives);
            else
                answerValues = answerGenerator.fillByType(rangeMax, primaryNumber, answerVariationRange,2, allowNegatives);

        }else if (numberPattern.equals("percentage_inc_dec")){

            // Computes both the increased and the decreased value of primaryNumber and asks one of
            // them. Chapter 7 asks for the resulting number; other chapters ask for the percentage
            // or the signed change as text.
            int referenceSign;
            int[] percentChoices;//Candidate percentages for wrong choices

            if(questionCounter<=3 && !mixMode){//Easy pick

                primaryNumber = pool10.get(NumberUtils.randomBelow(pool10.size()));
                pool10.remove((Integer) primaryNumber);

                // Easy: multiples of 20 may use 25 or 75 percent, e.g. 40 increased by 25% is 50;
                // other bases use 20 to 50 percent.
                referenceSign = primaryNumber%20==0?NumberUtils.randomBelow(2):NumberUtils.randomBelow(1);
                if(referenceSign==0)//More options
                    percentOptions = new int[]{20,30,40,50};
                else
                    percentOptions = new int[]{25,75};

                // percentChoices are the candidate wrong percentages for the text answers in
                // non-chapter-7 questions.
                percentChoices = new int[]{15,20,25,30,35,40,45,50,55,60,65,70,75};

            }else if(questionCounter<7 && !mixMode){

                primaryNumber = pool20.get(NumberUtils.randomBelow(pool20.size()));
                pool20.remove((Integer) primaryNumber);

                // Medium: multiples of 20 get 15, 35, 45 or 95 percent; chapter 7 gives the other
                // bases 25 or 75 percent, and other chapters add 50.
                if (primaryNumber % 20 == 0)
                    percentOptions = new int[]{15,35,45,95};
                else if(chapterTitle.equals(getResources().getString(R.string.chapter_7)))
                    percentOptions = new int[]{25,75};
                else
                    percentOptions = new int[]{25,50,75};

                percentChoices = new int[]{15,20,25,30,35,40,45,55,60,65,70,75,80,85,90,95};

            }else{

                primaryNumber = pool30.get(NumberUtils.randomBelow(pool30.size()));
                pool30.remove((Integer) primaryNumber);

                // Hard: multiples of 25 get the 16 to 36 set, with 48 to 56 added outside chapter
                // 7, and even candidate distractors from 16 to 58.
                if (primaryNumber % 25 == 0){

                    if(chapterTitle.equals(getResources().getString(R.string.chapter_7)))
                        percentOptions = new int[]{16,24,28,32,36};
                    else
                        percentOptions = new int[]{16,24,28,32,36,48,52,56};

                    percentChoices = new int[]{16,18,22,24,26,28,32,34,36,38,42,44,46,48,52,54,56,58};

                }else{

                    if(chapterTitle.equals(getResources().getString(R.string.chapter_7)))
                        percentOptions = new int[]{40,60};
                    else
                        percentOptions = new int[]{20,40,60,80};

                    percentChoices = new int[]{15,20,25,30,35,40,45,50,55,60,65,70,75,80,85,90};

                }

            }

            percentValue = percentOptions[NumberUtils.randomBelow(percentOptions.length)];
            // Both results truncate the percentage part, e.g. 60 and 35% give 21, so the increase
            // is 81 and the decrease 39.
            int primaryNumberResultPlus = (int) (primaryNumber * (percentValue / 100f)) + primaryNumber;
            int primaryNumberResultMinus = primaryNumber - (int) (primaryNumber * (percentValue / 100f));

            //Increase is only offered while the result stays within 100
            int signChoices = primaryNumberResultPlus <= 100 ? 2 : 1;
            // With one sign choice referenceSign is always 0, a decrease, e.g. 80 and 50% would
            // give 120, so the question becomes 80 decreased by 50%, which is 40.
            referenceSign = NumberUtils.randomBelow(signChoices);

            // Chapter 7 asks for the changed number, and its choices are numbers.
            if(chapterTitle.equals(getResources().getString(R.string.chapter_7))){

                if (referenceSign == 0) {//Decrement

                    percentResult = primaryNumberResultMinus;

                    // Korean, Turkish and Tagalog use their own word order; other languages put
                    // the number first.
                    if (prefs.getLanguage().equals("ko"))
                        questionText = primaryNumber + getString(R.string.ko_is_decreased_by, percentValue + "%");
                    else if(prefs.getLanguage().equals("tr"))
                        questionText = primaryNumber + " %" + percentValue + " " + getString(R.string.is_decreased_by);
                    else if(prefs.getLanguage().equals("tl"))
                        questionText = getString(R.string.tl_is_decreased_by, primaryNumber) + " " + percentValue + "%";
                    else
                        questionText = primaryNumber + " " + getString(R.string.is_decreased_by) + " " + percentValue + "%";

                } else {//Increment

                    percentResult = primaryNumberResultPlus;

                    if (prefs.getLanguage().equals("ko"))
                        questionText = primaryNumber + getString(R.string.ko_is_increased_by, percentValue + "%");
                    else if (prefs.getLanguage().equals("tr"))
                        questionText = primaryNumber + " %" + percentValue + " " + getString(R.string.is_increased_by);
                    else if(prefs.getLanguage().equals("tl"))
                        questionText = getString(R.string.tl_is_increased_by, primaryNumber) + " " + percentValue + "%";
                    else
                        questionText = primaryNumber + " " + getString(R.string.is_increased_by) + " " + percentValue + "%";

                }

                answerGenerator = new ProblemGenerator();

                // Choice rules: results up to 15 get variation 3. When both signs were possible,
                // the question is past number 3 and the two results are at most 30 apart, the
                // other result becomes a wrong choice. Otherwise variation 6 is used, passing 2
                // for results below 40 and 3 from 40 up.
                if(percentResult<=15){

                    answerVariationRange = 3;
                    answerValues = answerGenerator.fillByType(rangeMax, percentResult, 3, 0, allowNegatives);

                }else if(signChoices==2 && questionCounter>3 && primaryNumberResultPlus -primaryNumberResultMinus<=30){

                    //Offer the opposite result as one of the wrong choices
                    answerValues[0] = percentResult;

                    // Slot 2 must hold the result that was not asked: if the right answer is the
                    // increase, the decrease takes its place. E.g. 40 and 25%: right 50, slot 2
                    // gets 30. Slot 1 is drawn near the right answer and slot 3 near the other
                    // result.
                    if (percentResult == primaryNumberResultPlus) {
                        primaryNumberResultPlus = primaryNumberResultMinus;
                    }

                    answerValues[2] = primaryNumberResultPlus;
                    answerVariationRange = 6;
                    answerValues[1] = NumberUtils.randomNearExcluding(percentResult, answerVariationRange, new int[]{ answerValues[0], answerValues[2]}, allowNegatives);
                    answerValues[3] = NumberUtils.randomNearExcluding(answerValues[2],answerVariationRange,new int[]{answerValues[0], answerValues[1],answerValues[2]},allowNegatives);

                }else if(percentResult<40){

                    answerVariationRange = 6;
                    answerValues = answerGenerator.fillByType(rangeMax, percentResult, answerVariationRange, 2, allowNegatives);

                } else {

                    answerVariationRange = 6;
                    answerValues = answerGenerator.fillByType(rangeMax, percentResult, answerVariationRange, 3, allowNegatives);

                }

            }else{

                // Other chapters answer with percentages as text, drawn from the percentChoices
                // candidates.
                fractionChoices = true;

                // Questions 1 to 6 give the start and end values and ask the percentage.
                if(questionCounter<7){

                    if(referenceSign==0){//Decrement

                        percentResult = primaryNumberResultMinus;
                        if (prefs.getLanguage().equals("ko"))
                            questionText = getString(R.string.ko_percentage_decrease, primaryNumber, percentResult);
                        else if (prefs.getLanguage().equals("tr"))
                            questionText = getString(R.string.tr_percentage_decrease, primaryNumber, percentResult);
                        else
                            questionText = getString(R.string.percentage_decrease) + "\n" + getString(R.string.from) + " " + primaryNumber + " " + getString(R.string.to) + " " + percentResult;

                    }else{//Increment

                        percentResult = primaryNumberResultPlus;
                        if (prefs.getLanguage().equals("ko"))
                            questionText = getString(R.string.ko_percentage_increase, primaryNumber, percentResult);
                        else if (prefs.getLanguage().equals("tr"))
                            questionText = getString(R.string.tr_percentage_increase, primaryNumber, percentResult);
                        else
                            questionText = getString(R.string.percentage_increase) + "\n" + getString(R.string.from) + " " + primaryNumber + " " + getString(R.string.to) + " " + percentResult;

                    }
                    answerTexts[0]  = percentValue+"%";
                    boolean similarCheck;
                    // Each distractor is redrawn until it is a different percentChoices entry
                    // within 20 of the right percentage, e.g. for 40%, values from 20% to 60%.
                    do{
                        int randAns = NumberUtils.randomBelow(percentChoices.length);
                        answerTexts[1] = percentChoices[randAns]+"%";
                        similarCheck= Math.abs(percentValue-percentChoices[randAns])<=20;
                    }while (answerTexts[1].equals(answerTexts[0]) || !similarCheck);
                    do{
                        int randAns = NumberUtils.randomBelow(percentChoices.length);
                        answerTexts[2] = percentChoices[randAns]+"%";
                        similarCheck= Math.abs(percentValue-percentChoices[randAns])<=20;
                    }while (answerTexts[2].equals(answerTexts[0]) || answerTexts[2].equals(answerTexts[1]) || !similarCheck);
                    do{
                        int randAns = NumberUtils.randomBelow(percentChoices.length);
                        answerTexts[3] = percentChoices[randAns]+"%";
                        similarCheck= Math.abs(percentValue-percentChoices[randAns])<=20;
                    }while (answerTexts[3].equals(answerTexts[0]) || answerTexts[3].equals(answerTexts[1]) || answerTexts[3].equals(answerTexts[2]) || !similarCheck);

                }else{

                    // Later questions ask for the signed change: slot 0 has the right sign, slot 1
                    // the same size with the other sign, slot 2 another percentage within 10, and
                    // slot 3 its negative. E.g. 35 to 21 is a 40% decrease, so the right answer is
                    // -40%, against 40%, for example 45% and -45%.
                    answerTexts[0] = percentValue+"%";
                    answerTexts[1] = "-"+ answerTexts[0];
                    if(referenceSign==0){//Decrement

                        percentResult = primaryNumberResultMinus;
                        // Swapping puts the minus sign on the right answer for a decrease.
                        String tempValueText = answerTexts[0];
                        answerTexts[0] = answerTexts[1];
                        answerTexts[1] = tempValueText;

                    }else{//Increment

                        percentResult = primaryNumberResultPlus;

                    }

                    if (prefs.getLanguage().equals("ko"))
                        questionText = getString(R.string.ko_percentage_change, primaryNumber,percentResult);
                    else if (prefs.getLanguage().equals("tr"))
                        questionText = getString(R.string.tr_percentage_change, primaryNumber,percentResult);
                    else
                        questionText = getString(R.string.percentage_change) + "\n" + getString(R.string.from) + " " + primaryNumber + " " + getString(R.string.to) + " " + percentResult;

                    boolean duplicateCheck,similarCheck;
                    // Redrawn until the value is within 10 of percentValue and not equal to it;
                    // its negative fills slot 3.
                    do{
                        int randAns = NumberUtils.randomBelow(percentChoices.length);
                        answerTexts[2] = percentChoices[randAns]+"%";
                        similarCheck= Math.abs(percentValue-percentChoices[randAns])<=10;
                        duplicateCheck= percentChoices[randAns] == percentValue;
                    }while (duplicateCheck || !similarCheck);
                    answerTexts[3] = "-"+ answerTexts[2];

                }

            }

        }else if (numberPattern.equals("add_sub_percentage")){

            // Asks first ± the percentage of a second number. Draws repeat until the sum stays
            // within 100 or the difference is not negative, and each pass removes its pool draw.
            // Easy starts from 10 to 50, medium from 21 to 60, and hard from 31 to 79 avoiding the
            // round tens.
            boolean validAnswer = false;
            boolean canPlusPercent = false;
            boolean canMinusPercent = false;
            int signChoices;
            int primaryNumberResultPlus = 0;
            int primaryNumberResultMinus = 0;

            while (!validAnswer) {

                if (questionCounter <= 3 && !mixMode) {//Easy pick

                    int pick = NumberUtils.randomBelow(5);

                    firstNumber = new int[]{10, 20, 30, 40, 50}[pick];
                    secondaryNumber = pool10.get(NumberUtils.randomBelow(pool10.size()));
                    pool10.remove((Integer) secondaryNumber);
                    percentOptions = new int[]{20, 30, 40, 50};

                } else if (questionCounter < 7 && !mixMode) {

                    firstNumber = NumberUtils.randomInRange(21, 60);
                    secondaryNumber = pool20.get(NumberUtils.randomBelow(pool20.size()));
                    pool20.remove((Integer) secondaryNumber);

                    if (secondaryNumber % 20 == 0)
                        percentOptions = new int[]{15,35,45,95};
                    else
                        percentOptions = new int[]{25,75};

                } else {

                    firstNumber = NumberUtils.randomInRangeExcluding(31, 79, new int[]{10, 20, 30, 40, 50, 60, 70});
                    secondaryNumber = pool30.get(NumberUtils.randomBelow(pool30.size()));
                    pool30.remove((Integer) secondaryNumber);

                    if (secondaryNumber % 25 == 0)
                        percentOptions = new int[]{16,24,28,32,36};
                    else
                        percentOptions = new int[]{40,60};

                }

                percentValue = percentOptions[NumberUtils.randomBelow(percentOptions.length)];

                // E.g. first 30, base 60 and 50%: the term is 30, so the sum is 60 and the
                // difference 0, and both fit.
                primaryNumberResultPlus = (int) (secondaryNumber * (percentValue / 100f)) + firstNumber;
                primaryNumberResultMinus = firstNumber - (int) (secondaryNumber * (percentValue / 100f));

                canPlusPercent = primaryNumberResultPlus <= 100;
                canMinusPercent = primaryNumberResultMinus >= 0;

                if (canPlusPercent || canMinusPercent)
                    validAnswer = true;

            }

            // When addition fails, the loop guarantees subtraction fits, e.g. first 70, base 80
            // and 40%: 70 + 32 = 102, so 70 - 32 = 38 is asked.
            if(!canPlusPercent){//Only subtraction fits

                if (prefs.getLanguage().equals("tr")) {

                    questionText = firstNumber + " - (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                } else {

                    questionText = firstNumber + " - (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                }

                //Later questions may swap the operands when the result stays positive
                if (questionCounter > 3 && (int) (secondaryNumber * (percentValue / 100f)) - firstNumber >= 0) {

                    // On a coin toss the text stays first - (term); otherwise it becomes (term) -
                    // first, and the result is recomputed to match.
                    if (NumberUtils.randomBelow(2) == 0) {

                        if (prefs.getLanguage().equals("tr")) {

                            questionText = firstNumber + " - (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                        } else {

                            questionText = firstNumber + " - (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                        }

                    } else {

                        if (prefs.getLanguage().equals("tr")) {

                            questionText = "(" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ") - "+ firstNumber;

                        } else {

                            questionText = "(" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ") - "+ firstNumber;

                        }

                        primaryNumberResultMinus = (int) (secondaryNumber * (percentValue / 100f)) - firstNumber;

                    }

                }

                // signChoices 1 keeps the other-result distractor path below from being used.
                percentResult = primaryNumberResultMinus;
                signChoices = 1;

            }else if(canMinusPercent){//Both addition and subtraction fit

                // Both fit: a coin picks subtraction or addition, and later questions may also
                // reverse the operand order.
                if (NumberUtils.randomBelow(2) == 0) {//Subtraction

                    if (prefs.getLanguage().equals("tr")) {

                        questionText = firstNumber + " - (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                    } else {

                        questionText = firstNumber + " - (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                    }

                    if (questionCounter > 3 && (int) (secondaryNumber * (percentValue / 100f)) - firstNumber >= 0) {

                        if (NumberUtils.randomBelow(2) == 0) {

                            if (prefs.getLanguage().equals("tr")) {

                                questionText = firstNumber + " - (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                            } else {

                                questionText = firstNumber + " - (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                            }

                        } else {

                            if (prefs.getLanguage().equals("tr")) {

                                questionText = "(" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ") - "+ firstNumber;

                            } else {

                                questionText = "(" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ") - "+ firstNumber;

                            }

                            // The reversed difference also feeds the check on how far apart the
                            // results are when the choices are built.
                            primaryNumberResultMinus = (int) (secondaryNumber * (percentValue / 100f)) - firstNumber;

                        }

                    }

                    percentResult = primaryNumberResultMinus;

                } else {//Addition

                    percentResult = primaryNumberResultPlus;

                    if (prefs.getLanguage().equals("tr")) {

                        questionText = firstNumber + " + (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                    } else {

                        questionText = firstNumber + " + (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                    }

                    // Addition gives the same result in either order, so only the text changes.
                    if (questionCounter > 3) {

                        if (NumberUtils.randomBelow(2) == 0) {

                            if (prefs.getLanguage().equals("tr")) {

                                questionText = firstNumber + " + (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                            } else {

                                questionText = firstNumber + " + (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                            }

                        } else if (prefs.getLanguage().equals("tr")) {

                            questionText = "(" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ") + "+ firstNumber;

                        } else {

                            questionText = "(" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ") + "+ firstNumber;

                        }

                    }

                }

                // 2 lets the choice step offer the other result as a wrong answer.
                signChoices = 2;

            }else{//Only addition fits

                // Only addition fits because subtraction would go below 0, e.g. first 10, base 50
                // and 40%: 10 - 20 is negative, so 10 + 20 = 30 is asked.
                percentResult = primaryNumberResultPlus;

                if (prefs.getLanguage().equals("tr")) {

                    questionText = firstNumber + " + (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                } else {

                    questionText = firstNumber + " + (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                }

                if (questionCounter > 3) {

                    if (NumberUtils.randomBelow(2) == 0) {

                        if (prefs.getLanguage().equals("tr")) {

                            questionText = firstNumber + " + (" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ")";

                        } else {

                            questionText = firstNumber + " + (" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ")";

                        }

                    } else if (prefs.getLanguage().equals("tr")) {

                        questionText = "(" + secondaryNumber + AppHelper.getTurkishNumberSuffix(secondaryNumber) + " %" + percentValue + AppHelper.getTurkishNumberSuffixSimple(percentValue) + ") + "+ firstNumber;

                    } else {

                        questionText = "(" + getString(R.string.percentage_of_num, percentValue, secondaryNumber) + ") + "+ firstNumber;

                    }

                }

                signChoices = 1;

            }

            // Choices follow the same rules as the chapter 7 increase/decrease questions.
            answerGenerator = new ProblemGenerator();

            if(percentResult<=15) {
                answerVariationRange = 3;
                answerValues = answerGenerator.fillByType(rangeMax, percentResult, 3, 0, allowNegatives);
            }else if(signChoices==2 && questionCounter>3 && primaryNumberResultPlus-primaryNumberResultMinus<=30){
                //Offer the opposite result as one of the wrong choices
                answerValues[0] = percentResult;
                if(percentResult==primaryNumberResultPlus)
                    primaryNumberResultPlus = primaryNumberResultMinus;
                answerValues[2] = primaryNumberResultPlus;
                answerVariationRange = 6;
                answerValues[1] = NumberUtils.randomNearExcluding(percentResult, answerVariationRange, new int[]{ answerValues[0], answerValues[2]}, allowNegatives);
                answerValues[3] = NumberUtils.randomNearExcluding(answerValues[2],answerVariationRange,new int[]{answerValues[0], answerValues[1],answerValues[2]},allowNegatives);
            }else if(percentResult<40){
                answerVariationRange = 6;
                answerValues = answerGenerator.fillByType(rangeMax, percentResult, answerVariationRange, 2, allowNegatives);
            } else {
                answerVariationRange = 6;
                answerValues = answerGenerator.fillByType(rangeMax, percentResult, answerVariationRange, 3, allowNegatives);
            }

        }

    }

    /**
     * Frees the banner and the four sound pools; the pools are passed even when sound was off and
     * they were never created.
     */
    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        AppHelper.releaseSoundPools(musicPool, wrongPool, refreshPool, fiftyPool);

        super.onDestroy();
    }

    /**
     * Returning true consumes every key, so the system handles none of them. Volume goes through
     * MusicManager.adjustVolume, and back is passed to onBackPressed by hand. The flag keeps the
     * next onPause from stopping the music.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        keepMusicOnPause = musicEnabled;
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();

        return true;

    }

    /**
     * Pauses the music unless a key press is in progress. Before the game starts, it also cancels
     * the timer and closes the screen 500 ms later, so leaving during the countdown or a showcase
     * ends the quiz.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // keepMusicOnPause is set by onKeyDown and cleared in onResume.
        if (!keepMusicOnPause)
            MusicManager.pauseAllMusic();

        //Leaving before the game has started closes the screen
        if (!gameStarted) {

            if (answerHandler != null) {
                answerHandler.removeMessages(0);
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
     * Clears the key flag and, once play has started and music is on, resumes music track 1.
     */
    @Override
    protected void onResume() {

        super.onResume();

        keepMusicOnPause = false;

        if (musicEnabled && gameStarted) {

            MusicManager.playMusic(this, 1);

        }

    }

}
