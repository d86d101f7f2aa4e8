/*
 * Drives the resend countdown on LoginPhoneActivity. Each tick writes the remaining seconds into
 * the resend label. When time runs out, onFinish turns the label into a clickable, enabled resend
 * link in the primary color.
 */
package com.nornetix.screen.activity

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.ViewIds
import com.nornetix.R

class ResendCountdownTimer(private val activity: LoginPhoneActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Above one second the label shows the floored seconds through a plurals resource, so 4500
        // ms gives 4. At or below 1000 ms the fixed text with "1" is shown, and an analytics event
        // is logged with the country code and number joined by a dash.
        if (millisUntilFinished > 1000) {
            activity.findViewById<TextView>(ViewIds.tvResend).text = activity.resources.getQuantityString(
                R.plurals.seconds,
                (millisUntilFinished / 1000).toInt(),
                (millisUntilFinished / 1000).toInt()
            )
        } else {
            activity.findViewById<TextView>(ViewIds.tvResend).text =
                activity.getString(R.string._sec_resend, "1")

            LoginPhoneActivity.getAnalyticsHelper(activity).logCategoryEvent(
                "ResendOTPFailed",
                "MobileNumber",
                activity.findViewById<TextView>(ViewIds.tvCC).text.toString() + "-" + activity.findViewById<EditText>(ViewIds.edtNumber).text.toString()
            )
        }
    }

    override fun onFinish() {
        activity.findViewById<TextView>(ViewIds.tvResend).text = activity.getString(R.string.resend_otp)
        activity.findViewById<TextView>(ViewIds.tvResend).isClickable = true
        activity.findViewById<TextView>(ViewIds.tvResend).isEnabled = true
        activity.findViewById<TextView>(ViewIds.tvResend).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.appColorPrimary
            )
        )
    }
}
