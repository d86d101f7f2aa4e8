/*
 * Tests HomeActivity's header built from the stored profile, coins and high scores, its check of
 * an already owned remove-ads purchase, and the night-mode preview round trip. The billing test
 * puts a Mockito mock into the private billingClient field before setup, so the connection and the
 * purchase query answer at once with a fixed purchase. It runs inside a static mock of
 * SignatureVerifier that still calls the real methods, so the call can be verified. The night-mode
 * tests feed NightModeDemoActivity's result back to Home and check the dialogs left behind.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.nornetix.R;
import com.nornetix.model.Level;
import com.nornetix.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.SignatureVerifier;

/** Home shows the stored profile, coins and level. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStoredNameCoinsAndLevel() {
        String uuid = UUID.randomUUID().toString();
        DatabaseHelper database = new DatabaseHelper(context);
        database.insertProfile(new User(uuid, "Ann Lee", "", 0, 0, null, 0), true);
        // High scores of 4000 for book 1 and 2500 for book 3 add up to the 6500 points and the
        // level checked below.
        database.saveHighScore(uuid, 1, 4000, LeaderboardActivity.FilterPeriod.AllTime);
        database.saveHighScore(uuid, 3, 2500, LeaderboardActivity.FilterPeriod.AllTime);
        AppPreferences prefs = new AppPreferences(context);
        prefs.setUserUUID(uuid);
        prefs.setUserName("Ann Lee");
        prefs.setLoginCompleted(true);
        prefs.setTotalCoins(1234);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get();

        assertEquals("Ann Lee", home.userNameText.getText().toString());
        // Coins are compared with AppHelper.formatNumber, so the assertion follows its grouping
        // rules instead of a fixed string.
        assertEquals(AppHelper.formatNumber(1234), home.coinsText.getText().toString());
        assertEquals(AppHelper.formatNumber(6500), home.pointsText.getText().toString());
        // The expected level name is computed by Level from the same 6500 total.
        assertEquals(new Level(context, 6500).getLevelName(), home.levelText.getText().toString());
    }

    /**
     * After a reinstall Play reports the remove-ads purchase as owned and acknowledged: Home checks
     * its signature; the app's placeholder key verifies nothing, so the ads stay.
     */
    @Test
    public void anOwnedRemoveAdsPurchaseIsCheckedAndUnverifiedKeepsTheAds() throws Exception {
        // The purchase is built from raw JSON and a signature, as the billing library returns
        // purchases; getOriginalJson and getSignature give them back for the verify call below.
        Purchase owned = new Purchase("{\"productId\":\"com.nornetix.inapp\",\"purchaseState\":0,"
                + "\"acknowledged\":true,\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Play's side: the connection comes up and the query answers with the owned purchase.
        BillingClient play = mock(BillingClient.class);
        // startConnection reports setup finished with OK inside the call itself, so Home's setup
        // callback runs at once.
        doAnswer(call -> {
            ((BillingClientStateListener) call.getArgument(0)).onBillingSetupFinished(ok);
            return null;
        }).when(play).startConnection(any());
        // The listener is the second argument of queryPurchasesAsync; it receives OK and a list
        // holding only the owned purchase.
        doAnswer(call -> {
            ((PurchasesResponseListener) call.getArgument(1)).onQueryPurchasesResponse(ok, Collections.singletonList(owned));
            return null;
        }).when(play).queryPurchasesAsync(any(QueryPurchasesParams.class), any());

        // CALLS_REAL_METHODS keeps the real verification running while the static mock records its
        // calls; the mock is released when the try block ends.
        try (MockedStatic<SignatureVerifier> verifier = mockStatic(SignatureVerifier.class, CALLS_REAL_METHODS)) {
            org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
            // The mock is set before setup() runs the lifecycle, so the billing calls made during
            // it reach the mock.
            Field billing = HomeActivity.class.getDeclaredField("billingClient");
            billing.setAccessible(true);
            billing.set(home.get(), play);
            home.setup();
            shadowOf(Looper.getMainLooper()).idle();

            // Passes only if verifySignedData was called with some key and exactly this purchase's
            // JSON and signature.
            verifier.verify(() -> SignatureVerifier.verifySignedData(anyString(), eq(owned.getOriginalJson()), eq(owned.getSignature())));
        }
        // The stored show-ads flag is still true after the check.
        assertTrue(new DatabaseHelper(context).isShowAdvertise());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog shows the preview's saved picture
    public void theNightPreviewReturnsToTheLiveHomeAndApplySwitchesToNight() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the hint starts the preview for a result and, as the next test shows, also opens
        // a loading dialog.
        home.findViewById(R.id.ivNightModeHint).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(home).getNextStartedActivityForResult();
        Activity demo = Robolectric.buildActivity(NightModeDemoActivity.class, preview.intent).setup().get();
        // 600 ms of looper time lets the demo finish itself; its result code is then handed to
        // Home by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(demo.isFinishing());
        shadowOf(home).receiveResult(preview.intent, shadowOf(demo).getResultCode(), null);

        // The latest dialog is the one Home opens after the preview result, and Home must still be
        // alive while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isDestroyed());
        dialog.findViewById(R.id.btnApply).performClick();
        // Apply both stores night mode in the database and sets AppCompat's default night mode to
        // YES.
        assertTrue(new DatabaseHelper(context).isNightModeOn());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backingOutOfTheNightPreviewClosesTheLoadingDialog() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ivNightModeHint).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A cancelled result, as when backing out of the preview, must dismiss the loading dialog
        // the tap opened.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());
    }
}
