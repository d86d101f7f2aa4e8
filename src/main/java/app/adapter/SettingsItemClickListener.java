/*
 * Passes a tapped language row's Integer tag to SettingsActivity.setLanguage. The adapter's
 * context must be a SettingsActivity and the view tag an Integer, or a cast fails.
 */
package app.adapter;

import android.view.View;

import com.nornetix.screen.activity.SettingsActivity;

class SettingsItemClickListener implements View.OnClickListener {

    final LanguageAdapter adapter;

    SettingsItemClickListener(LanguageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ((SettingsActivity) adapter.context).setLanguage((Integer) view.getTag());
    }
}
