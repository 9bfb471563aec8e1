package com.quickblox.core;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * REPLACEMENT for the QuickBlox server (a communications server that is not served): users, chat
 * dialogs with their messages, and (in com.quickblox.videochat.webrtc) call signalling, all in memory
 * in this process. Several chat connections may live in the process (QBChatService.getInstance() is
 * the app's; a peer makes its own), and each hears what is sent to its user. Answers and events
 * reach the app on the main looper, as the SDK delivers them.
 */
public final class InMemoryServer {

    private static final Map<Integer, QBUser> USERS = new LinkedHashMap<>();
    private static final Map<String, QBChatDialog> DIALOGS = new LinkedHashMap<>();
    private static final Map<String, List<QBChatMessage>> MESSAGES = new HashMap<>();
    private static final List<Object[]> LISTENERS = new ArrayList<>();
    private static int nextUserId = 1;
    /** Set only by tests: so many of the next requests fail as they do without a network. */
    public static int testNetworkFailures;

    private InMemoryServer() {
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    static synchronized void reach() throws QBResponseException {
        if (testNetworkFailures > 0) {
            testNetworkFailures--;
            throw new QBResponseException(0, "Connection failed");
        }
    }

    private static QBUser copy(QBUser user, boolean withPassword) {
        QBUser copy = new QBUser(user.getLogin(), withPassword ? user.getPassword() : null);
        copy.setId(user.getId());
        copy.setFullName(user.getFullName());
        copy.setEmail(user.getEmail());
        return copy;
    }

    private static QBUser byLogin(String login) {
        for (QBUser user : USERS.values())
            if (user.getLogin() != null && user.getLogin().equals(login)) return user;
        return null;
    }

    /** A new user keeps the id it asks for, if free; a login is taken once. */
    public static synchronized QBUser register(QBUser user) throws QBResponseException {
        if (user.getLogin() == null || user.getPassword() == null)
            throw new QBResponseException(422, "login and password are required");
        if (byLogin(user.getLogin()) != null)
            throw new QBResponseException(422, "login has already been taken");
        // The QuickBlox server assigns user ids itself; here a free requested id is kept.
        int id = user.getId() != null && !USERS.containsKey(user.getId()) ? user.getId() : nextUserId;
        QBUser stored = copy(user, true);
        stored.setId(id);
        USERS.put(id, stored);
        nextUserId = Math.max(nextUserId, id + 1);
        return copy(stored, false);
    }

    public static synchronized QBUser signIn(String login, String password) throws QBResponseException {
        QBUser user = byLogin(login);
        if (user == null || !user.getPassword().equals(password))
            throw new QBResponseException(401, "Unauthorized");
        return copy(user, false);
    }

    public static synchronized QBUser update(QBUser user) throws QBResponseException {
        QBUser stored = user.getId() == null ? null : USERS.get(user.getId());
        if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found");
        if (user.getFullName() != null) stored.setFullName(user.getFullName());
        if (user.getEmail() != null) stored.setEmail(user.getEmail());
        // The password changes without the old password, which the QuickBlox server asks for.
        if (user.getPassword() != null) stored.setPassword(user.getPassword());
        return copy(stored, false);
    }

    /** Chat login takes a registered user, found by id or else by login; the REST session stands for its password. */
    public static synchronized QBUser chatLogin(QBUser user) throws QBResponseException {
        QBUser stored = user.getId() != null ? USERS.get(user.getId()) : null;
        if (stored == null) stored = byLogin(user.getLogin());
        if (stored == null) throw new QBResponseException(401, "Unauthorized");
        return copy(stored, false);
    }

    private static QBUser loggedIn(QBUser user) throws QBResponseException {
        if (user == null) throw new QBResponseException(401, "You have to be logged in to chat");
        return user;
    }

    /** A private dialog of two users is made once; asking again gives the same dialog. */
    public static synchronized QBChatDialog createDialog(QBChatDialog dialog, QBUser creator) throws QBResponseException {
        loggedIn(creator);
        List<Integer> occupants = new ArrayList<>();
        occupants.add(creator.getId());
        for (Integer occupant : dialog.getOccupants())
            if (!occupants.contains(occupant)) occupants.add(occupant);
        for (QBChatDialog existing : DIALOGS.values())
            if (existing.getOccupants().size() == 2 && existing.getOccupants().containsAll(occupants) && occupants.size() == 2)
                return view(existing, creator);
        QBChatDialog stored = new QBChatDialog(dialog);
        stored.setDialogId(UUID.randomUUID().toString().replace("-", ""));
        stored.setOccupantsIds(occupants);
        stored.setUserId(creator.getId());
        DIALOGS.put(stored.getDialogId(), stored);
        MESSAGES.put(stored.getDialogId(), new ArrayList<>());
        return view(stored, creator);
    }

    // a private dialog is named after the other occupant, as each of them sees it
    private static QBChatDialog view(QBChatDialog stored, QBUser viewer) {
        QBChatDialog copy = new QBChatDialog(stored);
        if (stored.getOccupants().size() == 2)
            for (Integer occupant : stored.getOccupants())
                if (!occupant.equals(viewer.getId()) && USERS.containsKey(occupant))
                    copy.setName(USERS.get(occupant).getFullName());
        return copy;
    }

    public static synchronized ArrayList<QBChatDialog> dialogsOf(QBUser user, int limit) throws QBResponseException {
        loggedIn(user);
        ArrayList<QBChatDialog> dialogs = new ArrayList<>();
        for (QBChatDialog dialog : DIALOGS.values())
            if (dialog.getOccupants().contains(user.getId())) dialogs.add(view(dialog, user));
        dialogs.sort(Comparator.comparingLong(QBChatDialog::getLastMessageDateSent).reversed());
        return new ArrayList<>(dialogs.subList(0, Math.min(limit, dialogs.size())));
    }

    public static synchronized ArrayList<QBChatMessage> messages(String dialogId, int limit) throws QBResponseException {
        List<QBChatMessage> messages = MESSAGES.get(dialogId);
        if (messages == null) throw new QBResponseException(404, "Dialog not found");
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - limit), messages.size()));
    }

    /** Kept in the dialog's history and heard by the other occupants' listeners on that dialog. */
    public static synchronized void send(QBChatDialog dialog, QBChatMessage message, QBUser sender) {
        QBChatDialog stored = DIALOGS.get(dialog.getDialogId());
        if (stored == null || sender == null) throw new IllegalStateException("not joined to dialog " + dialog.getDialogId());
        message.setSenderId(sender.getId());
        message.setDateSent(System.currentTimeMillis() / 1000);
        MESSAGES.get(stored.getDialogId()).add(message);
        stored.setLastMessage(message.getBody());
        stored.setLastMessageUserId(sender.getId());
        stored.setLastMessageDateSent(message.getDateSent());
        for (Object[] registration : new ArrayList<>(LISTENERS)) {
            QBUser listener = ((QBChatService) registration[1]).getUser();
            if (registration[0].equals(stored.getDialogId()) && listener != null && !listener.getId().equals(sender.getId()))
                post(() -> ((QBChatDialogMessageListener) registration[2]).processMessage(stored.getDialogId(), message, sender.getId()));
        }
    }

    public static synchronized void listen(QBChatDialog dialog, QBChatService chat, QBChatDialogMessageListener listener) {
        LISTENERS.add(new Object[]{dialog.getDialogId(), chat, listener});
    }

    public static synchronized void stopListening(QBChatDialogMessageListener listener) {
        LISTENERS.removeIf(registration -> registration[2] == listener);
    }
}
