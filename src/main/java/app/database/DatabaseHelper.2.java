package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.util2.Logger;

/**
 * Opens the app's SQLite database and seeds reference data; the only method here fills mg_country
 * with fixed rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag for this class, taken from the class name so it follows a rename. Used only by the
     * catch block below.
     */
    private final String tag = DatabaseHelper.class.getSimpleName();

    // Fills the mg_country table. When insideTran is true the caller owns the transaction,
    // so none is started, marked successful or ended here.
    private void populateCountries(SQLiteDatabase db, boolean insideTran) {
        // Every failure inside this block is caught below and logged, never rethrown, so callers
        // always see a normal return. A caller cannot tell from the call alone whether all 228
        // rows went in.
        try {
            // A transaction is started here only when no caller already holds one, because the
            // caller owns the transaction whenever insideTran is true. When we own it, the inserts
            // commit together or not at all. One transaction also spares SQLite a separate commit
            // for every statement.
            if (!insideTran) {
                db.beginTransaction();
            }

            // Every row names all six columns in the same order and gives countryId explicitly.
            // The ids run from 1 to 228 with none skipped. flagName is always 'ic_flag_' followed
            // by that row's countryId, for example 1 gives 'ic_flag_1'. A new row must keep both
            // in step. minimumCount is the quoted text '7' in every row, and countryCode is text
            // that keeps its leading '+'.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(1, '7', '+93','Aghanistan', 'ic_flag_1' ," +
                    " '؋');");

            // The same countryCode appears on more than one row. '+236' is here and again at id
            // 41, '+1' is on many rows, and '+44' is on several. So a country code alone cannot
            // pick out a single row.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(2, '7', '+236','Arican Union', 'ic_flag_2' ," +
                    " '$');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(3, '7', '+355','Albania', 'ic_flag_3' ," +
                    " 'Lek');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName," +
                    " flagName, currencySymbol) VALUES " + "(4, '7', '+213','Algeria', 'ic_flag_4' ," +
                    " 'دج');");

            // Each statement is built by compile-time string concatenation, so the line breaks
            // never reach SQLite. Only the characters inside the quotes become the stored value.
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

            // Fragments such as " " outside the quotes only add whitespace between SQL tokens and
            // can be removed without changing the row. Spaces inside a quoted value are part of
            // the stored text.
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

            // The opening quote ends the first fragment and the value starts on the next line. The
            // stored currencySymbol is exactly the characters between that quote and the closing
            // one, with no space added by the split.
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

            // Symbols written in non-Latin scripts are stored as ordinary text. The source file's
            // encoding has to keep these characters intact, or the stored value changes without
            // any SQL error.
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

            // This name is split inside its quotes. The space before the closing double quote of
            // the first fragment is part of the value, so the two pieces join to 'Bosnia and
            // Herzegovina'. Removing that trailing space would store 'Bosnia andHerzegovina'.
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

            // currencySymbol is not unique. '$' is shared by many rows, 'EC$' by several and
            // 'franc' by several, so the symbol alone cannot identify a country or a currency.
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

            // Second row with '+236'. The other is id 2.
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

            // A single quote inside a value would end the SQL string literal early and break the
            // statement. Such a quote has to be written doubled ('') in this style of insert, and
            // this name contains none.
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

            // '+44' rows share one code: ids 61, 83, 97, 102, 152, 176, 215 and 224.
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

            // '+7' is used here and again at id 169.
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

            // The parentheses sit inside the quoted value, so they are stored as part of the name
            // and are not SQL syntax.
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

            // '+90' is used here and again at id 208.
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

            // This value is split inside its quotes. The two pieces join with no space between
            // them into one symbol of five characters.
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

            // The split falls inside the quoted name. The trailing space on the first fragment
            // keeps the stored value as 'Sao Tome and Principe'.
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

            // Split inside the quotes. The pieces join with nothing between them, so the stored
            // symbol is 'Sh.So.'.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (185, '7', '+252','Somalia', " +
                    "'ic_flag_185' ," +
                    " 'Sh." +
                    "So.');");

            // '+252' is used here and again at id 185.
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

            // Split inside the quoted name. The trailing space before the closing double quote
            // keeps the words apart in the stored value.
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

            // Split inside the quotes. The two characters join to '£S' with no space.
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

            // The closing parenthesis of VALUES is on the next fragment. The concatenated
            // statement is still one complete INSERT.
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

            // The statement's semicolon sits in its own fragment after the closing parenthesis, so
            // the SQL is unchanged.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (213, '7', '+380','Ukraine', " +
                    "'ic_flag_213' ," +
                    " '₴')" +
                    ";");

            // The split falls inside the quoted name. The trailing space on the first fragment
            // produces 'United Arab Emirates'.
            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (214, '7', '+971','United Arab " +
                            "Emirates', 'ic_flag_214' ," +
                            " 'د.إ');");

            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (215, '7', '+44','United Kingdom', " +
                    "'ic_flag_215' ," +
                    " '£');");

            // Split inside the quoted name. The trailing space on the first fragment keeps 'of'
            // and 'America' apart.
            db.execSQL
                    ("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName, " +
                            "flagName, currencySymbol) VALUES (216, '7', '+1','United States of " +
                            "America', 'ic_flag_216' , '$');");

            // Here the space is at the start of the second fragment, not the end of the first.
            // Either placement gives the same stored name.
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

            // '+212' is used here and again at id 138.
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

            // Last row, with countryId 228. A row added after it continues with 229 and
            // 'ic_flag_229' to keep the id and flag numbering in step.
            db.execSQL("INSERT INTO mg_country (countryId, minimumCount, countryCode, countryName" +
                    ", flagName, currencySymbol) VALUES (228, '7', '+263','Zimbabwe', " +
                    "'ic_flag_228' " +
                    ", 'Z$');");

            // This is reached only after every insert above has succeeded. An exception from any
            // execSQL skips it, so the endTransaction call below rolls back the whole batch when
            // this method owns the transaction.
            if (!insideTran) {
                // Marks the transaction for commit. The commit itself happens in endTransaction in
                // the finally block.
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            // Only the message is logged, and the exception is dropped. If getMessage() returns
            // null, Java string concatenation logs "Database error: null". When insideTran is
            // true, rows inserted before the failing statement stay in the caller's transaction,
            // and the caller gets no signal that the list stopped partway.
            Logger.logInfoTagged(tag, "Database error: " + ex.getMessage());
        } finally {
            // This is paired with the beginTransaction above and guarded by the same flag. Ending
            // a transaction this method did not begin would close the caller's transaction.
            if (!insideTran) {
                // Runs on both the success and failure paths. It commits if
                // setTransactionSuccessful was reached and rolls back otherwise.
                db.endTransaction();
            }
        }

    }

}
