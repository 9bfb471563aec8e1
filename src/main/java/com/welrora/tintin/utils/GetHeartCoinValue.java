/*
 * Fetches a heart-coin record asynchronously through the shared Retrofit client, sending the token
 * field and the fixed value 5. The response is read only when it succeeds and has a body, and
 * failures are ignored.
 */
package com.welrora.tintin.utils;

import com.welrora.tintin.models.GetHeartCoin;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetHeartCoinValue {
    String token;




    private void gethertasapicall(){
        Call<GetHeartCoin> getHeartCoinCall= null;
        try {
            // Building the client can throw the two security exceptions caught below; if it does,
            // nothing is enqueued and only a stack trace is printed.
            getHeartCoinCall = AndroidUtils.callAPI().gethearts(token,5);
            getHeartCoinCall.enqueue(new Callback<GetHeartCoin>() {
                @Override
                public void onResponse(Call<GetHeartCoin> call, Response<GetHeartCoin> response) {
                    // Both checks must pass before the body is taken, so an error response or an
                    // empty body leaves nothing to read.
                    if (response.body()!=null && response.isSuccessful()){
                        GetHeartCoin getHeartCoin=response.body();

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
