/*
 * Runs one timed ten-question addition quiz on a single screen and returns the outcome to the
 * screen that started it. onCreate reads the chapter settings from intent extras, binds the views
 * and calls init, which builds the timers, sound pools and first question, and then either shows a
 * tutorial or starts the 3-2-1 countdown that leads into startGame. For each question,
 * loadQuestion picks the pattern (at random in mix mode), generateQuestion fills the operand,
 * answer and expression fields, and populateChoices puts the correct value on one of four buttons
 * at random. The score is the game timer's remaining milliseconds divided by a divider from
 * preferences; a wrong answer rebuilds the timer with fewer points, and the 50:50 and flip helpers
 * spend coins stored in preferences and record them in the database. The quiz ends with RESULT_OK
 * and the score after the last correct answer, 112 when time runs out, 113 after three wrong
 * picks, or 111 on restart.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import config.AppFlags;

import app.database.DatabaseHelper;

import app.generator.ProblemGenerator;
import app.game.coins.NumberUtils;

import com.nornetix.screen.other.MusicManager;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

/**
 * All four answer buttons share this class's onClick, which decides right or wrong only by
 * comparing the tapped view's id with correctButtonId.
 */
public class AdditionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These settings are read fresh on every event rather than cached: coin total, wrong-choice
     * counter, show-points toggle, timing factors and tutorial flags all live here.
     */
    AppPreferences prefs;
    DatabaseHelper database;
    Toolbar toolbar;
    TextView toolbarTitle, chapterIdText, timerText, showPointsText, questionCounter, questionView, fiftyFiftyText,
            flipText, negativePointsText, reduced5050CoinsText, reducedFlipCoinsText, countDownText;
    /**
     * The array always has four slots, filled in bindViews; populateChoices puts choiceValues[0]
     * on one random index and the remaining values on the other three in order.
     */
    Button[] choiceButtons = new Button[4];
    LinearLayout timerLayout, gameLayout;
    /**
     * Holds the price of each 50:50 use in order, copied from R.array.coins_5050, so entry
     * fiftyFiftyUsed is the next price. With costs of 10 and 20, the first use charges 10 and the
     * second charges 20.
     */
    List<Integer> coinCosts5050 = new ArrayList<>();
    /**
     * fiftyFiftyUsed counts uses in this quiz. fiftyFiftySteps equals the size of the cost list;
     * when the count reaches it, the 50:50 button fades out and is hidden.
     */
    int fiftyFiftyUsed = 0, fiftyFiftySteps, flipCost;

    int primaryColor, primaryDarkColor;
    /**
     * These are boxed Integers because ObjectAnimator.ofObject takes them as Object start and end
     * values for the ArgbEvaluator fades in onClick.
     */
    Integer rightColorFrom, wrongColorFrom, answerButtonColor, wrongSelectionColor;
    Animation wrongAnimation, countdownAnimation;
    TranslateAnimation negativePointsAnimation;
    /**
     * The flip helper sets this so that the next loadQuestion fills the answer buttons 350 ms
     * late, while the question view is still spinning back in. loadQuestion clears it again after
     * use.
     */
    boolean delayNext = false;

    /**
     * gameTimer is replaced by a new instance after each wrong answer, so every cancel or call
     * goes through this field and no other code keeps its own reference.
     */
    CountDownTimer startCountdown, gameTimer;
    String title, numberPattern, chapterTitle;
    /**
     * questionIndex is 1-based and shown as "n/10". The operand, answer and questionExpression
     * fields are outputs of generateQuestion, and correctButtonId is the view id of the button
     * that holds the right value for the current question.
     */
    int bookId, numberRange, variationRange, chapterId, questionIndex, operand1, operand2, operand3, operand4, answer,
            correctButtonId;
    /**
     * A correct answer loads another question while questionIndex is below this count; a correct
     * answer at this index ends the quiz.
     */
    final int questionsPerQuiz = 10;
    String questionExpression;
    ProblemGenerator numberGenerator;
    /**
     * This stays false in this class and is only passed through to ProblemGenerator when the
     * choices are built.
     */
    boolean allowNegatives = false;
    /**
     * init sets this when the pattern is "mix". loadQuestion then overwrites numberPattern with a
     * concrete pattern, so this flag is what keeps later questions mixed, and generateQuestion
     * reads it to pick the harder branches.
     */
    boolean mixMode = false;
    int[] choiceValues = new int[4];
    /**
     * populateChoices reads this to call fillByType with variationSize instead of
     * generateRandomType. Each generateQuestion branch for the patterns that read it sets it
     * first.
     */
    boolean useVariation = false;
    int variationSize;
    /**
     * The chapter's base time in milliseconds before the multiplier; chapterTimeBase × time
     * multiplier is the game timer length.
     */
    int chapterTimeBase;

    /**
     * Holds the remaining timer milliseconds divided by the score divider, recomputed on every 10
     * ms tick, and is sent back as "score" on success.
     */
    long remainingScore = 0;
    private SoundPool correctPool, wrongPool, refreshPool, sound50Pool;
    private int correctSoundId, wrongSoundId, refreshSoundId, sound50Id;
    /**
     * Each flag is set by its pool's load-complete callback; the matching sound is played only
     * once its flag is true. keepMusicOnPause and musicEnabled control MusicManager in onPause and
     * onResume.
     */
    boolean correctSoundLoaded = false, wrongSoundLoaded = false, refreshSoundLoaded = false, fiftyFiftySoundLoaded = false,
            soundEnabled, keepMusicOnPause, musicEnabled;
    AudioManager audioManager;
    /**
     * init computes volumeRatio once as current over maximum music volume, so later volume changes
     * do not affect the effect sounds played by this screen.
     */
    float currentVolume, maxVolume, volumeRatio;
    /**
     * This array is reused for each getLocationOnScreen call when a wrong answer positions the
     * penalty label.
     */
    int[] buttonLocation = new int[2];
    /**
     * startGame creates this handler; onBackPressed and onPause use it to drop the pending start
     * runnable.
     */
    Handler handler;
    /**
     * Counts the digits 3, 2 and 1 shown by the start countdown; each tick shows it and then
     * decrements it.
     */
    int remainingCountdown = 3;
    AdView bannerAd;
    /**
     * gameStarted decides between the pause popup and a plain exit on back, and whether leaving
     * the screen closes it. timeLowAlerted makes the low-score alert happen once and also stops
     * the points toggle from working after that.
     */
    boolean gameStarted = false, timeLowAlerted = false;
    Vibrator vibrator;
    private AnalyticsLogger analytics;

    /**
     * Android creates activities through this constructor; numberPattern then comes from the
     * "number_pattern" extra in onCreate.
     */
    public AdditionActivity() {
    }

    /**
     * This sets only numberPattern, so generateQuestion and the getters below can be used on an
     * instance that was never started as a screen; mixMode stays false there.
     */
    public AdditionActivity(String numberPattern) {
        this.numberPattern = numberPattern;
    }

    /**
     * The getters below return values from the most recent generateQuestion call.
     */
    public int getAnswer() {
        return answer;
    }

    public int getOperand1() {
        return operand1;
    }

    public int getOperand2() {
        return operand2;
    }

    public String getQuestionExpression() {
        return questionExpression;
    }

    /**
     * Fills the operands, answer and questionExpression for the current numberPattern. range is
     * the chapter's number range and index is the 1-based question number; questions 7 and later,
     * and mix mode for most patterns, use larger limits and longer skip lists. The first argument
     * to NumberUtils.randomExcluding is a limit built from range and the earlier operands, and the
     * array lists values to skip. An unrecognised pattern leaves all fields unchanged.
     */
    public void generateQuestion(int range, int index) {
        if (numberPattern.equals("two_numbers")) {
            // Range 20 has its own limits because the round-ten skip lists used for larger ranges
            // would leave few values here.
            if (range == 20) {
                if (index < 7) {
                    // The limit for operand2 is what remains of the range plus one, so operand1 =
                    // 13 gives a limit of 8.
                    operand1 = NumberUtils.randomExcluding(range, new int[]{0});
                    operand2 = NumberUtils.randomExcluding(range - operand1 + 1, new int[]{0});
                } else {
                    // Later questions use a limit of 20 × 70 / 100 = 14 for operand1, skip 0 to 4,
                    // and make operand2 skip operand1 as well so the two terms differ.
                    operand1 = NumberUtils.randomExcluding(range * 70 / 100, new int[]{0, 1, 2, 3, 4});
                    int operand2Temp;
                    // A continue inside do/while(true) jumps to the always-true condition, so
                    // operand2 is drawn again until the sum exceeds range / 2, here 10.
                    do {
                        operand2Temp = NumberUtils.randomExcluding(range - operand1 + 1, new int[]{0, 1, 2, 3, 4, operand1});
                        operand2 = operand2Temp;
                        if (operand1 + operand2Temp <= range / 2) continue;
                        break;
                    } while (true);
                }
                useVariation = false;
            } else if (range == 50) {
                // For range 50 this is 35, the limit for operand1 in both halves of the quiz.
                int numberOver70Percent = range * 70 / 100;
                if (index < 7) {
                    operand1 = NumberUtils.randomExcluding(numberOver70Percent, new int[]{0, 1, 2, 3, 4, 5});
                    operand2 = NumberUtils.randomExcluding(range - operand1 + 1, new int[]{0, 1, 2, 3, 4, 5});
                } else {
                    // Later questions also skip 6 to 10 and the round tens 20, 30 and 40 for both
                    // terms, which keeps the sums away from the easiest cases.
                    operand1 = NumberUtils.randomExcluding(numberOver70Percent,
                            new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40});
                    int operand2Temp;
                    // The loop keeps the sum above 25: operand1 11 with operand2 12 gives 23 and
                    // is drawn again, while operand2 15 gives 26 and is kept.
                    do {
                        operand2Temp = NumberUtils.randomExcluding(range - operand1 + 1,
                                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40});
                        operand2 = operand2Temp;
                        if (operand1 + operand2Temp <= range / 2) continue;
                        break;
                    } while (true);
                }
                useVariation = false;
            } else {
                // Any other range, such as 100, uses 70 percent of it, here 70, as operand1's
                // limit.
                int numberOver70Percent = range * 70 / 100;
                // Mix mode always takes the harder branch whatever the index. This branch also
                // turns on fillByType choices with variationSize 3.
                if (index >= 7 || mixMode) {
                    operand1 = NumberUtils.randomExcluding(numberOver70Percent, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                            20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                    int operand2Temp;
                    do {
                        operand2Temp = NumberUtils.randomExcluding(range - operand1 + 1, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8,
                                9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                        operand2 = operand2Temp;
                        if (operand1 + operand2Temp <= range / 2) continue;
                        break;
                    } while (true);
                    useVariation = true;
                    variationSize = 3;
                } else {
                    // Early questions skip only 0 to 10, and the choices come from
                    // generateRandomType because useVariation is false.
                    operand1 = NumberUtils.randomExcluding(numberOver70Percent, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                    operand2 = NumberUtils.randomExcluding(range - operand1 + 1, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                    useVariation = false;
                }
            }
            // Every two-number branch ends here, so the answer is always the plain sum and the
            // text shows the terms in the order they were drawn.
            answer = operand1 + operand2;
            questionExpression = operand1 + " + " + operand2;
        } else if (numberPattern.equals("three_numbers")) {
            // Three terms use the harder limits for question 7 onward or in mix mode; range 50
            // keeps a short skip list and does not use fillByType.
            if (index >= 7 || mixMode) {
                if (range == 50) {
                    // For range 50 this is 30. operand2's limit is what remains with no +1, and
                    // operand3's limit is what remains plus one, so the room left shrinks after
                    // each term.
                    int numberOver60Percent = range * 60 / 100;
                    operand1 = NumberUtils.randomExcluding(numberOver60Percent, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                    operand2 = NumberUtils.randomExcluding(range - operand1, new int[]{0});
                    operand3 = NumberUtils.randomExcluding(range - (operand1 + operand2) + 1, new int[]{0});
                    useVariation = false;
                } else {
                    int numberOver60Percent = range * 60 / 100;
                    // For range 100 operand1's limit is 60. Round tens are skipped for all three
                    // terms, and operand3 may still be a single digit.
                    operand1 = NumberUtils.randomExcluding(numberOver60Percent, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                            20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                    operand2 = NumberUtils.randomExcluding(range - operand1, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                            20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                    operand3 = NumberUtils.randomExcluding(range - (operand1 + operand2) + 1, new int[]{0, 10, 20, 30, 40,
                            50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                    useVariation = true;
                    variationSize = 3;
                }
            } else {
                // The easy case skips only zero. For range 20, operand1's limit is 14; operand1 =
                // 9 gives operand2 a limit of 11, and operand2 = 4 then gives operand3 a limit of
                // 8.
                operand1 = NumberUtils.randomExcluding(range * 70 / 100, new int[]{0});
                operand2 = NumberUtils.randomExcluding(range - operand1, new int[]{0});
                operand3 = NumberUtils.randomExcluding(range - (operand1 + operand2) + 1, new int[]{0});
                useVariation = false;
            }
            answer = operand1 + operand2 + operand3;
            // The display order is operand2, operand1, operand3, which differs from the draw
            // order, but the answer is the same sum.
            questionExpression = operand2 + " + " + operand1 + " + " + operand3;
        } else if (numberPattern.equals("display_answer")) {
            // Only answer and questionExpression are set: the question shows a number and the
            // buttons later show sums from ProblemGenerator.buildSumStrings. Early non-mix
            // questions use 40 percent of half the range up to half of it, so range 100 gives 20
            // and 50; otherwise the bounds are 40 and 100. useVariation is left as it is because
            // populateChoices does not read it for this pattern.
            if (index < 7 && !mixMode) {
                int halfRange = range / 2;
                answer = NumberUtils.randomInRange(halfRange * 40 / 100, halfRange);
            } else answer = NumberUtils.randomInRange(range * 40 / 100, range);

            questionExpression = String.valueOf(answer);
        } else if (numberPattern.equals("missing_number_total_two")) {
            // The question-7 split here does not look at mixMode; loadQuestion never picks this
            // pattern in mix mode. For range 100, early answers use bounds of 24 and 60, and the
            // skip list keeps the total off the listed round tens.
            if (index < 7) {
                int numberOver60Percent = range * 60 / 100;
                answer = NumberUtils.randomInRangeExcluding(numberOver60Percent * 40 / 100, numberOver60Percent,
                        new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90});
            } else answer = NumberUtils.randomInRangeExcluding(range * 60 / 100, range,
                    new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90});

            // The skip list includes answer-10 up to answer-90. Whenever randomExcluding avoids those
            // values, operand2 = answer - operand1 is kept off the round tens 10 to 90. For
            // example, with answer 60, operand1 = 50 would be skipped because it leaves 10.
            operand1 = NumberUtils.randomExcluding(answer * 70 / 100, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40,
                    50, 60, 70, 80, 90, answer - 10, answer - 20, answer - 30, answer - 40, answer - 50, answer - 60,
                    answer - 70, answer - 80, answer - 90});
            // operand2 is the hidden term in both layouts. For answer 47 and operand1 25, both "?
            // + 25 = 47" and "25 + ? = 47" hide 22, which is why populateChoices uses operand2 as
            // the correct choice.
            operand2 = answer - operand1;
            // A draw of 0 puts the blank first and a draw of 1 puts it second; the total always
            // appears last.
            int pattern = NumberUtils.randomBelow(2);
            if (pattern == 0) questionExpression = "? + " + operand1 + " = " + answer;
            else questionExpression = operand1 + " + ? = " + answer;
        } else if (numberPattern.equals("missing_number_total_three")) {
            String pattern;
            int pick;
            int[] skipValues;
            // For range 100, early non-mix answers use bounds of 24 and 60, and the skip list for
            // operand1 is shorter than in the later branch.
            if (index < 7 && !mixMode) {
                int numberOver60Percent = range * 60 / 100;
                answer = NumberUtils.randomInRangeExcluding(numberOver60Percent * 40 / 100, numberOver60Percent,
                        new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                // Skipping answer - 10 through answer - 40 keeps the remainder after operand1 off
                // those round tens, in the same way as the two-term pattern above.
                skipValues = new int[]{0, 1, 2, 3, 4, 5, 10, 20, 30, 40, answer - 10, answer - 20, answer - 30,
                        answer - 40};
            } else {
                answer = NumberUtils.randomInRangeExcluding(range * 60 / 100, range,
                        new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                skipValues = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120,
                        130, 140, answer - 10, answer - 20, answer - 30, answer - 40, answer - 50, answer - 60,
                        answer - 70, answer - 80, answer - 90, answer - 100, answer - 110, answer - 120, answer - 130,
                        answer - 140};
            }
            // operand1's limit is 60 percent of the answer, so an answer of 57 gives 34, which
            // leaves room in tempAnswer for the other two terms.
            operand1 = NumberUtils.randomExcluding(answer * 60 / 100, skipValues);
            int tempAnswer = answer - operand1;
            // The tempAnswer-N entries work the same way for the third term. Whenever randomExcluding
            // avoids them, operand3 = tempAnswer - operand2 is kept off the round tens up to 140.
            operand2 = NumberUtils.randomExcluding(tempAnswer * 80 / 100, new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90,
                    100, 110, 120, 130, 140, tempAnswer - 10, tempAnswer - 20, tempAnswer - 30, tempAnswer - 40,
                    tempAnswer - 50, tempAnswer - 60, tempAnswer - 70, tempAnswer - 80, tempAnswer - 90,
                    tempAnswer - 100, tempAnswer - 110, tempAnswer - 120, tempAnswer - 130, tempAnswer - 140});
            // operand3 is the hidden value in every layout, because each layout shows operand1,
            // operand2 and the total. For answer 57, operand1 21 and operand2 19, the blank is 17
            // whichever position it takes.
            operand3 = answer - (operand1 + operand2);

            // Draws 0, 1 or 2 to place the blank first, second or third.
            pick = NumberUtils.randomBelow(3);
            if (pick == 0) pattern = "? + " + operand1 + " + " + operand2 + " = " + answer;
            else if (pick == 1) pattern = operand1 + " + ? + " + operand2 + " = " + answer;
            else pattern = operand1 + " + " + operand2 + " + ? = " + answer;
            questionExpression = pattern;
        } else if (numberPattern.equals("four_numbers")) {
            // Early non-mix questions give operand1 a limit of 60 percent of the range and
            // operand2 60 percent of what remains. operand3 keeps 5 in reserve and operand4 takes
            // what remains plus one. For range 100, operand1 30 gives operand2 a limit of 42,
            // operand2 20 gives operand3 a limit of 45, and operand3 25 gives operand4 a limit of
            // 26. Each term also skips the earlier ones, so repeated terms are avoided.
            if (index < 7 && !mixMode) {
                operand1 = NumberUtils.randomExcluding(range * 60 / 100, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                operand2 = NumberUtils.randomExcluding((range - operand1) * 60 / 100, new int[]{0, operand1});
                operand3 = NumberUtils.randomExcluding(range - (operand1 + operand2) - 5, new int[]{0, operand1, operand2});
                operand4 = NumberUtils.randomExcluding(range - (operand1 + operand2 + operand3) + 1,
                        new int[]{0, operand1, operand2, operand3});
                useVariation = true;
                variationSize = 4;
            } else {
                // Later or mix questions tighten the first two limits to 50 percent and skip round
                // tens, so the four terms are harder to add in one's head.
                operand1 = NumberUtils.randomExcluding(range * 50 / 100, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                        20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140});
                operand2 = NumberUtils.randomExcluding((range - operand1) * 50 / 100, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8,
                        9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, operand1});
                operand3 = NumberUtils.randomExcluding(range - (operand1 + operand2) - 5, new int[]{0, 10, 20, 30, 40, 50,
                        60, 70, 80, 90, 100, 110, 120, 130, 140, operand1, operand2});
                operand4 = NumberUtils.randomExcluding(range - (operand1 + operand2 + operand3) + 1, new int[]{0, 10, 20,
                        30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, operand1, operand2, operand3});
                // Both four-term branches use fillByType with variationSize 4.
                useVariation = true;
                variationSize = 4;
            }
            // The terms are shown in the order operand2, operand4, operand1, operand3, which
            // differs from the draw order; the answer is unchanged.
            answer = operand1 + operand2 + operand3 + operand4;
            questionExpression = operand2 + " + " + operand4 + " + " + operand1 + " + " + operand3;
        }
    }

    /**
     * Wires the four answer buttons to onClick and adds listeners for the timer area, 50:50 and
     * flip. onCreate calls it after init, so coinCosts5050, flipCost, the colours and the sound
     * pools already exist.
     */
    private void setupClickListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //click for show/hide points
                if (!timeLowAlerted) {
                    // onTick reads this toggle on every 10 ms tick, so the timer text changes at
                    // the next tick. After the low-score alert the taps are ignored and the digits
                    // stay visible.
                    prefs.setShouldShowPoints(!prefs.getShouldShowPoints());
                    analytics.logBookEvent(prefs.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });
        fiftyFiftyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activated state means the player can afford the next price and is set in
                // loadQuestion; a tap when it is not activated shows the not-enough-coins toast.
                // Being clickable is a separate state, turned off after one use per question or
                // after a wrong pick.
                if (v.isActivated()) {
                    if (soundEnabled) {
                        MediaPlayer.create(AdditionActivity.this, R.raw.music_50_50).start();
                    }
                    analytics.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // The indexes 0 to 3 are shuffled and the first two that do not hold
                    // correctButtonId are greyed and made unclickable, so two of the three wrong
                    // buttons are removed at random.
                    List<Integer> wrongChoices = new ArrayList<>();
                    wrongChoices.add(0);
                    wrongChoices.add(1);
                    wrongChoices.add(2);
                    wrongChoices.add(3);
                    Collections.shuffle(wrongChoices);
                    int removed = 0;
                    for (Integer index : wrongChoices) {
                        if (choiceButtons[index].getId() == correctButtonId) continue;
                        choiceButtons[index].setClickable(false);
                        choiceButtons[index].setBackgroundColor(wrongSelectionColor);
                        choiceButtons[index].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                        removed++;
                        if (removed == 2) break;
                    }
                    // The counter goes up before charging, so the price index is fiftyFiftyUsed -
                    // 1: the first use charges entry 0. The coins leave prefs and a negative
                    // amount is stored with Coin.TYPE_5050.
                    fiftyFiftyUsed++;
                    prefs.setTotalCoins(prefs.getTotalCoins() - coinCosts5050.get(fiftyFiftyUsed - 1));
                    database.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, (-coinCosts5050.get(fiftyFiftyUsed - 1)), "");
                    String reduceText = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            coinCosts5050.get(fiftyFiftyUsed - 1), coinCosts5050.get(fiftyFiftyUsed - 1));
                    reduced5050CoinsText.setText(reduceText);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    // The "-N coins" label rises 50 px and fades over 800 ms, then is hidden and
                    // moved back down by 50 so the next use starts from the same place.
                    reduced5050CoinsText.animate().translationYBy(-50).alpha(0)
                            .setDuration(800).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reduced5050CoinsText.setVisibility(View.INVISIBLE);
                            reduced5050CoinsText.animate().translationYBy(50).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                    // The button is locked for the rest of this question; loadQuestion enables it
                    // again for the next one.
                    fiftyFiftyText.setClickable(false);
                    fiftyFiftyText.setEnabled(false);
                    // The coin total has just dropped, so whether flip is affordable is checked
                    // again.
                    flipText.setActivated(prefs.getTotalCoins() >= flipCost);
                    // Once every priced use is spent, the button is deactivated and faded out,
                    // then set GONE when the fade ends.
                    if (fiftyFiftyUsed == fiftyFiftySteps) {
                        fiftyFiftyText.setActivated(false);
                        fiftyFiftyText.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fiftyFiftyText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                } else AppHelper.showNotEnoughCoinsToast(AdditionActivity.this);
            }
        });
        flipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip replaces the current question with a new one at the same question number,
                // for a fixed coin price.
                if (view.isActivated()) {
                    if (soundEnabled && refreshSoundLoaded) {
                        refreshPool.play(refreshSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }
                    analytics.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // The helpers and all answers are locked while the question spins, so no tap
                    // can be taken as an answer to the old question.
                    fiftyFiftyText.setClickable(false);
                    fiftyFiftyText.setEnabled(false);
                    flipText.setClickable(false);
                    flipText.setEnabled(false);
                    for (int k = 0; k < choiceButtons.length; k++) {
                        choiceButtons[k].setClickable(false);
                        choiceButtons[k].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }
                    // This makes the loadQuestion call at the end of the spin fill the buttons 350
                    // ms later, while the new question is growing back in.
                    delayNext = true;
                    // The flip price is deducted and recorded with Coin.TYPE_FLIP in the same way
                    // as 50:50.
                    prefs.setTotalCoins(prefs.getTotalCoins() - flipCost);
                    database.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, (-flipCost), "");
                    String reduceText = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            flipCost, flipCost);
                    reducedFlipCoinsText.setText(reduceText);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    reducedFlipCoinsText.animate().translationY(-50).alpha(0)
                            .setDuration(800).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsText.animate().translationY((50)).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

                    //Rotate question view
                    ObjectAnimator animation1 = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                    animation1.setDuration(400);
                    animation1.start();

                    ObjectAnimator animation2 = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 1, 0);
                    animation2.setDuration(400);
                    animation2.start();

                    ObjectAnimator animation3 = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 1, 0);
                    animation3.setDuration(400);
                    animation3.start();

                    // The question spins once and shrinks to nothing in 400 ms. When the set ends,
                    // loadQuestion generates a replacement with the same questionIndex, so the
                    // counter does not move, and the view spins back in while growing to full
                    // size.
                    AnimatorSet set1 = new AnimatorSet();
                    set1.play(animation1).with(animation2).with(animation3);
                    set1.start();
                    set1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            loadQuestion(numberRange, variationRange, questionIndex);

                            ObjectAnimator animation1 = ObjectAnimator.ofObject(questionView, "rotationY", new IntEvaluator(), 0, 360);
                            animation1.setDuration(400);
                            animation1.start();

                            ObjectAnimator animation2 = ObjectAnimator.ofObject(questionView, "scaleX", new FloatEvaluator(), 0, 1);
                            animation2.setDuration(400);
                            animation2.start();

                            ObjectAnimator animation3 = ObjectAnimator.ofObject(questionView, "scaleY", new FloatEvaluator(), 0, 1);
                            animation3.setDuration(400);
                            animation3.start();

                            AnimatorSet set2 = new AnimatorSet();
                            set2.play(animation1).with(animation2).with(animation3);
                            set2.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // The flip button spins, then fades and is set GONE. Nothing in this class
                    // makes it visible again, so flip can be used once per quiz screen.
                    Animation clockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipText.startAnimation(clockAnimation);
                    clockAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipText.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    flipText.setVisibility(View.GONE);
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
                } else AppHelper.showNotEnoughCoinsToast(AdditionActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key sets keepMusicOnPause from musicEnabled, so the next onPause leaves the music
        // playing until onResume clears the flag. Returning true consumes every key, so volume
        // keys act only through MusicManager.adjustVolume.
        keepMusicOnPause = musicEnabled;
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // During play, back opens a full-screen pause popup. Before play starts, it cleans up and
        // leaves the screen at once.
        if (gameStarted) {
            View layoutInflater = LayoutInflater.from(AdditionActivity.this).inflate(R.layout.layout_popup_game, null);
            final Button resumeButton = (Button) layoutInflater.findViewById(R.id.btnContinue);
            final Button restartButton = (Button) layoutInflater.findViewById(R.id.btnRestart);
            final Button quitButton = (Button) layoutInflater.findViewById(R.id.btnQuit);
            final ImageView closeImage = (ImageView) layoutInflater.findViewById(R.id.ivClose);
            //Night mode
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                resumeButton.setTextColor(getResources().getColor(R.color.appColorWhite));
                restartButton.setTextColor(getResources().getColor(R.color.appColorWhite));
                quitButton.setTextColor(getResources().getColor(R.color.appColorWhite));
            } else {
                resumeButton.setTextColor(primaryColor);
                restartButton.setTextColor(primaryColor);
                quitButton.setTextColor(primaryColor);
            }

            // The last argument makes the popup focusable, so it takes touches and the back key
            // while it is shown.
            final PopupWindow popupWindow = new PopupWindow(layoutInflater,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAsDropDown(toolbar);
            // On versions below N the popup is resized to full size at position 0, 0 after it is
            // shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The status bar turns black while the popup is open; the dismiss listener sets it
            // back to primaryDarkColor.
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            //Continue without lose points
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resume only dismisses the popup; gameTimer is not touched here and keeps
                    // counting.
                    popupWindow.dismiss();
                }
            });

            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restart returns result code 111 with chapterId - 1 in the "chapterId" extra,
                    // cancels the timer and finishes.
                    popupWindow.dismiss();
                    Intent data = new Intent();
                    data.putExtra("chapterId", chapterId - 1);
                    setResult(111, data);
                    gameTimer.cancel();
                    finish();
                }
            });

            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quit cancels the timer and stops the music but sets no result of its own
                    // before finishing.
                    popupWindow.dismiss();
                    gameTimer.cancel();
                    //Stop music
                    if (musicEnabled) MusicManager.pauseAllMusic();
                    finish();
                }
            });

            //Continue without lose points
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            //Change to default style after popupWindow close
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
            // Before the game starts, this stops the music, drops the pending start runnable and
            // cancels the timer, so nothing fires after the screen closes.
            if (musicEnabled) MusicManager.pauseAllMusic();
            if (handler != null) handler.removeMessages(0);
            if (gameTimer != null) gameTimer.cancel();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // A right answer is detected only by view id, so correctButtonId must match the button
        // that populateChoices filled with choiceValues[0].
        if (view.getId() == correctButtonId) {
            if (soundEnabled && correctSoundLoaded) {
                correctPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            // All buttons are locked at once so that a second tap during the 350 ms fade cannot
            // count twice.
            for (int k = 0; k < choiceButtons.length; k++) {
                choiceButtons[k].setClickable(false);
            }
            view.setBackgroundColor(rightColorFrom);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            // The background fades from rightColorFrom to answerButtonColor in 350 ms; the end
            // listeners then restore the button drawable.
            ObjectAnimator colorFade = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                    rightColorFrom, answerButtonColor);
            colorFade.setDuration(350);
            colorFade.start();
            //Load next question
            if (questionIndex < questionsPerQuiz) {
                // Below the last question, the index goes up now and the next question loads when
                // the fade ends. At questionIndex 10 the else branch ends the quiz instead.
                questionView.animate().alpha(0).setDuration(300).start();
                questionIndex++;
                colorFade.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        loadQuestion(numberRange, variationRange, questionIndex);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            } else { //Last question answered: finish with the score
                colorFade.addListener(new Animator.AnimatorListener() {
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
                // After 250 ms the timer is cancelled and RESULT_OK returns bookId, chapterId and
                // the remainingScore reached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        Intent result = new Intent();
                        result.putExtra("bookId", bookId);
                        result.putExtra("chapterId", chapterId);
                        result.putExtra("score", remainingScore);
                        setResult(Activity.RESULT_OK, result);
                        analytics.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 250);
            }
        } else { //Select wrong answer
            //Increase wrong counter
            prefs.setWrongChoiceCounter(prefs.getWrongChoiceCounter() + 1);
            // The counter lives in prefs; init resets it to zero, and three wrong picks end the
            // quiz below.
            if (soundEnabled && wrongSoundLoaded) {
                wrongPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            // Vibration is a database setting and lasts 200 ms.
            if (database.isVibrationEnabled()) vibrator.vibrate(200);
            // The penalty label appears only for the first and second wrong picks; the third ends
            // the quiz instead.
            if (prefs.getWrongChoiceCounter() != 3) {
                int xPadding = view.getWidth() / 2;
                view.getLocationOnScreen(buttonLocation);
                negativePointsText.setText("-" + prefs.getNegativePoints());
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();
                int offsetLeft = negativePointsText.getWidth() / 2;
                // The label starts 10 px above the button's on-screen top, centred by half the
                // button width minus half the label width, and rises to 60 px above over 800 ms
                // together with wrongAnimation.
                negativePointsAnimation = new TranslateAnimation(
                        buttonLocation[0] + xPadding - offsetLeft, buttonLocation[0] + xPadding - offsetLeft,
                        buttonLocation[1] - 10, buttonLocation[1] - 60);
                negativePointsAnimation.setDuration(800);
                negativePointsAnimation.setStartOffset(0);
                AnimationSet scoreAnimationSet = new AnimationSet(false);
                scoreAnimationSet.addAnimation(negativePointsAnimation);
                scoreAnimationSet.addAnimation(wrongAnimation);
                negativePointsText.startAnimation(scoreAnimationSet);
                scoreAnimationSet.setAnimationListener(new Animation.AnimationListener() {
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
            //Disable 50:50 button
            fiftyFiftyText.setClickable(false);
            // 50:50 is locked after a wrong pick until the next question, and the tapped button is
            // disabled so it cannot be picked again while the other buttons stay clickable.
            fiftyFiftyText.setEnabled(false);
            view.setEnabled(false);
            view.setBackgroundColor(wrongColorFrom);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            // The wrong button fades from wrongColorFrom to wrongSelectionColor; when the fade
            // ends its drawable is restored, and its text stays in the wrong-selection colour.
            ObjectAnimator colorFade2 = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                    wrongColorFrom, wrongSelectionColor);
            colorFade2.setDuration(350);
            colorFade2.start();
            colorFade2.addListener(new Animator.AnimatorListener() {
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
            //Time's up
            if (remainingScore <= prefs.getNegativePoints()) {
                // When the penalty would use up all remaining points, all buttons are locked and
                // gameTimer.onFinish is called directly after 350 ms, so the caller gets result
                // 112 as if time had run out.
                for (int k = 0; k < choiceButtons.length; k++) {
                    choiceButtons[k].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);

            } else {
                //Cancel old timer and create new timer with negative points
                gameTimer.cancel();
                // The new timer is shorter by the penalty times the divider. With remainingScore
                // 500, a penalty of 50 and a divider of 10, it runs 4500 ms and the first tick
                // shows about 450. The tick logic matches init's timer, and timeLowAlerted stops
                // the red pulse from starting twice.
                gameTimer = new CountDownTimer((int) ((remainingScore - prefs.getNegativePoints()) * prefs.getScoreDivider()), 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingScore = (int) (millisUntilFinished / prefs.getScoreDivider());
                        if (!prefs.getShouldShowPoints() && remainingScore > prefs.getAnimationLevel()) {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        } else {
                            timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                            if (remainingScore <= prefs.getAnimationLevel())
                                showPointsText.setText("");
                            else showPointsText.setText(getString(R.string.icon_hide_points));
                        }
                        if (!timeLowAlerted && remainingScore <= prefs.getAnimationLevel()) {
                            timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                            showPointsText.setText("");
                            timeLowAlerted = true;
                            timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            ObjectAnimator zoomInAnim1 = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                            zoomInAnim1.setDuration(500);
                            zoomInAnim1.setRepeatMode(ObjectAnimator.REVERSE);
                            zoomInAnim1.setRepeatCount(ObjectAnimator.INFINITE);
                            zoomInAnim1.start();
                            ObjectAnimator zoomInAnim2 = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                            zoomInAnim2.setDuration(500);
                            zoomInAnim2.setRepeatMode(ObjectAnimator.REVERSE);
                            zoomInAnim2.setRepeatCount(ObjectAnimator.INFINITE);
                            zoomInAnim2.start();
                            AnimatorSet set3 = new AnimatorSet();
                            set3.play(zoomInAnim1).with(zoomInAnim2);
                            set3.start();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out the timer shows 0 and the screen finishes with result
                        // 112.
                        timerText.setText("0");
                        analytics.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);
                        finish();
                    }
                }.start();
            }

            // On the third wrong pick, result 113 is set at once and the timer just created is
            // cancelled. The buttons are locked and the screen finishes after 350 ms.
            if (prefs.getWrongChoiceCounter() == 3) {
                Intent result = new Intent();
                result.putExtra("bookId", bookId);
                result.putExtra("chapterId", chapterId);
                setResult(113, result);
                //Stop timer
                gameTimer.cancel();
                for (int k = 0; k < choiceButtons.length; k++) {
                    choiceButtons[k].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        analytics.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * Depends on prefs, bookId and chapterTitle from onCreate and on the views from bindViews, so
     * it must run after both.
     */
    private void init() {
        database = new DatabaseHelper(getApplicationContext());
        //Get chapter id
        if (prefs.getLanguage().equals("zh_CN") || prefs.getLanguage().equals("zh_TW")) {//Chinese
            String subString = chapterTitle.substring(1, chapterTitle.length() - 1);
            chapterId = Integer.parseInt(subString); //Chapter id
        } else if (prefs.getLanguage().equals(("ko"))) {//Korean
            String subString = chapterTitle.substring(0, chapterTitle.length() - 2);
            chapterId = Integer.parseInt(subString); //Chapter id
        } else {
            String[] split2 = chapterTitle.split(" ");
            if (split2.length > 1) chapterId = Integer.parseInt(split2[1]); //Chapter id
        }

        // The starting score equals what the first tick computes. A base of 30000 with multiplier
        // 2 and divider 10 gives a 60000 ms timer and 6000 points.
        chapterTimeBase = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        remainingScore = (int) (chapterTimeBase * prefs.getTimeMultiplier() / prefs.getScoreDivider());

        //Set up toolbar
        setSupportActionBar(toolbar);
        // The up arrow is shown and the navigation click goes to onBackPressed, so the toolbar
        // arrow acts like the back key.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        //Night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        else toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("");
        toolbarTitle.setText(title);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));
        final Window window = AdditionActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);
        //Night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            questionCounter.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounter.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }
        //Set icon for 50:50 text
        fiftyFiftyText.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyText.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        //Set symbol for Flip coins button
        flipText.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipText.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        //50:50 coin costs
        for (int coins : getResources().getIntArray(R.array.coins_5050)) {
            coinCosts5050.add(coins);
        }
        fiftyFiftySteps = coinCosts5050.size();
        //For flip coins
        flipCost = getResources().getInteger(R.integer.coins_flip);

        rightColorFrom = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongColorFrom = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);

        // musicEnabled drives MusicManager (background music); soundEnabled drives the effect
        // pools and the 50:50 clip.
        musicEnabled = database.isMusicEnabled();
        soundEnabled = database.isSoundEnabled();
        // The pools are created only when sound is on. Otherwise they stay null, and every play
        // call here is guarded by soundEnabled first.
        if (soundEnabled) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Each of the four pools loads one clip. load returns the sound id at once, and the
            // callback sets the matching loaded flag later.
            correctPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctPool.load(this, R.raw.music_correct, 1);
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
            sound50Pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            sound50Pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            sound50Id = sound50Pool.load(this, R.raw.music_50_50, 1);
            //Get audio level
            audioManager = (AudioManager) (getSystemService(Context.AUDIO_SERVICE));
            // Get the current audio volume
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Get the maximum audio volume
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Calculate the volume ratio. It will be a number between 0.0 and 1.0.
            volumeRatio = currentVolume / maxVolume;
        }

        // Ticks every 10 ms. Each tick recomputes remainingScore and shows either the show-points
        // label or the number. When the score reaches the animation level, the digits are forced
        // on, turned red and set pulsing between scale 1 and 1.2 forever, once per quiz through
        // timeLowAlerted.
        gameTimer = new CountDownTimer((int) (chapterTimeBase * prefs.getTimeMultiplier()), 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingScore = (int) (millisUntilFinished / prefs.getScoreDivider());
                if (!prefs.getShouldShowPoints() && remainingScore > prefs.getAnimationLevel()) {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                } else {
                    timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                    if (remainingScore <= prefs.getAnimationLevel()) showPointsText.setText("");
                    else showPointsText.setText(getString(R.string.icon_hide_points));
                }
                if (!timeLowAlerted && remainingScore <= prefs.getAnimationLevel()) {
                    timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                    showPointsText.setText("");
                    timeLowAlerted = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    ObjectAnimator zoomInAnim1 = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                    zoomInAnim1.setDuration(500);
                    zoomInAnim1.setRepeatMode(ObjectAnimator.REVERSE);
                    zoomInAnim1.setRepeatCount(ObjectAnimator.INFINITE);
                    zoomInAnim1.start();
                    ObjectAnimator zoomInAnim2 = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                    zoomInAnim2.setDuration(500);
                    zoomInAnim2.setRepeatMode(ObjectAnimator.REVERSE);
                    zoomInAnim2.setRepeatCount(ObjectAnimator.INFINITE);
                    zoomInAnim2.start();
                    AnimatorSet set3 = new AnimatorSet();
                    set3.play(zoomInAnim1).with(zoomInAnim2);
                    set3.start();
                }
            }

            // The first timer ends the quiz in the same way as the replacement timers: it shows 0
            // and returns result 112.
            @Override
            public void onFinish() {
                timerText.setText("0");
                analytics.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        // Sets the timer text before the first tick, using the same formula as remainingScore, so
        // the label is right during the countdown.
        if (prefs.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault((int) (chapterTimeBase * prefs.getTimeMultiplier() / prefs.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }
        // Resets the counter so wrong picks from an earlier quiz, kept in prefs, do not count
        // here.
        prefs.setWrongChoiceCounter(0);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) //Night mode
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        else countDownText.setTextColor(primaryColor);
        // Runs 3500 ms with a tick each second. The first ticks show 3, 2 and 1, and later ticks
        // hide the text; startGame cancels it at 3250 ms. Each digit replays countdownAnimation,
        // whose start restarts music track 2, and the text hides after the "1" animation once the
        // counter has reached 0.
        startCountdown = new CountDownTimer(3500, 1000) {
            public void onTick(long millisUntilFinished) {
                if (remainingCountdown > 0) {
                    countDownText.setText("" + remainingCountdown);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countdownAnimation);
                    remainingCountdown--;
                    countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(AdditionActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (remainingCountdown <= 1) {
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

            public void onFinish() {
            }
        };

        // Set before the first loadQuestion so that question 1 is mixed too.
        if (numberPattern.equals("mix")) mixMode = true;

        // Question 1 is generated now into the hidden game layout; startGame generates it again
        // when the layout is shown.
        questionIndex = 1;
        loadQuestion(numberRange, variationRange, 1);

        //Show tutorial
        if (!prefs.getPointsShowCase()) {
            showPointsTutorial();
        } else if (!prefs.getFlipShowCase()) {
            if (!database.hasFlipCoins()) showFlipTutorial();
            else {
                prefs.setFlipShowCase(true);
                gameLayout.setVisibility(View.GONE);
                startGame();
            }
        } else {
            gameLayout.setVisibility(View.GONE);
            startGame();
        }

        // These load after startGame may already have started the countdown. That works because
        // CountDownTimer delivers its first tick through a Handler message after init returns.
        wrongAnimation = AnimationUtils.loadAnimation(AdditionActivity.this, R.anim.anim_wrong_choice);
        countdownAnimation = AnimationUtils.loadAnimation(AdditionActivity.this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The showcase can be dismissed only with its button. Dismissing it marks the tutorial as seen
     * and starts the game unless the screen is finishing; the analytics label depends on whether
     * bookId is 11.
     */
    private void showFlipTutorial() {
        //Pop-up tutorial
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipText)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        if (bookId != 11)
                            analytics.logCategoryEvent("tutorial_begin", "showcase_flip", "Addition");
                        else
                            analytics.logCategoryEvent("tutorial_begin", "showcase_flip", "Mixed (1-10)");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            prefs.setFlipShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        if (bookId != 11)
                            analytics.logCategoryEvent("tutorial_complete", "showcase_flip", "Addition");
                        else
                            analytics.logCategoryEvent("tutorial_complete", "showcase_flip", "Mixed (1-10)");
                    }
                }).build().show(this);
    }

    private void showPointsTutorial() {
        // The highlight rectangle is sized from timerLayout, with adjust-to-target turned on.
        RectangleShape rect = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rect.setAdjustToTarget(true);
        //Pop-up tutorial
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
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        if (bookId != 11)
                            analytics.logCategoryEvent("tutorial_begin", "showcase_points", "Addition");
                        else
                            analytics.logCategoryEvent("tutorial_begin", "showcase_points", "Mixed (1-10)");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            prefs.setPointsShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        if (bookId != 11)
                            analytics.logCategoryEvent("tutorial_complete", "showcase_points", "Addition");
                        else
                            analytics.logCategoryEvent("tutorial_complete", "showcase_points", "Mixed (1-10)");
                    }
                }).build().show(this);
    }

    @SuppressWarnings("deprecation")
    private void populateChoices(int range, int variation) {
        if (numberPattern.equals("two_numbers")
                || numberPattern.equals("three_numbers")
                || numberPattern.equals("four_numbers")
                || numberPattern.equals("missing_number_total_two")
                || numberPattern.equals("missing_number_total_three")) {
            numberGenerator = new ProblemGenerator();
            if (numberPattern.equals("missing_number_total_two"))
                choiceValues = numberGenerator.generateRandomType(range, operand2, variation, allowNegatives);
            else if (numberPattern.equals("missing_number_total_three"))
                choiceValues = numberGenerator.generateRandomType(range, operand3, variation, allowNegatives);
            else if (useVariation)
                choiceValues = numberGenerator.fillByType(range, answer, variation, variationSize, allowNegatives);
            else
                choiceValues = numberGenerator.generateRandomType(range, answer, variation, allowNegatives);
            // With rightAnswerIndex 2, button 2 gets value 0 and buttons 0, 1 and 3 get values 1,
            // 2 and 3 in turn.
            int rightAnswerIndex = NumberUtils.randomBelow(choiceButtons.length);
            choiceButtons[rightAnswerIndex].setText(String.valueOf(choiceValues[0]));
            choiceButtons[rightAnswerIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[rightAnswerIndex].getId();
            int chosenIndex = 1;
            for (int i = 0; i < choiceButtons.length; i++) {
                if (i != rightAnswerIndex) {
                    choiceButtons[i].setText(String.valueOf(choiceValues[chosenIndex]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    chosenIndex++;
                }
            }
        } else if (numberPattern.equals("display_answer")) {
            numberGenerator = new ProblemGenerator();
            // Here the buttons show sum strings and the question shows the total; entry 0 is the
            // correct sum.
            String[] sumChoices = numberGenerator.buildSumStrings(questionIndex, answer, variation, false);
            int rightAnswerIndex = NumberUtils.randomBelow(choiceButtons.length);
            choiceButtons[rightAnswerIndex].setText(sumChoices[0]);
            choiceButtons[rightAnswerIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[rightAnswerIndex].getId();
            int chosenIndex = 1;
            for (int i = 0; i < choiceButtons.length; i++) {
                if (i != rightAnswerIndex) {
                    choiceButtons[i].setText(sumChoices[chosenIndex]);
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    chosenIndex++;
                }
            }
        }
        // Every button is reset because 50:50 and wrong picks leave some of them unclickable,
        // disabled or recoloured.
        for (int k = 0; k < choiceButtons.length; k++) {
            //Enable button
            choiceButtons[k].setEnabled(true);
            choiceButtons[k].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[k].setClickable(true);
            // The right and wrong text colours set above only stay visible when AppFlags.showAnswers
            // is set. Otherwise every button is recoloured alike here.
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                    choiceButtons[k].setTextColor(getResources().getColor(R.color.appColorWhite));
                else choiceButtons[k].setTextColor(primaryColor);
            }
        }
    }

    /**
     * Fills the view fields and the choiceButtons slots, so it must run before init and
     * setupClickListeners.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        chapterIdText = (TextView) findViewById(R.id.tvChapterId);
        timerLayout = (LinearLayout) findViewById(R.id.layoutTimer);
        timerText = (TextView) findViewById(R.id.tvTimer);
        showPointsText = (TextView) findViewById(R.id.tvShowPoints);
        questionCounter = (TextView) findViewById(R.id.tvQueCounter);
        questionView = (TextView) findViewById(R.id.tvQuestion);
        choiceButtons[0] = (Button) findViewById(R.id.btnChoice0);
        choiceButtons[1] = (Button) findViewById(R.id.btnChoice1);
        choiceButtons[2] = (Button) findViewById(R.id.btnChoice2);
        choiceButtons[3] = (Button) findViewById(R.id.btnChoice3);
        fiftyFiftyText = (TextView) findViewById(R.id.tv5050);
        flipText = (TextView) findViewById(R.id.tvFlip);
        negativePointsText = (TextView) findViewById(R.id.tvNegativePoints);
        reduced5050CoinsText = (TextView) findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsText = (TextView) findViewById(R.id.tvReducedFlipCoins);
        countDownText = (TextView) findViewById(R.id.tvCountDown);
        gameLayout = (LinearLayout) findViewById(R.id.layoutGameScreen);
    }

    /**
     * Called from init, startGame, a correct answer and the end of a flip. range and variation
     * come from the "range" and "answer_variation_range" extras.
     */
    private void loadQuestion(final int range, final int variation, int displayIndex) {
        // The total of 10 in this label is fixed and matches questionsPerQuiz.
        questionCounter.setText(displayIndex + "/10");
        questionView.setText("");
        questionView.setAlpha(0);
        // The view is nudged up 5 px, hidden, and then animated to translationY 5 while fading in
        // over 250 ms.
        questionView.setY(questionView.getY() - 5);
        // Mix mode picks one of three easier patterns before question 7 and one of two harder
        // patterns after that. Overwriting numberPattern makes generateQuestion and
        // populateChoices follow the chosen pattern.
        if (mixMode) { //Mix mode
            if (displayIndex < 7) {//Pick other pattern randomly
                int patternIndex = NumberUtils.randomBelow(3);
                switch (patternIndex) {
                    case 0:
                        numberPattern = "two_numbers";
                        break;
                    case 1:
                        numberPattern = "three_numbers";
                        break;
                    case 2:
                        numberPattern = "display_answer";
                        break;
                }
            } else {//Pick hard pattern randomly
                int patternIndex = NumberUtils.randomBelow(2);
                switch (patternIndex) {
                    case 0:
                        numberPattern = "missing_number_total_three";
                        break;
                    case 1:
                        numberPattern = "four_numbers";
                        break;
                }
            }
        }
        //Generate question
        generateQuestion(range, displayIndex);
        questionView.setText(questionExpression);
        //Question animation
        questionView.animate().translationY(5).setDuration(250).start();
        questionView.animate().alpha(1).setDuration(250).start();
        // The index guard stops the lookup once every priced use is spent; activated then keeps
        // its last value while the button is hidden.
        if (fiftyFiftyUsed < coinCosts5050.size())
            fiftyFiftyText.setActivated(prefs.getTotalCoins() >= coinCosts5050.get(fiftyFiftyUsed));
        flipText.setActivated(prefs.getTotalCoins() >= flipCost);
        // After a flip the choices appear 350 ms late, and only then is 50:50 enabled again.
        if (delayNext) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    populateChoices(range, variation);
                    fiftyFiftyText.setClickable(true);
                    fiftyFiftyText.setEnabled(true);
                }
            }, 350);
            delayNext = false;
        } else {
            populateChoices(range, variation);
            // A new question always enables 50:50 again; whether a tap charges or shows the toast
            // depends on the activated state set above.
            fiftyFiftyText.setClickable(true);
            fiftyFiftyText.setEnabled(true);
        }
    }

    /**
     * Starts the visible countdown. After 3250 ms the runnable cancels it, shows the game layout,
     * loads the question at questionIndex, starts gameTimer, sets gameStarted and switches the
     * music to track 1. Exceptions are only printed.
     */
    private void startGame() {
        startCountdown.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    startCountdown.cancel();
                    countDownText.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.VISIBLE);
                    loadQuestion(numberRange, variationRange, questionIndex);
                    gameTimer.start();
                    gameStarted = true;
                    //Play music
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(AdditionActivity.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * The order matters: prefs and the language are set before the layout, analytics before the
     * listeners, and bindViews, init and setupClickListeners in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());

        //Set app language
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());

        setContentView(R.layout.layout_game_screen);
        analytics = new AnalyticsLogger(this);

        Intent intent = getIntent();
        // A missing extra leaves the field at its Java default of 0 or null; the default arguments
        // apply only when the key exists.
        if (getIntent() != null) {
            if (intent.hasExtra("bookId"))
                bookId = intent.getIntExtra("bookId", 0);
            if (intent.hasExtra("chapter_title"))
                chapterTitle = intent.getStringExtra("chapter_title");
            if (intent.hasExtra("number_pattern"))
                numberPattern = intent.getStringExtra("number_pattern");
            if (intent.hasExtra("range"))
                numberRange = intent.getIntExtra("range", 100);
            if (intent.hasExtra("answer_variation_range"))
                variationRange = intent.getIntExtra("answer_variation_range", 20);
            if (intent.hasExtra("primary_color"))
                primaryColor = intent.getIntExtra("primary_color", 0);
            if (intent.hasExtra("primary_dark_color"))
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
        }

        // bookId 11 uses the "everything" title and crash-report key; every other book uses
        // "addition".
        if (bookId != 11) {
            title = getString(R.string.addition);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(AdditionActivity.this,
                    R.string.addition, Locale.ENGLISH));
        } else {
            title = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(AdditionActivity.this,
                    R.string.everything, Locale.ENGLISH));
        }

        bindViews();
        init();
        setupClickListeners();

        // The banner is created only when ads are enabled and the "adSmallQuiz" preference is
        // positive.
        if (database.isShowAdvertise()) {
            if (database.getAdPreference("adSmallQuiz") > 0) {
                // Instantiate an AdView view
                bannerAd = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                //Sticky small banner ad
                AppHelper.loadBannerAd(this, (RelativeLayout) findViewById(R.id.layoutBannerAd), bannerAd, 1);
            }
        }

        //Report current chapter
        CrashReporter.Companion.setChapterKey(chapterId);
    }

    @Override
    protected void onDestroy() {
        //Destroy Banner ad from Facebook
        if (bannerAd != null) bannerAd.destroy();

        // Releases all four effect pools; when sound is off these fields are still null.
        AppHelper.releaseSoundPools(correctPool, wrongPool, refreshPool, sound50Pool);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by onKeyDown and resumes track 1 only once play has begun.
        keepMusicOnPause = false;
        //Resume music
        if (musicEnabled && gameStarted) {
            MusicManager.playMusic(AdditionActivity.this, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses unless a key press just set keepMusicOnPause. Leaving the screen before
        // play starts drops the pending start, cancels the timer and finishes after 500 ms.
        if (!keepMusicOnPause) MusicManager.pauseAllMusic();
        //Game not started yet: close the screen
        if (!gameStarted) {
            if (handler != null) handler.removeMessages(0);
            if (gameTimer != null) gameTimer.cancel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }
}
