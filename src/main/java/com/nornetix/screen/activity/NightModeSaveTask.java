/*
 * Saves a snapshot of the night mode demo's content layout. Its drawing cache is written as a JPEG
 * at quality 100 to night_mode.jpg in the app's files directory. The activity then finishes with
 * RESULT_OK and a custom transition. On a file or I/O error, the trace is printed and the activity
 * finishes without setting a result.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.nornetix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//Capture the content as a bitmap and save it as the night mode image
class NightModeSaveTask implements Runnable {

    final NightModeDemoActivity activity;

    NightModeSaveTask(NightModeDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.contentLayout.setDrawingCacheEnabled(true);
            Bitmap imageBitmap = activity.contentLayout.getDrawingCache();
            // Because the file name is fixed, each save replaces the previous image.
            File modeImage = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "night_mode.jpg");
            FileOutputStream out = new FileOutputStream(modeImage);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The result is set before finish() so the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_end_activity);
        } catch (FileNotFoundException f) {
            f.printStackTrace();
            activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
            activity.finish();
        }

    }
}
