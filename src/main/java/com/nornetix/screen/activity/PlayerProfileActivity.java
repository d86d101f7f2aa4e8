/*
 * Shows another player's public profile next to the current user's own scores, fetched by the
 * player id passed in the launching intent. onCreate binds the views, then init reads that id and
 * calls fetchProfile, which posts a request, fills the shared user field from the JSON reply and
 * hands the same JSON to populateProfile. populateProfile draws names, photos, level and country,
 * builds one comparison row per book and animates both point totals. loadPhoto falls back to a
 * generated avatar when no photo name is given or the image fails to load, and the key and
 * lifecycle callbacks keep background music paused or playing.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Level;
import com.nornetix.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.remote.ApiService;
import app.database.DatabaseHelper;
import com.nornetix.screen.other.MusicManager;
import app.util2.AnalyticsLogger;
import app.util2.AppHelper;
import app.util2.AppPreferences;

/**
 * Displays and compares the public profiles of players.
 */
public class PlayerProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Records a category event with the book title when a comparison row's title is tapped.
     */
    private AnalyticsLogger analytics;
    Context context;
    DatabaseHelper db;
    AppPreferences prefs;

    CoordinatorLayout rootLayout;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    LinearLayout countryLayout, scoreComparisonLayout;
    ImageView flagImage;
    CircleImageView profilePhoto, myProfilePhoto, playerProfilePhoto;
    TextView photoNameText, myPhotoNameText, playerPhotoNameText;
    TextView playerName1Text, playerName2Text, levelText, countryNameText;
    TextView myTotalPoints, playerTotalPoints, playerPointsText;
    ProgressDialog progressDialog;

    /**
     * Holds the viewed player: its id is set from the intent in init, and the remaining fields are
     * filled by the fetchProfile response before populateProfile reads them.
     */
    User user = new User();
    /**
     * Length in milliseconds of the count-up animation for both point totals.
     */
    long animationDuration = 1500;

    /**
     * Set by onKeyDown when music is enabled so that the next onPause leaves the music playing;
     * onResume clears it again.
     */
    boolean keepMusicOnPause;

    /**
     * Shows the player's name as the collapsed toolbar title only near the fully collapsed state,
     * and blanks it while expanded.
     */
    private void setupScrollListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int offset) {
                // The title appears once the offset is within 56 dp of the full scroll range; for
                // example, with a 600 px range and 56 dp being 168 px on a 3x screen, it shows
                // from an absolute offset of 432 px.
                if (Math.abs(offset) >= appBar.getTotalScrollRange() - AppHelper.dpToPx(context, 56.0F)) {
                    // Private profiles and blank names fall back to the anonymous label, using the
                    // same rule as populateProfile.
                    if (user.isPrivate() || user.getName().trim().isEmpty())
                        collapsingToolbar.setTitle(context.getString(R.string.anonymous));
                    else
                        collapsingToolbar.setTitle(user.getName());
                } else {
                    collapsingToolbar.setTitle("");
                }

                // These status bar flags and color are reapplied on every offset change rather
                // than once.
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.appColorPrimaryDark));
            }
        });
    }

    /**
     * Must run after the user field has been filled from the response, because every branch here
     * reads it. Each call appends 16 new rows to the comparison layout, so calling it twice would
     * duplicate them.
     */
    private void populateProfile(final JsonObject contentObject) {
        // When the player hides their profile or has a blank name, the name, photo and points
        // label are all replaced with anonymous placeholders, and the empty photo name makes
        // loadPhoto use a generated avatar.
        if (user.isPrivate() || user.getName().trim().isEmpty()) {
            playerName1Text.setText(context.getString(R.string.anonymous));
            playerName2Text.setText(context.getString(R.string.anonymous));
            loadPhoto(profilePhoto, photoNameText, context.getString(R.string.anonymous),
                    context.getString(R.string.prefer_not_to_disclose), "", "photoBig");
            loadPhoto(playerProfilePhoto, playerPhotoNameText, context.getString(R.string.anonymous),
                    context.getString(R.string.prefer_not_to_disclose), "", "photoSmall");
            playerPointsText.setText(getString(R.string.players_points, context.getString(R.string.anonymous)));
        } else {
            playerName1Text.setText(user.getName());
            playerName2Text.setText(user.getName());
            loadPhoto(profilePhoto, photoNameText, user.getName(),
                    user.getGender(), user.getPhotoName(), "photoBig");
            loadPhoto(playerProfilePhoto, playerPhotoNameText, user.getName(),
                    user.getGender(), user.getPhotoName(), "photoSmall");
            playerPointsText.setText(getString(R.string.players_points, user.getName()));
        }

        // The local profile summary supplies the current user's name, gender and photo name at
        // indexes 0, 1 and 2, in that order, for the small photo on the user's side of the
        // comparison.
        String[] arrUserDetail = db.getProfileSummary(prefs.getUserUUID());
        loadPhoto(myProfilePhoto, myPhotoNameText, arrUserDetail[0],
                arrUserDetail[1], arrUserDetail[2], "photoSmall");

        // Without a level from the response, the first entry of the level names array is shown.
        if (user.getObjLevel() != null)
            levelText.setText(user.getObjLevel().getLevelName());
        else
            levelText.setText(getResources().getStringArray(R.array.math_master_levels)[0]);

        // The flag and country name are shown only for public profiles with a nonzero country id.
        if (!user.isPrivate() && user.getCountryId() != 0) {
            countryLayout.setVisibility(View.VISIBLE);
            // The flag drawable is looked up by name at runtime; for example, country id 44 gives
            // "ic_flag_44".
            String strFlagName = "ic_flag_" + user.getCountryId();
            int resourceId = getResources().getIdentifier(strFlagName, "drawable", getPackageName());

            flagImage.setImageDrawable(getResources().getDrawable(resourceId));
            countryNameText.setText(db.getCountryName(user.getCountryId()));
        } else
            countryLayout.setVisibility(View.GONE);

        //my score and others' score comparison
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Forcing the English locale keeps comma grouping regardless of device language; for
        // example, 1234567 is shown as "1,234,567".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("###,###,###");
        long myTotalScores = 0;

        // Book ids 1 through 16 each get one row. The player's score for a book is read from the
        // "Score_BookId" key with that id appended, while id 0 carries the total and is handled in
        // fetchProfile.
        for (int i = 1; i <= 16; i++) {
            LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.layout_item_score_comparison, null);
            TextView myPointsText = rowView.findViewById(R.id.tvMyPoints);
            TextView bookTitleText = rowView.findViewById(R.id.tvBookTitle);
            TextView playerPointsText = rowView.findViewById(R.id.tvPlayerPoints);

            bookTitleText.setText(Book.getBookTitle(context, i));
            // The current user's all-time high score for this book comes from the local database
            // and is added to the user's running total.
            long myPoints = db.getHighScore(prefs.getUserUUID(), i, LeaderboardActivity.FilterPeriod.AllTime);
            myTotalScores = myTotalScores + myPoints;
            myPointsText.setText(df.format(myPoints));

            // If the response lacks this book's key, the player's score counts as 0 for the
            // comparison and its text keeps the layout's default.
            long playerPoints = 0;
            if (contentObject.has("Score_BookId" + i)) {
                playerPoints = contentObject.get("Score_BookId" + i).getAsLong();
                playerPointsText.setText(df.format(playerPoints));
            }

            //change color
            if (myPoints > playerPoints)
                myPointsText.setTextColor(getResources().getColor(R.color.color_day_primary));
            else if (myPoints < playerPoints) {
                playerPointsText.setTextColor(getResources().getColor(R.color.color_day_primary));
            } else if (myPoints == playerPoints && myPoints != 0) {//equal
                myPointsText.setTextColor(getResources().getColor(R.color.color_day_primary));
                playerPointsText.setTextColor(getResources().getColor(R.color.color_day_primary));
            }

            // The tag keeps the title text so the shared click listener can log which book was
            // tapped.
            bookTitleText.setTag(bookTitleText.getText().toString());
            bookTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logCategoryEvent("Profile",
                            "PlayQuiz", String.valueOf(v.getTag()));
                }
            });

            scoreComparisonLayout.addView(rowView);
        }

        //animate counting of points
        final long finalMyTotalScores = myTotalScores;
        // Ticks every millisecond, and each tick shows the total minus the time still remaining,
        // so the numbers climb over the last 1500 points. For example, a total of 5000 with 1200
        // ms left shows 3800, and a total at or below the remaining time is shown in full at once.
        new CountDownTimer(animationDuration, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finalMyTotalScores - millisUntilFinished > 0) {
                    myTotalPoints.setText(df.format(finalMyTotalScores - millisUntilFinished));
                } else {
                    myTotalPoints.setText(df.format(finalMyTotalScores));
                }

                if (user.getTotalPoints() - millisUntilFinished > 0) {
                    playerTotalPoints.setText(df.format(user.getTotalPoints() - millisUntilFinished));
                } else {
                    playerTotalPoints.setText(df.format(user.getTotalPoints()));
                }
            }

            //executed once finished
            @Override
            public void onFinish() {
                myTotalPoints.setText(df.format(finalMyTotalScores));
                playerTotalPoints.setText(df.format(user.getTotalPoints()));
            }
        }.start();

        // The root view is made visible only here, after all profile content has been filled in.
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the public profile request for the given id and drives the screen from the reply: a
     * failure, a null body or a "res" value other than "true" shows an error toast and closes the
     * activity.
     */
    private void fetchProfile(String udid) {
        // One progress dialog is created lazily, reused on later calls and cannot be cancelled, so
        // the user waits until a callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(R.string.please_wait_));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        params.put("version_name", "3.17");
        params.put("version_code", String.valueOf(61));
        params.put("device_info", "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: "
                + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT);

        params.put("udid", udid);

        // A new Retrofit client is built for every call, using the shared HTTP client from
        // AppHelper and Gson to turn the body into a JsonElement.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.service.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        Call<JsonElement> call = apiService.getPublicProfile(params);
        // enqueue runs the request off the main thread and delivers both callbacks on it, so they
        // can touch views and finish the activity.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                // The dialog is dismissed before finishing so it is not left attached to a closing
                // window.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    if (response.body() != null) {
                        if (response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                            // When "res" is true but "content" is missing or empty, the dialog is
                            // dismissed and the screen stays as it is, with no toast.
                            if (response.body().getAsJsonObject().has("content")) {
                                JsonArray contentArray = response.body().getAsJsonObject().get("content").getAsJsonArray();
                                if (contentArray.size() > 0) {
                                    JsonObject contentObject = contentArray.get(0).getAsJsonObject();
                                    if (contentObject != null) {
                                        // The "udid", "name" and "gender" keys are read without a
                                        // presence check; if one is missing, the exception is
                                        // caught below and only printed.
                                        user.setUserUUID(contentObject.get("udid").getAsString());
                                        user.setName(contentObject.get("name").getAsString());
                                        user.setGender(contentObject.get("gender").getAsString());

                                        // Privacy is on only when "IsPrivate" equals "Yes",
                                        // ignoring case; without the key, the user's existing
                                        // value is kept.
                                        if (contentObject.has("IsPrivate"))
                                            user.setPrivate(contentObject.get("IsPrivate").getAsString().equalsIgnoreCase("Yes"));

                                        // A missing or JSON-null photo name becomes an empty
                                        // string, which loadPhoto treats as a request for a
                                        // generated avatar.
                                        if (contentObject.has("photoName") && !contentObject.get("photoName").isJsonNull())
                                            user.setPhotoName(contentObject.get("photoName").getAsString());
                                        else
                                            user.setPhotoName("");

                                        if (contentObject.has("countryId"))
                                            user.setCountryId(contentObject.get("countryId").getAsInt());
                                        else
                                            user.setCountryId(0);

                                        // "Score_BookId0" holds the player's total points, which
                                        // is also used to work out the level. Without it, the
                                        // level stays null and populateProfile shows the first
                                        // level name.
                                        if (contentObject.has("Score_BookId0")) {
                                            Level objLevel = new Level();
                                            objLevel.getLevelDetail(context, contentObject.get("Score_BookId0").getAsLong());

                                            user.setTotalPoints(contentObject.get("Score_BookId0").getAsLong());
                                            user.setObjLevel(objLevel);
                                        }

                                        populateProfile(contentObject);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView, and before init and setupScrollListener, which use the
     * toolbar and app bar found here.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.layoutRootView);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbar = findViewById(R.id.collapse_toolbar);
        toolbar = findViewById(R.id.toolbar);

        countryLayout = findViewById(R.id.layoutCountry);
        scoreComparisonLayout = findViewById(R.id.layoutScoreComparison);

        flagImage = findViewById(R.id.ivFlag);
        profilePhoto = findViewById(R.id.civProfilePhoto);
        myProfilePhoto = findViewById(R.id.civMyProfilePhoto);
        playerProfilePhoto = findViewById(R.id.civPlayerProfilePhoto);

        photoNameText = findViewById(R.id.tvPhotoName);
        myPhotoNameText = findViewById(R.id.tvMyPhotoName);
        playerPhotoNameText = findViewById(R.id.tvPlayerPhotoName);
        playerName1Text = findViewById(R.id.tvPlayerName1);
        playerName2Text = findViewById(R.id.tvPlayerName2);
        levelText = findViewById(R.id.tvLevel);
        countryNameText = findViewById(R.id.tvCountryName);

        myTotalPoints = findViewById(R.id.tvMyTotalPoints);
        playerTotalPoints = findViewById(R.id.tvPlayerTotalPoints);
        playerPointsText = findViewById(R.id.tvStrPlayerTotalPoints);
    }

    /**
     * Shows either a generated avatar, when photoName is empty, or a placeholder avatar replaced
     * by the image Glide loads from photoName. The size tag chooses between the large and small
     * avatar style.
     */
    private void loadPhoto(final CircleImageView photo, final TextView nameView,
                           final String name, final String genderId, String photoName, final String size) {
        if (photoName.isEmpty()) {
            AppHelper.setAvatar(context, photo, nameView, name, genderId, size);
        } else {
            // The name view is hidden and the placeholder drawn first, so something shows while
            // the image loads.
            nameView.setVisibility(View.GONE);
            photo.setVisibility(View.VISIBLE);
            photo.setImageDrawable(AppHelper.getAvatarDrawable(context, genderId, size));

            Glide.with(this).load(photoName).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                 Target<Drawable> target, boolean isFirstResource) {
                    try {
                        // A failed load falls back to the same generated avatar used for an empty
                        // photo name. Errors are caught so a failing fallback is only printed.
                        AppHelper.setAvatar(context, photo, nameView, name, genderId, size);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning false in both callbacks lets Glide carry on with its normal
                    // handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(photo);
        }
    }

    /**
     * Needs the "userUUID" intent extra; without it, an error toast is shown and the activity
     * closes before any request is made.
     */
    private void init() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("userUUID")) {
            user.setUserUUID(intent.getStringExtra("userUUID"));

            fetchProfile(user.getUserUUID());
        } else {
            Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        db = new DatabaseHelper(context);
        prefs = new AppPreferences(context);
        // The language is applied before setContentView, so the inflated layout and later string
        // lookups use the saved language.
        AppHelper.setLanguage(getApplicationContext(), prefs.getLanguage());
        setContentView(R.layout.activity_player_profile);
        analytics = new AnalyticsLogger(context);

        bindViews();
        init();
        setupScrollListener();
    }

    /**
     * Every key is consumed by returning true, after its code is passed to the music manager's
     * volume handling. The back key is routed to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Remembering whether music is enabled lets the onPause caused by this key's navigation
        // leave the music running.
        keepMusicOnPause = db.isMusicEnabled();
        MusicManager.adjustVolume(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused on every pause except one that follows a key press while music is
        // enabled.
        if (!keepMusicOnPause) {
            MusicManager.pauseAllMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the key-press flag so a later pause from any other cause stops the music again.
        keepMusicOnPause = false;
        if (db.isMusicEnabled()) {
            MusicManager.playMusic(this, 0);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
