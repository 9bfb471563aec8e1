/*
 * Shows nearby entries in a two-column grid loaded from the API, with a banner strip that tries
 * three ad networks in turn. getNearByList runs on swipe-to-refresh and in onResumeFragment, not
 * in onCreateView. It parses the body with Gson into NearByModel, refills nearList (which backs
 * NearbyListAdapter) and switches between the grid and the empty-state layout. onResume marks one
 * item as liked from the static Constant.LIKE_POSITION and NEARBY_CHECK fields. The banner chain
 * is Facebook, then Google on error, then Unity. onCreateView must run first, because it creates
 * every view, the TinyDB, the dialog and the adapter that the other methods use.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrora.tintin.Adapter.NearbyListAdapter;
import com.welrora.tintin.R;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.NearByModel;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.ItemDecorationAlbumColumns;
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

public class NearByFragment extends Fragment implements ValueEventListener, View.OnClickListener, FragmentLifecycle {

    private View view;
    private String page;
    private Activity activity;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RelativeLayout nearby_data_availble;
    /**
     * This list is the one handed to NearbyListAdapter. getNearByList refills it in place, so the
     * adapter's list and this field stay the same object.
     */
    private ArrayList<Object> nearList=new ArrayList<>();

    TinyDB tinyDB;
    private LinearLayout no_data_available;
    /**
     * Both values are read once from TinyDB in onCreateView. Only token is sent with the nearby
     * request.
     */
    String token,userid;

    private RelativeLayout loader_layout;
    private NearbyListAdapter nearbyListAdapter;

    /**
     * Created once per view. It is shown at the start of each fetch, dismissed when a response
     * arrives, and cancelled on failure or exception.
     */
    private Dialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IUnityBannerListener unityBannerListener;
    /**
     * Set by loadBannerFB during onCreateView, so it is non-null by the time onDestroyView calls
     * destroy on it.
     */
    private AdView adView;
    /**
     * Stays null unless the Facebook banner reports an error, which is why onDestroyView checks it
     * before destroying.
     */
    private com.google.android.gms.ads.AdView googleAdView;
    private LinearLayout linAdViewBanner;

    public NearByFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_near_by, container, false);

        tinyDB = new TinyDB(activity);
        dialog = Constant.showLoadingDialog(activity);
        token = tinyDB.getString("token");
        userid = tinyDB.getString("user_id");

        loader_layout = view.findViewById(R.id.layout_loader);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        linAdViewBanner = view.findViewById(R.id.linAdViewBanner);

        no_data_available = view.findViewById(R.id.no_data_available);
        nearby_data_availble = view.findViewById(R.id.nearby_data);
        unityBannerListener = new UnityBannerAdsListener();
        // UnityBanners holds one global listener. Registering it here lets a Unity banner land in
        // this fragment's container.
        UnityBanners.setBannerListener(unityBannerListener);

        // Two grid columns. The item spacing takes its column count from a separate integer
        // resource.
        layoutManager = new GridLayoutManager(activity,2);

        recyclerView = view.findViewById(R.id.recycle_nearby);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ItemDecorationAlbumColumns(
                        getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                        getResources().getInteger(R.integer.photo_list_preview_columns)));


        nearbyListAdapter = new NearbyListAdapter(activity, nearList, loader_layout);
        recyclerView.setAdapter(nearbyListAdapter);

        // A pull-down refetches the whole list. The spinner is cleared in every onResponse,
        // onFailure and exception path of getNearByList.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                getNearByList();
            }
        });

        // Only the ad chain starts here. The list itself is not fetched until onResumeFragment or
        // a refresh.
        loadBannerFB();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the static Unity listener so it no longer points at this fragment's
        // destroyed views.
        UnityBanners.setBannerListener(null);
        adView.destroy();
        if (googleAdView != null) {
            googleAdView.destroy();
        }
    }

    /**
     * Only onUnityBannerLoaded changes the UI; the other callbacks just log.
     */
    public class UnityBannerAdsListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            Log.d("TAG", "onUnityBannerLoaded: ");
            // A View can have only one parent, and addView throws IllegalStateException if the
            // banner is still attached elsewhere. So it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Clears any Facebook or Google banner so that only the Unity one shows.
            linAdViewBanner.removeAllViews();
            linAdViewBanner.addView(view);

        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            Log.d("TAG", "onUnityBannerUnloaded: ");
        }

        @Override
        public void onUnityBannerShow(String placementId) {
            Log.d("TAG", "onUnityBannerShow: ");
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            Log.d("TAG", "onUnityBannerClick: ");
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            Log.d("TAG", "onUnityBannerHide: ");
        }

        @Override
        public void onUnityBannerError(String message) {
            Log.d("TAG", "onUnityBannerError: ");
        }
    }

    // Facebook banner first; on error falls back to Google, then Unity
    private void loadBannerFB() {
        adView = new AdView(activity, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // removeAllViews keeps the strip at one banner. Each network's loader does the same before
        // adding its view.
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(adView);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any Facebook load error hands over to Google. Success, clicks and impressions
                // are ignored.
                loadBannerAdGoogle();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    private void loadBannerAdGoogle() {
        googleAdView = new com.google.android.gms.ads.AdView(activity);
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The Google ad unit id comes from TinyDB under "google_banner_ad", not from a constant.
        googleAdView.setAdUnitId(tinyDB.getString("google_banner_ad"));
        AdRequest adRequest = new AdRequest.Builder().build();
        googleAdView.loadAd(adRequest);
        // The Google view replaces the failed Facebook view in the strip even before it loads.
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(googleAdView);

        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed Google load hands over to Unity. The other overrides only call their
                // super methods.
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
        // If Unity is initialized, this reuses the listener cleared in onDestroyView and loads the
        // "banner" placement. Otherwise this call only starts initialization and loads no banner.
        if (UnityAds.isInitialized()) {
            UnityBanners.setBannerListener(unityBannerListener);
            UnityBanners.setBannerPosition(BannerPosition.CENTER);
            UnityBanners.loadBanner(activity, "banner");
        } else {
            UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }
    }

    /**
     * onClick, onCancelled and onDataChange have empty bodies, and this class never registers
     * itself as a listener.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

    }


    /**
     * This applies a like made on another screen to one grid item. Example: LIKE_POSITION 3,
     * NEARBY_CHECK true and 10 items: item 3 is set to "1", the adapter refreshes, and both flags
     * reset. With NEARBY_CHECK false, LIKE_POSITION is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Constant.LIKE_POSITION != -1) {

                if (Constant.NEARBY_CHECK) {
                    Constant.NEARBY_CHECK = false;
                    if (nearList.size() > 0) {
                        // The bounds check skips stale positions. For example, LIKE_POSITION 5
                        // with only 4 items changes nothing but still resets the position.
                        if (nearList.size() > Constant.LIKE_POSITION) {

                            NearByModel.Data nearByModel = (NearByModel.Data) nearList.get(Constant.LIKE_POSITION);
                            nearByModel.setIs_liked("1");

                            if (nearbyListAdapter != null) {
                                nearbyListAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    // The position is reset even when no item was updated, so a later resume does
                    // not apply it again.
                    Constant.LIKE_POSITION = -1;
                }

            } else {
                Constant.NEARBY_CHECK = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNearByList() {
        Call<ResponseBody> callHomeNearData = null;
        try {
            dialog.show();
            // These checked exceptions can only come from building this call, not from the network
            // request, which reports through onFailure.
            callHomeNearData = AndroidUtils.callAPI().nearByCalling(token,"0");
            callHomeNearData.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The dialog and the refresh spinner are cleared before parsing, so they close
                    // whatever the response holds.
                    dialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {

                        ResponseBody apiResponse = response.body();

                        if (apiResponse != null) {
                            // ResponseBody.string() reads and closes the stream, so the body can
                            // be read only once. It throws the IOException caught below.
                            String data1 = apiResponse.string();
                            if (data1 != null) {
                                Gson gson = new Gson();
                                NearByModel nearByModel = gson.fromJson(data1, NearByModel.class);
                                // Status "1" replaces the list; an empty result there shows the
                                // empty-state layout. Status "0" shows the server message as a
                                // toast. Any other status leaves the current list and visibility
                                // unchanged.
                                if (nearByModel.getStatus().equals("1")) {
                                    nearList.clear();
                                    nearList.addAll(nearByModel.getData());
                                    if (nearList.size() > 0) {
                                        nearby_data_availble.setVisibility(View.VISIBLE);
                                        no_data_available.setVisibility(View.GONE);
                                        // The adapter is notified only when items exist. In the
                                        // empty case the grid is hidden, so its stale rows are not
                                        // seen.
                                        nearbyListAdapter.notifyDataSetChanged();

                                    } else {
                                        nearby_data_availble.setVisibility(View.GONE);
                                        no_data_available.setVisibility(View.VISIBLE);

                                    }

                                } else if (nearByModel.getStatus().equals("0")) {

                                    nearby_data_availble.setVisibility(View.GONE);
                                    no_data_available.setVisibility(View.VISIBLE);
                                    Toast.makeText(activity, "" + nearByModel.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                nearby_data_availble.setVisibility(View.GONE);
                                no_data_available.setVisibility(View.VISIBLE);
                            }
                        } else {
                            nearby_data_availble.setVisibility(View.GONE);
                            no_data_available.setVisibility(View.VISIBLE);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        nearby_data_availble.setVisibility(View.GONE);
                        no_data_available.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure keeps the old nearList contents but hides the grid and shows
                    // the empty-state layout.
                    swipeRefreshLayout.setRefreshing(false);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    nearby_data_availble.setVisibility(View.GONE);
                    no_data_available.setVisibility(View.VISIBLE);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (dialog != null) {
                dialog.cancel();
            }
            nearby_data_availble.setVisibility(View.GONE);
            no_data_available.setVisibility(View.VISIBLE);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            if (dialog != null) {
                dialog.cancel();
            }
            nearby_data_availble.setVisibility(View.GONE);
            no_data_available.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Called through FragmentLifecycle each time this page becomes current, so every visit
     * refetches the list and shows the loading dialog.
     */
    @Override
    public void onResumeFragment() {
        getNearByList();
    }
}
