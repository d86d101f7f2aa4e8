/*
 * Shows a list of ways to earn coins, built from three parallel string-array resources, and sells
 * three coin packs through Play Billing. init loads three IAP items from the database into
 * productParams, productIds, coinsBySku and pricesBySku, then connects the BillingClient;
 * onBillingSetupFinished queries product details, whose prices are written back to the database. A
 * tap calls launchPurchase, which records pendingSku; the result arrives in onPurchasesUpdated, or
 * through queryPurchasesAsync and handlePurchases for an already owned item, is signature-checked
 * and consumed, and ConsumeListener then calls grantCoins. pendingSku works as a single in-flight
 * purchase lock: onClick ignores taps while it is non-empty. onKeyDown, onPause and onResume share
 * keepMusicOnPause to decide whether background music keeps playing.
 */
package com.nornetix.screen.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.nornetix.model.CoinType;
import com.nornetix.model.IAPItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.HowToEarnCoinsAdapter;
import app.database.DatabaseHelper;
import app.remote.CoinHistoryUploader;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;
import app.util2.SignatureVerifier;

import com.nornetix.screen.other.MusicManager;

public class HowToEarnCoinsActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener, BillingClientStateListener {

	/**
	 * Rows for the recycler, one per entry of the title array, filled once in init.
	 */
	ArrayList<CoinType> coinTypes = new ArrayList<>();
	LinearLayout rootView,
			coinsPile1Layout,
			coinsPile2Layout,
			coinsPile3Layout;
	CardView buyCoinsCard;
	TextView coinsPile1Text, coinsPile2Text, coinsPile3Text;
	Button coinsPile1Button,
			coinsPile2Button,
			coinsPile3Button;
	Toolbar toolbar;
	RecyclerView recyclerView;
	HowToEarnCoinsAdapter adapter;
	Context context;
	DatabaseHelper dataManager;
	AppPreferences user;
	NetworkChecker networkHelper;
	/**
	 * Set in onKeyDown from the music setting and cleared in onResume; when true, onPause leaves
	 * the music running, e.g. while leaving the screen with the back key.
	 */
	boolean keepMusicOnPause;
	private AnalyticsLogger analytics;

	private BillingClient billingClient;
	/**
	 * The next five collections are keyed or ordered by SKU; productIds keeps the database order
	 * of the IAP items, and index 0, 1 and 2 map to piles 1, 2 and 3.
	 */
	private ArrayList<QueryProductDetailsParams.Product> productParams = new ArrayList<>();
	private ArrayList<String> productIds = new ArrayList<>();
	private ArrayList<ProductDetails> productDetails = new ArrayList<>();
	HashMap<String, Integer> coinsBySku = new HashMap<>();
	HashMap<String, String> pricesBySku = new HashMap<>();
	/**
	 * SKU of the purchase in progress, empty when none; grantCoins looks up coins and price by it,
	 * so it must still hold the bought SKU when consumption finishes.
	 */
	private String pendingSku = "";
	/**
	 * Set when a purchase is requested before the client is ready, so that retryPendingPurchase
	 * relaunches it once product details have loaded.
	 */
	boolean awaitingConnection = false;

	private void setClickListeners() {
		coinsPile1Layout.setOnClickListener(this);
		coinsPile2Layout.setOnClickListener(this);
		coinsPile3Layout.setOnClickListener(this);
		coinsPile1Button.setOnClickListener(this);
		coinsPile2Button.setOnClickListener(this);
		coinsPile3Button.setOnClickListener(this);
	}

	private void onNavigationClicked(View view) {
		finish();
	}

	/**
	 * Runs on the UI thread after product details load: refreshes the button labels, then resumes
	 * a purchase deferred by launchPurchase.
	 */
	private void retryPendingPurchase() {
		updateButtonTexts();
		if (awaitingConnection) {
			launchPurchase(pendingSku);
		}
	}

