/*
 * When run, tells the coin history adapter that its data changed, so the list redraws from its
 * current contents.
 */
package com.nornetix.screen.activity;

class CoinHistoryRefreshRunnable implements Runnable {
    final CoinHistoryActivity activity;

    CoinHistoryRefreshRunnable(CoinHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
