/*
 * Gathers what the local database still has to send for the current user (an unsynced profile,
 * high scores, chapter scores and coin history) and posts it with device details to the
 * leaderboard endpoint in one request started from the constructor. Each group is wrapped in its
 * own JSON object and sent as a string field. LeaderboardCallback receives the reply, reads this
 * object's context, database, prefs, chapterScoreArray and showVersionMessage, and stores bookId
 * and rank here while parsing. A MyProfileActivity context that is still open is signed out once
 * the request is queued or skipped.
 */
package com.nornetix.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import app.database.DatabaseHelper;
import app.prefs.AppUtils;
import app.prefs.GamePrefs;
import app.prefs.NetworkChecker;

import com.google.gson.JsonElement;
import com.nornetix.R;
import com.nornetix.screen.activity.MyProfileActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserDataSync {
    Context context;
    DatabaseHelper database;
    GamePrefs prefs;
    private Cursor userCursor;
    private Cursor bookCursor;
    private Cursor chapterCursor;
    private JSONArray userArray;
    private JSONArray scoreArray;
    JSONArray chapterScoreArray;
    private JSONObject currentJson;
    private JSONObject jsonHolder;
    /**
     * When false, the callback neither counts nor shows server version notices.
     */
    boolean showVersionMessage = true;

    //temp
    int bookId;
    /**
     * Written by LeaderboardCallback for each matched rank, so after parsing these hold the last
     * book and rank found.
     */
    Long rank;

    /**
     * The sync runs inside the constructor, so creating an instance is what sends the request.
     */
    public UserDataSync(Context context, boolean showVersionMessage){
        this.context = context;
        database = new DatabaseHelper(context);
        prefs = new GamePrefs(context);
        this.showVersionMessage = showVersionMessage;
        syncUserData();
    }

    private void syncUserData(){
        String uuid = prefs.getUserUuid();

        try{

            //set the request parameters
            Map data = new HashMap<String, String>();
            data.put("key", "YOUR_API_KEY");
            data.put("deviceType", "Android");
            data.put("showLeaderBoard","false");
            data.put("udid",uuid);
            data.put("userId", prefs.getUserServerId());
            data.put("deviceId", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("gcmServerId",prefs.getGcmServerId());
            data.put("version_name", "3.4");
            data.put("version_code",String.valueOf(41));
            data.put("language", prefs.getLanguage());
            data.put("timer", prefs.getQuizTimerId());
            data.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);

            //check if we have a profile that needs to be synced
            userCursor = database.getUnsyncedProfiles();

            // Only the first unsynced profile row is sent, even if the cursor holds more.
            userArray = new JSONArray();
            if(userCursor != null && userCursor.getCount() > 0){
                if(userCursor.moveToFirst()){
                    currentJson = new JSONObject();

                    currentJson.put("udid",userCursor.getString(userCursor.getColumnIndex("uuid")));
                    currentJson.put("name",userCursor.getString(userCursor.getColumnIndex("name")));
                    String gender;
                    // An empty gender is sent as "Not specified".
                    if(userCursor.getString(userCursor.getColumnIndex("gender")).isEmpty()){
                        gender = "Not specified";
                    } else {
                        gender = userCursor.getString(userCursor.getColumnIndex("gender"));
                    }
                    currentJson.put("gender",gender);
                    currentJson.put("countryId",userCursor.getInt(userCursor.getColumnIndex("countryId")));
                    // An isPrivate value of 1 becomes Yes; any other value becomes No.
                    currentJson.put("isPrivate", userCursor.getInt(userCursor.getColumnIndex("isPrivate")) == 1 ? "Yes" : "No");
                    userArray.put(currentJson);
                }
            }

            // Each group is sent as a string such as {"jsonUser":[...]}, with an empty array when
            // nothing is pending.
            jsonHolder = new JSONObject();
            jsonHolder.put("jsonUser",userArray);

            data.put("jsonUser",jsonHolder.toString());

            //check if we have a score that needs to be synced
            bookCursor = database.getHighScoresToSync();

            scoreArray = new JSONArray();

            if(bookCursor != null && bookCursor.getCount() > 0){
                if(bookCursor.moveToFirst()){
                    do{
                        currentJson = new JSONObject();
                        currentJson.put("udid",bookCursor.getString(bookCursor.getColumnIndex("uuid")));
                        currentJson.put("serverId",bookCursor.getString(bookCursor.getColumnIndex("serverId")));
                        currentJson.put("bookId",bookCursor.getString(bookCursor.getColumnIndex("bookId")));

                        int bookId = Integer.parseInt(bookCursor.getString(bookCursor.getColumnIndex("bookId")));
                        long score = Long.parseLong(bookCursor.getString(bookCursor.getColumnIndex("score")));

                        // A high score above AppUtils.getLevelTimeLimit for its book is left out
                        // of the request.
                        if(score <= AppUtils.getLevelTimeLimit(bookId)) {
                            currentJson.put("score", String.valueOf(score));
                            scoreArray.put(currentJson);
                        }

                    } while(bookCursor.moveToNext());
                }
            }

            jsonHolder = new JSONObject();
            jsonHolder.put("jsonScore",scoreArray);

            data.put("jsonScore",jsonHolder.toString());

            //check if we have a chapter score that needs to be synced
            chapterCursor = database.getChapterScoresToSync();

            // Kept as a field because the callback checks it before marking chapter scores synced.
            chapterScoreArray = new JSONArray();

            if(chapterCursor != null && chapterCursor.getCount() > 0){
                if(chapterCursor.moveToFirst()){
                    do{
                        currentJson = new JSONObject();
                        currentJson.put("udid",chapterCursor.getString(chapterCursor.getColumnIndex("uuid")));
                        currentJson.put("serverId",chapterCursor.getString(chapterCursor.getColumnIndex("serverId")));
                        currentJson.put("bookId",chapterCursor.getString(chapterCursor.getColumnIndex("bookId")));
                        currentJson.put("chapterId",chapterCursor.getString(chapterCursor.getColumnIndex("chapterId")));

                        int bookId = Integer.parseInt(chapterCursor.getString(chapterCursor.getColumnIndex("bookId")));
                        int chapterId = Integer.parseInt(chapterCursor.getString(chapterCursor.getColumnIndex("chapterId")));
                        long score = Long.parseLong(chapterCursor.getString(chapterCursor.getColumnIndex("score")));

                        // Chapter scores are filtered the same way against getScoreBookAdjusted,
                        // and the ones kept also carry their time.
                        if(score <= AppUtils.getScoreBookAdjusted(context, bookId, chapterId)) {
                            currentJson.put("score", String.valueOf(score));
                            currentJson.put("time", chapterCursor.getString(chapterCursor.getColumnIndex("time")));
                            chapterScoreArray.put(currentJson);

                        }
                    } while(chapterCursor.moveToNext());
                }
            }

            jsonHolder = new JSONObject();
            jsonHolder.put("jsonChapterScore",chapterScoreArray);

            data.put("jsonChapterScore",jsonHolder.toString());

            //check if coin history needs to be synced
            if(!prefs.getUserServerId().isEmpty() && !database.getCoinHistoryJson().isEmpty()) {
                data.put("coins", String.valueOf(prefs.getTotalCoins()));
                data.put("coinHistory", database.getCoinHistoryJson());
            }

            // send only if the next cron time has been reached or there is data to sync
            if ((new Date().getTime() >= prefs.getNextCronTime()) || (userArray.length() > 0) || (chapterScoreArray.length() > 0) || (scoreArray.length() > 0) || (!prefs.getUserServerId().isEmpty() && !database.getCoinHistoryJson().isEmpty())) {
                // Outside the profile screen the request always goes out. On that screen it needs
                // a network, unless the screen is finishing.
                if((!(context instanceof MyProfileActivity)) || new NetworkChecker(context).isNetworkAvailable() || ((MyProfileActivity) context).isFinishing()) {

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://www.quizapp.example/webservice/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(AppUtils.createHttpClient())
                            .build();

                    ApiService client = retrofit.create(ApiService.class);

                    Call<JsonElement> call = client.getLeaderRank(data);
                    // The local uuid is passed so the callback can match this user's ranks.
                    call.enqueue(new LeaderboardCallback(this,uuid));

                } else {
                    // Only a profile screen that is still open and has no network reaches this
                    // branch, and it shows a snackbar instead of sending.
                    AppUtils.showSnackbar(context, ((MyProfileActivity) context).rootView, context.getString(R.string.network_error));
                }
            }
        } catch (JSONException e) {
            // A JSON failure means no request was queued, but the finally block still runs.
            e.printStackTrace();
            //no data has been sent
        } finally {
            // This sign-out runs once the request is only queued, so the screen can be signed out
            // before the callback runs; the callback signs out again when it finishes.
            if((context instanceof MyProfileActivity)&&(!((MyProfileActivity) context).isFinishing())){
                ((MyProfileActivity)context).signOutUser();
            }
        }
    }

}
