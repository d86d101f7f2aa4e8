package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

/**
 * Toggles whether points are shown, unless answerLocked is set.
 */
class DivisionTogglePointsListener implements View.OnClickListener {

    final DivisionActivity activity;

    DivisionTogglePointsListener(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.answerLocked) {
            activity.gameProgress.setShouldShowPoints(!activity.gameProgress.shouldShowPoints());
            // The event name is read after the toggle, so going from hidden to shown logs
            // "Show_Points". Chapter 3 is logged as "Chapter 3".
            activity.adHelper.logEvent(activity.gameProgress.shouldShowPoints() ? "Show_Points" : "Hide_Points",
                    Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
