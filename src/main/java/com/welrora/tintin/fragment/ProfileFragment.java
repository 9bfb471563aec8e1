/*
 * Shows the user's profile from values cached in TinyDB: name, gender, location, photo, age from
 * birth year, coin count and referral code. It also routes taps on its rows to other screens. Most
 * navigation passes a prepared Intent to FullScreenAdsHelper.loadFullScreenAdsOnActivityChanged,
 * while share, rate and logout start activities directly. The coin count is shown from TinyDB key
 * "coin" in onResume and onResumeFragment, and viewBecomeVisible fetches a fresh count from the
 * backend and writes it back to that key.
 */
package com.welrora.tintin.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrora.tintin.R;
import com.welrora.tintin.activity.BlockListActivity;
import com.welrora.tintin.activity.EarnHeartActivity;
import com.welrora.tintin.activity.EditProfileActivity;
import com.welrora.tintin.activity.LoginActivity;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.models.GetHeartsResponse;
import com.welrora.tintin.models.SettingResponse;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.TinyDB;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener, FragmentLifecycle {
    private LinearLayout layoutHeart,layoutBlock,layoutShare,layoutFaq,layoutRateUs,layoutTermsOfService,layoutPrivacyPolicy,layoutLogout;

    private TextView txtUserHeart,txtUserLocation;
    private TextView username,gender;
    private CircleImageView circleImageView;
    private TinyDB tinyDB;
    private TextView editProfile,txt_dob;
    private GetHeartCoin getHeartCoin;
    GetHeartsResponse getHeartsResponse;
    SettingResponse loginResponse;
    private String token;
    Date date = null;
    String referral = "";
    private String birthdate, setdate,gender1;
    private int age;
    private SimpleDateFormat sdf;
    private Context context;
    private Activity activity;
    private FullScreenAdsHelper fullScreenAdsHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Parsing with the "yyyy" pattern reads only the leading year digits, so a birthdate such
        // as 1995-05-12 yields 1995. Text that does not start with digits throws ParseException
        // and leaves the year empty.
        sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        context = getContext();
        tinyDB = new TinyDB(context);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        token = tinyDB.getString("token");
        gender1 = tinyDB.getString("gender");

        fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);

        circleImageView = rootView.findViewById(R.id.prof_img_fragment);
        layoutHeart = rootView.findViewById(R.id.layoutHeart);
        txtUserHeart = rootView.findViewById(R.id.txtUserHeart);
        txtUserLocation = rootView.findViewById(R.id.txtUserLocation);

        // At creation the photo is loaded only when a URL is stored; onResume loads it again
        // without that check.
        if (tinyDB.getString("image") != null && !tinyDB.getString("image").isEmpty()) {
            try {
                Picasso.get().load(tinyDB.getString("image")).resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .into(circleImageView);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.get().load(R.drawable.user).into(circleImageView);
            }
        }

        username = rootView.findViewById(R.id.textView_userName);
        gender = rootView.findViewById(R.id.tv_gender);
        // Gender is shown exactly as stored in TinyDB.
        gender.setText(gender1);

        txt_dob = rootView.findViewById(R.id.txt_dob);

        birthdate = tinyDB.getString("birthdate");
        String location = tinyDB.getString("location");
        // Prefixing "" turns a null location into the text "null" instead of passing null to
        // setText.
        txtUserLocation.setText(""+location);

        String birthYear;
        try {
            Date date1 = sdf.parse(birthdate);
            sdf.applyPattern("yyyy");
            if (date1 != null) {
                birthYear = sdf.format(date1);
            } else {
                birthYear = "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            birthYear = "";
        }

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
        String dateString = formatter.format( date );
        try {
            int beginning = Integer.parseInt(birthYear);
            // Age is current year minus birth year, ignoring month and day; when birthYear is
            // empty, parseInt throws and the label below is left empty.
            age = Integer.parseInt(dateString) - beginning;
        }
        catch(NumberFormatException nfe) {
            nfe.toString();
        }

        txt_dob.setText(birthYear.isEmpty() ? "" : age+" Year old");


        username.setText(tinyDB.getString("name"));

        editProfile = rootView.findViewById(R.id.edit_profile);
        editProfile.setOnClickListener(this);

        layoutBlock = rootView.findViewById(R.id.layout_block);
        layoutShare = rootView.findViewById(R.id.layout_share);
        layoutFaq = rootView.findViewById(R.id.layout_faq);
        layoutRateUs = rootView.findViewById(R.id.layout_rate);
        layoutTermsOfService = rootView.findViewById(R.id.layout_term);
        layoutPrivacyPolicy = rootView.findViewById(R.id.layout_privacy);
        layoutLogout = rootView.findViewById(R.id.layout_logout);

        TextView txtReferCode = rootView.findViewById(R.id.txtReferCode);

        // A stored "refferer" starting with "gi" is used as the referral code; in every other
        // case, including empty, the user's own id is used.
        if (!tinyDB.getString("refferer").isEmpty()){
            if (tinyDB.getString("refferer").startsWith("gi")) {
                referral = tinyDB.getString("refferer");
            } else {
                referral = tinyDB.getString("user_id");
            }
        } else {
            referral = tinyDB.getString("user_id");
        }

        // Only the display drops "gi", and replace removes every occurrence, so "gi123" shows
        // "123"; the full value still goes into the share link.
        txtReferCode.setText(referral.startsWith("gi") ? referral.replace("gi", "") : referral);

        layoutBlock.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutFaq.setOnClickListener(this);
        layoutRateUs.setOnClickListener(this);
        layoutTermsOfService.setOnClickListener(this);
        layoutPrivacyPolicy.setOnClickListener(this);
        layoutLogout.setOnClickListener(this);
        layoutHeart.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading coin and photo on each resume shows values written to TinyDB while the user
        // was on another screen.
        txtUserHeart.setText(tinyDB.getString("coin"));
        try {
            Picasso.get().load(tinyDB.getString("image")).resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(circleImageView);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.get().load(R.drawable.user).into(circleImageView);
        }
    }

    @Override
    public void onClick(final View view) {
        // This check is not chained with the else-if block below, but editProfile is a different
        // view from all the rows, so at most one branch runs per tap.
        if (view == editProfile) {
            Intent intent = new Intent(context, EditProfileActivity.class);
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }

        if(view == layoutBlock)
        {
            Intent intent = new Intent(context, BlockListActivity.class);
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }
        else if (view == layoutShare) {

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

            // The referral code becomes the referrer query parameter of the store link.
            Uri playStoreLink = uri.buildUpon().appendQueryParameter("referrer", referral).build();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Tintin - Meet new people & Video chat with strangers. \n\nRefer your friend and family member to Get 100 coin and chat video call randomly world wide.\nPlease download app using below link to connect world wide user. \n\n" + playStoreLink);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }
        else if(view == layoutFaq)
        {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", "Faq");
            intent.putExtra("link", "https://app-site.example/extra/faq.html");
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }
        else if(view == layoutRateUs)
        {
            try {

                // The web store URL is tried first; the market scheme is used only if starting
                // that intent throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));

            }

        }
        else if(view == layoutTermsOfService)
        {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", "Terms And Services");
            intent.putExtra("link", "https://app-site.example/extra/eula.html");
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }
        else if(view == layoutPrivacyPolicy)
        {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", "Policy");
            intent.putExtra("link", "https://app-site.example/extra/policy.html");
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }
        else if (view == layoutLogout) {
            // Clears every TinyDB value, including the token, before opening login. The flags
            // start login in a new task and clear the old back stack, so Back cannot return to
            // this profile.
            tinyDB.clear();
            Toast.makeText(FacebookSdk.getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        else if(view == layoutHeart)
        {
            Intent intent = new Intent(getActivity(), EarnHeartActivity.class);
            fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
        }


    }

    private void getHeartsApiCall() {
        try {
            int id = 5;
            // The token and the fixed id are sent; the reply is parsed straight into GetHeartCoin
            // by Retrofit.
            AndroidUtils.callAPI().gethearts(token, id).enqueue(new Callback<GetHeartCoin>() {
                @Override
                public void onResponse(final Call<GetHeartCoin> call, final Response<GetHeartCoin> response) {

                    if (response.body() != null && response.isSuccessful()) {

                        getHeartCoin = response.body();
                        // Missing data shows "0" but leaves the stored coin value unchanged; only
                        // a real value is written back to TinyDB.
                        if (getHeartCoin.getData() == null) {
                            txtUserHeart.setText("0");
                        } else {
                            tinyDB.putString("coin", ""+getHeartCoin.getData());
                            txtUserHeart.setText(getHeartCoin.getData());

                        }
                    }
                }

                // Failures are ignored, so the last cached coin count stays on screen.
                @Override
                public void onFailure(final Call<GetHeartCoin> call, final Throwable t) {

                }

            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only caller of getHeartsApiCall, so the coin count is refreshed from the server
     * only when the host calls it.
     */
    public void viewBecomeVisible() {
        getHeartsApiCall();
    }

    @Override
    public void onResumeFragment() {
        // Shows the cached count only; no network request is made here.
        txtUserHeart.setText(tinyDB.getString("coin"));
    }

    @Override
    public void onPauseFragment() {

    }
}
