/*
 * Turns the outcome of a verification call made through ApiService into toasts on
 * VerificationActivity. onSuccess resolves the text from f().a("message").i() as a string
 * resource, and both methods close the progress dialog if it is showing.
 */
package com.nornetix.screen.activity

import android.annotation.SuppressLint
import android.widget.Toast
import com.nornetix.R
import com.nornetix.service.ApiService
import c.b.c.u

class VerificationCallback(private val activity: VerificationActivity): ApiService.ApiCallback{
    override fun onError(error: String?) {
        if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
            activity.progressDialog!!.dismiss()
        }
        Toast.makeText(activity,activity.getString(R.string.error_occurred),Toast.LENGTH_LONG).show()
    }
    @SuppressLint("DiscouragedApi")
    @Suppress("DEPRECATION")
    override fun onSuccess(isSuccess: String?, response: u?) {
        if (response!=null){
            // takeIf replaces the 0 that getIdentifier returns for an unknown name with
            // R.string.error_occurred, so getString always gets a resolvable id.
            val resourceString = activity.resources.getIdentifier(
                response.f().a("message").i(), "string",
                activity.packageName
            ).takeIf { it != 0 } ?: R.string.error_occurred
            if (isSuccess=="true"){
                Toast.makeText(activity,activity.getString(resourceString),Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(activity,activity.getString(resourceString),Toast.LENGTH_LONG).show()
            }
        }else{
            Toast.makeText(activity,activity.getString(R.string.error_occurred),Toast.LENGTH_LONG).show()
        }
        // This runs after every onSuccess outcome, so the dialog closes whether or not a response
        // arrived.
        if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
            activity.progressDialog!!.dismiss()
        }
    }
}
