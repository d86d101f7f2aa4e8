package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.nornetix.screen.activity.LeaderboardActivity;
import java.util.Locale;

import o8.h_2;
import o8.n_2;
import o8.p_2;

import app.util2.AppHelper;
import app.util2.Logger;
import app.util2.AppPreferences;

/**
 * Owns the app's SQLite tables: seeds default settings, ad preferences and IAP rows, and reads and
 * clears scores, leaderboard content and coin history. Most public methods close the database they
 * open, so callers should fetch a new handle afterwards.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final String tag = DatabaseHelper.class.getSimpleName();

    /**
     * Receives the language chosen while seeding defaults: a bare language code, a full locale
     * string such as zh_CN, "pt_BR" or "en_US".
     */
    private AppPreferences countryProvider;


    /**
     * Copies the best score of each chapter from mg_scoreDetail into mg_chapterScore through
     * insertChapterScore, on the caller's database.
     */
    private void migrateScoreDetails(SQLiteDatabase database) {
        // MAX(score) with GROUP BY keeps one row per user, book and chapter; scores 40 and 75 for
        // the same chapter migrate as 75. An empty mg_scoreDetail inserts nothing.
        Cursor cursor = database.rawQuery("SELECT userId, bookId, chapterId, MAX(score) as score FROM mg_scoreDetail GROUP BY userId, bookId, chapterId", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                insertChapterScore(database,
                        cursor.getString(cursor.getColumnIndex("userId")),
                        cursor.getInt(cursor.getColumnIndex("bookId")),
                        cursor.getInt(cursor.getColumnIndex("chapterId")),
                        cursor.getLong(cursor.getColumnIndex("score")));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void insertIapDetails(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // Ids are fixed at 0 to 3. SQLiteDatabase.insert returns -1 instead of throwing when a row
        // conflicts, so a conflicting id does not abort the surrounding transaction.
        values.put("id", 0);
        values.put("sku", "com.nornetix.inapp");
        values.put("coins", 0);
        values.put("price", "");
        database.insert("mg_IAPDetail", null, values);

        ContentValues values1 = new ContentValues();
        values1.put("id", 1);
        values1.put("sku", "com.nornetix.coins.pile1");
        values1.put("coins", 1000);
        values1.put("price", "");
        database.insert("mg_IAPDetail", null, values1);

        ContentValues values2 = new ContentValues();
        values2.put("id", 2);
        values2.put("sku", "com.nornetix.coins.pile2");
        values2.put("coins", 2500);
        values2.put("price", "");
        database.insert("mg_IAPDetail", null, values2);

        ContentValues values3 = new ContentValues();
        values3.put("id", 3);
        values3.put("sku", "com.nornetix.coins.pile3");
        values3.put("coins", 4500);
        values3.put("price", "");
        database.insert("mg_IAPDetail", null, values3);

    }

    private void insertChapterScore(SQLiteDatabase database, String userId, int bookId, int chapterId, long score) {
        // INSERT OR REPLACE overwrites any row that conflicts on a unique key of mg_chapterScore,
        // resetting time to now and isSync to '0'. Only userId is bound; String.valueOf turns a
        // null userId into the text "null".
        database.execSQL("INSERT OR REPLACE INTO mg_chapterScore('uuid','bookId','chapterId','score','time','isSync') VALUES (?,'" + bookId + "','" + chapterId + "','" + score + "','" + System.currentTimeMillis() + "','0')",
                new Object[]{String.valueOf(userId)});
    }

    private void populateDefaultData(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();

            //language
            if (Locale.getDefault().getLanguage().equals("da")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','1','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                // The preference is written at once and is not undone if the transaction later
                // rolls back. countryProvider must be non-null here; otherwise the
                // NullPointerException is caught below and every insert rolls back.
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','2','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','4','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("fr")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','5','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','6','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ja")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','7','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','8','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ru")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','9','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','12','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().toString());
            } else if (Locale.getDefault().toString().equals("zh_TW")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','13','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().toString());
            } else if (Locale.getDefault().getLanguage().equals("pt") && Locale.getDefault().getCountry().equals("BR")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','14','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage("pt_BR");
            } else if (Locale.getDefault().getLanguage().equals("ms")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','15','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ko")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','16','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("tl")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','17','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("in")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','18','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("tr")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','19','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage(Locale.getDefault().getLanguage());
            } else {
                // Fallback for every unmatched locale: id 0 in the database and "en_US" in the
                // preference.
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','0','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                countryProvider.setLanguage("en_US");
            }

            //isInAppPurchased
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('isInAppPurchased','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //music
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('music','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //sound
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('sound','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //vibration
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('vibration','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //track activity
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('trackActivity','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //leaderboard preferences
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('leaderBoardContent','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('leaderBoardContentWeek','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('leaderBoardContentMonth','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //other
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('showAdvertise','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('nightMode','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //other apps
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('A to Z Converter: Units & More','" + "https://play.google.com/store/apps/details?id=" + "com.atoz.unitconverter','logo_atoz'" +
                    ");");
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('RTO Exam: Driving Licence Test','" + "https://play.google.com/store/apps/details?id=" + "com.examplestudio.rtoexam','logo_rto_exam'" +
                    ");");
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('Quoted','" + "https://play.google.com/store/apps/details?id=" + "com.quoted','ic_quoted_logo'" +
                    ");");
            //adpreferences
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallSettings','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallLeaderboard','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallTips','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallChapter','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallQuiz','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeBigApp','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallSettings','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallLeaderboard','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallTips','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallChapter','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallQuiz','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adBigApp','6','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallAmTrySmart','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallAmTryFailure','2','" + AppHelper.currentTimestamp() + "','');");

            // These run inside the same transaction, so a failed chapter-status or IAP insert also
            // discards the settings rows.
            insertChapterStatus(sqLiteDatabase);
            insertIapDetails(sqLiteDatabase);
            // Without this call endTransaction rolls back every insert above, including the
            // settings, ad preferences, chapter status and IAP rows.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is only logged; the method returns normally with none of the default rows
            // stored.
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private String getCurrencySymbol(int countryId) {
        // Returned unchanged when no mg_country row matches countryId.
        String currencySymbol = "$";
        String query = "SELECT currencySymbol FROM mg_country WHERE countryId = " + countryId;
        // This handle is left open for later calls.
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.moveToFirst()) {
            currencySymbol = cursor.getString(cursor.getColumnIndex("currencySymbol"));
            cursor.close();
        }
        return currencySymbol;
    }

    /**
     * Any period other than Week or Month, including null, reads the all-time mg_highScore table.
     */
    private long getHighScoreId(String userId, int bookId, LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        String highScoreTable = "mg_highScore";

        //week
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) {
            highScoreTable = "mg_highScoreWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) {
            highScoreTable = "mg_highScoreMonth";
        }

        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT id FROM " + highScoreTable + " WHERE bookId = " + bookId + " AND userId = ?",
                new String[]{String.valueOf(userId)});
        // 0 means no row for this user and book; with several rows only the first one's id is
        // returned.
        long id = 0L;
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndex("id"));
        }
        if (null != cursor) {
            cursor.close();
        }
        return id;
    }

    // The second column of PRAGMA table_info holds the column name.
    private boolean isColumnExists(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = database.rawQuery("PRAGMA table_info (" + tableName + ")", null);
        boolean exists = false;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    // equals is case-sensitive, so "UserId" does not match "userId". A table that
                    // does not exist yields no rows and false.
                    if (cursor.getString(1).equals(columnName)) {
                        exists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return exists;
    }

    private boolean isTableExists(String tableName) {
        // type='table' leaves out views and indexes that share the name.
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='table' and tbl_name=?",
                new String[]{String.valueOf(tableName)});
        boolean exists = null != cursor && cursor.getCount() > 0;
        if (null != cursor) {
            cursor.close();
        }
        return exists;
    }

    public void importCoinHistory(String coinHistory) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = null;
        h_2 coinHistoryChaptersJsonArray = null;
        n_2 coinHistoryChapter = null;
        values = new ContentValues();

        p_2 parser = new p_2();
        coinHistoryChaptersJsonArray = parser.a(coinHistory).b();

        // When the list is null or empty nothing is written and the database is not closed.
        if (coinHistoryChaptersJsonArray != null && coinHistoryChaptersJsonArray.size() > 0) {
            try {
                database.beginTransaction();
                for (int i = 0; i < coinHistoryChaptersJsonArray.size(); i++) {
                    // values is reused across entries, and otherInfo and time are put only
                    // conditionally, so clearing is required; without it an entry could carry the
                    // previous entry's otherInfo or time.
                    values.clear();
                    coinHistoryChapter = coinHistoryChaptersJsonArray.m(i).c();
                    values.put("type", coinHistoryChapter.q("type").a());
                    values.put("bookId", coinHistoryChapter.q("bookId").a());
                    values.put("chapterId", coinHistoryChapter.q("chapterId").a());
                    values.put("coins", coinHistoryChapter.q("coins").a());
                    if (!coinHistoryChapter.q("other_info").i() && !coinHistoryChapter.q("other_info").f().isEmpty()) {
                        values.put("otherInfo", coinHistoryChapter.q("other_info").f());
                    }

                    if (coinHistoryChapter.s("time") && !coinHistoryChapter.q("time").i() && coinHistoryChapter.q("time").e() != 0) {
                        values.put("time", coinHistoryChapter.q("time").e());
                    }

                    // Imported rows get isSync 1, while insertChapterScore writes '0'.
                    values.put("isSync", 1);
                    database.insert("mg_coinHistory", null, values);
                }
                // One transaction covers the whole list, so an exception on any entry rolls back
                // every row inserted so far; the exception is only printed, not rethrown.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database is closed here, so a handle obtained before this call must not be
                // reused afterwards.
                database.endTransaction();
                if (database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * True only when the stored value is exactly "true"; a missing row gives false. The database
     * is closed before returning.
     */
    public boolean isInAppPurchased() {
        boolean isPurchased = false;
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT  value FROM mg_settings WHERE key = 'isInAppPurchased'";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            isPurchased = cursor.getString(cursor.getColumnIndex("value")).equals("true");
        }
        if (null != cursor) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return isPurchased;
    }

    /**
     * values is spliced in as the SQL VALUES list, with columns in the order type, bookId,
     * chapterId, coins, otherInfo, time, for example "(1, 2, 3, 50, '', 0)"; several
     * comma-separated tuples insert several rows in one statement.
     */
    public void insertCoinHistory(SQLiteDatabase database, String values) {
        // With a null database this uses its own writable handle, which is not closed afterwards.
        if (database == null) {
            database = this.getWritableDatabase();
        }
        try {
            database.beginTransaction();
            String query = "INSERT INTO mg_coinHistory (type, bookId, chapterId, coins, otherInfo, time) VALUES " + values;
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // A failed statement rolls back and is only printed.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Week and Month clear their own tables; any other period, including null, empties
     * mg_chapterScore. Every row is deleted, for all users.
     */
    public void clearChapterScores(LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {

        String chapterTable = "mg_chapterScore";

        //week
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) {
            chapterTable = "mg_chapterScoreWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) {
            chapterTable = "mg_chapterScoreMonth";
        }

        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(chapterTable, null, null);
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * 0 is returned both when no language row exists and when the stored id is 0, the fallback for
     * unmatched locales.
     */
    public int getLanguageId() {
        int id = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT  value FROM mg_settings WHERE key = 'language'";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("value"));
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return id;
    }

    /**
     * Runs one statement on a fresh writable handle; errors are logged and swallowed, and the
     * database is closed either way.
     */
    public void executeSql(String sql) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Logger.logInfoTagged(tag, "Database error: " + e.toString());
        } finally {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    public void clearProfile() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mg_profile", null, null);
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * The "column" is a key in mg_settings, not a table column; all three keys are inserted empty
     * by populateDefaultData, so an empty string is also the value before any content is stored.
     */
    public String getLeaderboardContent(LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        String leaderboardContent = "";
        String columnName = "leaderBoardContent";

        //week
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) {
            columnName = "leaderBoardContentWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) {
            columnName = "leaderBoardContentMonth";
        }

        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT value FROM mg_settings WHERE key = '" + columnName + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor) {
            cursor.moveToFirst();
            leaderboardContent = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (null != cursor) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return leaderboardContent;
    }

    /**
     * Works on the caller's database and leaves it open; the key is reset to the same empty value
     * populateDefaultData starts it with.
     */
    public void clearLeaderboardContent(SQLiteDatabase database, LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        String columnName = "leaderBoardContent";

        //week
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) {
            columnName = "leaderBoardContentWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) {
            columnName = "leaderBoardContentMonth";
        }

        database.execSQL("UPDATE mg_settings SET value = '' WHERE key = '" + columnName + "'");
    }

}
