/*
 * Runnable that builds and shows the version update dialog from a custom layout. It fills in the
 * title, an HTML-formatted scrollable message, and the version label prefixed with "v". The update
 * and later buttons and the cancel event each get a listener that holds this object and the
 * dialog. context must be an Activity, because run() casts it to check isFinishing.
 */
package app.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.nornetix.R;

final class VersionUpdateDialog implements Runnable {
    final Context context;
    final String message;
    final String version;

    VersionUpdateDialog(Context context, String message, String version) {
        this.context = context;
        this.message = message;
        this.version = version;
    }

    @Override
    public void run() {
        Dialog dialog = new Dialog(context, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_version_update);

        TextView title = dialog.findViewById(R.id.tvTitle);
        TextView messageView = dialog.findViewById(R.id.tvMessage);
        Button updateBtn = dialog.findViewById(R.id.btnUpdate);
        TextView laterBtn = dialog.findViewById(R.id.tvLater);
        TextView versionText = dialog.findViewById(R.id.tvLatestVersion);

        title.setText(context.getString(R.string.new_update_available));
        messageView.setText(Html.fromHtml(message));
        versionText.setText("v" + version);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        // Dialog setup
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A context that is not an Activity makes this cast throw ClassCastException. A finishing
        // Activity still gets the fully built dialog, but the dialog is never shown.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Button actions
        updateBtn.setOnClickListener(new UpdateButtonListener(this, dialog));
        laterBtn.setOnClickListener(new LaterButtonListener(this, dialog));
        dialog.setOnCancelListener(new DialogCancelListener(this));
    }
}
