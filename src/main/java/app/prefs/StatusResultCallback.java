/*
 * Implements m<Status> with an a(Status) override that discards the Status it receives.
 */
package app.prefs;

import com.google.android.gms.common.api.Status;

final class StatusResultCallback implements com.google.android.gms.common.api.m<Status> {
    StatusResultCallback() {
    }

    @Override
    public void a(Status status) {
    }
}
