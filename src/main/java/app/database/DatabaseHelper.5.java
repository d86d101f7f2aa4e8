package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import com.nornetix.R;
import com.nornetix.model.Level;
import com.nornetix.model.OtherApps;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import o8.n_2;

/**
 * Each method opens its own handle through getReadableDatabase or getWritableDatabase and closes
 * it at the end, so no method expects a connection kept open by its caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final String tag = DatabaseHelper.class.getSimpleName();

    private Context context;

    private AppPreferences countryProvider;

    public void saveAdPreferences(n_2 adSettings) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();

        // All key updates share one transaction. An exception anywhere skips
        // setTransactionSuccessful, so endTransaction rolls back every update made so far and the
        // error is only logged. A null argument commits an empty transaction.
        try {
            db.beginTransaction();

            if (adSettings != null) {
                if(adSettings.s("adTypeSmallHome")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallHome").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    // update only changes an existing row. A key with no row in mg_adPreferences
                    // is skipped without error, and this method never inserts rows.
                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallHome"});
                }
                if(adSettings.s("adTypeSmallSettings")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallSettings").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallSettings"});
                }
                if(adSettings.s("adTypeSmallLeaderboard")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallLeaderboard").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallLeaderboard"});
                }
                if(adSettings.s("adTypeSmallTips")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallTips").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallTips"});
                }
                if(adSettings.s("adTypeSmallChapter")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallChapter").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallChapter"});
                }
                if(adSettings.s("adTypeSmallQuiz")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeSmallQuiz").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallQuiz"});
                }
                if(adSettings.s("adTypeBigApp")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeBigApp").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeBigApp"});
                }
                if(adSettings.s("adTypeBigScoreCard")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adTypeBigScoreCard").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeBigScoreCard"});
                }
                if(adSettings.s("adSmallHome")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallHome").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallHome"});
                }
                if(adSettings.s("adSmallSettings")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallSettings").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallSettings"});
                }
                if(adSettings.s("adSmallLeaderboard")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallLeaderboard").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallLeaderboard"});
                }
                if(adSettings.s("adSmallTips")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallTips").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallTips"});
                }
                if(adSettings.s("adSmallChapter")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallChapter").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallChapter"});
                }
                if(adSettings.s("adSmallQuiz")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adSmallQuiz").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallQuiz"});
                }
                if(adSettings.s("adBigApp")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adBigApp").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adBigApp"});
                }
                if(adSettings.s("adBigScoreCard")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("adBigScoreCard").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adBigScoreCard"});
                }
                if(adSettings.s("small_ad_am_counter_try_smart")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("small_ad_am_counter_try_smart").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    // The value is read under small_ad_am_counter_try_smart but written to the row
                    // keyed adSmallAmTrySmart. The next block maps small_ad_am_counter_try_failure
                    // to adSmallAmTryFailure the same way, so keep both names in step when
                    // renaming either side.
                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallAmTrySmart"});
                }
                if(adSettings.s("small_ad_am_counter_try_failure")){
                    values = new ContentValues();
                    values.put("value", adSettings.q("small_ad_am_counter_try_failure").a());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallAmTryFailure"});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e1) {
            Logger.logInfoTagged(tag, "Database error: " + e1.getMessage());
        } finally {
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    public boolean isMusicEnabled() {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;

        try {
            String query = "SELECT  value FROM mg_settings WHERE key = 'music'";
            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Settings booleans are stored as the text "true" or "false". Any other value, a
                // missing row or an error reads as false.
                result = cursor.getString(cursor.getColumnIndex("value")).equals("true");
            }

            if (cursor != null) {
                cursor.close();
            }

            if (db.isOpen()) {
                db.close();
            }

        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Stores the leaderboard content for the given period.
     * @param value New Content
     * @param period leaderboard period selecting the settings key
     */
    public void setLeaderboardContent(String value, LeaderboardActivity.LeaderboardPeriod period) {
        SQLiteDatabase db = this.getWritableDatabase();

        try{
            db.beginTransaction();
            String key = "leaderBoardContent";

            // Week and Month append a suffix, while AllTime and any other period use the bare key
            // leaderBoardContent. For example, Month gives leaderBoardContentMonth. Only an
            // existing row is updated.
            if(period == LeaderboardActivity.LeaderboardPeriod.Week){
                key = key+"Week";
            }
            else if(period == LeaderboardActivity.LeaderboardPeriod.Month){
                key = key+"Month";
            }

            // The key is built only from the fixed prefix and suffixes above, while the content
            // itself is bound as an argument.
            String statement = "UPDATE mg_settings SET value = ? WHERE key = '"+key+"'";
            db.execSQL(statement, new Object[]{value});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            db.endTransaction();
            if(db.isOpen()) {
                db.close();
            }
        }
    }

    public void setMusicEnabled(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.beginTransaction();
            // Concatenating a boolean writes the literal text true or false, which is the form
            // isMusicEnabled compares against.
            String statement = "UPDATE mg_settings SET value ='"+value+"' WHERE key='music'";
            db.execSQL(statement);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    public void setNightMode(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike the other setters, this runs without a transaction or try block. An SQL error
        // reaches the caller, and the close below is then skipped.
        String statement = "UPDATE mg_settings SET value = '"+value+"' WHERE key = 'nightMode'";
        db.execSQL(statement);
        db.close();
    }

    public void markAllUnsynced(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Sets isSync to 0 in all seven profile and score tables. There is no transaction, so a
        // failure partway leaves earlier tables changed and later ones untouched. The database is
        // still closed afterwards.
        try{
            ContentValues values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_profile", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_chapterScore", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_chapterScoreWeek", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_chapterScoreMonth", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_highScore", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_highScoreWeek", values, null, null);

            values = new ContentValues();
            values.put("isSync", 0);
            db.update("mg_highScoreMonth", values, null, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Counts the chapter score rows of a user for a book.
     * @param userId User ID whose rows are counted
     * @param chapterId Book ID
     * @return Number of matching rows
     */
    public int getChapterScoreCount(String userId, int chapterId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // chapterId is matched against the bookId column and formatted as an int, so only digits
        // and a sign enter the SQL text. userId is bound as an argument.
        String statement = "SELECT * FROM mg_chapterScore WHERE uuid = ? AND bookId = "+String.valueOf(chapterId);
        final Cursor cursor = db.rawQuery(statement, new String[]{userId});
        int result = 0;
        if (cursor != null) {
            // An empty result leaves the count at 0.
            if (cursor.moveToFirst()) {
                result = cursor.getCount();
            }
        }

        if (cursor != null)
            cursor.close();

        if (db.isOpen())
            db.close();

        return result;
    }

    public void setSoundEnabled(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String statement = "UPDATE mg_settings SET value ='"+value+"' WHERE key='sound'";
            db.execSQL(statement);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    public int getAdPreference(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        // 1 is returned when the key has no row or reading it fails.
        int result = 1;

        String query = "SELECT  value FROM mg_adPreferences WHERE key = ?";
        Cursor cursor = db.rawQuery(query, new String[]{type});

        try {
            if (cursor!= null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex("value"));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

        return result;
    }

    public void setVibrationEnabled(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String statement = "UPDATE mg_settings SET value ='"+value+"' WHERE key='vibration'";
            db.execSQL(statement);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Get all the active other apps; the driving licence app is only listed for India
     * @return List of OtherApps if exists else empty list
     */
    public List<OtherApps> getOtherApps() {
        List<OtherApps> music = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM mg_otherApps WHERE isActive = '1'", null);

        String strCountryName = "";
        String strUserCountry = "";

        if (cursor.moveToFirst()) {
            do {
                OtherApps app = new OtherApps();
                app.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
                app.setAppURL(cursor.getString(cursor.getColumnIndex("appUrl")));
                app.setAppLogoURL(cursor.getString(cursor.getColumnIndex("appLogoUrl")));
                app.setId(cursor.getInt(cursor.getColumnIndex("id")));

                // The driving-licence entry is matched by its exact app name. It is listed only
                // when either the device country or the country stored for the current user is
                // India, compared ignoring case. Every other active app is always listed.
                if (app.getAppName().equals("RTO Exam: Driving Licence Test")) {

                    // This lookup reuses the still-open db handle, so it must run before the close
                    // at the end of the method.
                    int country = getCountryId(db, countryProvider.getUserUUID());
                    // A country id of 0 means none is stored, and the empty name then never
                    // matches.
                    if (country != 0) {
                        strCountryName = getCountryName(country);
                    } else {
                        strCountryName = "";
                    }

                    Logger.logInfo("Country: "+strCountryName);
                    strUserCountry = AppHelper.getCountryName(context);


                    if (strUserCountry.equalsIgnoreCase("India") || strCountryName.equalsIgnoreCase("India")) {
                        app.setSubTitle("Available for India");
                        music.add(app);
                    }
                } else
                    music.add(app);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the database so the rows are no longer read from a closed
        // handle.
        cursor.close();

        if (db.isOpen())
            db.close();

        return music;
    }

    public boolean isAdPreferenceStale(){
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isDataStale = true;

        // Taking the minimum modifiedDate makes the whole table stale as soon as its oldest row
        // passes the limit, even if every other row was refreshed recently.
        Cursor cursor = db.rawQuery("SELECT min(modifiedDate) AS minDate FROM mg_adPreferences", null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                String strDetailDate = cursor.getString(cursor.getColumnIndex("minDate"));
                if(strDetailDate.isEmpty()){
                    isDataStale = true;
                }
                else{
                    try {
                        // Parsing uses the device's default time zone. A stored value in any other
                        // layout throws ParseException and is treated as stale below.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        long currentTime = cal.getTimeInMillis();
                        long savedTime = sdf.parse(strDetailDate).getTime();
                        // Math.abs treats a saved time in the future the same as one in the past.
                        // For example, a timestamp 25 hours away in either direction gives
                        // 90,000,000 ms, which is above the limit, so the data counts as stale.
                        long difftimeInMillis = Math.abs(currentTime - savedTime);

                        isDataStale = difftimeInMillis > 86400000; /* 24 hours = 86400000 milliseconds */
                    } catch (ParseException e) {
                        e.printStackTrace();
                        isDataStale = true;
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

        return isDataStale;
    }

    public List<User> getUsers(Context context) {

        List<User> users = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        User user;

        // When mg_userDetail does not exist, the method returns an empty list rather than failing.
        if (tableExists("mg_userDetail")) {
            // Older databases lack countryId, so the column is added here, on the read path,
            // before the query below names it. Without this step the query fails on a missing
            // column.
            if(!hasColumn(db, "mg_userDetail", "countryId")){
                db.execSQL("ALTER TABLE mg_userDetail ADD countryId TEXT NULL");
            }

            // Rows whose isDeleted is anything other than 0 are left out.
            final Cursor cursor = db.query("mg_userDetail", new String[]{"name", "gender", "userId", "countryId"},
                    "isDeleted = ?", new String[]{"0"},
                    null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                user = new User();

                String uuid = cursor.getString(cursor.getColumnIndex("userId"));
                user.setUserUUID(uuid);

                String username = cursor.getString(cursor.getColumnIndex("name"));
                user.setName(username);

                final int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                // Only a gender of 1 maps to male; any other value maps to female.
                if (gender == 1) {
                    user.setGender(context.getString(R.string.male));
                } else {
                    user.setGender(context.getString(R.string.female));
                }

                long tempTotalPoints = 0;
                // Total points are the sum of all-time high scores for chapters 1 through 16.
                // Chapters outside this range do not count toward the level.
                for (int i = 1; i <= 16; i++) {

                    final long score = getHighScore(cursor.getString(cursor.getColumnIndex("userId")), i, LeaderboardActivity.LeaderboardPeriod.AllTime);
                    tempTotalPoints = tempTotalPoints + score;
                }

                if(cursor.getColumnIndex("countryId") != -1) {
                    user.setCountryId(cursor.getInt(cursor.getColumnIndex("countryId")));
                }
                else{
                    user.setCountryId(0);
                }

                user.setTotalPoints(tempTotalPoints);

                Level objLevel = new Level();

                objLevel = objLevel.getLevelDetail(context, tempTotalPoints);

                user.setObjLevel(objLevel);
                users.add(user);

                cursor.moveToNext();
            }

            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

        return users;

    }

    /***
     * Update rank
     * @param userId Current User ID
     * @param chapterId Current Chapter ID
     * @param rank User rank
     * @param period leaderboard period selecting the high score table
     */
    public void updateHighScoreRank(String userId, int chapterId, Long rank, LeaderboardActivity.LeaderboardPeriod period) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Writing the rank also sets isSync to 1. A null rank is stored as NULL.
        cv.put("rank", rank);
        cv.put("isSync", 1);

        String table = "mg_highScore";
        // AllTime or any period other than Week and Month falls back to the base table, the same
        // selection markChapterScoresUnsynced uses.
        if (period == LeaderboardActivity.LeaderboardPeriod.Week) {
            table = "mg_highScoreWeek";
        } else if (period == LeaderboardActivity.LeaderboardPeriod.Month) {
            table = "mg_highScoreMonth";
        }

        // High score rows are matched on userId, whereas chapter score rows use uuid.
        db.update(table, cv, "userId = ? AND bookId = ?", new String[]{userId, String.valueOf(chapterId)});
        if (db.isOpen())
            db.close();
    }

    public void markChapterScoresUnsynced(LeaderboardActivity.LeaderboardPeriod period) {
        String table = "mg_chapterScore";

        if(period == LeaderboardActivity.LeaderboardPeriod.Week){
            table = "mg_chapterScoreWeek";
        }
        else if(period == LeaderboardActivity.LeaderboardPeriod.Month){
            table = "mg_chapterScoreMonth";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Sets isSync to 1 on every row of the chosen table, with no filter.
        db.execSQL("UPDATE "+table+" SET 'isSync' = '1'");
        if (db.isOpen())
            db.close();
    }

    public User getUserProfile(String uuid) {
        SQLiteDatabase db = this.getReadableDatabase();

        User objProfile = new User();

        String query = "SELECT name, googleEmail, akEmail, facebookEmail, akPhone FROM mg_profile WHERE uuid = ?";
        String[] selectionArgs = {uuid};

        final Cursor cursor = db.rawQuery(query, selectionArgs);

        if(cursor != null) {
            // Only the first matching row is read. With no match, a User with none of these fields
            // set is returned.
            if (cursor.moveToFirst()){
                objProfile.setName(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("name"))));
                objProfile.setGoogleEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googleEmail"))));
                objProfile.setAKEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akEmail"))));
                objProfile.setFacebookEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookEmail"))));
                objProfile.setAKPhone(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akPhone"))));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if(db.isOpen()) {
            db.close();
        }

        return objProfile;
    }

    public void markCoinHistoryUnsynced(){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("isSync", 1);

        // With a null where clause, every row of mg_coinHistory gets isSync 1.
        db.update("mg_coinHistory", cv, null, null);

        if(db.isOpen()){
            db.close();
        }
    }

}
