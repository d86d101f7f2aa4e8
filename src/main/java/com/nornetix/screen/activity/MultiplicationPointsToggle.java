/*
 * Click handler that flips the show-points flag in MultiplicationActivity's gameState while the
 * game is not finished. It then logs Show_Points or Hide_Points according to the new value, with
 * the book's English name and chapter. After the game ends, clicks do nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class MultiplicationPointsToggle        implements View.OnClickListener {
    final MultiplicationActivity activity;

    MultiplicationPointsToggle( MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isGameFinished) {
            activity.gameState.setShouldShowPoints(!activity.gameState.shouldShowPoints());
            activity.adHelper.trackEvent(activity.gameState.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId),
                    "Chapter " + activity.chapterId);
        }
    }
}
