/*
 * Collects static helpers used across the app: string checks and cleanup, number rounding and
 * compact or grouped formatting, level data read from array resources by level id, Turkish
 * suffixes for numbers, device and locale queries, view geometry, initials-or-avatar display,
 * snackbar and text-color styling, and banner-ad loading. The class has no fields, so calls share
 * no state beyond the Context, views and stored preferences passed to them. Resource names such as
 * score_book_<levelId> and chapters_brain_qz_N are built or chosen at run time, so matching arrays
 * must exist in the package. loadBannerAd places its AdMob view through addAdViewCentered, and
 * showInitialsOrAvatar gets its image from getAvatarDrawable.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.facebook.login.D;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;

import de.hdodenhof.circleimageview.CircleImageView;

import h.F;
import h.N;

import app.database.DatabaseHelper;

import i.g_2;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly; the window
     * token comes from the given view, so that view must belong to the window showing the
     * keyboard.
     */
    public static void hideKeyboard(Context context, View view) {
        View v = view;
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Maps null, "" and the literal text "null" in any letter case to "", so "NULL" becomes "" but
     * " null " with spaces comes back unchanged.
     */
    public static String emptyIfNull(String value) {
        try {
            if (value == null || value.equals("") || value.equalsIgnoreCase("null")) {
                value = "";
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }


    /**
     * Builds the resource name from the level (level 7 reads score_book_7) and treats position as
     * 1-based, so position 1 returns scores[0]. A missing array makes getIdentifier return 0 and
     * getIntArray throw Resources.NotFoundException; position 0 or past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static long getScoreBookScore(Context context, int levelId, int position) {
        String s_arrays_name = "score_book_" + String.valueOf(levelId);
        int resId = context.getResources().getIdentifier(s_arrays_name, "array", context.getPackageName());
        int[] scores = context.getResources().getIntArray(resId);
        return (long) scores[position - 1];
    }

    /**
     * Upper-cases only the first character of each space-separated word and leaves the rest
     * untouched, then joins the words with single spaces: "hello wORLD" gives "Hello WORLD".
     */
    public static String toTitleCase(String str) {

        StringBuffer ret = new StringBuffer();
        try {
            String[] fragments = str.split(" ");
            for (String f : fragments) {
                f = f.trim();
                char[] fragment = f.toCharArray();
                // An empty fragment, from two spaces in a row or an empty input, has no index 0;
                // the exception is caught and the whole call returns "", so "a  b" gives "".
                fragment[0] = Character.toUpperCase(fragment[0]);
                ret.append(new String(fragment)).append(" ");
            }
        } catch (Exception e) {
            return "";
        }

        return ret.toString().trim();
    }

    /**
     * Rounds through text: the value is formatted with at most two decimals in the default locale,
     * parsed back and truncated to int. 2.999 formats as "3" and gives 3, while 2.7 gives 2. Where
     * the locale writes a comma separator, "2,7" fails to parse and the catch falls back to plain
     * truncation of the Double.
     */
    public static int roundToInt(Double value) {
        int result;
        try {
            DecimalFormat df2 = new DecimalFormat("#.##");
            result = new BigDecimal(df2.format(value)).intValue();
        } catch (Exception e) {
            Logger.logTaggedMessage("Round Error", e.toString());
            result = value.intValue();
        }
        return result;
    }

    /**
     * Shortens a count with K, M or B. Below 1000 it prints whole; in each band values under 100
     * units keep one decimal through "##.#" and larger ones are rounded whole through "###".
     * Examples: 1500 gives "1.5K", 12345 gives "12.3K", 250000 gives "250K", 1234567 gives "1.2M".
     * The band is picked before rounding, so 999999 gives "1000K". Negative numbers are below 1000
     * and print unchanged; the decimal separator follows the default locale.
     */
    public static String formatCompactNumber(long number) {

        String formattedNumber;

        if (number < 1000L) {
            formattedNumber = "" + number;
        } else if (number < 1000000L) {

            if (number < 100000L) {
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                formattedNumber = decimalFormat.format((double) number / 1000) + "K";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###");
                formattedNumber = decimalFormat.format((double) number / 1000) + "K";
            }
        } else if (number < 1000000000L) {

            if (number < 100000000L) {
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                formattedNumber = decimalFormat.format((double) number / 1000000) + "M";

            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###");
                formattedNumber = decimalFormat.format((double) number / 1000000) + "M";

            }
        } else {
            // Every value from one billion up lands in this branch; 123456789012 gives "123B".
            if (number < 100000000000L) {
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                formattedNumber = decimalFormat.format((double) number / 1000000000) + "B";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###");
                formattedNumber = decimalFormat.format((double) number / 1000000000) + "B";
            }
        }

        return formattedNumber;
    }

    public static String formatWithThousandsEnglish(long value) {
        Locale locale = Locale.ENGLISH;
        return formatWithThousands(value, locale);
    }

    /**
     * Passes Locale.ENGLISH just like formatWithThousandsEnglish, so both return identical text.
     */
    public static String formatWithThousandsDefault(long value) {
        Locale locale = Locale.ENGLISH;
        return formatWithThousands(value, locale);
    }

    /**
     * Groups digits in threes using the locale's grouping character: 1234567 with Locale.ENGLISH
     * gives "1,234,567".
     */
    public static String formatWithThousands(long value, Locale locale) {

        DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(locale);
        format.applyPattern("###,###,###");

        return format.format(value);
    }

    /**
     * Prefers the network country code and falls back to the SIM's; the code is wrapped in a
     * region-only Locale and named in the device's default language, e.g. "tr" gives "Turkey"
     * under an English default. Returns "" when neither code is available or any call throws.
     */
    public static String getCountryName(Context context) {
        String countryName = "";
        String countryCode = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getNetworkCountryIso()!= null && !telephonyManager.getNetworkCountryIso().isEmpty()) {
                countryCode = telephonyManager.getNetworkCountryIso();
            } else if (telephonyManager.getSimCountryIso()!= null && !telephonyManager.getSimCountryIso().isEmpty()) {
                countryCode = telephonyManager.getSimCountryIso();
            }
            if (!countryCode.isEmpty()) {
                Locale locale = new Locale("", countryCode);
                countryName = locale.getDisplayCountry();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return countryName;
    }


    /**
     * Boyutu dp (cihazdan bağımlı olmayan pixel birimi) olan bir değişkeni, Android arayüz elemanları için kullanılacak birim olan px'e çevirir
     */
    public static float dpToPx(Context context, float dp) {
        // Scales by the display density, so 16dp on a density of 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String roundToPlainString(Double value) {
        String result;
        try {
            // English symbols fix '.' as the decimal separator, so BigDecimal can parse the
            // formatted text under any device locale.
            DecimalFormat df2 = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
            // Keeps at most two decimals and drops trailing zeros, while toPlainString avoids
            // exponent notation: 3.10 gives "3.1" and 2.0 gives "2". Returns "" when formatting or
            // parsing fails.
            result = new BigDecimal(df2.format(value)).toPlainString();
        } catch (Exception e) {
            Logger.logTaggedMessage("Round Error", e.toString());
            result = "";
        }
        return result;
    }

    /**
     * Child view'in merkezinin parent view'e göre konumunu bulup döndürür, hata olursa null döndürür
     */
    public static Point getRelativeCenterPoint(View parentView, View childView) {
        try {
            int[] parentPosition = new int[2];
            parentView.getLocationOnScreen(parentPosition);
            int[] childPosition = new int[2];
            childView.getLocationOnScreen(childPosition);
            // Subtracts the parent's screen position from the child's and adds half the child's
            // size: parent at (100, 200) and a 40 by 20 child at (150, 260) give (70, 70). Integer
            // halving drops an odd remainder.
            childPosition[0] = childPosition[0] - parentPosition[0] + childView.getWidth() / 2;
            childPosition[1] = childPosition[1] - parentPosition[1] + childView.getHeight() / 2;
            Point childCenterPoint = new Point(childPosition[0], childPosition[1]);
            return childCenterPoint;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same lookup and 1-based position as getScoreBookScore, then subtracts 1000 for
     * levels 13 to 16 and 2500 for any other level, so an entry of 10000 at level 3 gives 7500.
     * The result goes negative when the entry is smaller than the amount taken.
     */
    public static long getScoreBookAdjusted(Context context, int levelId, int position) {
        String s_arrays_name = "score_book_" + String.valueOf(levelId);
        int resId = context.getResources().getIdentifier(s_arrays_name, "array", context.getPackageName());
        int[] scores = context.getResources().getIntArray(resId);

        long bonus;
        if (levelId != 13 && levelId != 14 && levelId != 15 && levelId != 16) {
            bonus = 2500L;
        } else {
            bonus = 1000L;
        }

        return (long) scores[position - 1] - bonus;
    }

    /**
     * Emits one warning per entry as "prefix: key:value"; the raw Iterator needs the String cast
     * on each key.
     */
    public static void logMap(String prefix, Map<String, String> paramsMap) {
        Iterator iterator = paramsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Logger.logWarning(prefix + ": " + key + ":" + paramsMap.get(key));
        }
    }

    /**
     * For each key a new g_2 is created, the key's N writes into it, and its p() result is logged.
     * An IOException for one key is printed and the loop moves on to the next key.
     */
    public static void logResponseMap(String prefix, Map<String, N> contentMap) {
        Iterator iterator = contentMap.keySet().iterator();
        g_2 result = null;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                result = new g_2();
                contentMap.get(key).writeTo(result);
                Logger.logWarning(prefix + ": " + key + ": " + result.p());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the current device time (System.currentTimeMillis()) and returns a timestamp in "yyyy-MM-dd HH:mm:ss" format
     */
    public static String currentTimestamp() {
        // Uses the device's default time zone and locale, with a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Picks a Turkish suffix from a number's last digits. Multiples of 100 take "'ün"; otherwise
     * values above 100 are cut to their last two digits, a whole ten is matched against 10 to 90,
     * and anything else is cut to its last digit. Example: 125 becomes 25 then 5 and gives "'in";
     * 340 becomes 40 and gives "'ın". A last digit with no case, such as 9, and negative numbers
     * fall through to "'un".
     */
    public static String getTurkishSuffix(int scoreNumber) {
        int base = scoreNumber % 100;
        if (base == 0) { // 100'ün katları
            return "'ün";
        } else {
            if (scoreNumber > 100) {
                scoreNumber = base;
            }
            base = scoreNumber % 10;
            if (base == 0) { // 10, .., 90
                switch (scoreNumber) {
                    case 10:
                    case 30:
                        return "'un";
                    case 20:
                    case 50:
                        return "'nin";
                    case 40:
                    case 60:
                    case 90:
                        return "'ın";
                    case 70:
                    case 80:
                        return "'in";
                }
            } else {
                if (scoreNumber > 10) {
                    scoreNumber = base;
                }
                switch (scoreNumber) {
                    case 1:
                    case 5:
                    case 8:
                        return "'in";
                    case 2:
                    case 7:
                        return "'nin";
                    case 3:
                    case 4:
                        return "'ün";
                    case 6:
                        return "'nın";
                }
            }
        }
        return "'un";
    }

    /**
     * Reduces the number exactly as getTurkishSuffix does but returns the short form: 125 gives
     * "'i", 20 gives "'si", 300 gives "'ü"; 9 and negative numbers fall through to "'u".
     */
    public static String getTurkishShortSuffix(int scoreNumber) {
        int base = scoreNumber % 100;
        if (base == 0) { // 100'ün katları
            return "'ü";
        } else {
            if (scoreNumber > 100) {
                scoreNumber = base;
            }
            base = scoreNumber % 10;
            if (base == 0) { // 10, .., 90
                switch (scoreNumber) {
                    case 10:
                    case 30:
                        return "'u";
                    case 20:
                    case 50:
                        return "'si";
                    case 40:
                    case 60:
                    case 90:
                        return "'ı";
                    case 70:
                    case 80:
                        return "'i";
                }
            } else {
                if (scoreNumber > 10) {
                    scoreNumber = base;
                }
                switch (scoreNumber) {
                    case 1:
                    case 5:
                    case 8:
                        return "'i";
                    case 2:
                    case 7:
                        return "'si";
                    case 3:
                    case 4:
                        return "'ü";
                    case 6:
                        return "'sı";
                }
            }
        }
        return "'u";
    }


    /**
     * Posts a VersionUpdateDialog built from the title and message through runOnUiThread, so
     * callers may be on another thread. A Context that is not an Activity makes the call do
     * nothing.
     */
    public static void showMessageOnUiThread(final Context context, final String title, final String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new VersionUpdateDialog(context, title, message));
        }
    }

    /**
     * Returns the installed versionName, or "0" when the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        String appVersion = "0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Maps zh_CN, zh_TW and pt_BR to locales with a region; any other code is used whole as the
     * language, so "tr" gives Locale("tr"). The locale is written into this context's Resources
     * configuration and applied with its display metrics; a null code or any other failure is
     * caught and logged.
     */
    public static void setAppLanguage(Context context, String languageCode) {

        try {
            Locale locale;
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            if (languageCode.equals("zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (languageCode.equals("zh_TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (languageCode.equals("pt_BR")) {
                locale = new Locale("pt", "BR");
            } else {
                locale = new Locale(languageCode);
            }
            config.locale = locale;
           resources.updateConfiguration(config, dm);
            Logger.logTaggedMessage("Language", "Current:" + languageCode);
        } catch (Exception ex) {
            Logger.logTaggedMessage("LanguageError", "Error:" + ex.toString());
        }
    }

    /**
     * Creates a new F on each call through its a_2 builder, passing 180 seconds to each of a, b
     * and c before a() builds the instance.
     */
    public static F createHttpClient() {
        F.a_2 builder = new F.a_2();
        builder.a(180, TimeUnit.SECONDS);
        builder.b(180, TimeUnit.SECONDS);
        builder.c(180, TimeUnit.SECONDS);
        return builder.a();
    }

    /**
     * Toast must be shown from a thread with a Looper, normally the UI thread.
     */
    public static void showNotEnoughCoinsToast(Context context) {
        Toast.makeText(context, context.getString(R.string.not_enough_coins), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns a fixed value per level; levels 5 and 6, 7 and 8, and 13 to 16 share values, level
     * 10 repeats the 7 and 8 value, and any id outside 1 to 16 falls back to level 1's 725000.
     */
    public static long getLevelTimeLimit(final int levelId) {
        long timeLimit;

        switch (levelId) {
            case 1:
                timeLimit = 725000L;
                break;
            case 2:
                timeLimit = 745000L;
                break;
            case 3:
                timeLimit = 765000L;
                break;
            case 4:
                timeLimit = 735000L;
                break;
            case 5:
            case 6:
                timeLimit = 775000L;
                break;
            case 7:
            case 8:
                timeLimit = 825000L;
                break;
            case 9:
                timeLimit = 835000L;
                break;
            case 10:
                timeLimit = 825000L;
                break;
            case 11:
                timeLimit = 975000L;
                break;
            case 12:
                timeLimit = 1190000L;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                timeLimit = 950000L;
                break;
            default:
                timeLimit = 725000L;
        }

        return timeLimit;
    }

    /**
     * Splits on single spaces. With lastNameOnly it returns the last word, or "" for a one-word
     * name; otherwise it returns every word but the last, rejoined and trimmed, or the whole
     * trimmed name for one word. "First Middle Last" gives "Last" or "First Middle"; "First" gives
     * "" or "First".
     */
    public static String splitName(String fullName, boolean lastNameOnly) {
        String[] splittedNameArr = fullName.split(" ");
        String splittedName = "";
        if (lastNameOnly) {
            if (splittedNameArr.length > 1) {
                splittedName = splittedNameArr[splittedNameArr.length - 1].trim();
            } else {
                splittedName = "";
            }
        } else {
            if (splittedNameArr.length > 1) {
                for (int i = 0; i < splittedNameArr.length - 1; i++) {
                    splittedName += splittedNameArr[i] + " ";
                }
                splittedName = splittedName.trim();
            } else {
                splittedName = fullName.trim();
            }
        }
        return splittedName;
    }


    /**
     * Levels 13, 14, 15 and 16 read chapters_brain_qz_1 to _4 in that order, and any other level
     * reads the first array. chapterIndex is 1-based, so 1 returns the first title; 0 or a value
     * past the end throws.
     */
    public static String getChapterTitle(Context context, int levelId, int chapterIndex) {
        int stringArrayResId;
        switch (levelId) {
            case 13:
                stringArrayResId = context.getResources().getIdentifier("chapters_brain_qz_1", "array", context.getPackageName());
                break;
            case 14:
                stringArrayResId = context.getResources().getIdentifier("chapters_brain_qz_2", "array", context.getPackageName());
                break;
            case 15:
                stringArrayResId = context.getResources().getIdentifier("chapters_brain_qz_3", "array", context.getPackageName());
                break;
            case 16:
                stringArrayResId = context.getResources().getIdentifier("chapters_brain_qz_4", "array", context.getPackageName());
                break;
            default:
                stringArrayResId = context.getResources().getIdentifier("chapters_brain_qz_1", "array", context.getPackageName());
                break;
        }
        String[] arrayChapterTitles = context.getResources().getStringArray(stringArrayResId);
        List<String> chapterTitles = Arrays.asList(arrayChapterTitles);
        return chapterTitles.get(chapterIndex - 1);
    }


    /**
     * Runs two steps in separate try blocks so a failure in the first still lets the second run.
     * The second, a gms auth call answered by a SignOutCallback, runs only when the client is
     * non-null and its f() check passes; exceptions from either step are logged or printed and
     * never rethrown.
     */
    public static void signOutAll(GoogleApiClient mGoogleApiClient) {
        try {
            D.a().b();
        } catch (Exception e) {
            Logger.logTaggedMessage("Error", "Error in FB Logout: " + e.getMessage());
        }
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.f()) {
                com.google.android.gms.auth.a.a_2.j.b(mGoogleApiClient).a(new SignOutCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addView must come before the cast: a view added without layout params gets the
     * RelativeLayout's default params, which are the RelativeLayout.LayoutParams the cast expects.
     * removeAllViews first leaves adView as the only child.
     */
    public static void addAdViewCentered(RelativeLayout container, com.google.android.gms.ads.AdView adView) {
        container.removeAllViews();
        container.addView(adView);

        // Center the ad.
        final RelativeLayout.LayoutParams adParams =
                (RelativeLayout.LayoutParams) adView.getLayoutParams();
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(adParams);
    }


    /**
     * Takes a RelativeLayout containing the AdMob ({@link RelativeLayout}) and FAN ({@link LinearLayout}) banner containers. Loads the banner of
     * the ad network set in the stored ad preferences and sets the visibilities of the containers accordingly.
     *
     * @param activity           The current activity
     */
    public static void loadBannerAd(final Activity activity, final RelativeLayout adContainerParent, final AdView fanBannerAd, final int userTriesBeforeWin) {
        final RelativeLayout adContainerAdMob = (RelativeLayout) adContainerParent.findViewById(R.id.layoutBannerAdMob);
        final LinearLayout adContainerFbBanner = (LinearLayout) adContainerParent.findViewById(R.id.layoutBannerFB);
        // The stored adTypeSmallQuiz value picks the path: 1 loads a new AdMob banner, 2 loads the
        // passed fanBannerAd, and any other value or no connection hides all three containers.
        // Visibility changes are skipped once the activity is finishing, but loading still goes
        // ahead.
        if (new NetworkChecker(activity).isConnected()) {
            if (new DatabaseHelper(activity).getAdPreference("adTypeSmallQuiz") == 1) {
                if (!activity.isFinishing()) {
                    adContainerFbBanner.setVisibility(View.GONE);
                }
                final com.google.android.gms.ads.AdView adViewAdMob = new com.google.android.gms.ads.AdView(activity);
                // With a stored adSmallAmTrySmart value of 3, a user with 3 tries gets AdSize.g
                // and one with 4 tries gets AdSize.a.
                if (userTriesBeforeWin <= new DatabaseHelper(activity).getAdPreference("adSmallAmTrySmart")) {
                    adViewAdMob.setAdSize(com.google.android.gms.ads.AdSize.g);
                } else {
                    adViewAdMob.setAdSize(com.google.android.gms.ads.AdSize.a);
                }
                adViewAdMob.setAdUnitId(activity.getString(R.string.ad_mob_quiz_banner_id));
                // The listener is attached before the view is placed and loadAd runs, so it is in
                // place for the first load callback.
                adViewAdMob.setAdListener(new BannerAdListener(activity, adContainerAdMob, adContainerParent, userTriesBeforeWin, fanBannerAd));
                AppUtils.addAdViewCentered(adContainerAdMob, adViewAdMob);
                adViewAdMob.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());

            } else if (new DatabaseHelper(activity).getAdPreference("adTypeSmallQuiz") == 2) {
                if (!activity.isFinishing()) {
                    adContainerAdMob.setVisibility(View.GONE);
                }
                // Clearing first detaches fanBannerAd if it already sits in this container,
                // because addView throws for a view that still has a parent.
                adContainerFbBanner.removeAllViews();
                adContainerFbBanner.addView(fanBannerAd);
                fanBannerAd.setAdListener(new NativeAdVisibilityListener(activity, adContainerFbBanner, adContainerParent));
                fanBannerAd.loadAd();

            } else if (!activity.isFinishing()) {
                adContainerAdMob.setVisibility(View.GONE);
                adContainerFbBanner.setVisibility(View.GONE);
                adContainerParent.setVisibility(View.GONE);
            }
        } else if (!activity.isFinishing()) {
            adContainerAdMob.setVisibility(View.GONE);
            adContainerFbBanner.setVisibility(View.GONE);
            adContainerParent.setVisibility(View.GONE);
        }
    }


    /**
     * Shows two-letter initials when both letters are ASCII A to Z or a to z, otherwise the avatar
     * image. Several words use the first letters of the first and last words ("john q smith" gives
     * "js"); a single word uses its first two letters ("Bo" gives "Bo"). Letter case is kept, and
     * a one-character name or a first letter such as Ö falls back to the avatar.
     */
    public static void showInitialsOrAvatar(Context context, CircleImageView profilePhoto, TextView btnInitials, String name, String gender, String photoTag) {
        boolean isInitials = false;
        if (name.length() > 1) {
            String[] arr = name.split(" ");
            if (arr.length > 1) {
                if (("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").contains(arr[0].charAt(0) + "") && ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").contains(arr[arr.length - 1].charAt(0) + "")) {
                    isInitials = true;
                    btnInitials.setText(arr[0].charAt(0) + "" + arr[arr.length - 1].charAt(0));
                }
            } else {
                if (arr[0].length() > 1 && ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").contains(arr[0].charAt(0) + "") && ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").contains(arr[0].charAt(1) + "")) {
                    isInitials = true;
                    btnInitials.setText(arr[0].charAt(0) + "" + arr[0].charAt(1));
                }
            }
        }
        if (isInitials) {
            btnInitials.setVisibility(View.VISIBLE);
            profilePhoto.setVisibility(View.GONE);
        } else {
            btnInitials.setVisibility(View.GONE);
            profilePhoto.setVisibility(View.VISIBLE);
            profilePhoto.setImageDrawable(AppUtils.getAvatarDrawable(context, gender, photoTag));
        }
    }

    /**
     * Gender is compared case-insensitively with the localized male and female strings, so a
     * stored value only matches the wording of the current language; anything else uses the other
     * set. photoBig and photoMed pick those sizes.
     */
    public static Drawable getAvatarDrawable(Context context, String gender, String photoTag) {
        if (gender.equalsIgnoreCase(context.getString(R.string.male))) {
            if (photoTag.equals("photoBig")) {
                return  context.getResources().getDrawable(R.drawable.ic_male_big);
            } else if (photoTag.equals("photoMed")) {
                return  context.getResources().getDrawable(R.drawable.ic_male_med);
            } else { // photoSmall or unknown size
                return  context.getResources().getDrawable(R.drawable.ic_male_small);
            }
        } else if (gender.equalsIgnoreCase(context.getString(R.string.female))) {
            if (photoTag.equals("photoBig")) {
                return  context.getResources().getDrawable(R.drawable.ic_female_big);
            } else if (photoTag.equals("photoMed")) {
                return  context.getResources().getDrawable(R.drawable.ic_female_med);
            } else { // photoSmall or unknown size
                return  context.getResources().getDrawable(R.drawable.ic_female_small);
            }
        } else {
            if (photoTag.equals("photoBig")) {
                return  context.getResources().getDrawable(R.drawable.ic_other_big);
            } else if (photoTag.equals("photoMed")) {
                return  context.getResources().getDrawable(R.drawable.ic_other_med);
            } else { // photoSmall or unknown size
                return  context.getResources().getDrawable(R.drawable.ic_other_small);
            }
        }
    }

    /**
     * Colors the view from i() and its snackbar_text TextView, allows up to three centered lines,
     * and finishes with n(), so all styling is set on this one Snackbar before n() is called.
     */
    public static void showSnackbar(Context context, View view, String text) {
        final Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.i().setBackgroundColor(context.getResources().getColor(R.color.appColorPrimaryDark));
        final TextView textView = (TextView) snackbar.i().findViewById(R.id.snackbar_text);
        textView.setTextColor(context.getResources().getColor(R.color.appColorWhite));
        textView.setMaxLines(3);
        textView.setGravity(Gravity.CENTER);
        snackbar.n();
    }

    /**
     * ColorStateList uses the first state set that matches, so order matters: enabled and
     * activated takes the first color, enabled but not activated takes color_text_btn_deactivated,
     * and disabled takes color_text_btn_disabled, which between them cover every state. The first
     * color is appColorWhite when n.b() returns 2, else normalColor.
     */
    public static ColorStateList getTextColorStateList(Context context, int normalColor) {
        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled, android.R.attr.state_activated},
                new int[] { android.R.attr.state_enabled, -android.R.attr.state_activated},
                new int[] { -android.R.attr.state_enabled},
        };
        final int[] colors = new int[] {
                androidx.appcompat.app.n.b() == 2 ? context.getResources().getColor(R.color.appColorWhite) : normalColor,
                context.getResources().getColor(R.color.color_text_btn_deactivated),
                context.getResources().getColor(R.color.color_text_btn_disabled),
        };
        return new ColorStateList(states, colors);
    }

}
