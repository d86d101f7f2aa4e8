package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import com.nornetix.screen.activity.LeaderboardActivity;

/**
 * Opens "mathsGuru.db" and holds helpers for chapter unlock state, per-period high scores, the
 * profile country lookup and currency text substitution.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	private final String tag = DatabaseHelper.class.getSimpleName();

	public DatabaseHelper(Context context)
	{
		// Raising this version number makes SQLiteOpenHelper run onUpgrade on existing installs,
		// and renaming the file starts a new, empty database.
		super(context, "mathsGuru.db", null, 15);
		mContext = context;
		mCountryProvider = new AppPreferences(mContext);
	}

	// Replaces the "INR" placeholder with the symbol looked up for the given id
	private String replaceCurrency(String input, int bookId)
	{
		// A null input or a bookId of 0 skips the lookup, and the input comes back unchanged.
		if (input != null && bookId != 0)
		{
			String symbol = getCurrencySymbol(bookId);
			// With no symbol found, the "INR" placeholder stays in the text. Otherwise every
			// occurrence is replaced, not just the first.
			if (symbol != null && !symbol.isEmpty())
			{
				input = input.replace("INR", symbol);
			}
		}
		return input;
	}

	/**
	 * Seeds 40 rows: books 13 to 16, each with chapters 1 to 10. Only chapter 1 of each book
	 * starts unlocked (isUnlocked 1), and chapters 2 to 10 start at 0. Running it twice adds the
	 * whole set again, unless the table schema rejects duplicates.
	 */
	private void insertChapterStatus(SQLiteDatabase db) {
		// AppHelper.currentTimestamp() is called separately for createdDate and modifiedDate, so
		// the two columns come from separate calls.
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

	private long queryHighScore(SQLiteDatabase database, String uuid, int bookId, LeaderboardActivity.LeaderboardPeriod period)
	{
		String tbName = "mg_highScore";
		// Week and Month each have their own table. Every other period, null included, reads the
		// all-time mg_highScore table.
		if (period == LeaderboardActivity.LeaderboardPeriod.Week)
		{
			tbName = "mg_highScoreWeek";
		}
		else if (period == LeaderboardActivity.LeaderboardPeriod.Month)
		{
			tbName = "mg_highScoreMonth";
		}
		else
		{
			tbName = "mg_highScore";
		}
		// Only userId is bound as a parameter. bookId is an int, so joining it into the SQL can
		// only add digits. String.valueOf turns a null uuid into the text "null", not a SQL NULL.
		String query = "SELECT score AS score" + " FROM " + tbName + " WHERE bookId = " + bookId + " AND userId = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uuid)});

		long highScore = 0;

		// With no matching row the result stays 0, so a missing score and a zero score look the
		// same to callers. If several rows match, only the first one is read.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			highScore = cursor.getLong(cursor.getColumnIndex("score"));
		}
		// The cursor is closed whether or not a row was found.
		if (cursor != null)
		{
			cursor.close();
		}

		return highScore;
	}

	/**
	 * Only updates an existing row and never inserts one. If the book and chapter pair has no row,
	 * nothing changes, and the affected-row count is ignored. Unlocking an already unlocked
	 * chapter leaves it at 1.
	 */
	private void unlockChapter(SQLiteDatabase database, int bookId, int chapterId)
	{
		ContentValues values = new ContentValues();
		values.put("isUnlocked", 1);

		database.update("mg_chapterStatus", values, "bookId = ? AND chapterId = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId)});
	}

	/**
	 * Returns 0 when no profile has this uuid, so callers cannot tell that case from a stored
	 * countryId of 0.
	 */
	private int getCountryId(SQLiteDatabase db, String userId)
	{
		int countryId = 0;
		String query = "SELECT countryId FROM mg_profile WHERE uuid = ?";
		Cursor cursor = db.rawQuery(query, new String[]{userId});
		if (cursor != null && cursor.moveToFirst())
		{
			countryId = cursor.getInt(cursor.getColumnIndex("countryId"));
			cursor.close();
		}
		return countryId;
	}

	private Context mContext;

	private AppPreferences mCountryProvider;

}
