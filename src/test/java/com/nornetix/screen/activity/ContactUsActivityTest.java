/*
 * Tests the contact form. openForm stores a profile under a new user id, so the name field starts
 * filled, and then builds the form. A complete form is sent over the network, and the test polls
 * until the snackbar reports the server's answer. A message of blanks is rejected by validation on
 * the device, with no request made.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nornetix.R;
import com.nornetix.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

/** The score card's feedback prompt opens the contact form. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContactUsActivity form;

    @Before
    public void openForm() {
        String uuid = UUID.randomUUID().toString();
        new AppPreferences(context).setUserUUID(uuid);
        // The profile is stored under the same id as the preferences, which is how the form finds
        // the name to prefill.
        new DatabaseHelper(context).insertProfile(new User(uuid, "Ann Lee", "", 0, 0, null, 0), true);
        form = Robolectric.buildActivity(ContactUsActivity.class, new Intent(context, ContactUsActivity.class)).setup().get();
    }

    private String snackbarText() {
        // R.id.snackbar_text is the Material snackbar's text view. It is absent until a snackbar
        // is shown, so null means no answer has arrived yet.
        TextView text = form.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void sendsTheFormAndShowsTheServersAnswer() throws InterruptedException {
        assertEquals("Ann Lee", form.nameEdit.getText().toString()); // prefilled from the profile
        form.emailEdit.setText("ann-" + UUID.randomUUID() + "@example.com");
        form.subjectEdit.setText("Hello");
        form.messageEdit.setText("A question about book 3");
        form.sendButton.performClick();

        // Up to 200 rounds of 50 ms, about ten seconds of real time, wait for the network reply.
        // Each round drains the main looper so that a callback posted from the request thread can
        // show the snackbar.
        for (int i = 0; i < 200 && snackbarText() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(form.getString(R.string.message_sent), snackbarText());
        // After a successful send, subject and message are cleared while the name is kept.
        assertEquals("", form.subjectEdit.getText().toString());
        assertEquals("", form.messageEdit.getText().toString());
        assertEquals("Ann Lee", form.nameEdit.getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefusedBeforeAnythingIsSent() {
        form.emailEdit.setText("ann@example.com");
        form.subjectEdit.setText("Hello");
        // A message of only spaces counts as empty, so the message field gets the required error
        // and the valid subject gets none.
        form.messageEdit.setText("   ");
        form.sendButton.performClick();

        assertEquals(form.getString(R.string.message_is_required), form.messageEdit.getError().toString());
        assertNull(form.subjectEdit.getError());
        assertNull(ShadowDialog.getLatestDialog()); // no "please wait": no request
    }
}
