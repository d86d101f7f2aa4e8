/*
 * Runs a ten-question timed multiple-choice quiz on powers, squares, roots and exponent rules. The
 * score is a points counter that drains with a countdown and drops on each wrong tap. onCreate
 * reads intent extras, then calls bindViews, init and bindListeners in that order. init sets up
 * timers, sounds and the first question, and either shows a tutorial or calls startQuizDelayed,
 * which plays a 3-2-1 countdown before starting quizTimer. For each question, resetChoices picks a
 * question id, showQuestion fills questionHtml and answerTexts through the build methods, and
 * resetChoicesAnswers places answerTexts[0] on the choice counted correct. onClick advances
 * questionNumber or applies penalties and ends with a result code, while the 50:50 and flip
 * power-ups spend coins stored through AppPreferences and DatabaseHelper.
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
import android.view.Gravity;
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

import app.database.DatabaseHelper;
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

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * The activity itself is the click listener for the four choice layouts only; the timer area and
 * the two power-ups get their own anonymous listeners in bindListeners.
 */
public class PowerActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbarTitleView;
    TextView chapterIdView;
    LinearLayout timerLayout;
    TextView timerText;
    TextView showPointsText;
    TextView queCounterText;
    LinearLayout gameScreen;
    RelativeLayout questionLayout;
    TextView questionText;
    TextView question1Text;
    /**
     * choiceLayouts and choiceButtons are parallel by index. The layout is the clickable target,
     * and onClick reads the tapped layout's child 0 as a TextView to recolor it.
     */
    RelativeLayout[] choiceLayouts = new RelativeLayout[4];

    TextView[] choiceButtons = new TextView[4];
    TextView countDownText;
    TextView negativePointsText;
    TextView reduced5050CoinsText;
    TextView reducedFlipCoinsText;
    TextView fiftyFiftyButton;
    TextView flipButton;

    AppPreferences settings;
    DatabaseHelper database;

    int bookId;
    String chapterTitle;
    String screenTitle;
    /**
     * Drawable applied to each choice text only by the find-equivalent branch of showQuestion;
     * onCreate picks it from bookId.
     */
    int answerBackgroundRes;

    /**
     * Coin cost of each successive 50:50 use, copied from R.array.coins_5050 in init. Its size
     * becomes fiftyFiftyLimit, so the array length caps how many times 50:50 can be used in one
     * quiz.
     */
    List<Integer> fiftyFiftyCoins = new ArrayList<>();
    int fiftyFiftyLimit;
    /**
     * Counts 50:50 uses and doubles as the index of the next use's cost; showQuestion checks it
     * against the list size before reading a cost.
     */
    int fiftyFiftyUsed = 0;

    /**
     * Set by the flip listener and cleared by the next showQuestion, which then waits 350 ms
     * before filling the choices.
     */
    boolean flipInProgress = false;
    int flipCost;

    // Number of questions in a quiz
    final int questionTotal = 10;
    /**
     * 1-based. Questions 1 to 6 use the easier number bands in showQuestion and questions 7 to 10
     * the harder ones, and several builders alternate on its parity.
     */
    int questionNumber;
    /**
     * Pattern key from the intent. The value "mix" turns on mixMode in init, after which
     * resetChoices overwrites this field with a random pattern before every question.
     */
    String numberPattern = "";
    /**
     * Sub-type chosen by resetChoices for the identifier, operator and diff patterns; it becomes
     * the id that showQuestion compares against.
     */
    String questionVariant = "";
    /**
     * HTML built by the builders and rendered into questionText by showQuestion through
     * Html.fromHtml. The find-equivalent branch writes its text views directly instead.
     */
    String questionHtml;

    boolean mixMode = false;
    /**
     * Index 0 always holds the correct answer and indexes 1 to 3 the distractors, each as an HTML
     * string that resetChoicesAnswers renders.
     */
    String[] answerTexts = new String[4];
    /**
     * Exclusion list passed to the NumberUtils draws so that a quiz does not repeat a base. It is
     * seeded with 0 and 1 at each reset.
     */
    List<Integer> usedNumbers = new ArrayList<>();
    /**
     * View id of the choice layout that received answerTexts[0]. onClick and the 50:50 listener
     * compare view ids against it, so the answer text itself is never compared.
     */
    int correctChoiceId;
    /**
     * Upper bound passed as range to showQuestion. It stays 14 unless the intent carries "range".
     */
    int numberRange = 14;
    /**
     * Reused buffer filled by getLocationOnScreen for a wrongly tapped choice, to position the
     * floating penalty label.
     */
    int[] locationOnScreen = new int[2];

    /**
     * Base quiz length from AppHelper.getScoreBookValue. Multiplied by
     * settings.getTimeMultiplier() it gives the first quizTimer length in milliseconds.
     */
    int timeLimitBase;
    int chapterNumber;
    /**
     * Points left, not seconds: the remaining milliseconds divided by settings.getScoreDivider().
     * It is also sent as the "score" extra on success.
     */
    long remainingSeconds;

    /**
     * Digits still to show in the start countdown; startTimer shows 3, 2 and 1 and then only hides
     * the text.
     */
    int countdownTicks = 3;
    /**
     * Holds the delayed quiz start so that onBackPressed and onPause can clear its messages before
     * the quiz runs.
     */
    Handler handler;

    /**
     * Drives the 3-2-1 countdown only; startQuizDelayed cancels it when the quiz begins.
     */
    CountDownTimer startTimer;
    /**
     * Drains points while questions are answered. onClick replaces it with a shorter timer on each
     * wrong tap, so the field always refers to the timer currently running.
     */
    CountDownTimer quizTimer;

    TranslateAnimation pointsAnimation;
    Animation wrongAnimation;
    Animation countDownAnimation;

    Vibrator vibrator;

    // Status / flags
    boolean soundKeyHandled;
    /**
     * Becomes true once the delayed start runs. Until then back leaves directly and onPause
     * finishes the activity; afterwards back opens the pause popup.
     */
    boolean quizRunning = false;
    /**
     * Latched on the first tick at or below settings.getAnimationLevel(). It starts the red
     * pulsing timer once and makes the show/hide points toggle ignore taps.
     */
    boolean timeWarningShown = false;

    // Colors
    int primaryColor;
    int primaryDarkColor;

    /**
     * rightColor to answerColor is the correct-tap flash and wrongColor to wrongSelectionColor the
     * wrong-tap flash; wrongSelectionColor also paints choices removed by 50:50.
     */
    Integer rightColor;
    Integer answerColor;
    Integer wrongColor;
    Integer wrongSelectionColor;

    // Sounds
    boolean musicEnabled;
    /**
     * soundEnabled gates every effect, including the 50:50 clip; the pools and their ids below
     * exist only when it was true in init.
     */
    boolean soundEnabled;
    private SoundPool correctSoundPool;
    private int correctSoundId;
    private SoundPool wrongSoundPool;
    private int wrongSoundId;
    private SoundPool refreshSoundPool;
    private int refreshSoundId;
    private SoundPool fiftyFiftySoundPool;
    private int fiftyFiftySoundId;
    AudioManager audioManager;
    float currentVolume;
    float maxVolume;
    /**
     * Current music-stream volume divided by its maximum, read once in init and used as both
     * channel volumes in every SoundPool.play call.
     */
    float volumeRatio;
    /**
     * Each flag is set by its pool's load listener, and the play calls check it, so a tap before
     * loading completes plays nothing rather than failing.
     */
    boolean correctSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean refreshSoundLoaded = false;
    boolean fiftyFiftySoundLoaded = false;

    // Events logger
    AnalyticsLogger eventLogger;

    // Facebook
    AdView adView;
    /**
     * Pool that the root and find-equivalent builders index with Math.random. init, resetChoices
     * and showQuestion refill it at set points in the quiz.
     */
    List<Integer> candidateNumbers = new ArrayList<>();
    /**
     * Multipliers for the find-equivalent pattern: the values from NumberUtils.listPrimesInRange
     * plus 6.
     */
    List<Integer> candidateFactors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are read before setContentView so the language taken from them is applied
        // before the layout is inflated.
        settings = new AppPreferences(getApplicationContext());

        // Change language
        AppHelper.setLanguage(getApplicationContext(), settings.getLanguage());

        setContentView(R.layout.activity_power);

        // Create event logger
        eventLogger = new AnalyticsLogger(getApplicationContext());

        // Get Intent data
        Intent intent = getIntent();
        // Each extra is read only when present, so otherwise the field initializers stand, such as
        // numberRange 14 and numberPattern "". The default arguments given to the getters never
        // take effect, because hasExtra is checked first.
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
                numberRange = intent.getIntExtra("range", 100);
            }
            if (intent.hasExtra("primary_color")) {
                primaryColor = intent.getIntExtra("primary_color", 0);
            }
            if (intent.hasExtra("primary_dark_color")) {
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
            }
        }

        // bookId 11 selects the "everything" title and choice background, and every other id uses
        // the power ones. The crash reporter receives the English form of the same title.
        if (bookId != 11) {
            screenTitle = getString(R.string.power);
            answerBackgroundRes = R.drawable.ic_root_ans;
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.power, Locale.ENGLISH));
        } else {
            screenTitle = getString(R.string.everything);
            answerBackgroundRes = R.drawable.ic_root_ans_everything;
            CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.everything, Locale.ENGLISH));
        }

        // The order matters. init reads the views that bindViews finds and may already build the
        // first question, and bindListeners then attaches handlers to those views.
        bindViews();
        init();
        bindListeners();

        // Initiate FB ads banner
        if (database.isShowAdvertise()) {
            // The banner is created only when ads are shown and the "adSmallQuiz" preference is
            // positive; otherwise adView stays null, which onDestroy checks before destroying it.
            if (database.getAdPreference("adSmallQuiz") > 0) {
                adView = new AdView(this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                AppHelper.loadBannerAd(this,
                        (RelativeLayout) findViewById(R.id.layoutBannerAd),
                        adView,
                        1);
            }
        }
        // Set after init, because init is where chapterNumber is parsed from the title.
        CrashReporter.Companion.setChapterKey(chapterNumber);
    }

    /**
     * Sets listeners on different views.
     */
    private void bindListeners() {
        // Every choice layout routes to onClick on this activity.
        for (int i = 0; i < choiceLayouts.length; i++) {
            choiceLayouts[i].setOnClickListener(this);
        }

        // Show/hide points
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the saved show-points preference, which quizTimer's onTick reads
                // on every tick, and logs which way it went. Once the low-points warning has
                // started, taps change nothing.
                if (!timeWarningShown) {
                    settings.setShouldShowPoints(!settings.getShouldShowPoints());
                    eventLogger.logBookEvent(settings.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterNumber);
                }
            }
        });

        // Use power-up 50:50
        fiftyFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state means the next use is affordable. showQuestion and the flip
                // listener set it by comparing total coins with the next cost, so an inactive tap
                // only shows the not-enough-coins toast.
                if (v.isActivated()) {
                    if (soundEnabled) {
                        MediaPlayer.create(PowerActivity.this, R.raw.music_50_50).start();
                    }
                    eventLogger.logBookEvent("Help_50:50",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterNumber);

                    // Shuffles the four indices and greys out the first two that are not the
                    // correct choice. For example, with the correct choice at index 1 and a
                    // shuffled order of 3, 1, 0, 2, choices 3 and 0 are removed and choice 2
                    // stays.
                    List<Integer> list = new ArrayList<Integer>();
                    list.add(0);
                    list.add(1);
                    list.add(2);
                    list.add(3);
                    Collections.shuffle(list);

                    int i = 0;
                    for (int n : list) {
                        if (choiceLayouts[n].getId() == correctChoiceId) {
                            continue;
                        }

                        // Removed choices stay unclickable and dim until resetChoicesAnswers
                        // re-enables all four for the next question.
                        choiceLayouts[n].setClickable(false);
                        choiceLayouts[n].setBackgroundColor(wrongSelectionColor);
                        choiceButtons[n].setAlpha(0.4f);

                        ++i;
                        if (i == 2) {
                            break;
                        }
                    }

                    // The counter is incremented first, so fiftyFiftyUsed - 1 is the cost of the
                    // use just made. The first use charges fiftyFiftyCoins.get(0) and leaves the
                    // next cost at index 1.
                    ++fiftyFiftyUsed;

                    // The same amount is deducted from the stored total and written to the coin
                    // history as a negative Coin.TYPE_5050 entry.
                    settings.setTotalCoins(settings.getTotalCoins() - fiftyFiftyCoins.get(fiftyFiftyUsed - 1));
                    database.insertCoinHistory(Coin.TYPE_5050,
                            bookId,
                            chapterNumber,
                            -fiftyFiftyCoins.get(fiftyFiftyUsed - 1),
                            "");

                    // Builds the floating "-N coins" label from the plural resource. It rises 50
                    // px while fading over 800 ms, then is hidden and moved back down with full
                    // alpha, ready for the next use.
                    String score = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            fiftyFiftyCoins.get(fiftyFiftyUsed - 1),
                            fiftyFiftyCoins.get(fiftyFiftyUsed - 1));
                    reduced5050CoinsText.setText(score);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    reduced5050CoinsText.animate()
                            .translationYBy(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reduced5050CoinsText.setVisibility(View.INVISIBLE);
                                    reduced5050CoinsText.animate()
                                            .translationYBy(+50)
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

                    // 50:50 stays disabled for the rest of this question, and showQuestion
                    // re-enables it for the next one. Because the balance just dropped, flip's
                    // affordability is rechecked right after.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);

                    // Reload flip button state
                    flipButton.setActivated(settings.getTotalCoins() >= flipCost);

                    // If every thing is used
                    if (fiftyFiftyUsed == fiftyFiftyLimit) {
                        // When uses reach the array length, the button is deactivated and faded
                        // out over 800 ms, then set GONE. Nothing in this class makes it visible
                        // again.
                        fiftyFiftyButton.setActivated(false);
                        fiftyFiftyButton.animate()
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
                    AppHelper.showNotEnoughCoinsToast(PowerActivity.this);
                }
            }
        });

        // Flip power-up
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same affordability gate as 50:50, set by comparing total coins with
                // flipCost.
                if (v.isActivated()) {
                    if (soundEnabled && refreshSoundLoaded) {
                        refreshSoundPool.play(refreshSoundId, volumeRatio, volumeRatio, 1, 0, 1);
                    }
                    // Log activating help
                    eventLogger.logBookEvent("Help_Flip",
                            Book.getEngNameById(bookId),
                            "Chapter " + chapterNumber);

                    // Disable 50:50 and Flip power-ups
                    fiftyFiftyButton.setClickable(false);
                    // Both power-ups and all choices are locked and dimmed while the question is
                    // swapped. resetChoicesAnswers and showQuestion re-enable the choices and
                    // 50:50 afterwards, but the flip button ends hidden.
                    fiftyFiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);

                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceLayouts[i].setClickable(false);
                        choiceButtons[i].setAlpha(0.4f);
                    }
                    // Tells the next showQuestion to wait 350 ms before filling the choices, close
                    // to the 400 ms the regrow animation takes.
                    flipInProgress = true;

                    // flipCost is deducted from the stored total and logged as a negative
                    // Coin.TYPE_FLIP entry in the coin history.
                    settings.setTotalCoins(settings.getTotalCoins() - flipCost);
                    database.insertCoinHistory(Coin.TYPE_FLIP,
                            bookId,
                            chapterNumber,
                            -flipCost, "");

                    String flipCoins = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            flipCost, flipCost);
                    reducedFlipCoinsText.setText(flipCoins);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
                    // Shows the same kind of rising, fading "-N coins" label as 50:50, here for
                    // flipCost.
                    reducedFlipCoinsText.animate()
                            .translationY(-50)
                            .alpha(0)
                            .setDuration(800)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    reducedFlipCoinsText.setVisibility(View.INVISIBLE);
                                    reducedFlipCoinsText.animate()
                                            .translationY(+50)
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

                    // The question layout spins one full turn around Y while both scale axes go
                    // from 1 to 0 over 400 ms.
                    final ObjectAnimator or = ObjectAnimator.ofObject(questionLayout,
                            "rotationY",
                            new IntEvaluator(),
                            0,
                            360);
                    or.setDuration(400);
                    or.start();

                    final ObjectAnimator oX = ObjectAnimator.ofObject(questionLayout,
                            "scaleX",
                            new FloatEvaluator(),
                            1,
                            0);
                    oX.setDuration(400);
                    oX.start();

                    final ObjectAnimator oY = ObjectAnimator.ofObject(questionLayout,
                            "scaleY",
                            new FloatEvaluator(),
                            1,
                            0);
                    oY.setDuration(400);
                    oY.start();

                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(or).with(oX).with(oY);
                    animatorSet.start();

                    // When the shrink ends, a replacement question is built and the layout spins
                    // again while scaling from 0 back to 1.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // questionNumber is not advanced, so the replacement keeps the same
                            // counter, difficulty band and parity.
                            showQuestion(resetChoices(), numberRange);

                            final ObjectAnimator or = ObjectAnimator.ofObject(questionLayout,
                                    "rotationY",
                                    new IntEvaluator(),
                                    0,
                                    360);
                            or.setDuration(400);
                            or.start();

                            final ObjectAnimator oX = ObjectAnimator.ofObject(questionLayout,
                                    "scaleX",
                                    new FloatEvaluator(),
                                    0,
                                    1);
                            oX.setDuration(400);
                            oX.start();

                            final ObjectAnimator oY = ObjectAnimator.ofObject(questionLayout,
                                    "scaleY",
                                    new FloatEvaluator(),
                                    0,
                                    1);
                            oY.setDuration(400);
                            oY.start();

                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(or).with(oX).with(oY);
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // The flip button spins with anim_clockwise_rotation, then fades out over 800
                    // ms and becomes GONE. That limits flip to one use per quiz.
                    Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(clockwise);
                    clockwise.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            flipButton.animate()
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
                    AppHelper.showNotEnoughCoinsToast(PowerActivity.this);
                }
            }
        });
    }

    /**
     * Prepares the question area and returns the id that showQuestion dispatches on. The id is a
     * sub-variant for the identifier, operator and diff patterns, and numberPattern itself
     * otherwise. In mix mode it first draws a new numberPattern and resets per-question state.
     */
    private String resetChoices() {
        // The counter text is fixed at "out of 10" and shows questionNumber, which onClick has
        // already advanced when this runs after a correct answer.
        queCounterText.setText(questionNumber + "/" + "10");
        questionText.setText("");
        question1Text.setText("");
        // The layout is hidden and lifted 5 px here. showQuestion then fades it in while animating
        // translationY to 5, so each question slides briefly downward.
        questionLayout.setAlpha(0);
        questionLayout.setY(questionLayout.getY() - 5);

        // Random question if game mode is mix
        if (mixMode) {
            // Mix mode resets state that the previous pattern may have left behind: exclusions go
            // back to 0 and 1, the root backgrounds are cleared, the second question text is
            // hidden, and the pool is rebuilt for 4 to 14.
            usedNumbers.clear();
            usedNumbers.add(0);
            usedNumbers.add(1);
            questionText.setBackgroundResource(0);
            question1Text.setBackgroundResource(0);
            question1Text.setVisibility(View.GONE);
            candidateNumbers = NumberUtils.listNonPrimeSquares(4,
                    14);
            // mixMode is always true inside this branch, so the pattern comes from
            // randomInRange(3, 8), and the case labels map the result to a pattern key.
            int i = (questionNumber < 7 && !mixMode) ? NumberUtils.randomBelow(4) : NumberUtils.randomInRange(3, 8);
            switch (i) {
                case 0:
                    numberPattern = "power_identifier_number";
                    break;
                case 1:
                    numberPattern = "power_square";
                    break;
                case 2:
                    numberPattern = "power_cube";
                    break;
                case 3:
                    numberPattern = "power_square_root";
                    break;
                case 4:
                    numberPattern = "power_square_and_square_root_operator1";
                    break;
                case 5:
                    numberPattern = "power_square_and_square_root_operator2";
                    break;
                case 6:
                    numberPattern = "power_diff_number_and_power";
                    break;
                case 7:
                    numberPattern = "power_find_equivalent_number";
                    break;
                case 8:
                    numberPattern = "power_of_power";
                    break;
            }
        }
        String questionId;
        // Outside mix mode, questions 1 to 6 pick one of four variants that show p^0, p^1, p x p
        // or p x p x p. Later or mixed questions pick the four- or five-factor form. For example,
        // a draw of 2 on question 3 gives "power_identifier_two_number".
        if (numberPattern.equals("power_identifier_number")) {
            if (questionNumber < 7 && !mixMode) {
                int k = NumberUtils.randomBelow(4);
                switch (k) {
                    case 0:
                        questionVariant = "power_identifier_zero_number";
                        break;
                    case 1:
                        questionVariant = "power_identifier_one_number";
                        break;
                    case 2:
                        questionVariant = "power_identifier_two_number";
                        break;
                    case 3:
                        questionVariant = "power_identifier_three_number";
                        break;
                }
            } else {
                int k = NumberUtils.randomBelow(2);
                switch (k) {
                    case 0:
                        questionVariant = "power_identifier_four_number";
                        break;
                    case 1:
                        questionVariant = "power_identifier_five_number";
                        break;
                }
            }
            questionId = questionVariant;
        } else if (numberPattern.equals("power_square_and_square_root_operator1")) {
            // Plus or minus, which showQuestion routes to buildSquarePlusQuestion or
            // buildSquareMinusQuestion.
            int k = NumberUtils.randomBelow(2);
            switch (k) {
                case 0:
                    questionVariant = "power_operator_plus";
                    break;
                case 1:
                    questionVariant = "power_operator_minus";
                    break;
            }
            questionId = questionVariant;
        } else if (numberPattern.equals("power_square_and_square_root_operator2")) {
            // Divide or multiply, which showQuestion routes to buildSquareOrRootQuestion or
            // buildProductOrRootQuestion.
            int k = NumberUtils.randomBelow(2);
            switch (k) {
                case 0:
                    questionVariant = "power_operator_divide";
                    break;
                case 1:
                    questionVariant = "power_operator_multiply";
                    break;
            }
            questionId = questionVariant;
        } else if (numberPattern.equals("power_diff_number_and_power")) {
            // Number or power, which showQuestion routes to the same-exponent builders or the
            // same-base builders.
            int k = NumberUtils.randomBelow(2);
            switch (k) {
                case 0:
                    questionVariant = "power_diff_number";
                    break;
                case 1:
                    questionVariant = "power_diff_power";
                    break;
            }
            questionId = questionVariant;
        } else {
            // Square, cube, square root, find-equivalent and power-of-power need no variant, so
            // showQuestion branches on numberPattern alone.
            questionId = numberPattern;
        }
        return questionId;
    }

    /**
     * Binds different views.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        chapterIdView = findViewById(R.id.tvChapterId);
        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        queCounterText = findViewById(R.id.tvQueCounter);
        gameScreen = findViewById(R.id.layoutGameScreen);
        questionLayout = findViewById(R.id.layoutQuestion);
        questionText = findViewById(R.id.tvQuestion);
        question1Text = findViewById(R.id.tvQuestion1);
        // Layouts and texts are bound in index order 0 to 3 so that both arrays line up with each
        // other.
        choiceLayouts[0] = findViewById(R.id.layoutChoice0);
        choiceLayouts[1] = findViewById(R.id.layoutChoice1);
        choiceLayouts[2] = findViewById(R.id.layoutChoice2);
        choiceLayouts[3] = findViewById(R.id.layoutChoice3);
        choiceButtons[0] = findViewById(R.id.btnChoice0);
        choiceButtons[1] = findViewById(R.id.btnChoice1);
        choiceButtons[2] = findViewById(R.id.btnChoice2);
        choiceButtons[3] = findViewById(R.id.btnChoice3);
        countDownText = findViewById(R.id.tvCountDown);
        negativePointsText = findViewById(R.id.tvNegativePoints);
        reduced5050CoinsText = findViewById(R.id.tvReduced5050Coins);
        reducedFlipCoinsText = findViewById(R.id.tvReducedFlipCoins);
        fiftyFiftyButton = findViewById(R.id.tv5050);
        flipButton = findViewById(R.id.tvFlip);
    }

    /**
     * Shows tutorials for flip power-up.
     */
    private void showFlipShowcase() {

        // This tutorial can only be dismissed with its button, not by touching the target or the
        // screen. Dismissal saves the flip flag so the tutorial does not show again, then starts
        // the quiz, and begin and complete events are logged around it.
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipButton)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new uk.co.deanwild.materialshowcaseview.shape.CircleShape())
                .setDelay(100)
                .setListener(new uk.co.deanwild.materialshowcaseview.IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        eventLogger.logCategoryEvent("tutorial_begin",
                                "showcase_flip",
                                "Power");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        // Skipped when the activity is already finishing, so no countdown or timer
                        // is started for a screen that is closing.
                        if (!isFinishing()) {
                            settings.setFlipShowCase(true);
                            gameScreen.setVisibility(View.GONE);
                            // Start quiz
                            startQuizDelayed();
                        }
                        eventLogger.logCategoryEvent("tutorial_complete",
                                "showcase_flip",
                                "Power");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Shows tutorials for points.
     */
    private void showPointsShowcase() {
        // A rectangle sized to the timer area and adjusted to the target frames the points
        // counter.
        uk.co.deanwild.materialshowcaseview.shape.RectangleShape rectangularShape = new uk.co.deanwild.materialshowcaseview.shape.RectangleShape(timerLayout.getWidth(),
                timerLayout.getHeight());
        rectangularShape.setAdjustToTarget(true);

        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rectangularShape)
                .setDelay(100)
                .setListener(new uk.co.deanwild.materialshowcaseview.IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        eventLogger.logCategoryEvent("tutorial_begin",
                                "showcase_points",
                                "Power");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        // The same dismissal handling as the flip tutorial, but saving the points
                        // flag.
                        if (!isFinishing()) {
                            settings.setPointsShowCase(true);
                            gameScreen.setVisibility(View.GONE);
                            // Start quiz
                            startQuizDelayed();
                        }
                        eventLogger.logCategoryEvent("tutorial_complete",
                                "showcase_points",
                                "Power");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Starts the 3-2-1 countdown and, 3250 ms later, cancels it, reveals the game screen and
     * starts the quiz. The same steps run whether init calls this directly or a tutorial calls it
     * on dismissal.
     */
    private void startQuizDelayed() {
        // Start timer for starting the game
        startTimer.start();

        // Run handler to delay questions showing
        handler = new Handler();
        // 3250 ms is shorter than startTimer's 3500 ms, so startTimer is cancelled before its
        // (empty) onFinish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startTimer.cancel();
                    countDownText.setVisibility(View.GONE);
                    gameScreen.setVisibility(View.VISIBLE);

                    // Exclusions are reset to 0 and 1 and a fresh question is built, replacing the
                    // one init built earlier.
                    usedNumbers.clear();
                    usedNumbers.add(0);
                    usedNumbers.add(1);
                    showQuestion(resetChoices(), numberRange);

                    // Start timer for the quiz
                    quizTimer.start();
                    // quizTimer starts only here, so neither the countdown nor a tutorial costs
                    // points. From this point back opens the pause popup, and onPause no longer
                    // finishes the activity.
                    quizRunning = true;

                    // Background music
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(PowerActivity.this, 1);
                    }
                } catch (Exception ex) {
                    // Any exception in the start sequence is printed and swallowed.
                    ex.printStackTrace();
                }
            }
        }, 3250);
    }


    /**
     * Sets up different views.
     */
    private void init() {
        // Create database instance
        database = new DatabaseHelper(getApplicationContext());

        // Extract chapter ID from chapter title
        if (settings.getLanguage().equals("zh_CN") || settings.getLanguage().equals("zh_TW")) {
            // For Chinese titles the first and last characters are dropped; for Korean the last
            // two. Other languages parse the second space-separated word, so "Chapter 4" gives 4.
            // A title without the expected shape makes parsing throw here.
            chapterNumber = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (settings.getLanguage().equals("ko")) {
            chapterNumber = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        } else {
            chapterNumber = Integer.parseInt(chapterTitle.split(" ")[1]);
        }
        // Starting points are the base times the multiplier, divided by the score divider, the
        // same formula quizTimer's ticks use. For example, a base of 30000 with multiplier 2 and
        // divider 100 gives a 60000 ms timer and 600 points.
        timeLimitBase = (int) AppHelper.getScoreBookValue(this,
                bookId,
                chapterNumber);
        //Remaining time
        remainingSeconds = (int) (timeLimitBase * settings.getTimeMultiplier() / settings.getScoreDivider());

        // Configure toolbar
        setSupportActionBar(toolbar);
        // The up arrow is shown and the bar title hidden, since toolbarTitleView and chapterIdView
        // carry the title text.
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // In default night mode 2 the app's primary color is used; otherwise the chapter's
        // primaryColor from the intent is used. The same check recurs below for text colors.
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
        toolbarTitleView.setText(screenTitle);
        chapterIdView.setText(getString(R.string.title_chapter_id, chapterNumber));
        // The status bar gets primaryDarkColor, and the flags let the window draw that color. The
        // pause popup in onBackPressed repeats these steps with black and restores this color on
        // dismiss.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            queCounterText.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            queCounterText.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        // The power-up labels are HTML strings. Their text colors come from
        // AppHelper.createTextColorStateList built around primaryColor.
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // Costs are copied into the list, and the array length sets fiftyFiftyLimit.
        int[] coins5050 = getResources().getIntArray(R.array.coins_5050);
        for (int coin : coins5050) {
            fiftyFiftyCoins.add(coin);
        }
        fiftyFiftyLimit = fiftyFiftyCoins.size();

        // Flip has a single fixed cost from resources and no use counter.
        flipCost = getResources().getInteger(R.integer.coins_flip);

        // Colors
        rightColor = getResources().getColor(R.color.color_right_choice_from);
        // These four colors are read once and reused by the choice flashes and the 50:50 greying.
        answerColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongColor = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);

        // Sound setup
        musicEnabled = database.isMusicEnabled();
        // Both switches are read once from the database; later changes elsewhere do not reach this
        // quiz.
        soundEnabled = database.isSoundEnabled();
        // soundEnabled gates all SoundPool effects and the 50:50 clip, while musicEnabled gates
        // the background MusicManager. Each effect gets its own pool of up to 10 streams, loaded
        // from raw resources.
        if (soundEnabled) {
            // The hardware volume stream for this activity is set to the music stream, which every
            // pool below plays on. Each pool loads one raw clip and flags it ready in its load
            // listener.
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
            refreshSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            refreshSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    refreshSoundLoaded = true;
                }
            });
            refreshSoundId = refreshSoundPool.load(this, R.raw.music_refresh, 1);
            fiftyFiftySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftyFiftySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    fiftyFiftySoundLoaded = true;
                }
            });
            fiftyFiftySoundId = fiftyFiftySoundPool.load(this, R.raw.music_50_50, 1);

            // The ratio is taken once here, so volume changes made during the quiz do not change
            // how loud the effects play.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = currentVolume / maxVolume;
        }

        // Quiz timer
        quizTimer = new CountDownTimer((int) (timeLimitBase * settings.getTimeMultiplier()), 10) {
            // quizTimer runs for timeLimitBase times the multiplier in milliseconds and ticks
            // every 10 ms. Each tick converts the remaining milliseconds into points.
            @Override
            public void onTick(long l) {
                // With 12345 ms left and a divider of 100, points become 123.
                remainingSeconds = (int) (l / settings.getScoreDivider());
                // A number is shown when the user chose to see points or when points are at or
                // below the warning level; otherwise a "show points" label replaces the number.
                // The icon beside it is blank during the warning.
                if (settings.getShouldShowPoints() || remainingSeconds <= settings.getAnimationLevel()) {
                    timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                    if (remainingSeconds <= settings.getAnimationLevel()) {
                        showPointsText.setText("");
                    } else {
                        showPointsText.setText(getString(R.string.icon_hide_points));
                    }
                } else {
                    timerText.setText(getString(R.string.show_points));
                    showPointsText.setText(getString(R.string.icon_show_points));
                }
                // On the first tick at or below the warning level, the timer turns red and pulses
                // between scale 1 and 1.2 every 500 ms without end. The latch stops this from
                // restarting on later ticks or in the timers that wrong answers create.
                if (remainingSeconds <= settings.getAnimationLevel()
                        && !timeWarningShown) {
                    timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                    showPointsText.setText("");
                    timeWarningShown = true;
                    timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    ObjectAnimator oX = ObjectAnimator.ofObject(timerText,
                            "scaleX",
                            new FloatEvaluator(),
                            1,
                            1.2f);
                    oX.setDuration(500);
                    oX.setRepeatMode(ValueAnimator.REVERSE);
                    oX.setRepeatCount(ValueAnimator.INFINITE);
                    oX.start();

                    ObjectAnimator oY = ObjectAnimator.ofObject(timerText,
                            "scaleY",
                            new FloatEvaluator(),
                            1,
                            1.2f);
                    oY.setDuration(500);
                    oY.setRepeatMode(ValueAnimator.REVERSE);
                    oY.setRepeatCount(ValueAnimator.INFINITE);
                    oY.start();

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(oX).with(oY);
                    animatorSet.start();
                }
            }

            @Override
            public void onFinish() {
                // Time ran out: the result is code 112 with bookId and chapterId extras, and the
                // activity finishes.
                timerText.setText("0");
                eventLogger.logBookEvent("Quiz Finish",
                        Book.getEngNameById(bookId),
                        "Chapter " + chapterNumber);
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterNumber);
                setResult(112, intent);
                PowerActivity.this.finish();
            }
        };
        // Sets the timer text shown before the first tick, using the same points formula as the
        // ticks.
        if (settings.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault((int) (timeLimitBase * settings.getTimeMultiplier()
                    / settings.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // Reset wrong answers counter
        settings.setWrongChoiceCounter(0);

        // Clears the wrong-answer counter stored in preferences for this quiz (onClick ends the
        // quiz on the third wrong tap), then colors the countdown digits.
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownText.setTextColor(primaryColor);
        }

        // Start question
        questionNumber = 1;

        // questionNumber starts at 1, and the exclusions are seeded with 0 and 1.
        usedNumbers.add(0);
        usedNumbers.add(1);

        // The pool must be filled before the first showQuestion, because the operator2 builders
        // index into it.
        candidateNumbers = NumberUtils.listNonPrimeSquares(4, 14);
        // mixMode has to be set before resetChoices, which draws the pattern only in mix mode.
        if (numberPattern.equals("mix")) {
            mixMode = true;
        }
        // startQuizDelayed later resets the exclusions and builds another question before the quiz
        // timer starts.
        showQuestion(resetChoices(), numberRange);

        // Count down timer for delaying all choices
        startTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long l) {
                // startTimer runs 3500 ms with 1-second ticks. While digits remain, each tick
                // shows and animates the next digit and decrements the counter; later ticks only
                // hide the text.
                if (countdownTicks > 0) {
                    countDownText.setText("" + countdownTicks);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnimation);
                    --countdownTicks;

                    // The listener is reattached on every tick. Its start handler switches the
                    // background to music track 2, and its end handler hides the text once
                    // countdownTicks is at most 1.
                    countDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(PowerActivity.this, 2);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (countdownTicks <= 1) {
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

        // Tutorials come first. The points tutorial shows if it was never seen; otherwise the flip
        // tutorial shows if never seen and database.hasFlipCoins() is false. When hasFlipCoins()
        // is true, the flip flag is saved without showing anything. Every path ends in
        // startQuizDelayed, either directly or on dismissal.
        if (!settings.getPointsShowCase()) {
            showPointsShowcase();
        } else if (!settings.getFlipShowCase()) {
            if (!database.hasFlipCoins()) {
                showFlipShowcase();
            } else {
                settings.setFlipShowCase(true);
                // The game screen stays hidden until the countdown finishes.
                gameScreen.setVisibility(View.GONE);
                // Start quiz
                startQuizDelayed();
            }
        } else {
            gameScreen.setVisibility(View.GONE);
            // Start quiz
            startQuizDelayed();
        }

        // Animations
        wrongAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        // Loaded after the quiz start is scheduled. CountDownTimer.start delivers the first tick
        // through the timer's handler after init returns, so countDownAnimation is set before
        // startTimer uses it. The wrong-answer animation and the vibrator loaded with it are used
        // only by onClick.
        countDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);

        // Vibrator
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    // Power of a power written as nested exponents
    void buildNestedPowerQuestion(int min, int max) {
        // Clears any root background left by an earlier question, since this form has none.
        questionText.setBackgroundResource(0);

        // power is the innermost exponent, root excludes it, and leading is drawn against
        // usedNumbers and then added, so a quiz does not repeat the base. The question reads
        // leading^(root^power) in nested superscripts.
        int power = NumberUtils.randomInRange(1, 3);
        int root = NumberUtils.randomInRangeExcluding(min, max, new int[]{power});
        int leading = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        usedNumbers.add(leading);
        questionHtml = leading + "<sup><small><small><sup>" + root +
                "<sup><small><small><sup>" + power +
                "</sup></small></small></sup></sup></small></small></sup>";

        // The correct exponent is root raised to power. For example, leading 5, root 3 and power 2
        // show 5^(3^2), with 5^9 correct and 5^5, 5^1 and 5^6 as distractors.
        int correctAnswer = AppHelper.roundToInt(Math.pow(root, power));
        answerTexts[0] = leading + "<sup><small><small><sup>" + correctAnswer +
                "</sup></small></small></sup>";
        answerTexts[1] = leading + "<sup><small><small><sup>" + (root + power) +
                "</sup></small></small></sup>";
        answerTexts[2] = leading + "<sup><small><small><sup>" + (root - power) +
                "</sup></small></small></sup>";
        // When power is 1, root * power equals the correct exponent, so -1 takes the last slot to
        // keep the four choices different.
        if (power != 1) {
            answerTexts[3] = leading + "<sup><small><small><sup>" + (root * power) +
                    "</sup></small></small></sup>";
        } else {
            answerTexts[3] = leading + "<sup><small><small><sup>-1</sup></small></small></sup>";
        }
    }

    // Quotient of two numbers with the same exponent
    void buildPowerQuotientQuestion(int min, int max) {
        // x picks positive exponents (case 0) or negated ones (case 1).
        int x = NumberUtils.randomBelow(2);

        // Exclusions are rebuilt for this question: 0, 1, the exponent, 10 and 11 keep the leading
        // base away from those values.
        usedNumbers.clear();
        usedNumbers.add(0);
        usedNumbers.add(1);

        int exponent = NumberUtils.randomInRange(min, max);
        usedNumbers.add(exponent);
        usedNumbers.add(10);
        usedNumbers.add(11);

        int leading = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        usedNumbers.add(leading);

        // second comes from a band 4 lower than leading's, and product = leading × second, so
        // product^e ÷ second^e = leading^e. For example, leading 4, second 3 and exponent 5 show
        // 12^5 ÷ 3^5, with 4^5 correct and 4^10, 9^5 and 9^10 as distractors.
        int second = NumberUtils.randomInRangeNotIn(min - 4, max - 4, usedNumbers);
        int product = leading * second;
        // difference is used only as a distractor base.
        int difference = product - second;

        try {
            switch (x) {
                case 0:
                    questionHtml = product + "<sup><small><small><sup>" + exponent +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            second + "<sup><small><small><sup>" + exponent +
                            "</sup></small></small></sup>";

                    answerTexts[0] = leading + "<sup><small><small><sup>" + exponent +
                            "</sup></small></small></sup>";
                    answerTexts[1] = leading + "<sup><small><small><sup>" + (exponent * 2) +
                            "</sup></small></small></sup>";
                    answerTexts[2] = difference + "<sup><small><small><sup>" + exponent +
                            "</sup></small></small></sup>";
                    answerTexts[3] = difference + "<sup><small><small><sup>" + (exponent * 2) +
                            "</sup></small></small></sup>";
                    break;
                // Case 1 keeps the same layout with every exponent negated, so 12^-5 ÷ 3^-5 has
                // 4^-5 as the answer.
                case 1:
                    questionHtml = product + "<sup><small><small><sup>-" + exponent +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            second + "<sup><small><small><sup>-" + exponent +
                            "</sup></small></small></sup>";

                    answerTexts[0] = leading + "<sup><small><small><sup>-" + exponent +
                            "</sup></small></small></sup>";
                    answerTexts[1] = leading + "<sup><small><small><sup>-" + (exponent * 2) +
                            "</sup></small></small></sup>";
                    answerTexts[2] = difference + "<sup><small><small><sup>-" + exponent +
                            "</sup></small></small></sup>";
                    answerTexts[3] = difference + "<sup><small><small><sup>-" + (exponent * 2) +
                            "</sup></small></small></sup>";
                    break;
            }
        } catch (Exception e) {
            // If a draw throws, the exception is printed, and questionHtml and answerTexts keep
            // whatever the previous question left.
            e.printStackTrace();
        }
    }

    // Quotient of two powers of the same base
    void buildPowerDifferenceQuestion(int min, int max, int limit) {
        // x selects one of four quotient forms of a single base. limit 4 allows all of them, and
        // limit 3 leaves out case 3.
        int x = NumberUtils.randomBelow(limit);

        // The list is cleared without the 0 and 1 seed, so each case's exclusions hold only its
        // own first exponent.
        usedNumbers.clear();

        int base = NumberUtils.randomInRange(min, max);

        try {
            switch (x) {
                case 0: {
                    // Case 0 is base^-p ÷ base^q = base^-(p+q), with p below max - 6 and q from p
                    // + 2 upward. For example, p 2 and q 5 show 3^-2 ÷ 3^5, with 3^-7 correct and
                    // 3^7, 3^-3 and 3^3 as distractors.
                    int p = NumberUtils.randomInRange(min, max - 6);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(p + 2, max, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            base + "<sup><small><small><sup>" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = p + q;
                    int wrongAnswer = p - q;
                    answerTexts[0] = base + "<sup><small><small><sup>-" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    // In every case, when the correct and wrong exponents coincide, the last two
                    // slots move to wrongAnswer + 1 and its negative so no distractor repeats an
                    // earlier choice.
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>-" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 1: {
                    // Case 1 is base^p ÷ base^-q = base^(p+q), with p from min + 6 and q below p -
                    // 2. For example, p 9 and q 4 give base^13, with base^-13, base^5 and base^-5.
                    int p = NumberUtils.randomInRange(min + 6, max);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(min, p - 2, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            base + "<sup><small><small><sup> -" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = p + q;
                    int wrongAnswer = p - q;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>-" + correctAnswer +
                            "</sup></small></small></sup>";
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 2: {
                    // Case 2 is base^-p ÷ base^-q = base^(q-p). For example, p 3 and q 7 give
                    // base^4, with base^-4, base^10 and base^-10.
                    int p = NumberUtils.randomInRange(min, max);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup> -" + p +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            base + "<sup><small><small><sup> -" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = q - p;
                    int wrongAnswer = p + q;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + (-correctAnswer) +
                            "</sup></small></small></sup>";
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 3: {
                    int u;
                    // Case 3 is base^u ÷ base^v = base^(u-v). With min 3, u starts at 5, so u - 2
                    // is at least min for the small-u draw. Above 6, v is drawn from u - 2 upward
                    // and may exceed u, which gives a negative answer.
                    if (min == 3) {
                        u = NumberUtils.randomInRange(5, max);
                    } else {
                        u = NumberUtils.randomInRange(min, max);
                    }
                    usedNumbers.add(u);

                    int v;
                    if (u > 6) {
                        v = NumberUtils.randomInRangeNotIn(u - 2, max, usedNumbers);
                    } else {
                        v = NumberUtils.randomInRange(min, u - 2);
                    }
                    questionHtml = base + "<sup><small><small><sup>" + u +
                            "</sup></small></small></sup>" +
                            getResources().getString(R.string.division_sign) +
                            base + "<sup><small><small><sup>" + v +
                            "</sup></small></small></sup>";

                    // For example, u 8 and v 10 show base^8 ÷ base^10, with base^-2 correct and
                    // base^2, base^18 and base^-18 as distractors.
                    int correctAnswer = u - v;
                    int wrongAnswer = u + v;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + (-correctAnswer) +
                            "</sup></small></small></sup>";
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Square of a quotient, or square root of a quotient
    void buildSquareOrRootQuestion(int min, int max) {
        questionText.setBackgroundResource(0);

        // Even question numbers square a quotient and odd ones take a root; only the root form
        // sets ic_root as the question background.
        if (questionNumber % 2 == 0) {
            // (a·b ÷ b)^2 = a^2. For example, a 5 and b 7 show (35 ÷ 7)^2, with 25 correct and 36,
            // 16 and 31 as distractors. Only a is added to the exclusions.
            int a = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
            usedNumbers.add(a);

            int b = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
            Double p = Math.pow(a, 2);
            String q = (a * b) + getResources().getString(R.string.division_sign) + b;

            questionHtml = "( " + q + " )<sup><small><small><sup>2</sup></small></small></sup>";

            answerTexts[0] = Integer.toString(AppHelper.roundToInt(p));
            answerTexts[1] = AppHelper.roundToString(Math.pow(a + 1, 2));
            answerTexts[2] = AppHelper.roundToString(Math.pow(a - 1, 2));
            answerTexts[3] = Integer.toString(AppHelper.roundToInt(p) + 6);
        } else {
            // Odd: a is a perfect square from candidateNumbers and b comes from
            // NumberUtils.randomSmallDivisor(a); the answer is √a. Example: a 36 and b 4 show √(144
            // ÷ 4), with 6, 8, 4 and 5 as choices.
            int i = (int) (Math.random() * candidateNumbers.size());

            int a = candidateNumbers.get(i);
            int b = NumberUtils.randomSmallDivisor(candidateNumbers.get(i));

            String q = (a * b) + getResources().getString(R.string.division_sign) + b;
            questionText.setBackgroundResource(R.drawable.ic_root);
            questionHtml = q;

            Double p = Math.sqrt(a);

            answerTexts[0] = Integer.toString(AppHelper.roundToInt(p));
            answerTexts[1] = Integer.toString(AppHelper.roundToInt(p) + 2);
            answerTexts[2] = Integer.toString(AppHelper.roundToInt(p) - 2);
            if (p % 2 == 0) {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(p) - 1);
            } else {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(p) + 1);
            }
        }
    }

    /**
     * Places the answers and resets the look of every choice for a new question.
     */
    void resetChoicesAnswers() {
        // The correct answer goes on a random choice and the distractors fill the rest in order.
        // For example, correctIndex 2 puts answerTexts[0] on choice 2 and answerTexts[1], [2] and
        // [3] on choices 0, 1 and 3.
        int correctIndex = NumberUtils.randomBelow(choiceButtons.length);
        choiceButtons[correctIndex].setText(Html.fromHtml(String.valueOf(answerTexts[0])));
        choiceButtons[correctIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
        // onClick and 50:50 rely only on this stored layout id to tell right from wrong.
        correctChoiceId = choiceLayouts[correctIndex].getId();

        int k = 1;
        for (int i = 0; i < choiceButtons.length; i++) {
            if (i != correctIndex) {
                choiceButtons[i].setText(Html.fromHtml(String.valueOf(answerTexts[k])));
                choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                ++k;
            }
        }

        for (int i = 0; i < choiceButtons.length; i++) {
            choiceLayouts[i].setEnabled(true);
            choiceLayouts[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceLayouts[i].setClickable(true);
            // Without AppFlags.showAnswers, the per-choice correct and wrong colors set above are
            // replaced by one uniform color. With it, the correct choice keeps its distinct color.
            if (!AppFlags.showAnswers) {
                if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
            // The text background is cleared here; the find-equivalent branch of showQuestion
            // applies answerBackgroundRes after calling this.
            choiceButtons[i].setBackgroundResource(0);
            choiceButtons[i].setPadding((int) AppHelper.dpToPx(this, 12),
                    (int) AppHelper.dpToPx(this, 12),
                    (int) AppHelper.dpToPx(this, 12),
                    (int) AppHelper.dpToPx(this, 10));
            choiceButtons[i].setGravity(Gravity.CENTER);
            choiceButtons[i].setAlpha(1f);
        }
    }

    // Square or square root of a difference
    void buildSquareMinusQuestion(int min, int max) {
        // Clears any root background from an earlier question; the odd branch sets it again.
        questionText.setBackgroundResource(0);
        // a is drawn against the exclusions, and both a and a^2 are added afterwards so later
        // questions avoid them.
        int a = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        Double b = Math.pow(a, 2);
        if (questionNumber % 2 == 0) {
            usedNumbers.add(AppHelper.roundToInt(b));
            usedNumbers.add(a);
            // The even branch asks for (k - (k - a))^2 = a^2, with k between a + 2 and a + 20. For
            // example, a 6 and k 15 show (15 - 9)^2, with 36 correct and 38, 46 and 26 as
            // distractors.
            int k = NumberUtils.randomInRangeExcluding(a + 2,
                    a + 20,
                    new int[]{a, AppHelper.roundToInt(b)});
            String q = k + " - " + (k - a);
            questionHtml = "( " + q + " )<sup><small><small><sup>2</sup></small></small></sup>";

            answerTexts[0] = Integer.toString(AppHelper.roundToInt(b));
            // The square's parity picks +2 or +3, and b - 10 is used only above 10 so that
            // distractor stays positive.
            if (AppHelper.roundToInt(b) % 2 == 0) {
                answerTexts[1] = Integer.toString(AppHelper.roundToInt(b) + 2);
            } else {
                answerTexts[1] = Integer.toString(AppHelper.roundToInt(b) + 3);
            }
            answerTexts[2] = Integer.toString(AppHelper.roundToInt(b) + 10);
            if (AppHelper.roundToInt(b) > 10) {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(b) - 10);
            } else {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(b) + 20);
            }
        } else {
            usedNumbers.add(AppHelper.roundToInt(b));
            usedNumbers.add(a);
            // The odd branch asks for √(k - (k - a^2)) = a, with k between a^2 + 2 and a^2 + 20.
            // For example, a 5 and k 30 show √(30 - 5), with 5 correct and 8, 3 and 7 as
            // distractors.
            int k = NumberUtils.randomInRangeExcluding(AppHelper.roundToInt(b) + 2,
                    AppHelper.roundToInt(b) + 20,
                    new int[]{a, AppHelper.roundToInt(b)});
            String q = k + " - " + (k - AppHelper.roundToInt(b));
            questionText.setBackgroundResource(R.drawable.ic_root);
            questionHtml = q;

            answerTexts[0] = Integer.toString(a);
            // a + 4 for even a or a + 3 for odd a, together with a - 2 and a + 2, gives four
            // different values either way.
            if (a % 2 == 0) {
                answerTexts[1] = Integer.toString(a + 4);
            } else {
                answerTexts[1] = Integer.toString(a + 3);
            }
            answerTexts[2] = Integer.toString(a - 2);
            answerTexts[3] = Integer.toString(a + 2);
        }
    }

    // Product of two numbers with the same exponent
    void buildProductDifferenceQuestion(int min, int max) {
        // x picks positive exponents (case 0) or negated ones (case 1).
        int x = NumberUtils.randomBelow(2);

        // Exclusions are rebuilt as 0, 1, the exponent p, 10 and 11, then q, so q and r differ
        // from each other and from all of these.
        usedNumbers.clear();

        usedNumbers.add(0);
        usedNumbers.add(1);

        int p = NumberUtils.randomInRange(min, max);
        usedNumbers.add(p);

        usedNumbers.add(10);
        usedNumbers.add(11);

        int q = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        usedNumbers.add(q);

        int r = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);

        try {
            switch (x) {
                case 0: {
                    // q^p × r^p = (qr)^p. For example, p 4, q 3 and r 5 show 3^4 x 5^4, with 15^4
                    // correct and 15^8, 8^4 and 8^8 as distractors.
                    int correctAnswer = q * r;
                    int wrongAnswer = q + r;
                    questionHtml = q + "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup> x " + r +
                            "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup>";
                    answerTexts[0] = correctAnswer + "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup>";
                    answerTexts[1] = correctAnswer + "<sup><small><small><sup>" + (2 * p) +
                            "</sup></small></small></sup>";
                    answerTexts[2] = wrongAnswer + "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup>";
                    answerTexts[3] = wrongAnswer + "<sup><small><small><sup>" + (2 * p) +
                            "</sup></small></small></sup>";
                    break;
                }
                case 1: {
                    int correctAnswer = q * r;
                    int wrongAnswer = q + r;
                    // The same product with every exponent negated, so 3^-4 x 5^-4 has 15^-4 as
                    // the answer.
                    questionHtml = q + "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup> x " + r +
                            "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup>";
                    answerTexts[0] = correctAnswer + "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup>";
                    answerTexts[1] = correctAnswer + "<sup><small><small><sup>-" + (2 * p) +
                            "</sup></small></small></sup>";
                    answerTexts[2] = wrongAnswer + "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup>";
                    answerTexts[3] = wrongAnswer + "<sup><small><small><sup>-" + (2 * p) +
                            "</sup></small></small></sup>";
                    break;
                }
            }
        } catch (Exception e) {
            // If a draw throws, the exception is printed, and the previous question's text and
            // answers remain.
            e.printStackTrace();
        }

    }

    // Product of two powers of the same base
    void buildProductPowerQuestion(int min, int max, int limit) {
        // The same case selection as buildPowerDifferenceQuestion, but for products of one base,
        // so the exponents add; limit 3 leaves out case 3.
        int x = NumberUtils.randomBelow(limit);

        usedNumbers.clear();

        int base = NumberUtils.randomInRange(min, max);

        try {
            switch (x) {
                case 0: {
                    // Case 0 is base^-p × base^q = base^(q-p). For example, p 2 and q 6 give
                    // base^4, with base^-4, base^8 and base^-8.
                    int p = NumberUtils.randomInRange(min, max - 6);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(p + 2, max, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup>-" + p +
                            "</sup></small></small></sup> x " +
                            base + "<sup><small><small><sup>" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = q - p;
                    int wrongAnswer = p + q;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + (-correctAnswer) +
                            "</sup></small></small></sup>";
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 1: {
                    // Case 1 is base^p × base^-q = base^(p-q). For example, p 10 and q 3 give
                    // base^7, with base^-7, base^13 and base^-13.
                    int p = NumberUtils.randomInRange(min + 6, max);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(min, p - 2, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup>" + p +
                            "</sup></small></small></sup> x " +
                            base + "<sup><small><small><sup> -" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = p - q;
                    int wrongAnswer = p + q;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>-" + correctAnswer +
                            "</sup></small></small></sup>";
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 2: {
                    // Case 2 is base^-p × base^-q = base^-(p+q), with the product p·q as the wrong
                    // exponent. For example, p 3 and q 4 give base^-7, with base^7, base^12 and
                    // base^-12. q is drawn against p, so the two differ.
                    int p = NumberUtils.randomInRange(min, max - 6);
                    usedNumbers.add(p);

                    int q = NumberUtils.randomInRangeNotIn(min, max - 6, usedNumbers);
                    questionHtml = base + "<sup><small><small><sup> -" + p +
                            "</sup></small></small></sup> x " +
                            base + "<sup><small><small><sup> -" + q +
                            "</sup></small></small></sup>";

                    int correctAnswer = p + q;
                    int wrongAnswer = p * q;
                    answerTexts[0] = base + "<sup><small><small><sup>-" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    // If the sum and the product coincide, the last two slots shift to wrongAnswer
                    // + 1 and its negative so the choices stay distinct.
                    if (correctAnswer != wrongAnswer) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + wrongAnswer +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + (-wrongAnswer) +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + -(wrongAnswer + 1) +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
                case 3: {
                    int u;
                    // Case 3 is base^u × base^v = base^(u+v). The distractors use u·v, the
                    // absolute difference and the larger of u and v. For example, u 5 and v 3 give
                    // base^8, with base^15, base^2 and base^5.
                    if (min == 3) {
                        u = NumberUtils.randomInRange(5, max);
                    } else {
                        u = NumberUtils.randomInRange(min, max);
                    }
                    usedNumbers.add(u);

                    int v;
                    if (u > 6) {
                        v = NumberUtils.randomInRangeNotIn(u - 2, max, usedNumbers);
                    } else {
                        v = NumberUtils.randomInRange(min, u - 2);
                    }
                    questionHtml = base + "<sup><small><small><sup>" + u +
                            "</sup></small></small></sup> x " +
                            base + "<sup><small><small><sup>" + v +
                            "</sup></small></small></sup>";

                    int correctAnswer = u + v;
                    int wrongAnswer = u * v;
                    answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                            "</sup></small></small></sup>";
                    answerTexts[1] = base + "<sup><small><small><sup>" + wrongAnswer +
                            "</sup></small></small></sup>";
                    // Picking the branch by which exponent is larger keeps the difference
                    // distractor non-negative.
                    if (u > v) {
                        answerTexts[2] = base + "<sup><small><small><sup>" + (u - v) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + u +
                                "</sup></small></small></sup>";
                    } else {
                        answerTexts[2] = base + "<sup><small><small><sup>" + -(u - v) +
                                "</sup></small></small></sup>";
                        answerTexts[3] = base + "<sup><small><small><sup>" + v +
                                "</sup></small></small></sup>";
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Square of a product, or square root of a product
    void buildProductOrRootQuestion(int min, int max) {
        questionText.setBackgroundResource(0);

        // Even: (k × √a / k)^2 = a, with k taken from NumberUtils.randomProperDivisor(√a). Example:
        // a 36 and k 2 give (2 x 3)^2 = 36, with 34, 38 and 42 as distractors.
        if (questionNumber % 2 == 0) {
            int i = (int) (Math.random() * candidateNumbers.size());

            int a = candidateNumbers.get(i);
            Double p = Math.sqrt(a);
            int k = NumberUtils.randomProperDivisor(AppHelper.roundToInt(p));
            String q = k + " x " + (AppHelper.roundToInt(p) / k);

            questionHtml = "( " + q + " )<sup><small><small><sup>2</sup></small></small></sup>";

            answerTexts[0] = Integer.toString(a);
            answerTexts[1] = Integer.toString(a - 2);
            answerTexts[2] = Integer.toString(a + 2);
            answerTexts[3] = Integer.toString(a + 6);
        } else {
            // Odd: √(b × a / b) = √a, with b taken from NumberUtils.randomSmallDivisor(a). Example:
            // a 36 and b 4 show √(4 x 9), with 6, 4, 8 and 10 as choices.
            int i = (int) (Math.random() * candidateNumbers.size());

            int a = candidateNumbers.get(i);
            int b = NumberUtils.randomSmallDivisor(candidateNumbers.get(i));

            String q = b + " x " + (a / b);
            questionText.setBackgroundResource(R.drawable.ic_root);
            questionHtml = q;

            Double p = Math.sqrt(a);

            answerTexts[0] = Integer.toString(AppHelper.roundToInt(p));
            answerTexts[1] = Integer.toString(AppHelper.roundToInt(p) - 2);
            answerTexts[2] = Integer.toString(AppHelper.roundToInt(p) + 2);
            if (p % 2 == 0) {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(p) + 4);
            } else {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(p) + 5);
            }
        }
    }

    // Square or square root of a sum
    void buildSquarePlusQuestion(int min, int max) {
        questionText.setBackgroundResource(0);
        // As in the minus form, a and then a^2 are excluded for later questions.
        int a = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        Double b = Math.pow(a, 2);
        if (questionNumber % 2 == 0) {
            usedNumbers.add(AppHelper.roundToInt(b));
            usedNumbers.add(a);

            // The even branch asks for (k + (a - k))^2 = a^2, with k drawn from min - 1 up to a
            // and a itself excluded. For example, a 7 and k 3 show (3 + 4)^2, with 49 correct and
            // 52, 59 and 39 as distractors.
            int k = NumberUtils.randomInRangeExcluding(min - 1,
                    a,
                    new int[]{a});
            String q = k + " + " + (a - k);
            questionHtml = "( " + q + " )<sup><small><small><sup>2</sup></small></small></sup>";

            answerTexts[0] = AppHelper.roundToString(b);
            if (AppHelper.roundToInt(b) % 2 == 0) {
                answerTexts[1] = Integer.toString(AppHelper.roundToInt(b) + 2);
            } else {
                answerTexts[1] = Integer.toString(AppHelper.roundToInt(b) + 3);
            }
            answerTexts[2] = Integer.toString(AppHelper.roundToInt(b) + 10);
            if (AppHelper.roundToInt(b) > 10) {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(b) - 10);
            } else {
                answerTexts[3] = Integer.toString(AppHelper.roundToInt(b) + 20);
            }
        } else {
            usedNumbers.add(AppHelper.roundToInt(b));
            usedNumbers.add(a);
            // The odd branch asks for √(k + (a^2 - k)) = a. For example, a 7 and k 3 show √(3 +
            // 46), with 7 correct and 10, 5 and 9 as distractors.
            int k = NumberUtils.randomInRangeExcluding(min - 1,
                    a,
                    new int[]{a});
            String q = k + " + " + (AppHelper.roundToInt(b) - k);
            questionText.setBackgroundResource(R.drawable.ic_root);
            questionHtml = q;

            answerTexts[0] = Integer.toString(a);
            if (a % 2 == 0) {
                answerTexts[1] = Integer.toString(a + 4);
            } else {
                answerTexts[1] = Integer.toString(a + 3);
            }
            answerTexts[2] = Integer.toString(a - 2);
            answerTexts[3] = Integer.toString(a + 2);
        }
    }

    // Power of a power with the inner exponent written as an expression
    void buildPowerOfPowerQuestionA(int min, int max) {
        questionText.setBackgroundResource(0);

        // n is the inner exponent hidden inside an expression, a excludes n, and base is drawn
        // against usedNumbers and then added.
        int n = NumberUtils.randomInRange(2, 3);
        int a = NumberUtils.randomInRangeExcluding(min, max, new int[]{n});
        int base = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        usedNumbers.add(base);

        // Case 0 writes n as p - (p - n) and case 1 as (n·q) ÷ q. Case 1 writes text only for n
        // values 2 and 3.
        int x = NumberUtils.randomBelow(2);
        switch (x) {
            case 0:
                int p = NumberUtils.randomInRange(4, 10);
                questionHtml = base + "<sup><small><small><sup>" + a +
                        "<sup><small><small><sup>" + "(" + p + "-" + (p - n) + ")" +
                        "</sup></small></small></sup>" +
                        "</sup></small></small></sup>";
                break;
            case 1:
                int q = NumberUtils.randomInRange(2, 9);
                if (n == 2) {
                    questionHtml = base + "<sup><small><small><sup>" + a +
                            "<sup><small><small><sup>" + "(" + (q * 2) +
                            getResources().getString(R.string.division_sign_small) + q + ")" +
                            "</sup></small></small></sup>" +
                            "</sup></small></small></sup>";
                } else if (n == 3) {
                    questionHtml = base + "<sup><small><small><sup>" + a +
                            "<sup><small><small><sup>" + "(" + (q * 3) +
                            getResources().getString(R.string.division_sign_small) + q + ")" +
                            "</sup></small></small></sup>" +
                            "</sup></small></small></sup>";
                }
                break;
        }

        // The answer is base^(a^n). For example, n 2, a 4, base 6 and p 7 show 6^(4^(7-5)), with
        // 6^16 correct and 6^8, 6^9 and 6^6 as distractors.
        int correctAnswer = AppHelper.roundToInt(Math.pow(a, n));
        answerTexts[0] = base + "<sup><small><small><sup>" + correctAnswer +
                "</sup></small></small></sup>";
        answerTexts[1] = base + "<sup><small><small><sup>" + (a * n) +
                "</sup></small></small></sup>";
        answerTexts[2] = base + "<sup><small><small><sup>" + AppHelper.roundToInt(Math.pow(a - 1, n)) +
                "</sup></small></small></sup>";
        answerTexts[3] = base + "<sup><small><small><sup>" + (a + n) +
                "</sup></small></small></sup>";
    }

    // Power of a power with the outer exponent base written as an expression
    void buildPowerOfPowerQuestionB(int min, int max) {
        questionText.setBackgroundResource(0);

        // Here the middle value a is written as an expression and raised to power, so the question
        // reads root^((expr)^power).
        int power = NumberUtils.randomInRange(2, 3);
        int a = NumberUtils.randomInRangeExcluding(min + 1, max, new int[]{power});
        int root = NumberUtils.randomInRangeNotIn(min, max, usedNumbers);
        usedNumbers.add(root);

        int x = NumberUtils.randomBelow(2);
        // A prime a has no proper divisor, so it is written as a sum p + (a - p) or a difference q
        // - (q - a). A composite a is written as r x (a/r), with r from
        // NumberUtils.randomProperDivisor, or as (a·t) ÷ t.
        if (NumberUtils.isPrime(a)) {
            switch (x) {
                case 0:
                    int p = NumberUtils.randomInRange(1, a - 1);
                    questionHtml = root + "<sup><small><small><sup>" + "(" + p + "+" +
                            (a - p) + ")<sup><small><small><sup>" + power +
                            "</sup></small></small></sup></sup></small></small></sup>";
                    break;
                case 1:
                    int q = NumberUtils.randomInRange(a + 2, a + 4);
                    questionHtml = root + "<sup><small><small><sup>" + "(" + q + "-" +
                            (q - a) + ")<sup><small><small><sup>" + power +
                            "</sup></small></small></sup></sup></small></small></sup>";
                    break;
            }
        } else {
            switch (x) {
                case 0:
                    int r = NumberUtils.randomProperDivisor(a);
                    questionHtml = root + "<sup><small><small><sup>" + "(" + r +
                            "x" + a / r + ")<sup><small><small><sup>" + power +
                            "</sup></small></small></sup></sup></small></small></sup>";
                    break;
                case 1:
                    int t = NumberUtils.randomInRange(a + 2, a + 4);
                    questionHtml = root + "<sup><small><small><sup>(" + a * t +
                            getResources().getString(R.string.division_sign_small) + t +
                            ")<sup><small><small><sup>" + power +
                            "</sup></small></small></sup></sup></small></small></sup>";
                    break;
            }
        }

        // For example, power 2, a 6, root 5 and r 2 show 5^((2x3)^2), with 5^36 correct and 5^12,
        // 5^25 and 5^8 as distractors.
        int correctAnswer = AppHelper.roundToInt(Math.pow(a, power));
        answerTexts[0] = root + "<sup><small><small><sup>" + correctAnswer +
                "</sup></small></small></sup>";
        answerTexts[1] = root + "<sup><small><small><sup>" + (a * power) +
                "</sup></small></small></sup>";
        answerTexts[2] = root + "<sup><small><small><sup>" + AppHelper.roundToInt(Math.pow(a - 1, power)) +
                "</sup></small></small></sup>";
        answerTexts[3] = root + "<sup><small><small><sup>" + (a + power) +
                "</sup></small></small></sup>";
    }

    /**
     * Builds the question for the current pattern and id, then renders it and refreshes the
     * power-ups and choices. Most branches only fill questionHtml and answerTexts and share the
     * tail at the end. The find-equivalent branch writes its two text views directly and returns
     * early. Every caller passes numberRange as range.
     */
    void showQuestion(String que, int range) {
        if (numberPattern.equals("power_identifier_number")) {
            // Identifier questions: padding is reset, then raised for the single-exponent
            // variants.
            questionText.setPadding(0, 0, 0, 0);
            NumberUtils.randomBelow(range);
            // p^0 = 1. 0 is excluded so the base is never 0. For example, p 7 shows 7^0, with 1
            // correct and 7, 0 and -7 as distractors.
            if (que.equals("power_identifier_zero_number")) {
                questionText.setPadding(0, 40, 0, 40);
                usedNumbers.add(0);
                int p = NumberUtils.randomNotIn(range, usedNumbers);
                usedNumbers.add(p);

                questionHtml = p + "<sup><small><small><sup>0" + "</sup></small></small></sup>";

                answerTexts[0] = "1";
                answerTexts[1] = Integer.toString(p);
                answerTexts[2] = "0";
                answerTexts[3] = "-" + p;
            } else if (que.equals("power_identifier_one_number")) {
                // p^1 = p. Excluding 0 and 1 keeps p apart from the fixed distractors 1 and 0.
                questionText.setPadding(0, 40, 0, 40);
                usedNumbers.add(0);
                usedNumbers.add(1);
                int p = NumberUtils.randomNotIn(range, usedNumbers);
                usedNumbers.add(p);

                questionHtml = p + "<sup><small><small><sup>1" + "</sup></small></small></sup>";

                answerTexts[0] = Integer.toString(p);
                answerTexts[1] = "1";
                answerTexts[2] = "0";
                answerTexts[3] = "-" + p;
            } else if (que.equals("power_identifier_two_number")) {
                // The written-out product p x p has p^2 as its answer, with exponents 0, 1 and 3
                // as distractors. p is drawn between range - 5 and range, which gives bounds 9 and
                // 14 with the default range.
                usedNumbers.add(0);
                usedNumbers.add(1);
                int p = NumberUtils.randomInRangeNotIn(range - 5,
                        range,
                        usedNumbers);
                usedNumbers.add(p);

                questionHtml = p + " x " + p;

                answerTexts[0] = p + "<sup><small><small><sup>2" + "</sup></small></small></sup>";
                answerTexts[1] = p + "<sup><small><small><sup>0" + "</sup></small></small></sup>";
                answerTexts[2] = p + "<sup><small><small><sup>1" + "</sup></small></small></sup>";
                answerTexts[3] = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";
            } else if (que.equals("power_identifier_three_number")) {
                usedNumbers.add(0);
                usedNumbers.add(1);
                int p = NumberUtils.randomInRangeNotIn(range - 5,
                        range,
                        usedNumbers);
                usedNumbers.add(p);

                questionHtml = p + " x " + p + " x " + p;

                answerTexts[0] = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";
                answerTexts[1] = p + "<sup><small><small><sup>0" + "</sup></small></small></sup>";
                answerTexts[2] = p + "<sup><small><small><sup>1" + "</sup></small></small></sup>";
                answerTexts[3] = p + "<sup><small><small><sup>2" + "</sup></small></small></sup>";
            } else if (que.equals("power_identifier_four_number")) {
                // Four factors give p^4, and the distractor exponents are 2, 3 and 5.
                int p = NumberUtils.randomNotIn(range - 5, usedNumbers);
                usedNumbers.add(p);

                questionHtml = p + " x " + p + " x " + p + " x " + p;

                answerTexts[0] = p + "<sup><small><small><sup>4" + "</sup></small></small></sup>";
                answerTexts[1] = p + "<sup><small><small><sup>2" + "</sup></small></small></sup>";
                answerTexts[2] = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";
                answerTexts[3] = p + "<sup><small><small><sup>5" + "</sup></small></small></sup>";
            } else if (que.equals("power_identifier_five_number")) {
                int p = NumberUtils.randomNotIn(range - 5, usedNumbers);
                usedNumbers.add(p);

                // For a two-digit p, a line break after the third factor splits the five-factor
                // product across two lines.
                questionHtml = p + " x " + p + " x " + p + ((p > 9) ? " x <br/>" : " x ") + p + " x " + p;

                answerTexts[0] = p + "<sup><small><small><sup>5" + "</sup></small></small></sup>";
                answerTexts[1] = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";
                answerTexts[2] = p + "<sup><small><small><sup>4" + "</sup></small></small></sup>";
                answerTexts[3] = p + "<sup><small><small><sup>6" + "</sup></small></small></sup>";
            }
        } else if (numberPattern.equals("power_square")) {
            // 10 is always excluded as a square base here.
            questionText.setPadding(0, 40, 0, 40);
            usedNumbers.add(10);
            if (questionNumber < 7) {
                int p;
                // Questions 1 and 2 draw below range - 9. Questions 3 to 6 also exclude 2 and 3
                // and draw below range - 5. Questions 7 to 10 draw from 11 up to range. With range
                // 14 the bounds are 5, 9, and 11 to 14.
                if (questionNumber < 3) {
                    p = NumberUtils.randomNotIn(range - 9, usedNumbers);
                    usedNumbers.add(p);
                } else {
                    usedNumbers.add(2);
                    usedNumbers.add(3);
                    p = NumberUtils.randomNotIn(range - 5, usedNumbers);
                    usedNumbers.add(p);
                }
                Double b = Math.pow(p, 2);
                questionHtml = p + "<sup><small><small><sup>2" + "</sup></small></small></sup>";

                answerTexts[0] = AppHelper.roundToString(b);
                answerTexts[1] = Integer.toString(p);
                // Below 10 the cube is a distractor; from 10 up, (p-1)^2 takes its place. For
                // example, p 4 gives 16 correct, with 4, 64 and 25 as distractors.
                if (p < 10) {
                    answerTexts[2] = AppHelper.roundToString(Math.pow(p, 3));
                } else {
                    answerTexts[2] = AppHelper.roundToString(Math.pow(p - 1, 2));
                }
                answerTexts[3] = AppHelper.roundToString(Math.pow(p + 1, 2));
            } else {
                int p = NumberUtils.randomInRangeNotIn(11, range, usedNumbers);
                usedNumbers.add(p);

                Double a = Math.pow(p, 2);
                questionHtml = p + "<sup><small><small><sup>2" + "</sup></small></small></sup>";

                answerTexts[0] = AppHelper.roundToString(a);
                answerTexts[1] = Integer.toString(p);
                answerTexts[2] = AppHelper.roundToString(Math.pow(p - 1, 2));
                answerTexts[3] = AppHelper.roundToString(Math.pow(p + 1, 2));
            }
        } else if (numberPattern.equals("power_cube")) {
            questionText.setPadding(0, 40, 0, 40);
            // Cube bases are drawn below 5 on questions 1 and 2, below 9 on questions 3 to 6, and
            // from 9 to 16 excluding 10 later. For example, p 3 gives 27, with 3, 64 and 4 as
            // distractors.
            if (questionNumber < 7) {
                int p;
                if (questionNumber < 3) {
                    p = NumberUtils.randomNotIn(5, usedNumbers);
                    usedNumbers.add(p);
                } else {
                    p = NumberUtils.randomNotIn(9, usedNumbers);
                    usedNumbers.add(p);
                }
                Double b = Math.pow(p, 3);
                questionHtml = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";

                answerTexts[0] = AppHelper.roundToString(b);
                answerTexts[1] = Integer.toString(p);
                answerTexts[2] = AppHelper.roundToString(Math.pow(p + 1, 3));
                answerTexts[3] = AppHelper.roundToString(Math.pow(p - 1, 2));
            } else {
                usedNumbers.add(10);
                int p = NumberUtils.randomInRangeNotIn(9, 16, usedNumbers);
                usedNumbers.add(p);

                Double a = Math.pow(p, 3);
                questionHtml = p + "<sup><small><small><sup>3" + "</sup></small></small></sup>";

                answerTexts[0] = AppHelper.roundToString(a);
                answerTexts[1] = Integer.toString(p);
                answerTexts[2] = AppHelper.roundToString(Math.pow(p - 1, 3));
                answerTexts[3] = AppHelper.roundToString(Math.pow(p + 1, 3));
            }
        } else if (numberPattern.equals("power_square_root")) {
            // The question shows p^2 on the ic_root background and the answer is p. Questions 1
            // and 2 draw below range - 11, questions 3 to 6 from 5 to range - 5, and later ones
            // from 11 to 19.
            questionText.setBackgroundResource(R.drawable.ic_root);
            if (questionNumber < 7) {
                int p;
                Double q;
                if (questionNumber < 3) {
                    p = NumberUtils.randomNotIn(range - 11,
                            usedNumbers);
                    q = Math.pow(p, 2);
                    usedNumbers.add(p);

                    answerTexts[0] = Integer.toString(p);
                    answerTexts[1] = Integer.toString(p - 1);
                    answerTexts[2] = Integer.toString(p + 1);
                    // The fourth choice (p-1)+(p+1) is always 2p. For example, p 6 on question 4
                    // shows 36, with 6 correct and 7, 8 and 12 as distractors.
                    answerTexts[3] = Integer.toString((p - 1) + (p + 1));
                } else {
                    p = NumberUtils.randomInRangeNotIn(5, range - 5, usedNumbers);
                    q = Math.pow(p, 2);
                    usedNumbers.add(p);

                    answerTexts[0] = Integer.toString(p);
                    answerTexts[1] = Integer.toString(p + 1);
                    answerTexts[2] = Integer.toString(p + 2);
                    answerTexts[3] = Integer.toString((p - 1) + (p + 1));
                }
                questionHtml = Integer.toString(AppHelper.roundToInt(q));
            } else {
                int p = NumberUtils.randomInRangeNotIn(11, 19, usedNumbers);
                Double q = Math.pow(p, 2);
                usedNumbers.add(p);

                questionHtml = Integer.toString(AppHelper.roundToInt(q));

                answerTexts[0] = Integer.toString(p);
                answerTexts[1] = Integer.toString(p - 2);
                answerTexts[2] = Integer.toString(p + 2);
                answerTexts[3] = Integer.toString((p - 1) + (p + 1));
            }
        } else if (numberPattern.equals("power_square_and_square_root_operator1")) {
            if (que.equals("power_operator_plus")) {
                if (questionNumber < 7) {
                    buildSquarePlusQuestion(3, 14);
                } else {
                    // The harder band uses bases from 12 up to range - 1.
                    buildSquarePlusQuestion(12, range - 1);
                }
            } else if (que.equals("power_operator_minus")) {
                if (questionNumber < 7) {
                    buildSquareMinusQuestion(3, 14);
                } else {
                    buildSquareMinusQuestion(12, range - 1);
                }
            }
        } else if (numberPattern.equals("power_square_and_square_root_operator2")) {
            if (que.equals("power_operator_divide")) {
                if (questionNumber < 7) {
                    buildSquareOrRootQuestion(4, 12);
                } else {
                    // At question 7, or on every question in mix mode (where resetChoices has just
                    // rebuilt the pool for 4 to 14), the pool is rebuilt for 12 to 19 before the
                    // harder draws.
                    if (questionNumber == 7 || mixMode) {
                        candidateNumbers.clear();
                        candidateNumbers = NumberUtils.listNonPrimeSquares(12,
                                19);
                    }
                    buildSquareOrRootQuestion(13, 19);
                }
            } else if (que.equals("power_operator_multiply")) {
                if (questionNumber < 7) {
                    buildProductOrRootQuestion(4, 12);
                } else {
                    if (questionNumber == 7 || mixMode) {
                        candidateNumbers.clear();
                        candidateNumbers = NumberUtils.listNonPrimeSquares(12,
                                19);
                    }
                    buildProductOrRootQuestion(13, 19);
                }
            }
        } else if (numberPattern.equals("power_diff_number_and_power")) {
            // 0, 1 and 2 are added to the exclusions, although several of these builders clear the
            // list themselves.
            usedNumbers.add(0);
            usedNumbers.add(1);
            usedNumbers.add(2);
            questionText.setPadding(0, 40, 0, 40);
            // Parity alternates between products and quotients. The harder band raises the bounds
            // to 12 and 19.
            if (que.equals("power_diff_number")) {
                if (questionNumber < 7) {
                    if (questionNumber % 2 == 0) {
                        buildProductDifferenceQuestion(3, 12);
                    } else {
                        buildPowerQuotientQuestion(3, 12);
                    }
                } else {
                    if (questionNumber % 2 == 0) {
                        buildProductDifferenceQuestion(12, 19);
                    } else {
                        buildPowerQuotientQuestion(12, 19);
                    }
                }
            } else if (que.equals("power_diff_power")) {
                // For the same-base forms the harder band also passes limit 3, which drops case 3.
                if (questionNumber < 7) {
                    if (questionNumber % 2 == 0) {
                        buildProductPowerQuestion(3, 12, 4);
                    } else {
                        buildPowerDifferenceQuestion(3, 12, 4);
                    }
                } else {
                    if (questionNumber % 2 == 0) {
                        buildProductPowerQuestion(12, 19, 3);
                    } else {
                        buildPowerDifferenceQuestion(12, 19, 3);
                    }

                }
            }
        } else if (numberPattern.equals("power_find_equivalent_number")) {
            // question1Text shows the plain multiplier and questionText the number on the root
            // background, for example "3 x " beside 5.
            question1Text.setVisibility(View.VISIBLE);

            question1Text.setBackgroundResource(R.drawable.ic_no_root);
            questionText.setBackgroundResource(R.drawable.ic_root);
            if (questionNumber < 7) {
                // On the first question, or on each question in mix mode, the pool becomes squares
                // from 2 to 9 and the factors become primes from 2 to 9 plus 6.
                if(questionNumber == 1 || mixMode) {
                    candidateNumbers.clear();
                    candidateNumbers = NumberUtils.listSquaresInRange(2,
                            9);
                    candidateFactors.clear();
                    candidateFactors = NumberUtils.listPrimesInRange(2, 9);
                    candidateFactors.add(6);
                }
                // Question text
                int i = (int) (Math.random() * candidateNumbers.size());
                // b = √a, so b × √f = √(a·f). For example, a 9 (b 3) and f 5 show 3 x √5, with 45
                // correct and 15, 75 and g as distractors.
                int a = candidateNumbers.get(i);
                int b = AppHelper.roundToInt(Math.sqrt(a));
                int k = (int) (Math.random() * candidateFactors.size());
                int f = candidateFactors.get(k);

                question1Text.setText(b + " x ");
                questionText.setText(Integer.toString(f));

                usedNumbers.clear();
                usedNumbers.add(a * f);
                usedNumbers.add(b * (AppHelper.roundToInt(Math.pow(f, 2))));
                // g is drawn from the smaller candidate minus 2 to the larger plus 2, excluding
                // both candidates, and serves as the fourth distractor.
                int g = NumberUtils.randomInRangeNotIn(Collections.min(usedNumbers) - 2,
                        Collections.max(usedNumbers) + 2,
                        usedNumbers);
                // When b equals f, b·f^2 equals a·f (both are f^3), so that distractor would
                // duplicate the answer and a - b takes its place. For example, b and f both 3 give
                // 27 twice.
                if (b != f) {
                    usedNumbers.clear();
                    usedNumbers.add(a * f);
                    usedNumbers.add(b * (AppHelper.roundToInt(Math.pow(f, 2))));

                    answerTexts[0] = Integer.toString(a * f);
                    answerTexts[1] = Integer.toString(b * f);
                    answerTexts[2] = Integer.toString(b * (AppHelper.roundToInt(Math.pow(f, 2))));
                    answerTexts[3] = Integer.toString(g);
                } else {
                    answerTexts[0] = Integer.toString(a * f);
                    answerTexts[1] = Integer.toString(b * f);
                    answerTexts[2] = Integer.toString(a - b);
                    answerTexts[3] = Integer.toString(g);
                }
            } else {
                if(questionNumber == 7 || mixMode) {
                    candidateNumbers.clear();
                    candidateNumbers = NumberUtils.listSquaresInRange(5,
                            11);
                    candidateFactors.clear();
                    candidateFactors = NumberUtils.listPrimesInRange(2, 7);
                    candidateFactors.add(6);
                }
                int i = (int) (Math.random() * candidateNumbers.size());
                int a = candidateNumbers.get(i);
                int b = AppHelper.roundToInt(Math.sqrt(a));
                int x;
                int g;
                // Later questions take the factor from candidateFactors while b is below 11, and
                // use a fixed 2 otherwise.
                if (b < 11) {
                    int k = (int) (Math.random() * candidateFactors.size());
                    x = candidateFactors.get(k);
                } else {
                    x = 2;
                }
                usedNumbers.clear();
                usedNumbers.add(a * x);
                usedNumbers.add(b * (AppHelper.roundToInt(Math.pow(x, 2))));
                g = NumberUtils.randomInRangeNotIn(Collections.min(usedNumbers) - 2,
                        Collections.max(usedNumbers) + 2,
                        usedNumbers);
                // b itself is written as a sum n + (b - n), or as a difference n - (n - b) when b
                // equals x. For example, b 7 and n 3 show "( 3 + 4 ) x" before x.
                if (b != x) {
                    int n = NumberUtils.randomInRangeExcluding(2, b - 2, new int[] {0, 1});
                    question1Text.setText("( " + n + " + " + (b - n) + " ) x");
                    questionText.setText(Integer.toString(x));

                    usedNumbers.clear();
                    usedNumbers.add(a * x);
                    usedNumbers.add(b * (AppHelper.roundToInt(Math.pow(x, 2))));
                    answerTexts[0] = Integer.toString(a * x);
                    answerTexts[1] = Integer.toString(b * x);
                    answerTexts[2] = Integer.toString(b * (AppHelper.roundToInt(Math.pow(x, 2))));
                    answerTexts[3] = Integer.toString(g);

                } else {
                    int n = NumberUtils.randomInRangeExcluding(b + 2, b + 9, new int[] {0, 1});
                    question1Text.setText("( " + n + "-" + (n - b) + " ) x");
                    questionText.setText(Integer.toString(x));

                    answerTexts[0] = Integer.toString(a * x);
                    answerTexts[1] = Integer.toString(b * x);
                    answerTexts[2] = Integer.toString(a - b);
                    answerTexts[3] = Integer.toString(g);
                }

            }
            // The branch returns early, so it repeats the shared tail here: fade in the question,
            // refresh the power-up states and fill the choices.
            questionText.animate().translationY(5).setDuration(250).start();
            questionText.animate().alpha(1).setDuration(250).start();

            // Set power-up states
            if (fiftyFiftyUsed < fiftyFiftyCoins.size()) {
                fiftyFiftyButton.setActivated(settings.getTotalCoins() >= fiftyFiftyCoins.get(fiftyFiftyUsed));
            }
            flipButton.setActivated(settings.getTotalCoins() >= flipCost);

            // After a flip, the choices are filled 350 ms later. The flag is cleared at once, so
            // the next question fills immediately.
            if (flipInProgress) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetChoicesAnswers();

                        fiftyFiftyButton.setClickable(true);
                        fiftyFiftyButton.setEnabled(true);
                    }
                }, 350);
                flipInProgress = false;
            } else {
                resetChoicesAnswers();

                fiftyFiftyButton.setClickable(true);
                fiftyFiftyButton.setEnabled(true);
            }

            // Unlike the other patterns, each choice text gets answerBackgroundRes, and
            // questionText keeps ic_root.
            for (int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].setBackgroundResource(answerBackgroundRes);
            }
            questionText.setBackgroundResource(R.drawable.ic_root);
            questionLayout.animate().translationY(5).setDuration(250).start();
            questionLayout.animate().alpha(1).setDuration(250).start();
            // The return skips the Html.fromHtml step below, which would otherwise overwrite the
            // texts set here with questionHtml.
            return;
        } else if (numberPattern.equals("power_of_power")) {
            // Questions 1 to 6 pick one of three power-of-power builders with bounds 2 to 9; later
            // questions pick one of the two expression forms with bounds 7 to 16.
            questionText.setPadding(0, 56, 0, 56);
            if (questionNumber < 7) {
                int x = NumberUtils.randomBelow(3);
                switch (x) {
                    case 0:
                        buildNestedPowerQuestion(2, 9);
                        break;
                    case 1:
                        buildPowerOfPowerQuestionA(2, 9);
                        break;
                    case 2:
                        buildPowerOfPowerQuestionB(2, 9);
                        break;
                }
            } else {
                int x = NumberUtils.randomBelow(2);
                switch (x) {
                    case 0:
                        buildPowerOfPowerQuestionA(7, 16);
                        break;
                    case 1:
                        buildPowerOfPowerQuestionB(7, 16);
                        break;
                }
            }
        }
        // A rendering failure is printed and swallowed, and the question text keeps its previous
        // content.
        try {
            questionText.setText(Html.fromHtml(questionHtml));
        } catch (Exception x) {
            x.printStackTrace();
        }
        questionLayout.animate().translationY(5).setDuration(250).start();
        questionLayout.animate().alpha(1).setDuration(250).start();

        // Set power-up states
        if (fiftyFiftyUsed < fiftyFiftyCoins.size()) {
            // The size check keeps the cost lookup inside the list once every 50:50 use is spent.
            fiftyFiftyButton.setActivated(settings.getTotalCoins() >= fiftyFiftyCoins.get(fiftyFiftyUsed));
        }
        flipButton.setActivated(settings.getTotalCoins() >= flipCost);

        // Same flip handling as in the find-equivalent branch: a 350 ms delay after a flip,
        // otherwise the choices are filled at once.
        if (flipInProgress) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetChoicesAnswers();

                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            flipInProgress = false;
        } else {
            resetChoicesAnswers();

            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * During a running quiz, back opens a full-screen pause popup below the toolbar instead of
     * leaving, and quizTimer is not paused while it shows. Before the quiz runs, back pauses
     * music, clears the start handler's messages, cancels quizTimer and leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (quizRunning) {
            View layout = LayoutInflater.from(PowerActivity.this).inflate(R.layout.layout_popup_game,
                    null);
            Button continueButton = (Button) layout.findViewById(R.id.btnContinue);
            Button restartButton = (Button) layout.findViewById(R.id.btnRestart);
            Button quitButton = (Button) layout.findViewById(R.id.btnQuit);
            ImageView closeIcon = (ImageView) layout.findViewById(R.id.ivClose);

            if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
                int color = getResources().getColor(R.color.appColorWhite);
                continueButton.setTextColor(color);
                restartButton.setTextColor(color);
                quitButton.setTextColor(color);
            } else {
                continueButton.setTextColor(primaryColor);
                restartButton.setTextColor(primaryColor);
                quitButton.setTextColor(primaryColor);
            }

            final PopupWindow popupWindow = new PopupWindow(
                    layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            // The popup is focusable, so it takes input while shown. Below API level N it is also
            // updated to fill the screen from 0, 0.
            popupWindow.showAsDropDown(toolbar);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.update(0, 0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The status bar turns black while the popup shows, and the dismiss listener restores
            // primaryDarkColor however the popup closes.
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
            // Restart returns result code 111 with chapterId one below the current chapter number,
            // stops quizTimer and finishes.
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    Intent intent = new Intent();
                    intent.putExtra("chapterId", chapterNumber - 1);
                    setResult(111, intent);

                    quizTimer.cancel();
                    PowerActivity.this.finish();
                }
            });
            // Quit cancels quizTimer, pauses music when enabled, and finishes without setting a
            // result.
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                    quizTimer.cancel();
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                    }
                    PowerActivity.this.finish();
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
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
            // Stop music
            if (musicEnabled) {
                MusicManager.pauseAllMusic();
            }
            // removeMessages(0) removes messages whose what value is 0 from the start handler.
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (quizTimer != null) {
                quizTimer.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * Handles taps on the four choice layouts. The tap is right only when the view id equals
     * correctChoiceId.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == correctChoiceId) {
            if (soundEnabled && correctSoundLoaded) {
                correctSoundPool.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1);
            }
            // All choices are locked so a second tap cannot count during the 350 ms flash from
            // rightColor to answerColor.
            for (int i = 0; i < choiceLayouts.length; i++) {
                choiceLayouts[i].setClickable(false);
            }
            v.setBackgroundColor(rightColor);
            ((TextView) ((RelativeLayout) v).getChildAt(0))
                    .setTextColor(getResources()
                            .getColor(R.color.color_text_right_selection));
            ObjectAnimator colorAnim = ObjectAnimator.ofObject(v,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    rightColor,
                    answerColor);
            colorAnim.setDuration(350);
            colorAnim.start();

            // questionNumber is advanced before the flash ends, so the resetChoices call in the
            // end listener shows the new count; for example, a right answer on question 4 brings
            // up 5/10.
            if (questionNumber < questionTotal) {
                questionLayout.animate().alpha(0).setDuration(300).start();
                questionNumber++;
                colorAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        showQuestion(resetChoices(), numberRange);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                // On the last question the choice is only redrawn. After 250 ms the timer stops
                // and the result is RESULT_OK, with remainingSeconds sent as the "score" extra.
                colorAnim.addListener(new Animator.AnimatorListener() {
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quizTimer.cancel();

                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterNumber);
                        intent.putExtra("score", remainingSeconds);
                        setResult(RESULT_OK, intent);
                        eventLogger.logBookEvent("Quiz FinishSuccess",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterNumber);
                        PowerActivity.this.finish();
                    }
                }, 250);
            }
        } else {
            // Update wrong choices counter
            settings.setWrongChoiceCounter(settings.getWrongChoiceCounter() + 1);

            // The stored wrong counter is incremented first, so the third wrong tap reads 3 in the
            // checks below.
            if (soundEnabled && wrongSoundLoaded) {
                wrongSoundPool.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1);
            }

            if (database.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }

            // If points no 3 no animation
            if (settings.getWrongChoiceCounter() != 3) {
                // The penalty label floats only on the first and second wrong taps, since the
                // third ends the quiz below. It is centered horizontally over the tapped choice:
                // with the choice at x 100 and width 300 and the label 40 wide, it sits at 100 +
                // 150 - 20 = 230, then rises from 10 to 60 px above the choice's top over 800 ms.
                int halfWidth = v.getWidth() / 2;
                v.getLocationOnScreen(locationOnScreen);
                String points = "-" + settings.getNegativePoints();
                negativePointsText.setText(points);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();

                int marks_16 = negativePointsText.getWidth() / 2;
                pointsAnimation = new TranslateAnimation(locationOnScreen[0] + halfWidth - marks_16,
                        locationOnScreen[0] + halfWidth - marks_16,
                        locationOnScreen[1] - 10,
                        locationOnScreen[1] - 60);

                pointsAnimation.setDuration(800);
                pointsAnimation.setStartOffset(0);

                // AnimationSet(false) lets the translation and the loaded wrong-choice animation
                // keep their own interpolators; the label is hidden when the set ends.
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(pointsAnimation);
                set.addAnimation(wrongAnimation);
                negativePointsText.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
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

            // Disable 50:50 power-up
            fiftyFiftyButton.setClickable(false);
            // 50:50 stays disabled for the rest of this question after a wrong tap, and
            // showQuestion re-enables it.
            fiftyFiftyButton.setEnabled(false);

            // Change & animate right/wrong selections's choice color
            v.setEnabled(false);
            // The tapped choice is disabled, its text dimmed to 0.4, and its background flashed
            // from wrongColor to wrongSelectionColor over 350 ms before the normal drawable
            // returns.
            v.setBackgroundColor(wrongColor);
            ((RelativeLayout) v).getChildAt(0).setAlpha(0.4f);

            ObjectAnimator colorAnim = ObjectAnimator.ofObject(v,
                    "backgroundColor",
                    new ArgbEvaluator(),
                    wrongColor,
                    wrongSelectionColor);
            colorAnim.setDuration(350);
            colorAnim.start();
            colorAnim.addListener(new Animator.AnimatorListener() {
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
            // If the penalty would use up every remaining point, all choices lock and the timer's
            // onFinish runs after 350 ms, which ends the quiz with result code 112.
            if (remainingSeconds <= settings.getNegativePoints()) {
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceLayouts[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quizTimer.cancel();
                        quizTimer.onFinish();
                    }
                }, 350);
            } else {
                quizTimer.cancel();
                // Otherwise the penalty is applied by replacing quizTimer with one that starts
                // negativePoints lower. For example, 400 points, a penalty of 50 and a divider of
                // 100 give a 35000 ms timer starting at 350. Its ticks match init's timer, and its
                // finish logs a different event name.
                quizTimer = new CountDownTimer((int) ((remainingSeconds - settings.getNegativePoints()) * settings.getScoreDivider()), 10) {
                    @Override
                    public void onTick(long l) {
                        remainingSeconds = (int) (l / settings.getScoreDivider());
                        if (settings.getShouldShowPoints() || remainingSeconds <= settings.getAnimationLevel()) {
                            timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                            if (remainingSeconds <= settings.getAnimationLevel()) {
                                showPointsText.setText("");
                            } else {
                                showPointsText.setText(getString(R.string.icon_hide_points));
                            }
                        } else {
                            timerText.setText(getString(R.string.show_points));
                            showPointsText.setText(getString(R.string.icon_show_points));
                        }
                        if (remainingSeconds <= settings.getAnimationLevel()
                                && !timeWarningShown) {
                            timerText.setText(AppHelper.formatNumberDefault(remainingSeconds));
                            showPointsText.setText("");
                            timeWarningShown = true;
                            timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            ObjectAnimator oX = ObjectAnimator.ofObject(timerText,
                                    "scaleX",
                                    new FloatEvaluator(),
                                    1,
                                    1.2f);
                            oX.setDuration(500);
                            oX.setRepeatMode(ValueAnimator.REVERSE);
                            oX.setRepeatCount(ValueAnimator.INFINITE);
                            oX.start();

                            ObjectAnimator oY = ObjectAnimator.ofObject(timerText,
                                    "scaleY",
                                    new FloatEvaluator(),
                                    1,
                                    1.2f);
                            oY.setDuration(500);
                            oY.setRepeatMode(ValueAnimator.REVERSE);
                            oY.setRepeatCount(ValueAnimator.INFINITE);
                            oY.start();

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(oX).with(oY);
                            animatorSet.start();
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerText.setText("0");
                        eventLogger.logBookEvent("Quiz FinishFailure0",
                                Book.getEngNameById(bookId),
                                "Chapter " + chapterNumber);
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterNumber);
                        setResult(112, intent);
                        PowerActivity.this.finish();
                    }
                }.start();
            }
            // The third wrong tap sets result code 113, cancels the timer just created above,
            // locks the choices and finishes after 350 ms.
            if (settings.getWrongChoiceCounter() == 3) {
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterNumber);
                setResult(113, intent);

                quizTimer.cancel();

                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceLayouts[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  eventLogger.logBookEvent("Quiz FinishFailure1",
                                                          Book.getEngNameById(bookId),
                                                          "Chapter " + chapterNumber);
                                                  PowerActivity.this.finish();
                                              }
                                          },
                        350);
            }
        }
    }

    /**
     * Destroys the banner when one was created and releases all four sound pools before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        AppHelper.releaseSoundPools(correctSoundPool, wrongSoundPool, refreshSoundPool, fiftyFiftySoundPool);
        super.onDestroy();
    }

    /**
     * Every key is reported handled by returning true, and back is routed to onBackPressed
     * explicitly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // soundKeyHandled tells onPause not to stop the music after a key has been passed to
        // MusicManager.
        if (musicEnabled) {
            soundKeyHandled = true;
            // When music is on, MusicManager.adjustVolume receives every key code, not just volume
            // keys.
            MusicManager.adjustVolume(keyCode);
        } else {
            soundKeyHandled = false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Leaving the screen during the countdown or a tutorial cancels the start handler and
     * quizTimer and finishes after 500 ms. A running quiz only has its music paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Music stops on pause unless a key has just been passed to MusicManager.
        if (!soundKeyHandled) {
            MusicManager.pauseAllMusic();
        }

        if (!quizRunning) {
            if (handler != null) {
                handler.removeMessages(0);
            }
            if (quizTimer != null) {
                quizTimer.cancel();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PowerActivity.this.finish();
                }
            }, 500);
        }
    }

    /**
     * Clears soundKeyHandled so the next pause stops the music, and resumes music track 1 if the
     * quiz is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        soundKeyHandled = false;
        if (musicEnabled && quizRunning) {
            MusicManager.playMusic(this, 1);
        }
    }
}
