/*
 * Starts an image pick in two steps: it creates an ImagePickHelperFragment tied to the activity
 * and request id, then shows a source-picker dialog whose listener is bound to that fragment.
 */
package com.welrora.tintin.utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrora.tintin.utils.fragment.ImagePickHelperFragment;
import com.welrora.tintin.utils.fragment.ImageSourcePickDialogFragment;

public class ImagePickHelper {


    public void pickAnImage(FragmentActivity activity, int requestId) {
        // The fragment is created first because the dialog's listener needs it as its target.
        ImagePickHelperFragment imagePickHelperFragment = ImagePickHelperFragment.start(activity, requestId);
        showImageSourcePickerDialog(activity.getSupportFragmentManager(), imagePickHelperFragment);
    }

    private void showImageSourcePickerDialog(FragmentManager fm, ImagePickHelperFragment imagePickHelperFragment) {
        // The dialog is shown on the activity's support fragment manager.
        ImageSourcePickDialogFragment.show(fm, new ImageSourcePickDialogFragment.LoggableActivityImageSourcePickedListener(imagePickHelperFragment));
    }

}
