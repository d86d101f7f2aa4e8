/*
 * Static helpers shared across screens: validating and normalising strings, rounding and
 * formatting numbers, showing avatars, snackbars and the update dialog, loading banner ads with
 * retries, switching locales, resetting leaderboard periods, and looking up per-book titles and
 * score goals from array resources. The class keeps no fields. Ad and leaderboard settings are
 * read again from DatabaseHelper and AppPreferences on each call. loadBannerAd calls itself again
 * from its failure callback, and setAvatar falls back to getAvatarDrawable when no initials can be
 * drawn. Lookups that build a resource name, such as chapters_brain_qz_N and score_book_N, expect
 * those arrays to exist in the app package.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;
import com.nornetix.screen.activity.LeaderboardActivity;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.database.DatabaseHelper;

public class AppHelper {
    public static boolean isValidEmail(String target) {
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return emailPattern.matcher(target).matches();
    }

    /**
     * Writes one debug line per entry as "TAG: key:value", in key-set order. Logger.logDebug uses
     * its own fixed tag, so the TAG passed here only appears inside the message text.
     */
    public static void logMap(String TAG, Map<String, String> map) {
        for (String key : map.keySet()) {
            Logger.logDebug(TAG + ": " + key + ":" + map.get(key));
        }
    }

    /**
     * Each body is serialised into an in-memory okio buffer and logged as UTF-8 text. A body whose
     * writeTo throws IOException only prints a stack trace, and the loop goes on with the next
     * key. Other exceptions are not caught here.
     */
    public static void logRequestBody(String TAG, Map<String, RequestBody> map) {
        for (String key : map.keySet()) {
            try {
                okio.Buffer buffer = new okio.Buffer();
                RequestBody requestBody = map.get(key);
                requestBody.writeTo(buffer);
                Logger.logDebug(TAG + ": " + key + ": " + buffer.readUtf8());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Facebook and Google sign-outs each have their own try, so a failure in the first still
     * lets the second run.
     */
    public static void logout(GoogleSignInClient mGoogleSignInClient) {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Logger.logError("Error", "Error in FB Logout: " + e.getMessage());
        }

        try {
            // signOut returns a Task and completes later. The empty listener means nothing waits
            // for it, so this method returns before the Google sign-out has finished.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null, "" and the literal text "null" in any letter case (for example "NULL") all become "".
     * Any other value, including whitespace such as "  ", is returned unchanged.
     */
    public static String valueOrEmpty(String val) {
        try {
            if (val == null || val.equals("") || val.equalsIgnoreCase("null")) {
                return "";
            } else {
                return val;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds to at most two decimals with DecimalFormat's default HALF_EVEN mode. English symbols
     * keep the dot separator, so the text parses back into BigDecimal, and toPlainString avoids
     * exponent notation. For example, 3.14159 gives "3.14", 2.5 gives "2.5" and 4.0 gives "4". A
     * null, NaN or infinite value ends in the catch and returns "".
     */
    public static String roundToString(Double val) {
        try {
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
            BigDecimal bigDecimal = new BigDecimal(df.format(val));
            return bigDecimal.toPlainString();
        } catch (Exception e) {
            Logger.logError("Round Error", e.toString());
            return "";
        }
    }

    /**
     * Uses the device's default locale symbols, then intValue truncates toward zero. So 7.999
     * formats as "8" and yields 8, while 7.6 yields 7. If the default locale writes a comma
     * decimal separator, BigDecimal cannot parse the text, and the catch truncates val directly
     * instead.
     */
    public static int roundToInt(Double val) {
        try {
            DecimalFormat df = new DecimalFormat("#.##");
            BigDecimal bigDecimal = new BigDecimal(df.format(val));
            return bigDecimal.intValue();
        } catch (Exception e) {
            Logger.logError("Round Error", e.toString());
            return val.intValue();
        }
    }

    /**
     * Clears the container first so it holds only this banner.
     */
    public static void addBannerCentered(RelativeLayout layoutSquareAds, AdView bannerAdView) {
        layoutSquareAds.removeAllViews();
        layoutSquareAds.addView(bannerAdView);
        // The params are read after addView because RelativeLayout assigns its own LayoutParams
        // type to a child while adding it, and this cast depends on that.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAdView.getLayoutParams();
        // -1 is RelativeLayout.TRUE, the value a rule without an anchor view expects.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bannerAdView.setLayoutParams(params);
    }

    /**
     * Tints only the left drawable, index 0 of the four-element array that getCompoundDrawables
     * returns. If there is no left drawable, that slot is null, setTint throws, and the catch only
     * prints the trace.
     */
    public static void setDrawableTint(Context context, TextView textView, int colorResID) {
        try {
            if (textView.getCompoundDrawables() != null) {
                textView.getCompoundDrawables()[0]
                        .setTint(context.getResources().getColor(colorResID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows two-letter initials when both come from ASCII letters, and otherwise shows the
     * drawable chosen by gender and size. With several words, the first letters of the first and
     * last words are used, so "Ada King Lovelace" gives "AL". A single word gives its first two
     * characters, so "Ada" gives "Ad", keeping the original case. Names shorter than two
     * characters fall back to the image.
     */
    public static void setAvatar(Context context, CircleImageView imageAvatar, TextView textAvatar, String name, String gender, String avatarSize) {
        boolean valid = true;
        if (name.length() > 1) {
            String[] splittedName = name.split(" ");
            if (splittedName.length > 1) {
                String validCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                // Both initials are checked against the ASCII letter set, so a name such as "Élise
                // Roy" gets the image avatar instead of text.
                if (validCharacters.contains(splittedName[0].charAt(0) + "") && validCharacters.contains(splittedName[splittedName.length - 1].charAt(0) + "")) {
                    textAvatar.setText(splittedName[0].charAt(0) + "" + splittedName[splittedName.length - 1].charAt(0));
                } else {
                    valid = false;
                }
            } else {
                // A single word needs at least two characters, both letters, because those two
                // characters become the initials.
                if (splittedName[0].length() > 1) {
                    String validCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                    if (validCharacters.contains(splittedName[0].charAt(0) + "") && validCharacters.contains(splittedName[0].charAt(1) + "")) {
                        textAvatar.setText(splittedName[0].charAt(0) + "" + splittedName[0].charAt(1));
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
            }
        } else {
            valid = false;
        }

        // After this branch, exactly one of the two views is visible.
        if (valid) {
            textAvatar.setVisibility(View.VISIBLE);
            imageAvatar.setVisibility(View.GONE);
        } else {
            textAvatar.setVisibility(View.GONE);
            imageAvatar.setVisibility(View.VISIBLE);

            //Set Avatar
            Drawable drawable = getAvatarDrawable(context, gender, avatarSize);
            imageAvatar.setImageDrawable(drawable);
        }
    }

    /** Releases each quiz screen's sound pools at destroy; a pool never created is null. */
    public static void releaseSoundPools(SoundPool... pools) {
        // Calling with no arguments is allowed; the varargs array is then empty and nothing is
        // released.
        for (SoundPool pool : pools) {
            if (pool != null) pool.release();
        }
    }

    public static void showNotEnoughCoinsToast(Context context){
        Toast.makeText(context, context.getString(R.string.not_enough_coins),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Loads a Google Mobile Ads banner into layoutBannerAdMob inside layoutSquareAds, but only
     * when the device is online and the stored adTypeSmallQuiz preference is 1. In every other
     * case the banner containers are hidden. count is the attempt number, and each load failure
     * calls this method again with count + 1 while count is below adSmallAmTryFailure. Example:
     * with adSmallAmTrySmart 2 and adSmallAmTryFailure 3, attempts 1 and 2 request SMART_BANNER,
     * attempt 3 requests BANNER, and a failure at attempt 3 stops the retries. bannerAdViewFB is
     * only passed on to the retries.
     */
    public static void loadBannerAd(Activity activity, RelativeLayout layoutSquareAds, com.facebook.ads.AdView bannerAdViewFB, int count) {
        RelativeLayout layoutBannerAdMob = layoutSquareAds.findViewById(R.id.layoutBannerAdMob);
        LinearLayout layoutBannerFB = layoutSquareAds.findViewById(R.id.layoutBannerFB);

        NetworkChecker networkChecker = new NetworkChecker(activity);
        if (networkChecker.isConnected()) {
            // A new DatabaseHelper is created for each lookup, so the ad preferences are read
            // again on every attempt.
            int adTypeSmallQuiz = new DatabaseHelper(activity).getAdPreference("adTypeSmallQuiz");
            if (adTypeSmallQuiz == 1) {
                if(!activity.isFinishing()){
                    // Visibility changes are skipped once the activity is finishing; the same
                    // check guards every view update in this method and its callbacks.
                    layoutBannerFB.setVisibility(View.GONE);
                }

                // A new AdView is made for every attempt; addBannerCentered removes the one from
                // the previous attempt.
                AdView bannerAdView = new AdView(activity);
                AdSize adSize = AdSize.BANNER;

                if(count <= new DatabaseHelper(activity).getAdPreference("adSmallAmTrySmart")){
                    adSize = AdSize.SMART_BANNER;
                }

                bannerAdView.setAdSize(adSize);
                bannerAdView.setAdUnitId(new AppPreferences(activity).getBannerAdsId());
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // On failure, both containers are hidden while any retry runs, and
                        // onAdLoaded makes them visible again.
                        if(!activity.isFinishing()) {
                            layoutBannerAdMob.setVisibility(View.GONE);
                            layoutSquareAds.setVisibility(View.GONE);

                            // Retry until the configured failure limit is reached
                            if (count < new DatabaseHelper(activity).getAdPreference("adSmallAmTryFailure")) {
                                loadBannerAd(activity, layoutSquareAds, bannerAdViewFB, count + 1);
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if(!activity.isFinishing()) {
                            layoutBannerAdMob.setVisibility(View.VISIBLE);
                            layoutSquareAds.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The view is placed in the container before the request is made; whether it is
                // shown is decided later, only by the listener callbacks.
                addBannerCentered(layoutBannerAdMob, bannerAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);

            } else {
                if(!activity.isFinishing()) {
                    layoutBannerAdMob.setVisibility(View.GONE);
                    layoutBannerFB.setVisibility(View.GONE);
                    layoutSquareAds.setVisibility(View.GONE);
                }
            }
        } else {
            if(!activity.isFinishing()) {
                layoutBannerAdMob.setVisibility(View.GONE);
                layoutBannerFB.setVisibility(View.GONE);
                layoutSquareAds.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Styles the snackbar before showing it: dark primary background, and white text centred on up
     * to three lines. The text view is found through the Material snackbar_text id.
     */
    public static void showSnackbar(Context context, View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.appColorPrimaryDark));
        TextView snackBarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarText.setTextColor(context.getResources().getColor(R.color.appColorWhite));
        snackBarText.setMaxLines(3);
        snackBarText.setGravity(Gravity.CENTER);

        snackbar.show();
    }

    /**
     * Builds and shows the version-update dialog on the UI thread, so callers may be on another
     * thread. A context that is not an Activity does nothing, because both runOnUiThread and
     * isFinishing need one.
     */
    public static void showUpdateDialog(final Context context, String message, String latestVersion) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    final Dialog dialog = new Dialog(context, R.style.MaterialDialogStyle);
                    dialog.setContentView(R.layout.layout_dialog_version_update);

                    TextView textTitle = dialog.findViewById(R.id.tvTitle);
                    TextView textMessage = dialog.findViewById(R.id.tvMessage);
                    Button buttonUpdate = dialog.findViewById(R.id.btnUpdate);
                    TextView textLater = dialog.findViewById(R.id.tvLater);
                    TextView textLatestVersion = dialog.findViewById(R.id.tvLatestVersion);

                    //Fill Data
                    textTitle.setText(context.getString(R.string.new_update_available));
                    // message is parsed as HTML, and the scrolling movement method lets long text
                    // scroll inside the dialog.
                    textMessage.setText(Html.fromHtml(message));
                    textLatestVersion.setText("v" + latestVersion);
                    textMessage.setMovementMethod(new ScrollingMovementMethod());

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    // The dialog is not shown while the activity is finishing. The listeners below
                    // are attached after show() and still take effect, because they only run on
                    // taps.
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }

                    //Set Click Listener
                    buttonUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // Opens the store page for this app's own package name through a
                                // plain VIEW intent. If startActivity throws, the catch shows an
                                // error toast, and the analytics event after it is not logged.
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                                context.startActivity(viewIntent);
                                new AnalyticsLogger(context).logCategoryEvent("Version Update Dialog", "Redirect to Google Play", "Existing version: 3.17");
                            } catch (Exception e) {
                                Toast.makeText(context, context.getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    });

                    textLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    });
                }
            });
        }
    }

    /**
     * zh_CN, zh_TW and pt_BR are mapped to explicit locales with a region, since new
     * Locale("pt_BR") would treat the whole string as a language code. Plain codes such as "de" go
     * straight to new Locale. The locale is written into this Resources object's configuration
     * through updateConfiguration. A null language ends in the catch and is only logged.
     */
    public static void setLanguage(Context context, String language) {
        try {
            Locale locale;
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            if (language.equals("zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("zh_TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (language.equals("pt_BR")) {
                locale = new Locale("pt", "BR");
            } else {
                locale = new Locale(language);
            }

            conf.locale = locale;

            res.updateConfiguration(conf, dm);
            Logger.logError("Language", "Current:" + language);
        } catch (Exception e) {
            Logger.logError("LanguageError", "Error:" + e.toString());
        }
    }

    /**
     * Upper-cases the first character of each space-separated word and rejoins the words with
     * single spaces, so "hello big world" becomes "Hello Big World" and the rest of each word
     * keeps its case. A leading space or two spaces in a row produce an empty word with no
     * character at index 0, and then the whole call returns "" from the catch, as it does for null
     * input.
     */
    public static String capitalizeWords(String inputString) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            String[] words = inputString.split(" ");

            for (String word : words) {
                char[] wordChars = word.trim().toCharArray();
                wordChars[0] = Character.toUpperCase(wordChars[0]);
                stringBuffer.append(new String(wordChars));
                stringBuffer.append(" ");
            }
        } catch (Exception e) {
            return "";
        }

        return stringBuffer.toString().trim();
    }

    /**
     * When the stored month differs from the current one, both chapter and high scores for the
     * Month period are cleared, and then the current month is stored so later calls in the same
     * month do nothing. The month is stored only after both clears succeed, so if a clear throws,
     * the next call tries the reset again.
     */
    public static void updateMonthBoard(DatabaseHelper databaseHelper, AppPreferences preferences) {
        if (CalendarUtil.INSTANCE.getCurrentMonth() != preferences.getScoreMonth()) {
            databaseHelper.clearChapterScores(LeaderboardActivity.FilterPeriod.Month);
            databaseHelper.clearHighScores(LeaderboardActivity.FilterPeriod.Month);
            preferences.setScoreMonth(CalendarUtil.INSTANCE.getCurrentMonth());
        }
    }

    /**
     * Works like updateMonthBoard for the Week period, comparing CalendarUtil's week-of-year
     * number with the stored one.
     */
    public static void updateWeekBoard(DatabaseHelper databaseHelper, AppPreferences preferences) {
        if (CalendarUtil.INSTANCE.getWeekOfYear() != preferences.getScoreWeek()) {
            databaseHelper.clearChapterScores(LeaderboardActivity.FilterPeriod.Week);
            databaseHelper.clearHighScores(LeaderboardActivity.FilterPeriod.Week);
            preferences.setScoreWeek(CalendarUtil.INSTANCE.getWeekOfYear());
        }
    }

    /**
     * Multiplies by the display density: at density 2.0, 16dp gives 32.0px. The result is not
     * rounded.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Groups thousands with English commas: 1234567 becomes "1,234,567".
     */
    public static String formatNumber(long value) {
        Locale defaultLocale = Locale.ENGLISH;
        return formatNumberLocale(value, defaultLocale);
    }

    /**
     * applyPattern replaces the locale's default pattern but keeps its symbols, so the grouping
     * separator follows the given locale: Locale.GERMAN gives "1.234.567". The pattern has no
     * fraction part, and values longer than nine digits keep grouping every three digits.
     */
    public static String formatNumberLocale(long value, Locale locale) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(locale);
        formatter.applyPattern("###,###,###");

        return formatter.format(value);
    }

    /**
     * Gives the same output as formatNumber.
     */
    public static String formatNumberDefault(long value) {
        Locale defaultLocale = Locale.ENGLISH;
        return formatNumberLocale(value, defaultLocale);
    }

    /**
     * Book ids 13 to 16 select the arrays chapters_brain_qz_1 to chapters_brain_qz_4, and any
     * other id uses the first. The array must exist, since getIdentifier returns 0 for a missing
     * name and getStringArray then throws.
     */
    public static String getChapterTitle(Context context, int bookId, int levelId) {
        int resId;
        switch (bookId) {
            case 13:
                resId = context.getResources().getIdentifier("chapters_brain_qz_1", "array", context.getPackageName());
                break;
            case 14:
                resId = context.getResources().getIdentifier("chapters_brain_qz_2", "array", context.getPackageName());
                break;
            case 15:
                resId = context.getResources().getIdentifier("chapters_brain_qz_3", "array", context.getPackageName());
                break;
            case 16:
                resId = context.getResources().getIdentifier("chapters_brain_qz_4", "array", context.getPackageName());
                break;
            default:
                resId = context.getResources().getIdentifier("chapters_brain_qz_1", "array", context.getPackageName());
                break;
        }

        String[] chapterTitles = context.getResources().getStringArray(resId);
        // levelId is one-based: level 1 returns the first title, and a level outside 1 to length
        // throws from get.
        return Arrays.asList(chapterTitles).get(levelId - 1);
    }

    /**
     * Reads the integer array score_book_<bookId> and indexes it by the one-based level. Example:
     * if level 2 of book 7 stores 12000, the result is 9500, while book 14 with the same 12000
     * gives 11000.
     */
    public static long getScoreBookGoal(Context context, int bookId, int levelId) {
        String resIdentifier = "score_book_" + String.valueOf(bookId);
        int resId = context.getResources().getIdentifier(resIdentifier, "array", context.getPackageName());

        int[] scoreGoals = context.getResources().getIntArray(resId);
        // Books 13-16 use a smaller offset than the other books
        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            return scoreGoals[levelId - 1] - 1000;
        } else {
            return scoreGoals[levelId - 1] - 2500;
        }
    }

    /**
     * Returns the stored value for the level as it is, without the offset that getScoreBookGoal
     * subtracts, using the same array name and one-based index.
     */
    public static long getScoreBookValue(Context context, int bookId, int levelId) {
        String resIdentifier = "score_book_" + String.valueOf(bookId);
        int resId = context.getResources().getIdentifier(resIdentifier, "array", context.getPackageName());

        int[] scoreGoals = context.getResources().getIntArray(resId);
        return (long) scoreGoals[levelId - 1];
    }

    /**
     * ColorStateList uses the first state set a view matches, so the order matters. Enabled and
     * activated gives the selected colour, enabled but not activated gives the deactivated colour,
     * and disabled gives the disabled colour.
     */
    public static ColorStateList createTextColorStateList(Context context, int colorSelected) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_activated},
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_activated},
                new int[]{-android.R.attr.state_enabled}
        };

        int colorAccent;
        // 2 is AppCompatDelegate.MODE_NIGHT_YES. Only an explicit night setting swaps in white, so
        // follow-system mode keeps colorSelected.
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == 2) {
            colorAccent = context.getResources().getColor(R.color.appColorWhite);
        } else {
            colorAccent = colorSelected;
        }

        int colorDefault = context.getResources().getColor(R.color.color_text_btn_deactivated);
        int colorDisabled = context.getResources().getColor(R.color.color_text_btn_disabled);

        int[] colors = new int[]{
                colorAccent,
                colorDefault,
                colorDisabled
        };

        return new ColorStateList(states, colors);
    }


    /**
     * Prefers the network country code and falls back to the SIM's. Locale upper-cases the
     * two-letter code and turns it into a name in the device language, so "de" gives "Germany" on
     * an English device. Returns "" when neither code is known or the telephony lookup throws.
     */
    public static String getCountryName(Context context) {
        String formatted = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String countryID = "";
            if (telephonyManager.getNetworkCountryIso() != null && !telephonyManager.getNetworkCountryIso().isEmpty()) {
                countryID = telephonyManager.getNetworkCountryIso();
            } else if (telephonyManager.getSimCountryIso() != null && !telephonyManager.getSimCountryIso().isEmpty()) {
                countryID = telephonyManager.getSimCountryIso();
            }

            if (!countryID.isEmpty()) {
                Locale locale = new Locale("", countryID);
                formatted = locale.getDisplayCountry();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatted;
    }

    /**
     * The timestamp uses the default time zone and locale, a 24-hour clock and second precision.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * gender is compared, ignoring case, with the localised male and female strings, so it must be
     * in the app's current language. Any other value, including "", picks the other icons.
     * avatarSize "photoBig" and "photoMed" select the big and medium icons, and any other size
     * selects the small one.
     */
    public static Drawable getAvatarDrawable(Context context, String gender, String avatarSize) {
        if (gender.equalsIgnoreCase(context.getString(R.string.male))) {
            if (avatarSize.equals("photoBig")) {
                return context.getResources().getDrawable(R.drawable.ic_male_big);
            } else if (avatarSize.equals("photoMed")) {
                return context.getResources().getDrawable(R.drawable.ic_male_med);
            } else {
                return context.getResources().getDrawable(R.drawable.ic_male_small);
            }
        } else if (gender.equalsIgnoreCase(context.getString(R.string.female))) {
            if (avatarSize.equals("photoBig")) {
                return context.getResources().getDrawable(R.drawable.ic_female_big);
            } else if (avatarSize.equals("photoMed")) {
                return context.getResources().getDrawable(R.drawable.ic_female_med);
            } else {
                return context.getResources().getDrawable(R.drawable.ic_female_small);
            }
        } else {
            if (avatarSize.equals("photoBig")) {
                return context.getResources().getDrawable(R.drawable.ic_other_big);
            } else if (avatarSize.equals("photoMed")) {
                return context.getResources().getDrawable(R.drawable.ic_other_med);
            } else {
                return context.getResources().getDrawable(R.drawable.ic_other_small);
            }
        }
    }

    /**
     * Keeps one decimal below a hundred units of the suffix and none from a hundred up. Examples:
     * 999 gives "999", 1234 gives "1.2K", 123456 gives "123K", 1500000 gives "1.5M", 250000000
     * gives "250M" and 12345678901 gives "12.3B". A zero decimal is dropped, so 2000 gives "2K".
     * Negative values always take the first branch and print in full, and the decimal separator
     * follows the default locale.
     */
    public static String formatCompactNumber(long value) {
        if (value < 1000){
            return "" + value;
        } else if (value < 1000000) {
            if(value < 100000) {
                DecimalFormat formatter = new DecimalFormat("##.#");
                return formatter.format((double) value / 1000) + "K";
            } else {
                DecimalFormat formatter = new DecimalFormat("###");
                return formatter.format((double) value / 1000) + "K";
            }
        } else if(value < 1000000000) {
            if(value < 100000000){
                DecimalFormat formatter = new DecimalFormat("##.#");
                return formatter.format((double) value / 1000000) + "M";
            } else {
                DecimalFormat formatter = new DecimalFormat("###");
                return formatter.format((double) value / 1000000) + "M";
            }
        } else if(value < 100000000000L) {
            DecimalFormat formatter = new DecimalFormat("##.#");
            return formatter.format((double) value / 1000000000) + "B";
        } else {
            DecimalFormat formatter = new DecimalFormat("###");
            return formatter.format((double) value / 1000000000) + "B";
        }
    }

    /**
     * Returns an English name for each supported code. It uses the same region forms as
     * setLanguage (pt_BR, zh_CN, zh_TW) and the legacy code "in" for Indonesian. Unknown codes,
     * including "id", return "English", and a null lang throws from the string switch.
     */
    public static String getLanguageName(String lang) {
        switch (lang) {
            case "de":
            {
                return "German";
            }
            case "en":
            {
                return "English";
            }
            case "es":
            {
                return "Spanish";
            }
            case "fr":
            {
                return "French";
            }
            case "ja":
            {
                return "Japanese";
            }
            case "it":
            {
                return "Italian";
            }
            case "nl":
            {
                return "Dutch";
            }
            case "pt_BR":
            {
                return "Portuguese (Brazil)";
            }
            case "ru":
            {
                return "Russian";
            }
            case "sv":
            {
                return "Swedish";
            }
            case "zh_CN":
            {
                return "Simplified Chinese";
            }
            case "zh_TW":
            {
                return "Traditional Chinese";
            }
            case "ko":
            {
                return "Korean";
            }
            case "da":
            {
                return "Danish";
            }
            case "el":
            {
                return "Greek";
            }
            case "in":
            {
                return "Indonesian";
            }
            case "ms":
            {
                return "Malay";
            }
            case "tr":
            {
                return "Turkish";
            }
            case "vi":
            {
                return "Vietnamese";
            }
            case "tl":
            {
                return "Filipino";
            }
            default:
            {
                return "English";
            }
        }
    }

    /**
     * Subtracts the two screen positions and adds half the target's size, giving the target's
     * centre in mainView's coordinates. Example: main at (0,100) and an 80x60 target at (40,300)
     * give (80,230). Before layout the sizes are 0, so the target's top-left corner is returned.
     * Any exception, such as a null view, returns null.
     */
    public static Point getRelativeCenter(View mainView, View targetView) {
        try {
            int mainLoc[] = new int[2];
            mainView.getLocationOnScreen(mainLoc);

            int targetLoc[] = new int[2];
            targetView.getLocationOnScreen(targetLoc);
            targetLoc[0] = targetLoc[0] - mainLoc[0] + (targetView.getWidth() / 2);
            targetLoc[1] = targetLoc[1] - mainLoc[1] + (targetView.getHeight() / 2);

            return new Point(targetLoc[0], targetLoc[1]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits on single spaces: for "Ada King Lovelace" the last name is "Lovelace" and the first
     * name is "Ada King". A one-word name has last name "" and is returned whole, trimmed, as the
     * first name.
     */
    public static String splitName(String name, boolean isLastName) {
        String lastName = "";
        String firstName = "";

        String[] splittedName = name.split(" ");
        if(isLastName){
            if(splittedName.length > 1){
                lastName = splittedName[splittedName.length - 1].trim();
            }
        } else {
            if(splittedName.length > 1){
                for(int i = 0; i < (splittedName.length -1); i++){
                    firstName = firstName + splittedName[i] + " ";
                }
                return firstName.trim();
            } else {
                return name.trim();
            }
        }

        return lastName;
    }

    /**
     * Each call builds a separate client with 180-second connect, read and write timeouts.
     */
    public static OkHttpClient buildHttpClient(){
        return new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Looks up one string in another locale without changing the activity. A copy of the
     * configuration gets the locale, and a separate configuration context built from it serves the
     * lookup. setLocale and createConfigurationContext need API 17.
     */
    @TargetApi(17)
    public static String getStringForLocale(Activity activity, int resId, Locale locale){
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        Context context = activity.createConfigurationContext(config);
        return context.getResources().getString(resId);
    }

    /**
     * Picks the suffix from the last non-zero place. Whole hundreds, and 0, return "'ün".
     * Otherwise, tens from 20 to 90 are looked up by their tens value, and other numbers by their
     * last digit. Examples: 145 reduces to 45 and then 5, giving "'in". 230 reduces to 30, giving
     * "'un". 16 reduces to 6, giving "'nın". 10 goes to the tens default, "'un". Negative numbers
     * fall to the default branches.
     */
    public static String getTurkishNumberSuffix(int number){
        if(number % 100 == 0){
            return "'ün";
        }

        String _suffix = "'ün";

        if(number > 100){
            // Only the last two digits are kept here, so 1230 becomes 30.
            number = (number % 100);
        }

        if(number % 10 == 0){
            switch (number){
                case 20:
                {
                    _suffix = "'nin"; //20
                }break;
                case 30:
                {
                    _suffix = "'un"; //30
                }break;
                case 40:
                {
                    _suffix = "'ın"; //40
                }break;
                case 50:
                {
                    _suffix = "'nin"; //50
                }break;
                case 60:
                {
                    _suffix = "'ın"; //60
                }break;
                case 70:
                {
                    _suffix = "'in"; //70
                }break;
                case 80:
                {
                    _suffix = "'in"; //80
                }break;
                case 90:
                {
                    _suffix = "'ın"; //90
                }break;
                default:
                {
                    _suffix = "'un";
                }break;
            }
        } else {
            if(number > 10){
                // From here only the last digit decides: 23 becomes 3, giving "'ün".
                number = number % 10;
            }

            switch (number){
                case 1:
                {
                    _suffix = "'in"; // 1
                }break;
                case 2:
                {
                    _suffix = "'nin";
                }break;
                case 3:
                {
                    _suffix = "'ün"; //3
                }break;
                case 4:
                {
                    _suffix = "'ün"; //4
                }break;
                case 5:
                {
                    _suffix = "'in"; //5
                }break;
                case 6:
                {
                    _suffix = "'nın"; //6
                }break;
                case 7:
                {
                    _suffix = "'nin"; //7
                }break;
                case 8:
                {
                    _suffix = "'in"; //8
                }break;
                case 9:
                {
                    _suffix = "'un"; //9
                }break;
                case 10:
                {
                    _suffix = "'un"; // 10
                }break;
                default:
                {
                    _suffix = "'un";
                }break;
            }
        }

        return _suffix;
    }

    /**
     * Reduces the number in the same way as getTurkishNumberSuffix but uses the shorter suffix
     * set. Examples: 100 gives "'ü", 145 gives "'i", 230 gives "'u" and 16 gives "'sı".
     */
    public static String getTurkishNumberSuffixSimple(int number){

        if(number % 100 == 0){
            return "'ü";
        }

        String _suffix = "'ü";

        if(number > 100){
            number = (number % 100);
        }

        if(number % 10 == 0){
            switch (number){
                case 20:
                {
                    _suffix = "'si"; //20
                }break;
                case 30:
                {
                    _suffix = "'u"; //30
                }break;
                case 40:
                {
                    _suffix = "'ı"; //40
                }break;
                case 50:
                {
                    _suffix = "'si"; //50
                }break;
                case 60:
                {
                    _suffix = "'ı"; //60
                }break;
                case 70:
                {
                    _suffix = "'i"; //70
                }break;
                case 80:
                {
                    _suffix = "'i"; //80
                }break;
                case 90:
                {
                    _suffix = "'ı"; //90
                }break;
                default:
                {
                    _suffix = "'u";
                }break;
            }
        } else {
            if(number > 10){
                number = number % 10;
            }

            switch (number){
                case 1:
                {
                    _suffix = "'i"; // 1
                }break;
                case 2:
                {
                    _suffix = "'si";
                }break;
                case 3:
                {
                    _suffix = "'ü"; //3
                }break;
                case 4:
                {
                    _suffix = "'ü"; //4
                }break;
                case 5:
                {
                    _suffix = "'i"; //5
                }break;
                case 6:
                {
                    _suffix = "'sı"; //6
                }break;
                case 7:
                {
                    _suffix = "'si"; //7
                }break;
                case 8:
                {
                    _suffix = "'i"; //8
                }break;
                case 9:
                {
                    _suffix = "'u"; //9
                }break;
                case 10:
                {
                    _suffix = "'u"; // 10
                }break;
                default:
                {
                    _suffix = "'u";
                }break;
            }
        }

        return _suffix;
    }

    /**
     * "0" is returned only when the app's own package cannot be found. A null versionName is
     * returned as null.
     */
    public static String getAppVersionName(Context context){
        String versionName = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException nfe) {
            nfe.printStackTrace();
        }

        return versionName;
    }

    /**
     * view only supplies the window token, so any view attached to the focused window works.
     * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns a fixed value for each of levels 1 to 16. Any other id, including 0 or a negative
     * one, gets the level-1 value 725000.
     */
    public static long getLevelTimeLimit(int levelId) {
        switch (levelId) {
            case 1: {
                return 725000;
            }
            case 2: {
                return 745000;
            }
            case 3: {
                return 765000;
            }
            case 4: {
                return 735000;
            }
            case 5: {
                return 775000;
            }
            case 6: {
                return 775000;
            }
            case 7: {
                return 825000;
            }
            case 8: {
                return 825000;
            }
            case 9: {
                return 835000;
            }
            case 10: {
                return 825000;
            }
            case 11: {
                return 975000;
            }
            case 12: {
                return 1190000;
            }
            case 13: {
                return 950000;
            }
            case 14: {
                return 950000;
            }
            case 15: {
                return 950000;
            }
            case 16: {
                return 950000;
            }
        }

        return 725000;
    }
}
