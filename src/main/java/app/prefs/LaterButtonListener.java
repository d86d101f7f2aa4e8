/*
 * Click handler for the version update dialog's later button: it only dismisses the dialog it was
 * given and does nothing with its owner.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;

class LaterButtonListener implements View.OnClickListener {
    final VersionUpdateDialog owner;
    final Dialog dialog;

    LaterButtonListener(VersionUpdateDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
