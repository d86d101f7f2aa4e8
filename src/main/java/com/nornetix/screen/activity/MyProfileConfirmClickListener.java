/*
 * Confirm handler for a dialog on MyProfileActivity. It closes the dialog, then checks the
 * database for unsynced data under the stored UUID. With no unsynced data it signs the user out at
 * once; otherwise it shows a progress dialog and starts a ScoreSync.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.nornetix.R;
import app.remote.ScoreSync;

class MyProfileConfirmClickListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    MyProfileConfirmClickListener(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.database.hasUnsyncedData((SQLiteDatabase) null, activity.preferences.getUserUUID())) {
            // The progress dialog is built once and reused on later confirms. It cannot be
            // cancelled by a touch or by back, so it stays open until other code closes it.
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getText(R.string.please_wait_));
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setCancelable(false);
            }
            activity.progressDialog.show();
            new ScoreSync(activity, false);
        } else {
            activity.signOutUser();
        }
    }
}
