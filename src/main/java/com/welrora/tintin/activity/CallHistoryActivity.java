/*
 * Shows the signed-in user's call history as two linked horizontal lists: a header strip and a
 * detail list that snaps one item at a time, both built from the same list of HistoryData.
 * Scrolling the header strip requests more pages from the server. Page 0 replaces the list and
 * rebuilds both adapters, later pages append through the header adapter, and a page under 30
 * entries stops further loading. Snap and click callbacks keep the two lists' positions in step,
 * and removal callbacks shrink the list and refresh both adapters. The banner area tries Facebook,
 * then Google, then Unity ads.
 */
package com.welrora.tintin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Adapter.HistoryHeaderAdapter;
import com.welrora.tintin.Adapter.HistoryItemAdapter;
import com.welrora.tintin.R;
import com.welrora.tintin.interfaces.RemoveItemListener;
import com.welrora.tintin.interfaces.SnapListner;
import com.welrora.tintin.interfaces.UpdateView;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.models.HistoryResPonse.HistoryResponse;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.PaginationScrollListener;
import com.welrora.tintin.utils.SnapHelperOneByOne;
import com.welrora.tintin.utils.TinyDB;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallHistoryActivity extends AppCompatActivity implements
        UpdateView, RemoveItemListener, SnapListner, View.OnClickListener {

    /**
     * First page index. The paging code compares currentPage with it to choose between replacing
     * the list and appending to it.
     */
    private static final int PAGE_START = 0;
    public static TextView txt_history, tv_blocked_msg;
    private String blocked_user_id, reason;
    private ArrayList<HistoryData> data;
    private LinearLayout linAdViewBanner;
    private AdView adViewFb;
    private com.google.android.gms.ads.AdView adViewGoogle;
    private LinearLayoutManager layoutManager;
    private HistoryHeaderAdapter historyHeaderAdapter;
    private HistoryItemAdapter adapter;
    private RecyclerView recHeader, recItem;
    private LinearLayoutManager layoutManagerRecItem;
    /**
     * isLoading blocks duplicate load-more requests while a page is in flight; isLastPage stops
     * them once a short page has arrived.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private TinyDB tinyDB;
    private String token;
    private IUnityBannerListener unityBannerListener;
    private SnapHelperOneByOne snapHelperOneByOne;
    private SnapHelperOneByOne snapHelperOneByOneRecItem;
    private Dialog dialog;
    private ImageView imgBack;
    private LinearLayout linNoDataAvailable;
    private TextView txtStartCallingNow;

    /**
     * Last snapped position. getSnapPosition compares each new position with it to decide which
     * way to move the header strip.
     */
    private int oldPositionForRemoveBackground = 0;
    private ViewGroup containerForRemoveObj;

    /**
     * Request code expected in onActivityResult, together with the position of an entry to remove.
     */
    public static final int RESPONSE_CODE = 124;
    private FullScreenAdsHelper fullScreenAdsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        initView();

        fullScreenAdsHelper = new FullScreenAdsHelper(this);

        layoutManager = new LinearLayoutManager(CallHistoryActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recHeader.setLayoutManager(layoutManager);
        data = new ArrayList<>();

        layoutManagerRecItem = new LinearLayoutManager(CallHistoryActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recItem.setLayoutManager(layoutManagerRecItem);

        recHeader.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The page number is advanced before the request. onFailure decrements it again,
                // so a failed page is asked for again on the next scroll.
                isLoading = true;
                currentPage += 1;

                // The header adapter is null until the first page has built the adapters, so a
                // footer is added only once a list exists.
                if (historyHeaderAdapter != null)
                    historyHeaderAdapter.addLoadingFooter();
                getBlockUserApi();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // The same listener object is reused by loadUnityBannerAds and unset in onDestroy.
        unityBannerListener = new UnityBannerAdsListener();
        UnityBanners.setBannerListener(unityBannerListener);
        getBlockUserApi();

        loadBannerFB();
        imgBack.setOnClickListener(this);

    }

    private void initView() {
        tinyDB = new TinyDB(CallHistoryActivity.this);
        dialog = Constant.showLoadingDialog(this);

        txt_history = (TextView) findViewById(R.id.txt_history);
        tv_blocked_msg = (TextView) findViewById(R.id.tv_blocked_msg);
        linAdViewBanner = (LinearLayout) findViewById(R.id.linAdViewBanner);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        recHeader = (RecyclerView) findViewById(R.id.recHeader);
        recItem = (RecyclerView) findViewById(R.id.recItem);
        txtStartCallingNow = findViewById(R.id.txtStartCallingNow);
        linNoDataAvailable = findViewById(R.id.linNoDataAvailable);

        // Unity is initialised here so it can already be ready when the Google banner fails and
        // loadUnityBannerAds runs.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        txtStartCallingNow.setOnClickListener(this);
    }

    private void loadBannerFB() {
        // First step of the banner chain is a Facebook banner; its onError falls back to Google.
        AdView adView = adViewFb = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Clears the container so that only one banner shows at a time. Each fallback step does
        // the same.
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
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
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(
                adListener).build());

    }

    private void loadBannerAdGoogle() {
        com.google.android.gms.ads.AdView adView = adViewGoogle = new com.google.android.gms.ads.AdView(CallHistoryActivity.this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The ad unit id is read from TinyDB under "google_banner_ad". If this banner fails to
        // load, the chain moves on to Unity.
        adView.setAdUnitId(tinyDB.getString("google_banner_ad"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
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
        // When Unity is not yet initialised, this call only starts initialisation and requests no
        // banner.
        if (UnityAds.isInitialized()) {
            UnityBanners.setBannerListener(unityBannerListener);
            UnityBanners.setBannerPosition(BannerPosition.CENTER);
            UnityBanners.loadBanner(this, "banner");
        } else {
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }
    }

    private void getBlockUserApi() {
        // The loading dialog is shown for every page, including load-more pages, and is dismissed
        // in both callbacks.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // TinyDB is recreated and the token read again on each request, so a token stored after
        // onCreate is used.
        tinyDB = new TinyDB(this);

        try {
            AndroidUtils.callAPI().fetchUserHistory(tinyDB.getString("token"), String.valueOf(currentPage))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            if (response.body() != null && response.isSuccessful()) {
                                try {
                                    String res = response.body().string();

                                    // The body is read as a string and parsed with Gson. Any
                                    // exception here, including one from a null data list being
                                    // copied, is routed to onFailure, which rolls back the page
                                    // counter.
                                    HistoryResponse historyResponse = new Gson().fromJson(res, HistoryResponse.class);

                                    if (historyResponse != null) {

                                        // Page 0 clears the list and replaces it with the new
                                        // entries, updates the empty panel, then rebuilds both
                                        // adapters from the new list.
                                        if (currentPage == PAGE_START) {
                                            data.clear();
                                            data = new ArrayList<>(historyResponse.getData());
                                            showEmptyViewIfDataIsEmpty();
                                            updateAdapter();
                                        } else {
                                            // Later pages go only through the header adapter's
                                            // addAll. isLoading is cleared so the scroll listener
                                            // can ask for the next page.
                                            isLoading = false;
                                            ArrayList<HistoryData> postedItem = new ArrayList<>(historyResponse.getData());
                                            historyHeaderAdapter.addAll(postedItem);
                                        }

                                        // a page shorter than 30 items is the last one
                                        if (historyResponse.getData().size() < 30) {
                                            // For example, a page of exactly 30 leaves loading
                                            // open, so one more request is made; if that returns 0
                                            // entries, it then marks the end.
                                            isLastPage = true;
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onFailure(call, e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Only load-more pages are rolled back: the counter returns to the
                            // last page that succeeded, the footer is removed, and isLoading is
                            // cleared so scrolling can retry. A failed first page leaves the
                            // screen as it was and shows no message.
                            if (currentPage != PAGE_START) {
                                isLoading = false;
                                currentPage -= 1;
                                historyHeaderAdapter.removeLoadingFooter();
                            }
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reads two shared static values in Constant: LIKE_POSITION_CALL, a list index to mark
            // as liked, and HISTORY_CALL_CHECK, a pending flag. When both are set and the index is
            // in range, that entry's like is set to "1" and the item adapter is refreshed. The
            // index is then reset to -1. A -1 index just clears the flag.
            if (Constant.LIKE_POSITION_CALL != -1) {
                if (Constant.HISTORY_CALL_CHECK) {
                    Constant.HISTORY_CALL_CHECK = false;
                    if (data.size() > 0) {
                        if (data.size() > Constant.LIKE_POSITION_CALL) {
                            data.get(Constant.LIKE_POSITION_CALL).setIs_liked("1");
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    Constant.LIKE_POSITION_CALL = -1;
                }
            } else {
                Constant.HISTORY_CALL_CHECK = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list also gets its first entry marked selected, so the header shows a selection
     * from the start.
     */
    private void showEmptyViewIfDataIsEmpty() {
        if (data.size() == 0) {
            linNoDataAvailable.setVisibility(View.VISIBLE);
            recHeader.setVisibility(View.GONE);
            recItem.setVisibility(View.GONE);

        } else {
            data.get(0).setSelected(true);
            linNoDataAvailable.setVisibility(View.GONE);
            recHeader.setVisibility(View.VISIBLE);
            recItem.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {

        historyHeaderAdapter = new HistoryHeaderAdapter(this, data, this, layoutManager);
        recHeader.setAdapter(historyHeaderAdapter);

        adapter = new HistoryItemAdapter(CallHistoryActivity.this, data, this);
        recItem.setAdapter(adapter);


        recHeader.scrollToPosition(0);
        recItem.scrollToPosition(0);

        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener. updateAdapter runs on every first-page load, so the previous helper's
        // listener is removed first.
        recHeader.setOnFlingListener(null);
        snapHelperOneByOne = new SnapHelperOneByOne(CallHistoryActivity.this, this);
        snapHelperOneByOne.attachToRecyclerView(recHeader);


        recItem.setOnFlingListener(null);
        snapHelperOneByOneRecItem = new SnapHelperOneByOne(CallHistoryActivity.this, this);
        snapHelperOneByOneRecItem.attachToRecyclerView(recItem);
    }


    /**
     * Restarts paging from page 0. The callback then replaces the list and rebuilds both adapters.
     */
    @Override
    public void doUpdateList() {
        currentPage = PAGE_START;
        isLastPage = false;
        getBlockUserApi();
    }

    /**
     * For positions after the first, the header scrolls one position further than the item list.
     * For example, clicking 3 scrolls the header to 4, so the entry after the clicked one comes
     * into view too.
     */
    @Override
    public void itemClickListener(int position) {
        if (position == 0) {
            recHeader.smoothScrollToPosition(position);
        } else {
            recHeader.smoothScrollToPosition((position + 1));
        }
        recItem.smoothScrollToPosition(position);
    }

    /**
     * The value is used as an adapter position. A nonzero n scrolls the header to n-1 and the item
     * list to n; for example, 5 gives 4 and 5. A value of 0 is ignored.
     */
    @Override
    public void scrollDirection(int direction) {
        if (direction != 0) {
            recHeader.smoothScrollToPosition(direction - 1);
            recItem.smoothScrollToPosition(direction);
        }
    }

    /**
     * Removes the entry from the list, then tells both adapters to refresh. With one entry left,
     * the snap logic is rerun at position 0. With none left, the empty panel replaces both lists.
     */
    @Override
    public void onItemRemove(int pos) {
        data.remove(pos);

        if (data.size() == 1) {
            getSnapPosition(0);
        }

        historyHeaderAdapter.updateList();
        adapter.updateList();

        if (data.size() == 0) {
            showEmptyViewIfDataIsEmpty();
        }

    }

    /**
     * Keeps the header strip one entry ahead in the direction of the snap: moving from 2 to 3
     * scrolls it to 4, moving from 3 to 2 scrolls it to 1, and 0 scrolls it to 0. The header is
     * not scrolled when the position is unchanged, but the item list and the header selection are
     * still updated. With one entry everything resets to 0; with none, nothing happens.
     */
    @Override
    public void getSnapPosition(int snapPosition) {
        if (data.size() != 0) {
            if (data.size() == 1) {
                oldPositionForRemoveBackground = 0;
                recItem.smoothScrollToPosition(0);
                historyHeaderAdapter.setItemSelected(0);
            } else {
                if (oldPositionForRemoveBackground != snapPosition) {
                    if (snapPosition == 0) {
                        recHeader.smoothScrollToPosition(snapPosition);
                    } else if (snapPosition > oldPositionForRemoveBackground) {
                        recHeader.smoothScrollToPosition(snapPosition + 1);
                    } else {
                        recHeader.smoothScrollToPosition(snapPosition - 1);
                    }
                }
                oldPositionForRemoveBackground = snapPosition;
                recItem.smoothScrollToPosition(snapPosition);
                historyHeaderAdapter.setItemSelected(snapPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the start-calling text both leave the screen the same way.
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.txtStartCallingNow:
                onBackPressed();
                break;
        }
    }

    /**
     * Receives Unity banner events. Only a load changes the screen, by moving the banner view into
     * the banner container; the other events are just logged.
     */
    public class UnityBannerAdsListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            Log.d("TAG", "onUnityBannerLoaded: ");
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad views are destroyed along with the activity to release them.
        if (adViewFb != null) {
            adViewFb.destroy();
        }
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        // The Unity banner listener is set through a static call, so it is cleared here to stop
        // later events from reaching this destroyed activity.
        UnityBanners.setBannerListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A screen started with RESPONSE_CODE returns, under "userPositionForDelete", the position
        // of an entry to drop; that entry is removed through onItemRemove.
        if (resultCode == Activity.RESULT_OK && requestCode == RESPONSE_CODE) {
            if (data != null) {
                onItemRemove(data.getIntExtra("userPositionForDelete", -1));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
