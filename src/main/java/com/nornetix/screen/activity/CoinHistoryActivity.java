/*
 * Shows the user's coin history as a list read from the local database in pages of 20 rows,
 * appending each page to the list given to the adapter. When the database has no further rows and
 * the stored flag says the server is not exhausted, it asks the server for the week before the
 * earliest stored coin, imports the returned rows and reads the database again; an empty server
 * answer sets the flag and ends further requests. onResume clears the list and loads the first
 * page, and onPageSelected loads again whenever a new position arrives. Key presses and the
 * pause/resume cycle together decide whether background music keeps playing.
 */
package com.nornetix.screen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoinHistoryAdapter;
import com.google.gson.JsonElement;
import app.callback.CoinHistoryCallback;
import app.database.DatabaseHelper;
import com.nornetix.screen.other.MusicManager;
import app.remote.ApiService;
import app.util2.AppHelper;
import app.util2.AppPreferences;
import app.util2.NetworkChecker;

import com.nornetix.R;
import com.nornetix.model.CoinType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoinHistoryActivity extends AppCompatActivity implements CoinHistoryCallback {
    Context context;
    boolean keepMusicOnPause;
    DatabaseHelper localStore;
    AppPreferences userSession;
    NetworkChecker networkChecker;
    RelativeLayout rootLayout, titleLayout;
    Toolbar toolbar;
    TextView coinsText, noDataText, howToEarnText;
    RecyclerView recyclerView;
    CoinHistoryAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Number of rows requested from the database on each load.
     */
    final int pageSize = 20;
    /**
     * Passed to the adapter in init; loads append to it and then call notifyDataSetChanged, and
     * onResume clears it.
     */
    ArrayList<CoinType> coinTypes = new ArrayList<>();
    /**
     * Last position handled by onPageSelected; -1 means none yet, so a first call with position 0
     * loads.
     */
    int currentPage = -1;

    private void bindViews() {
        rootLayout = findViewById(R.id.layoutRootView);
        toolbar = findViewById(R.id.toolbar);
        coinsText = findViewById(R.id.tvCoins);
        howToEarnText = findViewById(R.id.tvHowToEarn);
        noDataText = findViewById(R.id.tvNoData);
        titleLayout = findViewById(R.id.layoutTitle);
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void bindHowToEarnClick() {
        howToEarnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the explanation screen on top of this one without finishing this activity.
                startActivity(new Intent(context, HowToEarnCoinsActivity.class));
            }
        });
    }

    private void init() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.coin_history));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initialize RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CoinHistoryAdapter(context, coinTypes);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the next page at offset coinTypes.size(), so after two full pages (40 rows) it asks
     * for rows 40 to 59. A non-empty page is appended and shown; an empty page triggers a server
     * fetch unless the retrieved flag is set, in which case either the list or the empty-state
     * text is shown depending on whether anything was loaded. The fetch callback calls this method
     * again after an import, which then reads the newly imported rows from the same offset.
     */
    private void loadCoinHistory() {
        List<CoinType> coinHistoryItems = localStore.getCoinHistory(coinTypes.size(), pageSize);

        if (coinHistoryItems.size() > 0) {
            coinTypes.addAll(coinHistoryItems);
            // The adapter refresh is posted to the RecyclerView's queue, so it runs after the
            // current call returns rather than inside whatever callback started the load.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            titleLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else if (!userSession.getCoinHistoryRetrieved()) {
            long weekTime;
            // A return of 0 is treated as no stored coins, and the request is then based on the
            // current time.
            long earliestCoinTime = localStore.getFirstCoinTime();
            if (earliestCoinTime == 0) {
                weekTime = new Date().getTime();
            } else {
                weekTime = earliestCoinTime;
            }
            // Example: with the earliest stored coin in week 10, the calendar steps back one week
            // and the request is for week 9; with no stored coins it is the week before the
            // current one.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(weekTime));
            // Step back to the previous week
            c.add(Calendar.WEEK_OF_YEAR, -1);
            // Get the week of the year, read as the coin history upload labels a week
            int year = c.get(Calendar.YEAR);
            int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
            // Offline, only a snackbar is shown and nothing retries until the next load.
            if (networkChecker.isConnected()) {
                fetchCoinHistory(year, weekOfYear);
            } else {
                AppHelper.showSnackbar(context, rootLayout, getString(R.string.network_error));
            }
        } else {
            if (coinTypes.size() > 0) {
                titleLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests one week of coin history from the server and, when the reply holds rows, imports
     * them into the database and calls loadCoinHistory again to display them. The progress dialog
     * is created once, reused across fetches, and cannot be dismissed by the user until the call
     * completes or fails.
     */
    private void fetchCoinHistory(int year, int weekId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(R.string.please_wait_));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // The form fields identify the user, device, app version and language, followed by the
        // requested year and week.
        Map<String, String> data = new HashMap<>();
        data.put("key", "YOUR_API_KEY");
        data.put("udid", userSession.getUserUUID());
        data.put("userId", userSession.getUserServerId());
        data.put("deviceType", "Android");
        data.put("deviceId", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("version_name", "3.17");
        data.put("version_code", String.valueOf(61));
        data.put("language", userSession.getLanguage());
        data.put("device_info",
                "Manufacture: " + android.os.Build.MANUFACTURER + ", Model: " + android.os.Build.MODEL + ", Product: " + android.os.Build.PRODUCT + ", OS Version: " + android.os.Build.VERSION.SDK_INT);

        data.put("year", String.valueOf(year));
        data.put("weekId", String.valueOf(weekId));

        // A Retrofit client is built for each fetch, with Gson turning the body into a raw
        // JsonElement that is inspected field by field below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.app-server.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<JsonElement> call = service.getCoinHistory(data);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the dialog is closed and nothing else changes, so the retrieved flag
                // stays as it was and a later load asks again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // Only a body whose res field reads true, ignoring case, is handled; a missing
                    // field or a body that is not a JSON object throws and lands in the catch
                    // below.
                    if (response.body() != null && response.body().getAsJsonObject().get("res").getAsString().equalsIgnoreCase("true")) {
                        // A null content leaves both the screen and the flag unchanged.
                        if (!response.body().getAsJsonObject().get("content").isJsonNull()) {
                            if (response.body().getAsJsonObject().get("content").getAsJsonArray().size() > 0) {
                                // The content array reaches the database as JSON text. The flag is
                                // set to false so fetching stays possible, and the reload shows
                                // the imported rows from the current offset.
                                localStore.importCoinHistory(response.body().getAsJsonObject().get("content").toString());
                                userSession.setIsCoinHistoryRetrieved(false);
                                loadCoinHistory();
                            } else {
                                // An empty array marks the server history as fully retrieved, so
                                // later loads stop at the local rows; the empty-state text appears
                                // only when nothing was loaded at all.
                                userSession.setIsCoinHistoryRetrieved(true);
                                if (coinTypes.size() == 0) {
                                    titleLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Repeated notifications for the same position are ignored; currentPage is updated only
        // after the load has been started.
        if (position != currentPage) {
            loadCoinHistory();
            currentPage = position;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are created before the views are set up, since init builds the adapter and
        // layout manager from context.
        context = this;
        localStore = new DatabaseHelper(context);
        userSession = new AppPreferences(context);
        networkChecker = new NetworkChecker(context);
        AppHelper.setLanguage(getApplicationContext(), userSession.getLanguage());
        setContentView(R.layout.activity_coin_history);

        bindViews();
        bindHowToEarnClick();
        init();
    }

    /**
     * Every key is consumed by returning true, so the activity's default key handling does not
     * run; the key code is passed to MusicManager.adjustVolume and Back is routed to
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After any key press, keepMusicOnPause holds the music setting. onPause skips pausing the music
        // while it is true, and onResume resets it.
        keepMusicOnPause = localStore.isMusicEnabled();
        MusicManager.adjustVolume(keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music keeps playing across this pause only when a key press just set keepMusicOnPause
        // while music was enabled, for example Back leaving this screen.
        if (!keepMusicOnPause) {
            MusicManager.pauseAllMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepMusicOnPause = false;
        // Music restarts on each resume when it is enabled in the database settings.
        if (localStore.isMusicEnabled()) {
            MusicManager.playMusic(this, 0);
        }
        // The total shown comes from preferences, not from the listed rows.
        coinsText.setText(AppHelper.formatNumber(userSession.getTotalCoins()));
        // Each resume rebuilds the list from offset 0 and the first page.
        coinTypes.clear();
        currentPage = -1;
        loadCoinHistory();
    }
}
