/*
 * Handles a tap on an item in BookListActivity's list. It counts the tap, records the position and
 * reads that book's primary colour, then opens the book. In night mode the book opens at once.
 * Otherwise a 440 ms circular reveal in that colour starts from the tapped item's centre, and
 * CallbackRunnable is posted to run 300 ms later, while the reveal is still running.
 */
package com.nornetix.screen.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.AppUtils;
import app.prefs.RecyclerItemClickListener;

class BookListItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
    final BookListActivity activity;

    BookListItemClickListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        try {
            // The tap counter goes up by one on every item tap, even when opening the book then
            // fails.
            activity.prefs.setTapCounter(activity.prefs.getTapCounter() + 1);
            activity.selectedPosition = position;
            int bookColor = activity.books.get(position).getPrimaryColor();
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                activity.openBook(position, bookColor);
            } else {
                activity.revealPoint = AppUtils.getRelativeCenterPoint(activity.revealView, view);
                CallbackRunnable callbackRunnable = new CallbackRunnable(this, position, bookColor);
                activity.revealView.postDelayed(callbackRunnable, 300);
                activity.revealView.startReveal(activity.revealPoint.x, activity.revealPoint.y, bookColor, view.getHeight() / 2, 440, null /*listener*/);
            }
        } catch (Exception e) {
            // Any failure, such as a position outside the books list, is printed and the tap is
            // dropped.
            e.printStackTrace();
        }
    }
}
