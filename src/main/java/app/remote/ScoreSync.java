/*
 * Gathers the local player's pending profile, high scores for three periods, chapter scores for
 * three periods and coin history from the local database, and sends them to the server in one
 * asynchronous request. Each section is turned into a JSON string and put into a single
 * form-parameter map. Building the object starts the upload at once. A successful reply writes
 * several things back to preferences and the database: the server user id, stored leaderboard
 * JSON, per-book ranks, version-reminder state and the next sync time. It then refreshes or signs
 * out the screen that started the upload. Cursors live only during the build, while the row arrays
 * and uuid are kept for the response callback.
 */
package app.remote;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.nornetix.R;
import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.LeaderboardActivity.FilterPeriod;
import com.nornetix.screen.activity.MyProfileActivity;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScoreSync {

    private Context context;
    private DatabaseHelper database;
    private AppPreferences prefs;
    /**
     * Kept as fields so the finally block of uploadScores can close whichever cursors were opened,
     * even when a JSONException stops the build partway through.
     */
    private Cursor userCursor, allTimeCursor, weekCursor, monthCursor, chapterAllTimeCursor, chapterWeekCursor, chapterMonthCursor;
    /**
     * payload is rebuilt for each section as a one-key wrapper, and currentRow is reused for every
     * row read from any cursor, so neither holds meaningful data after the build.
     */
    private JSONObject payload, currentRow;
    /**
     * These arrays outlive uploadScores; the response callback reads chapterRows, chapterWeekRows
     * and chapterMonthRows to decide which chapter periods to mark after a successful upload.
     */
    private JSONArray userRows, scoreRows, weekRows, monthRows, chapterRows, chapterWeekRows, chapterMonthRows;
    /**
     * Scratch values overwritten for each book entry while leaderboard replies are scanned; they
     * only hold meaning within one loop pass.
     */
    private Long currentRank;
    private int currentBookId;
    /**
     * When false, a reply still updates the stored server version, but the reminder counter is not
     * advanced and the update dialog is never shown.
     */
    private boolean notifyEnabled = true;

    /**
     * Creates its own database helper and preferences from the given context, then runs the upload
     * right away. The constructor returns once the request is queued, so the reply is handled
     * later on this same instance.
     */
    public ScoreSync(Context appContext, boolean notifyAllowed) {
        context = appContext;
        database = new DatabaseHelper(appContext);
        prefs = new AppPreferences(appContext);
        notifyEnabled = notifyAllowed;
        // Must stay last, because uploadScores reads database, prefs and notifyEnabled, which are
        // set on the lines above.
        uploadScores();
    }

    /**
     * Builds the parameter map in a fixed order: device fields first, then the user, all-time,
     * week and month high scores, then chapter scores for three periods, then coins. Next it
     * decides whether to upload at all, and finally enqueues the request. Any JSONException aborts
     * the build, so no request is sent.
     */
    private void uploadScores() {
        // Read once and captured by the anonymous callback, where it is used to match leaderboard
        // entries and to update the local profile row.
        String uuid = prefs.getUserUUID();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", "YOUR_API_KEY");
            params.put("deviceType", "Android");
            params.put("showLeaderBoard", "false"); // using false if don't want leaderboard

            params.put("udid", uuid); //unique id for each user
            params.put("userId", prefs.getUserServerId()); //user server id
            // The platform's per-device secure id, read through the application context so the
            // content resolver does not depend on the caller's lifetime.
            String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            params.put("deviceId", androidId);
            params.put("gcmServerId", prefs.getGcmServerId());
            params.put("version_name", "3.17");
            params.put("version_code", String.valueOf(61));
            params.put("language", prefs.getLanguage());
            params.put("timer", prefs.getQuizTimerId());

            //DEVICE INFO
            String deviceInfo = "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL
                    + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT;
            // Example: a device reporting API level 30 produces a string ending in ", OS Version:
            // 30", with the manufacturer, model and product from Build placed before it.
            params.put("device_info", deviceInfo);

            //SCORE (WEEK, MONTH)
            params.put("scoreWeek", String.valueOf(prefs.getScoreWeek()));
            params.put("scoreMonth", String.valueOf(prefs.getScoreMonth() + 1));

            //USER DATA
            userCursor = database.getUnsyncedProfiles();
            //create json array for offline local records
            userRows = new JSONArray();
            //check, if the cursor has profile data to upload
            if (userCursor != null && userCursor.getCount() > 0) {
                //read the first row
                if (userCursor.moveToFirst()) {
                    // Only the first row is read, so userRows holds zero or one element no matter
                    // how many unsynced profiles the cursor returns.
                    currentRow = new JSONObject();
                    //add row elements here
                    currentRow.put("udid", userCursor.getString(userCursor.getColumnIndex("uuid")));
                    currentRow.put("name", userCursor.getString(userCursor.getColumnIndex("name")));
                    // An empty gender column is sent as "Not specified"; any other value is passed
                    // through unchanged.
                    currentRow.put("gender", userCursor.getString(userCursor.getColumnIndex("gender")).isEmpty() ?
                            "Not specified" : userCursor.getString(userCursor.getColumnIndex("gender")));
                    currentRow.put("countryId", userCursor.getInt(userCursor.getColumnIndex("countryId")));
                    // The stored flag 1 becomes "Yes", and every other integer, including 0,
                    // becomes "No".
                    currentRow.put("isPrivate", userCursor.getInt(userCursor.getColumnIndex("isPrivate")) == 1 ? "Yes" : "No");
                    userRows.put(currentRow);
                }
            }
            //put json array to payload object
            payload = new JSONObject();
            // Each section is sent as an object whose single key matches the parameter name, for
            // example jsonUser = {"jsonUser":[{...}]}. With no rows the string is still
            // {"jsonUser":[]}, so the key is always present.
            payload.put("jsonUser", userRows);

            //put json object to Map
            params.put("jsonUser", payload.toString());

            //SCORE DATA - ALL TIME
            allTimeCursor = database.getHighScoreCursor(FilterPeriod.AllTime); //get all the high scores
            //create json array for offline local records
            scoreRows = new JSONArray();
            //check, if the cursor has score data to update scores to server
            if (allTimeCursor != null && allTimeCursor.getCount() > 0) {
                //iterate cursor
                if (allTimeCursor.moveToFirst()) {
                    // udid, serverId and bookId are put into the row before the time check. A row
                    // that fails the check is dropped along with them, so no partial entries reach
                    // the array.
                    do {
                        currentRow = new JSONObject();
                        //add row elements here
                        currentRow.put("udid", allTimeCursor.getString(allTimeCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", allTimeCursor.getString(allTimeCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", allTimeCursor.getString(allTimeCursor.getColumnIndex("bookId")));
                        // bookId and score are parsed from text columns. A non-numeric value
                        // throws NumberFormatException, which the JSONException handler does not
                        // catch; the finally block still closes the cursors.
                        int bookId = Integer.parseInt(allTimeCursor.getString(allTimeCursor.getColumnIndex("bookId")));
                        long score_seconds = Long.parseLong(allTimeCursor.getString(allTimeCursor.getColumnIndex("score")));
                        // Scores here are times in seconds compared with the book's limit. For a
                        // limit of 120, a score of 95 or 120 is sent, and a score of 130 is left
                        // out of scoreRows.
                        if (score_seconds <= AppHelper.getLevelTimeLimit(bookId)) { //don't send time which is more than the max time
                            currentRow.put("score", String.valueOf(score_seconds));
                            scoreRows.put(currentRow);
                        }
                    } while (allTimeCursor.moveToNext());
                }
            }
            //put json array to payload object
            payload = new JSONObject();
            payload.put("jsonScore", scoreRows);

            //put json object to Map
            params.put("jsonScore", payload.toString());

            //SCORE DATA - THIS WEEK
            weekCursor = database.getHighScoreCursor(FilterPeriod.Week); //get all the high scores
            //create json array for offline local records
            weekRows = new JSONArray();
            //check, if the cursor has score data to update scores to server
            if (weekCursor != null && weekCursor.getCount() > 0) {
                //iterate cursor
                if (weekCursor.moveToFirst()) {
                    // Same row shape and time-limit filter as the all-time loop, but rows go into
                    // weekRows.
                    do {
                        currentRow = new JSONObject();
                        //add row elements here
                        currentRow.put("udid", weekCursor.getString(weekCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", weekCursor.getString(weekCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", weekCursor.getString(weekCursor.getColumnIndex("bookId")));
                        int bookId = Integer.parseInt(weekCursor.getString(weekCursor.getColumnIndex("bookId")));
                        long score_seconds = Long.parseLong(weekCursor.getString(weekCursor.getColumnIndex("score")));
                        if (score_seconds <= AppHelper.getLevelTimeLimit(bookId)) { //don't send time which is more than the max time
                            currentRow.put("score", String.valueOf(score_seconds));
                            weekRows.put(currentRow);
                        }
                    } while (weekCursor.moveToNext());
                }
            }
            //put json array to payload object
            payload = new JSONObject();
            payload.put("jsonScoreWeek", weekRows);

            //put json object to Map
            params.put("jsonScoreWeek", payload.toString());

            //SCORE DATA - THIS MONTH
            monthCursor = database.getHighScoreCursor(FilterPeriod.Month); //get all the high scores
            //create json array for offline local records
            monthRows = new JSONArray();
            //check, if the cursor has score data to update scores to server
            if (monthCursor != null && monthCursor.getCount() > 0) {
                //iterate cursor
                if (monthCursor.moveToFirst()) {
                    // Same row shape and filter again, this time filling monthRows from the month
                    // cursor.
                    do {
                        currentRow = new JSONObject();
                        //add row elements here
                        currentRow.put("udid", monthCursor.getString(monthCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", monthCursor.getString(monthCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", monthCursor.getString(monthCursor.getColumnIndex("bookId")));
                        int bookId = Integer.parseInt(monthCursor.getString(monthCursor.getColumnIndex("bookId")));
                        long score_seconds = Long.parseLong(monthCursor.getString(monthCursor.getColumnIndex("score")));
                        if (score_seconds <= AppHelper.getLevelTimeLimit(bookId)) { //don't send time which is more than the max time
                            currentRow.put("score", String.valueOf(score_seconds));
                            monthRows.put(currentRow);
                        }
                    } while (monthCursor.moveToNext());
                }
            }
            //put json array to payload object
            payload = new JSONObject();
            payload.put("jsonScoreMonth", monthRows);

            //put json object to Map
            params.put("jsonScoreMonth", payload.toString());

            //CHAPTER SCORE - ALL TIME
            chapterAllTimeCursor = database.getChapterScoreCursor(FilterPeriod.AllTime);
            // Chapter rows add chapterId and time to the fields used for book rows. They are
            // filtered against a per-chapter goal rather than a time limit.
            chapterRows = new JSONArray();
            if (chapterAllTimeCursor != null && chapterAllTimeCursor.getCount() > 0) {
                if (chapterAllTimeCursor.moveToFirst()) {
                    do {
                        currentRow = new JSONObject();
                        currentRow.put("udid", chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("bookId")));
                        currentRow.put("chapterId", chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("chapterId")));
                        int bookId = Integer.parseInt(chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("chapterId")));
                        long score_count = Long.parseLong(chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("score")));
                        // Chapter scores are counts checked against the goal for that book and
                        // chapter. For a goal of 10, a score of 10 is sent and 11 is skipped. The
                        // time column is added only to rows that are kept.
                        if (score_count <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                            currentRow.put("score", String.valueOf(score_count));
                            currentRow.put("time", chapterAllTimeCursor.getString(chapterAllTimeCursor.getColumnIndex("time")));
                            chapterRows.put(currentRow);
                        }
                    } while (chapterAllTimeCursor.moveToNext());
                }
            }
            payload = new JSONObject();
            // This wrapper key and the map key are the names the response code never reads back;
            // only chapterRows itself is checked after the reply.
            payload.put("jsonChapterScore", chapterRows);
            params.put("jsonChapterScore", payload.toString());

            //CHAPTER SCORE - THIS WEEK
            AppHelper.updateWeekBoard(database, prefs);
            // The week chapter cursor is opened only after updateWeekBoard has run on the same
            // database and preferences, so keep that call directly before this query.
            chapterWeekCursor = database.getChapterScoreCursor(FilterPeriod.Week);
            chapterWeekRows = new JSONArray();
            if (chapterWeekCursor != null && chapterWeekCursor.getCount() > 0) {
                if (chapterWeekCursor.moveToFirst()) {
                    do {
                        currentRow = new JSONObject();
                        currentRow.put("udid", chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("bookId")));
                        currentRow.put("chapterId", chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("chapterId")));
                        int bookId = Integer.parseInt(chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("chapterId")));
                        long score_count = Long.parseLong(chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("score")));
                        if (score_count <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                            currentRow.put("score", String.valueOf(score_count));
                            currentRow.put("time", chapterWeekCursor.getString(chapterWeekCursor.getColumnIndex("time")));
                            chapterWeekRows.put(currentRow);
                        }
                    } while (chapterWeekCursor.moveToNext());
                }
            }
            payload = new JSONObject();
            payload.put("jsonChapterScoreWeek", chapterWeekRows);
            params.put("jsonChapterScoreWeek", payload.toString());

            //CHAPTER SCORE - THIS MONTH
            AppHelper.updateMonthBoard(database, prefs);
            // As with the week section, updateMonthBoard must run before the month chapter cursor
            // is opened; swapping these two lines changes what the query reads.
            chapterMonthCursor = database.getChapterScoreCursor(FilterPeriod.Month);
            chapterMonthRows = new JSONArray();
            if (chapterMonthCursor != null && chapterMonthCursor.getCount() > 0) {
                if (chapterMonthCursor.moveToFirst()) {
                    do {
                        currentRow = new JSONObject();
                        currentRow.put("udid", chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("uuid")));
                        currentRow.put("serverId", chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("serverId")));
                        currentRow.put("bookId", chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("bookId")));
                        currentRow.put("chapterId", chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("chapterId")));
                        int bookId = Integer.parseInt(chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("chapterId")));
                        long score_count = Long.parseLong(chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("score")));
                        if (score_count <= AppHelper.getScoreBookGoal(context, bookId, chapterId)) {
                            currentRow.put("score", String.valueOf(score_count));
                            currentRow.put("time", chapterMonthCursor.getString(chapterMonthCursor.getColumnIndex("time")));
                            chapterMonthRows.put(currentRow);
                        }
                    } while (chapterMonthCursor.moveToNext());
                }
            }
            payload = new JSONObject();
            payload.put("jsonChapterScoreMonth", chapterMonthRows);
            params.put("jsonChapterScoreMonth", payload.toString());

            // Both coin keys are sent only when the user already has a server id and the history
            // JSON is not empty. If either test fails, neither coins nor coinHistory appears in
            // the map.
            if (!prefs.getUserServerId().isEmpty() && !database.getCoinHistoryJson().isEmpty()) {
                //ADD TOTAL COINS
                params.put("coins", String.valueOf(prefs.getTotalCoins()));
                // getCoinHistoryJson is queried again here and once more in the early-return test,
                // so the three calls read the table at different moments.
                params.put("coinHistory", database.getCoinHistoryJson());
            }

            //TEST UPLOAD FREQUENCY
            long frequencyCount = new Date().getTime();
            // Returns early only when the next scheduled time has not arrived yet and the user,
            // all-time score and all-time chapter arrays are all empty and no coin data was added.
            // Week and month rows alone never force an upload before that time. The finally block
            // below still hides the loading view on this path. A sign-out from the profile screen
            // has nothing left to send here, so it goes on.
            if (frequencyCount < prefs.getNextCronTime() && userRows.length() <= 0 &&
                    scoreRows.length() <= 0 && chapterRows.length() <= 0 && (prefs.getUserServerId().isEmpty()
                    || database.getCoinHistoryJson().isEmpty())) {
                if (context instanceof MyProfileActivity && !((MyProfileActivity) context).isFinishing()) {
                    ((MyProfileActivity) context).signOutUser();
                }
                // Leaving here skips building the Retrofit call entirely. The finally block still
                // closes every cursor opened above.
                return;
            }

            // Only the profile screen checks connectivity before sending; any other context goes
            // straight to the request and relies on onFailure if the network is down.
            if (context instanceof MyProfileActivity) {
                // The isFinishing test keeps a snackbar from being attached to a profile screen
                // that is already closing. In that case the request is sent even without a
                // network.
                if (!new NetworkChecker(context).isNetworkAvailable() && !((MyProfileActivity) context).isFinishing()) {
                    AppHelper.showSnackbar(context, ((MyProfileActivity) context).rootLayout,
                            context.getString(R.string.network_error));
                    // Returns without signing out, so a profile-screen sign-out waits for
                    // connectivity. The finally block hides the loading view and closes the
                    // cursors.
                    return;
                }
            }

            //update leaderboard to server
            //get the service and fire the call
            ApiService service = new Retrofit.Builder()
                    .baseUrl("https://www.quizapp.example/webservice/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(AppHelper.buildHttpClient())
                    .build()
                    .create(ApiService.class);
            // One request carries every section built above. The profile, score, chapter and coin
            // data are not marked locally until a successful reply arrives.
            Call<JsonElement> call = service.getLeaderRank(params);

            //make call asynchronously and register to receive result
            call.enqueue(new Callback<JsonElement>() {
                // Runs after uploadScores has returned and its finally block has closed the
                // cursors, so it relies only on uuid, the row arrays, prefs and database.
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // Retrofit gives a null body for unsuccessful HTTP responses. In that case
                        // nothing is written, and only the finally block below runs.
                        if (response.body() != null) {
                            //test for success
                            boolean responseOk = false;
                            // "res" is compared case-insensitively with "true", so "TRUE" also
                            // counts as success. A missing "res" field throws, and the outer catch
                            // skips every update.
                            if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                                responseOk = true;
                            }

                            if (responseOk) {
                                //test - addServerId for a local entry
                                if (response.body().getAsJsonObject().has("userId") && !response.body().getAsJsonObject().get("userId").isJsonNull()) {
                                    // The returned id is stored both in preferences and on the
                                    // local profile row for uuid, and only then is the profile
                                    // marked synced. Keep these three steps together.
                                    prefs.setUserServerId(response.body().getAsJsonObject().get("userId").getAsString());
                                    database.updateServerId(uuid, response.body().getAsJsonObject().get("userId").getAsString());
                                    database.markProfileSynced(uuid);
                                }

                                //PARSE ALL TIME LEADERBOARD CONTENT
                                if (response.body().getAsJsonObject().has("content") && response.body().getAsJsonObject().get("content") != null) {
                                    // The whole all-time array is stored as text for the AllTime
                                    // period before ranks are pulled out of it, so the raw board
                                    // is saved even if the rank loop later throws.
                                    database.setLeaderboardContent(response.body().getAsJsonObject().get("content").getAsJsonArray().toString(), FilterPeriod.AllTime); //get leaderboard -> add current rank to local record

                                    JsonArray contentArray = response.body().getAsJsonObject().get("content").getAsJsonArray();
                                    if (contentArray != null && contentArray.size() > 0) {
                                        for (int i = 1; i < contentArray.size(); i++) { //element 0 is the all-books board (bookid 0), not a book
                                            JsonObject jsonObj = contentArray.get(i).getAsJsonObject();
                                            // Each remaining element supplies a bookid and a
                                            // "book" array of entries. Those entries are searched
                                            // for the current user's udid.
                                            currentBookId = jsonObj.get("bookid").getAsInt(); //get the current book id
                                            JsonArray bookArray = jsonObj.get("book").getAsJsonArray();

                                            // Entries are scanned from last to first and the scan
                                            // stops at the first match, so a later duplicate wins.
                                            // For example, with entries [A, me rank 3, B, me rank
                                            // 7], rank 7 is stored.
                                            for (int a = bookArray.size() - 1; a >= 0; a--) {
                                                JsonObject bookObj = bookArray.get(a).getAsJsonObject();
                                                if (bookObj.get("udid").getAsString().equals(uuid)) { //find the right book - compare with current user UUID (local)
                                                    currentRank = bookObj.get("rank").getAsLong();
                                                    // Books in which the user does not appear leave the
                                                    // local rank for that book unchanged.
                                                    database.updateHighScoreRank(uuid, currentBookId, currentRank, FilterPeriod.AllTime); //UPDATE RANK ON LOCAL DATABASE RECORD
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    //REFRESH THE APP HOME
                                    if (context instanceof HomeActivity && !((HomeActivity) context).isFinishing()) {
                                        ((HomeActivity) context).refreshHome();
                                    }
                                }

                                //PARSE WEEK LEADERBOARD CONTENT
                                if (response.body().getAsJsonObject().has("contentWeek") && response.body().getAsJsonObject().get("contentWeek") != null) {
                                    // Same store-then-scan handling as the all-time board, for the
                                    // Week period. Unlike the all-time branch, it does not refresh
                                    // the home screen.
                                    database.setLeaderboardContent(response.body().getAsJsonObject().get("contentWeek").getAsJsonArray().toString(), FilterPeriod.Week); //get leaderboard -> add current rank to local record

                                    JsonArray contentArray = response.body().getAsJsonObject().get("contentWeek").getAsJsonArray();
                                    if (contentArray != null && contentArray.size() > 0) {
                                        for (int i = 1; i < contentArray.size(); i++) { //element 0 is the all-books board (bookid 0), not a book
                                            JsonObject jsonObj = contentArray.get(i).getAsJsonObject();
                                            currentBookId = jsonObj.get("bookid").getAsInt(); //get the current book id
                                            JsonArray bookArray = jsonObj.get("book").getAsJsonArray();

                                            for (int a = bookArray.size() - 1; a >= 0; a--) {
                                                JsonObject bookObj = bookArray.get(a).getAsJsonObject();
                                                if (bookObj.get("udid").getAsString().equals(uuid)) { //find the right book - compare with current user UUID (local)
                                                    currentRank = bookObj.get("rank").getAsLong();
                                                    database.updateHighScoreRank(uuid, currentBookId, currentRank, FilterPeriod.Week); //UPDATE RANK ON LOCAL DATABASE RECORD
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                //PARSE MONTH LEADERBOARD CONTENT
                                if (response.body().getAsJsonObject().has("contentMonth") && response.body().getAsJsonObject().get("contentMonth") != null) {
                                    // Same handling again for the Month period, writing ranks with
                                    // FilterPeriod.Month.
                                    database.setLeaderboardContent(response.body().getAsJsonObject().get("contentMonth").getAsJsonArray().toString(), FilterPeriod.Month); //get leaderboard -> add current rank to local record

                                    JsonArray contentArray = response.body().getAsJsonObject().get("contentMonth").getAsJsonArray();
                                    if (contentArray != null && contentArray.size() > 0) {
                                        for (int i = 1; i < contentArray.size(); i++) { //element 0 is the all-books board (bookid 0), not a book
                                            JsonObject jsonObj = contentArray.get(i).getAsJsonObject();
                                            currentBookId = jsonObj.get("bookid").getAsInt(); //get the current book id
                                            JsonArray bookArray = jsonObj.get("book").getAsJsonArray();

                                            for (int a = bookArray.size() - 1; a >= 0; a--) {
                                                JsonObject bookObj = bookArray.get(a).getAsJsonObject();
                                                if (bookObj.get("udid").getAsString().equals(uuid)) { //find the right book - compare with current user UUID (local)
                                                    currentRank = bookObj.get("rank").getAsLong();
                                                    database.updateHighScoreRank(uuid, currentBookId, currentRank, FilterPeriod.Month); //UPDATE RANK ON LOCAL DATABASE RECORD
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                //VERSION INFO
                                try {
                                    // The version and schedule parsing has its own try, so a
                                    // malformed "version" or "date" object cannot skip the chapter
                                    // marking, coin marking, reward check and sign-out that
                                    // follow.
                                    if (response.body().getAsJsonObject().has("version") && response.body().getAsJsonObject().get("version") != null) {
                                        JsonObject versionObj = response.body().getAsJsonObject().get("version").getAsJsonObject();
                                        if (versionObj.has("version_name") && versionObj.get("version_name") != null) {
                                            // When the server reports a new version name, it is
                                            // stored and the reminder counter is reset to 0, so
                                            // the reminder cadence restarts for each new server
                                            // version.
                                            if (!prefs.getCurrentServerVersion().equalsIgnoreCase(versionObj.get("version_name").getAsString())) {
                                                prefs.setCurrentServerVersion(versionObj.get("version_name").getAsString()); //set server version to given value from server JSON response
                                                prefs.setVersionUpdateCounter(0); //reset the counter for the new version
                                            }
                                            //check, if the app version is different from the server version
                                            if (!"3.17".equalsIgnoreCase(versionObj.get("version_name").getAsString()) && notifyEnabled) {

                                                //count the update reminders, show the dialog only on some of them
                                                prefs.setVersionUpdateCounter(prefs.getVersionUpdateCounter() + 1);
                                                // The counter rises by one on each successful reply
                                                // while the app's version differs from the server's.
                                                // The dialog appears only at counts 1, 6, 14 and 25.
                                                // For example, the seventh reply after a reset shows
                                                // nothing, and after count 25 no further dialog is
                                                // shown for that version.
                                                if (prefs.getVersionUpdateCounter() == 1 || prefs.getVersionUpdateCounter() == 6
                                                        || prefs.getVersionUpdateCounter() == 14 || prefs.getVersionUpdateCounter() == 25) {

                                                    //show dialog
                                                    try {
                                                        // The dialog needs a non-empty message. Any error
                                                        // while reading it or showing the dialog is caught
                                                        // here, so the counter change above is kept.
                                                        if (versionObj.has("message") && versionObj.get("message").getAsString() != null && !versionObj.get("message").getAsString().isEmpty()) {
                                                            AppHelper.showUpdateDialog(context, versionObj.get("message").getAsString(), versionObj.get("version_name").getAsString());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    //LAST CRON TIME - SCHEDULE NEXT CRON TIME
                                    if (response.body().getAsJsonObject().has("date") && response.body().getAsJsonObject().get("date") != null) {
                                        // "duration", "cur_time" and "last_cron_time" must all be
                                        // present. The early-return test in uploadScores compares
                                        // the current time with prefs.getNextCronTime().
                                        JsonObject cronObj = response.body().getAsJsonObject().get("date").getAsJsonObject();
                                        prefs.setCronInterval(cronObj.get("duration").getAsInt());
                                        prefs.scheduleNextCron(cronObj.get("cur_time").getAsString(), cronObj.get("last_cron_time").getAsString(), cronObj.get("duration").getAsInt());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //SET CHAPTER SCORE TO UNSYNCED STATE IF RECORDS HAD BEEN SENT
                                if (chapterRows != null && chapterRows.length() > 0) {
                                    // Each chapter period is marked only when its array held at
                                    // least one row, so a period that sent nothing keeps its
                                    // stored state.
                                    database.markChapterScoresUnsynced(FilterPeriod.AllTime);
                                }
                                if (chapterWeekRows != null && chapterWeekRows.length() > 0) {
                                    database.markChapterScoresUnsynced(FilterPeriod.Week);
                                }
                                if (chapterMonthRows != null && chapterMonthRows.length() > 0) {
                                    database.markChapterScoresUnsynced(FilterPeriod.Month);
                                }

                                //SET COIN HISTORY TO UNSYNCED STATE
                                database.markCoinHistorySynced();

                                //SHOW REWARD DIALOG
                                if (response.body().getAsJsonObject().has("coinFlag") && (response.body().getAsJsonObject().get("coinFlag").getAsInt()) > prefs.getCoinFlag()) {
                                    // The loader is created only when the server's coinFlag is
                                    // higher than the stored one. For example, stored 2 and server
                                    // 3 triggers it, while server 2 does not. The new instance is
                                    // not kept.
                                    new IapLoader(context, response.body().getAsJsonObject().get("coinFlag").getAsInt());
                                }

                                // A sign-out from the profile screen clears the data once it is on the server.
                                if (context instanceof MyProfileActivity && !((MyProfileActivity) context).isFinishing()) {
                                    ((MyProfileActivity) context).signOutUser();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any runtime error during parsing ends up here. Updates already written
                        // to prefs or the database before the error are not undone.
                        e.printStackTrace();
                    } finally {
                        // Hides the profile screen's loading view after every reply, whether or
                        // not the body parsed.
                        if (context instanceof MyProfileActivity && !((MyProfileActivity) context).isFinishing()) {
                            ((MyProfileActivity) context).hideLoading();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // On a transport failure nothing is written back, so the local profile, score
                    // and coin rows are left as they were before the request.
                    t.printStackTrace();

                    if (context instanceof MyProfileActivity && !((MyProfileActivity) context).isFinishing()) {
                        ((MyProfileActivity) context).hideLoading();
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException means the request was never enqueued. Rows already built are
            // discarded and rebuilt from the database on the next run.
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try block, including straight after enqueue, so on the
            // sending path it executes before the reply arrives.
            if (context instanceof MyProfileActivity && !((MyProfileActivity) context).isFinishing()) {
                ((MyProfileActivity) context).hideLoading();
            }
            // The cursors are closed once their rows have been copied into JSON arrays. The
            // callback never reads them, so closing here does not affect the reply handling.
            if (userCursor != null) userCursor.close();
            if (allTimeCursor != null) allTimeCursor.close();
            if (weekCursor != null) weekCursor.close();
            if (monthCursor != null) monthCursor.close();
            if (chapterAllTimeCursor != null) chapterAllTimeCursor.close();
            if (chapterWeekCursor != null) chapterWeekCursor.close();
            if (chapterMonthCursor != null) chapterMonthCursor.close();
        }
    }
}
