package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Question;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppHelper;

/**
 * Each method opens the database itself and, except getHighScore, closes it before returning, so
 * calls do not share an open connection.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Supplies localized strings, string formats and color resources, so it must be non-null
     * before loadUser, getProfileSummary or getRecentlyPlayedBooks run.
     */
    private Context context;

    /**
     * Never returns null: with no matching row, every field keeps the User defaults. Text columns
     * are passed through valueOrEmpty.
     */
    public User loadUser(String UserUUID) {
        SQLiteDatabase db = getReadableDatabase();
        User user = new User();
        Cursor cursor = db.rawQuery("SELECT * FROM mg_profile WHERE uuid = ?", new String[]{UserUUID});
        if (cursor != null && cursor.moveToFirst()) {
            user.setUserUUID(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("uuid"))));
            user.setServerId(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("serverId"))));
            user.setName(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("name"))));

            // The stored gender is compared case-insensitively with the English words and replaced
            // by the localized label. Any other value, including null, becomes "".
            if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Male")) {
                user.setGender(context.getString(R.string.male));
            } else if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Female")) {
                user.setGender(context.getString(R.string.female));
            } else if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Other")) {
                user.setGender(context.getString(R.string.other));
            } else {
                user.setGender("");
            }

            user.setCountryId(cursor.getInt(cursor.getColumnIndex("countryId")));
            // Only the stored value 1 counts as private.
            user.setPrivate(cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1);
            user.setDefaultPhoto(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("defaultPhoto"))));
            user.setPhotoName(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("photoName"))));
            user.setGooglePhoto(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googlePhoto"))));
            user.setFacebookId(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookId"))));
            user.setFacebookEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookEmail"))));
            user.setGoogleId(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googleId"))));
            user.setGoogleEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googleEmail"))));
            user.setAKIdEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akIdEmail"))));
            user.setAKEmail(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akEmail"))));
            user.setAKIdPhone(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akIdPhone"))));
            user.setAKPhone(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("akPhone"))));
            cursor.close();
        }
        if (db.isOpen())
            db.close();
        return user;
    }

    /**
     * If no profile has this uuid, nothing changes.
     */
    public void markProfileSynced(String uuid) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isSync", 1);

        db.update("mg_profile", values, "uuid = ?", new String[]{uuid});
        if (db.isOpen())
            db.close();
    }


    /**
     * Returns {name, localized gender, photo URL}, each "" when unknown. With no matching row, all
     * three stay "".
     */
    public String[] getProfileSummary(String uuid) {
        SQLiteDatabase db = getReadableDatabase();
        String[] profileDetails = new String[]{"", "", ""};
        Cursor cursor = db.rawQuery("SELECT name, gender, defaultPhoto, photoName, facebookId, googlePhoto FROM mg_profile WHERE uuid = ?", new String[]{uuid});

        if (cursor != null && cursor.moveToFirst()) {
            profileDetails[0] = AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("name")));

            if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Male")) {
                profileDetails[1] = context.getString(R.string.male);
            } else if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Female")) {
                profileDetails[1] = context.getString(R.string.female);
            } else if (AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("gender"))).equalsIgnoreCase("Other")) {
                profileDetails[1] = context.getString(R.string.other);
            } else {
                profileDetails[1] = "";
            }

            String defaultPhoto = AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("defaultPhoto")));
            // The photo URL stays "" unless defaultPhoto is App, Facebook or Google, compared
            // case-insensitively.
            if (defaultPhoto.equalsIgnoreCase("App")) {
                profileDetails[2] = "https://www.quizapp.example/profile-images/" + AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("photoName")));
            }
            else if (defaultPhoto.equalsIgnoreCase("Facebook")) {
                // The Facebook URL comes from a string resource format, with facebookId as its
                // argument.
                profileDetails[2] = context.getString(R.string.facebook_profile_photo_url, AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookId"))));
            }
            else if (defaultPhoto.equalsIgnoreCase("Google")) {
                profileDetails[2] = AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("googlePhoto")));
            }
            cursor.close();
        }
        if (db.isOpen()) {
            db.close();
        }
        return profileDetails;
    }


    /**
     * Only updates an existing status row for this book and chapter. If there is none, the chapter
     * stays locked.
     */
    public void unlockChapter(int bookId,int chapterId)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isUnlocked", 1);

        db.update("mg_chapterStatus", values, "bookId = ? AND chapterId = ?", new String[]{String.valueOf(bookId),String.valueOf(chapterId)});
        if(db.isOpen())
            db.close();
    }


    /**
     * Week and Month select their own tables; any other period, including null, uses the all-time
     * table. Only these three constant names reach the SQL. Returns 0 when no row exists.
     */
    public long getHighScore(String userId, int bookId, LeaderboardActivity.LeaderboardPeriod period) {
        String table;
        if (period == LeaderboardActivity.LeaderboardPeriod.Week)
            table = "mg_highScoreWeek";
        else if (period == LeaderboardActivity.LeaderboardPeriod.Month)
            table = "mg_highScoreMonth";
        else
            table = "mg_highScore";

        SQLiteDatabase db = getReadableDatabase();
        long score = 0;

        final String SELECT_QUERY =
                "SELECT score AS score " +
                        "FROM " + table + " " +
                        "WHERE bookId = " + bookId + " AND userId = ?";

        Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(userId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            score = cursor.getLong(cursor.getColumnIndex("score"));
        }

        if (cursor != null)
            cursor.close();

        return score;
    }


    public List<Book> getRecentlyPlayedBooks(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        List<Book> books = new ArrayList<>();

        // The LEFT JOIN keeps books that have no all-time high score row. Their NULL score and
        // rank are read back by getLong as 0. Rows come newest first.
        final String SELECT_QUERY =
                "SELECT r.bookId, h.score, h.rank " +
                "FROM mg_recentlyPlayed AS r " +
                "LEFT JOIN mg_highScore h " +
                "ON r.bookId = h.bookId AND h.userId = ? " +
                "ORDER BY r.time DESC";

        Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(userId)});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int bookId = cursor.getInt(cursor.getColumnIndex("bookId"));

                    // getIdentifier returns 0 when no resource has this name, and getColor(0) then
                    // throws. Every bookId in mg_recentlyPlayed needs both book color resources.
                    int colorId = context.getResources().getIdentifier("color_primary_book" + bookId, "color", context.getPackageName());
                    int colorId2 = context.getResources().getIdentifier("color_primary_dark_book" + bookId, "color", context.getPackageName());

                    books.add(new Book(bookId,
                            Book.getBookTitle(context, bookId),
                            cursor.getLong(cursor.getColumnIndex("score")),
                            cursor.getLong(cursor.getColumnIndex("rank")),
                            context.getResources().getColor(colorId),
                            context.getResources().getColor(colorId2)));
                }
                while(cursor.moveToNext());
            }
        }

        if (cursor != null)
            cursor.close();

        if (db.isOpen()) {
            db.close();
        }

        return books;
    }


    /**
     * Returns a default Question when no row matches, when chapterId is outside 1 to 10 (the
     * switch has no default), or when a query throws. excludeQuestions is pasted verbatim inside
     * NOT IN (...), so it must already be a valid comma-separated list of ids.
     */
    public Question loadRandomQuestion(int chapterId, int progress, String excludeQuestions) {
        SQLiteDatabase db = getReadableDatabase();
        Question question = new Question();
        db.beginTransaction();

        try {
            switch (chapterId) {
                case 1:
                case 2:
                case 3: {

                    // progress 0 to 3 gives level 1, 4 to 6 gives level 2, and 7 or more gives
                    // level 3. For example, progress 5 gives level 2.
                    int level;
                    if (progress > 6) {
                        level = 3;
                    }
                    else if (progress > 3) {
                        level = 2;
                    }
                    else {
                        level = 1;
                    }

                    final String QUESTION_QUERY =
                            "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                            "FROM mg_question " +
                            "WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                    Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", chapterId + "", level + "", "1"});
                    if (cursor != null && cursor.moveToFirst()) {
                        // LIMIT 1 returns at most one row, so this loop runs at most once.
                        while (!cursor.isAfterLast()) {
                            question = new Question(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getString(cursor.getColumnIndex("question")), cursor.getString(cursor.getColumnIndex("option1")), cursor.getString(cursor.getColumnIndex("option2")), cursor.getString(cursor.getColumnIndex("option3")), cursor.getString(cursor.getColumnIndex("option4")));
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    int level;
                    String QUESTION_QUERY;
                    if (progress > 6) {
                        level = 3;
                    }
                    else if (progress > 3) {
                        level = 2;
                    }
                    else {
                        level = 1;
                    }

                    // Chapters 4 and 6 mix the progress level with level-4 questions of the same
                    // chapter only.
                    if (chapterId == 4 || chapterId == 6) {
                        QUESTION_QUERY =
                                "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                                "FROM mg_question " +
                                "WHERE bookId = ? AND chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?) AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                        Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", chapterId + "", level + "", "4", "1"});
                        if (cursor != null && cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                question = new Question(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getString(cursor.getColumnIndex("question")), cursor.getString(cursor.getColumnIndex("option1")), cursor.getString(cursor.getColumnIndex("option2")), cursor.getString(cursor.getColumnIndex("option3")), cursor.getString(cursor.getColumnIndex("option4")));
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }else {
                        // Also draws from the previous chapter's level-4 questions
                        QUESTION_QUERY =
                                "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                                "FROM mg_question " +
                                "WHERE bookId = ? AND ((chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?)) OR (chapterId = ? AND difficultyLevel = ?)) AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                        // For chapter 5 this matches chapter 5 at the current level or level 4,
                        // plus chapter 4 at level 4.
                        Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", chapterId + "", level + "", "4", (chapterId-1) + "", "4", "1"});
                        if (cursor != null && cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                question = new Question(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getString(cursor.getColumnIndex("question")), cursor.getString(cursor.getColumnIndex("option1")), cursor.getString(cursor.getColumnIndex("option2")), cursor.getString(cursor.getColumnIndex("option3")), cursor.getString(cursor.getColumnIndex("option4")));
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    break;
                }
                case 8:
                case 9: {
                    final String QUESTION_QUERY =
                            "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                            "FROM mg_question " +
                            "WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                    // Chapters 8 and 9 both draw only level-4 questions of chapter 8; the
                    // chapterId argument is not bound here.
                    Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", "8", "4", "1"});
                    if (cursor != null && cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            question = new Question(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getString(cursor.getColumnIndex("question")), cursor.getString(cursor.getColumnIndex("option1")), cursor.getString(cursor.getColumnIndex("option2")), cursor.getString(cursor.getColumnIndex("option3")), cursor.getString(cursor.getColumnIndex("option4")));
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    break;
                }
                case 10: {
                    // Here "level" picks the pair of chapters to draw from
                    int level;
                    if (progress > 7) {
                        level = 8;
                    }
                    else if (progress > 3) {
                        level = 6;
                    }
                    else {
                        level = 4;
                    }
                    final String QUESTION_QUERY =
                            "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                            "FROM mg_question " +
                            "WHERE bookId = ? AND (chapterId = ? OR chapterId = ?) AND (difficultyLevel = ? OR difficultyLevel = ?) AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                    Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", level + "", (level + 1) + "", "3", "4", "1"});
                    if (cursor != null && cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            question = new Question(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getString(cursor.getColumnIndex("question")), cursor.getString(cursor.getColumnIndex("option1")), cursor.getString(cursor.getColumnIndex("option2")), cursor.getString(cursor.getColumnIndex("option3")), cursor.getString(cursor.getColumnIndex("option4")));
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    break;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
        return question;
    }


    public void updateCountry(String uuid, int countryId) {
        SQLiteDatabase db = getWritableDatabase();
        // countryId is an int, so concatenating it cannot change the statement; uuid is bound.
        db.execSQL("UPDATE mg_profile SET countryId = " + countryId + " WHERE uuid = ?;", new String[]{uuid});
        if(db.isOpen())
            db.close();
    }


    /**
     * Returns 0 when the user has no all-time high score row for this book.
     */
    public long getRank(String userId, int bookId) {
        long rank = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT rank FROM mg_highScore WHERE userId = ? AND bookId = ?", new String[]{String.valueOf(userId), String.valueOf(bookId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            rank = cursor.getLong(cursor.getColumnIndex("rank"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db.isOpen())
            db.close();
        return rank;
    }


}
