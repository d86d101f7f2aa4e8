/*
 * Lists language names for selection in SettingsActivity and highlights the row at selectedIndex.
 * Tapping a row passes its position to SettingsActivity.setLanguage, so the context must be that
 * activity or the cast in the listener throws. The font is loaded from assets once, in the
 * constructor, and applied on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.screen.activity.SettingsActivity;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private Context context;
    private List<String> languages;
    /**
     * No method here changes it, so the highlight moves only when a new adapter is built with a
     * new index.
     */
    private int selectedIndex;
    private Typeface typeface;

    public LanguageAdapter(Context context, List<String> languages, int selectedIndex) {
        this.context = context;
        this.languages = languages;
        this.selectedIndex = selectedIndex;

        // Creating the Typeface once here avoids reading the font asset on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder viewHolder, int i) {
        viewHolder.languageText.setTypeface(typeface);
        viewHolder.languageText.setText(languages.get(i));

        // Rows other than the selected one are set to transparent so recycled views drop an old
        // highlight.
        if (i == selectedIndex) {
            viewHolder.languageText.setBackgroundColor(context.getResources().getColor(R.color.appColorPrimaryLight));
        } else {
            viewHolder.languageText.setBackgroundColor(Color.TRANSPARENT);
        }

        // The position goes in the tag so the click listener can read it back.
        viewHolder.languageText.setTag(i);
        viewHolder.languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingsActivity)context).setLanguage((int)view.getTag());
            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_language, viewGroup, false);
        return new LanguageViewHolder(view);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView languageText;

        public LanguageViewHolder(View view) {
            super(view);
            languageText = (TextView)view.findViewById(R.id.tvLanguage);
        }
    }
}
