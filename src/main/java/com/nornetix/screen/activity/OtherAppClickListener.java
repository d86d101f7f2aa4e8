/*
 * Opens another app listed in SettingsActivity. The app's display name selects a package; the
 * click launches that package if it is installed, otherwise opens the app's URL when the network
 * is connected, and otherwise shows a network-error toast. Each redirect is logged with the app
 * name.
 */
package com.nornetix.screen.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;
import com.nornetix.model.OtherApps;

class OtherAppClickListener implements View.OnClickListener {

    final SettingsActivity activity;
    final OtherApps otherApp;

    OtherAppClickListener(SettingsActivity activity, OtherApps otherApp) {
        this.activity = activity;
        this.otherApp = otherApp;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only two display names map to a package, compared ignoring case; any other name
            // leaves str empty.
            String str = "";
            if (this.otherApp.getAppName().equalsIgnoreCase("A to Z Converter: Units & More")) {
                str = "com.atoz.unitconverter";
            } else if (this.otherApp.getAppName().equalsIgnoreCase("RTO Exam: Driving Licence Test")) {
                str = "com.samplestudio.rtoexam";
            }

            // Open the installed app if present, otherwise its store page
            Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(str);
            if (launchIntent != null) {
                this.activity.analytics.logCategoryEvent("OtherApps", this.otherApp.getAppName(), "Redirect to App");
                launchIntent.addFlags(268435456);
                this.activity.startActivity(launchIntent);
            } else if (this.activity.networkHelper.isConnected()) {
                this.activity.analytics.logCategoryEvent("OtherApps", this.otherApp.getAppName(), "Redirect to Google Play");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.otherApp.getAppURL()));
                this.activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception from the lookup or from starting an activity, such as no handler for
            // the URL, is reported as a store-error toast.
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.play_store_error), Toast.LENGTH_LONG).show();
        }
    }
}
