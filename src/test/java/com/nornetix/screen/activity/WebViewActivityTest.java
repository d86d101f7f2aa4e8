/*
 * Tests which page WebViewActivity loads for each set of intent extras, and what it does when
 * there is no WebView provider. loadedUrl builds the activity and reads the last URL its webView
 * loaded through the shadow. The first test installs a provider package in the shadow package
 * manager before opening any page. The second installs none, so it gets a retry dialog naming the
 * WebView, and the dialog's positive button starts a store page.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pages Login (terms, privacy) and the chapter list's Help menu open. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String loadedUrl(Intent intent) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void loadsThePageItsCallerAskedFor() {
        // a device has a WebView provider installed
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.google.android.webview";
        shadowOf(context.getPackageManager()).installPackage(provider);

        assertEquals("https://www.tipsite.example/terms",
                loadedUrl(new Intent(context, WebViewActivity.class).putExtra("terms", true)));
        assertEquals("https://www.tipsite.example/privacy-policy",
                loadedUrl(new Intent(context, WebViewActivity.class).putExtra("privacyPolicy", true)));
        // The help page is picked from the calling screen and the book id; book 3 maps to its own
        // page.
        Intent help = new Intent(context, WebViewActivity.class).putExtra("fromScreen", "Chapter List").putExtra("bookId", 3)
                .putExtra("primary_color", 0xff112233).putExtra("primary_dark_color", 0xff001122);
        assertEquals("https://www.tipsite.example/pages/multiplication.htm", loadedUrl(help));
    }

    @Test
    public void withoutAWebViewProviderTheRetryDialogShowsInsteadOfThePage() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(context, WebViewActivity.class).putExtra("terms", true)).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.webview_error_message, "ANDROID.WEBVIEW"),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // While the dialog shows, no page has been loaded at all.
        assertNull(shadowOf(page.webView).getLastLoadedUrl());

        dialog.findViewById(R.id.tvPositiveText).performClick(); // retry: the missing provider's store page
        // Retry is expected to start an activity whose data is the store listing for a WebView
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=com.android.webview",
                shadowOf(page).getNextStartedActivity().getDataString());
    }
}
