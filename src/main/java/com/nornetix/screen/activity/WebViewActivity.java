/*
 * Displays a web page in a WebView, choosing the address from launch extras: the about, terms or
 * privacy pages, a tips page, or a per-book or per-chapter page, each with a night variant. Before
 * loading, an AppInstallRedirect checks a list of WebView provider packages. If any is missing, a
 * non-cancelable dialog names the next missing one and offers a store link instead of the page.
 * onCreate builds the dialog and picks the url, pageTitle and colours, then calls setupWebView,
 * whose client keeps site links in place and sends other schemes and hosts to external apps. A
 * banner ad may load with retries, and onResume repeats the package check.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.widget.CustomTextView;

import java.net.URLDecoder;
import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.resources.TextUtilsKt;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import app.util2.NetworkChecker;
import app.prefs.AppInstallRedirect;

public class WebViewActivity extends AppCompatActivity {

    Intent intent;
    DatabaseHelper localStore;
    NetworkChecker networkChecker;
    AppPreferences prefs;
    Toolbar toolbar;
    RelativeLayout adMobLayout, bannerAdLayout;
    LinearLayout facebookAdLayout;
    AdView facebookAdView;
    int primaryColor, primaryDarkColor;
    boolean nightMode = false;
    private AnalyticsLogger analytics;
    private AppInstallRedirect installRedirect;
    /**
     * Filled in onCreate before installRedirect is built from it.
     */
    private ArrayList<String> webViewPackages = new ArrayList<>();
    private Dialog errorDialog;
    /**
     * All start empty. The url is chosen in onCreate, and pageTitle becomes the analytics
     * category. The values bookEngName, quizTitle and fromScreen are assigned only from the book
     * and chapter extras.
     */
    String url = "", pageTitle = "", bookEngName = "", quizTitle = "", fromScreen = "";

    WebView webView;
    private ProgressDialog progressDialog;

    /**
     * Shows the dialog with a message naming the next missing provider package after
     * normalizePackageKey. If every package turns out to be installed, the dialog is dismissed
     * again at once. The button listeners are set again on each call.
     */
    private void showErrorDialog() {
        if (!errorDialog.isShowing())
            errorDialog.show();

        final TextView message = (CustomTextView) errorDialog.findViewById(R.id.tvMessage);
        final CustomTextView positiveBtn = (CustomTextView) errorDialog.findViewById(R.id.tvPositiveText);
        final CustomTextView negativeBtn = (CustomTextView) errorDialog.findViewById(R.id.tvNegativeText);

        message.setText(getString(R.string.webview_error_message, TextUtilsKt.normalizePackageKey(installRedirect.nextMissingPackage())));

        if (installRedirect.allPackagesInstalled() && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        // The dialog is neither cancelable nor closed by outside touches, so this button and the
        // store button are its exits. This one also ends the activity.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                finish();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store entry for the next missing package. The dialog stays up until
                // onPause dismisses it.
                installRedirect.openNextInStore();
            }
        });
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);

        webView.setBackgroundColor(getResources().getColor(R.color.color_webview_background));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setScrollbarFadingEnabled(false);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError(WebViewActivity.class.getSimpleName(), "url: " + url);
                if (url.startsWith("tel:")) {
                    Intent intentDial = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intentDial);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    final Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
                    // substring(7) drops the seven characters of "mailto:" and URL-decodes the
                    // rest into the recipient, so %40 becomes @.
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{URLDecoder.decode(url.substring(7))});
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.email)));
                    return true;
                } else if (url.startsWith("https://www.tipsite.example/")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Links outside the site open in an external app
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // True is returned even when starting the external app failed, so the WebView
                    // never navigates off the site.
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including in-site link clicks. Each start also logs a
                // WebPageOpen event under pageTitle with the address.
                if (progressDialog != null)
                    progressDialog.show();

                analytics.logCategoryEvent(pageTitle, "WebPageOpen", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // The check keeps a finish without a showing dialog from calling dismiss.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the download
                // address.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Attempts count from 1, and only ad type 1 loads a banner. A smart banner is used while
     * attempt is at most adSmallAmTrySmart, and a standard banner after that. A failure hides the
     * layouts and retries while attempt is below adSmallAmTryFailure. For example, with trySmart 1
     * and tryFailure 3: attempt 1 is smart, then attempts 2 and 3 are standard, and after the
     * third failure no retry is made.
     */
    private void loadSmallAdBanner(final int attempt) {
        if (localStore.getAdPreference("adTypeSmallTips") == 1) {
            facebookAdLayout.setVisibility(View.GONE);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            if (attempt <= localStore.getAdPreference("adSmallAmTrySmart"))
                adView.setAdSize(AdSize.SMART_BANNER);
            else
                adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefs.getBannerAdsId());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adMobLayout.setVisibility(View.GONE);
                    bannerAdLayout.setVisibility(View.GONE);
                    if (attempt < localStore.getAdPreference("adSmallAmTryFailure")) {
                        loadSmallAdBanner(attempt + 1);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adMobLayout.setVisibility(View.VISIBLE);
                    bannerAdLayout.setVisibility(View.VISIBLE);
                }
            });
            // Each attempt builds a new AdView and adds it to adMobLayout before requesting an ad.
            AppHelper.addBannerCentered(adMobLayout, adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adMobLayout.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WebView provider packages checked before the page is loaded
        webViewPackages.add("com.android.webview");
        webViewPackages.add("com.google.android.webview");
        webViewPackages.add("com.google.android.webview.beta");
        webViewPackages.add("com.google.android.webview.canary");
        webViewPackages.add("com.google.android.webview.dev");

        // Wraps the provider list. Its allPackagesInstalled result decides between loading the
        // page and showing the dialog.
        installRedirect = new AppInstallRedirect(this, webViewPackages);

        // The dialog is built before setContentView so the catch below can show it when the layout
        // fails to inflate. The method then returns before any other field is set.
        errorDialog = new Dialog(this, R.style.MaterialDialogStyle);
        errorDialog.setContentView(R.layout.error_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(errorDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        errorDialog.getWindow().setAttributes(lp);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);

        try {
            setContentView(R.layout.activity_web_view);
        } catch (Exception e) {
            showErrorDialog();
            return;
        }

        localStore = new DatabaseHelper(getApplicationContext());
        prefs = new AppPreferences(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        AppHelper.setLanguage(this, prefs.getLanguage());
        analytics = new AnalyticsLogger(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            nightMode = true;
        } else {
            nightMode = false;
        }

        intent = getIntent();
        // Extras are tested in the order aboutUs, terms, privacyPolicy. Only their presence
        // counts, and the first present one wins. In night mode the path gains a -night suffix,
        // for example terms becomes terms-night.
        if (intent != null && intent.hasExtra("aboutUs")) {
            setTitle(getString(R.string.terms_and_privacy_policy));
            url = "https://www.tipsite.example/about" + (nightMode ? "-night" : "");
            pageTitle = "About Us";
        } else if (intent != null && intent.hasExtra("terms")) {
            setTitle(getString(R.string.terms_and_conditions));
            url = "https://www.tipsite.example/terms" + (nightMode ? "-night" : "");
            pageTitle = "Terms";
        } else if (intent != null && intent.hasExtra("privacyPolicy")) {
            setTitle(getString(R.string.privacy_policy));
            url = "https://www.tipsite.example/privacy-policy" + (nightMode ? "-night" : "");
            pageTitle = "Privacy Policy";
        } else {
            setTitle(getText(R.string.tips_and_tricks));
            // The default tips page carries fixed version values, the device type and the saved
            // language as query parameters, plus mode=night in night mode. A book id may replace
            // it below.
            Uri.Builder builder = Uri.parse("https://www.tipsite.example/tips-and-tricks.php").buildUpon()
                    .appendQueryParameter("ver", "3.17")
                    .appendQueryParameter("versionCode", String.valueOf(61))
                    .appendQueryParameter("deviceType", "Android")
                    .appendQueryParameter("lan", prefs.getLanguage());
            if (nightMode)
                builder.appendQueryParameter("mode", "night");
            this.url = builder.build().toString();
            pageTitle = "Tips and Tricks";
            if (intent != null) {
                // A missing bookId or a value of 0 keeps the tips page. Ids outside 1 to 16 change
                // the title but keep the tips address.
                if (intent.hasExtra("bookId")) {
                    int bookId = intent.getIntExtra("bookId", 0);
                    if (bookId != 0) {
                        setTitle(Book.getBookTitle(this, bookId));
                        bookEngName = Book.getEngNameById(bookId);
                        if (intent.hasExtra("fromScreen"))
                            fromScreen = intent.getStringExtra("fromScreen");
                        String basePath;
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                            basePath = "https://www.tipsite.example/pages-night/";
                        else
                            basePath = "https://www.tipsite.example/pages/";
                        switch (bookId) {
                            case 1:
                                url = basePath + "addition.htm";
                                break;
                            case 2:
                                url = basePath + "subtraction.htm";
                                break;
                            case 3:
                                url = basePath + "multiplication.htm";
                                break;
                            case 4:
                                url = basePath + "division.htm";
                                break;
                            case 5:
                                url = basePath + "random.htm";
                                break;
                            case 6:
                                url = basePath + "avg_med_range.htm";
                                break;
                            case 7:
                                url = basePath + "power.htm";
                                break;
                            case 8:
                                url = basePath + "statistics.htm";
                                break;
                            case 9:
                                url = basePath + "smallest-largest.htm";
                                break;
                            case 10:
                                url = basePath + "equations.htm";
                                break;
                            // Book 11 reuses the tips page query with mix=true rather than a
                            // static page.
                            case 11: {
                                Uri.Builder mixBuilder = Uri.parse("https://www.tipsite.example/tips-and-tricks.php").buildUpon()
                                        .appendQueryParameter("ver", "3.17")
                                        .appendQueryParameter("versionCode", String.valueOf(61))
                                        .appendQueryParameter("deviceType", "Android")
                                        .appendQueryParameter("lan", prefs.getLanguage())
                                        .appendQueryParameter("mix", "true");
                                if (nightMode)
                                    mixBuilder.appendQueryParameter("mode", "night");
                                url = mixBuilder.build().toString();
                                Logger.logError(WebViewActivity.class.getSimpleName(), "url: " + url);
                                break;
                            }
                            case 12:
                                url = basePath + "sequence-series.htm";
                                break;
                            case 13:
                                url = basePath + "brain-qz-1.htm";
                                break;
                            case 14:
                                url = basePath + "brain-qz-2.htm";
                                break;
                            case 15:
                                url = basePath + "brain-qz-3.htm";
                                break;
                            case 16:
                                url = basePath + "brain-qz-4.htm";
                                break;
                        }

                        // Brain quiz books can open a single chapter page
                        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                            if (intent.hasExtra("chapterId")) {
                                int chapterId = intent.getIntExtra("chapterId", 0);
                                if (chapterId != 0) {
                                    String fileName;
                                    if (bookId == 13)
                                        fileName = "brain-qz-1-";
                                    else if (bookId == 14)
                                        fileName = "brain-qz-2-";
                                    else if (bookId == 15)
                                        fileName = "brain-qz-3-";
                                    else
                                        fileName = "brain-qz-4-";
                                    setTitle(AppHelper.getChapterTitle(this, bookId, chapterId));
                                    url = basePath + "brain-quizzes/" + fileName + chapterId + ".htm";
                                    quizTitle = AppHelper.getChapterTitle(this, bookId, chapterId);
                                }
                            }
                        }
                    }
                }
                // Both colour extras must be present. In night mode the toolbar uses the app
                // primary colour, but the status bar still takes primary_dark_color from the
                // extra.
                if (intent.hasExtra("primary_color") && intent.hasExtra("primary_dark_color")) {
                    primaryColor = intent.getIntExtra("primary_color", 0);
                    primaryDarkColor = intent.getIntExtra("primary_dark_color", 0);
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                        toolbar.setBackgroundColor(getResources().getColor(R.color.appColorPrimary));
                    else
                        toolbar.setBackgroundColor(primaryColor);
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(primaryDarkColor);
                }
            }
        }

        // Created after the address is chosen and before setupWebView, whose client shows it on
        // each page start. The user can cancel it with Back.
        progressDialog = new ProgressDialog(WebViewActivity.this);
        progressDialog.setMessage(getText(R.string.please_wait_));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);

        webView = (WebView) findViewById(R.id.webView);
        bannerAdLayout = (RelativeLayout) findViewById(R.id.layoutBannerAd);
        adMobLayout = (RelativeLayout) findViewById(R.id.layoutBannerAdMob);
        facebookAdLayout = (LinearLayout) findViewById(R.id.layoutBannerFB);

        // The page loads only when every listed provider package is installed. Otherwise the
        // dialog replaces it.
        if (installRedirect.allPackagesInstalled())
            setupWebView();
        else
            showErrorDialog();

        // The banner loads only when ads are enabled in the local store, the device is online and
        // adSmallTips is positive. Retries start from attempt 1.
        if (localStore.isShowAdvertise() && networkChecker.isOnline() && localStore.getAdPreference("adSmallTips") > 0) {
            loadSmallAdBanner(1);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (facebookAdView != null)
            facebookAdView.destroy();
        // Destroying the WebView releases its resources before the activity is torn down.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed while paused, for example when the store opens. onResume shows it again if a
        // package is still missing.
        if (errorDialog.isShowing())
            errorDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on each resume picks up a package installed from the store. The page
        // loads if all packages are present; otherwise the dialog returns naming the next missing
        // one.
        if (installRedirect.allPackagesInstalled())
            setupWebView();
        else
            showErrorDialog();
    }
}
