/*
 * Processes the reply to UserDataSync's leaderboard request and writes its results back through
 * the syncer's prefs and database. On success it records the server user id, stores the
 * leaderboard content and per-book ranks for this udid, tracks server version notices and
 * schedules the next cron run. It then marks the sent chapter scores and coin history as synced
 * and may start a CoinFlagSender. It shares state with UserDataSync by reading and writing that
 * object's fields, including bookId, rank and chapterScoreArray, and a MyProfileActivity context
 * that is still open is always signed out at the end.
 */
package com.nornetix.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.prefs.AppUtils;
import app.prefs.Logger;

import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.MyProfileActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LeaderboardCallback implements Callback<JsonElement> {
    final UserDataSync syncer;
    /**
     * The local user uuid the request was sent for; ranks are matched against it.
     */
    final String udid;

    LeaderboardCallback(UserDataSync syncer, String udid) {
        this.syncer = syncer;
        this.udid = udid;
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        t.printStackTrace();
        // Even when the request fails, a profile screen that is still open is signed out, as the
        // finally block in onResponse does.
        if((syncer.context instanceof MyProfileActivity)&&(!((MyProfileActivity) syncer.context).isFinishing())){
            ((MyProfileActivity)syncer.context).signOutUser();
        }
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        try {
            if(response.body() != null) {
                Logger.logMessage("Leaderboard: " + response.body().getAsJsonObject().toString());
                if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                    // The server id is saved to prefs and database, and the profile is marked
                    // synced, only when userId is present and not JSON null.
                    if (response.body().getAsJsonObject().has("userId")) {
                        if (!response.body().getAsJsonObject().get("userId").isJsonNull()) {
                            syncer.prefs.setUserServerId(response.body().getAsJsonObject().get("userId").getAsString());
                            syncer.database.updateServerId(udid, response.body().getAsJsonObject().get("userId").getAsString());
                            syncer.database.markProfileSynced(udid);
                        }
                    }

                    //get the ranks
                    //set rank in database
                    if (response.body().getAsJsonObject().has("content")) {
                        if (response.body().getAsJsonObject().get("content") != null) {
                            // The whole content array is stored as text before any ranks are
                            // extracted.
                            syncer.database.setLeaderBoardContent(response.body().getAsJsonObject().get("content").getAsJsonArray().toString());
                            JsonArray content = response.body().getAsJsonObject().get("content").getAsJsonArray();
                            if ((content != null) && (content.size() > 0)) {
                                // Index 0 is skipped, so rank entries are read from index 1 on.
                                // Each entry needs bookid and a book array; otherwise the loop
                                // throws, and the outer catch ends processing before the sync
                                // marks below.
                                for (int i = 1; i < content.size(); i++) {
                                    JsonObject booklist = content.get(i).getAsJsonObject();
                                    syncer.bookId = booklist.get("bookid").getAsInt();
                                    JsonArray book = booklist.get("book").getAsJsonArray();

                                    // The book array is scanned from the end and the first
                                    // matching udid wins; with no match, that book's rank is not
                                    // updated.
                                    for (int j = book.size() - 1; j >= 0; j--) {
                                        if (book.get(j).getAsJsonObject().get("udid").getAsString().equals(udid)) {
                                            syncer.rank = book.get(j).getAsJsonObject().get("rank").getAsLong();
                                            syncer.database.updateRank(udid, syncer.bookId, syncer.rank);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The home screen is refreshed whenever content was present, even if
                            // no rank matched.
                            if ((syncer.context instanceof HomeActivity) && !((HomeActivity) syncer.context).isFinishing()) {
                                ((HomeActivity) syncer.context).refreshUi();
                            }
                        }
                    }
                    // Version and cron parsing has its own catch, so a malformed field there does
                    // not stop the sync marks that follow.
                    try {
                        //check if version name is present in the response
                        if (response.body().getAsJsonObject().has("version") && response.body().getAsJsonObject().get("version") != null) {
                            JsonObject version = response.body().getAsJsonObject().get("version").getAsJsonObject();
                            if (version.has("version_name") && version.get("version_name") != null) {
                                // A new server version name resets the notice counter to 0, so
                                // counting starts over for each new version.
                                if (!syncer.prefs.getCurrentServerVersion().equalsIgnoreCase(version.get("version_name").getAsString())) {
                                    syncer.prefs.setCurrentServerVersion(version.get("version_name").getAsString());
                                    syncer.prefs.setVersionUpdateCounter(0);
                                }
                                if (!"3.4".equalsIgnoreCase(version.get("version_name").getAsString()) && syncer.showVersionMessage) {
                                    syncer.prefs.setVersionUpdateCounter(syncer.prefs.getVersionUpdateCounter() + 1);
                                    // While the server name differs from the app's and
                                    // showVersionMessage is set, each reply raises the counter,
                                    // and the message shows only at counts 1, 6, 14 and 25. For
                                    // example, the first reply after a new version shows it, and
                                    // the next four do not.
                                    if (syncer.prefs.getVersionUpdateCounter() == 1 || syncer.prefs.getVersionUpdateCounter() == 6 || syncer.prefs.getVersionUpdateCounter() == 14 || syncer.prefs.getVersionUpdateCounter() == 25) {
                                        try {
                                            if (version.has("message") && (version.get("message").getAsString() != null) && (!version.get("message").getAsString().isEmpty())) {
                                                AppUtils.showMessageOnUiThread(syncer.context, version.get("message").getAsString(), version.get("version_name").getAsString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        //save cron data, if any
                        if (response.body().getAsJsonObject().has("date") && response.body().getAsJsonObject().get("date") != null) {

                            JsonObject dObject = response.body().getAsJsonObject().get("date").getAsJsonObject();
                            // The date object must carry duration, cur_time and last_cron_time;
                            // the duration is stored, and all three go to scheduleNextCron.
                            syncer.prefs.setCronInterval(dObject.get("duration").getAsInt());
                            syncer.prefs.scheduleNextCron(dObject.get("cur_time").getAsString(), dObject.get("last_cron_time").getAsString(), dObject.get("duration").getAsInt());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //mark the sent data as synced
                    if (syncer.chapterScoreArray != null && syncer.chapterScoreArray.length() > 0) {
                        syncer.database.markChapterScoresSynced();
                    }
                    syncer.database.markCoinHistorySynced();

                    // A coinFlag above the stored one starts a new purchase-detail request
                    // carrying the server's value.
                    if (response.body().getAsJsonObject().has("coinFlag") && response.body().getAsJsonObject().get("coinFlag").getAsInt() > syncer.prefs.getCoinFlag()) {
                        new CoinFlagSender(syncer.context, response.body().getAsJsonObject().get("coinFlag").getAsInt());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if((syncer.context instanceof MyProfileActivity)&&(!((MyProfileActivity) syncer.context).isFinishing())){
                ((MyProfileActivity)syncer.context).signOutUser();
            }
        }
    }
}
