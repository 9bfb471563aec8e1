package com.quickblox.users;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.users.model.QBUser;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public class QBUsers {

    /** Registers the user when the request is performed; the performer answers with the registered user (or why not). */
    public static Performer<QBUser> signUp(QBUser user) {
        return new Performer<>(() -> InMemoryServer.register(user));
    }

    public static Performer<QBUser> signIn(QBUser user) {
        return new Performer<>(() -> InMemoryServer.signIn(user.getLogin(), user.getPassword()));
    }

    public static Performer<QBUser> updateUser(QBUser user) {
        return new Performer<>(() -> InMemoryServer.update(user));
    }
}
