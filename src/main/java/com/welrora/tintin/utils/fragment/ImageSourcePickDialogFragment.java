/*
 * Shows a two-item dialog and reports the choice to a listener as an ImageSource. The show helper
 * sets the listener directly on a new fragment, and that field is not saved with the fragment's
 * state. A fragment recreated by the system therefore builds a replacement listener. That listener
 * logs the pick and forwards it to the ImagePickHelperFragment tagged with its simple class name
 * in the parent fragment manager.
 */
package com.welrora.tintin.utils.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

// asks whether the picture comes from the camera or the gallery
public class ImageSourcePickDialogFragment extends DialogFragment {

    /**
     * Index of Camera in the item list; every other index, which can only be 1, maps to GALLERY.
     */
    private static final int POSITION_CAMERA = 0;
    private OnImageSourcePickedListener onImageSourcePickedListener;

    public static void show(FragmentManager fm, OnImageSourcePickedListener listener) {
        ImageSourcePickDialogFragment fragment = new ImageSourcePickDialogFragment();
        fragment.onImageSourcePickedListener = listener;
        // The tag is the simple class name, matching how the helper fragment is looked up by its
        // own simple name.
        fragment.show(fm, ImageSourcePickDialogFragment.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (onImageSourcePickedListener == null) // rebuilt by the system: the helper fragment was restored too
            onImageSourcePickedListener = new LoggableActivityImageSourcePickedListener(getParentFragmentManager().findFragmentByTag(ImagePickHelperFragment.class.getSimpleName()));
        // The item order must match POSITION_CAMERA: index 0 is Camera and index 1 is Gallery.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Choose a photo")
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) ->
                        onImageSourcePickedListener.onImageSourcePicked(which == POSITION_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY))
                .create();
    }

    public enum ImageSource {
        CAMERA, GALLERY
    }

    public interface OnImageSourcePickedListener {
        void onImageSourcePicked(ImageSource source);
    }

    public static class LoggableActivityImageSourcePickedListener implements OnImageSourcePickedListener {

        private final Fragment fragment;

        /**
         * Holds whatever fragment the lookup returned and casts it to ImagePickHelperFragment only
         * when a pick arrives.
         */
        public LoggableActivityImageSourcePickedListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onImageSourcePicked(ImageSource source) {
            Log.d("ImageSourcePick", "picked " + source);
            ((ImagePickHelperFragment) fragment).onImageSourcePicked(source);
        }
    }
}
