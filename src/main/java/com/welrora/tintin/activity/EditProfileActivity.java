/*
 * Shows the profile form filled from TinyDB and sends it to the server in one of two ways. A
 * non-null "title" extra makes it a first-time profile: saveProfile calls complete_profile without
 * the name, and a successful save opens OpponentActivity in a fresh task. Otherwise updateprofile
 * gets all four values and the screen just closes. A picked photo is uploaded at once, apart from
 * Save, and the URL the server returns is stored and shown. One loading dialog is shared by every
 * request, and stored values change only after the server answers status "1".
 */
package com.welrora.tintin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.models.PhotoUpdate;
import com.welrora.tintin.models.ProfileResponse;
import com.welrora.tintin.models.ProfileUpdate;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.ImagePickHelper;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.utils.fragment.ImagePickHelperFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// a new user's profile after the first login (extra "title"), or the own profile from the profile tab
public class EditProfileActivity extends AppCompatActivity implements ImagePickHelperFragment.OnImagePickedListener {

    /**
     * Passed to ImagePickHelper; onImagePicked does not check it, so every picked image is handled
     * as the profile photo.
     */
    private static final int REQUEST_CODE_PHOTO = 171;

    private TinyDB tinyDB;
    private Dialog dialog;
    private CircleImageView imgProfile;
    private EditText edtName, edtBirthdate;
    private RadioButton rbMale;
    /**
     * Set once in onCreate from the title extra; it decides which endpoint saveProfile uses and
     * whether onSaved opens OpponentActivity.
     */
    private boolean isNewProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        tinyDB = new TinyDB(this);
        // Made once and reused; it is shown before each enqueue and dismissed on every callback
        // path.
        dialog = Constant.showLoadingDialog(this);
        String title = getIntent().getStringExtra("title");
        isNewProfile = title != null;

        TextView txtTitle = findViewById(R.id.txtTitle);
        imgProfile = findViewById(R.id.imgProfile);
        edtName = findViewById(R.id.edtName);
        edtBirthdate = findViewById(R.id.edtBirthdate);
        rbMale = findViewById(R.id.rbMale);
        RadioButton rbFemale = findViewById(R.id.rbFemale);

        txtTitle.setText(isNewProfile ? title : "EDIT PROFILE");
        edtName.setText(tinyDB.getString("name"));
        edtName.setEnabled(!isNewProfile); // complete_profile keeps the login's name on the server
        edtBirthdate.setText(tinyDB.getString("birthdate").trim());
        // Only an exact "Female" checks the female button; any other stored value, including an
        // empty one, leaves it unchecked.
        rbFemale.setChecked("Female".equals(tinyDB.getString("gender")));
        showPhoto(tinyDB.getString("image"));

        edtBirthdate.setOnClickListener(view -> pickBirthdate());
        imgProfile.setOnClickListener(view -> new ImagePickHelper().pickAnImage(this, REQUEST_CODE_PHOTO));
        findViewById(R.id.btnSave).setOnClickListener(view -> saveProfile());
    }

    private void showPhoto(String image) {
        // A blank or whitespace-only URL is passed as null, so no load is attempted;
        // R.drawable.user is both the placeholder and the error image, so it also shows after a
        // failed load.
        Glide.with(this).load(image.trim().isEmpty() ? null : image).placeholder(R.drawable.user).error(R.drawable.user).into(imgProfile);
    }

    // the server takes birth dates year first
    private void pickBirthdate() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens eighteen years before today, on the same month and day, and sets no
        // minimum or maximum date.
        calendar.add(Calendar.YEAR, -18);
        // DatePickerDialog months are zero-based, hence month + 1, so month index 0 is written as
        // 01 and day 5 as 05. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        new DatePickerDialog(this, (picker, year, month, day) ->
                edtBirthdate.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onImagePicked(int requestCode, Uri uri) {
        // Try-with-resources closes the stream. A null stream from openInputStream makes the read
        // throw NullPointerException, which the catch below handles.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the whole image into memory in 8 KB chunks, so the full file is held as one
            // byte array for the upload.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The form part is named "photo" and always carries the file name photo.jpg, whatever
            // the picked image's real format.
            MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "photo.jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes.toByteArray()));
            dialog.show();
            // callAPI is declared to throw the two security exceptions, which is why the catch
            // lists them.
            AndroidUtils.callAPI().uploadFile(tinyDB.getString("token"), photo).enqueue(new Callback<PhotoUpdate>() {
                @Override
                public void onResponse(Call<PhotoUpdate> call, Response<PhotoUpdate> response) {
                    dialog.dismiss();
                    // Success needs an HTTP 2xx response, a body and status "1"; anything else
                    // only shows a toast and leaves the stored image as it was.
                    if (response.isSuccessful() && response.body() != null && "1".equals(response.body().getStatus())) {
                        tinyDB.putString("image", response.body().getData().getImage());
                        showPhoto(response.body().getData().getImage());
                    } else {
                        Toast.makeText(EditProfileActivity.this, "Photo upload failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PhotoUpdate> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(EditProfileActivity.this, "Photo upload failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException | NullPointerException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            Toast.makeText(EditProfileActivity.this, "Photo upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveProfile() {
        // Values are read once here and captured by the callbacks, so edits made during the
        // request do not change what onSaved stores.
        String name = edtName.getText().toString().trim();
        String birthdate = edtBirthdate.getText().toString().trim();
        // Gender is Female whenever the male button is unchecked, including when neither button is
        // checked.
        String gender = rbMale.isChecked() ? "Male" : "Female";
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked, not the date's format.
        if (birthdate.isEmpty()) {
            Toast.makeText(this, "Please enter your birth date", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = tinyDB.getString("token");
        dialog.show();
        try {
            if (isNewProfile) {
                // complete_profile sends no name, so for a new profile the name stored by onSaved
                // is the one already shown in the locked field.
                AndroidUtils.callAPI().complete_profile(token, gender, birthdate).enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                        onSaved(response.isSuccessful() && response.body() != null && "1".equals(response.body().getStatus()), name, birthdate, gender);
                    }

                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        onSaved(false, name, birthdate, gender);
                    }
                });
            } else {
                AndroidUtils.callAPI().updateprofile(token, name, birthdate, gender).enqueue(new Callback<ProfileUpdate>() {
                    @Override
                    public void onResponse(Call<ProfileUpdate> call, Response<ProfileUpdate> response) {
                        onSaved(response.isSuccessful() && response.body() != null && "1".equals(response.body().getStatus()), name, birthdate, gender);
                    }

                    @Override
                    public void onFailure(Call<ProfileUpdate> call, Throwable t) {
                        onSaved(false, name, birthdate, gender);
                    }
                });
            }
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // No callback will come if the client cannot be built, so the dialog is dismissed
            // here; no message is shown to the user.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * The shared end of both save requests. It runs on the main thread because callAPI routes
     * callbacks through the main looper.
     */
    private void onSaved(boolean saved, String name, String birthdate, String gender) {
        dialog.dismiss();
        if (!saved) {
            Toast.makeText(this, "Profile not saved, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // TinyDB is written only after a confirmed save, so a failure leaves the old values for
        // the next visit.
        tinyDB.putString("name", name);
        tinyDB.putString("birthdate", birthdate);
        tinyDB.putString("gender", gender);
        if (isNewProfile) {
            Intent intent = new Intent(this, OpponentActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it, so
            // Back cannot return to the form.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs in both modes; for an edit it simply returns to the calling screen.
        finish();
    }
}
