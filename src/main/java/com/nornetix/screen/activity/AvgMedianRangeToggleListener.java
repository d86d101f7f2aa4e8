/*
 * Click listener that flips the show-points setting and logs Show_Points or Hide_Points, naming
 * the new state, with the book name and chapter.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class AvgMedianRangeToggleListener implements View.OnClickListener {
    final AvgMedianRangeActivity avgMedianRangeActivity;

    AvgMedianRangeToggleListener(AvgMedianRangeActivity activity) {
        this.avgMedianRangeActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Once answered is true, clicks are ignored and the setting stays as it was for this
        // question.
        if (!avgMedianRangeActivity.answered) {
            avgMedianRangeActivity.settings.setShouldShowPoints(!avgMedianRangeActivity.settings.shouldShowPoints());
            avgMedianRangeActivity.adHelper.trackEvent((avgMedianRangeActivity.settings.shouldShowPoints())?"Show_Points":"Hide_Points", Book.getEngNameById(avgMedianRangeActivity.bookId), "Chapter " + avgMedianRangeActivity.chapterId);
        }
    }
}
