/*
 * Stores a tapped row as the chooser adapter's selected index, then has the hosting LoginActivity
 * show its single-account warning. The adapter's context must be a LoginActivity or the cast
 * fails.
 */
package app.adapter;

import android.view.View;

import com.nornetix.screen.activity.LoginActivity;

class LoginChoiceClickListener implements View.OnClickListener {
    final ProfileChooserAdapter adapter;
    final int position;

    LoginChoiceClickListener(ProfileChooserAdapter adapter, int position) {
        this.adapter = adapter;
        // Fixed when the row is bound; each bind creates a new listener for that row's position.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.setSelectedIndex(position);
        ((LoginActivity) adapter.context).showSingleAccountWarning();
    }
}
