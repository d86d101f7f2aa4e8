/*
 * Runs a contact form: fields are prefilled from the stored user profile, checked on Send, and
 * posted to the server, whose reply names a string resource to show. The social icons open a page
 * in the installed native app when its package is found, or in a browser otherwise, and the mail
 * icon opens an email composer addressed from resources. Each action that gets started logs an
 * analytics event. onCreate creates the helpers, binds views, prefills the form, and only then
 * attaches click listeners, all handled by a single onClick switch.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import app.database.DatabaseHelper;
import app.remote.ApiService;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

import com.nornetix.R;
import com.nornetix.model.User;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Toolbar toolbar;
    DatabaseHelper localStore;
    AppPreferences userSession;
    NetworkChecker networkChecker;
    Button sendButton, resetButton;
    RelativeLayout rootLayout;
    EditText nameEdit, emailEdit, subjectEdit, messageEdit, phoneEdit;
    ImageView facebookIcon, twitterIcon, mailIcon;
    /**
     * Records which contact channel was used; each event is logged only after the matching action
     * has been started.
     */
    private AnalyticsLogger analytics;

    /**
     * All five clickable views share this activity as their listener, so onClick dispatches on the
     * view id.
     */
    private void setClickListeners() {
        sendButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        mailIcon.setOnClickListener(this);
    }

    /**
     * Returns true only when name, subject and message are non-blank after trimming and the email
     * is non-blank and passes AppHelper.isValidEmail. Every field is checked even after an earlier
     * failure, so all errors appear together: a blank name plus an email that fails the check sets
     * two errors and returns false. The phone field is not checked and may be empty.
     */
    private boolean validateForm() {
        boolean hasError = true;

        String name = nameEdit.getText().toString().trim();
        if (name.equals(""))
        {
            hasError = false;
            nameEdit.setError(getString(R.string.name_is_required));
        }

        String subject = subjectEdit.getText().toString().trim();
        if (subject.equals(""))
        {
            hasError = false;
            subjectEdit.setError(getString(R.string.subject_is_required));
        }

        String email = emailEdit.getText().toString().trim();
        if (email.equals("")) {
            hasError = false;
            emailEdit.setError(getString(R.string.email_is_required));
        } else if (!AppHelper.isValidEmail(emailEdit.getText().toString().trim())) {
            hasError = false;
            emailEdit.setError(getString(R.string.invalid_email));
        }

        String message = messageEdit.getText().toString().trim();
        if (message.equals(""))
        {
            hasError = false;
            messageEdit.setError(getString(R.string.message_is_required));
        }

        return hasError;
    }

    /**
     * Only subject and message are cleared; name, email and phone keep their prefilled values for
     * the next message.
     */
    private void clearMessageFields() {
        subjectEdit.setText("");
        messageEdit.setText("");
    }

    /**
     * Error markers are removed from all five fields, including phone, which validation never
     * marks.
     */
    private void clearErrors() {
        nameEdit.setError(null);
        emailEdit.setError(null);
        subjectEdit.setError(null);
        phoneEdit.setError(null);
        messageEdit.setError(null);
    }

    /**
     * Posts the message with device and app details, blocking the screen with a non-cancellable
     * progress dialog until the server replies or the call fails. The dialog is dismissed in both
     * callbacks, and a failed call, an empty body or an unreadable reply shows the generic error
     * snackbar.
     */
    private void sendContactMessage(String name, String email, String phoneNo, String subject, String message) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getText(R.string.please_wait_));
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.show();

        // The form values are sent as the request body together with the device id, gcmServerId
        // and language from preferences and the app version.
        Map<String, String> data = new HashMap<>();
        data.put("key", "YOUR_API_KEY");
        data.put("deviceType", "Android");
        data.put("udid", userSession.getUserUUID());
        data.put("name", name);
        data.put("email", email);
        data.put("subject", subject);
        data.put("phoneno", phoneNo);
        data.put("message", message);
        data.put("deviceId", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("gcmServerId", userSession.getGcmServerId());
        data.put("language", userSession.getLanguage());
        data.put("version_name", "3.17");
        data.put("version_code", String.valueOf(61));
        data.put("device_info",
                "Manufacture: " + android.os.Build.MANUFACTURER + ", Model: " + android.os.Build.MODEL + ", Product: " + android.os.Build.PRODUCT + ", OS Version: " + android.os.Build.VERSION.SDK_INT);

        // A fresh Retrofit client is built per send; the Gson converter yields a raw JsonElement
        // that is read field by field below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.app-server.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<JsonElement> call = service.sendMailInquiry(data);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                AppHelper.showSnackbar(context, rootLayout, getString(R.string.error_occurred));
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                try {
                    if (response.body() != null) {
                        // A res of true, ignoring case, clears subject, message and errors; any
                        // other value keeps the typed text so the user can send it again.
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            clearMessageFields();
                            clearErrors();
                        }

                        // The reply's message field is used as the name of a string resource in
                        // this package; getIdentifier returns 0 when no such resource exists,
                        // which falls back to the generic error. A reply lacking res or message
                        // throws and also ends in the generic error.
                        int resId = getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                        if (resId != 0) {
                            AppHelper.showSnackbar(context, rootLayout, getString(resId));
                        } else {
                            AppHelper.showSnackbar(context, rootLayout, getString(R.string.error_occurred));
                        }
                    } else {
                        AppHelper.showSnackbar(context, rootLayout, getString(R.string.error_occurred));
                    }
                } catch (Exception e) {
                    AppHelper.showSnackbar(context, rootLayout, getString(R.string.error_occurred));
                }
            }
        });
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.layoutRootView);
        toolbar = findViewById(R.id.toolbar);
        nameEdit = findViewById(R.id.edtName);
        emailEdit = findViewById(R.id.edtNumber);
        subjectEdit = findViewById(R.id.edtSubject);
        messageEdit = findViewById(R.id.edtMessage);
        phoneEdit = findViewById(R.id.edtPhoneNo);
        sendButton = findViewById(R.id.btnSend);
        resetButton = findViewById(R.id.btnReset);
        facebookIcon = findViewById(R.id.ivFacebook);
        twitterIcon = findViewById(R.id.ivTwitter);
        mailIcon = findViewById(R.id.ivMail);
    }

    /**
     * Returns a view intent for the page: an app-scheme link when getPackageInfo finds the native
     * app's package, otherwise the web address. getPackageInfo throws when the package is not
     * installed, and the catch turns that into the browser fallback. The page id is appended
     * unchanged to either form.
     */
    public static Intent facebookIntent(Context context, String pageId) {
        String facebookUrl = "https://www.facebook.com/" + pageId;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        }
    }

    /**
     * Same pattern as facebookIntent: the app's user scheme with the screen name as a query
     * parameter when its package is installed, otherwise the web profile address.
     */
    public static Intent twitterIntent(Context context, String screenName) {
        String twitterUrl = "https://twitter.com/" + screenName;
        try {
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        }
    }

    /**
     * The status bar colour takes effect only when system-bar backgrounds are drawn and
     * translucent status is off, so both flags are changed before the colour is set.
     */
    private void init() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));

        setSupportActionBar(toolbar);
        setTitle(getText(R.string.contact_us));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The profile is read for the current user id; its name, first non-empty email and phone
        // prefill the form, and the name's cursor is placed after its last character.
        User user = localStore.getUserProfile(userSession.getUserUUID());

        nameEdit.setText(user.getName());
        nameEdit.setSelection(user.getName().length());

        // Prefill the first available e-mail address
        String email = "";
        if (!user.getGoogleEmail().isEmpty())
            email = user.getGoogleEmail();
        else if (!user.getAKEmail().isEmpty())
            email = user.getAKEmail();
        else if (!user.getFacebookEmail().isEmpty())
            email = user.getFacebookEmail();

        emailEdit.setText(email);

        phoneEdit.setText(user.getAKPhone());
    }

    /**
     * The social and mail cases catch any exception from building or starting the intent,
     * including no app being able to handle it, and show a toast instead; the analytics event is
     * logged only when startActivity returned normally.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFacebook:
                try {
                    // The social links need a connection; offline, only a toast appears and
                    // nothing is logged.
                    if (networkChecker.isConnected()) {
                        Intent facebookIntent = facebookIntent(this, "0000000000000000");
                        startActivity(facebookIntent);
                        analytics.logCategoryEvent("ContactUs", "Facebook", "Send");
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), getText(R.string.facebook_app_not_available), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    if (networkChecker.isConnected()) {
                        Intent twitterIntent = twitterIntent(this, "sampleapp");
                        startActivity(twitterIntent);
                        analytics.logCategoryEvent("ContactUs", "Twitter", "Send");
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), getText(R.string.twitter_app_not_available), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMail:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    // SENDTO with a bare mailto: URI limits the choice to email apps; the
                    // recipient and subject come from the extras.
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.contact_email) });
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject));
                    startActivity(emailIntent);
                    analytics.logCategoryEvent("ContactUs", "Email", "Send");
                } catch (Exception e) {
                    new StringBuilder().append("ivMail onClick error: ").append(e);
                    Toast.makeText(getApplicationContext(), getText(R.string.error_occurred), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnSend:
                AppHelper.hideKeyboard(ContactUsActivity.this, view);

                // Sending happens only when validateForm passes and a connection exists; errors
                // are cleared and the send event is logged right after the request is queued,
                // before any reply arrives.
                if (validateForm()) {
                    if (networkChecker.isConnected()) {

                        String name = nameEdit.getText().toString();
                        String email = emailEdit.getText().toString();
                        String phoneNo = phoneEdit.getText().toString();
                        String subject = subjectEdit.getText().toString();
                        String message = messageEdit.getText().toString();
                        sendContactMessage(name, email, phoneNo, subject, message);
                        clearErrors();
                        analytics.logCategoryEvent("ContactUs", "ThroughApp", "Send");
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Reset clears only subject and message, leaving the prefilled contact details.
            case R.id.btnReset:
                clearMessageFields();
                clearErrors();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The database, preferences and network helpers get the application context, while
        // analytics gets the activity itself.
        localStore = new DatabaseHelper(getApplicationContext());
        userSession = new AppPreferences(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        analytics = new AnalyticsLogger(this);

        AppHelper.setLanguage(this, userSession.getLanguage());
        setContentView(R.layout.activity_contact_us);

        // init reads the views bound here and the profile from localStore, so bindViews must run
        // first; listeners are attached last, after the form is filled.
        bindViews();
        init();
        setClickListeners();
    }
}
