/*
 * When the adapter's network check passes, opens the profile screen for the tapped leaderboard row
 * with that user's UUID and logs a leaderboard event. Otherwise it shows a long network-error
 * toast.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.screen.activity.PlayerProfileActivity;

class LeaderboardClickListener implements View.OnClickListener {
    final LeaderboardAdapter adapter;

    LeaderboardClickListener(LeaderboardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.network.isConnected()) {
            Intent intent = new Intent(adapter.context, PlayerProfileActivity.class);
            // The clicked view's tag must be an Integer index into adapter.users, or the cast
            // fails.
            intent.putExtra("userUUID", adapter.users.get((Integer) v.getTag()).getUserUUID());
            adapter.context.startActivity(intent);
            // Logged after startActivity, using the English name that Book returns for the
            // adapter's mode.
            adapter.analytics.logLeaderboardEvent("BoardView", Book.getEngNameById(adapter.mode));
        } else
            Toast.makeText(adapter.context, adapter.context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
    }
}
