/*
 * Shows the signed-in user's notifications in a pull-to-refresh list, with ad placeholder entries
 * mixed in, above a banner ad slot. The list is fetched from the backend only when the host calls
 * onResumeFragment or the user swipes to refresh. The JSON reply is parsed with Gson into
 * NotificationPojo, its items replace the contents of the shared arrayList that the adapter reads,
 * and "native_ads" marker strings are then inserted between them. The banner is tried in a fixed
 * chain: Facebook first, Google on error, then Unity on failure, each replacing whatever
 * linAdViewBanner holds. onResume reads static flags in Constant to mark one listed item as liked
 * after the user returns from another screen.
 */
package com.welrora.tintin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrora.tintin.Adapter.NotificationListAdapter;
import com.welrora.tintin.R;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.NotificationPojo;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.TinyDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements ValueEventListener, View.OnClickListener, FragmentLifecycle {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Dialog dialog;
    private LinearLayout no_data_available;
    private RelativeLayout notification_data;
    private Activity activity;
    private NotificationListAdapter notificationListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds NotificationPojo.Data items and "native_ads" marker strings together. The same
     * instance is handed to the adapter, so it is only ever changed in place (clear, addAll, add)
     * and never reassigned.
     */
    private ArrayList<Object> arrayList = new ArrayList<>();
    TinyDB tinyDB;
    /**
     * Both are read from TinyDB once in onCreateView; token is sent with every notification
     * request.
     */
    String token, userid;
    private RelativeLayout loader_layout;
    private String page;

    //for Native ads
    private int AD_INDEX_RW;
    /**
     * AD_INDEX_RW is the list index where the next ad marker goes, and AD_OFFSET_RW is how many
     * notifications sit between two markers; both are reset before each fetch.
     */
    private int AD_OFFSET_RW;

    private LinearLayout linAdViewBanner;

    private IUnityBannerListener unityBannerListener;
    private AdView fbNativeBannerView;
    private com.google.android.gms.ads.AdView admobBanner;

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_notification, container, false);

        tinyDB = new TinyDB(activity);
        // The loading dialog is built once per view and shown again at the start of each
        // getNotificationList call.
        dialog = Constant.showLoadingDialog(activity);

        token = tinyDB.getString("token");
        userid = tinyDB.getString("user_id");

        loader_layout = view.findViewById(R.id.layout_loader);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        no_data_available = view.findViewById(R.id.no_data_available);
        notification_data = view.findViewById(R.id.notification_data);

        linAdViewBanner = view.findViewById(R.id.linAdViewBanner);

        unityBannerListener = new UnityBannerAdsListener();
        // Registers the listener with the static UnityBanners API; onDestroyView sets it back to
        // null.
        UnityBanners.setBannerListener(unityBannerListener);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView = view.findViewById(R.id.recycle_notification);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the live arrayList, so notifyDataSetChanged after changing the list is
        // all that is needed to redraw.
        notificationListAdapter = new NotificationListAdapter(activity, arrayList, loader_layout);
        recyclerView.setAdapter(notificationListAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until getNotificationList's callback or one of its catch
                // blocks turns it off.
                swipeRefreshLayout.setRefreshing(true);
                getNotificationList();
            }
        });

        // Starts the banner chain; the Google and Unity steps run only if the earlier network
        // fails.
        loadBannerFB();

        return view;
    }

    /**
     * Creates a 50dp-high Facebook banner and puts it in the slot before loading, so a successful
     * load needs no further work; only onError acts, by falling through to Google.
     */
    private void loadBannerFB() {
        fbNativeBannerView = new AdView(activity, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(fbNativeBannerView);
        fbNativeBannerView.loadAd(fbNativeBannerView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override public void onError(Ad ad, AdError error) {
                loadBannerAdGoogle();
            }
            @Override public void onAdLoaded(Ad ad) { }
            @Override
            public void onAdClicked(Ad ad) { }
            @Override
            public void onLoggingImpression(Ad ad) { }
        }).build());
    }

    private void loadBannerAdGoogle() {

        admobBanner = new com.google.android.gms.ads.AdView(activity);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The Google ad unit ID comes from TinyDB key "google_banner_ad" instead of a constant.
        admobBanner.setAdUnitId(tinyDB.getString("google_banner_ad"));

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);

        // Replaces the Facebook view that failed, so the slot holds one banner at a time.
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(admobBanner);

        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Only a load failure moves on to Unity; the other overrides just call super.
                loadUnityBannerAds();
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

    private void loadUnityBannerAds() {
        // If the Unity SDK is not initialized yet, this call only starts initialization with a
        // null listener and requests no banner.
        if (UnityAds.isInitialized()){
            UnityBanners.setBannerListener(unityBannerListener);
            UnityBanners.setBannerPosition(BannerPosition.CENTER);
            // A loaded banner arrives in UnityBannerAdsListener.onUnityBannerLoaded, which places
            // it in linAdViewBanner.
            UnityBanners.loadBanner(activity, "banner");
        } else {
            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UnityBanners.setBannerListener(null);
        // fbNativeBannerView is always created in onCreateView, so it is destroyed without a
        // check; admobBanner exists only after a Facebook error, hence the null test.
        fbNativeBannerView.destroy();
        if (admobBanner != null) {
            admobBanner.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // LIKE_POSITION_NOTI is an index into arrayList, which includes ad markers, and -1
            // means nothing to apply. With index 2, NOTIFICATION_CHECK true and 6 entries, entry 2
            // gets is_liked "1", the list is redrawn, and both flags are reset. An index at or
            // past the list size is dropped without change.
            if (Constant.LIKE_POSITION_NOTI != -1) {
                if (Constant.NOTIFICATION_CHECK) {
                    Constant.NOTIFICATION_CHECK = false;

                    if (arrayList.size() > 0) {

                        if (arrayList.size() > Constant.LIKE_POSITION_NOTI) {
                            ((NotificationPojo.Data) arrayList.get(Constant.LIKE_POSITION_NOTI)).setIs_liked("1");
                            if (notificationListAdapter != null) {
                                notificationListAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    Constant.LIKE_POSITION_NOTI = -1;
                }
            } else {
                // With no pending position, a leftover check flag is cleared so it cannot apply to
                // a later position.
                Constant.NOTIFICATION_CHECK = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void getNotificationList() {
        try {
            //for native ad
            AD_INDEX_RW = 4;
            // Resetting here puts the first marker at index 4 on every reload; otherwise it would
            // continue from the previous list's last value.
            AD_OFFSET_RW = 4;

            dialog.show();
            // callAPI can throw NoSuchAlgorithmException or KeyManagementException before the
            // request is queued; the catch blocks below then show the empty state.
            AndroidUtils.callAPI().getNotification(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Both indicators are cleared first, so every outcome of a delivered response
                    // ends the loading state.
                    dialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        if (response.body() != null) {
                            String res = response.body().string();
                            if (res != null) {
                                Gson gson = new Gson();
                                NotificationPojo notificationPojo = gson.fromJson(res, NotificationPojo.class);
                                // Status "1" replaces the list; "0" shows the empty state and the
                                // server message; any other value leaves the views as they were.
                                if (notificationPojo.getStatus().equals("1")) {
                                    arrayList.clear();
                                    arrayList.addAll(notificationPojo.getData());
                                    if (arrayList.size() > 0) {
                                        // Markers are inserted before notifyDataSetChanged so the
                                        // adapter sees the final layout in one pass.
                                        addNativeAdViewToList();
                                        notification_data.setVisibility(View.VISIBLE);
                                        no_data_available.setVisibility(View.GONE);
                                        notificationListAdapter.notifyDataSetChanged();

                                    } else {
                                        notification_data.setVisibility(View.GONE);
                                        no_data_available.setVisibility(View.VISIBLE);
                                    }

                                } else if (notificationPojo.getStatus().equals("0")) {
                                    notification_data.setVisibility(View.GONE);
                                    no_data_available.setVisibility(View.VISIBLE);
                                    Toast.makeText(activity, "" + notificationPojo.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notification_data.setVisibility(View.GONE);
                                no_data_available.setVisibility(View.VISIBLE);
                            }
                        } else {
                            notification_data.setVisibility(View.GONE);
                            no_data_available.setVisibility(View.VISIBLE);
                        }

                    } catch (IOException | JsonParseException | NullPointerException e) {
                        // A body that cannot be read, invalid JSON or a missing field such as
                        // status all end in the empty state.
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        notification_data.setVisibility(View.GONE);
                        no_data_available.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    // Network failure also clears the list's visibility but keeps arrayList's old
                    // contents.
                    swipeRefreshLayout.setRefreshing(false);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    notification_data.setVisibility(View.GONE);
                    no_data_available.setVisibility(View.VISIBLE);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (dialog != null) {
                dialog.cancel();
            }
            notification_data.setVisibility(View.GONE);
            no_data_available.setVisibility(View.VISIBLE);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (dialog != null) {
                dialog.cancel();
            }
            notification_data.setVisibility(View.GONE);
            no_data_available.setVisibility(View.VISIBLE);
        }
    }

    // Inserts a native ad placeholder after every AD_OFFSET_RW list items
    private void addNativeAdViewToList() {
        // Worked example with 10 notifications: insert at 4 (size 11), then index becomes 9,
        // insert at 9 (size 12), then index 14 exceeds 12 and recursion stops, giving 4 items, ad,
        // 4 items, ad, 2 items. Using <= means an exact multiple, such as 4 items, gets a marker
        // appended at the end.
        if (AD_INDEX_RW <= arrayList.size()) {
            arrayList.add(AD_INDEX_RW, "native_ads");
            AD_INDEX_RW += AD_OFFSET_RW + 1;
            addNativeAdViewToList();
        }
    }


    @Override
    public void onCancelled(final DatabaseError error) {

    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
    }

    @Override
    public void onClick(final View view) {

    }

    @Override
    public void onResumeFragment() {
        // The host's page lifecycle calls this; apart from swiping, it is the only path that loads
        // the list.
        getNotificationList();
    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Only the load callback changes the UI; every other callback just logs.
     */
    public class UnityBannerAdsListener implements IUnityBannerListener{
        @Override
        public void onUnityBannerLoaded(String s, View view) {
            Log.d("TAG", "onUnityBannerLoaded: ");
            // A view can have only one parent, so it is detached before being added, which would
            // otherwise throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            // Clears any Facebook or Google view left in the slot before showing the Unity banner.
            linAdViewBanner.removeAllViews();
            linAdViewBanner.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String s) {
            Log.d("TAG", "onUnityBannerUnloaded: ");
        }

        @Override
        public void onUnityBannerShow(String s) {
            Log.d("TAG", "onUnityBannerShow: ");
        }

        @Override
        public void onUnityBannerClick(String s) {
            Log.d("TAG", "onUnityBannerClick: ");
        }

        @Override
        public void onUnityBannerHide(String s) {
            Log.d("TAG", "onUnityBannerHide: ");
        }

        @Override
        public void onUnityBannerError(String s) {
            Log.d("TAG", "onUnityBannerError: ");
        }
    }
}
