/*
 * Collects an email address, requests a one-time code for it and moves on to VerificationActivity.
 * onCreate builds the helpers and a non-cancelable progress dialog; init then prefills the field
 * from AppPreferences, and setupListeners keeps the send button and reset icon in step with the
 * text. onClick validates the address, checks the network, stores the email and sends it through
 * OtpEmailSender, whose callback shows a toast, dismisses the dialog and opens verification. When
 * this screen was launched with an "email" extra, verification runs for a result, and
 * onActivityResult hands the returned email back to the caller before finishing.
 */
package com.nornetix.screen.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.database.DatabaseHelper
import app.remote.ApiService
import app.remote.OtpEmailSender
import app.util2.AppHelper
import app.util2.AppPreferences
import app.util2.NetworkChecker
import com.nornetix.R
import app.resources.ViewIds
import com.google.gson.JsonElement

class LoginEmailActivity : AppCompatActivity(), View.OnClickListener
{
    private lateinit var networkHelper: NetworkChecker
    private lateinit var sessionManager: AppPreferences
    private lateinit var authRepository: DatabaseHelper
    // The back key and outside taps cannot close this dialog, so only the request callbacks
    // dismiss it.
    var progressDialog: ProgressDialog? = null
        private set

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_login_email)
        this.networkHelper = NetworkChecker(this)
        this.progressDialog = ProgressDialog(this).apply {
            this.setMessage(this@LoginEmailActivity.getText(R.string.please_wait_))
            this.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
        }
        this.sessionManager = AppPreferences(this)
        this.authRepository = DatabaseHelper(this)
        this.networkHelper = NetworkChecker(this)
        // init runs before setupListeners, so prefilling the field does not fire the watcher and
        // init sets the first button state itself.
        this.init()
        this.setupListeners()
    }

    private fun setupListeners()
    {
        // The three callbacks run before, during and after each edit. afterTextChanged runs last,
        // so its check of the trimmed text decides the final state: typing a single space leaves
        // the button disabled and the reset icon hidden.
        this.findViewById<EditText>(ViewIds.edtEmail).addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {
                this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_back_btn_primary)
                this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = true
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_btn_general)
                this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = false
            }

            override fun afterTextChanged(s: Editable?)
            {
                if(this@LoginEmailActivity.findViewById<EditText>(ViewIds.edtEmail).text.trim().isEmpty())
                {
                    this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_btn_general)
                    this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = false
                    this@LoginEmailActivity.findViewById<ImageView>(ViewIds.ivReset).visibility = View.INVISIBLE
                }
                else
                {
                    this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_back_btn_primary)
                    this@LoginEmailActivity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = true
                    this@LoginEmailActivity.findViewById<ImageView>(ViewIds.ivReset).visibility = View.VISIBLE
                }
            }
        })

        this.findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(this)
        this.findViewById<ImageView>(ViewIds.ivReset).setOnClickListener(this)
        this.findViewById<Button>(ViewIds.btnSendToken).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 101 matches the verification launch made when this screen itself received
        // an "email" extra. The email string that verification returns is passed straight on to
        // this screen's caller as RESULT_OK.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK && data != null)
            if(data.hasExtra("email")) this.setResult(Activity.RESULT_OK, Intent().putExtra("email", data.getStringExtra("email"))).also { this.finish() }
    }

    override fun onClick(view: View?)
    {
        // Each click is matched by identity against a fresh findViewById lookup of the back icon,
        // the reset icon and the send button.
        if(view == this.findViewById<ImageView>(ViewIds.ivBack)) this.onBackPressed()
        else if(view == this.findViewById<ImageView>(ViewIds.ivReset)) this.findViewById<EditText>(ViewIds.edtEmail).setText("")
        else if(view == this.findViewById<Button>(ViewIds.btnSendToken))
        {
            if(this.validateEmailInput())
            {
                if(this.networkHelper.isNetworkAvailable())
                {
                    // The dialog is shown before the request so it covers the whole wait. The
                    // email is saved to AppPreferences before the outcome is known; this is the
                    // same value init reads back to prefill the field.
                    this.showProgress()
                    this.sessionManager.userEmail = this.findViewById<EditText>(ViewIds.edtEmail).text.toString().trim()

                    OtpEmailSender(this, this.findViewById<EditText>(ViewIds.edtEmail).text.trim().toString(), object : ApiService.ApiCallback
                    {
                        @SuppressLint("DiscouragedApi")
                        override fun onSuccess(status: String?, response: JsonElement?)
                        {
                            if(response != null)
                            {
                                // The "message" field is used as the name of a string resource in
                                // this package, not shown as raw text. A name with no resource shows the error text.
                                val resId: Int = this@LoginEmailActivity.resources.getIdentifier(response.getAsJsonObject().get("message").getAsString(), "string", this@LoginEmailActivity.packageName)
                                val messageText: String = this@LoginEmailActivity.getString(if(resId != 0) resId else R.string.error_occurred)

                                // Success is the literal string "true". Any other status,
                                // including null, only shows the resolved message and stays on
                                // this screen.
                                if(status == "true")
                                {
                                    Toast.makeText(this@LoginEmailActivity, messageText, Toast.LENGTH_LONG).show()

                                    // With an "email" extra, verification is started for request
                                    // 101 and given a boolean true under "email", so
                                    // onActivityResult can forward the address. Otherwise it
                                    // starts plainly, and this screen is not finished.
                                    if(this@LoginEmailActivity.intent.hasExtra("email")) this@LoginEmailActivity.startActivityForResult(Intent(this@LoginEmailActivity, VerificationActivity::class.java).putExtra("email", true), 101)
                                    else this@LoginEmailActivity.startActivity(Intent(this@LoginEmailActivity, VerificationActivity::class.java))
                                }
                                else Toast.makeText(this@LoginEmailActivity, messageText, Toast.LENGTH_LONG).show()
                            }
                            else Toast.makeText(this@LoginEmailActivity, this@LoginEmailActivity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()

                            // The dialog is dismissed last, after the toast and any navigation,
                            // and only while it is showing.
                            if(this@LoginEmailActivity.progressDialog != null && this@LoginEmailActivity.progressDialog!!.isShowing) this@LoginEmailActivity.progressDialog!!.dismiss()
                        }

                        override fun onError(message: String?)
                        {
                            // Every failure shows the generic error text; the message argument is
                            // not displayed.
                            if(this@LoginEmailActivity.progressDialog != null && this@LoginEmailActivity.progressDialog!!.isShowing) this@LoginEmailActivity.progressDialog!!.dismiss()
                            Toast.makeText(this@LoginEmailActivity, this@LoginEmailActivity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
                        }
                    })
                }
                else Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_LONG).show()
            }
        }
    }

    // An empty field returns false with no inline error, because the watcher already keeps the
    // button disabled in that case. An address that fails AppHelper.isValidEmail gets an error on
    // the field.
    private fun validateEmailInput(): Boolean
    {
        if(this.findViewById<EditText>(ViewIds.edtEmail).text.toString().trim().isEmpty()) return false
        else if(!AppHelper.isValidEmail(this.findViewById<EditText>(ViewIds.edtEmail).text.toString().trim()))
        {
            this.findViewById<EditText>(ViewIds.edtEmail).error = this.getString(R.string.invalid_email)
            return false
        }

        return true
    }

    private fun init()
    {
        // A saved email is prefilled only when it is non-empty. The branches below mirror
        // afterTextChanged, so the first state matches the field's text.
        if(this.sessionManager.userEmail.isNotEmpty()) this.findViewById<EditText>(ViewIds.edtEmail).setText(this.sessionManager.userEmail)

        if(this.findViewById<EditText>(ViewIds.edtEmail).text.trim().isEmpty())
        {
            this.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_btn_general)
            this.findViewById<Button>(ViewIds.btnSendToken).isEnabled = false
            this.findViewById<ImageView>(ViewIds.ivReset).visibility = View.INVISIBLE
        }
        else
        {
            this.findViewById<Button>(ViewIds.btnSendToken).setBackgroundResource(R.drawable.draw_back_btn_primary)
            this.findViewById<Button>(ViewIds.btnSendToken).isEnabled = true
            this.findViewById<ImageView>(ViewIds.ivReset).visibility = View.VISIBLE
        }
    }

    private fun showProgress()
    {
        // The dialog is recreated only when it is null, with the same non-cancelable settings as
        // in onCreate.
        if(this.progressDialog == null) this.progressDialog = ProgressDialog(this).apply {
            this.setMessage(this@LoginEmailActivity.getText(R.string.please_wait_))
            this.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
        }

        this.progressDialog?.show()
    }
}
