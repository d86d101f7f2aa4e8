/*
 * Click listener holding a HowToEarnCoinsActivity; its onClick runs no code, so a click on its
 * view changes nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;

class HowToEarnClickListener implements View.OnClickListener{

    final HowToEarnCoinsActivity activity;

    HowToEarnClickListener(HowToEarnCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
