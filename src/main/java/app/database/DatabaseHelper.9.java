package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;
import com.nornetix.screen.activity.LeaderboardActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import o8.h_2;
import o8.n_2;
import o8.p_2;

import app.util2.AppHelper;
import app.util2.Logger;
import app.util2.AppPreferences;

/**
 * Each public method opens its own database handle and closes it before returning, except
 * queryChapterScores, which hands its cursor to the caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final String tag = DatabaseHelper.class.getSimpleName();
    private Context context;
    private AppPreferences appPreferences;

    public long getChapterScore(String userId, int bookId, int chapterId, LeaderboardActivity.LeaderboardPeriod period) {
        SQLiteDatabase database = getReadableDatabase();

        // Week and Month map to their own tables; any other value, including null, reads the
        // all-time table.
        String table;
        if (period == LeaderboardActivity.LeaderboardPeriod.Week) {
            table = "mg_chapterScoreWeek";

        } else if (period == LeaderboardActivity.LeaderboardPeriod.Month) {
            table = "mg_chapterScoreMonth";

        } else {
            table = "mg_chapterScore";
        }

        String sq = "SELECT score FROM "+table +" WHERE uuid = ?"+
                " AND bookId = "+String.valueOf(bookId) +
                " AND chapterId = "+String.valueOf(chapterId);

        long score = 0;

        Cursor cursor = database.rawQuery(sq, new String[]{String.valueOf(userId)});
        if(cursor != null && cursor.moveToFirst()){
            // A NULL score is kept as 0 instead of being read through getInt.
            if (cursor.getString(cursor.getColumnIndex("score"))!=null)
                score = cursor.getInt(cursor.getColumnIndex("score"));
            cursor.close();
        }

        if (database.isOpen()){
            database.close();
        }

        return score;
    }

    public String getUserId() {
        String userId = "";

        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT uuid FROM mg_profile LIMIT 1", null);

        // An empty string is returned when there is no profile row.
        if(cursor != null && cursor.getCount() > 0){

            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("uuid"));

            cursor.close();
        }

        database.close();

        return userId;
    }

    public boolean isVibrationEnabled() {
        boolean vibEnabled = false;

        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("SELECT value FROM mg_settings WHERE key = 'vibration'", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String vibSett = cursor.getString(cursor.getColumnIndex("value"));

                // Only the exact text "true" enables vibration; a missing row leaves it off.
                vibEnabled = vibSett.equals("true");
            }

            if (cursor != null) {
                cursor.close();
            }

            if (database.isOpen()) {
                database.close();
            }
        }catch (Exception e){
            Logger.logInfoTagged(tag, "Exception: "+e.getMessage());
        }

        return vibEnabled;
    }

    /**
     * A null database opens a readable one here. The cursor is returned open, and closing it and
     * the database is left to the caller.
     */
    public Cursor queryChapterScores(SQLiteDatabase database, String userId, int bookId) {
        SQLiteDatabase db=database;
        if (db == null) {
            db = getReadableDatabase();
        }
        String q="SELECT * FROM mg_chapterScore" +
                " WHERE uuid = ? AND " + "bookId = " + String.valueOf(bookId);
        return db.rawQuery(q,new String[]{String.valueOf(userId)});
    }

    public boolean hasFlipCoins(){
        boolean flip = false;
        SQLiteDatabase database = getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM mg_coinHistory WHERE type = '" + Coin.TYPE_FLIP + "' LIMIT '1'", null);

            // No flip entry in the coin history gives false.
            if (cursor != null && cursor.getCount() > 0) {
                flip = true;
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(database.isOpen()){
            database.close();
        }
        return flip;
    }

    public int getChaptersPlayedToday(){
        int totalChaptersPlayed = 0;

        SQLiteDatabase database = getReadableDatabase();

        Calendar calendar = Calendar.getInstance();

        // Builds today's midnight in the pattern "yyyy-MM-dd 00:00:00". Only the newest date log
        // row is checked, and only an exact string match counts; any other day gives 0.
        String today = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.getTimeInMillis());

        String sq = "SELECT * FROM mg_dateLog ORDER BY id DESC LIMIT 1";
        Cursor dateLogCursor = database.rawQuery(sq, null);

        if (dateLogCursor != null && dateLogCursor.moveToFirst()){
            String date = dateLogCursor.getString(dateLogCursor.getColumnIndex("date"));

            if (date.equals(today))
                totalChaptersPlayed = dateLogCursor.getInt(dateLogCursor.getColumnIndex("chaptersPlayed"));
        }

        if (dateLogCursor != null){
            dateLogCursor.close();
        }

        if (database.isOpen()) {
            database.close();
        }

        return totalChaptersPlayed;
    }

    public void saveHighScore(String userId, int bookId, long score, LeaderboardActivity.LeaderboardPeriod period) {

        String highScoreTable;

        if(period==LeaderboardActivity.LeaderboardPeriod.Week){

            highScoreTable = "mg_highScoreWeek";

        }else if(period==LeaderboardActivity.LeaderboardPeriod.Month){

            highScoreTable = "mg_highScoreMonth";

        }else{

            highScoreTable = "mg_highScore";

        }

        // The existing row id is looked up before the writable handle is opened. An id of 0 is
        // treated as no row, so a new one is inserted.
        long highScoreId = getHighScoreId(userId, bookId, period);

        SQLiteDatabase database = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("userId", userId);
        cv.put("bookId", bookId);
        cv.put("score", score);
        // Every save marks the row as not yet synced.
        cv.put("isSync", 0);

        if(highScoreId == 0){

            database.insert(highScoreTable, null, cv);

        }else{

            database.update(highScoreTable, cv, "id = ?", new String[] {String.valueOf(highScoreId)});

        }

        if(database.isOpen()){
            database.close();
        }
    }
    public void loadQuestions2(int bookId){

        SQLiteDatabase db = getWritableDatabase();
        long nQuestions = DatabaseUtils.queryNumEntries(db, "mg_question", "bookId = ?", new String[]{String.valueOf(bookId)});
        int userCounry= getCountryId(db,appPreferences.getUserUUID());
        String simCountry= Locale.getDefault().getCountry();
        // Only books 13 to 16 are loaded, and only while fewer than 800 rows exist for the book;
        // any other bookId leaves this false, so nothing is touched.
        boolean LoadQuestion = false;
        String file = "";

        switch (bookId){
            case 13:
                LoadQuestion = nQuestions < 800;
                file = "files/brain_qz_1.csv";
                break;
            case 14:
                LoadQuestion = nQuestions < 800;
                file = "files/brain_qz_2.csv";
                break;
            case 15:
                file = "files/brain_qz_3_US.csv";
                // the US variant is kept for users from these countries, otherwise the default file is used
                if (!(userCounry != 0 && (userCounry == 114 || userCounry == 140  || userCounry == 216 )) && !(userCounry == 0   && (simCountry.equalsIgnoreCase("US") || simCountry.equalsIgnoreCase("MM") || simCountry.equalsIgnoreCase("LR")))) {
                    file = "files/brain_qz_3.csv";}
                LoadQuestion = nQuestions < 800;
                break;
            case 16:
                file = "files/brain_qz_4_US.csv";
                if (!(userCounry != 0 && (userCounry == 114 || userCounry == 140  || userCounry == 216 )) && !(userCounry == 0   && (simCountry.equalsIgnoreCase("US") || simCountry.equalsIgnoreCase("MM") || simCountry.equalsIgnoreCase("LR")))) {
                    file = "files/brain_qz_4.csv";}
                LoadQuestion = nQuestions < 800;
                break;
            default:
                break;
        }

        if (LoadQuestion){
            InputStreamReader reader = null;
            String line = null;
            String[] split = null;

            String loadQuery = "";

            try {

                // The delete runs inside the transaction, so if any line fails the old questions
                // for the book are restored on endTransaction instead of leaving a partial set.
                db.beginTransaction();
                db.execSQL("DELETE FROM mg_question WHERE bookId = " + String.valueOf(bookId));

                reader = new InputStreamReader(context.getAssets().open(file), "UTF-8");

                BufferedReader bufferedReader = new BufferedReader(reader);

                while ((line = bufferedReader.readLine()) != null) {
                    // Each line needs at least eight "~" fields. For example "1~2~0~Q~A~B~C~D"
                    // gives chapterId 1, difficultyLevel 2, typeId 0, and the last five fields
                    // become the quoted texts. A shorter line throws, which rolls back the whole
                    // load.
                    split = line.split("~");

                    loadQuery = "INSERT INTO mg_question "+
                            "(bookId,chapterId,difficultyLevel,typeId,question," +
                            "option1,option2,option3,option4) values " +
                            "("+bookId+","+split[0]+","+split[1]+","+split[2]+",'"+split[3]+"','"+
                            split[4]+"','"+split[5]+"','"+split[6]+"','"+split[7]+"');";
                    db.execSQL(loadQuery);
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
                if(db.isOpen()) db.close();

            }
        }

    }

    public void importScores(String userId, String allBooksScore, String weeklyScore, String monthlyScore) {

        try {
            SQLiteDatabase database = getWritableDatabase();
            // These deletes run before the transaction begins, so they stay committed even when
            // the import below rolls back.
            database.execSQL("DELETE FROM mg_chapterScore");
            database.execSQL("DELETE FROM mg_chapterScoreWeek");
            database.execSQL("DELETE FROM mg_chapterScoreMonth");

            h_2 jsArray = new p_2().a(allBooksScore).b();
            // An empty all-time array skips the weekly, monthly and recently played steps as well,
            // since they are nested in this block.
            if (jsArray.size() > 0) {
                try {
                    database.beginTransaction();

                    for (int i = 0; i < jsArray.size(); i++) {
                        n_2 jsObject = jsArray.m(i).c();
                        if (jsObject.q("bookId").i()) {
                            // ignore record incomplete data
                            continue;
                        }

                        int bookId = jsObject.q("bookId").a();
                        String xmlArray = "score_book_" + String.valueOf(bookId);
                        // The chapter count comes from the "score_book_<bookId>" int array; for
                        // bookId 13 that is "score_book_13", and its length bounds j. A book with
                        // no such array makes getIntArray throw, which rolls back the whole
                        // import.
                        int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                        int[] scoreList = context.getResources().getIntArray(resourceId);

                        long bookScore = 0;
                        String lastTime = "";

                        for (int j = 1; j <= scoreList.length; j++) {
                            // get chapter score
                            if (!jsObject.s("Chapter_" + (j) + "_Score") || jsObject.q("Chapter_" + (j) + "_Score").i()) {
                                continue;
                            }
                            long chScore = jsObject.q("Chapter_" + (j) + "_Score").e();
                            // For books 13 to 16 a chapter is unlocked even with a score of 0,
                            // before zero and negative scores are skipped below.
                            if ((bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) && chScore >= 0) {
                                unlockChapter(database, bookId, j);
                            }

                            if (chScore <= 0) {
                                continue;
                            }

                            // Only positive chapter scores are summed; chapters 120, 0 and 80 give
                            // a book score of 200.
                            bookScore = bookScore + chScore;

                            // Without a time key the previous chapter's time is carried over, so a
                            // chapter can be stored with another chapter's time.
                            if (jsObject.s("Chapter_" + (j) + "_Time")) {
                                lastTime = jsObject.q("Chapter_" + (j) + "_Time").f();
                            }

                            String sq = "INSERT INTO mg_chapterScore (uuid, bookId, chapterId, score, time, isSync) " +
                                    "VALUES (?,'" + bookId + "','" + j + "','" + chScore + "',?,'1')";
                            database.execSQL(sq, new Object[]{String.valueOf(userId), AppHelper.valueOrEmpty(lastTime)});

                        }
                        // A high score row is written for every book in the array, even when no
                        // chapter had a positive score and the total is 0.
                        String sq = "INSERT INTO mg_highScore" +
                                " (userId, bookId, score, isSync) VALUES " +
                                "(?,'" + bookId + "','" + bookScore + "', '0')";
                        database.execSQL(sq, new Object[]{String.valueOf(userId)});

                    }

                    // weeklyScore and monthlyScore must not be null; an empty string skips that
                    // period.
                    if (!weeklyScore.isEmpty()) {
                        h_2 jsWArray = new p_2().a(weeklyScore).b();
                        for (int i = 0; i < jsWArray.size(); i++) {
                            n_2 jsObject = jsWArray.m(i).c();
                            if (jsObject.q("bookId").i()) {
                                // ignore record incomplete data
                                continue;
                            }

                            int bookId = jsObject.q("bookId").a();
                            String xmlArray = "score_book_" + String.valueOf(bookId);
                            int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                            int[] scoreList = context.getResources().getIntArray(resourceId);

                            long bookScore = 0;
                            String lastTime = "";

                            for (int j = 1; j <= scoreList.length; j++) {
                                // get chapter score
                                if (!jsObject.s("Chapter_" + (j) + "_Score") || jsObject.q("Chapter_" + (j) + "_Score").i()) {
                                    continue;
                                }
                                long chScore = jsObject.q("Chapter_" + (j) + "_Score").e();

                                if (chScore <= 0) {
                                    continue;
                                }

                                bookScore = bookScore + chScore;
                                if (jsObject.s("Chapter_" + (j) + "_Time")) {
                                    lastTime = jsObject.q("Chapter_" + (j) + "_Time").f();
                                }

                                String sq = "INSERT INTO mg_chapterScoreWeek (uuid, bookId, chapterId, score, time, isSync) " +
                                        "VALUES (?,'" + bookId + "','" + j + "','" + chScore + "',?,'1')";
                                database.execSQL(sq, new Object[]{String.valueOf(userId), AppHelper.valueOrEmpty(lastTime)});

                            }
                            String sq = "INSERT INTO mg_highScoreWeek" +
                                    " (userId, bookId, score, isSync) VALUES " +
                                    "(?,'" + bookId + "','" + bookScore + "', '0')";
                            database.execSQL(sq, new Object[]{String.valueOf(userId)});

                        }
                    }

                    if (!monthlyScore.isEmpty()) {
                        h_2 jsMArray = new p_2().a(monthlyScore).b();
                        for (int i = 0; i < jsMArray.size(); i++) {
                            n_2 jsObject = jsMArray.m(i).c();
                            if (jsObject.q("bookId").i()) {
                                // ignore record incomplete data
                                continue;
                            }

                            int bookId = jsObject.q("bookId").a();
                            String xmlArray = "score_book_" + String.valueOf(bookId);
                            int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                            int[] scoreList = context.getResources().getIntArray(resourceId);

                            long bookScore = 0;
                            String lastTime = "";

                            for (int j = 1; j <= scoreList.length; j++) {
                                // get chapter score
                                if (!jsObject.s("Chapter_" + (j) + "_Score") || jsObject.q("Chapter_" + (j) + "_Score").i()) {
                                    continue;
                                }
                                long chScore = jsObject.q("Chapter_" + (j) + "_Score").e();

                                if (chScore <= 0) {
                                    continue;
                                }

                                bookScore = bookScore + chScore;
                                if (jsObject.s("Chapter_" + (j) + "_Time")) {
                                    lastTime = jsObject.q("Chapter_" + (j) + "_Time").f();
                                }

                                String sq = "INSERT INTO mg_chapterScoreMonth (uuid, bookId, chapterId, score, time, isSync) " +
                                        "VALUES (?,'" + bookId + "','" + j + "','" + chScore + "',?,'1')";
                                database.execSQL(sq, new Object[]{String.valueOf(userId), AppHelper.valueOrEmpty(lastTime)});

                            }
                            String sq = "INSERT INTO mg_highScoreMonth" +
                                    " (userId, bookId, score, isSync) VALUES " +
                                    "(?,'" + bookId + "','" + bookScore + "', '0')";
                            database.execSQL(sq, new Object[]{String.valueOf(userId)});

                        }
                    }

                    // One row per book is built from the all-time table only. With SQLite's max(),
                    // chapterId comes from the row holding the latest time.
                    String sq = "INSERT INTO mg_recentlyPlayed" +
                            " (bookId, chapterId, time) " +
                            "SELECT bookId, chapterId, max(time) as maxTime " +
                            "FROM mg_chapterScore" +
                            " WHERE uuid = ?" +
                            " GROUP BY bookId " +
                            "ORDER BY maxTime DESC";
                    database.execSQL(sq, new Object[]{String.valueOf(userId)});

                    // Reached only if all three periods imported without an exception; any earlier
                    // failure rolls everything back.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();

                    if (database.isOpen()) {
                        database.close();
                    }
                }
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public ArrayList<CoinType> getCoinHistory(int skip, int limit){
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<CoinType> coinHistory = new ArrayList<>();
        try {
            // In SQLite "LIMIT a, b" means offset a and count b, so skip rows are passed over and
            // at most limit rows come back, newest first. Only entries with status 1 are listed.
            Cursor cursor = db.rawQuery("SELECT * FROM mg_coinHistory WHERE status = '1' ORDER BY time DESC LIMIT '" + String.valueOf(skip) + "', '" + String.valueOf(limit) + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    coinHistory.add(new CoinType(
                            cursor.getInt(cursor.getColumnIndex("type")),
                            cursor.getInt(cursor.getColumnIndex("bookId")),
                            cursor.getInt(cursor.getColumnIndex("chapterId")),
                            cursor.getInt(cursor.getColumnIndex("coins")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("otherInfo")))
                    ));
                } while (cursor.moveToNext());
                cursor.close();
            }
        }catch (Exception e){e.printStackTrace();}
        if(db.isOpen()){db.close();}
        return coinHistory;

    }
    public long getFirstCoinTime(){
        long firstCoinMillis = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // The oldest entry with status 1 is taken; with none, 0 is returned.
            Cursor cursor = db.rawQuery("SELECT time FROM mg_coinHistory WHERE status = '1' ORDER BY time LIMIT '1'", null);
            if (cursor != null && cursor.moveToFirst()){
                firstCoinMillis = cursor.getLong(cursor.getColumnIndex("time"));
                cursor.close();
            }
        }catch (Exception e){e.printStackTrace();}
        if(db.isOpen()){db.close();}
        return firstCoinMillis;
    }

    public void saveChapterScore(String userId, int bookId, int chapterId, long score, LeaderboardActivity.LeaderboardPeriod period) {

        SQLiteDatabase database = getWritableDatabase();

        String table;

        if (period == LeaderboardActivity.LeaderboardPeriod.Week) {

            table = "mg_chapterScoreWeek";

        } else if (period == LeaderboardActivity.LeaderboardPeriod.Month) {

            table = "mg_chapterScoreMonth";

        } else {

            table = "mg_chapterScore";

        }

        // The time is stored in epoch milliseconds, and the row is marked as not yet synced.
        database.execSQL("INSERT OR REPLACE INTO " + table+
                "('uuid','bookId','chapterId','score','time','isSync')" +
                " VALUES (?,'"+bookId+"','"+chapterId+"','"+
                score+"','"+ System.currentTimeMillis()+"','0')", new Object[]{String.valueOf(userId)});

        if(database.isOpen()){
            database.close();
        }
    }

}
