/*
 * Clickable span for the terms link on the login screen. A click hides the keyboard and then, when
 * connected, opens WebViewActivity with the terms extra set to true; without a connection it shows
 * a network error toast. updateDrawState colours the link with the day primary colour and removes
 * the underline.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import app.util2.AppHelper;
import com.nornetix.R;

class TermsClickSpan extends ClickableSpan {
    final LoginActivity activity;

    TermsClickSpan(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        AppHelper.hideKeyboard(activity, view);
        if (this.activity.connectivity.isConnected()) {
            Intent intent = new Intent(this.activity.getApplicationContext(), WebViewActivity.class);
            intent.putExtra("terms", true);
            this.activity.startActivity(intent);
            return;
        }
        Toast.makeText(this.activity, activity.getString(R.string.network_error), Toast.LENGTH_LONG).show();

    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The default styling is applied first, so the colour and underline set afterwards
        // override it.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.activity.getResources().getColor(R.color.color_day_primary));
        textPaint.setUnderlineText(false);
    }
}
