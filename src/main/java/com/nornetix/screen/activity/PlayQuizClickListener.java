/*
 * Logs a "Profile"/"PlayQuiz" event labelled with the clicked view's tag. A view without a tag is
 * logged as "null".
 */
package com.nornetix.screen.activity;

import android.view.View;

class PlayQuizClickListener implements View.OnClickListener {

    final PlayerProfileActivity activity;

    PlayQuizClickListener(PlayerProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sessionHelper.logEvent("Profile", "PlayQuiz", String.valueOf(v.getTag()));
    }
}
