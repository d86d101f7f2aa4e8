/*
 * Handles a callback carrying a result object and a list of Q items for the coin screen. It acts
 * only when the result's a() is 0 and the list has exactly as many items as activity.skus. It then
 * replaces activity.skuDetails, saves each item's b() mapped to its a() as coin prices, refreshes
 * the buttons and resumes a waiting purchase.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.H;
import com.android.billingclient.api.Q;
import com.android.billingclient.api.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BillingPurchasesListener implements U
{
	final HowToEarnCoinsActivity activity;

	BillingPurchasesListener(HowToEarnCoinsActivity _activity) {
		activity = _activity;
	}

	@Override
	public void a(H billingResult, List<Q> purchases)
	{
		if(billingResult.a() == 0 && purchases != null && purchases.size() == activity.skus.size())
		{
			try
			{
				HashMap<String, String> coinsPrices = new HashMap<>();
				activity.skuDetails = new ArrayList<>();
				for(Q skuDetail : purchases)
				{
					activity.skuDetails.add(skuDetail);
					coinsPrices.put(skuDetail.b(), skuDetail.a());
				}

				activity.appData.setCoinPrices(coinsPrices);
				activity.refreshButtonPrices();

				// Lets a purchase requested before the prices arrived go ahead with the stored
				// pendingSku.
				if(activity.pendingLaunch)
				{
					activity.launchPurchaseFlow(activity.pendingSku);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
