/*
 * Page listener for the leaderboard pager. Method b logs a "BoardView" event named after the book
 * whose id equals the page position, so page order must match book ids. The other two callbacks do
 * nothing.
 */
package com.nornetix.screen.activity;

import androidx.viewpager.widget.ViewPager;

import com.nornetix.model.Book;

class LeaderboardPageListener extends ViewPager.i_2 {

    final LeaderboardActivity activity;

    LeaderboardPageListener(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int position) {
        activity.analytics.logEvent("BoardView", Book.getEngNameById(position));
    }

    @Override
    public void a(int position) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }
}
