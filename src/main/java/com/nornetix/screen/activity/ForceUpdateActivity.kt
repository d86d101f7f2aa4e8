/*
 * Shows a blocking screen that tells the user either to update the app or that the service is
 * under maintenance, chosen by the integer "maintenanceType" extra of the launching intent.
 * onCreate inflates the layout and calls setupViews, which registers the activity as the download
 * button's listener, fills the title and message, and hides the button in maintenance mode.
 * Tapping the button opens the app's store details page, built from the package name.
 */
package com.nornetix.screen.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.nornetix.R
import com.nornetix.widget.CustomTextView

class ForceUpdateActivity : AppCompatActivity(), View.OnClickListener
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)
        this.setupViews()
    }

    private fun setupViews()
    {
        this.findViewById<Button>(R.id.btnForceUpdateDownload).setOnClickListener(this)

        // Without the extra the screen finishes at once, so the getIntExtra default of 1 never
        // applies; a value other than 1 or 2 matches no branch and leaves the layout's own texts
        // and button visibility.
        if(this.intent == null || !this.intent.hasExtra("maintenanceType"))
        {
            this.finish()
            return
        }

        // 1: update required, 2: under maintenance
        when(this.intent.getIntExtra("maintenanceType", 1))
        {
            1 -> {
                this.findViewById<CustomTextView>(R.id.tvUpdateNorneTix).text = this.getString(R.string.update_math_master)
                this.findViewById<CustomTextView>(R.id.tvUpdateMessage).text = this.getString(R.string.update_math_master_message)
                this.findViewById<Button>(R.id.btnForceUpdateDownload).visibility = View.VISIBLE
            }

            2 -> {
                this.findViewById<CustomTextView>(R.id.tvUpdateNorneTix).text = this.getString(R.string.under_maintenance)
                this.findViewById<CustomTextView>(R.id.tvUpdateMessage).text = this.getString(R.string.under_maintenance_message)
                this.findViewById<Button>(R.id.btnForceUpdateDownload).visibility = View.GONE
            }
        }
    }

    private fun openStore(url: String)
    {
        // FLAG_ACTIVITY_NEW_TASK lets the store or browser open in its own task rather than on top
        // of this screen's.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        this.startActivity(intent)
    }

    override fun onClick(view: View?)
    {
        if(view == this.findViewById<Button>(R.id.btnForceUpdateDownload)) this.openStore("https://play.google.com/store/apps/details?id=${this.applicationContext.packageName}")
    }
}
