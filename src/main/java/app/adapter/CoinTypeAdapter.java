/*
 * Fills a RecyclerView with CoinType rows, each inflated from one item layout and bound from the
 * list entry at the holder's adapter position. The context and list are kept by reference, and
 * each view holder looks up the icon, title, description and separator views once per inflated row
 * so that binding only sets their content.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.CoinType;

import java.util.ArrayList;

public class CoinTypeAdapter extends RecyclerView.Adapter<CoinTypeAdapter.CoinViewHolder> {

    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list.
     */
    private ArrayList<CoinType> coinTypes;
    private Context context;

    public CoinTypeAdapter(Context context, ArrayList<CoinType> coinTypes) {
        this.context = context;
        this.coinTypes = coinTypes;
    }

    @Override
    public void onBindViewHolder(CoinViewHolder holder, int position) {
        // The index comes from holder.getAdapterPosition(), not from the position parameter.
        CoinType type = coinTypes.get(holder.getAdapterPosition());
        // A zero drawable id skips setImageResource and leaves the icon view as it was.
        if (type.getDrawableId() != 0)
            holder.iconImage.setImageResource(type.getDrawableId());
        holder.titleText.setText(type.getTitle());
        holder.descriptionText.setText(type.getDescription());
        // The last row hides its separator. With four items, adapter position 3 equals size - 1
        // and gets GONE, while positions 0 to 2 get VISIBLE. Both branches set visibility because
        // holders are reused between positions.
        if (holder.getAdapterPosition() == coinTypes.size() - 1) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, not the parent's. attachToRoot is false so that
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_how_to_earn_coins, parent, false);
        return new CoinViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return coinTypes.size();
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        View separator;
        ImageView iconImage;
        TextView titleText, descriptionText;

        public CoinViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.ivEarnCoinsItem);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            descriptionText = (TextView) itemView.findViewById(R.id.tvDescription);
            separator = itemView.findViewById(R.id.viewSeparator);
        }
    }
}
