/*
 * Updates the profile screen once the image loader finishes with a photo, and records on
 * currentUser where the shown photo came from. On failure it puts back the upload prompt and icon,
 * clears the photo name and sets the default photo to "None", printing any exception instead of
 * throwing it. On success the text changes to the change-photo prompt. Start and cancel do
 * nothing.
 */
package com.nornetix.screen.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nornetix.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProfilePhotoLoadListener implements ImageLoadingListener
{
    final MyProfileActivity activity;
    final String photoSource;
    ProfilePhotoLoadListener(MyProfileActivity activity, String photoSource)
    {
        this.activity = activity;
        this.photoSource = photoSource;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        try
        {
            activity.uploadPhotoText.setText(R.string.upload_photo);
            activity.currentUser.setPhotoName("");
            activity.currentUser.setDefaultPhoto("None");
            activity.profilePhoto.setImageResource(R.drawable.ic_upload_photo);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        activity.uploadPhotoText.setText(R.string.change_photo);
        // photoSource is matched ignoring case, so "app" and "App" act the same. For App the
        // stored photo name is kept, for Facebook and Google it is cleared. Any other value leaves
        // currentUser untouched.
        if(photoSource.equalsIgnoreCase("App"))
            activity.currentUser.setDefaultPhoto("App");
        else if(photoSource.equalsIgnoreCase("Facebook"))
        {
            activity.currentUser.setPhotoName("");
            activity.currentUser.setDefaultPhoto("Facebook");
        }
        else if(photoSource.equalsIgnoreCase("Google"))
        {
            activity.currentUser.setPhotoName("");
            activity.currentUser.setDefaultPhoto("Google");
        }
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {

    }
}
