/*
 * Click listener for the brain quizzes screen that closes the popup window it was built with.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class BrainQuizzesDismissListener implements View.OnClickListener {

    final BrainQuizzesActivity activity;
    final PopupWindow window;

    BrainQuizzesDismissListener(BrainQuizzesActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Only the popup closes; the activity and its state stay as they are.
        window.dismiss();
    }
}
