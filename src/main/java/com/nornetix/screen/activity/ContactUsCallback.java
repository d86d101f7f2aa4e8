/*
 * Retrofit callback for ContactUsActivity's form submission. It closes the given progress dialog
 * and then always shows one snackbar. A "true" result clears the form and hides the keyboard. The
 * snackbar text is the string resource named by the server's "message"; an unknown name, a null
 * body, a failure or any exception falls back to error_occurred.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;

import app.prefs.AppUtils;
import com.nornetix.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ContactUsCallback implements Callback<c.b.c.u> {
    final ContactUsActivity activity;
    final ProgressDialog dialog;

    ContactUsCallback(ContactUsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable t) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        AppUtils.showSnackbar(activity.appContext, activity.rootView, activity.getString(R.string.error_occurred));
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (response.body() != null) {
                // The form is cleared only on success, but the server's message is shown for both
                // success and failure responses.
                if (response.body().f().a("res").i().equalsIgnoreCase("true")) {
                    activity.clearForm();
                    activity.hideKeyboard();
                }
                // getIdentifier returns 0 when no string resource has that name, which is why 0
                // selects the fallback text below.
                int messageId = activity.getResources().getIdentifier(response.body().f().a("message").i(), "string", activity.getPackageName());
                if (messageId != 0) {
                    AppUtils.showSnackbar(activity.appContext, activity.rootView, activity.getString(messageId));
                } else {
                    AppUtils.showSnackbar(activity.appContext, activity.rootView, activity.getString(R.string.error_occurred));
                }
            } else {
                AppUtils.showSnackbar(activity.appContext, activity.rootView, activity.getString(R.string.error_occurred));
            }
        } catch (Exception e) {
            AppUtils.showSnackbar(activity.appContext, activity.rootView, activity.getString(R.string.error_occurred));
        }
    }
}
