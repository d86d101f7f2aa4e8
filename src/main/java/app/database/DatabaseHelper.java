/*
 * Keeps the app's local SQLite store. It creates and migrates the schema, seeds settings,
 * countries, chapter locks and purchase rows, and serves reads and writes for profiles, scores,
 * coins, questions and settings. Many public methods open their own handle with
 * getWritableDatabase or getReadableDatabase and close it before returning. The private helpers,
 * and the methods that take an SQLiteDatabase argument, work on a handle the caller owns and leave
 * it open. Scores are stored three times over, in all-time, week and month tables chosen by
 * LeaderboardActivity.FilterPeriod, and rows carry an isSync flag that the cursor getters read and
 * the mark methods set. onCreate builds every table and then seeds it; onUpgrade replays numbered
 * steps from the stored version up to 15, and the import methods fill mg_question from CSV assets
 * before the loaders draw random rows from it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.game.coins.CoinRewards;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;
import com.nornetix.model.Country;
import com.nornetix.model.IAPItem;
import com.nornetix.model.Level;
import com.nornetix.model.OtherApps;
import com.nornetix.model.Question;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate or onUpgrade the first time a handle
 * is opened after install, or after the version passed to super changes. The helper caches one
 * database instance, so a close in one method shuts the handle that another method got from the
 * same helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Log tag used with Logger whenever a caught database error is reported instead of rethrown.
	 */
	private final String tag = DatabaseHelper.class.getSimpleName();

	public DatabaseHelper(Context context)
	{
		// The file name and schema version 15 are fixed here. Raising the version makes the
		// framework call onUpgrade with the old number, so each new migration must be added there
		// as another "oldVersion < N" block, and a matching change must go into onCreate for fresh
		// installs.
		super(context, "mathsGuru.db", null, 15);
		// The context is kept for string, color and array resources looked up by name and for the
		// asset files the import methods read.
		this.context = context;
		// prefs is set here, before any handle can be opened, because onCreate and onUpgrade call
		// prefs methods during creation and migration.
		prefs = new AppPreferences(context);
	}

	// Opening the database runs onCreate on a fresh install and onUpgrade on an older version.
	public void initDatabase()
	{
		// The writable handle is what triggers creation or migration; both run inside the helper's
		// own transaction and are committed before getWritableDatabase returns.
		SQLiteDatabase db = getWritableDatabase();
		// Closing right away leaves every later caller to open its own handle; the schema work is
		// already committed by this point.
		db.close();
	}

	// Replaces the "INR" placeholder with the symbol looked up for the given id
	private String replaceCurrency(String input, int countryId)
	{
		// A null input or a countryId of 0 skips the lookup, and the input comes back unchanged.
		if (input != null && countryId != 0)
		{
			// getCurrencySymbol returns '$' when no country row has this id, so an unknown id such
			// as 999 still turns "Pay INR 5" into "Pay $ 5".
			String symbol = getCurrencySymbol(countryId);
			// A null or empty symbol is skipped, because replacing with "" would strip every INR
			// from the text and leave the amount with no unit.
			if (symbol != null && !symbol.isEmpty())
			{
				// String.replace swaps every occurrence, so "INR 10 + INR 5" with countryId 6
				// (whose row stores '€') becomes "€ 10 + € 5". Row 92 stores 'INR' itself, so for
				// that country the text stays as stored.
				input = input.replace("INR", symbol);
			}
		}
		return input;
	}

	/**
	 * Seeds the lock table for books 13 to 16 with chapters 1 to 10 each, 40 rows in all, and only
	 * chapter 1 of each book starts unlocked. It works on the caller's handle and inside whatever
	 * transaction that caller holds. The (bookId, chapterId) primary key makes a run on a filled
	 * table throw at its first row, which is why clearAllData empties mg_chapterStatus before
	 * calling it.
	 */
	private void insertChapterStatus(SQLiteDatabase db) {
		// createdDate and modifiedDate each come from a separate AppHelper.currentTimestamp()
		// call; the values stored in the row are whatever those two calls return.
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '1', '1', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '2', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '3', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '4', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '5', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '6', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '7', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '8', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '9', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('13', '10', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		// Book 14 follows the same pattern: chapter 1 is open, and chapters 2 to 10 stay locked
		// until unlockChapter or importScores sets their isUnlocked to 1.
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '1', '1', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '2', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '3', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '4', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '5', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '6', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '7', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '8', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '9', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('14', '10', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		// Book 15 rows, again with only chapter 1 unlocked at the start.
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '1', '1', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '2', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '3', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '4', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '5', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '6', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '7', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '8', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '9', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('15', '10', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		// Book 16 rows. This is the last book seeded, so books below 13 have no lock rows and
		// isChapterUnlocked reports them as locked.
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '1', '1', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '2', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '3', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '4', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '5', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '6', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp()+ "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '7', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '8', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '9', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
		db.execSQL("INSERT INTO mg_chapterStatus (bookId,chapterId,isUnlocked,createdDate,modifiedDate) VALUES ('16', '10', '0', '" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
	}

	/**
	 * Reads one user's stored score for a book from the table that period selects, on a handle the
	 * caller owns. Unlike getHighScore it never opens a handle, so onUpgrade can call it on the
	 * database it is migrating. It returns 0 when no row matches.
	 */
	private long queryHighScore(SQLiteDatabase database, String uuid, int bookId, LeaderboardActivity.FilterPeriod period)
	{
		// The initial value and the final else both choose the all-time table, so AllTime, and any
		// period other than Week or Month, read mg_highScore.
		String tbName = "mg_highScore";
		if (period == LeaderboardActivity.FilterPeriod.Week)
		{
			tbName = "mg_highScoreWeek";
		}
		else if (period == LeaderboardActivity.FilterPeriod.Month)
		{
			tbName = "mg_highScoreMonth";
		}
		else
		{
			tbName = "mg_highScore";
		}
		// bookId is an int, so only digits and a sign enter the SQL text; the user id is bound
		// through the '?' placeholder, so it is passed as a value and is not read as SQL.
		String query = "SELECT score AS score" + " FROM " + tbName + " WHERE bookId = " + bookId + " AND userId = ?";
		// String.valueOf turns a null uuid into the text "null", which matches no stored user, so
		// the result is then 0.
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uuid)});

		long highScore = 0;

		// When the same user and book have several rows, only the first row SQLite returns is
		// read; without ORDER BY, which row that is stays unspecified.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			// A NULL score column reads as 0 through getLong.
			highScore = cursor.getLong(cursor.getColumnIndex("score"));
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return highScore;
	}

	/**
	 * Sets isUnlocked to 1 on the caller's handle and leaves it open, so importScores can call it
	 * many times inside its transaction. A (bookId, chapterId) pair with no row updates nothing
	 * and raises no error.
	 */
	private void unlockChapter(SQLiteDatabase database, int bookId, int chapterId)
	{
		ContentValues values = new ContentValues();
		values.put("isUnlocked", 1);

		// Both ids are bound as text; the INTEGER columns' affinity makes '3' compare equal to 3.
		database.update("mg_chapterStatus", values, "bookId = ? AND chapterId = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId)});
	}

	/**
	 * Looks up the profile's countryId on a handle the caller keeps open. It returns 0 when no
	 * profile matches, and 0 is the value that replaceCurrency and the brain-quiz file choice
	 * treat as "no country".
	 */
	private int getCountryId(SQLiteDatabase db, String userId)
	{
		int countryId = 0;
		String query = "SELECT countryId FROM mg_profile WHERE uuid = ?";
		Cursor cursor = db.rawQuery(query, new String[]{userId});
		if (cursor != null && cursor.moveToFirst())
		{
			// countryId is declared INTEGER DEFAULT 0, so a profile saved without a country also
			// yields 0 here.
			countryId = cursor.getInt(cursor.getColumnIndex("countryId"));
			cursor.close();
		}
		return countryId;
	}

	/**
	 * Used for string, color and array resources looked up by name, asset files read by the import
	 * methods, and AppHelper.getCountryName.
	 */
	private Context context;

	/**
	 * Preference store written alongside the database. Its writes (language, coin flags, show-case
	 * flags, daily chapter list) are not part of any SQLite transaction, so they stay even when
	 * the rows written with them roll back.
	 */
	private AppPreferences prefs;

    // Fills the mg_country table. When insideTran is true the caller owns the transaction,
    // so none is started, marked successful or ended here.
    private void populateCountries(SQLiteDatabase db, boolean insideTran) {
        // Inserts 228 rows with ids 1 to 228. countryId is the primary key, so a run on a filled
        // table fails at the first duplicate and the catch below logs it, leaving the rows already
        // present untouched.
        try {
            if (!insideTran) {
                // With its own transaction, all 228 inserts commit together, and any failure rolls
                // them all back because setTransactionSuccessful is then skipped.
                db.beginTransaction();
            }

            // Every row stores minimumCount as the text '7' and a dialling code with a leading
            // '+'. countryStatus is left to its column default.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(1, '7', '+93','Aghanistan', 'ic_flag_1' ," +
                    " '؋');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(2, '7', '+236','Arican Union', 'ic_flag_2' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(3, '7', '+355','Albania', 'ic_flag_3' ," +
                    " 'Lek');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(4, '7', '+213','Algeria', 'ic_flag_4' ," +
                    " 'دج');");

            // The string pieces join into one statement; where the breaks fall has no meaning for
            // the SQL.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES (5, '7', '+1','American Samoa', " +
                    "'ic_flag_5' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(6, '7', '+376','Andorra', 'ic_flag_6' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(7, '7', '+244','Angola', 'ic_flag_7' ," +
                    " 'Kz');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(8, '7', '+1','Anguilla', 'ic_flag_8' ," +
                    " 'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (9, '7', '+672','Antarctica', 'ic_flag_9' ," +
                    " " +
                    "'$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (10, '7', '+1','Antigua and Barbuda', " +
                    "'ic_flag_10' ," +
                    " 'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (11, '7', '+54','Argentina', " +
                    "'ic_flag_11' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (12, '7', '+374','Armenia', 'ic_flag_12' ," +
                    " '" +
                    "դր');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (13, '7', '+297','Aruba', 'ic_flag_13' ," +
                    " 'ƒ');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (14, '7', '+61','Australia', 'ic_flag_14' " +
                    ", " +
                    "'AUD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (15, '7', '+43','Austria', 'ic_flag_15' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (16, '7', '+994','Azerbaijan', " +
                    "'ic_flag_16' ," +
                    " 'ман');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (17, '7', '+1','Bahamas', 'ic_flag_17' ," +
                    " 'B$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (18, '7', '+973','Bahrain', 'ic_flag_18' ," +
                    " " +
                    "'.د.ب');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (19, '7', '+880','Bangladesh', " +
                            "'ic_flag_19' ," +
                            " '৳');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (20, '7', '+1','Barbados', 'ic_flag_20' ," +
                    " " +
                    "'Bds$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (21, '7', '+375','Belarus', 'ic_flag_21' ," +
                    " " +
                    "'Br');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (22, '7', '+32','Belgium', 'ic_flag_22' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (23, '7', '+501','Belize', 'ic_flag_23' ," +
                    " " +
                    "'BZ$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (24, '7', '+229','Benin', 'ic_flag_24' ," +
                    " " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (25, '7', '+1','Bermuda', 'ic_flag_25' ," +
                    " " +
                    "'BD$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (26, '7', '+975','Bhutan', 'ic_flag_26' ," +
                    " " +
                    "'Nu.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (27, '7', '+591','Bolivia', 'ic_flag_27' ," +
                    " '" +
                    "Bs.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (28, '7', '+387','Bosnia and " +
                    "Herzegovina', " +
                    "'ic_flag_28' ," +
                    " 'KM');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (29, '7', '+267','Botswana', 'ic_flag_29' " +
                    ", " +
                    "'P');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (30, '7', '+55','Brazil', 'ic_flag_30' ," +
                    " '" +
                    "R$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (31, '7', '+1','British Virgin Islands', " +
                    "'ic_flag_31' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (32, '7', '+673','Brunei', 'ic_flag_32' ," +
                    " 'B$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (33, '7', '+359','Bulgaria', 'ic_flag_33' " +
                    ", " +
                    "'лв.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (34, '7', '+226','Burkina Faso', " +
                    "'ic_flag_34' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (35, '7', '+257','Burundi', 'ic_flag_35' " +
                    ", " +
                    "'FBu');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (36, '7', '+855','Cambodia', 'ic_flag_36' " +
                    ", " +
                    "'៛');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (37, '7', '+237','Cameroon', 'ic_flag_37' " +
                    ", " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (38, '7', '+1','Canada', 'ic_flag_38' ," +
                    " 'C$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (39, '7', '+238','Cape Verde', " +
                    "'ic_flag_39' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (40, '7', '+1','Cayman Islands', " +
                    "'ic_flag_40' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (41, '7', '+236','Central African " +
                    "Republic', " +
                    "'ic_flag_41' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (42, '7', '+235','Chad', 'ic_flag_42' ," +
                    " '" +
                    "franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (43, '7', '+56','Chile', 'ic_flag_43' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (44, '7', '+86','China', 'ic_flag_44' ," +
                    " '¥');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (45, '7', '+57', 'Colombia' , " +
                    "'ic_flag_45' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (46, '7', '+269','Comoros', 'ic_flag_46' ," +
                    " " +
                    "'CF');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (47, '7', '+682','Cook Islands', " +
                    "'ic_flag_47' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (48, '7', '+506','Costa Rica', 'ic_flag_48' " +
                    ", " +
                    "'₡');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (49, '7', '+225','Cote d Ivoire', " +
                    "'ic_flag_49' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (50, '7', '+385','Croatia', 'ic_flag_50' " +
                    ", " +
                    "'kn');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (51, '7', '+53','Cuba', 'ic_flag_51' ," +
                    " '₱');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (52, '7', '+357','Cyprus', 'ic_flag_52' ," +
                    " '£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (53, '7', '+420','Czech Republic', " +
                    "'ic_flag_53' ," +
                    " 'Kč');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (54, '7', '+45','Denmark', 'ic_flag_54' ," +
                    " '" +
                    "kr.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (55, '7', '+253','Djibouti', 'ic_flag_55' " +
                    ", " +
                    "'Fdj');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (56, '7', '+1','Dominica', 'ic_flag_56' ," +
                    " " +
                    "'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (57, '7', '+1','Dominican Republic', " +
                    "'ic_flag_57' ," +
                    " 'RD$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (58, '7', '+593','Ecuador', 'ic_flag_58' ," +
                    " " +
                    "'$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (59, '7', '+20','Egypt', 'ic_flag_59' ," +
                    " 'ج.م');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (60, '7', '+503','El Salvador', " +
                    "'ic_flag_60' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (61, '7', '+44','England', 'ic_flag_61' ," +
                    " '£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (62, '7', '+240','Equatorial Guinea', " +
                    "'ic_flag_62' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (63, '7', '+291','Eritrea', 'ic_flag_63' " +
                    ", " +
                    "'Nfk');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (64, '7', '+372','Estonia', 'ic_flag_64' " +
                    ", " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (65, '7', '+251','Ethiopia', 'ic_flag_65' " +
                    ", " +
                    "'Br');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (66, '7', '+1','European Union', " +
                    "'ic_flag_66' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (67, '7', '+298','Faroe Islands', " +
                    "'ic_flag_67' ," +
                    " 'kr');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (68, '7', '+679','Fiji', 'ic_flag_68' ," +
                    " " +
                    "'FJ$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (69, '7', '+358','Finland', 'ic_flag_69' " +
                    ", " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (70, '7', '+33','France', 'ic_flag_70' ," +
                    " " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (71, '7', '+241','Gabon', 'ic_flag_71' ," +
                    " " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (72, '7', '+220','Gambia', 'ic_flag_72' ," +
                    " 'D');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (73, '7', '+995','Georgia', 'ic_flag_73' ," +
                    " '" +
                    "GEL');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (74, '7', '+49','Germany', 'ic_flag_74' ," +
                    " " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (75, '7', '+233','Ghana', 'ic_flag_75' ," +
                    " " +
                    "'GH₵');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (76, '7', '+350','Gibraltar', 'ic_flag_76' " +
                    ", " +
                    "'£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (77, '7', '+30','Greece', 'ic_flag_77' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (78, '7', '+299','Greenland', 'ic_flag_78' " +
                    ", " +
                    "'kr.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (79, '7', '+1','Grenada', 'ic_flag_79' ," +
                    " '" +
                    "EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (80, '7', '+590','Guadeloupe', " +
                    "'ic_flag_80' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (81, '7', '+1','Guam', 'ic_flag_81' ," +
                    " '" +
                    "$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (82, '7', '+502','Guatemala', 'ic_flag_82' " +
                    ", " +
                    "'Q');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (83, '7', '+44','Guernsey', 'ic_flag_83' ," +
                    " " +
                    "'£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (84, '7', '+224','Guinea', 'ic_flag_84' ," +
                    " '" +
                    "FG');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (85, '7', '+245','Guinea-Bissau', " +
                    "'ic_flag_85' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (86, '7', '+592','Guyana', 'ic_flag_86' ," +
                    " '" +
                    "G$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (87, '7', '+509','Haiti', 'ic_flag_87' ," +
                    " " +
                    "'G');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (88, '7', '+504','Honduras', 'ic_flag_88' " +
                    ", " +
                    "'L');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (89, '7', '+852','Hong Kong', " +
                    "'ic_flag_89' ," +
                    " 'HK$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (90, '7', '+36','Hungary', 'ic_flag_90' ," +
                    " '" +
                    "Ft');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (91, '7', '+354','Iceland', 'ic_flag_91' ," +
                    " '" +
                    "kr.');");

            // Row 92 stores the literal 'INR', the same placeholder replaceCurrency searches for,
            // and the name 'India' that getOtherApps compares with.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (92, '7', '+91','India', 'ic_flag_92' ," +
                    " 'INR');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (93, '7', '+62','Indonesia', 'ic_flag_93' " +
                    ", " +
                    "'Rp');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (94, '7', '+98','Iran', 'ic_flag_94' ," +
                    " '﷼');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (95, '7', '+964','Iraq', 'ic_flag_95' ," +
                    " " +
                    "'ع.د');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (96, '7', '+353','Ireland', 'ic_flag_96' " +
                    ", " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (97, '7', '+44','Isle of Man', " +
                    "'ic_flag_97' ," +
                    " '£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (98, '7', '+972','Israel', 'ic_flag_98' ," +
                    " " +
                    "'₪');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (99, '7', '+39','Italy', 'ic_flag_99' ," +
                    " '" +
                    "€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, " +
                    "countryName, " +
                    "flagName, currencySymbol) VALUES (100, '7', '+1','Jamaica', " +
                    "'ic_flag_100' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (101, '7', '+81','Japan', 'ic_flag_101' ," +
                    " '" +
                    "¥');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (102, '7', '+44','Jersey', 'ic_flag_102' ," +
                    " '" +
                    "£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (103, '7', '+962','Jordan', 'ic_flag_103' ," +
                    " " +
                    "'JD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (104, '7', '+7','Kazakhstan', " +
                    "'ic_flag_104' ," +
                    " '₸');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (105, '7', '+254','Kenya', 'ic_flag_105' , " +
                    "'KSh');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (106, '7', '+686','Kiribati', " +
                    "'ic_flag_106' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (107, '7', '+383','Kosovo', 'ic_flag_107' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (108, '7', '+965','Kuwait', 'ic_flag_108' " +
                    ", " +
                    "'د.ك');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (109, '7', '+996','Kyrgyzstan', " +
                    "'ic_flag_109' ," +
                    " 'KGS');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (110, '7', '+856','Laos', 'ic_flag_110' ," +
                    " " +
                    "'₭');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (111, '7', '+371','Latvia', 'ic_flag_111' " +
                    ", " +
                    "'Ls');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (112, '7', '+961','Lebanon', " +
                    "'ic_flag_112' ," +
                    " 'ل.ل.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (113, '7', '+266','Lesotho', " +
                    "'ic_flag_113' ," +
                    " 'L');");

            // Id 114 is one of the three ids, with 140 and 216, that make importBrainQuizQuestions
            // keep the _US question files for books 15 and 16.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (114, '7', '+231','Liberia', " +
                    "'ic_flag_114' ," +
                    " 'L$');");

            db.execSQL(
                    "INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (115, '7', '+218','Libya', " +
                            "'ic_flag_115' ," +
                            " 'ل.د');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (116, '7', '+423','Liechtenstein', " +
                    "'ic_flag_116' ," +
                    " 'CHF');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (117, '7', '+370','Lithuania', " +
                    "'ic_flag_117' ," +
                    " 'Lt');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (118, '7', '+352','Luxembourg', " +
                    "'ic_flag_118' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (119, '7', '+853','Macao', 'ic_flag_119' ," +
                    " " +
                    "'MOP$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (120, '7', '+389','Macedonia', " +
                    "'ic_flag_120' ," +
                    " 'ден');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (121, '7', '+261','Madagascar', " +
                    "'ic_flag_121' ," +
                    " 'MGA');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (122, '7', '+265','Malawi', 'ic_flag_122' " +
                    ", " +
                    "'MK');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (123, '7', '+60','Malaysia', " +
                    "'ic_flag_123' ," +
                    " 'RM');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (124, '7', '+960','Maldives', " +
                    "'ic_flag_124' ," +
                    " 'MRf');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (125, '7', '+223','Mali', 'ic_flag_125' ," +
                    " " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (126, '7', '+356','Malta', 'ic_flag_126' ," +
                    " '" +
                    "Lm');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (127, '7', '+692','Marshall Islands'" +
                            ", " +
                            "'ic_flag_127' ," +
                            " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (128, '7', '+596','Martinique', " +
                    "'ic_flag_128' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (129, '7', '+222','Mauritania', " +
                    "'ic_flag_129' ," +
                    " 'UM');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (130, '7', '+230','Mauritius', " +
                    "'ic_flag_130' ," +
                    " 'Rs');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (131, '7', '+52','Mexico', 'ic_flag_131' ," +
                    " " +
                    "'Mex$');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (132, '7', '+691','Micronesia', " +
                            "'ic_flag_132' ," +
                            " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (133, '7', '+373','Moldova', " +
                    "'ic_flag_133' ," +
                    " 'MDL');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (134, '7', '+377','Monaco', 'ic_flag_134' " +
                    ", " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (135, '7', '+976','Mongolia', " +
                    "'ic_flag_135' ," +
                    " '₮');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (136, '7', '+382','Montenegro', " +
                    "'ic_flag_136' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (137, '7', '+1','Montserrat', " +
                    "'ic_flag_137' ," +
                    " 'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (138, '7', '+212','Morocco', " +
                    "'ic_flag_138' ," +
                    " 'MAD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (139, '7', '+258','Mozambique', " +
                    "'ic_flag_139' ," +
                    " 'MT');");

            // Id 140, the second of the three ids importBrainQuizQuestions checks when it picks
            // the question file.
            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (140, '7', '+95','Myanmar (Burma)', " +
                            "'ic_flag_140' ," +
                            " 'K');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (141, '7', '+264','Namibia', " +
                    "'ic_flag_141' ," +
                    " 'N$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (142, '7', '+674','Nauru', 'ic_flag_142' ," +
                    " " +
                    "'AUD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (143, '7', '+977','Nepal', 'ic_flag_143' ," +
                    " '" +
                    "Rs.');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (144, '7', '+31','Netherlands', " +
                            "'ic_flag_144' ," +
                            " 'ƒ');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (145, '7', '+687','New Caledonia', " +
                            "'ic_flag_145' ," +
                            " '₣');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (146, '7', '+64','New Zealand', " +
                    "'ic_flag_146' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (147, '7', '+505','Nicaragua', " +
                    "'ic_flag_147' ," +
                    " 'C$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (148, '7', '+227','Niger', 'ic_flag_148' ," +
                    " " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (149, '7', '+234','Nigeria', 'ic_flag_149' " +
                    ", " +
                    "'₦');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (150, '7', '+850','North Korea', " +
                    "'ic_flag_150' ," +
                    " '₩');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (151, '7', '+90','Northern Cyprus', " +
                    "'ic_flag_151' ," +
                    " 'TL');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (152, '7', '+44','Northern Ireland', " +
                            "'ic_flag_152' ," +
                            " '£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (153, '7', '+47','Norway', 'ic_flag_153' ," +
                    " " +
                    "'kr');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (154, '7', '+968','Oman', 'ic_flag_154' ," +
                    " " +
                    "'ر.ع.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (155, '7', '+92','Pakistan', 'ic_flag_155' " +
                    ", " +
                    "'Rs');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (156, '7', '+680','Palau', 'ic_flag_156' ," +
                    " " +
                    "'$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (157, '7', '+970','Palestine', " +
                    "'ic_flag_157' ," +
                    " 'JD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (158, '7', '+507','Panama', 'ic_flag_158' ," +
                    " '" +
                    "B/.');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (159, '7', '+675','Papua New " +
                            "Guinea', " +
                            "'ic_flag_159' ," +
                            " 'K');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (160, '7', '+595','Paraguay', " +
                    "'ic_flag_160' ," +
                    " '₲');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (161, '7', '+51','Peru', 'ic_flag_161' ," +
                    " " +
                    "'S/.');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (162, '7', '+63','Philippines', " +
                            "'ic_flag_162' ," +
                            " '₱');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (163, '7', '+48','Poland', 'ic_flag_163' ," +
                    " '" +
                    "zł');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (164, '7', '+351','Portugal', " +
                    "'ic_flag_164' ," +
                    " '€');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (165, '7', '+1','Puerto Rico', " +
                            "'ic_flag_165' ," +
                            " '$');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (166, '7', '+974','Qatar', " +
                            "'ic_flag_166' ," +
                            " 'ر.ق');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (167, '7', '+262','Reunion', " +
                    "'ic_flag_167' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (168, '7', '+40','Romania', 'ic_flag_168' ," +
                    " " +
                    "'lei');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (169, '7', '+7','Russia', 'ic_flag_169' ," +
                    " 'RUр" +
                    "уб');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (170, '7', '+250','Rwanda', 'ic_flag_170' " +
                    ", " +
                    "'RF');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (171, '7', '+1','Saint Lucia', " +
                            "'ic_flag_171' ," +
                            " 'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (172, '7', '+685','Samoa', 'ic_flag_172' ," +
                    " " +
                    "'WS$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (173, '7', '+378','San Marino', " +
                    "'ic_flag_173' ," +
                    " '€');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (174, '7', '+239','Sao Tome and " +
                            "Principe', 'ic_flag_174' ," +
                            " 'Db');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (175, '7', '+966','Saudi Arabia', " +
                    "'ic_flag_175' ," +
                    " 'ر.س');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (176, '7', '+44','Scotland', 'ic_flag_176' " +
                    ", " +
                    "'£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (177, '7', '+221','Senegal', " +
                    "'ic_flag_177' ," +
                    " 'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (178, '7', '+381','Serbia', 'ic_flag_178' ," +
                    " " +
                    "'din');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (179, '7', '+248','Seychelles', " +
                    "'ic_flag_179' ," +
                    " 'SRe');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (180, '7', '+232','Sierra Leone', " +
                    "'ic_flag_180' ," +
                    " 'Le');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (181, '7', '+65','Singapore', 'ic_flag_181' " +
                    ", " +
                    "'S$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (182, '7', '+421','Slovakia', " +
                    "'ic_flag_182' ," +
                    " 'Sk');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (183, '7', '+386','Slovenia', " +
                    "'ic_flag_183' ," +
                    " '€');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (184, '7', '+677','Solomon Islands', " +
                            "'ic_flag_184' ," +
                            " 'SI$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (185, '7', '+252','Somalia', " +
                    "'ic_flag_185' ," +
                    " 'Sh." +
                    "So.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (186, '7', '+252','Somaliland', " +
                    "'ic_flag_186' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (187, '7', '+27','South Africa', " +
                    "'ic_flag_187' ," +
                    " 'R');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (188, '7', '+82','South Korea', " +
                    "'ic_flag_188' ," +
                    " '₩');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (189, '7', '+34','Spain', 'ic_flag_189' ," +
                    " " +
                    "'€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (190, '7', '+94','Sri Lanka', " +
                    "'ic_flag_190' " +
                    ", 'Rs');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (191, '7', '+1','St Kitts and Nevis', " +
                            "'ic_flag_191' ," +
                            " 'EC$');");

            db.execSQL(
                    "INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (192, '7', '+1','St Vincent and the " +
                            "Grenadines', 'ic_flag_192' , 'EC$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (193, '7', '+249','Sudan', 'ic_flag_193' ," +
                    " " +
                    "'ج.س.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (194, '7', '+597','Suriname', " +
                    "'ic_flag_194' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (195, '7', '+268','Swaziland', " +
                    "'ic_flag_195' ," +
                    " 'L');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (196, '7', '+46','Sweden', 'ic_flag_196' ," +
                    " '" +
                    "kr');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                            " flagName, currencySymbol) VALUES (197, '7', '+41','Switzerland', " +
                            "'ic_flag_197' ," +
                            " 'CHF');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (198, '7', '+963','Syria', 'ic_flag_198' ," +
                    " '£" +
                    "S');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (199, '7', '+886','Taiwan', 'ic_flag_199' " +
                    ", " +
                    "'NT$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (200, '7', '+992','Tajikistan', " +
                    "'ic_flag_200' ," +
                    " 'TJS');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (201, '7', '+255','Tanzania', " +
                    "'ic_flag_201' ," +
                    " 'TSh');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (202, '7', '+66','Thailand', 'ic_flag_202' " +
                    ", " +
                    "'฿');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (203, '7', '+670','Timor-Leste', " +
                    "'ic_flag_203'" +
                    " , '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (204, '7', '+228','Togo', 'ic_flag_204' ," +
                    " " +
                    "'franc');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (205, '7', '+676','Tonga', 'ic_flag_205' ," +
                    " " +
                    "'T$');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (206, '7', '+1','Trinidad and Tobago'" +
                            ", " +
                            "'ic_flag_206' ," +
                            " 'TT$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (207, '7', '+216','Tunisia', " +
                    "'ic_flag_207' ," +
                    " 'د.ت');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (208, '7', '+90','Turkey', 'ic_flag_208' ," +
                    " 'TL'" +
                    ");");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (209, '7', '+993','Turkmenistan', " +
                    "'ic_flag_209' ," +
                    " 'T');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (210, '7', '+1','Turks and Caicos " +
                            "Islands', " +
                            "'ic_flag_210' ," +
                            " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (211, '7', '+688','Tuvalu', 'ic_flag_211' " +
                    ", " +
                    "'$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (212, '7', '+256','Uganda', 'ic_flag_212' ," +
                    " " +
                    "'USh');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (213, '7', '+380','Ukraine', " +
                    "'ic_flag_213' ," +
                    " '₴')" +
                    ";");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (214, '7', '+971','United Arab " +
                            "Emirates', 'ic_flag_214' ," +
                            " 'د.إ');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (215, '7', '+44','United Kingdom', " +
                    "'ic_flag_215' ," +
                    " '£');");

            // Id 216, the third id that keeps the _US files in importBrainQuizQuestions.
            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (216, '7', '+1','United States of " +
                            "America', 'ic_flag_216' , '$');");

            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (217, '7', '+1','United States Virgin" +
                            " Islands', 'ic_flag_217' , '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (218, '7', '+598','Uruguay', " +
                    "'ic_flag_218' " +
                    ", '$U');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (219, '7', '+998','Uzbekistan', " +
                    "'ic_flag_219' ," +
                    " 'UZS');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (220, '7', '+678','Vanuatu', 'ic_flag_220' " +
                    ", " +
                    "'VT');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (221, '7', '+379','Vatican City', " +
                    "'ic_flag_221' ," +
                    " '€');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (222, '7', '+58','Venezuela', " +
                    "'ic_flag_222' ," +
                    " '" +
                    "Bs.');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (223, '7', '+84','Vietnam', " +
                    "'ic_flag_223' ," +
                    " '₫');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (224, '7', '+44','Wales', 'ic_flag_224' ," +
                    " '£');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (225, '7', '+212','Western Sahara', " +
                    "'ic_flag_225' ," +
                    " 'MAD');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (226, '7', '+967','Yemen', 'ic_flag_226' ," +
                    " '" +
                    "﷼');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (227, '7', '+260','Zambia', 'ic_flag_227' " +
                    ", " +
                    "'ZK');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (228, '7', '+263','Zimbabwe', " +
                    "'ic_flag_228' " +
                    ", 'Z$');");

            // Only the owner of the transaction marks it successful. With insideTran true,
            // committing is left to the caller, which in this class is always onUpgrade running
            // inside the helper's transaction.
            if (!insideTran) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers cannot tell a partial seed from a
            // complete one. With insideTran true, rows inserted before the failure stay in the
            // caller's transaction; onUpgrade relies on this when it reseeds a table that already
            // holds rows.
            Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
        } finally {
            if (!insideTran) {
                // Runs even after an exception. Without the success mark it rolls back every
                // insert since beginTransaction, and because this transaction nests inside the one
                // around onCreate, Android then also rolls back that outer transaction when it
                // ends.
                db.endTransaction();
            }
        }

    }

    // When nested is true the caller already owns the surrounding transaction.
    private void updateCountryCodes(SQLiteDatabase db, boolean nested) {
        // Rewrites countryCode and minimumCount for ids 1 to 228 with the same values
        // populateCountries inserts. It is meant for a table that gained those two columns through
        // ALTER TABLE and so holds NULLs there. An UPDATE that matches no row changes nothing, so
        // a missing id is skipped without error.
        try {
            // nested false means this method owns a transaction for all 228 updates; onUpgrade
            // passes true because its own transaction is already open.
            if (!nested) {
                db.beginTransaction();
            }
            // Each statement targets one id, so the order of the statements does not matter and a
            // failing one stops the rest through the catch.
            db.execSQL("UPDATE mg_country SET countryCode='+93', minimumCount='7'WHERE countryId=1;");
            db.execSQL("UPDATE mg_country SET countryCode='+236', minimumCount='7'WHERE countryId=2;");
            db.execSQL("UPDATE mg_country SET countryCode='+355', minimumCount='7'WHERE countryId=3;");
            db.execSQL("UPDATE mg_country SET countryCode='+213', minimumCount='7'WHERE countryId=4;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=5;");
            db.execSQL("UPDATE mg_country SET countryCode='+376', minimumCount='7'WHERE countryId=6;");
            db.execSQL("UPDATE mg_country SET countryCode='+244', minimumCount='7'WHERE countryId=7;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=8;");
            db.execSQL("UPDATE mg_country SET countryCode='+672', minimumCount='7'WHERE countryId=9;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=10;");
            db.execSQL("UPDATE mg_country SET countryCode='+54', minimumCount='7'WHERE countryId=11;");
            db.execSQL("UPDATE mg_country SET countryCode='+374', minimumCount='7'WHERE countryId=12;");
            db.execSQL("UPDATE mg_country SET countryCode='+297', minimumCount='7'WHERE countryId=13;");
            db.execSQL("UPDATE mg_country SET countryCode='+61', minimumCount='7'WHERE countryId=14;");
            db.execSQL("UPDATE mg_country SET countryCode='+43', minimumCount='7'WHERE countryId=15;");
            db.execSQL("UPDATE mg_country SET countryCode='+994', minimumCount='7'WHERE countryId=16;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=17;");
            db.execSQL("UPDATE mg_country SET countryCode='+973', minimumCount='7'WHERE countryId=18;");
            db.execSQL("UPDATE mg_country SET countryCode='+880', minimumCount='7'WHERE countryId=19;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=20;");
            db.execSQL("UPDATE mg_country SET countryCode='+375', minimumCount='7'WHERE countryId=21;");
            db.execSQL("UPDATE mg_country SET countryCode='+32', minimumCount='7'WHERE countryId=22;");
            db.execSQL("UPDATE mg_country SET countryCode='+501', minimumCount='7'WHERE countryId=23;");
            db.execSQL("UPDATE mg_country SET countryCode='+229', minimumCount='7'WHERE countryId=24;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=25;");
            db.execSQL("UPDATE mg_country SET countryCode='+975', minimumCount='7'WHERE countryId=26;");
            db.execSQL("UPDATE mg_country SET countryCode='+591', minimumCount='7'WHERE countryId=27;");
            db.execSQL("UPDATE mg_country SET countryCode='+387', minimumCount='7'WHERE countryId=28;");
            db.execSQL("UPDATE mg_country SET countryCode='+267', minimumCount='7'WHERE countryId=29;");
            db.execSQL("UPDATE mg_country SET countryCode='+55', minimumCount='7'WHERE countryId=30;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=31;");
            db.execSQL("UPDATE mg_country SET countryCode='+673', minimumCount='7'WHERE countryId=32;");
            db.execSQL("UPDATE mg_country SET countryCode='+359', minimumCount='7'WHERE countryId=33;");
            db.execSQL("UPDATE mg_country SET countryCode='+226', minimumCount='7'WHERE countryId=34;");
            db.execSQL("UPDATE mg_country SET countryCode='+257', minimumCount='7'WHERE countryId=35;");
            db.execSQL("UPDATE mg_country SET countryCode='+855', minimumCount='7'WHERE countryId=36;");
            db.execSQL("UPDATE mg_country SET countryCode='+237', minimumCount='7'WHERE countryId=37;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=38;");
            db.execSQL("UPDATE mg_country SET countryCode='+238', minimumCount='7'WHERE countryId=39;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=40;");
            db.execSQL("UPDATE mg_country SET countryCode='+236', minimumCount='7'WHERE countryId=41;");
            db.execSQL("UPDATE mg_country SET countryCode='+235', minimumCount='7'WHERE countryId=42;");
            db.execSQL("UPDATE mg_country SET countryCode='+56', minimumCount='7'WHERE countryId=43;");
            db.execSQL("UPDATE mg_country SET countryCode='+86', minimumCount='7'WHERE countryId=44;");
            db.execSQL("UPDATE mg_country SET countryCode='+57', minimumCount='7'WHERE countryId=45;");
            db.execSQL("UPDATE mg_country SET countryCode='+269', minimumCount='7'WHERE countryId=46;");
            db.execSQL("UPDATE mg_country SET countryCode='+682', minimumCount='7'WHERE countryId=47;");
            db.execSQL("UPDATE mg_country SET countryCode='+506', minimumCount='7'WHERE countryId=48;");
            db.execSQL("UPDATE mg_country SET countryCode='+225', minimumCount='7'WHERE countryId=49;");
            db.execSQL("UPDATE mg_country SET countryCode='+385', minimumCount='7'WHERE countryId=50;");
            db.execSQL("UPDATE mg_country SET countryCode='+53', minimumCount='7'WHERE countryId=51;");
            db.execSQL("UPDATE mg_country SET countryCode='+357', minimumCount='7'WHERE countryId=52;");
            db.execSQL("UPDATE mg_country SET countryCode='+420', minimumCount='7'WHERE countryId=53;");
            db.execSQL("UPDATE mg_country SET countryCode='+45', minimumCount='7'WHERE countryId=54;");
            db.execSQL("UPDATE mg_country SET countryCode='+253', minimumCount='7'WHERE countryId=55;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=56;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=57;");
            db.execSQL("UPDATE mg_country SET countryCode='+593', minimumCount='7'WHERE countryId=58;");
            db.execSQL("UPDATE mg_country SET countryCode='+20', minimumCount='7'WHERE countryId=59;");
            db.execSQL("UPDATE mg_country SET countryCode='+503', minimumCount='7'WHERE countryId=60;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=61;");
            db.execSQL("UPDATE mg_country SET countryCode='+240', minimumCount='7'WHERE countryId=62;");
            db.execSQL("UPDATE mg_country SET countryCode='+291', minimumCount='7'WHERE countryId=63;");
            db.execSQL("UPDATE mg_country SET countryCode='+372', minimumCount='7'WHERE countryId=64;");
            db.execSQL("UPDATE mg_country SET countryCode='+251', minimumCount='7'WHERE countryId=65;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=66;");
            db.execSQL("UPDATE mg_country SET countryCode='+298', minimumCount='7'WHERE countryId=67;");
            db.execSQL("UPDATE mg_country SET countryCode='+679', minimumCount='7'WHERE countryId=68;");
            db.execSQL("UPDATE mg_country SET countryCode='+358', minimumCount='7'WHERE countryId=69;");
            db.execSQL("UPDATE mg_country SET countryCode='+33', minimumCount='7'WHERE countryId=70;");
            db.execSQL("UPDATE mg_country SET countryCode='+241', minimumCount='7'WHERE countryId=71;");
            db.execSQL("UPDATE mg_country SET countryCode='+220', minimumCount='7'WHERE countryId=72;");
            db.execSQL("UPDATE mg_country SET countryCode='+995', minimumCount='7'WHERE countryId=73;");
            db.execSQL("UPDATE mg_country SET countryCode='+49', minimumCount='7'WHERE countryId=74;");
            db.execSQL("UPDATE mg_country SET countryCode='+233', minimumCount='7'WHERE countryId=75;");
            db.execSQL("UPDATE mg_country SET countryCode='+350', minimumCount='7'WHERE countryId=76;");
            db.execSQL("UPDATE mg_country SET countryCode='+30', minimumCount='7'WHERE countryId=77;");
            db.execSQL("UPDATE mg_country SET countryCode='+299', minimumCount='7'WHERE countryId=78;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=79;");
            db.execSQL("UPDATE mg_country SET countryCode='+590', minimumCount='7'WHERE countryId=80;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=81;");
            db.execSQL("UPDATE mg_country SET countryCode='+502', minimumCount='7'WHERE countryId=82;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=83;");
            db.execSQL("UPDATE mg_country SET countryCode='+224', minimumCount='7'WHERE countryId=84;");
            db.execSQL("UPDATE mg_country SET countryCode='+245', minimumCount='7'WHERE countryId=85;");
            db.execSQL("UPDATE mg_country SET countryCode='+592', minimumCount='7'WHERE countryId=86;");
            db.execSQL("UPDATE mg_country SET countryCode='+509', minimumCount='7'WHERE countryId=87;");
            db.execSQL("UPDATE mg_country SET countryCode='+504', minimumCount='7'WHERE countryId=88;");
            db.execSQL("UPDATE mg_country SET countryCode='+852', minimumCount='7'WHERE countryId=89;");
            db.execSQL("UPDATE mg_country SET countryCode='+36', minimumCount='7'WHERE countryId=90;");
            db.execSQL("UPDATE mg_country SET countryCode='+354', minimumCount='7'WHERE countryId=91;");
            db.execSQL("UPDATE mg_country SET countryCode='+91', minimumCount='7'WHERE countryId=92;");
            db.execSQL("UPDATE mg_country SET countryCode='+62', minimumCount='7'WHERE countryId=93;");
            db.execSQL("UPDATE mg_country SET countryCode='+98', minimumCount='7'WHERE countryId=94;");
            db.execSQL("UPDATE mg_country SET countryCode='+964', minimumCount='7'WHERE countryId=95;");
            db.execSQL("UPDATE mg_country SET countryCode='+353', minimumCount='7'WHERE countryId=96;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=97;");
            db.execSQL("UPDATE mg_country SET countryCode='+972', minimumCount='7'WHERE countryId=98;");
            db.execSQL("UPDATE mg_country SET countryCode='+39', minimumCount='7'WHERE countryId=99;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=100;");
            db.execSQL("UPDATE mg_country SET countryCode='+81', minimumCount='7'WHERE countryId=101;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=102;");
            db.execSQL("UPDATE mg_country SET countryCode='+962', minimumCount='7'WHERE countryId=103;");
            db.execSQL("UPDATE mg_country SET countryCode='+7', minimumCount='7'WHERE countryId=104;");
            db.execSQL("UPDATE mg_country SET countryCode='+254', minimumCount='7'WHERE countryId=105;");
            db.execSQL("UPDATE mg_country SET countryCode='+686', minimumCount='7'WHERE countryId=106;");
            db.execSQL("UPDATE mg_country SET countryCode='+383', minimumCount='7'WHERE countryId=107;");
            db.execSQL("UPDATE mg_country SET countryCode='+965', minimumCount='7'WHERE countryId=108;");
            db.execSQL("UPDATE mg_country SET countryCode='+996', minimumCount='7'WHERE countryId=109;");
            db.execSQL("UPDATE mg_country SET countryCode='+856', minimumCount='7'WHERE countryId=110;");
            db.execSQL("UPDATE mg_country SET countryCode='+371', minimumCount='7'WHERE countryId=111;");
            db.execSQL("UPDATE mg_country SET countryCode='+961', minimumCount='7'WHERE countryId=112;");
            db.execSQL("UPDATE mg_country SET countryCode='+266', minimumCount='7'WHERE countryId=113;");
            db.execSQL("UPDATE mg_country SET countryCode='+231', minimumCount='7'WHERE countryId=114;");
            db.execSQL("UPDATE mg_country SET countryCode='+218', minimumCount='7'WHERE countryId=115;");
            db.execSQL("UPDATE mg_country SET countryCode='+423', minimumCount='7'WHERE countryId=116;");
            db.execSQL("UPDATE mg_country SET countryCode='+370', minimumCount='7'WHERE countryId=117;");
            db.execSQL("UPDATE mg_country SET countryCode='+352', minimumCount='7'WHERE countryId=118;");
            db.execSQL("UPDATE mg_country SET countryCode='+853', minimumCount='7'WHERE countryId=119;");
            db.execSQL("UPDATE mg_country SET countryCode='+389', minimumCount='7'WHERE countryId=120;");
            db.execSQL("UPDATE mg_country SET countryCode='+261', minimumCount='7'WHERE countryId=121;");
            db.execSQL("UPDATE mg_country SET countryCode='+265', minimumCount='7'WHERE countryId=122;");
            db.execSQL("UPDATE mg_country SET countryCode='+60', minimumCount='7'WHERE countryId=123;");
            db.execSQL("UPDATE mg_country SET countryCode='+960', minimumCount='7'WHERE countryId=124;");
            db.execSQL("UPDATE mg_country SET countryCode='+223', minimumCount='7'WHERE countryId=125;");
            db.execSQL("UPDATE mg_country SET countryCode='+356', minimumCount='7'WHERE countryId=126;");
            db.execSQL("UPDATE mg_country SET countryCode='+692', minimumCount='7'WHERE countryId=127;");
            db.execSQL("UPDATE mg_country SET countryCode='+596', minimumCount='7'WHERE countryId=128;");
            db.execSQL("UPDATE mg_country SET countryCode='+222', minimumCount='7'WHERE countryId=129;");
            db.execSQL("UPDATE mg_country SET countryCode='+230', minimumCount='7'WHERE countryId=130;");
            db.execSQL("UPDATE mg_country SET countryCode='+52', minimumCount='7'WHERE countryId=131;");
            db.execSQL("UPDATE mg_country SET countryCode='+691', minimumCount='7'WHERE countryId=132;");
            db.execSQL("UPDATE mg_country SET countryCode='+373', minimumCount='7'WHERE countryId=133;");
            db.execSQL("UPDATE mg_country SET countryCode='+377', minimumCount='7'WHERE countryId=134;");
            db.execSQL("UPDATE mg_country SET countryCode='+976', minimumCount='7'WHERE countryId=135;");
            db.execSQL("UPDATE mg_country SET countryCode='+382', minimumCount='7'WHERE countryId=136;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=137;");
            db.execSQL("UPDATE mg_country SET countryCode='+212', minimumCount='7'WHERE countryId=138;");
            db.execSQL("UPDATE mg_country SET countryCode='+258', minimumCount='7'WHERE countryId=139;");
            db.execSQL("UPDATE mg_country SET countryCode='+95', minimumCount='7'WHERE countryId=140;");
            db.execSQL("UPDATE mg_country SET countryCode='+264', minimumCount='7'WHERE countryId=141;");
            db.execSQL("UPDATE mg_country SET countryCode='+674', minimumCount='7'WHERE countryId=142;");
            db.execSQL("UPDATE mg_country SET countryCode='+977', minimumCount='7'WHERE countryId=143;");
            db.execSQL("UPDATE mg_country SET countryCode='+31', minimumCount='7'WHERE countryId=144;");
            db.execSQL("UPDATE mg_country SET countryCode='+687', minimumCount='7'WHERE countryId=145;");
            db.execSQL("UPDATE mg_country SET countryCode='+64', minimumCount='7'WHERE countryId=146;");
            db.execSQL("UPDATE mg_country SET countryCode='+505', minimumCount='7'WHERE countryId=147;");
            db.execSQL("UPDATE mg_country SET countryCode='+227', minimumCount='7'WHERE countryId=148;");
            db.execSQL("UPDATE mg_country SET countryCode='+234', minimumCount='7'WHERE countryId=149;");
            db.execSQL("UPDATE mg_country SET countryCode='+850', minimumCount='7'WHERE countryId=150;");
            db.execSQL("UPDATE mg_country SET countryCode='+90', minimumCount='7'WHERE countryId=151;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=152;");
            db.execSQL("UPDATE mg_country SET countryCode='+47', minimumCount='7'WHERE countryId=153;");
            db.execSQL("UPDATE mg_country SET countryCode='+968', minimumCount='7'WHERE countryId=154;");
            db.execSQL("UPDATE mg_country SET countryCode='+92', minimumCount='7'WHERE countryId=155;");
            db.execSQL("UPDATE mg_country SET countryCode='+680', minimumCount='7'WHERE countryId=156;");
            db.execSQL("UPDATE mg_country SET countryCode='+970', minimumCount='7'WHERE countryId=157;");
            db.execSQL("UPDATE mg_country SET countryCode='+507', minimumCount='7'WHERE countryId=158;");
            db.execSQL("UPDATE mg_country SET countryCode='+675', minimumCount='7'WHERE countryId=159;");
            db.execSQL("UPDATE mg_country SET countryCode='+595', minimumCount='7'WHERE countryId=160;");
            db.execSQL("UPDATE mg_country SET countryCode='+51', minimumCount='7'WHERE countryId=161;");
            db.execSQL("UPDATE mg_country SET countryCode='+63', minimumCount='7'WHERE countryId=162;");
            db.execSQL("UPDATE mg_country SET countryCode='+48', minimumCount='7'WHERE countryId=163;");
            db.execSQL("UPDATE mg_country SET countryCode='+351', minimumCount='7'WHERE countryId=164;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=165;");
            db.execSQL("UPDATE mg_country SET countryCode='+974', minimumCount='7'WHERE countryId=166;");
            db.execSQL("UPDATE mg_country SET countryCode='+262', minimumCount='7'WHERE countryId=167;");
            db.execSQL("UPDATE mg_country SET countryCode='+40', minimumCount='7'WHERE countryId=168;");
            db.execSQL("UPDATE mg_country SET countryCode='+7', minimumCount='7'WHERE countryId=169;");
            db.execSQL("UPDATE mg_country SET countryCode='+250', minimumCount='7'WHERE countryId=170;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=171;");
            db.execSQL("UPDATE mg_country SET countryCode='+685', minimumCount='7'WHERE countryId=172;");
            db.execSQL("UPDATE mg_country SET countryCode='+378', minimumCount='7'WHERE countryId=173;");
            db.execSQL("UPDATE mg_country SET countryCode='+239', minimumCount='7'WHERE countryId=174;");
            db.execSQL("UPDATE mg_country SET countryCode='+966', minimumCount='7'WHERE countryId=175;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=176;");
            db.execSQL("UPDATE mg_country SET countryCode='+221', minimumCount='7'WHERE countryId=177;");
            db.execSQL("UPDATE mg_country SET countryCode='+381', minimumCount='7'WHERE countryId=178;");
            db.execSQL("UPDATE mg_country SET countryCode='+248', minimumCount='7'WHERE countryId=179;");
            db.execSQL("UPDATE mg_country SET countryCode='+232', minimumCount='7'WHERE countryId=180;");
            db.execSQL("UPDATE mg_country SET countryCode='+65', minimumCount='7'WHERE countryId=181;");
            db.execSQL("UPDATE mg_country SET countryCode='+421', minimumCount='7'WHERE countryId=182;");
            db.execSQL("UPDATE mg_country SET countryCode='+386', minimumCount='7'WHERE countryId=183;");
            db.execSQL("UPDATE mg_country SET countryCode='+677', minimumCount='7'WHERE countryId=184;");
            db.execSQL("UPDATE mg_country SET countryCode='+252', minimumCount='7'WHERE countryId=185;");
            db.execSQL("UPDATE mg_country SET countryCode='+252', minimumCount='7'WHERE countryId=186;");
            db.execSQL("UPDATE mg_country SET countryCode='+27', minimumCount='7'WHERE countryId=187;");
            db.execSQL("UPDATE mg_country SET countryCode='+82', minimumCount='7'WHERE countryId=188;");
            db.execSQL("UPDATE mg_country SET countryCode='+34', minimumCount='7'WHERE countryId=189;");
            db.execSQL("UPDATE mg_country SET countryCode='+94', minimumCount='7'WHERE countryId=190;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=191;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=192;");
            db.execSQL("UPDATE mg_country SET countryCode='+249', minimumCount='7'WHERE countryId=193;");
            db.execSQL("UPDATE mg_country SET countryCode='+597', minimumCount='7'WHERE countryId=194;");
            db.execSQL("UPDATE mg_country SET countryCode='+268', minimumCount='7'WHERE countryId=195;");
            db.execSQL("UPDATE mg_country SET countryCode='+46', minimumCount='7'WHERE countryId=196;");
            db.execSQL("UPDATE mg_country SET countryCode='+41', minimumCount='7'WHERE countryId=197;");
            db.execSQL("UPDATE mg_country SET countryCode='+963', minimumCount='7'WHERE countryId=198;");
            db.execSQL("UPDATE mg_country SET countryCode='+886', minimumCount='7'WHERE countryId=199;");
            db.execSQL("UPDATE mg_country SET countryCode='+992', minimumCount='7'WHERE countryId=200;");
            db.execSQL("UPDATE mg_country SET countryCode='+255', minimumCount='7'WHERE countryId=201;");
            db.execSQL("UPDATE mg_country SET countryCode='+66', minimumCount='7'WHERE countryId=202;");
            db.execSQL("UPDATE mg_country SET countryCode='+670', minimumCount='7'WHERE countryId=203;");
            db.execSQL("UPDATE mg_country SET countryCode='+228', minimumCount='7'WHERE countryId=204;");
            db.execSQL("UPDATE mg_country SET countryCode='+676', minimumCount='7'WHERE countryId=205;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=206;");
            db.execSQL("UPDATE mg_country SET countryCode='+216', minimumCount='7'WHERE countryId=207;");
            db.execSQL("UPDATE mg_country SET countryCode='+90', minimumCount='7'WHERE countryId=208;");
            db.execSQL("UPDATE mg_country SET countryCode='+993', minimumCount='7'WHERE countryId=209;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=210;");
            db.execSQL("UPDATE mg_country SET countryCode='+688', minimumCount='7'WHERE countryId=211;");
            db.execSQL("UPDATE mg_country SET countryCode='+256', minimumCount='7'WHERE countryId=212;");
            db.execSQL("UPDATE mg_country SET countryCode='+380', minimumCount='7'WHERE countryId=213;");
            db.execSQL("UPDATE mg_country SET countryCode='+971', minimumCount='7'WHERE countryId=214;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=215;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=216;");
            db.execSQL("UPDATE mg_country SET countryCode='+1', minimumCount='7'WHERE countryId=217;");
            db.execSQL("UPDATE mg_country SET countryCode='+598', minimumCount='7'WHERE countryId=218;");
            db.execSQL("UPDATE mg_country SET countryCode='+998', minimumCount='7'WHERE countryId=219;");
            db.execSQL("UPDATE mg_country SET countryCode='+678', minimumCount='7'WHERE countryId=220;");
            db.execSQL("UPDATE mg_country SET countryCode='+379', minimumCount='7'WHERE countryId=221;");
            db.execSQL("UPDATE mg_country SET countryCode='+58', minimumCount='7'WHERE countryId=222;");
            db.execSQL("UPDATE mg_country SET countryCode='+84', minimumCount='7'WHERE countryId=223;");
            db.execSQL("UPDATE mg_country SET countryCode='+44', minimumCount='7'WHERE countryId=224;");
            db.execSQL("UPDATE mg_country SET countryCode='+212', minimumCount='7'WHERE countryId=225;");
            db.execSQL("UPDATE mg_country SET countryCode='+967', minimumCount='7'WHERE countryId=226;");
            db.execSQL("UPDATE mg_country SET countryCode='+260', minimumCount='7'WHERE countryId=227;");
            db.execSQL("UPDATE mg_country SET countryCode='+263', minimumCount='7'WHERE countryId=228;");

            // Only a transaction started here is marked successful; a nested caller commits its
            // own.
            if (!nested) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // A failure is logged and swallowed; with nested false the rollback below undoes every
            // update made before it.
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            if (!nested) {
                // Ends only the transaction this method began, so a caller's outer transaction is
                // never closed from here.
                db.endTransaction();
            }
        }
    }

    /**
     * Copies the best score per user, book and chapter from the per-game log mg_scoreDetail into
     * mg_chapterScore, on the upgrade handle. For example, three plays of book 2 chapter 3 scoring
     * 40, 70 and 55 yield one chapter row with 70.
     */
    private void migrateScoreDetails(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT userId, bookId, chapterId, MAX(score) as score FROM mg_scoreDetail GROUP BY userId, bookId, chapterId", null);
        // An empty log, or a missing cursor, skips the copy; nothing is written.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // insertChapterScore uses INSERT OR REPLACE on (uuid, bookId, chapterId), so a
                // second run overwrites instead of duplicating. Every migrated row gets the
                // current time and isSync 0, so the sync pass later uploads it.
                insertChapterScore(database,
                        cursor.getString(cursor.getColumnIndex("userId")),
                        cursor.getInt(cursor.getColumnIndex("bookId")),
                        cursor.getInt(cursor.getColumnIndex("chapterId")),
                        cursor.getLong(cursor.getColumnIndex("score")));

            } while (cursor.moveToNext());
        }
        // The cursor is closed only after the last insert, since the loop reads it between writes
        // on the same handle.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Writes the four default purchase rows on the caller's handle: id 0 for the single in-app sku
     * with 0 coins, and ids 1 to 3 for coin packs of 1000, 2500 and 4500. Prices start empty until
     * updateIapPrices fills them. id is the primary key, so on a table that already holds an id,
     * insert returns -1 for that row instead of throwing.
     */
    private void insertIapDetails(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // Row 0 is the one getInAppPrice reads and getIAPItems leaves out.
        values.put("id", 0);
        values.put("sku", "com.nornetix.inapp");
        values.put("coins", 0);
        values.put("price", "");
        database.insert("mg_IAPDetail", null, values);

        // Ids 1 to 3 are the slots replaceIapDetails later refills, in the same order, from the
        // first three items of its list.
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

    /**
     * Upserts one all-time chapter score on the caller's handle. The (uuid, bookId, chapterId) key
     * makes OR REPLACE delete any earlier row for that chapter, so the stored score is the last
     * one written, not the higher; migrateScoreDetails passes a MAX so what it writes is already
     * the best.
     */
    private void insertChapterScore(SQLiteDatabase database, String userId, int bookId, int chapterId, long score) {
        // time is the current epoch milliseconds, and isSync '0' makes getChapterScoreCursor list
        // the row. String.valueOf turns a null userId into the text "null".
        database.execSQL("INSERT OR REPLACE INTO mg_chapterScore('uuid','bookId','chapterId','score','time','isSync') VALUES (?,'" + bookId + "','" + chapterId + "','" + score + "','" + System.currentTimeMillis() + "','0')",
                new Object[]{String.valueOf(userId)});
    }

    /**
     * Seeds mg_settings, mg_otherApps, mg_adPreferences, the chapter locks and the purchase rows
     * in one transaction on the handle onCreate passes. The language row is chosen from the device
     * locale at install time and is also copied into prefs.
     */
    private void populateDefaultData(SQLiteDatabase sqLiteDatabase) {
        try {
            // This transaction nests inside the one the helper opens around onCreate.
            sqLiteDatabase.beginTransaction();

            //language
            if (Locale.getDefault().getLanguage().equals("da")) {
                // Language ids follow this branch chain: da 1, de 2, es 4, fr 5, it 6, ja 7, nl 8,
                // ru 9, zh_CN 12, zh_TW 13, pt_BR 14, ms 15, ko 16, tl 17, in 18, tr 19, and 0 for
                // anything else. getLanguageId reads the value back as an int, and setLanguage
                // overwrites it later.
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','1','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                // The preference is written at once and is not undone if the transaction later
                // rolls back. prefs must be non-null here; otherwise the
                // NullPointerException is caught below and every insert rolls back.
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                // Most branches store the bare language code in prefs; the zh branches store the
                // full locale text, pt_BR stores "pt_BR" and the default stores "en_US".
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','2','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','4','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("fr")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','5','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("it")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','6','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ja")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','7','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','8','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ru")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','9','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().toString().equals("zh_CN")) {
                // The zh branches compare Locale.toString(), so only exactly zh_CN and zh_TW
                // match; a locale with a script or variant suffix falls through to id 0.
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','12','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().toString());
            } else if (Locale.getDefault().toString().equals("zh_TW")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','13','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().toString());
            } else if (Locale.getDefault().getLanguage().equals("pt") && Locale.getDefault().getCountry().equals("BR")) {
                // Portuguese matches only with country BR; plain pt, or pt with another country,
                // ends in the final else with id 0.
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','14','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage("pt_BR");
            } else if (Locale.getDefault().getLanguage().equals("ms")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','15','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("ko")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','16','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("tl")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','17','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("in")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','18','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else if (Locale.getDefault().getLanguage().equals("tr")) {
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','19','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage(Locale.getDefault().getLanguage());
            } else {
                // Covers every locale not listed above, English included, and gives the preference
                // en_US.
                sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('language','0','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
                prefs.setLanguage("en_US");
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
            // Each FilterPeriod has its own content key, and all three start empty.
            // getLeaderboardContent, setLeaderboardContent and clearLeaderboardContent build the
            // same three key names.
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('leaderBoardContentWeek','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            // The Month key, needed so that a Month read finds a row.
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('leaderBoardContentMonth','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //other
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('showAdvertise','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            // nightMode starts as 'false'. isNightModeOn compares with "true" exactly, so only
            // that spelling turns it on.
            sqLiteDatabase.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) VALUES ('nightMode','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
            //other apps
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('A to Z Converter: Units & More','" + "https://play.google.com/store/apps/details?id=" + "com.atoz.unitconverter','logo_atoz'" +
                    ");");
            // Three app rows are seeded with isActive left at its default 1. getOtherApps shows
            // the second one only when a country check passes.
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('RTO Exam: Driving Licence Test','" + "https://play.google.com/store/apps/details?id=" + "com.examplestudio.rtoexam','logo_rto_exam'" +
                    ");");
            // Third app row; onUpgrade adds the same row in its version-14 step for older
            // installs.
            sqLiteDatabase.execSQL("INSERT INTO mg_otherApps (" +
                    "appName, appUrl,appLogoUrl" +
                    ") VALUES ('Quoted','" + "https://play.google.com/store/apps/details?id=" + "com.quoted','ic_quoted_logo'" +
                    ");");
            //adpreferences
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adTypeSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
            // Eighteen ad keys are seeded with modifiedDate ''. isAdPreferenceStale takes
            // MIN(modifiedDate), and '' sorts below any timestamp text, so the set counts as stale
            // until saveAdPreferences has stamped every key.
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
            // adBigApp starts at 6, and adSmallAmTryFailure below starts at 2. The others start at
            // 1, the same value getAdPreference returns for a missing key.
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adBigApp','6','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallAmTrySmart','1','" + AppHelper.currentTimestamp() + "','');");
            // The last ad seed; saveAdPreferences reaches this key through the JSON name
            // small_ad_am_counter_try_failure.
            sqLiteDatabase.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) VALUES ('adSmallAmTryFailure','2','" + AppHelper.currentTimestamp() + "','');");

            // Runs on the same handle, so the locks and purchase rows commit or roll back together
            // with the settings above.
            insertChapterStatus(sqLiteDatabase);
            // The purchase rows are seeded after the locks; a failure in either skips the success
            // mark below.
            insertIapDetails(sqLiteDatabase);
            // Reached only when every insert above succeeded.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the error is logged and swallowed, so onCreate still returns normally;
            // the seed rows roll back when the transaction ends below.
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            // Always ends the nested transaction, committing or rolling back according to whether
            // the success mark was set.
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Returns the stored symbol for a country, or '$' when no row matches. A row with a NULL
     * symbol returns null, which replaceCurrency then skips.
     */
    private String getCurrencySymbol(int countryId) {
        String currencySymbol = "$";
        // countryId is an int, so only digits and a sign go into the query text.
        String query = "SELECT currencySymbol FROM mg_country WHERE countryId = " + countryId;
        // The handle is not closed here. The helper returns its cached instance, which
        // getRandomQuestion and getBrainQuestions are still using while their cursor loops call
        // replaceCurrency.
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.moveToFirst()) {
            // The cursor is closed only when a row was found.
            currencySymbol = cursor.getString(cursor.getColumnIndex("currencySymbol"));
            cursor.close();
        }
        return currencySymbol;
    }

    /**
     * Finds the row id of the user's score for a book in the period's table, or 0 when there is
     * none; saveHighScore uses 0 to choose insert over update. AUTOINCREMENT ids start at 1, so 0
     * never names a real row.
     */
    private long getHighScoreId(String userId, int bookId, LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        String highScoreTable = "mg_highScore";

        //week
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) {
            highScoreTable = "mg_highScoreWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) {
            highScoreTable = "mg_highScoreMonth";
        }

        // bookId is concatenated as an int and the user id is bound. The handle is left open for
        // saveHighScore, which asks the helper for a writable handle right after.
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT id FROM " + highScoreTable + " WHERE bookId = " + bookId + " AND userId = ?",
                new String[]{String.valueOf(userId)});
        // 0 stands for "no row", as explained above.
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
                    if (cursor.getString(1).equals(columnName)) {
                        exists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed on every path once it was opened, found or not.
            cursor.close();
        }
        return exists;
    }

    /**
     * Checks sqlite_master for a table with exactly this name; the name is bound. Only entries of
     * type 'table' count, so a view with the same name reports false.
     */
    private boolean isTableExists(String tableName) {
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='table' and tbl_name=?",
                new String[]{String.valueOf(tableName)});
        // Any matching row means the table exists; the count is not otherwise used.
        boolean exists = null != cursor && cursor.getCount() > 0;
        if (null != cursor) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Parses a JSON array of coin entries and inserts each one into mg_coinHistory with isSync 1,
     * so getCoinHistoryJson does not send them again. All inserts share one transaction.
     */
    public void importCoinHistory(String coinHistory) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = null;
        JsonArray coinHistoryChaptersJsonArray = null;
        JsonObject coinHistoryChapter = null;
        values = new ContentValues();

        JsonParser parser = new JsonParser();
        // Parsing happens before the try, so malformed JSON or a top level that is not an array
        // throws to the caller before anything is written.
        coinHistoryChaptersJsonArray = parser.parse(coinHistory).getAsJsonArray();

        // An empty array skips the transaction entirely.
        if (coinHistoryChaptersJsonArray != null && coinHistoryChaptersJsonArray.size() > 0) {
            try {
                database.beginTransaction();
                for (int i = 0; i < coinHistoryChaptersJsonArray.size(); i++) {
                    // One ContentValues is reused for every entry. clear() drops the optional
                    // otherInfo and time of the previous entry so they cannot carry over to the
                    // next row.
                    values.clear();
                    coinHistoryChapter = coinHistoryChaptersJsonArray.get(i).getAsJsonObject();
                    // get returns null for a missing key, and calling getAsInt on it throws. The
                    // catch then rolls back every entry of this import, not only the faulty one.
                    values.put("type", coinHistoryChapter.get("type").getAsInt());
                    values.put("bookId", coinHistoryChapter.get("bookId").getAsInt());
                    values.put("chapterId", coinHistoryChapter.get("chapterId").getAsInt());
                    values.put("coins", coinHistoryChapter.get("coins").getAsInt());
                    // other_info must be present as a key but may be JSON null or empty; in both
                    // cases otherInfo stays NULL in the row.
                    if (!coinHistoryChapter.get("other_info").isJsonNull() && !coinHistoryChapter.get("other_info").getAsString().isEmpty()) {
                        values.put("otherInfo", coinHistoryChapter.get("other_info").getAsString());
                    }

                    // time is optional. Absent, null or 0 leaves the column NULL, and such rows
                    // come last in getCoinHistory's ORDER BY time DESC.
                    if (coinHistoryChapter.has("time") && !coinHistoryChapter.get("time").isJsonNull() && coinHistoryChapter.get("time").getAsLong() != 0) {
                        values.put("time", coinHistoryChapter.get("time").getAsLong());
                    }

                    // isSync 1 keeps imported entries out of the next upload built by
                    // getCoinHistoryJson.
                    values.put("isSync", 1);
                    database.insert("mg_coinHistory", null, values);
                }
                // Reached only when every entry was inserted.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction runs before close, because committing or rolling back needs the
                // handle still open.
                database.endTransaction();
                if (database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * True only when the settings value is exactly "true", the text markInAppPurchased writes; a
     * missing row reads as false.
     */
    public boolean isInAppPurchased() {
        boolean isPurchased = false;
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT  value FROM mg_settings WHERE key = 'isInAppPurchased'";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The seed stores 'false', so a fresh install reads as not purchased.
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
     * Inserts rows from a VALUES list the caller builds, e.g.
     * "(3,1,2,50,'x',1000),(3,1,3,20,NULL,1001)". The text is pasted after VALUES unchanged, so
     * each tuple must hold six values in the order type, bookId, chapterId, coins, otherInfo,
     * time.
     */
    public void insertCoinHistory(SQLiteDatabase database, String values) {
        // A null handle makes the method open its own, which it then leaves open; a passed handle
        // stays owned by the caller.
        if (database == null) {
            database = this.getWritableDatabase();
        }
        try {
            // When the caller already holds a transaction this one nests inside it, and a failure
            // here then also rolls back the caller's work when its outer transaction ends.
            database.beginTransaction();
            // isSync and status are not listed, so every inserted row takes the defaults 0 and 1
            // and is both uploaded and shown in the history.
            String query = "INSERT INTO mg_coinHistory (type, bookId, chapterId, coins, otherInfo, time) VALUES " + values;
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every row of the period's chapter score table, for all users. AllTime and any other
     * value fall back to mg_chapterScore.
     */
    public void clearChapterScores(LeaderboardActivity.FilterPeriod leaderboardPeriod) {

        String chapterTable = "mg_chapterScore";

        //week
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) {
            chapterTable = "mg_chapterScoreWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) {
            chapterTable = "mg_chapterScoreMonth";
        }

        SQLiteDatabase database = this.getWritableDatabase();
        // A null where clause deletes all rows.
        database.delete(chapterTable, null, null);
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Reads the 'language' settings value as an int, or 0 when the row is missing. The value is
     * stored as text such as '9' and getInt converts it; text that is not a number reads as 0.
     */
    public int getLanguageId() {
        int id = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT  value FROM mg_settings WHERE key = 'language'";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The cursor is closed only inside this branch, after the value is read.
            id = cursor.getInt(cursor.getColumnIndex("value"));
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }
        return id;
    }

    /**
     * Runs one statement of any kind on a fresh writable handle. Errors are logged with toString()
     * and swallowed, so callers get no failure signal. Android's execSQL does not support several
     * ';'-separated statements in one call.
     */
    public void executeSql(String sql) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // No transaction is opened, so the statement runs in SQLite's own implicit
            // transaction.
            database.execSQL(sql);
        } catch (Exception e) {
            // toString() is logged here rather than getMessage(), so the exception class name
            // appears too.
            Logger.logInfoTagged(tag, "Database error: " + e.toString());
        } finally {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Removes every profile row. Scores, coins and the other user tables stay as they are;
     * clearAllData empties those as well.
     */
    public void clearProfile() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mg_profile", null, null);
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns the stored leaderboard text for a period from its settings key. It is empty after
     * install and after clearLeaderboardContent.
     */
    public String getLeaderboardContent(LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        String leaderboardContent = "";
        String columnName = "leaderBoardContent";

        //week
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) {
            columnName = "leaderBoardContentWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) {
            columnName = "leaderBoardContentMonth";
        }

        SQLiteDatabase database = this.getReadableDatabase();
        // columnName is one of three fixed key names, so the quotes around it cannot be broken by
        // its value.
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
     * Blanks one period's content key on the caller's handle and leaves the handle open, which
     * lets clearAllData call it three times before closing.
     */
    public void clearLeaderboardContent(SQLiteDatabase database, LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        String columnName = "leaderBoardContent";

        //week
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) {
            columnName = "leaderBoardContentWeek";
        }
        //month
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) {
            columnName = "leaderBoardContentMonth";
        }

        // Sets the value to '' rather than deleting the row, so later reads and
        // setLeaderboardContent still find the key.
        database.execSQL("UPDATE mg_settings SET value = '' WHERE key = '" + columnName + "'");
    }

    /**
     * Applies server ad settings. For each known key present in the JSON, the integer value and a
     * fresh modifiedDate are written to the matching mg_adPreferences row. Keys absent from the
     * JSON keep both their value and their old modifiedDate, so isAdPreferenceStale keeps
     * reporting stale while any row still holds the seeded ''.
     */
    public void saveAdPreferences(JsonObject adSettings) {
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // All updates share one transaction, so a bad value for one key rolls back the keys
            // already applied in this call.
            db.beginTransaction();

            // A null object still commits an empty transaction, and nothing changes.
            if (adSettings != null) {
                if(adSettings.has("adTypeSmallHome")){
                    values = new ContentValues();
                    // getAsInt throws on a JSON null or a non-numeric value, which sends control
                    // to the catch and rolls back this whole call.
                    values.put("value", adSettings.get("adTypeSmallHome").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    // The row is matched on the key text, so a key that was never seeded updates
                    // zero rows without error.
                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallHome"});
                }
                if(adSettings.has("adTypeSmallSettings")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeSmallSettings").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallSettings"});
                }
                if(adSettings.has("adTypeSmallLeaderboard")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeSmallLeaderboard").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallLeaderboard"});
                }
                if(adSettings.has("adTypeSmallTips")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeSmallTips").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallTips"});
                }
                if(adSettings.has("adTypeSmallChapter")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeSmallChapter").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallChapter"});
                }
                if(adSettings.has("adTypeSmallQuiz")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeSmallQuiz").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeSmallQuiz"});
                }
                if(adSettings.has("adTypeBigApp")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeBigApp").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeBigApp"});
                }
                if(adSettings.has("adTypeBigScoreCard")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adTypeBigScoreCard").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adTypeBigScoreCard"});
                }
                if(adSettings.has("adSmallHome")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallHome").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallHome"});
                }
                if(adSettings.has("adSmallSettings")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallSettings").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallSettings"});
                }
                if(adSettings.has("adSmallLeaderboard")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallLeaderboard").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallLeaderboard"});
                }
                if(adSettings.has("adSmallTips")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallTips").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallTips"});
                }
                if(adSettings.has("adSmallChapter")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallChapter").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallChapter"});
                }
                if(adSettings.has("adSmallQuiz")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adSmallQuiz").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallQuiz"});
                }
                if(adSettings.has("adBigApp")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adBigApp").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adBigApp"});
                }
                if(adSettings.has("adBigScoreCard")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("adBigScoreCard").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adBigScoreCard"});
                }
                // Two JSON names differ from the stored keys: small_ad_am_counter_try_smart writes
                // adSmallAmTrySmart and small_ad_am_counter_try_failure writes
                // adSmallAmTryFailure.
                if(adSettings.has("small_ad_am_counter_try_smart")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("small_ad_am_counter_try_smart").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallAmTrySmart"});
                }
                if(adSettings.has("small_ad_am_counter_try_failure")){
                    values = new ContentValues();
                    values.put("value", adSettings.get("small_ad_am_counter_try_failure").getAsInt());
                    values.put("modifiedDate", AppHelper.currentTimestamp());

                    db.update("mg_adPreferences", values, "key = ?", new String[]{"adSmallAmTryFailure"});
                }
            }
            // Reached only when every present key was written.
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

    /**
     * True only when the 'music' value is the text "true". setMusicEnabled writes Boolean text, so
     * the two stay in step. Any exception is logged and reads as false.
     */
    public boolean isMusicEnabled() {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean result = false;

        try {
            String query = "SELECT  value FROM mg_settings WHERE key = 'music'";
            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The seed stores 'false', so music starts off on a fresh install.
                result = cursor.getString(cursor.getColumnIndex("value")).equals("true");
            }

            if (cursor != null) {
                cursor.close();
            }

            if (db.isOpen()) {
                db.close();
            }

        } catch (Exception e) {
            // The handle may stay open when the exception came before the close above.
            Logger.logInfoTagged(tag, "Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Stores the leaderboard content for the given period.
     * @param value New Content
     * @param period leaderboard period selecting the settings key
     */
    public void setLeaderboardContent(String value, LeaderboardActivity.FilterPeriod period) {
        SQLiteDatabase db = this.getWritableDatabase();

        try{
            db.beginTransaction();
            String key = "leaderBoardContent";

            if(period == LeaderboardActivity.FilterPeriod.Week){
                // Week and Month append to the base key, giving leaderBoardContentWeek or
                // leaderBoardContentMonth; AllTime keeps leaderBoardContent.
                key = key+"Week";
            }
            else if(period == LeaderboardActivity.FilterPeriod.Month){
                key = key+"Month";
            }

            // key is built from fixed parts only, so concatenating it into the quotes is bounded
            // to the three key names.
            String statement = "UPDATE mg_settings SET value = ? WHERE key = '"+key+"'";
            // The content is bound as an argument, so quotes inside the stored text cannot end the
            // SQL string. A key with no row updates nothing.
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

    /**
     * Concatenating a boolean yields exactly "true" or "false", the words isMusicEnabled compares
     * with.
     */
    public void setMusicEnabled(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.beginTransaction();
            // The value is a Java boolean, so only those two words can enter the SQL text.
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

    /**
     * Writes "true" or "false" with no transaction or error handling, so an exception reaches the
     * caller and the handle is then left open.
     */
    public void setNightMode(boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // isNightModeOn compares with "true", which matches what this concatenation produces.
        String statement = "UPDATE mg_settings SET value = '"+value+"' WHERE key = 'nightMode'";
        db.execSQL(statement);
        db.close();
    }

    /**
     * Resets isSync to 0 on every row of the profile and all six score tables, for every user, so
     * the next sync pass sends everything again. Coin history is not touched. No transaction
     * groups the updates, so a failure midway keeps the tables already reset.
     */
    public void markAllUnsynced(){
        SQLiteDatabase db = this.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("isSync", 0);
            // A null where clause updates every row.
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
     * @param bookId Book ID
     * @return Number of matching rows
     */
    public int getChapterScoreCount(String userId, int bookId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // bookId is formatted as an int, so only digits and a sign enter the SQL text. userId is
        // bound as an argument.
        String statement = "SELECT * FROM mg_chapterScore WHERE uuid = ? AND bookId = "+String.valueOf(bookId);
        final Cursor cursor = db.rawQuery(statement, new String[]{userId});
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // moveToFirst is false only for an empty result, where the count is 0 anyway, so
                // the guard does not change the answer.
                result = cursor.getCount();
            }
        }

        if (cursor != null)
            cursor.close();

        if (db.isOpen())
            db.close();

        return result;
    }

    /**
     * Same pattern as setMusicEnabled for the 'sound' key, read back by isSoundEnabled.
     */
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

    /**
     * Returns the integer stored for an ad key, or 1 when the key has no row or the read fails; 1
     * is also the seeded value of most keys.
     */
    public int getAdPreference(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The default of 1 covers a key removed or never seeded, such as one from an onUpgrade
        // step that did not run.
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

    /**
     * Same pattern as setMusicEnabled for the 'vibration' key, read back by isVibrationEnabled.
     */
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

        // Only rows with isActive '1' are listed. The column defaults to 1, so every seeded row
        // passes unless something else changes it.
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

                // The filter keys on the exact seeded app name; a row with any other name is
                // always added.
                if (app.getAppName().equals("RTO Exam: Driving Licence Test")) {

                    // The private overload runs on this method's own open handle, so the handle is
                    // not closed in the middle of the loop.
                    int country = getCountryId(db, prefs.getUserUUID());
                    if (country != 0) {
                        // getCountryName returns '' for an id with no country row, and '' then
                        // fails the name test below.
                        strCountryName = getCountryName(country);
                    } else {
                        strCountryName = "";
                    }

                    Logger.logInfo("Country: "+strCountryName);
                    // The second source is the name AppHelper.getCountryName gives for the
                    // context.
                    strUserCountry = AppHelper.getCountryName(context);


                    // Either source is enough, and both comparisons ignore case; when neither
                    // equals "India" the row is left out.
                    if (strUserCountry.equalsIgnoreCase("India") || strCountryName.equalsIgnoreCase("India")) {
                        app.setSubTitle("Available for India");
                        music.add(app);
                    }
                } else
                    music.add(app);
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (db.isOpen())
            db.close();

        return music;
    }

    /**
     * Reports whether the ad settings need refreshing: true unless the oldest modifiedDate across
     * all keys is within 24 hours of now. MIN over text compares strings, which follows time order
     * for the fixed-width "yyyy-MM-dd HH:mm:ss" text this method parses.
     */
    public boolean isAdPreferenceStale(){
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isDataStale = true;

        // One aggregate row comes back even from an empty table.
        Cursor cursor = db.rawQuery("SELECT min(modifiedDate) AS minDate FROM mg_adPreferences", null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                String strDetailDate = cursor.getString(cursor.getColumnIndex("minDate"));
                // A seeded '' modifiedDate on any key makes MIN return '', and the whole set
                // counts as stale.
                if(strDetailDate.isEmpty()){
                    isDataStale = true;
                }
                else{
                    try {
                        // SimpleDateFormat created without a locale or zone uses the device
                        // defaults, so the stored text is read as local time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        long currentTime = cal.getTimeInMillis();
                        long savedTime = sdf.parse(strDetailDate).getTime();
                        // Math.abs makes a saved time in the future count like one in the past;
                        // with the clock set back two days, the gap is still two days and the data
                        // is stale.
                        long difftimeInMillis = Math.abs(currentTime - savedTime);

                        // For a save at 10:00, a check at 09:00 the next day gives 82,800,000 ms
                        // and not stale; at 10:00:01 it gives 86,401,000 ms, which is over the
                        // limit and stale.
                        isDataStale = difftimeInMillis > 86400000; /* 24 hours = 86400000 milliseconds */
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // Text that does not parse counts as stale so that the caller fetches the
                        // settings again.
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

    /**
     * Builds the list of users not marked deleted from mg_userDetail, with their summed all-time
     * points and level. The table is not created by onCreate or onUpgrade here, so when it is
     * absent the list comes back empty.
     */
    public List<User> getUsers(Context context) {

        List<User> users = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        User user;

        // isTableExists opens through the helper, which returns the same cached instance as db.
        if (isTableExists("mg_userDetail")) {
            // Adds countryId when the table lacks it, so the query below can select that column;
            // existing rows then hold NULL there.
            if(!isColumnExists(db, "mg_userDetail", "countryId")){
                db.execSQL("ALTER TABLE mg_userDetail ADD countryId TEXT NULL");
            }

            // isDeleted is bound as '0', so only rows with that value are read.
            final Cursor cursor = db.query("mg_userDetail", new String[]{"name", "gender", "userId", "countryId"},
                    "isDeleted = ?", new String[]{"0"},
                    null, null, null);

            // On an empty result, moveToFirst leaves isAfterLast true and the loop body never
            // runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                user = new User();

                String uuid = cursor.getString(cursor.getColumnIndex("userId"));
                user.setUserUUID(uuid);

                String username = cursor.getString(cursor.getColumnIndex("name"));
                user.setName(username);

                final int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                // gender 1 maps to the localized male string; every other value, including 0 and
                // NULL, maps to female.
                if (gender == 1) {
                    user.setGender(context.getString(R.string.male));
                } else {
                    user.setGender(context.getString(R.string.female));
                }

                long tempTotalPoints = 0;
                // Total points are the all-time high scores of books 1 to 16 for this user, and a
                // book with no row adds 0. For example, 120 on book 2 and 80 on book 13 give 200.
                for (int i = 1; i <= 16; i++) {

                    // getHighScore leaves its handle open, which matters because it is the same
                    // cached instance this loop's cursor reads from.
                    final long score = getHighScore(cursor.getString(cursor.getColumnIndex("userId")), i, LeaderboardActivity.FilterPeriod.AllTime);
                    tempTotalPoints = tempTotalPoints + score;
                }

                // A NULL countryId, which ALTER TABLE gives existing rows, reads as 0 through
                // getInt.
                if(cursor.getColumnIndex("countryId") != -1) {
                    user.setCountryId(cursor.getInt(cursor.getColumnIndex("countryId")));
                }
                else{
                    user.setCountryId(0);
                }

                user.setTotalPoints(tempTotalPoints);

                Level objLevel = new Level();

                // Level.getLevelDetail receives the point total just summed, and its result is
                // stored on the user.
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
    public void updateHighScoreRank(String userId, int chapterId, Long rank, LeaderboardActivity.FilterPeriod period) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("rank", rank);
        // Writing a rank also sets isSync 1, which keeps this row out of getHighScoreCursor's next
        // pass.
        cv.put("isSync", 1);

        String table = "mg_highScore";
        if (period == LeaderboardActivity.FilterPeriod.Week) {
            table = "mg_highScoreWeek";
        } else if (period == LeaderboardActivity.FilterPeriod.Month) {
            table = "mg_highScoreMonth";
        }

        // The value of chapterId is compared with the bookId column, and the userId with userId.
        // No matching row means nothing is updated.
        db.update(table, cv, "userId = ? AND bookId = ?", new String[]{userId, String.valueOf(chapterId)});
        if (db.isOpen())
            db.close();
    }

    /**
     * Sets isSync to 1 on every row of the period's chapter score table, for all users, so
     * getChapterScoreCursor then returns none of them until new scores are saved.
     */
    public void markChapterScoresUnsynced(LeaderboardActivity.FilterPeriod period) {
        String table = "mg_chapterScore";

        if(period == LeaderboardActivity.FilterPeriod.Week){
            table = "mg_chapterScoreWeek";
        }
        else if(period == LeaderboardActivity.FilterPeriod.Month){
            table = "mg_chapterScoreMonth";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // The table name is one of three fixed values chosen above.
        db.execSQL("UPDATE "+table+" SET 'isSync' = '1'");
        if (db.isOpen())
            db.close();
    }

    /**
     * Fills a User with the name and the email and phone fields of one profile. An unknown uuid
     * gives a User with none of these set.
     */
    public User getUserProfile(String uuid) {
        SQLiteDatabase db = this.getReadableDatabase();

        User objProfile = new User();

        // Each value goes through AppHelper.valueOrEmpty before it is stored on the User.
        String query = "SELECT name, googleEmail, akEmail, facebookEmail, akPhone FROM mg_profile WHERE uuid = ?";
        String[] selectionArgs = {uuid};

        final Cursor cursor = db.rawQuery(query, selectionArgs);

        if(cursor != null) {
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

    /**
     * Sets isSync 1 on every coin row, whenever it was written. After this, getCoinHistoryJson
     * returns '' until new coins are inserted.
     */
    public void markCoinHistorySynced(){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("isSync", 1);

        // A null where clause covers the whole table.
        db.update("mg_coinHistory", cv, null, null);

        if(db.isOpen()){
            db.close();
        }
    }

    /**
     * Reads the full profile row into a User. Gender stored as Male, Female or Other, in any case,
     * becomes the matching localized string, and anything else becomes ''. An unknown uuid returns
     * an empty User.
     */
    public User loadUser(String UserUUID) {
        SQLiteDatabase db = getReadableDatabase();
        User user = new User();
        Cursor cursor = db.rawQuery("SELECT * FROM mg_profile WHERE uuid = ?", new String[]{UserUUID});
        if (cursor != null && cursor.moveToFirst()) {
            user.setUserUUID(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("uuid"))));
            user.setServerId(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("serverId"))));
            user.setName(AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("name"))));

            // The stored gender is the English word. updateGender and insertProfile convert from
            // the localized strings on the way in, and this converts back on the way out.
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
            // isPrivate is 1 or 0 as setProfilePrivate and insertProfile write it; any value other
            // than 1 reads as not private.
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
     * Marks one profile as uploaded; an unknown uuid updates nothing.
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
     * Returns three strings: the name, the localized gender and a photo address chosen by
     * defaultPhoto.
     */
    public String[] getProfileSummary(String uuid) {
        SQLiteDatabase db = getReadableDatabase();
        // Every slot starts as '', so an unknown uuid, or a defaultPhoto of None, leaves the
        // matching entries empty.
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
            // App photos use a fixed base address plus the stored file name that updatePhotoSource
            // writes as photoName.
            if (defaultPhoto.equalsIgnoreCase("App")) {
                profileDetails[2] = "https://www.quizapp.example/profile-images/" + AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("photoName")));
            }
            else if (defaultPhoto.equalsIgnoreCase("Facebook")) {
                // The address is built from a string resource used as a format, with facebookId as
                // its argument.
                profileDetails[2] = context.getString(R.string.facebook_profile_photo_url, AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("facebookId"))));
            }
            else if (defaultPhoto.equalsIgnoreCase("Google")) {
                // googlePhoto is returned as stored; updatePhotoSource writes it when the source
                // is set to Google.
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
     * Same update as the private overload, but on a handle this method opens and closes itself.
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
     * Public form of queryHighScore, with the same table choice and query. It leaves its handle
     * open, which lets getUsers call it repeatedly while its own cursor on the cached instance is
     * still open.
     */
    public long getHighScore(String userId, int bookId, LeaderboardActivity.FilterPeriod period) {
        String table;
        if (period == LeaderboardActivity.FilterPeriod.Week)
            table = "mg_highScoreWeek";
        else if (period == LeaderboardActivity.FilterPeriod.Month)
            table = "mg_highScoreMonth";
        else
            table = "mg_highScore";

        // The helper returns its cached instance, so no new connection is opened for each call.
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


    /**
     * Lists recently played books, newest first, each with the user's all-time score and rank.
     * mg_recentlyPlayed holds one row per book, and the LEFT JOIN keeps books with no high score
     * row, whose score and rank then read as 0.
     */
    public List<Book> getRecentlyPlayedBooks(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        List<Book> books = new ArrayList<>();

        // The userId test sits in the ON clause, not in WHERE, so it filters the joined scores
        // without dropping recent books that have none.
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

                    // Colors are looked up by resource name: book 5 needs color_primary_book5 and
                    // color_primary_dark_book5. getIdentifier returns 0 for a missing name, and
                    // getColor(0) then throws.
                    int colorId = context.getResources().getIdentifier("color_primary_book" + bookId, "color", context.getPackageName());
                    int colorId2 = context.getResources().getIdentifier("color_primary_dark_book" + bookId, "color", context.getPackageName());

                    // Book.getBookTitle gets the context and id; the score and rank come from the
                    // joined row.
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
     * Draws one random active question of book 12 for a chapter, skipping ids listed in
     * excludeQuestions, at a difficulty that rises with progress. Chapters 1 to 10 each have a
     * rule, and any other id returns the empty Question created below.
     */
    public Question loadRandomQuestion(int chapterId, int progress, String excludeQuestions) {
        SQLiteDatabase db = getReadableDatabase();
        Question question = new Question();
        // Only reads run inside this transaction, so its commit or rollback leaves the data as it
        // was.
        db.beginTransaction();

        try {
            switch (chapterId) {
                case 1:
                case 2:
                case 3: {

                    int level;
                    // progress 0 to 3 gives level 1, 4 to 6 gives level 2, and 7 or more gives
                    // level 3; for example progress 5 gives level 2.
                    if (progress > 6) {
                        level = 3;
                    }
                    else if (progress > 3) {
                        level = 2;
                    }
                    else {
                        level = 1;
                    }

                    // excludeQuestions is pasted inside NOT IN (...), so it must be a
                    // comma-separated list of ids; an empty string gives "NOT IN ()", which SQLite
                    // accepts and which excludes nothing.
                    final String QUESTION_QUERY =
                            "SELECT id,difficultyLevel,question,option1,option2,option3,option4 " +
                            "FROM mg_question " +
                            "WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? AND status = ? AND id NOT IN ("+excludeQuestions+") ORDER BY RANDOM() LIMIT 1";
                    // Book 12 and status 1 are fixed, so only active questions of that book are
                    // drawn.
                    Cursor cursor = db.rawQuery(QUESTION_QUERY, new String[]{"12", chapterId + "", level + "", "1"});
                    if (cursor != null && cursor.moveToFirst()) {
                        // LIMIT 1 gives at most one row, so the loop runs once at most. With no
                        // match, question stays the empty instance.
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

                    // Chapters 4 and 6 take either the progress level or level 4 from the same
                    // chapter.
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
                        // For example, chapter 7 at progress 2 draws from chapter 7 at level 1 or
                        // 4, or from chapter 6 at level 4.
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
                    // Chapters 8 and 9 both read chapter 8 at level 4 whatever the progress,
                    // matching importSeqAndSerQuestions, which loads chapter 9 requests into
                    // chapter 8.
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
                    // progress above 7 picks chapters 8 and 9, 4 to 7 picks 6 and 7, and 0 to 3
                    // picks 4 and 5; for example progress 5 draws from chapters 6 or 7.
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
                    // Each pair is read at level 3 or 4.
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
            // Reached unless a cursor read threw, in which case the caller still gets whatever
            // question was built so far.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Ends the read-only transaction before the handle is closed.
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
        return question;
    }


    /**
     * countryId is an int, so only digits and a sign enter the SQL text; the uuid is bound. The
     * change is not flagged for sync here.
     */
    public void updateCountry(String uuid, int countryId) {
        SQLiteDatabase db = getWritableDatabase();
        // An unknown uuid updates no row.
        db.execSQL("UPDATE mg_profile SET countryId = " + countryId + " WHERE uuid = ?;", new String[]{uuid});
        if(db.isOpen())
            db.close();
    }


    /**
     * Reads the all-time rank only; week and month ranks written by updateHighScoreRank are not
     * read here. A NULL rank reads as 0, and so does a missing row.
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

    /**
     * Builds a timed set of up to ten questions from book 12. Most chapter rules run three random
     * queries of 3, 3 and 4 rows, shuffle each batch and append it, so easier batches come first.
     * Small pools give fewer questions; chapters 8 and 9 take 10 rows from one query, and unknown
     * ids return an empty list.
     */
    public ArrayList<Question> loadQuestions(int chapterId) {


        SQLiteDatabase static_sqlite = getWritableDatabase();

        ArrayList<Question> timerQuestions = new ArrayList<>();
        ArrayList<Question> temp_questions = new ArrayList<>();
        // The transaction only groups the reads; nothing here writes.
        static_sqlite.beginTransaction();

        try {
            switch (chapterId) {
                case 1:
                case 2:
                case 3:

                    // 3 random questions of difficulty 1
                    Cursor cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "1",
                            "1"});

                    // temp_questions is cleared before each batch so that a shuffle only mixes
                    // questions of one difficulty.
                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            // Shuffling within a batch keeps the order across batches; for chapter
                            // 2 the list is three level-1 questions, then three level-2, then four
                            // level-3.
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    // 3 random questions of difficulty 2
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "2",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);

                        }
                    }
                    // 4 random questions of difficulty 3
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 4", new String[]{
                            "12",
                            chapterId + "",
                            "3",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);

                        }
                    }
                    break;

                // Cases 4 to 7 reuse the cursor variable declared under case 1. Java keeps it in
                // scope across the switch, and each case assigns it before reading it.
                case 4:
                case 5:

                case 6:
                case 7:

                    // 3 random questions of difficulty 1
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            chapterId + "",
                            "1",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    // chapters 4 and 6 draw only from themselves; 5 and 7 also take difficulty 4 of the previous chapter
                    if (chapterId == 4 || chapterId == 6) {
                        // Chapters 4 and 6 take levels 2 or 4 for the middle batch here, and
                        // levels 3 or 4 for the last batch below.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND chapterId = ?" +
                                " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                                " AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 3", new String[]{
                                "12",
                                chapterId + "",
                                "2",
                                "4",
                                "1"});
                    } else {
                        // Chapters 5 and 7 also admit level-4 questions of the previous chapter;
                        // chapter 5 mixes chapter 5 at levels 2 or 4 with chapter 4 at level 4.
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND ((chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?)) OR (chapterId = ? AND difficultyLevel = ?)) AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 3", new String[]{
                                "12",
                                chapterId + "",
                                "2",
                                "4",
                                (chapterId - 1) + "",
                                "4",
                                "1"});
                    }

                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    if (chapterId == 4 || chapterId == 6) {
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND chapterId = ?" +
                                " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                                " AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 4", new String[]{
                                "12",
                                chapterId + "",
                                "3",
                                "4",
                                "1"});
                    } else {
                        cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                                " FROM mg_question " +
                                "WHERE bookId = ?" +
                                " AND ((chapterId = ? AND (difficultyLevel = ? OR difficultyLevel = ?)) OR (chapterId = ? AND difficultyLevel = ?)) AND status = ? " +
                                "ORDER BY RANDOM() LIMIT 4", new String[]{
                                "12",
                                chapterId + "",
                                "3",
                                "4",
                                (chapterId - 1) + "",
                                "4",
                                "1"});
                    }
                    temp_questions.clear();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }
                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    break;
                case 8:
                case 9:
                    // 10 random questions of difficulty 4 from chapter 8
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ? " +
                            "AND chapterId = ? " +
                            "AND difficultyLevel = ? " +
                            "AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 10", new String[]{
                            "12",
                            "8",
                            "4",
                            "1"});

                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                timerQuestions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            // Here the whole list is shuffled at once, since all ten rows share
                            // one difficulty.
                            Collections.shuffle(timerQuestions);
                        }
                    }
                    break;
                // Chapter 10 mixes fixed chapter groups: 3 from chapters 4 and 5, 4 from 6 and 7,
                // and 3 from chapter 8, ten in all when every pool is large enough.
                case 10:
                    // chapters 4 and 5, difficulty 3 or 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND (chapterId = ? OR chapterId = ?)" +
                            " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            "4",
                            "5",
                            "3",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    // chapters 6 and 7, difficulty 3 or 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND (chapterId = ? OR chapterId = ?)" +
                            " AND (difficultyLevel = ? OR difficultyLevel = ?)" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 4", new String[]{
                            "12",
                            "6",
                            "7",
                            "3",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }

                    // chapter 8, difficulty 4
                    cursor = static_sqlite.rawQuery("SELECT id,difficultyLevel,question,option1,option2,option3,option4" +
                            " FROM mg_question " +
                            "WHERE bookId = ?" +
                            " AND chapterId = ?" +
                            " AND difficultyLevel = ?" +
                            " AND status = ? " +
                            "ORDER BY RANDOM() LIMIT 3", new String[]{
                            "12",
                            "8",
                            "4",
                            "1"});

                    temp_questions.clear();
                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            while (!cursor.isAfterLast()) {

                                temp_questions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")),
                                        cursor.getInt(cursor.getColumnIndex("difficultyLevel")),
                                        cursor.getString(cursor.getColumnIndex("question")),
                                        cursor.getString(cursor.getColumnIndex("option1")),
                                        cursor.getString(cursor.getColumnIndex("option2")),
                                        cursor.getString(cursor.getColumnIndex("option3")),
                                        cursor.getString(cursor.getColumnIndex("option4"))));

                                cursor.moveToNext();
                            }

                            cursor.close();
                            Collections.shuffle(temp_questions);
                            timerQuestions.addAll(temp_questions);
                        }
                    }
                    break;
                // Any other chapter id lands here and the empty list is returned.
                default:
                    break;
            }
            // transaction commit
            static_sqlite.setTransactionSuccessful();

        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            // The transaction is ended before the handle is closed, on success and on failure
            // alike.
            static_sqlite.endTransaction();
            if (static_sqlite.isOpen())
                static_sqlite.close();
        }
        return timerQuestions;
    }

    /**
     * Converts the localized gender string to the stored English word. An empty string stays
     * empty, and text matching none of the three strings is stored unchanged.
     */
    public void updateGender(String uuid, String gender) {
        SQLiteDatabase database = this.getWritableDatabase();

        // The empty check comes first, so an empty string never reaches the comparisons.
        if(gender.isEmpty()) {
            gender="";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.male))) {
            gender = "Male";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.female))) {
            gender = "Female";
        } else if(gender.equalsIgnoreCase(context.getString(R.string.other))) {
            gender = "Other";
        }

        // Both values are bound, so any gender text is stored as given.
        database.execSQL("UPDATE mg_profile SET gender = ? WHERE uuid = ?;", new String[]{gender, uuid});
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * True only while showAdvertise holds "true"; markInAppPurchased sets it to 'false'.
     */
    public boolean isShowAdvertise() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  value FROM mg_settings WHERE key = 'showAdvertise'", null);
        boolean result = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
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
     * Replaces the purchase rows with row 0 for the fixed in-app sku and rows 1 to 3 from the
     * first three list items, then records iapVersion in prefs. If anything inside the try fails,
     * the table is emptied again and the defaults from insertIapDetails are restored.
     */
    public void replaceIapDetails(List<IAPItem> list, int iapVersion) {
        SQLiteDatabase database = this.getWritableDatabase();
        // This delete happens before the try and outside any transaction, so it stays even if the
        // inserts below fail.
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
            // list needs at least three items. A shorter list throws IndexOutOfBoundsException at
            // the first missing index, which lands in the catch and restores the defaults. Items
            // after the third are ignored.
            values1.put("sku", list.get(0).getSku());
            values1.put("coins", list.get(0).getCoins());
            // Prices are reset to '' and come back only when updateIapPrices runs again.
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

            // The version flag is set only after all four inserts ran, so a failed replace leaves
            // the old flag in place.
            prefs.setCoinFlag(iapVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears any partial rows first, so the defaults do not collide with ids already
            // inserted.
            database.delete("mg_IAPDetail", null, null);
            insertIapDetails(database);
        } finally {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * True only while 'sound' holds "true". The version-2 upgrade step seeded it as 'true', while
     * fresh installs start at 'false'.
     */
    public boolean isSoundEnabled() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  value FROM mg_settings WHERE key = 'sound'", null);
        boolean result = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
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
     * Writes each sku-to-price pair from the map onto the matching purchase row; a sku with no row
     * updates nothing. No transaction groups the updates, so a failure keeps the prices written
     * before it.
     */
    public void updateIapPrices(HashMap<String, String> map) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            try {
                // Iteration order over a HashMap is unspecified, which does not matter because
                // each update touches a different row.
                for (String key : map.keySet()) {
                    ContentValues values = new ContentValues();
                    values.put("price", map.get(key));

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
    public Cursor getHighScoreCursor(LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        // Returns an open cursor over unsynced high scores, joined with the owning profile's
        // serverId; the caller must close it.
        SQLiteDatabase database = this.getReadableDatabase();
        String tbHighScore = "mg_highScore";
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) tbHighScore = "mg_highScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) tbHighScore = "mg_highScoreMonth";

        // The INNER JOIN drops scores whose user has no profile row, so those stay unsynced and
        // are never listed.
        return database.rawQuery("SELECT h.userId AS uuid, h.bookId, h.score, p.serverId FROM " + tbHighScore + " AS h INNER JOIN mg_profile p ON h.userId = p.uuid WHERE h.isSync = 0", null);
    }

    /**
     * Stores 1 or 0 from the boolean; the uuid is bound. The change is not flagged for sync here.
     */
    public void setProfilePrivate(String uuid, boolean isPrivate) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("UPDATE mg_profile SET isPrivate = "+(isPrivate ? 1 : 0)+" WHERE uuid = ?;", new String[]{uuid});
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Picks one random active question for a book, chapter and level whose typeId is not in
     * previousQuestion, and swaps INR for the user's currency in the question and all four
     * options. It returns null when nothing matches or the query fails.
     */
    public Question getRandomQuestion(int bookId, int chapterId, int difficultyLevel, String previousQuestion, int countryId) {
        SQLiteDatabase database = this.getWritableDatabase();
        Question question = null;
        try {
            // previousQuestion lists typeIds, not question ids, so every question of a type
            // already used is skipped. It is pasted into NOT IN, and an empty string excludes
            // nothing.
            Cursor cursor = database.rawQuery("SELECT id,difficultyLevel,typeId,question,option1,option2,option3,option4 " +
                    "FROM mg_question WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? " +
                    "AND typeId NOT IN (" + previousQuestion + ") AND status = ? ORDER BY RANDOM() LIMIT 1", new String[] {  String.valueOf(bookId), String.valueOf(chapterId), String.valueOf(difficultyLevel), String.valueOf(1) });
            if (cursor != null && cursor.moveToFirst()) {
                // countryId 0 leaves all five texts as stored; any other id makes each
                // replaceCurrency call look the symbol up again.
                question = new Question(cursor.getInt(cursor.getColumnIndex("id")), bookId
                        , chapterId, cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getInt(cursor.getColumnIndex("typeId")),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("question")), countryId),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option1")), countryId),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option2")), countryId),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option3")), countryId),
                        replaceCurrency(cursor.getString(cursor.getColumnIndex("option4")), countryId));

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
        // null tells the caller that no question was available for these settings.
        return question;
    }

    //to sync chapter scores
    public Cursor getChapterScoreCursor(LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        // Returns an open cursor over unsynced chapter scores with the owner's serverId; the
        // caller must close it. The INNER JOIN leaves out scores whose uuid has no profile row.
        SQLiteDatabase database = this.getReadableDatabase();
        String tbChapterScore = "mg_chapterScore";
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week) tbChapterScore = "mg_chapterScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month) tbChapterScore = "mg_chapterScoreMonth";

        // The table name is one of three fixed values chosen above.
        return database.rawQuery("SELECT ch.uuid, ch.bookId, ch.chapterId, ch.score, ch.time, p.serverId FROM " + tbChapterScore + " AS ch INNER JOIN mg_profile p ON ch.uuid = p.uuid WHERE ch.isSync = 0", null);
    }

    /**
     * type selects which columns are written: 1 is facebookId and facebookEmail, 2 is googleId,
     * googleEmail and googlePhoto, 3 is akIdEmail and akEmail, and 4 is akIdPhone and akPhone. Any
     * other type writes nothing.
     */
    public void updateSocialLogin(String uuid, int type, String id, String email, String photoUrl) {
        SQLiteDatabase database = getWritableDatabase();

        if (type == 1) {
            // String.valueOf turns a null id or email into the text "null", so the column then
            // holds that word rather than NULL, and hasLinkedAccount counts the account as linked.
            database.execSQL("UPDATE mg_profile SET facebookId = ?, facebookEmail = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        } else if (type == 2) {
            database.execSQL("UPDATE mg_profile SET googleId = ?, googleEmail = ?, googlePhoto = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), String.valueOf(photoUrl), uuid });
        } else if (type == 3) {
            database.execSQL("UPDATE mg_profile SET akIdEmail = ?, akEmail = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        } else if (type == 4) {
            // For type 4 the email argument holds the value stored in akPhone.
            database.execSQL("UPDATE mg_profile SET akIdPhone = ?, akPhone = ? WHERE uuid = ?;",
                    new String[] { String.valueOf(id), String.valueOf(email), uuid });
        }
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Groups unsynced coin rows by calendar week and returns
     * {"coinHistory":[{"date":"year-week","coinsLog":[...]},...]}, or '' when nothing is unsynced.
     * Rows are read in time order, and a new group starts whenever the year or WEEK_OF_YEAR of the
     * next row differs from the current group's.
     */
    public String getCoinHistoryJson() {
        SQLiteDatabase database = this.getReadableDatabase();
        String queryString = "SELECT type,bookId,chapterId,coins,otherInfo,time FROM mg_coinHistory WHERE isSync = '0' ORDER BY time";

        // Calendar.getInstance uses the device time zone and locale, so week numbers and the first
        // day of the week follow the device settings.
        Calendar calendar = Calendar.getInstance();

        Cursor cursor = database.rawQuery(queryString, null);
        if (cursor != null && cursor.getCount() > 0) {
            JsonObject object = new JsonObject();
            try {
                cursor.moveToFirst();
                int prevYear, prevWeek;
                JsonArray coinHistories = new JsonArray();
                // The label lets the inner loop end both loops once the last row has been written.
                weeks:
                do {
                    // time is read as epoch milliseconds. A NULL time reads as 0, sorts first, and
                    // lands in the week that holds the epoch.
                    calendar.setTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
                    prevYear = calendar.get(Calendar.YEAR);
                    prevWeek = calendar.get(Calendar.WEEK_OF_YEAR);

                    int year, week;
                    JsonObject coinHistoryByWeek = new JsonObject();
                    // Three rows in weeks 3, 3 and 5 of one year give two groups: one dated year-3
                    // with two coin entries, and one dated year-5 with one.
                    coinHistoryByWeek.addProperty("date", prevYear + "-" + prevWeek);

                    JsonArray coinsArray = new JsonArray();

                    do {
                        //Add into coins array
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("type", cursor.getInt(cursor.getColumnIndex("type")));
                        jsonObject.addProperty("bookId", cursor.getInt(cursor.getColumnIndex("bookId")));
                        jsonObject.addProperty("chapterId", cursor.getInt(cursor.getColumnIndex("chapterId")));
                        jsonObject.addProperty("coins", cursor.getInt(cursor.getColumnIndex("coins")));
                        jsonObject.addProperty("other_info", AppHelper.valueOrEmpty(cursor.getString(cursor.getColumnIndex("otherInfo"))));
                        // time is sent as the text getString returns, not as the long used for
                        // grouping.
                        jsonObject.addProperty("time", cursor.getString(cursor.getColumnIndex("time")));
                        coinsArray.add(jsonObject);

                        //Check if has next
                        if (cursor.moveToNext()) {
                            calendar.setTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
                            year = calendar.get(Calendar.YEAR);
                            week = calendar.get(Calendar.WEEK_OF_YEAR);

                            //next is not in the same week
                            if (prevYear != year || prevWeek != week) {
                                // The finished group is stored before the cursor is moved, so its
                                // entries are complete.
                                coinHistoryByWeek.add("coinsLog", coinsArray);
                                coinHistories.add(coinHistoryByWeek);
                                // Stepping back and then forward returns the cursor to the row
                                // that begins the next week. Breaking out of the inner loop lets
                                // the outer loop read that row's week as the new group's date.
                                cursor.moveToPrevious();
                                //start a new week group from the next row
                                if (cursor.moveToNext()) {
                                    break;
                                }
                                // Reached only if moving forward again fails; the result is then
                                // closed with what was collected so far.
                                object.add("coinHistory", coinHistories);
                                break weeks;
                            }
                        } else {
                            // After the last row, the open group is closed and the result is
                            // completed.
                            coinHistoryByWeek.add("coinsLog", coinsArray);
                            coinHistories.add(coinHistoryByWeek);
                            object.add("coinHistory", coinHistories);
                            break weeks;
                        }
                    } while (true);
                } while (true);
            } catch (Exception e) {
                // An exception partway still returns what was added; if coinHistory was never
                // added, the text is "{}".
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            if (database.isOpen()) database.close();
            // A non-empty result always starts with the groups' JSON object, never the '' used for
            // "nothing to send".
            return object.toString();
        }
        // '' tells the caller there is nothing to upload.
        return "";
    }

    /**
     * Updates the name only; isSync is not reset, so this change alone is not picked up by
     * getUnsyncedProfiles.
     */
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
        // Returns an open cursor over every profile with isSync 0, with the fields the sync pass
        // sends; the caller must close it.
        SQLiteDatabase database = this.getReadableDatabase();
        return database.rawQuery("SELECT uuid, name, gender, countryId, isPrivate FROM mg_profile WHERE isSync = 0", null);
    }

    /**
     * defaultPhoto chooses the stored source. App keeps fileName as photoName; Facebook and None
     * clear photoName; Google clears photoName and stores fileName as googlePhoto. Any other word
     * changes nothing. getProfileSummary reads the same four words.
     */
    public void updatePhotoSource(String uuid, String defaultPhoto, String fileName) {
        SQLiteDatabase database = this.getWritableDatabase();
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

    /**
     * Records a shown question in the brain-quiz history once; an id already present is skipped,
     * and queId is also the table's primary key. getBrainQuestions leaves these ids out until the
     * history for that book, chapter and level is cleared.
     */
    public void insertPreviousQuestion(int bookId, int chapterId, int difficultyLevel,int queId) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor =  database.rawQuery("SELECT * FROM mg_BrainQZPreviousQues WHERE queId = " + queId, null);
        try {
            // A missing cursor is treated like no row, so the insert is tried.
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

    /**
     * Public form of the profile country lookup, on a handle it closes; 0 when no profile matches.
     */
    public int getCountryId(String uuid) {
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

    /**
     * INSERT OR REPLACE on the bookId key keeps one row per book. Playing book 3 chapter 2 and
     * then chapter 5 leaves a single row for book 3 with chapter 5 and the later time.
     */
    public void saveRecentlyPlayed(int bookId, int chapterId) {
        SQLiteDatabase database = getWritableDatabase();

        // All three values are numbers, so only digits and signs enter the SQL text.
        String query = "INSERT OR REPLACE INTO mg_recentlyPlayed (bookId, chapterId, time) VALUES (" + String.valueOf(bookId) + ", "
                + String.valueOf(chapterId) + ", " + String.valueOf(System.currentTimeMillis()) + ")";
        database.execSQL(query);

        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Compares the number of stored chapter scores with the length of the book's score_book_<id>
     * array resource. With daily true one fewer chapter is needed: an 11-entry array needs 10 rows
     * for daily and 11 otherwise. The count must be equal, not merely reach the target.
     */
    public boolean isBookCompleted(SQLiteDatabase database, String uuid, int bookId, boolean daily) {
        // A null handle makes the method open its own and leave it open; a passed handle stays
        // owned by the caller.
        if (database == null) database = getReadableDatabase();
        String quizArrName = "score_book_" + String.valueOf(bookId);
        int quizArrId = context.getResources().getIdentifier(quizArrName, "array", context.getPackageName());
        // A book with no score_book_ array gives identifier 0, and getIntArray(0) throws.
        int quizCount = context.getResources().getIntArray(quizArrId).length;
        boolean isCompleted = false;
        // The uuid is placed inside single quotes in the SQL text, so it must not contain a quote.
        Cursor cursor = database.rawQuery("SELECT * FROM mg_chapterScore WHERE uuid = '" + uuid + "' AND bookId = " + String.valueOf(bookId), null);
        if (cursor != null && cursor.moveToFirst()) {
            if (daily) {
                if (cursor.getCount() == quizCount - 1) isCompleted = true;
            } else if (cursor.getCount() == quizCount) isCompleted = true;
        }
        if (cursor != null) cursor.close();
        return isCompleted;
    }

    /**
     * Stores the server id on one profile; an unknown uuid updates nothing.
     */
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
     * Collects one brain-quiz set for a book and chapter, with INR swapped for the user's
     * currency. The history deletes made while building it run in one transaction.
     */
    public ArrayList<Question> getBrainQuestions(int bookId, int chapterId, int countryId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<Question> questions = new ArrayList<>();
        // cursor is declared outside the loop so that finally can close the last one opened.
        Cursor cursor = null;
        try {
            database.beginTransaction();
            // Each difficulty level from 1 to 4 adds getDifficultyGroup(level) questions, or none
            // when its pool has too few types, one per typeId. None of them has an id listed in
            // mg_BrainQZPreviousQues for this book, chapter and level.
            for (int difficultyLevel = 1; difficultyLevel <= 4; difficultyLevel ++) {
                boolean noMoreQuestion = false;
                boolean historyCleared = false;
                while (!noMoreQuestion) {
                    // The history for this book, chapter and level is read again on each pass, so
                    // ids removed by a delete below are no longer excluded.
                    Cursor cursors = database.rawQuery("SELECT queId FROM mg_BrainQZPreviousQues WHERE bookId = ? " +
                            "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                            String.valueOf(difficultyLevel)});

                    // Builds text such as "12,40,57" from the stored ids. With no history it stays
                    // empty, and NOT IN () excludes nothing.
                    StringBuilder wherePreviousQues = new StringBuilder();
                    if (cursors != null && cursors.moveToFirst()) {
                        while (!cursors.isAfterLast()) {
                            if (wherePreviousQues.length() > 0) wherePreviousQues.append(",");
                            wherePreviousQues.append(cursors.getInt(cursors.getColumnIndex("queId")));
                            cursors.moveToNext();
                        }
                    }

                    if (cursors != null) cursors.close();

                    // GROUP BY typeId returns one row per type among the remaining questions, so
                    // the count is the number of distinct unused types; which row of a type comes
                    // back is left to SQLite.
                    cursor = database.rawQuery("SELECT id,difficultyLevel,typeId,question,option1,option2,option3,option4 " +
                            "FROM mg_question WHERE bookId = ? AND chapterId = ? AND difficultyLevel = ? " +
                            "AND id NOT IN (" + wherePreviousQues.toString() + ") AND status = ? GROUP BY typeId", new String[]{String.valueOf(bookId),
                            String.valueOf(chapterId), String.valueOf(difficultyLevel), String.valueOf(1)});

                    //Get Random question base on Basic Questions
                    if (cursor != null && cursor.getCount() >= getDifficultyGroup(difficultyLevel) && cursor.moveToFirst()) {
                        // For level 1, two types are needed; if the remaining questions cover 5
                        // types, all 5 are read, shuffled, and the first 2 kept.
                        ArrayList<Question> basicQuestions = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            basicQuestions.add(new Question(cursor.getInt(cursor.getColumnIndex("id")), bookId
                                    , chapterId, cursor.getInt(cursor.getColumnIndex("difficultyLevel")), cursor.getInt(cursor.getColumnIndex("typeId")),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("question")), countryId),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option1")), countryId),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option2")), countryId),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option3")), countryId),
                                    replaceCurrency(cursor.getString(cursor.getColumnIndex("option4")), countryId)));

                            cursor.moveToNext();
                        }

                        if (basicQuestions.size() >= getDifficultyGroup(difficultyLevel)) {
                            // The shuffle decides which types are used, since the rows came back
                            // in SQLite's grouping order.
                            Collections.shuffle(basicQuestions);
                            for (int j = 0; j < getDifficultyGroup(difficultyLevel); j++) {
                                questions.add(basicQuestions.get(j));
                            }
                            noMoreQuestion = true;
                        } else {
                            // There are too few unused types, so the played history for this level
                            // is cleared and the loop runs once more; a second shortfall skips it.
                            database.delete("mg_BrainQZPreviousQues", "bookId = ? " +
                                    "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                                    String.valueOf(difficultyLevel)});
                            noMoreQuestion = historyCleared;
                            historyCleared = true;
                        }
                    } else {
                        // historyCleared makes the second shortfall set noMoreQuestion, so each
                        // level runs at most two passes, one with history and one without, before
                        // it is skipped with no questions.
                        database.delete("mg_BrainQZPreviousQues", "bookId = ? " +
                                "AND chapterId = ? AND difficultyLevel = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId),
                                String.valueOf(difficultyLevel)});
                        noMoreQuestion = historyCleared;
                        historyCleared = true;
                    }
                }
            }
            // Reached when all four levels finished; the history deletes are committed with it.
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
        // Same query and result as getCountryId(String): the profile's country, or 0 when no
        // profile matches.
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

    /**
     * Sets the uuid of every profile row at once. This acts as a rename only while the table holds
     * at most one profile, since uuid is the primary key.
     */
    public void resetProfileUuid(String uuid) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // A null where clause covers all rows.
        database.update("mg_profile", values, null, null);
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns the stored score for one chapter in the period's table, or 0 when the row is missing
     * or its score is NULL. getInt narrows the value to int before it is returned as a long.
     */
    public long getChapterScore(String userId, int bookId, int chapterId, LeaderboardActivity.FilterPeriod period) {
        SQLiteDatabase database = getReadableDatabase();

        String table;
        if (period == LeaderboardActivity.FilterPeriod.Week) {
            table = "mg_chapterScoreWeek";

        } else if (period == LeaderboardActivity.FilterPeriod.Month) {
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
            // getString is null only for a NULL column, which keeps a missing score apart from a
            // stored 0.
            if (cursor.getString(cursor.getColumnIndex("score"))!=null)
                score = cursor.getInt(cursor.getColumnIndex("score"));
            cursor.close();
        }

        if (database.isOpen()){
            database.close();
        }

        return score;
    }

    /**
     * Returns the uuid of the first profile row SQLite returns, or '' when there is none. With no
     * ORDER BY, which row comes first is not fixed when several exist.
     */
    public String getUserId() {
        String userId = "";

        SQLiteDatabase database = getReadableDatabase();

        // LIMIT 1 reads one row at most.
        Cursor cursor = database.rawQuery("SELECT uuid FROM mg_profile LIMIT 1", null);

        if(cursor != null && cursor.getCount() > 0){

            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("uuid"));

            cursor.close();
        }

        database.close();

        return userId;
    }

    /**
     * True only when 'vibration' holds "true"; an exception is logged and reads as false.
     */
    public boolean isVibrationEnabled() {
        boolean vibEnabled = false;

        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("SELECT value FROM mg_settings WHERE key = 'vibration'", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String vibSett = cursor.getString(cursor.getColumnIndex("value"));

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
     * Returns an open cursor over all chapter scores of one user for a book; the caller must close
     * it. A handle this method opens itself stays open.
     */
    public Cursor queryChapterScores(SQLiteDatabase database, String userId, int bookId) {
        SQLiteDatabase db=database;
        if (db == null) {
            db = getReadableDatabase();
        }
        // bookId is an int concatenated into the text; the user id is bound.
        String q="SELECT * FROM mg_chapterScore" +
                " WHERE uuid = ? AND " + "bookId = " + String.valueOf(bookId);
        return db.rawQuery(q,new String[]{String.valueOf(userId)});
    }

    /**
     * True when at least one coin row of type Coin.TYPE_FLIP exists, for any user and sync state.
     */
    public boolean hasFlipCoins(){
        boolean flip = false;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // The quoted LIMIT '1' is converted to the number 1 by SQLite.
            Cursor cursor = database.rawQuery("SELECT * FROM mg_coinHistory WHERE type = '" + Coin.TYPE_FLIP + "' LIMIT '1'", null);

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

    /**
     * Returns today's chapter count from the newest mg_dateLog row, or 0 when that row is for
     * another day or the log is empty.
     */
    public int getChaptersPlayedToday(){
        int totalChaptersPlayed = 0;

        SQLiteDatabase database = getReadableDatabase();

        Calendar calendar = Calendar.getInstance();

        // Midnight of the current local day, formatted exactly as recordChapterPlayed writes the
        // date column, so equals compares day with day.
        String today = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.getTimeInMillis());

        // Only the row with the highest id is checked; recordChapterPlayed appends a row per new
        // day.
        String sq = "SELECT * FROM mg_dateLog ORDER BY id DESC LIMIT 1";
        Cursor dateLogCursor = database.rawQuery(sq, null);

        if (dateLogCursor != null && dateLogCursor.moveToFirst()){
            String date = dateLogCursor.getString(dateLogCursor.getColumnIndex("date"));

            // A row for an earlier day means nothing has been played today.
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

    /**
     * Upserts the user's score for a book in the period's table. getHighScoreId finds an existing
     * row, and id 0 means insert. The new score replaces the old one without comparison, and
     * isSync is reset to 0 so getHighScoreCursor uploads it.
     */
    public void saveHighScore(String userId, int bookId, long score, LeaderboardActivity.FilterPeriod period) {

        String highScoreTable;

        if(period==LeaderboardActivity.FilterPeriod.Week){

            highScoreTable = "mg_highScoreWeek";

        }else if(period==LeaderboardActivity.FilterPeriod.Month){

            highScoreTable = "mg_highScoreMonth";

        }else{

            highScoreTable = "mg_highScore";

        }

        // The lookup runs before the writable handle is opened; both come from the helper's cached
        // instance.
        long highScoreId = getHighScoreId(userId, bookId, period);

        SQLiteDatabase database = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("userId", userId);
        cv.put("bookId", bookId);
        cv.put("score", score);
        cv.put("isSync", 0);

        // 0 cannot be a real AUTOINCREMENT id, so it stands for "no row yet".
        if(highScoreId == 0){

            database.insert(highScoreTable, null, cv);

        }else{

            // Updating by id keeps any rank stored on the row, while resetting isSync.
            database.update(highScoreTable, cv, "id = ?", new String[] {String.valueOf(highScoreId)});

        }

        if(database.isOpen()){
            database.close();
        }
    }
    /**
     * Loads the question file for books 13 to 16 from assets into mg_question, replacing that
     * book's rows, when the book holds fewer than 800 questions. Other book ids load nothing. Each
     * line is split on '~' into chapterId, difficultyLevel, typeId, the question and four options.
     */
    public void importBrainQuizQuestions(int bookId){

        SQLiteDatabase db = getWritableDatabase();
        // The count covers every chapter of the book, so a partly loaded book under 800 rows is
        // reloaded in full.
        long nQuestions = DatabaseUtils.queryNumEntries(db, "mg_question", "bookId = ?", new String[]{String.valueOf(bookId)});
        // The private lookup runs on this method's own handle, so the handle stays open for the
        // import.
        int userCounry= getCountryId(db,prefs.getUserUUID());
        // The region code of the default locale, used only when the profile has no country.
        String simCountry= Locale.getDefault().getCountry();
        boolean LoadQuestion = false;
        String file = "";

        switch (bookId){
            case 13:
                // A book with 800 or more rows is left alone; 799 rows trigger a full reload.
                LoadQuestion = nQuestions < 800;
                file = "files/brain_qz_1.csv";
                break;
            case 14:
                LoadQuestion = nQuestions < 800;
                file = "files/brain_qz_2.csv";
                break;
            case 15:
                // The _US file is kept when the profile country is 114, 140 or 216, or, with no
                // profile country (0), when the locale region is US, MM or LR; every other case
                // switches to the plain file. A profile with 0 and region LR keeps _US, while a
                // profile with 92 switches.
                file = "files/brain_qz_3_US.csv";
                // the US variant is kept for users from these countries, otherwise the default file is used
                if (!(userCounry != 0 && (userCounry == 114 || userCounry == 140  || userCounry == 216 )) && !(userCounry == 0   && (simCountry.equalsIgnoreCase("US") || simCountry.equalsIgnoreCase("MM") || simCountry.equalsIgnoreCase("LR")))) {
                    file = "files/brain_qz_3.csv";}
                LoadQuestion = nQuestions < 800;
                break;
            case 16:
                // Book 16 applies the same rule to its own pair of files.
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

                db.beginTransaction();
                // The delete runs inside the transaction, so a failed read restores the old rows
                // on rollback.
                db.execSQL("DELETE FROM mg_question WHERE bookId = " + String.valueOf(bookId));

                // The asset is read as UTF-8.
                reader = new InputStreamReader(context.getAssets().open(file), "UTF-8");

                BufferedReader bufferedReader = new BufferedReader(reader);

                while ((line = bufferedReader.readLine()) != null) {
                    // Each line must yield at least eight fields; a shorter line throws and rolls
                    // back the whole import. String.split drops trailing empty fields, so a line
                    // whose last option is empty also comes up short.
                    split = line.split("~");

                    // The first three fields are pasted unquoted as numbers and the text fields
                    // inside single quotes; status is left to its default 1, so every imported
                    // question is active.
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
                // endTransaction commits or rolls back before the handle is closed.
                db.endTransaction();
                if(db.isOpen()) db.close();

            }
        }

    }

    /**
     * Replaces the local chapter scores with data from the given JSON. The three chapter tables
     * are emptied first. Then, in one transaction, each book object of the all-time, weekly and
     * monthly JSON adds one chapter row per positive Chapter_<n>_Score and one high score row with
     * their sum. mg_recentlyPlayed is filled at the end from the newest all-time chapter times.
     */
    public void importScores(String userId, String allBooksScore, String weeklyScore, String monthlyScore) {

        try {
            SQLiteDatabase database = getWritableDatabase();
            // These deletes run before and outside the transaction, so they stay done even when
            // the import below rolls back. The high score tables are not emptied here.
            database.execSQL("DELETE FROM mg_chapterScore");
            database.execSQL("DELETE FROM mg_chapterScoreWeek");
            database.execSQL("DELETE FROM mg_chapterScoreMonth");

            // allBooksScore must be a JSON array. An empty array skips the transaction and leaves
            // weeklyScore and monthlyScore unread.
            JsonArray jsArray = new JsonParser().parse(allBooksScore).getAsJsonArray();
            if (jsArray.size() > 0) {
                try {
                    database.beginTransaction();

                    for (int i = 0; i < jsArray.size(); i++) {
                        JsonObject jsObject = jsArray.get(i).getAsJsonObject();
                        // get returns null for a missing bookId key, and calling isJsonNull on it
                        // throws; only an explicit null is skipped.
                        if (jsObject.get("bookId").isJsonNull()) {
                            // ignore record incomplete data
                            continue;
                        }

                        int bookId = jsObject.get("bookId").getAsInt();
                        String xmlArray = "score_book_" + String.valueOf(bookId);
                        // The length of the score_book_<id> array bounds the Chapter_<n> keys
                        // read: an array of 10 reads Chapter_1_Score to Chapter_10_Score.
                        int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                        int[] scoreList = context.getResources().getIntArray(resourceId);

                        long bookScore = 0;
                        String lastTime = "";

                        // Chapter numbers start at 1, matching the key names and the chapterId
                        // stored.
                        for (int j = 1; j <= scoreList.length; j++) {
                            // get chapter score
                            if (!jsObject.has("Chapter_" + (j) + "_Score") || jsObject.get("Chapter_" + (j) + "_Score").isJsonNull()) {
                                continue;
                            }
                            long chScore = jsObject.get("Chapter_" + (j) + "_Score").getAsLong();
                            // For books 13 to 16 any score of 0 or more unlocks that chapter, so a
                            // chapter played with 0 points is unlocked but gets no score row.
                            if ((bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) && chScore >= 0) {
                                unlockChapter(database, bookId, j);
                            }

                            // Zero and negative scores are left out of both the chapter rows and
                            // the book sum.
                            if (chScore <= 0) {
                                continue;
                            }

                            // Chapter_1_Score 40, Chapter_2_Score 0 and Chapter_3_Score 25 give
                            // two chapter rows and a book score of 65.
                            bookScore = bookScore + chScore;

                            if (jsObject.has("Chapter_" + (j) + "_Time")) {
                                // lastTime carries over between chapters: a chapter without its
                                // own Chapter_<n>_Time reuses the previous chapter's time, or ''
                                // before any.
                                lastTime = jsObject.get("Chapter_" + (j) + "_Time").getAsString();
                            }

                            // Imported chapter rows get isSync '1', while the high score rows
                            // below get '0'.
                            String sq = "INSERT INTO mg_chapterScore (uuid, bookId, chapterId, score, time, isSync) " +
                                    "VALUES (?,'" + bookId + "','" + j + "','" + chScore + "',?,'1')";
                            database.execSQL(sq, new Object[]{String.valueOf(userId), AppHelper.valueOrEmpty(lastTime)});

                        }
                        // One high score row is inserted per book object, including books whose
                        // sum is 0.
                        String sq = "INSERT INTO mg_highScore" +
                                " (userId, bookId, score, isSync) VALUES " +
                                "(?,'" + bookId + "','" + bookScore + "', '0')";
                        database.execSQL(sq, new Object[]{String.valueOf(userId)});

                    }

                    // weeklyScore is parsed only when it is non-empty; it uses the same per-book
                    // layout but unlocks no chapters.
                    if (!weeklyScore.isEmpty()) {
                        JsonArray jsWArray = new JsonParser().parse(weeklyScore).getAsJsonArray();
                        for (int i = 0; i < jsWArray.size(); i++) {
                            JsonObject jsObject = jsWArray.get(i).getAsJsonObject();
                            if (jsObject.get("bookId").isJsonNull()) {
                                // ignore record incomplete data
                                continue;
                            }

                            int bookId = jsObject.get("bookId").getAsInt();
                            String xmlArray = "score_book_" + String.valueOf(bookId);
                            int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                            int[] scoreList = context.getResources().getIntArray(resourceId);

                            long bookScore = 0;
                            String lastTime = "";

                            // Same bounds as the all-time loop, from the same array resource.
                            for (int j = 1; j <= scoreList.length; j++) {
                                // get chapter score
                                if (!jsObject.has("Chapter_" + (j) + "_Score") || jsObject.get("Chapter_" + (j) + "_Score").isJsonNull()) {
                                    continue;
                                }
                                long chScore = jsObject.get("Chapter_" + (j) + "_Score").getAsLong();

                                if (chScore <= 0) {
                                    continue;
                                }

                                bookScore = bookScore + chScore;
                                if (jsObject.has("Chapter_" + (j) + "_Time")) {
                                    lastTime = jsObject.get("Chapter_" + (j) + "_Time").getAsString();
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

                    // monthlyScore follows the same rules as weeklyScore and fills the month
                    // tables.
                    if (!monthlyScore.isEmpty()) {
                        JsonArray jsMArray = new JsonParser().parse(monthlyScore).getAsJsonArray();
                        for (int i = 0; i < jsMArray.size(); i++) {
                            JsonObject jsObject = jsMArray.get(i).getAsJsonObject();
                            if (jsObject.get("bookId").isJsonNull()) {
                                // ignore record incomplete data
                                continue;
                            }

                            int bookId = jsObject.get("bookId").getAsInt();
                            String xmlArray = "score_book_" + String.valueOf(bookId);
                            int resourceId = context.getResources().getIdentifier(xmlArray, "array", context.getPackageName());
                            int[] scoreList = context.getResources().getIntArray(resourceId);

                            long bookScore = 0;
                            String lastTime = "";

                            for (int j = 1; j <= scoreList.length; j++) {
                                // get chapter score
                                if (!jsObject.has("Chapter_" + (j) + "_Score") || jsObject.get("Chapter_" + (j) + "_Score").isJsonNull()) {
                                    continue;
                                }
                                long chScore = jsObject.get("Chapter_" + (j) + "_Score").getAsLong();

                                if (chScore <= 0) {
                                    continue;
                                }

                                bookScore = bookScore + chScore;
                                if (jsObject.has("Chapter_" + (j) + "_Time")) {
                                    lastTime = jsObject.get("Chapter_" + (j) + "_Time").getAsString();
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

                    // Built from mg_chapterScore as just filled. For each book, SQLite takes the
                    // bare chapterId from the row that holds max(time), so each book lists the
                    // chapter with the latest time.
                    String sq = "INSERT INTO mg_recentlyPlayed" +
                            " (bookId, chapterId, time) " +
                            "SELECT bookId, chapterId, max(time) as maxTime " +
                            "FROM mg_chapterScore" +
                            " WHERE uuid = ?" +
                            " GROUP BY bookId " +
                            "ORDER BY maxTime DESC";
                    database.execSQL(sq, new Object[]{String.valueOf(userId)});

                    // Reached only after all three periods and the recent list were written.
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
            throw e;
        }
    }

    /**
     * Returns one page of active coin rows (status 1), newest first. LIMIT a, b is SQLite's
     * offset-then-count form, so skip 20 and limit 10 give rows 21 to 30.
     */
    public ArrayList<CoinType> getCoinHistory(int skip, int limit){
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<CoinType> coinHistory = new ArrayList<>();
        try {
            // Both numbers are quoted ints, which SQLite converts back to numbers.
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
    /**
     * Time of the oldest active coin row in epoch milliseconds, or 0 when none exists.
     */
    public long getFirstCoinTime(){
        long firstCoinMillis = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // NULL times sort first in ascending order, so a row without a time yields 0.
            Cursor cursor = db.rawQuery("SELECT time FROM mg_coinHistory WHERE status = '1' ORDER BY time LIMIT '1'", null);
            if (cursor != null && cursor.moveToFirst()){
                firstCoinMillis = cursor.getLong(cursor.getColumnIndex("time"));
                cursor.close();
            }
        }catch (Exception e){e.printStackTrace();}
        if(db.isOpen()){db.close();}
        return firstCoinMillis;
    }

    /**
     * Upserts one chapter score in the period's table with the current time and isSync 0. OR
     * REPLACE on (uuid, bookId, chapterId) keeps a single row, holding the last score written.
     */
    public void saveChapterScore(String userId, int bookId, int chapterId, long score, LeaderboardActivity.FilterPeriod period) {

        SQLiteDatabase database = getWritableDatabase();

        String table;

        if (period == LeaderboardActivity.FilterPeriod.Week) {

            table = "mg_chapterScoreWeek";

        } else if (period == LeaderboardActivity.FilterPeriod.Month) {

            table = "mg_chapterScoreMonth";

        } else {

            table = "mg_chapterScore";

        }

        // bookId, chapterId, score and time are numbers concatenated into the text; only the user
        // id is bound.
        database.execSQL("INSERT OR REPLACE INTO " + table+
                "('uuid','bookId','chapterId','score','time','isSync')" +
                " VALUES (?,'"+bookId+"','"+chapterId+"','"+
                score+"','"+ System.currentTimeMillis()+"','0')", new Object[]{String.valueOf(userId)});

        if(database.isOpen()){
            database.close();
        }
    }

 /**
  * Inserts a new profile row from a User, converting the localized gender to Male, Female or
  * Other. A gender matching none of the three is stored as '' here, while updateGender stores such
  * text unchanged.
  */
 public void insertProfile(User user, boolean isSync)
 {
  SQLiteDatabase db=this.getWritableDatabase();
  String gender="";
  // An empty gender skips the comparisons and stays ''.
  if(!user.getGender().isEmpty())
  {
   if (user.getGender().equalsIgnoreCase(context.getString(R.string.male)))
   {
    gender="Male";
   }
   else if (user.getGender().equalsIgnoreCase(context.getString(R.string.female)))
   {
    gender="Female";
   }
   else if (user.getGender().equalsIgnoreCase(context.getString(R.string.other)))
   {
    gender="Other";
   }
  }
  ContentValues cValues = new ContentValues();
  cValues.put("uuid", user.getUserUUID());
  cValues.put("serverId", user.getServerId());
  cValues.put("name", user.getName());
  cValues.put("gender", gender);
  cValues.put("countryId", user.getCountryId());
  cValues.put("isPrivate", (user.isPrivate())?1:0);
  cValues.put("defaultPhoto", user.getDefaultPhoto());
  cValues.put("photoName", user.getPhotoName());
  cValues.put("googlePhoto", user.getGooglePhoto());
  cValues.put("facebookId", user.getFacebookId());
  cValues.put("facebookEmail", user.getFacebookEmail());
  cValues.put("googleId", user.getGoogleId());
  cValues.put("googleEmail", user.getGoogleEmail());
  cValues.put("akIdEmail", user.getAKIdEmail());
  cValues.put("akEmail", user.getAKEmail());
  cValues.put("akIdPhone", user.getAKIdPhone());
  cValues.put("akPhone", user.getAKPhone());
  // isSync is stored inverted: isSync true writes 0, so getUnsyncedProfiles lists the row, and
  // false writes 1.
  cValues.put("isSync", (isSync?0:1));

  // When the uuid already has a row, insert returns -1 and adds nothing, because uuid is the
  // primary key.
  db.insert("mg_profile", null, cValues);

  if (db.isOpen())
   db.close();
 }

    /**
     * Creates nineteen tables on a fresh install, then seeds the defaults and the countries.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // key has no UNIQUE constraint, so a key inserted twice gives two rows, and the single-row
        // readers take whichever SQLite returns first.
        String table_mg_settings = (" CREATE TABLE mg_settings" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NULL ,value TEXT NULL ,createdDate TEXT NULL" +
                " ,modifiedDate TEXT NULL)");
        // One row per game played. insertScoreDetail writes it; migrateScoreDetails and
        // updateRecentlyPlayed read it.
        String table_mg_scoreDetail = (" CREATE TABLE mg_scoreDetail(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,chapterId INTEGER  ,score INTEGER NULL" +
                " ,userId TEXT NULL ,time TEXT NULL)");

        // The composite primary key is what makes the INSERT OR REPLACE writers keep one row per
        // user, book and chapter.
        String table_mg_chapterScore = " CREATE TABLE mg_chapterScore(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                                       "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                                       "PRIMARY KEY(uuid,bookId,chapterId))";
        String table_mg_chapterScoreWeek = " CREATE TABLE mg_chapterScoreWeek(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                         "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                         "PRIMARY KEY(uuid,bookId,chapterId))";

        String table_mg_chapterScoreMonth = " CREATE TABLE mg_chapterScoreMonth(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                         "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                         "PRIMARY KEY(uuid,bookId,chapterId))";


        // High score tables key only on an autoincrement id; saveHighScore keeps one row per user
        // and book by looking the id up first.
        String table_mg_highScore = (" CREATE TABLE mg_highScore" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,score INTEGER NULL" +
                " ,userId TEXT NULL ,serverId TEXT NULL ,rank INTEGER NULL" +
                " ,isSync INTEGER DEFAULT 0)");

        String table_mg_highScoreWeek = (" CREATE TABLE mg_highScoreWeek" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,score INTEGER NULL" +
                " ,userId TEXT NULL ,serverId TEXT NULL ,rank INTEGER NULL" +
                " ,isSync INTEGER DEFAULT 0)");

        String table_mg_highScoreMonth = (" CREATE TABLE mg_highScoreMonth" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,score INTEGER NULL" +
                " ,userId TEXT NULL ,serverId TEXT NULL ,rank INTEGER NULL" +
                " ,isSync INTEGER DEFAULT 0)");

        // isActive defaults to 1, so every inserted app is listed by getOtherApps.
        String table_mg_otherApps = (" CREATE TABLE mg_otherApps(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " appName TEXT NULL ,appUrl TEXT NULL ,appLogoUrl TEXT NULL ,isActive INTEGER DEFAULT 1)");

        // IF NOT EXISTS here, unlike most tables, so the same statement also fits onUpgrade steps
        // where the table may already exist.
        String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                ", countryStatus TEXT DEFAULT Enable)");

        // status defaults to 1, the value every question loader filters on. The importers never
        // set it, so imported rows are active.
        String table_mg_questions = (" CREATE TABLE mg_question" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,bookId INTEGER,chapterId INTEGER DEFAULT 0," +
                "difficultyLevel INTEGER DEFAULT 0,typeId INTEGER,question TEXT,option1 TEXT,option2 TEXT,option3 TEXT," +
                "option4 TEXT,status INTEGER DEFAULT 1)");

        // queId is the primary key, so a question id appears at most once in the history, whatever
        // its book or chapter.
        String table_mg_BrainQZPreviousQues = (" CREATE TABLE mg_BrainQZPreviousQues" +
                "(queId INTEGER PRIMARY KEY,bookId INTEGER,chapterId INTEGER,difficultyLevel INTEGER)");

        // uuid is the primary key. countryId 0 and isPrivate 0 are the defaults that the readers
        // treat as "no country" and public.
        String table_mg_profile = (" CREATE TABLE mg_profile(uuid TEXT PRIMARY KEY," +
                " serverId TEXT NULL,name TEXT NULL,gender TEXT NULL,countryId INTEGER DEFAULT 0," +
                "isPrivate INTEGER DEFAULT 0,defaultPhoto TEXT NULL,photoName TEXT NULL,googlePhoto TEXT NULL,facebookId TEXT NULL," +
                "facebookEmail TEXT NULL,googleId TEXT NULL,googleEmail TEXT NULL,akIdEmail TEXT NULL,akEmail TEXT NULL," +
                "akIdPhone TEXT NULL,akPhone TEXT NULL,"+
                "isSync INTEGER DEFAULT 0)");

        // One row per local day: date is midnight text, and chaptersPlayed counts distinct
        // chapters, as written by recordChapterPlayed.
        String table_mg_dateLog = (" CREATE TABLE mg_dateLog(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT," +
                "dayCount INTEGER,chaptersPlayed INTEGER)");

        // bookId as the primary key keeps one row per book for the OR REPLACE writers.
        String table_mg_recentlyPlayed = (" CREATE TABLE mg_recentlyPlayed(bookId INTEGER PRIMARY KEY," +
                "chapterId INTEGER,time TEXT)");

        // value is INTEGER, read back by getAdPreference with getInt.
        String table_mg_adPreference = (" CREATE TABLE mg_adPreferences" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NULL, value INTEGER, createdDate TEXT NULL" +
                ", modifiedDate TEXT NULL)");

        // (bookId, chapterId) as the key is why insertChapterStatus cannot run twice on a filled
        // table.
        String table_mg_chapterStatus = (" CREATE TABLE mg_chapterStatus" +
                "(bookId INTEGER, chapterId INTEGER, isUnlocked INTEGER DEFAULT 0, createdDate TEXT NULL" +
                ", modifiedDate TEXT NULL, PRIMARY KEY(bookId,chapterId))");

        // No primary key, so repeated coin events stay as separate rows. status defaults to 1,
        // which getCoinHistory filters on.
        String table_mg_coinHistory = (" CREATE TABLE mg_coinHistory" +
                "(type INTEGER, bookId INTEGER, chapterId INTEGER, coins INTEGER" +
                ", otherInfo TEXT NULL, time BIGINT, isSync INTEGER DEFAULT 0, status INTEGER DEFAULT 1)");

        // id is the primary key that the purchase seeders set to 0 through 3.
        String table_mg_IAPDetail = (" CREATE TABLE mg_IAPDetail(id INTEGER PRIMARY KEY, sku TEXT, coins INTEGER DEFAULT 0, price TEXT)");

        // All tables are created before any seeding, because populateDefaultData writes into
        // several of them.
        db.execSQL(table_mg_settings);

        db.execSQL(table_mg_scoreDetail);

        db.execSQL(table_mg_chapterScore);
        db.execSQL(table_mg_chapterScoreWeek);
        db.execSQL(table_mg_chapterScoreMonth);
        db.execSQL(table_mg_highScore);
        db.execSQL(table_mg_highScoreWeek);
        db.execSQL(table_mg_highScoreMonth);

        db.execSQL(table_mg_otherApps);

        db.execSQL(table_mg_country);
        db.execSQL(table_mg_questions);
        db.execSQL(table_mg_BrainQZPreviousQues);

        db.execSQL(table_mg_profile);

        db.execSQL(table_mg_dateLog);
        db.execSQL(table_mg_recentlyPlayed);

        db.execSQL(table_mg_adPreference);
        db.execSQL(table_mg_chapterStatus);
        db.execSQL(table_mg_coinHistory);
        db.execSQL(table_mg_IAPDetail);

        // Runs first; it also writes the chapter locks and purchase rows, whose tables were
        // created just above.
        populateDefaultData(db);
        // false makes populateCountries open its own transaction, nested in the one around
        // onCreate.
        populateCountries(db, false);
    }

    /**
     * Runs each step whose threshold is above oldVersion, in ascending order, so a version-1
     * database runs every block and a version-14 database only the last. Each step relies on the
     * tables left by the steps before it. The whole run is inside the helper's upgrade
     * transaction, so an exception escaping any step undoes all of them and the stored version
     * stays old.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version-1 database lacks the country and question tables.
        if (oldVersion < 2)
        {
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");

            // This form already includes typeId, which is why the version-4 step checks for the
            // column before adding it.
            String table_mg_questions = (" CREATE TABLE mg_question" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT,bookId INTEGER,chapterId INTEGER DEFAULT 0," +
                    "difficultyLevel INTEGER DEFAULT 0,typeId INTEGER,question TEXT,option1 TEXT,option2 TEXT,option3 TEXT," +
                    "option4 TEXT,status INTEGER DEFAULT 1)");

            db.execSQL(table_mg_country);
            db.execSQL(table_mg_questions);

            try
            {
                // Dropped in its own try, so a failure is only logged and the step goes on.
                db.execSQL("DROP TABLE IF EXISTS " + "mg_timeLimit");
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }

            // true because the upgrade transaction already wraps this step.
            populateCountries(db, true);

            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('sound','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");

            // Seeds the all-time content key that getLeaderboardContent reads.
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('leaderBoardContent','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

        // Adds the 'vibration' key, seeded 'true' for upgraded installs.
        if (oldVersion < 3)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('vibration','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

        // Adds the profile, chapter score, brain-quiz history, day log and recent tables, migrates
        // old scores, and rebuilds the other apps list.
        if (oldVersion < 4)
        {
            String table_mg_chapterScore = " CREATE TABLE mg_chapterScore(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                    "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                    "PRIMARY KEY(uuid,bookId,chapterId))";

            String table_mg_BrainQZPreviousQues = (" CREATE TABLE mg_BrainQZPreviousQues" +
                    "(queId INTEGER PRIMARY KEY,bookId INTEGER,chapterId INTEGER,difficultyLevel INTEGER)");

            String table_mg_profile = (" CREATE TABLE mg_profile(uuid TEXT PRIMARY KEY," +
                    " serverId TEXT NULL,name TEXT NULL,gender TEXT NULL,countryId INTEGER DEFAULT 0," +
                    "isPrivate INTEGER DEFAULT 0,defaultPhoto TEXT NULL,photoName TEXT NULL,googlePhoto TEXT NULL,facebookId TEXT NULL," +
                    "facebookEmail TEXT NULL,googleId TEXT NULL,googleEmail TEXT NULL,akIdEmail TEXT NULL,akEmail TEXT NULL," +
                    "akIdPhone TEXT NULL,akPhone TEXT NULL,"+
                    "isSync INTEGER DEFAULT 0)");

            String table_mg_dateLog = (" CREATE TABLE mg_dateLog(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT," +
                    "dayCount INTEGER,chaptersPlayed INTEGER)");
            String table_mg_recentlyPlayed = (" CREATE TABLE mg_recentlyPlayed(bookId INTEGER PRIMARY KEY," +
                    "chapterId INTEGER,time TEXT)");

            // isColumnExists keeps ALTER TABLE from failing when the column already came with the
            // CREATE statement in the version 2 step.
            if (!isColumnExists(db, "mg_question", "typeId"))
                db.execSQL(" ALTER TABLE mg_question ADD COLUMN typeId INTEGER");

            // The check keeps ALTER TABLE from failing when the column is already there.
            if (!isColumnExists(db, "mg_country", "currencySymbol"))
                db.execSQL(" ALTER TABLE mg_country ADD COLUMN currencySymbol TEXT NULL");

            // mg_chapterScore is created empty here and filled below by migrateScoreDetails.
            db.execSQL(table_mg_chapterScore);
            db.execSQL(table_mg_BrainQZPreviousQues);
            db.execSQL(table_mg_profile);
            db.execSQL(table_mg_dateLog);
            db.execSQL(table_mg_recentlyPlayed);

            String table_mg_otherApps = (" CREATE TABLE mg_otherApps(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " appName TEXT NULL ,appUrl TEXT NULL ,appLogoUrl TEXT NULL ,isActive INTEGER DEFAULT 1)");
            try
            {
                // The drop and the re-create share a try, so a failure only logs and the rest of
                // the step continues.
                db.execSQL("DROP TABLE IF EXISTS " + "mg_otherApps");
                db.execSQL(table_mg_otherApps);
                //Other Apps list
                String strA2Z = "com.atoz.unitconverter";
                String INSERT_APPA2Z = "INSERT INTO mg_otherApps (" +
                        "appName, appUrl,appLogoUrl" +
                        ") VALUES ('A to Z Converter: Units & More','" +
                        "https://play.google.com/store/apps/details?id=" + strA2Z + "','logo_atoz');";
                String strRtoExam = "com.pavansgroup.rtoexam";
                String INSERT_APPRTOEXAM = "INSERT INTO mg_otherApps (" +
                        "appName, appUrl,appLogoUrl" +
                        ") VALUES ('RTO Exam: Driving Licence Test','" +
                        "https://play.google.com/store/apps/details?id=" + strRtoExam + "','logo_rto_exam');";
                // Two app rows are inserted; the third arrives with the version-14 step.
                db.execSQL(INSERT_APPA2Z);
                db.execSQL(INSERT_APPRTOEXAM);
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
            // Runs after mg_chapterScore exists; it reads the old per-game rows.
            migrateScoreDetails(db);
            // The preference is set at once and is not undone if a later step throws.
            prefs.setShouldCalculateCoins(true);
        }

        // The ad table is dropped and rebuilt, so stored values are lost and reset to the seeds.
        // The Home keys come from the version-10 step and the two Am keys from the version-11
        // step.
        if (oldVersion < 6)
        {
            // Dropping first lets the CREATE below succeed whether or not the table existed.
            db.execSQL("DROP TABLE IF EXISTS " + "mg_adPreferences");
            String table_mg_adPreference = (" CREATE TABLE mg_adPreferences" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NULL, value INTEGER, createdDate TEXT NULL" +
                    ", modifiedDate TEXT NULL)");
            db.execSQL(table_mg_adPreference);
            //New Keys
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallSettings','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallLeaderboard','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallTips','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallChapter','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallQuiz','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeBigApp','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");

            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallSettings','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallLeaderboard','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallTips','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallChapter','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallQuiz','1','" + AppHelper.currentTimestamp() + "','');");
            // adBigApp starts at 6 here too, matching the fresh-install seed.
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adBigApp','6','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");
        }

        // Rebuilds the brain-quiz history and adds the lock, coin and purchase tables, then seeds
        // the locks and the purchase rows.
        if (oldVersion < 7)
        {
            // Both history tables are dropped, so all previously recorded question ids are
            // forgotten.
            db.execSQL("DROP TABLE IF EXISTS " + "mg_aptPreviousQues");
            db.execSQL("DROP TABLE IF EXISTS " + "mg_BrainQZPreviousQues");

            String table_mg_BrainQZPreviousQues = (" CREATE TABLE mg_BrainQZPreviousQues" +
                    "(queId INTEGER PRIMARY KEY,bookId INTEGER,chapterId INTEGER,difficultyLevel INTEGER)");
            db.execSQL(table_mg_BrainQZPreviousQues);

            String table_mg_chapterStatus = (" CREATE TABLE mg_chapterStatus" +
                    "(bookId INTEGER, chapterId INTEGER, isUnlocked INTEGER DEFAULT 0, createdDate TEXT NULL" +
                    ", modifiedDate TEXT NULL, PRIMARY KEY(bookId,chapterId))");
            db.execSQL(table_mg_chapterStatus);

            String table_mg_coinHistory = (" CREATE TABLE mg_coinHistory" +
                    "(type INTEGER, bookId INTEGER, chapterId INTEGER, coins INTEGER" +
                    ", otherInfo TEXT NULL, time BIGINT, isSync INTEGER DEFAULT 0, status INTEGER DEFAULT 1)");
            db.execSQL(table_mg_coinHistory);

            String table_mg_IAPDetail = (" CREATE TABLE mg_IAPDetail(id INTEGER PRIMARY KEY, sku TEXT, coins INTEGER DEFAULT 0, price TEXT)");
            db.execSQL(table_mg_IAPDetail);

            // Runs right after the tables above are created, on the same upgrade handle.
            insertChapterStatus(db);
            insertIapDetails(db);

            // Only a logged-in user gets coins rebuilt from points.
            if (prefs.getLoginCompleted())
            {
                // Sum the all-time high scores of the 16 books
                long points = 0;
                // queryHighScore reads on the upgrade handle without closing it, which
                // getHighScore would not allow here.
                for (int book = 1; book <= 16; book++)
                {
                    points += queryHighScore(db, prefs.getUserUUID(), book, LeaderboardActivity.FilterPeriod.AllTime);
                }
                // CoinRewards.insertCoinRewards receives the upgrade handle, and its return value
                // becomes the stored coin total.
                prefs.setTotalCoins(CoinRewards.insertCoinRewards(context, db, prefs.getUserUUID(), points, true, false));
                prefs.setIsCoinHistoryRetrieved(true);
                prefs.setChapterShowCase(true);
            }
        }

        // Drops and re-creates mg_country and reseeds all 228 rows, so no earlier columns or
        // values survive.
        if (oldVersion < 8)
        {
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");
            try
            {
                // The drop sits in its own try, so a failure is only logged and the CREATE still
                // runs.
                db.execSQL("DROP TABLE IF EXISTS " + "mg_country");
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
            db.execSQL(table_mg_country);
            // true because the upgrade transaction already wraps this step.
            populateCountries(db, true);
        } 

        // Adds the nightMode key for installs that predate it.
        if (oldVersion < 9)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('nightMode','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

        // Adds the two Home ad keys, missing from the version-6 rebuild.
        if (oldVersion < 10)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
        }
        
        // Adds the two Am ad keys with the same starting values as a fresh install.
        if (oldVersion < 11)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallAmTrySmart','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallAmTryFailure','2','" + AppHelper.currentTimestamp() + "','');");

            // Mark the points and flip show cases as seen once the quiz show case was seen
            if (prefs.getQuizShowCase())
            {
                prefs.setPointsShowCase(true);
                prefs.setFlipShowCase(true);
            }
        }

        // The else branch runs for any oldVersion of 12 or more, and also for 1 and 2. There,
        // mg_country is created only if missing and populateCountries reinserts all rows; when
        // rows are present, the first duplicate id throws inside populateCountries, is logged
        // there, and the rest are skipped.
        if (oldVersion < 12 && oldVersion > 2)
        {
            // Both columns must be missing; a table holding either one is left as it is.
            if (!isColumnExists(db, "mg_country", "countryCode") && !isColumnExists(db, "mg_country", "minimumCount"))
            {
                db.execSQL("ALTER TABLE " + "mg_country" + " ADD countryCode TEXT NULL");
                db.execSQL("ALTER TABLE " + "mg_country" + " ADD minimumCount TEXT NULL");

                // true because the upgrade transaction is already open.
                updateCountryCodes(db, true);
            }
        }
        else
        {
            // Creates mg_country when the table is missing.
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");
            db.execSQL(table_mg_country);
            // Reseeds through the nested path, logging the duplicates when rows are already
            // present.
            populateCountries(db, true);
        }

        if (oldVersion < 13)
        {
            // Correct the first option of one stored question
            String FIX_MATHS_FIRST_CHAPTER = "UPDATE mg_question SET " +
            "option1='-55' WHERE " +
            "bookId=13 AND chapterId=6 AND difficultyLevel=2 AND typeId=5 AND " +
            "question='500 - 50 + 55 - 5 - 555 = ?'";

            // Matches the exact stored question text, book, chapter, level and type, so any other
            // row is untouched.
            db.execSQL(FIX_MATHS_FIRST_CHAPTER);
        }

        // Adds the third app row for installs that predate it.
        if (oldVersion < 14)
        {
            try {
                String strQuoted = "com.quoted";
                String INSERT_APPQUOTED = "INSERT INTO mg_otherApps (" +
                        "appName, appUrl,appLogoUrl" +
                        ") VALUES ('Quoted','" +
                        "https://play.google.com/store/apps/details?id=" + strQuoted + "','ic_quoted_logo');";
                // A failure is logged and does not stop the version-15 step.
                db.execSQL(INSERT_APPQUOTED);
            } catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
        }

        // Adds the week and month score tables and their content keys, so every FilterPeriod has
        // its own storage.
        if (oldVersion < 15)
        {
            String table_mg_chapterScoreWeek = " CREATE TABLE mg_chapterScoreWeek(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                    "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                    "PRIMARY KEY(uuid,bookId,chapterId))";

            String table_mg_chapterScoreMonth = " CREATE TABLE mg_chapterScoreMonth(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                    "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                    "PRIMARY KEY(uuid,bookId,chapterId))";

            String table_mg_highScoreWeek = (" CREATE TABLE mg_highScoreWeek" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,score INTEGER NULL" +
                    " ,userId TEXT NULL ,serverId TEXT NULL ,rank INTEGER NULL" +
                    " ,isSync INTEGER DEFAULT 0)");

            String table_mg_highScoreMonth = (" CREATE TABLE mg_highScoreMonth" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,score INTEGER NULL" +
                    " ,userId TEXT NULL ,serverId TEXT NULL ,rank INTEGER NULL" +
                    " ,isSync INTEGER DEFAULT 0)");

            // Created empty; they fill as new scores are saved or imported.
            db.execSQL(table_mg_chapterScoreWeek);
            db.execSQL(table_mg_chapterScoreMonth);
            db.execSQL(table_mg_highScoreWeek);
            db.execSQL(table_mg_highScoreMonth);

            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('leaderBoardContentWeek','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");

            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('leaderBoardContentMonth','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }
    }

    /**
     * Rebuilds the recent list from mg_scoreDetail for one user. For each book it keeps the
     * chapter and time of the latest play, replacing any row for that book. Books already listed
     * without score details stay as they are.
     */
    public void updateRecentlyPlayed(String userId)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // SQLite takes the bare chapterId from the row holding max(time).
        String SET_RECENT = "INSERT OR REPLACE INTO mg_recentlyPlayed (bookId, chapterId, time) " +
                "SELECT bookId, chapterId, max(time) as maxTime " +
                "FROM mg_scoreDetail WHERE userId = ? GROUP BY bookId ORDER BY maxTime DESC";
        sqLiteDatabase.execSQL(SET_RECENT, new Object[]{userId});
        if (sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
    }

    /**
     * Lists the countries whose countryStatus is 'Enable' as id, name and dialling code, in the
     * order SQLite returns them, since there is no ORDER BY.
     */
    public ArrayList<Country> getEnabledCountries() {

        ArrayList<Country> countries = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // flagName is selected along with the other columns.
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
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("bookId", bookId);
        values.put("chapterId", chapterId);
        values.put("score", score);
        values.put("time", System.currentTimeMillis());

        // insert returns -1 on failure instead of throwing, so the caller receives -1 as the id.
        long id = database.insert("mg_scoreDetail", null, values);
        if (database.isOpen())
            database.close();
        return id;
    }

    /**
     * Saves the selected language in the settings table.
     */
    public void setLanguage(int language) {

        // Saves the language id in the 'language' row; a missing row means nothing is updated.
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            // The unquoted int is stored as text by the TEXT column, like the quoted ids written
            // at install, and getLanguageId reads both the same way.
            String selectQuery = "UPDATE mg_settings SET value =" + language + " WHERE key='language'";
            database.execSQL(selectQuery);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logDebugTagged(tag, "Database error: " + e.getMessage());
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
        // countryId is an int, so only digits and a sign go into the SQL text.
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

    /**
     * Loads the book 12 rows for one chapter from one CSV asset that holds all chapters back to
     * back. Each chapter owns a fixed line range and is reloaded when it holds fewer rows than
     * that range.
     */
    public void importSeqAndSerQuestions(int chapterId) {
        SQLiteDatabase database;

        database = getWritableDatabase();

        // Chapter 9 shares chapter 8's questions, which is why the loaders read chapter 8 for
        // both.
        if (chapterId == 9)
            chapterId = 8;

        // Check whether question data already present in tables
        long count = DatabaseUtils.queryNumEntries(database, "mg_question", "bookId = ? AND chapterId = ?", new String[]{"12", chapterId + ""});
        // lineStart and lineEnd bound the 1-based line numbers that are inserted.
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
            case 10:
                // Chapter 10 has no range of its own; the loaders draw it from other chapters'
                // rows.
                canLogQuestion = false;
                lineStart = 0;
                lineEnd = 0;
                break;

            default:
                // Any other chapter id deletes its book 12 rows and, with lineEnd 0, reads nothing
                // back: the first line already passes the limit.
                canLogQuestion = true;
                lineStart = 0;
                lineEnd = 0;
                break;
        }
        if (canLogQuestion) {

            try {
                database.beginTransaction();

                // The delete is inside the transaction, so a failed read restores the old rows.
                database.execSQL("DELETE FROM mg_question WHERE bookId = ? AND chapterId = ?", new Object[]{String.valueOf(12), String.valueOf(chapterId)});
                String[] questions;
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("files/seq_and_ser.csv"), "UTF-8"));

                // do reading, usually loop until end of file reading
                String question = "";

                lineCount = 1;

                while ((question = reader.readLine()) != null) {
                    // Stops at the end of the range instead of scanning the rest of the file.
                    if (lineCount > lineEnd)
                        break;
                    if (lineCount > lineStart) {
                        // Fields are separated by commas, so commas inside text are stored as '@'
                        // in the file and restored by replaceAll below. The first two fields go
                        // into chapterId and difficultyLevel unquoted.
                        questions = question.split(",");
                        String queryString = "INSERT INTO mg_question (bookId,chapterId,difficultyLevel,question,option1,option2,option3,option4) values(12," + questions[0] + "," + questions[1] + ",'"
                                + questions[2].replaceAll("@", ",") + "','" + questions[3].replaceAll("@", ",") + "','"
                                + questions[4].replaceAll("@", ",") + "','" + questions[5].replaceAll("@", ",") + "','"
                                + questions[6].replaceAll("@", ",") + "');";
                        database.execSQL(queryString);
                    }
                    lineCount++;

                }

                // Reached only when every line in range was inserted.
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
            // Both updates share one transaction, so ads are turned off only together with the
            // purchase flag being set.
            database.beginTransaction();

            String countQuery = "UPDATE mg_settings SET value ='false' WHERE key='showAdvertise'";
            database.execSQL(countQuery);

            String countQ = "UPDATE mg_settings SET value ='true' WHERE key='isInAppPurchased'";
            database.execSQL(countQ);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logDebugTagged(tag, "Database error: " + e.getMessage());

        } finally {
            database.endTransaction();
            if (database.isOpen())
                database.close();
        }
    }

    /**
     * True while the profile, a score or a coin row of this user is not yet uploaded (isSync 0).
     */
    public boolean hasUnsyncedData(SQLiteDatabase database, String uuid) {
        if (database == null)
            database = getReadableDatabase();
        // Adds four counts in one query: an unsynced profile (1) plus two unsynced chapter scores
        // (2) gives 3, which is above 0. The coin count is not filtered by user, and the week and
        // month tables are not counted.
        return DatabaseUtils.longForQuery(database, "SELECT (SELECT COUNT(*) FROM mg_profile WHERE uuid = ? AND isSync = 0)"
                + " + (SELECT COUNT(*) FROM mg_highScore WHERE userId = ? AND isSync = 0)"
                + " + (SELECT COUNT(*) FROM mg_chapterScore WHERE uuid = ? AND isSync = 0)"
                + " + (SELECT COUNT(*) FROM mg_coinHistory WHERE isSync = 0)", new String[]{uuid, uuid, uuid}) > 0;
    }

    /**
     * True when any of googleId, facebookId, akIdEmail or akIdPhone is non-empty for the profile;
     * an unknown uuid reads as not linked. A null handle makes the method open its own and leave
     * it open.
     */
    public boolean hasLinkedAccount(SQLiteDatabase database, String uuid) {

        boolean linkedAccounts = false;
        if (database == null)
            database = getReadableDatabase();
        final String query = "SELECT googleId, facebookId, akIdEmail, akIdPhone FROM mg_profile WHERE uuid = ?";
        Cursor cursor = database.rawQuery(query, new String[]{uuid});
        if (cursor != null && cursor.moveToFirst()) {
            // Each value passes through AppHelper.valueOrEmpty before the empty test.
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
        SQLiteDatabase database = getWritableDatabase();
        // Empties the user tables one at a time with no transaction. Ad preferences, countries,
        // other apps, purchase rows and the settings other than the leaderboard content are kept.
        database.delete("mg_profile", null, null);
        database.delete("mg_scoreDetail", null, null);
        database.delete("mg_chapterScore", null, null);
        database.delete("mg_chapterScoreWeek", null, null);
        database.delete("mg_chapterScoreMonth", null, null);
        database.delete("mg_highScore", null, null);
        database.delete("mg_highScoreWeek", null, null);
        database.delete("mg_highScoreMonth", null, null);
        // Questions are deleted too, so the import methods reload them when their counts next fall
        // below the thresholds.
        database.delete("mg_question", null, null);
        database.delete("mg_BrainQZPreviousQues", null, null);
        database.delete("mg_dateLog", null, null);
        database.delete("mg_recentlyPlayed", null, null);
        database.delete("mg_chapterStatus", null, null);
        database.delete("mg_coinHistory", null, null);

        // The content keys are blanked through the same open handle, which clearLeaderboardContent
        // leaves open.
        clearLeaderboardContent(database, LeaderboardActivity.FilterPeriod.AllTime);
        clearLeaderboardContent(database, LeaderboardActivity.FilterPeriod.Week);
        clearLeaderboardContent(database, LeaderboardActivity.FilterPeriod.Month);

        // Locks are reseeded so chapter 1 of books 13 to 16 is open again; mg_chapterStatus was
        // just emptied, so the primary keys do not clash.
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
        // Quoted ids compare with the INTEGER columns through type affinity, so '3' matches 3. A
        // chapter with no row counts as locked.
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
                // Each item carries the sku, the coin count and the price text, which is '' until
                // updateIapPrices has run.
                items.add(new IAPItem(cursor.getString(cursor.getColumnIndex("sku")), cursor.getInt(cursor.getColumnIndex("coins")), cursor.getString(cursor.getColumnIndex("price"))));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        if (database.isOpen())
            database.close();

        return items;
    }

    /**
     * True only when 'nightMode' holds "true", the text setNightMode writes.
     */
    public boolean isNightModeOn() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT value FROM mg_settings WHERE key= 'nightMode'", null);
        boolean nightMode = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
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
            // A row whose score is NULL counts as having no score. hasScore is assigned only from
            // primitive comparisons, so it is never null.
            hasScore = c.getString(c.getColumnIndex("score")) != null;
        }
        if (c != null)
            c.close();
        if (database.isOpen())
            database.close();
        return hasScore;
    }


    /**
     * Price of row 0, the single in-app item; '' as seeded until updateIapPrices fills it, and ''
     * when the row is missing.
     */
    public String getInAppPrice() {

        SQLiteDatabase database = getReadableDatabase();
        final String selectQuery = "SELECT price FROM mg_IAPDetail WHERE sku = 'com.nornetix.inapp'";
        Cursor cursor = database.rawQuery(selectQuery, null);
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

    /**
     * Counts distinct chapters played per local day. The newest mg_dateLog row is raised when it
     * is for today and the book-chapter pair is not yet in prefs' list. A new day starts a row
     * with count 1 and resets the list and the daily reward flag.
     */
    public void recordChapterPlayed(int bookId, int chapterId) {
        SQLiteDatabase database = getWritableDatabase();
        final Calendar calendar = Calendar.getInstance();
        // Midnight of today as text, the same form getChaptersPlayedToday compares with.
        final String dateNow = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.getTimeInMillis());
        final String selectWrittenDate = "SELECT * FROM mg_dateLog ORDER BY id DESC LIMIT 1";
        Cursor c = database.rawQuery(selectWrittenDate, null);
        if (c != null && c.moveToFirst()) {
            int lastId = c.getInt(c.getColumnIndex("id"));
            final String dbDate = c.getString(c.getColumnIndex("date"));
            int chaptersPlayed = c.getInt(c.getColumnIndex("chaptersPlayed"));
            // A newest row dated today means today's count already exists and only needs raising.
            if (dbDate.equals(dateNow)) {

                // Replaying the same book and chapter on the same day does not raise the count.
                if (!prefs.getChaptersPlayedToday().contains(String.valueOf(bookId) + "," + String.valueOf(chapterId))) {
                    final String query = "UPDATE mg_dateLog SET chaptersPlayed = ? WHERE id = ?";
                    // A count of 2 on today's row becomes 3 when a third distinct chapter is
                    // played.
                    database.execSQL(query, new String[]{String.valueOf(chaptersPlayed + 1), String.valueOf(lastId)});
                    prefs.addChapterPlayedToday(String.valueOf(bookId) + "," + String.valueOf(chapterId));
                }
            } else {
                // The newest row is not today, so this checks for some older-id row already dated
                // today; when one exists, nothing is written.
                Cursor c2 = database.rawQuery("SELECT * FROM mg_dateLog WHERE date = ?", new String[]{dateNow});
                if (c2 != null && c2.moveToFirst()) {

                } else {
                    final String query = "INSERT INTO mg_dateLog('date','dayCount','chaptersPlayed') VALUES (?, ?, ?)";
                    // A new day starts with dayCount 1 and this chapter as its first play.
                    database.execSQL(query, new String[]{dateNow, String.valueOf(1), String.valueOf(1)});
                    // These preference resets are not tied to the insert and stay even if later
                    // work fails.
                    prefs.setDailyRewardCoinsEarned(false);
                    prefs.resetChaptersPlayedToday();

                    prefs.addChapterPlayedToday(String.valueOf(bookId) + "," + String.valueOf(chapterId));
                }
                if (c2 != null)
                    c2.close();
            }
        } else {
            // An empty log is handled like a new day: the first play ever starts the log.
            final String query = "INSERT INTO mg_dateLog('date','dayCount','chaptersPlayed') VALUES (?, ?, ?)";
            database.execSQL(query, new String[]{dateNow, String.valueOf(1), String.valueOf(1)});
            prefs.setDailyRewardCoinsEarned(false);
            prefs.resetChaptersPlayedToday();

            prefs.addChapterPlayedToday(String.valueOf(bookId) + "," + String.valueOf(chapterId));
        }

        if (c != null)
            c.close();
        if (database.isOpen())
            database.close();
    }

    /**
     * Deletes every row of the period's high score table, for all users; AllTime and other values
     * use mg_highScore.
     */
    public void clearHighScores(LeaderboardActivity.FilterPeriod leaderboardPeriod) {
        String tableName;
        if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Week)
            tableName = "mg_highScoreWeek";
        else if (leaderboardPeriod == LeaderboardActivity.FilterPeriod.Month)
            tableName = "mg_highScoreMonth";
        else
            tableName = "mg_highScore";
        SQLiteDatabase database = getWritableDatabase();
        database.delete(tableName, null, null);
        if (database.isOpen())
            database.close();

    }

    /**
     * Adds one coin event with the column defaults isSync 0 and status 1, so getCoinHistory lists
     * it and getCoinHistoryJson uploads it. A null or empty otherInfo stays NULL.
     */
    public void insertCoinHistory(int type, int bookId, int chapterId, int coins, String otherInfo) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("bookId", bookId);
        contentValues.put("chapterId", chapterId);
        contentValues.put("coins", coins);
        if (otherInfo != null && !otherInfo.isEmpty())
            contentValues.put("otherInfo", otherInfo);
        // The time is the current epoch milliseconds, the unit getCoinHistoryJson turns into
        // calendar weeks.
        contentValues.put("time", Calendar.getInstance().getTimeInMillis());
        database.insert("mg_coinHistory", null, contentValues);
        if (database.isOpen())
            database.close();
    }

    /**
     * Number of questions getBrainQuestions takes per difficulty level: 2 for levels 1 and 2, and
     * 3 for levels 3 and 4, so a full set holds 2 + 2 + 3 + 3 = 10.
     */
    private int getDifficultyGroup(int difficulty) {
        return (difficulty == 3 || difficulty == 4) ? 3 : 2;
    }

}
