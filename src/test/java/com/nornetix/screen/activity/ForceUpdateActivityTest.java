/*
 * Checks that ForceUpdateActivity chooses its title, message and download button from the
 * maintenanceType extra. Type 1 shows the update texts and a visible button whose click opens the
 * app's store page. Type 2 shows the maintenance texts and hides the button.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home opens this screen with the Remote Config's update type as maintenanceType. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {

    private ForceUpdateActivity open(int maintenanceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceUpdateActivity.class);
        intent.putExtra("maintenanceType", maintenanceType);
        // setup() runs create, start and resume, so the texts read right after it are the ones set
        // during that lifecycle.
        return Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUpdateOrTheMaintenanceTextByMaintenanceType() {
        ForceUpdateActivity update = open(1);
        assertEquals(update.getString(R.string.update_math_master), ((TextView) update.findViewById(R.id.tvUpdateNorneTix)).getText().toString());
        assertEquals(update.getString(R.string.update_math_master_message), ((TextView) update.findViewById(R.id.tvUpdateMessage)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnForceUpdateDownload).getVisibility());
        update.findViewById(R.id.btnForceUpdateDownload).performClick();
        // The link is built from getPackageName(), so it follows the running package instead of a
        // fixed name.
        assertEquals("https://play.google.com/store/apps/details?id=" + update.getPackageName(),
                shadowOf(update).getNextStartedActivity().getDataString());

        // open() builds a new activity, so the second screen does not depend on the first one's
        // click.
        ForceUpdateActivity maintenance = open(2);
        assertEquals(maintenance.getString(R.string.under_maintenance), ((TextView) maintenance.findViewById(R.id.tvUpdateNorneTix)).getText().toString());
        assertEquals(maintenance.getString(R.string.under_maintenance_message), ((TextView) maintenance.findViewById(R.id.tvUpdateMessage)).getText().toString());
        assertEquals(View.GONE, maintenance.findViewById(R.id.btnForceUpdateDownload).getVisibility());
    }
}
