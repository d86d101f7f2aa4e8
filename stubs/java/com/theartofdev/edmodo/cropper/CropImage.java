// Stand-in for CropImage of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which is not
// served here; it is not that library. It only starts picking an image; the picked image's Uri comes back in
// the activity result (request code 200) as the result Intent's data.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;

public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    public static void startPickImageActivity(Activity activity) {
        // Only the content picker is offered, with no camera option as in the real chooser.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }
}
