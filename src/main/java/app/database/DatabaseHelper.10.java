package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornetix.R;
import com.nornetix.model.User;
import com.nornetix.screen.activity.LeaderboardActivity;

import app.generator.CoinCalculator;

import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;

// SQLite helper holding the app's local tables: settings, scores, profile, countries, questions and coins.
public class DatabaseHelper extends SQLiteOpenHelper
{
     /**
      * Tag prefixed to the log messages written when a drop or insert inside onUpgrade fails.
      */
     private final String tag = DatabaseHelper.class.getSimpleName();
     private Context context;
     /**
      * Preferences that onUpgrade reads and writes (login state, user UUID, coin and show-case
      * flags), so they must be set before the database is first opened after an app update.
      */
     private AppPreferences countryProvider;

 /**
  * Writes one mg_profile row for the user, then closes the database. The user's gender must not be
  * null, because isEmpty() is called on it directly.
  */
 public void insertProfile(User user, boolean isSync)
 {
  SQLiteDatabase db=this.getWritableDatabase();
  // The gender is stored as a fixed English word, whatever the device language. An empty gender,
  // or one matching none of the three localized strings, is stored as "".
  String gender="";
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
  cValues.put("isSync", (isSync?0:1));

  // uuid is the primary key, so a second insert for the same uuid fails. SQLiteDatabase.insert
  // reports that by returning -1, not by throwing.
  db.insert("mg_profile", null, cValues);

  if (db.isOpen())
   db.close();
 }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // key is not unique, so inserting an existing key adds a second row rather than replacing
        // the first.
        String table_mg_settings = (" CREATE TABLE mg_settings" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NULL ,value TEXT NULL ,createdDate TEXT NULL" +
                " ,modifiedDate TEXT NULL)");
        String table_mg_scoreDetail = (" CREATE TABLE mg_scoreDetail(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER  ,chapterId INTEGER  ,score INTEGER NULL" +
                " ,userId TEXT NULL ,time TEXT NULL)");

        // The composite key keeps one score per user, book and chapter. uuid may be NULL, and
        // SQLite treats NULLs in a key as distinct, so rows without a uuid are not deduplicated.
        String table_mg_chapterScore = " CREATE TABLE mg_chapterScore(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                                       "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                                       "PRIMARY KEY(uuid,bookId,chapterId))";
        String table_mg_chapterScoreWeek = " CREATE TABLE mg_chapterScoreWeek(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                         "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                         "PRIMARY KEY(uuid,bookId,chapterId))";

        String table_mg_chapterScoreMonth = " CREATE TABLE mg_chapterScoreMonth(uuid TEXT NULL,bookId INTEGER,chapterId INTEGER," +
                         "score INTEGER NULL,time TEXT NULL,isSync INTEGER DEFAULT 0," +
                         "PRIMARY KEY(uuid,bookId,chapterId))";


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

        String table_mg_otherApps = (" CREATE TABLE mg_otherApps(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " appName TEXT NULL ,appUrl TEXT NULL ,appLogoUrl TEXT NULL ,isActive INTEGER DEFAULT 1)");

