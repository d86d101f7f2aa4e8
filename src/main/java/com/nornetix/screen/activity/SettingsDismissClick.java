/*
 * Click handler that dismisses the SettingsActivity's languageDialog, which must already be set
 * when the click arrives.
 */
package com.nornetix.screen.activity;

import android.view.View;

class SettingsDismissClick  implements View.OnClickListener {
    final SettingsActivity activity;

     SettingsDismissClick( SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

       activity. languageDialog.dismiss();

    }
}
