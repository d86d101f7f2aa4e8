/*
 * Whenever this receiver gets a broadcast, it takes WakefulIntentService's static wake lock before
 * starting TaskButlerService.
 */
package com.nornetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulIntentService.acquireStaticWakeLock(context);
        context.startService(new Intent(context, TaskButlerService.class));
    }   
}
