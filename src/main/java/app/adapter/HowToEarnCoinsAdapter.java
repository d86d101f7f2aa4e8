/*
 * Displays a list of ways to earn coins, each row with an optional icon, a title, a description
 * and a separator line. Rows are read directly from the CoinType list given to the constructor,
 * which is held by reference.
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

public class HowToEarnCoinsAdapter extends RecyclerView.Adapter<HowToEarnCoinsAdapter.HowToEarnCoinsViewHolder> {
    private Context context;
    private ArrayList<CoinType> coinTypes;

    public HowToEarnCoinsAdapter(Context context, ArrayList<CoinType> coinTypes) {
        this.context = context;
        this.coinTypes = coinTypes;
    }

    @Override
    public int getItemCount() {
        return coinTypes.size();
    }

    @Override
    public void onBindViewHolder(HowToEarnCoinsViewHolder viewHolder, int i) {
        CoinType coinType = coinTypes.get(viewHolder.getAdapterPosition());

        // A drawable id of 0 skips setImageResource, leaving the layout's image or a recycled
        // row's icon in place.
        if (coinType.getDrawableId() != 0) {
            viewHolder.icon.setImageResource(coinType.getDrawableId());
        }

        viewHolder.titleText.setText(coinType.getTitle());
        viewHolder.descriptionText.setText(coinType.getDescription());

        // The separator is hidden under the last row and shown on every other row, which also
        // resets recycled holders.
        if (viewHolder.getAdapterPosition() == coinTypes.size() - 1) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public HowToEarnCoinsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_how_to_earn_coins, viewGroup, false);
        return new HowToEarnCoinsViewHolder(view);
    }

    class HowToEarnCoinsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleText;
        TextView descriptionText;
        View separator;

        public HowToEarnCoinsViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivEarnCoinsItem);
            titleText = view.findViewById(R.id.tvTitle);
            descriptionText = view.findViewById(R.id.tvDescription);
            separator = view.findViewById(R.id.viewSeparator);
        }
    }
}
