/*
 * Theme button handler that shows a blocking progress dialog, forces night mode on and opens the
 * night mode demo screen for a result with request code 34.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.nornetix.R;

class HomeThemeClickListener implements View.OnClickListener {

    final HomeActivity homeActivity;


    HomeThemeClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        homeActivity.progressDialog = new ProgressDialog(homeActivity.context);
        homeActivity.progressDialog.setMessage(homeActivity.getText(R.string.loading_theme));
        // Neither outside touches nor the back button cancel the dialog, so it stays until it is
        // dismissed from code.
        homeActivity.progressDialog.setCanceledOnTouchOutside(false);
        homeActivity.progressDialog.setCancelable(false);
        homeActivity.progressDialog.show();
        // The flag is set before the demo screen starts, so it is already true when the home
        // screen pauses and later resumes around it.
        homeActivity.skipNextResume = true;
        // Mode 2 is AppCompatDelegate.MODE_NIGHT_YES, applied as the app-wide default.
        AppCompatDelegate.setDefaultNightMode(2);
        homeActivity.startActivityForResult(new Intent(homeActivity.context, NightModeDemoActivity.class), 34);
        homeActivity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_end_activity);
    }
}
