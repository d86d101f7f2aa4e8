/*
 * Click handler for the version update dialog's update button. It dismisses the dialog, opens the
 * app's Play Store details page with an ACTION_VIEW intent, and logs an analytics event. Any
 * exception from starting the activity or from logging is caught, shown as a long error toast and
 * printed.
 */
package app.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;

class UpdateButtonListener implements View.OnClickListener {
    final VersionUpdateDialog owner;
    final Dialog dialog;

    UpdateButtonListener(VersionUpdateDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even when the store page cannot be opened.
        dialog.dismiss();
        try { // Redirect to Play Store
            Intent updateIntent = new Intent(Intent.ACTION_VIEW);
            // The id comes from the running package name, so the link always matches the installed
            // app.
            updateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + owner.context.getPackageName()));
            owner.context.startActivity(updateIntent);
            new AnalyticsLogger(owner.context).logCategoryEvent(
                    "Version Update Dialog",
                    "Redirect to Google Play",
                    "Existing version: 3.4");

        } catch (Exception e) {
            Context context = owner.context;
            Toast.makeText(context, context.getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
