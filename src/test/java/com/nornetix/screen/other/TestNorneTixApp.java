/*
 * Prepares under Robolectric what the app's startup expects a device to supply. Everything is set
 * before super.onCreate, since the app's own start needs these pieces already in place.
 */
package com.nornetix.screen.other;

import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application under Robolectric (which picks "Test" + the manifest's application class): the
 * host's part of the start that Robolectric leaves out — the libraries' declared content providers
 * that start Facebook and Firebase, a device id, and media players that can open the app's raw
 * sounds — then the app's own. Firebase's background services, which Robolectric can't bind,
 * fail on their own threads: those failures are printed, not allowed to end the test JVM.
 */
public class TestNorneTixApp extends NorneTixApp {

    @Override
    public void onCreate() {
        // Installed first, so failures on threads started by the providers below are already
        // caught and printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.err.println(thread.getName() + ": " + e));
        // Authorities are built from the package name, matching how each provider is registered
        // for this app.
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        // A fixed device id for the app to read.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // an hour long: Robolectric's media player spins when a looping track reaches its end
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        super.onCreate();
    }
}
