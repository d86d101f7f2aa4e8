/*
 * Checks where Settings choices take effect: the sound switch is written to DatabaseHelper and
 * read by AdditionActivity during onCreate, the quiz-timer dialog writes a name and four scoring
 * values to AppPreferences, MusicManager's static players map stays empty when no player can be
 * opened, and a purchase the app cannot verify leaves ads on. open() idles the main looper after
 * setup, so work posted during start-up has run before any click.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.nornetix.R;
import com.nornetix.screen.other.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Settings as Home and the chapter list menu open it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void theSoundSwitchIsStoredAndReadByTheQuizScreens() {
        CompoundButton sound = open().findViewById(R.id.switchSound);
        // A fresh database starts with sound off, so one click turns it on.
        assertFalse(sound.isChecked());
        sound.performClick();
        assertTrue(new DatabaseHelper(context).isSoundEnabled());

        Intent quiz = new Intent(context, AdditionActivity.class).putExtra("bookId", 1).putExtra("chapterId", 1)
                .putExtra("chapter_title", "Chapter 1").putExtra("number_pattern", "two_numbers")
                .putExtra("range", 20).putExtra("answer_variation_range", 6);
        // Only create() runs, so soundEnabled must already have been read from the database in
        // onCreate.
        assertTrue(Robolectric.buildActivity(AdditionActivity.class, quiz).create().get().soundEnabled);
    }

    /** A track whose player cannot be made plays nothing, and pausing the music still works. */
    @Test
    public void aTrackThatCannotBeOpenedPlaysNothingAndPausingStillWorks() throws Exception {
        Field players = MusicManager.class.getDeclaredField("players");
        // The map is private and static, so reflection is needed to reach and clear it.
        players.setAccessible(true);
        ((Map<?, ?>) players.get(null)).clear(); // players made by earlier tests
        // With no media info for any source, ShadowMediaPlayer cannot prepare a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null); // no sound file can be opened
        MusicManager.pauseAllMusic();
        MusicManager.playMusic(context, 5);

        MusicManager.pauseAllMusic();
        // An empty map shows the failed player was not kept, and reaching this line shows neither
        // pause threw.
        assertTrue(((Map<?, ?>) players.get(null)).isEmpty());
    }

    @Test
    public void pickingAQuizTimerStoresItsScoringValues() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutQuizTimer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView timers = dialog.findViewById(R.id.rvList);
        // Picks the third timer row, whose values the assertions below expect;
        // findViewHolderForAdapterPosition needs the list laid out, which the idle above allows.
        timers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutTimer).performClick();
        // The choice is stored and the dialog closed only on the positive button.
        dialog.findViewById(R.id.tvPositiveText).performClick();

        AppPreferences prefs = new AppPreferences(context);
        assertEquals("Tiger", prefs.getQuizTimerId());
        assertEquals(4f, prefs.getTimeMultiplier(), 0f);
        assertEquals(10f, prefs.getScoreDivider(), 0f);
        assertEquals(1000, prefs.getNegativePoints());
        assertEquals(1500, prefs.getAnimationLevel());
        assertEquals("Tiger", settings.quizTimerText.getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** The app's public key is a placeholder, so no purchase verifies: a bought remove-ads leaves the ads on. */
    @Test
    public void aRemoveAdsPurchaseTheAppCannotVerifyKeepsTheAds() throws Exception {
        SettingsActivity settings = open();
        Purchase forged = new Purchase("{\"productId\":\"com.nornetix.inapp\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
        // An OK result leaves signature verification as the only check between this purchase and
        // removing the ads.
        settings.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(forged));
        assertTrue(new DatabaseHelper(context).isShowAdvertise());
    }
}
