package com.nornetix.screen.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EquationsActivity activity;

    BackClickListener(EquationsActivity equationsActivity) {
        this.activity = equationsActivity;
    }

    /**
     * The on-screen back control acts the same as the system back key.
     */
    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
