/*
 * Handles a tap on a country row by hiding the keyboard, reading the row index from the tapped
 * view's tag, and looking up that country in the adapter's filtered list. It then passes the
 * country's id to the hosting screen, along with its name or its code depending on which of three
 * screens hosts the adapter. Any other host gets no callback.
 */
package app.adapter;

import android.view.View;

import app.util2.AppHelper;

import com.nornetix.model.Country;
import com.nornetix.screen.activity.CreateProfileActivity;
import com.nornetix.screen.activity.LoginPhoneActivity;
import com.nornetix.screen.activity.MyProfileActivity;

class CountryClickListener implements View.OnClickListener {

    /**
     * The adapter's context and filtered list are read at tap time, so the tag's index is resolved
     * against the list as it stands then.
     */
    final CountryAdapter countryAdapter;

    CountryClickListener(CountryAdapter adapter) {
        this.countryAdapter = adapter;
    }

    /**
     * Both profile screens receive the country name, while the phone login screen receives the
     * country code instead.
     */
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the host check, so this happens even when the host matches
        // none of the three screens.
        AppHelper.hideKeyboard(countryAdapter.context, view);
        // The view's tag holds the index of the country in the visible list
        if (countryAdapter.context instanceof CreateProfileActivity) {
            ((CreateProfileActivity) countryAdapter.context).setCountry(countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryId(),
                    countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryName());
        }
        else if (countryAdapter.context instanceof MyProfileActivity) {
            ((MyProfileActivity) countryAdapter.context).setCountry(countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryId(),
                    countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryName());
        }
        else if (countryAdapter.context instanceof LoginPhoneActivity) {
            ((LoginPhoneActivity) countryAdapter.context).setCountryFlag(countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryId(),
                    countryAdapter.filteredCountries.get((Integer) view.getTag()).getCountryCode());
        }
    }
}
