/*
 * Runs one ten-question timed multiplication quiz for a chapter, where the time left on the game
 * timer doubles as the score. onCreate reads the book, chapter title, number pattern, range and
 * colours from the launching Intent and binds the views. init then builds the timers, sounds and
 * first question before either a tutorial showcase or a three-second countdown starts play. For
 * each question, generateQuestion fills the factor fields and questionExpression for the current
 * pattern, and setupAnswerChoices puts the correct value on one of four buttons; onClick advances
 * on a right answer and restarts the game timer with a point penalty on a wrong one, while the
 * 50:50 and flip lifelines spend coins kept in preferences. The quiz ends with a result code and
 * extras for the caller: -1 with the score on success, 112 when time runs out, 113 on the third
 * wrong choice and 111 on restart.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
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
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Handles clicks on the four answer buttons itself; the timer area and the two lifeline views get
 * their own listeners in setupClickListeners. The question generator, the timers and these
 * listeners share most of the fields below, so onCreate's order matters: initialiseObjects must
 * run before init, which configures the bound views.
 */
public class MultiplicationActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbarTitleView;
    TextView chapterIdView;
    LinearLayout gameLayout;
    LinearLayout timerLayout;
    TextView timerText;
    TextView showPointsText;
    TextView questionCounterText;
    TextView questionView;
    TextView negativePointsText;
    TextView countdownText;
    TextView lifeline5050Button;
    TextView flipButton;
    TextView reduced5050CoinsText;
    TextView reducedFlipCoinsText;
    /**
     * Fixed at four slots. setupAnswerChoices, the 50:50 shuffle of indices 0 to 3, and every loop
     * over the buttons rely on this length.
     */
    Button[] choiceButtons = new Button[4];

    /**
     * Coin price of each 50:50 use, read from the coins_5050 array in init. Entry used5050Count is
     * the price of the next use, so the array length also caps how many times the lifeline can be
     * used in one quiz.
     */
    List<Integer> coinValues5050 = new ArrayList<>();
    int max5050Uses;
    /**
     * Counts 50:50 uses in this quiz. It is incremented before charging, so the charge reads index
     * used5050Count - 1; max5050Uses is the price-list length it is compared with.
     */
    int used5050Count = 0;
    int flipCost;
    /**
     * Set by the flip lifeline and cleared by the next showQuestion. While it is set, the new
     * answer buttons are built 350 ms late so they appear as the card turns back.
     */
    boolean flipped = false;
    /**
     * Question limit per quiz. The counter text and the check in onClick use the literal 10, which
     * matches this value.
     */
    final int maxQuestions;

    int primaryColor;
    int primaryDarkColor;
    /**
     * Boxed colours read in init. correctColor and wrongColorFrom are the flash colours on a
     * pressed button, and answerButtonColor and wrongBackColor are the colours those flashes fade
     * to; wrongBackColor also marks buttons removed by the 50:50.
     */
    Integer correctColor;
    Integer answerButtonColor;
    Integer wrongColorFrom;
    Integer wrongBackColor;

    DatabaseHelper databaseHelper;
    AppPreferences preferences;
    private AnalyticsLogger eventLogger;
    Handler handler;
    Vibrator vibrator;
    AdView adView;

    // Question generation
    String numberPattern;
    /**
     * Upper size of numbers for this chapter, taken from the Intent. generateQuestion branches on
     * the values 100, 250 and 500 and derives its factor limits from square roots of this value.
     */
    int range;
    /**
     * Factor limit recomputed inside generateQuestion, usually the integer square root of range or
     * of range divided by the first factor.
     */
    int rootValue;
    /**
     * Read from the Intent with a default of 20; setupAnswerChoices overwrites it with 4 or 3 for
     * the missing-number patterns.
     */
    int answerVariationRange;
    boolean allowNegatives;
    /**
     * True when the Intent asked for the pattern mix. showQuestion then picks a pattern for each
     * question, and generateQuestion skips every branch that tests !mixMode.
     */
    boolean mixMode;
    int questionNumber;
    /**
     * Number of factors in the current two_numbers or three_numbers question, passed on to
     * createFirstOptions.
     */
    int numberCount;
    /**
     * Factors of the current question, written by generateQuestion and read by setupAnswerChoices;
     * thirdFactor only matters for the three-factor patterns.
     */
    int firstFactor;
    int secondFactor;
    int thirdFactor;
    /**
     * Text shown on the question card. Depending on the pattern it is a product, a bare answer, an
     * equation containing a ?, or an equivalent product written with a sum or a difference.
     */
    String questionExpression;
    int answer;
    /**
     * View id of the button that holds the right answer. onClick and the 50:50 listener compare
     * button ids against it rather than button texts.
     */
    int correctButtonId;
    ProblemGenerator questionGenerator;
    /**
     * Candidate values from ProblemGenerator, with the correct one at index 0 and the other three
     * filling the remaining buttons in order.
     */
    int[] choices;

    int bookId;
    String subjectTitle;
    int chapterId;
    String chapterTitle;
    /**
     * The chapter's base points from AppHelper.getScoreBookValue. Multiplied by the time
     * multiplier, it gives the game timer's length in milliseconds.
     */
    int totalPoints;
    /**
     * Current points, recomputed on every game timer tick as millisUntilFinished divided by the
     * score divider. It falls as time runs and after each wrong answer, and it is the value
     * returned on success.
     */
    long score;

    /**
     * Two-slot buffer that getLocationOnScreen reuses to place the floating penalty text over a
     * wrong button.
     */
    int[] touchLocation;
    TranslateAnimation pointsAnimation;
    Animation wrongAnimation;
    Animation countdownAnimation;
    CountDownTimer gameTimer;
    CountDownTimer countdownTimer;
    /**
     * Digits left to show in the pre-game countdown; it starts at 3 and drops by one on each
     * countdown tick that shows a digit.
     */
    int countdownRemaining;
    /**
     * Set once the countdown hands over to play. Before that, back simply leaves and onPause ends
     * the activity; after it, back opens the pause popup.
     */
    boolean gameStarted;
    /**
     * Set when the points first fall to the animation level. From then on the timer text stays red
     * and pulsing, and tapping the timer no longer toggles the points display.
     */
    boolean timeCriticalShown;

    // Sound
    boolean backgroundMusicOn;
    boolean soundEffectsOn;
    /**
     * Set by onKeyDown when music is on, so the onPause that follows a key press leaves the music
     * playing; onResume clears it.
     */
    boolean keepMusicPlaying;
    AudioManager audioManager;
    float currentVolume;
    float maxVolume;
    /**
     * Current music stream volume divided by its maximum, used as the left and right volume of the
     * sound effects; for example, 6 out of 15 gives 0.4.
     */
    float volumeRatio;
    private SoundPool correctSoundPool;
    private int correctSoundId;
    /**
     * Each loaded flag is set by its pool's load-complete listener, and each effect plays only
     * once its flag is true, so taps made before loading finishes are silent.
     */
    boolean correctSoundLoaded;
    private SoundPool wrongSoundPool;
    private int wrongSoundId;
    boolean wrongSoundLoaded;
    private SoundPool refreshSoundPool;
    private int refreshSoundId;
    boolean refreshSoundLoaded;
    private SoundPool lifeline5050SoundPool;
    private int lifelineSoundId;
    boolean lifeline5050SoundLoaded;

    /**
     * Sets the defaults both constructors share: three countdown steps, no mix mode, four choice
     * slots, a two-slot location buffer, and every sound marked as not yet loaded.
     */
    public MultiplicationActivity() {
        maxQuestions = 10;
        allowNegatives = false;
        mixMode = false;
        choices = new int[4];
        touchLocation = new int[2];
        countdownRemaining = 3;
        gameStarted = false;
        timeCriticalShown = false;
        correctSoundLoaded = false;
        wrongSoundLoaded = false;
        refreshSoundLoaded = false;
        lifeline5050SoundLoaded = false;
    }

    /**
     * Same defaults with a preset pattern; onCreate still replaces numberPattern when the Intent
     * carries number_pattern.
     */
    public MultiplicationActivity(String numberPattern) {
        maxQuestions = 10;
        allowNegatives = false;
        mixMode = false;
        choices = new int[4];
        touchLocation = new int[2];
        countdownRemaining = 3;
        gameStarted = false;
        timeCriticalShown = false;
        correctSoundLoaded = false;
        wrongSoundLoaded = false;
        refreshSoundLoaded = false;
        lifeline5050SoundLoaded = false;
        this.numberPattern = numberPattern;
    }

    /**
     * Attaches onClick to the four answer buttons and builds the timer-area toggle and both
     * lifeline handlers. The lifeline handlers check the view's activated state, which
     * showQuestion sets from the coin balance, to choose between spending coins and showing the
     * not-enough-coins toast.
     */
    private void setupClickListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling is ignored once the points are in the critical range, because the timer
                // then always shows the number.
                if (!timeCriticalShown) {
                    preferences.setShouldShowPoints(!preferences.getShouldShowPoints());
                    eventLogger.logBookEvent(preferences.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });
        lifeline5050Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activated means the balance covers the price of the next use. Otherwise only the
                // toast is shown and nothing is charged.
                if (view.isActivated()) {
                    if (soundEffectsOn) {
                        MediaPlayer.create(MultiplicationActivity.this, R.raw.music_50_50).start();
                    }
                    eventLogger.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Walking the four indices in shuffled order and skipping the correct button
                    // makes the two disabled buttons a random pair of the three wrong ones.
                    List<Integer> indices = new ArrayList<>();
                    indices.add(0);
                    indices.add(1);
                    indices.add(2);
                    indices.add(3);
                    Collections.shuffle(indices);
                    // Remove two wrong answers
                    int removed = 0;
                    for (Integer index : indices) {
                        if (choiceButtons[index].getId() == correctButtonId) {
                            continue;
                        }
                        choiceButtons[index].setClickable(false);
                        choiceButtons[index].setBackgroundColor(wrongBackColor);
                        choiceButtons[index].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                        if (++removed == 2) {
                            break;
                        }
                    }
                    // Counting the use first makes used5050Count - 1 the index of this use's
                    // price. With a three-entry price list, the first use charges entry 0 and the
                    // third charges entry 2. The price is taken from the stored balance and
                    // written to coin history as a negative amount.
                    used5050Count++;
                    preferences.setTotalCoins(preferences.getTotalCoins() - coinValues5050.get(used5050Count - 1));
                    databaseHelper.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId,
                            -coinValues5050.get(used5050Count - 1), "");
                    int cost = coinValues5050.get(used5050Count - 1);
                    String reducedText = "-" + getResources().getQuantityString(R.plurals.qty_Coins, cost, cost);
                    reduced5050CoinsText.setText(reducedText);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    // The cost label floats up 50 px and fades over 800 ms. It is then hidden and
                    // moved back down at full alpha, ready to animate on the next use.
                    reduced5050CoinsText.animate().translationYBy(-50.0F).alpha(0.0F).setDuration(800L)
                            .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            reduced5050CoinsText.setVisibility(View.INVISIBLE);
                            reduced5050CoinsText.animate().translationYBy(50.0F).alpha(1.0F).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }).start();
                    // One 50:50 per question: the button stays disabled until the next
                    // showQuestion re-enables it.
                    lifeline5050Button.setClickable(false);
                    lifeline5050Button.setEnabled(false);
                    // Paying may leave too few coins for a flip, so the flip button's activated
                    // state is rechecked against the new balance.
                    flipButton.setActivated(preferences.getTotalCoins() >= flipCost);
                    // After the last priced use the button is deactivated, faded out and removed
                    // from the layout. showQuestion only updates its activation while
                    // used5050Count is below the number of prices.
                    if (used5050Count == max5050Uses) {
                        lifeline5050Button.setActivated(false);
                        lifeline5050Button.animate().alpha(0.0F).setDuration(800L)
                                .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                lifeline5050Button.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        });
                    }
                } else {
                    AppHelper.showNotEnoughCoinsToast(MultiplicationActivity.this);
                }
            }
        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A flip replaces the current question with a fresh one at the same question
                // number and costs flipCost coins.
                if (view.isActivated()) {
                    if (soundEffectsOn && refreshSoundLoaded) {
                        refreshSoundPool.play(refreshSoundId, volumeRatio, volumeRatio, 1, 0, 1.0F);
                    }
                    eventLogger.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Both lifelines and all answers are locked while the card turns. showQuestion
                    // and setupAnswerChoices unlock the 50:50 and the answers for the new
                    // question. The flip button is not re-enabled; it is faded out and removed
                    // below, so a flip can be used once per quiz.
                    lifeline5050Button.setClickable(false);
                    lifeline5050Button.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);
                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }
                    // Tells the next showQuestion to wait until the card has turned back before
                    // building the answers.
                    flipped = true;
                    // Charged from the stored balance and written to coin history as -flipCost.
                    preferences.setTotalCoins(preferences.getTotalCoins() - flipCost);
                    databaseHelper.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");
                    String reducedText = "-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, flipCost);
                    reducedFlipCoinsText.setText(reducedText);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    reducedFlipCoinsText.animate().translationY(-50.0F).alpha(0.0F).setDuration(800L)
                            .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsText.animate().translationY(50.0F).alpha(1.0F).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }).start();
                    // Flip the question card away, then show a new question
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofObject(questionView, "rotationY",
                            new IntEvaluator(), 0, 360);
                    rotateAnimator.setDuration(400L);
                    rotateAnimator.start();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(questionView, "scaleX",
                            new FloatEvaluator(), 1, 0);
                    scaleXAnimator.setDuration(400L);
                    scaleXAnimator.start();
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(questionView, "scaleY",
                            new FloatEvaluator(), 1, 0);
                    scaleYAnimator.setDuration(400L);
                    scaleYAnimator.start();
                    // The card spins once while shrinking to zero over 400 ms. When the set ends,
                    // the listener below builds the replacement question and plays the reverse
                    // animation back to full size.
                    AnimatorSet flipSet = new AnimatorSet();
                    flipSet.play(rotateAnimator).with(scaleXAnimator).with(scaleYAnimator);
                    flipSet.start();
                    flipSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // questionNumber is unchanged, so the counter stays the same and a new
                            // question of the same stage is drawn; because flipped is true, the
                            // answers appear 350 ms later.
                            showQuestion(range, questionNumber);
                            ObjectAnimator rotateBack = ObjectAnimator.ofObject(questionView, "rotationY",
                                    new IntEvaluator(), 0, 360);
                            rotateBack.setDuration(400L);
                            rotateBack.start();
                            ObjectAnimator scaleXBack = ObjectAnimator.ofObject(questionView, "scaleX",
                                    new FloatEvaluator(), 0, 1);
                            scaleXBack.setDuration(400L);
                            scaleXBack.start();
                            ObjectAnimator scaleYBack = ObjectAnimator.ofObject(questionView, "scaleY",
                                    new FloatEvaluator(), 0, 1);
                            scaleYBack.setDuration(400L);
                            scaleYBack.start();
                            AnimatorSet backSet = new AnimatorSet();
                            backSet.play(rotateBack).with(scaleXBack).with(scaleYBack);
                            backSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    });
                    // The flip icon spins once, then fades over 800 ms and is removed, leaving no
                    // flip for the rest of the quiz.
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(rotation);
                    rotation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipButton.animate().alpha(0.0F).setDuration(800L)
                                    .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    flipButton.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {}

                                @Override
                                public void onAnimationRepeat(Animator animator) {}

                                @Override
                                public void onAnimationStart(Animator animator) {}
                            }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(MultiplicationActivity.this);
                }
            }
        });
    }

    /**
     * Fills the four buttons for the current pattern and resets their state. Numeric patterns get
     * values from ProblemGenerator, and the display_answer patterns get product expressions. The
     * correct entry goes to a randomly chosen button whose id is stored in correctButtonId, and
     * the remaining three entries fill the other buttons in array order. It must run after
     * generateQuestion, because it reads answer and the factor fields.
     */
    private void setupAnswerChoices(int range) {
        // Numeric-choice patterns. For a pattern in neither list, the button texts keep their
        // previous values and only the reset loop at the end runs.
        if (numberPattern.equals("two_numbers") || numberPattern.equals("three_numbers")
                || numberPattern.equals("missing_number_total_two")
                || numberPattern.equals("missing_number_total_three")) {
            // A new generator is created for every question.
            questionGenerator = new ProblemGenerator();
            if (numberPattern.equals("two_numbers")) {
                choices = questionGenerator.createFirstOptions(questionNumber, range, answer,
                        new int[]{firstFactor, secondFactor}, numberCount);
            } else if (numberPattern.equals("three_numbers")) {
                choices = questionGenerator.createFirstOptions(questionNumber, range, answer,
                        new int[]{firstFactor, secondFactor, thirdFactor}, numberCount);
            } else if (numberPattern.equals("missing_number_total_two")) {
                // The card shows the first factor and the product, so the missing value, and
                // therefore the correct choice, is secondFactor.
                answerVariationRange = 4;
                choices = questionGenerator.fillByType(range, secondFactor, 4, 0, allowNegatives);
            } else if (numberPattern.equals("missing_number_total_three")) {
                // The card always shows firstFactor, secondFactor and the product, whichever slot
                // holds the ?, so the correct choice is thirdFactor.
                answerVariationRange = 3;
                choices = questionGenerator.fillByType(range, thirdFactor, 3, 0, allowNegatives);
            }
            // choices[0] is the correct answer
            int correctIndex = NumberUtils.randomBelow(choiceButtons.length);
            choiceButtons[correctIndex].setText(String.valueOf(choices[0]));
            choiceButtons[correctIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctIndex].getId();
            // choiceIndex walks from 1 to 3 across the other three buttons; with the correct
            // answer on button 2, buttons 0, 1 and 3 get choices 1, 2 and 3.
            int choiceIndex = 1;
            for (int i = 0; i < choiceButtons.length; i++) {
                if (i != correctIndex) {
                    choiceButtons[i].setText(String.valueOf(choices[choiceIndex]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    choiceIndex++;
                }
            }
        } else if (numberPattern.equals("display_answer") || numberPattern.equals("display_answer_two_numbers")) {
            questionGenerator = new ProblemGenerator();
            // The card shows only the product, so the buttons carry product expressions; entry 0
            // is the one built from the real factors.
            String[] expressions = questionGenerator.buildProductStrings(answer, firstFactor, secondFactor, false);
            int correctIndex = NumberUtils.randomBelow(choiceButtons.length);
            choiceButtons[correctIndex].setText(expressions[0]);
            choiceButtons[correctIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctIndex].getId();
            int choiceIndex = 1;
            for (int i = 0; i < choiceButtons.length; i++) {
                if (i != correctIndex) {
                    choiceButtons[i].setText(expressions[choiceIndex]);
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    choiceIndex++;
                }
            }
        }
        // Runs for every pattern. It re-enables all four buttons, clears the disabled or coloured
        // states left by the last question or a 50:50, and, unless answers are to be shown, sets
        // one text colour for all: white when the default night mode equals 2, the primary colour
        // otherwise.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);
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
     * Binds every view field to the game layout. It must run after setContentView and before init,
     * which configures these views.
     */
    private void initialiseObjects() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleView = (TextView) findViewById(R.id.tvToolbarTitle);
        chapterIdView = (TextView) findViewById(R.id.tvChapterId);
        timerLayout = (LinearLayout) findViewById(R.id.layoutTimer);
        timerText = (TextView) findViewById(R.id.tvTimer);
        showPointsText = (TextView) findViewById(R.id.tvShowPoints);
        questionCounterText = (TextView) findViewById(R.id.tvQueCounter);
        questionView = (TextView) findViewById(R.id.tvQuestion);
        choiceButtons[0] = (Button) findViewById(R.id.btnChoice0);
        choiceButtons[1] = (Button) findViewById(R.id.btnChoice1);
        choiceButtons[2] = (Button) findViewById(R.id.btnChoice2);
        choiceButtons[3] = (Button) findViewById(R.id.btnChoice3);
        lifeline5050Button = (TextView) findViewById(R.id.tv5050);
        flipButton = (TextView) findViewById(R.id.tvFlip);
        negativePointsText = (TextView) findViewById(R.id.tvNegativePoints);
        reduced5050CoinsText = (TextView) findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsText = (TextView) findViewById(R.id.tvReducedFlipCoins);
        countdownText = (TextView) findViewById(R.id.tvCountDown);
        gameLayout = (LinearLayout) findViewById(R.id.layoutGameScreen);
    }

    /**
     * Tutorial overlay on the flip button. Both touch-to-dismiss options are off, so it closes
     * through its dismiss text. Dismissing it records that the tutorial was seen and starts the
     * countdown, unless the activity is already finishing.
     */
    private void showFlipShowcase() {
        new MaterialShowcaseView.Builder(this).setTarget(flipButton).setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it)).setDismissOnTargetTouch(false).setDismissOnTouch(false).setShape(new CircleShape()).setDelay(100)
                .setListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                eventLogger.logCategoryEvent("tutorial_begin", "showcase_flip", "Multiplication");
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                // onPause finishes the activity when play has not begun, so the dismissal can
                // arrive after finish; in that case the countdown is not started.
                if (!isFinishing()) {
                    preferences.setFlipShowCase(true);
                    gameLayout.setVisibility(View.GONE);
                    startCountdown();
                }
                eventLogger.logCategoryEvent("tutorial_complete", "showcase_flip", "Multiplication");
            }
        }).build().show(this);
    }

    /**
     * Same flow for the timer area, explaining the points display; init shows it before the flip
     * tutorial.
     */
    private void showPointsShowcase() {
        // setAdjustToTarget lets the library size the rectangle to the timer area instead of
        // relying on the width and height read here.
        RectangleShape shape = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        shape.setAdjustToTarget(true);
        new MaterialShowcaseView.Builder(this).setTarget(timerLayout).setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it)).setDismissOnTargetTouch(false).setDismissOnTouch(false).setShape(shape).setDelay(100)
                .setListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                eventLogger.logCategoryEvent("tutorial_begin", "showcase_points", "Multiplication");
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                if (!isFinishing()) {
                    preferences.setPointsShowCase(true);
                    gameLayout.setVisibility(View.GONE);
                    startCountdown();
                }
                eventLogger.logCategoryEvent("tutorial_complete", "showcase_points", "Multiplication");
            }
        }).build().show(this);
    }

    /**
     * Builds and shows question questionNo, refreshes lifeline availability and creates the answer
     * buttons. Callers pass the current questionNumber, or 1 from init; the flip lifeline calls it
     * with an unchanged number to replace a question.
     */
    private void showQuestion(int range, int questionNo) {
        // The denominator is fixed at 10, matching maxQuestions.
        questionCounterText.setText(questionNo + "/10");
        questionView.setText("");
        // The card is cleared, made transparent and nudged up 5 px, then slides and fades in over
        // 250 ms once the new text is set.
        questionView.setAlpha(0.0F);
        questionView.setY(questionView.getY() - 5.0F);
        // In mix mode, numberPattern is overwritten here each time, so generateQuestion and
        // setupAnswerChoices see a concrete pattern. missing_number_total_two is not among the
        // five choices.
        if (mixMode) {
            // Pick a random question type for each question
            switch (NumberUtils.randomBelow(5)) {
                case 0:
                    numberPattern = "two_numbers";
                    break;
                case 1:
                    numberPattern = "three_numbers";
                    break;
                case 2:
                    numberPattern = "display_answer";
                    break;
                case 3:
                    numberPattern = "missing_number_total_three";
                    break;
                case 4:
                    numberPattern = "display_answer_two_numbers";
                    break;
            }
        }
        generateQuestion(range, questionNo);
        questionView.setText(questionExpression);
        questionView.animate().translationY(5.0F).setDuration(250L).start();
        questionView.animate().alpha(1.0F).setDuration(250L).start();
        // Activation follows the coin balance and the price of the next use. Once every priced use
        // is spent, the index would pass the end of the list, so the check is skipped.
        if (used5050Count < coinValues5050.size()) {
            lifeline5050Button.setActivated(preferences.getTotalCoins() >= coinValues5050.get(used5050Count));
        }
        flipButton.setActivated(preferences.getTotalCoins() >= flipCost);
        // After a flip, the answers are built 350 ms later to match the card turning back, and the
        // 50:50 is re-enabled with them. The flag is cleared at once, so the following question is
        // built immediately.
        if (flipped) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupAnswerChoices(range);
                    lifeline5050Button.setClickable(true);
                    lifeline5050Button.setEnabled(true);
                }
            }, 350L);
            flipped = false;
        } else {
            setupAnswerChoices(range);
            lifeline5050Button.setClickable(true);
            lifeline5050Button.setEnabled(true);
        }
    }

    /**
     * Shows the 3-2-1 countdown, then after 3250 ms reveals the game layout, builds the current
     * question again and starts the game timer. It is called from a tutorial dismissal or directly
     * from init.
     */
    private void startCountdown() {
        countdownTimer.start();
        handler = new Handler();
        // The delay ends just before the 3500 ms countdown timer would, and the runnable cancels
        // that timer itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    countdownTimer.cancel();
                    countdownText.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.VISIBLE);
                    // Replaces the question built during init with a new one for question 1, now
                    // that the layout is visible.
                    showQuestion(range, questionNumber);
                    gameTimer.start();
                    gameStarted = true;
                    // Music track 1 replaces track 2, which the countdown animation started;
                    // onResume restarts track 1 as well.
                    if (backgroundMusicOn) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(MultiplicationActivity.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250L);
    }

    /**
     * Parses the chapter number and sets up the score base, colours, lifeline prices and sound
     * settings. It then builds the game and countdown timers, creates the first question, and
     * opens a tutorial or starts the countdown. It relies on preferences, chapterTitle, range and
     * numberPattern from onCreate and on the views bound by initialiseObjects.
     */
    private void init() {
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // The chapter number is embedded differently in localized chapter titles
        if (!preferences.getLanguage().equals("zh_CN") && !preferences.getLanguage().equals("zh_TW")) {
            // Korean titles: everything except the last two characters is parsed as the number.
            if (preferences.getLanguage().equals("ko")) {
                chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
            } else {
                // Other non-Chinese titles: the second space-separated word is parsed, so "Chapter
                // 7" gives 7. The title must have a numeric second word for parseInt to succeed.
                chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
            }
        } else {
            // Chinese titles: the first and last characters are dropped and the middle is parsed.
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        }
        // Base points for this book and chapter; the game timer runs for totalPoints times the
        // time multiplier, in milliseconds.
        totalPoints = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        // Starting score, equal to the timer length divided by the score divider. For example, 50
        // base points with multiplier 200 and divider 10 give a 10000 ms timer and 1000 points.
        score = (int) (totalPoints * preferences.getTimeMultiplier() / preferences.getScoreDivider());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitle("");
        toolbarTitleView.setText(subjectTitle);
        chapterIdView.setText(getString(R.string.title_chapter_id, chapterId));
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.setStatusBarColor(primaryDarkColor);
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            questionCounterText.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounterText.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }
        lifeline5050Button.setText(Html.fromHtml(getString(R.string.str_5050)));
        lifeline5050Button.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        // Each array entry is the price of one more 50:50, so the list length becomes the use
        // limit.
        for (int coins : getResources().getIntArray(R.array.coins_5050)) {
            coinValues5050.add(coins);
        }
        max5050Uses = coinValues5050.size();
        flipCost = getResources().getInteger(R.integer.coins_flip);
        correctColor = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongColorFrom = getResources().getColor(R.color.color_wrong_choice_from);
        wrongBackColor = getResources().getColor(R.color.color_back_wrong_selection);
        backgroundMusicOn = databaseHelper.isMusicEnabled();
        soundEffectsOn = databaseHelper.isSoundEnabled();
        // Sound effects use four separate pools, each loading one clip; the flags set in their
        // listeners gate playback.
        if (soundEffectsOn) {
            setVolumeControlStream(3);
            correctSoundPool = new SoundPool(10, 3, 0);
            correctSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSoundPool.load(this, R.raw.music_correct, 1);
            wrongSoundPool = new SoundPool(10, 3, 0);
            wrongSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSoundPool.load(this, R.raw.music_wrong, 1);
            refreshSoundPool = new SoundPool(10, 3, 0);
            refreshSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    refreshSoundLoaded = true;
                }
            });
            refreshSoundId = refreshSoundPool.load(this, R.raw.music_refresh, 1);
            lifeline5050SoundPool = new SoundPool(10, 3, 0);
            lifeline5050SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    lifeline5050SoundLoaded = true;
                }
            });
            lifelineSoundId = lifeline5050SoundPool.load(this, R.raw.music_50_50, 1);
            audioManager = (AudioManager) getSystemService("audio");
            currentVolume = audioManager.getStreamVolume(3);
            maxVolume = audioManager.getStreamMaxVolume(3);
            volumeRatio = currentVolume / maxVolume;
        }
        // Counts down the chapter's full time in 10 ms steps. When it reaches zero, the quiz fails
        // with result 112, passing bookId and chapterId back. A wrong answer cancels this timer
        // and replaces it with one that has the same callbacks and a shorter length.
        gameTimer = new CountDownTimer((int) (totalPoints * preferences.getTimeMultiplier()), 10L) {
            @Override
            public void onFinish() {
                timerText.setText("0");
                eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Points are the remaining time scaled down; with divider 10, 4200 ms left shows
                // 420 points.
                score = (int) (millisUntilFinished / preferences.getScoreDivider());
                // With the points display toggled off, only the show-points label appears while
                // the points stay above the animation level. At or below that level the number is
                // always shown, with no toggle icon.
                if (!preferences.getShouldShowPoints() && score > preferences.getAnimationLevel()) {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                } else {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    if (score <= preferences.getAnimationLevel()) {
                        showPointsText.setText("");
                    } else {
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    }
                }
                // Runs once per quiz. The first tick at or below the animation level turns the
                // timer red and starts a repeating 500 ms scale pulse up to 1.2. The replacement
                // timer after a penalty does not start a second pulse, because the flag is already
                // set.
                if (score <= preferences.getAnimationLevel() && !timeCriticalShown) {
                    timerText.setText(AppHelper.formatNumberDefault(score));
                    showPointsText.setText("");
                    timeCriticalShown = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    // Pulse the timer while points are critical
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(timerText, "scaleX",
                            new FloatEvaluator(), 1, 1.2F);
                    scaleXAnimator.setDuration(500L);
                    scaleXAnimator.setRepeatMode(2);
                    scaleXAnimator.setRepeatCount(-1);
                    scaleXAnimator.start();
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(timerText, "scaleY",
                            new FloatEvaluator(), 1, 1.2F);
                    scaleYAnimator.setDuration(500L);
                    scaleYAnimator.setRepeatMode(2);
                    scaleYAnimator.setRepeatCount(-1);
                    scaleYAnimator.start();
                    AnimatorSet pulseSet = new AnimatorSet();
                    pulseSet.play(scaleXAnimator).with(scaleYAnimator);
                    pulseSet.start();
                }
            }
        };
        // Before the first tick, the timer area shows either the starting points or the
        // show-points label, matching the saved preference.
        if (preferences.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault(
                    (int) (totalPoints * preferences.getTimeMultiplier() / preferences.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }
        // The wrong-choice count lives in preferences and is reset at the start of each quiz;
        // onClick ends the quiz when it reaches 3.
        preferences.setWrongChoiceCounter(0);
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            countdownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countdownText.setTextColor(primaryColor);
        }
        // Drives the 3-2-1 display, ticking every second for 3500 ms. Each of the first three
        // ticks shows the current digit, plays the countdown animation and decrements
        // countdownRemaining; later ticks only hide the text.
        countdownTimer = new CountDownTimer(3500L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownRemaining > 0) {
                    countdownText.setText("" + countdownRemaining);
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.startAnimation(countdownAnimation);
                    countdownRemaining--;
                    // The listener is reattached on each tick; its start callback switches the
                    // music to track 2 when background music is on.
                    countdownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hides the digit at the end of an animation once countdownRemaining
                            // has dropped to 1 or less; a later tick makes the text visible again
                            // for the next digit.
                            if (countdownRemaining <= 1) {
                                countdownText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (backgroundMusicOn) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(MultiplicationActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {}
        };
        // Must be set before the first showQuestion, which replaces the pattern mix with a
        // concrete one; otherwise generateQuestion would match no pattern.
        if (numberPattern.equals("mix")) {
            mixMode = true;
        }
        questionNumber = 1;
        // Builds question 1 while the layout is still hidden or behind a tutorial; startCountdown
        // builds it again when play begins.
        showQuestion(range, 1);
        // Tutorials run one per quiz: the points tutorial first, then the flip tutorial on a later
        // quiz. When databaseHelper.hasFlipCoins() is true, the flip tutorial is skipped and
        // marked as seen. Every path hides the game layout and reaches startCountdown, either
        // directly or on dismissal.
        if (!preferences.getPointsShowCase()) {
            showPointsShowcase();
        } else if (!preferences.getFlipShowCase()) {
            if (!databaseHelper.hasFlipCoins()) {
                showFlipShowcase();
            } else {
                preferences.setFlipShowCase(true);
                gameLayout.setVisibility(View.GONE);
                startCountdown();
            }
        } else {
            gameLayout.setVisibility(View.GONE);
            startCountdown();
        }
        // Loaded after startCountdown may already have been called. countdownTimer.start delivers
        // its ticks through the main thread's message queue, so the first tick, which uses
        // countdownAnimation, runs only after init returns.
        wrongAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countdownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) getSystemService("vibrator");
    }

    /**
     * Accessors for the current question's values as set by generateQuestion.
     */
    public int getAnswer() {
        return answer;
    }

    public int getFirstFactor() {
        return firstFactor;
    }

    public int getSecondFactor() {
        return secondFactor;
    }

    public String getQuestionExpression() {
        return questionExpression;
    }

    /**
     * Fills firstFactor, secondFactor, answer, rootValue and questionExpression, plus thirdFactor
     * for the three-factor patterns, for the current numberPattern. Every pattern has easier
     * branches for the first three or six questions and harder ones later, and mix mode skips
     * every branch that tests !mixMode. Several branches redraw in do-while loops until the
     * product meets a bound, so those bounds must be reachable within the factor limits derived
     * from range. When numberPattern matches none of the names, the fields are left as they were.
     */
    public void generateQuestion(int range, int questionNo) {
        // two_numbers: the branch depends on the range (100, 250, 500 or other) and on whether
        // this is one of the first six questions outside mix mode.
        if (numberPattern.equals("two_numbers")) {
            numberCount = 2;
            // The integer square root caps each factor so that the product of two stays near the
            // range: 10 for 100, 15 for 250, 22 for 500.
            int root = (int) Math.sqrt(range);
            rootValue = root;
            // Range 100, questions 1 to 6: both factors come from randomExcluding with bound root
            // + 1 and 1 excluded; when the first factor is 0, the second draw also excludes 0.
            if (range == 100 && questionNo < 7 && !mixMode) {
                int[] excluded = {1};
                firstFactor = NumberUtils.randomExcluding(root + 1, excluded);
                int[] secondExcluded = firstFactor == 0 ? new int[]{0, 1} : excluded;
                secondFactor = NumberUtils.randomExcluding(rootValue + 1, secondExcluded);
            } else if (range != 100 && (range != 250 || questionNo >= 7 || mixMode)) {
                // Reached for ranges other than 100, 250 and 500, and for range 500 from question
                // 7 on or in mix mode. Factors start at 11, and the second factor is redrawn,
                // keeping the first, while the product is below 241 or ends in 0.
                if (range != 250 && (range != 500 || questionNo >= 7 || mixMode)) {
                    firstFactor = NumberUtils.randomInRangeExcluding(11, root, new int[]{10, 15, 20});
                    int[] excluded = {10, 15, 20, firstFactor};
                    int product;
                    do {
                        secondFactor = NumberUtils.randomInRangeExcluding(11, rootValue, excluded);
                        product = firstFactor * secondFactor;
                        answer = product;
                    } while (product < 241 || product % 10 == 0);
                } else {
                    // Range 250 from question 7 on or in mix mode, and range 500 in questions 1 to
                    // 6: factors start at 6, and the second is redrawn while the product is below
                    // 81 or ends in 0.
                    firstFactor = NumberUtils.randomInRangeExcluding(6, root, new int[]{10, 11, 20});
                    int[] excluded = {10, 11, 20, firstFactor};
                    int product;
                    do {
                        secondFactor = NumberUtils.randomInRangeExcluding(6, rootValue, excluded);
                        product = firstFactor * secondFactor;
                        answer = product;
                    } while (product < 81 || product % 10 == 0);
                }
            } else {
                // Range 100 from question 7 on or in mix mode, and range 250 in questions 1 to 6:
                // 0, 1 and 10 are excluded, and the second factor is redrawn until the product
                // lies between minAnswer and maxAnswer.
                int[] excluded = {0, 1, 10};
                firstFactor = NumberUtils.randomExcluding(root + 1, excluded);
                int maxAnswer = range;
                int minAnswer;
                // Range 250 questions 1 to 3 aim for products from 6 to 76. Questions 4 to 6
                // redraw the first factor from 4 upward and aim for 51 to 150. Range 100 accepts
                // any product from 6 to 100.
                if (range == 250 && questionNo <= 3) {
                    maxAnswer = 76;
                    minAnswer = 6;
                } else if (range == 250 && questionNo < 7) {
                    firstFactor = NumberUtils.randomInRangeExcluding(4, rootValue, excluded);
                    maxAnswer = 150;
                    minAnswer = 51;
                } else {
                    minAnswer = 6;
                }
                // firstFactor is added to the exclusions for the second draw.
                int[] secondExcluded = {0, 1, 10, firstFactor};
                int product;
                do {
                    secondFactor = NumberUtils.randomExcluding(rootValue + 1, secondExcluded);
                    product = firstFactor * secondFactor;
                    answer = product;
                } while (product < minAnswer || product > maxAnswer);
            }
            // Recomputed after the branches so that answer matches the final factors, including in
            // the range-100 early branch, which sets no answer itself.
            answer = firstFactor * secondFactor;
            questionExpression = firstFactor + " x " + secondFactor;
        } else if (numberPattern.equals("three_numbers")) {
            // three_numbers: root is the square root of half the range, for example 11 for 250 and
            // 15 for 500, and it bounds the first factor in the early branches.
            numberCount = 3;
            int root = (int) Math.sqrt(range * 50 / 100);
            // Range 250, questions 1 to 6 outside mix mode: after a nonzero first factor, the
            // limit for the other two shrinks to the root of range / firstFactor, for example 7
            // when the first factor is 4. Questions 1 to 3 allow 0 in the first draw, and in later
            // draws only while no earlier factor is 0.
            if (range == 250 && questionNo < 7 && !mixMode) {
                firstFactor = NumberUtils.randomExcluding(root,
                        questionNo <= 3 ? new int[]{1, 10} : new int[]{0, 1, 10});
                if (firstFactor != 0) {
                    rootValue = (int) Math.sqrt(range / firstFactor);
                } else {
                    rootValue = (int) Math.sqrt(range);
                }
                int[] excluded = questionNo <= 3 && firstFactor != 0 ? new int[]{1, 10} : new int[]{0, 1, 10};
                secondFactor = NumberUtils.randomExcluding(rootValue + 1, excluded);
                int[] thirdExcluded = questionNo <= 3 && firstFactor != 0 && secondFactor != 0
                        ? new int[]{1, 10} : new int[]{0, 1, 10};
                thirdFactor = NumberUtils.randomExcluding(rootValue + 1, thirdExcluded);
            } else if (range == 250 && !mixMode) {
                // Range 250 from question 7 on: all three factors are drawn with bounds 3 and 9,
                // skipping 5. The third is redrawn until the product is at least 81 and the three
                // are not all equal, and all three are redrawn while the product exceeds 250.
                int[] excluded = {5};
                int product;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(3, 9, excluded);
                    secondFactor = NumberUtils.randomInRangeExcluding(3, 9, excluded);
                    do {
                        thirdFactor = NumberUtils.randomInRangeExcluding(3, 9, excluded);
                        product = firstFactor * secondFactor * thirdFactor;
                        answer = product;
                    } while (product < 81 || firstFactor == secondFactor && firstFactor == thirdFactor);
                } while (product > range);
            } else if (range == 500 && questionNo < 7 && !mixMode) {
                // Range 500, questions 1 to 6: 0, 1, 2 and 10 are excluded throughout. The later
                // factors are limited by the root of 500 / firstFactor, for example 7 for a first
                // factor of 9, and the third is redrawn until the product reaches 81 without all
                // three being equal.
                int[] excluded = {0, 1, 2, 10};
                firstFactor = NumberUtils.randomExcluding(root, excluded);
                rootValue = (int) Math.sqrt(range / firstFactor);
                secondFactor = NumberUtils.randomExcluding(rootValue + 1, excluded);
                do {
                    thirdFactor = NumberUtils.randomExcluding(rootValue + 1, excluded);
                    answer = firstFactor * secondFactor * thirdFactor;
                } while (answer < 81 || firstFactor == secondFactor && firstFactor == thirdFactor);
            } else {
                // Remaining cases, including mix mode and other ranges: factors have bounds 3 and
                // 9 and skip 5, each draw also excluding the earlier factors. The product must be
                // no greater than range and at least 241.
                int product;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(3, 9, new int[]{5});
                    secondFactor = NumberUtils.randomInRangeExcluding(3, 9, new int[]{5, firstFactor});
                    int[] excluded = {5, firstFactor, secondFactor};
                    do {
                        thirdFactor = NumberUtils.randomInRangeExcluding(3, 9, excluded);
                        product = firstFactor * secondFactor * thirdFactor;
                        answer = product;
                    } while (product > range);
                } while (product < 241);
            }
            answer = firstFactor * secondFactor * thirdFactor;
            // Factors are shown as second, first, third; the product is the same in any order.
            questionExpression = secondFactor + " x " + firstFactor + " x " + thirdFactor;
        } else if (numberPattern.equals("display_answer")) {
            // display_answer: the card shows only the product, and the player picks a matching
            // product expression.
            rootValue = (int) Math.sqrt(range);
            int root = rootValue;
            // Questions 1 to 6 outside mix mode: two factors bounded by root + 1, excluding 0, 1,
            // 2, 10 and 11, with the second draw also excluding the first factor.
            if (questionNo < 7 && !mixMode) {
                firstFactor = NumberUtils.randomExcluding(root + 1, new int[]{0, 1, 2, 10, 11});
                int[] excluded = {0, 1, 2, 10, 11, firstFactor};
                secondFactor = NumberUtils.randomExcluding(rootValue + 1, excluded);
            } else {
                // Later questions or mix mode: the first factor has bounds 12 and 19, skipping 10,
                // 11 and 15. The second has lower bound 6 and upper bound range / firstFactor, so
                // the product stays within range; for example, range 500 and first factor 13 give
                // 38. Products below 161 or ending in 0 are redrawn.
                firstFactor = NumberUtils.randomInRangeExcluding(12, 19, new int[]{10, 11, 15});
                int maxSecond = range / firstFactor;
                int[] excluded = {10, 11, 15, 20, firstFactor};
                int product;
                do {
                    secondFactor = NumberUtils.randomInRangeExcluding(6, maxSecond, excluded);
                    product = firstFactor * secondFactor;
                    answer = product;
                } while (product < 161 || product % 10 == 0);
            }
            answer = firstFactor * secondFactor;
            questionExpression = String.valueOf(answer);
        } else if (numberPattern.equals("missing_number_total_two")) {
            // missing_number_total_two: the player finds the missing factor of a two-factor
            // product; both factors use lower bound 6 and upper bound rootValue.
            rootValue = (int) Math.sqrt(range);
            // Questions 1 to 6: products from 81 to 240 that do not end in 0, with 5 also
            // excluded. The inner loop enforces the lower limit, and the outer loop redraws both
            // factors when the product passes 240.
            if (questionNo < 7 && !mixMode) {
                int product;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(6, rootValue, new int[]{5, 10, 11, 15, 20, 22});
                    int[] excluded = {5, 10, 11, 15, 20, 22, firstFactor};
                    do {
                        secondFactor = NumberUtils.randomInRangeExcluding(6, rootValue, excluded);
                        product = firstFactor * secondFactor;
                        answer = product;
                    } while (product < 81 || product % 10 == 0);
                } while (product > 240);
            } else {
                // Later questions or mix mode: the same factor limits without excluding 5, and
                // products of at least 241 that do not end in 0.
                int product;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(6, rootValue, new int[]{10, 11, 15, 20, 22});
                    int[] excluded = {10, 11, 15, 20, 22, firstFactor};
                    do {
                        secondFactor = NumberUtils.randomInRangeExcluding(6, rootValue, excluded);
                        product = firstFactor * secondFactor;
                        answer = product;
                    } while (product % 10 == 0);
                } while (product < 241);
            }
            // The ? is on the left or the right, but the shown factor is always firstFactor, so
            // the hidden value is secondFactor either way.
            if (NumberUtils.randomBelow(2) == 0) {
                questionExpression = "? x " + firstFactor + " = " + answer;
            } else {
                questionExpression = firstFactor + " x ? = " + answer;
            }
        } else if (numberPattern.equals("missing_number_total_three")) {
            // missing_number_total_three: three factors, of which the first two and the product
            // are shown.
            if (questionNo <= 3 && !mixMode) {
                // Questions 1 to 3: the limit is half the range. For range 500 that is 250, so the
                // first factor has bounds 3 and 11 (the root of 125), and the others go up to the
                // root of 250 / firstFactor. The third is redrawn until the product reaches 81.
                int limit = range * 50 / 100;
                firstFactor = NumberUtils.randomInRange(3, (int) Math.sqrt(limit * 50 / 100));
                rootValue = (int) Math.sqrt(limit / firstFactor);
                secondFactor = NumberUtils.randomInRange(3, rootValue);
                do {
                    thirdFactor = NumberUtils.randomInRange(3, rootValue);
                    answer = firstFactor * secondFactor * thirdFactor;
                } while (answer < 81);
            } else if (questionNo < 7 && !mixMode) {
                // Questions 4 to 6: the limit is three quarters of the range, for example 375 for
                // range 500, which gives a first-factor bound of 13. All three factors are
                // redrawn, skipping 5, 10 and 15, until the product is at least 161.
                int limit = range * 75 / 100;
                int maxFirst = (int) Math.sqrt(limit * 50 / 100);
                do {
                    int[] excluded = {5, 10, 15};
                    firstFactor = NumberUtils.randomInRangeExcluding(3, maxFirst, excluded);
                    rootValue = (int) Math.sqrt(limit / firstFactor);
                    secondFactor = NumberUtils.randomInRangeExcluding(3, rootValue, excluded);
                    thirdFactor = NumberUtils.randomInRangeExcluding(3, rootValue, excluded);
                    answer = firstFactor * secondFactor * thirdFactor;
                } while (answer < 161);
            } else {
                // Later questions or mix mode: factors have bounds 3 and 9 and skip 5, with the
                // second also skipping the first. The third is redrawn while the product exceeds
                // range, and all are redrawn while it is below 321.
                int product;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(3, 9, new int[]{5});
                    secondFactor = NumberUtils.randomInRangeExcluding(3, 9, new int[]{5, firstFactor});
                    int[] excluded = {5};
                    do {
                        thirdFactor = NumberUtils.randomInRangeExcluding(3, 9, excluded);
                        product = firstFactor * secondFactor * thirdFactor;
                        answer = product;
                    } while (product > range);
                } while (product < 321);
            }
            // Only the position of the ? changes; the shown numbers are always firstFactor,
            // secondFactor and answer, so the missing value is thirdFactor.
            int missingPosition = NumberUtils.randomBelow(3);
            if (missingPosition == 0) {
                questionExpression = "? x " + firstFactor + " x " + secondFactor + " = " + answer;
            } else if (missingPosition == 1) {
                questionExpression = firstFactor + " x ? x " + secondFactor + " = " + answer;
            } else {
                questionExpression = firstFactor + " x " + secondFactor + " x ? = " + answer;
            }
        } else if (numberPattern.equals("display_answer_two_numbers")) {
            // display_answer_two_numbers: the card shows the product written another way, built
            // from a different divisor pair left x right of answer, and the buttons carry product
            // expressions as for display_answer.
            rootValue = (int) Math.sqrt(range);
            int left;
            int right;
            // Questions 1 to 3: factors bounded by rootValue + 1, excluding 0, 1, 2, 10 and 11.
            if (questionNo <= 3 && !mixMode) {
                left = 0;
                right = 0;
                boolean found;
                do {
                    firstFactor = NumberUtils.randomExcluding(rootValue + 1, new int[]{0, 1, 2, 10, 11});
                    int[] excluded = {0, 1, 2, 10, 11, firstFactor};
                    secondFactor = NumberUtils.randomExcluding(rootValue + 1, excluded);
                    answer = firstFactor * secondFactor;
                    // Collect other divisors of the answer to build an equivalent product
                    int[] divisors = new int[30];
                    // Divisors of answer from 3 to answer / 3, other than firstFactor, are
                    // gathered, at most 29 of them, and at least two are needed. For 4 x 9 = 36
                    // the list is 3, 6, 9, 12, and picking 6 gives left 6 and right 6. With fewer
                    // than two divisors, the loop draws new factors.
                    int divisor = 3;
                    int count = 0;
                    while (divisor <= answer / 3) {
                        if (answer % divisor == 0 && divisor != firstFactor) {
                            if (count == 29) {
                                break;
                            }
                            divisors[count] = divisor;
                            count++;
                        }
                        divisor++;
                    }
                    if (count >= 2) {
                        left = divisors[NumberUtils.randomBelow(count)];
                        right = answer / left;
                        found = true;
                    } else {
                        found = false;
                    }
                } while (!found);
            } else {
                // Questions 4 to 6 use a first factor from 6 and products from 81; later questions
                // and mix mode use 12 and 161. The second factor's upper bound is range /
                // firstFactor.
                int minFirst;
                int minAnswer;
                if (questionNo < 7 && !mixMode) {
                    minFirst = 6;
                    minAnswer = 81;
                } else {
                    minFirst = 12;
                    minAnswer = 161;
                }
                left = 0;
                right = 0;
                boolean found;
                do {
                    firstFactor = NumberUtils.randomInRangeExcluding(minFirst, 19, new int[]{10, 11, 15});
                    int maxSecond = range / firstFactor;
                    int[] excluded = {10, 11, 15, 20, firstFactor};
                    int product;
                    do {
                        secondFactor = NumberUtils.randomInRangeExcluding(6, maxSecond, excluded);
                        product = firstFactor * secondFactor;
                        answer = product;
                    } while (product < minAnswer || product % 10 == 0);
                    // Here divisors run from 6 to answer / 6 and exclude both factors. For 12 x 14
                    // = 168 they are 6, 7, 8, 21, 24 and 28, and picking 8 gives 8 x 21.
                    int[] divisors = new int[30];
                    int divisor = 6;
                    int count = 0;
                    while (divisor <= answer / 6) {
                        if (answer % divisor == 0 && divisor != firstFactor && divisor != secondFactor) {
                            if (count == 29) {
                                break;
                            }
                            divisors[count] = divisor;
                            count++;
                        }
                        divisor++;
                    }
                    if (count >= 2) {
                        left = divisors[NumberUtils.randomBelow(count)];
                        right = answer / left;
                        found = true;
                    } else {
                        found = false;
                    }
                } while (!found);
            }
            // Up to question 6 outside mix mode, the alternative product is shown as it is.
            if (questionNo < 7 && !mixMode) {
                questionExpression = left + " x " + right;
            } else {
                // From question 7 on or in mix mode, the larger of left and right is rewritten as
                // a bracketed sum or difference.
                int larger;
                if (left > right) {
                    larger = left;
                } else {
                    larger = right;
                }
                // Sum form: part is drawn with bound larger / 2. The exclusions rule out 0 to 5
                // and tens up to 80 for part, and also any rest that is such a ten. With left 21,
                // right 8 and part 7, the card reads (7 + 14) x 8.
                if (NumberUtils.randomBelow(2) == 0) {
                    // Split the larger factor into a sum
                    int part = NumberUtils.randomExcluding(larger / 2,
                            new int[]{0, 1, 2, 3, 4, 5, 10, 20, 30, 40, 50, 60, 70, 80, larger - 10, larger - 20,
                            larger - 30, larger - 40, larger - 50, larger - 60, larger - 70, larger - 80});
                    int rest = larger - part;
                    if (left > right) {
                        questionExpression = "(" + part + " + " + rest + ") x " + right;
                    } else {
                        questionExpression = left + " x (" + part + " + " + rest + ")";
                    }
                } else if (left > right) {
                    // Difference form with left larger: larger + right minus right, so left 21 and
                    // right 8 give (29 - 8) x 8.
                    questionExpression = "(" + (larger + right) + " - " + right + ") x " + right;
                } else {
                    // Write the larger factor as a difference
                    int upper = larger + 30;
                    // Difference form with right larger: the minuend has bounds larger + 6 and
                    // larger + 30, avoiding tens and the values 10, 20 and 30 above larger. Left
                    // 8, right 21 and minuend 33 give 8 x (33 - 12).
                    int minuend = NumberUtils.randomInRangeExcluding(larger + 6, upper,
                            new int[]{10, 20, 30, 40, 50, 60, 70, 80, larger + 10, larger + 20, upper});
                    questionExpression = left + " x (" + minuend + " - " + (minuend - larger) + ")";
                }
            }
        }
    }

    /**
     * While play is under way, back opens a pause popup below the toolbar instead of leaving.
     * Before play, back pauses music, cancels the game timer and leaves without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (gameStarted) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_game, null);
            Button continueButton = (Button) popupView.findViewById(R.id.btnContinue);
            Button restartButton = (Button) popupView.findViewById(R.id.btnRestart);
            Button quitButton = (Button) popupView.findViewById(R.id.btnQuit);
            ImageView closeButton = (ImageView) popupView.findViewById(R.id.ivClose);
            if (AppCompatDelegate.getDefaultNightMode() == 2) {
                int color = getResources().getColor(R.color.appColorWhite);
                continueButton.setTextColor(color);
                restartButton.setTextColor(color);
                quitButton.setTextColor(color);
            } else {
                continueButton.setTextColor(primaryColor);
                restartButton.setTextColor(primaryColor);
                quitButton.setTextColor(primaryColor);
            }
            // The popup is created focusable. The status bar turns black while it shows, and the
            // dismiss listener restores primaryDarkColor.
            PopupWindow popupWindow = new PopupWindow(popupView, -1, -1, true);
            popupWindow.showAsDropDown(toolbar);
            if (Build.VERSION.SDK_INT < 24) {
                popupWindow.update(0, 0, -1, -1);
            }
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            // Restart returns result 111 carrying chapterId - 1 and cancels the game timer before
            // finishing.
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });
            // Quit stops the timer and, when background music is on, the music, then finishes
            // without setting a result.
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    gameTimer.cancel();
                    if (backgroundMusicOn) {
                        MusicManager.pauseAllMusic();
                    }
                    finish();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            // Runs for every way the popup closes, including Continue and the close icon.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    window.addFlags(Integer.MIN_VALUE);
                    window.clearFlags(67108864);
                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        } else {
            if (backgroundMusicOn) {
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

    /**
     * Handles a tap on an answer button. A right answer locks all four buttons, flashes the
     * pressed one, and then shows the next question or, on question 10, returns the score. A wrong
     * answer counts toward three strikes and takes the point penalty by restarting the game timer
     * shorter; it disables only the tapped button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == correctButtonId) {
            if (soundEffectsOn && correctSoundLoaded) {
                correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1.0F);
            }
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }
            view.setBackgroundColor(correctColor);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            // The pressed button fades from correctColor to answerButtonColor over 350 ms, and its
            // background drawable is restored when the fade ends.
            ObjectAnimator colorAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                    correctColor, answerButtonColor);
            colorAnimator.setDuration(350L);
            colorAnimator.start();
            // Questions 1 to 9: questionNumber is advanced now, and the next question is built
            // only when the 350 ms flash ends.
            if (questionNumber < 10) {
                questionView.animate().alpha(0.0F).setDuration(300L).start();
                questionNumber++;
                colorAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        showQuestion(range, questionNumber);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}

                    @Override
                    public void onAnimationStart(Animator animator) {}
                });
                return;
            }
            colorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {}
            });
            // Tenth correct answer: after 250 ms the timer is stopped and the score at that moment
            // is returned with result -1, along with bookId and chapterId.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameTimer.cancel();
                    Intent intent = new Intent();
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("chapterId", chapterId);
                    // score holds the points from the last timer tick before the cancel.
                    intent.putExtra("score", score);
                    setResult(-1, intent);
                    eventLogger.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    finish();
                }
            }, 250L);
            return;
        }
        // Wrong answer
        preferences.setWrongChoiceCounter(preferences.getWrongChoiceCounter() + 1);
        // Effects play only when enabled and loaded. Vibration is a separate setting, read from
        // the database on every wrong tap.
        if (soundEffectsOn && wrongSoundLoaded) {
            wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1.0F);
        }
        if (databaseHelper.isVibrationEnabled()) {
            vibrator.vibrate(200L);
        }
        // The floating penalty label is skipped on the third wrong choice, which ends the quiz
        // below.
        if (preferences.getWrongChoiceCounter() != 3) {
            int halfButtonWidth = view.getWidth() / 2;
            view.getLocationOnScreen(touchLocation);
            String penaltyText = "-" + String.valueOf(preferences.getNegativePoints());
            negativePointsText.setText(penaltyText);
            negativePointsText.setVisibility(View.VISIBLE);
            negativePointsText.bringToFront();
            int halfTextWidth = negativePointsText.getWidth() / 2;
            int x = touchLocation[0];
            int y = touchLocation[1];
            // The label is centred over the tapped button using offsets computed from its screen
            // position, and it rises from 10 to 60 px above the button's top over 800 ms. For
            // example, a button at x 100 that is 300 px wide, with a 40 px label, gives x 230.
            pointsAnimation = new TranslateAnimation(x + halfButtonWidth - halfTextWidth,
                    x + halfButtonWidth - halfTextWidth, y - 10, y - 60);
            pointsAnimation.setDuration(800L);
            pointsAnimation.setStartOffset(0L);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(pointsAnimation);
            // wrongAnimation plays together with the move, and the label is hidden again when the
            // set ends.
            animationSet.addAnimation(wrongAnimation);
            negativePointsText.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    negativePointsText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
        }
        // After a wrong tap, the 50:50 is off for the rest of this question; the tapped button is
        // disabled, while the other buttons stay usable.
        lifeline5050Button.setClickable(false);
        lifeline5050Button.setEnabled(false);
        view.setEnabled(false);
        view.setBackgroundColor(wrongColorFrom);
        ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
        ObjectAnimator colorAnimator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                wrongColorFrom, wrongBackColor);
        colorAnimator.setDuration(350L);
        colorAnimator.start();
        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        // If the penalty would take the points to zero or below, the buttons are locked and after
        // 350 ms the time-out path runs directly, finishing with result 112.
        if (score <= preferences.getNegativePoints()) {
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameTimer.cancel();
                    gameTimer.onFinish();
                }
            }, 350L);
        } else {
            // Restart the timer with the penalty subtracted
            gameTimer.cancel();
            // The new length is the remaining points minus the penalty, scaled back to
            // milliseconds. With 400 points, a 50-point penalty and divider 10, the timer restarts
            // at 3500 ms, so the next tick shows about 350.
            gameTimer = new CountDownTimer(
                    (int) ((score - preferences.getNegativePoints()) * preferences.getScoreDivider()), 10L) {
                @Override
                public void onFinish() {
                    timerText.setText("0");
                    eventLogger.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    Intent intent = new Intent();
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("chapterId", chapterId);
                    setResult(112, intent);
                    finish();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Same tick logic as the first game timer, so the display and critical-range
                    // handling continue unchanged after a penalty.
                    score = (int) (millisUntilFinished / preferences.getScoreDivider());
                    if (!preferences.getShouldShowPoints() && score > preferences.getAnimationLevel()) {
                        timerText.setText(getString(R.string.show_points));
                        showPointsText.setText(getString(R.string.icon_show_points));
                    } else {
                        timerText.setText(AppHelper.formatNumberDefault(score));
                        if (score <= preferences.getAnimationLevel()) {
                            showPointsText.setText("");
                        } else {
                            showPointsText.setText(getString(R.string.icon_hide_points));
                        }
                    }
                    if (score <= preferences.getAnimationLevel() && !timeCriticalShown) {
                        timerText.setText(AppHelper.formatNumberDefault(score));
                        showPointsText.setText("");
                        timeCriticalShown = true;
                        timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(timerText, "scaleX",
                                new FloatEvaluator(), 1, 1.2F);
                        scaleXAnimator.setDuration(500L);
                        scaleXAnimator.setRepeatMode(2);
                        scaleXAnimator.setRepeatCount(-1);
                        scaleXAnimator.start();
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(timerText, "scaleY",
                                new FloatEvaluator(), 1, 1.2F);
                        scaleYAnimator.setDuration(500L);
                        scaleYAnimator.setRepeatMode(2);
                        scaleYAnimator.setRepeatCount(-1);
                        scaleYAnimator.start();
                        AnimatorSet pulseSet = new AnimatorSet();
                        pulseSet.play(scaleXAnimator).with(scaleYAnimator);
                        pulseSet.start();
                    }
                }
            };
            gameTimer.start();
        }
        // Third wrong choice: result 113 is set, the timer is stopped and the buttons are locked;
        // the activity finishes after 350 ms, the length of the wrong-answer flash.
        if (preferences.getWrongChoiceCounter() == 3) {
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
            }, 350L);
        }
    }

    /**
     * Loads preferences and applies the saved language before inflating the layout, then reads the
     * launch extras. It runs initialiseObjects, init and setupClickListeners in that order and may
     * add a banner ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());
        setContentView(R.layout.layout_game_screen);
        eventLogger = new AnalyticsLogger(this);
        Intent intent = getIntent();
        // Each extra is read only when present. init needs chapter_title and number_pattern;
        // without them those fields stay null.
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
        // Book id 11 uses the everything title, and any other book uses the multiplication title;
        // the English form of the title is passed to the crash reporter as a key.
        if (bookId != 11) {
            subjectTitle = getString(R.string.multiplication);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.multiplication, Locale.ENGLISH));
        } else {
            subjectTitle = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }
        initialiseObjects();
        init();
        setupClickListeners();
        // A banner is added only when ads are enabled and the adSmallQuiz preference is positive;
        // onDestroy destroys it.
        if (databaseHelper.isShowAdvertise() && databaseHelper.getAdPreference("adSmallQuiz") > 0) {
            adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
            AppHelper.loadBannerAd(this, (RelativeLayout) findViewById(R.id.layoutBannerAd), adView, 1);
        }
        // Set after init, because that is where chapterId is parsed from the title.
        CrashReporter.Companion.setChapterKey(chapterId);
    }

    /**
     * Destroys the banner if one was created and releases all four sound pools before the activity
     * is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, refreshSoundPool, lifeline5050SoundPool);
        super.onDestroy();
    }

    /**
     * Consumes every key press by returning true. Setting keepMusicPlaying first lets an onPause
     * caused by the key leave the music running. Every key code is passed to
     * MusicManager.adjustVolume, and back is routed to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keeps the music running when the pause is caused by a key press
        if (backgroundMusicOn) {
            keepMusicPlaying = true;
        } else {
            keepMusicPlaying = false;
        }
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Pauses music unless a key press just asked to keep it. If play has not started, leaving the
     * screen cancels the game timer and finishes the activity after 500 ms, so the quiz is not
     * resumed mid-countdown or mid-tutorial.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!keepMusicPlaying) {
            MusicManager.pauseAllMusic();
        }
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
            }, 500L);
        }
    }

    /**
     * Clears the key-press flag and restarts music track 1 when background music is on and the
     * game is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keepMusicPlaying = false;
        if (backgroundMusicOn && gameStarted) {
            MusicManager.playMusic(this, 1);
        }
    }
}
