/*
 * Cancel listener for the version update dialog; onCancel is empty, so cancelling adds no action
 * beyond the dialog's own dismissal.
 */
package app.prefs;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final VersionUpdateDialog owner;

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    DialogCancelListener(VersionUpdateDialog owner) {
        this.owner = owner;
    }
}
