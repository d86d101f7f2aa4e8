/*
 * Click listener holding a ScoreCardActivity whose onClick is empty, so clicks on its view do
 * nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;

class ScoreCardEmptyClickListener implements View.OnClickListener{

    final ScoreCardActivity activity;

    ScoreCardEmptyClickListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
