/*
 * Shows ranked players per book for a chosen period (week, month or all time) in a tabbed pager,
 * and syncs local scores with a remote service when the timing allows. onCreate binds views and
 * calls init. When online, init runs fetchLeaderboard; when offline, it parses the cached JSON for
 * the current period. Every path that has data ends in parseLeaderboard, then setupTabs, then
 * startCountdown. fetchLeaderboard packs unsynced profile, score, chapter and coin data into one
 * string map and contacts the server only once the stored next-cron time has passed; it stores
 * every returned period's content but parses only the selected one. The countdown to that cron
 * time starts a new fetch when it ends while online, the filter popup swaps the period and reloads
 * from cache, and mutable fields carry parse state and the last sent JSON arrays between these
 * steps.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.LeaderBoard;
import com.nornetix.model.Level;
import com.nornetix.model.User;
import com.nornetix.widget.CustomTextView;

import app.database.DatabaseHelper;
import leaderboard.ui.LeaderboardFragment;
import app.remote.ApiService;
import app.remote.IapLoader;
import app.remote.ScoreSync;
import com.nornetix.screen.other.MusicManager;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Leaderboard screen with weekly, monthly and all-time rankings.
 */
public class LeaderboardActivity extends AppCompatActivity {
    // Filter period options for leaderboard query.
    public enum FilterPeriod {
        /**
         * Each constant pairs a day count with the string resource used for the filter label. init
         * and onFilterSelected write getString(labelRes) into filterText. The constant itself is
         * passed to the database helper calls that read or write scores, ranks and cached content
         * for one period.
         */
        Week(7, R.string.week),
        Month(30, R.string.month),
        AllTime(1000, R.string.all_time);

        public final int days;
        public final int labelRes;

        FilterPeriod(int days, int labelRes) {
            this.days = days;
            this.labelRes = labelRes;
        }
    }

    /**
     * Holds one LeaderBoard per book object of the last parsed array, each with that book's user
     * list. parseLeaderboard replaces it only when the array is non-empty, so a null or empty
     * array keeps the previous boards. loadCachedLeaderboard empties it when no cached content
     * exists for the period.
     */
    public List<LeaderBoard>leaderBoards=new ArrayList<>();
    Toolbar toolbar;
    /**
     * Parse scratch value: the book id of the entry being read. 0 marks the combined board and 1
     * to 16 the single-book boards, which match the tab positions built in setupTabs.
     */
    int currentBookId;
    CustomTextView filterText;
    AppPreferences prefManager;
    NetworkChecker networkChecker;
    /**
     * Also parse scratch. Together with userList and bookArray it is overwritten for every book
     * object, and all three are reset to empty instances when loadCachedLeaderboard finds no
     * cache.
     */
    LeaderBoard leaderBoard;
    ViewPager viewPager;
    TabLayout tabLayout;
    Context context;
    DatabaseHelper dataManager;
    LinearLayout rootLayout, messageLayout,bannerFbLayout;
    CountDownTimer countDownTimer;
    RelativeLayout bannerAdLayout,bannerAdMobLayout;
    /**
     * Set from the music preference on every key press and cleared in onResume. While true,
     * onPause leaves the music running instead of pausing it.
     */
    boolean keepMusicOnPause;
    /**
     * Created anew for each server request and dismissed in the response or failure callback. It
     * is cancelable, and onBackPressed cancels it together with the pending call.
     */
    private ProgressDialog loadingDialog;
    private AnalyticsLogger analytics;
    PopupWindow filterPopup;
    TextView messageText,retryText;
    /**
     * The period whose content is parsed and shown. The server callback stores all three periods
     * but parses only the one matching this value.
     */
    private FilterPeriod filterPeriod = FilterPeriod.Week;
    /**
     * Arrays built by fetchLeaderboard for the request. They stay as fields so the response
     * callback and the cron-gated branch can check which of them were sent non-empty.
     */
    JSONArray scoreWeekJsonArray,scoreMonthJsonArray,chapterScoreJsonArray,chapterScoreWeekJsonArray,chapterScoreMonthJsonArray,userJsonArray,scoreJsonArray;
    JSONObject jsonHolder,currentJson;
    /**
     * Cursors from the database helper that fetchLeaderboard walks to build the matching JSON
     * arrays; each is reassigned on every fetch.
     */
    Cursor userCursor,scoreCursorAllTime,chapterCursorAllTime,scoreCursorWeek,scoreCursorMonth,chapterCursorWeek,chapterCursorMonth;
    /**
     * The current user's combined total, set while parsing book 0 when that user's row is present.
     * Rows of other books without a total_score field use it for their level. It reflects the
     * current array only if book 0 came earlier in that array; otherwise it holds the value left
     * by an earlier parse, starting at 0.
     */
    long userTotalScore=0;
    /**
     * Unit label and milliseconds left, both rewritten on every countdown tick. The unit is
     * cleared first so that the largest unit reached on that tick wins.
     */
    String remainingTimeUnit="";
    long remainingMillis;
    /**
     * A string resource id looked up from a server error message. loadCachedLeaderboard shows it
     * and finishes the screen only when there is also no cache for the period.
     */
    int errorStringId=0;
    /**
     * The in-flight leaderboard request. It is cancelled before a countdown-driven or retry-driven
     * refetch and on back. A cancelled Retrofit call reports through onFailure, which loads the
     * cached board.
     */
    Call<JsonElement> apiCall;
    List<User> userList;
    JsonArray bookArray;

