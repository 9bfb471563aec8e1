/*
 * Lets a signed-in user earn hearts by watching an ad, taking a once-a-day check-in, or completing
 * offer-wall offers, then shows the updated balance. Both ad buttons lead to one ad chain: a
 * Google rewarded ad, then a Facebook interstitial if that is not loaded or fails to show, then a
 * Unity ad, and an error dialog if none can play. A finished ad or an offer-wall reward calls
 * giveHeartsApiCall, which posts the grant and then re-reads the balance through getHeartsApiCall.
 * The shared field title, set on each click, decides both the grant amount and the dialog label.
 */
package com.welrora.tintin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.seldara.android.SeldaRa;
import com.seldara.android.OfferWallCallback;
import com.seldara.android.PlayerMetadata;
import com.welrora.tintin.R;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.TinyDB;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarnHeartActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = EarnHeartActivity.class.getSimpleName();
    private static final String DAILY_CHECK_IN = "daily check in";
    private static final String WATCH_VIDEO_BONUS = "watch video bonus";
    /**
     * Starts at 1 and is not changed anywhere in this class.
     */
    private static int ordinal = 1;
    ImageView iv_back;
    TextView btn_watch_video_view1, btn_watch_video_view2, btn_watch_video_view3,
            btn_watch_video_view4, btn_watch_video_view5, btn_watch_video_view6, btn_offers;
    private TextView btnDailyCheckIn;
    String token, userid;
    TinyDB tinyDB;
    TextView tvCoinValue;
    /**
     * One loading dialog, shared by the ad chain and both API calls; each step dismisses it before
     * showing its own UI.
     */
    private Dialog dialog;
    private RewardedAd rewardedAd;
    /**
     * Static, so its value is kept across instances of this activity.
     */
    private static boolean adLoaded;
    /**
     * Holds DAILY_CHECK_IN or WATCH_VIDEO_BONUS from the last click, or "Offers Rewards" after an
     * offer grant; giveHeartsApiCall and both result dialogs read it.
     */
    private String title;
    /**
     * Today's date in dd-MMM-yyyy form, worked out once in onCreate, and used as the storage key
     * that marks today's check-in as claimed.
     */
    private String currentDate;
    private SeldaRa seldaRa_db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        // The rewarded ad starts loading before the layout is built, so it may already be ready by
        // the time the user taps a button.
        loadRewardAd();
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        // Ties offer-wall rewards to the user id saved in local storage.
        PlayerMetadata metadataDB = new PlayerMetadata.Builder()
                .id(tinyDB.getString("user_id"))
                .build();
        seldaRa_db = SeldaRa.get();
        // Registers the callback field; field initializers run before onCreate, so it is not null
        // here.
        seldaRa_db.registerOfferWallCallback(callback);
        seldaRa_db.setPlayerMetaData(metadataDB);
        dialog = Constant.showLoadingDialog(this);
        // requestFeature must come before setContentView, since Android does not allow window
        // features once content has been set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_earn_heart);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only these three buttons get this activity as their click listener.
        btn_watch_video_view1 = findViewById(R.id.btn_watch_video_view1);
        btnDailyCheckIn = findViewById(R.id.btnDailyCheckIn);
        btn_offers = findViewById(R.id.btn_offers);
        btn_watch_video_view1.setOnClickListener(this);
        btnDailyCheckIn.setOnClickListener(this);
        btn_offers.setOnClickListener(this);
        tvCoinValue = findViewById(R.id.tv_coins_value);
        // Shows the stored balance at once; getHeartsApiCall below replaces it with the server
        // value.
        tvCoinValue.setText(tinyDB.getString("coin") + "");
        token = tinyDB.getString("token");
        userid = tinyDB.getString("user_id");
        String dd = "dd-MMM-yyyy";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dd, Locale.getDefault());
        currentDate = simpleDateFormat.format(date);
        // Fetches the live heart balance as soon as the screen opens.
        getHeartsApiCall(0);
    }

    /**
     * Builds a new RewardedAd from the ad unit id in local storage and starts loading it;
     * loadGoogleRewardAD checks isLoaded() on it later.
     */
    private void loadRewardAd() {
        rewardedAd = new RewardedAd(this, tinyDB.getString("google_rewarded_ad"));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                adLoaded = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                adLoaded = false;
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void onClick(View view) {
        // Each branch sets title before starting an ad, because the later grant uses it to pick
        // the amount.
        switch (view.getId()) {
            case R.id.btn_watch_video_view1:
                title = WATCH_VIDEO_BONUS;
                openDialogAlertWatch();
                break;
            case R.id.btnDailyCheckIn:
                // A non-empty value under today's date key means today's grant already succeeded,
                // so the user is told to come back tomorrow and no ad is started.
                if (tinyDB.getString(currentDate) != null) {
                    if (!tinyDB.getString(currentDate).isEmpty()) {
                        Toast.makeText(this, "You have already receive daily bonus, Please try tomorrow.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                title = DAILY_CHECK_IN;
                // The check-in path skips the confirmation dialog and goes straight to the ad
                // chain.
                loadGoogleRewardAD();
                break;
            case R.id.btn_offers:
                // If the offer wall is not ready, only a toast is shown; rewards come back later
                // through the callback field.
                if (seldaRa_db.isOfferWallReady()) {
                    seldaRa_db.showOfferWall(EarnHeartActivity.this);
                } else {
                    Toast.makeText(this, "Offer Not Available", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * First step of the ad chain: shows the loading dialog, then plays the rewarded ad if it has
     * loaded, or otherwise falls through to the Facebook interstitial.
     */
    private void loadGoogleRewardAD() {
        if (dialog != null)
            if (!dialog.isShowing()) {
                dialog.show();
            }

        if (rewardedAd.isLoaded()) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The grant is sent when the reward is earned, not when the ad closes.
                    if (dialog != null)
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    giveHeartsApiCall(false,0);
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    super.onRewardedAdFailedToShow(adError);
                    // If the ad fails to show, the chain moves on to the Facebook interstitial.
                    loadFbInterstitialAds();
                    // Ad failed to display.
                }
            };
            rewardedAd.show(EarnHeartActivity.this, adCallback);
        } else {
            loadFbInterstitialAds();
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * Second step: loads an interstitial and shows it as soon as it loads. Dismissing it grants
     * the reward, and a load error passes control on to the Unity step.
     */
    private void loadFbInterstitialAds() {
        InterstitialAd interstitialAd = new InterstitialAd(EarnHeartActivity.this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "onInterstitialDismissed: ");
                if (dialog != null)
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                // The grant is sent when the interstitial is dismissed, however long it was
                // watched.
                giveHeartsApiCall(false,0);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.d(TAG, "onError: ");
                showUnityInterstitialAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: ");
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(listener).build());
    }


    /**
     * Last step: plays the Unity "rewardedVideo" placement if it is ready. If not, it hides the
     * loading dialog, shows the error dialog, reloads the Google ad, and initializes Unity again
     * so that a later attempt has a chance to succeed.
     */
    private void showUnityInterstitialAds() {
        if (UnityAds.isInitialized() && UnityAds.isReady("rewardedVideo")) {
            // The listener is set just before show, so this activity's listener gets the finish or
            // error event for this playback.
            UnityAds.setListener(new UnityInterstitialAdListener());
            UnityAds.show(EarnHeartActivity.this, "rewardedVideo");
        } else {
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            loadRewardAd();
            openViewHeartError(title);
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }
    }

    /**
     * Confirmation dialog for the watch-video button; Watch shows the loading dialog and starts
     * the ad chain, Cancel just closes the dialog.
     */
    private void openDialogAlertWatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EarnHeartActivity.this, R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.earn_heart);
        builder.setMessage(R.string.watch_complete_video);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.watch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog parameter hides the field of the same name, so the field is reached
                // through EarnHeartActivity.this.
                if (EarnHeartActivity.this.dialog != null && !EarnHeartActivity.this.dialog.isShowing()) {
                    EarnHeartActivity.this.dialog.show();
                }
                loadGoogleRewardAD();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the callback so the SDK no longer calls into this activity once it is destroyed.
        seldaRa_db.registerOfferWallCallback(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Posts a heart grant. Ad rewards ignore the amount passed in: a daily check-in is worth 10
     * and anything else is worth 5. An offer grant keeps the SDK amount and sets title to "Offers
     * Rewards". For example, a daily check-in sends 10 under the "daily check in" label.
     */
    private void giveHeartsApiCall(boolean isFromOffer, int seldaRaReward) {

        if(!isFromOffer) {
            if (title.equals(DAILY_CHECK_IN))
                seldaRaReward = 10;
            else
                seldaRaReward = 5;
        } else {
            title = "Offers Rewards";
        }

        try {
            // temp is a copy because seldaRaReward is reassigned above, so it cannot be captured
            // by the anonymous callback.
            int temp = seldaRaReward;
            AndroidUtils.callAPI().givehearts(token, userid, title, seldaRaReward).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An HTTP error status goes through the same path as a network failure, so the
                    // user sees the error dialog.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    // Today's check-in is marked only after the server accepts it, so a failed
                    // grant can be tried again the same day.
                    if (title.equals(DAILY_CHECK_IN)) {
                        String checkIn = tinyDB.getString(currentDate);
                        if (checkIn == null || checkIn.isEmpty()) {
                            tinyDB.putString(currentDate, "daily_check_in_coin_added");
                        }
                    }
                    openViewHeartAdded(title);
                    // Re-reads the balance so the new hearts show on screen.
                    getHeartsApiCall(temp);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    openViewHeartError(title);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the two internal titles into display labels; any other title, such as "Offers
     * Rewards", is shown as it is.
     */
    private void openViewHeartAdded(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EarnHeartActivity.this, R.style.MyAlertDialogStyle);
        if (title.equals(WATCH_VIDEO_BONUS)) {
            title = "Watch Video";
        } else if (title.equals(DAILY_CHECK_IN)) {
            title = "Daily Check In";
        }
        builder.setTitle(title);
        builder.setMessage("You have received heart successfully.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same label mapping as openViewHeartAdded, with a retry message instead.
     */
    private void openViewHeartError(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EarnHeartActivity.this, R.style.MyAlertDialogStyle);
        if (title.equals(WATCH_VIDEO_BONUS)) {
            title = "Watch Video";
        } else if (title.equals(DAILY_CHECK_IN)) {
            title = "Daily Check In";
        }
        builder.setTitle(title);
        builder.setMessage("Please Try Again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Refreshes the balance from the server, with the loading dialog shown for as long as the
     * request runs. The dismiss-then-show step leaves exactly one showing dialog even if one was
     * already up.
     */
    private void getHeartsApiCall(int exceptionCount) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
            AndroidUtils.callAPI().gethearts(token, 0).enqueue(new Callback<GetHeartCoin>() {
                @Override
                public void onResponse(Call<GetHeartCoin> call, Response<GetHeartCoin> response) {
                    dialog.dismiss();
                    // A missing body or an error status leaves the label and storage unchanged.
                    if (response.body() != null && response.isSuccessful()) {
                        // An empty stored token means the user is not signed in. In that case
                        // local storage is cleared and LoginActivity opens as a new task, with the
                        // old back stack removed.
                        if (!token.equals("")) {
                            GetHeartCoin resourcesModel = response.body();
                            // A null balance shows "0" but leaves the stored coin value as it was.
                            if (resourcesModel.getData() == null) {
                                tvCoinValue.setText("0");
                            } else {
                                tinyDB.putString("coin", resourcesModel.getData() + "");
                                tvCoinValue.setText(resourcesModel.getData() + "");
                            }
                        } else {
                            tinyDB.clear();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetHeartCoin> call, Throwable t) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Starts a new rewarded ad load each time the balance is refreshed, so the next watch
            // request has an ad loading.
            loadRewardAd();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles Unity playback for the last step of the ad chain; only start, finish and error
     * change anything.
     */
    public class UnityInterstitialAdListener implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
            Log.d(TAG, "onUnityAdsPlacementStateChanged: ");
        }

        @Override
        public void onUnityAdsReady(String s) {
            Log.d(TAG, "onUnityAdsReady: ");
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.d(TAG, "onUnityAdsStart: ");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.d(TAG, "onUnityAdsFinish: ");
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            // Any finish state leads to the grant.
            giveHeartsApiCall(false,0);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.d(TAG, "onUnityAdsError: ");
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            // On a Unity error the chain ends: the Google ad is reloaded for the next try and the
            // error dialog is shown.
            loadRewardAd();
            openViewHeartError(title);
        }

        @Override
        public void onUnityAdsClick(String s) {
            Log.d(TAG, "onUnityAdsClick: ");
        }
    }

    /**
     * Created when the field is initialized, so onCreate can register it; an offer reward is
     * posted with the amount the SDK reports.
     */
    OfferWallCallback callback = new OfferWallCallback() {
        @Override
        public void onOfferWallReward(int amount) {
            Log.d(TAG, "onSWOfferWallReward: ");
            giveHeartsApiCall(true,amount);
        }

        @Override
        public void onOfferWallClosed() {
            Log.d(TAG, "onSWOfferWallClosed: ");
        }

        @Override
        public void onOfferWallStateChanged(int i) {
            Log.d(TAG, "onSWOfferWallStateChanged: ");
        }
    };
}
