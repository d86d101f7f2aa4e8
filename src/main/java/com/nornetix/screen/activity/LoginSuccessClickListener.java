/*
 * Click listener for the login profile dialog that copies the chosen profile into the activity's
 * user and then logs in. It reads the adapter's selected item, copies its ID, name, gender and
 * country, closes the activity's dialog if shown and the dialog it was given, then shows a network
 * error or calls completeLogin.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

import app.adapter.ProfileChooserAdapter;
import app.prefs.AppUtils;

import com.nornetix.R;
import com.nornetix.model.User;

class LoginSuccessClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final Dialog dialog;

    LoginSuccessClickListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ProfileChooserAdapter profileAdapter = activity.profileAdapter;
        // With no adapter the click does nothing and both dialogs stay open.
        if (profileAdapter != null) {
            User selectedUser = profileAdapter.getItem(profileAdapter.getSelectedIndex());
            activity.user.setUserUUID(selectedUser.getUserUUID());
            activity.user.setName(selectedUser.getName());
            activity.user.setGender(selectedUser.getGender());
            activity.user.setCountryId(selectedUser.getCountryId());
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            dialog.dismiss();

            // A login type other than 0 needs the network; with none a snackbar shows the error
            // and login stops.
            if (selectedUser.getLoginType() != 0 && !activity.networkChecker.isNetworkAvailable()
            ) {
                AppUtils.showSnackbar(activity, activity.rootLayout, activity.getString(R.string.network_error));

            } else {
                // The flag passed is true only when there is no network, that is when a type 0
                // login goes ahead offline.
                boolean dataAccessVerified = !activity.networkChecker.isNetworkAvailable();
                activity.completeLogin(dataAccessVerified);
            }
        }
    }
}
