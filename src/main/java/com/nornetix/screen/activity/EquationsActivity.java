/*
 * Runs a timed quiz of ten generated equation questions for one chapter and reports the outcome to
 * the caller through setResult. onCreate reads the chapter settings from the Intent, then calls
 * bindViews, init and setListeners in that order. init builds the timers and sounds, then either
 * shows a tutorial showcase or calls startGameTimer, which after a three-second countdown starts
 * the points timer and shows a question. Each question passes through generateQuestion, then
 * buildQuestion (which fills questionText, the answer fields and options), then setupChoices
 * (which puts options[0] on a random button and records correctButtonId). onClick compares the
 * tapped button with correctButtonId. A right pick advances the game; a wrong pick removes points
 * by restarting gameTimer with less time. The 50:50 and flip helpers spend coins kept in
 * AppPreferences and record each spend in DatabaseHelper.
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

import androidx.appcompat.app.AppCompatActivity;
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
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.IShowcaseListener;

/**
 * Implements View.OnClickListener so the four answer buttons share onClick; the timer area and the
 * two helper labels get their own anonymous listeners in setListeners.
 */
public class EquationsActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView titleText;
    TextView chapterIdText;
    LinearLayout timerLayout;
    TextView timerText;
    TextView showPointsText;
    TextView questionCounterText;
    TextView questionView;
    /**
     * Filled by bindViews in layout order; the index chosen in setupChoices decides which of these
     * buttons shows the right answer.
     */
    Button[] choiceButtons = new Button[4];
    TextView fiftyFiftyText;
    TextView flipText;
    TextView flipCoinsText;
    TextView countDownText;
    TextView negativePointsText;
    TextView reducedFiftyCoinsText;

    /**
     * Coin cost of each successive 50:50 use, read from the coins_5050 array in init; fiftyUsed
     * indexes it, so the nth use costs fiftyCoins.get(n - 1).
     */
    List<Integer> fiftyCoins = new ArrayList<>();
    /**
     * totalQuestions is set to fiftyCoins.size() and only caps how many times 50:50 can be bought
     * in a game; the number of quiz questions is maxQuestions.
     */
    int totalQuestions, fiftyUsed = 0, flipCost;

    /**
     * View id of the button that holds the right answer; onClick and the 50:50 handler compare
     * button ids against it, not array positions.
     */
    int correctButtonId;
    /**
     * Set by the flip helper so that the next generateQuestion fills the buttons 350 ms late,
     * during the reveal half of the flip animation; generateQuestion clears it again.
     */
    boolean flipUsed = false;
    /**
     * Scratch buffer that getLocationOnScreen fills in onClick, used to place the negative-points
     * label over the tapped button.
     */
    int[] buttonLocation = new int[2];
    /**
     * Upper bound for generated numbers, taken from the range extra. generateQuestion passes it
     * on, and in mix mode it overrides only its own parameter copy, so this field keeps its value
     * across questions.
     */
    int range;
    /**
     * Spread of the wrong options around the answer, taken from the answer_variation_range extra;
     * generateQuestion replaces it with 3 or 6 for several patterns.
     */
    int answerVariationRange;
    int primaryColor;
    Vibrator vibrator;
    String numberPattern;
    String screenTitle;
    String chapterTitle;

    DatabaseHelper db;
    AppPreferences prefs;

    AudioManager audioManager;
    float volume;
    float maxVolume;
    /**
     * volumeRatio is volume divided by maxVolume, a 0 to 1 level passed to each SoundPool.play
     * call so effects match the music stream volume read in init.
     */
    float volumeRatio;
    /**
     * One SoundPool per effect. Before playing correct, wrong or flip, the code checks that the
     * matching Loaded flag was set by the pool's load callback.
     */
    private SoundPool correctSound, wrongSound;
    private int correctSoundId, wrongSoundId;
    /**
     * musicWasEnabled copies musicEnabled on each key press and is cleared in onResume; onPause
     * pauses the music only while it is false.
     */
    boolean musicEnabled, soundEnabled, musicWasEnabled;

    AdView adView;
    private AnalyticsLogger analytics;
    ProblemGenerator generator;
    /**
     * Questions per game. The counter shows questionNumber/maxQuestions, and onClick reports
     * RESULT_OK after the right answer to question maxQuestions.
     */
    final int maxQuestions = 10;
    int chapterId;
    int bookId;
    /**
     * Scratch results of buildQuestion: coefficient and factor for the coefficient forms, where x
     * is factor, and factor1, factor2, firstTerm and secondTerm for both-sides equations and for
     * split right-hand sides.
     */
    int coefficient, factor, factor1, factor2, firstTerm, secondTerm;
    /**
     * negativeAllowed is passed to the option generators and several patterns switch it on; being
     * a field, it stays set for later questions until a branch or mix mode clears it.
     * multipleVariable forces the addition and subtraction coefficient forms.
     */
    boolean negativeAllowed = false, multipleVariable = false, mixMode = false;
    /**
     * Answer options from buildQuestion. options[0] must be the correct one, because setupChoices
     * puts index 0 on the button it records as correctButtonId.
     */
    int[] options = new int[4];
    /**
     * Display strings used instead of options for absolute-value questions and for ± square
     * answers; optionTexts[0] is the correct text.
     */
    String[] optionTexts = new String[4];
    /**
     * The numbers each pattern builds its equation from; their roles differ by pattern, as the
     * comments in buildQuestion describe.
     */
    int difference, answer, currentAnswer;
    int variant;
    /**
     * Question number, counted from 1; buildQuestion uses easy ranges for questions 1-3, middle
     * ranges for 4-6 and the hardest for 7 onward.
     */
    int questionNumber;
    /**
     * Points left. Each gameTimer tick recomputes it as millisUntilFinished / scoreDivider, and a
     * successful game reports it with RESULT_OK.
     */
    long score;
    /**
     * Base points for this book and chapter, from AppHelper.getScoreBookValue; multiplied by the
     * time multiplier it gives the length of gameTimer in milliseconds.
     */
    int scoreBase;
    String questionText;

    // for handler
    Handler handler;

    // for animations
    TranslateAnimation translateAnim;
    Animation wrongAnim;
    LinearLayout gameLayout;
    /**
     * Set by buildQuestion when the square pattern asks for x itself, so setupChoices shows the
     * options with a ± prefix; setupChoices then resets it.
     */
    boolean squareVariable = false;

    Animation countDownAnim;

    /**
     * gameTimer counts down the points, and onClick replaces it with a shorter timer after each
     * wrong answer. startCountDown shows the 3-2-1 before play.
     */
    CountDownTimer gameTimer;
    CountDownTimer startCountDown;
    /**
     * Next digit the pre-game countdown shows; each tick shows the digit and then decrements it.
     */
    int countdownValue = 3;
    /**
     * Becomes true when the delayed runnable in startGameTimer opens the game. Before that, back
     * and pause leave the activity instead of showing the pause popup.
     */
    boolean gameStarted = false;

    // for colors
    Integer correctColorFrom;
    Integer choiceButtonColor;
    Integer wrongColorFrom;
    Integer wrongSelectionColor;

    /**
     * Set once the points fall to prefs.getAnimationLevel(). It starts the pulsing red timer and
     * freezes the show/hide-points toggle.
     */
    boolean lowScoreWarning = false;
    /**
     * Each flag is set in its SoundPool load callback, and the play calls check it so that no
     * sample plays before it has loaded.
     */
    boolean correctSoundLoaded = false;
    boolean flipSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean fiftyFiftySoundLoaded = false;
    private SoundPool flipSound;
    private int flipSoundId;
    private SoundPool fiftyFiftySound;
    private int fiftyFiftySoundId;
    int primaryDarkColor;


    /**
     * Connects the answer buttons to onClick and installs the points toggle, 50:50 and flip
     * handlers; it runs after init because it uses prefs, analytics and the values init sets up.
     */
    private void setListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is frozen once the low-score warning is on, so the last points stay
                // visible.
                if (!lowScoreWarning) {
                    // Only the preference flips here; the next gameTimer tick reads it and changes
                    // the timer text.
                    prefs.setShouldShowPoints(!prefs.getShouldShowPoints());

                    analytics.logBookEvent(
                            prefs.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId
                    );
                }
            }
        });

        fiftyFiftyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state means the next use is affordable; generateQuestion and the
                // flip handler set it from the coin balance, and a tap while not activated shows
                // the not-enough-coins toast.
                if (v.isActivated()) {
                    if (soundEnabled) {
                        MediaPlayer.create(EquationsActivity.this, R.raw.music_50_50).start();
                    }

                    analytics.logBookEvent(
                            "Help_50:50",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId
                    );

                    // Shuffles the four button positions so the two removed answers are random;
                    // the loop skips the correct button and stops after two, which leaves the
                    // right answer and one wrong answer.
                    List<Integer> list = new ArrayList<>();
                    list.add(0);
                    list.add(1);
                    list.add(2);
                    list.add(3);
                    Collections.shuffle(list);

                    int cnt = 0;
                    for (Integer value : list) {
                        if (choiceButtons[value].getId() == correctButtonId) continue;

                        choiceButtons[value].setClickable(false);
                        choiceButtons[value].setBackgroundColor(wrongSelectionColor);
                        choiceButtons[value].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));

                        if (++cnt == 2) break;
                    }
                    // The use is counted before the charge, so fiftyCoins.get(fiftyUsed - 1) is
                    // the price of this use; for example, the first use charges fiftyCoins.get(0).
                    fiftyUsed++;
                    prefs.setTotalCoins(prefs.getTotalCoins() - fiftyCoins.get(fiftyUsed - 1));

                    // The deduction is also stored as a negative coin-history entry for this book
                    // and chapter.
                    db.insertCoinHistory(
                            Coin.TYPE_5050,
                            bookId,
                            chapterId,
                            -fiftyCoins.get(fiftyUsed - 1),
                            ""
                    );
                    // Label text is a minus sign followed by the plural coin string for the amount
                    // charged.
                    String text = "-"
                            + getResources().getQuantityString(
                            R.plurals.qty_Coins,
                            fiftyCoins.get(fiftyUsed - 1),
                            fiftyCoins.get(fiftyUsed - 1)
                    );
                    reducedFiftyCoinsText.setText(text);

                    reducedFiftyCoinsText.setVisibility(View.VISIBLE);
                    // The label floats 50 px up while fading out; then it is hidden, moved back
                    // and made opaque, so the next use starts from the same place.
                    reducedFiftyCoinsText.animate()
                            .translationYBy(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reducedFiftyCoinsText.setVisibility(View.INVISIBLE);
                                    reducedFiftyCoinsText.animate()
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

                    // Locked for the rest of this question, so it cannot be used twice on one
                    // question; generateQuestion unlocks it again.
                    fiftyFiftyText.setClickable(false);
                    fiftyFiftyText.setEnabled(false);
                    // Spending coins may leave too few for a flip, so the flip button's activated
                    // state is refreshed from the new balance.
                    flipText.setActivated(prefs.getTotalCoins() >= flipCost);

                    // After the last priced use the button fades out and is set GONE.
                    // generateQuestion also stops reactivating it once fiftyUsed reaches
                    // fiftyCoins.size().
                    if (fiftyUsed == totalQuestions) {
                        fiftyFiftyText.setActivated(false);
                        fiftyFiftyText.animate()
                                .alpha(0)
                                .setDuration(800)
                                .setListener(new Animator.AnimatorListener() {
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
                } else {
                    AppHelper.showNotEnoughCoinsToast(EquationsActivity.this);
                }
            }
        });

        flipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flip replaces the current question with a new one at the same questionNumber,
                // so the question counter does not advance.
                if (v.isActivated()) {
                    if (soundEnabled && flipSoundLoaded) {
                        flipSound.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1);
                    }

                    analytics.logBookEvent(
                            "Help_Flip",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterId
                    );

                    // Both helpers and all four answers are locked while the question turns;
                    // generateQuestion later unlocks 50:50, and setupChoices makes the answers
                    // clickable again.
                    fiftyFiftyText.setClickable(false);
                    fiftyFiftyText.setEnabled(false);
                    flipText.setClickable(false);
                    flipText.setEnabled(false);
                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }

                    // Makes generateQuestion wait 350 ms before filling the buttons, so the new
                    // answers appear while the question turns back in.
                    flipUsed = true;
                    prefs.setTotalCoins(prefs.getTotalCoins() - flipCost);
                    db.insertCoinHistory(
                            Coin.TYPE_FLIP,
                            bookId,
                            chapterId,
                            -flipCost,
                            ""
                    );
                    String text = "-"
                            + getResources().getQuantityString(
                            R.plurals.qty_Coins,
                            flipCost,
                            flipCost
                    );
                    flipCoinsText.setText(text);

                    flipCoinsText.setVisibility(View.VISIBLE);
                    flipCoinsText.animate()
                            .translationY(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    flipCoinsText.setVisibility(View.INVISIBLE);
                                    flipCoinsText.animate()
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

                    // First half of the flip: the question rotates 360° about its Y axis while
                    // shrinking to zero scale over 400 ms.
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofObject(questionView, "rotationY",
                            new IntEvaluator(), 0, 360);
                    rotationAnimator.setDuration(400);
                    rotationAnimator.start();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(questionView, "scaleX",
                            new FloatEvaluator(), 1, 0);
                    scaleXAnimator.setDuration(400);
                    scaleXAnimator.start();
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(questionView, "scaleY",
                            new FloatEvaluator(), 1, 0);
                    scaleYAnimator.setDuration(400);
                    scaleYAnimator.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(rotationAnimator)
                            .with(scaleXAnimator)
                            .with(scaleYAnimator);
                    animatorSet.start();
                    // When the shrink ends, a new question is generated and the same rotation runs
                    // with scale going from 0 to 1 to reveal it.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Uses the fields range and answerVariationRange, the same inputs as
                            // any other question.
                            generateQuestion(range, answerVariationRange, questionNumber);

                            ObjectAnimator rotationAnimator1 = ObjectAnimator.ofObject(questionView, "rotationY",
                                    new IntEvaluator(), 0, 360);
                            rotationAnimator1.setDuration(400);
                            rotationAnimator1.start();
                            ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofObject(questionView, "scaleX",
                                    new FloatEvaluator(), 0, 1);
                            scaleXAnimator1.setDuration(400);
                            scaleXAnimator1.start();
                            ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofObject(questionView, "scaleY",
                                    new FloatEvaluator(), 0, 1);
                            scaleYAnimator1.setDuration(400);
                            scaleYAnimator1.start();

                            AnimatorSet animatorSet1 = new AnimatorSet();
                            animatorSet1.play(rotationAnimator1)
                                    .with(scaleXAnimator1)
                                    .with(scaleYAnimator1);
                            animatorSet1.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });

                    // The flip icon spins once, then fades and is set GONE; nothing here makes it
                    // visible again, so a flip can be bought once per game.
                    Animation rotateCW = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipText.startAnimation(rotateCW);

                    rotateCW.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipText.animate()
                                    .alpha(0)
                                    .setDuration(800)
                                    .setListener(new Animator.AnimatorListener() {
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
                                    })
                                    .start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(EquationsActivity.this);
                }
            }
        });
    }

    /**
     * Puts options[0] (or optionTexts[0]) on a random button and gives the other three buttons
     * indices 1 to 3 in button order, so buildQuestion must leave the right answer at index 0. For
     * example, if correctButton is 2, buttons 0, 1 and 3 get options 1, 2 and 3.
     */
    private void setupChoices() {
        int correctButton = NumberUtils.randomBelow(choiceButtons.length);

        // Absolute-value questions show pairs of roots, which buildQuestion has already prepared
        // as text.
        if (numberPattern.equals("absolute_values")) {
            choiceButtons[correctButton].setText(optionTexts[0]);
            choiceButtons[correctButton].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctButton].getId();

            for (int i = 0, k = 1; i < choiceButtons.length; i++) {
                if (i != correctButton) {
                    choiceButtons[i].setText(optionTexts[k]);
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    k++;
                }
            }
        } else if (numberPattern.equals("add_sub_square_of_variable") && squareVariable) {
            // &plusmn; is the HTML entity for ±, so these texts go through Html.fromHtml; the flag
            // is cleared below so the next question shows plain numbers.
            for (int i = 0; i <= 3; i++) {
                optionTexts[i] = "&plusmn;" + options[i];
            }
            choiceButtons[correctButton].setText(Html.fromHtml(optionTexts[0]));
            choiceButtons[correctButton].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctButton].getId();

            for (int i = 0, k = 1; i < choiceButtons.length; i++) {
                if (i != correctButton) {
                    choiceButtons[i].setText(Html.fromHtml(optionTexts[k]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    k++;
                }
            }
            squareVariable = false;
        } else {
            choiceButtons[correctButton].setText(String.valueOf(options[0]));
            choiceButtons[correctButton].setTextColor(getResources().getColor(R.color.color_correct_choice));
            correctButtonId = choiceButtons[correctButton].getId();

            for (int i = 0, k = 1; i < choiceButtons.length; i++) {
                if (i != correctButton) {
                    choiceButtons[i].setText(String.valueOf(options[k]));
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                    k++;
                }
            }
        }

        // Resets every button from the previous question: wrong picks were disabled and recolored,
        // and 50:50 made two buttons unclickable.
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);

            // Unless AppFlags.showAnswers is set, the correct and wrong text colors set above are
            // overwritten with one shared color. Night mode is detected as the value 2, which is
            // AppCompatDelegate.MODE_NIGHT_YES.
            if (!AppFlags.showAnswers) {
                // color adjustments
                if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
        }
    }

    /**
     * Must run before init, which sets texts and colors on these views.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvToolbarTitle);
        chapterIdText = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        questionCounterText = findViewById(R.id.tvQueCounter);
        questionView = findViewById(R.id.tvQuestion);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        fiftyFiftyText = findViewById(R.id.tv5050);
        flipText = findViewById(R.id.tvFlip);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        reducedFiftyCoinsText = findViewById(R.id.tvReduced5050Coins);
        flipCoinsText = findViewById(R.id.tvReducedFlipCoins);
        countDownText = findViewById(R.id.tvCountDown);
        gameLayout = findViewById(R.id.layoutGameScreen);
    }

    /**
     * One-time tutorial that points at the flip button and cannot be dismissed by touching.
     * Dismissing it stores the seen flag, hides the game layout and starts the countdown.
     */
    private void showFlipShowcase() {
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipText)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new uk.co.deanwild.materialshowcaseview.shape.CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        analytics.logCategoryEvent("tutorial_begin", "showcase_flip", "Equations");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // If the activity is already finishing, the flag is not saved and the
                        // countdown is not started, so the tutorial shows again next time.
                        if (!isFinishing()) {
                            prefs.setFlipShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGameTimer();
                        }

                        analytics.logCategoryEvent("tutorial_complete", "showcase_flip", "Equations");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Same flow as showFlipShowcase, but it highlights the timer area with a rectangle sized to
     * it. init shows this tutorial first, so the flip tutorial can only appear in a later game.
     */
    private void showPointsShowcase() {
        uk.co.deanwild.materialshowcaseview.shape.RectangleShape rectangleShape = new uk.co.deanwild.materialshowcaseview.shape.RectangleShape(
                timerLayout.getWidth(),
                timerLayout.getHeight()
        );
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
                        analytics.logCategoryEvent("tutorial_begin", "showcase_points", "Equations");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            prefs.setPointsShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGameTimer();
                        }

                        analytics.logCategoryEvent("tutorial_complete", "showcase_points", "Equations");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Prepares the screen for a question, picks the pattern in mix mode, builds the question with
     * buildQuestion, fades it in and fills the buttons. The parameters shadow the fields, so
     * mix-mode changes to range stay inside this call.
     */
    private void generateQuestion(int range, int answerVariationRange, int questionNumber) {
        questionCounterText.setText(questionNumber + "/" + maxQuestions);
        questionView.setText("");
        questionView.setAlpha(0);
        // Lifts the view 5 px and hides it; the two animations below move it to translationY 5 and
        // fade it in over 250 ms.
        questionView.setY(questionView.getY() - 5);

        // n2 is the option spread passed to buildQuestion; several patterns replace the field's
        // value with a fixed spread.
        int n2 = answerVariationRange;
        // Mix mode resets the shared flags on every question and draws one of three patterns per
        // stage: easy for questions 1-3, hard for 7-10 and middle for 4-6. Range is 50 unless the
        // pattern sets 150 (squares) or 30 (absolute values).
        if (mixMode) {
            multipleVariable = false;
            range = 50;
            negativeAllowed = false;

            int n = NumberUtils.randomBelow(3);
            if (questionNumber <= 3) {
                switch (n) {
                    case 0:
                        numberPattern = "addition_single_variable";
                        break;

                    case 1:
                        numberPattern = "subtraction_single_variable";
                        break;

                    case 2:
                        // This pattern name is only a marker: multipleVariable makes the block
                        // below replace it with the addition or subtraction pattern in coefficient
                        // form.
                        numberPattern = "add_sub_multiple_of_variable";
                        multipleVariable = true;
                        break;
                }
                n2 = 6;
            } else if (questionNumber >= 7) {
                switch (n) {
                    case 0:
                        numberPattern = "single_variable_both_side";
                        break;

                    case 1:
                        numberPattern = "multiply_addition_or_subtraction_of_single_variable";
                        break;

                    case 2:
                        numberPattern = "divide_addition_or_subtraction_of_single_variable";
                        break;
                }
                n2 = 3;
            } else {
                switch (n) {
                    case 0:
                        numberPattern = "addition_subtraction_two_variables";
                        break;

                    case 1:
                        numberPattern = "add_sub_square_of_variable";
                        range = 150;
                        break;

                    case 2:
                        numberPattern = "absolute_values";
                        range = 30;
                        break;
                }
                n2 = 6;
            }
        }

        // For the chapter whose title matches R.string.chapter_3, and for the multiple-variable
        // mix choice, questions 1-3 always use addition with spread 3; later questions toss
        // between addition and subtraction (spread 6).
        if (chapterTitle.equals(getResources().getString(R.string.chapter_3)) || multipleVariable) {
            int n = (questionNumber <= 3) ? 0 : NumberUtils.randomBelow(2);
            if (n == 0) {
                numberPattern = "addition_single_variable";
                n2 = 3;
            } else {
                numberPattern = "subtraction_single_variable";
                n2 = 6;
            }
        }

        buildQuestion(range, n2, questionNumber);

        // The square pattern writes HTML superscripts and <br>, so its text must go through
        // Html.fromHtml; the other patterns use \n line breaks as plain text.
        if (numberPattern.equals("add_sub_square_of_variable")) {
            questionView.setText(Html.fromHtml(questionText));
        } else {
            questionView.setText(questionText);
        }

        questionView.animate()
                .translationY(5)
                .setDuration(250)
                .start();
        questionView.animate()
                .alpha(1f)
                .setDuration(250)
                .start();

        // 50:50 is reactivated only while priced uses remain and the balance covers the next
        // price; for example, after two uses the balance is compared with fiftyCoins.get(2).
        if (fiftyUsed < fiftyCoins.size()) {
            fiftyFiftyText.setActivated(prefs.getTotalCoins() >= fiftyCoins.get(fiftyUsed));
        }
        flipText.setActivated(prefs.getTotalCoins() >= flipCost);

        // After a flip, the buttons are filled 350 ms later, during the reveal animation;
        // otherwise they are filled at once and 50:50 is unlocked.
        if (flipUsed) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupChoices();
                    fiftyFiftyText.setClickable(true);
                    fiftyFiftyText.setEnabled(true);
                }
            }, 350);
            flipUsed = false;
        } else {
            setupChoices();
            fiftyFiftyText.setClickable(true);
            fiftyFiftyText.setEnabled(true);
        }
    }

    /**
     * Runs the 3-2-1 countdown and, 3250 ms later, cancels it, shows the game layout, builds a
     * fresh question that replaces the one made in init and starts the points timer. gameStarted
     * becomes true here, which changes what back and pause do.
     */
    private void startGameTimer() {
        startCountDown.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startCountDown.cancel();
                    countDownText.setVisibility(View.GONE);
                    gameLayout.setVisibility(View.VISIBLE);
                    generateQuestion(range, answerVariationRange, questionNumber);

                    gameTimer.start();
                    gameStarted = true;

                    // Switches from the countdown music track (2) to the in-game track (1).
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(EquationsActivity.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * Sets up a game in a fixed order: chapter id and scoring, toolbar and colors, coin prices,
     * sounds, both timers, then the first question and either a tutorial or the countdown. It
     * needs bindViews to have run and chapterTitle and numberPattern to be non-null.
     */
    private void init() {
        db = new DatabaseHelper(getApplicationContext());
        // Chapter titles are localized, so the number is cut out per language: Chinese titles drop
        // the first and last character, Korean titles drop the last two, and other titles take the
        // second space-separated word, so "Chapter 3" gives 3.
        if (prefs.getLanguage().equals("zh_CN") || prefs.getLanguage().equals("zh_TW")) {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (prefs.getLanguage().equals("ko")) {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        } else {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }
        scoreBase = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        // Initial points, using the same formula as a gameTimer tick: total milliseconds divided
        // by scoreDivider.
        score = (int) (scoreBase * prefs.getTimeMultiplier() / prefs.getScoreDivider());
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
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
        titleText.setText(screenTitle);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));

        // The status bar takes the chapter's dark color; onBackPressed turns it black while the
        // pause popup is open and restores it when the popup closes.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        // color adjustments
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            questionCounterText.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounterText.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }
        // Both helper labels come from HTML strings and get a color state list built from
        // primaryColor, so their enabled and activated looks follow the chapter color.
        fiftyFiftyText.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyText.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipText.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipText.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // set coin amounts for hints
        for (int coins : getResources().getIntArray(R.array.coins_5050)) {
            fiftyCoins.add(coins);
        }
        // The number of times 50:50 can be bought per game equals the number of listed prices.
        totalQuestions = fiftyCoins.size();
        flipCost = getResources().getInteger(R.integer.coins_flip);

        // colors
        correctColorFrom = getResources().getColor(R.color.color_right_choice_from);
        choiceButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongColorFrom = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);

        // set sounds
        musicEnabled = db.isMusicEnabled();
        soundEnabled = db.isSoundEnabled();
        // The SoundPools and volumeRatio exist only when sound is enabled; each play call checks
        // soundEnabled before using a pool.
        if (soundEnabled) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            correctSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            correctSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSound.load(this, R.raw.music_correct, 1);

            wrongSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSound.load(this, R.raw.music_wrong, 1);

            flipSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            flipSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    flipSoundLoaded = true;
                }
            });
            flipSoundId = flipSound.load(this, R.raw.music_refresh, 1);

            fiftyFiftySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySound.load(this, R.raw.music_50_50, 1);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The volume is read only here, so later changes to the stream volume do not change
            // volumeRatio.
            volumeRatio = volume / maxVolume;
        }

        // init timer
        // CountDownTimer -> timeInMillis, interval
        gameTimer = new CountDownTimer((int) (scoreBase * prefs.getTimeMultiplier()), 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Points fall linearly with the time left, so faster answers keep more. While
                // points are hidden and above the threshold, the timer shows a placeholder instead
                // of the number.
                score = (int) (millisUntilFinished / prefs.getScoreDivider());

                // set score text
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

                // flash timer text
                if (score <= prefs.getAnimationLevel()) {
                    // Runs once: the first tick at or below the threshold turns the timer red and
                    // starts an endless scale pulse between 1.0 and 1.2.
                    if (!lowScoreWarning) {
                        timerText.setText(AppHelper.formatNumberDefault(score));
                        showPointsText.setText("");

                        lowScoreWarning = true;
                        timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofObject(timerText, "scaleX",
                                new FloatEvaluator(), 1, 1.2f);
                        scaleXAnimator1.setDuration(500);
                        scaleXAnimator1.setRepeatMode(ValueAnimator.REVERSE);
                        scaleXAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                        scaleXAnimator1.start();

                        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofObject(timerText, "scaleY",
                                new FloatEvaluator(), 1, 1.2f);
                        scaleYAnimator1.setDuration(500);
                        scaleYAnimator1.setRepeatMode(ValueAnimator.REVERSE);
                        scaleYAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                        scaleYAnimator1.start();

                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.play(scaleXAnimator1)
                                .with(scaleYAnimator1);
                        animatorSet1.start();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Time has run out: the activity sets result code 112 with the book and chapter
                // ids and finishes; onClick reaches the same path when a wrong answer leaves too
                // few points.
                timerText.setText("0");

                analytics.logBookEvent(
                        "Quiz Finish" + "Failure" + "0",
                        Book.getEngNameById(bookId),
                        "Chapter " + chapterId
                );

                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);

                finish();
            }
        };

        // Text shown before the timer starts, using the same points formula and show/hide rule as
        // onTick.
        if (prefs.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault((int) (scoreBase * prefs.getTimeMultiplier() / prefs.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // Wrong answers are counted in preferences; the count starts at 0 for each game, and the
        // third wrong answer in onClick ends the game.
        prefs.setWrongChoiceCounter(0);

        // color adjustments
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownText.setTextColor(primaryColor);
        }

        // for countdown
        startCountDown = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownValue > 0) {
                    countDownText.setText("" + countdownValue);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnim);
                    countdownValue--;

                    // The listener is attached again on every tick; each animation start restarts
                    // the countdown music, and the text is hidden after the last digit's animation
                    // ends.
                    countDownAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(EquationsActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (countdownValue <= 1) {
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

        // initialize first question and start timer
        if (numberPattern.equals("mix")) {
            // Mix mode makes generateQuestion and buildQuestion choose a pattern and range for
            // each question instead of using numberPattern.
            mixMode = true;
        }

        // The first question is built now so the layout has content; startGameTimer later replaces
        // it with a new one.
        questionNumber = 1;
        generateQuestion(range, answerVariationRange, questionNumber);

        // The first game shows the points tutorial and a later game the flip tutorial. When
        // db.hasFlipCoins() is true, the flip tutorial is marked as seen and skipped. In every
        // case the countdown starts only after any tutorial is closed.
        if (!prefs.getPointsShowCase()) {
            showPointsShowcase();
        } else {
            if (!prefs.getFlipShowCase()) {
                if (!db.hasFlipCoins()) {
                    showFlipShowcase();
                } else {
                    prefs.setFlipShowCase(true);
                    gameLayout.setVisibility(View.GONE);
                    startGameTimer();
                }
            } else {
                gameLayout.setVisibility(View.GONE);
                startGameTimer();
            }
        }

        // These are loaded after the timers are created. CountDownTimer delivers its ticks through
        // the main-thread message queue, so the first tick runs after init returns and sees
        // countDownAnim already set.
        wrongAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Builds questionText, the answer fields and options for the current numberPattern; r is the
     * number range and n the option spread. Number ranges grow with questionNumber in three stages
     * (up to 3, 4-6, 7 on), mix mode mostly takes the last stage, and randomArray lists values a
     * drawn number may not take. Every branch must leave the correct answer in options[0] or
     * optionTexts[0].
     */
    public void buildQuestion(int r, int n, int questionNumber) {
        // Addition
        if (numberPattern.equals("addition_single_variable")) {
            // condition selects the coefficient form, which needs a constant that can be split
            // into coefficient × x.
            boolean condition = false;
            if (chapterTitle.equals(getResources().getString(R.string.chapter_3)) || multipleVariable) {
                condition = true;
            }
            // Values that currentAnswer may not take; later stages also exclude answer - 10,
            // answer - 20 and so on, which keeps x away from 10, 20 and 30.
            int[] randomArray = {0, 1, 2, 3, 10};
            int limit = r;
            boolean found = false;

            // Example with r 100 at question 2: limit is 40 and answer is, say, 30. currentAnswer
            // is drawn below 21 (70% of 30), say 12, which gives x = difference = 18 and the
            // question "x + 12 = 30".
            do {
                if (questionNumber <= 3 && !mixMode) {
                    limit = r * 40 / 100;
                    answer = NumberUtils.randomInRange(11, limit);
                } else if (questionNumber < 7 && !mixMode) {
                    limit = r * 60 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 30 / 100,
                            limit,
                            new int[]{20, 30}
                    );
                    randomArray = new int[]{0, 1, 2, 3, 4, 5, 10, 20, answer - 10, answer - 20};
                } else {
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 60 / 100,
                            r,
                            new int[]{30, 40, 50}
                    );
                    randomArray = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, answer - 10, answer - 20, answer - 30};
                }

                int max = answer * 70 / 100;
                // Up to 15 draws per pass look for a non-prime constant; if all of them are prime,
                // the do-while starts again with a new answer.
                if (condition) {
                    // a non-prime constant can be split into coefficient and answer
                    for (int i = 1; i <= 15; i++) {
                        currentAnswer = NumberUtils.randomExcluding(max, randomArray);
                        if (!NumberUtils.isPrime(currentAnswer)) {
                            found = true;
                            break;
                        }
                    }
                } else {
                    currentAnswer = NumberUtils.randomExcluding(max, randomArray);
                }
            } while (condition && !found);
            // In the plain form, x is difference; in the coefficient form, x is factor and
            // difference becomes the added constant.
            difference = answer - currentAnswer;

            // generate question based on the coefficient and constant
            if (condition) {
                // generate equation
                coefficient = NumberUtils.largestProperDivisor(currentAnswer);
                // In the coefficient form x is factor, not difference. For example, with
                // currentAnswer 24 and coefficient 4, factor is 6 and the question is "4x + 16 =
                // 40". This is only exact when largestProperDivisor returns a divisor of currentAnswer.
                factor = currentAnswer / coefficient;
                // From question 7 both sides are negated, giving "-4x - 16 = -40" for the example
                // above, which has the same solution.
                if (questionNumber < 7) {
                    if (NumberUtils.randomBelow(2) == 0)
                        questionText = coefficient + "x + " + difference + " = " + answer + "\nx = ?";
                    else
                        questionText = difference + " + " + coefficient + "x = " + answer + "\nx = ?";
                } else {
                    questionText = "-" + coefficient + "x - " + difference + " = -" + answer + "\nx = ?";
                }

                // generate and shuffle options
                generator = new ProblemGenerator();
                // The option generator gets factor, the x of the coefficient form, as the correct
                // value.
                options = generator.fillByType(r, factor, n, 0, negativeAllowed);
                return;
            }

            // Plain form: x + currentAnswer = answer, with the order of the terms chosen at
            // random.
            if (NumberUtils.randomBelow(2) == 0)
                questionText = "x + " + currentAnswer + " = " + answer + "\nx = ?";
            else
                questionText = currentAnswer + " + x = " + answer + "\nx = ?";

            // generate and shuffle options
            generator = new ProblemGenerator();
            // Before question 7 outside mix mode, options are bounded by the stage limit instead
            // of the full range.
            if (questionNumber < 7 && !mixMode) {
                options = generator.generateRandomType(limit, difference, n, negativeAllowed);
            } else {
                options = generator.generateRandomType(r, difference, n, negativeAllowed);
            }
        }

        // Subtraction
        else if (numberPattern.equals("subtraction_single_variable")) {
            boolean condition = false;
            if (chapterTitle.equals(getResources().getString(R.string.chapter_3)) || multipleVariable) {
                condition = true;
            }
            int limit = r;
            boolean found = false;

            // Here answer is the small right side and currentAnswer the larger constant, at least
            // answer + 3, 6 or 9, so x = currentAnswer - answer stays positive. Example with r 100
            // at question 1: max is 40, answer is from 8 to 24 but not 10, say 15, and
            // currentAnswer is from 18 to 40, say 33, so x = 18.
            do {
                int max;
                int min;
                int[] randomArray;
                if (questionNumber <= 3 && !mixMode) {
                    max = r * 40 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            max * 20 / 100,
                            max * 60 / 100,
                            new int[]{10}
                    );
                    min = answer + 3;
                    randomArray = new int[]{20, answer + 10};
                    limit = max;
                } else if (questionNumber >= 7 || mixMode) {
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 20 / 100,
                            r * 60 / 100,
                            new int[]{10, 20, 30}
                    );
                    min = answer + 9;
                    randomArray = new int[]{20, 30, 40, 50, answer + 10, answer + 20, answer + 30};
                    max = r;
                } else {
                    max = r * 60 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            max * 20 / 100,
                            max * 60 / 100,
                            new int[]{10, 20}
                    );
                    min = answer + 6;
                    randomArray = new int[]{20, 30, answer + 10, answer + 20};
                    limit = max;
                }

                if (condition) {
                    for (int i = 1; i <= 15; i++) {
                        currentAnswer = NumberUtils.randomInRangeExcluding(min, max, randomArray);
                        if (!NumberUtils.isPrime(currentAnswer)) {
                            found = true;
                            break;
                        }
                    }
                } else {
                    currentAnswer = NumberUtils.randomInRangeExcluding(min, max, randomArray);
                }
            } while (condition && !found);
            // Every form below has this solution: 33 - x = 15, x - 33 = -15, -15 - x = -33 and x -
            // (-15) = 33 all give 18.
            difference = currentAnswer - answer;

            // generate question based on the coefficient and constant
            if (condition) {
                // generate equation
                coefficient = NumberUtils.largestProperDivisor(currentAnswer);
                factor = currentAnswer / coefficient;
                // coefficient × factor = currentAnswer, so "c·x - difference = answer" and
                // "difference - c·x = -answer" both hold at x = factor.
                if (NumberUtils.randomBelow(2) == 0) {
                    questionText = coefficient + "x - " + difference + " = " + answer + "\nx = ?";
                } else {
                    questionText = difference + " - " + coefficient + "x = -" + answer + "\nx = ?";
                }

                // generate and shuffle options
                generator = new ProblemGenerator();
                options = generator.fillByType(r, factor, n, 0, negativeAllowed);
                return;
            }

            // Questions 1-3 use only form 0, questions 4-6 forms 0-1, and questions from 7 on
            // forms 1-3.
            int questionType;
            if (questionNumber <= 3) {
                questionType = 0;
            } else if (questionNumber < 7) {
                questionType = NumberUtils.randomBelow(2);
            } else {
                questionType = NumberUtils.randomBelow(3) + 1;
            }

            switch (questionType) {
                case 0:
                    questionText = currentAnswer + " - x = " + answer + "\nx = ?";
                    break;

                case 1:
                    questionText = "x - " + currentAnswer + " = -" + answer + "\nx = ?";
                    break;

                case 2:
                    questionText = "-" + answer + " - x = -" + currentAnswer + "\nx = ?";
                    break;

                case 3:
                    questionText = "x - (-" + answer + ") = " + currentAnswer + "\nx = ?";
                    break;
            }

            // generate and shuffle options
            generator = new ProblemGenerator();
            // Set on the field, so it stays true for the following questions until a branch or mix
            // mode clears it.
            negativeAllowed = true;
            if (questionNumber < 7 && !mixMode) {
                options = generator.generateRandomType(limit, difference, n, true);
            } else {
                options = generator.generateRandomType(r, difference, n, true);
            }
        }

        // Addition-Subtraction (Two variables)
        else if (numberPattern.equals("addition_subtraction_two_variables")) {
            // Gives one variable's value and asks for the other; variant 0 uses x + y = answer and
            // variant 1 uses x - y = answer.
            negativeAllowed = false;
            variant = NumberUtils.randomBelow(2);

            if (variant == 0) {
                int limit;
                int[] randomArray;
                if (questionNumber <= 3 && !mixMode) {
                    limit = r * 40 / 100;
                    answer = NumberUtils.randomInRange(11, limit);
                    randomArray = new int[]{0, 1, 2, 3, 10};
                } else if (questionNumber < 7 && !mixMode) {
                    limit = r * 60 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 30 / 100,
                            limit,
                            new int[]{20, 30}
                    );
                    randomArray = new int[]{0, 1, 2, 3, 4, 5, 10, 20, answer - 10, answer - 20};
                } else {
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 60 / 100,
                            r,
                            new int[]{30, 40, 50}
                    );
                    randomArray = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, answer - 10, answer - 20, answer - 30};
                    limit = r;
                }

                // currentAnswer is the given value and difference the asked one. For example, with
                // answer 30 and currentAnswer 12, "x + y = 30, x = 12, y = ?" has y = 18, and form
                // 2, "-30 + x = -y, y = 12", gives x = 18.
                currentAnswer = NumberUtils.randomExcluding(answer * 70 / 100, randomArray);
                difference = answer - currentAnswer;

                // generate question based on the coefficient and constant
                int questionType;
                // Each stage draws from two neighbouring forms: 0-1, then 1-2, then 2-3.
                if (questionNumber <= 3) {
                    questionType = NumberUtils.randomBelow(2);
                } else if (questionNumber < 7) {
                    questionType = NumberUtils.randomBelow(2) + 1;
                } else {
                    questionType = NumberUtils.randomBelow(2) + 2;
                }

                switch (questionType) {
                    case 0:
                        questionText = "x + y = " + answer + "\nx = " + currentAnswer + ",  y = ?";
                        break;

                    case 1:
                        questionText = "x + y = " + answer + "\ny = " + currentAnswer + ",  x = ?";
                        break;

                    case 2:
                        questionText = "-" + answer + " + x = -y\ny = " + currentAnswer + ",  x = ?";
                        break;

                    case 3:
                        questionText = "-x + " + answer + " = y\ny = " + currentAnswer + ",  x = ?";
                        break;
                }

                // generate and shuffle options
                generator = new ProblemGenerator();
                // From question 7, or in mix mode, the options come from fillByType with negatives
                // allowed and a fourth argument of 5.
                if (questionNumber < 7 && !mixMode) {
                    options = generator.generateRandomType(limit, difference, n, negativeAllowed);
                } else {
                    negativeAllowed = true;
                    options = generator.fillByType(r, difference, n, 5, true);
                }
            } else {
                // Subtraction variant: currentAnswer exceeds answer by at least 3, 6 or 9, and all
                // three forms ask for currentAnswer - answer. For example, "x - y = -15, y = 33"
                // gives x = 18.
                int limit;
                int min;
                int[] randomArray;
                if (questionNumber <= 3 && !mixMode) {
                    limit = r * 40 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            limit * 20 / 100,
                            limit * 60 / 100,
                            new int[]{10}
                    );
                    min = answer + 3;
                    randomArray = new int[]{20, answer + 10};
                } else if (questionNumber < 7 && !mixMode) {
                    limit = r * 60 / 100;
                    answer = NumberUtils.randomInRangeExcluding(
                            limit * 20 / 100,
                            limit * 60 / 100,
                            new int[]{10, 20}
                    );
                    min = answer + 6;
                    randomArray = new int[]{20, 30, answer + 10, answer + 20};
                } else {
                    answer = NumberUtils.randomInRangeExcluding(
                            r * 20 / 100,
                            r * 60 / 100,
                            new int[]{10, 20, 30}
                    );
                    min = answer + 9;
                    randomArray = new int[]{20, 30, 40, 50, answer + 10, answer + 20, answer + 30};
                    limit = r;
                }

                currentAnswer = NumberUtils.randomInRangeExcluding(min, limit, randomArray);
                difference = currentAnswer - answer;

                // generate question based on the coefficient and constant
                int questionType;
                if (questionNumber <= 3) {
                    questionType = 0;
                } else if (questionNumber < 7) {
                    questionType = NumberUtils.randomBelow(2);
                } else {
                    questionType = NumberUtils.randomBelow(2) + 1;
                }

                switch (questionType) {
                    case 0:
                        questionText = "x - y = " + answer + "\nx = " + currentAnswer + ",  y = ?";
                        break;

                    case 1:
                        questionText = "x - y = -" + answer + "\ny = " + currentAnswer + ",  x = ?";
                        break;

                    case 2:
                        questionText = "-" + answer + " - x = -y\ny = " + currentAnswer + ",  x = ?";
                        break;
                }

                // generate and shuffle options
                generator = new ProblemGenerator();
                negativeAllowed = true;
                if (questionNumber < 7 && !mixMode) {
                    options = generator.generateRandomType(limit, difference, n, true);
                } else {
                    options = generator.fillByType(r, difference, n, 5, true);
                }
            }
        }

        // Addition-Subtraction (Square of a variable)
        else if (numberPattern.equals("add_sub_square_of_variable")) {
            // currentAnswer is x itself (2-4, then 5-8, then 9-13 without 10), and minDifference
            // is the smallest constant added to or taken from x². Small x (up to 5) always adds, x
            // above 11 always subtracts, and values in between choose at random.
            int limit;
            int minDifference;

            if (questionNumber <= 3 && !mixMode) {
                limit = r / 3;
                currentAnswer = NumberUtils.randomInRange(2, 4);
                minDifference = 11;
            } else if (questionNumber < 7 && !mixMode) {
                limit = r * 2 / 3;
                currentAnswer = NumberUtils.randomInRange(5, 8);
                minDifference = 16;
            } else {
                currentAnswer = NumberUtils.randomInRangeExcluding(9, 13, new int[]{10});
                limit = r;
                minDifference = 21;
            }

            // to choose between addition and subtraction of a no. with x^2
            if (currentAnswer <= 5) {
                this.variant = 0;
            } else if (currentAnswer > 11) {
                this.variant = 1;
            } else {
                this.variant = NumberUtils.randomBelow(2);
            }

            // generate equation
            int result;
            if (variant == 0) {
                // generate difference first, then answer = sqr(x) + difference
                int maxDifference = limit - (int) Math.pow(currentAnswer, 2);
                // Example with r 150 at question 1: limit is 50 and x is 3, so difference is drawn
                // from 11 to 41, say 20, giving answer 29. The loop draws again while answer is
                // below 11.
                do {
                    difference = NumberUtils.randomInRange(minDifference, maxDifference);
                } while ((answer = (int) Math.pow(currentAnswer, 2) + difference) < 11);

                // One of three values is asked: x itself (setupChoices then shows the options with
                // ±), the constant, or the total; result holds the value asked for.
                switch (NumberUtils.randomBelow(3)) {
                    case 0:
                        result = currentAnswer;
                        squareVariable = true;
                        questionText = "x<sup><sup><small><small>2</small></small></sup></sup> + " + difference + " = " + answer + "<br>x = ?";
                        break;

                    case 1:
                        result = difference;
                        questionText = currentAnswer + "<sup><sup><small><small>2</small></small></sup></sup> + x = " + answer + "<br>x = ?";
                        break;

                    case 2:
                        result = answer;
                        questionText = currentAnswer + "<sup><sup><small><small>2</small></small></sup></sup> + " + difference + " = x<br>x = ?";
                        break;

                    default:
                        result = 0;
                        break;
                }
            } else {
                // generate difference first, then answer = sqr(x) - difference
                int max = (int) Math.pow(currentAnswer, 2) - 5 < 50 ? (int) Math.pow(currentAnswer, 2) - 5 : 50;
                // The constant is capped at x² - 5 or 50, whichever is smaller, and is drawn again
                // while x² - difference exceeds limit. For example, x 12 at question 7: 139 is
                // above 50, so difference runs from 21 to 50 and answer from 94 to 123.
                do {
                    difference = NumberUtils.randomInRange(minDifference, max);
                } while ((answer = (int) Math.pow(currentAnswer, 2) - difference) > limit);

                switch (NumberUtils.randomBelow(3)) {
                    case 0:
                        result = currentAnswer;
                        squareVariable = true;
                        questionText = "x<sup><sup><small><small>2</small></small></sup></sup> - " + difference + " = " + answer + "<br>x = ?";
                        break;

                    case 1:
                        result = difference;
                        questionText = currentAnswer + "<sup><sup><small><small>2</small></small></sup></sup> - x = " + answer + "<br>x = ?";
                        break;

                    case 2:
                        result = answer;
                        questionText = currentAnswer + "<sup><sup><small><small>2</small></small></sup></sup> - " + difference + " = x<br>x = ?";
                        break;

                    default:
                        result = 0;
                        break;
                }
            }

            // generate options
            generator = new ProblemGenerator();
            // Larger results get a wider spread and a different fourth argument: results up to 15
            // use spread 3, results below 40 use spread 6 with 2, and larger ones use 6 with 3.
            if (result <= 15) {
                options = generator.fillByType(r, result, 3, 0, negativeAllowed);
            } else if (result < 40) {
                options = generator.fillByType(r, result, 6, 2, negativeAllowed);
            } else {
                options = generator.fillByType(r, result, 6, 3, negativeAllowed);
            }
        }

        // Absolute values
        else if (numberPattern.equals("absolute_values")) {
            // Both roots form the answer; options[0] and options[1] hold them, and optionTexts
            // pairs values for display.
            negativeAllowed = true;
            int[] randomArray = {0, 1, 2};
            int ans1;
            int ans2;

            // Form "|x + c| = a" has the roots x = a - c and x = -a - c; for example, c 5 and a 12
            // give 7 and -17.
            if (NumberUtils.randomBelow(2) == 0) {
                // generate answer first, then currentAnswer
                if (questionNumber <= 3 && !mixMode) {
                    answer = NumberUtils.randomInRange(
                            7,
                            r * 40 / 100
                    );
                } else if (questionNumber < 7 && !mixMode) {
                    int max = r * 60 / 100;
                    answer = NumberUtils.randomInRange(
                            r * 30 / 100,
                            max
                    );
                    randomArray = new int[]{0, 1, 2, 3};
                } else {
                    answer = NumberUtils.randomInRange(
                            r * 60 / 100,
                            r
                    );
                    randomArray = new int[]{0, 1, 2, 3, 4, 5};
                }

                currentAnswer = NumberUtils.randomExcluding(answer * 70 / 100, randomArray);

                // generate question based on the coefficient and constant
                if (NumberUtils.randomBelow(2) == 0) {
                    questionText = "|x + " + currentAnswer + "| = " + answer + "\nx = ?";
                } else {
                    questionText = "|" + currentAnswer + " + x| = " + answer + "\nx = ?";
                }

                ans1 = answer - currentAnswer;
                ans2 = -answer - currentAnswer;
            } else {
                // generate answer first, then currentAnswer
                int min;
                // Form "|c - x| = a" has the roots x = c - a and x = c + a. In the two early
                // stages r is scaled down locally, and it then bounds currentAnswer.
                if (questionNumber <= 3 && !mixMode) {
                    r = r * 40 / 100;
                    answer = NumberUtils.randomInRange(
                            r * 20 / 100,
                            r * 60 / 100
                    );
                    min = answer + 2;
                } else if (questionNumber >= 7 || mixMode) {
                    answer = NumberUtils.randomInRange(
                            r * 20 / 100,
                            r * 60 / 100
                    );
                    min = answer + 6;
                } else {
                    r = r * 60 / 100;
                    answer = NumberUtils.randomInRange(
                            r * 20 / 100,
                            r * 60 / 100
                    );
                    min = answer + 4;
                }

                // randomArray keeps its first value {0, 1, 2} in this form.
                currentAnswer = NumberUtils.randomInRangeExcluding(min, r, randomArray);
                difference = currentAnswer - answer;

                // generate question based on the coefficient and constant
                questionText = "|" + currentAnswer + " - x| = " + answer + "\nx = ?";

                ans1 = currentAnswer - answer;
                ans2 = currentAnswer + answer;
            }

            // put the two options in order
            options[0] = ans1;
            options[1] = ans2;

            // Each wrong value is built near one root and excludes every value already chosen, so
            // the four numbers differ.
            if (NumberUtils.randomBelow(2) == 0) {
                options[2] = NumberUtils.randomNearExcluding(
                        ans1,
                        n,
                        new int[]{options[0], options[1]},
                        negativeAllowed
                );
            } else {
                options[2] = NumberUtils.randomOffsetExcluding(
                        ans1,
                        n,
                        new int[]{options[0], options[1]},
                        negativeAllowed
                );
            }

            if (NumberUtils.randomBelow(2) == 0) {
                options[3] = NumberUtils.randomNearExcluding(
                        ans2,
                        n,
                        new int[]{options[0], options[1], options[2]},
                        negativeAllowed
                );
            } else {
                options[3] = NumberUtils.randomOffsetExcluding(
                        ans2,
                        n,
                        new int[]{options[0], options[1], options[2]},
                        negativeAllowed
                );
            }

            // optionTexts[0] always pairs the two roots, in either order. The other three texts
            // pair a root with a wrong value or pair two wrong values, so only one choice is fully
            // right.
            switch (NumberUtils.randomBelow(3)) {
                case 0:
                    optionTexts[0] = options[0] + " & " + options[1];
                    optionTexts[1] = options[2] + " & " + options[3];
                    optionTexts[2] = options[1] + " & " + options[2];
                    optionTexts[3] = options[0] + " & " + options[3];
                    break;

                case 1:
                    optionTexts[0] = options[1] + " & " + options[0];
                    optionTexts[1] = options[3] + " & " + options[0];
                    optionTexts[2] = options[1] + " & " + options[2];
                    optionTexts[3] = options[2] + " & " + options[3];
                    break;

                case 2:
                    optionTexts[0] = options[1] + " & " + options[0];
                    optionTexts[1] = options[1] + " & " + options[2];
                    optionTexts[2] = options[0] + " & " + options[3];
                    optionTexts[3] = options[2] + " & " + options[3];

                default:
                    break;
            }
        }

        // Variable on both sides
        else if (numberPattern.equals("single_variable_both_side")) {
            // The equation is factor1·x + difference = factor2·x - secondTerm with solution x =
            // factor. Since factor1 × factor = currentAnswer and factor2 × factor = firstTerm,
            // (factor2 - factor1)·x = firstTerm - currentAnswer = difference + secondTerm.
            int[] randomArray = {0, 1};
            boolean found = false;

            // lower and upper bound firstTerm, the product on the right side; lower is above
            // answer, so secondTerm = firstTerm - answer is positive.
            do {
                int lower;
                int upper;
                if (questionNumber <= 3 && !mixMode) {
                    int rangeMax = r * 30 / 100;
                    answer = NumberUtils.randomInRange(6, rangeMax);
                    lower = answer + 3;
                    upper = rangeMax + 6;
                } else if (questionNumber < 7 && !mixMode) {
                    int rangeMax = r * 60 / 100;
                    answer = NumberUtils.randomInRange(r * 30 / 100, rangeMax);
                    lower = answer + 6;
                    upper = rangeMax + 9;
                } else {
                    answer = NumberUtils.randomInRange(r * 60 / 100, r);
                    lower = answer + 9;
                    upper = r + 12;
                }

                // generate the coefficients of both sides of equation
                int constantMax = answer * 70 / 100;
                // For each non-prime constant below 70% of answer, divisors are tried from 2
                // upward, and factor2 is raised one step at a time until factor2 × factor falls in
                // [lower, upper]. Once the product passes upper, the labelled break drops this
                // divisor and the next one is tried.
                search:
                for (int i = 1; i <= 15; i++) {
                    currentAnswer = NumberUtils.randomExcluding(constantMax, randomArray);
                    if (!NumberUtils.isPrime(currentAnswer)) {
                        // find coefficients on both sides
                        for (int divisor = 2; divisor <= currentAnswer / 2; divisor++) {
                            if (currentAnswer % divisor == 0) {
                                firstTerm = currentAnswer;
                                factor1 = divisor;
                                factor = currentAnswer / divisor;
                                factor2 = divisor;
                                coefficients:
                                while (true) {
                                    if (firstTerm > upper) {
                                        factor = divisor;
                                        factor2 = factor1 = currentAnswer / divisor;
                                        int product;
                                        do {
                                            if (firstTerm > upper) {
                                                break coefficients;
                                            }
                                            product = ++factor2 * factor;
                                            firstTerm = product;
                                        } while (product < lower || product > upper);
                                    } else {
                                        int product = ++factor2 * factor;
                                        firstTerm = product;
                                        if (product < lower || product > upper) {
                                            continue;
                                        }
                                    }
                                    found = true;
                                    break search;
                                }
                            }
                        }
                    }
                }
            } while (!found);

            // Example: answer 20, lower 23, upper 36, currentAnswer 12, divisor 2. Then factor is
            // 6, and factor2 goes to 3 (product 18) and then 4 (product 24, accepted). difference
            // is 8 and secondTerm 4, giving "2x + 8 = 4x - 4" with x = 6.
            difference = answer - currentAnswer;
            secondTerm = firstTerm - answer;

            int questionType = NumberUtils.randomBelow(4);
            // From question 7, two of the forms write +factor1·x as "- (-factor1x)".
            if (questionNumber < 7) {
                switch (questionType) {
                    case 0:
                        questionText = factor1 + "x + " + difference + " = " + factor2 + "x - " + secondTerm;
                        break;

                    case 1:
                        questionText = difference + " + " + factor1 + "x = " + factor2 + "x - " + secondTerm;
                        break;

                    case 2:
                        questionText = factor2 + "x - " + secondTerm + " = " + factor1 + "x + " + difference;
                        break;

                    default:
                        questionText = factor2 + "x - " + secondTerm + " = " + difference + " + " + factor1 + "x";
                        break;
                }
            } else {
                switch (questionType) {
                    case 0:
                        questionText = factor1 + "x + " + difference + " = " + factor2 + "x - " + secondTerm;
                        break;

                    case 1:
                        questionText = difference + " - (-" + factor1 + "x) = " + factor2 + "x - " + secondTerm;
                        break;

                    case 2:
                        questionText = factor2 + "x - " + secondTerm + " = " + factor1 + "x + " + difference;
                        break;

                    default:
                        questionText = factor2 + "x - " + secondTerm + " = " + difference + " - (-" + factor1 + "x)";
                        break;
                }
            }

            // generate and shuffle options
            generator = new ProblemGenerator();
            options = generator.fillByType(r, factor, n, 0, negativeAllowed);
        }

        // value of expression questions
        else if (numberPattern.equals("multiply_addition_or_subtraction_of_single_variable")
                || numberPattern.equals("divide_addition_or_subtraction_of_single_variable")) {
            // currentAnswer is the value inside the brackets, difference the multiplier and answer
            // their product; the do-while draws the multiplier again until the product lies in
            // [minProduct, maxProduct].
            variant = 0;
            int minProduct;
            int[] randomArray;
            int maxMultiplier;
            int maxProduct;

            if (questionNumber <= 3 && !mixMode) {
                minProduct = 16;
                randomArray = new int[]{0, 1, 2, 3, 10};
                currentAnswer = NumberUtils.randomExcluding(12, randomArray);
                maxMultiplier = 11;
                maxProduct = 49;
            } else if (questionNumber < 7) {
                maxProduct = 99;
                currentAnswer = NumberUtils.randomExcluding(16, new int[]{0, 1, 2, 3, 4, 5, 10});
                randomArray = new int[]{0, 1, 2, 3, 10};
                minProduct = 51;
                maxMultiplier = 15;
            } else {
                maxProduct = 99;
                // The drawn currentAnswer is also added to the excluded list, so the multiplier
                // never equals it.
                randomArray = new int[]{0, 1, 2, 3, 10, currentAnswer = NumberUtils.randomExcluding(16, new int[]{0, 1, 2, 3, 4, 5, 10})};
                minProduct = 51;
                maxMultiplier = 15;
            }

            // Example at question 1: currentAnswer 7 and multiplier 5 give product 35, which lies
            // in [16, 49].
            do {
                difference = NumberUtils.randomExcluding(maxMultiplier + 1, randomArray);
                answer = difference * currentAnswer;
            } while (answer < minProduct || answer > maxProduct);

            // Only bracket values up to 9 may use the minus form (variant 1); larger values always
            // use the plus form.
            if (currentAnswer <= 9) {
                variant = NumberUtils.randomBelow(2);
            } else {
                variant = 0;
            }

            int result;
            if (variant == 0) {
                // variable plus a constant within parenthesis
                result = NumberUtils.randomExcluding(currentAnswer * 70 / 100 + 1, new int[]{0, 1});
                // Plus form: x + constant = currentAnswer, with x drawn below 70% of currentAnswer
                // plus one, never 0 or 1. For example, 7 allows x up to 5, say 4, giving constant
                // 3 and "5(x + 3) = 35".
                int constant = currentAnswer - result;
                if (numberPattern.equals("multiply_addition_or_subtraction_of_single_variable")) {
                    int sumType = NumberUtils.randomBelow(2);
                    // Case for easy questions
                    if (questionNumber < 7) {
                        if (NumberUtils.randomBelow(2) == 0) {
                            questionText = difference + "(x + " + constant + ") = " + answer + "\nx = ?";
                        } else {
                            questionText = "(" + constant + " + x)" + difference + " = " + answer + "\nx = ?";
                        }
                    } else if (sumType == 0) {
                        // From question 7, the right side is shown as the sum or difference of two
                        // terms that equals answer, where neither term is a multiple of 10.
                        int max = answer - 15;
                        do {
                            firstTerm = NumberUtils.randomInRange(15, max);
                            secondTerm = answer - firstTerm;
                        } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                        questionText = difference + "(x + " + constant + ") = " + firstTerm + " + " + secondTerm + "\nx = ?";
                    } else {
                        int min = 15 + answer;
                        do {
                            firstTerm = NumberUtils.randomInRange(min, 125);
                            secondTerm = firstTerm - answer;
                        } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                        questionText = difference + "(x + " + constant + ") = " + firstTerm + " - " + secondTerm + "\nx = ?";
                    }
                } else if (questionNumber < 7) {
                    // Case for easy questions
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x + " + constant + ") = "
                            + difference + "\nx = ?";
                } else if ((difference < 10 ? 1 : NumberUtils.randomBelow(2)) == 0) {
                    // Division form: answer ÷ (x + constant) = difference holds because answer =
                    // difference × currentAnswer. A multiplier below 10 makes the condition 1, so
                    // it always takes the difference split in the else branch.
                    int max = difference - 2;
                    do {
                        firstTerm = NumberUtils.randomInRange(2, max);
                        secondTerm = difference - firstTerm;
                    } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x + " + constant + ") = "
                            + firstTerm + " + " + secondTerm + "\nx = ?";
                } else {
                    int min = 5 + difference;
                    do {
                        firstTerm = NumberUtils.randomInRange(min, 25);
                        secondTerm = firstTerm - difference;
                    } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x + " + constant + ") = "
                            + firstTerm + " - " + secondTerm + "\nx = ?";
                }
            } else if (variant == 1) {
                // variable minus a constant within parenthesis
                result = NumberUtils.randomInRangeExcluding(currentAnswer + 3, 15, new int[]{10, 20});
                // Minus form: x - constant = currentAnswer, with x from currentAnswer + 3 to 15
                // but not 10. For example, 7 with x 12 gives constant 5 and "5(x - 5) = 35".
                int constant = result - currentAnswer;
                if (numberPattern.equals("multiply_addition_or_subtraction_of_single_variable")) {
                    // Case for easy questions
                    if (questionNumber < 7) {
                        questionText = difference + "(x - " + constant + ") = " + answer + "\nx = ?";
                    } else if (NumberUtils.randomBelow(2) == 0) {
                        int max = answer - 15;
                        do {
                            firstTerm = NumberUtils.randomInRange(15, max);
                            secondTerm = answer - firstTerm;
                        } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                        questionText = difference + "(x - " + constant + ") = " + firstTerm + " + " + secondTerm + "\nx = ?";
                    } else {
                        int min = answer + 15;
                        do {
                            firstTerm = NumberUtils.randomInRange(min, 125);
                            secondTerm = firstTerm - answer;
                        } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                        questionText = difference + "(x - " + constant + ") = " + firstTerm + " - " + secondTerm + "\nx = ?";
                    }
                } else if (questionNumber < 7) {
                    // Case for easy questions
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x - " + constant + ") = "
                            + difference + "\nx = ?";
                } else if ((difference < 10 ? 1 : NumberUtils.randomBelow(2)) == 0) {
                    int max = difference - 2;
                    do {
                        firstTerm = NumberUtils.randomInRange(2, max);
                        secondTerm = difference - firstTerm;
                    } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x - " + constant + ") = "
                            + firstTerm + " + " + secondTerm + "\nx = ?";
                } else {
                    int min = difference + 5;
                    do {
                        firstTerm = NumberUtils.randomInRange(min, 25);
                        secondTerm = firstTerm - difference;
                    } while (firstTerm % 10 == 0 || secondTerm % 10 == 0);
                    questionText = answer + getResources().getString(R.string.division_sign) + "(x - " + constant + ") = "
                            + firstTerm + " - " + secondTerm + "\nx = ?";
                }
            } else {
                result = 0;
            }

            // generate and shuffle options
            generator = new ProblemGenerator();
            // Here result is x, so it is passed to the option generator as the correct value.
            options = generator.fillByType(r, result, n, 0, negativeAllowed);
        }
    }


    /**
     * Before the game starts, back stops the music and timers and leaves. Afterwards it opens a
     * full-screen pause popup below the toolbar; nothing here stops gameTimer while the popup is
     * open.
     */
    @Override
    public void onBackPressed() {
        if (gameStarted) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_game, null);
            Button continueBtn = popupView.findViewById(R.id.btnContinue);
            Button restartBtn = popupView.findViewById(R.id.btnRestart);
            Button quitBtn = popupView.findViewById(R.id.btnQuit);
            ImageView closeBtn = popupView.findViewById(R.id.ivClose);

            // color adjustments
            if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                int color = getResources().getColor(R.color.appColorWhite);
                continueBtn.setTextColor(color);
                restartBtn.setTextColor(color);
                quitBtn.setTextColor(color);
            } else {
                continueBtn.setTextColor(primaryColor);
                restartBtn.setTextColor(primaryColor);
                quitBtn.setTextColor(primaryColor);
            }

            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.showAsDropDown(toolbar);
            // Below API 24 the popup is resized to full screen after it is shown.
            if (Build.VERSION.SDK_INT < 24) {
                popup.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            restartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Intent intent = new Intent();
                    // Restart returns result code 111 with chapterId - 1 and cancels the timer
                    // before finishing.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);

                    gameTimer.cancel();
                    finish();
                }
            });

            quitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // The timer is cancelled so that its onFinish cannot set a result and finish
                    // again after the player quits.
                    gameTimer.cancel();
                    if (musicEnabled) MusicManager.pauseAllMusic();
                    finish();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            // Every dismissal, including continue and close, restores the chapter's status bar
            // color.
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
     * Handles the answer buttons. A right pick locks all buttons, fades the button from
     * correctColorFrom over 350 ms, then builds the next question or, after the last one, reports
     * RESULT_OK with the score. A wrong pick removes points by restarting gameTimer with less time
     * and disables that button and 50:50; the third wrong pick ends the game.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == correctButtonId) {
            // play correct sound
            if (soundEnabled && correctSoundLoaded) {
                correctSound.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1);
            }

            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setClickable(false);
            }

            v.setBackgroundColor(correctColorFrom);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            ObjectAnimator mColorAnimation = ObjectAnimator.ofObject(v, "backgroundColor",
                    new ArgbEvaluator(), correctColorFrom, choiceButtonColor);
            mColorAnimation.setDuration(350);
            mColorAnimation.start();

            // questionNumber is raised now, but the next question is built only when the color
            // animation ends.
            if (questionNumber < maxQuestions) {
                questionView.animate().alpha(0).setDuration(300).start();
                questionNumber++;

                mColorAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        generateQuestion(range, answerVariationRange, questionNumber);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                mColorAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // score is read 250 ms later, just before the timer is cancelled, so it includes
                // the ticks in that gap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", score);
                        setResult(RESULT_OK, intent);

                        analytics.logBookEvent(
                                "Quiz FinishSuccess",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId
                        );
                        finish();
                    }
                }, 250);
            }
        } else {
            // The counter lives in preferences; init reset it to 0.
            prefs.setWrongChoiceCounter(prefs.getWrongChoiceCounter() + 1);

            if (soundEnabled && wrongSoundLoaded) {
                wrongSound.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1);
            }

            if (db.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }

            // show points removed
            if (prefs.getWrongChoiceCounter() != 3) {
                // The floating penalty label is skipped on the third wrong pick, which ends the
                // game anyway.
                int a = v.getWidth() / 2;
                v.getLocationOnScreen(buttonLocation);
                String text = "-" + prefs.getNegativePoints();
                negativePointsText.setText(text);

                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();

                // a and b are half the widths of the button and of the label, which centres the
                // label over the button; it rises 50 px from just above the button.
                int b = negativePointsText.getWidth() / 2;

                // view slide up
                translateAnim = new TranslateAnimation(
                        buttonLocation[0] + a - b,
                        buttonLocation[0] + a - b,
                        buttonLocation[1] - 10,
                        buttonLocation[1] - 60
                );

                translateAnim.setDuration(800);
                translateAnim.setStartOffset(0);

                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(translateAnim);
                animationSet.addAnimation(wrongAnim);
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

            // 50:50 stays locked for the rest of this question after a wrong pick;
            // generateQuestion unlocks it.
            fiftyFiftyText.setClickable(false);
            fiftyFiftyText.setEnabled(false);
            v.setEnabled(false);
            v.setBackgroundColor(wrongColorFrom);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            ObjectAnimator mColorAnimation = ObjectAnimator.ofObject(v, "backgroundColor",
                    new ArgbEvaluator(), wrongColorFrom, wrongSelectionColor);
            mColorAnimation.setDuration(350);
            mColorAnimation.start();

            mColorAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // If the penalty would take the points to zero or below, the buttons lock and the
            // normal time-out result runs 350 ms later through gameTimer.onFinish().
            if (score <= prefs.getNegativePoints()) {
                for (int i = 0; i < choiceButtons.length; i++) {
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
                gameTimer.cancel();
                // Otherwise the timer restarts from the reduced points, with length (score -
                // negativePoints) × scoreDivider ms. For example, 400 points, a penalty of 50 and
                // divider 10 give 3500 ms, which reads as 350 on the first tick. Its tick and
                // finish code repeat the original timer.
                gameTimer = new CountDownTimer((int) ((score - prefs.getNegativePoints()) * prefs.getScoreDivider()), 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        score = (int) (millisUntilFinished / prefs.getScoreDivider());

                        // set score text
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

                        // flash timer text
                        if (score <= prefs.getAnimationLevel()) {
                            if (!lowScoreWarning) {
                                timerText.setText(AppHelper.formatNumberDefault(score));
                                showPointsText.setText("");

                                lowScoreWarning = true;
                                timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                                ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofObject(timerText, "scaleX",
                                        new FloatEvaluator(), 1, 1.2f);
                                scaleXAnimator2.setDuration(500);
                                scaleXAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                                scaleXAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                                scaleXAnimator2.start();

                                ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofObject(timerText, "scaleY",
                                        new FloatEvaluator(), 1, 1.2f);
                                scaleYAnimator2.setDuration(500);
                                scaleYAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                                scaleYAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                                scaleYAnimator2.start();

                                AnimatorSet animatorSet2 = new AnimatorSet();
                                animatorSet2.play(scaleXAnimator2)
                                        .with(scaleYAnimator2);
                                animatorSet2.start();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerText.setText("0");

                        analytics.logBookEvent(
                                "Quiz Finish" + "Failure" + "0",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId
                        );

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);

                        finish();
                    }
                }.start();
            }

            // Third wrong pick: result code 113, the timer is stopped, the buttons are locked and
            // the activity finishes after 350 ms. This runs after the penalty branch, so it
            // cancels the replacement timer that branch has just started.
            if (prefs.getWrongChoiceCounter() == 3) {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);

                gameTimer.cancel();
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        analytics.logBookEvent(
                                "Quiz Finish" + "Failure" + "1",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterId
                        );
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * The order matters: prefs and locale come before the layout, the intent extras before init,
     * bindViews before init, and init before setListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        // change locale
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());

        setContentView(R.layout.layout_game_screen);

        analytics = new AnalyticsLogger(this);

        Intent intent = getIntent();
        // Each extra is read only when present; a missing extra leaves its field at 0 or null, not
        // at the getter's default.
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

        // Book id 11 uses the everything title and any other id the equations title; the crash
        // reporter gets the English form of the title.
        if (bookId != 11) {
            screenTitle = getString(R.string.equations);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.equations, Locale.ENGLISH));
        } else {
            screenTitle = getString(R.string.everything);
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }

        bindViews();
        init();
        setListeners();

        // The banner ad is shown only when ads are on and the adSmallQuiz preference is above 0.
        if (db.isShowAdvertise() && db.getAdPreference("adSmallQuiz") > 0) {
            adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
            AppHelper.loadBannerAd(this, (RelativeLayout) findViewById(R.id.layoutBannerAd), adView, 1);
        }

        CrashReporter.Companion.setChapterKey(chapterId);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // The pools were never created when sound was disabled in init, so these can be null here.
        AppHelper.releaseSoundPools(correctSound, wrongSound, flipSound, fiftyFiftySound);
        super.onDestroy();
    }

    /**
     * Every key goes to MusicManager first, and back is routed to onBackPressed. Returning true
     * consumes all keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records whether music was on, so the onPause that may follow this key press can leave
        // the music playing.
        musicWasEnabled = musicEnabled;

        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music keeps playing if a key was pressed with music enabled since the last resume;
        // otherwise it is paused.
        if (!musicWasEnabled) {
            MusicManager.pauseAllMusic();
        }

        // only terminate the activity on Pause if the game has not started
        if (!gameStarted) {
            // Before the game starts, the timers stop and the activity finishes 500 ms later, so
            // leaving during the countdown or a tutorial returns the player to the calling screen.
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

    @Override
    protected void onResume() {
        // The in-game track resumes only once the game has started, and musicWasEnabled is cleared
        // for the next pause.
        super.onResume();

        musicWasEnabled = false;
        if (musicEnabled && gameStarted) {
            MusicManager.playMusic(this, 1);
        }
    }
}
