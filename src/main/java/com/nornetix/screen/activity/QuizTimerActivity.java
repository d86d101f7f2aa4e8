/*
 * Lets the user pick one of five quiz timer modes and stores both the choice and its scoring
 * settings. init builds a list of QuizTimer entries from parallel string arrays, marking the entry
 * whose mode matches the stored timer id, and gives it to the adapter. The start button reads the
 * adapter's current selection, saves it with a matching set of scoring numbers, and restarts the
 * app at the home screen in a fresh task. onCreate must call bindViews before init, and init
 * before setupStartButton, because the click handler uses the adapter that init creates.
 */
package com.nornetix.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.QuizTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.QuizTimerAdapter;
import app.database.DatabaseHelper;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;

public class QuizTimerActivity extends AppCompatActivity {

    Context context;
    DatabaseHelper db;
    AppPreferences prefs;
    Toolbar toolbar;
    TextView toolbarTitle, messageText;
    RecyclerView timersRecycler;
    QuizTimerAdapter adapter;
    Button startButton;
    private AnalyticsLogger analytics;

    /**
     * Selecting a timer saves its id, writes that mode's four scoring values and then replaces the
     * whole task with the home screen.
     */
    private void setupStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedTimer = adapter.getSelectedTimerId();
                prefs.setQuizTimerId(selectedTimer);
                // Each named mode has its own scoring set. "Elephant", and any id not listed here,
                // falls through to the default set.
                switch (selectedTimer) {
                    case "Cheetah":
                        prefs.setScoringConfig(2f, 2f, 2500, 5000);
                        break;
                    case "Lion":
                        prefs.setScoringConfig(3f, 4.615385f, 1600, 3000);
                        break;
                    case "Tiger":
                        prefs.setScoringConfig(4f, 10f, 1000, 1500);
                        break;
                    case "Giraffe":
                        prefs.setScoringConfig(5f, 16.666668f, 750, 900);
                        break;
                    default: //Elephant
                        prefs.setScoringConfig(6f, 24f, 600, 600);
                        break;
                }
                // Logs the same id that was just saved, read again from the adapter.
                analytics.logAppSetting("QuizTimer", adapter.getSelectedTimerId());
                Intent i = new Intent(context, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this screen and everything below it,
                // so back from home does not return here; the following finish is for this
                // activity itself.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        messageText = findViewById(R.id.tvMessage);
        timersRecycler = findViewById(R.id.rvQuizTimers);
        startButton = findViewById(R.id.btnStartGame);
    }

    /**
     * Sets up the status bar and toolbar, builds the instruction message with styled spans, and
     * fills the timer list.
     */
    private void init() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        toolbarTitle.setText(R.string.set_quiz_timer);

        final String strMessage = getString(R.string.quiz_timer_screen_message);
        final String strSettingsIcon = getString(R.string.settings_icon);
        // Korean and Turkish put the settings label and a separate "from" word after the icon;
        // other languages use the settings label alone.
        if (prefs.getLanguage().equals("ko") || prefs.getLanguage().equals("tr")) {
            String strSettings = prefs.getLanguage().equals("ko") ? getString(R.string.ko_settings) : getString(R.string.tr_settings);
            String strFrom = prefs.getLanguage().equals("ko") ? getString(R.string.ko_from) : getString(R.string.tr_from);
            Spannable span = new SpannableString(strMessage + " " + strSettingsIcon + " "
                    + strSettings + strFrom + ".");
            // Both branches bold from the space after the icon up to offset message length plus
            // icon length plus label length plus 2, exclusive. For a 10-character message,
            // 1-character icon and 8-character label, that is 12 to 21, covering the space and the
            // label but not the final period.
            span.setSpan(new StyleSpan(Typeface.BOLD), strMessage.length() + strSettingsIcon.length() + 1,
                    strMessage.length() + strSettingsIcon.length() + strSettings.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Enlarges by 1.2 the single character at message length plus 1, the first character
            // of the icon right after the separating space.
            span.setSpan(new RelativeSizeSpan(1.2f), strMessage.length() + 1, strMessage.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(span);
        } else {
            String strSettings = getString(R.string.settings);

            Spannable span = new SpannableString(strMessage + " " + strSettingsIcon + " "
                    + strSettings + ".");
            span.setSpan(new StyleSpan(Typeface.BOLD), strMessage.length() + strSettingsIcon.length() + 1,
                    (strMessage + strSettingsIcon + " " + strSettings + ").").length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new RelativeSizeSpan(1.2f), strMessage.length() + 1, strMessage.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageText.setText(span);
        }

        // The titles, subtitles and scores arrays are read in parallel by index, so the other two
        // need at least as many entries as the titles.
        List<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.quiz_timer_titles)));
        List<String> subtitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.quiz_timer_subtitles)));
        List<String> scores = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.quiz_scores)));
        List<QuizTimer> quizTimers = new ArrayList<>();

        // Position i maps to a fixed mode id: 0 to Cheetah through 4 to Elephant, and any further
        // title also falls back to Cheetah.
        for (int i = 0; i < titles.size(); i++) {
            String mode;
            switch (i + 1) {
                case 1:
                    mode = "Cheetah";
                    break;
                case 2:
                    mode = "Lion";
                    break;
                case 3:
                    mode = "Tiger";
                    break;
                case 4:
                    mode = "Giraffe";
                    break;
                case 5:
                    mode = "Elephant";
                    break;
                default:
                    mode = "Cheetah";
                    break;
            }
            // Only entries whose mode equals the stored timer id start out selected.
            quizTimers.add(new QuizTimer(mode, titles.get(i), subtitles.get(i), scores.get(i),
                    mode.equals(prefs.getQuizTimerId())));
        }

        // Fixed size is declared because the list content does not change after this point.
        timersRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        timersRecycler.setLayoutManager(layoutManager);
        adapter = new QuizTimerAdapter(context, quizTimers);
        timersRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        db = new DatabaseHelper(context);
        prefs = new AppPreferences(context);
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());
        setContentView(R.layout.activity_quiz_timer);
        analytics = new AnalyticsLogger(this);

        bindViews();
        init();
        setupStartButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
