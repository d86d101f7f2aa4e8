/*
 * Runs a timed ten-question multiple-choice quiz for one chapter, keeping the points as the time
 * left on a countdown. onCreate reads the launch extras, init works out chapterId from the chapter
 * title, and LoadQuestionsTask fills the questions list off the main thread; setupGame then builds
 * both timers and shows a sample question behind optional tutorials, and startGame runs a 3-2-1
 * countdown before the first real question and gameTimer start. Choice clicks go to onClick, which
 * moves to the next question, or restarts gameTimer with fewer points for a wrong pick. The 50:50
 * and flip helpers spend coins held in AppPreferences and log each spend through DatabaseHelper.
 * The activity ends with RESULT_OK and the score, 112 on time out, 113 after three wrong picks, or
 * 111 from the pause popup's restart button.
 */
package com.nornetix.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import config.AppFlags;

import app.database.DatabaseHelper;

import app.game.coins.NumberUtils;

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
 * Implements View.OnClickListener so that the four choice buttons share one handler, onClick,
 * which tells right from wrong by comparing view ids with correctChoiceId.
 */
public class SeqAndSerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "bookId" extra; it goes back in every result intent and is used for the score
     * lookup and for analytics.
     */
    int bookId;
    /**
     * Not taken from the intent: init parses it out of chapterTitle, and it picks which questions
     * are imported and loaded.
     */
    int chapterId;
    int primaryColor;
    int primaryDarkColor;
    String title;
    String chapterTitle;
    /**
     * Start colour of the fade on a correct pick; the fade ends at answerButtonColor.
     */
    Integer rightChoiceColorFrom;
    Integer answerButtonColor;
    /**
     * Start colour of the fade on a wrong pick; the fade ends at wrongSelectionColor, which also
     * greys out choices removed by 50:50.
     */
    Integer wrongChoiceColorFrom;
    Integer wrongSelectionColor;
    /**
     * Number of entries in R.array.coins_5050; once answeredCount reaches it, the 50:50 button
     * fades out and is removed.
     */
    int coinOptionCount;
    int flipCost;
    boolean soundEnabled;
    boolean musicEnabled;

    /**
     * 1-based number of the question on screen; it runs from 1 up to maxQuestions and a flip keeps
     * it unchanged.
     */
    int questionIndex;
    /**
     * Time budget in units; multiplied by preferences.getTimeMultiplier() it gives the gameTimer
     * length in milliseconds.
     */
    int totalTime;
    /**
     * View id of whichever button setupChoices gave options[0]; onClick and the 50:50 handler
     * compare button ids with it.
     */
    int correctChoiceId;

    Toolbar toolbar;
    TextView toolbarTitle;
    TextView chapterIdText;
    LinearLayout timerLayout;
    TextView timerText;
    TextView showPointsText;
    TextView questionCounter;
    TextView questionText;
    Button[] choiceButtons = new Button[4];
    TextView fiftyFiftyButton;
    TextView flipButton;
    TextView negativePointsText;
    TextView reduced5050CoinsText;
    TextView reducedFlipCoinsText;
    TextView countDownText;
    LinearLayout gameLayout;

    /**
     * The volume fields are filled only when sound is on; volumeRatio, the current music volume as
     * a share of its maximum, is passed as both channel volumes to every SoundPool.play call.
     */
    AudioManager audioManager;
    float currentVolume;
    float maxVolume;
    float volumeRatio;

    /**
     * One SoundPool per effect, created in init only when sound is on; each is played only after
     * its matching *Loaded flag has been set.
     */
    private SoundPool correctSound;
    private int correctSoundId;

    private SoundPool wrongSound;
    private int wrongSoundId;

    private SoundPool flipSound;
    private int flipSoundId;

    private SoundPool fiftySound;
    private int fiftySoundId;

    /**
     * Coin cost of each successive 50:50 use, read from R.array.coins_5050 and indexed by
     * answeredCount.
     */
    List<Integer> coinsList = new ArrayList<>();

    /**
     * Set to musicEnabled on every key press and cleared in onResume; onPause pauses the music
     * only while it is false.
     */
    boolean wasMusicPlaying;
    /**
     * Counts 50:50 uses in this game, not answers; it picks the next cost from coinsList.
     */
    int answeredCount = 0;
    /**
     * Set by the flip handler so that the next loadQuestion draws a random replacement question;
     * loadQuestion clears it again.
     */
    boolean flipped = false;
    final int maxQuestions = 10;

    ArrayList<Question> questions = new ArrayList<>();
    /**
     * options[0] always holds the correct answer; setupChoices places it on a random button and
     * spreads options 1 to 3 over the others.
     */
    String[] options = new String[4];

    Animation wrongChoiceAnimation;
    TranslateAnimation penaltyAnimation;
    Animation countDownAnimation;

    /**
     * Replaced by a new, shorter timer after each wrong pick, so code that cancels it always
     * reaches the current one.
     */
    CountDownTimer gameTimer;
    /**
     * Points left, recomputed on every timer tick as milliseconds left divided by
     * preferences.getScoreDivider().
     */
    long score = 0;
    /**
     * Buffer for getLocationOnScreen, reused by every wrong pick to place the penalty label.
     */
    int[] choiceLocation = new int[2];

    private AnalyticsLogger analytics;

    DatabaseHelper repository;
    AppPreferences preferences;

    Handler handler;
    Vibrator vibrator;
    CountDownTimer startTimer;
    /**
     * Number shown by the next startTimer tick; it counts 3, 2, 1 down to 0.
     */
    int countdownNumber = 3;
    /**
     * Becomes true only when startGame shows the first real question; before that, back and
     * onPause end the activity rather than show the pause popup.
     */
    boolean gameStarted = false;
    /**
     * Set the first time the points drop to the animation level and never cleared; it stops the
     * points display from being toggled and makes the red pulse start once.
     */
    boolean timeLow = false;

    /**
     * Set by each pool's load listener; a sound played before its load completes would be skipped
     * by the guards in the click handlers.
     */
    boolean correctSoundLoaded = false;
    boolean wrongSoundLoaded = false;
    boolean flipSoundLoaded = false;
    boolean fiftySoundLoaded = false;

    ProgressDialog loadingDialog;
    AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences are read for the language before the layout is inflated, and init reads
        // the language again to parse the chapter title.
        repository = new DatabaseHelper(this);
        preferences = new AppPreferences(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());

        setContentView(R.layout.layout_game_screen);

        analytics = new AnalyticsLogger(this);

        Intent intent = getIntent();
        // Each extra is read only when present; a missing one leaves its field at 0 or null, and
        // init parses chapterTitle, so the "chapter_title" extra is needed.
        if (getIntent() != null) {
            if (intent.hasExtra("bookId")) {
                bookId = intent.getIntExtra("bookId", 0);
            }
            if (intent.hasExtra("chapter_title")) {
                chapterTitle = intent.getStringExtra("chapter_title");
            }
            if (intent.hasExtra("primary_color")) {
                primaryColor = intent.getIntExtra("primary_color", 0);
            }
            if (intent.hasExtra("primary_dark_color")) {
                primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
            }
        }

        title = getString(R.string.sequence_and_series);

        // Uses the English form of the book title so that the crash key is the same whatever
        // language the app runs in.
        CrashReporter.Companion.setBookKey(AppHelper.getStringForLocale(this, R.string.sequence_and_series, Locale.ENGLISH));

        // findViews has to run first because init writes to the toolbar and title views; init in
        // turn sets the chapterId used by the crash key and by LoadQuestionsTask.
        findViews();
        init();

        CrashReporter.Companion.setChapterKey(chapterId);

        new LoadQuestionsTask().execute();
    }

    /**
     * Imports and loads the chapter's questions on a background thread behind a dialog that cannot
     * be cancelled, then starts the game on the main thread or closes the activity.
     */
    class LoadQuestionsTask extends AsyncTask<String, String, String> {

        /**
         * Set to false by any exception in doInBackground; onPostExecute reads it to choose
         * between starting the game and closing.
         */
        boolean loaded = true;

        @Override
        protected String doInBackground(String... args) {
            try {
                // Chapter 10 imports the questions of chapters 4 through 8, five imports, and then
                // loads the list stored under chapter 10; every other chapter imports and loads
                // its own questions.
                if (chapterId == 10) {
                    for (int i = 4; i <= 8; i++) {
                        repository.importSeqAndSerQuestions(i);
                    }
                } else {
                    repository.importSeqAndSerQuestions(chapterId);
                }
                questions = repository.loadQuestions(chapterId);
            } catch (Exception e) {
                loaded = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(SeqAndSerActivity.this);
            loadingDialog.setMessage(getText(R.string.please_wait_));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Displaying the quiz layout
            gameLayout.setVisibility(View.VISIBLE);
            // setupGame comes before bindClickListeners, so the listeners are bound only after the
            // timers, coin costs and first choices exist.
            if (loaded) {
                setupGame();
                bindClickListeners();
                // load small quiz banner ad
                if (repository.isShowAdvertise() && repository.getAdPreference("adSmallQuiz") > 0) {
                    bannerAd = new AdView(SeqAndSerActivity.this, getString(R.string.ad_fb_quiz_banner_id), AdSize.BANNER_HEIGHT_50);
                    AppHelper.loadBannerAd(SeqAndSerActivity.this, (RelativeLayout) findViewById(R.id.layoutBannerAd), bannerAd, 1);
                }
            } else {
                // On a failed load the user sees an error toast and the activity closes without
                // setting a result.
                Toast.makeText(SeqAndSerActivity.this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Looks up every view this activity uses and keeps the game layout hidden until the questions
     * have loaded.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        chapterIdText = findViewById(R.id.tvChapterId);

        timerLayout = findViewById(R.id.layoutTimer);
        timerText = findViewById(R.id.tvTimer);
        showPointsText = findViewById(R.id.tvShowPoints);
        questionCounter = findViewById(R.id.tvQueCounter);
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
        if (gameLayout != null)
            gameLayout.setVisibility(View.GONE);
    }

    /**
     * Works out chapterId, sets the starting time and points, styles the toolbar and status bar,
     * and loads the sound effects when sound is on.
     */
    private void init() {
        // Each language writes the chapter number in a different place in the title. For zh_CN and
        // zh_TW the first and last characters are removed, so a four-character title "A12B" gives
        // 12; for ko the last two are removed, so "12AB" gives 12; otherwise the second
        // space-separated word is used, so "Chapter 7" gives 7. A part that is not a number makes
        // parseInt throw.
        if (preferences.getLanguage().equals("zh_CN")
                || preferences.getLanguage().equals("zh_TW")) {
            chapterId = Integer.parseInt(chapterTitle.substring(1, chapterTitle.length() - 1));
        } else if (preferences.getLanguage().equals("ko")) {
            chapterId = Integer.parseInt(chapterTitle.substring(0, chapterTitle.length() - 2));
        } else {
            chapterId = Integer.parseInt(chapterTitle.split(" ")[1]);
        }
        // Starting points use the same formula as the tick in setupGame: for example, 60 units
        // times a multiplier of 1000, divided by a divider of 100, gives 600.
        totalTime = (int) AppHelper.getScoreBookValue(this, bookId, chapterId);
        score = (int) (totalTime * preferences.getTimeMultiplier() / preferences.getScoreDivider());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // In night mode the toolbar uses the app colour rather than the book's primary colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        } else {
            toolbar.setBackgroundColor(primaryColor);
        }
        // The up arrow goes through onBackPressed, so it opens the same pause popup as the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("");
        toolbarTitle.setText(title);
        chapterIdText.setText(getString(R.string.title_chapter_id, chapterId));

        // change status bar color
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // and the status bar is not translucent, hence the two flag changes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(primaryDarkColor);

        rightChoiceColorFrom = getResources().getColor(R.color.color_right_choice_from);
        answerButtonColor = getResources().getColor(R.color.color_ans_choices_button);
        wrongChoiceColorFrom = getResources().getColor(R.color.color_wrong_choice_from);
        wrongSelectionColor = getResources().getColor(R.color.color_back_wrong_selection);
        musicEnabled = repository.isMusicEnabled();
        soundEnabled = repository.isSoundEnabled();
        // With sound off, no SoundPool is created and volumeRatio stays 0; every play call checks
        // soundEnabled first.
        if (soundEnabled) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            correctSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // The listener ignores the load status and marks the sound loaded whatever the result.
            correctSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    correctSoundLoaded = true;
                }
            });
            correctSoundId = correctSound.load(this, R.raw.music_correct, 1);

            wrongSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            wrongSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    wrongSoundLoaded = true;
                }
            });
            wrongSoundId = wrongSound.load(this, R.raw.music_wrong, 1);

            flipSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            flipSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    flipSoundLoaded = true;
                }
            });
            flipSoundId = flipSound.load(this, R.raw.music_refresh, 1);

            fiftySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            fiftySound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    fiftySoundLoaded = true;
                }
            });
            fiftySoundId = fiftySound.load(this, R.raw.music_50_50, 1);

            // For example, a current music volume of 5 out of a maximum of 15 gives a volumeRatio
            // of about 0.33.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeRatio = currentVolume / maxVolume;
        }
    }

    /**
     * First-run tutorial that highlights the points area; it can only be closed with its own
     * button, and closing it records that it was seen and starts the game.
     */
    private void showPointsShowcase() {
        RectangleShape rectangle = new RectangleShape(timerLayout.getWidth(), timerLayout.getHeight());
        rectangle.setAdjustToTarget(true);
        new MaterialShowcaseView.Builder(this)
                .setTarget(timerLayout)
                .setContentText(getString(R.string.showcase_points))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(rectangle)
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        analytics.logCategoryEvent("tutorial_begin", "showcase_points",
                                "Sequence & Series");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // The game starts only if the activity is not already finishing, so no
                        // timers start on a closing screen; the completion event is logged either
                        // way.
                        if (!isFinishing()) {
                            preferences.setPointsShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        analytics.logCategoryEvent("tutorial_complete", "showcase_points",
                                "Sequence & Series");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * First-run tutorial for the flip button, shown only once the points tutorial has been seen;
     * closing it records that it was seen and starts the game.
     */
    private void showFlipShowcase() {
        new MaterialShowcaseView.Builder(this)
                .setTarget(flipButton)
                .setContentText(getString(R.string.showcase_flip))
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTargetTouch(false)
                .setDismissOnTouch(false)
                .setShape(new CircleShape())
                .setDelay(100)
                .setListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        analytics.logCategoryEvent("tutorial_begin", "showcase_flip",
                                "Sequence & Series");
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        if (!isFinishing()) {
                            preferences.setFlipShowCase(true);
                            gameLayout.setVisibility(View.GONE);
                            startGame();
                        }
                        analytics.logCategoryEvent("tutorial_complete", "showcase_flip",
                                "Sequence & Series");
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Styles the game views, reads the coin costs, builds gameTimer and the 3-2-1 startTimer,
     * shows a sample question, and then runs the tutorials or startGame directly.
     */
    private void setupGame() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            questionCounter.setTextColor(getResources().getColor(R.color.appColorWhite));
            timerText.setTextColor(getResources().getColor(R.color.appColorWhite));
            showPointsText.setTextColor(getResources().getColor(R.color.appColorGrey));
        } else {
            questionCounter.setTextColor(primaryColor);
            timerText.setTextColor(primaryColor);
            showPointsText.setTextColor(primaryColor);
        }

        // The helper labels come from string resources with markup, which Html.fromHtml turns into
        // styled text.
        fiftyFiftyButton.setText(Html.fromHtml(getString(R.string.str_5050)));
        fiftyFiftyButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));
        flipButton.setText(Html.fromHtml(getString(R.string.flip_symbol)));
        flipButton.setTextColor(AppHelper.createTextColorStateList(this, primaryColor));

        // Each array entry is the cost of the next 50:50 use: the first use costs entry 0, the
        // second entry 1, and so on.
        int[] coinsArray = getResources().getIntArray(R.array.coins_5050);
        for (int coins : coinsArray) {
            coinsList.add(coins);
        }
        coinOptionCount = coinsList.size();

        flipCost = getResources().getInteger(R.integer.coins_flip);

        // Total play time is totalTime units of getTimeMultiplier each. For example, 60 units of
        // 1000 ms give a 60,000 ms timer that ticks every 10 ms.
        gameTimer = new CountDownTimer((int) (totalTime * preferences.getTimeMultiplier()), 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 45,230 ms left with a score divider of 100 gives 452 points.
                score = (int) (millisUntilFinished / preferences.getScoreDivider());
                // With points hidden, the timer shows a placeholder until the points fall to the
                // animation level; from then on the number is always shown and the eye icon is
                // removed.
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
                // The first tick at or below the animation level turns the points red and starts
                // an endless pulse; timeLow makes sure the animators are built only once.
                if (score <= preferences.getAnimationLevel()) {
                    if (!timeLow) {
                        timerText.setText(AppHelper.formatNumberDefault(score));
                        showPointsText.setText("");
                        timeLow = true;
                        timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                        // Each axis grows from 1 to 1.2 over 500 ms and back, repeating until the
                        // activity ends.
                        ObjectAnimator X = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                        X.setDuration(500);
                        X.setRepeatMode(ValueAnimator.REVERSE);
                        X.setRepeatCount(ValueAnimator.INFINITE);
                        X.start();

                        ObjectAnimator Y = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                        Y.setDuration(500);
                        Y.setRepeatMode(ValueAnimator.REVERSE);
                        Y.setRepeatCount(ValueAnimator.INFINITE);
                        Y.start();

                        AnimatorSet timerSet = new AnimatorSet();
                        timerSet.play(X).with(Y);
                        timerSet.start();
                    }
                }
            }

            @Override
            public void onFinish() {
                timerText.setText("0");
                // log game finished
                analytics.logBookEvent("Quiz FinishFailure0",
                        Book.getEngNameById(bookId), "Chapter " + chapterId);
                // finish activity
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(112, intent);
                finish();
            }
        };

        // Shows the starting value before the timer runs, using the same formula as init.
        if (preferences.getShouldShowPoints()) {
            timerText.setText(AppHelper.formatNumberDefault((int) (totalTime * preferences.getTimeMultiplier() / preferences.getScoreDivider())));
            showPointsText.setText(getString(R.string.icon_hide_points));
        } else {
            timerText.setText(R.string.show_points);
            showPointsText.setText(getString(R.string.icon_show_points));
        }

        // The wrong-pick counter lives in preferences, so it is reset here at the start of every
        // game.
        preferences.setWrongChoiceCounter(0);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            countDownText.setTextColor(getResources().getColor(R.color.appColorWhite));
        } else {
            countDownText.setTextColor(primaryColor);
        }

        // Runs 3500 ms with 1000 ms ticks, which gives ticks at about 3500, 2500, 1500 and 500 ms
        // left: the first three show 3, 2 and 1 and the fourth hides the text. startGame cancels
        // it at 3250 ms, so its onFinish is never needed.
        startTimer = new CountDownTimer(3500, 1000) {
            public void onTick(long millisUntilFinished) {
                if (countdownNumber > 0) {
                    countDownText.setText("" + countdownNumber);
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.startAnimation(countDownAnimation);
                    countdownNumber--;

                    // animation listener
                    countDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // play start sound
                            try {
                                // The start jingle plays at the start of each number's animation
                                // and pauses any other music first.
                                if (musicEnabled) {
                                    MusicManager.pauseAllMusic();
                                    MusicManager.playMusic(SeqAndSerActivity.this, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // set countdown textview to GONE when 1 second is remaining
                            if (countdownNumber <= 1) {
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

        // A fixed sample question ("1, 2, 3, 4, __") fills the screen behind the tutorials;
        // startGame replaces it with real question 1.
        questionIndex = 1;
        loadQuestion(1, true);

        // The points tutorial comes first; the flip tutorial is shown only after it has been seen
        // and only while repository.hasFlipCoins() is false, and otherwise it is marked seen.
        // Every branch ends in startGame, at once or when a tutorial closes.
        if (!preferences.getPointsShowCase()) {
            showPointsShowcase();
        } else if (!preferences.getFlipShowCase()) {
            if (!repository.hasFlipCoins()) {
                showFlipShowcase();
            } else {
                preferences.setFlipShowCase(true);
                gameLayout.setVisibility(View.GONE);
                startGame();
            }
        } else {
            gameLayout.setVisibility(View.GONE);
            startGame();
        }
        // countDownAnimation is used by startTimer's ticks and the vibrator by wrong picks in
        // onClick.
        wrongChoiceAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_choice);
        countDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_count_down_timer);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Puts question number (1-based) on screen: the sample question when demo is set, a random
     * replacement after a flip, otherwise entry number - 1 of questions. It fills options with the
     * correct answer first, fades the text in, updates which helpers can be afforded and sets the
     * choices.
     */
    private void loadQuestion(int number, boolean demo) {
        // The total is written as a literal 10, the same value as maxQuestions.
        questionCounter.setText(number + "/" + 10);
        questionText.setText("");
        // The text starts transparent and 5 px higher, then animates over 250 ms to full opacity
        // and a 5 px translation.
        questionText.setAlpha(0);
        questionText.setY(questionText.getY() - 5);
        if (demo) {
            questionText.setText("1, 2, 3, 4, __");
            options[0] = "5";
            options[1] = "6";
            options[2] = "7";
            options[3] = "8";
        } else {
            if (flipped) {
                // Builds a comma-separated list of every loaded question id, for example "3,8,12",
                // and drops the trailing comma, so at least one question must be loaded; the list
                // and the position are passed to loadRandomQuestion.
                StringBuilder questionId = new StringBuilder();
                for (int i = 0; i < questions.size(); i++) {
                    questionId.append(questions.get(i).getId()).append(",");
                }
                Question question = repository.loadRandomQuestion(chapterId, number, questionId.substring(0, questionId.length() - 1));
                questionText.setText(question.getQuestion());
                options[0] = question.getOption1();
                options[1] = question.getOption2();
                options[2] = question.getOption3();
                options[3] = question.getOption4();
            } else {
                // The list is 0-based while number is 1-based, so reaching question 10 needs at
                // least ten loaded questions.
                questionText.setText(questions.get(number - 1).getQuestion());
                options[0] = questions.get(number - 1).getOption1();
                options[1] = questions.get(number - 1).getOption2();
                options[2] = questions.get(number - 1).getOption3();
                options[3] = questions.get(number - 1).getOption4();
            }
        }
        questionText.animate().translationY(5).setDuration(250).start();
        questionText.animate().alpha(1).setDuration(250).start();

        // enable fifty fifty button
        if (answeredCount < coinsList.size())
            fiftyFiftyButton.setActivated(preferences.getTotalCoins() >= coinsList.get(answeredCount));
        // enable flip button
        flipButton.setActivated(preferences.getTotalCoins() >= flipCost);

        // After a flip the choices change 350 ms later, while the question text is growing back;
        // clearing flipped here makes the next question come from the loaded list again.
        if (flipped) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupChoices();
                    fiftyFiftyButton.setClickable(true);
                    fiftyFiftyButton.setEnabled(true);
                }
            }, 350);
            flipped = false;
        } else {
            setupChoices();
            fiftyFiftyButton.setClickable(true);
            fiftyFiftyButton.setEnabled(true);
        }
    }

    /**
     * Places options[0] on a button chosen at random and records its id as correctChoiceId, then
     * puts options 1 to 3 on the other buttons and resets every button's look and clickability.
     */
    private void setupChoices() {
        int rightChoiceIndex = NumberUtils.randomBelow(choiceButtons.length);
        choiceButtons[rightChoiceIndex].setText(options[0]);
        choiceButtons[rightChoiceIndex].setTextColor(getResources().getColor(R.color.color_correct_choice));
        correctChoiceId = choiceButtons[rightChoiceIndex].getId();
        // k walks options 1 to 3 over the remaining buttons in order: with the correct answer on
        // button 2, buttons 0, 1 and 3 get options 1, 2 and 3.
        for (int i = 0, k = 1; i < choiceButtons.length; i++) {
            if (i != rightChoiceIndex) {
                choiceButtons[i].setText(options[k]);
                choiceButtons[i].setTextColor(getResources().getColor(R.color.color_wrong_choice));
                k++;
            }
        }
        // reset choice buttons
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setEnabled(true);
            // Restores the normal background, undoing any grey left by 50:50 or a wrong pick on
            // the previous question.
            choiceButtons[i].setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
            choiceButtons[i].setClickable(true);

            // When AppFlags.showAnswers is false, this overwrites the correct/wrong text colours set
            // above with one uniform colour, so the colour gives no hint of the answer.
            if (!AppFlags.showAnswers) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    choiceButtons[i].setTextColor(getResources().getColor(R.color.appColorWhite));
                } else {
                    choiceButtons[i].setTextColor(primaryColor);
                }
            }
            // For chapters 5, 7 and 10, button 3 may show the "none" label; the check runs inside
            // the per-button loop, so it is tried four times per question, and it overwrites
            // button 3 whether or not that button holds options[0], while correctChoiceId stays
            // the same.
            if (chapterId == 5 || chapterId == 7 || chapterId == 10) {
                if (NumberUtils.randomBelow(2) == 0) {
                    // set none label for option 4
                    choiceButtons[3].setText(getString(R.string.none));
                }
            }
        }
    }

    /**
     * Shows the 3-2-1 countdown, and 3250 ms later cancels it, shows the game layout with real
     * question questionIndex, starts gameTimer, marks the game started and switches to the game
     * music.
     */
    private void startGame() {
        startTimer.start();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An exception in this delayed step is printed and the game is left not started.
                try {
                    startTimer.cancel();
                    countDownText.setVisibility(View.GONE);

                    gameLayout.setVisibility(View.VISIBLE);
                    loadQuestion(questionIndex, false);

                    gameTimer.start();
                    gameStarted = true;
                    // play game music
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                        MusicManager.playMusic(SeqAndSerActivity.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3250);
    }

    /**
     * Binds the four choices to onClick and sets up the points-display toggle and the 50:50 and
     * flip helpers.
     */
    private void bindClickListeners() {
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setOnClickListener(this);
        }

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the preference changes here; the next gameTimer tick redraws the points
                // accordingly. Once time is low the toggle does nothing.
                if (!timeLow) {
                    preferences.setShouldShowPoints(!preferences.getShouldShowPoints());
                    analytics.logBookEvent(preferences.getShouldShowPoints() ? "Show_Points" :
                                    "Hide_Points", Book.getEngNameById(bookId),
                            "Chapter " + chapterId);
                }
            }
        });

        fiftyFiftyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadQuestion lights the button only when the next use can be afforded; tapping
                // an unlit button only shows the not-enough-coins toast.
                if (view.isActivated()) {
                    if (soundEnabled)
                        MediaPlayer.create(SeqAndSerActivity.this, R.raw.music_50_50).start();

                    // log 50:50 selection
                    analytics.logBookEvent("Help_50:50", Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    // eliminate two wrong answers
                    List<Integer> integerList = new ArrayList<>();
                    // Walks the four positions in random order, skips the correct button and greys
                    // the first two others it meets: with the order [2, 0, 3, 1] and the correct
                    // answer on button 0, buttons 2 and 3 are greyed.
                    integerList.add(0);
                    integerList.add(1);
                    integerList.add(2);
                    integerList.add(3);
                    Collections.shuffle(integerList);

                    for (int i = 0, count = 0; i < integerList.size(); i++) {
                        if (choiceButtons[integerList.get(i)].getId() == correctChoiceId) {
                            continue;
                        }
                        choiceButtons[integerList.get(i)].setClickable(false);
                        choiceButtons[integerList.get(i)].setBackgroundColor(wrongSelectionColor);
                        choiceButtons[integerList.get(i)].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                        count++;

                        if (count == 2) {
                            break;
                        }
                    }

                    // The counter goes up first, so answeredCount - 1 is the index of the use just
                    // made; the coins come off the stored total and the spend is logged as a
                    // negative amount.
                    answeredCount++;
                    preferences.setTotalCoins(preferences.getTotalCoins() - coinsList.get(answeredCount - 1));
                    repository.insertCoinHistory(Coin.TYPE_5050, bookId, chapterId, -coinsList.get(answeredCount - 1), "");

                    // reduced coins animation
                    String reduced5050Coins = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            coinsList.get(answeredCount - 1), coinsList.get(answeredCount - 1));
                    reduced5050CoinsText.setText(reduced5050Coins);
                    reduced5050CoinsText.setVisibility(View.VISIBLE);
                    // The "-N coins" label rises 50 px and fades out over 800 ms, then is hidden
                    // and moved back to full opacity ready for the next use.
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

                    // 50:50 stays off for the rest of this question; the next loadQuestion
                    // re-enables it.
                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    // enable or disable flip button according to coins
                    flipButton.setActivated(preferences.getTotalCoins() >= flipCost);
                    // After the last listed use, for example the third with three costs, the
                    // button fades out over 800 ms and is removed from the layout.
                    if (answeredCount == coinOptionCount) {
                        fiftyFiftyButton.setActivated(false);
                        // remove 50/50 button when all coins have been used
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
                    AppHelper.showNotEnoughCoinsToast(SeqAndSerActivity.this);
                }
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A lit flip button spends flipCost coins, locks the helpers and choices, and
                // swaps the question through a shrink and grow animation; the button then spins,
                // fades and is removed, so it can be used once per game.
                if (view.isActivated()) {
                    if (soundEnabled && flipSoundLoaded) {
                        flipSound.play(flipSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
                    }

                    // log flip selection
                    analytics.logBookEvent("Help_Flip", Book.getEngNameById(bookId),
                            "Chapter " + chapterId);

                    fiftyFiftyButton.setClickable(false);
                    fiftyFiftyButton.setEnabled(false);
                    flipButton.setClickable(false);
                    flipButton.setEnabled(false);
                    for (int i = 0; i < choiceButtons.length; i++) {
                        choiceButtons[i].setClickable(false);
                        choiceButtons[i].setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
                    }
                    // Must be set before the shrink animation ends, because that end calls
                    // loadQuestion, which reads flipped to fetch a replacement.
                    flipped = true;
                    preferences.setTotalCoins(preferences.getTotalCoins() - flipCost);
                    repository.insertCoinHistory(Coin.TYPE_FLIP, bookId, chapterId, -flipCost, "");

                    // reduced coins animation
                    String reducedFlipCoins = "-" + getResources().getQuantityString(R.plurals.qty_Coins,
                            flipCost, flipCost);
                    reducedFlipCoinsText.setText(reducedFlipCoins);
                    reducedFlipCoinsText.setVisibility(View.VISIBLE);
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

                    // The question text spins a full turn while shrinking to nothing over 400 ms.
                    ObjectAnimator rotateY = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(), 0,
                            360);
                    rotateY.setDuration(400);
                    rotateY.start();
                    ObjectAnimator scaleX = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 1, 0);
                    scaleX.setDuration(400);
                    scaleX.start();
                    ObjectAnimator scaleY = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 1, 0);
                    scaleY.setDuration(400);
                    scaleY.start();
                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.play(rotateY).with(scaleX).with(scaleY);
                    scaleDown.start();
                    scaleDown.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Uses the same questionIndex, so the replacement keeps the question
                            // number; loadQuestion then sets the new choices 350 ms later.
                            loadQuestion(questionIndex, false);

                            ObjectAnimator rotateY = ObjectAnimator.ofObject(questionText, "rotationY", new IntEvaluator(),
                                    0, 360);
                            rotateY.setDuration(400);
                            rotateY.start();
                            ObjectAnimator scaleX = ObjectAnimator.ofObject(questionText, "scaleX", new FloatEvaluator(), 0, 1);
                            scaleX.setDuration(400);
                            scaleX.start();
                            ObjectAnimator scaleY = ObjectAnimator.ofObject(questionText, "scaleY", new FloatEvaluator(), 0, 1);
                            scaleY.setDuration(400);
                            scaleY.start();
                            AnimatorSet scaleUp = new AnimatorSet();
                            scaleUp.play(rotateY).with(scaleX).with(scaleY);
                            scaleUp.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // After the spin, the flip button fades out over 800 ms and is removed.
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_clockwise_rotation);
                    flipButton.startAnimation(rotation);

                    rotation.setAnimationListener(new Animation.AnimationListener() {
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
                    AppHelper.showNotEnoughCoinsToast(SeqAndSerActivity.this);
                }
            }
        });
    }

    /**
     * Every key press sets wasMusicPlaying to musicEnabled, so the next onPause leaves the music
     * running. Keys go to MusicManager.adjustVolume, back opens onBackPressed, and returning true
     * consumes every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // remember music state
        wasMusicPlaying = musicEnabled;
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the game runs, back opens a full-screen pause popup with continue, restart and
        // quit; the popup does not cancel or pause gameTimer, so the countdown keeps going while
        // it is open. Before the game starts, back stops music and timers and leaves.
        if (gameStarted) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_game, null);
            Button continueGame = popupView.findViewById(R.id.btnContinue);
            Button restartGame = popupView.findViewById(R.id.btnRestart);
            Button quitGame = popupView.findViewById(R.id.btnQuit);
            ImageView close = popupView.findViewById(R.id.ivClose);

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                int textColor = getResources().getColor(R.color.appColorWhite);
                continueGame.setTextColor(textColor);
                restartGame.setTextColor(textColor);
                quitGame.setTextColor(textColor);
            } else {
                continueGame.setTextColor(primaryColor);
                restartGame.setTextColor(primaryColor);
                quitGame.setTextColor(primaryColor);
            }

            // create a full screen PopupWindow
            final PopupWindow popupGame = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            // display the popup below the toolbar
            popupGame.showAsDropDown(toolbar);
            // before Android N
            if (Build.VERSION.SDK_INT < 24) {
                popupGame.update(0, 0, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // change status bar color
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar turns black while the popup is open; the dismiss listener puts back
            // primaryDarkColor.
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
            // continue game
            continueGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupGame.dismiss();
                }
            });

            // restart game
            restartGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupGame.dismiss();

                    Intent intent = new Intent();
                    // Restart returns result 111 with chapterId - 1 and leaves the launching
                    // screen to start the chapter again.
                    intent.putExtra("chapterId", chapterId - 1);
                    setResult(111, intent);
                    gameTimer.cancel();
                    finish();
                }
            });

            // quit game
            quitGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupGame.dismiss();

                    // Quit sets no result, so the caller gets the default cancelled result.
                    gameTimer.cancel();
                    if (musicEnabled) {
                        MusicManager.pauseAllMusic();
                    }
                    finish();
                }
            });

            // dismiss popup window
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupGame.dismiss();
                }
            });

            popupGame.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);
                }
            });
        } else {
            // stop sound
            if (musicEnabled) {
                MusicManager.pauseAllMusic();
            }

            // Stops pending countdown work before the default back handling closes the activity.
            if (handler != null)
                handler.removeMessages(0);

            if (gameTimer != null)
                gameTimer.cancel();

            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the app during the tutorials or the 3-2-1 countdown cancels the timers and
        // closes the activity 500 ms later; a running game is left as it is.
        super.onPause();
        if (!wasMusicPlaying) {
            MusicManager.pauseAllMusic();
        }
        if (!gameStarted) {
            try {
                if (handler != null)
                    handler.removeMessages(0);

                if (gameTimer != null)
                    gameTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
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
        // Clears the key-press flag so that the next onPause pauses music unless a key is pressed
        // first; game music resumes only once the game has started.
        wasMusicPlaying = false;
        if (musicEnabled && gameStarted) {
            MusicManager.playMusic(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the banner ad and the sound pools before the activity is destroyed.
        if (bannerAd != null)
            bannerAd.destroy();
        AppHelper.releaseSoundPools(correctSound, wrongSound, flipSound, fiftySound);
        super.onDestroy();
    }

    /**
     * Handles a choice tap: a correct pick moves on or ends the game with its score, and a wrong
     * pick costs points and counts toward the three-wrong limit.
     */
    @Override
    public void onClick(final View view) {
        // Choices are told apart by view id, so correctChoiceId must come from the current
        // setupChoices call.
        if (view.getId() == correctChoiceId) {
            // play correct sound
            if (soundEnabled && correctSoundLoaded) {
                correctSound.play(correctSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }

            // disable all buttons
            for (int i = 0; i < choiceButtons.length; i++) {
                // All four choices are locked so that a second tap cannot count during the fade.
                choiceButtons[i].setClickable(false);
            }

            // highlight the right choice
            view.setBackgroundColor(rightChoiceColorFrom);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_right_selection));
            // The picked button fades from the right-answer colour back to the normal button
            // colour over 350 ms.
            final ObjectAnimator colorFade = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), rightChoiceColorFrom, answerButtonColor);
            colorFade.setDuration(350);
            colorFade.start();

            // Before the last question, the text fades out over 300 ms, the index moves on, and
            // the next question loads when the button fade ends.
            if (questionIndex < maxQuestions) {
                // fade out the question
                questionText.animate().alpha(0).setDuration(300).start();
                questionIndex++;

                // Listen to animation end
                colorFade.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackgroundResource(R.drawable.draw_back_btn_answer_choices);
                        loadQuestion(questionIndex, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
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

                // On the last question the game ends 250 ms later with RESULT_OK and the score
                // from the most recent tick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // cancel gameTimer
                        gameTimer.cancel();

                        // finish activity with the score
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("score", score);
                        setResult(Activity.RESULT_OK, intent);
                        // log game finished
                        analytics.logBookEvent("Quiz FinishSuccess",
                                Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 250);
            }
        } else {
            // The count is stored in preferences and was reset to zero in setupGame.
            preferences.setWrongChoiceCounter(preferences.getWrongChoiceCounter() + 1);

            // play wrong sound
            if (soundEnabled && wrongSoundLoaded) {
                wrongSound.play(wrongSoundId, volumeRatio, volumeRatio, 1, 0, 1f);
            }

            // vibrate that answer is wrong
            if (repository.isVibrationEnabled()) {
                vibrator.vibrate(200);
            }

            // display deducted points
            if (preferences.getWrongChoiceCounter() != 3) {
                int xPosition = view.getWidth() / 2;
                view.getLocationOnScreen(choiceLocation);

                String deductedScore = "-" + preferences.getNegativePoints();
                negativePointsText.setText(deductedScore);
                negativePointsText.setVisibility(View.VISIBLE);
                negativePointsText.bringToFront();

                int pointsWidth = negativePointsText.getWidth() / 2;
                // fromX and toX are the same, centring the label over the button: a button at x
                // 100 that is 200 px wide and a 40 px label give 100 + 100 - 20 = 180; the label
                // rises from 10 px to 60 px above the button's top.
                penaltyAnimation = new TranslateAnimation(choiceLocation[0] + xPosition - pointsWidth,
                        choiceLocation[0] + xPosition - pointsWidth, choiceLocation[1] - 10, choiceLocation[1] - 60);
                penaltyAnimation.setDuration(800);
                penaltyAnimation.setStartOffset(0);

                // AnimationSet(false) lets the move and the loaded wrong-choice animation each
                // keep their own interpolator.
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(penaltyAnimation);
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
            // disable 50:50 button
            fiftyFiftyButton.setClickable(false);
            fiftyFiftyButton.setEnabled(false);
            // disable view
            view.setEnabled(false);

            view.setBackgroundColor(wrongChoiceColorFrom);
            ((Button) view).setTextColor(getResources().getColor(R.color.color_text_wrong_selection));
            // The wrong button fades from the wrong-pick colour to the greyed-out colour over 350
            // ms, then gets its normal background back.
            final ObjectAnimator colorFade = ObjectAnimator.ofObject(view, "backgroundColor",
                    new ArgbEvaluator(), wrongChoiceColorFrom, wrongSelectionColor);
            colorFade.setDuration(350);
            colorFade.start();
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

            // The penalty is applied by replacing the timer with one that starts negative points
            // lower: 450 points, a penalty of 50 and a divider of 100 give (450 - 50) * 100 =
            // 40,000 ms, so the next tick shows about 399.
            if (score > preferences.getNegativePoints()) {
                gameTimer.cancel();
                // Same tick and finish logic as the first gameTimer, so the points display,
                // low-time pulse and timeout result 112 carry on unchanged.
                gameTimer = new CountDownTimer((int) ((score - preferences.getNegativePoints()) * preferences.getScoreDivider()), 10) {

                    @Override
                    public void onTick(long millisUntilFinished) {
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
                        if (score <= preferences.getAnimationLevel()) {
                            if (!timeLow) {
                                timerText.setText(AppHelper.formatNumberDefault(score));
                                showPointsText.setText("");
                                timeLow = true;
                                timerText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

                                ObjectAnimator X = ObjectAnimator.ofObject(timerText, "scaleX", new FloatEvaluator(), 1, 1.2f);
                                X.setDuration(500);
                                X.setRepeatMode(ValueAnimator.REVERSE);
                                X.setRepeatCount(ValueAnimator.INFINITE);
                                X.start();

                                ObjectAnimator Y = ObjectAnimator.ofObject(timerText, "scaleY", new FloatEvaluator(), 1, 1.2f);
                                Y.setDuration(500);
                                Y.setRepeatMode(ValueAnimator.REVERSE);
                                Y.setRepeatCount(ValueAnimator.INFINITE);
                                Y.start();

                                AnimatorSet timerSet = new AnimatorSet();
                                timerSet.play(X).with(Y);
                                timerSet.start();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerText.setText("0");
                        // log game finished
                        analytics.logBookEvent("Quiz FinishFailure0",
                                Book.getEngNameById(bookId), "Chapter " + chapterId);
                        // finish activity
                        Intent intent = new Intent();
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("chapterId", chapterId);
                        setResult(112, intent);
                        finish();
                    }
                };
                gameTimer.start();
            } else {
                // disable all buttons
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // end the game
                        gameTimer.cancel();
                        gameTimer.onFinish();
                    }
                }, 350);
            }

            // On the third wrong pick the activity sets result 113, cancels the current timer,
            // locks the choices and closes 350 ms later; this setResult runs at once, so a later
            // setResult from the timer's onFinish would replace it.
            if (preferences.getWrongChoiceCounter() == 3) {
                // finish activity after three wrong answers
                Intent intent = new Intent();
                intent.putExtra("bookId", bookId);
                intent.putExtra("chapterId", chapterId);
                setResult(113, intent);
                gameTimer.cancel();

                // disable all buttons
                for (int i = 0; i < choiceButtons.length; i++) {
                    choiceButtons[i].setClickable(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // log game finished
                        analytics.logBookEvent("Quiz FinishFailure1",
                                Book.getEngNameById(bookId), "Chapter " + chapterId);
                        finish();
                    }
                }, 350);
            }
        }
    }
}
