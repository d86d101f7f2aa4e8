/*
 * Handles clicks that flip the activity's show-points setting while no answer is locked, then logs
 * the new state.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class PointsToggleListener implements View.OnClickListener {
    final AdditionActivity activity;

    PointsToggleListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.answerLocked) {
            activity.gameProgress.setShouldShowPoints(!activity.gameProgress.shouldShowPoints());
            // Reads the flag back after the toggle, so the event names the resulting state.
            activity.adsHelper.logBookEvent(activity.gameProgress.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
