/*
 * Shows a full-screen interstitial ad before a screen change or a call step, trying ad SDKs in
 * turn: Facebook first, Google Mobile Ads when Facebook reports an error, and Unity Ads when
 * Google fails to load. There are three parallel chains. One ends by starting an activity, one by
 * calling startActivityForResult on the calling activity, and one by telling a CustomListner. All
 * chains share one instance from getInstance, the loading dialog in the dialog field, and a
 * "FULL_SCREEN_COUNT" value in TinyDB. That value is reset to 0 whenever an ad loads or starts,
 * and only the with-result chain reads it to skip ads.
 */
package com.welrora.tintin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrora.tintin.activity.CallHistoryActivity;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.interfaces.CustomListner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class FullScreenAdsHelper {
    private static final String TAG = "FullScreenAdsHelper";
    /**
     * Lazily created single instance; only the Context passed to the first getInstance call is
     * used to build it.
     */
    private static FullScreenAdsHelper fullScreenAdsHelper=null;
    //Facebook
    private com.facebook.ads.InterstitialAd fbFullScreenInterstitialAd;

    /**
     * Loading dialog. The entry points replace it with one built for the Context they receive, and
     * every callback dismisses whatever dialog is current at that moment.
     */
    Dialog dialog;
    private Context context;
    /**
     * The cast in the constructor means the first Context given to this helper must be an
     * Activity, or a ClassCastException is thrown.
     */
    private Activity activity;
    private TinyDB tinyDB;
    /**
     * Static Google interstitial, rebuilt on each constructor call; its ad unit id is read from
     * TinyDB under "google_fullscreen_ad".
     */
    private static InterstitialAd mGoogleInterstitial;

    public FullScreenAdsHelper(Context context) {
        this.context=context;
        tinyDB=new TinyDB(context);
        fbFullScreenInterstitialAd= new com.facebook.ads.InterstitialAd(context, "YOUR_FB_PLACEMENT_ID");
        activity=(Activity)context;
        // Unity is initialized up front so that, when it is reached as the last fallback, the
        // "video" placement may already be ready.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        // A dialog is built here but not shown; entry points show their own.
        dialog= Constant.showLoadingDialog(context);
        mGoogleInterstitial= new InterstitialAd(context);
        // The ad unit id is read once, so later changes to the stored value do not reach this
        // instance.
        mGoogleInterstitial.setAdUnitId(tinyDB.getString("google_fullscreen_ad"));
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances; the context
     * argument is ignored once the instance exists.
     */
    public static synchronized FullScreenAdsHelper getInstance(Context context ){
        if(fullScreenAdsHelper==null){
            fullScreenAdsHelper=new FullScreenAdsHelper(context);
        }
        return fullScreenAdsHelper;
    }
    /**
     * Always tries to show an ad, with no counter check, then starts the intent once the ad is
     * closed or once every SDK has failed.
     */
    public  void loadFullScreenAdsOnActivityChanged(Context context,Intent intent) {
        // The dialog is shown only when the activity is not finishing, since showing a dialog on a
        // finishing activity is not wanted.
        if(context!=null&&!((Activity) context).isFinishing()) {
            dialog = Constant.showLoadingDialog(context);
            dialog.show();

        }
        InterstitialAdListener interstitialAdListener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Navigation waits until the user closes the ad, so the next screen opens after
                // the ad and not behind it.
                openNextActivity(context, intent);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // On a Facebook error the dialog stays up and the Google interstitial is tried
                // next.
                loadGoogleFullScreenAd(intent,context);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Resetting the count here means the with-result chain starts counting again from
                // zero after any shown ad.
                tinyDB.putInt("FULL_SCREEN_COUNT",0);

                // The ad is shown from the load callback, so it appears as soon as it is ready.
                fbFullScreenInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        // Loading is asynchronous; the outcome arrives only through the listener above.
        fbFullScreenInterstitialAd.loadAd(fbFullScreenInterstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }
    /**
     * Second step of the navigation chain. The listener set here replaces any earlier listener on
     * the shared Google interstitial.
     */
    private  void loadGoogleFullScreenAd(Intent intent,Context context) {
        mGoogleInterstitial.loadAd(new AdRequest.Builder().build());
        mGoogleInterstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openNextActivity(context, intent);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d(TAG, "onAdFailedToLoad: "+adError.toString());
                // A Google load failure moves on to Unity, which decides by itself whether to show
                // or navigate.
                showUnityInterstitialAds(context,intent);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                tinyDB.putInt("FULL_SCREEN_COUNT",0);

                mGoogleInterstitial.show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }
    /**
     * If Unity is initialized and the "video" placement is ready, it registers a listener and
     * shows the ad. Otherwise it navigates at once and initializes Unity again for a later call.
     */
    private  void showUnityInterstitialAds(Context context,Intent intent) {

        Activity activity = (Activity) context;
        if (UnityAds.isInitialized() && UnityAds.isReady("video")) {
            UnityAds.setListener(new IUnityAdsListener() {

                @Override
                public void onUnityAdsReady(String placementId) {
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    // Unity is shown directly without a load callback, so the dialog is closed and
                    // the count reset when playback starts.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tinyDB.putInt("FULL_SCREEN_COUNT",0);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // The finish state is not checked, so a skipped ad navigates the same way as a
                    // completed one.
                    openNextActivity(context, intent);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A Unity error still navigates, so the user reaches the next screen without
                    // an ad.
                    openNextActivity(context, intent);


                }
            });

            UnityAds.show(activity, "video");
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Navigation happens before the new initialize call, so the user does not wait on
            // Unity.
            openNextActivity(context, intent);

            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }


    }
    private void openNextActivity(Context context, Intent intent) {
        // Uses the Context passed in by the caller, not the one stored by the constructor.
        context.startActivity(intent);

    }

    /**
     * Shows an ad on at most every fourth call. For example, a stored count of 2 is below 3, so it
     * becomes 3 and the activity opens without an ad. On the next call, 3 is not below 3, so the
     * ad chain runs, and a shown ad resets the count to 0.
     */
    public void loadFullScreenAdsOnActivityChangedWithResult(Context context, Intent intent, int requestCode) {
        if (tinyDB.getInt("FULL_SCREEN_COUNT")<3){
            tinyDB.putInt("FULL_SCREEN_COUNT",tinyDB.getInt("FULL_SCREEN_COUNT")+1);
            openNextActivityWithResult(context,intent,requestCode);

        }else {
            // Unlike the plain navigation method, this shows the dialog without checking whether
            // the activity is finishing.
            dialog = Constant.showLoadingDialog(context);
            dialog.show();
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "Interstitial ad dismissed.");
                    openNextActivityWithResult(context, intent, requestCode);

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // The fallback goes to the with-result Google step, so the request code
                    // reaches the final startActivityForResult.
                    loadGoogleFullScreenAdsOnActivityChangedWithResult(context,intent,requestCode);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tinyDB.putInt("FULL_SCREEN_COUNT",0);
                    fbFullScreenInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "Interstitial ad impression logged!");
                }
            };

            fbFullScreenInterstitialAd.loadAd(fbFullScreenInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build());
        }
    }
    /**
     * Public, so a caller can start at the Google step and skip both Facebook and the counter
     * check.
     */
    public  void loadGoogleFullScreenAdsOnActivityChangedWithResult(Context context, Intent intent,int requestCode) {
        mGoogleInterstitial.loadAd(new AdRequest.Builder().build());
        mGoogleInterstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openNextActivityWithResult(context, intent, requestCode);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d(TAG, "onAdFailedToLoad: "+adError.toString());
                showUnityInterstitialAdsOnActivityChange(context,intent,requestCode);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only the with-result chain calls this tracking hook, on a Google load and on a
                // Unity start; the Facebook steps and the other two chains never call it.
                Constant.checkAdsLoadTracking(context, "f");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                tinyDB.putInt("FULL_SCREEN_COUNT",0);
                mGoogleInterstitial.show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }
    /**
     * Same as showUnityInterstitialAds, except that every exit opens the next screen through
     * startActivityForResult with the given request code.
     */
    private  void showUnityInterstitialAdsOnActivityChange(Context context, Intent intent,int requestCode) {

        Activity activity = (Activity) context;
        if (UnityAds.isInitialized() && UnityAds.isReady("video")) {
            UnityAds.setListener(new IUnityAdsListener() {

                @Override
                public void onUnityAdsReady(String placementId) {
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    Constant.checkAdsLoadTracking(context, "f");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tinyDB.putInt("FULL_SCREEN_COUNT",0);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    openNextActivityWithResult(context, intent, requestCode);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    openNextActivityWithResult(context, intent, requestCode);


                }
            });

            UnityAds.show(activity, "video");
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // When Unity is not ready, the result-returning screen still opens, so the flow
            // continues without an ad.
            openNextActivityWithResult(context, intent, requestCode);

            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }


    }

    private void openNextActivityWithResult(Context context, Intent intent, int requestCode) {
        // A request code of 1244 requires the context to be an OpponentActivity, and any other
        // code requires a CallHistoryActivity; a context of the wrong type throws
        // ClassCastException.
        if (requestCode==1244){
            ((OpponentActivity) context).startActivityForResult(intent, requestCode);
        }else {
            ((CallHistoryActivity) context).startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Runs the same Facebook, then Google, then Unity chain, but reports to the CustomListner
     * instead of navigating. onClosed follows a dismissed or finished ad, and onFailed is called
     * only at the Unity step.
     */
    public void loadFbFullscreenFromCall(Context context, CustomListner customListner) {
        if(context!=null&&!((Activity) context).isFinishing()) {
            dialog = Constant.showLoadingDialog(context);
            dialog.show();
        }
        InterstitialAdListener interstitialAdListener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Called when the Facebook ad is dismissed; the caller resumes its own flow from
                // this point.
                customListner.onClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A Facebook error does not call onFailed; the listener hears nothing until a
                // later step ends.
                loadGoogleFullScreenAdFromCall(context, customListner);


            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                tinyDB.putInt("FULL_SCREEN_COUNT",0);
                fbFullScreenInterstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        fbFullScreenInterstitialAd.loadAd(fbFullScreenInterstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }
    private  void loadGoogleFullScreenAdFromCall(Context context, CustomListner customListner) {
        mGoogleInterstitial.loadAd(new AdRequest.Builder().build());
        mGoogleInterstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                customListner.onClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d(TAG, "onAdFailedToLoad: "+adError.toString());
                // A Google failure also passes on silently; Unity is the only step that can report
                // onFailed.
                showUnityInterstitialAdsFromCall(context,customListner);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                tinyDB.putInt("FULL_SCREEN_COUNT",0);
                mGoogleInterstitial.show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }
        });
    }
    /**
     * When Unity is ready, finishing the ad calls onClosed and an error calls onFailed. When it is
     * not ready, onFailed is called at once and Unity is initialized again.
     */
    private  void showUnityInterstitialAdsFromCall(Context context,CustomListner customListner) {

        Activity activity = (Activity) context;
        if (UnityAds.isInitialized() && UnityAds.isReady("video")) {
            UnityAds.setListener(new IUnityAdsListener() {

                @Override
                public void onUnityAdsReady(String placementId) {
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tinyDB.putInt("FULL_SCREEN_COUNT",0);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // Every finish state counts as closed, including a skipped ad.
                    customListner.onClosed();
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The dialog is dismissed before onFailed, so the caller's follow-up UI is not
                    // covered by it.
                    customListner.onFailed();


                }
            });

            UnityAds.show(activity, "video");
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // onFailed is called before the new initialize call, so the caller is not kept waiting
            // while Unity initializes.
            customListner.onFailed();

            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }


    }
}
