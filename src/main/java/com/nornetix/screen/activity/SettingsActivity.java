/*
 * Builds the settings screen in onCreate from stored state, then keeps state and screen in step
 * through listener classes that call back into its package-private methods. The four switches
 * start from database values and report changes to their toggle listeners. The quiz-timer and
 * language rows open list dialogs whose choices return through SettingsQuizTimerListener and
 * setLanguage. Billing runs as a chain: startBilling connects, onBillingSetupFinished queries SKU
 * details, purchaseProduct launches a flow or reconnects, and onPurchasesUpdated verifies and
 * acknowledges purchases, ending in onAdsRemoved. The billing connection is ended in onDestroy.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;
import com.nornetix.model.OtherApps;
import com.nornetix.model.QuizTimer;
import com.nornetix.screen.other.MusicManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.LanguageAdapter;
import app.adapter.QuizTimerAdapter;
import app.database.DatabaseHelper;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;
import app.util2.SignatureVerifier;

/**
 * Settings, opened from Home and from the chapter list menu: night mode, music, sound effects and
 * vibration (mg_settings), the quiz timer, the language, the remove-ads and buy-coins rows, the
 * other apps, and a hidden database backup on a long press of the version.
 */
public class SettingsActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Timer ids in display order. An id's index picks its entry in quiz_timer_titles,
     * quiz_timer_subtitles and quiz_scores, so those arrays need at least five entries in this
     * same order.
     */
    static final String[] TIMER_IDS = {"Cheetah", "Lion", "Tiger", "Giraffe", "Elephant"};

    DatabaseHelper database;
    AppPreferences preferences;
    NetworkChecker networkHelper;
    AnalyticsLogger analytics;

    RelativeLayout bannerAdLayout, admobBannerLayout;
    TextView quizTimerText, removeAdsText, buyCoinsText;
    /**
     * Loaded once in onCreate and indexed like TIMER_IDS, so the row label can be looked up from a
     * timer index.
     */
    String[] quizTimerTitles;
    /**
     * Set when the quiz-timer dialog opens; while it is true, taps on the row do nothing. This
     * class itself never sets it back to false.
     */
    boolean quizTimerDialogShown;
    /**
     * Kept as a field because setLanguage, called later by the adapter, must dismiss it. Each
     * showLanguageDialog call replaces it with a new Dialog.
     */
    Dialog languageDialog;
    /**
     * Copies of the stored switch states taken in onCreate. applyNightMode writes nightMode back,
     * so that field must hold the new value before the call.
     */
    boolean nightMode, musicOn, soundOn, vibrationOn;

    BillingClient billingClient;
    /**
     * The one in-app product queried by this screen. The remove-ads row and onPurchasesUpdated use
     * the same literal id.
     */
    List<String> skus = Collections.singletonList("com.nornetix.inapp");
    /**
     * Starts empty. purchaseProduct can launch a flow only for a SKU listed here; otherwise it
     * reconnects and remembers the SKU.
     */
    List<SkuDetails> skuDetails = new ArrayList<>();
    /**
     * Set to true together with pendingSku when a purchase is requested before its details are
     * known, and set to false when a flow is launched.
     */
    boolean purchaseFlowStarted;
    String pendingSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(getApplicationContext());
        preferences = new AppPreferences(getApplicationContext());
        networkHelper = new NetworkChecker(getApplicationContext());
        analytics = new AnalyticsLogger(this);
        // The stored locale is applied before setContentView, so the inflated layout and the title
        // use that language.
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SettingsBackClickListener(this));

        nightMode = database.isNightModeOn();
        musicOn = database.isMusicEnabled();
        soundOn = database.isSoundEnabled();
        vibrationOn = database.isVibrationEnabled();
        bindSwitch(R.id.switchNightMode, nightMode, new SettingsFirstToggleListener(this));
        bindSwitch(R.id.switchMusic, musicOn, new SettingsSecondToggleListener(this));
        bindSwitch(R.id.switchSound, soundOn, new SettingsThirdToggleListener(this));
        bindSwitch(R.id.switchVibration, vibrationOn, new VibrationCheckedListener(this));

        quizTimerTitles = getResources().getStringArray(R.array.quiz_timer_titles);
        quizTimerText = findViewById(R.id.tvQuizTimer);
        // indexOf returns -1 for an id not in TIMER_IDS, and -1 falls back to index 4. For
        // example, a stored "Lion" gives index 1 and its title, while an unknown id gives the
        // fifth title.
        int timer = Arrays.asList(TIMER_IDS).indexOf(preferences.getQuizTimerId());
        quizTimerText.setText(quizTimerTitles[timer < 0 ? 4 : timer]);
        findViewById(R.id.layoutQuizTimer).setOnClickListener(v -> showQuizTimerDialog());
        findViewById(R.id.tvChooseLanguage).setOnClickListener(v -> showLanguageDialog());

        removeAdsText = findViewById(R.id.tvRemoveAds);
        removeAdsText.setOnClickListener(v -> purchaseProduct("com.nornetix.inapp"));
        // The row shows only while the database says ads are shown; onAdsRemoved hides it after a
        // purchase.
        removeAdsText.setVisibility(database.isShowAdvertise() ? View.VISIBLE : View.GONE);
        buyCoinsText = findViewById(R.id.tvBuyCoins);
        buyCoinsText.setOnClickListener(v -> startActivity(new Intent(this, IAPCoinsBillingActivity.class)));

        LinearLayout otherAppsLayout = findViewById(R.id.layoutOtherApps);
        // Each row reuses layout_item_language, whose root must be a TextView for the cast. An
        // empty list leaves the section without rows.
        for (OtherApps otherApp : database.getOtherApps()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.layout_item_language, otherAppsLayout, false);
            row.setText(otherApp.getAppName());
            row.setOnClickListener(new OtherAppClickListener(this, otherApp));
            otherAppsLayout.addView(row);
        }
        TextView versionText = findViewById(R.id.tvVersion);
        versionText.setText(AppHelper.getAppVersionName(this));
        // A long press on the version is the only way into the backup path, through
        // SettingsStoragePermissionListener.
        versionText.setOnLongClickListener(new SettingsStoragePermissionListener(this));

        bannerAdLayout = findViewById(R.id.layoutBannerAd);
        admobBannerLayout = findViewById(R.id.layoutBannerAdMob);
        // The banner loads only when ads are on, a network is present and adSmallSettings is
        // positive. The first load passes attempt 0.
        if (database.isShowAdvertise() && networkHelper.isConnected() && database.getAdPreference("adSmallSettings") > 0) {
            loadBannerAd(0);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }
        // The prices of the two rows come with the SKU details.
        if (networkHelper.isConnected()) {
            // Offline, no client is built here. purchaseProduct later builds and connects one on
            // demand through startBilling.
            startBilling();
        }
    }

    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton toggle = findViewById(id);
        // setChecked runs before the listener is attached, so loading the stored state does not
        // fire the listener and write the value back.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Persists and logs the value before switching the AppCompat default mode. That switch can
     * recreate running activities, so the stored value must already be in place.
     */
    void applyNightMode() {
        database.setNightMode(nightMode);
        analytics.logAppSetting("NightMode", String.valueOf(nightMode));
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    void setMusicEnabled(boolean enabled) {
        database.setMusicEnabled(enabled);
        // Turning music on calls MusicManager.playMusic with 0. Turning it off pauses all music
        // rather than one track.
        if (enabled) {
            MusicManager.playMusic(this, 0);
        } else {
            MusicManager.pauseAllMusic();
        }
    }

    /**
     * Only stored; nothing else on this screen changes. The same holds for vibration below.
     */
    void setSoundEnabled(boolean enabled) {
        database.setSoundEnabled(enabled);
    }

    void setVibrationEnabled(boolean enabled) {
        database.setVibrationEnabled(enabled);
    }

    /**
     * Puts the five timers into a layout_dialog_list dialog, the stored one selected; the score
     * card's quiz-timer dialog uses it too.
     */
    static QuizTimerAdapter showQuizTimers(Dialog dialog, Context context, String selectedTimerId) {
        dialog.setContentView(R.layout.layout_dialog_list);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.set_quiz_timer);
        String[] titles = context.getResources().getStringArray(R.array.quiz_timer_titles);
        String[] subtitles = context.getResources().getStringArray(R.array.quiz_timer_subtitles);
        String[] scores = context.getResources().getStringArray(R.array.quiz_scores);
        List<QuizTimer> timers = new ArrayList<>();
        // The three arrays must have at least TIMER_IDS.length entries in TIMER_IDS order, or an
        // ArrayIndexOutOfBoundsException is thrown. At most one timer is marked selected, and none
        // if the id matches no entry.
        for (int i = 0; i < TIMER_IDS.length; i++) {
            timers.add(new QuizTimer(TIMER_IDS[i], titles[i], subtitles[i], scores[i], TIMER_IDS[i].equals(selectedTimerId)));
        }
        QuizTimerAdapter adapter = new QuizTimerAdapter(context, timers);
        RecyclerView timerList = dialog.findViewById(R.id.rvList);
        timerList.setLayoutManager(new LinearLayoutManager(context));
        timerList.setAdapter(adapter);
        // Returned so the caller's positive button can read the chosen timer from the adapter.
        return adapter;
    }

    void showQuizTimerDialog() {
        if (quizTimerDialogShown) {
            return;
        }
        quizTimerDialogShown = true;
        Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        QuizTimerAdapter adapter = showQuizTimers(dialog, this, preferences.getQuizTimerId());
        dialog.setOnDismissListener(new SettingsDismissListener(this));
        // The positive button hands the adapter and dialog to SettingsQuizTimerListener. The
        // neutral button only closes the dialog, which still fires SettingsDismissListener.
        dialog.findViewById(R.id.tvPositiveText).setOnClickListener(new SettingsQuizTimerListener(this, adapter, dialog));
        dialog.findViewById(R.id.tvNeutralText).setOnClickListener(new SettingsTimerDialogCloseListener(this, dialog));
        dialog.show();
    }

    void showLanguageDialog() {
        // Names are built in code order, so a row's position also indexes language_codes and
        // language_ids in setLanguage. The stored code's index marks the selected row, or -1 if
        // the code is not listed.
        List<String> codes = Arrays.asList(getResources().getStringArray(R.array.language_codes));
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(AppHelper.getLanguageName(code));
        }
        languageDialog = new Dialog(this, R.style.MaterialDialogStyle);
        languageDialog.setContentView(R.layout.layout_dialog_list);
        ((TextView) languageDialog.findViewById(R.id.tvTitle)).setText(R.string.language);
        RecyclerView languageList = languageDialog.findViewById(R.id.rvList);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(new LanguageAdapter(this, names, codes.indexOf(preferences.getLanguage())));
        // There is no confirm button: tapping a row applies the language at once, and the neutral
        // button dismisses the dialog.
        languageDialog.findViewById(R.id.tvPositiveText).setVisibility(View.GONE);
        languageDialog.findViewById(R.id.tvNeutralText).setOnClickListener(new SettingsDismissClick(this));
        languageDialog.show();
    }

    /**
     * Called by LanguageAdapter with the tapped row; mg_settings keeps the language's id,
     * AppPreferences its code.
     */
    public void setLanguage(int position) {
        String code = getResources().getStringArray(R.array.language_codes)[position];
        // position must be valid in both language_codes and language_ids, so the two arrays must
        // line up entry for entry.
        database.setLanguage(getResources().getIntArray(R.array.language_ids)[position]);
        preferences.setLanguage(code);
        AppHelper.setLanguage(getApplicationContext(), code);
        analytics.logAppSetting("Language", code);
        languageDialog.dismiss();
        // The dialog is dismissed before recreate, which rebuilds this screen so its texts load in
        // the new language.
        recreate();
    }

    void loadBannerAd(int attempt) {
        // Only ad type 1 builds a banner; any other type hides the banner area.
        if (database.getAdPreference("adTypeSmallSettings") == 1) {
            AdView adView = new AdView(this);
            // Attempts up to adSmallAmTrySmart use SMART_BANNER and later attempts use BANNER. For
            // example, with the value 1, attempts 0 and 1 are smart and attempt 2 is standard. The
            // attempt number goes to SettingsAdListener.
            adView.setAdSize(attempt <= database.getAdPreference("adSmallAmTrySmart") ? AdSize.SMART_BANNER : AdSize.BANNER);
            adView.setAdUnitId(preferences.getBannerAdsId());
            adView.setAdListener(new SettingsAdListener(this, attempt));
            AppHelper.addBannerCentered(admobBannerLayout, adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    void requestStoragePermission() {
        // The Snackbar's OK action goes to SettingsPermissionListener. The copy itself runs only
        // from onRequestPermissionsResult.
        Snackbar.make(findViewById(R.id.tvVersion), R.string.storage_permission_backup, Snackbar.LENGTH_LONG)
                .setAction(R.string.ok, new SettingsPermissionListener(this)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Backs up only for request code 23 with the first permission granted. An empty result
        // array, as when the request is interrupted, does nothing.
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            backupDatabase();
        }
    }

    void backupDatabase() {
        // The copy goes to the public Downloads directory under the database's own file name, and
        // FileOutputStream overwrites any earlier copy there.
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mathsGuru.db");
        backup.getParentFile().mkdirs();
        // try-with-resources closes both channels even when the copy fails. An IOException is
        // printed and no toast is shown.
        try (FileChannel source = new FileInputStream(getDatabasePath("mathsGuru.db")).getChannel();
             FileChannel target = new FileOutputStream(backup).getChannel()) {
            target.transferFrom(source, 0, source.size());
            Toast.makeText(this, getString(R.string.backup_saved, backup.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startBilling() {
        // The client is built once and reused, so later calls only reconnect it. The billing
        // library requires enablePendingPurchases before build.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup queries SKU details, and the answer goes to
        // SettingsPurchaseListener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                    .setType(BillingClient.SkuType.INAPP).build(), new SettingsPurchaseListener(this));
        }
    }

    /**
     * A dropped connection is not retried here; the next purchaseProduct call reconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    void purchaseProduct(String sku) {
        // A matching SKU launches the flow at once, and the result comes back to
        // onPurchasesUpdated through setListener(this).
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                purchaseFlowStarted = false;
                billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                return;
            }
        }
        // Without its details the purchase waits for SettingsPurchaseListener.
        purchaseFlowStarted = true;
        // For example, tapping remove ads before the query has answered stores
        // "com.nornetix.inapp" here and reconnects, which queries the details again.
        pendingSku = sku;
        startBilling();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An error or a null list ends here, and nothing is shown to the user.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases and purchases of other products are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !purchase.getProducts().contains("com.nornetix.inapp")) {
                continue;
            }
            // As on Home, a purchase whose signature cannot be verified (or checked) changes nothing.
            try {
                // Three outcomes: a failed check shows the invalid-purchase toast; an already
                // acknowledged purchase updates the screen directly; otherwise the purchase is
                // acknowledged and SettingsBillingListener gets the reply.
                if (!SignatureVerifier.verifySignedData("YOUR_BASE64_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(this, R.string.en_invalid_purchase, Toast.LENGTH_LONG).show();
                } else if (purchase.isAcknowledged()) {
                    onAdsRemoved(false);
                } else {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new SettingsBillingListener(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void onAdsRemoved(boolean restore) {
        // The purchase is recorded before the screen is updated. restore chooses the restore toast
        // over the success toast, and every call shown here passes false.
        database.markInAppPurchased();
        Toast.makeText(this, restore ? R.string.restore_success_purchase : R.string.success_purchase, Toast.LENGTH_LONG).show();
        removeAdsText.setVisibility(View.GONE);
        bannerAdLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The client exists only if billing was started. endConnection releases it before the
        // activity goes.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
