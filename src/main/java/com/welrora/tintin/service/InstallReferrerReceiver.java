/*
 * Receives the install-referrer broadcast, records the referrer text, then notifies in-process
 * listeners. After three guard checks, onReceive stores the value in the static referrer field, in
 * TinyDB and through App. It then sends ACTION_UPDATE_DATA over LocalBroadcastManager so that
 * components registered for it can reload.
 */
package com.welrora.tintin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrora.tintin.App;
import com.welrora.tintin.utils.TinyDB;

import java.util.Date;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    /**
     * Process-wide copy of the last received referrer; each valid broadcast overwrites it, and it
     * may be null.
     */
    public static String referrer;
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e("ReferrerReceiver", "Intent is null");
        }else if (!ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            Log.e("ReferrerReceiver", "Wrong action! Expected: " + ACTION_INSTALL_REFERRER + " but was: " + intent.getAction());
        }else if (intent.getExtras() == null) {
            Log.e("ReferrerReceiver", "No data in intent");
        }else{
            referrer = intent.getStringExtra(KEY_REFERRER);
            TinyDB tinyDB = new TinyDB(context);
            Log.e("aaa *** ", "ReferralCodeDetails : "+referrer);
            // Extras can exist without a "referrer" key, which gives null; in that case only the
            // TinyDB write is skipped, while the date and the App call still run.
            if (referrer!=null){
                tinyDB.putString("refferer", referrer);
            }
            App.setReferrerDate(new Date().getTime());
            App.setReferrerData(context.getApplicationContext(),referrer);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_DATA));
        }
    }
    public static final String ACTION_UPDATE_DATA = "ACTION_UPDATE_DATA";
}
