/*
 * Shows a two-column grid of sixteen math quiz books, each with the user's stored all-time high
 * score and rank, and opens the chapter screen for a tapped book. A tap bumps a shared tap
 * counter, plays a circular reveal in the book's color unless night mode is forced on, and then
 * starts the chapter list for a result. That result may update one book's score and call
 * uploadProgress. uploadProgress collects unsynced profile, book-score, chapter-score and coin
 * data from the database into a form map and posts it with Retrofit. It writes the returned server
 * id, leaderboard content, ranks, version notice and cron timing back into preferences and the
 * database, and reloads the grid when all-time content arrives. The tap counter in preferences
 * decides when an interstitial ad is preloaded and shown, and bgMusicOn links key presses to
 * whether onPause stops the music.
 */
package com.nornetix.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookListAdapter;
import app.database.DatabaseHelper;
import com.nornetix.screen.other.MusicManager;
import app.remote.ApiService;
import app.remote.IapLoader;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import app.util2.NetworkChecker;
import app.util2.RecyclerTapListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.reveal.CircularRevealView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Books are identified by ids 1 to 16 and sit in the grid at position id minus 1, a mapping that
 * init and the rank updates rely on.
 */
public class BookListActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult in openChapterList; onActivityResult reacts
     * only to results that carry this code.
     */
    private static final int OPEN_CHAPTER_ACTIVITY = 31;
    private AnalyticsLogger analytics;

    Context context;

    RelativeLayout rootLayout;

    Toolbar toolbar;
    Button coinsButton;

    TextView titleView;
    TextView coinsView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    BookListAdapter adapter;

    /**
     * Filled in place by loadBooks, so code holding an index into it (selectedIndex, adapter
     * positions) stays valid after a reload.
     */
    List<Book> books = new ArrayList<>();

    /**
     * Set from the chapter screen's result and handed back to this activity's caller in
     * onBackPressed.
     */
    boolean pointsChanged = false;
    /**
     * Reset to false in onResume and set from the music setting in onKeyDown; onPause pauses music
     * only while it is false.
     */
    boolean bgMusicOn;

    /**
     * Grid position of the last tapped book; -1 means none has been tapped, and onActivityResult
     * then skips the per-book score update.
     */
    int selectedIndex = -1;
    /**
     * Center of the tapped item relative to revealView; it stays null until a tap outside forced
     * night mode, and the return animation in onActivityResult needs it.
     */
    Point revealPoint;

    /**
     * Passed unchanged as the title x and y extras to the chapter screen.
     */
    int[] titlePosition = new int[2];

    private CircularRevealView revealView;

    InterstitialAd interstitialAd; //Admob Interstitial ads

    DatabaseHelper database;
    AppPreferences preferences;
    NetworkChecker connectivity;

    /*********************
     * for score sync with server variables
     **********************/
    Intent intent;
    /**
     * Scratch JSON holders and cursors for uploadProgress. They are fields rather than locals so
     * the asynchronous response callback can still check the chapter-score arrays after
     * uploadProgress has returned. A later upload replaces them before an earlier response may
     * have arrived.
     */
    JSONObject jsonWrapper;
    JSONObject jsonEntry;
    JSONArray jsonUserArray;
    JSONArray jsonScoreArray, jsonScoreWeekArray, jsonScoreMonthArray;
    Cursor userCursor;
    Cursor allTimeScoreCursor, weekScoreCursor, monthScoreCursor;
    JSONArray jsonChapterScoreArray, jsonChapterScoreWeekArray, jsonChapterScoreMonthArray;
    Cursor allTimeChapterCursor, weekChapterCursor, monthChapterCursor;

    /**
     * Book id of the leaderboard entry being scanned in the response callback; it is reused for
     * each period's content.
     */
    int currentBookId;
    /**
     * Rank last read from the server response for this user, written to the database per book and
     * period.
     */
    Long userRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Database, preferences, connectivity and analytics helpers are built before the layout
        // because init and loadBooks read from them at once.
        super.onCreate(savedInstanceState);

        context = this;
        database = new DatabaseHelper(getApplicationContext());
        preferences = new AppPreferences(getApplicationContext());
        connectivity = new NetworkChecker(getApplicationContext());
        analytics = new AnalyticsLogger(this);

        //Setting Language
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());

        // The language set just above is applied before the layout is inflated, so the layout's
        // strings are resolved after it.
        setContentView(R.layout.activity_book_list);

        // Views must be looked up first, because init, setupListeners and loadBooks all
        // dereference them.
        bindViews();
        init();
        setupListeners();

        // The first grid fill happens after init has installed the GridLayoutManager, so the
        // adapter is attached to a laid-out recycler.
        loadBooks();


    }

    /**
     * Wires the coin button and grid taps; both count as taps toward the interstitial threshold
     * used in showInterstitialAd.
     */
    private void setupListeners() {

        coinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before the ad check so this tap counts. For example, with
                // a threshold of 5 the fifth tap can already show an ad.
                preferences.setTapCounter(preferences.getTapCounter() + 1);
                intent = new Intent(context, CoinHistoryActivity.class);
                startActivity(intent);

                // Ads are considered only when the database setting allows them, and after the
                // coin screen has already been started.
                if (database.isShowAdvertise()) {
                    showInterstitialAd();
                }
            }
        });

        // Taps are detected through a touch listener on the recycler, so the handler receives the
        // tapped item view and its adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    preferences.setTapCounter(preferences.getTapCounter() + 1);

                    // Stored before opening so onActivityResult knows which book's score to
                    // refresh.
                    selectedIndex = position;
                    final int color = books.get(position).getPrimaryColor();

                    // In forced night mode the chapter list opens at once with no reveal. In any
                    // other mode the reveal runs first.
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {

                        openChapterList(position, color);

                    } else {

                        // The reveal origin is the tapped item's center in revealView coordinates,
                        // kept in revealPoint so the return animation starts from the same spot.
                        revealPoint = AppHelper.getRelativeCenter(revealView, view);
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                openChapterList(position, color);
                            }
                        };
                        // The chapter screen starts 300 ms after the reveal is queued, so the
                        // color sweep is visible before the new screen covers it. Exceptions from
                        // this block, such as a stale position, are only printed.
                        revealView.postDelayed(run, 300);
                        revealView.changeColor(revealPoint.x, revealPoint.y, color, view.getHeight() / 2, 440, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }));
    }


    // Score & Timer Server communication functionality
    private void uploadProgress() {
        // Builds one form map with device details, the unsynced profile and all score tables, and
        // posts it only when the cron time has passed or there is profile, chapter-score or
        // all-time score data to send. It reads the database on the calling thread; the network
        // call itself is enqueued. Any JSONException while building aborts the whole upload before
        // anything is sent.
        final String uuid = preferences.getUserUUID();

        try {
            Map<String, String> map = new HashMap<String, String>();
            String apiKey = "YOUR_API_KEY";

            // Each JSON section below is sent as a string inside this map rather than as a nested
            // JSON body; the server receives flat form fields.
            map.put("key", apiKey);
            map.put("deviceType", "Android");
            map.put("showLeaderBoard", "false");
            map.put("udid", uuid);
            map.put("userId", preferences.getUserServerId());
            // The platform ANDROID_ID identifies the device alongside the app's own uuid and
            // server user id.
            map.put("deviceId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            map.put("gcmServerId", preferences.getGcmServerId());

            map.put("version_name", "3.17");
            map.put("version_code", String.valueOf(61));

            map.put("language", preferences.getLanguage());
            map.put("timer", preferences.getQuizTimerId());

            map.put("device_info", "Manufacture: " + android.os.Build.MANUFACTURER + ", "
                    + "Model: " + android.os.Build.MODEL + ", "
                    + "Product: " + android.os.Build.PRODUCT + ", "
                    + "OS Version: " + android.os.Build.VERSION.SDK_INT);

            map.put("scoreWeek", String.valueOf(preferences.getScoreWeek()));
            map.put("scoreMonth", String.valueOf(preferences.getScoreMonth() + 1));

            // Only the first row of the unsynced-profile cursor is sent; further rows are not
            // read. With no rows, an empty jsonUser array is still sent.
            userCursor = database.getUnsyncedProfiles();
            jsonUserArray = new JSONArray();
            if (userCursor != null) {
                if (userCursor.getCount() > 0) {
                    if (userCursor.moveToFirst()) {
                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", userCursor.getString(userCursor.getColumnIndex("uuid")));
                        jsonEntry.put("name", userCursor.getString(userCursor.getColumnIndex("name")));
                        // An empty gender string is sent as "Not specified", and isPrivate 1 or 0
                        // becomes "Yes" or "No".
                        jsonEntry.put("gender", (userCursor.getString(userCursor.getColumnIndex("gender")).isEmpty()) ? "Not specified" : userCursor.getString(userCursor.getColumnIndex("gender")));
                        jsonEntry.put("countryId", userCursor.getInt(userCursor.getColumnIndex("countryId")));
                        jsonEntry.put("isPrivate", userCursor.getInt(userCursor.getColumnIndex("isPrivate")) == 1 ? "Yes" : "No");

                        jsonUserArray.put(jsonEntry);
                    }
                }
            }

            // Each array is wrapped in an object keyed by its own name before being stringified.
            // For example, an empty result becomes {"jsonUser":[]} under the map key jsonUser.
            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonUser", jsonUserArray);
            map.put("jsonUser", jsonWrapper.toString());

            // Per-book high scores for all time. A row is sent only if its score is at most
            // AppHelper.getLevelTimeLimit for that book. For example, with a limit of 300 a score
            // of 450 is left out, while 300 is sent.
            allTimeScoreCursor = database.getHighScoreCursor(LeaderboardActivity.FilterPeriod.AllTime);
            jsonScoreArray = new JSONArray();
            if (allTimeScoreCursor != null && allTimeScoreCursor.getCount() > 0) {
                if (allTimeScoreCursor.moveToFirst()) {
                    do {
                        int bookId = 0;
                        long score = 0;

                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", allTimeScoreCursor.getString(allTimeScoreCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", allTimeScoreCursor.getString(allTimeScoreCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", allTimeScoreCursor.getString(allTimeScoreCursor.getColumnIndex("bookId")));
                        // The id and score columns are parsed from strings; a non-numeric value
                        // throws NumberFormatException, which the JSONException catch below does
                        // not handle.
                        bookId = Integer.parseInt(allTimeScoreCursor.getString(allTimeScoreCursor.getColumnIndex("bookId")));
                        score = Long.parseLong(allTimeScoreCursor.getString(allTimeScoreCursor.getColumnIndex("score")));

                        if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                            jsonEntry.put("score", String.valueOf(score));

                            jsonScoreArray.put(jsonEntry);
                        }
                    } while (allTimeScoreCursor.moveToNext());
                }
            }

            // The same wrapper field is reused for each section, so its value must be written into
            // the map right after it is built.
            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonScore", jsonScoreArray);
            map.put("jsonScore", jsonWrapper.toString());

            // Weekly book scores use the same time-limit filter as the all-time pass.
            weekScoreCursor = database.getHighScoreCursor(LeaderboardActivity.FilterPeriod.Week);
            jsonScoreWeekArray = new JSONArray();
            if (weekScoreCursor != null && weekScoreCursor.getCount() > 0) {
                if (weekScoreCursor.moveToFirst()) {
                    do {
                        int bookId = 0;
                        long score = 0;

                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", weekScoreCursor.getString(weekScoreCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", weekScoreCursor.getString(weekScoreCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", weekScoreCursor.getString(weekScoreCursor.getColumnIndex("bookId")));
                        bookId = Integer.parseInt(weekScoreCursor.getString(weekScoreCursor.getColumnIndex("bookId")));
                        score = Long.parseLong(weekScoreCursor.getString(weekScoreCursor.getColumnIndex("score")));

                        if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                            jsonEntry.put("score", String.valueOf(score));

                            jsonScoreWeekArray.put(jsonEntry);
                        }

                    } while (weekScoreCursor.moveToNext());
                }
            }

            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonScoreWeek", jsonScoreWeekArray);
            map.put("jsonScoreWeek", jsonWrapper.toString());

            // Monthly book scores, again filtered by the per-book time limit.
            monthScoreCursor = database.getHighScoreCursor(LeaderboardActivity.FilterPeriod.Month);
            jsonScoreMonthArray = new JSONArray();
            if (monthScoreCursor != null && monthScoreCursor.getCount() > 0) {
                if (monthScoreCursor.moveToFirst()) {
                    do {
                        int bookId = 0;
                        long score = 0;

                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", monthScoreCursor.getString(monthScoreCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", monthScoreCursor.getString(monthScoreCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", monthScoreCursor.getString(monthScoreCursor.getColumnIndex("bookId")));
                        bookId = Integer.parseInt(monthScoreCursor.getString(monthScoreCursor.getColumnIndex("bookId")));
                        score = Long.parseLong(monthScoreCursor.getString(monthScoreCursor.getColumnIndex("score")));

                        if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                            jsonEntry.put("score", String.valueOf(score));

                            jsonScoreMonthArray.put(jsonEntry);
                        }
                    } while (monthScoreCursor.moveToNext());
                }
            }

            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonScoreMonth", jsonScoreMonthArray);
            map.put("jsonScoreMonth", jsonWrapper.toString());

            // Per-chapter scores for all time also carry the time column. A row is kept only if
            // its score does not exceed the goal from AppHelper.getScoreBookGoal for that book and
            // chapter.
            allTimeChapterCursor = database.getChapterScoreCursor(LeaderboardActivity.FilterPeriod.AllTime);
            jsonChapterScoreArray = new JSONArray();
            if (allTimeChapterCursor != null && allTimeChapterCursor.getCount() > 0) {
                if (allTimeChapterCursor.moveToFirst()) {
                    do {
                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("bookId")));
                        jsonEntry.put("chapterId", allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("chapterId")));

                        int bookId = Integer.parseInt(allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("chapterId")));
                        long score = Long.parseLong(allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("score")));

                        long topscore = AppHelper.getScoreBookGoal(context, bookId, chapterId);

                        if (score <= topscore) {

                            jsonEntry.put("score", String.valueOf(score));
                            jsonEntry.put("time", allTimeChapterCursor.getString(allTimeChapterCursor.getColumnIndex("time")));

                            jsonChapterScoreArray.put(jsonEntry);
                        }
                    } while (allTimeChapterCursor.moveToNext());
                }
            }

            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonChapterScore", jsonChapterScoreArray);
            map.put("jsonChapterScore", jsonWrapper.toString());

            // Called after the all-time chapter scores are read and before the weekly cursor is
            // opened, so the weekly rows reflect whatever state this call leaves behind.
            AppHelper.updateWeekBoard(database, preferences);

            weekChapterCursor = database.getChapterScoreCursor(LeaderboardActivity.FilterPeriod.Week);
            jsonChapterScoreWeekArray = new JSONArray();
            if (weekChapterCursor != null && weekChapterCursor.getCount() > 0) {
                if (weekChapterCursor.moveToFirst()) {
                    do {
                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", weekChapterCursor.getString(weekChapterCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", weekChapterCursor.getString(weekChapterCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", weekChapterCursor.getString(weekChapterCursor.getColumnIndex("bookId")));
                        jsonEntry.put("chapterId", weekChapterCursor.getString(weekChapterCursor.getColumnIndex("chapterId")));

                        int bookId = Integer.parseInt(weekChapterCursor.getString(weekChapterCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(weekChapterCursor.getString(weekChapterCursor.getColumnIndex("chapterId")));
                        long score = Long.parseLong(weekChapterCursor.getString(weekChapterCursor.getColumnIndex("score")));

                        long topscore = AppHelper.getScoreBookGoal(context, bookId, chapterId);

                        if (score <= topscore) {

                            jsonEntry.put("score", String.valueOf(score));
                            jsonEntry.put("time", weekChapterCursor.getString(weekChapterCursor.getColumnIndex("time")));

                            jsonChapterScoreWeekArray.put(jsonEntry);
                        }
                    } while (weekChapterCursor.moveToNext());
                }
            }

            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonChapterScoreWeek", jsonChapterScoreWeekArray);
            map.put("jsonChapterScoreWeek", jsonWrapper.toString());

            // Same ordering for the monthly board: it runs before the monthly chapter cursor is
            // read.
            AppHelper.updateMonthBoard(database, preferences);

            monthChapterCursor = database.getChapterScoreCursor(LeaderboardActivity.FilterPeriod.Month);
            jsonChapterScoreMonthArray = new JSONArray();
            if (monthChapterCursor != null && monthChapterCursor.getCount() > 0) {
                if (monthChapterCursor.moveToFirst()) {
                    do {
                        jsonEntry = new JSONObject();
                        jsonEntry.put("udid", monthChapterCursor.getString(monthChapterCursor.getColumnIndex("uuid")));
                        jsonEntry.put("serverId", monthChapterCursor.getString(monthChapterCursor.getColumnIndex("serverId")));
                        jsonEntry.put("bookId", monthChapterCursor.getString(monthChapterCursor.getColumnIndex("bookId")));
                        jsonEntry.put("chapterId", monthChapterCursor.getString(monthChapterCursor.getColumnIndex("chapterId")));

                        int bookId = Integer.parseInt(monthChapterCursor.getString(monthChapterCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(monthChapterCursor.getString(monthChapterCursor.getColumnIndex("chapterId")));
                        long score = Long.parseLong(monthChapterCursor.getString(monthChapterCursor.getColumnIndex("score")));

                        long topscore = AppHelper.getScoreBookGoal(context, bookId, chapterId);

                        if (score <= topscore) {

                            jsonEntry.put("score", String.valueOf(score));
                            jsonEntry.put("time", monthChapterCursor.getString(monthChapterCursor.getColumnIndex("time")));

                            jsonChapterScoreMonthArray.put(jsonEntry);
                        }
                    } while (monthChapterCursor.moveToNext());
                }
            }

            jsonWrapper = new JSONObject();
            jsonWrapper.put("jsonChapterScoreMonth", jsonChapterScoreMonthArray);
            map.put("jsonChapterScoreMonth", jsonWrapper.toString());

            // Coin total and history are attached only when the user already has a server id and
            // there is history JSON to send.
            if (!preferences.getUserServerId().isEmpty() && !database.getCoinHistoryJson().isEmpty()) {
                map.put("coins", String.valueOf(preferences.getTotalCoins()));
                map.put("coinHistory", database.getCoinHistoryJson());

            }


            //leaderboard sync with server if cron time is up or at least changes
            if (new Date().getTime() >= preferences.getNextCronTime() || jsonUserArray.length() > 0 || jsonChapterScoreArray.length() > 0 || jsonChapterScoreWeekArray.length() > 0 || jsonChapterScoreMonthArray.length() > 0 || jsonScoreArray.length() > 0) {
                // The client is rebuilt on every upload. The HTTP client comes from
                // AppHelper.buildHttpClient, and responses are parsed as generic Gson JsonElement
                // trees.
                Retrofit retrofit = new retrofit2.Retrofit.Builder()
                        .baseUrl("https://www.app-server.example/webservice/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(AppHelper.buildHttpClient())
                        .build();

                ApiService apiService = retrofit.create(ApiService.class);

                // Copied into a final local so the anonymous callback can match this user's rows
                // in the leaderboard response.
                final String finalUuid = uuid;

                Call<JsonElement> call = apiService.getLeaderRank(map);


                // Runs asynchronously. On Android, Retrofit delivers the callback on the main
                // thread, so the database writes and loadBooks below run there.
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        try {
                            // Nothing is applied unless the body exists and its res field reads
                            // "true" case-insensitively. Any parse error in the sections below is
                            // caught once at the end and skips every later section.
                            if (response.body() != null) {

                                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                                    // A returned userId becomes the stored server id and is
                                    // written to the profile row, which is then marked synced, so
                                    // the next upload sends no profile.
                                    if (response.body().getAsJsonObject().has("userId") && !response.body().getAsJsonObject().get("userId").isJsonNull()) {
                                        preferences.setUserServerId(response.body().getAsJsonObject().get("userId").getAsString());
                                        database.updateServerId(finalUuid, response.body().getAsJsonObject().get("userId").getAsString());
                                        database.markProfileSynced(finalUuid);
                                    }

                                    // The raw all-time leaderboard is cached in the database
                                    // before the user's ranks are extracted from it.
                                    if (response.body().getAsJsonObject().has("content") && response.body().getAsJsonObject().get("content") != null) {
                                        database.setLeaderboardContent(response.body().getAsJsonObject().get("content").getAsJsonArray().toString(), LeaderboardActivity.FilterPeriod.AllTime);

                                        JsonArray content = response.body().getAsJsonObject().get("content").getAsJsonArray();

                                        if (content != null && content.size() > 0) {

                                            // Scanning starts at index 1, so the first content
                                            // element is never searched for ranks. Each later
                                            // element holds a bookid and a book array of entries
                                            // with udid and rank.
                                            for (int i = 1; i < content.size(); i++) {

                                                JsonObject json = content.get(i).getAsJsonObject();

                                                currentBookId = json.get("bookid").getAsInt();

                                                JsonArray book = json.get("book").getAsJsonArray();

                                                // Entries are walked from last to first, and the
                                                // first entry whose udid matches this device's uuid
                                                // supplies the rank stored for that book.
                                                for (int j = book.size() - 1; j >= 0; j--) {

                                                    if (book.get(j).getAsJsonObject().get("udid").getAsString().equals(finalUuid)) {

                                                        userRank = book.get(j).getAsJsonObject().get("rank").getAsLong();

                                                        database.updateHighScoreRank(finalUuid, currentBookId, userRank, LeaderboardActivity.FilterPeriod.AllTime);

                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // Reloads the grid from the database so the new all-time
                                        // ranks appear. Only this all-time branch triggers a
                                        // reload.
                                        loadBooks();
                                    }

                                    // Weekly leaderboard: cached and scanned the same way, with
                                    // ranks stored under the Week period.
                                    if (response.body().getAsJsonObject().has("contentWeek") && response.body().getAsJsonObject().get("contentWeek") != null) {
                                        database.setLeaderboardContent(response.body().getAsJsonObject().get("contentWeek").getAsJsonArray().toString(), LeaderboardActivity.FilterPeriod.Week);

                                        JsonArray content = response.body().getAsJsonObject().get("contentWeek").getAsJsonArray();

                                        if (content != null && content.size() > 0) {

                                            for (int i = 1; i < content.size(); i++) {

                                                JsonObject json = content.get(i).getAsJsonObject();

                                                currentBookId = json.get("bookid").getAsInt();

                                                JsonArray book = json.get("book").getAsJsonArray();

                                                for (int j = book.size() - 1; j >= 0; j--) {

                                                    if (book.get(j).getAsJsonObject().get("udid").getAsString().equals(finalUuid)) {

                                                        userRank = book.get(j).getAsJsonObject().get("rank").getAsLong();

                                                        database.updateHighScoreRank(finalUuid, currentBookId, userRank, LeaderboardActivity.FilterPeriod.Week);

                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    // Monthly leaderboard: cached and scanned the same way, with
                                    // ranks stored under the Month period.
                                    if (response.body().getAsJsonObject().has("contentMonth") && response.body().getAsJsonObject().get("contentMonth") != null) {
                                        database.setLeaderboardContent(response.body().getAsJsonObject().get("contentMonth").getAsJsonArray().toString(), LeaderboardActivity.FilterPeriod.Month);

                                        JsonArray content = response.body().getAsJsonObject().get("contentMonth").getAsJsonArray();

                                        if (content != null && content.size() > 0) {

                                            for (int i = 1; i < content.size(); i++) {

                                                JsonObject json = content.get(i).getAsJsonObject();

                                                currentBookId = json.get("bookid").getAsInt();

                                                JsonArray book = json.get("book").getAsJsonArray();

                                                for (int j = book.size() - 1; j >= 0; j--) {

                                                    if (book.get(j).getAsJsonObject().get("udid").getAsString().equals(finalUuid)) {

                                                        userRank = book.get(j).getAsJsonObject().get("rank").getAsLong();

                                                        database.updateHighScoreRank(finalUuid, currentBookId, userRank, LeaderboardActivity.FilterPeriod.Month);

                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Version and cron handling have their own catch, so a
                                    // malformed version or date block does not stop the sync flags
                                    // and coin flag below.
                                    try {
                                        if (response.body().getAsJsonObject().has("version") && response.body().getAsJsonObject().get("version") != null) {
                                            JsonObject version = response.body().getAsJsonObject().get("version").getAsJsonObject();

                                            if (version.has("version_name") && version.get("version_name") != null) {

                                                // A new server version name restarts the counter, so
                                                // the dialog schedule below begins again for each
                                                // new release.
                                                if (!preferences.getCurrentServerVersion().equalsIgnoreCase(version.get("version_name").getAsString())) {
                                                    preferences.setCurrentServerVersion(version.get("version_name").getAsString());
                                                    preferences.setVersionUpdateCounter(0);
                                                }

                                                // The counter grows on each response whose version
                                                // name differs from the built-in one. The dialog
                                                // appears at counts 1, 6, 14 and 25, for example on
                                                // the first, sixth, fourteenth and twenty-fifth
                                                // mismatched responses, and never after 25.
                                                if (!"3.17".equalsIgnoreCase(version.get("version_name").getAsString())) {
                                                    preferences.setVersionUpdateCounter(preferences.getVersionUpdateCounter() + 1);

                                                    // the update dialog is shown only on some of the checks
                                                    if (preferences.getVersionUpdateCounter() == 1 || preferences.getVersionUpdateCounter() == 6 || preferences.getVersionUpdateCounter() == 14 || preferences.getVersionUpdateCounter() == 25) {
                                                        // The dialog needs a non-empty message; without one,
                                                        // the count still advances but nothing is shown.
                                                        try {
                                                            if (version.has("message") && version.get("message").getAsString() != null && !version.get("message").getAsString().isEmpty()) {

                                                                AppHelper.showUpdateDialog(context, version.get("message").getAsString(), version.get("version_name").getAsString());
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The server's duration, current time and last cron time
                                        // set the interval and the next cron time, which the
                                        // upload condition compares against the current time.
                                        if (response.body().getAsJsonObject().has("date") && response.body().getAsJsonObject().get("date") != null) {
                                            JsonObject date = response.body().getAsJsonObject().get("date").getAsJsonObject();
                                            preferences.setCronInterval(date.get("duration").getAsInt());
                                            preferences.scheduleNextCron(date.get("cur_time").getAsString(), date.get("last_cron_time").getAsString(), date.get("duration").getAsInt());

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }


                                    // Each period's chapter rows are flagged only if that period
                                    // actually had rows in the request just sent.
                                    if (jsonChapterScoreArray != null && jsonChapterScoreArray.length() > 0)
                                        database.markChapterScoresUnsynced(LeaderboardActivity.FilterPeriod.AllTime);
                                    if (jsonChapterScoreWeekArray != null && jsonChapterScoreWeekArray.length() > 0)
                                        database.markChapterScoresUnsynced(LeaderboardActivity.FilterPeriod.Week);
                                    if (jsonChapterScoreMonthArray != null && jsonChapterScoreMonthArray.length() > 0)
                                        database.markChapterScoresUnsynced(LeaderboardActivity.FilterPeriod.Month);
                                    // Coin history is flagged after any successful response,
                                    // whether or not coins were included in the request.
                                    database.markCoinHistorySynced();

                                    // A coinFlag greater than the stored one starts an IapLoader
                                    // with the new value.
                                    if (response.body().getAsJsonObject().has("coinFlag") && response.body().getAsJsonObject().get("coinFlag").getAsInt() > preferences.getCoinFlag()) {
                                        new IapLoader(context, response.body().getAsJsonObject().get("coinFlag").getAsInt());
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Failures are only printed; no state changes, so the same data is
                        // collected again on the next upload.
                        t.printStackTrace();
                    }
                });
            }

        } catch (JSONException ex) {
            // Only JSON building errors reach this catch; in that case no request is made.
            ex.printStackTrace();
        }
    }


    /**
     * Loads an interstitial when online. The loaded ad is kept in interstitialAd for
     * showInterstitialAd, and a failed load clears it so the next call tries again.
     */
    private void loadInterstitialAd() {

        if (connectivity.isConnected()) {

            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from preferences, so it can change without touching this code.
            InterstitialAd.load(this, preferences.getInterstitialAdsId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            Logger.logDebug("onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            Logger.logDebug(adError.getMessage());

                            interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Shows a loaded ad once the tap counter reaches the adBigApp threshold and then resets the
     * counter to 0. With no ad loaded, it starts a load one tap early. For example, with a
     * threshold of 5, tap 4 starts the load and tap 5 shows the ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            // The ad is not cleared after show, so the same instance is reused if the threshold is
            // reached again.
            if (preferences.getTapCounter() >= database.getAdPreference("adBigApp")) {

                interstitialAd.show(BookListActivity.this);

                preferences.setTapCounter(0);
            }
        } else {
            if (preferences.getTapCounter() >= database.getAdPreference("adBigApp") - 1 && connectivity.isConnected()) {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Opens the chapter list for the book at position, passing its title, id and both theme colors
     * so the next screen can match them.
     */
    private void openChapterList(int position, int color) {
        Intent i = new Intent(this, ChapterListActivity.class);
        i.putExtra("book", books.get(position).getTitle());
        i.putExtra("bookId", books.get(position).getBookId());
        i.putExtra("primary_color", color);
        i.putExtra("primary_dark_color", books.get(position).getPrimaryDarkColor());
        i.putExtra("book_title_position_x", titlePosition[0]);
        i.putExtra("book_title_position_y", titlePosition[1]);

        // Toolbar and status bar are set before the chapter screen starts: the toolbar back to the
        // app color, the status bar to the book's dark color.
        toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(books.get(position).getPrimaryDarkColor());

        // Started for a result so onActivityResult can pick up score changes and the 101 close
        // code.
        startActivityForResult(i, OPEN_CHAPTER_ACTIVITY);

        // Logs the opened book's title under the Book category.
        analytics.logCategoryEvent("Book", "Book_list", books.get(position).getTitle());

        if (database.isShowAdvertise()) {
            showInterstitialAd();
        }
    }

    /**
     * Looks up every view used by the other methods; it must run after setContentView and before
     * init.
     */
    void bindViews() {

        rootLayout = findViewById(R.id.layoutRootView);

        toolbar = findViewById(R.id.toolbar);
        coinsButton = findViewById(R.id.btnCoins);

        titleView = findViewById(R.id.tvTitle);
        coinsView = findViewById(R.id.tvCoins);
        recyclerView = findViewById(R.id.recycler_view);

        revealView = findViewById(R.id.reveal);

    }

    /**
     * Rebuilds all sixteen books, ids 1 to 16 in order, each with its all-time high score and rank
     * from the database and its own color pair. An existing adapter is only notified of the
     * change.
     */
    void loadBooks() {
        String UUID = preferences.getUserUUID();
        // Cleared and refilled in place rather than replaced, so the list object passed to the
        // adapter on the first call stays the same.
        books.clear();

        books.add(new Book(1, getString(R.string.addition), database.getHighScore(UUID, 1, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 1), getResources().getColor(R.color.color_primary_book1), getResources().getColor(R.color.color_primary_dark_book1)));
        books.add(new Book(2, getString(R.string.subtraction), database.getHighScore(UUID, 2, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 2), getResources().getColor(R.color.color_primary_book2), getResources().getColor(R.color.color_primary_dark_book2)));
        books.add(new Book(3, getString(R.string.multiplication), database.getHighScore(UUID, 3, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 3), getResources().getColor(R.color.color_primary_book3), getResources().getColor(R.color.color_primary_dark_book3)));
        books.add(new Book(4, getString(R.string.division), database.getHighScore(UUID, 4, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 4), getResources().getColor(R.color.color_primary_book4), getResources().getColor(R.color.color_primary_dark_book4)));
        books.add(new Book(5, getString(R.string.basic_random), database.getHighScore(UUID, 5, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 5), getResources().getColor(R.color.color_primary_book5), getResources().getColor(R.color.color_primary_dark_book5)));
        books.add(new Book(6, getString(R.string.average_median_range), database.getHighScore(UUID, 6, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 6), getResources().getColor(R.color.color_primary_book6), getResources().getColor(R.color.color_primary_dark_book6)));
        books.add(new Book(7, getString(R.string.power), database.getHighScore(UUID, 7, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 7), getResources().getColor(R.color.color_primary_book7), getResources().getColor(R.color.color_primary_dark_book7)));
        books.add(new Book(8, getString(R.string.statistics), database.getHighScore(UUID, 8, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 8), getResources().getColor(R.color.color_primary_book8), getResources().getColor(R.color.color_primary_dark_book8)));
        books.add(new Book(9, getString(R.string.smallest_largest), database.getHighScore(UUID, 9, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 9), getResources().getColor(R.color.color_primary_book9), getResources().getColor(R.color.color_primary_dark_book9)));
        books.add(new Book(10, getString(R.string.equations), database.getHighScore(UUID, 10, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 10), getResources().getColor(R.color.color_primary_book10), getResources().getColor(R.color.color_primary_dark_book10)));
        books.add(new Book(11, getString(R.string.everything), database.getHighScore(UUID, 11, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 11), getResources().getColor(R.color.color_primary_book11), getResources().getColor(R.color.color_primary_dark_book11)));
        books.add(new Book(12, getString(R.string.sequence_and_series), database.getHighScore(UUID, 12, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 12), getResources().getColor(R.color.color_primary_book12), getResources().getColor(R.color.color_primary_dark_book12)));
        books.add(new Book(13, getString(R.string.brain_qz_1), database.getHighScore(UUID, 13, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 13), getResources().getColor(R.color.color_primary_book13), getResources().getColor(R.color.color_primary_dark_book13)));
        books.add(new Book(14, getString(R.string.brain_qz_2), database.getHighScore(UUID, 14, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 14), getResources().getColor(R.color.color_primary_book14), getResources().getColor(R.color.color_primary_dark_book14)));
        books.add(new Book(15, getString(R.string.brain_qz_3), database.getHighScore(UUID, 15, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 15), getResources().getColor(R.color.color_primary_book15), getResources().getColor(R.color.color_primary_dark_book15)));
        books.add(new Book(16, getString(R.string.brain_qz_4), database.getHighScore(UUID, 16, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(UUID, 16), getResources().getColor(R.color.color_primary_book16), getResources().getColor(R.color.color_primary_dark_book16)));

        // The adapter is created on the first call only; later calls, such as after a sync, just
        // refresh it.
        if (adapter == null) {
            adapter = new BookListAdapter(context, books);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the toolbar, status bar color, two-column grid and coin label, and may preload an
     * ad; it needs bindViews to have run.
     */
    void init() {
        setSupportActionBar(toolbar);
        setTitle("");

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The up arrow goes through onBackPressed, so the pointsChanged result is returned to the
        // caller.
        toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleView.setText(getText(R.string.books));
        coinsButton.setText(AppHelper.formatNumber(preferences.getTotalCoins()));

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));

        recyclerView.setHasFixedSize(true);

        // Two columns; books fill rows left to right in id order.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        //receive intent
        intent = getIntent();
        // An incoming bookId extra scrolls to that book's position, id minus 1. For example,
        // bookId 3 scrolls to position 2, and a missing value falls back to 1, which is position
        // 0.
        if (intent != null) {
            if (intent.hasExtra("bookId")) {

                int bookId = intent.getIntExtra("bookId", 1);
                recyclerView.smoothScrollToPosition(bookId - 1);
            }
        }

        // Preloads an ad only when ads are on, the adBigApp threshold is positive, the counter is
        // within one tap of it and the device is online. This is the same pre-threshold rule
        // showInterstitialAd uses.
        if (database.isShowAdvertise() && database.getAdPreference("adBigApp") > 0 && preferences.getTapCounter() >= database.getAdPreference("adBigApp") - 1 && connectivity.isConnected()) {
            loadInterstitialAd();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the chapter screen's return: it updates the tapped book's score, uploads
        // progress, closes on code 101 and plays the reverse reveal in day mode. Any exception in
        // this handling is printed and ignored.
        if (requestCode == OPEN_CHAPTER_ACTIVITY) {
            try {
                if (data != null) {

                    // The score is applied only when isPointsChanged is true and a score extra is
                    // present. The upload also depends on that score extra.
                    if (data.hasExtra("isPointsChanged")) {
                        pointsChanged = data.getBooleanExtra("isPointsChanged", false);
                        if (pointsChanged) {

                            if (data.hasExtra("score")) {

                                // Only the tapped book's tile is refreshed, using the index saved
                                // at tap time.
                                if (selectedIndex != -1) {
                                    books.get(selectedIndex).setScore(data.getLongExtra("score", 0));

                                    adapter.notifyItemChanged(selectedIndex);
                                }

                                //upload score to server if internet is available
                                if (connectivity.isConnected()) {
                                    uploadProgress(); //upload all updated records to server
                                }
                            }
                        }
                    }
                }

                // Result code 101 closes this screen as well. The later reveal step still runs.
                if (resultCode == 101) {

                    finish();
                }

                // The return animation is tied to MODE_NIGHT_NO only. If revealView is missing in
                // that mode, the activity finishes instead.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    if (revealView != null) {

                        // Without a saved tap point there is nothing to animate back from, so
                        // nothing happens.
                        if (revealPoint != null) {
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
                                        Window window = getWindow();
                                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));

                                        // After a 300 ms delay, the toolbar and status bar return
                                        // to the app colors and the reveal plays from the saved
                                        // point over 330.
                                        revealView.reveal(revealPoint.x, revealPoint.y, Color.parseColor("#11303030"), 0, 330, null);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 300);
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK with the last pointsChanged value, so it can tell whether
        // scores changed while this screen was open.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isPointsChanged", pointsChanged);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Set before the key is handled, so if music is enabled the following onPause does not
        // pause it.
        bgMusicOn = database.isMusicEnabled();
        MusicManager.adjustVolume(keyCode);

        // The back key is routed to onBackPressed so the result extras are set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Every key is reported as handled after the volume adjustment, so no key reaches the
        // default handling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Music is paused only when bgMusicOn is false, which is the state onResume sets unless a
        // key press since then found music enabled.
        if (!bgMusicOn) {
            MusicManager.pauseAllMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume so only a key press during this visit keeps music playing
        // through the next pause.
        bgMusicOn = false;
        if (database.isMusicEnabled()) {
            MusicManager.playMusic(this, 0);
        }
        // Refreshes the coin label, since coins may have changed on the coin history or chapter
        // screens.
        coinsButton.setText(AppHelper.formatNumber(preferences.getTotalCoins()));
    }
}
