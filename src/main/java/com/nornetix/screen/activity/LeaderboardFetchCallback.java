/*
 * Handles the leaderboard request's reply for one local user id. A reply whose "res" reads "true"
 * does several things. It updates the server user id, stores and shows the leaderboard content,
 * and records version and schedule details in prefs. It also clears locally stored scores and may
 * create a CoinFlagSender. Any other outcome falls back to the cached leaderboard, including a
 * failed call or an exception. The progress dialog is dismissed on every path.
 */
package com.nornetix.screen.activity;

import com.nornetix.service.CoinFlagSender;
import app.prefs.AppUtils;
import app.prefs.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LeaderboardFetchCallback implements Callback<c.b.c.u> {
    final LeaderboardActivity activity;
    /**
     * The local user id whose database row gets the server id and the synced mark.
     */
    final String userId;

    LeaderboardFetchCallback(LeaderboardActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        // A failed call shows the stored leaderboard instead of live data.
        this.activity.showCachedLeaderboard();

        //Cancel the progress dialog
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        try {
            if (response.body() != null) {
                Logger.logMessage("Leaderboard: " + response.body().f().toString());

                if (response.body().f().a("res")
                        .i().equalsIgnoreCase("true")) {//Success
                    //Set the serverUserId
                    if (response.body().f().b("userId")
                            && !response.body().f().a("userId").k()) {
                        // Only when the "userId" checks pass is the server id written to prefs and
                        // to the row for userId, and that row marked synced.
                        this.activity.userPrefs.setUserServerId(
                                response.body().f().a("userId")
                                        .i());
                        this.activity.database.updateServerUserId(userId,
                                response.body().f().a("userId").i());
                        this.activity.database.markUserSynced(userId);
                    }

                    //Parse jsonUsers
                    if (response.body().f().b("content")
                            && response.body().f().a("content") != null) {
                        //Insert/Update LeaderBoard content to database
                        this.activity.database.saveLeaderboard(response.body().f().a("content").e().toString());

                        // The raw content is saved before it is parsed into the screen. Tabs are
                        // then built and the countdown started, and these run only when content is
                        // present.
                        this.activity.parseLeaderboard(response.body().f().a("content").e(), true);
                        this.activity.setupTabs();
                        this.activity.startCountdown();
                    }

                    // This inner try keeps a failure in the version or date handling from skipping
                    // the score clearing and coin-flag check below.
                    try {
                        //Store latest versionDetails to prefs
                        if (response.body().f().b("version")
                                && response.body().f().a("version") != null) {
                            c.b.c.x versionDetails = response.body().f().a("version").f();
                            if(versionDetails.b("version_name")&&versionDetails.a("version_name") != null) {
                                // A version_name that differs from the stored one replaces it and
                                // resets the counter to 0.
                                if(!this.activity.userPrefs.getCurrentServerVersion().equalsIgnoreCase(versionDetails.a("version_name").i())) {
                                    this.activity.userPrefs.setCurrentServerVersion(versionDetails.a("version_name").i());
                                    this.activity.userPrefs.setVersionUpdateCounter(0);
                                }
                                // For any version_name other than "3.4", the counter rises by one
                                // per reply, and the message shows at counts 1, 6, 14 and 25. A
                                // newly seen name resets to 0 and reaches 1 here, so its message
                                // appears on that same reply.
                                if(!"3.4".equalsIgnoreCase(versionDetails.a("version_name").i())) {
                                    this.activity.userPrefs.setVersionUpdateCounter(this.activity.userPrefs.getVersionUpdateCounter()+1);
                                    //Update the user when the counter reaches 1,6,14,25
                                    if(this.activity.userPrefs.getVersionUpdateCounter() == 1 || this.activity.userPrefs.getVersionUpdateCounter() == 6 || this.activity.userPrefs.getVersionUpdateCounter() == 14 || this.activity.userPrefs.getVersionUpdateCounter() == 25) {
                                        try{
                                            // The message shows only when it is present and
                                            // non-empty; an exception here is printed and the rest
                                            // continues.
                                            if(versionDetails.b("message") && versionDetails.a("message").i() != null && !versionDetails.a("message").i().isEmpty()){
                                                AppUtils.showMessageOnUiThread(activity.context,versionDetails.a("message").i(),versionDetails.a("version_name").i());
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        //Store latest cronTime and interval to prefs
                        if (response.body().f().b("date") && response.body().f().a("date") != null) {
                            c.b.c.x dateTime = response.body().f().a("date").f();
                            //Update new CRON_TIMER_DURATION
                            this.activity.userPrefs.setCronInterval(
                                    dateTime.a("duration").d());
                            // The interval is stored, and the next run is scheduled from the
                            // server's current time, last run time and duration.
                            this.activity.userPrefs.scheduleNextCron(
                                    dateTime.a("cur_time").i(),
                                    dateTime.a("last_cron_time").i(),
                                    dateTime.a("duration").d());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Clear chaptersScore from database
                    if (this.activity.chapterScoreJsonArray != null && this.activity.chapterScoreJsonArray.length() > 0) {
                        // Chapter scores are cleared only when the activity holds a non-empty
                        // chapterScoreJsonArray; general scores are cleared on every successful
                        // reply.
                        this.activity.database.clearChapterScores();
                    }

                    //Clear scores from database
                    this.activity.database.clearScores();

                    // A CoinFlagSender is created only when the reply's coinFlag is greater than
                    // the stored one; an equal or lower value does nothing.
                    if (response.body().f().b("coinFlag")
                            && response.body().f().a("coinFlag").d() > this.activity.userPrefs.getCoinFlag()) {
                        new CoinFlagSender(this.activity.context,
                                response.body().f().a("coinFlag").d());
                    }
                } else {
                    // The failure message is looked up as a string resource name in this package;
                    // getIdentifier returns 0 when no such resource exists.
                    this.activity.errorResId = this.activity.getResources().getIdentifier(
                            response.body().f().a("message").i(),
                            "string", this.activity.getPackageName());

                    this.activity.showCachedLeaderboard();
                }
            } else {
                this.activity.showCachedLeaderboard();
            }
        } catch (Exception e) {
            // Any exception while handling the reply ends in the cached leaderboard.
            this.activity.showCachedLeaderboard();
        } finally {
            //Cancel the progress dialog
            if (this.activity.progressDialog != null) {
                // Runs on every response path, whether the reply succeeded, fell back or threw.
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
            }
        }
    }
}
