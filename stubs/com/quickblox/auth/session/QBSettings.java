package com.quickblox.auth.session;

import android.content.Context;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/** Keeps the application's credentials; the in-memory server does not check them. */
public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();
    private String applicationId, authorizationKey, authorizationSecret, accountKey;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public QBSettings init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        return this;
    }
}
