package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.nornetix.model.Country;
import com.nornetix.model.IAPItem;
import com.nornetix.screen.activity.LeaderboardActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;

// Queries and updates on the game database: countries, scores, settings,
// question loading, chapter progress, the in-app purchase details and the coin history.
public class DatabaseHelper extends SQLiteOpenHelper {

    private final String tag = DatabaseHelper.class.getSimpleName();

    private Context context;
   
    private AppPreferences countryProvider;


    /**
     * Each query method opens and closes the database itself. The result is copied out before
     * returning.
     */
    public ArrayList<Country> getEnabledCountries() {

        ArrayList<Country> countries = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Only countries with countryStatus 'Enable' are returned. If none match, the list is
        // empty.
        String selectQuery = "SELECT countryId, countryName, flagName, countryCode FROM mg_country WHERE countryStatus = 'Enable'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(cursor.getColumnIndex("countryId"));
                countries.add(new Country(id, cursor.getString(cursor.getColumnIndex("countryName")),
                        cursor.getString(cursor.getColumnIndex("countryCode"))));

                cursor.moveToNext();
            }

            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }

        return countries;

    }

    /**
     * Adds the score details.
     *
     * @return the row id of the inserted score detail
     */
    public long insertScoreDetail(String userId, int bookId, int chapterId, long score) {
        // insert returns -1 if the row could not be written.
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("bookId", bookId);
        values.put("chapterId", chapterId);
        values.put("score", score);
        // The time is stored as epoch milliseconds.
        values.put("time", System.currentTimeMillis());

        long id = database.insert("mg_scoreDetail", null, values);
        if (database.isOpen())
            database.close();
        return id;
    }

    /**
     * Saves the selected language in the settings table.
     */
    public void setLanguage(int language) {

        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            // This only updates an existing 'language' row. If that row is missing, nothing is
            // written.
            String selectQuery = "UPDATE mg_settings SET value =" + language + " WHERE key='language'";
            database.execSQL(selectQuery);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are only logged. With no setTransactionSuccessful, endTransaction rolls back.
            Logger.d(tag, "Database error: " + e.getMessage());
        } finally {
            database.endTransaction();
            if (database.isOpen())
                database.close();
        }
    }

    /**
     * Get the name of a country.
     *
     * @return the country name, or an empty string if the country is not found
     */
    public String getCountryName(int countryId) {
        final String selectQuery = "SELECT countryName FROM mg_country WHERE countryId = " + countryId;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        String countryName = "";
        if (cursor != null && cursor.moveToFirst()) {
            countryName = cursor.getString(cursor.getColumnIndex("countryName"));
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return countryName;
    }

    public void loadQuestions3(int chapterId) {
        SQLiteDatabase database;

        database = getWritableDatabase();

        // Chapter 9 has no question range of its own, so it is counted, deleted and loaded as
        // chapter 8 rows.
        if (chapterId == 9)
            chapterId = 8;

        // Check whether question data already present in tables
        long count = DatabaseUtils.queryNumEntries(database, "mg_question", "bookId = ? AND chapterId = ?", new String[]{"12", chapterId + ""});
        int lineCount, lineStart, lineEnd;

        boolean canLogQuestion = false;

        // Check if questions needs to be loaded; lines lineStart+1..lineEnd of the file belong to the chapter
        switch (chapterId) {

            case 1:

                canLogQuestion = (count < 1566);
                lineStart = 0;
                lineEnd = 1566;
                break;

            case 2:

                canLogQuestion = (count < (2221 - 1566));
                lineStart = 1566;
                lineEnd = 2221;
                break;
            case 3:
                canLogQuestion = (count < (2401 - 2221));
                lineStart = 2221;
                lineEnd = 2401;
                break;
            case 4:

                canLogQuestion = (count < (6949 - 2401));
                lineStart = 2401;
                lineEnd = 6949;
                break;
            case 5:

                canLogQuestion = (count < (16838 - 6949));
                lineStart = 6949;
                lineEnd = 16838;
                break;
            case 6:

                canLogQuestion = (count < (36644 - 16838));
                lineStart = 16838;
                lineEnd = 36644;
                break;
            case 7:

                canLogQuestion = (count < (56728 - 36644));
                lineStart = 36644;
                lineEnd = 56728;
                break;

            case 8:

                canLogQuestion = (count < (57769 - 56728));
                lineStart = 56728;
                lineEnd = 57769;
                break;
            // Chapter 10 never loads questions.
            case 10:
                canLogQuestion = false;
                lineStart = 0;
                lineEnd = 0;
                break;

            default:
                canLogQuestion = true;
                lineStart = 0;
                lineEnd = 0;
                break;
        }
        if (canLogQuestion) {

            try {
                database.beginTransaction();

                // The delete runs inside the same transaction as the inserts. If any line fails,
                // the old rows come back with the rollback.
                database.execSQL("DELETE FROM mg_question WHERE bookId = ? AND chapterId = ?", new Object[]{String.valueOf(12), String.valueOf(chapterId)});
                String[] questions;
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("files/seq_and_ser.csv"), "UTF-8"));

                // do reading, usually loop until end of file reading
                String question = "";

                // File lines are counted from 1, so lineStart itself is skipped and lineEnd is the
                // last line taken.
                lineCount = 1;

                while ((question = reader.readLine()) != null) {
                    if (lineCount > lineEnd)
                        break;
                    if (lineCount > lineStart) {
                        // Fields are split on commas, so commas inside question text are stored as
                        // '@' in the file and restored below. Each line needs at least 7 fields,
                        // or the whole load rolls back.
                        questions = question.split(",");
                        // Fields 0 and 1 go in unquoted as chapterId and difficultyLevel. bookId
                        // is always 12.
                        String queryString = "INSERT INTO mg_question (bookId,chapterId,difficultyLevel,question,option1,option2,option3,option4) values(12," + questions[0] + "," + questions[1] + ",'"
                                + questions[2].replaceAll("@", ",") + "','" + questions[3].replaceAll("@", ",") + "','"
                                + questions[4].replaceAll("@", ",") + "','" + questions[5].replaceAll("@", ",") + "','"
                                + questions[6].replaceAll("@", ",") + "');";
                        database.execSQL(queryString);
                    }
                    lineCount++;

                }

                database.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();

                if (database.isOpen())
                    database.close();
            }
        }


    }

    /**
     * Marks the in-app purchase as done in the settings table and turns off advertising.
     */
    public void markInAppPurchased() {
        SQLiteDatabase database = getWritableDatabase();

        try {
            // Both flags change in one transaction, so either both apply or neither does.
            database.beginTransaction();

            // Flags are stored as the text 'true' or 'false', which isNightModeOn-style readers
            // compare as strings.
            String countQuery = "UPDATE mg_settings SET value ='false' WHERE key='showAdvertise'";
            database.execSQL(countQuery);

            String countQ = "UPDATE mg_settings SET value ='true' WHERE key='isInAppPurchased'";
            database.execSQL(countQ);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d(tag, "Database error: " + e.getMessage());

        } finally {
            database.endTransaction();
            if (database.isOpen())
                database.close();
        }
    }

    /**
     * Pass an open database to reuse it. This method never closes the database, only the cursor,
     * so the caller keeps ownership.
     */
    public boolean hasLinkedAccount(SQLiteDatabase database, String uuid) {

        boolean linkedAccounts = false;
        if (database == null)
            database = getReadableDatabase();
        final String query = "SELECT googleId, facebookId, akIdEmail, akIdPhone FROM mg_profile WHERE uuid = ?";
        Cursor cursor = database.rawQuery(query, new String[]{uuid});
        if (cursor != null && cursor.moveToFirst()) {
            // The account is linked if any one of the four ids is non-empty after
            // AppHelper.valueOrEmpty. No profile row gives false.
            linkedAccounts = !(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googleId"))).isEmpty() && AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookId"))).isEmpty() && AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akIdEmail"))).isEmpty() && AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akIdPhone"))).isEmpty());
        }
        if (cursor != null)
            cursor.close();

        return linkedAccounts;
    }

    /**
     * clear all the userdata from the table
     */
    public void clearAllData() {
        // mg_settings, mg_country and mg_IAPDetail are not cleared, so language, night mode and
        // purchase flags survive.
        SQLiteDatabase database = getWritableDatabase();
        database.delete("mg_profile", null, null);
        database.delete("mg_scoreDetail", null, null);
        database.delete("mg_chapterScore", null, null);
        database.delete("mg_chapterScoreWeek", null, null);
        database.delete("mg_chapterScoreMonth", null, null);
        database.delete("mg_highScore", null, null);
        database.delete("mg_highScoreWeek", null, null);
        database.delete("mg_highScoreMonth", null, null);
        database.delete("mg_question", null, null);
        database.delete("mg_BrainQZPreviousQues", null, null);
        database.delete("mg_dateLog", null, null);
        database.delete("mg_recentlyPlayed", null, null);
        database.delete("mg_chapterStatus", null, null);
        database.delete("mg_coinHistory", null, null);

        clearLeaderboardContent(database, LeaderboardActivity.LeaderboardPeriod.AllTime);
        clearLeaderboardContent(database, LeaderboardActivity.LeaderboardPeriod.Week);
        clearLeaderboardContent(database, LeaderboardActivity.LeaderboardPeriod.Month);

        // Chapter status rows are seeded again only after mg_chapterStatus is emptied, and through
        // the same open database.
        insertChapterStatus(database);

        if (database.isOpen())
            database.close();

    }

    /**
     * @param bookId    book no of the chapter
     * @param chapterId chapter no
     * @return true if the chapter is unlocked, else false
     */
    public boolean isChapterUnlocked(int bookId, int chapterId) {

        SQLiteDatabase database = getReadableDatabase();
        // With no row, the chapter counts as locked. Only the value 1 counts as unlocked.
        String query = "SELECT isUnlocked FROM mg_chapterStatus WHERE bookId = '" + String.valueOf(bookId) + "' AND chapterId = '" + String.valueOf(chapterId) + "'";
        Cursor cursor = database.rawQuery(query, null);
        boolean isUnlocked = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            isUnlocked = cursor.getInt(cursor.getColumnIndex("isUnlocked")) == 1;
        }
        if (cursor != null)
            cursor.close();

        if (database.isOpen())
            database.close();
        return isUnlocked;
    }

    /**
     * @return list of in app items
     */
    public List<IAPItem> getIAPItems() {
        SQLiteDatabase database = getReadableDatabase();
        List<IAPItem> items = new ArrayList<>();
        // The 'com.nornetix.inapp' entry is left out here. getInAppPrice reads it on its own.
        String selectQuery = "SELECT * FROM mg_IAPDetail WHERE sku != 'com.nornetix.inapp'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                items.add(new IAPItem(cursor.getString(cursor.getColumnIndex("sku")), cursor.getInt(cursor.getColumnIndex("coins")), cursor.getString(cursor.getColumnIndex("price"))));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        if (database.isOpen())
            database.close();

        return items;
    }

    public boolean isNightModeOn() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT value FROM mg_settings WHERE key= 'nightMode'", null);
        boolean nightMode = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the text "true" turns night mode on. A missing row gives false.
            nightMode = cursor.getString(cursor.getColumnIndex("value")).equals("true");
            cursor.close();
        }

        db.close();

        return nightMode;
    }

    /**
     * Get chapters basic history
     *
     * @param uuid      uuid of the user
     * @param bookId    book which i want to access
     * @param chapterId chapter which i want to access
     * @return true if score is present, else false
     */
    public Boolean hasChapterScore(String uuid, int bookId, int chapterId) {
        SQLiteDatabase database = getReadableDatabase();
        Boolean hasScore = false;
        final String selectQuery = "SELECT score FROM mg_chapterScore WHERE uuid = ?" + " AND bookId = " + String.valueOf(bookId) + " AND chapterId = " + String.valueOf(chapterId);
        Cursor c = database.rawQuery(selectQuery, new String[]{uuid});
        if (c != null && c.moveToFirst()) {
            // This is true only if a row exists and its score is not NULL. Only the first row is
            // read.
            hasScore = c.getString(c.getColumnIndex("score")) != null;
        }
        if (c != null)
            c.close();
        if (database.isOpen())
            database.close();
        return hasScore;
    }


    public String getInAppPrice() {

        SQLiteDatabase database = getReadableDatabase();
        final String selectQuery = "SELECT price FROM mg_IAPDetail WHERE sku = 'com.nornetix.inapp'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        // The price is an empty string if the entry is missing.
        String price = "";
        if (cursor != null && cursor.moveToFirst()) {
            price = cursor.getString(cursor.getColumnIndex("price"));
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }

        return price;
    }

    public void recordChapterPlayed(int bookId, int chapterId) {
        SQLiteDatabase database = getWritableDatabase();
        final Calendar calendar = Calendar.getInstance();
        // The time is fixed at midnight, so rows compare by calendar day in the device's default
        // time zone.
        final String dateNow = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.getTimeInMillis());
        // Only the latest row by id is checked for today's date.
        final String selectWrittenDate = "SELECT * FROM mg_dateLog ORDER BY id DESC LIMIT 1";
        Cursor c = database.rawQuery(selectWrittenDate, null);
        if (c != null && c.moveToFirst()) {
            int lastId = c.getInt(c.getColumnIndex("id"));
            final String dbDate = c.getString(c.getColumnIndex("date"));
            int chaptersPlayed = c.getInt(c.getColumnIndex("chaptersPlayed"));
            if (dbDate.equals(dateNow)) {

                // Within one day, a chapter counts once. The key is "bookId,chapterId", as in
                // "12,3".
                if (!countryProvider.getPlayedChapters().contains(String.valueOf(bookId) + "," + String.valueOf(chapterId))) {
                    final String query = "UPDATE mg_dateLog SET chaptersPlayed = ? WHERE id = ?";
                    database.execSQL(query, new String[]{String.valueOf(chaptersPlayed + 1), String.valueOf(lastId)});
                    countryProvider.addPlayedChapter(String.valueOf(bookId) + "," + String.valueOf(chapterId));
                }
            } else {
                // The latest row is not today's, but an earlier row might be. In that case nothing
                // is written or reset.
                Cursor c2 = database.rawQuery("SELECT * FROM mg_dateLog WHERE date = ?", new String[]{dateNow});
                if (c2 != null && c2.moveToFirst()) {

                } else {
                    // The first chapter of a new day starts a row with chaptersPlayed 1 and resets
                    // the daily status and progress.
                    final String query = "INSERT INTO mg_dateLog('date','dayCount','chaptersPlayed') VALUES (?, ?, ?)";
                    database.execSQL(query, new String[]{dateNow, String.valueOf(1), String.valueOf(1)});
                    countryProvider.setDailyStatus(false);
                    countryProvider.resetDailyProgress();

                    countryProvider.addPlayedChapter(String.valueOf(bookId) + "," + String.valueOf(chapterId));
                }
                if (c2 != null)
                    c2.close();
            }
        } else {
            // An empty log is handled the same way as a new day.
            final String query = "INSERT INTO mg_dateLog('date','dayCount','chaptersPlayed') VALUES (?, ?, ?)";
            database.execSQL(query, new String[]{dateNow, String.valueOf(1), String.valueOf(1)});
            countryProvider.setDailyStatus(false);
            countryProvider.resetDailyProgress();

            countryProvider.addPlayedChapter(String.valueOf(bookId) + "," + String.valueOf(chapterId));
        }

        if (c != null)
            c.close();
        if (database.isOpen())
            database.close();
    }

    public void clearHighScores(LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        String tableName;
        // Any period other than Week or Month, null included, clears the all-time table.
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week)
            tableName = "mg_highScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month)
            tableName = "mg_highScoreMonth";
        else
            tableName = "mg_highScore";
        SQLiteDatabase database = getWritableDatabase();
        database.delete(tableName, null, null);
        if (database.isOpen())
            database.close();

    }

    public void insertCoinHistory(int type, int bookId, int chapterId, int coins, String otherInfo) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("bookId", bookId);
        contentValues.put("chapterId", chapterId);
        contentValues.put("coins", coins);
        // A null or empty otherInfo is left out, so the column keeps its default.
        if (otherInfo != null && !otherInfo.isEmpty())
            contentValues.put("otherInfo", otherInfo);
        contentValues.put("time", Calendar.getInstance().getTimeInMillis());
        database.insert("mg_coinHistory", null, contentValues);
        if (database.isOpen())
            database.close();
    }

    private int getDifficultyGroup(int difficulty) {
        // Difficulties 3 and 4 map to group 3. Every other value, including 0 and negatives, maps
        // to 2.
        return (difficulty == 3 || difficulty == 4) ? 3 : 2;
    }
}
