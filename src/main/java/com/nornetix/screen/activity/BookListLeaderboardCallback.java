/*
 * Retrofit callback for BookListActivity's leaderboard request, keyed by the device udid. When the
 * body's "res" value is "true", it stores a server user id, saves the "content" list and writes
 * this udid's rank for each book, then reloads the books. It also handles the "version" and "date"
 * data, refreshes chapter and book scores in the activity's db, and may create a CoinFlagSender.
 * Failures are only printed, and nothing is retried.
 */
package com.nornetix.screen.activity;

import app.prefs.AppUtils;
import app.prefs.Logger;
import com.nornetix.service.CoinFlagSender;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookListLeaderboardCallback implements Callback<c.b.c.u> {
    final BookListActivity activity;
    /**
     * Device id used both to find this user's entries in the rank lists and as the key for the db
     * updates.
     */
    final String udid;

    BookListLeaderboardCallback(BookListActivity activity, String udid) {
        this.activity = activity;
        this.udid = udid;
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        // On a network failure nothing in prefs or the db changes; the throwable is only printed.
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        try {
            if (response.body() != null){
                Logger.logMessage("Leaderboard: "+response.body().f().toString());
                // Every later step needs "res" to equal "true", ignoring case; any other value
                // skips the whole update.
                if (response.body().f().a("res").i().equalsIgnoreCase("true")){
                    // A user id is stored only when the "userId" key exists and k() on its value
                    // is false. The id is then written to prefs and to the db for this udid before
                    // that udid's records are synced.
                    if (response.body().f().b("userId") && !response.body().f().a("userId").k()) {
                        activity.prefs.setUserServerId(response.body().f().a("userId").i());
                        activity.db.setUserIdForUdid(udid, response.body().f().a("userId").i());
                        activity.db.syncUserRecords(udid);
                    }
                    if (response.body().f().b("content") && response.body().f().a("content")!=null){
                        // The raw "content" is saved before the rank loop, so it stays stored even
                        // if the loop throws.
                        activity.db.saveLeaderboard(response.body().f().a("content").e().toString());
                        c.b.c.r jsonArray = response.body().f().a("content").e();
                        if (jsonArray!=null && jsonArray.size()>0) {
                            // The loop starts at index 1, so element 0 never updates a rank; with
                            // 4 elements, only indices 1, 2 and 3 are read.
                            for (int i = 1; i < jsonArray.size(); i++) {
                                c.b.c.x bookObject = jsonArray.get(i).f();
                                activity.selectedIndex = bookObject.a("bookid").d();
                                c.b.c.r rankArray = bookObject.a("book").e();
                                // Each book's rank list is scanned from its end, so the first
                                // "udid" match found is the last one in list order. Its rank goes
                                // into activity.timestamp and is written with selectedIndex as the
                                // book id.
                                for (int j = rankArray.size() - 1; j >= 0; j--) {
                                    if (rankArray.get(j).f().a("udid").i().equals(udid)) {
                                        activity.timestamp = rankArray.get(j).f().a("rank").h();
                                        activity.db.updateRank(udid, activity.selectedIndex, activity.timestamp);
                                        break;
                                    }
                                }
                            }
                        }
                        // Books are reloaded only when "content" is present, and only after the
                        // ranks are written.
                        activity.loadBooks();
                    }
                    // Version and date handling share one try, so an error there is printed
                    // without stopping the score updates below.
                    try {
                        //The code below checks for update in server APK version.
                        //Check for message shown to user. If he/she opens book list, show message (if provided).
                        if (response.body().f().b("version") && response.body().f().a("version") != null) {
                            c.b.c.x versionObject = response.body().f().a("version").f();
                            if (versionObject.b("version_name") && versionObject.a("version_name") != null) {
                                // A new server version name resets the counter to zero, so the
                                // count below starts again at 1 for that version.
                                if (!activity.prefs.getCurrentServerVersion().equalsIgnoreCase(versionObject.a("version_name").i())) {
                                    activity.prefs.setCurrentServerVersion(versionObject.a("version_name").i());
                                    activity.prefs.setVersionUpdateCounter(0);
                                }

                                // The counter grows only while the server's version name differs,
                                // ignoring case, from the literal in this check.
                                if (!"3.4".equalsIgnoreCase(versionObject.a("version_name").i())) {
                                    activity.prefs.setVersionUpdateCounter(activity.prefs.getVersionUpdateCounter() + 1);
                                    // The message shows only on the 1st, 6th, 14th and 25th
                                    // counted response for one version name. For example, count 7
                                    // shows nothing, and after 25 nothing shows until the name
                                    // changes.
                                    if (activity.prefs.getVersionUpdateCounter() == 1 || activity.prefs.getVersionUpdateCounter() == 6 || activity.prefs.getVersionUpdateCounter() == 14 || activity.prefs.getVersionUpdateCounter() == 25) {
                                        try {
                                            if (versionObject.b("message") && versionObject.a("message").i() != null && !versionObject.a("message").i().isEmpty()) {
                                                AppUtils.showMessageOnUiThread(activity.activityContext, versionObject.a("message").i(), versionObject.a("version_name").i());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        //get date time by server
                        if (response.body().f().b("date") && response.body().f().a("date") != null) {
                            c.b.c.x dateObject = response.body().f().a("date").f();
                            //set cron interval
                            activity.prefs.setCronInterval(dateObject.a("duration").d());
                            activity.prefs.scheduleNextCron(dateObject.a("cur_time").i(),
                                    dateObject.a("last_cron_time").i(),
                                    dateObject.a("duration").d());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Chapter scores update only when jsonChapterScores is non-null and not empty;
                    // book scores update on every response that gets this far.
                    if (activity.jsonChapterScores!=null && activity.jsonChapterScores.length()>0){
                        activity.db.updateChapterScores();
                    }
                    activity.db.updateBookScores();
                    //check coinFlag
                    if (response.body().f().b("coinFlag") && response.body().f().a("coinFlag").d() > activity.prefs.getCoinFlag()) {
                        new CoinFlagSender(activity.activityContext, response.body().f().a("coinFlag").d());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the handling where it occurs; writes already made to prefs and
            // the db are kept.
            e.printStackTrace();
        }
    }
}
