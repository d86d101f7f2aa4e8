/*
 * Retrofit callback for CoinHistoryActivity's coin history request. Both outcomes close the
 * progress dialog first. A "true" response with a non-empty "content" list is stored in coinDb and
 * the screen is reloaded. An empty list marks the history as retrieved and, if no coin types are
 * listed yet, replaces the list with the no-data text.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CoinHistoryCallback implements Callback<c.b.c.u> {
    final CoinHistoryActivity activity;

    CoinHistoryCallback(CoinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        // The null and isShowing checks let this run whether the dialog was never created or is
        // already closed.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        try {
            if (response.body() != null && response.body().f().a("res").i().equalsIgnoreCase("true")) {
                // When k() on "content" is true, nothing changes, including the retrieved flag.
                if (!response.body().f().a("content").k()) {
                    if (response.body().f().a("content").e().size() > 0) {
                        activity.coinDb.insertCoinHistory(response.body().f().a("content").toString());
                        // The flag stays false while the server still returns records and turns
                        // true only when it returns an empty list.
                        activity.prefs.setCoinHistoryRetrieved(false);
                        activity.loadCoinHistory();
                    } else {
                        activity.prefs.setCoinHistoryRetrieved(true);
                        // The empty-state views appear only if nothing is listed yet; coin types
                        // loaded earlier keep the list visible.
                        if (activity.coinTypes.size() == 0) {
                            activity.titleLayout.setVisibility(View.GONE);
                            activity.recyclerView.setVisibility(View.GONE);
                            activity.noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
