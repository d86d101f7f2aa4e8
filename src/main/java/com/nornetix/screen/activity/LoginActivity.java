/*
 * Runs the sign-in screen: the user can link a Google or Facebook account, open the phone or email
 * sign-in screens, or skip as a guest. Google and Facebook results go to loginWithSocialAccount,
 * which asks the server whether the account exists. An existing account is restored from the
 * response. Otherwise the social details are copied into the shared user field and
 * continueWithUser registers a new profile. continueWithUser saves the profile locally when
 * offline or creates it on the server, then grants coins and opens HomeActivity. When several
 * local profiles exist, a chooser dialog and a warning dialog pick which one the login reuses.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.auth.FirebaseAuth;
import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.User;

import app.adapter.ProfileChooserAdapter;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener so a single onClick dispatches every button tap by view id.
 * Login state lives in the user field, which the click handler, both social callbacks and the
 * dialogs all change before continueWithUser reads it.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by findViews after setContentView; every button in this group is routed to onClick by
     * setClickListeners.
     */
    LinearLayout googleLayout, facebookLayout, mobileLayout, emailLayout;
    TextView termsConditionsText, skipStepText;
    LinearLayout rootLayout;

    /**
     * Profile being built for the next save or server call. It is reset on skip, filled from
     * social results or from a chosen local profile, and read by continueWithUser, so every path
     * must set it before that call.
     */
    User user;
    DatabaseHelper userDatabase;
    AppPreferences preferences;
    AccessToken facebookToken;
    GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    NetworkChecker connectivity;
    /**
     * Created lazily by whichever of continueWithUser or loginWithSocialAccount runs first, then
     * reused, so the activity holds at most one progress dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by showProfileChooser. showSingleAccountWarning reads the selected row from it and
     * does nothing while it is still null.
     */
    ProfileChooserAdapter profileAdapter;
    /**
     * Kept as a field so the warning dialog's continue button can close the chooser that sits
     * behind it.
     */
    Dialog chooseProfileDialog;
    private FirebaseAuth firebaseAuth;

    private AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userDatabase = new DatabaseHelper(this);
        preferences = new AppPreferences(this);
        connectivity = new NetworkChecker(this);
        analytics = new AnalyticsLogger(this);

        // The helpers are built first because the saved language from preferences must be applied
        // before setContentView inflates the layout and its strings.
        AppHelper.setLanguage(getApplicationContext(), preferences.getLanguage());
        setContentView(R.layout.activity_login);

        facebookToken = AccessToken.getCurrentAccessToken();
        firebaseAuth = FirebaseAuth.getInstance();
        // findViews must run before setClickListeners and before the span setup below, since both
        // use the view fields.
        findViews();
        setClickListeners();

        String termsConditions = getString(R.string.terms_and_conditions);
        String privacyPolicy = getString(R.string.privacy_policy);
        String termsConditionsMessage = getString(R.string.terms_and_conditions_message);
        // Builds the text as message, space, terms, " & ", policy and a period. The spans below
        // are placed by offset arithmetic on these pieces, so changing any separator means
        // changing the offsets too. Example: a 10-char message, 5-char terms and 7-char policy
        // give 27 chars. Terms then cover [11,16), the policy covers [19,26), and the final period
        // at 26 stays unstyled.
        String xxx = termsConditionsMessage + " " + termsConditions + " & " + privacyPolicy + ".";
        SpannableString linkyText = new SpannableString(xxx);
        // colors
        linkyText.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.color_day_primary)), termsConditionsMessage.length() + 1, termsConditionsMessage.length() + 1 + termsConditions.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //terms and conditions on click listener
        linkyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the web view only when connected, otherwise shows a network toast. The
                // boolean extra named terms is what tells this link apart from the privacyPolicy
                // link below.
                AppHelper.hideKeyboard(LoginActivity.this, view);
                if (connectivity.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("terms", true);
                    startActivity(intent);
                } else
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Recolors the link and removes the underline that ClickableSpan draws by default,
                // so the link matches the ForegroundColorSpan over the same range.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_day_primary));
                ds.setUnderlineText(false);
            }

        }, termsConditionsMessage.length() + 1, termsConditionsMessage.length() + 1 + termsConditions.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // colors
        linkyText.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.color_day_primary)), termsConditionsMessage.length() + 1 + termsConditions.length() + 3, xxx.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // privacy policy on click listener
        linkyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Same online check as the terms link; only the extra name differs, so
                // WebViewActivity can tell which link was tapped.
                AppHelper.hideKeyboard(LoginActivity.this, view);
                if (connectivity.isConnected()) {
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("privacyPolicy", true);
                    startActivity(intent);
                } else
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_day_primary));
                ds.setUnderlineText(false);
            }

        }, termsConditionsMessage.length() + 1 + termsConditions.length() + 3, xxx.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsConditionsText.setText(linkyText);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans still render
        // but never receive onClick. The transparent highlight hides the tap highlight on the
        // linked text.
        termsConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsConditionsText.setHighlightColor(Color.TRANSPARENT);

        user = new User();

        // Adds the email scope to the default sign-in, so acct.getEmail in
        // handleGoogleSignInResult can return an address.
        googleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());

        // The callback manager only receives results that onActivityResult forwards to it. The
        // callback registered below therefore fires only through that forwarding.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                try {
                    // The login result carries only a token, so a Graph me-request fetches the
                    // profile fields before the server login starts.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A Graph error or a missing object stops here with only a log entry.
                            // The progress dialog has not been shown yet, so nothing needs
                            // dismissing.
                            if (response.getError() != null || object == null) {
                                Logger.logError("Error", "Error in getting details from Facebook: " + response.getError());
                                return;
                            }
                            try {
                                // Each missing field defaults to an empty string. Example: with no
                                // last_name, the name passed on is the first name plus a trailing
                                // space; with neither name, it is a single space.
                                String email = "";
                                if (object.has("email") && object.getString("email") != null)
                                    email = object.getString("email");

                                String id = "";
                                if (object.has("id") && object.getString("id") != null)
                                    id = object.getString("id");

                                String firstName = "";
                                if (object.has("first_name") && object.getString("first_name") != null)
                                    firstName = object.getString("first_name");
                                String lastName = "";
                                if (object.has("last_name") && object.getString("last_name") != null)
                                    lastName = object.getString("last_name");

                                // Type 1 is Facebook in the login type numbering also used by
                                // continueWithUser. No phone is passed, and the photo URL is built
                                // from the Facebook id through a formatted string resource.
                                loginWithSocialAccount(1, id,
                                        firstName + " " + lastName, email,
                                        "", getString(R.string.facebook_profile_photo_url, id));

                            } catch (JSONException e) {
                                Logger.logError("Error", "Error in getting details from Facebook: " + e.getMessage());
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Only these four fields are requested, and they are exactly the ones the
                    // callback above reads.
                    parameters.putString("fields", "email,id,first_name,last_name");
                    request.setParameters(parameters);
                    request.executeAsync();
                } catch (Exception e) {
                    // An exception while building or sending the request shows a generic error
                    // snackbar.
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                    Logger.logError("Error", "Error in graph request");
                }
            }

            // Cancelling the Facebook dialog leaves the screen unchanged, with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

                // Separates an SDK error from being offline so the snackbar shows the right
                // message; both cases are logged below.
                if (connectivity.isConnected()) {
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));

                    Logger.logInfo("Facebook Exception : " + exception.getMessage());
                } else
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.network_error));

                Logger.logError("Error", "Facebook exception: " + exception.getMessage());
            }
        });

        try {
            Intent intent = getIntent();
            // The alert runs only when extras exist and the message-received flag in preferences
            // is set. The alert's dismiss listener clears that flag, so the same message is not
            // shown again.
            if (intent.getExtras() != null && preferences.getMsgReceived()) {
                if (intent.hasExtra("message") && intent.getStringExtra("message") != null) {
                    showAlert(intent.getStringExtra("message"));
                }
                if (intent.hasExtra("sqlQuery") && intent.getStringExtra("sqlQuery") != null && intent.getStringExtra("sqlQuery").length() > 0) {
                    userDatabase.executeSql(intent.getStringExtra("sqlQuery"));
                    preferences.setMsgReceived(false);
                }
            }
        } catch (Exception e) {
            // A failure while reading extras is only printed, so the login screen still opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // Single dispatcher for the five views registered in setClickListeners. Each case hides
        // the keyboard before acting.
        switch (view.getId()) {
            case R.id.layoutGoogle:
                AppHelper.hideKeyboard(this, view);
                if (connectivity.isConnected()) {
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    // Request code 121 is what onActivityResult checks to route the result to
                    // handleGoogleSignInResult, so both places must change together.
                    startActivityForResult(signInIntent, 121);
                    // The method is logged when the attempt starts. It is logged again by login
                    // type after the server accepts a new profile.
                    analytics.logSignUpMethod("Link_Account", "Google");

                } else
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.network_error));
                break;
            case R.id.layoutMobile:
                AppHelper.hideKeyboard(this, view);
                // Phone and email sign-in run in their own activities; no connectivity check is
                // made before opening them.
                startActivity(new Intent(this, LoginPhoneActivity.class));
                break;
            case R.id.layoutEmail:
                AppHelper.hideKeyboard(this, view);
                startActivity(new Intent(this, LoginEmailActivity.class));
                break;
            case R.id.layoutFacebook:
                AppHelper.hideKeyboard(this, view);
                if (connectivity.isConnected()) {
                    // Only the email read permission is requested. The outcome arrives through
                    // callbackManager once onActivityResult forwards it.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                    analytics.logSignUpMethod("Link_Account", "Facebook");

                } else
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.network_error));
                break;
            case R.id.tvSkipThisStep:
                AppHelper.hideKeyboard(this, view);
                // A fresh User discards any state left from an earlier social attempt. Login type
                // 0 marks a skipped, guest login.
                user = new User();
                user.setLoginType(0);

                List<User> users = userDatabase.getUsers(this);
                // With two or more local profiles the user must choose, and continueWithUser runs
                // later from showSingleAccountWarning. With exactly one, its identity fields are
                // copied so the same profile is reused. With none, continueWithUser generates a
                // new UUID.
                if (users.size() > 1) {
                    showProfileChooser(users);
                } else {

                    if (users.size() > 0) {
                        user.setUserUUID(users.get(0).getUserUUID());
                        user.setName(users.get(0).getName());
                        user.setGender(users.get(0).getGender());
                        user.setCountryId(users.get(0).getCountryId());
                    }

                    // Being offline selects the local-only branch of continueWithUser instead of
                    // the server call.
                    continueWithUser(!connectivity.isConnected());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == 121) {
            // Only the Google request code is decoded here; the same intent data is still passed
            // on to Facebook below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }

        // Forwarded for every request code, because the Facebook SDK checks the code itself.
        // Without this, the Facebook callback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a finished Google sign-in into a server login of type 2. A success with no account
     * object shows a dedicated message. Failures show a generic error, except for the two status
     * codes that are passed over silently.
     */
    private void handleGoogleSignInResult(GoogleSignInResult completedTask) {
        if (completedTask.isSuccess()) {
            GoogleSignInAccount acct = completedTask.getSignInAccount();
            if (acct != null) {

                String googleId = acct.getId();
                String email = acct.getEmail();
                String firstName = acct.getGivenName();
                String lastName = acct.getFamilyName();
                String photoURL = "";
                if (acct.getPhotoUrl() != null)
                    photoURL = acct.getPhotoUrl().toString();

                // The photo URL is empty when the account has no photo. That later decides whether
                // Google becomes the default photo.
                loginWithSocialAccount(2, googleId, firstName + " " + lastName,
                        email, "", photoURL);
            } else
                AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.google_no_info_message));
        } else {
            if (completedTask.getStatus().getStatusCode() != 12501 && completedTask.getStatus().getStatusCode() != 8) {
                AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                Logger.logError("Error", "Google result success: " + completedTask.isSuccess());
            }
        }
    }

    /**
     * Every button goes to this activity's onClick, which switches on view id, so a new button
     * needs both a listener here and a case there.
     */
    private void setClickListeners() {
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        skipStepText.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    private void findViews() {
        googleLayout = findViewById(R.id.layoutGoogle);
        facebookLayout = findViewById(R.id.layoutFacebook);
        mobileLayout = findViewById(R.id.layoutMobile);
        emailLayout = findViewById(R.id.layoutEmail);
        termsConditionsText = findViewById(R.id.tvTermsConditions);
        skipStepText = findViewById(R.id.tvSkipThisStep);
        rootLayout = findViewById(R.id.layoutRootView);
    }

    /**
     * Finishes login for the profile held in user. Offline, it writes the profile and coins
     * locally and opens home at once. Online, it sends the profile to createUser and does the same
     * work only after the server replies with res true. Callers compute isOffline from the current
     * connectivity.
     */
    private void continueWithUser(final boolean isOffline) {
        // A one-element array lets the anonymous Retrofit callback read this flag, since captured
        // locals must be effectively final. It records whether this call generated the UUID,
        // meaning the profile is new rather than reused.
        final boolean[] uuidCreated = {false};

        // An empty UUID means no existing profile was copied in, so a random one is generated. A
        // copied UUID is kept, so scores stored under it stay linked.
        if (user.getUserUUID().isEmpty()) {
            final String userUUID = UUID.randomUUID().toString();
            user.setUserUUID(userUUID);
            uuidCreated[0] = true;
        }

        // An empty name becomes the localized guest-plus-user text. A name made only of spaces,
        // such as the one built from a Facebook account with no names, is not empty and is kept.
        if (user.getName().isEmpty())
            user.setName(getString(R.string.guest) + " " + getString(R.string.user));

        if (isOffline) {
            // Only one profile row is kept: the table is cleared before each insert. The true flag
            // here differs from the false used after a server save.
            userDatabase.clearProfile();
            userDatabase.insertProfile(user, true); // creating entry in the profile table
            preferences.setUserUUID(user.getUserUUID());
            preferences.setUserName(user.getName());
            preferences.setLoginCompleted(true);

            // The should-calculate-coins flag selects the update path. It grants the update bonus,
            // converts all stored high scores into coin rewards once, and clears the flag so this
            // never repeats. Otherwise only the install bonus is granted.
            if (preferences.getShouldCalculateCoins()) {
                userDatabase.insertCoinHistory(Coin.TYPE_UPDATE, 0, 0, getResources().getInteger(R.integer.coins_on_update), "");
                preferences.setTotalCoins(preferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_update));

                // sum the all-time score of every chapter
                long score = 0;

                // Chapters are numbered 1 to 16, and each adds its all-time high score. Example:
                // scores of 120 and 80 in two chapters and none elsewhere give 200, which is
                // passed to insertCoinRewards. A total of 0 skips the reward call.
                for (int i = 1; i <= 16; i++)
                    score += userDatabase.getHighScore(preferences.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);

                if (score > 0)
                    preferences.setTotalCoins(preferences.getTotalCoins() + CoinRewards.insertCoinRewards(LoginActivity.this, null, preferences.getUserUUID(), score, true, true));

                preferences.setIsCoinHistoryRetrieved(true);
                preferences.setChapterShowCase(true);
                preferences.setShouldCalculateCoins(false);

            } else {
                userDatabase.insertCoinHistory(Coin.TYPE_INSTALL, 0, 0, getResources().getInteger(R.integer.coins_on_install), "");
                preferences.setTotalCoins(preferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_install));
            }

            // A reused profile has its recently played entry refreshed; a newly generated UUID has
            // nothing to refresh.
            if (!uuidCreated[0])
                userDatabase.updateRecentlyPlayed(user.getUserUUID());

            // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on home
            // cannot return to this screen.
            startActivity(new Intent(this, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            // The dialog cannot be cancelled, so the user cannot start a second request while this
            // one runs. Each callback path dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getText(R.string.please_wait_));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();

            // createUser takes multipart parts, so every value is wrapped as a text/plain
            // RequestBody. loginWithSocialAccount sends a plain string map instead.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("apiKey", RequestBody.create(MediaType.parse("text/plain"), "YOUR_API_KEY"));
            map.put("deviceType", RequestBody.create(MediaType.parse("text/plain"), "Android"));
            map.put("deviceId", RequestBody.create(MediaType.parse("text/plain"), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            map.put("version", RequestBody.create(MediaType.parse("text/plain"), AppHelper.getAppVersionName(this)));
            map.put("language", RequestBody.create(MediaType.parse("text/plain"), preferences.getLanguage()));
            map.put("gcmServerId", RequestBody.create(MediaType.parse("text/plain"), preferences.getGcmServerId()));
            // version_name and version_code are fixed strings, sent alongside the version name
            // read from the app by AppHelper.
            map.put("version_name", RequestBody.create(MediaType.parse("text/plain"), "3.17"));
            map.put("version_code", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(61)));
            // One readable text combining manufacturer, model, product and SDK level, rather than
            // separate fields.
            map.put("device_info", RequestBody.create(MediaType.parse("text/plain"), "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT));
            // udid carries the profile UUID, new or reused, which the server stores with the
            // created account.
            map.put("udid", RequestBody.create(MediaType.parse("text/plain"), user.getUserUUID()));
            map.put("type", RequestBody.create(MediaType.parse("text/plain"), user.getLoginType() + ""));

            // Only the fields for the login type in use are added. Type 0 adds none, so a skipped
            // login sends only the common and profile fields.
            switch (user.getLoginType()) {
                case 1: // Facebook
                    map.put("facebookId", RequestBody.create(MediaType.parse("text/plain"), user.getFacebookId()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getFacebookEmail()));
                    break;
                case 2: // Google
                    map.put("googleId", RequestBody.create(MediaType.parse("text/plain"), user.getGoogleId()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getGoogleEmail()));
                    map.put("photo", RequestBody.create(MediaType.parse("text/plain"), user.getGooglePhoto()));
                    break;
                case 3: // AK Email
                    map.put("Id", RequestBody.create(MediaType.parse("text/plain"), user.getAKIdEmail()));
                    map.put("email", RequestBody.create(MediaType.parse("text/plain"), user.getAKEmail()));
                    break;
                case 4: // AK Phone
                    map.put("Id", RequestBody.create(MediaType.parse("text/plain"), user.getAKIdPhone()));
                    map.put("mobileNumber", RequestBody.create(MediaType.parse("text/plain"), user.getAKPhone()));
                    break;
            }
            // The default photo is whatever the login path set: Facebook, Google or None for
            // social registrations, or the User default for a guest.
            map.put("defaultPhoto", RequestBody.create(MediaType.parse("text/plain"), user.getDefaultPhoto()));
            map.put("name", RequestBody.create(MediaType.parse("text/plain"), user.getName()));
            // Gender is stored localized on the device, so it is mapped back to fixed English
            // words for the server. An empty gender is sent as Not specified. A value matching
            // none of the three localized strings adds no gender part. loginWithSocialAccount does
            // the reverse mapping.
            if (user.getGender().isEmpty())
                map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Not specified"));
            else {
                if (user.getGender().equalsIgnoreCase(getString(R.string.male)))
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Male"));
                else if (user.getGender().equalsIgnoreCase(getString(R.string.female)))
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Female"));
                else if (user.getGender().equalsIgnoreCase(getString(R.string.other)))
                    map.put("gender", RequestBody.create(MediaType.parse("text/plain"), "Other"));
            }
            map.put("countryId", RequestBody.create(MediaType.parse("text/plain"), user.getCountryId() + ""));
            // Booleans travel as Yes or No, the same form loginWithSocialAccount parses back from
            // IsPrivate.
            map.put("isPrivate", RequestBody.create(MediaType.parse("text/plain"), (user.isPrivate() ? "Yes" : "No")));

            AppHelper.logRequestBody(LoginActivity.class.getSimpleName(), map);

            // A Retrofit instance is built for each call with the shared HTTP client from
            // AppHelper. The base URL must end in a slash for Retrofit to resolve relative
            // endpoints.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.quizserver.example/webservice/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(AppHelper.buildHttpClient())
                    .build();

            ApiService service = retrofit.create(ApiService.class);
            service.createUser(map).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        if (response.body() != null) {
                            // The server reports success as a res string, compared
                            // case-insensitively. A body without res, or one that is not an
                            // object, throws into the catch below, which shows a generic error.
                            if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                                // Same local save as the offline branch, but done after server
                                // confirmation. It also stores the server's access token and
                                // server id.
                                userDatabase.clearProfile();
                                userDatabase.insertProfile(user, false);
                                preferences.setUserUUID(user.getUserUUID());
                                preferences.setUserName(user.getName());
                                preferences.setAccessToken(response.body().getAsJsonObject().get("accessToken").getAsString());
                                preferences.setUserServerId(response.body().getAsJsonObject().get("serverId").getAsString());
                                preferences.setLoginCompleted(true);

                                // logging sign up method
                                switch (user.getLoginType()) {

                                    case 0: //Skip
                                        analytics.logSignUpMethod("Link_Account", "Skip");
                                        break;
                                    case 1: //Facebook
                                        analytics.logSignUpMethod("Link_Account", "Facebook");
                                        break;
                                    case 2: // Google
                                        analytics.logSignUpMethod("Link_Account", "Google");
                                        break;
                                    case 3: // AK Email
                                        analytics.logSignUpMethod("Link_Account", "Email");
                                        break;
                                    case 4: // AK Phone
                                        analytics.logSignUpMethod("Link_Account", "Phone");
                                        break;
                                }

                                // This coin handling repeats the offline branch step for step, so
                                // a change to one branch belongs in the other too.
                                if (preferences.getShouldCalculateCoins()) {
                                    userDatabase.insertCoinHistory(Coin.TYPE_UPDATE, 0, 0, getResources().getInteger(R.integer.coins_on_update), "");
                                    preferences.setTotalCoins(preferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_update));

                                    // sum the all-time score of every chapter
                                    long score = 0;

                                    for (int i = 1; i <= 16; i++)
                                        score += userDatabase.getHighScore(preferences.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);

                                    if (score > 0)
                                        preferences.setTotalCoins(preferences.getTotalCoins() + CoinRewards.insertCoinRewards(LoginActivity.this, null, preferences.getUserUUID(), score, true, true));

                                    preferences.setIsCoinHistoryRetrieved(true);
                                    preferences.setChapterShowCase(true);
                                    preferences.setShouldCalculateCoins(false);
                                } else {
                                    userDatabase.insertCoinHistory(Coin.TYPE_INSTALL, 0, 0, getResources().getInteger(R.integer.coins_on_install), "");
                                    preferences.setTotalCoins(preferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_install));
                                }

                                // Only provider-linked logins earn the sign-up bonus, on top of
                                // the install or update bonus; a skipped login (type 0) does not.
                                if (user.getLoginType() != 0) {
                                    userDatabase.insertCoinHistory(Coin.TYPE_SIGN_UP, 0, 0, getResources().getInteger(R.integer.coins_on_sign_up), "");
                                    preferences.setTotalCoins(preferences.getTotalCoins() + getResources().getInteger(R.integer.coins_on_sign_up));
                                }

                                // A brand-new profile takes the server's stored settings: quiz
                                // timer level, music, sound and vibration. Each is applied only
                                // when present and not JSON null, with 1 meaning enabled. A reused
                                // profile instead refreshes its recently played entry.
                                if (uuidCreated[0]) {
                                    if (response.body().getAsJsonObject().has("quizTimer") && !response.body().getAsJsonObject().get("quizTimer").isJsonNull()) {
                                        int animalLevel = response.body().getAsJsonObject().get("quizTimer").getAsInt();
                                        applyAnimalLevel(animalLevel);
                                    }
                                    if (response.body().getAsJsonObject().has("isMusicOn") && !response.body().getAsJsonObject().get("isMusicOn").isJsonNull())
                                        userDatabase.setMusicEnabled((response.body().getAsJsonObject().get("isMusicOn").getAsInt() == 1));
                                    if (response.body().getAsJsonObject().has("isSoundOn") && !response.body().getAsJsonObject().get("isSoundOn").isJsonNull())
                                        userDatabase.setSoundEnabled((response.body().getAsJsonObject().get("isSoundOn").getAsInt() == 1));
                                    if (response.body().getAsJsonObject().has("isVibration") && !response.body().getAsJsonObject().get("isVibration").isJsonNull())
                                        userDatabase.setVibrationEnabled((response.body().getAsJsonObject().get("isVibration").getAsInt() == 1));
                                } else
                                    userDatabase.updateRecentlyPlayed(user.getUserUUID());

                                // Home replaces the whole task, as in the offline branch; the
                                // finally block below then runs after finish.
                                startActivity(new Intent(LoginActivity.this, HomeActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            } else {
                                // A false res carries a message that is looked up as a string
                                // resource name. getIdentifier returns 0 when no such resource
                                // exists, and the generic error is shown instead.
                                int stringId = getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                                if (stringId != 0)
                                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(stringId));
                                else
                                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                                Logger.logError("Error", "Response false");
                            }
                        } else {
                            AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                            Logger.logError("Error", "Error: response null");
                        }
                    } catch (Exception e) {
                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                        Logger.logError("Error", "Error in create profile: " + e.getMessage());
                    } finally {
                        // The finally block dismisses the dialog on every outcome. The finishing
                        // and destroyed check matters because the success path has already called
                        // finish, and dismissing on a torn-down window can throw.
                        if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        // A network or conversion failure never reaches onResponse, so the dialog
                        // is dismissed here as well. UI exceptions are caught so the failure is
                        // still logged.
                        if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Logger.logError("Error", "Error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Maps the server's timer level to a named timer and a scoring configuration in preferences.
     * Levels 1 to 5 each have their own values, and any other value falls back to the same values
     * as level 1.
     */
    private void applyAnimalLevel(int animalLevelValue) {
        switch (animalLevelValue) {

            case 1:
                preferences.setQuizTimerId("Cheetah");
                preferences.setScoringConfig(2.0f, 2.0f, 2500, 5000);
                break;
            case 2:
                preferences.setQuizTimerId("Lion");
                preferences.setScoringConfig(3.0f, 4.615385f, 1600, 3000);
                break;
            case 3:
                preferences.setQuizTimerId("Tiger");
                preferences.setScoringConfig(4.0f, 10.0f, 1000, 1500);
                break;
            case 4:
                preferences.setQuizTimerId("Giraffe");
                preferences.setScoringConfig(5.0f, 16.666668f, 750, 900);
                break;
            case 5:
                preferences.setQuizTimerId("Elephant");
                preferences.setScoringConfig(6.0f, 24.0f, 600, 600);
                break;
            default:
                preferences.setQuizTimerId("Cheetah");
                preferences.setScoringConfig(2.0f, 2.0f, 2500, 5000);
                break;
        }
    }

    /**
     * Asks the server whether a social or AK account is already registered; type is 1 Facebook, 2
     * Google, 3 AK email, 4 AK phone, as in continueWithUser. A true res restores the stored
     * account and opens home. A false res with reason 1 turns the given details into a new profile
     * and continues registration. Any other reason shows the server's message.
     */
    private void loginWithSocialAccount(int type, final String id, final String name, String email, final String phone, final String photoUrl) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getText(R.string.please_wait_));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Unlike createUser, userLogin takes plain strings. Email is always included, even when
        // empty, and the id goes under a key chosen by type.
        Map<String, String> map = new HashMap<>();
        map.put("apiKey", "YOUR_API_KEY");
        map.put("deviceType", "Android");
        map.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("version", AppHelper.getAppVersionName(this));
        map.put("language", preferences.getLanguage());
        map.put("gcmServerId", preferences.getGcmServerId());
        map.put("version_name", "3.17");
        map.put("version_code", String.valueOf(61));
        map.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);
        map.put("type", type + "");
        map.put("email", email);

        switch (type) {
            case 1: // Facebook
                map.put("facebookId", id);
                break;
            case 2: // Google
                map.put("googleId", id);
                map.put("photo", photoUrl);
                break;
            case 3: // AK Email
                map.put("Id", id);
                break;
            case 4: // AK Phone
                map.put("Id", id);
                map.put("mobileNumber", phone);
                break;
        }

        AppHelper.logMap(LoginActivity.class.getSimpleName(), map);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.quizserver.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        service.userLogin(map).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {

                            // The single local profile row is cleared before the server's account
                            // replaces it, and the chapter showcase flag is set for the restored
                            // user.
                            userDatabase.clearProfile();
                            preferences.setChapterShowCase(true);

                            // account is verified
                            JsonObject contentObject = response.body().getAsJsonObject().get("content").getAsJsonArray().get(0).getAsJsonObject();
                            JsonArray linkedAccountsArray = response.body().getAsJsonObject().get("linkedAccounts").getAsJsonArray();
                            JsonArray resultPicsArray = response.body().getAsJsonObject().get("resultPics").getAsJsonArray();

                            user.setUserUUID(contentObject.get("UDID").getAsString());
                            user.setServerId(contentObject.get("serverId").getAsString());
                            user.setName(contentObject.get("Name").getAsString());
                            // Server gender words are turned into localized strings, the reverse
                            // of the mapping in continueWithUser. Empty or Not specified becomes
                            // an empty gender.
                            if (contentObject.get("Gender").getAsString().isEmpty() || contentObject.get("Gender").getAsString().equalsIgnoreCase("Not specified"))
                                user.setGender("");
                            else {
                                if (contentObject.get("Gender").getAsString().equalsIgnoreCase("Male"))
                                    user.setGender(getString(R.string.male));
                                else if (contentObject.get("Gender").getAsString().equalsIgnoreCase("Female"))
                                    user.setGender(getString(R.string.female));
                                else if (contentObject.get("Gender").getAsString().equalsIgnoreCase("Other"))
                                    user.setGender(getString(R.string.other));
                            }
                            user.setCountryId(contentObject.get("Country").getAsInt());
                            user.setDefaultPhoto(contentObject.get("DefaultPhoto").getAsString());
                            user.setPrivate(contentObject.get("IsPrivate").getAsString().equalsIgnoreCase("Yes"));

                            // Each linked account fills the id and email-or-phone pair for its
                            // provider, so one login restores every account linked on the server.
                            // Unknown types are ignored.
                            for (int i = 0; i < linkedAccountsArray.size(); i++) {
                                JsonObject linkedAccountObject = linkedAccountsArray.get(i).getAsJsonObject();

                                if (linkedAccountObject.get("Type").getAsString().equalsIgnoreCase("Facebook")) {
                                    user.setFacebookId(linkedAccountObject.get("Id").getAsString());
                                    user.setFacebookEmail(linkedAccountObject.get("EmailOrPhone").getAsString());
                                } else if (linkedAccountObject.get("Type").getAsString().equalsIgnoreCase("Google")) {
                                    user.setGoogleId(linkedAccountObject.get("Id").getAsString());
                                    user.setGoogleEmail(linkedAccountObject.get("EmailOrPhone").getAsString());
                                } else if (linkedAccountObject.get("Type").getAsString().equalsIgnoreCase("Email")) {
                                    user.setAKIdEmail(linkedAccountObject.get("Id").getAsString());
                                    user.setAKEmail(linkedAccountObject.get("EmailOrPhone").getAsString());
                                } else if (linkedAccountObject.get("Type").getAsString().equalsIgnoreCase("Phone")) {
                                    user.setAKIdPhone(linkedAccountObject.get("Id").getAsString());
                                    user.setAKPhone(linkedAccountObject.get("EmailOrPhone").getAsString());
                                }
                            }
                            // App photos set the photo name and Google photos set the Google photo
                            // URL; other types are ignored.
                            for (int i = 0; i < resultPicsArray.size(); i++) {
                                JsonObject resultPicObject = resultPicsArray.get(i).getAsJsonObject();

                                if (resultPicObject.get("Type").getAsString().equalsIgnoreCase("App"))
                                    user.setPhotoName(resultPicObject.get("PhotoPath").getAsString());
                                else if (resultPicObject.get("Type").getAsString().equalsIgnoreCase("Google"))
                                    user.setGooglePhoto(resultPicObject.get("PhotoPath").getAsString());
                            }

                            // Inserted with false, like the online create path. The server id here
                            // comes from content rather than from the top level as in createUser.
                            userDatabase.insertProfile(user, false);
                            preferences.setUserUUID(user.getUserUUID());
                            preferences.setUserName(user.getName());
                            preferences.setAccessToken(response.body().getAsJsonObject().get("accessToken").getAsString());
                            preferences.setUserServerId(contentObject.get("serverId").getAsString());
                            preferences.setLoginCompleted(true);

                            // Score import runs when chapterScore is present, passing the all-time
                            // array together with the week and month arrays as JSON text.
                            if (response.body().getAsJsonObject().has("chapterScore") && response.body().getAsJsonObject().get("chapterScore") != null)
                                userDatabase.importScores(preferences.getUserUUID(), response.body().getAsJsonObject().get("chapterScore").getAsJsonArray().toString(),
                                        response.body().getAsJsonObject().get("chapterScoreWeek").getAsJsonArray() != null ? response.body().getAsJsonObject().get("chapterScoreWeek").getAsJsonArray().toString() : "",
                                        response.body().getAsJsonObject().get("chapterScoreMonth").getAsJsonArray() != null ? response.body().getAsJsonObject().get("chapterScoreMonth").getAsJsonArray().toString() : "");

                            // Coin restore has three cases. Server coins of 0 with an empty
                            // history: local high scores of chapters 1 to 16 are converted to
                            // rewards and the total is set to the returned amount, replacing
                            // rather than adding. A non-empty history: it is imported, the total
                            // comes from the server's Coins, and the retrieved flag is cleared.
                            // Coins above 0 with an empty history matches neither branch and
                            // leaves the total unchanged.
                            if (response.body().getAsJsonObject().get("content").getAsJsonArray().get(0).getAsJsonObject().get("Coins").getAsLong() == 0
                                    && response.body().getAsJsonObject().get("coinHistory").getAsJsonArray().size() == 0) {
                                long score = 0;
                                for (int i = 1; i <= 16; i++)
                                    score += userDatabase.getHighScore(preferences.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);

                                preferences.setTotalCoins(CoinRewards.insertCoinRewards(LoginActivity.this, null, preferences.getUserUUID(), score, false, false));
                                preferences.setIsCoinHistoryRetrieved(true);
                            } else if (response.body().getAsJsonObject().get("coinHistory").getAsJsonArray().size() > 0) {
                                //import coin history
                                userDatabase.importCoinHistory(response.body().getAsJsonObject().get("coinHistory").toString());

                                preferences.setTotalCoins(response.body().getAsJsonObject().get("content").getAsJsonArray().get(0).getAsJsonObject().get("Coins").getAsLong());
                                preferences.setIsCoinHistoryRetrieved(false);

                                // A restored account with history skips onboarding prompts: the
                                // daily reward dialog count is set to 3 and the showcase flags are
                                // set to true.
                                preferences.setDailyRewardDialogCount(3);
                                preferences.setChapterShowCase(true);
                                preferences.setPointsShowCase(true);
                                preferences.setFlipShowCase(true);
                                preferences.setScoreCardShowCase(true);
                            }

                            // Home is opened without clearing the task, unlike continueWithUser.
                            // finish removes this screen, and both steps are skipped if the
                            // activity is already going away.
                            if (!isFinishing() && !isDestroyed()) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                finish();
                            }
                        } else {
                            if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            // Reason 1 is handled as a new account. The social details go into
                            // user along with a login type and default photo, then the same
                            // profile reuse as the skip button applies.
                            if (response.body().getAsJsonObject().get("reason").getAsInt() == 1) {
                                user.setName(name);

                                switch (type) {
                                    case 1: // Facebook
                                        user.setLoginType(1);
                                        user.setDefaultPhoto("Facebook");
                                        user.setFacebookId(id);
                                        user.setFacebookEmail(email);
                                        break;
                                    case 2: // Google
                                        user.setLoginType(2);
                                        user.setGoogleId(id);
                                        user.setGoogleEmail(email);
                                        // Google becomes the default photo only when the account
                                        // supplied a photo URL; otherwise the default photo keeps
                                        // its current value.
                                        if (!photoUrl.isEmpty()) {
                                            user.setDefaultPhoto("Google");
                                            user.setGooglePhoto(photoUrl);
                                        }
                                        break;
                                    case 3: // AK Email
                                        user.setLoginType(3);
                                        user.setDefaultPhoto("None");
                                        user.setAKIdEmail(id);
                                        user.setAKEmail(email);
                                        break;
                                    case 4: // AK Phone
                                        user.setLoginType(4);
                                        user.setDefaultPhoto("None");
                                        user.setAKIdPhone(id);
                                        user.setAKPhone(phone);
                                        break;
                                }

                                // Same choice as the skip path: more than one local profile opens
                                // the chooser. Otherwise the single profile's identity, if there
                                // is one, is copied into user.
                                List<User> users = userDatabase.getUsers(LoginActivity.this);
                                if (users.size() > 1)
                                    showProfileChooser(users);
                                else {

                                    if (users.size() > 0) {
                                        user.setUserUUID(users.get(0).getUserUUID());
                                        user.setName(users.get(0).getName());
                                        user.setGender(users.get(0).getGender());
                                        user.setCountryId(users.get(0).getCountryId());
                                    }
                                    // A provider login needs the server to create its account, so
                                    // when offline it stops with a network message instead of
                                    // taking the local-only branch.
                                    if ((user.getLoginType() != 0) && !connectivity.isConnected())
                                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.network_error));
                                    else
                                        continueWithUser(!connectivity.isConnected());
                                }
                            } else {
                                // The message is resolved as a string resource name, falling back
                                // to the generic error when none matches. The snackbar is skipped
                                // once the activity is finishing.
                                int stringId = getResources().getIdentifier(response.body().getAsJsonObject().get("message").getAsString(), "string", getPackageName());
                                if (!isFinishing() && !isDestroyed()) {
                                    if (stringId != 0)
                                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(stringId));
                                    else
                                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                                }
                            }
                        }
                    } else {
                        // A missing body is treated like any server error: the dialog is dismissed
                        // and a generic message is shown if the activity is still alive.
                        if (!isFinishing() && !isDestroyed()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                        }
                        Logger.logError("Error", "Error: response null");
                    }
                } catch (Exception e) {
                    // Parsing errors from any missing or mistyped field land here, so a partly
                    // written profile can remain while the user sees a generic error.
                    if (!isFinishing() && !isDestroyed()) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                    }
                    Logger.logError("Error", "Error in login: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    // Dismisses the dialog and shows a generic error. Exceptions from this UI work
                    // are printed so the failure is still logged below.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.error_occurred));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Logger.logError("Error", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Shows a list of local profiles that back and outside touches cannot dismiss. The adapter is
     * kept in profileAdapter so showSingleAccountWarning can read the selected row.
     */
    private void showProfileChooser(List<User> users) {

        chooseProfileDialog = new Dialog(this, R.style.MaterialDialogStyle);
        chooseProfileDialog.setContentView(R.layout.layout_dialog_choose_profile);

        RecyclerView profilesList = chooseProfileDialog.findViewById(R.id.rvProfiles);

        profilesList.setHasFixedSize(true);
        // A vertical linear layout manager shows one profile per row; setting the adapter
        // afterward fills the list with the users passed in.
        profilesList.setLayoutManager(new LinearLayoutManager(this));

        profileAdapter = new ProfileChooserAdapter(this, users);
        profilesList.setAdapter(profileAdapter);

        chooseProfileDialog.setCancelable(false);
        chooseProfileDialog.setCanceledOnTouchOutside(false);
        chooseProfileDialog.show();
    }

    /**
     * Shows a server-sent message in a dialog that only its button can close. Any dismissal clears
     * the message-received flag, so onCreate will not show it again.
     */
    public void showAlert(String message) {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_alert);

        TextView messageText = dialog.findViewById(R.id.tvMessage);
        TextView positiveText = dialog.findViewById(R.id.tvPositiveText);
        messageText.setText(message);

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                preferences.setMsgReceived(false);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Confirms use of the profile selected in the chooser. Continue copies that profile's UUID,
     * name, gender and country into user, closes both dialogs and runs continueWithUser. Choose
     * another only closes this dialog, leaving the chooser open for a new pick.
     */
    public void showSingleAccountWarning() {
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_confirmation);

        TextView positiveText = dialog.findViewById(R.id.tvPositiveText);
        TextView neutralText = dialog.findViewById(R.id.tvNeutralText);
        TextView title = dialog.findViewById(R.id.tvTitle);
        TextView message = dialog.findViewById(R.id.tvMessage);
        title.setText(getString(R.string.warning));
        message.setText(getString(R.string.single_acc_choice_warning));

        positiveText.setText(getString(R.string.continue_));
        neutralText.setText(getString(R.string.choose_another));

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens while the chooser has never been shown, since there is no
                // adapter to read a selection from.
                if (profileAdapter != null) {
                    User tempUser = profileAdapter.getUser(profileAdapter.getSelectedIndex());
                    // Only the identity fields are copied, so a pending social login keeps its
                    // type, ids and photo while adopting the chosen profile's UUID and name.
                    user.setUserUUID(tempUser.getUserUUID());
                    user.setName(tempUser.getName());
                    user.setGender(tempUser.getGender());
                    user.setCountryId(tempUser.getCountryId());

                    if (chooseProfileDialog != null && chooseProfileDialog.isShowing())
                        chooseProfileDialog.dismiss();
                    dialog.dismiss();

                    // Connectivity is judged by the chosen profile's login type: a provider-linked
                    // stored profile cannot continue offline, while a guest profile continues
                    // through the local-only branch.
                    if ((tempUser.getLoginType() != 0) && !connectivity.isConnected())
                        AppHelper.showSnackbar(LoginActivity.this, rootLayout, getString(R.string.network_error));
                    else
                        continueWithUser(!connectivity.isConnected());
                }
            }
        });
        neutralText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing progress dialog here keeps its window from outliving the
        // activity when it is destroyed mid-request.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
