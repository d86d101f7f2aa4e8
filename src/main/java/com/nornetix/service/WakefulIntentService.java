/*
 * Keeps the device awake while work passes from a broadcast to this IntentService's worker thread.
 * A receiver takes the shared static partial wake lock. onStart takes the per-instance lock,
 * queues the intent and releases one count of the static lock. onHandleIntent releases the
 * per-instance lock, so subclasses call super once their work is done.
 */
package com.nornetix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Subclass of IntentService that uses a partial wake lock.
 */
public class WakefulIntentService extends IntentService {

    /**
     * Created lazily, once per process, under the class lock in getStaticWakeLock.
     */
    private static PowerManager.WakeLock staticWakeLock;
    private PowerManager.WakeLock wakeLock = null;

    public WakefulIntentService(String name) {
        super(name);
    }

    public static void acquireStaticWakeLock(Context context) {
        getStaticWakeLock(context).acquire();
    }

    private synchronized static PowerManager.WakeLock getStaticWakeLock(Context context) {

        if (staticWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            staticWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "com.nornetix.service.TaskButlerService.Static");
            // With reference counting, every acquire needs its own release, and the lock stays
            // held until the counts match.
            staticWakeLock.setReferenceCounted(true);

        }
        return staticWakeLock;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "com.nornetix.service.TaskButlerService.Local");
        wakeLock.setReferenceCounted(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        wakeLock.release();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        try {
            wakeLock.acquire();
            super.onStart(intent, startId);
            getStaticWakeLock(this).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
