/*
 * Collects a player's first and last name, gender, country and profile photo, prefilled from a
 * user object passed in the launching intent, and turns them into the stored local profile.
 * onCreate binds the views, attaches listeners and input filters, and picks an initial country.
 * Clicks go through onClick, which checks the names with validateNames and then calls saveProfile.
 * saveProfile either writes the profile and starting coin history to the local database and
 * preferences at once, or posts a multipart request and makes the same writes only after the
 * server reports success. The user object and photoPath are shared state: the photo dialog, gender
 * popup, country dialog and image loader all change them before saving reads them, and each
 * successful save clears the task and opens the next screen.
 */
package com.nornetix.screen.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.Country;
import com.nornetix.model.User;
import com.nornetix.widget.RecyclerViewEmptySupport;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.adapter.CountryAdapter;
import config.AppFlags;
import app.database.DatabaseHelper;
import app.game.coins.CoinRewards;
import app.remote.ApiService;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.Logger;
import app.util2.NetworkChecker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the click listener for the photo, upload label, gender, country and create views, all
 * registered in setupListeners and told apart by view id in onClick.
 */
public class CreateProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Source of the enabled countries, the single profile row, coin history and per-id high
     * scores.
     */
    DatabaseHelper localDatabase;
    RelativeLayout rootView;

    AppPreferences appPreferences;
    NetworkChecker networkState;
    private AnalyticsLogger analytics;

    /**
     * Profile being built; onCreate replaces it with the intent's objUser extra when present, and
     * the dialogs, the popup and saveProfile then change it in place.
     */
    User user;
    /**
     * Filled from the database in onCreate; showCountryDialog reloads it only when it is null and
     * clears every element's selected flag before marking the current one.
     */
    ArrayList<Country> countries = new ArrayList<>();
    /**
     * Path of a local image to upload; an empty string means none, and saveProfile adds a file
     * part only when this is non-empty.
     */
    String photoPath = "";

    /**
     * Built once in onCreate and reused for every tap on the gender field.
     */
    PopupWindow genderPopup;
    /**
     * Both dialogs are rebuilt each time they open; countryDialog is kept in a field so setCountry
     * can dismiss it.
     */
    Dialog photoDialog, countryDialog;

    Toolbar toolbar;
    CircleImageView profilePhoto;
    TextView uploadPhotoView;
    EditText firstNameField, lastNameField, genderField, countryField;
    Button createButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are created before setContentView so the stored language is applied to the
        // application context before the layout inflates its strings.
        localDatabase = new DatabaseHelper(this);
        appPreferences = new AppPreferences(this);
        networkState = new NetworkChecker(this);
        analytics = new AnalyticsLogger(this);
        AppHelper.setLanguage(getApplicationContext(), appPreferences.getLanguage());

        setContentView(R.layout.activity_create_profile);

        // Views must be bound before listeners are attached and before any field is written
        // further down, or those calls would hit null references.
        bindViews();
        setupListeners();

        // Empty default profile, kept when the intent carries no objUser extra.
        user = new User();
        countries = localDatabase.getEnabledCountries();

        if (getIntent() != null) {
            if (getIntent().hasExtra("objUser")) {
                // Prefills the form from the signed-in account passed by the caller.
                user = getIntent().getParcelableExtra("objUser");

                // A Facebook default photo is loaded from a URL formatted with the Facebook id; a
                // Google photo loads only when its URL is non-empty, and any other default leaves
                // the upload placeholder showing.
                if (user.getDefaultPhoto().equalsIgnoreCase("Facebook")) {
                    loadProfilePhoto(getString(R.string.facebook_profile_photo_url, user.getFacebookId()), "Facebook");
                } else if (user.getDefaultPhoto().equalsIgnoreCase("Google") && !user.getGooglePhoto().isEmpty()) {
                    loadProfilePhoto(user.getGooglePhoto(), "Google");
                }

                // splitName is called with false to fill the first-name field and with true to
                // fill the last-name field, both from the one full name.
                firstNameField.setText(AppHelper.splitName(user.getName(), false));
                lastNameField.setText(AppHelper.splitName(user.getName(), true));
                // Puts the cursor after the trimmed length of the prefilled first name, so typing
                // continues at its end.
                firstNameField.setSelection(firstNameField.getText().toString().trim().length());
                genderField.setText(user.getGender());
            }
        } else {
            AppHelper.showSnackbar(this, rootView, getString(R.string.error_occurred));
        }

        setSupportActionBar(toolbar);

        // Drops an edit only when the inserted text itself appears inside the punctuation list:
        // typing a single '#' returns "" and nothing is added. A deletion passes an empty source,
        // which every string contains, so "" comes back and the deletion goes ahead as requested.
        // Returning null keeps any other input unchanged.
        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence s, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (s != null && "~!@#$%^&_|+-*/=(){}[]<>:;,.?\\\"".contains(s)) {
                    return "";
                }
                return null;
            }
        };

        // Filters run in array order, so punctuation is dropped before the 20-character cap is
        // applied to what remains.
        firstNameField.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(20)});
        lastNameField.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(20)});

        firstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();

                // Removes every digit after the change has been applied. setText re-enters this
                // watcher, but the second pass finds no digit and stops; for example typing '7'
                // after "Ann" gives "Ann7", which is rewritten to "Ann".
                if (text.contains("1") || text.contains("2") || text.contains("3") || text.contains("4") || text.contains("5")
                        || text.contains("6") || text.contains("7") || text.contains("8") || text.contains("9") || text.contains("0")) {
                    firstNameField.setText(s.toString().replace("1", "").replace("2", "")
                            .replace("3", "").replace("4", "").replace("5", "")
                            .replace("6", "").replace("7", "").replace("8", "")
                            .replace("9", "").replace("0", ""));

                    // setText moves the cursor back to the start, so it is put at the end of the
                    // cleaned text again.
                    firstNameField.setSelection(firstNameField.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same digit stripping for the last name, with the same re-entry behaviour on setText.
        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();

                if (text.contains("1") || text.contains("2") || text.contains("3") || text.contains("4") || text.contains("5")
                        || text.contains("6") || text.contains("7") || text.contains("8") || text.contains("9") || text.contains("0")) {
                    // For example "Lee42" becomes "Lee" and the cursor is placed after the final
                    // 'e'.
                    lastNameField.setText(s.toString().replace("1", "").replace("2", "")
                            .replace("3", "").replace("4", "").replace("5", "")
                            .replace("6", "").replace("7", "").replace("8", "")
                            .replace("9", "").replace("0", ""));

                    lastNameField.setSelection(lastNameField.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built only after bindViews, because its option handlers write into genderField.
        genderPopup = createGenderPopup();

        String privateProfileInfoMessage = getString(R.string.private_profile_info_message_);
        String settingsIcon = getString(R.string.settings_icon);

        // A country id already on the profile shows that country's name and flag when it is among
        // the enabled countries. The flag drawable is resolved by name, so id 42 looks up
        // "ic_flag_42", and such a drawable has to exist for every id that can match here.
        if (user.getCountryId() != 0) {
            for (Country country : countries) {
                if (country.getCountryId() == user.getCountryId()) {
                    countryField.setText(country.getCountryName());
                    countryField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(getResources().getIdentifier("ic_flag_" +
                                    user.getCountryId(), "drawable", getPackageName())), null);
                    break;
                }
            }
        } else {
            // With no stored id, the device's country name is matched case-insensitively against
            // the enabled countries and, on a match, adopted as the profile's country; an empty
            // name or no match leaves the field blank and the id unchanged.
            String countryName = AppHelper.getCountryName(this);

            if (!countryName.isEmpty()) {
                for (Country country : countries) {
                    if (country.getCountryName().equalsIgnoreCase(countryName)) {
                        user.setCountryId(country.getCountryId());
                        countryField.setText(countryName);

                        countryField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(getResources().getIdentifier("ic_flag_" +
                                        user.getCountryId(), "drawable", getPackageName())), null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registers this activity as the click handler for the five tappable views and adjusts
     * long-press and keyboard behaviour on the text fields.
     */
    private void setupListeners() {

        profilePhoto.setOnClickListener(this);
        uploadPhotoView.setOnClickListener(this);
        genderField.setOnClickListener(this);
        countryField.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // Returning true consumes the long press, so the field's own long-press handling
        // (selection and the clipboard menu) never starts.
        firstNameField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        lastNameField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Done on the last-name keyboard hides it and returns true to mark the action handled;
        // every other action returns false and keeps its default handling.
        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppHelper.hideKeyboard(CreateProfileActivity.this, createButton);
                    return true;
                }
                return false;
            }
        });

        // Gender and country are picked from a popup or dialog, and consuming long presses keeps
        // text editing actions off these fields too.
        genderField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        countryField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Checks both name fields every time, so both can show errors together; returns true only when
     * neither was flagged.
     */
    private boolean validateNames() {
        boolean isValid = true;

        // A name of only spaces is cleared so the stray spaces disappear, and the required-field
        // error is set.
        if (firstNameField.getText().toString().trim().isEmpty()) {
            firstNameField.setText("");
            isValid = false;
            firstNameField.setError(getString(R.string.first_name_is_required));
        } else {
            // Rejects the app name and a few fixed spellings, ignoring case, so "NORNETIX" or
            // "Math.Master" fail.
            if (firstNameField.getText().toString().trim().equalsIgnoreCase(getString(R.string.app_name)) ||
                    firstNameField.getText().toString().trim().equalsIgnoreCase("nornetix") ||
                    firstNameField.getText().toString().trim().equalsIgnoreCase("math_master") ||
                    firstNameField.getText().toString().trim().equalsIgnoreCase("math-master") ||
                    firstNameField.getText().toString().trim().equalsIgnoreCase("math.master")) {
                isValid = false;
                firstNameField.setError(getString(R.string.level_name_as_name_validation, firstNameField.getText().toString().trim()));
            } else {
                boolean hasInvalidChar = false;
                String s = firstNameField.getText().toString().trim();

                // Stops at the first character that is in the punctuation list, is a digit, or is
                // a space. Because the text is trimmed first, only inner spaces fail: "Mary Ann"
                // is rejected while " Mary " is checked as "Mary".
                for (int i = 0; i < s.length(); i++) {
                    if ("~!@#$%^&_|+-*/=(){}[]<>:;,.?\\\"".contains("" + s.charAt(i)) || Character.isDigit(s.charAt(i)) || ("" + s.charAt(i)).equals(" ")) {
                        hasInvalidChar = true;
                        isValid = false;
                        firstNameField.setError(getString(R.string.invalid_char_validation));
                        break;
                    }
                }

                // s cannot be empty here, since the trimmed text was already found non-empty, so
                // both charAt calls stay in range. A leading or trailing apostrophe fails, e.g.
                // "'Neil" or "Neil'", while "O'Neil" passes; the error reuses the reserved-name
                // message.
                if (!hasInvalidChar) {
                    if (s.charAt(0) == '\'' || s.charAt(s.length() - 1) == '\'') {
                        isValid = false;
                        firstNameField.setError(getString(R.string.level_name_as_name_validation, firstNameField.getText().toString().trim()));
                    }
                }
            }
        }

        // The last name goes through the same three checks, in the same order, with its own
        // required-field message.
        if (lastNameField.getText().toString().trim().isEmpty()) {
            lastNameField.setText("");
            isValid = false;
            lastNameField.setError(getString(R.string.last_name_is_required));
        } else {
            if (lastNameField.getText().toString().trim().equalsIgnoreCase(getString(R.string.app_name)) ||
                    lastNameField.getText().toString().trim().equalsIgnoreCase("nornetix") ||
                    lastNameField.getText().toString().trim().equalsIgnoreCase("math_master") ||
                    lastNameField.getText().toString().trim().equalsIgnoreCase("math-master") ||
                    lastNameField.getText().toString().trim().equalsIgnoreCase("math.master")) {
                isValid = false;
                lastNameField.setError(getString(R.string.level_name_as_name_validation, lastNameField.getText().toString().trim()));
            } else {
                boolean hasInvalidChar = false;
                String s = lastNameField.getText().toString().trim();

                for (int i = 0; i < s.length(); i++) {
                    if ("~!@#$%^&_|+-*/=(){}[]<>:;,.?\\\"".contains("" + s.charAt(i)) || Character.isDigit(s.charAt(i)) || ("" + s.charAt(i)).equals(" ")) {
                        hasInvalidChar = true;
                        isValid = false;
                        lastNameField.setError(getString(R.string.invalid_char_validation));
                        break;
                    }
                }

                if (!hasInvalidChar) {
                    if (s.charAt(0) == '\'' || s.charAt(s.length() - 1) == '\'') {
                        isValid = false;
                        lastNameField.setError(getString(R.string.level_name_as_name_validation, lastNameField.getText().toString().trim()));
                    }
                }
            }
        }

        // false if either field set an error above.
        return isValid;
    }

    /**
     * uuid is the identity saved with the profile, isOffline selects the local-only path, and
     * isCreateFromOPrivatePopup selects the screen opened afterwards. The stored name joins the
     * trimmed fields with one space, e.g. "Ann" and "Lee" become "Ann Lee".
     */
    private void saveProfile(String uuid, boolean isOffline, boolean isCreateFromOPrivatePopup) {

        user.setName(firstNameField.getText().toString().trim() + " " + lastNameField.getText().toString().trim());

        if (isOffline) {

            // Existing profile rows are cleared before this one is inserted; the insert flag is
            // true on this local path and false on the server path below.
            localDatabase.clearProfile();

            localDatabase.insertProfile(user, true);

            // The UUID is written to preferences before the coin block, because that block reads
            // it back to look up high scores.
            appPreferences.setUserUUID(user.getUserUUID());
            appPreferences.setUserName(user.getName());
            appPreferences.setLoginCompleted(true);

            // With the calculate-coins flag set, the update bonus is recorded and added, then high
            // scores are summed; a positive sum is passed to CoinRewards and its return value
            // added to the total. For example with coins_on_update of 50 and a score sum of 300,
            // the total grows by 50 and then by whatever reward CoinRewards returns for 300.
            // Without the flag only the install bonus is recorded and added.
            if (appPreferences.getShouldCalculateCoins()) {
                localDatabase.insertCoinHistory(Coin.TYPE_UPDATE, 0, 0, getResources().getInteger(R.integer.coins_on_update), "");
                appPreferences.setTotalCoins(appPreferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_update));

                long totalPreviousScore = 0;
                // Sums the all-time high score for ids 1 through 16 inclusive, under the UUID
                // stored just above.
                for (int i = 1; i <= 16; i++) {
                    totalPreviousScore += localDatabase.getHighScore(appPreferences.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);
                }
                if (totalPreviousScore > 0) {
                    appPreferences.setTotalCoins(appPreferences.getTotalCoins() + CoinRewards.insertCoinRewards(CreateProfileActivity.this, null, appPreferences.getUserUUID(), totalPreviousScore, true, true));
                }
                // Clearing ShouldCalculateCoins makes any later save take the install-bonus branch
                // instead of repeating this reward.
                appPreferences.setIsCoinHistoryRetrieved(true);
                appPreferences.setChapterShowCase(true);
                appPreferences.setShouldCalculateCoins(false);
            } else {
                localDatabase.insertCoinHistory(Coin.TYPE_INSTALL, 0, 0, getResources().getInteger(R.integer.coins_on_install), "");
                appPreferences.setTotalCoins(appPreferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_install));
            }

            // A newly generated identity goes to QuizTimerActivity; an existing one first has
            // resetProfileUuid applied with uuid and then goes to HomeActivity. The flags start a
            // fresh task and drop this one, so Back cannot return to the form, and finish closes
            // this activity.
            Intent intent;
            if (isCreateFromOPrivatePopup) {
                intent = new Intent(CreateProfileActivity.this, QuizTimerActivity.class);
            } else {
                localDatabase.resetProfileUuid(uuid);
                intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Non-cancellable progress dialog that stays up until one of the callbacks below
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getText(R.string.please_wait_));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // Each field becomes a text/plain part keyed by its name, and the whole map is sent as
            // one multipart createUser call.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("apiKey", RequestBody.create(MediaType.parse("text/plain"), "YOUR_API_KEY"));
            map.put("deviceType", RequestBody.create(MediaType.parse("text/plain"), "Android"));
            // The device id sent is the platform's ANDROID_ID setting.
            map.put("deviceId", RequestBody.create(MediaType.parse("text/plain"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            map.put("version", RequestBody.create(MediaType.parse("text/plain"), AppHelper.getAppVersionName(this)));
            map.put("language", RequestBody.create(MediaType.parse("text/plain"), appPreferences.getLanguage()));
            map.put("gcmServerId", RequestBody.create(MediaType.parse("text/plain"), appPreferences.getGcmServerId()));
            map.put("version_name", RequestBody.create(MediaType.parse("text/plain"), "3.17"));
            map.put("version_code", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(61)));
            map.put("device_info", RequestBody.create(MediaType.parse("text/plain"),
                    "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL +
                            ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT));
            map.put("udid", RequestBody.create(MediaType.parse("text/plain"), uuid));
            // The login type is sent as its decimal number.
            map.put("type", RequestBody.create(MediaType.parse("text/plain"), user.getLoginType() + ""));

            // login type: 1 Facebook, 2 Google, 3 email, 4 phone
            switch (user.getLoginType()) {
                // Types 1 to 4 each add their own id and contact parts; type 0, or any other
                // value, adds none.
                case 1:
                    map.put("facebookId", RequestBody.create(MediaType.parse("text/plain"), user.getFacebookId()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getFacebookEmail()));
                    break;
                case 2:
                    map.put("googleId", RequestBody.create(MediaType.parse("text/plain"), user.getGoogleId()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getGoogleEmail()));
                    map.put("photo", RequestBody.create(MediaType.parse("text/plain"), user.getGooglePhoto()));
                    break;
                case 3:
                    map.put("Id", RequestBody.create(MediaType.parse("text/plain"), user.getAKIdEmail()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getAKEmail()));
                    break;
                case 4:
                    map.put("Id", RequestBody.create(MediaType.parse("text/plain"), user.getAKIdPhone()));
                    map.put("mobileNumber", RequestBody.create(MediaType.parse("text/plain"), user.getAKPhone()));
                    break;
            }

            // defaultPhoto is always sent, e.g. "Facebook", "Google", "App" or "None" as set by
            // loadProfilePhoto and the remove option.
            map.put("defaultPhoto", RequestBody.create(MediaType.parse("text/plain"), user.getDefaultPhoto()));
            // The map key carries a filename, so the multipart Content-Disposition header names
            // the file and the part is sent as a file upload; a path ending in "me.jpg" sends
            // filename "me.jpg". For Google logins a plain "photo" text part with the Google URL
            // is also present under its own key.
            if (!photoPath.isEmpty()) {
                File file = new File(photoPath);
                map.put("photo\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
            map.put("name", RequestBody.create(MediaType.parse("text/plain"), user.getName()));

            // The field shows a label in the current language, which is compared with the
            // localized male, female and other strings and sent as a fixed English value. An empty
            // field sends "Not specified", and text matching none of the three labels sends no
            // gender part.
            if (genderField.getText().toString().trim().isEmpty()) {
                map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Not specified"));
            } else {
                if (genderField.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Male"));
                } else if (genderField.getText().toString().trim().equalsIgnoreCase(getString(R.string.female))) {
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Female"));
                } else if (genderField.getText().toString().trim().equalsIgnoreCase(getString(R.string.other))) {
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Other"));
                }
            }

            // countryId goes as decimal text and the private flag as "Yes" or "No".
            map.put("countryId", RequestBody.create(MediaType.parse("text/plain"), user.getCountryId() + ""));
            map.put("isPrivate", RequestBody.create(MediaType.parse("text/plain"), user.isPrivate() ? "Yes" : "No"));

            // A Retrofit instance is built for each save, using the Gson converter and the HTTP
            // client from AppHelper.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.profile-service.example/webservice/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(AppHelper.buildHttpClient())
                    .build();

            ApiService service = retrofit.create(ApiService.class);

            Call<JsonElement> call = service.createUser(map);

            // enqueue runs the request off the main thread; Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // A null body, as on an unsuccessful HTTP status, ends with the generic
                        // error snackbar.
                        if (response.body() != null) {
                            // Success means "res" equals "true", ignoring case; a missing "res",
                            // "photo", "serverId" or "accessToken" field throws, which the catch
                            // below turns into the generic error.
                            if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                                user.setPhotoName(response.body().getAsJsonObject().get("photo").getAsString());
                                user.setServerId(response.body().getAsJsonObject().get("serverId").getAsString());

                                // Same local writes as the offline path, plus the access token and
                                // server id returned by the server.
                                localDatabase.clearProfile();

                                localDatabase.insertProfile(user, false);

                                appPreferences.setUserUUID(user.getUserUUID());
                                appPreferences.setUserName(user.getName());
                                appPreferences.setAccessToken(response.body().getAsJsonObject().get("accessToken").getAsString());
                                appPreferences.setUserServerId(response.body().getAsJsonObject().get("serverId").getAsString());
                                appPreferences.setLoginCompleted(true);

                                // Logs the sign-up method by login type, with 0 recorded as
                                // "Skip"; other values log nothing.
                                switch (user.getLoginType()) {
                                    case 0:
                                        analytics.logSignUpMethod("Create_Profile", "Skip");
                                        break;
                                    case 1:
                                        analytics.logSignUpMethod("Create_Profile", "Facebook");
                                        break;
                                    case 2:
                                        analytics.logSignUpMethod("Create_Profile", "Google");
                                        break;
                                    case 3:
                                        analytics.logSignUpMethod("Create_Profile", "Email");
                                        break;
                                    case 4:
                                        analytics.logSignUpMethod("Create_Profile", "Phone");
                                        break;
                                }

                                // Same coin rules as the offline path, using the UUID stored just
                                // above for the high-score lookup.
                                if (appPreferences.getShouldCalculateCoins()) {
                                    localDatabase.insertCoinHistory(Coin.TYPE_UPDATE, 0, 0, getResources().getInteger(R.integer.coins_on_update), "");
                                    appPreferences.setTotalCoins(appPreferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_update));

                                    long totalPreviousScore = 0;
                                    for (int i = 1; i <= 16; i++) {
                                        totalPreviousScore += localDatabase.getHighScore(appPreferences.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);
                                    }
                                    if (totalPreviousScore > 0) {
                                        appPreferences.setTotalCoins(appPreferences.getTotalCoins() + CoinRewards.insertCoinRewards(CreateProfileActivity.this, null, appPreferences.getUserUUID(), totalPreviousScore, true, true));
                                    }
                                    appPreferences.setIsCoinHistoryRetrieved(true);
                                    appPreferences.setChapterShowCase(true);
                                    appPreferences.setShouldCalculateCoins(false);
                                } else {
                                    localDatabase.insertCoinHistory(Coin.TYPE_INSTALL, 0, 0, getResources().getInteger(R.integer.coins_on_install), "");
                                    appPreferences.setTotalCoins(appPreferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_install));
                                }
                                // The sign-up bonus goes only to login types other than 0, and
                                // only on this server path.
                                if (user.getLoginType() != 0) {
                                    localDatabase.insertCoinHistory(Coin.TYPE_SIGN_UP, 0, 0, getResources().getInteger(R.integer.coins_on_sign_up), "");
                                    appPreferences.setTotalCoins(appPreferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_sign_up));
                                }
                                // Same destination choice and task reset as the offline path.
                                Intent intent;
                                if (isCreateFromOPrivatePopup) {
                                    intent = new Intent(CreateProfileActivity.this, QuizTimerActivity.class);
                                } else {
                                    localDatabase.resetProfileUuid(uuid);
                                    intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // On a refusal, "message" is treated as the name of a string
                                // resource; getIdentifier returns 0 when no such resource exists,
                                // and the generic error is shown instead.
                                int result = getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                                if (result != 0) {
                                    AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(result));
                                } else {
                                    AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.error_occurred));
                                }
                                Logger.logError("Error", "Response false");
                            }
                        } else {
                            AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.error_occurred));
                            Logger.logError("Error", "Error: response null");
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply or writing locally shows the
                        // generic error, and the finally block dismisses the progress dialog on
                        // every outcome.
                        AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.error_occurred));
                        Logger.logError("Error", "Error in create profile: " + e.getMessage());
                    } finally {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A transport failure dismisses the progress dialog and shows the generic
                    // error, then logs the throwable's message.
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();

                        AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.error_occurred));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.logError("Error", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Each option writes its localized label into both genderField and the user's gender and then
     * closes the popup; the no-gender option clears both. saveProfile later reads the field text,
     * not the user's gender.
     */
    private PopupWindow createGenderPopup() {
        final PopupWindow popup = new PopupWindow(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_gender, null, false);

        view.findViewById(R.id.tvMale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderField.setText(getString(R.string.male));
                user.setGender(getString(R.string.male));
                popup.dismiss();
            }
        });

        view.findViewById(R.id.tvFemale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderField.setText(getString(R.string.female));
                user.setGender(getString(R.string.female));
                popup.dismiss();
            }
        });

        view.findViewById(R.id.tvOther).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderField.setText(getString(R.string.other));
                user.setGender(getString(R.string.other));
                popup.dismiss();
            }
        });

        view.findViewById(R.id.tvNoGender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderField.setText("");
                user.setGender("");
                popup.dismiss();
            }
        });

        // A focusable popup takes focus while shown.
        popup.setFocusable(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Width is the screen width in pixels less 35dp; for example, if dpToPx gives 105 for
        // 35dp, a 1080-pixel-wide screen yields 975.
        popup.setWidth((int) (displayMetrics.widthPixels - AppHelper.dpToPx(this, 35)));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);

        return popup;
    }

    /**
     * Each id must exist in activity_create_profile with the cast type, or the cast fails at
     * runtime.
     */
    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        profilePhoto = (CircleImageView) findViewById(R.id.civProfilePhoto);
        uploadPhotoView = (TextView) findViewById(R.id.tvUploadPhoto);
        firstNameField = (EditText) findViewById(R.id.edtFirstName);
        lastNameField = (EditText) findViewById(R.id.edtLastName);
        genderField = (EditText) findViewById(R.id.edtGender);
        countryField = (EditText) findViewById(R.id.edtCountry);
        createButton = (Button) findViewById(R.id.btnCreate);
        rootView = (RelativeLayout) findViewById(R.id.layoutRootView);
    }

    /**
     * If the system advises a rationale for either permission, it is shown in an indefinite
     * snackbar whose OK action makes the request; otherwise the request is made directly. Request
     * code 24 must match the check in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Snackbar snackbar = Snackbar.make(rootView, R.string.permission_upload_photo_rationale, Snackbar.LENGTH_INDEFINITE);
            // Colours the snackbar background, message and action to the app palette.
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appColorPrimaryDark));
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(getResources().getColor(R.color.appColorWhite));
            snackbar.setActionTextColor(getResources().getColor(R.color.appColorWhite));
            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ActivityCompat.requestPermissions(CreateProfileActivity.this, AppFlags.PHOTO_PERMISSIONS, 24);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(CreateProfileActivity.this, AppFlags.PHOTO_PERMISSIONS, 24);
        }
    }

    /**
     * Glide loads the image asynchronously into the round photo view, and the listener keeps the
     * user's photo fields in line with what is shown.
     */
    private void loadProfilePhoto(String imagePath, final String type) {
        Glide.with(this).load(imagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    uploadPhotoView.setText(R.string.upload_photo);
                    photoPath = "";
                    user.setPhotoName("");
                    user.setDefaultPhoto("None");
                    profilePhoto.setImageResource(R.drawable.ic_upload_photo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                uploadPhotoView.setText(R.string.change_photo);
                if (type.equalsIgnoreCase("App")) {
                    user.setDefaultPhoto("App");
                } else if (type.equalsIgnoreCase("Facebook")) {
                    photoPath = "";
                    user.setPhotoName("");
                    user.setDefaultPhoto("Facebook");
                } else if (type.equalsIgnoreCase("Google")) {
                    photoPath = "";
                    user.setPhotoName("");
                    user.setDefaultPhoto("Google");
                }
                // Returning false in both callbacks lets Glide go on with its normal handling of
                // the target.
                return false;
            }
        }).into(profilePhoto);
    }

    /**
     * Options depend on the account: Facebook only when a Facebook id exists, Google only when
     * both a Google id and a Google photo URL exist.
     */
    private void showPhotoDialog() {
        photoDialog = new Dialog(CreateProfileActivity.this, R.style.MaterialDialogStyle);
        photoDialog.setContentView(R.layout.layout_dialog_change_photo);

        TextView tvGallery = (TextView) photoDialog.findViewById(R.id.tvGallery);
        TextView tvFacebookPhoto = (TextView) photoDialog.findViewById(R.id.tvFacebookPhoto);
        TextView tvGooglePhoto = (TextView) photoDialog.findViewById(R.id.tvGooglePhoto);
        TextView tvRemove = (TextView) photoDialog.findViewById(R.id.tvRemove);
        View facebookSeparator = photoDialog.findViewById(R.id.facebookSeparator);
        View googleSeparator = photoDialog.findViewById(R.id.googleSeparator);
        View removeSeparator = photoDialog.findViewById(R.id.removeSeparator);
        ImageView ivClose = (ImageView) photoDialog.findViewById(R.id.ivClose);

        if (user.getFacebookId().isEmpty()) {
            tvFacebookPhoto.setVisibility(View.GONE);
            facebookSeparator.setVisibility(View.GONE);
        } else {
            tvFacebookPhoto.setVisibility(View.VISIBLE);
            facebookSeparator.setVisibility(View.VISIBLE);
        }

        if (!user.getGoogleId().isEmpty() && !user.getGooglePhoto().isEmpty()) {
            tvGooglePhoto.setVisibility(View.VISIBLE);
            googleSeparator.setVisibility(View.VISIBLE);
        } else {
            tvGooglePhoto.setVisibility(View.GONE);
            googleSeparator.setVisibility(View.GONE);
        }

        // The upload label doubles as the record of whether a photo is shown: Remove is hidden
        // while it still reads the upload-photo text.
        if (uploadPhotoView.getText().toString().equalsIgnoreCase(getString(R.string.upload_photo))) {
            tvRemove.setVisibility(View.GONE);
            removeSeparator.setVisibility(View.GONE);
        } else {
            tvRemove.setVisibility(View.VISIBLE);
            removeSeparator.setVisibility(View.VISIBLE);
        }

        // Closes the dialog and, when either storage or camera permission is missing, asks for
        // both through requestStoragePermission.
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();

                if (ContextCompat.checkSelfPermission(CreateProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CreateProfileActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                }
            }
        });

        // Loads the Facebook photo; photoPath and the default photo are only updated once Glide
        // reports the outcome.
        tvFacebookPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                loadProfilePhoto(getString(R.string.facebook_profile_photo_url, user.getFacebookId()), "Facebook");
            }
        });

        tvGooglePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                loadProfilePhoto(user.getGooglePhoto(), "Google");
            }
        });

        // Resets to the placeholder image and clears the path, photo name and default photo,
        // matching the load-failure state.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                profilePhoto.setImageResource(R.drawable.ic_upload_photo);
                uploadPhotoView.setText(getString(R.string.upload_photo));
                photoPath = "";
                user.setPhotoName("");
                user.setDefaultPhoto("None");
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Builds a searchable list of enabled countries with the user's current country marked and
     * scrolled into view.
     */
    private void showCountryDialog() {
        countryDialog = new Dialog(CreateProfileActivity.this, R.style.MaterialDialogStyle);
        countryDialog.setContentView(R.layout.layout_dialog_country_selection);

        TextView tvTitle = (TextView) countryDialog.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) countryDialog.findViewById(R.id.ivClose);
        MaterialEditText edtCountry = (MaterialEditText) countryDialog.findViewById(R.id.edtCountry);
        RecyclerViewEmptySupport rvCountries = (RecyclerViewEmptySupport) countryDialog.findViewById(R.id.rvCountries);
        TextView tvEmptyView = (TextView) countryDialog.findViewById(R.id.tvEmptyView);

        tvTitle.setText(getString(R.string.select_country));

        rvCountries.setHasFixedSize(true);

        rvCountries.setLayoutManager(new LinearLayoutManager(this));

        rvCountries.setEmptyView(tvEmptyView);

        // Reloads the list only when it is null; an empty list is kept and the empty view is shown
        // instead.
        if (countries == null) {
            countries = localDatabase.getEnabledCountries();
        }

        // Clears earlier marks first, so at most one country is marked selected.
        for (Country country : countries) {
            country.setSelected(false);
        }

        // position ends as the index of the matching country, or as the list size when none
        // matches.
        int position = 0;
        for (Country country : countries) {
            if (country.getCountryId() == user.getCountryId()) {
                country.setSelected(true);
                break;
            }
            position++;
        }

        final CountryAdapter adapter = new CountryAdapter(CreateProfileActivity.this, countries);
        rvCountries.setAdapter(adapter);

        rvCountries.scrollToPosition(position);

        // Every change in the search field re-filters the adapter with the full current text.
        edtCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the keyboard first, since the search field may have opened it, then closes the
        // dialog.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(CreateProfileActivity.this, v);
                countryDialog.dismiss();
            }
        });

        countryDialog.setCancelable(true);
        countryDialog.setCanceledOnTouchOutside(true);
        countryDialog.show();
    }

    /**
     * Applies a chosen country: closes the dialog if it is open, stores the id, and shows the name
     * with the flag resolved from "ic_flag_" plus the id.
     */
    public void setCountry(int countryId, String countryName) {
        if (countryDialog != null && countryDialog.isShowing()) {
            countryDialog.dismiss();
        }
        user.setCountryId(countryId);
        countryField.setText(countryName);

        countryField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(getResources().getIdentifier("ic_flag_" +
                        user.getCountryId(), "drawable", getPackageName())), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id; each branch hides the keyboard before acting so it does not cover the
     * next dialog or popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreate:
                AppHelper.hideKeyboard(CreateProfileActivity.this, v);
                if (validateNames()) {

                    // Accounts with a login type other than 0 need the network to save, so only
                    // type 0 can reach the offline path.
                    if (user.getLoginType() != 0 && !networkState.isConnected()) {
                        AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.network_error));
                        return;
                    }

                    boolean isOffline = false;

                    // isOffline is true only when no network is present, which after the check
                    // above means a login type of 0.
                    if (!networkState.isConnected()) {
                        isOffline = true;
                    }

                    // An empty UUID means a new local identity. The third argument is then true,
                    // which sends the user to QuizTimerActivity and skips resetProfileUuid.
                    if (user.getUserUUID().isEmpty()) {
                        String newGeneratedUUID = UUID.randomUUID().toString();
                        user.setUserUUID(newGeneratedUUID);

                        saveProfile(newGeneratedUUID, isOffline, true);
                    } else {
                        saveProfile(user.getUserUUID(), isOffline, false);
                    }
                }
                break;
            // The country field opens the searchable country dialog rather than the keyboard.
            case R.id.edtCountry:
                AppHelper.hideKeyboard(CreateProfileActivity.this, v);
                showCountryDialog();
                break;
            // The gender popup is shown directly below the field, with no offset.
            case R.id.edtGender:
                AppHelper.hideKeyboard(CreateProfileActivity.this, v);
                if (genderPopup != null) {
                    genderPopup.showAsDropDown(v, 0, 0);
                }
                break;
            // Both the photo and its label open the photo dialog, but only when connected, even
            // for the remove option.
            case R.id.civProfilePhoto:
            case R.id.tvUploadPhoto:
                AppHelper.hideKeyboard(CreateProfileActivity.this, v);
                if (networkState.isConnected()) {
                    showPhotoDialog();
                } else {
                    AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.network_error));
                }
                break;
        }
    }

    /**
     * For request code 24 the current state of both permissions is checked again instead of
     * reading grantResults, and the rationale is shown if either is still denied; other codes go
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 24) {
            if (ContextCompat.checkSelfPermission(CreateProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(CreateProfileActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                AppHelper.showSnackbar(CreateProfileActivity.this, rootView, getString(R.string.permission_upload_photo_rationale));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
