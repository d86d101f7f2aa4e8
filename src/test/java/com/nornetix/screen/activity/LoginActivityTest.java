/*
 * Drives the login screens under Robolectric: each test builds LoginActivity, or the screen a tap
 * on it starts, clicks views, and then checks the started activity, toasts, AppPreferences and the
 * user row DatabaseHelper loads for the stored UUID. Phone codes are read back from log tag
 * "FirebaseAuth", where PhoneAuthProvider.verifyPhoneNumber writes each new code. The Google and
 * e-mail checks read server.log in the directory named by system property server.dir. Work that
 * finishes off the main thread is awaited with waitForStart or LeaderboardActivityTest.await
 * before asserting. Random numbers, ids and addresses give each run a user the server has not
 * seen.
 */
package com.nornetix.screen.activity;

import static com.nornetix.screen.activity.SplashScreenActivityTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** Jobs 3 to 6: Skip without a network, Facebook, Google, phone and e-mail sign-in from the Login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The Robolectric application, so AppPreferences and DatabaseHelper made from it read what the
     * activities under test wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity login() {
        // setup() runs the lifecycle from create to resume, so views are inflated and their click
        // listeners set before any performClick.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    /** Opens the screen that a tap on VIEW_ID of Login starts. */
    private <T extends android.app.Activity> T open(Class<T> screen, int viewId) {
        LoginActivity login = login();
        login.findViewById(viewId).performClick();
        // The target is built from the very intent Login recorded as started, so its extras reach
        // the new screen; Robolectric only records a started activity and does not run it.
        return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Sends the SMS code to a new number; returns { number the stand-in got, code }. */
    private String[] sendPhoneCode(LoginPhoneActivity phone) {
        ShadowLog.clear();
        // Ten digits from 7000000000 to 7999999998; for example, Math.random() 0.5 gives
        // 7499999999, so each run asks for a new number.
        String number = String.valueOf(7000000000L + (long) (Math.random() * 999999999L));
        ((EditText) phone.findViewById(R.id.edtNumber)).setText(number);
        phone.findViewById(R.id.btnSend).performClick();
        // verifyPhoneNumber logs the code at once but posts onCodeSent to the main looper; idling
        // delivers it, so the activity holds the verification id before a code is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned number is the one the activity passed on, which the provider accepts only
        // in "+digits" form, so tests compare it rather than the typed digits.
        return loggedCode();
    }

    /** { number, code } of the first code the stand-in logged since the log was cleared. */
    private static String[] loggedCode() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            // Matches the six digits after the number, as verifyPhoneNumber logs them; a code the
            // provider merely re-posts for a pending number is not logged, so nothing matches
            // then.
            Matcher m = Pattern.compile("Verification code for (\\S+): (\\d{6})").matcher(item.msg);
            if (m.find())
                return new String[]{m.group(1), m.group(2)};
        }
        throw new AssertionError("no code logged");
    }

    private void verifyPhoneCode(LoginPhoneActivity phone, String code) {
        ((EditText) phone.findViewById(R.id.edtVerification)).setText(code);
        // The same btnSend that sent the number now submits the code; callers idle or wait
        // afterwards.
        phone.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void facebookAndGoogleTapsStartTheLibrariesSignInScreens() {
        LoginActivity login = login();
        login.findViewById(R.id.layoutFacebook).performClick();
        // Facebook is a plain start, while Google is started for a result with request code 121,
        // the code the next test hands to onActivityResult.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.layoutGoogle).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(121, google.requestCode);
        assertEquals(SignInHubActivity.class.getName(), google.intent.getComponent().getClassName());
    }

    @Test
    public void aGoogleReplySignsInWithTheAccountId() throws Exception {
        // Twelve digits from 100000000000 up, fresh per run, so the server has no user with this
        // googleId yet.
        String id = String.valueOf(100000000000L + (long) (Math.random() * 99999999999L));
        // the account as the library parcels it back (GoogleSignInAccount's JSON form)
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + id + "\",\"email\":\"ann@example.com\","
                + "\"givenName\":\"Ann\",\"familyName\":\"Lee\",\"expirationTime\":\"0\",\"grantedScopes\":[],"
                + "\"obfuscatedIdentifier\":\"" + id + "\"}");
        LoginActivity login = login();
        // A successful reply as Google's sign-in screen would return it, with the account under
        // extra "googleSignInAccount" and the request code the Google tap used.
        login.onActivityResult(121, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        Intent home = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(context);
        assertEquals(id, new DatabaseHelper(context).loadUser(prefs.getUserUUID()).getGoogleId());
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("server.dir", "/tmp/quiz-server"), "server.log")));
        // (?s) lets .* span lines while [^\n]* keeps each googleId on its call's line; the order
        // demands a failed user_login before a successful create_user for the same id.
        assertTrue(log.matches("(?s).* user_login \\{[^\n]*\"googleId\": \"" + id + "\"[^\n]*-> res=false.*"
                + " create_user \\{[^\n]*\"googleId\": \"" + id + "\"[^\n]*-> res=true.*"));
    }

    @Test
    public void phoneLoginWithTheSentCodeSignsIn() throws InterruptedException {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, R.id.layoutMobile);
        String[] sent = sendPhoneCode(phone);
        verifyPhoneCode(phone, sent[1]);

        Intent home = waitForStart(phone);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(context);
        assertTrue(prefs.getLoginCompleted());
        assertEquals(sent[0], new DatabaseHelper(context).loadUser(prefs.getUserUUID()).getAKPhone());
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, R.id.layoutMobile);
        String[] first = sendPhoneCode(phone);
        // Cleared so that only a code logged by the resend can match.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // still within the code's 60 s
        phone.findViewById(R.id.tvResend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // loggedCode finds an entry only if a fresh code was made; within the timeout the provider
        // makes one only when the request carries the force-resending token of the last code, so
        // an AssertionError here means the resend left it out.
        assertEquals(first[0], loggedCode()[0]);
    }

    @Test
    public void aNumberTheSmsServiceRefusesShowsAnError() {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, R.id.layoutMobile);
        ((EditText) phone.findViewById(R.id.edtNumber)).setText("712345678901234"); // 15 digits and the country code
        // The provider accepts at most 15 digits after '+', so it posts onVerificationFailed;
        // idling delivers it and the activity shows error_occurred.
        phone.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPhoneCodeIsRefused() throws InterruptedException {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, R.id.layoutMobile);
        String[] sent = sendPhoneCode(phone);
        // Any six digits other than the sent ones; for example, a sent 123456 is answered with
        // 654321.
        verifyPhoneCode(phone, sent[1].equals("123456") ? "654321" : "123456");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.incorrect_otp), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the code field is emptied, and neither a new screen nor the login
        // flag follows.
        assertEquals("", ((EditText) phone.findViewById(R.id.edtVerification)).getText().toString());
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertTrue(!new AppPreferences(context).getLoginCompleted());
    }

    @Test
    public void emailLoginRefusesAWrongCodeAndSignsInWithTheMailedOne() throws Exception {
        // A random address is new to the server, and the regex below then finds only this run's
        // mailed code.
        String email = "ann-" + UUID.randomUUID() + "@example.com";
        LoginEmailActivity emailScreen = open(LoginEmailActivity.class, R.id.layoutEmail);
        ((EditText) emailScreen.findViewById(R.id.edtEmail)).setText(email);
        emailScreen.findViewById(R.id.btnSendToken).performClick();
        // The token request completes asynchronously before VerificationActivity is started.
        Intent verification = waitForStart(emailScreen);
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());

        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("server.dir", "/tmp/quiz-server"), "server.log")));
        // Pattern.quote keeps the dots in the address from matching any character.
        Matcher code = Pattern.compile("EMAIL_CODE email=" + Pattern.quote(email) + " code=(\\d{6})").matcher(log);
        assertTrue(code.find());
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, verification).setup().get();
        ((EditText) verify.findViewById(R.id.edtVerification)).setText(code.group(1).equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btnVerifyToken).performClick();
        String refused = context.getString(R.string.incorrect_otp);
        // The check answers asynchronously, so the toast is polled for; the assertion that follows
        // fails the test if the wait ended without it.
        LeaderboardActivityTest.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        ((EditText) verify.findViewById(R.id.edtVerification)).setText(code.group(1));
        verify.findViewById(R.id.btnVerifyToken).performClick();

        Intent home = waitForStart(verify);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(context);
        assertTrue(prefs.getLoginCompleted());
        assertEquals(email, new DatabaseHelper(context).loadUser(prefs.getUserUUID()).getAKEmail());
    }

    @Test
    public void offlineSkipKeepsTheGuestOnTheDeviceOnly() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = login();
        login.findViewById(R.id.tvSkipThisStep).performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(context);
        assertTrue(prefs.getLoginCompleted());
        assertEquals("", prefs.getUserServerId()); // nothing sent
        // The guest still gets the coins_on_install resource value and a local user row keyed by
        // the stored UUID.
        assertEquals(context.getResources().getInteger(R.integer.coins_on_install), prefs.getTotalCoins());
        assertEquals(prefs.getUserUUID(), new DatabaseHelper(context).getUserId());
    }
}
