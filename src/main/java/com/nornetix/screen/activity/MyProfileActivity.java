/*
 * Shows and edits the signed-in player's profile. onCreate wires the views, the Facebook callback
 * and the Google sign-in client, loads the User for the stored UUID, then fills the screen. Edits,
 * links and unlinks go through updateProfileField, linkAccount or sendDisconnectRequest, which
 * check the network and show one shared progress dialog. When no server id is stored, edits and
 * links pass through registerFirst so registration runs before the real request. Results from
 * other screens arrive in onActivityResult, keyed by request codes 101, 102, 121 and the crop
 * library's picker code. currentUser and the views are the state every callback updates.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.nornetix.R;
import com.nornetix.model.User;
import com.nornetix.widget.RecyclerViewEmptySupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.theartofdev.edmodo.cropper.CropImage;

import app.adapter.CountryAdapter;
import app.database.DatabaseHelper;
import app.remote.ApiService;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;
import config.AppFlags;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The player's own profile, opened from Home. Name, gender, country, photo and the private switch
 * are changed on the server (edit_profile_detail) and then stored locally; Facebook, Google, e-mail
 * and phone accounts are linked (link_account) and unlinked (dlink_account). A profile the server
 * does not know yet is created there first (create_user). Sign-out uploads what is not synced,
 * then clears the database and preferences and opens Login.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and used for every local read and write: loading the user, country names,
     * the profile summary and saving confirmed edits.
     */
    DatabaseHelper database;
    AppPreferences preferences;
    AnalyticsLogger analytics;
    NetworkChecker networkChecker;
    GoogleSignInClient googleApiClient;
    CallbackManager callbackManager;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Loaded once in onCreate from the stored UUID and replaced after a photo change. The dialogs,
     * request builders and showProfile all dereference it, so it must be set before any of them
     * run.
     */
    User currentUser;
    ProgressDialog progressDialog;
    /**
     * Kept as fields so listener classes and setCountry can dismiss them. Each show method builds
     * a new dialog and overwrites the previous reference.
     */
    Dialog changePhotoDialog, countryDialog;

    public RelativeLayout rootLayout;
    ScrollView scrollView;
    LinearLayout infoLayout;
    /**
     * Resting y and height of the info banner. showInfoBanner moves it to infoLayoutY and
     * hideInfoBanner to infoLayoutY + infoLayoutHeight, so a resting y of 800 with a height of 120
     * hides it at 920.
     */
    int infoLayoutY, infoLayoutHeight;
    /**
     * Read from the fullScroll intent extra; false when the extra is absent.
     */
    boolean showFullScroll;
    CircleImageView profilePhoto, facebookPhoto, googlePhoto;
    TextView uploadPhotoText, nameText, facebookConnectText, googleConnectText, emailText, phoneText;
    EditText firstNameEdit, lastNameEdit, genderEdit, countryEdit;
    SwitchCompat privateSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(this);
        preferences = new AppPreferences(this);
        analytics = new AnalyticsLogger(this);
        networkChecker = new NetworkChecker(this);
        // Runs before setContentView, so any locale it applies is already in place when the layout
        // inflates.
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());
        setContentView(R.layout.activity_my_profile);

        rootLayout = findViewById(R.id.layoutRootView);
        scrollView = findViewById(R.id.scrollView);
        infoLayout = findViewById(R.id.layoutInfo);
        profilePhoto = findViewById(R.id.civProfilePhoto);
        uploadPhotoText = findViewById(R.id.tvUploadPhoto);
        nameText = findViewById(R.id.tvUserName);
        genderEdit = findViewById(R.id.edtGender);
        countryEdit = findViewById(R.id.edtCountry);
        privateSwitch = findViewById(R.id.switchPrivate);
        facebookConnectText = findViewById(R.id.tvFacebookConnect);
        facebookPhoto = findViewById(R.id.civFacebookPhoto);
        googleConnectText = findViewById(R.id.tvGoogleConnect);
        googlePhoto = findViewById(R.id.civGooglePhoto);
        emailText = findViewById(R.id.tvEmail);
        phoneText = findViewById(R.id.tvPhone);

        findViewById(R.id.ivBack).setOnClickListener(new MyProfileBackClickListener(this));
        // All these views share one click handler, and onClick tells them apart by view id. A new
        // clickable view must be added both to this array and to the switch.
        for (View view : new View[]{profilePhoto, uploadPhotoText, nameText, genderEdit, countryEdit, facebookConnectText,
                facebookPhoto, googleConnectText, googlePhoto, emailText, phoneText, findViewById(R.id.btnSignOut)})
            view.setOnClickListener(this);
        genderEdit.setOnLongClickListener(new MyProfileGenderLongClickListener(this));
        countryEdit.setOnLongClickListener(new MyProfileCountryLongClickListener(this));

        // requestEmail makes the returned account carry the e-mail address that linkAccount sends
        // for link type 2.
        googleApiClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        // This manager only receives login results because onActivityResult forwards every result
        // to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On a successful Facebook login, a Graph "me" request asks only for the email and
                // id fields. FacebookProfileRequestCallback handles the reply.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new FacebookProfileRequestCallback(MyProfileActivity.this));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email,id");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                AppHelper.showSnackbar(MyProfileActivity.this, rootLayout, getString(R.string.error_occurred));
            }
        });

        imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is initialized here only if no other
        // screen has done so already.
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Both caches are on, so the profile and linked-account photos are not fetched again each
        // time the screen opens.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        // Must come before showProfile, which reads currentUser throughout.
        currentUser = database.loadUser(preferences.getUserUUID());
        showFullScroll = getIntent().getBooleanExtra("fullScroll", false);
        showProfile();
        // Posting defers the runnable to the view's message queue, so it runs after this onCreate
        // has returned.
        infoLayout.post(new ProfileLayoutRunnable(this));
    }

    private void showProfile() {
        nameText.setText(currentUser.getName());
        genderEdit.setText(currentUser.getGender());
        showCountry();
        privateSwitch.setChecked(currentUser.isPrivate());
        // The listener is attached only after setChecked, so loading the stored value does not
        // send a privacy update to the server.
        privateSwitch.setOnCheckedChangeListener(new MyProfilePrivacyCheckListener(this));
        // Index 2 of the profile summary is passed as the photo url; an empty string there shows
        // the upload placeholder.
        showPhoto(database.getProfileSummary(currentUser.getUserUUID())[2], null);

        // A non-empty id marks a linked account. When linked, the account photo shows and the
        // connect text hides, and clicking the photo offers to unlink.
        boolean facebookLinked = !currentUser.getFacebookId().isEmpty();
        facebookConnectText.setVisibility(facebookLinked ? View.GONE : View.VISIBLE);
        facebookPhoto.setVisibility(facebookLinked ? View.VISIBLE : View.GONE);
        if (facebookLinked)
            imageLoader.displayImage(getString(R.string.facebook_profile_photo_url, currentUser.getFacebookId()),
                    facebookPhoto, displayOptions, new MyProfileFacebookPhotoLoadListener(this));
        boolean googleLinked = !currentUser.getGoogleId().isEmpty();
        googleConnectText.setVisibility(googleLinked ? View.GONE : View.VISIBLE);
        googlePhoto.setVisibility(googleLinked ? View.VISIBLE : View.GONE);
        if (googleLinked)
            imageLoader.displayImage(currentUser.getGooglePhoto(), googlePhoto, displayOptions, new MyProfileImageListener(this));
        // An empty e-mail or phone shows a prompt instead. onClick chooses between link and unlink
        // from the AKId fields, not from these texts.
        emailText.setText(currentUser.getAKEmail().isEmpty() ? getString(R.string.enter_email) : currentUser.getAKEmail());
        phoneText.setText(currentUser.getAKPhone().isEmpty() ? getString(R.string.enter_phone_number) : currentUser.getAKPhone());
    }

    private void showCountry() {
        // A country id of 0 or less means no country is set, and the field is shown empty.
        countryEdit.setText(currentUser.getCountryId() > 0 ? database.getCountryName(currentUser.getCountryId()) : "");
    }

    /**
     * An empty url shows the upload placeholder. source (App or Google) is the default photo the
     * loaded image becomes; null for the photo the profile already has.
     */
    private void showPhoto(String url, String source) {
        if (url.isEmpty()) {
            profilePhoto.setImageResource(R.drawable.ic_upload_photo);
            uploadPhotoText.setText(R.string.upload_photo);
        } else if (source == null) {
            imageLoader.displayImage(url, profilePhoto, displayOptions, new MyProfilePhotoLoadListener(this));
        } else {
            imageLoader.displayImage(url, profilePhoto, displayOptions, new ProfilePhotoLoadListener(this, source));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids arrive from the listener loop in onCreate; the back button has its own listener. Any
        // id not matched here does nothing.
        switch (view.getId()) {
            case R.id.civProfilePhoto:
            case R.id.tvUploadPhoto:
                showChangePhotoDialog();
                break;
            case R.id.tvUserName:
                showNameDialog();
                break;
            case R.id.edtGender:
                showGenderPopup();
                break;
            case R.id.edtCountry:
                showCountryDialog();
                break;
            case R.id.tvFacebookConnect:
                // Only the email read permission is requested. The result returns through
                // onActivityResult to callbackManager, which calls the FacebookCallback registered
                // in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                break;
            case R.id.tvGoogleConnect:
                // 121 is the Google request code. onActivityResult processes it even when the
                // result code is not OK.
                startActivityForResult(googleApiClient.getSignInIntent(), 121);
                break;
            case R.id.civFacebookPhoto:
                showConfirmation(getString(R.string.unlink_account_message), 1);
                break;
            case R.id.civGooglePhoto:
                showConfirmation(getString(R.string.unlink_account_message), 2);
                break;
            case R.id.tvEmail:
                // The stored AKId, not the displayed text, decides the action. An empty id opens
                // the e-mail login screen for request code 101; a filled one asks to unlink with
                // type 3.
                if (currentUser.getAKIdEmail().isEmpty())
                    startActivityForResult(new Intent(this, LoginEmailActivity.class).putExtra("email", true), 101);
                else
                    showConfirmation(getString(R.string.unlink_account_message), 3);
                break;
            case R.id.tvPhone:
                // Same rule for the phone: an empty AKId opens the phone login screen for request
                // code 102, otherwise it asks to unlink with type 4.
                if (currentUser.getAKIdPhone().isEmpty())
                    startActivityForResult(new Intent(this, LoginPhoneActivity.class).putExtra("phone", true), 102);
                else
                    showConfirmation(getString(R.string.unlink_account_message), 4);
                break;
            case R.id.btnSignOut:
                showConfirmation(getString(R.string.sign_out_message), 0);
                break;
        }
    }

    /**
     * linkType 0 asks to sign out; 1 to 4 ask to unlink Facebook, Google, e-mail or phone.
     */
    private void showConfirmation(String message, int linkType) {
        Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_confirmation);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(linkType == 0 ? R.string.sign_out : R.string.warning);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        TextView positiveText = dialog.findViewById(R.id.tvPositiveText);
        TextView neutralText = dialog.findViewById(R.id.tvNeutralText);
        positiveText.setText(R.string.yes);
        neutralText.setText(R.string.cancel);
        // Sign-out and unlink use different listener classes for both buttons. Passing the link
        // type into MyProfileChoiceListener lets one confirmation dialog serve all four unlinks.
        if (linkType == 0) {
            positiveText.setOnClickListener(new MyProfileConfirmClickListener(this, dialog));
            neutralText.setOnClickListener(new MyProfileSignOutCancelListener(this, dialog));
        } else {
            positiveText.setOnClickListener(new MyProfileChoiceListener(this, linkType, dialog));
            neutralText.setOnClickListener(new MyProfileLinkCancelListener(this, dialog));
        }
        dialog.show();
    }

    private void showNameDialog() {
        Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_edit_name);
        // The name fields are stored on the activity so validateName and the save listener can
        // read this dialog's edits. Opening the dialog again replaces them.
        firstNameEdit = dialog.findViewById(R.id.edtFirstName);
        lastNameEdit = dialog.findViewById(R.id.edtLastName);
        // splitName with false fills the first-name field and with true the last-name field, both
        // from the single stored name.
        firstNameEdit.setText(AppHelper.splitName(currentUser.getName(), false));
        lastNameEdit.setText(AppHelper.splitName(currentUser.getName(), true));
        // Both name fields share the same filter instance.
        InputFilter[] filters = new InputFilter[]{new ProfileSymbolInputFilter(this)};
        firstNameEdit.setFilters(filters);
        lastNameEdit.setFilters(filters);
        firstNameEdit.setOnLongClickListener(new ProfileLongClickListener(this));
        lastNameEdit.setOnLongClickListener(new ProfileLongClickListenerAlt(this));
        dialog.findViewById(R.id.tvPositiveText).setOnClickListener(new ProfileNameSaveListener(this, dialog));
        dialog.findViewById(R.id.tvNeutralText).setOnClickListener(new MyProfileDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Checks both fields and flags every empty one before returning, so both errors can show at
     * once; whitespace-only text counts as empty. For example, first "Ann" and last "  " return
     * false with only the last-name error set.
     */
    boolean validateName() {
        boolean valid = true;
        if (firstNameEdit.getText().toString().trim().isEmpty()) {
            firstNameEdit.setError(getString(R.string.first_name_is_required));
            valid = false;
        }
        if (lastNameEdit.getText().toString().trim().isEmpty()) {
            lastNameEdit.setError(getString(R.string.last_name_is_required));
            valid = false;
        }
        return valid;
    }

    private void showGenderPopup() {
        PopupWindow popup = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_gender, null, false);
        view.findViewById(R.id.tvMale).setOnClickListener(new MyProfileMaleListener(this, popup));
        view.findViewById(R.id.tvFemale).setOnClickListener(new MyProfileFemaleListener(this, popup));
        view.findViewById(R.id.tvOther).setOnClickListener(new GenderOptionClickListener(this, popup));
        view.findViewById(R.id.tvNoGender).setOnClickListener(new ProfileGenderClearListener(this, popup));
        popup.setFocusable(true);
        // Sized to the gender field's current width and dropped down beneath it, so the four
        // options line up with the field.
        popup.setWidth(genderEdit.getWidth());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);
        popup.showAsDropDown(genderEdit);
    }

    private void showCountryDialog() {
        // A new dialog is built on every open. The field keeps it so setCountry can close it once
        // a country is picked.
        countryDialog = new Dialog(this, R.style.MaterialDialogStyle);
        countryDialog.setContentView(R.layout.layout_dialog_country_selection);
        ((TextView) countryDialog.findViewById(R.id.tvTitle)).setText(R.string.select_country);
        RecyclerViewEmptySupport countriesList = countryDialog.findViewById(R.id.rvCountries);
        countriesList.setLayoutManager(new LinearLayoutManager(this));
        countriesList.setEmptyView(countryDialog.findViewById(R.id.tvEmptyView));
        // Only enabled countries are listed. The same adapter is handed to the search field's text
        // watcher, and the empty view shows when the list has no rows.
        CountryAdapter adapter = new CountryAdapter(this, database.getEnabledCountries());
        countriesList.setAdapter(adapter);
        ((EditText) countryDialog.findViewById(R.id.edtCountry)).addTextChangedListener(new ProfileTextWatcher(this, adapter));
        countryDialog.findViewById(R.id.ivClose).setOnClickListener(new MyProfileCountryCloseListener(this));
        countryDialog.show();
    }

    /**
     * Called with a picked country. It closes the dialog only if it is still showing, then sends
     * countryId with the country name as extra, so saveProfileField can show the name without
     * another lookup.
     */
    public void setCountry(int countryId, String countryName) {
        if (countryDialog != null && countryDialog.isShowing())
            countryDialog.dismiss();
        updateProfileField("countryId", String.valueOf(countryId), countryName);
    }

    private void showChangePhotoDialog() {
        changePhotoDialog = new Dialog(this, R.style.MaterialDialogStyle);
        changePhotoDialog.setContentView(R.layout.layout_dialog_change_photo);
        // The Facebook photo option and its separator are always hidden in this dialog.
        for (int id : new int[]{R.id.tvFacebookPhoto, R.id.facebookSeparator})
            changePhotoDialog.findViewById(id).setVisibility(View.GONE);
        // The Google photo option needs both a linked Google id and a stored Google photo url;
        // otherwise the option and its separator are hidden.
        if (currentUser.getGoogleId().isEmpty() || currentUser.getGooglePhoto().isEmpty()) {
            changePhotoDialog.findViewById(R.id.tvGooglePhoto).setVisibility(View.GONE);
            changePhotoDialog.findViewById(R.id.googleSeparator).setVisibility(View.GONE);
        }
        // Remove is offered only when a default photo is set and is not the literal "None",
        // compared ignoring case.
        if (currentUser.getDefaultPhoto().isEmpty() || currentUser.getDefaultPhoto().equalsIgnoreCase("None")) {
            changePhotoDialog.findViewById(R.id.tvRemove).setVisibility(View.GONE);
            changePhotoDialog.findViewById(R.id.removeSeparator).setVisibility(View.GONE);
        }
        changePhotoDialog.findViewById(R.id.ivClose).setOnClickListener(new MyProfileDismissClickListener(this));
        changePhotoDialog.findViewById(R.id.tvGooglePhoto).setOnClickListener(new MyProfileDefaultPhotoListener(this));
        changePhotoDialog.findViewById(R.id.tvRemove).setOnClickListener(new MyProfileRemovePhotoListener(this));
        changePhotoDialog.findViewById(R.id.tvGallery).setOnClickListener(v -> {
            changePhotoDialog.dismiss();
            // If every photo permission is granted, the crop library's picker opens. Otherwise an
            // indefinite snackbar shows the rationale, and its OK action goes to
            // MyProfilePermissionClickListener.
            if (hasPhotoPermissions())
                CropImage.startPickImageActivity(this);
            else
                Snackbar.make(rootLayout, R.string.permission_upload_photo_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new MyProfilePermissionClickListener(this)).show();
        });
        changePhotoDialog.show();
    }

    private boolean hasPhotoPermissions() {
        // Returns false at the first permission not granted; an empty permission list counts as
        // all granted.
        for (String permission : AppFlags.PHOTO_PERMISSIONS)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 24 reopens the picker, and only when every photo permission is now
        // granted, so a partial grant does nothing.
        if (requestCode == 24 && hasPhotoPermissions())
            CropImage.startPickImageActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callback manager first, so Facebook login results
        // reach the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Non-OK results stop here, except Google's 121, whose failure is read from the sign-in
        // result instead of the result code.
        if (resultCode != RESULT_OK && requestCode != 121)
            return;
        if (requestCode == 121) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or failed sign-in result leaves account null, and nothing is linked.
            GoogleSignInAccount account = result != null && result.isSuccess() ? result.getSignInAccount() : null;
            if (account != null)
                linkAccount(2, account.getId(), account.getEmail(), account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
        } else if (requestCode == 101 && data != null) {
            // E-mail links pass "0" as the id and send no photo.
            linkAccount(3, "0", data.getStringExtra("email"), "");
        } else if (requestCode == 102 && data != null) {
            // Phone links pass the returned uid as the id and the phone number as the second
            // argument.
            linkAccount(4, data.getStringExtra("uid"), data.getStringExtra("phone"), "");
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && data != null && data.getData() != null) {
            // The picked image is copied into one fixed cache file, so each pick overwrites the
            // previous copy before upload.
            File photo = new File(getCacheDir(), "profile_photo.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); FileOutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                AppHelper.showSnackbar(this, rootLayout, getString(R.string.error_occurred));
                return;
            }
            // The value "App" marks an uploaded photo; updateProfileField then attaches this file
            // as the multipart photo part.
            updateProfileField("defaultPhoto", "App", photo.getPath());
        }
    }

    void showInfoBanner() {
        infoLayout.animate().y(infoLayoutY).setDuration(300).start();
        // The banner slides to its resting y in 300 ms, and MyProfileDeferredRunnable is posted to
        // run 3000 ms later on this thread's looper.
        new Handler().postDelayed(new MyProfileDeferredRunnable(this), 3000);
    }

    void hideInfoBanner() {
        // Moves the banner down by its own height from its resting y, over 300 ms.
        infoLayout.animate().y(infoLayoutY + infoLayoutHeight).setDuration(300).start();
    }

    private void showProgress() {
        // Created lazily once and reused for every request. The user cannot cancel it by touch or
        // back, so every request path must dismiss it in both its success and failure callbacks.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getText(R.string.please_wait_));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * A new Retrofit instance and API proxy are built for each call. It uses the client
     * AppHelper.buildHttpClient returns, and Gson turns replies into JsonElement.
     */
    private ApiService service() {
        return new Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build().create(ApiService.class);
    }

    /**
     * Wraps a value as a text/plain part for the multipart create and edit requests.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * The fields of every link, unlink and edit request.
     */
    private Map<String, String> requestFields() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "YOUR_API_KEY");
        map.put("deviceType", "Android");
        // The device is identified by Android's per-device ANDROID_ID setting.
        map.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("udid", currentUser.getUserUUID());
        // This stays empty until the user is registered; registerFirst tests exactly this value.
        map.put("userId", preferences.getUserServerId());
        map.put("language", preferences.getLanguage());
        map.put("version_name", "3.17");
        map.put("version_code", String.valueOf(61));
        return map;
    }

    /**
     * The server knows no profile without a server id: it is registered first (create_user), and
     * the callback goes on with the edit or the link.
     */
    private boolean registerFirst(Callback<JsonElement> callback) {
        // Returns false and sends nothing when a server id is stored; the caller then makes its
        // own request. When it returns true, the caller must stop, because the given callback
        // carries the work on once registration replies.
        if (!preferences.getUserServerId().isEmpty())
            return false;
        Map<String, RequestBody> map = new HashMap<>();
        // Starts from the shared fields, whose userId is still empty at this point, then adds the
        // fields used only for registration.
        for (Map.Entry<String, String> field : requestFields().entrySet())
            map.put(field.getKey(), text(field.getValue()));
        map.put("apiKey", text("YOUR_API_KEY"));
        map.put("version", text(AppHelper.getAppVersionName(this)));
        map.put("gcmServerId", text(preferences.getGcmServerId()));
        // Device details are sent as one readable text built from the Build constants.
        map.put("device_info", text("Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT));
        map.put("type", text("0"));
        map.put("defaultPhoto", text(currentUser.getDefaultPhoto()));
        map.put("name", text(currentUser.getName()));
        // Gender is sent in the server's fixed English form; see serverGender.
        map.put("gender", text(serverGender(currentUser.getGender())));
        map.put("countryId", text(currentUser.getCountryId() + ""));
        map.put("isPrivate", text(currentUser.isPrivate() ? "Yes" : "No"));
        service().createUser(map).enqueue(callback);
        return true;
    }

    /**
     * Maps the localized gender label back to the server's fixed values by comparing, ignoring
     * case, with this locale's strings. Anything else, including an empty gender, becomes "Not
     * specified". For example, a label equal to getString(R.string.female) gives "Female".
     */
    private String serverGender(String gender) {
        if (gender.equalsIgnoreCase(getString(R.string.male)))
            return "Male";
        else if (gender.equalsIgnoreCase(getString(R.string.female)))
            return "Female";
        else if (gender.equalsIgnoreCase(getString(R.string.other)))
            return "Other";
        return "Not specified";
    }

    /**
     * field is name, gender, isPrivate, countryId or defaultPhoto. extra is the country name, the
     * Google photo url or the picked photo's file, as the field needs.
     */
    void updateProfileField(final String field, final String value, final String extra) {
        // When offline, only a snackbar is shown and no progress dialog is opened, so there is
        // nothing to dismiss.
        if (!networkChecker.isConnected()) {
            AppHelper.showSnackbar(this, rootLayout, getString(R.string.network_error));
            return;
        }
        showProgress();
        // With no server id, the create callback receives field, value and extra so the edit can
        // continue after registration. The progress dialog stays up for that call.
        if (registerFirst(new ProfileCreateCallback(this, currentUser, field, value, extra)))
            return;
        Map<String, RequestBody> map = new HashMap<>();
        for (Map.Entry<String, String> entry : requestFields().entrySet())
            map.put(entry.getKey(), text(entry.getValue()));
        // The field name becomes the part name. Gender values are converted first, so the
        // localized male label is sent as "Male".
        map.put(field, text(field.equals("gender") ? serverGender(value) : value));
        // The value "Google" adds the url from extra as a text photo part; "App" adds the file at
        // the path in extra.
        if (value.equals("Google"))
            map.put("photo", text(extra));
        else if (value.equals("App"))
            map.put("photo\"; filename=\"" + new File(extra).getName(), RequestBody.create(MediaType.parse("image/*"), new File(extra)));

        service().editProfileDetail(map).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The dialog is dismissed first in every outcome, because the user cannot close
                // it.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    // Success needs a body whose res field reads "true", ignoring case. Only then
                    // are the database, currentUser and the views changed, so a rejected edit
                    // leaves them as they were.
                    if (response.body() != null && response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                        saveProfileField(field, value, extra, response.body().getAsJsonObject());
                        AppHelper.showSnackbar(MyProfileActivity.this, rootLayout, getString(R.string.profile_updated));
                    } else {
                        // The server's message is looked up as a string resource name. With no
                        // body, or no resource of that name, the generic error is shown.
                        int resId = response.body() == null ? 0 : getResources().getIdentifier(
                                response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                        AppHelper.showSnackbar(MyProfileActivity.this, rootLayout, getString(resId != 0 ? resId : R.string.error_occurred));
                    }
                } catch (Exception e) {
                    // A missing res or message field, or a body that is not an object, ends up
                    // here as the generic error.
                    AppHelper.showSnackbar(MyProfileActivity.this, rootLayout, getString(R.string.error_occurred));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                AppHelper.showSnackbar(MyProfileActivity.this, rootLayout, getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Applies a server-confirmed edit to the database, the in-memory user and the screen. body is
     * read only for uploaded photos.
     */
    private void saveProfileField(String field, String value, String extra, com.google.gson.JsonObject body) {
        String uuid = currentUser.getUserUUID();
        switch (field) {
            case "name":
                // A name change goes to the database, the preferences, currentUser and the
                // on-screen label.
                database.updateProfileName(uuid, value);
                preferences.setUserName(value);
                currentUser.setName(value);
                nameText.setText(value);
                break;
            case "gender":
                database.updateGender(uuid, currentUser.getGender());
                break;
            case "isPrivate":
                // isPrivate arrives as "Yes" or "No"; any value other than "Yes" stores false.
                database.setProfilePrivate(uuid, value.equals("Yes"));
                currentUser.setPrivate(value.equals("Yes"));
                break;
            case "countryId":
                // The id is parsed back to an int and stored, and the country name passed as extra
                // is shown directly.
                database.updateCountry(uuid, Integer.parseInt(value));
                currentUser.setCountryId(Integer.parseInt(value));
                countryEdit.setText(extra);
                break;
            case "defaultPhoto":
                // For "App", the server reply's photo field names the stored file; for "Google",
                // the url passed as extra is kept.
                String fileName = value.equals("App") ? body.get("photo").getAsString() : extra;
                database.updatePhotoSource(uuid, value, fileName);
                // The user is reloaded so its photo fields match the database. showPhoto then gets
                // the new url together with the source, which selects ProfilePhotoLoadListener.
                currentUser = database.loadUser(uuid);
                showPhoto(database.getProfileSummary(uuid)[2], value);
                break;
        }
    }

    /**
     * linkType 1 Facebook, 2 Google, 3 e-mail, 4 phone; emailOrPhone is the phone number for 4.
     */
    void linkAccount(int linkType, String id, String emailOrPhone, String photo) {
        // When offline, only a snackbar is shown, as in updateProfileField.
        if (!networkChecker.isConnected()) {
            AppHelper.showSnackbar(this, rootLayout, getString(R.string.network_error));
            return;
        }
        showProgress();
        // As with edits, an unregistered user is created first. ProfileCreateThenLinkCallback
        // receives every argument so the link can follow registration.
        if (registerFirst(new ProfileCreateThenLinkCallback(this, currentUser, linkType, id, emailOrPhone, photo)))
            return;
        Map<String, String> map = requestFields();
        map.put("linkType", String.valueOf(linkType));
        // The id key depends on the type: facebookId for 1, googleId for 2, Id for e-mail and
        // phone. For example, a phone link sends Id=uid and mobileNumber=number.
        map.put(linkType == 1 ? "facebookId" : linkType == 2 ? "googleId" : "Id", id);
        map.put(linkType == 4 ? "mobileNumber" : "email", emailOrPhone);
        // Only Google links send a photo url.
        if (linkType == 2)
            map.put("photo", photo);
        // LinkAccountCallback receives the same arguments and handles the reply, including
        // dismissing the progress dialog.
        service().linkAccount(map).enqueue(new LinkAccountCallback(this, linkType, id, emailOrPhone, photo));
    }

    /**
     * Unlinks without the registration step. It sends the shared fields plus linkType and leaves
     * the reply to UnlinkAccountCallback.
     */
    void sendDisconnectRequest(int linkType) {
        if (!networkChecker.isConnected()) {
            AppHelper.showSnackbar(this, rootLayout, getString(R.string.network_error));
            return;
        }
        showProgress();
        Map<String, String> map = requestFields();
        map.put("linkType", String.valueOf(linkType));
        service().unlinkAccount(map).enqueue(new UnlinkAccountCallback(this, linkType));
    }

    /**
     * ScoreSync calls this once the upload that sign-out started has been sent (or could not be);
     * it signs out itself only after a successful upload.
     */
    public void hideLoading() {
        // Null-checked because the dialog exists only after a first request has shown it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Wipes all local state before Login opens: preferences and database are cleared and Google is
     * signed out. Login then starts in a new task with the old task cleared, so back cannot return
     * to this screen.
     */
    public void signOutUser() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        preferences.clearUserData();
        database.clearAllData();
        AppHelper.logout(googleApiClient);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
