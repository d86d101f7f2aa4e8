/*
 * Covers where the launcher sends a user and how the guest profile is made. start builds the
 * splash, runs 6 seconds of looper time and returns the intent it opened. waitForStart polls with
 * real sleeps for screens whose next step waits on other threads. The first test goes from a fresh
 * install to Login, then Skip to Home, and checks the guest stored in preferences and database,
 * its server registration and the one install coin credit; the launcher then routes to Home. The
 * second test shows that leaving the splash during its delay cancels the navigation.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Jobs 2 and 3: the start routes to Login or Home; Skip makes the guest profile. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher, lets its delay run and returns the intent it opened. */
    static Intent start() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Six seconds is enough for the splash delay to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Idles the main looper with short real sleeps until ACTIVITY has started something. */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent next = null;
        // Bounded at 200 × 50 ms, about 10 seconds; returns null if nothing was started in that
        // time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void skipMakesTheGuestProfileAndAfterThatTheStartGoesHome() throws InterruptedException {
        Intent login = start();
        // With no login done, the launcher opens Login.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginScreen.findViewById(R.id.tvSkipThisStep).performClick();
        Intent home = waitForStart(loginScreen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        AppPreferences prefs = new AppPreferences(context);
        DatabaseHelper database = new DatabaseHelper(context);
        // The guest's name is the guest string and the user string joined by a space.
        String guest = context.getString(R.string.guest) + " " + context.getString(R.string.user);
        assertTrue(prefs.getLoginCompleted());
        assertEquals(guest, prefs.getUserName());
        assertEquals(prefs.getUserUUID(), database.getUserId());
        assertEquals(guest, database.loadUser(prefs.getUserUUID()).getName());
        assertTrue(!prefs.getUserServerId().isEmpty()); // registered on the server (create_user)
        int installCoins = context.getResources().getInteger(R.integer.coins_on_install);
        assertEquals(installCoins, prefs.getTotalCoins());
        // Exactly one history entry, of the install type, so the install coins were credited once.
        List<CoinType> history = database.getCoinHistory(0, 10);
        assertEquals(1, history.size());
        assertEquals(Coin.TYPE_INSTALL, history.get(0).getCoinType());

        // Home is set up from the intent Skip sent before the launcher runs again; the second
        // start then expects to land on Home.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingAfterwards() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Pausing and stopping after 1 second, inside the delay; the 6 seconds that follow must
        // not open anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