	private void onProductDetailsResponse(BillingResult billingResult, List list) {
		// Results are used only when the call succeeded and one detail came back per requested
		// product; otherwise nothing is stored and no deferred purchase is resumed.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() == productParams.size()) {
			try {
				HashMap<String,String> priceMap = new HashMap<>();
				productDetails = new ArrayList<>();
				for (Object obj : list) {
					ProductDetails details = (ProductDetails) obj;
					productDetails.add(details);
					priceMap.put(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice());
				}
				// Formatted prices are stored in the database keyed by product id.
				dataManager.updateIapPrices(priceMap);
				// update price buttons in UI after retrieving updated prices
				runOnUiThread(this::retryPendingPurchase);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries the Purchase to the consume callback; coins are granted only after Play confirms
	 * consumption, and a failed consume clears pendingSku and shows an error instead.
	 */
	class ConsumeListener implements ConsumeResponseListener {
		Purchase purchase;

		ConsumeListener(Purchase purchase) {
			this.purchase = purchase;
		}

		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
			// Switches to the UI thread because grantCoins and the Toast touch views and
			// preferences.
			runOnUiThread(() -> onPurchaseConsumed(billingResult));
		}
		private void onPurchaseConsumed(BillingResult billingResult) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				grantCoins(purchase);
			} else {
				pendingSku = "";
				Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
			}
		}
	}

	private static void onPendingNoticeAcknowledged(View view) {
		// Dismissed. Nothing to do.
	}

	/**
	 * Handles owned purchases returned after ITEM_ALREADY_OWNED; only a purchase containing
	 * pendingSku is acted on. An unacknowledged PURCHASED one is verified and consumed, an
	 * acknowledged one is left alone with pendingSku still set, and any other state shows the
	 * pending notice. An empty list clears pendingSku.
	 */
	private void handlePurchases(List list) {
		if (list.size() > 0) {
			for (Object obj : list) {
				Purchase purchase = (Purchase) obj;
				for (String sku : purchase.getProducts()) {
					if (sku.equals(pendingSku)) {
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
							if (!purchase.isAcknowledged()) {
								try {
									// Checks the purchase JSON against its signature with the
									// embedded base64 public key; a false result or an exception
									// means nothing is consumed or granted.
									boolean validSignature = SignatureVerifier.verifySignedData("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvAOCOcQddkZbd0Hjjh4atSjmZQ5QH6Oco4Jl2TYYp3tc0Rm5b/SgAR1CUIAhAMPTGHQ7iL3PdHGm24KOjGXpXwlimfaIYsPYQ0mEMBICvMgISETg9aRsbUTOn4xcV7Yoism4IYoMs/95QZ86u6aRlvc21rgmsmNBq+weOBLKmEpEM9YoPLKwk5eX1/76SbHAvZeHvyevzEYs8ksWniH8XAEVS1+O0eAug+gETG89HmtZNSTk9iTxdr0FqJIlqPMLehYFcO2rOHAvIMJxxgkTwiNxJZo4/xUTxBDPRm4Aob4x3RTFBYW2Ye+TsaSTVSua6kht62ZzrcQasT+Z1G1PlwIDAQAB", purchase.getOriginalJson(), purchase.getSignature());
									if (validSignature) {
										ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
										billingClient.consumeAsync(consumeParams, new ConsumeListener(purchase));
										// This break only leaves the loop over the purchase's
										// products; the outer loop moves on to the next purchase.
										break;
									} else {
										// Invalid signature. Do not grant the coins.
										pendingSku = "";
										Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									pendingSku = "";
									Toast.makeText(context, getString(R.string.en_invalid_purchase), Toast.LENGTH_LONG).show();
								}
							}
							break;
						} else {
							// Not purchased yet: inform the user that the purchase is pending.
							pendingSku = "";
							// Indefinite Snackbar stays until the OK action is tapped; the action
							// handler is empty because tapping it dismisses the bar.
							Snackbar snackbar = Snackbar.make(rootView, getString(R.string.en_pending_coins_purchase), Snackbar.LENGTH_INDEFINITE);
							snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appColorPrimaryDark));
							TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
							textView.setTextColor(getResources().getColor(R.color.appColorWhite));
							textView.setMaxLines(3);
							snackbar.setActionTextColor(getResources().getColor(R.color.appColorWhite));
							snackbar.setAction(getString(R.string.ok), HowToEarnCoinsActivity::onPendingNoticeAcknowledged);
							snackbar.show();
							break;
						}
					}
				}
			}
		} else {
			pendingSku = "";
		}
	}

	/**
	 * Query callback; work is moved to the UI thread because handlePurchases shows Toasts and
	 * Snackbars.
	 */
	private void onPurchasesQueried(BillingResult billingResult, List list) {
		runOnUiThread(() -> handlePurchases(list));
	}

	private void bindViews() {
		rootView = (LinearLayout) findViewById(R.id.layoutRootView);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Billing
		buyCoinsCard = (CardView) findViewById(R.id.cvBuyCoins);
		coinsPile1Layout = (LinearLayout) findViewById(R.id.layoutCoinsPile1);
		coinsPile2Layout = (LinearLayout) findViewById(R.id.layoutCoinsPile2);
		coinsPile3Layout = (LinearLayout) findViewById(R.id.layoutCoinsPile3);
		coinsPile1Text = (TextView) findViewById(R.id.tvCoinsPile1);
		coinsPile2Text = (TextView) findViewById(R.id.tvCoinsPile2);
		coinsPile3Text = (TextView) findViewById(R.id.tvCoinsPile3);
		coinsPile1Button = (Button) findViewById(R.id.btnCoinsPile1);
		coinsPile2Button = (Button) findViewById(R.id.btnCoinsPile2);
		coinsPile3Button = (Button) findViewById(R.id.btnCoinsPile3);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
	}

	/**
	 * pendingSku is set before the readiness check so a deferred purchase keeps its SKU through
	 * connect, setup and the product-details query.
	 */
	private void launchPurchase(String sku) {
		pendingSku = sku;
		if (billingClient == null || !billingClient.isReady()) {
			awaitingConnection = true;
			connectBilling();
			return;
		}
		// Any non-OK answer abandons the purchase with an error Toast.
		BillingResult response = billingClient.isFeatureSupported("fff");
		if (response.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			ProductDetails details = null;
			// Linear search of the loaded details; if details for the SKU were never loaded, the
			// purchase is silently dropped by clearing pendingSku.
			for (ProductDetails productDetails : productDetails) {
				if (productDetails.getProductId().equals(sku)) {
					details = productDetails;
				}
			}

			if (details != null) {
				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(new ArrayList<>(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())))
						.build();
				billingClient.launchBillingFlow(this, flowParams);
			} else {
				pendingSku = "";
			}
		} else {
			pendingSku = "";
			Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
		}
		// Reached on every path after the client was ready, so a deferred purchase is retried at
		// most once per connection.
		awaitingConnection = false;
	}

	/**
	 * The client is built once and reused; startConnection runs on every call and reports back
	 * through onBillingSetupFinished or onBillingServiceDisconnected. enablePendingPurchases lets
	 * pending purchases be delivered, which the Snackbar branches report.
	 */
	private void connectBilling() {
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(this)
					.enablePendingPurchases()
					.setListener(this).
					build();
		}
		billingClient.startConnection(this);
	}

	/**
	 * Every lookup uses pendingSku, which is cleared only at the end. Example: a pack of 1000
	 * coins with a total of 250 leaves 1250 in AppPreferences and adds a history row with order
	 * id, token and price. A CoinHistoryUploader is created only when online, the user has a
	 * server id and history JSON is non-empty.
	 */
	private void grantCoins(Purchase purchase) {
		dataManager.insertCoinHistory(Coin.TYPE_PURCHASE, 0, 0, coinsBySku.get(pendingSku), "Order id: " + purchase.getOrderId() + ", Purchase token: " + purchase.getPurchaseToken() + ", Price: " + pricesBySku.get(pendingSku));
		user.setTotalCoins(user.getTotalCoins() + coinsBySku.get(pendingSku));
		analytics.logCategoryEvent("BuyCoins", "CoinsValue", String.valueOf(coinsBySku.get(pendingSku)));
		if (networkHelper.isConnected() && !user.getUserServerId().isEmpty() && !dataManager.getCoinHistoryJson().isEmpty())
			new CoinHistoryUploader(context);
		Toast.makeText(context, getString(R.string.success_coin_purchase, String.valueOf(coinsBySku.get(pendingSku))), Toast.LENGTH_LONG).show();
		pendingSku = "";
	}

	/**
	 * Needs three entries in productIds; labels come from pricesBySku, which holds the database
	 * price or the buy-now text.
	 */
	private void updateButtonTexts() {
		coinsPile1Button.setText(pricesBySku.get(productIds.get(0)));
		coinsPile2Button.setText(pricesBySku.get(productIds.get(1)));
		coinsPile3Button.setText(pricesBySku.get(productIds.get(2)));
	}

	private void init() {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(getString(R.string.how_to_earn_coins_));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(HowToEarnCoinsActivity.this::onNavigationClicked);
		toolbar.setNavigationIcon(R.drawable.ic_close_white);

		// The title array drives the loop, so description and icon arrays must have at least as
		// many entries; icon names are resolved to drawable ids, and getIdentifier yields 0 for an
		// unknown name.
		String[] title = getResources().getStringArray(R.array.how_to_earn_titles);
		String[] description = getResources().getStringArray(R.array.how_to_earn_descriptions);
		String[] drawables = getResources().getStringArray(R.array.how_to_earn_icons);

		for (int i = 0; i < title.length; i++) {
			coinTypes.add(new CoinType(title[i], description[i],
					getResources().getIdentifier(drawables[i], "drawable", getPackageName())));
		}
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HowToEarnCoinsAdapter(context, coinTypes);
		recyclerView.setAdapter(adapter);

		// Selling is enabled only with exactly three IAP items; otherwise the card is hidden and
		// productIds stays empty.
		if (!dataManager.getIAPItems().isEmpty() && dataManager.getIAPItems().size() == 3) {
			for (IAPItem i : dataManager.getIAPItems()) {
				productParams.add(QueryProductDetailsParams.Product.newBuilder().setProductId(i.getSku()).setProductType("inapp").build());
				productIds.add(i.getSku());
				coinsBySku.put(i.getSku(), i.getCoins());
				// An item with no stored price shows the buy-now text until a price is available.
				if (i.getPrice().isEmpty()) {
					pricesBySku.put(i.getSku(), getString(R.string.buy_now));
				} else {
					pricesBySku.put(i.getSku(), i.getPrice());
				}
			}
			// English-locale grouping by thousands, e.g. 1500000 is shown as "1,500,000" before
			// the coins label.
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
			decimalFormat.applyPattern("###,###,###");
			coinsPile1Text.setText(String.format("%s %s", decimalFormat.format(coinsBySku.get(productIds.get(0))), getString(R.string.coins)));
			coinsPile2Text.setText(String.format("%s %s", decimalFormat.format(coinsBySku.get(productIds.get(1))), getString(R.string.coins)));
			coinsPile3Text.setText(String.format("%s %s", decimalFormat.format(coinsBySku.get(productIds.get(2))), getString(R.string.coins)));
			updateButtonTexts();


		} else {
			buyCoinsCard.setVisibility(View.GONE);
		}

		// Offline, the connection is deferred until a tap reaches launchPurchase.
		if (networkHelper.isConnected()) {
			connectBilling();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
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
					if (pendingSku.isEmpty()) {
						continue;
					}
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						// An acknowledged purchase is neither consumed nor granted, and pendingSku
						// stays set.
						if (!purchase.isAcknowledged()) {
							try {
								boolean validSignature = SignatureVerifier.verifySignedData("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvAOCOcQddkZbd0Hjjh4atSjmZQ5QH6Oco4Jl2TYYp3tc0Rm5b/SgAR1CUIAhAMPTGHQ7iL3PdHGm24KOjGXpXwlimfaIYsPYQ0mEMBICvMgISETg9aRsbUTOn4xcV7Yoism4IYoMs/95QZ86u6aRlvc21rgmsmNBq+weOBLKmEpEM9YoPLKwk5eX1/76SbHAvZeHvyevzEYs8ksWniH8XAEVS1+O0eAug+gETG89HmtZNSTk9iTxdr0FqJIlqPMLehYFcO2rOHAvIMJxxgkTwiNxJZo4/xUTxBDPRm4Aob4x3RTFBYW2Ye+TsaSTVSua6kht62ZzrcQasT+Z1G1PlwIDAQAB", purchase.getOriginalJson(), purchase.getSignature());
								if (validSignature) {
									ConsumeParams consumeParams = ConsumeParams.newBuilder()
											.setPurchaseToken(purchase.getPurchaseToken())
											.build();
									billingClient.consumeAsync(consumeParams, new ConsumeListener(purchase));
								} else {
									// Invalid signature. Do not grant the coins.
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
						// Not purchased yet: inform the user that the purchase is pending.
						pendingSku = "";
						Snackbar snackbar = Snackbar.make(rootView, getString(R.string.en_pending_coins_purchase), Snackbar.LENGTH_INDEFINITE);
						snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appColorPrimaryDark));
						TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
						textView.setTextColor(getResources().getColor(R.color.appColorWhite));
						textView.setMaxLines(3);
						snackbar.setActionTextColor(getResources().getColor(R.color.appColorWhite));
						snackbar.setAction(getString(R.string.ok), HowToEarnCoinsActivity::onPendingNoticeDismissed);
						snackbar.show();
					}
				}
			} else {
				pendingSku = "";
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// The item was bought earlier but not consumed; querying owned inapp purchases lets
			// handlePurchases consume it and grant the coins, which makes the pack buyable again.
			billingClient.queryPurchasesAsync(
					QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
					this::onPurchasesQueried);
		} else {
			pendingSku = "";
			// A user cancel clears the lock silently; other failures also show an error Toast.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
				Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
			}
		}
	}

	private static void onPendingNoticeDismissed(View view) {
		// Dismissed. Nothing to do.
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			QueryProductDetailsParams.Builder params = QueryProductDetailsParams
					.newBuilder();
			params.setProductList(productParams);
			billingClient.queryProductDetailsAsync(params.build(), this::onProductDetailsResponse);
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		pendingSku = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCoinsPile1:
			case R.id.layoutCoinsPile1:
				if (pendingSku.isEmpty()) {
					if (networkHelper.isConnected()) {
						launchPurchase(productIds.get(0));
					} else {
						Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.btnCoinsPile2:
			case R.id.layoutCoinsPile2:
				if (pendingSku.isEmpty()) {
					if (networkHelper.isConnected()) {
						launchPurchase(productIds.get(1));
					} else {
						Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.btnCoinsPile3:
			case R.id.layoutCoinsPile3:
				if (pendingSku.isEmpty()) {
					if (networkHelper.isConnected()) {
						launchPurchase(productIds.get(2));
					} else {
						Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dataManager = new DatabaseHelper(context);
		user = new AppPreferences(context);
		networkHelper = new NetworkChecker(context);
		AppHelper.setLanguage(getApplicationContext(), user.getLanguage());
		setContentView(R.layout.activity_how_to_earn_coins);
		analytics = new AnalyticsLogger(this);
		bindViews();
		init();
		setClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is ended only when the client is ready and Play services report success.
		if (billingClient != null && billingClient.isReady() && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
			billingClient.endConnection();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keepMusicOnPause = dataManager.isMusicEnabled();
		MusicManager.adjustVolume(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!keepMusicOnPause)
			MusicManager.pauseAllMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		keepMusicOnPause = false;
		if (dataManager.isMusicEnabled())
			MusicManager.playMusic(this, 0);
	}
}
