package app.database;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.util2.Logger;

/**
 * SQLiteOpenHelper subclass for the app database; the method here rewrites countryCode and
 * minimumCount in mg_country by fixed countryId.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag taken from the simple class name and used by the error log in the catch block.
     */
    private final String tag = DatabaseHelper.class.getSimpleName();

    // When nested is true the caller already owns the surrounding transaction.
    private void updateCountryCodes(SQLiteDatabase db, boolean nested) {
        // Any exception from the updates is caught below and only logged, so this method never
        // throws on an SQL failure. When it owns the transaction, a failure at any row skips
        // setTransactionSuccessful, and endTransaction then rolls back every update, leaving the
        // table as it was. When nested, the statements that ran before the failure stay in the
        // caller's transaction. The caller is not told of the failure except through the log.
        try {
            if (!nested) {
                // When not nested, all 228 updates run in one transaction, so they commit together
                // or not at all, and the database commits once instead of once per statement. If
                // nested is true but no transaction is open, each statement commits on its own.
                db.beginTransaction();
            }
            // The quote that closes '7' ends the string literal, so SQLite still reads WHERE as a
            // keyword even with no space before it. Each statement targets one countryId. An id
            // with no row matches zero rows and raises no error. Rows with ids outside 1 to 228
            // are left unchanged. minimumCount is written as the text '7' for every row. Running
            // the whole method again writes the same values, so repeating it changes nothing.
            db.execSQL("UPDATE mg_country SET countryCode='+93', minimumCount='7'WHERE countryId=1;");
            db.execSQL("UPDATE mg_country SET countryCode='+236', minimumCount='7'WHERE countryId=2;");
            db.execSQL("UPDATE mg_country SET countryCode='+355', minimumCount='7'WHERE countryId=3;");
            db.execSQL("UPDATE mg_country SET countryCode='+213', minimumCount='7'WHERE countryId=4;");
            // countryCode is not unique across rows. '+1' is set for many ids, and '+44', '+7',
            // '+90' and '+212' each appear under more than one id, so a lookup by code can return
            // several rows.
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
            // The last id written is 228. Each statement touches a different id, so their order
            // does not matter. A new row needs its own statement inside the try so it joins the
            // same transaction.
            db.execSQL("UPDATE mg_country SET countryCode='+263', minimumCount='7'WHERE countryId=228;");

            // This is reached only if all 228 statements ran without an exception. It is skipped
            // when nested because marking success belongs to whoever began the transaction.
            if (!nested) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // Only the message is kept; the exception type and stack trace are dropped. Execution
            // then runs the finally block and returns normally.
            Logger.logInfoTagged(tag, "Database error: " + e.getMessage());
        } finally {
            if (!nested) {
                // This must pair with the beginTransaction above, so it uses the same nested test;
                // calling it when nested would end a transaction this method did not begin.
                // Running it in finally closes the transaction on both success and failure.
                db.endTransaction();
            }
        }
    }
}
