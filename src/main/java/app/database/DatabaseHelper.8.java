package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornetix.R;
import com.nornetix.model.IAPItem;
import com.nornetix.model.Question;
import com.nornetix.screen.activity.LeaderboardActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import o8.h_2;
import o8.n_2;

import app.util2.AppHelper;
import app.util2.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    private AppPreferences countryProvider;

    public void updateGender(String uuid, String gender) {
        SQLiteDatabase database = this.getWritableDatabase();

        // gender must not be null. A localized label is stored as its fixed English value, and any
        // other text is stored as given.
        if(gender.isEmpty()) {
            gender="";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.male))) {
            gender = "Male";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.female))) {
            gender = "Female";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.other))) {
            gender = "Other";
        }

        database.execSQL("UPDATE mg_profile SET gender = ? WHERE uuid = ?;", new String[]{gender, uuid});
        if (database.isOpen()) {
            database.close();
        }
    }

    public boolean isShowAdvertise() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  value FROM mg_settings WHERE key = 'showAdvertise'", null);
        boolean result = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A missing row gives false. Only the exact lowercase text "true" counts as enabled.
            result = cursor.getString(cursor.getColumnIndex("value")).equals("true");
        }
        if (cursor != null) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }

        return result;
    }

    /**
     * Rebuilds mg_IAPDetail from scratch. Row 0 gets a fixed SKU and rows 1 to 3 come from the
     * first three list items, so the list needs at least three entries. Every price starts empty
     * until updateIapPrices fills it.
     */
    public void replaceIapDetails(List<IAPItem> list, int iapVersion) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mg_IAPDetail", null, null);
        try {
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("sku", "com.nornetix.inapp");
            values.put("coins", 0);
            values.put("price", "");
            database.insert("mg_IAPDetail", null, values);

            ContentValues values1 = new ContentValues();
            values1.put("id", 1);
            values1.put("sku", list.get(0).getSku());
            values1.put("coins", list.get(0).getCoins());
            values1.put("price", "");
            database.insert("mg_IAPDetail", null, values1);

            ContentValues values2 = new ContentValues();
            values2.put("id", 2);
            values2.put("sku", list.get(1).getSku());
            values2.put("coins", list.get(1).getCoins());
            values2.put("price", "");
            database.insert("mg_IAPDetail", null, values2);

            ContentValues values3 = new ContentValues();
            values3.put("id", 3);
            values3.put("sku", list.get(2).getSku());
            values3.put("coins", list.get(2).getCoins());
            values3.put("price", "");
            database.insert("mg_IAPDetail", null, values3);

            // The version is stored only after all four rows have been written.
            countryProvider.setIapVersion(iapVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // A list shorter than three throws above. The table is then emptied again and refilled
            // by insertIapDetails, and the version stays unchanged.
            database.delete("mg_IAPDetail", null, null);
            insertIapDetails(database);
        } finally {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    public boolean isSoundEnabled() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  value FROM mg_settings WHERE key = 'sound'", null);
        boolean result = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Same rule as the advert flag: a missing row or any value other than "true" gives
            // false.
            result = cursor.getString(cursor.getColumnIndex("value")).equals("true");
        }
        if (cursor != null) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }

        return result;
    }

    public void updateIapPrices(HashMap<String, String> map) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            try {
                for (String key : map.keySet()) {
                    ContentValues values = new ContentValues();
                    values.put("price", map.get(key));

                    // Map keys are SKUs. A SKU with no matching row updates nothing.
                    database.update("mg_IAPDetail", values, "sku = ?", new String[]{key});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database.isOpen()) {
                    database.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to sync high scores
    public Cursor getHighScoreCursor(LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        // Week and Month each read their own table, and any other period reads the all-time table.
        // Only unsynced scores whose user has a profile row are returned. The database stays open
        // because the returned cursor reads from it, and the caller must close that cursor.
        SQLiteDatabase database = this.getReadableDatabase();
        String tbHighScore = "mg_highScore";
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) tbHighScore = "mg_highScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) tbHighScore = "mg_highScoreMonth";

        return database.rawQuery("SELECT h.userId AS uuid, h.bookId, h.score, p.serverId FROM " + tbHighScore + " AS h INNER JOIN mg_profile p ON h.userId = p.uuid WHERE h.isSync = 0", null);
    }

    public void setProfilePrivate(String uuid, boolean isPrivate) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The flag is stored as 1 or 0.
        database.execSQL("UPDATE mg_profile SET isPrivate = "+(isPrivate ? 1 : 0)+" WHERE uuid = ?;", new String[]{uuid});
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns null when no question matches or when the query throws.
     */
    public Question getRandomQuestion(int bookId, int chapterId, int difficultyLevel, String previousQuestion, int numberOfQuestions) {
        SQLiteDatabase database = this.getWritableDatabase();
        Question question = null;
        try {
            // previousQuestion is placed into the SQL text as a comma-separated list of typeIds,
            // for example "2,5". Only rows with status 1 are drawn, and one is picked at random.
            Cursor cursor = database.rawQuery("SELECT id,difficultyLevel,typeId,question,option1,option2,option3,option4 " +
                    "FROM mg_question WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? " +
                    "AND typeId NOT IN (" + previousQuestion + ") AND status = ? ORDER BY RANDOM() LIMIT 1", new String[] {  String.valueOf(bookId), String.valueOf(chapterId), String.valueOf(difficultyLevel), String.valueOf(1) });
            if (cursor != null && cursor.moveToFirst()) {
                question = new Question(cursor.getInt(cursor.getColumnIndex("id")), bookId
                        , chapterId, cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getInt(cursor.getColumnIndex("typeId")),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("question")), numberOfQuestions),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option1")), numberOfQuestions),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option2")), numberOfQuestions),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option3")), numberOfQuestions),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option4")), numberOfQuestions));

            }
            if(cursor!= null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database.isOpen()) {
                database.close();
            }
        }
        return question;
    }

    //to sync chapter scores
    public Cursor getChapterScoreCursor(LeaderboardActivity.LeaderboardPeriod leaderboardPeriod) {
        // Uses the same period-to-table rule as the high scores: unsynced rows joined to their
        // profile, with the cursor left open for the caller to close.
        SQLiteDatabase database = this.getReadableDatabase();
        String tbChapterScore = "mg_chapterScore";
        if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Week) tbChapterScore = "mg_chapterScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.LeaderboardPeriod.Month) tbChapterScore = "mg_chapterScoreMonth";

        return database.rawQuery("SELECT ch.uuid, ch.bookId, ch.chapterId, ch.score, ch.time, p.serverId FROM " + tbChapterScore + " AS ch INNER JOIN mg_profile p ON ch.uuid = p.uuid WHERE ch.isSync = 0", null);
    }

    public void updateSocialLogin(String uuid, int type, String id, String email, String photoUrl) {
        SQLiteDatabase database = getWritableDatabase();

        // Types 1 to 4 choose which account columns to write, and any other type changes nothing.
        // For types 3 and 4 the email argument fills akEmail or akPhone. String.valueOf turns a
        // null argument into the text "null".
        if (type == 1) {
            database.execSQL("UPDATE mg_profile SET facebookId = ?, facebookEmail = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        } else if (type == 2) {
            database.execSQL("UPDATE mg_profile SET googleId = ?, googleEmail = ?, googlePhoto = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), String.valueOf(photoUrl), uuid });
        } else if (type == 3) {
            database.execSQL("UPDATE mg_profile SET akIdEmail = ?, akEmail = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        } else if (type == 4) {
            database.execSQL("UPDATE mg_profile SET akIdPhone = ?, akPhone = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        }
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Builds one entry per week from the unsynced coin history rows, oldest first.
     */
    public String getCoinHistoryJson() {
        SQLiteDatabase database = this.getReadableDatabase();
        String queryString = "SELECT type,bookId,chapterId,coins,otherInfo,time FROM mg_coinHistory WHERE isSync = '0' ORDER BY time";

        Calendar calendar = Calendar.getInstance();

        Cursor cursor = database.rawQuery(queryString, null);
        if (cursor != null && cursor.getCount() > 0) {
            n_2 object = new n_2();
            try {
                cursor.moveToFirst();
                int prevYear, prevWeek;
                h_2 coinHistories = new h_2();
                // Rows arrive sorted by time, so each run of rows that share a calendar year and
                // week becomes one group. For example, rows falling in weeks 3, 3 and 4 give two
                // groups, holding two entries and one entry.
                weeks:
                do {
                    // The time column is read as epoch milliseconds here, and again as text for
                    // each output entry.
                    calendar.setTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
                    prevYear = calendar.get(Calendar.YEAR);
                    prevWeek = calendar.get(Calendar.WEEK_OF_YEAR);

                    int year, week;
                    n_2 coinHistoryByWeek = new n_2();
                    // The label joins year and week without zero padding, so week 7 of year Y is
                    // written as "Y-7".
                    coinHistoryByWeek.o("date", prevYear + "-" + prevWeek);

                    h_2 coinsArray = new h_2();

                    do {
                        //Add into coins array
                        n_2 jsonObject = new n_2();
                        jsonObject.m("type", cursor.getInt(cursor.getColumnIndex("type")));
                        jsonObject.m("bookId", cursor.getInt(cursor.getColumnIndex("bookId")));
                        jsonObject.m("chapterId", cursor.getInt(cursor.getColumnIndex("chapterId")));
                        jsonObject.m("coins", cursor.getInt(cursor.getColumnIndex("coins")));
                        jsonObject.o("other_info", AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("otherInfo"))));
                        jsonObject.o("time", cursor.getString(cursor.getColumnIndex("time")));
                        coinsArray.l(jsonObject);

                        //Check if has next
                        if (cursor.moveToNext()) {
                            calendar.setTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
                            year = calendar.get(Calendar.YEAR);
                            week = calendar.get(Calendar.WEEK_OF_YEAR);

                            //next is not in the same week
                            if (prevYear != year || prevWeek != week) {
                                coinHistoryByWeek.l("coinsLog", coinsArray);
                                coinHistories.l(coinHistoryByWeek);
                                // Stepping back and then forward leaves the cursor on the first
                                // row of the new week. The outer loop then recomputes the year and
                                // week from that row and takes it as the first entry of the next
                                // group.
                                cursor.moveToPrevious();
                                //start a new week group from the next row
                                if (cursor.moveToNext()) {
                                    break;
                                }
                                object.l("coinHistory", coinHistories);
                                break weeks;
                            }
                        } else {
                            // The last row closes the current group and the whole result.
                            coinHistoryByWeek.l("coinsLog", coinsArray);
                            coinHistories.l(coinHistoryByWeek);
                            object.l("coinHistory", coinHistories);
                            break weeks;
                        }
                    } while (true);
                } while (true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            if (database.isOpen()) database.close();
            return object.toString();
        }
        // An empty string means no unsynced coin history exists. If an exception is caught above,
        // the text built so far is returned, and it lacks the history entry unless the final step
        // was reached.
        return "";
    }

    public void updateProfileName(String uuid, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        database.update("mg_profile", cv, "uuid = ?", new String[] { uuid });
        if (database.isOpen()) {
            database.close();
        }
    }

    //Get unsync profile data
    public Cursor getUnsyncedProfiles() {
        // The database stays open for the returned cursor, which the caller must close.
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery("SELECT uuid, name, gender, countryId, isPrivate FROM mg_profile WHERE isSync = 0", null);
    }

    public void updatePhotoSource(String uuid, String defaultPhoto, String fileName) {
        SQLiteDatabase database = this.getWritableDatabase();
        // defaultPhoto must not be null. The Google source stores fileName as googlePhoto rather
        // than photoName. An unknown source changes nothing.
        if (defaultPhoto.equalsIgnoreCase("App")) {
            database.execSQL("UPDATE mg_profile SET defaultPhoto = 'App', photoName = ? WHERE uuid = ?;", new String[]{String.valueOf(fileName), uuid});
        } else if (defaultPhoto.equalsIgnoreCase("Facebook")) {
            database.execSQL("UPDATE mg_profile SET defaultPhoto = 'Facebook', photoName = '' WHERE uuid = ?;", new String[]{uuid});
        } else if (defaultPhoto.equalsIgnoreCase("Google")) {
            database.execSQL("UPDATE mg_profile SET defaultPhoto = 'Google', photoName = '', googlePhoto = ? WHERE uuid = ?;", new String[]{String.valueOf(fileName), uuid});
        } else if (defaultPhoto.equalsIgnoreCase("None")) {
            database.execSQL("UPDATE mg_profile SET defaultPhoto = 'None', photoName = '' WHERE uuid = ?;", new String[]{uuid});
        }
        if (database.isOpen()) {
            database.close();
        }
    }

    public void insertPreviousQuestion(int bookId, int chapterId, int difficultyLevel,int queId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The check is on queId alone, so a question already recorded under any book or chapter is
        // not recorded a second time.
        Cursor cursor =  database.rawQuery("SELECT * FROM mg_BrainQZPreviousQues WHERE queId = " + queId, null);
        try {
            if(cursor==null || cursor.getCount()==0) {
                String quries = "INSERT INTO mg_BrainQZPreviousQues(bookId,chapterId,difficultyLevel,queId) values ("+bookId+","+chapterId+","+difficultyLevel+","+queId+")";
                database.execSQL(quries);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(cursor!=null){
            cursor.close();
        }

        if (database.isOpen()) {
            database.close();
        }
    }

    public int getCountryId(String uuid) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT countryId FROM mg_profile WHERE uuid = ?",new String[]{uuid});
        int countryId = 0;

        // Returns 0 when no profile has this uuid.
        if(cursor != null && cursor.moveToFirst()) {
            countryId = cursor.getInt(cursor.getColumnIndex("countryId"));
            cursor.close();
        }

        if (database.isOpen()) {
            database.close();
        }
        return countryId;
    }

    public void saveRecentlyPlayed(int bookId, int chapterId) {
        SQLiteDatabase database = getWritableDatabase();

        // INSERT OR REPLACE means a row that conflicts on a unique key is replaced rather than
        // causing an error.
        String query = "INSERT OR REPLACE INTO mg_recentlyPlayed (bookId, chapterId, time) VALUES (" + String.valueOf(bookId) + ", "
                + String.valueOf(chapterId) + ", " + String.valueOf(System.currentTimeMillis()) + ")";
        database.execSQL(query);

        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * A database passed in by the caller is not closed here. A book counts as complete when its
     * number of chapter score rows equals the length of the array score_book_<bookId>, or one less
     * when daily is true. A book without that array makes getIntArray throw
     * Resources.NotFoundException.
     */
    public boolean isBookCompleted(SQLiteDatabase database, String uuid, int bookId, boolean daily) {
        if (database == null) database = getReadableDatabase();
        String quizArrName = "score_book_" + String.valueOf(bookId);
        int quizArrId = context.getResources().getIdentifier(quizArrName, "array", context.getPackageName());
        int quizCount = context.getResources().getIntArray(quizArrId).length;
        boolean isCompleted = false;
        Cursor cursor = database.rawQuery("SELECT * FROM mg_chapterScore WHERE uuid = '" + uuid + "' AND bookId = " + String.valueOf(bookId), null);
        if (cursor != null && cursor.moveToFirst()) {
            if (daily) {
                if (cursor.getCount() == quizCount - 1) isCompleted = true;
            } else if (cursor.getCount() == quizCount) isCompleted = true;
        }
        if (cursor != null) cursor.close();
        return isCompleted;
    }

    public void updateServerId(String uuid, String serverId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        database.update("mg_profile", values, "uuid = ?", new String[]{uuid});
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Reads and clears history in one transaction. The database is closed before returning.
     */
    public ArrayList<Question> getBrainQuestions(int bookId, int chapterId, int numberOfQuestions) {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<Question> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The history deletions run inside this transaction, so they are rolled back if
            // anything in the loop throws.
            database.beginTransaction();
            // Each difficulty level from 1 to 4 adds exactly getDifficultyGroup(level) questions,
            // one per typeId. None of them has an id listed in mg_BrainQZPreviousQues for this
            // book, chapter and level.
            for (int difficultyLevel = 1; difficultyLevel <= 4; difficultyLevel ++) {
                boolean noMoreQuestion = false;
                while (!noMoreQuestion) {
                    Cursor cursors = database.rawQuery("SELECT queId FROM mg_BrainQZPreviousQues WHERE bookId = ? " +
                            "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                            String.valueOf(difficultyLevel)});

                    StringBuilder wherePreviousQues = new StringBuilder();
                    if (cursors != null && cursors.moveToFirst()) {
                        while (!cursors.isAfterLast()) {
                            if (wherePreviousQues.length() > 0) wherePreviousQues.append(",");
                            wherePreviousQues.append(cursors.getInt(cursors.getColumnIndex("queId")));
                            cursors.moveToNext();
                        }
                    }

                    if (cursors != null) cursors.close();

                    // GROUP BY typeId keeps one row per question type, so the row count is the
                    // number of distinct types that still have unused questions. When nothing has
                    // been played yet, the exclusion list is empty, and SQLite accepts "NOT IN ()"
                    // as excluding nothing.
                    cursor = database.rawQuery("SELECT id,difficultyLevel,typeId,question,option1,option2,option3,option4 " +
                            "FROM mg_question WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? " +
                            "AND id NOT IN (" + wherePreviousQues.toString() + ") AND status = ? GROUP BY typeId", new String[]{String.valueOf(bookId),
                            String.valueOf(chapterId), String.valueOf(difficultyLevel), String.valueOf(1)});

                    //Get Random question base on Basic Questions
                    if (cursor != null && cursor.getCount() >= getDifficultyGroup(difficultyLevel) && cursor.moveToFirst()) {
                        ArrayList<Question> basicQuestions = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            basicQuestions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")), bookId
                                    , chapterId, cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getInt(cursor.getColumnIndex("typeId")),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("question")), numberOfQuestions),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option1")), numberOfQuestions),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option2")), numberOfQuestions),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option3")), numberOfQuestions),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option4")), numberOfQuestions)));

                            cursor.moveToNext();
                        }

                        if (basicQuestions.size() >= getDifficultyGroup(difficultyLevel)) {
                            // The shuffle decides which types are used. Levels are always appended
                            // in order 1 to 4, so the list runs from easiest to hardest.
                            Collections.shuffle(basicQuestions);
                            for (int j = 0; j < getDifficultyGroup(difficultyLevel); j++) {
                                questions.add(basicQuestions.get(j));
                            }
                            noMoreQuestion = true;
                        } else {
                            // There are too few unused types, so the played history for this level
                            // is cleared and the loop runs again with every question available.
                            database.delete("mg_BrainQZPreviousQues", "bookId = ? " +
                                    "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                                    String.valueOf(difficultyLevel)});
                            noMoreQuestion = false;
                        }
                    } else {
                        database.delete("mg_BrainQZPreviousQues", "bookId = ? " +
                                "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                                String.valueOf(difficultyLevel)});
                        noMoreQuestion = false;
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (cursor != null) cursor.close();
            if (database.isOpen()) database.close();
        }
        return questions;
    }

    //get countryId from mg_profile,if no countryId, return 0 as default
    public int getProfileCountryId(String uuid) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT countryId FROM mg_profile WHERE uuid = ?",new String[]{uuid});
        int countryId = 0;

        if(cursor != null && cursor.moveToFirst()) {
            countryId = cursor.getInt(cursor.getColumnIndex("countryId"));
            cursor.close();
        }

        if (database.isOpen()) {
            database.close();
        }
        return countryId;
    }

    public void resetProfileUuid(String uuid) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // There is no WHERE clause, so every profile row receives this uuid.
        database.update("mg_profile", values, null, null);
        if (database.isOpen()) {
            database.close();
        }
    }
}
