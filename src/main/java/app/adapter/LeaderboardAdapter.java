/*
 * Renders leaderboard rows of players with rank, name, avatar, country flag and points, and
 * highlights the signed-in player's own row. The own row is found by comparing the stored user
 * UUID with each row's UUID. That row takes its name, gender and photo from the local profile
 * store and shows a compact rank, while other rows use the User fields and hide identity when
 * marked private. The mode field selects the points format and is passed to analytics when another
 * player's profile is opened, which happens only while the network is connected.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.User;
import com.nornetix.screen.activity.PlayerProfileActivity;
import com.nornetix.widget.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseHelper;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    Context context;
    List<User> users;
    /**
     * A value of 0 puts the player's level name before the points; any other value shows points
     * alone. It is also given to Book.getEngNameById for analytics.
     */
    int mode;
    private AppPreferences session;
    private DatabaseHelper profileStore;
    NetworkChecker network;
    AnalyticsLogger analytics;
    private DecimalFormat numberFormat;

    public LeaderboardAdapter(Context context, List<User> users, int mode) {
        this.context = context;
        this.users = users;
        this.mode = mode;

        analytics = new AnalyticsLogger(context);
        profileStore = new DatabaseHelper(context);
        session = new AppPreferences(context);
        network = new NetworkChecker(context);

        // Locale.ENGLISH and the pattern group digits with commas, so 1234567 becomes "1,234,567".
        // The cast requires getInstance to return a DecimalFormat for this locale.
        numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.applyPattern("###,###,###");
    }

    /**
     * Load photo or photo name (if anonymous) for a player
     */
    private void loadPhoto(final LeaderboardViewHolder viewHolder, final String name, final String gender, String photoName) {
        // photoName must be non-null because isEmpty is called on it.
        if (photoName.isEmpty()) {
            AppHelper.setAvatar(context, viewHolder.photoView, viewHolder.photoNameText, name, gender, "photoSmall");
        } else {
            // A recycled holder that last showed the text avatar is switched back to the image
            // view.
            viewHolder.photoNameText.setVisibility(View.GONE);
            viewHolder.photoView.setVisibility(View.VISIBLE);
            viewHolder.photoView.setImageDrawable(AppHelper.getAvatarDrawable(context, gender, "photoSmall"));

            Glide.with(context).load(photoName).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Exceptions from setAvatar are caught and printed so the failure path does
                    // not throw out of Glide's callback.
                    try {
                        AppHelper.setAvatar(context, viewHolder.photoView, viewHolder.photoNameText, name, gender, "photoSmall");
                    } catch (Exception e_x) {
                        e_x.printStackTrace();
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(viewHolder.photoView);
        }
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder viewHolder, int i) {
        User user = users.get(i);
        String rank;

        // The signed-in player's row is highlighted, shows a compact rank, and builds its avatar
        // from the local profile summary instead of the User fields.
        if (session.getUserUUID().equals(user.getUserUUID())) {
            viewHolder.rootLayout.setBackgroundResource(R.color.appColorPrimaryLight);
            /**
             * Leaderboard item for the user
             */
            rank = AppHelper.formatCompactNumber(user.getRank());

            if (user.getName().trim().isEmpty()) {
                viewHolder.nameText.setText(context.getString(R.string.anonymous));
            } else {
                viewHolder.nameText.setText(user.getName());
            }

            // The returned array is read by index as name, gender and photo, in that order.
            String[] objNameGenderPhoto = profileStore.getProfileSummary(session.getUserUUID());
            loadPhoto(viewHolder, objNameGenderPhoto[0], objNameGenderPhoto[1], objNameGenderPhoto[2]);

            // Only the own row sets syncMessageText; other rows keep the visibility left by the
            // layout or a previous bind.
            viewHolder.syncMessageText.setVisibility(View.GONE);
        } else {
            // Resource 0 clears the highlight that a recycled holder may carry from the own row.
            viewHolder.rootLayout.setBackgroundResource(0);
            // Other players' ranks show the full number rather than the compact form.
            rank = Long.toString(user.getRank());

            /**
             * Leaderboard item for other players
             */
            if (user.isPrivate() || user.getName().trim().isEmpty()) {
                viewHolder.nameText.setText(context.getString(R.string.anonymous));
                loadPhoto(viewHolder, context.getString(R.string.anonymous), context.getString(R.string.prefer_not_to_disclose), "");
            } else {
                viewHolder.nameText.setText(user.getName());
                loadPhoto(viewHolder, user.getName(), user.getGender(), user.getPhotoName());
            }
        }

        /**
         * If rank is zero, show '—' sign instead of zero.
         */
        if (rank.equals("0")) {
            viewHolder.rankText.setText("—");
        } else {
            viewHolder.rankText.setText(rank);
        }

        String score;

        // In mode 0 a level named Expert with 12500 points shows "Expert · 12,500"; in other modes
        // the row shows "12,500".
        if (mode == 0) {
            score = user.getObjLevel().getLevelName() + " · " + numberFormat.format(user.getTotalPoints());
        } else {
            score = numberFormat.format(user.getTotalPoints());
        }

        viewHolder.pointsText.setText(score);

        /**
         * Load player country flag
         */
        if (user.getCountryId() == 0 || (!session.getUserUUID().equals(user.getUserUUID()) && user.isPrivate())) {
            viewHolder.flagImage.setVisibility(View.GONE);
        } else {
            String resourceName = "ic_flag_" + String.valueOf(user.getCountryId());
            // The same name lookup as the country list: id 90 looks for "ic_flag_90".
            int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            viewHolder.flagImage.setImageDrawable(context.getResources().getDrawable(resId));

            viewHolder.flagImage.setVisibility(View.VISIBLE);
        }

        /**
         * Set click listener for viewing a player's profile
         */
        viewHolder.rootLayout.setTag(i);
        // The own row gets no listener. Setting null clears a listener that a recycled holder kept
        // from another player's row.
        if (!session.getUserUUID().equals(user.getUserUUID())) {
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection a long toast shows the network error and no event is
                    // logged.
                    if (network.isConnected()) {
                        Intent playerProfileIntent = new Intent(context, PlayerProfileActivity.class);
                        // The tag index selects the user, whose UUID is passed under the
                        // "userUUID" extra.
                        playerProfileIntent.putExtra("userUUID", users.get((int) v.getTag()).getUserUUID());
                        context.startActivity(playerProfileIntent);

                        // Passes mode as the id to Book.getEngNameById for the event label.
                        analytics.logLeaderboardEvent("BoardView", Book.getEngNameById(mode));
                    } else {
                        Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            viewHolder.rootLayout.setOnClickListener(null);
        }
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_leaderboard, viewGroup, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        CircleImageView photoView;
        TextView photoNameText;
        TextView rankText;
        CustomTextView nameText;
        TextView pointsText;
        TextView syncMessageText;
        ImageView flagImage;

        public LeaderboardViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout)view.findViewById(R.id.layoutRootView);
            photoView = (CircleImageView)view.findViewById(R.id.civProfilePhoto);
            photoNameText = (TextView)view.findViewById(R.id.tvPhotoName);
            rankText = (TextView)view.findViewById(R.id.tvRank);
            nameText = (CustomTextView)view.findViewById(R.id.tvUserName);
            pointsText = (TextView)view.findViewById(R.id.tvPoints);
            syncMessageText = (TextView)view.findViewById(R.id.tvRankSyncMessage);
            flagImage = (ImageView)view.findViewById(R.id.ivFlag);
        }
    }
}
