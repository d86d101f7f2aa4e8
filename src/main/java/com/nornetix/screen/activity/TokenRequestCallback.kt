/*
 * Handles the token request result for LoginEmailActivity. On success it looks up the response's
 * message field as a string resource by name and shows it. It moves to VerificationActivity only
 * when operationId is "true". Both callbacks close the progress dialog if it is showing.
 */
package com.nornetix.screen.activity

import android.content.Intent
import android.widget.Toast
import com.google.gson.JsonElement
import com.nornetix.R
import com.nornetix.service.ApiService

class TokenRequestCallback(private val activity: LoginEmailActivity) : ApiService.ApiCallback {
    override fun onSuccess(operationId: String?, content: JsonElement?) {
        if (content != null) {
            // getIdentifier returns 0 when no string resource has that name, so takeIf falls back
            // to the generic error text.
            val stringResId = activity.resources.getIdentifier(
                content.asJsonObject.get("message").asString, "string", activity.packageName
            ).takeIf { it != 0 } ?: R.string.error_occurred
            if (operationId == "true") {
                Toast.makeText(activity, activity.getString(stringResId), Toast.LENGTH_LONG).show()
                // When the activity was started with an email extra, verification is launched for
                // a result with request code 101 and an email flag; otherwise it is started
                // plainly.
                if (activity.intent.hasExtra("email")) {
                    activity.startActivityForResult(
                        Intent(activity, VerificationActivity::class.java).putExtra("email", true),
                        101
                    )
                } else {
                    activity.startActivity(Intent(activity, VerificationActivity::class.java))
                }
            } else {
                Toast.makeText(activity, activity.getString(stringResId), Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
        }
        if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
            activity.progressDialog!!.dismiss()
        }
    }


    override fun onError(errorMessage: String?) {
        if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
            activity.progressDialog!!.dismiss()
        }
        Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
    }
}
