/*
 * Handles the Retrofit reply to a verification request sent from VerificationActivity. When a body
 * arrives, it looks up a string resource named by the text from f().a("message").i() and checks
 * the text from f().a("res").i(). On success it either hands the session email back to the caller
 * or relaunches verification; otherwise it shows the message. Failures, empty bodies and
 * exceptions close the progress dialog and show the generic error toast.
 */
package com.nornetix.screen.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.prefs.Logger
import com.nornetix.R
import c.b.c.u
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitVerificationCallback(private val activity: VerificationActivity) : Callback<u>{
    override fun onFailure(call: Call<u>, t: Throwable) {
        try {
            // The dialog is null-checked because it may never have been created. Any exception
            // from the dialog or the toast is only printed, so the failure is still logged below.
            if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
            Toast.makeText(activity,activity.getString(R.string.error_occurred),Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.logTaggedMessage("Error", "onFailure: ${t.message}")
    }

    @SuppressLint("DiscouragedApi")
    @Suppress("DEPRECATION")
    override fun onResponse(call: Call<u>, response: Response<u>) {
        try {
            if (response.body() != null) {
                // getIdentifier treats the text as a string resource name in this package and
                // returns 0 when nothing matches. getString(0) then throws, which lands in the
                // catch below and shows the generic error.
                val resId: Int = activity.resources.getIdentifier(
                    response.body()!!.f().a("message").i(), "string",
                    activity.packageName
                )
                val resString = response.body()!!.f().a("res").i()

                // Matching ignores case, so "TRUE" or "True" also count as success. Any other
                // text, including an empty one, takes the failure branch.
                if (resString.equals("true", ignoreCase = true)) {
                    Toast.makeText(activity,activity.getString(resId),Toast.LENGTH_LONG).show()

                    // Started with an "email" extra, the activity returns the session email with
                    // RESULT_OK and finishes. Otherwise a new VerificationActivity is launched
                    // with that email, and this dialog is left as it is.
                    if (activity.intent.hasExtra("email")) {
                        if (activity.progressDialog!!.isShowing) {
                            activity.progressDialog!!.dismiss()
                        }
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra("email", activity.sessionManager!!.userEmail)
                        )
                        activity.finish()
                    } else {
                        VerificationActivity.launch(
                            activity, 3, "0", "",
                            activity.sessionManager!!.userEmail, "", ""
                        )
                    }
                } else {
                    if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                        activity.progressDialog!!.dismiss()
                    }
                    Toast.makeText(activity,activity.getString(resId),Toast.LENGTH_LONG).show()
                }
            }
            else {
                if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                    activity.progressDialog!!.dismiss()
                }
                Toast.makeText(activity,activity.getString(R.string.error_occurred),Toast.LENGTH_LONG).show()
                Logger.logTaggedMessage("Error", "Error: response null")
            }
        }
        catch (e: Exception) {
            // Catches a missing resource id and errors from the body accessors. The dialog is
            // closed before the generic toast so it does not stay on screen.
            if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
            Toast.makeText(activity,activity.getString(R.string.error_occurred),Toast.LENGTH_LONG).show()
            Logger.logTaggedMessage("Error", "Error in login: ${e.message}")
        }
    }
}
