/*
 * Fetches the users blocked by the signed-in account, using the token stored in TinyDB, and shows
 * them in a vertical list with dividers, or a no-data panel when the server returns none. onCreate
 * binds the views and reads the token in intiView, then sets up the RecyclerView, then starts the
 * request, so the token and views exist before the asynchronous callback uses them. A failed call
 * only shows a no-connection toast. An empty stored token sends the user to login with the task
 * cleared.
 */
package com.welrora.tintin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Adapter.BlockListAdaper;
import com.welrora.tintin.R;
import com.welrora.tintin.models.blockresponse.BlockResponse;
import com.welrora.tintin.models.blockresponse.Datum;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockListActivity extends AppCompatActivity implements View.OnClickListener {

    BlockListAdaper blockListAdaper;
    /**
     * Held in a static field so it can be reached through the class; onDestroy releases it so the
     * static reference does not keep this activity's view alive.
     */
    public static RecyclerView recyclerView;
    ImageView iv_back;
    TinyDB tinyDB;
    String token;
    List<Datum> data;
    LinearLayout linNoDataAvailable;
    TextView tvNotBlockedMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        intiView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        getBlockUserApi();


        iv_back.setOnClickListener(this);
    }

    private void intiView() {
        tinyDB = new TinyDB(this);
        token = tinyDB.getString("token");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        linNoDataAvailable = findViewById(R.id.linNoDataAvailable);
        recyclerView = (RecyclerView) findViewById(R.id.blocklist_recycler);
        tvNotBlockedMsg = findViewById(R.id.tv_blocked_msg);

    }

    private void getBlockUserApi() {
        try {
            // callAPI can throw NoSuchAlgorithmException or KeyManagementException. Either one is
            // only logged, so no request is made and the screen stays as laid out.
            AndroidUtils.callAPI().fetchblockuser(token).enqueue(new Callback<BlockResponse>() {
                @Override
                public void onResponse(Call<BlockResponse> call, Response<BlockResponse> response) {

                    // A non-2xx response or an empty body falls through with no change to the
                    // screen.
                    if (response.body() != null && response.isSuccessful()) {

                        BlockResponse blockResponse = response.body();
                        // The token was read once in intiView. If that stored token is empty, all
                        // TinyDB data is cleared and LoginActivity starts instead of the list
                        // being shown.
                        if (!token.equals("")) {
                            if (blockResponse.getData() != null) {
                                // A null data field is treated like an empty list, so the
                                // empty-state branch below covers both cases.
                                data = new ArrayList<>(blockResponse.getData());
                            } else {
                                data = new ArrayList<>();
                            }
                            if (data.isEmpty()) {
                                recyclerView.setVisibility(View.GONE);
                                linNoDataAvailable.setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < data.size(); i++) {
                                    blockListAdaper = new BlockListAdaper(data, getApplicationContext());
                                    recyclerView.setAdapter(blockListAdaper);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    linNoDataAvailable.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            tinyDB.clear();
                            // The combined flags start LoginActivity in a fresh task and remove
                            // the existing activities, so pressing back cannot return to this
                            // screen.
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponse> call, Throwable t) {
                    Toast.makeText(BlockListActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this instance's view, so a
        // newer instance that has already replaced it keeps its own.
        if (recyclerView == findViewById(R.id.blocklist_recycler)) recyclerView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == iv_back) {
            onBackPressed();
        }
    }
}
