/*
 * Drives the profile-editing screen under Robolectric through three flows: completing a new
 * profile opened with an "UPDATE PROFILE" title, editing the name from an intent with no extras,
 * and keeping the photo-source dialog across a recreate. Each photo pick goes through galleryOf,
 * which taps the photo and hands off to pickGallery. pickGallery clicks the second item of the
 * showing dialog fragment and returns the ACTION_GET_CONTENT intent, which the test then answers
 * with receiveResult. Outcomes are checked against toasts, the inherited tinyDB store, and the
 * user details the server returns for the inherited me credentials.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.models.videoRespUserDetails.VideoCallUserDetails;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class EditProfileJobTest extends JobTest {

    /** Taps the photo, picks the gallery and returns the picker's intent. */
    private static Intent galleryOf(EditProfileActivity activity) {
        activity.findViewById(R.id.imgProfile).performClick();
        // Idling the main looper lets the click's dialog fragment attach and show before
        // pickGallery looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return pickGallery(activity);
    }

    private static Intent pickGallery(EditProfileActivity activity) {
        // Only a dialog fragment whose dialog is currently showing is clicked; list position 1 is
        // the gallery choice, which the ACTION_GET_CONTENT assertion below confirms.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing())
                shadowOf(((AlertDialog) ((DialogFragment) fragment).getDialog()).getListView()).performItemClick(1);
        // getNextStartedActivity takes the intent off Robolectric's started list, so each call
        // here must follow a fresh tap on the photo.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        return gallery;
    }

    @Test
    public void aNewProfileIsCompletedWithAPhotoAndOpensTheHomeScreen() throws Exception {
        Intent fromLogin = new Intent().putExtra("title", "UPDATE PROFILE");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, fromLogin).setup().get();
        // Opened from login, the name field must be disabled, so only the birth date and gender
        // are filled in later.
        assertFalse(activity.findViewById(R.id.edtName).isEnabled());
        ((EditText) activity.findViewById(R.id.edtBirthdate)).setText("");
        activity.findViewById(R.id.btnSave).performClick();
        // With the birth date cleared, the save must stop at this toast instead of moving on.
        assertEquals("Please enter your birth date", ShadowToast.getTextOfLatestToast());

        // A file URI that does not exist must make the upload fail with a toast before a real
        // four-byte file is tried.
        shadowOf(activity).receiveResult(galleryOf(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/photo.jpg"))));
        assertEquals("Photo upload failed", ShadowToast.getTextOfLatestToast());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(activity).receiveResult(galleryOf(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes asynchronously; the wait ends once the stored image URL starts with
        // the server's photos/ path, and the next line checks that the server holds the same URL.
        waitFor(() -> tinyDB.getString("image").startsWith(server.apiUrl() + "photos/"));
        assertEquals(tinyDB.getString("image"), AndroidUtils.callAPI().getuserdetail(me.get("token"), me.get("user_id")).execute().body().getData().getImage());

        ((EditText) activity.findViewById(R.id.edtBirthdate)).setText("1999-03-05");
        activity.findViewById(R.id.rbMale).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        // A completed new profile leads on to OpponentActivity.
        assertEquals(OpponentActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        assertEquals("Male", tinyDB.getString("gender"));
        VideoCallUserDetails.Data onServer = AndroidUtils.callAPI().getuserdetail(me.get("token"), me.get("user_id")).execute().body().getData();
        assertEquals("1999-03-05", onServer.getBirthdate());
        // The name was never typed here, so the server must hold the name that tinyDB already had.
        assertEquals(tinyDB.getString("name"), onServer.getName());
    }

    @Test
    public void anEditFromTheProfileTabSavesTheNameAndCloses() throws Exception {
        // Without the title extra, the name is editable and saving closes the screen instead of
        // starting another one.
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtName)).setText("");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtName)).setText("Asha R");
        activity.findViewById(R.id.btnSave).performClick();
        // The save completes asynchronously, so the test polls until the activity is finishing.
        waitFor(activity::isFinishing);
        assertEquals("Asha R", tinyDB.getString("name"));
        assertEquals("Asha R", AndroidUtils.callAPI().getuserdetail(me.get("token"), me.get("user_id")).execute().body().getData().getName());
        // No next activity confirms that the edit only closed the screen.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void thePhotoSourceChoiceSurvivesARotation() {
        // recreate rebuilds the activity from saved state, so pickGallery on the new instance
        // finds a showing dialog only if the fragment manager restored it; pickGallery's own
        // assertion is the test's check.
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        controller.get().findViewById(R.id.imgProfile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickGallery(controller.get());
    }
}
