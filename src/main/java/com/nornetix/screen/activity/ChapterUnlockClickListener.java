/*
 * Confirms a chapter unlock from a dialog. It marks the chapter unlocked in the data store, logs a
 * coin spend and lowers the saved total. It may start a profile update, then sends two tracking
 * events, refreshes the list and closes the dialog.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import com.nornetix.service.ProfileUpdater;
import app.prefs.AppUtils;

class ChapterUnlockClickListener implements View.OnClickListener {
    final Dialog dialog;
    final ChapterListActivity activity;
    final int bookId;
    final int chapterId;

    ChapterUnlockClickListener(ChapterListActivity activity, int bookId, int chapterId, Dialog dialog) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.dataStore.unlockChapter(bookId, chapterId);
        // The coins_unlock_brain_qz_chapter price is logged negated and subtracted from the total
        // below, so with a price of 50 a total of 200 becomes 150.
        activity.dataStore.addCoinTransaction(
            Coin.TYPE_UNLOCK_CHAPTER,
            bookId,
            chapterId,
            -(activity.context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter)),
            "");
        activity.userPrefs.setTotalCoins(
            activity.userPrefs.getTotalCoins() - activity.context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter));
        // A ProfileUpdater is only constructed when the network is up, the user has a server id
        // and updates are pending; the instance is not kept.
        if (activity.networkChecker.isConnected() && !activity.userPrefs.getUserServerId().isEmpty() && !activity.dataStore.getPendingUpdates().isEmpty()) {
            new ProfileUpdater(activity.context);
        }
        activity.tracker.trackEvent("unlock_achievement",
                         Book.getEngNameById(bookId),
                         AppUtils.getChapterTitle(activity.context, bookId, chapterId));
        activity.tracker.trackEvent("spend_virtual_currency", Book.getEngNameById(bookId), AppUtils.getChapterTitle(activity.context, bookId, chapterId));
        // The adapter is told its data changed so the list redraws from the updated store.
        activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
