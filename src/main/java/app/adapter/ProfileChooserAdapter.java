/*
 * Lists user profiles to choose from at login, each row showing a name and total points with
 * English thousands grouping. Tapping a row passes its bound position to setSelectedIndex through
 * a LoginChoiceClickListener. Callers read the choice back with getSelectedIndex and getUser. The
 * selection is held in a static field, so every instance shares it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.User;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileChooserAdapter extends RecyclerView.Adapter {

    private List<User> users = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and survives creation of a new adapter; it starts
     * at 0 only once per class load. Nothing checks it against the size of users.
     */
    private static int selectedIndex = 0;
    /**
     * Package-private so that LoginChoiceClickListener can cast it to LoginActivity.
     */
    Context context;
    private DecimalFormat pointsFormat;

    public ProfileChooserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        // Locale.ENGLISH fixes comma grouping whatever the device locale. The pattern groups by
        // thousands, so 1234567 becomes "1,234,567".
        pointsFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        pointsFormat.applyPattern("###,###,###");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_choose_profile, parent, false);
        return new ProfileViewHolder(v);
    }

    /**
     * An index into the list, so getUser(getSelectedIndex()) returns the chosen profile; an
     * out-of-range index throws.
     */
    public User getUser(int id) {
        return users.get(id);
    }

    public void setSelectedIndex(int id) {
        selectedIndex = id;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProfileViewHolder p = (ProfileViewHolder) holder;
        try {
            // The last row hides its separator. Other rows reset it to visible because holders are
            // reused.
            if (position == users.size() - 1) {
                p.separator.setVisibility(View.GONE);
            } else {
                p.separator.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind captures this row's position.
            p.root.setOnClickListener(new LoginChoiceClickListener(this, position));
            p.nameText.setText(users.get(position).getName());
            String points = pointsFormat.format(users.get(position).getTotalPoints());
            p.pointsText.setText(points);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView nameText, pointsText;
        View separator;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvUserName);
            pointsText = (TextView) itemView.findViewById(R.id.tvPoints);
            separator = itemView.findViewById(R.id.viewSeparator);
            root = itemView;
        }
    }
}
