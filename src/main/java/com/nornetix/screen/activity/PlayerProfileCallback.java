/*
 * Retrofit callback for a player profile request. On any response it first dismisses the progress
 * dialog. When the body's res value reads true, it takes the first object of the content array,
 * copies its fields into the activity's user and passes the object to bindProfile. A null body or
 * any other res value shows an error toast and finishes the activity, and onFailure does the same
 * after printing the throwable.
 */
package com.nornetix.screen.activity;

import android.widget.Toast;

import com.nornetix.R;
import com.nornetix.model.Level;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PlayerProfileCallback implements Callback<c.b.c.u> {
    final PlayerProfileActivity activity;

    PlayerProfileCallback(PlayerProfileActivity playerProfileActivity) {
        this.activity = playerProfileActivity;
    }

    @Override
    public void onResponse(Call<c.b.c.u> call, Response<c.b.c.u> response) {
        // The dialog is closed before any parsing, so it goes away on every outcome, including a
        // parse exception.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        try {
            if (response.body() != null) {
                // The comparison ignores case, so "TRUE" or "True" is accepted as well.
                if (response.body().f().a("res").i().equalsIgnoreCase("true")) {
                    // When content is absent or empty, nothing is bound and the activity stays
                    // open without an error toast.
                    if (response.body().f().b("content")) {
                        c.b.c.r asJsonArray = response.body().f().a("content").e();
                        if (asJsonArray.size() > 0) {
                            c.b.c.x asJsonObject = asJsonArray.get(0).f();
                            if (asJsonObject != null) {
                                Level level;
                                this.activity.user.setUserUUID(asJsonObject.a("udid").i());
                                this.activity.user.setName(asJsonObject.a("name").i());
                                this.activity.user.setGender(asJsonObject.a("gender").i());
                                // IsPrivate is updated only when the key is present, and its value
                                // must equal "Yes" in any case to mark the user private; without
                                // the key the earlier setting stays.
                                if (asJsonObject.b("IsPrivate")) {
                                    this.activity.user.setPrivate(asJsonObject.a("IsPrivate").i().equalsIgnoreCase("Yes"));
                                }
                                // The photo name becomes an empty string when the key is missing
                                // or its k() check is true; otherwise the value is copied.
                                if (!asJsonObject.b("photoName") || asJsonObject.a("photoName").k()) {
                                    this.activity.user.setPhotoName("");
                                } else {
                                    this.activity.user.setPhotoName(asJsonObject.a("photoName").i());
                                }
                                if (asJsonObject.b("countryId")) {
                                    // countryId falls back to 0 when the key is missing.
                                    this.activity.user.setCountryId(asJsonObject.a("countryId").d());
                                } else {
                                    this.activity.user.setCountryId(0);
                                }
                                // Score_BookId0 feeds both the level lookup and the total points;
                                // without it, the user's level and points keep their earlier
                                // values.
                                if (asJsonObject.b("Score_BookId0")) {
                                    level = new Level();
                                    level.getLevelDetail(this.activity.context, asJsonObject.a("Score_BookId0").h());
                                    this.activity.user.setTotalPoints(asJsonObject.a("Score_BookId0").h());
                                    this.activity.user.setObjLevel(level);
                                }
                                // bindProfile runs only after all the user fields above have been
                                // set.
                                this.activity.bindProfile(asJsonObject);
                            }
                        }
                    }
                } else {
                    Toast.makeText(this.activity.context, this.activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                    this.activity.finish();
                }
            } else {
                Toast.makeText(this.activity.context, this.activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                this.activity.finish();
            }
        } catch (Exception e) {
            // A parse exception is only printed: the progress dialog is already closed, but the
            // activity is not finished and no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<c.b.c.u> call, Throwable th) {
        th.printStackTrace();
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        Toast.makeText(this.activity.context, this.activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        this.activity.finish();
    }
}
