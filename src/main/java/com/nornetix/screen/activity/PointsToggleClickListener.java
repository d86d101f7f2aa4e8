/*
 * Click listener for the smallest-largest game that flips whether points are shown and logs the
 * new state with the book's English name and chapter.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class PointsToggleClickListener implements View.OnClickListener {

    final SmallestLargestActivity activity;

    PointsToggleClickListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored while tutorialShown is true, so the setting cannot change then.
        if (!activity.tutorialShown) {
            activity.gameProgress.setShouldShowPoints(!activity.gameProgress.shouldShowPoints());
            // Reads the setting after the flip, so the event names the new state.
            activity.adHelper.logEvent(activity.gameProgress.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
