/*
 * Sells three coin packages through Google Play Billing and credits the bought coins to the local
 * balance. onCreate binds the views and calls init, which loads exactly three packages from the
 * local database and starts a billing connection. onBillingSetupFinished then queries product
 * details, and onSkuDetailsResult stores them and refreshes the buttons. A tap calls
 * launchPurchaseFlow, and Play reports the outcome to onPurchasesUpdated, which checks the
 * purchase signature and consumes it. PurchaseConsumeListener then calls recordPurchase to credit
 * the coins. The shared pendingSku field ties these callbacks to one purchase: while it is
 * non-empty, new taps are ignored.
 */
package com.nornetix.screen.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.IAPItem;

import app.database.DatabaseHelper;
import app.remote.CoinHistoryUploader;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;
import app.util2.SignatureVerifier;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class IAPCoinsBillingActivity extends AppCompatActivity implements PurchasesUpdatedListener,
        View.OnClickListener, BillingClientStateListener {

    /**
     * Set to the activity itself in onCreate; used for toasts and for building the helper objects.
     */
    Context context;
    DatabaseHelper databaseHelper;
    AppPreferences appPreferences;
    NetworkChecker networkChecker;
    private AnalyticsLogger analyticsLogger;
    RelativeLayout rootLayout;
    LinearLayout dialogLayout;
    LinearLayout coinsPile1Layout, coinsPile2Layout, coinsPile3Layout;
    TextView coinsPile1Text, coinsPile2Text, coinsPile3Text;
    Button coinsPile1Button, coinsPile2Button, coinsPile3Button;
    ImageView closeImage;

    /**
     * Created lazily by connectBillingClient and then reused, so it stays null until the first
     * connection attempt.
     */
    private BillingClient billingClient;
    /**
     * One query entry per database package, all of type "inapp"; its size is compared with the
     * returned details so a partial result is ignored.
     */
    private ArrayList<QueryProductDetailsParams.Product> productParams = new ArrayList<>();
    /**
     * SKUs in database order; index 0, 1 and 2 map to piles 1, 2 and 3 in the texts, buttons and
     * click handling.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    /**
     * Replaced wholesale on each accepted details query; launchPurchaseFlow searches it by product
     * id.
     */
    private ArrayList<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Coin count credited for each SKU; recordPurchase looks it up with pendingSku.
     */
    HashMap<String, Integer> skuCoins = new HashMap<>();
    /**
     * Display price per SKU, filled in init from the database, or with the buy_now text when the
     * stored price is empty.
     */
    HashMap<String, String> skuPrices = new HashMap<>();
    /**
     * Empty means no purchase is in progress. It holds the SKU being bought from the tap until the
     * purchase is recorded or abandoned.
     */
    private String pendingSku = "";
    /**
     * Set when a tap arrived before the client was ready, so onSkuDetailsLoaded restarts the
     * purchase once details are loaded.
     */
    boolean awaitingConnection = false;

    /**
     * Keeps the purchase being consumed so that a successful consume can credit it.
     */
    class PurchaseConsumeListener implements ConsumeResponseListener {

        Purchase purchase;

        PurchaseConsumeListener(Purchase purchase) {
            this.purchase = purchase;
        }

        /**
         * recordPurchase keys everything by pendingSku, so that field must still hold this
         * purchase's SKU here. On failure it is cleared so the user can tap again.
         */
        private void handleConsumeResult(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                recordPurchase(purchase);
            } else {
                pendingSku = "";
                Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, @NonNull String purchaseToken) {
            // The handler shows toasts and touches views, so it is posted to the UI thread.
            runOnUiThread(() -> handleConsumeResult(billingResult));
        }

    }

    private void setClickListeners() {
        rootLayout.setOnClickListener(this);
        // Tapping the root closes the activity. Under the Android View API, setting even a null
        // listener marks the dialog clickable, so taps inside the dialog are consumed and do not
        // reach the root.
        dialogLayout.setOnClickListener(null);
        coinsPile1Layout.setOnClickListener(this);
        coinsPile2Layout.setOnClickListener(this);
        coinsPile3Layout.setOnClickListener(this);
        coinsPile1Button.setOnClickListener(this);
        coinsPile2Button.setOnClickListener(this);
        coinsPile3Button.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Runs on the UI thread after product details arrive. If a tap was deferred while connecting,
     * pendingSku still holds that SKU and the purchase is launched now.
     */
    private void onSkuDetailsLoaded() {
        updatePriceButtons();
        if (awaitingConnection) {
            launchPurchaseFlow(pendingSku);
        }
    }

    /**
     * Accepts the result only when it is OK and the count matches the request, for example 3 of 3;
     * otherwise nothing changes. A product without one-time offer details makes getFormattedPrice
     * throw, and the exception skips the whole update.
     */
    private void onSkuDetailsResult(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList.size() == productParams.size()) {
                try {
                    HashMap<String, String> itemPrices = new HashMap<>();
                    productDetailsList = new ArrayList<>();
                    for (ProductDetails skuDetails : skuDetailsList) {
                        productDetailsList.add(skuDetails);
                        itemPrices.put(skuDetails.getProductId(), skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                    // The fresh prices are written to the database only. skuPrices keeps the
                    // values loaded in init, and those are what the buttons show.
                    databaseHelper.updateIapPrices(itemPrices);
                    runOnUiThread(this::onSkuDetailsLoaded);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the owned-purchase list fetched after ITEM_ALREADY_OWNED. Only a purchase containing
     * pendingSku is acted on: an unacknowledged purchased one is consumed, and a pending one shows
     * a notice. An empty list clears pendingSku.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getProducts()) {
                    if (sku.equals(pendingSku)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                try {
                                    String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
                                    // Only a purchase whose original JSON verifies against its
                                    // signature is consumed. A false result or an exception clears
                                    // pendingSku and reports an invalid purchase.
                                    if (SignatureVerifier.verifySignedData(base64Key, purchase.getOriginalJson(), purchase.getSignature())) {
                                        // Invoke the consume method
                                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                        PurchaseConsumeListener consumeListener = new PurchaseConsumeListener(purchase);
                                        billingClient.consumeAsync(consumeParams, consumeListener);
                                        // Leaves only the product loop of this purchase; the outer
                                        // loop goes on to the next purchase.
                                        break;
                                    } else {
                                        pendingSku = "";
                                        Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pendingSku = "";
                                    Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // The purchase is not yet in PURCHASED state, so pendingSku is cleared
                            // to allow new taps, and an indefinite snackbar tells the user.
                            pendingSku = "";
                            Snackbar snackbar = Snackbar.make(rootLayout, getString(R.string.en_pending_coins_purchase), Snackbar.LENGTH_INDEFINITE);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appColorPrimaryDark));
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.appColorWhite));
                            textView.setMaxLines(3);
                            snackbar.setActionTextColor(getResources().getColor(R.color.appColorWhite));
                            snackbar.setAction(getString(R.string.ok), IAPCoinsBillingActivity::onPurchaseSnackbarAction);
                            snackbar.show();
                        }
                        break;
                    }
                }
            }
        } else {
            pendingSku = "";
        }
    }

    private static void onPurchaseSnackbarAction(View view) {
    }

    private static void onPendingSnackbarAction(View view) {
    }

    /**
     * Receives the owned-purchase query result; the billing result is not checked, and handling
     * moves to the UI thread.
     */
    private void onSkuDetailsQueried(BillingResult billingResult, List<Purchase> purchases) {
        runOnUiThread(() -> handlePurchases(purchases));
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.layoutRootView);
        dialogLayout = findViewById(R.id.layoutDialog);
        coinsPile1Layout = findViewById(R.id.layoutCoinsPile1);
        coinsPile2Layout = findViewById(R.id.layoutCoinsPile2);
        coinsPile3Layout = findViewById(R.id.layoutCoinsPile3);
        coinsPile1Text = findViewById(R.id.tvCoinsPile1);
        coinsPile2Text = findViewById(R.id.tvCoinsPile2);
        coinsPile3Text = findViewById(R.id.tvCoinsPile3);
        coinsPile1Button = findViewById(R.id.btnCoinsPile1);
        coinsPile2Button = findViewById(R.id.btnCoinsPile2);
        coinsPile3Button = findViewById(R.id.btnCoinsPile3);
        closeImage = findViewById(R.id.ivClose);
    }

    /**
     * Stores the SKU first so later callbacks know what is being bought. For example, pile 2
     * tapped before connecting sets pendingSku to productIds[1] and awaitingConnection to true.
     * Setup, the details query and onSkuDetailsLoaded then call back here with that SKU, and the
     * flow is launched.
     */
    private void launchPurchaseFlow(String skuCode) {
        pendingSku = skuCode;
        if (billingClient != null && billingClient.isReady()) {
            if (billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ProductDetails selectedProduct = null;
                for (ProductDetails product : productDetailsList) {
                    if (product.getProductId().equals(skuCode)) {
                        selectedProduct = product;
                    }
                }
                // An SKU absent from the loaded details is dropped silently by clearing
                // pendingSku.
                if (selectedProduct != null) {

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(new ArrayList<>(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(selectedProduct).build())))
                            .build();
                    billingClient.launchBillingFlow(IAPCoinsBillingActivity.this, billingFlowParams);
                } else {
                    pendingSku = "";
                }
            } else {
                pendingSku = "";
                Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            }
            // Cleared once the client is ready, whatever the outcome, so a later details load does
            // not relaunch the flow.
            awaitingConnection = false;
        } else {
            awaitingConnection = true;
            connectBillingClient();
        }
    }

    /**
     * The client is built only once, but startConnection runs on every call. This activity is both
     * the purchase listener and the setup listener. enablePendingPurchases lets Play deliver
     * purchases in the pending state that the snackbar branches handle.
     */
    private void connectBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(IAPCoinsBillingActivity.this)
                    .enablePendingPurchases()
                    .setListener(IAPCoinsBillingActivity.this)
                    .build();
        }

        billingClient.startConnection(IAPCoinsBillingActivity.this);
    }

    /**
     * Must run before pendingSku is cleared, and pendingSku must be a key of skuCoins, since a
     * null count fails when unboxed. Writes a history row with order id, token and price, then
     * adds the coins to the total: a 500-coin pack on a balance of 1200 gives 1700.
     */
    private void recordPurchase(Purchase purchase) {
        databaseHelper.insertCoinHistory(Coin.TYPE_PURCHASE, 0, 0,
                skuCoins.get(pendingSku), "Order id: " + purchase.getOrderId() +
                        ", Purchase token: " + purchase.getPurchaseToken() + ", Price: " + skuPrices.get(pendingSku));
        appPreferences.setTotalCoins(appPreferences.getTotalCoins() + skuCoins.get(pendingSku));
        analyticsLogger.logCategoryEvent("BuyCoins",
                "CoinsValue", String.valueOf(skuCoins.get(pendingSku)));

        if (networkChecker.isConnected() && !appPreferences.getUserServerId().isEmpty()
                && !databaseHelper.getCoinHistoryJson().isEmpty()) {
            CoinHistoryUploader coinHistoryUploader = new CoinHistoryUploader(context);
        }

        Toast.makeText(context, getString(R.string.success_coin_purchase,
                String.valueOf(skuCoins.get(pendingSku))), Toast.LENGTH_LONG).show();
        // Clearing here re-enables taps on the piles.
        pendingSku = "";
    }

    /**
     * Needs at least three entries in productIds; index 0 to 2 fills buttons 1 to 3.
     */
    private void updatePriceButtons() {
        coinsPile1Button.setText(skuPrices.get(productIds.get(0)));
        coinsPile2Button.setText(skuPrices.get(productIds.get(1)));
        coinsPile3Button.setText(skuPrices.get(productIds.get(2)));
    }

    /**
     * Proceeds only with exactly three database packages, filling the query list, SKU order and
     * both maps in database order. Otherwise it shows an error and calls finish. finish does not
     * return early, so the connection below is still attempted when online.
     */
    private void init() {
        if (!databaseHelper.getIAPItems().isEmpty() && databaseHelper.getIAPItems().size() == 3) {
            for (IAPItem iapItem : databaseHelper.getIAPItems()) {
                productParams.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(iapItem.getSku())
                        .setProductType("inapp").build());
                productIds.add(iapItem.getSku());
                skuCoins.put(iapItem.getSku(), iapItem.getCoins());
                if (iapItem.getPrice().isEmpty()) {
                    skuPrices.put(iapItem.getSku(), getString(R.string.buy_now));
                } else {
                    skuPrices.put(iapItem.getSku(), iapItem.getPrice());
                }
            }
            // An English-locale grouping pattern, so 10000 coins shows as "10,000" followed by the
            // coins text.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
            formatter.applyPattern("###,###,###");
            coinsPile1Text.setText(String.format("%s %s",
                    formatter.format(skuCoins.get(productIds.get(0))),
                    getString(R.string.coins)));
            coinsPile2Text.setText(String.format("%s %s",
                    formatter.format(skuCoins.get(productIds.get(1))),
                    getString(R.string.coins)));
            coinsPile3Text.setText(String.format("%s %s",
                    formatter.format(skuCoins.get(productIds.get(2))),
                    getString(R.string.coins)));
            updatePriceButtons();
        } else {
            Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            finish();
        }

        //Connect to play store and get prices
        if (networkChecker.isConnected()) {
            // Prices come from Play only when online at start. Otherwise the database prices stay,
            // and a later tap connects through launchPurchaseFlow.
            connectBillingClient();
        }
    }

    /**
     * Only the first purchase in the list is handled. If its product differs from pendingSku,
     * pendingSku is switched to it when it is one of the three SKUs, and cleared otherwise. For
     * example, with pendingSku at pile 1 and a purchase for pile 3, pile 3's coins are credited.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                  @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && purchases.size() > 0) {
                Purchase purchase = purchases.get(0);
                for (String sku : purchase.getProducts()) {
                    if (!pendingSku.equals(sku)) {
                        if (productParams != null && productIds.contains(sku)) {
                            pendingSku = sku;
                        } else {
                            pendingSku = "";
                        }
                    }
                    if (!pendingSku.isEmpty()) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                try {
                                    String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
                                    // Same check as in handlePurchases: a verified purchase is
                                    // consumed, and a failure clears pendingSku with an
                                    // invalid-purchase toast.
                                    if (SignatureVerifier.verifySignedData(base64Key, purchase.getOriginalJson(), purchase.getSignature())) {
                                        // Invoke the consume method
                                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                        PurchaseConsumeListener consumeListener = new PurchaseConsumeListener(purchase);
                                        billingClient.consumeAsync(consumeParams, consumeListener);
                                    } else {
                                        pendingSku = "";
                                        Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pendingSku = "";
                                    Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // A purchase in the pending state: taps are re-enabled and an
                            // indefinite snackbar explains the wait.
                            pendingSku = "";
                            Snackbar snackbar = Snackbar.make(rootLayout, getString(R.string.en_pending_coins_purchase), Snackbar.LENGTH_INDEFINITE);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appColorPrimaryDark));
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(getResources().getColor(R.color.appColorWhite));
                            textView.setMaxLines(3);
                            snackbar.setActionTextColor(getResources().getColor(R.color.appColorWhite));
                            snackbar.setAction(getString(R.string.ok), IAPCoinsBillingActivity::onPendingSnackbarAction);
                            snackbar.show();
                        }
                    }
                }
            } else {
                pendingSku = "";
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //item already purchased
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp")
                            .build(),
                    (bResult, purchaseList) ->
                            onSkuDetailsQueried(bResult, purchaseList));
        } else {
            // A user cancellation clears pendingSku without a toast; other errors also show one.
            pendingSku = "";
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle any other error codes.
                Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On OK it requests details for all three products; a non-OK result triggers no query.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode()
                == BillingClient.BillingResponseCode.OK) {

            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder =
                    QueryProductDetailsParams.newBuilder();
            queryProductDetailsParamsBuilder.setProductList(productParams);
            billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(),
                    (billingResult1, list) ->
                            onSkuDetailsResult(billingResult1, list));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clearing pendingSku lets the piles accept taps again after a lost connection.
        pendingSku = "";
    }

    @Override
    public void onClick(View view) {
        // The root and close icon finish the activity. Each pile's layout and button start the
        // same purchase, but only when no purchase is pending and the network is up.
        switch (view.getId()) {
            case R.id.layoutRootView:
            case R.id.ivClose:
                finish();
                break;

            case R.id.layoutCoinsPile1:
            case R.id.btnCoinsPile1:
                if (pendingSku.isEmpty()) {
                    if (networkChecker.isConnected()) {
                        launchPurchaseFlow(productIds.get(0));
                    } else {
                        Toast.makeText(context, getString(R.string.network_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.layoutCoinsPile2:
            case R.id.btnCoinsPile2:
                if (pendingSku.isEmpty()) {
                    if (networkChecker.isConnected()) {
                        launchPurchaseFlow(productIds.get(1));
                    } else {
                        Toast.makeText(context, getString(R.string.network_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.layoutCoinsPile3:
            case R.id.btnCoinsPile3:
                if (pendingSku.isEmpty()) {
                    if (networkChecker.isConnected()) {
                        launchPurchaseFlow(productIds.get(2));
                    } else {
                        Toast.makeText(context, getString(R.string.network_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        databaseHelper = new DatabaseHelper(context);
        appPreferences = new AppPreferences(context);
        networkChecker = new NetworkChecker(context);
        AppHelper.setLanguage(getApplicationContext(),
                appPreferences.getLanguage());
        setContentView(R.layout.activity_iap_coins_billing);
        analyticsLogger = new AnalyticsLogger(this);

        // bindViews must run before init, which writes to the text views and buttons, and before
        // setClickListeners.
        bindViews();
        init();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is ended only when the client exists, is ready, and Google Play services
        // report SUCCESS.
        if (billingClient != null && billingClient.isReady()) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
                billingClient.endConnection();
            }
        }
    }
}
