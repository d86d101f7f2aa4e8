package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.nornetix.model.Level;
import com.nornetix.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;

/** Job 9: Home shows the stored profile, coins and level. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStoredNameCoinsAndLevel() {
        String uuid = UUID.randomUUID().toString();
        DatabaseHelper database = new DatabaseHelper(context);
        database.insertProfile(new User(uuid, "Ann Lee", "", 0, 0, null, 0), true);
        database.saveHighScore(uuid, 1, 4000, LeaderboardActivity.FilterPeriod.AllTime);
        database.saveHighScore(uuid, 3, 2500, LeaderboardActivity.FilterPeriod.AllTime);
        AppPreferences prefs = new AppPreferences(context);
        prefs.setUserUUID(uuid);
        prefs.setUserName("Ann Lee");
        prefs.setLoginCompleted(true);
        prefs.setTotalCoins(1234);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get();

        assertEquals("Ann Lee", home.userNameText.getText().toString());
        assertEquals(AppHelper.formatNumber(1234), home.coinsText.getText().toString());
        assertEquals(AppHelper.formatNumber(6500), home.pointsText.getText().toString());
        assertEquals(new Level(context, 6500).getLevelName(), home.levelText.getText().toString());
    }
}
