/*
 * Sends numbered API requests to a server and turns each reply into a model object or string
 * handed to an ErrorListner. handleCall flattens a key/value map into one string. CallFinalApi
 * then encrypts that string together with the device description from getDeviceInfo, and picks the
 * endpoint from the request tag through getUrl. Each reply is decoded or decrypted according to
 * its tag and routed by handleResponse. For register and login, handleResponse also stores the
 * returned token that later requests send as a header. The progress dialog field is shared by
 * CallFinalApi, startDialog and dissmissDialog, so one instance tracks only its latest request's
 * dialog.
 */
package add.Native.com.admodule;

import add.Native.com.admodule.models.CoinHistoryItem;
import add.Native.com.admodule.models.InfoItem;
import add.Native.com.admodule.models.NotificationItem;
import add.Native.com.admodule.models.RegisterItem;
import add.Native.com.admodule.models.TotalCoinsItem;
import add.Native.com.admodule.models.WithdrawItem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddShow {
    /**
     * One piece of the passphrase that Constants assembles to decrypt its stored keys, so changing
     * it changes every derived key.
     */
    public static final String d1 = "adhh";
    /**
     * Holds only the dialog of the most recent CallFinalApi call; dissmissDialog sets it back to
     * null.
     */
    ProgressDialog progressDlg;

    /**
     * Manufacturer, model and version fall back to unknown when null or empty; imei and udid get
     * no such fallback, so a null value appears as the text null.
     */
    public static String getDeviceInfo(Context mContext) {
        StringBuilder sb = new StringBuilder();
        String deviceSerial = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String deviceSerialLong = Build.SERIAL;
        String deviceIMEI = "";
        String appVersionName = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing phone-state permission or a null manager, is
            // caught and a fixed fallback value is used, so a throw never leaves the imei field
            // empty.
            deviceIMEI = tm.getDeviceId();
        } catch (Exception exp) {
            exp.getMessage();
            deviceIMEI = "3481156846581195";
        }
        try {
            // Flag 0 asks for no extra package data; only versionName is read, and a failed lookup
            // falls back to a fixed string.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (Exception exp) {
            appVersionName = "2.4.4";

        }
        if (deviceManufacturer == null || deviceManufacturer.equals(""))
            deviceManufacturer = "unknown";
        if (deviceModel == null || deviceModel.equals(""))
            deviceModel = "unknown";
        if (appVersionName == null || appVersionName.equals(""))
            appVersionName = "unknown";
        // the serial is checked but not sent
        if (deviceSerialLong == null || deviceSerialLong.equals("")) {
        }

        // Pairs are joined by double bars, for example maker, M1, imei 123, version 1.0 and id abc
        // give name=maker||model=M1||imei=123||version=1.0||udid=abc.
        sb.append("name=").append(deviceManufacturer).append("||model=").append(deviceModel).append("||imei=")
                .append(deviceIMEI).append("||version=").append(appVersionName).append("||udid=").append(deviceSerial);

        return sb.toString();
    }

    /**
     * Dismisses only a showing dialog, but clears the field whether or not dismiss throws, so the
     * next request starts from a fresh dialog.
     */
    public void dissmissDialog() {
        try {
            if (progressDlg != null) {
                if (progressDlg.isShowing())
                    progressDlg.dismiss();
                progressDlg = null;
            }
        } catch (Exception exp) {
            progressDlg = null;
        }
    }

    /**
     * Does nothing unless CallFinalApi has already created the dialog; exceptions from show are
     * swallowed so a dialog problem never stops the request.
     */
    public void startDialog() {
        try {
            if (progressDlg != null) {
                progressDlg.setMessage("Please Wait...");
                progressDlg.show();
            }
        } catch (Exception exp) {
            exp.getMessage();
        }
    }

    /**
     * Joins the map in its iteration order into key=value pairs separated by ::, so a map
     * iterating as email=a then password=b gives email=a::password=b. A null or empty map sends an
     * empty string. Keys and values need to be free of = and :: because the joined text has no
     * escaping.
     */
    public void handleCall(Context mContext, int hId, Map<String, String> map, ErrorListner mErrorListner, boolean showDialog) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    // The separator goes before every pair except the first, so no leading or
                    // trailing :: is produced.
                    if (stringBuilder.length() > 0)
                        stringBuilder.append("::");
                    stringBuilder.append(key + "=" + map.get(key));

                }
            }
            // An exception while building the string is only printed, and the listener is not
            // called in that case.
            CallFinalApi(mContext, mErrorListner, hId, stringBuilder.toString(), showDialog);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void CallFinalApi(final Context mContext, ErrorListner mErrorListner, final int hId, String requestData, final boolean showDialog) {
        // A new non-cancelable dialog is made on every call, even when showDialog is false,
        // because startDialog only shows a dialog that already exists.
        progressDlg = new ProgressDialog(mContext);
        progressDlg.setCancelable(false);
        Call<ResponseBody> call = null;
        try {
            // A fresh session value per request is appended to REQUEST_KEY_PREFIX to form the key
            // for both the body and the device info. The session value itself travels encrypted
            // under HEADER_KEY in the session header.
            String sessionData = AndroidUtils.newSessionData();
            String d_data = Security.encrypt(requestData, Constants.REQUEST_KEY_PREFIX + sessionData);
            String deviceInfo = getDeviceInfo(mContext);
            String d_info = Security.encrypt(deviceInfo, Constants.REQUEST_KEY_PREFIX + sessionData);
            Map<String, String> headerMap = new HashMap<>();
            // trim drops leading and trailing whitespace from the encrypted text before it is used
            // as a header value.
            String headerS = Security.encrypt(sessionData, Constants.HEADER_KEY).trim();
            headerMap.put(Constants.HEADER_1, headerS);
            String headerT = new StoreUserData(mContext).getString(Constants.HEADER_2);
            // The stored token is attached for every tag except register and login, and only after
            // a non-empty token has been saved by an earlier successful register or login in
            // handleResponse.
            if (headerT != null && headerT.length() > 0 && hId != Constants.TAG_REGISTER && hId != Constants.TAG_LOGIN)
                headerMap.put(Constants.HEADER_2, headerT);

            // Today-date and ads-id requests go through getDate with a URL from decryptUrl and no
            // encrypted body. Every other tag passes d_data and d_info to callData.
            if (Constants.TAG_TODAY_DATE == hId)
                call = AndroidUtils.callAPI(false).getDate(headerMap, AndroidUtils.decryptUrl(Constants.URL_TODAY_DATE), new HashMap<>());
            else if (Constants.TAG_ADS_ID == hId) {
                // Only the ads-id request sends the stored app value as a separate map, and it
                // uses callAPI(true) rather than callAPI(false).
                Map<String, String> headerA = new HashMap<>();
                headerA.put(Constants.APP, new StoreUserData(mContext).getString(Constants.APP));
                call = AndroidUtils.callAPI(true).getDate(headerMap, AndroidUtils.decryptUrl(Constants.URL_ADS_ID), headerA);
            } else if (Constants.TAG_ADS_TRACKING_TINTIN == hId) {
                // The tracking tag uses its own client from callAPIAdsTRACKING. For every callData
                // request the endpoint bytes come from getUrl, whose empty array for an unknown
                // tag is still passed to decryptUrl.
                call = AndroidUtils.callAPIAdsTRACKING().callData(headerMap, AndroidUtils.decryptUrl(getUrl(hId)), d_data, d_info);
            } else {
                call = AndroidUtils.callAPI(false).callData(headerMap, AndroidUtils.decryptUrl(getUrl(hId)), d_data, d_info);
            }

            // The dialog is shown only after the call is built; if building throws, the catch
            // below just prints, and neither the dialog nor the listener is touched.
            if (showDialog)
                startDialog();
            // enqueue runs the request asynchronously. Both callbacks close the dialog first, so
            // it is dismissed on success and on failure alike.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (showDialog)
                        dissmissDialog();
                    String data = null;
                    try {
                        ResponseBody mBody=response.body();
                        if (mBody != null) {
                            // string() reads the whole body and may throw IOException, which
                            // reaches the listener as its message.
                            data = mBody.string();
                        }
                        // A null or empty body is reported as Error; this includes a non-success
                        // HTTP reply, whose body() is null in Retrofit. Otherwise the ads-id reply
                        // goes through decodeString, today-date and notifications are used as
                        // received, and every other tag is decrypted with RESPONSE_KEY.
                        if (data != null && data.length() > 0) {
                            if (hId == Constants.TAG_ADS_ID)
                                data = Security.decodeString(data);
                            else if (hId == Constants.TAG_TODAY_DATE || hId == Constants.TAG_NOTIFICATIONS)
                                data = data;
                            else
                                data = Security.decrypt(data, Constants.RESPONSE_KEY);

                            handleResponse(mContext, hId, data, mErrorListner);
                        } else
                            mErrorListner.onFailed("Error");
                    } catch (IOException e) {
                        e.printStackTrace();
                        mErrorListner.onFailed(e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (showDialog)
                        dissmissDialog();
                    // t.getMessage() can be null, so the listener may receive a null message.
                    mErrorListner.onFailed(t.getMessage());
                }
            });

        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }


    /**
     * Parses data with Gson into the model for the tag, then calls onLoaded with it, or onFailed
     * with the reply's msg or a fixed text. When Gson returns null, most branches call neither
     * listener method; only total coins, make request and add rewards report a failure then. Any
     * exception, such as malformed JSON or a null status, is reported as Error : plus its message.
     * An unknown tag calls nothing.
     */
    private void handleResponse(final Context mContext, final int hId, String data, final ErrorListner mErrorListner) {
        try {
            Gson gson = new Gson();
            if (hId == Constants.TAG_REGISTER) {
                RegisterItem mRegisterItem = gson.fromJson(data, RegisterItem.class);
                if (mRegisterItem != null) {
                    if (mRegisterItem.getData() != null) {
                        // Status is compared as the text 1. A null status throws and ends in the
                        // catch at the bottom.
                        if (mRegisterItem.getData().getStatus().equals("1")) {
                            StoreUserData registerSession = new StoreUserData(mContext);
                            // The token saved under HEADER_2 is what CallFinalApi sends with every
                            // later request except register and login.
                            registerSession.setString(Constants.HEADER_2, mRegisterItem.getData().getToken());
                            registerSession.setString(Constants.USERID, mRegisterItem.getData().getData().getUserId());
                            registerSession.setString(Constants.NAME, mRegisterItem.getData().getData().getName());
                            registerSession.setString(Constants.EMAIL, mRegisterItem.getData().getData().getUserId());

                            mErrorListner.onLoaded(mRegisterItem);
                        } else
                            mErrorListner.onFailed(mRegisterItem.getMsg());
                    } else
                        mErrorListner.onFailed("Error");
                }
            } else if (hId == Constants.TAG_LOGIN) {
                // Handled like register, except that a missing data object reports the reply's msg
                // instead of Error.
                RegisterItem mRegisterItem = gson.fromJson(data, RegisterItem.class);
                if (mRegisterItem != null) {
                    if (mRegisterItem.getData() != null) {
                        if (mRegisterItem.getData().getStatus().equals("1")) {
                            StoreUserData loginSession = new StoreUserData(mContext);
                            loginSession.setString(Constants.HEADER_2, mRegisterItem.getData().getToken());
                            loginSession.setString(Constants.USERID, mRegisterItem.getData().getData().getUserId());
                            loginSession.setString(Constants.NAME, mRegisterItem.getData().getData().getName());
                            loginSession.setString(Constants.EMAIL, mRegisterItem.getData().getData().getUserId());
                            mErrorListner.onLoaded(mRegisterItem);

                        } else
                            mErrorListner.onFailed(mRegisterItem.getMsg());
                    } else
                        mErrorListner.onFailed(mRegisterItem.getMsg());

                }
            } else if (hId == Constants.TAG_COIN_HISTORY) {
                // Unlike register, there is no status check: any non-null data object counts as
                // success.
                CoinHistoryItem mCoinHistoryItem = gson.fromJson(data, CoinHistoryItem.class);
                if (mCoinHistoryItem != null) {
                    if (mCoinHistoryItem.getData() != null)
                        mErrorListner.onLoaded(mCoinHistoryItem);
                    else
                        mErrorListner.onFailed("");
                }
            } else if (hId == Constants.TAG_TOTAL_COINS) {
                // Total coins reaches onLoaded without a data check, and only a null parse result
                // reports the empty failure text.
                TotalCoinsItem mTotalCoinsItem = gson.fromJson(data, TotalCoinsItem.class);
                if (mTotalCoinsItem != null) {
                    mErrorListner.onLoaded(mTotalCoinsItem);
                } else
                    mErrorListner.onFailed("");
            } else if (hId == Constants.TAG_WITHDRAW_HISTORY) {
                WithdrawItem mWithdrawItem = gson.fromJson(data, WithdrawItem.class);
                if (mWithdrawItem != null) {
                    if (mWithdrawItem.getData() != null)

                        mErrorListner.onLoaded(mWithdrawItem);
                    else
                        mErrorListner.onFailed(mWithdrawItem.getMsg());
                }
            } else if (hId == Constants.TAG_EDIT_PROFILE) {
                RegisterItem mEditProfileItem = gson.fromJson(data, RegisterItem.class);
                if (mEditProfileItem != null) {
                    if (mEditProfileItem.getData() != null)
                        mErrorListner.onLoaded(mEditProfileItem);
                    else
                        mErrorListner.onFailed("Error");
                }
            } else if (hId == Constants.TAG_ADD_REFERRAL) {
                RegisterItem mAddReferralItem = gson.fromJson(data, RegisterItem.class);
                if (mAddReferralItem != null) {
                    if (mAddReferralItem.getData() != null)
                        mErrorListner.onLoaded(mAddReferralItem);
                    else
                        mErrorListner.onFailed("Error");
                }
            } else if (hId == Constants.TAG_FORGOT_PASSWORD) {
                RegisterItem mForgotPasswordItem = gson.fromJson(data, RegisterItem.class);
                if (mForgotPasswordItem != null) {
                    if (mForgotPasswordItem.getData() != null)
                        mErrorListner.onLoaded(mForgotPasswordItem);
                    else
                        mErrorListner.onFailed("Error");
                }
            } else if (hId == Constants.TAG_MAKE_REQUEST) {
                // Make request and add rewards both parse as InfoItem and pass it on without
                // checking its contents.
                InfoItem mInfoItem = gson.fromJson(data, InfoItem.class);
                if (mInfoItem != null) {
                    mErrorListner.onLoaded(mInfoItem);
                } else
                    mErrorListner.onFailed("Error");
            } else if (hId == Constants.TAG_CHANGE_PASSWORD) {
                RegisterItem mChangePasswordItem = gson.fromJson(data, RegisterItem.class);
                if (mChangePasswordItem != null) {
                    if (mChangePasswordItem.getData() != null)
                        mErrorListner.onLoaded(mChangePasswordItem);
                    else
                        mErrorListner.onFailed("Error");
                }

            } else if (hId == Constants.TAG_DAILY_CHECKIN) {
                RegisterItem mDailyCheckinItem = gson.fromJson(data, RegisterItem.class);
                if (mDailyCheckinItem != null) {
                    if (mDailyCheckinItem.getData() != null)
                        mErrorListner.onLoaded(mDailyCheckinItem);
                    else
                        mErrorListner.onFailed("Error");
                }

            } else if (hId == Constants.TAG_ADD_REWARDS) {
                InfoItem mInfoItem = gson.fromJson(data, InfoItem.class);
                if (mInfoItem != null) {
                    mErrorListner.onLoaded(mInfoItem);
                } else
                    mErrorListner.onFailed("Error");

            } else if (hId == Constants.TAG_REFERRAL_LIST) {
                RegisterItem mReferralListItem = gson.fromJson(data, RegisterItem.class);
                if (mReferralListItem != null) {
                    if (mReferralListItem.getData() != null)
                        mErrorListner.onLoaded(mReferralListItem);
                    else
                        mErrorListner.onFailed("Error");
                }
            } else if (hId == Constants.TAG_NOTIFICATIONS) {
                // This reply was not decrypted in CallFinalApi, so data here is the body as
                // received.
                NotificationItem mNotificationItem = gson.fromJson(data, NotificationItem.class);
                if (mNotificationItem != null) {
                    if (mNotificationItem.getData() != null)
                        mErrorListner.onLoaded(mNotificationItem);
                    else
                        mErrorListner.onFailed("");
                }
            } else if (hId == Constants.TAG_OFFER) {
                // Offer, today-date, setting and tracking replies are passed on as strings, after
                // whatever decoding CallFinalApi applied.
                mErrorListner.onLoaded(data);
            } else if (hId == Constants.TAG_TODAY_DATE) {
                mErrorListner.onLoaded(data);
            } else if (hId == Constants.TAG_ADS_ID) {
                // The decoded ads-id reply is stored under AD_ID, and the listener gets only the
                // text Success, not the value itself.
                StoreUserData mStoreUserData = new StoreUserData(mContext);
                mStoreUserData.setString(Constants.AD_ID, data);
                mErrorListner.onLoaded("Success");
            } else if (hId == Constants.TAG_SETTING) {
                mErrorListner.onLoaded(data);

            } else if (hId == Constants.TAG_ADS_TRACKING_TINTIN) {
                mErrorListner.onLoaded(data);

            }


        } catch (Exception exp) {
            exp.printStackTrace();
            // The onFailed call sits inside the catch, so a listener that throws from onLoaded
            // also triggers an onFailed call for the same request.
            mErrorListner.onFailed("Error : "+exp.getMessage());
        }
    }

    /**
     * Maps a tag to its encoded endpoint bytes from Constants, which callers pass to decryptUrl;
     * an unknown tag yields an empty array.
     */
    private byte[] getUrl(int hId) {
        switch (hId) {
            case Constants.TAG_LOGIN:
                return Constants.URL_LOGIN;
            case Constants.TAG_REGISTER:
                return Constants.URL_REGISTER;
            case Constants.TAG_COIN_HISTORY:
                return Constants.URL_COIN_HISTORY;

            case Constants.TAG_TOTAL_COINS:
                return Constants.URL_TOTAL_COINS;

            case Constants.TAG_WITHDRAW_HISTORY:
                return Constants.URL_WITHDRAW_HISTORY;

            case Constants.TAG_EDIT_PROFILE:
                return Constants.URL_EDIT_PROFILE;

            case Constants.TAG_ADD_REFERRAL:
                return Constants.URL_ADD_REFERRAL;

            case Constants.TAG_FORGOT_PASSWORD:
                return Constants.URL_FORGOT_PASSWORD;

            case Constants.TAG_MAKE_REQUEST:
                return Constants.URL_MAKE_REQUEST;

            case Constants.TAG_CHANGE_PASSWORD:
                return Constants.URL_CHANGE_PASSWORD;

            case Constants.TAG_DAILY_CHECKIN:
                return Constants.URL_DAILY_CHECKIN;


            case Constants.TAG_ADD_REWARDS:
                return Constants.URL_ADD_REWARDS;

            case Constants.TAG_REFERRAL_LIST:
                return Constants.URL_REFERRAL_LIST;

            // CallFinalApi reads these two constants directly rather than through this method.
            case Constants.TAG_TODAY_DATE:
                return Constants.URL_TODAY_DATE;

            case Constants.TAG_ADS_ID:
                return Constants.URL_ADS_ID;

            case Constants.TAG_NOTIFICATIONS:
                return Constants.URL_NOTIFICATIONS;
            case Constants.TAG_OFFER:
                return Constants.URL_OFFER;

            case Constants.TAG_SETTING:
                return Constants.URL_SETTING;
            case Constants.TAG_ADS_TRACKING_TINTIN:
                return Constants.URL_ADS_TRACKING_TINTIN;

            default:
                return new byte[0];
        }
    }
}
