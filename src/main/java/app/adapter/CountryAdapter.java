/*
 * Shows a searchable list of countries with flag, name and country code, and hands the tapped
 * country to the hosting screen. The constructor copies the given countries into two lists:
 * allCountries stays the full source, while filteredCountries is what is displayed and what click
 * positions index into. filter rebuilds filteredCountries from allCountries and refreshes the
 * list. The type of the context decides which of three activity types receives the selection.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.Country;
import com.nornetix.screen.activity.CreateProfileActivity;
import com.nornetix.screen.activity.LoginPhoneActivity;
import com.nornetix.screen.activity.MyProfileActivity;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppHelper;
import app.util2.AppPreferences;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    Context context;
    /**
     * No method changes it after construction, and filter always searches it, so widening a search
     * brings back countries that were filtered out.
     */
    private ArrayList<Country> allCountries = new ArrayList<>();
    /**
     * The click listener reads this list at tap time, so a tag must index the same list that was
     * bound.
     */
    ArrayList<Country> filteredCountries = new ArrayList<>();
    private AppPreferences session;

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        session = new AppPreferences(context);
        allCountries.addAll(countries);
        filteredCountries.addAll(countries);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder viewHolder, int i) {
        // The flag drawable is looked up by name, so country id 90 looks for "ic_flag_90";
        // getIdentifier returns 0 when no drawable has that name.
        String resourceName = "ic_flag_" + filteredCountries.get(i).getCountryId();
        int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        viewHolder.flagImage.setImageDrawable(context.getResources().getDrawable(resId));

        viewHolder.nameText.setText(filteredCountries.get(i).getCountryName());
        viewHolder.codeText.setText(filteredCountries.get(i).getCountryCode());

        // Both branches set the background because recycled holders keep the previous row's
        // colour.
        if (filteredCountries.get(i).isSelected()) {
            viewHolder.countryLayout.setBackgroundColor(context.getResources().getColor(R.color.appColorPrimaryLight));
        } else {
            viewHolder.countryLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Click listener for selecting a country
         */
        viewHolder.countryLayout.setTag(i);
        viewHolder.countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(context, view);

                // Profile screens receive the id and name, and the phone login screen receives the
                // id and code. Any other host only gets the keyboard hidden.
                if (context instanceof CreateProfileActivity) {
                    ((CreateProfileActivity) context).setCountry(filteredCountries.get((int) view.getTag()).getCountryId(), filteredCountries.get((int) view.getTag()).getCountryName());
                } else if (context instanceof MyProfileActivity) {
                    ((MyProfileActivity) context).setCountry(filteredCountries.get((int) view.getTag()).getCountryId(), filteredCountries.get((int) view.getTag()).getCountryName());
                } else if (context instanceof LoginPhoneActivity) {
                    ((LoginPhoneActivity) context).setCountryFlag(filteredCountries.get((int) view.getTag()).getCountryId(), filteredCountries.get((int) view.getTag()).getCountryCode());
                }
            }
        });
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_country, viewGroup, false);
        return new CountryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout countryLayout;
        ImageView flagImage;
        TextView nameText;
        TextView codeText;

        private CountryViewHolder(View view) {
            super(view);
            countryLayout = (ConstraintLayout)view.findViewById(R.id.layoutCountryItem);
            flagImage = (ImageView)view.findViewById(R.id.ivFlag);
            nameText = (TextView)view.findViewById(R.id.tvCountryName);
            codeText = (TextView)view.findViewById(R.id.tvCode);
        }
    }

    /**
     * Filter countries
     */
    public void filter(CharSequence text) {
        // Matches are collected in a new list and then copied over filteredCountries in one step.
        ArrayList<Country> countries = new ArrayList<>();

        // Null or empty text restores every country.
        if (text != null && text.toString().length() > 0) {
            String textForFilter = text.toString().toLowerCase();

            for (int i=0; i<allCountries.size(); i++) {
                // Names are split on spaces and a country matches when any word starts with the
                // text, so "ki" matches "United Kingdom" through "Kingdom" while "ngdom" matches
                // nothing.
                String[] nameParts = allCountries.get(i).getCountryName().split(" ");

                for (String part : nameParts) {
                    //Filter according to the start of any word
                    if (part.toLowerCase().startsWith(textForFilter.toLowerCase())) {
                        countries.add(allCountries.get(i));
                        // Stops at the first matching word so each country is added at most once.
                        break;
                    }
                }
            }
        } else {
            countries.addAll(allCountries);
        }

        filteredCountries.clear();
        filteredCountries.addAll(countries);

        notifyDataSetChanged();
    }
}
