/*
 * start() adds the fragment, which has no view, at once and stores the request id in its
 * arguments. onImageSourcePicked then fires a camera or gallery intent with that id as the request
 * code. onActivityResult turns the reply into a Uri, saving a camera bitmap into the cache when no
 * Uri came back. It passes the Uri to the host activity when that activity implements
 * OnImagePickedListener, and finally removes the fragment.
 */
package com.welrora.tintin.utils.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// a fragment without a view that asks the camera or the gallery for a picture and hands it to its activity
public class ImagePickHelperFragment extends Fragment {

    private static final String ARG_REQUEST_ID = "requestId";

    public static ImagePickHelperFragment start(FragmentActivity activity, int requestId) {
        ImagePickHelperFragment fragment = new ImagePickHelperFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_ID, requestId);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, ImagePickHelperFragment.class.getSimpleName())
                .commitNow();
        return fragment;
    }

    void onImageSourcePicked(ImageSourcePickDialogFragment.ImageSource source) {
        // A camera intent without an output Uri returns only a small bitmap in the data extra,
        // which is why saveThumbnail exists.
        Intent intent = source == ImageSourcePickDialogFragment.ImageSource.CAMERA
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            // requireArguments throws unless the fragment was made through start.
            startActivityForResult(intent, requireArguments().getInt(ARG_REQUEST_ID));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No app can give a picture", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data, or a host that does not implement the listener delivers
        // nothing.
        if (resultCode == Activity.RESULT_OK && data != null && getActivity() instanceof OnImagePickedListener) {
            // A gallery reply carries a Uri; a camera reply usually carries the bitmap instead.
            Uri uri = data.getData() != null ? data.getData() : saveThumbnail((Bitmap) data.getExtras().get("data"));
            if (uri != null) {
                ((OnImagePickedListener) getActivity()).onImagePicked(requestCode, uri);
            }
        }
        // Runs on every result, cancelled ones included. commitAllowingStateLoss lets the removal
        // go through even when the result arrives after the activity saved its state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    // the camera's picture comes back as a bitmap: keep it in a file to upload
    private Uri saveThumbnail(Bitmap bitmap) {
        // The same file name is used every time, so each new photo overwrites the previous one.
        File file = new File(requireContext().getCacheDir(), "camera_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the picture as a JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    public interface OnImagePickedListener {
        void onImagePicked(int requestCode, Uri uri);
    }
}
