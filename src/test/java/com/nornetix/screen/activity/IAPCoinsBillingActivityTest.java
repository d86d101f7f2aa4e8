/*
 * Drives the coin store activity under Robolectric. open() builds the store with a plain intent
 * and drains the main looper. answer() makes a BillingResult that carries only a response code,
 * and purchase() builds a Purchase from JSON with a chosen product id and purchase state. The
 * tests pass these straight to onPurchasesUpdated and check the toasts, snackbar, coin total and
 * coin history that follow. The last test deletes one mg_IAPDetail row to check that the store
 * closes when three piles are not stored.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** The chapter list (unaffordable Brain-Quiz chapter) and Settings open the coin store with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class IAPCoinsBillingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private IAPCoinsBillingActivity open() {
        IAPCoinsBillingActivity store = Robolectric.buildActivity(IAPCoinsBillingActivity.class, new Intent(context, IAPCoinsBillingActivity.class)).setup().get();
        // Idling once runs what setup posted to the main looper, so the assertions see the screen
        // as it stands after start-up.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    private static BillingResult answer(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Only productId and purchaseState vary between calls; the order id, token and
     * acknowledged=false stay fixed. The second argument is given as the signature, and the test
     * expects such a purchase to be refused as invalid.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "c2lnbmF0dXJl");
    }

    @Test
    public void listsTheThreeCoinPiles() {
        IAPCoinsBillingActivity store = open();

        assertFalse(store.isFinishing());
        assertEquals("1,000 Coins", store.coinsPile1Text.getText().toString());
        assertEquals("2,500 Coins", store.coinsPile2Text.getText().toString());
        assertEquals("4,500 Coins", store.coinsPile3Text.getText().toString());
        assertEquals(context.getString(R.string.buy_now), store.coinsPile2Button.getText().toString());
    }

    @Test
    public void storeAnswersAreHandledAndAnUnverifiedPurchaseCreditsNothing() throws Exception {
        AppPreferences prefs = new AppPreferences(context);
        // A known starting total of 50 means that any coins credited by the calls below would show
        // as a change from 50.
        prefs.setTotalCoins(50);
        IAPCoinsBillingActivity store = open();

        // A purchase with state 0 whose signature does not verify must only show the
        // invalid-purchase toast. The total must stay at 50, and the coin history must stay empty.
        store.onPurchasesUpdated(answer(BillingResponseCode.OK), Collections.singletonList(purchase("com.nornetix.coins.pile2", 0)));
        assertEquals(context.getString(R.string.en_invalid_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(50, prefs.getTotalCoins());
        assertTrue(new DatabaseHelper(context).getCoinHistory(0, 20).isEmpty());

        store.onPurchasesUpdated(answer(BillingResponseCode.OK), Collections.singletonList(purchase("com.nornetix.coins.pile1", 4)));
        // State 4 shows the pending-purchase snackbar instead of a toast. Idling lets the snackbar
        // appear before its text is read from the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = store.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(context.getString(R.string.en_pending_coins_purchase), snackbar.getText().toString());

        // Resetting the toasts makes the null check below mean that a cancel shows no toast at
        // all, rather than matching a toast left over from an earlier call.
        ShadowToast.reset();
        store.onPurchasesUpdated(answer(BillingResponseCode.USER_CANCELED), null);
        assertNull(ShadowToast.getTextOfLatestToast());
        store.onPurchasesUpdated(answer(BillingResponseCode.ERROR), null);
        // A generic error shows error_occurred; after all four answers, the total is still 50.
        assertEquals(context.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals(50, prefs.getTotalCoins());
    }

    @Test
    public void withoutThreeStoredPilesTheStoreCloses() {
        // With the pile row of id 3 deleted, the store cannot list three piles, so opening it
        // shows the error_occurred toast and finishes the activity.
        new DatabaseHelper(context).executeSql("DELETE FROM mg_IAPDetail WHERE id = 3");
        IAPCoinsBillingActivity store = open();

        assertTrue(store.isFinishing());
        assertEquals(context.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
