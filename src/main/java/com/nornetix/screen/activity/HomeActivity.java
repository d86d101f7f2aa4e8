/*
 * Runs the app's home screen. On creation it picks a layout from screen density and aspect ratio,
 * sends the user to login when login was never completed, and reconciles the user UUID kept in
 * preferences with the one in the database. It then shows at most one promotional popup and starts
 * background work: token registration, config and score sync, and a billing connection. Every
 * resume rebuilds the profile header, points, level and book list through refreshHome. Taps go
 * through onClick, which counts them, may show an interstitial first and replays the tapped id
 * through handleActionButton afterwards. Owned purchases are queried once billing connects, then
 * verified, acknowledged or consumed, and credited in handlePurchase.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.ads.AdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import com.nornetix.model.IAPItem;
import com.nornetix.model.Level;
import com.nornetix.screen.other.MusicManager;
import com.nornetix.service.TaskButlerService;
import com.nornetix.service.WakefulIntentService;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapter.BookListAdapter;
import app.database.DatabaseHelper;
import app.resources.TextUtilsKt;
import app.remote.CoinHistoryUploader;
import app.remote.ConfigLoader;
import app.remote.GcmTokenRegistrar;
import app.remote.ScoreSync;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.AppUpdater;
import app.util2.Logger;
import app.util2.NetworkChecker;
import app.util2.RemoteConfigUpdateChecker;
import app.util2.SignatureVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The activity acts as its own click listener, its own Play Billing purchase and connection
 * listener, and the receiver of the remote-config update check it starts in onCreate.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener, BillingClientStateListener, RemoteConfigUpdateChecker.UpdateNeededListener {
    Context appContext;
    CircleImageView profileImage;
    RelativeLayout photoLayout, booksLayout;
    LinearLayout nextLevelLayout;
    TextView userNameText, photoNameText, levelText, coinsText, pointsText, strPointsText, leaderBoardLabel, playLabel, settingsLabel, nextLevelText;
    Button seeAllButton;
    RecyclerView booksRecycler;
    BookListAdapter booksAdapter;
    private AppUpdater appUpdater;
    DatabaseHelper database;
    NetworkChecker networkChecker;
    AppPreferences prefs;
    private AnalyticsLogger analytics;
    InterstitialAd interstitialAd;
    private Animation zoomAnimation;

    ImageButton playButton, leaderBoardButton, settingsButton;
    ProgressDialog loadingDialog;

    List<Book> books = new ArrayList<>();
    AudioManager audioManager;
    /**
     * These are filled only when sound is enabled at init; volumeRatio is the music stream's
     * current level divided by its maximum and is used as both channel volumes for the click
     * sound.
     */
    float maxVolume, currentVolume, volumeRatio;
    ImageView nightModeHint;
    LinearLayout leaderBoardAnimLayout;
    RelativeLayout adMobBannerLayout;
    LinearLayout fbBannerLayout;
    AdView adView;
    /**
     * allowPopups turns false once any dialog has been shown this launch and is handed to
     * ScoreSync. soundReady is set by the SoundPool load callback. launchingNightMode makes the
     * next pause and resume skip their music and refresh work.
     */
    boolean allowPopups = true, ignorePause, soundEnabled, soundReady = false, launchingNightMode = false;
    /**
     * totalPoints is the sum of all-time high scores over books 1 to 16, recomputed on every
     * refreshHome.
     */
    long totalPoints, pointsForNextLevel;
    LinearLayout actionButtonsLayout;
    /**
     * Holds the id of the last clicked view so it can be replayed after an interstitial is
     * dismissed; 0 means nothing is pending.
     */
    int pendingActionId = 0;
    private int buttonSoundId;
    
    private SoundPool soundPool;
    /**
     * The launcher is registered at field initialization, which is before the activity starts, as
     * the result API requires. A grant registers the message receiver; a denial leaves it
     * unregistered.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    registerMessageReceiver();
                }
            });
    private BillingClient billingClient;

    /**
     * Loads asynchronously; the result lands in interstitialAd, which showAdThenContinue checks
     * later, so a tap made before loading finishes takes the no-ad path.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, prefs.getInterstitialAdsId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Logger.logDebug(loadAdError.getMessage());
                        // A failed load leaves the field null, so the next qualifying tap tries
                        // loading again rather than showing.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                        Logger.logDebug("onAdLoaded");
                    }
                });
    }

    /**
     * With an empty URL the generated avatar is used. Otherwise the gender placeholder is shown at
     * once and Glide replaces it when the download arrives, falling back to the generated avatar
     * on failure.
     */
    private void loadProfilePhoto(String name, String gender, String thumbUrl) {
        if (thumbUrl.isEmpty()) {
            AppHelper.setAvatar(appContext, profileImage, photoNameText, name, gender, "photoMed");
        } else {
            photoNameText.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setImageDrawable(AppHelper.getAvatarDrawable(appContext, gender, "photoMed"));
            // Glide is tied to this activity's lifecycle, so a load still running when the
            // activity is destroyed is dropped.
            Glide.with(this).load(thumbUrl).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    {
                        try {
                            AppHelper.setAvatar(appContext, profileImage, photoNameText, name, gender, "photoMed");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning false lets Glide go on with its own failure handling after the
                        // avatar fallback has been set.
                        return false;
                    }
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false; // Return false to let Glide handle the resource setting automatically
                }
            }).into(profileImage);
        }
    }

    /**
     * An ad type of 1 shows an AdMob banner and lifts the action buttons by 100dp; any other value
     * hides both banner containers and removes that margin. While attemptNo is at most
     * adSmallAmTrySmart a smart banner is requested, otherwise a standard one. For example, with
     * TrySmart 1 and TryFailure 3: attempt 1 is smart and fails, attempts 2 and 3 are standard,
     * and after the third failure retries stop because 3 < 3 is false.
     */
    private void loadBannerAd(int attemptNo) {
        // The views are looked up here because this runs from onCreate before bindViews.
        actionButtonsLayout = findViewById(R.id.layoutActionButtons);
        adMobBannerLayout = findViewById(R.id.layoutBannerAdMob);
        fbBannerLayout = findViewById(R.id.layoutBannerFB);

        int adType = database.getAdPreference("adTypeSmallHome");
        if (adType == 1) {
            RelativeLayout.LayoutParams actionButtonLayoutParams = (RelativeLayout.LayoutParams) actionButtonsLayout.getLayoutParams();
            actionButtonLayoutParams.setMargins(0, 0, 0, (int) AppHelper.dpToPx(appContext, 100));
            actionButtonsLayout.setLayoutParams(actionButtonLayoutParams);
            fbBannerLayout.setVisibility(View.GONE);
            com.google.android.gms.ads.AdView adMobBanner = new com.google.android.gms.ads.AdView(this);
            int adSizeIndex = database.getAdPreference("adSmallAmTrySmart");
            if (attemptNo <= adSizeIndex) {
                adMobBanner.setAdSize(AdSize.SMART_BANNER);
            } else {
                adMobBanner.setAdSize(AdSize.BANNER);
            }
            adMobBanner.setAdUnitId(prefs.getBannerAdsId());
            adMobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(error);
                    adMobBannerLayout.setVisibility(View.GONE);
                    new StringBuilder().append("onAdFailedToLoad: ").append(error.getMessage());
                    // Each retry builds a fresh banner view and adds it to the same container; the
                    // container stays hidden until some attempt loads.
                    if (attemptNo < database.getAdPreference("adSmallAmTryFailure")) {
                        loadBannerAd(attemptNo + 1);
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    adMobBannerLayout.setVisibility(View.VISIBLE);
                }
            });
            RelativeLayout adRelativeLayout = adMobBannerLayout;
            // The banner is centered inside the AdMob container; the request is only made after
            // the listener is attached so that no load result is missed.
            AppHelper.addBannerCentered(adRelativeLayout, adMobBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobBanner.loadAd(adRequest);

        } else {
            // No Ads
            RelativeLayout.LayoutParams actionButtonLayoutParams = (RelativeLayout.LayoutParams) actionButtonsLayout.getLayoutParams();
            actionButtonLayoutParams.setMargins(0, 0, 0, 0);
            actionButtonsLayout.setLayoutParams(actionButtonLayoutParams);
            adMobBannerLayout.setVisibility(View.GONE);
            fbBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog only tells the user about the reward; no coins are credited here. onCreate calls
     * it only when fewer than 3 chapters were played today, so the message picks by that count: 2
     * chapters gives msg_1, 1 gives msg_2, and 0 gives msg_3, each followed by the pluralized coin
     * amount.
     */
    private void showDailyRewardDialog() {
        Dialog rewardDialog = new Dialog(appContext, R.style.MaterialDialogStyle);
        rewardDialog.setContentView(R.layout.layout_dialog_earn_coins);
        ImageView closeButton = rewardDialog.findViewById(R.id.ivClose);
        TextView titleText = rewardDialog.findViewById(R.id.tvTitle);
        TextView messageText = rewardDialog.findViewById(R.id.tvMessage);
        Button gotItButton = rewardDialog.findViewById(R.id.btnPositive);
        int coinsAmount = getResources().getInteger(R.integer.coins_daily_reward);
        int playedToday = database.getChaptersPlayedToday();
        titleText.setText(getResources().getString(R.string.daily_reward));
        // For example, with playedToday 1 and a reward of 5 the text is msg_2 followed by the
        // plural string for 5 coins and a period.
        messageText.setText(String.format("%s %s.", ((playedToday == 2) ? getResources().getString(R.string.daily_reward_msg_1) :
                ((playedToday == 1) ? getResources().getString(R.string.daily_reward_msg_2) :
                        getResources().getString(R.string.daily_reward_msg_3))),
                getResources().getQuantityString(R.plurals.qty_coins, coinsAmount, coinsAmount)));
        gotItButton.setText(getString(R.string.got_it));

        // Both the close icon and the button only dismiss the dialog; touching outside or pressing
        // back does the same because the dialog is cancelable.
        closeButton.setOnClickListener((v) -> rewardDialog.dismiss());

        gotItButton.setOnClickListener((v) -> rewardDialog.dismiss());

        rewardDialog.setCancelable(true);
        rewardDialog.setCanceledOnTouchOutside(true);
        rewardDialog.show();
        analytics.logCategoryEvent("earn_virtual_currency", "Rewards", "Daily Reward : " + coinsAmount);
    }

    /**
     * Gates each tap behind the interstitial. onClick has already incremented the tap counter.
     * When an ad is loaded and the counter has reached adBigApp, the ad is shown, the counter
     * resets, and the action runs on dismissal; otherwise the action runs at once. With adBigApp
     * 5: taps 1 to 3 act directly, tap 4 starts a preload, and tap 5 shows the ad if it is ready.
     */
    private void showAdThenContinue() {
        if (interstitialAd != null) {
            int adInterval = database.getAdPreference("adBigApp");
            if (prefs.getTapCounter() >= adInterval) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.logError("TAG", "The ad was dismissed.");
                        // The pending id is replayed only when the ad is dismissed, so the user
                        // reaches the tapped screen after closing the ad.
                        if (pendingActionId != 0) {
                            handleActionButton(pendingActionId);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        Logger.logError("TAG", "The ad was shown.");
                    }
                });
                interstitialAd.show(HomeActivity.this);
                // The counter resets as soon as show is called, not on dismissal, so the next
                // cycle counts from zero.
                prefs.setTapCounter(0);

            } else {
                if (pendingActionId != 0) {
                    handleActionButton(pendingActionId);
                }
            }
        } else {
            // With no ad loaded, loading starts one tap before the threshold so the ad can be
            // ready for the tap that reaches it.
            if (prefs.getTapCounter() >= database.getAdPreference("adBigApp") - 1) {
                if (networkChecker.isConnected()) {
                    loadInterstitialAd();
                }
            }
            if (pendingActionId != 0) {
                handleActionButton(pendingActionId);
            }
        }
    }

    /**
     * Displays night_mode.jpg from the app's private files directory and offers to switch the
     * theme; only the apply button changes anything.
     */
    private void showNightModeDialog() {
        Dialog nightModeDialog = new Dialog(appContext, R.style.MaterialDialogStyle);
        nightModeDialog.setContentView(R.layout.layout_dialog_night_mode);
        ImageView closeButton = nightModeDialog.findViewById(R.id.ivClose);
        ImageView imageView = nightModeDialog.findViewById(R.id.ivScreenshot);
        Button applyButton = nightModeDialog.findViewById(R.id.btnApply);
        File file = new File(this.getFilesDir().getAbsolutePath() + File.separator + "night_mode.jpg");
        Uri uri = Uri.fromFile(file);
        imageView.setImageURI(uri);

        closeButton.setOnClickListener((v) -> nightModeDialog.dismiss());

        applyButton.setOnClickListener((v) -> {
            nightModeDialog.dismiss();
            // Dismissing comes first so the dialog is gone before enableNightMode schedules the
            // restart.
            enableNightMode();
        });

        nightModeDialog.setCancelable(true);
        nightModeDialog.setCanceledOnTouchOutside(true);
        nightModeDialog.show();
    }

    /**
     * Offers the sign-up reward and links to the profile screen with a fullScroll extra. The coin
     * amount comes from a resource and is only shown here, not credited.
     */
    private void showSignUpRewardDialog() {
        Dialog rewardDialog = new Dialog(appContext, R.style.MaterialDialogStyle);
        rewardDialog.setContentView(R.layout.layout_dialog_earn_coins);
        ImageView closeButton = rewardDialog.findViewById(R.id.ivClose);
        TextView titleText = rewardDialog.findViewById(R.id.tvTitle);
        TextView messageText = rewardDialog.findViewById(R.id.tvMessage);
        TextView laterText;
        Button signUpButton = rewardDialog.findViewById(R.id.btnPositive);
        titleText.setText(getString(R.string.sign_up_reward));
        messageText.setText(getResources().getString(R.string.sign_up_reward_msg, String.valueOf(getResources().getInteger(R.integer.coins_on_sign_up))));
        signUpButton.setText(getString(R.string.sign_up));

        closeButton.setOnClickListener((v) -> rewardDialog.dismiss());

        signUpButton.setOnClickListener((v) -> {
            Intent intent = new Intent(appContext, MyProfileActivity.class);
            intent.putExtra("fullScroll", true);
            startActivity(intent);
            rewardDialog.dismiss();
        });

        // onCreate increments the count only after this call, so the "later" link appears on the
        // first two showings (count 0 and 1) and not on the third.
        if (prefs.getSignUpDialogCount() < 2) {
            laterText = rewardDialog.findViewById(R.id.tvLater);
            laterText.setVisibility(View.VISIBLE);
            laterText.setOnClickListener((v) -> rewardDialog.dismiss());
        }
        rewardDialog.setCancelable(true);
        rewardDialog.setCanceledOnTouchOutside(true);
        rewardDialog.show();
        analytics.logCategoryEvent("earn_virtual_currency", "Rewards", String.valueOf(getResources().getInteger(R.integer.coins_on_sign_up)));
    }


    // In-App Purchases methods
    private void initBilling() {
        // The client is built once and reused; each call only restarts the connection, and the
        // result arrives in onBillingSetupFinished.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        billingClient.startConnection(this);
    }

    /**
     * The animation is also stored in a field; onPause clears whatever animation is running on the
     * layout.
     */
    private void startZoomAnimation() {
        Animation startAnimation = zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_zoom);
        leaderBoardAnimLayout.startAnimation(startAnimation);
    }

    /**
     * Every listed view routes through onClick, and so through the tap counter and the ad gate.
     * The night mode hint uses its own lambda and skips both.
     */
    private void bindClickListeners() {
        photoLayout.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        seeAllButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        leaderBoardButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        leaderBoardLabel.setOnClickListener(this);
        playLabel.setOnClickListener(this);
        settingsLabel.setOnClickListener(this);
        coinsText.setOnClickListener(this);

        nightModeHint.setOnClickListener((v) -> openNightModeDemo(v));
    }

    private void requestNotificationPermission() {
        // The runtime notification permission exists only from API 33; init registers the receiver
        // directly on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionState = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
            // A state of 0 is PERMISSION_GRANTED. A missing permission is requested only when no
            // rationale is pending; if a rationale would be shown, neither branch runs and the
            // receiver stays unregistered.
            if (permissionState != 0 && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else if (permissionState == 0) {
                // already granted: no result callback will register the receiver
                registerMessageReceiver();
            }
        }
    }

    /**
     * Persists the choice, applies it app-wide through AppCompatDelegate, and sets the hint count
     * to 2 so the popup condition in onCreate, which requires a count below 2, never offers night
     * mode again.
     */
    private void enableNightMode() {
        database.setNightMode(true);
        analytics.logAppSetting("NightMode", "Night");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        prefs.setNightThemeDialogCount(2);
        HomeActivity activityRef = this;
        // The short delay lets the dismissed dialog finish before the task is cleared and the home
        // screen rebuilt in the new theme.
        new Handler().postDelayed(() -> activityRef.restartHomeActivity(), 200);
    }

    /**
     * Several ids lead to the same screen: photo and name open the profile; See all, the play
     * button and the play label open the book list. Ids not listed are ignored, so a pending id of
     * 0 does nothing.
     */
    private void handleActionButton(int actionButtonId) {
        switch (actionButtonId) {
            case R.id.layoutPhoto:
            case R.id.tvUserName:
                startActivity(new Intent(appContext, MyProfileActivity.class));
                break;

            case R.id.btnSeeAll:
            case R.id.btnPlay:
            case R.id.tvPlay:
                startActivity(new Intent(this, BookListActivity.class));
                break;
            case R.id.btnLeaderBoard:
            case R.id.tvLeaderBoard:
                // The leaderboard visit count is read back in refreshHome to decide when to play
                // the zoom animation.
                prefs.setLeaderboardVisitCount(prefs.getLeaderboardVisitCount() + 1);
                startActivity(new Intent(appContext, LeaderboardActivity.class));
                break;
            case R.id.btnSettings:
            case R.id.tvSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.tvCoins:
                startActivity(new Intent(appContext, CoinHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog cannot be dismissed by the user; it stays up until onActivityResult
     * receives request code 34.
     */
    private void openNightModeDemo(View view) {
        loadingDialog = new ProgressDialog(appContext);
        loadingDialog.setMessage(getText(R.string.loading_theme));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Set before the demo starts so that the pause it causes keeps the music playing and the
        // following resume skips refreshHome.
        launchingNightMode = true;
        startActivityForResult(new Intent(appContext, NightModeDemoActivity.class), 34);
        overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_end_activity);
    }

    /**
     * Clearing the task and starting a new instance rebuilds the screen so the new theme takes
     * effect; a failure to start is only printed.
     */
    private void restartHomeActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: language before layout inflation, layout before bindViews, and
        // bindViews before init and bindClickListeners, which both use the bound views.
        super.onCreate(savedInstanceState);
        appContext = this;
        database = new DatabaseHelper(appContext);
        prefs = new AppPreferences(appContext);
        networkChecker = new NetworkChecker(appContext);
        appUpdater = new AppUpdater(this, TextUtilsKt.intOrZero(prefs.getUpdateType()));
        new RemoteConfigUpdateChecker(this).check();
        analytics = new AnalyticsLogger(appContext);
        AppHelper.setLanguage(appContext, prefs.getLanguage());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The ratio is height over width in pixels; for example 2340x1080 gives about 2.17, which
        // selects the large layout, while 1920x1080 gives about 1.78 and selects the updated
        // layout.
        float ratio = (float) height / width;
        new StringBuilder().append("height: ").append(height);
        new StringBuilder().append("width: ").append(width);
        new StringBuilder().append("ratio: ").append(ratio);

        float density = appContext.getResources().getDisplayMetrics().density;
        new StringBuilder().append("density: ").append(density);

        // Screens at density 1.5 or below always get the basic layout and never load a banner,
        // since the banner call sits only in the other branch.
        if (density <= 1.5) {
            //set layout activity_home
            setContentView(R.layout.activity_home);
        } else {
            if (ratio > 2.1) {
                //set layout activity_home_large
                setContentView(R.layout.activity_home_large);
            } else {
                //set layout activity_home_updated
                setContentView(R.layout.activity_home_updated);
            }
            // Banners are requested only when ads are on, the network is up and the home banner
            // preference is positive, starting at attempt 1.
            if (database.isShowAdvertise() && networkChecker.isConnected()) {
                if (database.getAdPreference("adSmallHome") > 0) {
                    loadBannerAd(1);
                }
            }
        }

        // With login not completed, local data is wiped and login is started with a clear-task
        // flag, which removes this activity from the task. Execution still continues through the
        // rest of onCreate.
        if (!prefs.getLoginCompleted()) {
            prefs.clearUserData();
            database.clearAllData();
            Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }

        bindViews();
        init();
        bindClickListeners();

        // Reconciles the UUID: if preferences have none, the database id is copied, or a new
        // random one is written to both. If only the database lacks it, the preference id is
        // written there. If both exist but differ, the database id wins. Every change marks all
        // records unsynced so the next sync uploads them under the current id.
        if (prefs.getUserUUID().isEmpty()) {
            if (!database.getUserId().isEmpty()) {
                prefs.setUserUUID(database.getUserId());
            } else {
                String newUUID = UUID.randomUUID().toString();
                database.resetProfileUuid(newUUID);
                prefs.setUserUUID(newUUID);
            }
            database.markAllUnsynced();
        } else if (database.getUserId().isEmpty()) {
            database.resetProfileUuid(prefs.getUserUUID());
            database.markAllUnsynced();
        } else if (!prefs.getUserUUID().equals(database.getUserId())) {
            prefs.setUserUUID(database.getUserId());
            database.markAllUnsynced();
        }

        // The hour is read in local time and used only by the night hint window below.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Popups are offered only to users with recently played books, and at most one per launch
        // is picked in this order: daily reward, then the night mode hint, then the sign-up
        // reward.
        if (database.getRecentlyPlayedBooks(prefs.getUserUUID()).size() > 0) {
            // The daily reward is shown at most 3 times in total, and only while fewer than 3
            // chapters were played today.
            if (prefs.getDailyRewardDialogCount() < 3 && database.getChaptersPlayedToday() < 3) {
                showDailyRewardDialog();
                allowPopups = false;
                prefs.setDailyRewardDialogCount(prefs.getDailyRewardDialogCount() + 1);
            } else if (prefs.getNightThemeDialogCount() < 2 && (hour >= 20 || hour < 4) && !database.isNightModeOn()
                    && (prefs.getLastNightThemeDialogMillis() <= Calendar.getInstance().getTimeInMillis() - (43200000))) {
                HomeActivity activityRef = this;
                // The hint slides in after a one-second delay; its count and timestamp are updated
                // when it actually animates, not here.
                new Handler().postDelayed(() -> activityRef.showNightModeHintAnim(), 1000);
            } else if (!database.hasLinkedAccount(null, prefs.getUserUUID())) {
                if (prefs.getSignUpDialogCount() < 3 && prefs.getSignUpDialogLastShownTime() <= (Calendar.getInstance().getTimeInMillis() - 259200000)) { // no more than once every 3 days
                    showSignUpRewardDialog();
                    allowPopups = false;
                    prefs.setSignUpDialogCount(prefs.getSignUpDialogCount() + 1);
                    prefs.setSignUpDialogLastShownTime(Calendar.getInstance().getTimeInMillis());
                }
            }
        }

        // A push token is registered only while no server id is stored and the device is online.
        if (prefs.getGcmServerId().isEmpty() && networkChecker.isConnected()) {
            new GcmTokenRegistrar(appContext);
        }

        // Remote ad preferences are reloaded only when ads are on and the stored preferences are
        // stale.
        if (database.isShowAdvertise() && database.isAdPreferenceStale() && networkChecker.isConnected()) {
            new ConfigLoader(appContext);
        }
        if (networkChecker.isConnected()) {
            // allowPopups is passed by value, so ScoreSync sees whether a popup was shown during
            // init or the selection above, but not any set later by a broadcast.
            new ScoreSync(appContext, allowPopups);
        }

        if (networkChecker.isConnected()) {
            // Billing is started only if the device is online at creation; otherwise owned
            // purchases are not checked during this launch.
            initBilling();
        }
    }

    /**
     * Sets soundReady for any load completion without checking status, so after that onClick plays
     * the click sound.
     */
    private void onSoundLoaded(SoundPool pool, int id, int status) {
        soundReady = true;
    }

    private void init() {
        // Every creation of the home screen records the current time as the last play time.
        prefs.setLastPlayTime(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis());
        WakefulIntentService.acquireStaticWakeLock(appContext);
        startService(new Intent(appContext, TaskButlerService.class));
        int currentApiVersion = Build.VERSION.SDK_INT;
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.appColorPrimaryDark));


        // Preloads the interstitial at startup when the saved tap counter is already one short of
        // the threshold; for example, with adBigApp 5 and a counter of 4, the very next tap can
        // show it.
        if (database.isShowAdvertise() && database.getAdPreference("adBigApp") > 0) {
            int adInterval = database.getAdPreference("adBigApp");
            if (prefs.getTapCounter() >= adInterval - 1) {
                if (networkChecker.isConnected()) {
                    loadInterstitialAd();
                }
            }
        }

        // The SoundPool is built only when sound is on at creation. If sound is turned on later,
        // soundEnabled becomes true on resume but soundReady stays false, which keeps onClick from
        // touching the absent pool.
        soundEnabled = database.isSoundEnabled();
        if (soundEnabled) {
            HomeActivity activityRef = this;
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The pool plays on the music stream, matching the volume stream set above, so the
            // hardware keys adjust the same stream.
            this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            this.soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> activityRef.onSoundLoaded(soundPool1, sampleId, status));

            buttonSoundId = soundPool.load(this, R.raw.music_button_press, 1);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Captured once, for example 6 of 15 gives 0.4; later volume changes do not alter the
            // click volume until the activity is recreated.
            volumeRatio = currentVolume / maxVolume;
        }


        // Below API 33 no runtime permission exists, so the receiver is registered directly.
        if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        } else {
            registerMessageReceiver();
        }
    }

    /**
     * Credits the ad-removal purchase only after the acknowledgement succeeds; on any other
     * response nothing is credited and the unacknowledged purchase is found again by a later
     * query.
     */
    private void onAcknowledgeResult(Purchase purchase, BillingResult ackResult) {
        if (ackResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchase(purchase, false);
        }
    }

    /**
     * Coins are credited only after the consume succeeds, so a failed consume leaves the purchase
     * unconsumed for a later query instead of granting coins twice.
     */
    private void onConsumeResult(Purchase purchase, BillingResult consumeResult, String outToken) {
        if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchase(purchase, false);
        }
    }

    /**
     * Handles each product of each purchase returned by the query. An unacknowledged PURCHASED
     * item is signature-checked: the ad-removal product is acknowledged, so it stays owned, and
     * any other product is consumed, so it can be bought again. Crediting happens in the
     * acknowledgement or consume callback. Pending and unspecified states are left for a later
     * query.
     */
    private void verifyAndHandlePurchases(BillingResult result, List purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The raw list comes from the query callback and is cast here; every element is
            // expected to be a Purchase.
            for (Purchase purchase : (List<Purchase>) purchases) {
                for (String sku : purchase.getProducts()) {
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                            break;
                        case Purchase.PurchaseState.PURCHASED:
                            if (purchase.isAcknowledged() == false) {

                                // Verify received purchase
                                try {
                                    boolean verified = SignatureVerifier.verifySignedData("YOUR_BASE64_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature());
                                    if (verified) {
                                        // The ad-removal id is the only non-consumable product;
                                        // every other id is treated as a coin pack.
                                        if (sku.equals("com.nornetix.inapp")) {
                                            // Acknowledge the purchase if it hasn't already been acknowledged.
                                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                    AcknowledgePurchaseParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();

                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, (result1) -> onAcknowledgeResult(purchase, result1));
                                        } else {
                                            // consume purchase
                                            ConsumeParams consumeParams =
                                                    ConsumeParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                            billingClient.consumeAsync(consumeParams, (result12, token) -> onConsumeResult(purchase, result12, token));
                                        }
                                    } else {
                                        // Invalid purchase
                                        Toast.makeText(appContext, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // An already acknowledged ad-removal purchase is re-verified and
                                // marked silently, without a toast or restart. Already
                                // acknowledged coin products fall through and are ignored.
                                if (sku.equals("com.nornetix.inapp")) {
                                    // Owned since an earlier install: verified, it removes the ads again.
                                    try {
                                        if (SignatureVerifier.verifySignedData("YOUR_BASE64_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature()))
                                            database.markInAppPurchased();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case Purchase.PurchaseState.PENDING:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handling is posted to the UI thread because it shows toasts and, through handlePurchase,
     * updates views and starts activities.
     */
    private void onPurchasesQueried(BillingResult result, List purchases) {
        HomeActivity activityRef = this;
        runOnUiThread(() -> activityRef.verifyAndHandlePurchases(result, purchases));
    }

    /**
     * setX places the hint at the decor view's width, just off the right edge, and animating
     * translationX to 0 slides it back to its layout position over 500 ms.
     */
    private void showNightModeHintAnim() {
        int parentViewWidth = this.getWindow().getDecorView().getWidth();
        nightModeHint.setX(parentViewWidth);
        nightModeHint.setVisibility(View.VISIBLE);
        nightModeHint.animate()
                .translationX(0.f)
                .setDuration(500)
                .start();
        // The count and timestamp written here are what the night hint condition in onCreate reads
        // on later launches.
        prefs.setNightThemeDialogCount(prefs.getNightThemeDialogCount() + 1);
        prefs.setLastNightThemeDialogMillis(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Must run after setContentView; each of the three home layouts has to contain all of these
     * ids, or the fields stay null.
     */
    private void bindViews() {
        photoLayout = findViewById(R.id.layoutPhoto);
        nextLevelLayout = findViewById(R.id.layoutNextLevel);
        booksLayout = findViewById(R.id.layoutBooks);
        profileImage = findViewById(R.id.civProfilePhoto);
        photoNameText = findViewById(R.id.tvPhotoName);
        userNameText = findViewById(R.id.tvUserName);
        levelText = findViewById(R.id.tvLevel);
        coinsText = findViewById(R.id.tvCoins);
        pointsText = findViewById(R.id.tvPoints);
        strPointsText = findViewById(R.id.tvStrPoints);
        nextLevelText = findViewById(R.id.tvNextLevel);
        seeAllButton = findViewById(R.id.btnSeeAll);
        booksRecycler = findViewById(R.id.rvBooks);
        playButton = findViewById(R.id.btnPlay);
        leaderBoardButton = findViewById(R.id.btnLeaderBoard);
        settingsButton = findViewById(R.id.btnSettings);
        leaderBoardLabel = findViewById(R.id.tvLeaderBoard);
        playLabel = findViewById(R.id.tvPlay);
        settingsLabel = findViewById(R.id.tvSettings);
        leaderBoardAnimLayout = findViewById(R.id.layoutLeaderBoardAnim);
        nightModeHint = findViewById(R.id.ivNightModeHint);
    }

    private void registerMessageReceiver() {
        try {
            // The receiver is not exported, so only broadcasts sent from inside the app reach it.
            ContextCompat.registerReceiver(this, messageReceiver, new IntentFilter("displayMessage"), ContextCompat.RECEIVER_NOT_EXPORTED);
            try {
                Intent intent = getIntent();
                if (intent.getExtras() != null) {
                    // Extras on the launching intent are handled only while the stored message
                    // flag is set; dismissing the message dialog clears the flag, so a recreated
                    // activity with the same intent does not show it twice.
                    if (prefs.getMsgReceived()) {
                        if (intent.hasExtra("message") && intent.getStringExtra("message") != null) {
                            showMessageDialog(intent.getStringExtra("message"));
                            allowPopups = false;
                        }

                        if (intent.hasExtra("sqlQuery") && intent.getStringExtra("sqlQuery") != null) {
                            if (intent.getStringExtra("sqlQuery").length() > 0) {
                                database.executeSql(intent.getStringExtra("sqlQuery"));
                                prefs.setMsgReceived(false);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            booksRecycler.setHasFixedSize(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends every book from 1 to 16 that is not already in the list, in id order, with its
     * all-time high score, rank and colors. For example, recently played books 3 and 7 yield 3, 7,
     * 1, 2, 4, 5, 6, 8 and so on through 16. It adds to the books field, so that field must
     * already hold the recently played list.
     */
    private void addMissingBooks(List<Integer> bookIds) {
        String userId = prefs.getUserUUID();
        if (!bookIds.contains(1)) {
            books.add(new Book(1, getString(R.string.addition), database.getHighScore(userId, 1, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 1), getResources().getColor(R.color.color_primary_book1), getResources().getColor(R.color.color_primary_dark_book1)));
        }
        if (!bookIds.contains(2)) {
            books.add(new Book(2, getString(R.string.subtraction), database.getHighScore(userId, 2, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 2), getResources().getColor(R.color.color_primary_book2), getResources().getColor(R.color.color_primary_dark_book2)));
        }
        if (!bookIds.contains(3)) {
            books.add(new Book(3, getString(R.string.multiplication), database.getHighScore(userId, 3, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 3), getResources().getColor(R.color.color_primary_book3), getResources().getColor(R.color.color_primary_dark_book3)));
        }
        if (!bookIds.contains(4)) {
            books.add(new Book(4, getString(R.string.division), database.getHighScore(userId, 4, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 4), getResources().getColor(R.color.color_primary_book4), getResources().getColor(R.color.color_primary_dark_book4)));
        }
        if (!bookIds.contains(5)) {
            books.add(new Book(5, getString(R.string.basic_random), database.getHighScore(userId, 5, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 5), getResources().getColor(R.color.color_primary_book5), getResources().getColor(R.color.color_primary_dark_book5)));
        }
        if (!bookIds.contains(6)) {
            books.add(new Book(6, getString(R.string.average_median_range), database.getHighScore(userId, 6, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 6), getResources().getColor(R.color.color_primary_book6), getResources().getColor(R.color.color_primary_dark_book6)));
        }
        if (!bookIds.contains(7)) {
            books.add(new Book(7, getString(R.string.power), database.getHighScore(userId, 7, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 7), getResources().getColor(R.color.color_primary_book7), getResources().getColor(R.color.color_primary_dark_book7)));
        }
        if (!bookIds.contains(8)) {
            books.add(new Book(8, getString(R.string.statistics), database.getHighScore(userId, 8, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 8), getResources().getColor(R.color.color_primary_book8), getResources().getColor(R.color.color_primary_dark_book8)));
        }
        if (!bookIds.contains(9)) {
            books.add(new Book(9, getString(R.string.smallest_largest), database.getHighScore(userId, 9, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 9), getResources().getColor(R.color.color_primary_book9), getResources().getColor(R.color.color_primary_dark_book9)));
        }
        if (!bookIds.contains(10)) {
            books.add(new Book(10, getString(R.string.equations), database.getHighScore(userId, 10, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 10), getResources().getColor(R.color.color_primary_book10), getResources().getColor(R.color.color_primary_dark_book10)));
        }
        if (!bookIds.contains(11)) {
            books.add(new Book(11, getString(R.string.everything), database.getHighScore(userId, 11, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 11), getResources().getColor(R.color.color_primary_book11), getResources().getColor(R.color.color_primary_dark_book11)));
        }
        if (!bookIds.contains(12)) {
            books.add(new Book(12, getString(R.string.sequence_and_series), database.getHighScore(userId, 12, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 12), getResources().getColor(R.color.color_primary_book12), getResources().getColor(R.color.color_primary_dark_book12)));
        }
        if (!bookIds.contains(13)) {
            books.add(new Book(13, getString(R.string.brain_qz_1), database.getHighScore(userId, 13, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 13), getResources().getColor(R.color.color_primary_book13), getResources().getColor(R.color.color_primary_dark_book13)));
        }
        if (!bookIds.contains(14)) {
            books.add(new Book(14, getString(R.string.brain_qz_2), database.getHighScore(userId, 14, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 14), getResources().getColor(R.color.color_primary_book14), getResources().getColor(R.color.color_primary_dark_book14)));
        }
        if (!bookIds.contains(15)) {
            books.add(new Book(15, getString(R.string.brain_qz_3), database.getHighScore(userId, 15, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 15), getResources().getColor(R.color.color_primary_book15), getResources().getColor(R.color.color_primary_dark_book15)));
        }
        if (!bookIds.contains(16)) {
            books.add(new Book(16, getString(R.string.brain_qz_4), database.getHighScore(userId, 16, LeaderboardActivity.FilterPeriod.AllTime), database.getRank(userId, 16), getResources().getColor(R.color.color_primary_book16), getResources().getColor(R.color.color_primary_dark_book16)));
        }
    }

    /**
     * Handles in-app "displayMessage" broadcasts like the launching intent, but without checking
     * the stored message flag.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("message") && intent.getStringExtra("message") != null) {
                String message = intent.getStringExtra("message");
                showMessageDialog(message);
                allowPopups = false;
            }

            if (intent.hasExtra("sqlQuery") && intent.getStringExtra("sqlQuery") != null) {
                if (intent.getStringExtra("sqlQuery").length() > 0) {
                    String query = intent.getStringExtra("sqlQuery");
                    database.executeSql(query);
                    prefs.setMsgReceived(false);
                }
            }
        }
    };

    /**
     * The dialog can be closed only through its OK text, and dismissal clears the stored message
     * flag.
     */
    public void showMessageDialog(String message) {
        Dialog messageDialog = new Dialog(HomeActivity.this, R.style.MaterialDialogStyle);
        messageDialog.setContentView(R.layout.layout_dialog_alert);
        TextView messageText = messageDialog.findViewById(R.id.tvMessage);
        TextView okText = messageDialog.findViewById(R.id.tvPositiveText);
        messageText.setText(message);
        okText.setOnClickListener(v -> messageDialog.dismiss());

        HomeActivity contextRef = this;
        messageDialog.setOnDismissListener((dialog -> {
            contextRef.prefs.setMsgReceived(false);
        }));

        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }

    /**
     * Handle a purchase delivery and update the interface
     */
    void handlePurchase(Purchase purchase, boolean restore) {
        for (String purchaseSku : purchase.getProducts()) {
            if (purchaseSku.equals("com.nornetix.inapp")) {
                // Ad removal is stored in the database; the task is then restarted so the new home
                // screen is built with ads off.
                database.markInAppPurchased();

                if (restore) {
                    Toast.makeText(appContext, getString(R.string.restore_success_purchase), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(appContext, getString(R.string.success_purchase), Toast.LENGTH_LONG).show();
                }

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_end_activity);
            } else {
                // A product id not found among the stored items credits 0 coins with an empty
                // price, yet still writes a history row and shows the success toast.
                int itemCoins = 0;
                String itemPrice = "";
                for (IAPItem item : database.getIAPItems()) {
                    if (purchaseSku.equals(item.getSku())) {
                        itemCoins = item.getCoins();
                        itemPrice = item.getPrice();
                        break;
                    }
                }
                // The history row keeps the order id, purchase token and price, so every credit
                // can be traced back to its purchase.
                database.insertCoinHistory(Coin.TYPE_PURCHASE, 0, 0, itemCoins, "Order id: " + purchase.getOrderId() + ", Purchase token: " + purchase.getPurchaseToken() + ", Price: " + itemPrice);
                prefs.setTotalCoins(prefs.getTotalCoins() + itemCoins);
                coinsText.setText(AppHelper.formatNumber(prefs.getTotalCoins()));
                analytics.logCategoryEvent("BuyCoins", "CoinsValue", String.valueOf(itemCoins));

                // Coin history is uploaded only when online, with a server user id, and with a
                // non-empty history export.
                if (networkChecker.isConnected() && !prefs.getUserServerId().isEmpty() && !database.getCoinHistoryJson().isEmpty()) {
                    new CoinHistoryUploader(appContext);
                }
                Toast.makeText(appContext, getString(R.string.success_coin_purchase, String.valueOf(itemCoins)), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void refreshHome() {
        // The summary array is read as name, gender and thumbnail URL, in that order, matching
        // loadProfilePhoto's parameters.
        String[] profileSummary = database.getProfileSummary(prefs.getUserUUID());
        loadProfilePhoto(profileSummary[0], profileSummary[1], profileSummary[2]);
        userNameText.setText(prefs.getUserName());
        totalPoints = 0;
        for (int i = 1; i <= 16; i++) {
            totalPoints += database.getHighScore(prefs.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);
        }
        Level level = new Level(appContext, totalPoints);
        levelText.setText(level.getLevelName());
        coinsText.setText(AppHelper.formatNumber(prefs.getTotalCoins()));
        pointsText.setText(AppHelper.formatNumber(totalPoints));
        pointsForNextLevel = level.getRequiredPointsForNextLevel();
        int[] levelDetails = appContext.getResources().getIntArray(R.array.level_min_points);
        // The last entry of level_min_points is the highest level's threshold; below it the
        // next-level row shows the points still needed, and at or above it the row is hidden and
        // the points labels are centered. For example, with a last entry of 100000 and 120000
        // points the row is hidden.
        if (totalPoints < levelDetails[levelDetails.length - 1]) {
            nextLevelLayout.setVisibility(View.VISIBLE);
            nextLevelText.setText(AppHelper.formatNumber(pointsForNextLevel));
        } else {
            nextLevelLayout.setVisibility(View.GONE);
            pointsText.setGravity(Gravity.CENTER_HORIZONTAL);
            strPointsText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The field is replaced with a fresh list before addMissingBooks appends to it, so books
        // never accumulate across resumes.
        books = database.getRecentlyPlayedBooks(prefs.getUserUUID());
        List<Integer> bookIds = new ArrayList<>();
        for (Book book : books) {
            bookIds.add(book.getBookId());
        }
        addMissingBooks(bookIds);
        // The adapter is created once and then given the new list on later resumes.
        if (booksAdapter == null) {
            booksAdapter = new BookListAdapter(appContext, books);
            booksRecycler.setAdapter(booksAdapter);
        } else {
            booksAdapter.updateBooks(books);
        }

        // The zoom animation plays only above the first level and after at least two leaderboard
        // visits; resetting the count means it plays again after two more visits.
        if (level.getLevelId() > 1 && prefs.getLeaderboardVisitCount() >= 2) {
            prefs.setLeaderboardVisitCount(0);
            startZoomAnimation();
        }
    }

    /**
     * Perform any final cleanup before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            // Unregistering throws when the receiver was never registered, as on the permission
            // paths that skip registration; the exception is only logged.
            unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
            String error = "> " + ex.getMessage();
            Logger.logInfoTagged("UnRegister Receiver".concat(" Error"), error);
        }


        // Close in app connection
        if (billingClient != null && billingClient.isReady()) {
            // A result of 0 is ConnectionResult.SUCCESS; the connection is ended only when the
            // client is ready and Play services are available.
            int resultCode = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode == 0) {
                billingClient.endConnection();
            }
        }


        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // The updater is released after super.onDestroy, once the activity teardown itself has
        // finished.
        appUpdater.destroy();
    }

    /**
     * action to perform with the keys events of the device
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, so the volume keys reach MusicManager.adjustVolume
        // instead of the system handling. With music on, ignorePause keeps the music playing
        // through a pause triggered by the key.
        ignorePause = database.isMusicEnabled();
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // The reset comes after onBackPressed returns, and the lifecycle callbacks it triggers
            // run later, so leaving by back does pause the music.
            ignorePause = false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hint is hidden on every pause so it never shows half-animated on return.
        nightModeHint.setVisibility(View.GONE);

        if (!launchingNightMode && !ignorePause) {
            MusicManager.pauseAllMusic();
        }
        // Stops the leaderboard zoom animation when the screen leaves the foreground.
        leaderBoardAnimLayout.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appUpdater.resume();
        // A resume that follows the night mode demo skips music and refresh work, and clearing the
        // flag makes the next resume normal again.
        if (!launchingNightMode) {
            MusicManager.setContext(getApplicationContext());
            ignorePause = false;
            soundEnabled = database.isSoundEnabled();
            if (database.isMusicEnabled()) {
                MusicManager.playMusic(this, 0);
            }
            // Refreshing on every resume picks up points, coins and profile changes made on other
            // screens.
            refreshHome();
        } else {
            launchingNightMode = false;
        }
    }

    @Override
    public void onUpdateNeeded(int updateType) {
        Intent intent = new Intent(this, ForceUpdateActivity.class);
        intent.putExtra("maintenanceType", updateType);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Owned in-app purchases are queried only after a successful setup; any other result
        // leaves them unchecked for this launch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            HomeActivity activityRef = this;
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                    (result, purchases) -> activityRef.onPurchasesQueried(result, purchases));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are matched here against those used to start activities; 34 is the code
        // openNightModeDemo uses.
        if (requestCode == 31) {
            if (resultCode == 102) {
                Intent bookListIntent = new Intent(this, BookListActivity.class);
                if (data != null) {
                    if (data.hasExtra("bookId")) {
                        // The book id is forwarded only when the result carries it; the default of
                        // 1 applies only if the extra is not an int.
                        bookListIntent.putExtra("bookId", data.getIntExtra("bookId", 1));
                    }
                }
                startActivity(bookListIntent);
            }
        } else if (requestCode == 34) {
            if (resultCode == RESULT_OK) {
                showNightModeDialog();
                nightModeHint.setVisibility(View.GONE);
            }
            // The loading dialog from openNightModeDemo is dismissed whatever the result, so a
            // cancelled demo still frees the screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else if (requestCode == 777) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update failed", Toast.LENGTH_LONG).show();
                // When the stored update type is 1, a failed update closes the whole task instead
                // of letting the user continue.
                if (prefs.getUpdateType() == 1) {
                    finishAffinity();
                }
            }
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The id is saved before the ad gate so it can be replayed after dismissal, and the
        // counter is increased first because showAdThenContinue compares it against the threshold.
        pendingActionId = v.getId();
        prefs.setTapCounter(prefs.getTapCounter() + 1);

        if (soundEnabled) {
            // The click plays at the captured volume ratio on both channels, at priority 1, with
            // no loop and at normal rate.
            if (soundReady)
                soundPool.play(buttonSoundId, volumeRatio, volumeRatio, 1, 0, 1);
        }
        // Without ads the tap goes straight to its screen, and the tap counter still keeps
        // growing.
        if (database.isShowAdvertise()) {
            showAdThenContinue();
        } else {
            handleActionButton(v.getId());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(BillingResult it, List<Purchase> purchases) {

    }
}
