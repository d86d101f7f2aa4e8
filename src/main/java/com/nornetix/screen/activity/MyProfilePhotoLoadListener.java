package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nornetix.R;

class MyProfilePhotoLoadListener implements c.e.a.b.f.a_2 {
    final MyProfileActivity myProfileActivity;

    MyProfilePhotoLoadListener(MyProfileActivity activity) {
        this.myProfileActivity = activity;
    }

    @Override
    public void a(String imageUri, View view) {
        // No Operation
    }

    /**
     * After a successful load, the label offers to change the photo.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        myProfileActivity.uploadPhotoText.setText(R.string.change_photo);
    }

    @Override
    public void a(String imageUri, View view, c.e.a.b.a.b_2 failReason) {
        // On a failed load, the user's photo name is cleared and the placeholder image shown. Any
        // exception here is only printed.
        try {
            myProfileActivity.uploadPhotoText.setText(R.string.upload_photo);
            myProfileActivity.currentUser.setPhotoName("");
            myProfileActivity.currentUser.setDefaultPhoto("None");
            myProfileActivity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String imageUri, View view) {
        // No Operation
    }
}
