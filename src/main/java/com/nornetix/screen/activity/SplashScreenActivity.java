/*
 * Shows a full-screen splash layout and prepares the local database, preferences and app language.
 * After a timed delay it opens either the login screen or the home screen, depending on whether
 * login was completed. onCreate posts one delayed Runnable on a Handler, and onStop cancels it and
 * finishes the activity, so the splash does not forward once it has been left. Tapping the credit
 * area opens an external viewer instead.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nornetix.R;

import config.AppFlags;
import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

public class SplashScreenActivity extends AppCompatActivity {

    AppPreferences prefs;
    DatabaseHelper localStore;
    NetworkChecker networkChecker;

    Intent nextIntent;
    RelativeLayout craftedByLayout;
    Handler handler;

    /**
     * Starts an ACTION_VIEW intent for the credit link. A failure to start it, such as no app
     * handling the link, is only printed.
     */
    private void openCompanyWebsite(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullScreen() {
        // These immersive flags hide the status and navigation bars and lay content out beneath
        // them. They are applied to the decor view before super.onCreate runs.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();

        // Display cutout mode exists from API 28 on. Short-edges mode lets the splash draw into
        // the notch area.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        super.onCreate(savedInstanceState);

        localStore = new DatabaseHelper(getApplicationContext());
        prefs = new AppPreferences(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        // The database is initialised and the stored language applied before the layout is
        // inflated.
        localStore.initDatabase();
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());
        setContentView(R.layout.activity_splash_screen);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));

        final SplashScreenActivity activity = this;

        craftedByLayout = (RelativeLayout) findViewById(R.id.layoutCraftedBy);
        craftedByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openCompanyWebsite(v);
            }
        });

        // The delay is 0 ms when AppFlags.skipSplashDelay is set. Otherwise it is 5000 ms when the
        // stored GCM token is empty and 3000 ms when one exists. The Runnable reads the login flag
        // only when it fires, then calls finish so Back does not return here.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!prefs.getLoginCompleted())
                    nextIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                else
                    nextIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                startActivity(nextIntent);
                finish();
            }
        }, AppFlags.skipSplashDelay ? 0 : prefs.getGcmToken().isEmpty() ? 5000 : 3000);
    }

    @Override
    protected void onStop() {
        try {
            // Removing every pending callback stops the delayed navigation if the user leaves
            // before it fires. Finishing keeps the splash from being resumed later with no
            // navigation pending.
            handler.removeCallbacksAndMessages(null);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
