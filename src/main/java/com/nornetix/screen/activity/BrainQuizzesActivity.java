/*
 * Runs one timed ten-question brain quiz chapter and reports the outcome to the screen that
 * started it through setResult. onCreate reads the book, chapter and colors from the launching
 * Intent, then bindViews and init prepare views, toolbar and sounds; after that the questions are
 * loaded from DatabaseHelper, and setupGameUi builds both timers and shows a fixed sample question
 * with any pending showcase tutorials. startGameDelayed then runs a short numeric countdown and
 * starts the game timer, whose remaining time, scaled by the score divider, is both the points
 * shown and the score returned. Answer taps go through onClick, which may shorten the timer as a
 * penalty. The 50:50 and Flip helps spend coins stored in AppPreferences and record each spend in
 * the coin history. Results are RESULT_OK with a score after the tenth correct answer, 112 on
 * timeout, 113 on a third wrong choice and 111 from the restart button.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import com.nornetix.model.Question;

import config.AppFlags;
import app.database.DatabaseHelper;
import app.game.coins.NumberUtils;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.nornetix.screen.other.MusicManager;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements View.OnClickListener itself so the four answer views can share one handler, onClick,
 * which tells right from wrong by comparing the tapped view id with correctChoiceId.
 */
public class BrainQuizzesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hidden by bindViews, shown by onCreate while the sample question and tutorials are up,
     * hidden again before the countdown, and shown for play by startGameDelayed.
     */
    LinearLayout gameScreenLayout;
    Toolbar toolbar;
    TextView titleView;
    /**
     * Tapping this layout toggles between the points number and the "show points" label, until the
     * low-time warning starts.
     */
    LinearLayout timerLayout;
    TextView timerText, showPointsText;
    TextView questionCounter;
    TextView questionText;
    RelativeLayout questionLayout;
    /**
     * Four answer views in a fixed order; showChoices decides which of them holds the correct
     * option for each question.
     */
    TextView[] choiceButtons = new TextView[4];
    TextView fiftyFiftyButton, flipButton;
    /**
     * Floating labels that show a time penalty or a coin spend, briefly animated and then hidden
     * again.
     */
    TextView negativePointsText, reducedFiftyCoinsText, reducedFlipCoinsText;
    /**
     * Shows the 3, 2, 1 countdown driven by startTimer before play begins.
     */
    TextView countDownText;

    //General Variables
    int bookId;
    String title, chapterTitle;
    /**
     * Read from the "chapterId" extra and used to pick questions, the time limit and the help
     * page, and to tag analytics and coin history.
     */
    int chapterId;
    /**
     * Theme colors passed in by the caller; with night mode on, several views use fixed white or
     * grey instead.
     */
    int primaryColor;
    int primaryDarkColor;
    Context context;
    AppPreferences settings;
    DatabaseHelper quizManager;
    AdView adView;
    private AnalyticsLogger eventTracker;
    List<Integer> coinCostsList = new ArrayList<>(); // Coin costs of the 50:50 help, one per use
    /**
     * Number of 50:50 uses allowed per game, equal to the size of coinCostsList once setupGameUi
     * fills it; when hintsUsed reaches it the 50:50 button is faded out and removed.
     */
    int coinCostCount;
    int flipCost;
    /**
     * Counts 50:50 uses so far and also indexes coinCostsList: before a use,
     * coinCostsList.get(hintsUsed) is the price checked in loadQuestion, and after the increment
     * the same entry is read as hintsUsed - 1.
     */
    int hintsUsed = 0;
    /**
     * Set by Flip so that the next loadQuestion draws a fresh random question from the database,
     * not from the prepared list, and shows the choices 350 ms late; loadQuestion clears it again.
     */
    boolean reloadPending = false;
    final int maxQuestions = 10;
    /**
     * One-based number of the question on screen, from 1 to maxQuestions; onClick advances it only
     * after a correct answer.
     */
    int questionNumber;
    /**
     * Prepared question list for this chapter, read by position questionNumber - 1; it also
     * supplies the ids that a Flip replacement must avoid.
     */
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Raw HTML option texts for the current question; index 0 always holds the correct answer and
     * showChoices places it on a random button.
     */
    String[] options = new String[4];
    /**
     * View id of the button that received options[0]; onClick and the 50:50 handler compare
     * against it.
     */
    int correctChoiceId;

    //Sound Variables
    private SoundPool correctSoundPool, wrongSoundPool, flipSoundPool, fiftySoundPool;
    private int correctSoundId, wrongSoundId, flipSoundId, fiftySoundId;
    AudioManager audioManager;
    /**
     * volumeRatio is the music stream volume divided by its maximum, a value from 0 to 1 passed as
     * both left and right volume to every SoundPool.play call.
     */
    float currentVolume, maxVolume, volumeRatio;
    /**
     * Set by each pool's load listener; a sound is played only once its flag is true, so taps made
     * before loading finishes stay silent.
     */
    boolean correctSoundLoaded = false, wrongSoundLoaded = false, flipSoundLoaded = false, fiftySoundLoaded = false;

    //Timing Variables
    TranslateAnimation pointsAnimation;
    Animation wrongChoiceAnimation, countDownAnimation;
    CountDownTimer gameTimer, startTimer;
    /**
     * Time left divided by settings.getScoreDivider(); it is the number shown in the timer, the
     * base for wrong-answer penalties and the "score" extra returned on success.
     */
    long remainingSeconds = 0;
    /**
     * timeLimit comes from AppHelper.getScoreBookValue in init; countDownTicks is the next number
     * startTimer shows and is decremented once per tick until 0.
     */
    int timeLimit, countDownTicks = 3;

    //Choice Background Color Change
    int buttonLocation[] = new int[2];
    /**
     * Background colors for the right and wrong answer flashes and for choices that 50:50 removes.
     */
    Integer rightChoiceColor, answerButtonColor, wrongChoiceColor, wrongSelectionColor;

    //Settings
    boolean gameStarted = false;
    /**
     * Set on each key press and cleared on resume; onPause leaves the music playing only when this
     * is true.
     */
    boolean musicEnabled, soundEffectsEnabled, musicWasEnabled;
    Handler handler;
    Vibrator vibrator;
    /**
     * Turns true the first time the remaining points fall to settings.getAnimationLevel() or
     * below; from then on the timer stays red and pulsing and the points toggle is ignored.
     */
    boolean timeLowWarned = false;

    //Toolbar Options menu
    Menu optionsMenu;

    /**
     * Installs all tap handlers; it runs after setupGameUi, so flipCost, coinCostsList and the
     * views exist before any help can be tapped.
     */
    private void setupClickListeners() {
        // For choices
        for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
            choiceButtons[buttonCount].setOnClickListener(this);
        }

        //For toggling timer and points
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both game timers read getShouldShowPoints on every tick, so the new setting
                // shows within about 10 ms; once the low-time warning is on, taps do nothing.
                if (!timeLowWarned) {
                    settings.setShouldShowPoints(!settings.getShouldShowPoints());
                    eventTracker.logBookEvent(settings.getShouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(bookId), "Chapter " + chapterId);
                }
            }
        });

        //For 50:50 help
        fiftyFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadQuestion activates the button only when the balance covers the next 50:50
                // price; a tap on an inactive button shows the not-enough-coins toast and spends
                // nothing.
                if (v.isActivated()) {
                    if (soundEffectsEnabled)
                        MediaPlayer.create(BrainQuizzesActivity.this, R.raw.music_50_50).start();

                    eventTracker.logBookEvent("Help_50:50", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Visits the four button positions in random order and greys out the first two
                    // that are not the correct one; as exactly one of four is correct, the loop
                    // always removes two, e.g. order 3,0,1,2 with the answer at 0 removes
                    // positions 3 and 1.
                    List<Integer> arrlist = new ArrayList<Integer>();
                    arrlist.add(0);
                    arrlist.add(1);
                    arrlist.add(2);
                    arrlist.add(3);
                    Collections.shuffle(arrlist);
                    int i = 0;
                    for (Integer choice : arrlist) {
                        if (choiceButtons[choice].getId() != correctChoiceId) {
                            choiceButtons[choice].setClickable(false);
                            choiceButtons[choice].setBackgroundColor(wrongSelectionColor);
                            choiceButtons[choice].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                            i++;
                            if (i == 2)
                                break;
                        }
                    }
                    // Incremented before the price is read, so the first use is charged
                    // coinCostsList.get(0), the second get(1), and so on.
                    ++hintsUsed;
                    // Set User coins total
                    settings.setTotalCoins(settings.getTotalCoins() - coinCostsList.get(hintsUsed - 1));
                    // Records the spend as a negative amount under the 50:50 coin type, matching
                    // the amount just taken from the stored total.
                    quizManager.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -coinCostsList.get(hintsUsed - 1), "");
                    String reducedCoinsString = "-" + getResources().getQuantityString(R.plurals.qty_Coins, coinCostsList.get(hintsUsed - 1), coinCostsList.get(hintsUsed - 1));
                    reducedFiftyCoinsText.setText(reducedCoinsString);
                    reducedFiftyCoinsText.setVisibility(View.VISIBLE);
                    // Floats the "-N coins" label 50 px up while fading it out over 800 ms; the
                    // end handler hides it and moves it back to full opacity so the next use
                    // starts from the same place.
                    reducedFiftyCoinsText.animate().translationYBy(-50).alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reducedFiftyCoinsText.setVisibility(View.INVISIBLE);
                            reducedFiftyCoinsText.animate().translationYBy(50).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

                    // Blocks a second 50:50 on the same question; loadQuestion enables the button
                    // again when the next question's choices are shown.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    // The spend may have dropped the balance below the Flip price, so Flip's
                    // active state is checked again at once.
                    flipButton.setActivated(settings.getTotalCoins() >= flipCost);
                    // After the last allowed use the button is deactivated, faded out over 800 ms
                    // and then removed from the layout.
                    if (hintsUsed == coinCostCount) {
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
                    AppHelper.showNotEnoughCoinsToast(BrainQuizzesActivity.this);
                }
            }
        });

        //For Flip help
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active only when loadQuestion found the balance at least flipCost; otherwise the
                // tap shows the not-enough-coins toast.
                if (v.isActivated()) {
                    if (soundEffectsEnabled && flipSoundLoaded) {
                        flipSoundPool.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }
                    eventTracker.logBookEvent("Help_Flip", Book.getEngNameById(bookId), "Chapter " + chapterId);
                    // Locks both helps and all four choices and dims their text until the
                    // replacement question arrives, so nothing can be answered during the flip.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);
                    for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
                        choiceButtons[buttonCount].setClickable(false);
                        choiceButtons[buttonCount].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }
                    // Must be set before the animation ends, since its end handler calls
                    // loadQuestion, which reads this flag to fetch a new question.
                    reloadPending = true;
                    // Set user coin total
                    settings.setTotalCoins(settings.getTotalCoins() - flipCost);
                    // Records the Flip spend as a negative amount under the Flip coin type.
                    quizManager.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");
                    String reducedCoinsString = "-" + getResources().getQuantityString(R.plurals.qty_Coins, flipCost, flipCost);
                    reducedFlipCoinsText.setText(reducedCoinsString);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    // Floats the "-N coins" label over 800 ms, then hides it and restores its
                    // offset and opacity for display next time.
                    reducedFlipCoinsText.animate().translationY(-50).alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                            reducedFlipCoinsText.animate().translationY(50).alpha(1).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();

                    // animate animation for question Text flip
                    ObjectAnimator rotationAnim = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(), 0, 360);
                    rotationAnim.setDuration(400);
                    rotationAnim.start();
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 1, 0);
                    scaleXAnim.setDuration(400);
                    scaleXAnim.start();
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 1, 0);
                    scaleYAnim.setDuration(400);
                    scaleYAnim.start();
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(rotationAnim).with(scaleXAnim).with(scaleYAnim);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reloads the same questionNumber; because reloadPending is set, a
                            // different question is drawn, and it then spins while growing back to
                            // full size.
                            loadQuestion(questionNumber, false);
                            ObjectAnimator rotationAnim = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(), 0, 360);
                            rotationAnim.setDuration(400);
                            rotationAnim.start();
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 0, 1);
                            scaleXAnim.setDuration(400);
                            scaleXAnim.start();
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 0, 1);
                            scaleYAnim.setDuration(400);
                            scaleYAnim.start();
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(rotationAnim).with(scaleXAnim).with(scaleYAnim);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    // Animates the Flip button with rotation
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(rotation);
                    rotation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipButton.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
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
                            }).start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    AppHelper.showNotEnoughCoinsToast(BrainQuizzesActivity.this);
                }
            }
        });
    }

    /**
     * Sends a tutorial analytics event labelled with the brain quiz number 1 to 4 for book ids 13
     * to 16; any other id logs nothing.
     */
    private void logTutorialEvent(String action, String label) {
        switch (bookId) {
            case 13:
                eventTracker.logCategoryEvent(action, label, "Brain Quizzes : 1");
                break;
            case 14:
                eventTracker.logCategoryEvent(action, label, "Brain Quizzes : 2");
                break;
            case 15:
                eventTracker.logCategoryEvent(action, label, "Brain Quizzes : 3");
                break;
            case 16:
                eventTracker.logCategoryEvent(action, label, "Brain Quizzes : 4");
                break;
        }
    }

    /**
     * Looks up all views by id into the fields; the game area stays hidden until onCreate has
     * loaded the questions.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvToolbarTitle);
        timerLayout = (LinearLayout) findViewById(R.id.layoutTimer);
        timerText = (TextView) findViewById(R.id.tvTimer);
        showPointsText = (TextView) findViewById(R.id.tvShowPoints);
        questionCounter = (TextView) findViewById(R.id.tvQueCounter);
        questionText = (TextView) findViewById(R.id.tvQuestion);
        choiceButtons[0] = (TextView) findViewById(R.id.btnChoice0);
        choiceButtons[1] = (TextView) findViewById(R.id.btnChoice1);
        choiceButtons[2] = (TextView) findViewById(R.id.btnChoice2);
        choiceButtons[3] = (TextView) findViewById(R.id.btnChoice3);
        fiftyFiftyButton = (TextView) findViewById(R.id.tv5050);
        flipButton = (TextView) findViewById(R.id.tvFlip);
        negativePointsText = (TextView) findViewById(R.id.tvNegativePoints);
        reducedFiftyCoinsText = (TextView) findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsText = (TextView) findViewById(R.id.tvReducedFlipCoins);
        countDownText = (TextView) findViewById(R.id.tvCountDown);
        gameScreenLayout = (LinearLayout) findViewById(R.id.layoutGameScreen);
        questionLayout = (RelativeLayout) findViewById(R.id.layoutQuestion);
        if (gameScreenLayout != null) {
            gameScreenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the Flip button with a circular showcase that closes only through its dismiss
     * button, not by touching the target or the screen.
     */
    private void showFlipTutorial() {
        new MaterialShowcaseView.Builder(this).setTarget(flipButton).setContentText(getString(R.string.showcase_flip)).setDismissText(getString(R.string.got_it)).setDismissOnTargetTouch(false).setDismissOnTouch(false).setShape(new CircleShape()).setDelay(100).setListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                logTutorialEvent("tutorial_begin", "showcase_flip");
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                // Unless the activity is already closing, the showcase is stored as seen and the
                // countdown starts with the game area hidden.
                if (!isFinishing()) {
                    settings.setFlipShowCase(true);
                    gameScreenLayout.setVisibility(View.GONE);
                    startGameDelayed();
                }
                logTutorialEvent("tutorial_complete", "showcase_flip");
            }
        }).build().show(this);
    }

    /**
     * Highlights the timer area with a rectangle built from the layout's current width and height
     * and set to adjust to the target.
     */
    private void showPointsTutorial() {
        RectangleShape shape = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        shape.setAdjustToTarget(true);
        new MaterialShowcaseView.Builder(this).setTarget(timerLayout).setContentText(getString(R.string.showcase_points)).setDismissText(getString(R.string.got_it)).setDismissOnTargetTouch(false).setDismissOnTouch(false).setShape(shape).setDelay(100).setListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                logTutorialEvent("tutorial_begin", "showcase_points");
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                // Unless the activity is closing, stores the points showcase as seen and starts
                // the countdown; the Flip showcase then waits for a later game, because
                // setupGameUi checks its flag only when this one is already set.
                if (!isFinishing()) {
                    settings.setPointsShowCase(true);
                    gameScreenLayout.setVisibility(View.GONE);
                    startGameDelayed();
                }
                logTutorialEvent("tutorial_complete", "showcase_points");
            }
        }).build().show(this);
    }

    /**
     * Builds everything that depends on the loaded settings: colors, help prices, both timers and
     * the first screen; it then picks which tutorial, if any, runs before the countdown.
     */
    private void setupGameUi() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            questionCounter.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounter.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        // One price for each allowed 50:50 use, in order of use; the size of this array sets how
        // many uses a game allows.
        for (int coins : getResources().getIntArray(R.array.coins_brain_qz_5050)) {
            coinCostsList.add(coins);
        }
        coinCostCount = coinCostsList.size();
        flipCost = getResources().getInteger(R.integer.coins_brain_qz_flip);
        int timeInterval = 10;
        // Runs for timeLimit times the time multiplier in milliseconds, ticking every 10 ms; e.g.
        // a time limit of 60000 with multiplier 1 runs for 60 seconds.
        gameTimer = new CountDownTimer((int) (timeLimit * settings.getTimeMultiplier()), timeInterval) {
            @Override
            public void onFinish() {
                // On timeout the caller gets result code 112 with the book and chapter ids.
                timerText.setText("0");
                eventTracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Converts milliseconds left into points, e.g. 45,230 ms with a score divider of
                // 100 gives 452.
                remainingSeconds = (int) (millisUntilFinished / settings.getScoreDivider());
                // With points hidden and time not yet low, the timer shows the "show points"
                // label; otherwise it shows the number, and the hide icon appears only while time
                // is above the low-time level.
                if (!settings.getShouldShowPoints() && remainingSeconds > settings.getAnimationLevel()) {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                } else {
                    timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                    if (remainingSeconds > settings.getAnimationLevel())
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    else
                        showPointsText.setText("");
                }
                // On the first tick at or below the low-time level, forces the number into view,
                // turns it red and starts an endless 500 ms pulse to 1.2 times size; timeLowWarned
                // keeps the pulse from being started again.
                if (remainingSeconds <= settings.getAnimationLevel()) {
                    if (!timeLowWarned) {
                        timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                        showPointsText.setText("");
                        timeLowWarned = true;

                        timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        ObjectAnimator scaleXAnim = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                        scaleXAnim.setDuration(500);
                        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);
                        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
                        scaleXAnim.start();
                        ObjectAnimator scaleYAnim = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                        scaleYAnim.setDuration(500);
                        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);
                        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
                        scaleYAnim.start();
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(scaleXAnim).with(scaleYAnim);
                        animatorSet.start();
                    }
                }
            }
        };

        // Setting up timer text into correct form based on settings.
        if (settings.getShouldShowPoints()) {
            // Sets the timer text before the first tick, using the same formula as onTick; e.g.
            // 60000 × 1 / 100 shows 600.
            int timeRemaining = (int) (timeLimit * settings.getTimeMultiplier() / settings.getScoreDivider());
            timerText.setText(AppHelper.formatNumberDefault(timeRemaining));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // Wrong answers are counted in the stored settings, so the count is reset here at the
        // start of every game.
        settings.setWrongChoiceCounter(0);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        else
            countDownText.setTextColor(primaryColor);
        // Runs 3.5 s with 1 s ticks; CountDownTimer gives a tick right at start, so the ticks show
        // 3, 2 and 1, and any later tick only hides the text.
        startTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTicks > 0) {
                    countDownText.setText("" + countDownTicks);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnimation);
                    --countDownTicks;
                    // The listener is replaced on every tick; it starts music track 2 as each
                    // number animates and hides the text when the animation ends with
                    // countDownTicks at 1 or less.
                    countDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(BrainQuizzesActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (countDownTicks <= 1)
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

        // Shows the fixed sample question for this book behind the tutorials; startGameDelayed
        // later loads real question 1 again without the tutorial flag.
        questionNumber = 1;
        loadQuestion(1, true);
        // The points showcase comes first; once seen, the Flip showcase runs only when
        // quizManager.hasFlipCoins() returns false, and otherwise Flip is marked as seen and play
        // starts without it.
        if (!settings.getPointsShowCase())
            showPointsTutorial();
        else if (!settings.getFlipShowCase()) {
            //for the showcase view if the user comes for the first time
            if (!quizManager.hasFlipCoins()) {
                showFlipTutorial();
            } else {
                settings.setFlipShowCase(true);
                gameScreenLayout.setVisibility(View.GONE);
                startGameDelayed();
            }
        } else {
            gameScreenLayout.setVisibility(View.GONE);
            startGameDelayed();
        }

        // These two animations are used by wrong answers and by startTimer ticks; CountDownTimer
        // delivers its first tick through its handler after this method returns, so they are
        // already assigned by then.
        wrongChoiceAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Puts options[0] on a random button and fills the other three in order with options 1 to 3;
     * e.g. with the correct index 2, the buttons get options 1, 2, 0 and 3.
     */
    private void showChoices() {
        int rightChoiceIndex = NumberUtils.randomBelow(choiceButtons.length);
        choiceButtons[rightChoiceIndex].setText(Html.fromHtml(options[0]));
        choiceButtons[rightChoiceIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
        correctChoiceId = choiceButtons[rightChoiceIndex].getId();
        for (int wrongChoiceCount = 0, optionSequence = 1; wrongChoiceCount < choiceButtons.length; wrongChoiceCount++) {
            if (wrongChoiceCount != rightChoiceIndex) {
                choiceButtons[wrongChoiceCount].setText(Html.fromHtml(options[optionSequence]));
                choiceButtons[wrongChoiceCount].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                optionSequence++;
            }
        }
        float choiceTextSize;
        // All four options must be at most 25 characters once the HTML is rendered to use the
        // normal size; one longer option switches all four to the small size.
        if (Html.fromHtml(options[0]).length() <= 25 && Html.fromHtml(options[1]).length() <= 25 &&
                Html.fromHtml(options[2]).length() <= 25 && Html.fromHtml(options[3]).length() <= 25) {
            choiceTextSize = getResources().getDimension(R.dimen.brain_qz_choices_text_size);
        } else
            choiceTextSize = getResources().getDimension(R.dimen.brain_qz_choices_small_text_size);

        for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
            // change buttons background color to default
            choiceButtons[buttonCount].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[buttonCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceTextSize);
            // enable all choices
            choiceButtons[buttonCount].setEnabled(true);
            choiceButtons[buttonCount].setClickable(true);
            // Unless answers are highlighted, all choices get the same text color
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                    choiceButtons[buttonCount].setTextColor(getResources().getColor(R.color.appColorWhite));
                else
                    choiceButtons[buttonCount].setTextColor(primaryColor);
            }
        }
    }

    /**
     * Fills the counter, question and options for one question; tutorial true uses a fixed sample
     * for the book, otherwise the question comes from the list or, after a Flip, from a random
     * database pick.
     */
    private void loadQuestion(int questionNumber, boolean tutorial) {
        // Shows progress such as "3/10" against maxQuestions.
        questionCounter.setText(questionNumber + "/" + maxQuestions);
        questionText.setText("");
        // Starts the question invisible and 5 px higher; the animations at the end of this method
        // slide it back down and fade it in over 250 ms.
        questionText.setAlpha(0f);
        questionText.setY(questionText.getY() - 5);
        if (tutorial) {
            // Fixed sample for each book id, with the correct answer first in options; ids other
            // than 13, 14 and 15 all get the last sample.
            if (bookId == 13) {
                questionText.setText("What will be the fraction of 50%");
                options[0] = "1/2";
                options[1] = "1/4";
                options[2] = "1/5";
                options[3] = "1/8";
            } else if (bookId == 14) {
                questionText.setText("The ratio of present age of A and B is 1 : 2. The present age of B is 28 years, what would be the age of A after 3 years?");
                options[0] = "17";
                options[1] = "14";
                options[2] = "11";
                options[3] = "31";
            } else if (bookId == 15) {
                questionText.setText("Find the average of 2, 4, 6, 8?");
                options[0] = "5";
                options[1] = "4";
                options[2] = "6";
                options[3] = "10";
            } else {
                questionText.setText("Find the odd man out. 3, 6, 9, 14, 18, 24");
                options[0] = "14";
                options[1] = "9";
                options[2] = "18";
                options[3] = "24";
            }
        } else {
            Question question = null;
            if (reloadPending) {
                // Builds a comma-separated list of the type ids of all prepared questions, e.g.
                // "12,40,7", so the replacement is not a question already in this game.
                StringBuilder excludeQuestionIds = new StringBuilder();
                if (questions != null && questions.size() > 0) {
                    for (Question questionItem : questions) {
                        if (excludeQuestionIds.length() > 0)
                            excludeQuestionIds.append(",");
                        excludeQuestionIds.append(questionItem.getTypeId());
                    }
                }
                question = quizManager.getRandomQuestion(bookId, chapterId, getQuestionSection(questionNumber),
                        excludeQuestionIds.toString(), quizManager.getProfileCountryId(settings.getUserUUID()));
            } else {
                // Prepared questions are stored in play order, so question n is at index n - 1.
                question = questions.get(questionNumber - 1);
            }
            // Chooses size and line count from the rendered length: above 300 characters small
            // with 9 lines, above 250 medium with 8, up to 200 on screens at or below high density
            // extra large with 6, and large with 7 otherwise; e.g. 220 characters on any screen
            // gives large with 7 lines.
            int questionLength = Html.fromHtml(question.getQuestion()).length();
            if (questionLength > 300) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.brain_qz_question_small_text_size));
                questionText.setLines(9);
            } else if (questionLength > 250) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.brain_qz_question_medium_text_size));
                questionText.setLines(8);
            } else if ((getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH && questionLength <= 200)) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.brain_qz_question_xlarge_text_size));
                questionText.setLines(6);
            } else {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.brain_qz_question_large_text_size));
                questionText.setLines(7);
            }
            questionText.setText(Html.fromHtml(question.getQuestion()));
            options[0] = question.getOption1();
            options[1] = question.getOption2();
            options[2] = question.getOption3();
            options[3] = question.getOption4();
            // Saves the question shown for this book, chapter and section through
            // insertPreviousQuestion.
            quizManager.insertPreviousQuestion(bookId, chapterId, getQuestionSection(questionNumber), question.getId());
        }
        questionText.animate().translationY(5).setDuration(250).start();
        questionText.animate().alpha(1f).setDuration(250).start();
        // Checked only while 50:50 uses remain, which keeps the get inside the list; the button is
        // active when the balance covers the next use's price.
        if (hintsUsed < coinCostsList.size()) {
            // Activate 50:50 and Flip buttons if the user has enough coins
            fiftyFiftyButton.setActivated(settings.getTotalCoins() >= coinCostsList.get(hintsUsed));
        }
        flipButton.setActivated(settings.getTotalCoins() >= flipCost);
        // After a Flip the choices and 50:50 come back 350 ms later, while the grow animation
        // started by the Flip handler runs; the flag is cleared at once so the next question is
        // read from the list again.
        if (reloadPending) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showChoices();
                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            reloadPending = false;
        } else {
            showChoices();
            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * Turns the book id into the help file number, 13 to 16 giving 1 to 4; any other id also gives
     * 1.
     */
    private int getBookSection(int bookId) {
        switch (bookId) {
            case 13:
            default:
                return 1;
            case 14:
                return 2;
            case 15:
                return 3;
            case 16:
                return 4;
        }
    }

    /**
     * Groups the ten questions into four sections: 1–2 give 1, 3–4 give 2, 5–7 give 3, 8 and above
     * give 4; e.g. question 6 is in section 3.
     */
    private int getQuestionSection(int questionCount) {
        if (questionCount <= 2)
            return 1;
        else if (questionCount <= 4)
            return 2;
        else if (questionCount <= 7)
            return 3;
        else
            return 4;
    }

    /**
     * Opens a cancelable dialog with a WebView that shows the bundled help page for this book and
     * chapter, from the night folder when night mode is on.
     */
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_tips_tricks);
        WebView htmlWebView = (WebView) dialog.findViewById(R.id.webView);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.ivClose);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        htmlWebView.setBackgroundColor(getResources().getColor(R.color.color_webview_background));
        htmlWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        htmlWebView.setScrollbarFadingEnabled(true);
        String fileName;
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            fileName = "file:///android_asset/files/help_brain_qz_night/";
        else
            fileName = "file:///android_asset/files/help_brain_qz/";
        // E.g. book 14, chapter 3 in day mode loads help_brain_qz/help_brain_qz_2_3.htm.
        fileName += "help_brain_qz_" + getBookSection(bookId) + "_" + chapterId + ".htm";
        htmlWebView.loadUrl(fileName);
        dialog.show();
        // Unlike the other events, the chapter here is logged by its title from
        // AppHelper.getChapterTitle, not by its number.
        eventTracker.logBookEvent("On Screen Tips", Book.getEngNameById(bookId), "Chapter " + AppHelper.getChapterTitle(context, bookId, chapterId));
    }

    /**
     * Starts the visible countdown and, 3.25 s later, before the 3.5 s startTimer would finish on
     * its own, stops it and begins real play.
     */
    private void startGameDelayed() {
        startTimer.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startTimer.cancel();
                    countDownText.setVisibility(View.GONE);
                    // Loads real question 1, since questionNumber is still 1, starts the game
                    // timer and reveals the help item if the menu has one.
                    gameScreenLayout.setVisibility(View.VISIBLE);
                    loadQuestion(questionNumber, false);
                    gameTimer.start();
                    if (optionsMenu != null && optionsMenu.findItem(R.id.action_help) != null) {
                        optionsMenu.findItem(R.id.action_help).setVisible(true);
                    }
                    gameStarted = true;
                    // Switches from the countdown music, track 2, to the game music, track 1; any
                    // exception in this block is printed and the rest of the block is skipped.
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();//Stops the previous music played
                        MusicManager.playMusic(BrainQuizzesActivity.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * Needs bookId, chapterId and settings set first, as the time limit and the initial points
     * depend on them.
     */
    private void init() {
        timeLimit = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        // Same formula the game timer uses, so remainingSeconds holds the full points before the
        // first tick.
        remainingSeconds = (int) (timeLimit * settings.getTimeMultiplier() / settings.getScoreDivider());

        //setup toolbar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        else
            toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("");
        titleView.setText(chapterTitle);

        //Setup window
        Window window = getWindow();
        // The status bar color is used only when the window draws system bar backgrounds and the
        // status bar is not translucent, hence both flag changes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        Point spoint = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(spoint);

        //setup question text view
        questionText.setMovementMethod(new ScrollingMovementMethod());

        rightChoiceColor = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongChoiceColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);

        musicEnabled = quizManager.isMusicEnabled();
        soundEffectsEnabled = quizManager.isSoundEnabled();
        // Sound pools are created only when sound effects are on; every play call also checks
        // soundEffectsEnabled, so the pools are not touched when they were never made.
        if (soundEffectsEnabled) {
            //fetch current system volume and set the max volume to be used for play the sound
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Each of the four effects has its own pool with one sample, and each pool's listener
            // marks only its own sample as loaded, whatever the load status.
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

            fiftySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftySoundLoaded = true;
                }
            });
            fiftySoundId = fiftySoundPool.load(this, R.raw.music_50_50, 1);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // E.g. a stream volume of 6 out of 15 plays effects at 0.4.
            volumeRatio = currentVolume / maxVolume;
        }
    }

    /**
     * During play the back key opens a full-screen menu over the toolbar; before play it stops
     * music and timers and leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (gameStarted) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.layout_popup_game, null);

            Button btnContinue = (Button) popupView.findViewById(R.id.btnContinue);
            Button btnRestart = (Button) popupView.findViewById(R.id.btnRestart);
            Button btnQuit = (Button) popupView.findViewById(R.id.btnQuit);
            ImageView ivClose = (ImageView) popupView.findViewById(R.id.ivClose);

            //set the text color
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                int textColor = getResources().getColor(R.color.appColorWhite);
                btnContinue.setTextColor(textColor);
                btnRestart.setTextColor(textColor);
                btnQuit.setTextColor(textColor);
            } else {
                btnContinue.setTextColor(primaryColor);
                btnRestart.setTextColor(primaryColor);
                btnQuit.setTextColor(primaryColor);
            }

            // Initialize a new instance of popupWindow
            final PopupWindow popup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true
            );

            popup.showAsDropDown(toolbar);

            // On API levels below 24 the popup is resized again to place it at 0,0 with full size.
            if (Build.VERSION.SDK_INT < 24) {
                popup.update(0, 0, -1, -1);
            }

            //change the status bar color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar turns black while the popup is open, and the dismiss listener below
            // restores the chapter's dark color.
            window.setStatusBarColor(getResources().getColor(android.R.color.black));

            //on continue button clicked
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            //on restart button clicked
            btnRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent();
                    // Restart closes the screen with result 111 and the "chapterId" extra set to
                    // chapterId - 1.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            //on quit button clicked
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    gameTimer.cancel();
                    if (musicEnabled)
                        MusicManager.pauseAllMusic();//Stops the previous music played
                    finish();
                }
            });

            //on close button clicked
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            //when popup is dismissed
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //change the statusbar color to previous one
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        } else {
            if (musicEnabled)
                MusicManager.pauseAllMusic();//Stops the previous music played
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
     * Handles a tap on any of the four choice buttons; a right answer moves on or ends the game, a
     * wrong one costs points and may end the game.
     */
    @Override
    public void onClick(final View view) {
        ObjectAnimator colorAnim;
        // All choices are locked at once so a second tap cannot count while the flash runs.
        if (view.getId() == correctChoiceId) {
            int timeDelay = 250;
            if (soundEffectsEnabled && correctSoundLoaded) {
                correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }
            for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
                choiceButtons[buttonCount].setClickable(false);
            }
            view.setBackgroundColor(rightChoiceColor);
            ((TextView) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            // The right answer flashes its color, fading to the plain button color over 350 ms.
            colorAnim = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), rightChoiceColor, answerButtonColor);
            colorAnim.setDuration(350);
            colorAnim.start();
            // Before the last question, the next one loads only when the flash ends, and
            // questionNumber is already advanced so loadQuestion picks it up.
            if (questionNumber < maxQuestions) {
                questionText.animate().alpha(0f).setDuration(300).start();
                ++questionNumber;
                colorAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        loadQuestion(questionNumber, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            } else {
                colorAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                // After the last question, the result is returned after 250 ms with RESULT_OK and
                // the points left as "score"; the timer is cancelled then, so ticks during the
                // delay can still lower the score.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", remainingSeconds);
                        setResult(RESULT_OK, intent);
                        eventTracker.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, timeDelay);
            }
        } else {
            // The wrong count is stored in settings and read again below; the third wrong tap ends
            // the game.
            settings.setWrongChoiceCounter(settings.getWrongChoiceCounter() + 1);

            if (soundEffectsEnabled && wrongSoundLoaded) {
                wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }

            if (quizManager.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }
            // On the first and second wrong tap, a "-N" label rises 50 px from 10 px above the
            // button's top, centered; e.g. a button at x 100 with width 300 and a label 40 wide
            // places it at x 230.
            if (settings.getWrongChoiceCounter() != 3) {
                int buttonTopXOffset = view.getWidth() / 2;
                view.getLocationOnScreen(buttonLocation);
                String reducedTimeString = "-" + settings.getNegativePoints();
                negativePointsText.setText(reducedTimeString);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();
                int textWidth = negativePointsText.getWidth() / 2;
                pointsAnimation = new TranslateAnimation(buttonLocation[0] + buttonTopXOffset - textWidth, buttonLocation[0] + buttonTopXOffset - textWidth, buttonLocation[1] - 10, buttonLocation[1] - 60);
                pointsAnimation.setDuration(800);
                pointsAnimation.setStartOffset(0);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(pointsAnimation);
                animationSet.addAnimation(wrongChoiceAnimation);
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
            // The tapped choice is disabled and 50:50 stays off for the rest of this question; the
            // other choices and Flip remain usable.
            fiftyFiftyButton.setClickable(false);
            fiftyFiftyButton.setEnabled(false);
            view.setEnabled(false);
            view.setBackgroundColor(wrongChoiceColor);
            ((TextView) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            colorAnim = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), wrongChoiceColor, wrongSelectionColor);
            colorAnim.setDuration(350);
            colorAnim.start();

            colorAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            // If the penalty would use up all remaining points, choices are locked and the timeout
            // path runs 350 ms later, returning result 112.
            if (remainingSeconds <= settings.getNegativePoints()) {
                for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
                    choiceButtons[buttonCount].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);
            } else {
                // Otherwise the timer is replaced by one that starts from the reduced points; e.g.
                // 450 points, a penalty of 50 and a divider of 100 give 40,000 ms, so the next
                // tick shows about 400.
                gameTimer.cancel();
                int timeInterval = 10;
                gameTimer = new CountDownTimer((int) ((remainingSeconds - settings.getNegativePoints()) * settings.getScoreDivider()), timeInterval) {
                    @Override
                    public void onFinish() {
                        timerText.setText("0");
                        eventTracker.logBookEvent("Quiz FinishFailure0", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);
                        finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer; timeLowWarned is shared, so a pulse
                        // started before the penalty is not started again.
                        remainingSeconds = (int) (millisUntilFinished / settings.getScoreDivider());
                        if (!settings.getShouldShowPoints() && remainingSeconds > settings.getAnimationLevel()) {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        } else {
                            timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                            if (remainingSeconds > settings.getAnimationLevel())
                                showPointsText.setText(getString(R.string.icon_hide_points));
                            else
                                showPointsText.setText("");
                        }
                        if (remainingSeconds <= settings.getAnimationLevel()) {
                            if (!timeLowWarned) {
                                timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                                showPointsText.setText("");
                                timeLowWarned = true;
                                timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                                ObjectAnimator scaleXAnim = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                                scaleXAnim.setDuration(500);
                                scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);
                                scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
                                scaleXAnim.start();
                                ObjectAnimator scaleYAnim = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                                scaleYAnim.setDuration(500);
                                scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);
                                scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
                                scaleYAnim.start();
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(scaleXAnim).with(scaleYAnim);
                                animatorSet.start();
                            }
                        }
                    }
                };
                gameTimer.start();
            }
            // On the third wrong choice the caller gets result 113, the new timer is cancelled,
            // and the screen closes 350 ms later.
            if (settings.getWrongChoiceCounter() == 3) {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);
                gameTimer.cancel();
                for (int buttonCount = 0; buttonCount < choiceButtons.length; buttonCount++) {
                    choiceButtons[buttonCount].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventTracker.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }

    /**
     * Order matters: settings and database come first because the language and the extras feed
     * every later step, and bindViews must run before init, which configures the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = new AppPreferences(context);
        quizManager = new DatabaseHelper(context);
        AppHelper.setLanguage(getApplicationContext(), settings.getLanguage());
        setContentView(R.layout.layout_brain_qz_game_screen);
        eventTracker = new AnalyticsLogger(this);
        Intent intent = getIntent();
        if (getIntent() != null) {
            if (intent.hasExtra("bookId"))
                bookId = intent.getIntExtra("bookId", 0);
            if (intent.hasExtra("chapterId"))
                chapterId = intent.getIntExtra("chapterId", 0);
            if (intent.hasExtra("chapter_title"))
                chapterTitle = intent.getStringExtra("chapter_title");

            if (intent.hasExtra("primary_color"))
                primaryColor = intent.getIntExtra("primary_color", 0);
            if (intent.hasExtra("primary_dark_color"))
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
        }
        // Sets the localized title and records the English book name for crash reports; ids
        // outside 13 to 16 leave both unset.
        switch (bookId) {
            case 13:
                title = getString(R.string.brain_qz_1);
                CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.brain_qz_1, Locale.ENGLISH));
                break;
            case 14:
                title = getString(R.string.brain_qz_2);
                CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.brain_qz_2, Locale.ENGLISH));
                break;
            case 15:
                title = getString(R.string.brain_qz_3);
                CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.brain_qz_3, Locale.ENGLISH));
                break;
            case 16:
                title = getString(R.string.brain_qz_4);
                CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.brain_qz_4, Locale.ENGLISH));
                break;
        }
        bindViews();
        init();
        // Imports and fetches the chapter's questions before setupGameUi, which loads the sample
        // question and may start the countdown; any exception in this block shows an error toast
        // and closes the screen.
        try {
            quizManager.importBrainQuizQuestions(bookId);
            questions = quizManager.getBrainQuestions(bookId, chapterId, quizManager.getProfileCountryId(settings.getUserUUID()));
            gameScreenLayout.setVisibility(View.VISIBLE);
            setupGameUi();
            setupClickListeners();
            // The banner is loaded only when advertising is on and the quiz banner preference is
            // greater than zero.
            if (quizManager.isShowAdvertise() && quizManager.getAdPreference("adSmallQuiz") > 0) {
                adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                AppHelper.loadBannerAd(this, (RelativeLayout) findViewById(R.id.layoutBannerAd), adView, 1);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            finish();
        }

        // Record the chapter for crash reports
        CrashReporter.Companion.setChapterKey(chapterId);
    }

    /**
     * The help item starts hidden and is shown by startGameDelayed when play begins.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        menu.findItem(R.id.action_help).setVisible(false);
        // Hide the tips menu for the first two chapters of the fourth brain quiz
        if (bookId == 16 && (chapterId == 1 || chapterId == 2))
            menu.clear();
        // For book 16, chapters 1 and 2, the menu is cleared, so findItem returns null and
        // startGameDelayed's null check leaves it empty.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Frees the banner and all four sound pools through AppHelper.releaseSoundPools.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, flipSoundPool, fiftySoundPool);
        super.onDestroy();
    }

    /**
     * Every key is consumed by returning true; MusicManager.adjustVolume handles volume and the
     * back key is sent to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Marks music as wanted when it is enabled, so an onPause following this key press leaves
        // it playing.
        musicWasEnabled = musicEnabled;
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_help) {
            showTipsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing before play has started cancels the timers and closes the screen after 500 ms, so
     * the tutorials and countdown do not carry on in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!musicWasEnabled)
            MusicManager.pauseAllMusic();
        if (!gameStarted) {
            if (handler != null)
                handler.removeMessages(0);
            if (gameTimer != null)
                gameTimer.cancel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Clears the key-press mark and restarts the game music only during play; before play the
     * screen has already been closed by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        musicWasEnabled = false;
        if (musicEnabled && gameStarted)
            MusicManager.playMusic(this, 1);
    }
}
