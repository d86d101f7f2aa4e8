/*
 * Tests the profile screen for a guest set up in openProfile. The guest is a user row inserted
 * into the database, preferences point at it, and login is marked complete before
 * MyProfileActivity is built. Name edits go through the name dialog, account links through
 * linkAccount and sendDisconnectRequest, and sign-out through the confirm dialog. Server work is
 * awaited by polling the database with LeaderboardActivityTest.await, or with
 * SplashScreenActivityTest.waitForStart when a new screen should open.
 */
package com.nornetix.screen.activity;

import static com.nornetix.screen.activity.SplashScreenActivityTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;

/** The profile edits go to the server and are stored; accounts link; sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper database = new DatabaseHelper(context);
    private final AppPreferences prefs = new AppPreferences(context);
    private String uuid;
    private MyProfileActivity profile;

    /** A guest made offline: not yet known to the server (no server id) and not synced. */
    @Before
    public void openProfile() {
        // Each test gets a fresh uuid, so its guest shares no rows with other tests.
        uuid = UUID.randomUUID().toString();
        database.insertProfile(new User(uuid, "Guest User", "", 0, 0, null, 0), true);
        prefs.setUserUUID(uuid);
        prefs.setUserName("Guest User");
        prefs.setLoginCompleted(true);
        profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent(context, MyProfileActivity.class)).setup().get();
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndStored() throws InterruptedException {
        // The name dialog has separate first and last fields. Confirming with both filled saves
        // the joined name "Ann Lee".
        profile.findViewById(R.id.tvUserName).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edtFirstName)).setText("Ann");
        ((EditText) nameDialog.findViewById(R.id.edtLastName)).setText("Lee");
        nameDialog.findViewById(R.id.tvPositiveText).performClick();

        // Polling the stored name waits out the server round-trip before the database, preferences
        // and shown name are compared.
        LeaderboardActivityTest.await(() -> database.loadUser(uuid).getName().equals("Ann Lee"));
        assertEquals("Ann Lee", database.loadUser(uuid).getName());
        assertEquals("Ann Lee", prefs.getUserName());
        assertEquals("Ann Lee", profile.nameText.getText().toString());
        assertTrue(!prefs.getUserServerId().isEmpty()); // registered first (create_user), then edited
    }

    @Test
    public void aNameNeedsBothPartsAndNothingIsSentWithoutThem() {
        profile.findViewById(R.id.tvUserName).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edtFirstName)).setText("Ann");
        ((EditText) nameDialog.findViewById(R.id.edtLastName)).setText("  ");
        // A last name made only of spaces counts as empty. The dialog stays open with
        // last_name_is_required as the field's error, and the stored name stays "Guest User".
        nameDialog.findViewById(R.id.tvPositiveText).performClick();

        assertTrue(nameDialog.isShowing());
        assertEquals(context.getString(R.string.last_name_is_required), ((EditText) nameDialog.findViewById(R.id.edtLastName)).getError().toString());
        assertEquals("Guest User", database.loadUser(uuid).getName());
    }

    @Test
    public void theFirstLinkedAccountGivesTheSignUpCoinsOnceAndUnlinkingClearsIt() throws InterruptedException {
        String email = "ann-" + UUID.randomUUID() + "@example.com";
        int signUpCoins = context.getResources().getInteger(R.integer.coins_on_sign_up);
        // Linking this e-mail shows it on the screen, grants the coins_on_sign_up amount and adds
        // a TYPE_SIGN_UP entry as the newest coin history item.
        profile.linkAccount(3, "0", email, "");
        LeaderboardActivityTest.await(() -> database.loadUser(uuid).getAKEmail().equals(email));
        assertEquals(email, profile.emailText.getText().toString());
        assertEquals(signUpCoins, prefs.getTotalCoins());
        assertEquals(Coin.TYPE_SIGN_UP, database.getCoinHistory(0, 10).get(0).getCoinType());

        profile.linkAccount(3, "0", email, ""); // linked already: no second reward
        // The e-mail is already stored, so the stored user offers nothing new to poll. The second
        // link is awaited instead through its progress dialog closing.
        LeaderboardActivityTest.await(() -> !profile.progressDialog.isShowing());
        assertEquals(signUpCoins, prefs.getTotalCoins());

        // Disconnecting with the same first argument empties the stored e-mail, and the
        // enter_email prompt shows again in its place.
        profile.sendDisconnectRequest(3);
        LeaderboardActivityTest.await(() -> database.loadUser(uuid).getAKEmail().isEmpty());
        assertEquals("", database.loadUser(uuid).getAKEmail());
        assertEquals(context.getString(R.string.enter_email), profile.emailText.getText().toString());
    }

    @Test
    public void signOutUploadsThenClearsTheProfileAndOpensLogin() throws InterruptedException {
        // Confirming sign-out clears the completed-login flag, the uuid in preferences and the
        // database user id, then finishes the profile and starts Login.
        profile.findViewById(R.id.btnSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveText).performClick();

        Intent login = waitForStart(profile);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertTrue(!prefs.getLoginCompleted());
        assertEquals("", prefs.getUserUUID());
        assertEquals("", database.getUserId());
    }

    /** The chapter score is above its goal, so the upload may send nothing and makes no call. */
    @Test
    public void signOutWithNothingTheUploadMaySendStillClearsTheProfileAndOpensLogin() {
        database.markProfileSynced(uuid);
        // The score is one point above what AppHelper.getScoreBookGoal returns for these
        // arguments. Together with the synced mark and the scheduled cron, this leaves the
        // sign-out no server call to wait for. The Login intent is therefore read right after the
        // tap, without waitForStart.
        database.saveChapterScore(uuid, 1, 1, AppHelper.getScoreBookGoal(context, 1, 1) + 1, LeaderboardActivity.FilterPeriod.AllTime);
        prefs.scheduleNextCron("2026-01-01 10:00:00", "2026-01-01 10:00:00", 60);
        profile.findViewById(R.id.btnSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveText).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertFalse(prefs.getLoginCompleted());
        assertEquals("", database.getUserId());
    }

    @Test
    public void signOutWithoutANetworkKeepsTheDataAndStaysOnTheProfile() {
        // Without a network, sign-out changes nothing. The profile stays open, the progress dialog
        // is closed, login stays complete, the database still holds this user, and unsynced data
        // remains for the uuid.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        profile.findViewById(R.id.btnSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveText).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(profile.isFinishing());
        assertFalse(profile.progressDialog.isShowing());
        assertTrue(prefs.getLoginCompleted());
        assertEquals(uuid, database.getUserId());
        assertTrue(database.hasUnsyncedData(null, uuid));
    }
}
