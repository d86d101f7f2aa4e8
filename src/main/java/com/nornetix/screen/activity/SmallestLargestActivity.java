package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

/**
 * Implements View.OnClickListener so that all four choice buttons share one onClick. The fields
 * below are shared state that the question builders, the timers and the click handlers read and
 * write in turn.
 */
public class SmallestLargestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in init; supplies the music, sound, vibration and ad settings, and stores a negative
     * coin history row each time a helper is paid for.
     */
    DatabaseHelper database;
    /**
     * Created first in onCreate, because init already needs it for the language, coin balance,
     * time multiplier, score divider and tutorial flags.
     */
    AppPreferences preferences;

    Toolbar toolbar;
    TextView titleText, chapterIdText, timerText, showPointsText, questionCounterText,
            questionText, fiftyFiftyButton, flipButton, negativePointsText, reduced5050CoinsText,
            reducedFlipCoinsText, countDownText;
    /**
     * The four answer buttons, bound in findViews. Their index order decides where the wrong
     * choices land in generateChoices, and the indices are what the 50:50 handler shuffles.
     */
    Button[] choiceButtons = new Button[4];
    LinearLayout timerLayout, gameScreenLayout;

    /**
     * numberPattern comes from the intent. In mix mode prepareQuestion overwrites it with a
     * concrete pattern for every question, so after the first question only mixMode records that
     * the game started as mix.
     */
    String numberPattern, chapterTitle;
    /**
     * correctButtonId is the view id of the button that holds the answer; generateChoices sets it
     * and onClick and the 50:50 handler compare against it. fiftyFiftyUsed counts this game's
     * 50:50 uses and indexes the per-use cost list. leftval, rightval and ansval are operands and
     * results handed to ProblemGenerator; leftmin and leftmax shift leftval's bounds by question
     * direction; lesB and upB are the bounds passed along. currentRound runs from 1 to
     * MaxQuestions.
     */
    int bookId, chapterId, range, answerVariationRange, correctButtonId, fiftyCoinsCount, flipCoinCost,
            fiftyFiftyUsed = 0, primaryColor, primaryDarkColor, currentRound, leftmin, leftmax, leftval, rightval,
            ansval, lesB = 1, upB;
    /**
     * Number of rounds. A correct pick made while currentRound equals this ends the game with
     * success instead of building another question.
     */
    final int MaxQuestions = 10;
    /**
     * maxTime is the chapter's timer length in units that getTimeMultiplier turns into
     * milliseconds. remainingScore is the milliseconds left divided by getScoreDivider; wrong
     * picks subtract from it, and it is returned as the score on success.
     */
    long maxTime, remainingScore;
    /**
     * Background colours for answer feedback. A right pick fades from rightFromColor to
     * answerButtonColor and a wrong pick from wrongFromColor to wrongSelectionColor; 50:50 also
     * paints the choices it removes with wrongSelectionColor.
     */
    Integer rightFromColor, answerButtonColor, wrongFromColor, wrongSelectionColor;
    /**
     * volumeRatio is the music stream volume over its maximum, between 0 and 1, and is used for
     * both channels when a SoundPool effect plays. Example: stream volume 6 of a maximum 15 gives
     * 0.4.
     */
    float volumeRatio, streamVolume, maxVolume;
    /**
     * fiftyCoinsList holds the coin cost of each successive 50:50 use, read from
     * R.array.coins_5050. The fracPool and avgPool lists record values already used by fraction
     * and average questions so that randomInRangeNotIn can skip them; init creates them only for
     * the sl_fraction, sl_avg and mix patterns.
     */
    List<Integer> fiftyCoinsList = new ArrayList<>(), fracPoolA, fracPoolB, fracPoolC, fracPoolD, fracPoolE, fracPoolF,
            avgPoolA, avgPoolB, avgPoolC, avgPoolD, avgPoolE, avgPoolF;
    /**
     * ansChoices holds single-number choices with the answer at index 0. buttonLocation receives a
     * tapped button's screen position for the floating penalty label.
     */
    int[] ansChoices = new int[4], buttonLocation = new int[2];
    /**
     * Choice labels for the expression patterns, with the answer string at index 0, in the same
     * layout as ansChoices.
     */
    String[] choiceText = new String[4];
    /**
     * askSmallest true asks for the smallest and false for the largest.
     */
    boolean askSmallest, altMode, mixMode = false, sumOrDiff = true, mulOrDiv = true;
    /**
     * Division result in mixed-operation questions, kept as a float so that the rejection loops
     * can test quotient % 1 for a whole number before ansval takes the int value.
     */
    float quotient;
    AudioManager audioManager;
    /**
     * gameTimer drives the score and is replaced by a new CountDownTimer after each wrong pick
     * that does not end the game. startCountdownTimer drives the 3, 2, 1 display shown before
     * play.
     */
    CountDownTimer gameTimer, startCountdownTimer;
    /**
     * Posts the end of the opening countdown in startCountdown; onBackPressed and onPause call
     * removeMessages(0) on it when leaving before play.
     */
    Handler handler;
    /**
     * brkOut ends the loop in prepareQuestion that picks smallest or largest. flipActivated is set
     * by the flip helper and makes the next prepareQuestion delay generateChoices by 350 ms once,
     * after which it is reset.
     */
    boolean brkOut = false, flipActivated = false;
    /**
     * minNew and maxNew count consecutive smallest and consecutive largest questions for the
     * mixed-operation, fraction and average patterns; each resets the other, and a count of 2
     * blocks a third question of that kind in a row.
     */
    byte minNew = 0;
    byte maxNew = 0;
    /**
     * One SoundPool per effect, created only when sound effects are on. Each matching Loaded flag
     * stays false until its pool reports the sample loaded, and every play call checks that flag
     * first.
     */
    private SoundPool correctSound, wrongSound, refreshSound, fiftyFiftySound;
    private int correctSoundId, wrongSoundId, refreshSoundId, fiftyFiftySoundId;
    boolean correctSoundLoaded = false, wrongSoundLoaded = false, refreshSoundLoaded = false, fiftyFiftySoundLoaded = false,
            musicEnabled, soundEffectsOn;
    AnalyticsLogger eventLogger;
    ProblemGenerator questionGenerator;
    String activityTitleStr;
    TranslateAnimation negativeSlideAnim;
    /**
     * Scratch list for a none-of-these question: the four choices plus one extra number, printed
     * in the question text and then cleared, so it holds exactly five entries each time it is
     * read.
     */
    List<Integer> nOThese = new ArrayList<>();

    /**
     * Rebuilt by initFractionMap for each fraction question. keyArray holds percentages in rising
     * order and fractionMap maps each to fractions of equal value, for example 50 to 1/2 or 2/4;
     * valueArray and arrayList are temporaries used while building it.
     */
    HashMap<Integer, List<String>> fractionMap;
    Integer[] keyArray;
    String[] valueArray;
    ArrayList<String> arrayList;

    /**
     * wrongChoiceAnim is combined with the penalty label's slide in onClick; countDownAnim plays
     * on each digit of the opening countdown.
     */
    Animation wrongChoiceAnim, countDownAnim;
    AdView adView;
    /**
     * Set once the score falls to the animation level. From then on, taps on the timer area no
     * longer toggle point display, and the score stays visible, red and pulsing.
     */
    boolean pointsRevealed = false;

    /**
     * Wires the points toggle, the two coin helpers and the choice buttons. onCreate calls it
     * after init, which fills fiftyCoinsList, flipCoinCost and the sounds these listeners use.
     */
    private void setupClickListeners() {
        // Tapping the score area flips the stored show-points flag and logs which way it went. The
        // timer's onTick reads the flag every 10 ms, so the display follows on the next tick.
        timerLayout.setOnClickListener(view -> {
            if (!pointsRevealed) {
                preferences.setShouldShowPoints(!preferences.getShouldShowPoints());
                eventLogger.logBookEvent(preferences.getShouldShowPoints() ?
                        "Show_Points" :
                        "Hide_Points",
                        Book.getEngNameById(bookId),
                        "Chapter " + chapterId);
            }
        });

        fiftyFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated means the player had enough coins for the next use when the state was
                // last checked in prepareQuestion or after a flip; a button that is not activated
                // only shows the not-enough-coins toast.
                if (v.isActivated()) {
                    if (soundEffectsOn) {
                        MediaPlayer fiftyFiftySound = MediaPlayer.create(SmallestLargestActivity.this, R.raw.music_50_50);
                        fiftyFiftySound.start();
                    }

                    eventLogger.logBookEvent("Help_50:50",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    // Shuffles the four indices and greys out the first two buttons met that do
                    // not hold the answer, so the removed pair varies. Example: order 3, 0, 2, 1
                    // with the answer on button 0 removes 3, skips 0, removes 2 and stops.
                    int removeCount = 2, removeLimit = 0;
                    List<Integer> range = new ArrayList<>();
                    range.add(0);
                    range.add(1);
                    range.add(2);
                    range.add(3);

                    Collections.shuffle(range);
                    for (int rng : range) {
                        if (choiceButtons[rng].getId() != correctButtonId) {
                            choiceButtons[rng].setClickable(false);
                            choiceButtons[rng].setBackgroundColor(wrongSelectionColor);
                            choiceButtons[rng].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                            removeLimit++;
                        }
                        if (removeLimit == removeCount) {
                            break;
                        }
                    }

                    // fiftyFiftyUsed is incremented first, so index fiftyFiftyUsed - 1 is the cost
                    // of this use: the first use charges element 0 of coins_5050, the second
                    // element 1. The same amount is deducted from the balance and stored as a
                    // negative coin history entry.
                    fiftyFiftyUsed++;
                    preferences.setTotalCoins(preferences.getTotalCoins() - fiftyCoinsList.get(fiftyFiftyUsed - 1));
                    database
                        .insertCoinHistory(
                            Coin.TYPE_5050,
                            bookId,
                            chapterId,
                            -(fiftyCoinsList.get(fiftyFiftyUsed - 1)),
                            ""
                        );
                /*
                    Show animation for reduced coins
                 */
                    String reducedCoinsStr = "-" + getResources().
                            getQuantityString(R.plurals.qty_Coins,
                                    fiftyCoinsList.get(fiftyFiftyUsed - 1),
                                    fiftyCoinsList.get(fiftyFiftyUsed - 1));

                    // Shows the cost as a negative, pluralised coin label that floats up 50 pixels
                    // and fades over 800 ms. When that ends the label is hidden and moved back
                    // down 50 pixels with full alpha, ready for the next use.
                    reduced5050CoinsText.setText(reducedCoinsStr);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    reduced5050CoinsText
                            .animate()
                            .translationYBy(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                /*
                                    Set the animation back to the original place and transparency
                                 */
                                    reduced5050CoinsText.setVisibility(View.INVISIBLE);
                                    reduced5050CoinsText
                                            .animate()
                                            .translationYBy(50)
                                            .alpha(1)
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
                /*---- End 50:50 -----*/

                    fiftyFiftyButton.setClickable(false);
                    // Stays disabled until prepareQuestion re-enables it for the next question, so
                    // 50:50 runs at most once per question.
                    fiftyFiftyButton.setEnabled(false);
                    // The balance just dropped, so the flip button's activated state is checked
                    // again against flipCoinCost.
                    flipButton.setActivated(preferences.getTotalCoins() >= flipCoinCost);
                    // Once every entry of the cost list has been used, the button is deactivated,
                    // faded out over 800 ms and then removed from the layout.
                    if (fiftyFiftyUsed == fiftyCoinsCount) {
                        fiftyFiftyButton.setActivated(false);
                        fiftyFiftyButton
                            .animate()
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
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
                    // Reached when the button is not activated, such as when the balance is below
                    // the next 50:50 cost.
                    AppHelper.showNotEnoughCoinsToast(SmallestLargestActivity.this);
                }
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip swaps the current question for a new one in the same round at the fixed
                // cost flipCoinCost; the round number does not advance.
                if (v.isActivated()) {
                    if (soundEffectsOn && refreshSoundLoaded) {
                        refreshSound.play(refreshSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }

                    eventLogger.logBookEvent("Help_Flip",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    // Both helpers and all four choices are locked while the question turns.
                    // prepareQuestion later re-enables 50:50 and generateChoices re-enables the
                    // choices, but no code in this class makes the flip button clickable again, so
                    // flip works once per game.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);

                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Makes the next prepareQuestion delay generateChoices by 350 ms, then reset
                    // this flag.
                    flipActivated = true;
                    // Charged and stored as a negative coin history entry before any animation
                    // starts, so leaving mid-animation still counts the spend.
                    preferences.setTotalCoins(preferences.getTotalCoins() - flipCoinCost);
                    database
                        .insertCoinHistory(
                            Coin.TYPE_FLIP,
                            bookId,
                            chapterId,
                            -flipCoinCost,
                            ""
                        );

                /*
                    Show animation for reduced coins
                 */
                    String reducedCoinsStr = "-" + getResources().
                            getQuantityString(R.plurals.qty_Coins,
                                    flipCoinCost,
                                    flipCoinCost);

                    reducedFlipCoinsText.setText(reducedCoinsStr);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    // The cost label moves with absolute translationY here: it goes to -50 while
                    // fading, and the end listener sets it to 50 with full alpha while it is
                    // invisible.
                    reducedFlipCoinsText
                            .animate()
                            .translationY(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                /*
                                    Set the animation back to the original place and transparency
                                 */
                                    reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                                    reducedFlipCoinsText
                                            .animate()
                                            .translationY(50)
                                            .alpha(1)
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
                /*---- End Flip -----*/

                    // Rotation
                    IntEvaluator interpolator2 = new IntEvaluator();
                    // First half of the turn: the question text rotates a full circle about its Y
                    // axis while shrinking to scale 0, all three animators over 400 ms.
                    ObjectAnimator rotationAnimation =
                            ObjectAnimator.ofObject(questionText, "rotationY", interpolator2, 0, 360);
                    rotationAnimation.setDuration(400);
                    rotationAnimation.start();

                    // Zoom-in-out
                    FloatEvaluator interpolator = new FloatEvaluator();
                    ObjectAnimator shrinkAnimationX = ObjectAnimator.ofObject(questionText, "scaleX", interpolator, 1, 0);
                    shrinkAnimationX.setDuration(400);
                    shrinkAnimationX.start();
                    ObjectAnimator shrinkAnimationY = ObjectAnimator.ofObject(questionText, "scaleY", interpolator, 1, 0);
                    shrinkAnimationY.setDuration(400);
                    shrinkAnimationY.start();

                    // The set plays the rotation and both shrink animators together, and its end
                    // listener builds the replacement question while the text is at scale 0.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(rotationAnimation).with(shrinkAnimationX).with(shrinkAnimationY);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Builds the new question for the unchanged currentRound. Because
                            // flipActivated is true, its choices are generated 350 ms later, while
                            // the text grows back.
                            prepareQuestion(range, answerVariationRange, currentRound);

                            // Rotation
                            IntEvaluator interpolator2 = new IntEvaluator();
                            // Second half: the new question text rotates again and grows from
                            // scale 0 back to 1 over 400 ms.
                            ObjectAnimator rotationAnimationR =
                                    ObjectAnimator.ofObject(questionText, "rotationY", interpolator2, 0, 360);
                            rotationAnimationR.setDuration(400);
                            rotationAnimationR.start();

                            // Zoom-in-out
                            FloatEvaluator interpolator = new FloatEvaluator();
                            ObjectAnimator shrinkAnimationX = ObjectAnimator.ofObject(questionText, "scaleX", interpolator, 0, 1);
                            shrinkAnimationX.setDuration(400);
                            shrinkAnimationX.start();
                            ObjectAnimator shrinkAnimationY = ObjectAnimator.ofObject(questionText, "scaleY", interpolator, 0, 1);
                            shrinkAnimationY.setDuration(400);
                            shrinkAnimationY.start();

                            AnimatorSet animatorSetR = new AnimatorSet();
                            animatorSetR.play(rotationAnimationR).with(shrinkAnimationX).with(shrinkAnimationY);
                            animatorSetR.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // The flip button spins once, then fades out over 800 ms and is removed from
                    // the layout, matching its single use per game.
                    Animation ansim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(ansim);
                    ansim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipButton
                                .animate()
                                .alpha(0)
                                .setDuration(800)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        flipButton.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(SmallestLargestActivity.this);
                }
            }
        });

        // All four choices share the activity's onClick, which tells them apart by view id.
        for (Button button : choiceButtons) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Fills the four choice buttons for one question and records which button is correct. The
     * pattern chosen in prepareQuestion selects a branch: single-number patterns draw an answer
     * ansval and ask ProblemGenerator for sorted ints with the answer first, and expression
     * patterns compute operands and ask a ProblemGenerator builder for four strings with the
     * answer first. round sets difficulty through thresholds; range and answerVariationRange here
     * are the per-question values from prepareQuestion, which hide the fields of the same names.
     */
    private void generateChoices(int round, int range, int answerVariationRange) {

        // A new generator is made for each question.
        questionGenerator = new ProblemGenerator();
        if (numberPattern.equals("sl_single_number") || numberPattern.equals("sl_non_of_these")) {
            // Single-number questions use generateSortedInts when asking smallest and
            // buildSortedInts when asking largest, passing altMode through. Later rounds raise the
            // lower bound for ansval. Example: range 50, round 8, not alternate, smallest: ansval
            // is drawn between 30 and 50.
            if (numberPattern.equals("sl_single_number")) {
                if (altMode) {
                    if (askSmallest) {
                        if (round < 7) {
                            ansval = NumberUtils.randomInRange(6, range);
                        } else  {
                            ansval = NumberUtils.randomInRange(20, range);
                        }
                        ansChoices = questionGenerator.generateSortedInts(ansval, answerVariationRange, true);
                    } else {
                        if (round < 7) {
                            // randomExcluding with {0} keeps ansval off zero for early largest
                            // questions in alternate mode.
                            ansval = NumberUtils.randomExcluding(range, new int[]{0});
                        } else {
                            ansval = NumberUtils.randomInRange(20, range);
                        }
                        ansChoices = questionGenerator.buildSortedInts(ansval, answerVariationRange, true);
                    }
                }
                else {
                    if (askSmallest) {
                        if (round < 4) {
                            ansval = NumberUtils.randomExcluding(range, new int[]{0});
                        } else if (round < 7) {
                            ansval = NumberUtils.randomInRange(10, range);
                        } else {
                            ansval = NumberUtils.randomInRange(30, range);
                        }
                        ansChoices = questionGenerator.generateSortedInts(ansval, answerVariationRange, false);
                    } else {
                        if (round < 4) {
                            ansval = NumberUtils.randomInRange(6, range);
                        } else if (round < 7) {
                            ansval = NumberUtils.randomInRange(10, range);
                        } else {
                            ansval = NumberUtils.randomInRange(30, range);
                        }
                        ansChoices = questionGenerator.buildSortedInts(ansval, answerVariationRange, false);
                    }
                }
            }
            else {
                // None-of-these uses three bands by round, and every mix-mode question falls to
                // the last band because the first two tests require !mixMode. Example: in mix mode
                // the range is 20, so alternate smallest questions draw ansval between 36 and 50.
                if (altMode) {
                    if (askSmallest) {
                        if (round < 4 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range - 9, range);
                        } else if (round < 7 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range + 1, 15 + range);
                        } else {
                            ansval = NumberUtils.randomInRange(range + 16, range + 30);
                        }
                        ansChoices = questionGenerator.generateSortedInts(ansval, answerVariationRange, true);
                    } else {
                        if (round < 4 && !mixMode) {
                            ansval = NumberUtils.randomInRange(1, range/2);
                        } else if (round < 7 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range - 4, range + 5);
                        } else {
                            ansval = NumberUtils.randomInRange(range + 6, range + 20);
                        }
                        ansChoices = questionGenerator.buildSortedInts(ansval, answerVariationRange, true);
                    }
                }
                else {
                    // The same three bands as the alternate branch, with the smallest and largest
                    // cases swapped.
                    if (askSmallest) {
                        if (round < 4 && !mixMode) {
                            ansval = NumberUtils.randomInRange(1, range/2);
                        } else if (round < 7 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range - 4, range + 5);
                        } else {
                            ansval = NumberUtils.randomInRange(range + 6, range + 20);
                        }
                        ansChoices = questionGenerator.generateSortedInts(ansval, answerVariationRange, false);
                    } else {
                        if (round < 4 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range - 9, range);
                        } else if (round < 7 && !mixMode) {
                            ansval = NumberUtils.randomInRange(range + 1, 15 + range);
                        } else {
                            ansval = NumberUtils.randomInRange(range + 16, range + 30);
                        }
                        ansChoices = questionGenerator.buildSortedInts(ansval, answerVariationRange, false);
                    }
                }
            }

            // The answer goes on a random button and the other three take ansChoices[1] to [3] in
            // order; j only advances on buttons that get a wrong choice. Example: numberPos 2
            // gives buttons 0, 1, 2 and 3 the entries 1, 2, 0 and 3.
            int numberPos = NumberUtils.randomBelow(choiceButtons.length);

            choiceButtons[numberPos].setText(String.valueOf(ansChoices[0]));
            choiceButtons[numberPos].setTextColor(getResources().getColor(R.color.color_correct_choice));

            correctButtonId = choiceButtons[numberPos].getId();

            for (int i = 0, j = 1; i < choiceButtons.length; i++) {
                if (i != numberPos) {
                    choiceButtons[i].setText(String.valueOf(ansChoices[j++]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                }
            }

            // None-of-these lists the four choices plus one extra number in the question text,
            // then replaces button 3's label with the none string; correctButtonId is not changed
            // here.
            if (numberPattern.equals("sl_non_of_these")) {
                for (int rnd : ansChoices) {
                    nOThese.add(rnd);
                }

                String noneOfThese;
                if (askSmallest) {
                    // Asking smallest, the extra number lies one to five above ansChoices[0];
                    // asking largest, one to five below it. Either way it is not one of the
                    // choices and does not beat ansChoices[0]. Example: answer 12 asking smallest
                    // might add 14.
                    nOThese.add(NumberUtils.randomInRangeExcluding(ansChoices[0] + 1, ansChoices[0] + 5, ansChoices));
                    noneOfThese = getString(R.string.smallest_) + "\n";
                } else {
                    nOThese.add(NumberUtils.randomInRangeExcluding(ansChoices[0] - 5, ansChoices[0] - 1, ansChoices));
                    noneOfThese = getString(R.string.largest_) + "\n";
                }

                // The five numbers are printed comma-separated in random order under the smallest
                // or largest prompt.
                Collections.sort(nOThese);
                Collections.shuffle(nOThese);
                noneOfThese += nOThese.get(0)
                        + ", " + nOThese.get(1)
                        + ", " + nOThese.get(2)
                        + ", " + nOThese.get(3)
                        + ", " + nOThese.get(4);

                questionText.setText(noneOfThese);
                choiceButtons[3].setText(getString(R.string.none));

                nOThese.clear();
            }
        }

        else if (numberPattern.equals("sl_add_sub_smallest") || numberPattern.equals("sl_add_sub_largest") ||
                numberPattern.equals("sl_mul_div_smallest") || numberPattern.equals("sl_mul_div_largest") ||
                numberPattern.equals("sl_mix_choices") || numberPattern.equals("sl_fraction") ||
                numberPattern.equals("sl_avg")) {
            // Add/sub: rounds 1 and 2 always use sums, and from round 3 a coin toss picks sum or
            // difference.
            if (numberPattern.equals("sl_add_sub_smallest") || numberPattern.equals("sl_add_sub_largest")) {
                if (round < 3) {
                    sumOrDiff = true;
                } else {
                    switch (NumberUtils.randomBelow(2)) {
                        case 0: sumOrDiff = true; break;
                        case 1: sumOrDiff = false; break;
                    }
                }

                // leftmin and leftmax narrow leftval's bounds: asking smallest trims 3 off the
                // top, and asking largest adds 3 to the bottom. Example: range 50, round 1, sum:
                // smallest draws leftval between 1 and 37, and largest between 4 and 40.
                if (askSmallest) {
                    leftmin = 0;
                    leftmax = 3;
                } else {
                    leftmin = 3;
                    leftmax = 0;
                }

                if (sumOrDiff) {
                    // Rounds 1 and 2 leave lesB unchanged, so a plain add/sub game passes its
                    // initial value of 1.
                    if (round < 3 && !mixMode) {
                        leftval = NumberUtils.randomInRange(leftmin + 1, range - 10 - leftmax);
                    } else if (round < 5 && !mixMode) {
                        leftval = NumberUtils.randomInRange(leftmin + 5, range - leftmax);
                        // lesB goes to buildDifferenceStrings with leftval. It is 5 in rounds 3-4, range -
                        // 9 in rounds 5-8, and range - 5 in the last rounds and in mix mode.
                        lesB = 5;
                    } else if (round < 9 && !mixMode) {
                        lesB = range - 9;
                        leftval = NumberUtils.randomInRange(leftmin + lesB, range + 5 - leftmax);
                    } else {
                        lesB = range - 5;
                        leftval = NumberUtils.randomInRange(leftmin + lesB, range + 5 - leftmax);
                    }
                } else {
                    // Differences first appear in round 3 and ignore leftmin and leftmax. Example:
                    // range 50, round 6: lesB is 41 and leftval is drawn between 41 and 55.
                    if (round < 5 && !mixMode) {
                        leftval = NumberUtils.randomInRange(10, range);
                        lesB = 5;
                    } else if (round < 9 && !mixMode) {
                        lesB = range - 9;
                        leftval = NumberUtils.randomInRange(lesB, range + 5);
                    } else {
                        lesB = range - 5;
                        leftval = NumberUtils.randomInRange(lesB, range + 5);
                    }
                }

                // The generator returns four expression strings with the answer first, which the
                // placement code further down spreads over the buttons.
                choiceText = questionGenerator.buildDifferenceStrings(round, leftval, lesB, range, askSmallest, sumOrDiff, mixMode);
            } else if (numberPattern.equals("sl_mul_div_smallest") || numberPattern.equals("sl_mul_div_largest")) {
                // Mul/div follows the same toss rule: products only in rounds 1 and 2, then a coin
                // toss between product and quotient.
                if (round < 3) {
                    mulOrDiv = true;
                } else {
                    switch (NumberUtils.randomBelow(2)) {
                        case 0: mulOrDiv = true; break;
                        case 1: mulOrDiv = false; break;
                    }
                }

                // For products the trim is 2 instead of 3. Example: range 30, round 1, product,
                // smallest: lesB 2, upB 20, and leftval between 2 and 18.
                if (askSmallest) {
                    leftmin = 0;
                    leftmax = 2;
                } else {
                    leftmin = 2;
                    leftmax = 0;
                }

                if (mulOrDiv) {
                    if (round < 3 && !mixMode) {
                        lesB = 2;
                        upB = range - 10;
                        leftval = NumberUtils.randomInRange(leftmin + 2, upB - leftmax);
                    } else if (round < 6 && !mixMode) {
                        lesB = 3;
                        upB = range - 5;
                        leftval = NumberUtils.randomInRange(leftmin + 3, upB - leftmax);
                    } else if (round < 9 && !mixMode) {
                        lesB = range - 14;
                        upB = range - 5;
                        leftval = NumberUtils.randomInRange(leftmin + lesB, upB - leftmax);
                    } else {
                        // Last band and all mix-mode products: lesB is range - 14 and upB range -
                        // 1, and 10 is never chosen. Example: range 30 asking smallest gives lesB
                        // 16, upB 29 and leftval from 16 to 27.
                        lesB = range - 14;
                        upB = range - 1;
                        leftval = NumberUtils.randomInRangeExcluding(leftmin + lesB, upB - leftmax, new int[]{10});
                    }
                } else if (askSmallest) {
                    // Example: range 30, round 4, smallest: lesB 18, upB 30, and leftval between
                    // 18 and 28 with the listed values skipped.
                    if (round < 6 && !mixMode) {
                        lesB = range - 12;
                        upB = range;
                        leftval = NumberUtils.randomInRangeExcluding(lesB, range - 2, new int[]{11, 13, 17});
                    } else if (round < 9 && !mixMode) {
                        lesB = range + 10;
                        upB = range + 40;
                        leftval = NumberUtils.randomInRangeExcluding(lesB, range + 30, new int[]{31, 37, 41, 43, 47});
                    } else {
                        lesB = range + 20;
                        upB = range + 79;
                        leftval = NumberUtils.randomInRangeExcluding(lesB, range + 70,
                                new int[]{41, 43, 46, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89});
                    }
                } else {
                    // Largest quotients use the same lesB and upB bands as the smallest ones but
                    // draw leftval from their own limits. Example: range 30, round 4: leftval
                    // between 20 and 30 with the listed values skipped, lesB 18 and upB 30.
                    if (round < 6 && !mixMode) {
                        leftval = NumberUtils.randomInRangeExcluding(range - 10, range, new int[]{11, 12, 13, 17, 19});
                        lesB = range - 12;
                        upB = range;
                    } else if (round < 9 && !mixMode) {
                        leftval = NumberUtils.randomInRangeExcluding(range + 12, range + 40,
                                new int[]{35, 37, 41, 43, 47, 53, 59});
                        lesB = range + 10;
                        upB = range + 40;
                    } else {
                        lesB = range + 20;
                        upB = range + 79;
                        leftval = NumberUtils.randomInRangeExcluding(lesB, upB,
                                new int[]{41, 43, 45, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97});
                    }
                }

                choiceText = questionGenerator.buildFactorStrings(round, leftval, lesB, upB, askSmallest, mulOrDiv, mixMode);
            } else if (numberPattern.equals("sl_mix_choices")) {
                // Mixed operations pick one of four operators per question. Each band then redraws
                // operands in a loop until the result meets that band's limits, and only the
                // accepted draw is passed on.
                String operator;
                switch (NumberUtils.randomBelow(4)) {
                    case 0: operator = "sl_add"; break;
                    case 1: operator = "sl_sub"; break;
                    case 2: operator = "sl_mul"; break;
                    case 3: operator = "sl_div"; break;
                    default: operator = "sl_add"; break;
                }

                // In mix mode every operator uses its last band, since the first two tests require
                // !mixMode.
                if (askSmallest) {
                    if (operator.equals("sl_add")) {
                        // Example: range 100, round 2: upB 70, both operands between 1 and 35,
                        // redrawn until their sum is at most 65.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB/2);
                                rightval = NumberUtils.randomInRange(lesB, upB/2);
                                ansval = leftval + rightval;
                            } while (ansval > upB - 5);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 20;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB - 10);
                                rightval = NumberUtils.randomInRange(lesB, upB - 10);
                                ansval = leftval + rightval;
                            } while (ansval > upB);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB/2);
                                rightval = NumberUtils.randomInRange(lesB, upB/2);
                                ansval = leftval + rightval;
                            } while (ansval > upB);
                        }
                    } else if (operator.equals("sl_sub")) {
                        // Differences stay at 3 or more and at most a band limit. Example: range
                        // 100, round 2: upB 70, leftval 3 to 65, rightval 1 to 35, redrawn while
                        // the difference is above 35 or below 3.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 2, upB - 5);
                                rightval = NumberUtils.randomInRange(lesB, upB/2);
                                ansval = leftval - rightval;
                            } while (ansval > upB/2 || ansval < 3);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 20;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB);
                                rightval = NumberUtils.randomInRange(lesB - 5, upB - 5);
                                ansval = leftval - rightval;
                            } while (ansval > upB - 5 || ansval < 3);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 10, upB - 10);
                                rightval = NumberUtils.randomInRange(lesB - 5, upB - 30);
                                ansval = leftval - rightval;
                            } while (ansval > upB || ansval < 3);
                        }
                    } else if (operator.equals("sl_mul")) {
                        // Example: range 100, round 2: upB 70, both factors 2 to 57, redrawn until
                        // the product is at most 65.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 1, upB - 13);
                                rightval = NumberUtils.randomInRange(lesB + 1, upB - 13);
                                ansval = leftval * rightval;
                            } while (ansval > upB - 5);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 20;
                            do {
                                leftval = NumberUtils.randomInRange(lesB - 6, upB - 23);
                                rightval = NumberUtils.randomInRange(lesB - 6, upB - 23);
                                ansval = leftval * rightval;
                            } while (ansval > upB);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                // The last band does not depend on range for its factors: both lie
                                // from 4 to 7, and the product must be at least 20 and at most upB
                                // - 15.
                                leftval = NumberUtils.randomInRange(lesB - 16, lesB - 13);
                                rightval = NumberUtils.randomInRange(lesB - 16, lesB - 13);
                                ansval = leftval * rightval;
                            } while (ansval > upB - 15 || ansval < 20);
                        }
                    } else {
                        // Quotients: a dividend and divisor are drawn, and only whole quotients
                        // other than 1, below a band limit, are kept; ansval takes the int value
                        // after the loop. Example: 12 and 4 give 3.0, accepted; 12 and 5 give 2.4,
                        // rejected by quotient % 1.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 3, upB);
                                rightval = NumberUtils.randomInRange(lesB + 1, upB - 10);
                                quotient = (float) leftval /rightval;
                            } while (quotient > upB - 10 || quotient%1 != 0 || quotient == 1);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 20;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 10, upB + 10);
                                rightval = NumberUtils.randomInRange(2, 4);
                                quotient = (float) leftval /rightval;
                            } while (quotient > upB - 10 || quotient%1 != 0 || quotient == 1);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(upB + 30, upB + 50);
                                rightval = NumberUtils.randomInRange(3, 4);
                                quotient = (float) leftval /rightval;
                            } while (quotient > upB - 20 || quotient%1 != 0 || quotient == 1);
                        }

                        ansval = (int) quotient;
                    }
                } else {
                    // Largest sums flip the test to a lower limit. Example: range 100, round 2:
                    // upB 70, operands 1 to 35, redrawn until the sum is at least 65.
                    if (operator.equals("sl_add")) {
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB/2);
                                rightval = NumberUtils.randomInRange(lesB, upB/2);
                                ansval = leftval + rightval;
                            } while (ansval < upB - 5);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB);
                                rightval = NumberUtils.randomInRange(lesB, upB);
                                ansval = leftval + rightval;
                            } while (ansval < upB + 10);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(lesB, upB/2);
                                rightval = NumberUtils.randomInRange(lesB, upB/2);
                                ansval = leftval + rightval;
                            } while (ansval < upB - 10);
                        }
                    } else if (operator.equals("sl_sub")) {
                        // Largest differences only set a minimum result: 8, 15 or 25 by band.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 9, upB);
                                rightval = NumberUtils.randomInRange(lesB + 1, upB/2);
                                ansval = leftval - rightval;
                            } while (ansval < 8);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 7, upB + 10);
                                rightval = NumberUtils.randomInRange(lesB - 8, upB - 10);
                                ansval = leftval - rightval;
                            } while (ansval < 15);
                        } else {
                            lesB = 30;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 10, upB + 20);
                                rightval = NumberUtils.randomInRange(lesB - 15, upB - 30);
                                ansval = leftval - rightval;
                            } while (ansval < 25);
                        }
                    } else if (operator.equals("sl_mul")) {
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB + 3, upB - 14);
                                rightval = NumberUtils.randomInRange(lesB + 3, upB - 14);
                                ansval = leftval * rightval;
                            } while (ansval < upB - 4);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(lesB - 5, upB - 12);
                                rightval = NumberUtils.randomInRange(lesB - 5, upB - 12);
                                ansval = leftval * rightval;
                            } while (ansval > upB + 40);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                // Last band: both factors from 6 to 8, and the product must be at
                                // least upB - 14.
                                leftval = NumberUtils.randomInRange(lesB - 14, lesB - 12);
                                rightval = NumberUtils.randomInRange(lesB - 14, lesB - 12);
                                ansval = leftval * rightval;
                            } while (ansval < upB - 14);
                        }
                    } else {
                        // Largest quotients always divide by 2, with dividends above upB, and keep
                        // whole results at or above a band floor. Example in mix mode, range 50:
                        // dividends from 60 to 100, floor 30, so 74 gives 37 and is accepted.
                        if (round < 4 && !mixMode) {
                            lesB = 1;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(upB + 10, upB + 20);
                                rightval = 2;
                                quotient = (float) leftval /rightval;
                            } while (quotient < upB - 5 || quotient%1 != 0 || quotient == 1);
                        } else if (round < 8 && !mixMode) {
                            lesB = 10;
                            upB = range - 30;
                            do {
                                leftval = NumberUtils.randomInRange(upB + 20, upB + 40);
                                rightval = 2;
                                quotient = (float) leftval /rightval;
                            } while (quotient < upB || quotient%1 != 0 || quotient == 1);
                        } else {
                            lesB = 20;
                            upB = range;
                            do {
                                leftval = NumberUtils.randomInRange(upB + 10, upB + 50);
                                rightval = 2;
                                quotient = (float) leftval /rightval;
                            } while (quotient < upB - 20 || quotient%1 != 0 || quotient == 1);
                        }

                        ansval = (int) quotient;
                    }
                }

                choiceText = questionGenerator.buildOperationStrings(round, leftval, rightval, ansval, lesB, upB, askSmallest, operator, mixMode);
            } else if (numberPattern.equals("sl_fraction")) {
                // Builds this band's percentage table, then picks an unused index from the band's
                // pool and one fraction string for that key. Smallest questions take low indices
                // and largest ones high indices, and initFractionMap uses the same round
                // thresholds, so each index fits keyArray's length. Example: round 2 smallest
                // picks index 0 to 3 of eight keys, say 1, the key 20, and r might be 2/10.
                initFractionMap(round);

                int fourInc;
                String r;
                if (askSmallest) {
                    if (round < 4 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(0, 3, fracPoolA);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 1;
                        upB = 7;
                        // The used index is recorded in the band's pool so that randomInRangeNotIn
                        // can skip it for later fraction questions in that band.
                        fracPoolA.add(fourInc);
                    } else if (round < 7 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(0, 2, fracPoolB);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 1;
                        upB = 5;
                        fracPoolB.add(fourInc);
                    } else {
                        fourInc = NumberUtils.randomInRangeNotIn(0, 4, fracPoolC);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 1;
                        upB = 8;
                        fracPoolC.add(fourInc);
                    }
                } else {
                    if (round < 4 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(4, 7, fracPoolD);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 0;
                        upB = 6;
                        fracPoolD.add(fourInc);
                    } else if (round < 7 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(3, 5, fracPoolE);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 0;
                        upB = 4;
                        fracPoolE.add(fourInc);
                    } else {
                        fourInc = NumberUtils.randomInRangeNotIn(4, 8, fracPoolF);
                        r = pickFractionText(keyArray[fourInc]);
                        lesB = 0;
                        upB = 7;
                        fracPoolF.add(fourInc);
                    }
                }

                // The builder receives the index, its fraction text, the whole key array, the
                // bounds lesB and upB, and the round.
                choiceText = questionGenerator.buildActivityStrings(fourInc, r, keyArray, askSmallest, lesB, upB, round);
            } else if (numberPattern.equals("sl_avg")) {
                // Average questions: fourInc is the average, and leftval and rightval are two
                // numbers summing to twice it, so their mean is fourInc. manualMin and manualMax
                // are fixed per band and passed to buildSequenceStrings with the bounds.
                int fourInc, manualMin, manualMax;
                if (askSmallest) {
                    if (round < 4 && !mixMode) {
                        // Example: fourInc 3 gives sum 6; leftval lies between 1 and 5 but is not
                        // 3, say 2, so rightval is 4.
                        fourInc = NumberUtils.randomInRangeNotIn(2, 4, avgPoolA);

                        int sum = 2 * fourInc;
                        lesB = 1;
                        upB = 9;
                        leftval = NumberUtils.randomInRangeExcluding(1, sum - 1, new int[]{fourInc});
                        rightval = sum - leftval;

                        avgPoolA.add(fourInc);
                        manualMin = 3; manualMax = 8;
                    } else if (round < 8 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(9, 13, avgPoolB);

                        int sum = 2 * fourInc;
                        lesB = 5;
                        upB = 20;
                        // lower and upper keep both numbers between 5 and 20, and leftval skips
                        // values within 2 of the average, so both numbers differ from it by at
                        // least 3. Example: fourInc 11, sum 22: 17 is not above 20, so leftval
                        // ranges from 5 to 17; fourInc 13, sum 26: leftval ranges from 6 to 20.
                        int lower, upper = 20;
                        if ((sum - 5) > 20) {
                            lower = sum - 20;
                        } else {
                            upper = sum - 5;
                            lower = 5;
                        }
                        leftval = NumberUtils.randomInRangeExcluding(lower, upper, new int[]{fourInc, fourInc - 1, fourInc - 2,
                                fourInc + 1, fourInc + 2});
                        rightval = sum - leftval;

                        avgPoolB.add(fourInc);
                        manualMin = 10; manualMax = 17;
                    } else {
                        fourInc = NumberUtils.randomInRangeNotIn(16, 22, avgPoolC);

                        int sum = 2 * fourInc;
                        // The same clamp within 11 to 35, skipping values within 3 of the average.
                        // Example: fourInc 20, sum 40: 29 is not above 35, so leftval ranges from
                        // 11 to 29 without 17 to 23.
                        int lower = 11, upper = 35;
                        lesB = 11;
                        upB = 35;
                        if ((sum - 11) > 35) {
                            lower = sum - 35;
                        } else {
                            upper = sum - 11;
                        }
                        leftval = NumberUtils.randomInRangeExcluding(lower, upper, new int[]{fourInc, fourInc - 1, fourInc - 2,
                                fourInc - 3, fourInc + 1, fourInc + 2, fourInc + 3});
                        rightval = sum - leftval;

                        avgPoolC.add(fourInc);
                        manualMin = 17; manualMax = 30;
                    }
                } else {
                    if (round < 4 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(6, 8, avgPoolD);

                        int sum = 2 * fourInc;
                        lesB = 1;
                        upB = 9;
                        int lower, upper;
                        // Example: fourInc 6, sum 12: 11 is above 9, so leftval ranges from 3 to 9
                        // except 6, and rightval also stays within 3 to 9.
                        if ((sum - 1) > 9) {
                            lower = sum - 9;
                            upper = 9;
                        } else {
                            upper = sum - 1;
                            lower = 1;
                        }
                        leftval = NumberUtils.randomInRangeExcluding(lower, upper, new int[]{fourInc});
                        rightval = sum - leftval;

                        avgPoolD.add(fourInc);
                        manualMin = 2; manualMax = 7;
                    } else if (round < 8 && !mixMode) {
                        fourInc = NumberUtils.randomInRangeNotIn(13, 17, avgPoolE);

                        int sum = 2 * fourInc;
                        lesB = 5;
                        upB = 20;
                        int lower, upper = 20;
                        // Example: fourInc 15, sum 30: 25 is above 20, so leftval ranges from 10
                        // to 20 without 13 to 17, and rightval stays within 10 to 20.
                        if ((sum - 5) > 20) {
                            lower = sum - 20;
                        } else {
                            upper = sum - 5;
                            lower = 5;
                        }
                        leftval = NumberUtils.randomInRangeExcluding(lower, upper, new int[]{fourInc, fourInc - 1, fourInc - 2,
                                fourInc + 1, fourInc + 2});
                        rightval = sum - leftval;

                        avgPoolE.add(fourInc);
                        manualMin = 9; manualMax = 16;
                    } else {
                        // Example: fourInc 28, sum 56: 45 is above 35, so leftval ranges from 21
                        // to 35 without 25 to 31, and rightval stays within 21 to 35.
                        fourInc = NumberUtils.randomInRangeNotIn(24, 30, avgPoolF);

                        int sum = 2 * fourInc;
                        int lower = 11, upper = 35;
                        lesB = 11;
                        upB = 35;
                        if ((sum - 11) > 35) {
                            lower = sum - 35;
                        } else {
                            upper = sum - 11;
                        }
                        leftval = NumberUtils.randomInRangeExcluding(lower, upper, new int[]{fourInc, fourInc - 1, fourInc - 2,
                                fourInc - 3, fourInc + 1, fourInc + 2, fourInc + 3});
                        rightval = sum - leftval;

                        avgPoolF.add(fourInc);
                        manualMin = 16; manualMax = 29;
                    }
                }

                choiceText = questionGenerator.buildSequenceStrings(round, fourInc, leftval, rightval, askSmallest, lesB, upB,
                        manualMin, manualMax, mixMode);
            }

            // Same placement as in the single-number branch: the answer string goes on a random
            // button and the rest follow in order.
            int numberPos = NumberUtils.randomBelow(choiceButtons.length);

            choiceButtons[numberPos].setText(String.valueOf(choiceText[0]));
            choiceButtons[numberPos].setTextColor(getResources().getColor(R.color.color_correct_choice));

            correctButtonId = choiceButtons[numberPos].getId();

            for (int i = 0, j = 1; i < choiceButtons.length; i++) {
                if (i != numberPos) {
                    choiceButtons[i].setText(String.valueOf(choiceText[j++]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                }
            }
        }

        // Every path ends here. Buttons greyed or disabled by 50:50, flip or a wrong pick are
        // restored. Without showAnswers, the correct and wrong text colours set above are
        // replaced by one neutral colour, so the answer is not given away.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);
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
     * Binds every view used later. It must run before init, which styles these views and reads
     * their sizes.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvToolbarTitle);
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
        gameScreenLayout = findViewById(R.id.layoutGameScreen);
    }

    /*===========================================================================================
    //                          SHOWCASE BEGIN
    //==========================================================================================*/
    int flipCountdownLeft = 3;
    /**
     * Becomes true when the countdown ends and play starts. Until then, back and pause close the
     * activity instead of showing the pause popup.
     */
    boolean gameStarted = false;

    /**
     * Tutorial on the flip button, which only its dismiss button can close. Dismissing it stores
     * the flag and starts the countdown, unless the activity is already finishing, such as after
     * onPause closed it.
     */
    private void showFlipShowcase () {
        new MaterialShowcaseView.Builder(this)
            .setTarget(flipButton)
            .setContentText(getString(R.string.showcase_flip))
            .setDismissText(getString(R.string.got_it))
            .setDismissOnTargetTouch(false)
            .setDismissOnTouch(false)
            .setShape(new uk.co.deanwild.materialshowcaseview.shape.CircleShape())
            .setDelay(100)
            .setListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                    eventLogger.logCategoryEvent("tutorial_begin",
                            "showcase_flip",
                            "Smallest & Largest");
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    if (!isFinishing()) {
                        preferences.setFlipShowCase(true);

                        gameScreenLayout.setVisibility(View.GONE);
                        startCountdown();
                    }

                    eventLogger.logCategoryEvent("tutorial_complete",
                            "showcase_flip",
                            "Smallest & Largest");
                }
            }).build().show(this);
    }

    /**
     * Tutorial on the score area, shaped to the timer layout's size. Like the flip tutorial, its
     * dismissal records the flag and starts the countdown unless the activity is finishing.
     */
    private void showPointsShowcase() {
        uk.co.deanwild.materialshowcaseview.shape.RectangleShape rectShape = new uk.co.deanwild.materialshowcaseview.shape.RectangleShape(
                timerLayout.getWidth(), timerLayout.getHeight());
        rectShape.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
            .setTarget(timerLayout)
            .setContentText(getString(R.string.showcase_points))
            .setDismissText(getString(R.string.got_it))
            .setDismissOnTargetTouch(false)
            .setDismissOnTouch(false)
            .setShape(rectShape)
            .setDelay(100)
            .setListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                    eventLogger.logCategoryEvent("tutorial_begin",
                            "showcase_points",
                            "Smallest & Largest");
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    if (!isFinishing()) {
                        preferences.setPointsShowCase(true);

                        gameScreenLayout.setVisibility(View.GONE);
                        startCountdown();
                    }

                    eventLogger.logCategoryEvent("tutorial_complete",
                            "showcase_points",
                            "Smallest & Largest");
                }
            }).build().show(this);
    }
    /*===========================================================================================
    //                          SHOWCASE END
    //==========================================================================================*/

    private void prepareQuestion(int range, int answerVariationRange, int round) {
        // Resets the text for a new question, chooses the question kind and the range and
        // variation passed on, refreshes the helpers' coin state, and then fills the choices. It
        // is called for round 1 from init and again from startCountdown, after each correct pick
        // with the next round, and after a flip with the same round. The text is hidden and raised
        // 5 pixels here, then slid and faded back in further down.
        questionCounterText.setText(round + "/10");
        questionText.setText("");
        questionText.setAlpha(0);
        questionText.setY(questionText.getY() - 5);

        // Range and answer variation passed on to the choice generator
        int nextRange = 20, nextVariation = 12;
        // Mix mode draws a new pattern for each question: rounds 1 to 3 use none-of-these or
        // add/sub, rounds 4 to 6 mul/div, and rounds 7 to 10 average, fraction or mixed
        // operations. These use range 20 and variation 12, except average with variation 6, and
        // fraction and mixed operations with range 50.
        if (mixMode) {
            if (round < 4) {
                switch (NumberUtils.randomBelow(3)) {
                    case 0: numberPattern = "sl_non_of_these"; break;
                    case 1: numberPattern = "sl_add_sub_smallest"; break;
                    case 2: numberPattern = "sl_add_sub_largest"; break;
                    default: nextRange = range;
                        nextVariation = answerVariationRange;
                        break;
                }
            } else if (round >= 7) {
                switch (NumberUtils.randomBelow(3)) {
                    case 0:
                        numberPattern = "sl_avg";
                        nextVariation = 6;
                        break;
                    case 1:
                        numberPattern = "sl_fraction";
                        nextRange = 50;
                        break;
                    case 2:
                        numberPattern = "sl_mix_choices";
                        nextRange = 50;
                        break;
                    default:
                        nextRange = range;
                        nextVariation = answerVariationRange;
                        break;
                }
            } else {
                switch (NumberUtils.randomBelow(2)) {
                    case 0: numberPattern = "sl_mul_div_smallest"; break;
                    case 1: numberPattern = "sl_mul_div_largest"; break;
                    default: nextRange = range;
                        nextVariation = answerVariationRange;
                        break;
                }
            }
        } else {
            // Games with one pattern pass the intent's range and variation, which the pattern
            // branches below may still change.
            nextRange = range;
            nextVariation = answerVariationRange;
        }

        if (numberPattern.equals("sl_single_number")) {
            switch (NumberUtils.randomBelow(2)) {
                case 0: askSmallest = true; questionText.setText(R.string.smallest_); break;
                case 1: askSmallest = false; questionText.setText(R.string.largest_); break;
            }

            int altChoice;
            // Alternate mode starts from round 4 by a coin toss, and the range is derived from the
            // intent value this.range. Example with this.range 40: round 2 gives 20; round 5 gives
            // 50, or 35 in alternate mode; round 8 gives 70, or 80 in alternate mode.
            if (round <= 3) {
                altChoice = 0;
            } else {
                altChoice = NumberUtils.randomBelow(2);
            }

            switch (altChoice) {
                case 0: altMode = false; nextRange = round < 4 ? this.range/2 : (4 <= round && round < 7) ? this.range + 10 : this.range + 30; break;
                case 1: altMode = true; nextRange = (4 <= round && round < 7) ? this.range - 5 : this.range * 2; break;
            }
        }

        else if (numberPattern.equals("sl_non_of_these")) {
            // None-of-these uses two less than the intent's variation and tosses both the
            // direction and alternate mode; its question text is written later in generateChoices.
            nextVariation = this.answerVariationRange - 2;
            switch (NumberUtils.randomBelow(2)) {
                case 0: askSmallest = true; break;
                case 1: askSmallest = false; break;
            }
            switch (NumberUtils.randomBelow(2)) {
                case 0: altMode = false; break;
                case 1: altMode = true; break;
            }
        }

        else if (numberPattern.equals("sl_add_sub_smallest") || numberPattern.equals("sl_mul_div_smallest")) {
            askSmallest = true;
            questionText.setText(R.string.smallest_);
        }

        else if (numberPattern.equals("sl_add_sub_largest") || numberPattern.equals("sl_mul_div_largest")) {
            askSmallest = false;
            questionText.setText(R.string.largest_);
        }

        else if (numberPattern.equals("sl_mix_choices") || numberPattern.equals("sl_fraction")  || numberPattern.equals("sl_avg")) {
            String sl, ll;
            if (numberPattern.equals("sl_avg")) {
                sl = getString(R.string.smallest_average_); ll = getString(R.string.largest_average_);
            } else {
                sl = getString(R.string.smallest_); ll = getString(R.string.largest_);
            }

            // Never ask the same kind of question more than twice in a row
            do {
                // Example: after two smallest questions minNew is 2, so a draw of 0 sets brkOut
                // false and the loop draws again until it gets 1, which resets minNew to 0.
                switch (NumberUtils.randomBelow(2)) {
                    case 0:
                        if (minNew < 2) {
                            askSmallest = true;
                            questionText.setText(sl);
                            minNew++;
                            maxNew = 0;
                            brkOut = true;
                        } else {
                            brkOut = false;
                        } break;
                    case 1:
                        if (maxNew < 2) {
                            askSmallest = false;
                            questionText.setText(ll);
                            maxNew++;
                            minNew = 0;
                            brkOut = true;
                        } else  {
                            brkOut = false;
                        } break;
                }
            }
            while (!brkOut);
        }

        // Slides the text back down by 5 pixels and fades it in, both over 250 ms.
        questionText.animate().translationY(5).setDuration(250).start();
        questionText.animate().alpha(1).setDuration(250).start();

        // 50:50 stays activated only while another use remains and the balance covers that use's
        // cost; the flip button is checked against its fixed cost.
        if (fiftyFiftyUsed < fiftyCoinsList.size()) {
            fiftyFiftyButton.setActivated(preferences.getTotalCoins() >= fiftyCoinsList.get(fiftyFiftyUsed));
        }
        flipButton.setActivated(preferences.getTotalCoins() >= flipCoinCost);

        final int rnd = round, rng = nextRange, answerRng = nextVariation;
        // After a flip the choices are generated 350 ms later, while the question text is still
        // growing back; otherwise they are generated at once. Either way 50:50 is re-enabled for
        // the new question.
        if (flipActivated) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    generateChoices(rnd, rng, answerRng);
                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            flipActivated = false;
        } else {
            generateChoices(rnd, rng, answerRng);
            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * Starts the 3, 2, 1 display, and 3250 ms later stops it, shows the game layout, builds the
     * round's question, starts the score timer and switches to game music. Exceptions in that step
     * are printed and ignored.
     */
    private void startCountdown() {
        startCountdownTimer.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startCountdownTimer.cancel();

                    countDownText.setVisibility(View.GONE);
                    gameScreenLayout.setVisibility(View.VISIBLE);
                    // Replaces the question built by init's earlier prepareQuestion call, with
                    // currentRound still 1.
                    prepareQuestion(range, answerVariationRange, currentRound);
                    gameTimer.start();
                    gameStarted = true;

                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(SmallestLargestActivity.this, 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * Initialize views and timers, then start the game or its tutorial.
     */
    private void init() {
        // Runs after findViews and after onCreate has read the intent, since it parses
        // chapterTitle and styles the bound views.
        database = new DatabaseHelper(getApplicationContext());
        // The chapter number is cut from the localised title: for zh_CN and zh_TW the first and
        // last characters are dropped, for ko the last two, and for other languages the second
        // space-separated word is used. Example: Chapter 7 gives 7.
        if (preferences.getLanguage().equals("zh_CN")
                || preferences.getLanguage().equals("zh_TW")) {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (preferences.getLanguage().equals("ko")) {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length()-2));
        } else {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }
        // maxTime is in units of getTimeMultiplier() milliseconds, and the timer below multiplies it
        // back out.
        maxTime = (int) AppHelper.getScoreBookValue(SmallestLargestActivity.this, bookId, chapterId);
        // Starting score: the timer length in milliseconds divided by the score divider. Example:
        // maxTime 60, multiplier 1000 and divider 100 give a 60000 ms timer and a score of 600.
        remainingScore = (int) (maxTime * preferences.getTimeMultiplier() / preferences.getScoreDivider());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // For night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setTitle("");
        titleText.setText(activityTitleStr);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));
        // Colours the status bar with the dark theme colour; the pause popup turns it black and
        // its dismiss listener restores this colour.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(primaryDarkColor);

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            questionCounterText.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounterText.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        /*
         * Coins icon.
         */
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(SmallestLargestActivity.this, primaryColor));
        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(SmallestLargestActivity.this, primaryColor));

        /*
            Define number of coins needed to use each Coins option
         */
        int[] fiftyToolCoins = getResources().getIntArray(R.array.coins_5050);
        // The length of this list is how many times 50:50 can be used in one game.
        for (int coins5050 : fiftyToolCoins) {
            fiftyCoinsList.add(coins5050);
        }
        fiftyCoinsCount = fiftyCoinsList.size();
        flipCoinCost = getResources().getInteger(R.integer.coins_flip);
        // ----------- Coins option end --------------/

        // Colors for the answer animations
        rightFromColor = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);

        wrongFromColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);

        /*
         * Initialize SoundPool to play the right effects
         */
        musicEnabled = database.isMusicEnabled();
        soundEffectsOn = database.isSoundEnabled();

        // Sounds are loaded only when effects are on; every SoundPool play site checks
        // soundEffectsOn before using its pool.
        if (soundEffectsOn) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            correctSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSound.load(this,
                    R.raw.music_correct, 1);

            wrongSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSound.load(this,
                    R.raw.music_wrong, 1);

            refreshSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            refreshSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                    refreshSoundLoaded = true;
                }
            });
            refreshSoundId = refreshSound.load(this,
                    R.raw.music_refresh, 1);

            fiftyFiftySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySound.load(this,
                    R.raw.music_50_50, 1);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = streamVolume / maxVolume;
        }

        // Ticks every 10 ms. Each tick turns the time left into the score and then shows either
        // the show-points hint or the formatted score. Example: divider 100 and 35000 ms left give
        // 350.
        gameTimer = new CountDownTimer((int) (maxTime * preferences.getTimeMultiplier()), 10L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingScore = (int) ((millisUntilFinished)/preferences.getScoreDivider());

                // Points stay hidden only while the score is above the animation level; at or
                // below it the score is shown whatever the user chose.
                if (!preferences.getShouldShowPoints() && remainingScore > preferences.getAnimationLevel()) {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                } else {
                    timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                    if (remainingScore <= preferences.getAnimationLevel()) {
                        showPointsText.setText("");
                    } else {
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    }
                }

                // Runs once per game: the score turns red and pulses between scale 1 and 1.2
                // without end, and pointsRevealed stops the toggle.
                if (remainingScore <= preferences.getAnimationLevel() && !pointsRevealed) {
                    timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                    showPointsText.setText("");
                    pointsRevealed = true;

                    /*
                        Animate zoom-in-out
                     */
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    FloatEvaluator interpolator = new FloatEvaluator();
                    ObjectAnimator growAnimationX = ObjectAnimator.ofObject(timerText, "scaleX", interpolator, 1, 1.2f);
                    growAnimationX.setDuration(500);
                    growAnimationX.setRepeatMode(ValueAnimator.REVERSE);
                    growAnimationX.setRepeatCount(ValueAnimator.INFINITE);
                    growAnimationX.start();

                    ObjectAnimator growAnimationY = ObjectAnimator.ofObject(timerText, "scaleY", interpolator, 1, 1.2f);
                    growAnimationY.setDuration(500);
                    growAnimationY.setRepeatMode(ValueAnimator.REVERSE);
                    growAnimationY.setRepeatCount(ValueAnimator.INFINITE);
                    growAnimationY.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(growAnimationX).with(growAnimationY);
                    animatorSet.start();
                    /*---- End Animation ----*/
                }
            }

            @Override
            public void onFinish() {
                // Time ran out: the result is 112 with the book and chapter ids, and the activity
                // closes.
                timerText.setText("0");

                eventLogger.logBookEvent("Quiz FinishFailure0",
                        Book.getEngNameById(bookId),
                        "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        /*
         * Show the points or the "show points" hint.
         */
        if (preferences.getShouldShowPoints()) {
            // Initial display before the first tick: the same starting score as remainingScore, or
            // the show-points hint.
            timerText.setText(AppHelper.formatNumberDefault((int) (maxTime * preferences.getTimeMultiplier() / preferences.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }
        // Wrong picks are counted in preferences, so the counter is reset for each game; onClick
        // ends the game at the third.
        preferences.setWrongChoiceCounter(0);

        // The pools are created while numberPattern still holds mix, since prepareQuestion later
        // overwrites it and mix games can ask both fraction and average questions.
        if (numberPattern.equals("sl_fraction") || numberPattern.equals("mix")) {
            fracPoolA = new ArrayList<>();
            fracPoolB = new ArrayList<>();
            fracPoolC = new ArrayList<>();
            fracPoolD = new ArrayList<>();
            fracPoolE = new ArrayList<>();
            fracPoolF = new ArrayList<>();
        }

        if (numberPattern.equals("sl_avg") || numberPattern.equals("mix")) {
            avgPoolA = new ArrayList<>();
            avgPoolB = new ArrayList<>();
            avgPoolC = new ArrayList<>();
            avgPoolD = new ArrayList<>();
            avgPoolE = new ArrayList<>();
            avgPoolF = new ArrayList<>();
        }

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownText.setTextColor(primaryColor);
        }
        // Runs 3500 ms with 1000 ms ticks, and startCountdown cancels it at 3250 ms. Each tick
        // shows the next digit with countDownAnim while flipCountdownLeft is above zero, and hides
        // the text after that.
        startCountdownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (flipCountdownLeft > 0) {
                    countDownText.setText("" + flipCountdownLeft);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnim);
                    flipCountdownLeft--;
                    // At each digit the listener restarts the countdown music, and it hides the
                    // text when an animation ends while flipCountdownLeft is 1 or less.
                    countDownAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(SmallestLargestActivity.this, 2);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (flipCountdownLeft <= 1)
                                countDownText.setVisibility(View.GONE);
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

        // Set before the first prepareQuestion, so round 1 already draws a mix pattern.
        if (numberPattern.equals("mix")) mixMode = true;

        currentRound = 1;
        prepareQuestion(range, answerVariationRange, 1);

        // The first game shows the points tutorial. Later games show the flip tutorial unless
        // database.hasFlipCoins() is true, in which case the flag is simply stored. Either
        // tutorial starts the countdown when dismissed, and once both are done the countdown
        // starts at once with the game layout hidden.
        if (!preferences.getPointsShowCase()) {
            showPointsShowcase();
        } else if (!preferences.getFlipShowCase()) {
            if (!database.hasFlipCoins()) {
                showFlipShowcase();
            } else {
                preferences.setFlipShowCase(true);

                gameScreenLayout.setVisibility(View.GONE);
                startCountdown();
            }
        } else {
            gameScreenLayout.setVisibility(View.GONE);
            startCountdown();
        }
        wrongChoiceAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        // Used in onClick for a 200 ms vibration on wrong picks when vibration is enabled.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns one fraction string at random from the list stored for a percentage key; the key has
     * to be one that initFractionMap put in fractionMap.
     */
    public String pickFractionText(int index) {
        List<String> items = fractionMap.get(index);
        int rand = NumberUtils.randomBelow(items.size());
        return items.get(rand);
    }

    /**
     * Rebuilds the percentage keys and fraction strings for one round band: eight keys for rounds
     * 1 to 3, six for rounds 4 to 6, and nine for later rounds and for every mix game. Keys rise
     * in order, and each string is a fraction equal to its key as a percentage, so 3/4 sits under
     * 75.
     */
    public void initFractionMap(int round) {
        fractionMap = new HashMap<>();
        if (round < 4 && !mixMode) {
            keyArray = new Integer[8];
            keyArray[0] = 10;
            valueArray = new String[]{"1/10", "2/20", "3/30", "4/40", "5/50"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[0], arrayList);

            keyArray[1] = 20;
            valueArray = new String[]{"1/5", "2/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[1], arrayList);

            keyArray[2] = 30;
            valueArray = new String[]{"3/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[2], arrayList);

            keyArray[3] = 40;
            valueArray = new String[]{"4/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[3], arrayList);

            keyArray[4] = 50;
            valueArray = new String[]{"1/2", "2/4", "3/6", "4/8", "5/10", "10/20", "20/40", "25/50"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[4], arrayList);

            keyArray[5] = 60;
            valueArray = new String[]{"6/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[5], arrayList);

            keyArray[6] = 70;
            valueArray = new String[]{"7/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[6], arrayList);

            keyArray[7] = 80;
            valueArray = new String[]{"8/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[7], arrayList);

        } else if (round < 7 && !mixMode) {
            keyArray = new Integer[6];
            keyArray[0] = 10;
            valueArray = new String[]{"6/60", "7/70", "8/80", "9/90"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[0], arrayList);

            keyArray[1] = 25;
            valueArray = new String[]{"1/4", "2/8", "10/40", "20/80"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[1], arrayList);

            keyArray[2] = 50;
            valueArray = new String[]{"6/12", "7/14", "8/16", "9/18", "15/30", "30/60", "40/80"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[2], arrayList);

            keyArray[3] = 75;
            valueArray = new String[]{"3/4", "6/8", "30/40", "60/80"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[3], arrayList);

            keyArray[4] = 80;
            valueArray = new String[]{"8/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[4], arrayList);

            keyArray[5] = 90;
            valueArray = new String[]{"9/10"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[5], arrayList);
        } else {
            keyArray = new Integer[9];
            keyArray[0] = 20;
            valueArray = new String[]{"5/25", "10/50"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[0], arrayList);

            keyArray[1] = 25;
            valueArray = new String[]{"3/12", "4/16", "5/20"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[1], arrayList);

            keyArray[2] = 40;
            valueArray = new String[]{"10/25", "20/50"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[2], arrayList);

            keyArray[3] = 50;
            valueArray = new String[]{"11/22", "12/24", "13/26", "14/28", "35/70", "45/90"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[3], arrayList);

            keyArray[4] = 60;
            valueArray = new String[]{"12/20"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[4], arrayList);

            keyArray[5] = 70;
            valueArray = new String[]{"14/20"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[5], arrayList);

            keyArray[6] = 75;
            valueArray = new String[]{"9/12", "12/16", "15/20", "45/60"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[6], arrayList);

            keyArray[7] = 80;
            valueArray = new String[]{"16/20"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[7], arrayList);

            keyArray[8] = 90;
            valueArray = new String[]{"18/20"};
            arrayList = new ArrayList<>(Arrays.asList(valueArray));
            fractionMap.put(keyArray[8], arrayList);
        }
    }

    Vibrator vibrator;

    /**
     * During play, back opens a full-screen popup below the toolbar with continue, restart and
     * quit, and the score timer keeps running while it is open. Before play, it stops music and
     * the timer and leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (gameStarted) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_game, null);

            // create the popup window
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.MATCH_PARENT;
            boolean focusable = true;
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

            Button continuePlaying = popupView.findViewById(R.id.btnContinue);
            Button restart = popupView.findViewById(R.id.btnRestart);
            Button quit = popupView.findViewById(R.id.btnQuit);
            ImageView closePopup = popupView.findViewById(R.id.ivClose);
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                int color = getResources().getColor(R.color.appColorWhite);
                continuePlaying.setTextColor(color);
                restart.setTextColor(color);
                quit.setTextColor(color);
            } else {
                continuePlaying.setTextColor(primaryColor);
                restart.setTextColor(primaryColor);
                quit.setTextColor(primaryColor);
            }
            popupWindow.showAsDropDown(toolbar);

            // Below API 24 the popup is moved to 0, 0; the width and height of -1 leave its size
            // unchanged.
            if (Build.VERSION.SDK_INT < 24) {
                popupWindow.update(0, 0, -1, -1);
            }

            // Black status bar while the popup is open; the dismiss listener restores the dark
            // theme colour.
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(android.R.color.black));


            continuePlaying.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restart returns result 111 with chapterId minus 1 and no book id, after
                    // stopping the timer.
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("chapterId", chapterId - 1);

                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            // Quit stops the timer and music and finishes without setting a result here.
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    gameTimer.cancel();
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                    }
                    finish();
                }
            });

            closePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window w = getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    w.setStatusBarColor(primaryDarkColor);
                }
            });
        } else {
            if (musicEnabled) {
                MusicManager.pauseAllMusic();
            }
            // Cancels the pending countdown step and the score timer before leaving.
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (gameTimer != null) {
                gameTimer.cancel();
            }
            super.onBackPressed();
        }

    }

    /**
     * Handles a tap on any choice button by comparing its view id with correctButtonId.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == correctButtonId) {

            if (soundEffectsOn && correctSoundLoaded) {
                correctSound.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }

            // Locks every choice, so another tap cannot count while the right-answer colour fades
            // over 350 ms.
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }
            view.setBackgroundColor(rightFromColor);
            ((Button)view).setTextColor(getResources().getColor(R.color.color_text_right_selection));

            ObjectAnimator colorChange = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), rightFromColor, answerButtonColor);
            colorChange.setDuration(350);
            colorChange.start();

            // Before the last round, currentRound advances now and the next question is built when
            // the fade ends. On round MaxQuestions the game ends 250 ms later with RESULT_OK, the
            // book and chapter ids, and the remaining score.
            if (currentRound < MaxQuestions) {
                questionText.animate().alpha(0).setDuration(300).start();
                currentRound++;
                final View viewAni = view;
                colorChange.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewAni.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        prepareQuestion(range, answerVariationRange, currentRound);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                colorChange.addListener(new ValueAnimator.AnimatorListener() {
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

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", remainingScore);
                        setResult(Activity.RESULT_OK, intent);

                        eventLogger.logBookEvent("Quiz FinishSuccess",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId);
                        finish();
                    }
                }, 250);
            }
        } else {
            // Each wrong pick adds to the stored counter, and the third ends the game below with
            // result 113.
            preferences.setWrongChoiceCounter(preferences.getWrongChoiceCounter() + 1);

            if (soundEffectsOn && wrongSoundLoaded) {
                wrongSound.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            if (database.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }

            // The penalty label is skipped on the third wrong pick. It is centred over the tapped
            // button using offsets from the button's screen location and rises from 10 to 60
            // pixels above its top over 800 ms. Example: button at x 100, width 200, label width
            // 40 gives an x offset of 180.
            if (preferences.getWrongChoiceCounter()!=3){
                int half = view.getWidth()/2;
                view.getLocationOnScreen(buttonLocation);
                String negText = "-"+preferences.getNegativePoints();
                negativePointsText.setText(negText);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();
                int half1a = negativePointsText.getWidth()/2;
                negativeSlideAnim = new TranslateAnimation(
                        buttonLocation[0] + half - half1a,
                        buttonLocation[0] + half - half1a,
                        buttonLocation[1] - 10,
                        buttonLocation[1]  - 60);
                negativeSlideAnim.setDuration(800);
                negativeSlideAnim.setStartOffset(0);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(negativeSlideAnim);
                animationSet.addAnimation(wrongChoiceAnim);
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

            // A wrong pick also disables 50:50 for the rest of this question and disables the
            // tapped button, whose background returns to the normal drawable after the fade.
            fiftyFiftyButton.setClickable(false);
            fiftyFiftyButton.setEnabled(false);
            view.setEnabled(false);
            view.setBackgroundColor(wrongFromColor);
            ((Button)view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

            ObjectAnimator colorChange = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), wrongFromColor, wrongSelectionColor);
            colorChange.setDuration(350);
            colorChange.start();
            final View viewC = view;
            colorChange.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewC.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // When the penalty would use up the score, the choices lock and the timer's onFinish
            // runs directly 350 ms later, giving result 112.
            if (remainingScore <= preferences.getNegativePoints()) {
                for (int i=0; i<choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);
            } else {
                // Otherwise the timer restarts from the reduced score, converted back to
                // milliseconds, and its handlers work like the first timer's. Example: score 500,
                // penalty 50 and divider 10 give a 4500 ms timer whose first tick shows 450.
                gameTimer.cancel();
                gameTimer = new CountDownTimer(
                        (int) ((remainingScore - preferences.getNegativePoints()) * preferences.getScoreDivider()),
                        10L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingScore = (int) ((millisUntilFinished)/preferences.getScoreDivider());
                        if (!preferences.getShouldShowPoints() && remainingScore > preferences.getAnimationLevel()) {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        } else {
                            timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                            if (remainingScore <= preferences.getAnimationLevel()) {
                                showPointsText.setText("");
                            } else {
                                showPointsText.setText(getString(R.string.icon_hide_points));
                            }
                        }

                        if (remainingScore <= preferences.getAnimationLevel() && !pointsRevealed) {
                            timerText.setText(AppHelper.formatNumberDefault(remainingScore));
                            showPointsText.setText("");
                            pointsRevealed = true;

                            /*
                                Animate zoom-in-out
                             */
                            timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            FloatEvaluator interpolator = new FloatEvaluator();
                            ObjectAnimator growAnimationX = ObjectAnimator.ofObject(timerText, "scaleX", interpolator, 1, 1.2f);
                            growAnimationX.setDuration(500);
                            growAnimationX.setRepeatMode(ValueAnimator.REVERSE);
                            growAnimationX.setRepeatCount(ValueAnimator.INFINITE);
                            growAnimationX.start();

                            ObjectAnimator growAnimationY = ObjectAnimator.ofObject(timerText, "scaleY", interpolator, 1, 1.2f);
                            growAnimationY.setDuration(500);
                            growAnimationY.setRepeatMode(ValueAnimator.REVERSE);
                            growAnimationY.setRepeatCount(ValueAnimator.INFINITE);
                            growAnimationY.start();

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(growAnimationX).with(growAnimationY);
                            animatorSet.start();
                            /*---- End Animation ----*/
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerText.setText("0");

                        eventLogger.logBookEvent("Quiz FinishFailure0",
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

            // On the third wrong pick the timer just created is cancelled, the result becomes 113,
            // the choices lock, and the activity finishes 350 ms later.
            if (preferences.getWrongChoiceCounter()==3) {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);

                gameTimer.cancel();

                for (int i=0; i<choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventLogger.logBookEvent("Quiz FinishFailure1",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * Set by onKeyDown and cleared in onResume; onPause keeps music playing only when a key was
     * pressed since the last resume and music is enabled.
     */
    boolean keepMusicPlaying;

    /**
     * Read the game settings, inflate the views and start the game.
     * @param savedInstanceState Previously saved state passed by the system.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Get user preferences
         */
        preferences = new AppPreferences(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());
        setContentView(R.layout.layout_game_screen);
        eventLogger = new AnalyticsLogger(this);

        /*
         * Get intents (book, chapter)
         */
        Intent intent = getIntent();
        // Each extra is read only when present, otherwise the field keeps its Java default. The
        // fallbacks 100 and 20 only apply if an extra is present with another type.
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
                range = intent.getIntExtra("range", 100);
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

        // Book 11 uses the everything title; the English form of the chosen title is set as the
        // crash report's book key.
        if (bookId == 11) {
            activityTitleStr = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        } else {
            activityTitleStr = getString(R.string.smallest_largest);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.smallest_largest, Locale.ENGLISH));
        }


        /*
         * Prepare for new desired activity
         */
        findViews();
        init();
        setupClickListeners();

        /*
         * Load banner ad.
         */
        if (database.isShowAdvertise()) {
            // The banner loads only when ads are on and the quiz banner preference is above zero.
            if (database.getAdPreference("adSmallQuiz") > 0) {
                adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.layoutBannerAd);
                AppHelper.loadBannerAd(this, adContainer, adView, 1);
            }
        }

        CrashReporter.Companion.setChapterKey(chapterId);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the banner and the four sound pools when the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }

        AppHelper.releaseSoundPools(correctSound, wrongSound, refreshSound, fiftyFiftySound);
        super.onDestroy();
    }

    /**
     * Consumes every key by returning true: volume handling goes to MusicManager.adjustVolume and
     * back goes to onBackPressed. keepMusicPlaying is set so that a pause following a key press
     * leaves the music on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keepMusicPlaying = musicEnabled;
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Music stops unless a key was pressed since the last resume.
        if (!keepMusicPlaying) {
            MusicManager.pauseAllMusic();
        }

        // Leaving before play starts, during a tutorial or the countdown, cancels the countdown
        // step and the timer, and the activity finishes 500 ms later.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Game music resumes only after play has started; during the countdown, startCountdown
        // starts it.
        keepMusicPlaying = false;
        if (musicEnabled && gameStarted) {
            MusicManager.playMusic(this, 1);
        }
    }
}
