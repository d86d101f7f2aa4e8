/*
 * Makes a span of login-screen text act as a link. On click, the listener hides the keyboard and
 * then opens WebViewActivity with the privacyPolicy extra when connected, or shows a long
 * network-error toast when not. The span is drawn in the day primary color without an underline.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import app.util2.AppHelper;
import com.nornetix.R;

/**
 * Opens the privacy-policy web page.
 */
class PrivacyPolicySpan extends ClickableSpan {

    final LoginActivity activity;

    PrivacyPolicySpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before the connectivity check, so it closes in both branches.
        AppHelper.hideKeyboard(activity, view);

        if(activity.connectivity.isConnected()) {

            Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
            intent.putExtra("privacyPolicy", true);
            activity.startActivity(intent);

        }else {
            Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the default link styling first, and the next two lines then override
        // its color and underline.
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.color_day_primary));
        ds.setUnderlineText(false);
    }
}
