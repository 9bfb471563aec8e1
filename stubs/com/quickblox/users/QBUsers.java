package com.quickblox.users;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public class QBUsers {

    /** Registers the user at once; the performer answers with the registered user (or why not). */
    public static Performer<QBUser> signUp(QBUser user) {
        QBUser[] registered = new QBUser[1];
        QBResponseException[] refused = new QBResponseException[1];
        try {
            registered[0] = InMemoryServer.register(user);
        } catch (QBResponseException e) {
            refused[0] = e;
        }
        return new Performer<>(() -> {
            if (refused[0] != null) throw refused[0];
            return registered[0];
        });
    }

    public static Performer<QBUser> signIn(QBUser user) {
        return new Performer<>(() -> InMemoryServer.signIn(user.getLogin(), user.getPassword()));
    }

    public static Performer<QBUser> updateUser(QBUser user) {
        return new Performer<>(() -> InMemoryServer.update(user));
    }
}
