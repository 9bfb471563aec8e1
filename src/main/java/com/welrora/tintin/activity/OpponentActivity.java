/*
 * Hosts the main five-page screen: a ViewPager of history, nearby, camera preview, notification
 * and profile fragments, with a bottom icon bar kept in step with the current page. On creation it
 * builds the views, may show a store-rating dialog, logs the signing-certificate hash and signs
 * the saved user into QuickBlox and then its chat service, signing up on a 401 and retrying other
 * errors. Swipes and icon taps both lead to one page listener that resumes the new fragment,
 * pauses the previous one and repaints the icons. Each resume clears the shared call and chat
 * flags in Constant and refreshes the heart balance, returning to login when the stored token is
 * empty.
 */
package com.welrora.tintin.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrora.tintin.R;
import com.welrora.tintin.fragment.CameraPreviewFragment;
import com.welrora.tintin.fragment.HistoryFragment;
import com.welrora.tintin.fragment.IsFragmentVisible;
import com.welrora.tintin.fragment.NearByFragment;
import com.welrora.tintin.fragment.NotificationFragment;
import com.welrora.tintin.fragment.ProfileFragment;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.ChatHelper;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.SharedPrefsHelper;
import com.welrora.tintin.utils.StoreUserDataNew;
import com.welrora.tintin.utils.TinyDB;
import com.google.android.gms.ads.MobileAds;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpponentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * HTTP status that signIn treats as "account does not exist yet" and answers with a sign-up
     * instead of a retry.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int SIGN_IN_RETRIES = 3;
    /**
     * Counts sign-in retries for this activity instance; it is never reset, so the retry budget
     * covers the whole lifetime of the activity.
     */
    private int signInRetries;
    TinyDB tinyDB;
    public ViewPager viewPager;
    private ImageView imgHistory,imgNearBy,imgNotification,imgVideoChat,imgProfile;
    private LinearLayout linBottomView;
    /**
     * Index of the page selected last, so onPageSelected knows which fragment to pause; it starts
     * at 0, matching the pager's first page.
     */
    private int currentPosition = 0;
    private IsFragmentVisible isFragmentVisible;
    private StoreUserDataNew storeUserDataNew;
    private String token;
    private int height;
    private boolean isUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opponent);
        // Both stores must exist before initViews runs, because initViews reads the rating counter
        // and the QuickBlox credentials from them.
        tinyDB = new TinyDB(this);
        storeUserDataNew = new StoreUserDataNew(this);
        token = tinyDB.getString("token");
        Log.e("ARCH","onCreate: "+System.getProperty("os.arch"));

        // The order matters: initViews starts the sign-in and fills the view fields, setUpViews
        // needs viewPager, and setItemListeners needs the icon fields.
        initViews();
        setUpViews();
        setItemListeners();
        MobileAds.initialize(this,initializationStatus -> {});
        try {
            // For each signing certificate, takes a SHA digest of its bytes and logs it
            // Base64-encoded; either lookup failure is swallowed and only skips the log.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }

    }




    private void setItemListeners() {
        imgHistory.setOnClickListener(this);
        imgNearBy.setOnClickListener(this);
        imgNotification.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        imgVideoChat.setOnClickListener(this);
    }

    /**
     * Looks up the pager, icon and bar views, then runs the rating check and starts the QuickBlox
     * sign-in, so this work happens once per onCreate.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        imgHistory = findViewById(R.id.imgHistory);
        imgNearBy = findViewById(R.id.imgNearBy);
        imgNotification = findViewById(R.id.img_Notification);
        linBottomView = findViewById(R.id.linBottomView);
        imgVideoChat = findViewById(R.id.imgVideoChat);
        imgProfile = findViewById(R.id.imgProfile);
        height = linBottomView.getHeight();
        // The dialog is shown only while the stored count is below 5, and the count is raised
        // first; for example, a count of 4 becomes 5 and shows the dialog, and the next launch
        // sees 5 and skips it.
        if (storeUserDataNew.getInt("THRESHOLD")<5)
        {
            storeUserDataNew.setInt("THRESHOLD",storeUserDataNew.getInt("THRESHOLD")+1);
            showRatingPopup();
        }
        QBUser user = new QBUser();
        // q_id must hold a decimal integer, or parseInt throws here during onCreate; social_id
        // serves as both login and password.
        user.setId(Integer.parseInt(tinyDB.getString("q_id")));
        user.setFullName(tinyDB.getString("name"));
        user.setPassword(tinyDB.getString("social_id"));
        user.setLogin(tinyDB.getString("social_id"));

        signIn(user);
    }
    /**
     * On success, the chat login goes ahead straight away if the server's full name matches the
     * stored one; otherwise the name is pushed with updateUser first.
     */
    private void signIn(final QBUser user) {
        ChatHelper.getInstance().login(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser userFromRest, Bundle bundle) {
                if (userFromRest.getFullName().equals(user.getFullName())) {
                    loginToChat(user);
                } else {
                    // The password is cleared so the profile update sends only the changed fields,
                    // and loginToChat sets a password again later.
                    user.setPassword(null);
                    updateUser(user);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // A 401 means the login was rejected, so the user is registered with the same
                // credentials and then logged into chat; the new user from the server is ignored
                // in favour of the local one.
                if (e.getHttpStatusCode() == UNAUTHORIZED) {
                    QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                        @Override
                        public void onSuccess(QBUser newUser, Bundle bundle) {
                            loginToChat(user);
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.d("TAG", "onError: "+e.getLocalizedMessage());
                        }
                    });
                } else if (signInRetries++ < SIGN_IN_RETRIES) {


                    signIn(user);
                }
            }
        });
    }
    /**
     * Both outcomes go on to the chat login: on success with the user the server returned, on
     * error with the local user, so a failed name update never blocks chat.
     */
    private void updateUser(final QBUser user) {
        ChatHelper.getInstance().updateUser(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle bundle) {
                loginToChat(user);
            }

            @Override
            public void onError(QBResponseException e) {
                loginToChat(user);
            }
        });
    }
    private void loginToChat(final QBUser user) {
        // The password is overwritten with a fixed string before the chat login, which replaces
        // the social_id value or the null set before updateUser.
        user.setPassword("quickblox");
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                // The user is saved to shared preferences only after the chat connection succeeds;
                // a failure is only logged.
                SharedPrefsHelper.getInstance().saveQbUser(user);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d("TAG", "onError: "+e.getLocalizedMessage());
            }
        });
    }
    private void showRatingPopup() {
        // This raises a second counter, kept in TinyDB, apart from the StoreUserDataNew count that
        // decides whether the dialog appears.
        tinyDB.putInt("THRESHOLD",tinyDB.getInt("THRESHOLD")+1);
        final AlertDialog.Builder builder = new AlertDialog.Builder(OpponentActivity.this);
        View rateDialogView = LayoutInflater.from(OpponentActivity.this).inflate(R.layout.rating_dialog, null);
        builder.setView(rateDialogView);

        RatingBar rateBar = rateDialogView.findViewById(R.id.dialog_rating_rating_bar);
        TextView positiveBtn = rateDialogView.findViewById(R.id.dialog_rating_button_positive);
        TextView negativeBtn = rateDialogView.findViewById(R.id.dialog_rating_button_negative);
        final Dialog dialog = builder.create();

        // Any rating the user picks opens the store after a 200 ms delay, giving the bar time to
        // draw the chosen stars before the dialog closes.
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPlayStore();
                        dialog.dismiss();
                    }
                }, 200);
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * Tries the market: scheme first and falls back to the web store page when no installed app
     * can handle that scheme.
     */
    private void openPlayStore() {
        final String appName = OpponentActivity.this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }


    private void setUpViews() {
        try {
            // The 0 behaviour flag selects the adapter's legacy user-visible-hint mode; the list
            // order below fixes the page indices 0 to 4 that onClick and the switch rely on.
            TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0);
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(new HistoryFragment());
            fragments.add(new NearByFragment());
            fragments.add(new CameraPreviewFragment());
            fragments.add(new NotificationFragment());
            fragments.add(new ProfileFragment());

            tabsPagerAdapter.addFragments(fragments);
            viewPager.setAdapter(tabsPagerAdapter);
            // A limit of 4 next to the current page keeps all five fragments attached at once, so
            // switching pages does not recreate them.
            viewPager.setOffscreenPageLimit(4);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Every fragment must implement FragmentLifecycle, or these casts throw; the page
                // being left is found through currentPosition before it is updated.
                @Override
                public void onPageSelected(int pos) {
                    ((FragmentLifecycle) tabsPagerAdapter.getItem(pos)).onResumeFragment();
                    ((FragmentLifecycle) tabsPagerAdapter.getItem(currentPosition)).onPauseFragment();
                    currentPosition = pos;
                    viewPager.setCurrentItem(pos);
                    switch (pos){
                        case 0:

                            setHistorySelected();

                            break;
                        case 1:

                                setNearBySelected();


                            break;
                        case 2:

                                setVideoChatSelected();
                            break;
                        case 3:

                                setNotificationSelected();


                            break;
                        case 4:

                            setProfileSelected();
                            break;
                        default:
                            // Only five pages exist, so any index outside 0 to 4 means the adapter
                            // and this switch disagree.
                            throw new IllegalStateException("Unexpected value: " + pos);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener is already attached, so moving from page 0 to 2 fires
            // onPageSelected(2): it resumes the camera page, pauses the history page and sets the
            // video-chat icons.
            viewPager.setCurrentItem(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void setProfileSelected() {
        imgProfile.setImageResource(R.drawable.icon_menu_profile_selected);
        imgHistory.setImageResource(R.drawable.icon_menu_history_default);
        imgNearBy.setImageResource(R.drawable.nearby_default);
        imgNotification.setImageResource(R.drawable.tab_notification_menu);
        linBottomView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));


    }
    private void setNotificationSelected() {
        imgNotification.setImageResource(R.drawable.tab_notification_selected);
        imgProfile.setImageResource(R.drawable.icon_menu_profile_default);
        imgHistory.setImageResource(R.drawable.icon_menu_history_default);
        imgNearBy.setImageResource(R.drawable.nearby_default);
        linBottomView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));


    }

    private void setVideoChatSelected() {

        imgNotification.setImageResource(R.drawable.notification_default);
        imgVideoChat.setImageResource(R.drawable.ic_video_chat);
        imgHistory.setImageResource(R.drawable.ic_history);
        imgNearBy.setImageResource(R.drawable.nearby_default2);
        imgProfile.setImageResource(R.drawable.ic_profile);
        // Only the camera page makes the bar transparent, presumably so the preview shows through;
        // the other tab methods reset it to white.
        linBottomView.setBackgroundColor(Color.TRANSPARENT);

    }

    private void setHistorySelected() {

        imgNotification.setImageResource(R.drawable.tab_notification_menu);
        imgHistory.setImageResource(R.drawable.icon_menu_history_selected);
        imgProfile.setImageResource(R.drawable.icon_menu_profile_default);
        imgNearBy.setImageResource(R.drawable.nearby_default);
        linBottomView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));


    }

    private void setNearBySelected() {
        imgNotification.setImageResource(R.drawable.tab_notification_menu);
        imgNearBy.setImageResource(R.drawable.nearby_selected);
        imgHistory.setImageResource(R.drawable.icon_menu_history_default);
        imgProfile.setImageResource(R.drawable.icon_menu_profile_default);
        linBottomView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));


    }


    @Override
    public void onBackPressed() {
        // finish after super is harmless when super already finished the activity, and it ends the
        // activity when the back press was taken as a fragment pop.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // The chosen page and its icon set must match the order in setUpViews; when the page
        // actually changes, onPageSelected also runs and sets the same icons again.
        switch (view.getId()) {

                case R.id.imgHistory:

                    viewPager.setCurrentItem(0);
                    setHistorySelected();
                    break;
                case R.id.imgNearBy:

                    viewPager.setCurrentItem(1);
                    setNearBySelected();

                    break;
            case R.id.img_Notification:

                viewPager.setCurrentItem(3);
                setNotificationSelected();
                break;


                case R.id.imgVideoChat:

                    viewPager.setCurrentItem(2);
                    setVideoChatSelected();
                    break;

            case R.id.imgProfile:

                viewPager.setCurrentItem(4);
                setProfileSelected();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen marks every call and chat view as closed, so other code
        // reading these shared flags will not take one to be still open.
        Constant.IS_CALL_VIEW_OPEN=false;
        Constant.IS_INCOMING_CALL_VIEW_OPEN=false;
        Constant.USER_HAS_INCOMING_CALL=false;
        Constant.IS_CHAT_VIEW_OPEN_ALREADY=false;
        Constant.isuserReceivedChatMsgAlready=false;
        getHeartsApiCall();
    }

    /**
     * Pager adapter over a fixed list of fragment instances supplied by addFragments; getItem
     * returns the same instance every time instead of making a new one.
     */
    public static class TabsPagerAdapter extends FragmentStatePagerAdapter{
        ArrayList<Fragment> myFragmentList=new ArrayList<>();
        public TabsPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return myFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return myFragmentList.size();
        }
        /**
         * Stores the caller's list reference, not a copy, so changes the caller makes later to
         * that list show through the adapter.
         */
        public void addFragments(ArrayList<Fragment> fragmentArrayList){
            this.myFragmentList=fragmentArrayList;
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged
            // is called, so all pages are rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Fetches the heart balance with the stored token and writes it to both Constant.TOTAL_HEART
     * and TinyDB; a null data field is stored as "0".
     */
    private void getHeartsApiCall() {

        try {
            AndroidUtils.callAPI().gethearts(token, 0).enqueue(new Callback<GetHeartCoin>() {
                @Override
                public void onResponse(Call<GetHeartCoin> call, Response<GetHeartCoin> response) {
                    // Nothing happens unless the response has a body and a success status; network
                    // failures are also ignored in onFailure.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            if (!token.equals("")) {

                                GetHeartCoin getHeartCoin = response.body();
                                if (getHeartCoin.getData() == null)
                                {
                                    Constant.TOTAL_HEART= "0";
                                    tinyDB.putString("coin", "0");
                                }
                                else
                                {
                                    Constant.TOTAL_HEART= getHeartCoin.getData();
                                    tinyDB.putString("coin", getHeartCoin.getData());
                                }

                            } else {

                                // An empty stored token ends the session: all stored data is wiped
                                // and login starts in a new task that replaces this one.
                                tinyDB.clear();

                                startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<GetHeartCoin> call, Throwable t) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }
}