        // This table alone is created with IF NOT EXISTS. onUpgrade runs the same statement more
        // than once on some paths.
        String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                ", countryStatus TEXT DEFAULT Enable)");

        String table_mg_questions = (" CREATE TABLE mg_question" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,bookId INTEGER,chapterId INTEGER DEFAULT 0," +
                "difficultyLevel INTEGER DEFAULT 0,typeId INTEGER,question TEXT,option1 TEXT,option2 TEXT,option3 TEXT," +
                "option4 TEXT,status INTEGER DEFAULT 1)");

        // queId is the key, so each question is recorded at most once.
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

        // bookId is the key, so there is one recently played chapter per book.
        // updateRecentlyPlayed relies on this to replace rows.
        String table_mg_recentlyPlayed = (" CREATE TABLE mg_recentlyPlayed(bookId INTEGER PRIMARY KEY," +
                "chapterId INTEGER,time TEXT)");

        String table_mg_adPreference = (" CREATE TABLE mg_adPreferences" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NULL, value INTEGER, createdDate TEXT NULL" +
                ", modifiedDate TEXT NULL)");

        String table_mg_chapterStatus = (" CREATE TABLE mg_chapterStatus" +
                "(bookId INTEGER, chapterId INTEGER, isUnlocked INTEGER DEFAULT 0, createdDate TEXT NULL" +
                ", modifiedDate TEXT NULL, PRIMARY KEY(bookId,chapterId))");

        // There is no primary key, so identical coin entries can be stored more than once.
        String table_mg_coinHistory = (" CREATE TABLE mg_coinHistory" +
                "(type INTEGER, bookId INTEGER, chapterId INTEGER, coins INTEGER" +
                ", otherInfo TEXT NULL, time BIGINT, isSync INTEGER DEFAULT 0, status INTEGER DEFAULT 1)");

        String table_mg_IAPDetail = (" CREATE TABLE mg_IAPDetail(id INTEGER PRIMARY KEY, sku TEXT, coins INTEGER DEFAULT 0, price TEXT)");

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

        // Default rows are inserted only after every table exists.
        populateDefaultData(db);
        populateCountries(db, false);
    }

    /**
     * Steps are cumulative and run in ascending order. An upgrade from version 1 runs every block,
     * so each block may rely on tables made by earlier ones. The framework runs this inside a
     * transaction, so an uncaught exception rolls the whole upgrade back and leaves the stored
     * version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 2)
        {
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");

            // Created here without typeId's guard. The version 4 step checks for the column before
            // adding it, because this statement already includes it.
            String table_mg_questions = (" CREATE TABLE mg_question" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT,bookId INTEGER,chapterId INTEGER DEFAULT 0," +
                    "difficultyLevel INTEGER DEFAULT 0,typeId INTEGER,question TEXT,option1 TEXT,option2 TEXT,option3 TEXT," +
                    "option4 TEXT,status INTEGER DEFAULT 1)");

            db.execSQL(table_mg_country);
            db.execSQL(table_mg_questions);

            // A failed drop is only logged, so the upgrade goes on.
            try
            {
                db.execSQL("DROP TABLE IF EXISTS " + "mg_timeLimit");
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }

            populateCountries(db, true);

            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('sound','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");

            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('leaderBoardContent','','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

        if (oldVersion < 3)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('vibration','true','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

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

            // hasColumn keeps ALTER TABLE from failing when the column already came with the
            // CREATE statement in the version 2 step.
            if (!hasColumn(db, "mg_question", "typeId"))
                db.execSQL(" ALTER TABLE mg_question ADD COLUMN typeId INTEGER");

            if (!hasColumn(db, "mg_country", "currencySymbol"))
                db.execSQL(" ALTER TABLE mg_country ADD COLUMN currencySymbol TEXT NULL");

            // These CREATE statements lack IF NOT EXISTS, so this step expects a database older
            // than 4 to be without these tables. An existing one makes execSQL throw and aborts
            // the upgrade.
            db.execSQL(table_mg_chapterScore);
            db.execSQL(table_mg_BrainQZPreviousQues);
            db.execSQL(table_mg_profile);
            db.execSQL(table_mg_dateLog);
            db.execSQL(table_mg_recentlyPlayed);

            String table_mg_otherApps = (" CREATE TABLE mg_otherApps(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " appName TEXT NULL ,appUrl TEXT NULL ,appLogoUrl TEXT NULL ,isActive INTEGER DEFAULT 1)");
            try
            {
                // Dropping first means the table holds exactly the rows inserted below, with no
                // leftovers from earlier versions. Any failure here is logged and skipped.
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
                db.execSQL(INSERT_APPA2Z);
                db.execSQL(INSERT_APPRTOEXAM);
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
            migrateScoreDetails(db);
            // The flag is set only after the score rows have been migrated.
            countryProvider.setShouldCalculateCoins(true);
        }

        if (oldVersion < 6)
        {
            // Dropping and recreating avoids duplicate keys, since key is not unique. Every row is
            // inserted with an empty modifiedDate.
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
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adBigApp','6','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adBigScoreCard','1','" + AppHelper.currentTimestamp() + "','');");
        }

        if (oldVersion < 7)
        {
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

            insertChapterStatus(db);
            insertIapDetails(db);

            // Coins are calculated only for a logged-in user. The db passed in is used throughout,
            // because calling getWritableDatabase from inside onUpgrade throws an
            // IllegalStateException for recursive access.
            if (countryProvider.getLoginCompleted())
            {
                // Sum the all-time high scores of the 16 books
                long points = 0;
                for (int book = 1; book <= 16; book++)
                {
                    points += queryHighScore(db, countryProvider.getUserUUID(), book, LeaderboardActivity.LeaderboardPeriod.AllTime);
                }
                countryProvider.setTotalCoins(CoinCalculator.calculateCoins(context, db, countryProvider.getUserUUID(), points, true, false));
                countryProvider.setIsCoinHistoryRetrieved(true);
                countryProvider.setChapterShowCase(true);
            }
        }

        if (oldVersion < 8)
        {
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");
            try
            {
                // The table is dropped and rebuilt, so every country row comes from
                // populateCountries and none from the old table.
                db.execSQL("DROP TABLE IF EXISTS " + "mg_country");
            }
            catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
            db.execSQL(table_mg_country);
            populateCountries(db, true);
        } 

        if (oldVersion < 9)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_settings (key, value,createdDate,modifiedDate) " +
                    "VALUES ('nightMode','false','" + AppHelper.currentTimestamp() + "','" + AppHelper.currentTimestamp() + "');");
        }

        if (oldVersion < 10)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adTypeSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallHome','1','" + AppHelper.currentTimestamp() + "','');");
        }
        
        if (oldVersion < 11)
        {
            //New Keys
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallAmTrySmart','1','" + AppHelper.currentTimestamp() + "','');");
            db.execSQL("INSERT INTO mg_adPreferences (key, value,createdDate,modifiedDate) " +
                    "VALUES ('adSmallAmTryFailure','2','" + AppHelper.currentTimestamp() + "','');");

            // Mark the points and flip show cases as seen once the quiz show case was seen
            if (countryProvider.getQuizShowCase())
            {
                countryProvider.setPointsShowCase(true);
                countryProvider.setFlipShowCase(true);
            }
        }

        // Only databases from versions 3 through 11 take the column-adding branch. Versions 1 and
        // 2, and every upgrade from 12 or later, take the else branch, so the country table is
        // ensured and populateCountries runs again on those upgrades.
        if (oldVersion < 12 && oldVersion > 2)
        {
            // Both columns are added only when both are missing. A table that already has either
            // one is left unchanged.
            if (!hasColumn(db, "mg_country", "countryCode") && !hasColumn(db, "mg_country", "minimumCount"))
            {
                db.execSQL("ALTER TABLE " + "mg_country" + " ADD countryCode TEXT NULL");
                db.execSQL("ALTER TABLE " + "mg_country" + " ADD minimumCount TEXT NULL");

                updateCountryCodes(db, true);
            }
        }
        else
        {
            String table_mg_country = (" CREATE TABLE IF NOT EXISTS mg_country" +
                    "(countryId INTEGER PRIMARY KEY, countryCode TEXT NULL ,minimumCount TEXT NULL ,countryName TEXT NULL" +
                    " ,flagName TEXT NULL, currencySymbol TEXT NULL"+
                    ", countryStatus TEXT DEFAULT Enable)");
            db.execSQL(table_mg_country);
            populateCountries(db, true);
        }

        if (oldVersion < 13)
        {
            // Correct the first option of one stored question
            String FIX_MATHS_FIRST_CHAPTER = "UPDATE mg_question SET " +
            "option1='-55' WHERE " +
            "bookId=13 AND chapterId=6 AND difficultyLevel=2 AND typeId=5 AND " +
            "question='500 - 50 + 55 - 5 - 555 = ?'";

            // The update matches on the exact question text and its four ids. If no row matches,
            // nothing changes and no error is raised.
            db.execSQL(FIX_MATHS_FIRST_CHAPTER);
        }

        if (oldVersion < 14)
        {
            // If mg_otherApps is absent, the failure is logged and the remaining steps still run.
            try {
                String strQuoted = "com.quoted";
                String INSERT_APPQUOTED = "INSERT INTO mg_otherApps (" +
                        "appName, appUrl,appLogoUrl" +
                        ") VALUES ('Quoted','" +
                        "https://play.google.com/store/apps/details?id=" + strQuoted + "','ic_quoted_logo');";
                db.execSQL(INSERT_APPQUOTED);
            } catch (Exception ex)
            {
                Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
            }
        }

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

            // These are plain CREATE statements, so this step expects databases older than 15 to
            // be without the weekly and monthly tables.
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
     * Rebuilds mg_recentlyPlayed from the user's score history: one row per book, holding the
     * chapter played most recently.
     */
    public void updateRecentlyPlayed(String userId)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // With a single max() aggregate, SQLite takes chapterId from the row holding the largest
        // time. time is TEXT, so the values compare as strings and must sort in time order as
        // text. ORDER BY does not change which rows are stored, and INSERT OR REPLACE overwrites
        // the existing row for each bookId.
        String SET_RECENT = "INSERT OR REPLACE INTO mg_recentlyPlayed (bookId, chapterId, time) " +
                "SELECT bookId, chapterId, max(time) as maxTime " +
                "FROM mg_scoreDetail WHERE userId = ? GROUP BY bookId ORDER BY maxTime DESC";
        // userId is passed as a bound argument, not joined into the SQL. A user with no score rows
        // leaves the table unchanged.
        sqLiteDatabase.execSQL(SET_RECENT, new Object[]{userId});
        if (sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
    }

}