    // Logs the English book name of each tab that gets selected.
    private void setupPageListener() {
        // Tab positions equal book ids because setupTabs adds the pages in order 0 to 16, so the
        // selected page index goes straight to Book.getEngNameById. The listener is attached to
        // the ViewPager itself, so it stays in place when setupTabs swaps in a new adapter.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                analytics.logLeaderboardEvent("BoardView", Book.getEngNameById(selectedPage));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // no-op
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no-op
            }
        });
    }

    /**
     * Adapter exposing the leaderboard tab pages.
     */
    static class BoardPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: index i of titles is the tab title of fragment i. Both lists back
         * getCount, getItem and getPageTitle.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public BoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appending to both lists in one call keeps them the same length, and tab order follows
         * call order.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Parses user and score arrays from a leaderboard JSON array into the list of books.
     */
    private void parseLeaderboard(JsonArray leaderboardArray, boolean isWithServer, FilterPeriod currentPeriod) {
        // Read once so that every row can be matched against the current user's id.
        String currentUserId = prefManager.getUserUUID();
        try {
            // Nothing is replaced for a null or empty array. Any exception below is only printed,
            // so a malformed row ends the parse: leaderBoards keeps the books finished before it,
            // and the book being read is not added.
            if (leaderboardArray != null && leaderboardArray.size() > 0) {
                leaderBoards = new ArrayList<>();
                // One LeaderBoard per book entry.
                for (int i = 0; i < leaderboardArray.size(); i++) {
                    // Each element must carry a bookid integer and a book array of user rows; a
                    // missing key throws and ends the parse.
                    JsonObject myObj = leaderboardArray.get(i).getAsJsonObject();
                    leaderBoard = new LeaderBoard();
                    currentBookId = myObj.get("bookid").getAsInt();
                    leaderBoard.setBookId(currentBookId);
                    userList = new ArrayList<>();
                    bookArray = myObj.get("book").getAsJsonArray();
                    String udid, userName, photo = "", gender;
                    long myScore, rank, myTotalScore;
                    int countryId = 0;
                    boolean isPrivate;
                    for (int j = 0; j < bookArray.size(); j++) {
                        JsonObject obj = bookArray.get(j).getAsJsonObject();
                        // photo and countryId are declared outside the row loop, so they are reset
                        // for every row. Without the reset, one user's values would carry over to
                        // the next row when those keys are absent.
                        photo = "";
                        countryId = 0;
                        udid = obj.get("udid").getAsString();
                        userName = obj.get("name").getAsString();
                        gender = obj.get("gender").getAsString();
                        // A missing key, or any IsPrivate value other than Yes (compared without
                        // case), means the row is public.
                        isPrivate = obj.has("IsPrivate") && obj.get("IsPrivate").getAsString().equalsIgnoreCase("Yes");
                        // A JSON null photo leaves the empty string instead of making getAsString
                        // fail.
                        if (obj.has("photoName") && !obj.get("photoName").isJsonNull()) {
                            photo = obj.get("photoName").getAsString();
                        }
                        if (obj.has("countryId")) {
                            countryId = obj.get("countryId").getAsInt();
                        }

                        // Book 0 is the all-books board and uses the total score.
                        if (currentBookId == 0) {
                            // Other users' server totals are taken as they are; only the current
                            // user's row is checked against local data.
                            myScore = obj.get("total_score").getAsLong();

                            // Use the local total when it is higher than the server's.
                            if (udid.equals(currentUserId)) {
                                // Sums the local high scores of books 1 to 16 for the chosen
                                // period. Example: a server total of 500 with local scores of 300
                                // and 320 gives a local total of 620. That replaces 500 and is
                                // also kept in userTotalScore.
                                long localTotal = 0;
                                for (int bookId = 1; bookId <= 16; bookId++) {
                                    localTotal += dataManager.getHighScore(currentUserId, bookId, currentPeriod);
                                }
                                if (localTotal > myScore) {
                                    myScore = localTotal;
                                }
                                userTotalScore = myScore;
                            }
                        } else {
                            // Individual book leaderboard shows book score
                            myScore = obj.get("book_score").getAsLong();
                        }

                        // The rank is taken as sent and is not recomputed when a local total has
                        // replaced the server score.
                        rank = obj.get("rank").getAsLong();
                        if (udid.equals(currentUserId)) {
                            // The current user's own row shows the locally stored name rather than
                            // the name the server returned.
                            userName = prefManager.getUserName();

                            // Store the rank locally only for data that came from the server.
                            if (isWithServer) {
                                // Cached content is parsed with isWithServer false, so only fresh
                                // server data writes the rank to the database and replaying the
                                // cache leaves it alone.
                                dataManager.updateHighScoreRank(currentUserId, currentBookId, rank, currentPeriod);
                            }
                        }

                        // Level follows the total-score field when the server sends it; otherwise reuse the current-user total.
                        if (obj.has("total_score")) {
                            myTotalScore = obj.get("total_score").getAsLong();

                            // Same local-total check for the level.
                            if (udid.equals(currentUserId)) {
                                // The sum is recomputed here rather than reused from the book 0
                                // branch. Single-book rows also reach this point, and for them the
                                // book 0 value may not be set yet.
                                long localTotal = 0;
                                for (int bookId = 1; bookId <= 16; bookId++) {
                                    localTotal += dataManager.getHighScore(currentUserId, bookId, currentPeriod);
                                }
                                if (localTotal > myTotalScore) {
                                    myTotalScore = localTotal;
                                }
                            }
                        } else {
                            myTotalScore = userTotalScore;
                        }

                        // The level comes from the total score rather than from the per-book
                        // score, so book tabs show an overall level.
                        Level level = new Level().getLevelDetail(context, myTotalScore);
                        // Rows with a score of 0 or below are dropped. A book whose rows all score
                        // 0 gets an empty user list, and its LeaderBoard is still added.
                        if (myScore > 0) {
                            userList.add(new User(udid, userName, gender, photo, countryId, myScore, level, rank, isPrivate));
                        }
                    }
                    leaderBoard.setUserList(userList);
                    leaderBoards.add(leaderBoard);
                }
            }
        } catch (Exception e) {
            // Every parse error is only printed. Callers still run setupTabs afterward, so the
            // tabs are built from whatever leaderBoards holds at that point.
            e.printStackTrace();
        }
    }

    /**
     * Creates a click listener that applies the selected period and refreshes all tabs.
     */
    private View.OnClickListener createFilterClickListener(PopupWindow popupWindow) {
        // Each call returns a new lambda bound to the given popup, so a row click dismisses the
        // popup it belongs to.
        return v -> onFilterSelected(popupWindow, v);
    }

    /**
     * Builds the period filter popup for weekly, monthly, and all-time leaderboard views.
     */
    private PopupWindow createFilterPopup() {
        // A new popup is built on every open, so its check mark always reflects the current
        // filterPeriod.
        PopupWindow popup = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_leaderboard_filter, null, false);
        TextView tvWeek = contentView.findViewById(R.id.tvWeek);
        TextView tvMonth = contentView.findViewById(R.id.tvMonth);
        TextView tvAll = contentView.findViewById(R.id.tvAllTime);

        // Exactly one row gets the tinted check drawable, and the other two have their compound
        // drawables cleared.
        switch (filterPeriod) {
            case Week:
                tvWeek.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_selected,0);
                AppHelper.setDrawableTint(this, tvWeek, R.color.appColorPrimary);
                tvMonth.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvAll.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
            case Month:
                tvMonth.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_selected,0);
                AppHelper.setDrawableTint(this, tvMonth, R.color.appColorPrimary);
                tvWeek.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvAll.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
            case AllTime:
                tvAll.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_selected,0);
                AppHelper.setDrawableTint(this, tvAll, R.color.appColorPrimary);
                tvWeek.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvMonth.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
            default:
                break;
        }

        tvWeek.setOnClickListener(createFilterClickListener(popup));
        tvMonth.setOnClickListener(createFilterClickListener(popup));
        tvAll.setOnClickListener(createFilterClickListener(popup));

        popup.setFocusable(true);
        // The width comes from the same dimension resource that showFilterPopup subtracts when it
        // computes the horizontal offset; the height wraps the three rows.
        popup.setWidth((int) getResources().getDimension(R.dimen.bf_popup_window_width));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(contentView);
        return popup;
    }

    /**
     * Sends local profile, score and coin data to the server, then parses the returned leaderboards.
     */
    private void fetchLeaderboard() {
        // Reset first so that an error left over from an earlier request cannot make
        // loadCachedLeaderboard close the screen during this one.
        errorStringId=0;
        String UUID= prefManager.getUserUUID();
        try {
            // All request data goes into one string map for getLeaderRank, including each JSON
            // payload serialized as a string. limit is fixed at 20.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("key", "YOUR_API_KEY");
            headerMap.put("deviceType", "Android");
            headerMap.put("showLeaderBoard", "true");
            headerMap.put("limit", "20");
            headerMap.put("udid", UUID);
            headerMap.put("userId", prefManager.getUserServerId());
            // ANDROID_ID from Settings.Secure identifies the device. The server user id read from
            // preferences is also tested below before coin data is added.
            headerMap.put("deviceId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            headerMap.put("gcmServerId", prefManager.getGcmServerId());
            headerMap.put("version_name", "3.17");
            headerMap.put("version_code", String.valueOf(61));
            headerMap.put("language", prefManager.getLanguage());
            headerMap.put("timer", prefManager.getQuizTimerId());
            // Manufacturer, model, product and SDK level are joined into one readable string.
            headerMap.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);
            headerMap.put("scoreWeek", String.valueOf(prefManager.getScoreWeek()));
            headerMap.put("scoreMonth", String.valueOf(prefManager.getScoreMonth() + 1));

            // JSON-USER: unsynced profiles for server sync
            userCursor = dataManager.getUnsyncedProfiles();
            userJsonArray = new JSONArray();
            if (userCursor != null && userCursor.getCount() > 0 && userCursor.moveToFirst()) {
                currentJson = new JSONObject();
                currentJson.put("udid", userCursor.getString(userCursor.getColumnIndex("uuid")));
                currentJson.put("name", userCursor.getString(userCursor.getColumnIndex("name")));
                currentJson.put("gender", userCursor.getString(userCursor.getColumnIndex("gender")).isEmpty() ? "Not specified" : userCursor.getString(userCursor.getColumnIndex("gender")));
                currentJson.put("countryId", userCursor.getInt(userCursor.getColumnIndex("countryId")));
                currentJson.put("isPrivate", userCursor.getInt(userCursor.getColumnIndex("isPrivate")) == 1 ? "Yes" : "No");
                userJsonArray.put(currentJson);
            }
            // Each payload is wrapped in an object under its own key (for example jsonUser holding
            // the array) and then stringified. An empty array is still sent.
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonUser", userJsonArray);
            headerMap.put("jsonUser", jsonHolder.toString());

            // JSON-SCORE: all-time high scores
            scoreCursorAllTime = dataManager.getHighScoreCursor(FilterPeriod.AllTime);
            scoreJsonArray = new JSONArray();
            if (scoreCursorAllTime != null && scoreCursorAllTime.getCount() > 0 && scoreCursorAllTime.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", scoreCursorAllTime.getString(scoreCursorAllTime.getColumnIndex("uuid")));
                    currentJson.put("serverId", scoreCursorAllTime.getString(scoreCursorAllTime.getColumnIndex("serverId")));
                    currentJson.put("bookId", scoreCursorAllTime.getString(scoreCursorAllTime.getColumnIndex("bookId")));
                    int bookId = Integer.parseInt(scoreCursorAllTime.getString(scoreCursorAllTime.getColumnIndex("bookId")));
                    // The object is added to the array only after the check, so a row whose score
                    // exceeds AppHelper.getLevelTimeLimit for its book is left out entirely.
                    // Example: with a limit of 900, a stored 950 is not sent, while 900 is.
                    long score = Long.parseLong(scoreCursorAllTime.getString(scoreCursorAllTime.getColumnIndex("score")));
                    // Skip scores above the book's limit
                    if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                        currentJson.put("score", String.valueOf(score));
                        scoreJsonArray.put(currentJson);
                    }
                } while (scoreCursorAllTime.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonScore", scoreJsonArray);
            headerMap.put("jsonScore", jsonHolder.toString());

            // JSON-SCORE-WEEK: weekly scores
            AppHelper.updateWeekBoard(dataManager, prefManager);
            scoreCursorWeek = dataManager.getHighScoreCursor(FilterPeriod.Week);
            scoreWeekJsonArray = new JSONArray();
            if (scoreCursorWeek != null && scoreCursorWeek.getCount() > 0 && scoreCursorWeek.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", scoreCursorWeek.getString(scoreCursorWeek.getColumnIndex("uuid")));
                    currentJson.put("serverId", scoreCursorWeek.getString(scoreCursorWeek.getColumnIndex("serverId")));
                    currentJson.put("bookId", scoreCursorWeek.getString(scoreCursorWeek.getColumnIndex("bookId")));
                    int bookId = Integer.parseInt(scoreCursorWeek.getString(scoreCursorWeek.getColumnIndex("bookId")));
                    long score = Long.parseLong(scoreCursorWeek.getString(scoreCursorWeek.getColumnIndex("score")));
                    // Skip scores above the book's limit
                    if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                        currentJson.put("score", String.valueOf(score));
                        scoreWeekJsonArray.put(currentJson);
                    }
                } while (scoreCursorWeek.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonScoreWeek", scoreWeekJsonArray);
            headerMap.put("jsonScoreWeek", jsonHolder.toString());

            // JSON-SCORE-MONTH: monthly scores
            AppHelper.updateMonthBoard(dataManager, prefManager);
            scoreCursorMonth = dataManager.getHighScoreCursor(FilterPeriod.Month);
            scoreMonthJsonArray = new JSONArray();
            if (scoreCursorMonth != null && scoreCursorMonth.getCount() > 0 && scoreCursorMonth.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", scoreCursorMonth.getString(scoreCursorMonth.getColumnIndex("uuid")));
                    currentJson.put("serverId", scoreCursorMonth.getString(scoreCursorMonth.getColumnIndex("serverId")));
                    currentJson.put("bookId", scoreCursorMonth.getString(scoreCursorMonth.getColumnIndex("bookId")));
                    int bookId = Integer.parseInt(scoreCursorMonth.getString(scoreCursorMonth.getColumnIndex("bookId")));
                    long score = Long.parseLong(scoreCursorMonth.getString(scoreCursorMonth.getColumnIndex("score")));
                    // Skip scores above the book's limit
                    if (score <= AppHelper.getLevelTimeLimit(bookId)) {
                        currentJson.put("score", String.valueOf(score));
                        scoreMonthJsonArray.put(currentJson);
                    }
                } while (scoreCursorMonth.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonScoreMonth", scoreMonthJsonArray);
            headerMap.put("jsonScoreMonth", jsonHolder.toString());

            // JSON-CHAPTER-SCORE: all-time chapter scores
            chapterCursorAllTime = dataManager.getChapterScoreCursor(FilterPeriod.AllTime);
            chapterScoreJsonArray = new JSONArray();
            if (chapterCursorAllTime != null && chapterCursorAllTime.getCount() > 0 && chapterCursorAllTime.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("uuid")));
                    currentJson.put("serverId", chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("serverId")));
                    currentJson.put("bookId", chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("bookId")));
                    currentJson.put("chapterId", chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("chapterId")));
                    int bookId = Integer.parseInt(chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("bookId")));
                    int chapterId = Integer.parseInt(chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("chapterId")));
                    long score = Long.parseLong(chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("score")));
                    if (score <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                        currentJson.put("score", String.valueOf(score));
                        currentJson.put("time", chapterCursorAllTime.getString(chapterCursorAllTime.getColumnIndex("time")));
                        chapterScoreJsonArray.put(currentJson);
                    }
                } while (chapterCursorAllTime.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonChapterScore", chapterScoreJsonArray);
            headerMap.put("jsonChapterScore", jsonHolder.toString());

            // JSON-CHAPTER-SCORE-WEEK: weekly chapter scores
            chapterCursorWeek = dataManager.getChapterScoreCursor(FilterPeriod.Week);
            chapterScoreWeekJsonArray = new JSONArray();
            if (chapterCursorWeek != null && chapterCursorWeek.getCount() > 0 && chapterCursorWeek.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("uuid")));
                    currentJson.put("serverId", chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("serverId")));
                    currentJson.put("bookId", chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("bookId")));
                    currentJson.put("chapterId", chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("chapterId")));
                    int bookId = Integer.parseInt(chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("bookId")));
                    int chapterId = Integer.parseInt(chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("chapterId")));
                    long score = Long.parseLong(chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("score")));
                    if (score <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                        currentJson.put("score", String.valueOf(score));
                        currentJson.put("time", chapterCursorWeek.getString(chapterCursorWeek.getColumnIndex("time")));
                        chapterScoreWeekJsonArray.put(currentJson);
                    }
                } while (chapterCursorWeek.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonChapterScoreWeek", chapterScoreWeekJsonArray);
            headerMap.put("jsonChapterScoreWeek", jsonHolder.toString());

            // JSON-CHAPTER-SCORE-MONTH: monthly chapter scores
            chapterCursorMonth = dataManager.getChapterScoreCursor(FilterPeriod.Month);
            chapterScoreMonthJsonArray = new JSONArray();
            if (chapterCursorMonth != null && chapterCursorMonth.getCount() > 0 && chapterCursorMonth.moveToFirst()) {
                do {
                    currentJson = new JSONObject();
                    currentJson.put("udid", chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("uuid")));
                    currentJson.put("serverId", chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("serverId")));
                    currentJson.put("bookId", chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("bookId")));
                    currentJson.put("chapterId", chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("chapterId")));
                    int bookId = Integer.parseInt(chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("bookId")));
                    int chapterId = Integer.parseInt(chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("chapterId")));
                    long score = Long.parseLong(chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("score")));
                    if (score <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                        currentJson.put("score", String.valueOf(score));
                        currentJson.put("time", chapterCursorMonth.getString(chapterCursorMonth.getColumnIndex("time")));
                        chapterScoreMonthJsonArray.put(currentJson);
                    }
                } while (chapterCursorMonth.moveToNext());
            }
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonChapterScoreMonth", chapterScoreMonthJsonArray);
            headerMap.put("jsonChapterScoreMonth", jsonHolder.toString());

            // Coin sync: only send coin data for registered users
            if (!prefManager.getUserServerId().isEmpty() && !dataManager.getCoinHistoryJson().isEmpty()) {
                headerMap.put("coins", String.valueOf(prefManager.getTotalCoins()));
                headerMap.put("coinHistory", dataManager.getCoinHistoryJson());
            }

            // Only contact the server once the next cron time is reached.
            long now = (new Date()).getTime();
            // Example: a next-cron value 30,000 ms ahead of now takes the else branch and shows
            // the cache. Once now reaches that value, the request is sent.
            long nextCron = prefManager.getNextCronTime();
            if (now >= nextCron) {
                // The dialog is shown before the request and dismissed in the finally block of
                // onResponse or in onFailure. It can be cancelled with back, but touches outside
                // it are ignored.
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(getText(R.string.please_wait_));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(true);
                loadingDialog.show();

                // A Retrofit client with the Gson converter and AppHelper's HTTP client is built
                // on every fetch. The body is read as a generic JsonElement and inspected by hand.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://www.quizapp.example/webservice/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(AppHelper.buildHttpClient())
                        .build();
                ApiService apiService = retrofit.create(ApiService.class);

                apiCall = apiService.getLeaderRank(headerMap);
                // enqueue runs the request off the main thread, and on Android it delivers both
                // callbacks on the main thread, so the view updates inside them are allowed.
                apiCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            // A null body, as Retrofit returns for a non-2xx status, falls back to
                            // the cache without setting an error message.
                            if (response.body() != null) {
                                // The res field must be the string true, compared without case;
                                // any other value takes the error branch.
                                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                                    // Save userId if returned
                                    if (response.body().getAsJsonObject().has("userId") && !response.body().getAsJsonObject().get("userId").isJsonNull()) {
                                        prefManager.setUserServerId(response.body().getAsJsonObject().get("userId").getAsString());
                                        dataManager.updateServerId(UUID, response.body().getAsJsonObject().get("userId").getAsString());
                                        dataManager.markProfileSynced(UUID);
                                    }

                                    // content, contentWeek and contentMonth are each stored for
                                    // their own period whether or not that period is selected, so
                                    // switching the filter later reads fresh cache. Only the block
                                    // matching filterPeriod is parsed and rebuilds the tabs and
                                    // countdown.
                                    if (response.body().getAsJsonObject().has("content")) {
                                        if (response.body().getAsJsonObject().get("content") != null) {
                                            dataManager.setLeaderboardContent(response.body().getAsJsonObject().get("content").getAsJsonArray().toString(), FilterPeriod.AllTime);
                                            if (filterPeriod == FilterPeriod.AllTime) {
                                                parseLeaderboard(response.body().getAsJsonObject().get("content").getAsJsonArray(), true, filterPeriod);
                                                setupTabs();
                                                startCountdown();
                                            }
                                        }
                                    }
                                    if (response.body().getAsJsonObject().has("contentWeek")) {
                                        if (response.body().getAsJsonObject().get("contentWeek") != null) {
                                            dataManager.setLeaderboardContent(response.body().getAsJsonObject().get("contentWeek").getAsJsonArray().toString(), FilterPeriod.Week);
                                            if (filterPeriod == FilterPeriod.Week) {
                                                parseLeaderboard(response.body().getAsJsonObject().get("contentWeek").getAsJsonArray(), true, filterPeriod);
                                                setupTabs();
                                                startCountdown();
                                            }
                                        }
                                    }
                                    if (response.body().getAsJsonObject().has("contentMonth")) {
                                        if (response.body().getAsJsonObject().get("contentMonth") != null) {
                                            dataManager.setLeaderboardContent(response.body().getAsJsonObject().get("contentMonth").getAsJsonArray().toString(), FilterPeriod.Month);
                                            if (filterPeriod == FilterPeriod.Month) {
                                                parseLeaderboard(response.body().getAsJsonObject().get("contentMonth").getAsJsonArray(), true, filterPeriod);
                                                setupTabs();
                                                startCountdown();
                                            }
                                        }
                                    }

                                    // Handle version and cron information from the response.
                                    try {
                                        if (response.body().getAsJsonObject().has("version")) {
                                            if (response.body().getAsJsonObject().get("version") != null) {
                                                JsonObject versionObj = response.body().getAsJsonObject().get("version").getAsJsonObject();
                                                if (versionObj.has("version_name") && versionObj.get("version_name") != null) {
                                                    // When the server reports a version name different
                                                    // from the one remembered, that name is stored and
                                                    // the prompt counter restarts at 0.
                                                    if (!prefManager.getCurrentServerVersion().equalsIgnoreCase(versionObj.get("version_name").getAsString())) {
                                                        prefManager.setCurrentServerVersion(versionObj.get("version_name").getAsString());
                                                        prefManager.setVersionUpdateCounter(0);
                                                    }
                                                    // The name is compared with the app's hard-coded
                                                    // version name, and each response naming a different
                                                    // version bumps the counter. The dialog shows only
                                                    // when the counter equals 1, 6, 14 or 25. Example: a
                                                    // newly reported version resets the counter to 0 and
                                                    // then bumps it to 1, so the dialog shows at once,
                                                    // again on the 6th, 14th and 25th such responses,
                                                    // and not after that.
                                                    if (!"3.17".equalsIgnoreCase(versionObj.get("version_name").getAsString())) {
                                                        prefManager.setVersionUpdateCounter(prefManager.getVersionUpdateCounter() + 1);
                                                        if (prefManager.getVersionUpdateCounter() == 1 || prefManager.getVersionUpdateCounter() == 6 || prefManager.getVersionUpdateCounter() == 14 || prefManager.getVersionUpdateCounter() == 25) {
                                                            try {
                                                                // The dialog needs a non-empty message. Errors while
                                                                // showing it are printed and do not stop the rest of
                                                                // the handling.
                                                                if (versionObj.has("message") && versionObj.get("message").getAsString() != null && !versionObj.get("message").getAsString().isEmpty()) {
                                                                    AppHelper.showUpdateDialog(context, versionObj.get("message").getAsString(), versionObj.get("version_name").getAsString());
                                                                }
                                                            } catch (Exception e) { e.printStackTrace(); }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The version and date blocks share one try, so a
                                        // malformed version block also skips the cron update. The
                                        // date block stores duration as the interval and passes
                                        // the current time, last cron time and duration to
                                        // scheduleNextCron.
                                        if (response.body().getAsJsonObject().has("date")) {
                                            if (response.body().getAsJsonObject().get("date") != null) {
                                                JsonObject dateObj = response.body().getAsJsonObject().get("date").getAsJsonObject();
                                                prefManager.setCronInterval(dateObj.get("duration").getAsInt());
                                                prefManager.scheduleNextCron(dateObj.get("cur_time").getAsString(),
                                                        dateObj.get("last_cron_time").getAsString(), dateObj.get("duration").getAsInt());
                                            }
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }

                                    // markChapterScoresUnsynced is called for each period whose
                                    // chapter array was sent with at least one row. Coin history
                                    // is then marked synced on every successful response, whether
                                    // or not coins were sent.
                                    if (chapterScoreJsonArray != null && chapterScoreJsonArray.length() > 0)
                                        dataManager.markChapterScoresUnsynced(FilterPeriod.AllTime);
                                    if (chapterScoreWeekJsonArray != null && chapterScoreWeekJsonArray.length() > 0)
                                        dataManager.markChapterScoresUnsynced(FilterPeriod.Week);
                                    if (chapterScoreMonthJsonArray != null && chapterScoreMonthJsonArray.length() > 0)
                                        dataManager.markChapterScoresUnsynced(FilterPeriod.Month);
                                    dataManager.markCoinHistorySynced();
                                    // Show the coin reward popup when the server flag is newer than the stored one
                                    if (response.body().getAsJsonObject().has("coinFlag") && response.body().getAsJsonObject().get("coinFlag").getAsInt() > prefManager.getCoinFlag()) {
                                        new IapLoader(context, response.body().getAsJsonObject().get("coinFlag").getAsInt());
                                    }
                                } else {
                                    // The server's message is treated as the name of a string
                                    // resource. getIdentifier returns 0 when no such resource
                                    // exists, and in that case the cache fallback never closes the
                                    // screen.
                                    errorStringId = getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                                    loadCachedLeaderboard();
                                }
                            } else {
                                loadCachedLeaderboard();
                            }
                        } catch (Exception e) {
                            // Any exception while handling a successful body, such as a missing
                            // key, also falls back to the cache. The finally block dismisses the
                            // dialog on every path.
                            loadCachedLeaderboard();
                        } finally {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Network errors and cancelled calls both arrive here, so a cancel from
                        // back or from a refetch also loads the cache.
                        loadCachedLeaderboard();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } else {
                // Not time to contact the server yet; use cached leaderboard.
                loadCachedLeaderboard();

                // When the request is skipped, a ScoreSync is started if a profile, an all-time
                // chapter score or an all-time score was collected. The weekly and monthly arrays
                // are not checked here.
                if (userJsonArray.length()>0||chapterScoreJsonArray.length()>0||scoreJsonArray.length()>0){
                    new ScoreSync(
                            context,
                            true
                    );
                }
            }

        } catch (JSONException e) {
            // Only errors while building the JSON land here; the user sees an error toast and the
            // screen closes.
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Loads cached leaderboard JSON from the database and parses it into the UI.
     * Used when the server can't be reached or the next update time hasn't come yet.
     */
    private void loadCachedLeaderboard() {
        // Reads the cached string for the selected period; a non-empty value must parse to a JSON
        // array.
        if (!dataManager.getLeaderboardContent(filterPeriod).isEmpty()) {
            JsonArray content = new JsonParser().parse(dataManager.getLeaderboardContent(filterPeriod)).getAsJsonArray();
            // isWithServer is false, so cached ranks are not written back to the database.
            parseLeaderboard(content, false, filterPeriod);
        } else {
            // With no cache, all parse state is reset to empty, so the tabs built below have no
            // users to show.
            userList = new ArrayList<>();
            leaderBoard = new LeaderBoard();
            leaderBoards = new ArrayList<>();
            bookArray = new JsonArray();
            // A pending server error closes the screen only here, when there is nothing cached to
            // show instead.
            if (errorStringId != 0) {
                Toast.makeText(context, getString(errorStringId), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // The tabs and countdown are rebuilt on every path, which keeps the parse, setupTabs,
        // startCountdown order of the server branch.
        setupTabs();
        startCountdown();
    }

    /**
     * Applies the selected period and refreshes every leaderboard tab.
     */
    private void onFilterSelected(PopupWindow popupWindow, View selectedView) {
        // A view id other than the three rows leaves filterPeriod unchanged, but the cache is
        // still reloaded and the popup closed.
        int id = selectedView.getId();
        if (id == R.id.tvAllTime) {
            filterPeriod = FilterPeriod.AllTime;
            analytics.logLeaderboardFilter("All");
        } else if (id == R.id.tvMonth) {
            filterPeriod = FilterPeriod.Month;
            analytics.logLeaderboardFilter("Month");
        } else if (id == R.id.tvWeek) {
            filterPeriod = FilterPeriod.Week;
            analytics.logLeaderboardFilter("Week");
        }
        filterText.setText(getString(filterPeriod.labelRes));
        // A filter change never contacts the server. It only reparses the cache for the new
        // period, and every successful fetch stores that cache for all three periods it returns.
        loadCachedLeaderboard();
        popupWindow.dismiss();
    }

    /**
     * Shows the period filter dropdown anchored under the filter label.
     */
    private void showFilterPopup(View anchorView) {
        // The popup is rebuilt on every click and kept in filterPopup, then dropped below the
        // label with a horizontal offset based on the popup's width.
        filterPopup = createFilterPopup();
        filterPopup.showAsDropDown(anchorView, (int) (filterText.getY() + filterText.getWidth() - getResources().getDimension(R.dimen.bf_popup_window_width)), 0);
    }

    private void setupTabs() {
        // Each call creates a new adapter with 17 pages, book ids 0 to 16 in order, so a page's
        // position equals its book id.
        BoardPagerAdapter adapter = new BoardPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(LeaderboardFragment.newInstance(0), getString(R.string.all).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(1), getString(R.string.addition).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(2), getString(R.string.subtraction).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(3), getString(R.string.multiplication).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(4), getString(R.string.division).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(5), getString(R.string.basic_random).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(6), getString(R.string.average_median_range).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(7), getString(R.string.power).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(8), getString(R.string.statistics).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(9), getString(R.string.smallest_largest).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(10), getString(R.string.equations).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(11), getString(R.string.everything).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(12), getString(R.string.sequence_and_series).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(13), getString(R.string.brain_qz_1).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(14), getString(R.string.brain_qz_2).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(15), getString(R.string.brain_qz_3).toUpperCase());
        adapter.addFragment(LeaderboardFragment.newInstance(16), getString(R.string.brain_qz_4).toUpperCase());
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager takes the tab titles from getPageTitle, which returns the upper-cased
        // strings added above.
        tabLayout.setupWithViewPager(viewPager);

        // First tab is selected by default, so log it right away.
        analytics.logLeaderboardEvent("BoardView", Book.getEngNameById(0));
    }

    private void  loadBannerAd(int tryIndex) {
        // Only ad type 1 loads a banner, through the Google Mobile Ads AdView; any other type
        // hides all three banner containers. The FB container is hidden in both branches.
        if (dataManager.getAdPreference("adTypeSmallLeaderboard") == 1) {
            bannerFbLayout.setVisibility(View.GONE); // FB

            AdView mAdView = new AdView(this);
            // Early attempts request a smart banner and later ones the standard banner. Example:
            // with adSmallAmTrySmart 2 and adSmallAmTryFailure 3, attempts 1 and 2 ask for
            // SMART_BANNER and attempt 3 asks for BANNER; a failure on attempt 3 stops the
            // retries.
            if (tryIndex<=dataManager.getAdPreference("adSmallAmTrySmart")) {
                mAdView.setAdSize(AdSize.SMART_BANNER);
            } else {
                mAdView.setAdSize(AdSize.BANNER);
            }
            mAdView.setAdUnitId(prefManager.getBannerAdsId());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    bannerAdMobLayout.setVisibility(View.GONE);
                    bannerAdLayout.setVisibility(View.GONE);
                    // Retry until the configured failure count is reached
                    if (tryIndex < dataManager.getAdPreference("adSmallAmTryFailure")) {
                        loadBannerAd(
                                tryIndex + 1
                        );
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAdMobLayout.setVisibility(View.VISIBLE);
                    bannerAdLayout.setVisibility(View.VISIBLE);
                }
            });
            AppHelper.addBannerCentered(bannerAdMobLayout, mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            bannerAdMobLayout.setVisibility(View.GONE); // AdMob
            bannerFbLayout.setVisibility(View.GONE); // FB
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a countdown to the next leaderboard update, or a retry message when offline.
     */
    private void startCountdown() {
        long now = (new Date()).getTime();
        long nextCron = prefManager.getNextCronTime();

        // The time left until the stored next-cron time; a time already passed gives a negative
        // value.
        long millisInFuture = nextCron - now;
        long countDownInterval = 1000L;
        long seconds = millisInFuture / 1000;
        // Any running timer is cancelled first so that two timers never write to the same text
        // view.
        if (countDownTimer != null) countDownTimer.cancel();
        if (networkChecker.isConnected()) {
            // With ten seconds or less left, no timer starts and the message layout keeps its
            // previous visibility.
            if (seconds > 10) {
                countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick rebuilds the text from scratch as zero-padded parts joined by
                        // colons. The hours part appears only from one hour up, and the minutes
                        // part only from one minute up.
                        remainingTimeUnit = "";
                        remainingMillis = millisUntilFinished;
                        long seconds = remainingMillis / 1000;
                        StringBuilder sb = new StringBuilder();
                        // Example: 3,725,000 ms left gives 3,725 s, 62 min and 1 h, so the text is
                        // 01:02:05 with the hours unit. 125,000 ms gives 02:05 with the minutes
                        // unit, and 7,000 ms gives 07 with the seconds unit.
                        if (seconds>=60){
                            long minutes=seconds/60;
                            if (minutes>=60){
                                long hours=minutes/60;
                                if (hours>=10)sb.append(hours).append(":");
                                else sb.append("0").append(hours).append(":");
                                remainingTimeUnit=getString(R.string.hrs);
                                minutes=minutes%60;
                            }
                            if (minutes>=10)sb.append(minutes).append(":");
                            else sb.append("0").append(minutes).append(":");
                            if (remainingTimeUnit.isEmpty()) remainingTimeUnit=getString(R.string.mins);
                            // seconds within the current minute only
                            seconds = seconds % 60;
                        }
                        if (seconds>=10)sb.append(seconds);
                        else sb.append("0").append(seconds);
                        if (remainingTimeUnit.isEmpty()) remainingTimeUnit=getString(R.string.secs);
                        // The time is wrapped in bold tags inside the formatted string resource,
                        // the unit is appended after it, and the result is rendered through
                        // Html.fromHtml.
                        String messageLine=getString(R.string.leaderboard_update_message, "<b>"+sb.toString()+"</b>")+" "+remainingTimeUnit;
                        messageText.setText(Html.fromHtml(messageLine));
                    }
                    @Override
                    public void onFinish() {
                        // When the countdown ends while online, any pending request is cancelled
                        // and a full fetch runs again under the same cron check. When offline,
                        // startCountdown shows the network error and the retry link instead.
                        messageLayout.setVisibility(View.GONE);
                        if (networkChecker.isConnected()){
                            if (apiCall!=null) apiCall.cancel();
                            fetchLeaderboard();
                        }else{
                            startCountdown();
                        }
                    }
                };
                // The message starts empty and centered until the first tick fills it, and the
                // retry link is hidden while the countdown runs.
                messageText.setText("");
                messageText.setGravity(Gravity.CENTER);
                retryText.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                countDownTimer.start();
            }
        } else{
            // When offline, a bold network error replaces the countdown, left-aligned, together
            // with a retry link.
            messageText.setText(Html.fromHtml("<b>"+getString(R.string.network_error)+"</b>"));
            messageText.setGravity(Gravity.NO_GRAVITY);
            retryText.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while still offline does nothing. Once online, the message is hidden,
                    // any pending call is cancelled and fetchLeaderboard runs.
                    if (networkChecker.isConnected()) {
                        messageLayout.setVisibility(View.GONE);
                        if (networkChecker.isConnected()){
                            if (apiCall!=null) apiCall.cancel();
                            fetchLeaderboard();
                        }else{
                            startCountdown();
                        }
                    }
                }
            });
        }
    }

    /**
     * Initializes toolbar and initial leaderboard data.
     */
    private void init() {
        // Status-bar backgrounds are enabled and the translucent flag cleared, which
        // setStatusBarColor needs before it can apply the primary dark color.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));
        // The bound toolbar becomes the action bar, so setTitle and the up arrow apply to it. Its
        // navigation click goes through onBackPressed, which cancels any dialog and request.
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.leaderboard));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Online, the screen always goes through fetchLeaderboard, which may still fall back to
        // the cache before the cron time. Offline, the cache is read directly, and the screen
        // closes with a toast if nothing is stored.
        if(networkChecker.isConnected()) {
            fetchLeaderboard();
        }else {
            if (!dataManager.getLeaderboardContent(filterPeriod).isEmpty()){
                JsonArray leaderboardArray = new JsonParser().parse(dataManager.getLeaderboardContent(filterPeriod)).getAsJsonArray();
                parseLeaderboard(leaderboardArray, false, filterPeriod);
                setupTabs();
                startCountdown();
            }else{
                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                // finish does not stop the rest of this method or of onCreate, so the filter label
                // and its listener are still set.
                finish();
            }
        }
        filterText.setText(getString(filterPeriod.labelRes));
        filterText.setOnClickListener(v -> showFilterPopup(v));
    }

    /**
     * Caches layout views used by the leaderboard screen.
     */
    void bindViews() {
        // Must run after setContentView and before init, because init and the network paths use
        // these fields straight away.
        rootLayout = findViewById(R.id.layoutRootView);
        messageLayout = findViewById(R.id.layoutMessage);
        filterText = findViewById(R.id.tvLeaderboardFilter);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        messageText = findViewById(R.id.tvMessage);
        retryText = findViewById(R.id.tvRetry);
        bannerAdLayout = findViewById(R.id.layoutBannerAd);
        bannerAdMobLayout = findViewById(R.id.layoutBannerAdMob);
        bannerFbLayout = findViewById(R.id.layoutBannerFB);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the loading dialog and the pending request before the screen closes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (apiCall != null) {
            apiCall.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and helpers are created before the layout, the view binding and init, all of
        // which use them. The language helper runs before the layout is inflated.
        context = this;
        dataManager = new DatabaseHelper(getApplicationContext());
        prefManager = new AppPreferences(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        AppHelper.setLanguage(getApplicationContext(), prefManager.getLanguage());
        setContentView(R.layout.activity_leaderbord);
        analytics = new AnalyticsLogger(this);
        bindViews();
        init();
        setupPageListener();
        // The banner loads only when ads are enabled, the device is online and the leaderboard ad
        // setting is above 0, starting at attempt 1; otherwise the outer banner container is
        // hidden.
        if (dataManager.isShowAdvertise() && networkChecker.isConnected() && dataManager.getAdPreference("adSmallLeaderboard")>0){ loadBannerAd(1); } else bannerAdLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its onFinish cannot start a fetch after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key press, volume keys included, records whether music is enabled, so the next
        // onPause skips pausing when it is. The key code is also passed to
        // MusicManager.adjustVolume.
        keepMusicOnPause = dataManager.isMusicEnabled();
        MusicManager.adjustVolume(keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.onBackPressed();
                break;
        }
        // Returning true consumes every key, so the system handles none of them itself; back is
        // routed to onBackPressed above.
        return true;
    }

    @Override
    protected void onPause() {
        // Music is paused unless a key press since the last resume recorded it as enabled.
        super.onPause();
        if (!keepMusicOnPause)
            MusicManager.pauseAllMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means only key presses after this resume can keep music running
        // through the next pause. When music is enabled, playback restarts with index 0.
        keepMusicOnPause = false;
        if (dataManager.isMusicEnabled())
            MusicManager.playMusic(this, 0);
    }
}
