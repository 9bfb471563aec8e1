/*
 * Shows the signed-in user's chat history in two ways: a QuickBlox list of up to 100 dialogs,
 * reloaded when the page is shown, resumed or swiped, and a Firebase path that builds a list of
 * chat partners sorted by last message. The Firebase path runs through shared fields. reference
 * names the node being watched, userList collects partner ids from two queries, counter records
 * how many of those queries have answered, and arrayList2 backs the recycler adapter. Chats is
 * read first to gather ids, then Users to turn them into profiles, then Chats again per user to
 * attach the last message before sorting newest first.
 */
package com.welrora.tintin.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrora.tintin.Adapter.ChatHistoryAdapter;
import com.welrora.tintin.Adapter.DialogsAdapter;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.ChatActivity;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.Chat;
import com.welrora.tintin.models.SettingResponse;
import com.welrora.tintin.models.User;
import com.welrora.tintin.utils.ChatHelper;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.QbDialogHolder;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.utils.ToastUtils;
import com.facebook.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as a Firebase listener, so its own onDataChange works out which stage a
 * snapshot belongs to from the key of reference. onPauseFragment and onResumeFragment come in
 * through FragmentLifecycle.
 */
public class HistoryFragment extends Fragment implements ValueEventListener, View.OnClickListener, FragmentLifecycle {

    private static String TAG = HistoryFragment.class.getSimpleName();
    /**
     * Held statically, so a newer instance's initView replaces these references.
     */
    public static TextView txt_history;
    public static RecyclerView rv_history;
    private List<User> data;
    private ChatHistoryAdapter historyAdapter;
    private DatabaseReference reference;
    /**
     * Partner ids gathered by valueEventListener, with one entry per message, so the same id
     * usually appears many times.
     */
    private List<String> userList;
    private Dialog dialog;
    private LinearLayout no_data_available;
    private RelativeLayout history_data;
    private TinyDB tinyDB;
    private SwipeRefreshLayout swipeToRefresh;
    private int index = 1;
    private int offset = 1;
    /**
     * The list the ChatHistoryAdapter was built with. updateItem clears and refills it in place,
     * while readChat replaces it with a new list.
     */
    private ArrayList<User> arrayList2 = new ArrayList<>();
    private DialogsAdapter dialogsAdapter;
    private TextView txtStartCallingNow;
    public static TextView tv_blocked_msg;
    private LinearLayout linAdViewBanner;
    private AdView adViewFb;
    private FullScreenAdsHelper fullScreenAdsHelper;
    private LinearLayout linNoDataAvailable;
    SettingResponse loginResponse;
    private IsFragmentVisible isFragmentVisible;
    /**
     * Tracks whether the pager has shown this page. onResumeFragment and onPauseFragment toggle
     * it, and onResume reads it.
     */
    private boolean isVisible;
    private boolean isCallingFirstTime = false;
    /**
     * Counts answers from the sender and receiver queries. onDataChange resets it to 0 before
     * sending both, so a value of 2 means both have returned.
     */
    private int counter = 0;

    /**
     * Shared by both single-value queries sent from onDataChange, so each call adds one snapshot's
     * partner ids to userList and raises counter.
     */
    private ValueEventListener valueEventListener = new ValueEventListener(){

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            counter++;

            if (dataSnapshot.exists()){
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){

                    Chat chat = snapshot.getValue(Chat.class);

                    // Stops at the first null chat, or once the fragment is detached or hidden.
                    // counter is already raised, but this answer never reaches readChat.
                    if (chat == null || getActivity() == null || !isVisible()){

                        showEmptyViewIfDataIsEmpty();

                        return;
                    }

                    // A message the user sent contributes its receiver, and one the user received
                    // contributes its sender. Messages without the user add nothing.
                    if (chat.getSender().equals(tinyDB.getString("user_id"))){

                        userList.add(chat.getReceiver());

                    }else if (chat.getReceiver().equals(tinyDB.getString("user_id"))){

                        userList.add(chat.getSender());
                    }
                }
            }

            // With ids present, Users is read only on the second answer. For example, the sender
            // query adds 3 ids (counter 1, wait), then the receiver query adds 2 more (counter 2,
            // readChat).
            if (userList.size() > 0){

                // both the sender and the receiver query have returned
                if (counter == 2){

                    readChat();
                }

            }else {

                // If no id was collected, the loader is closed and the empty view is shown. This
                // can happen on the first answer as well.
                if (dialog != null && dialog.isShowing()){

                    dialog.dismiss();
                }

                showEmptyViewIfDataIsEmpty();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recolors the status bar each time the view is created, and getActivity() must be
        // non-null at this point.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        no_data_available = view.findViewById(R.id.no_data_available);
        history_data = view.findViewById(R.id.history_layout);
        initView(view);
        return view;
    }

    /**
     * Binds views and attaches the adapter to arrayList2 up front, so later data only needs a
     * notify. Also creates the loading dialog that both loading paths share.
     */
    private void initView(View view) {

        tinyDB = new TinyDB(getContext());
        dialog = Constant.showLoadingDialog(getContext());
        swipeToRefresh = view.findViewById(R.id.swipy_refresh_layout);
        rv_history = view.findViewById(R.id.rv_history_chat);
        txt_history = view.findViewById(R.id.txt_history);
        linAdViewBanner = view.findViewById(R.id.linAdViewBanner);
        linNoDataAvailable = view.findViewById(R.id.linNoDataAvailable);
        txtStartCallingNow = view.findViewById(R.id.txtStartCallingNow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_history.setLayoutManager(layoutManager);
        rv_history.setHasFixedSize(true);
        rv_history.setVisibility(View.VISIBLE);
        historyAdapter = new ChatHistoryAdapter(getActivity(), arrayList2);
        rv_history.setAdapter(historyAdapter);

        // Pull-to-refresh reloads the QuickBlox dialogs without the blocking loader.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isCallingFirstTime = true;
                swipeToRefresh.setRefreshing(true);
                getChatUserList(false);
            }
        });

        txtStartCallingNow.setOnClickListener(this);
        // This ListView shows QuickBlox dialogs, separate from rv_history, which shows the
        // Firebase list.
        dialogsListView = (ListView) view.findViewById(R.id.list_dialogs_chats);

    }

    ListView dialogsListView;

    /**
     * calledFirstTime only decides whether the blocking loader appears. The swipe spinner is
     * stopped at once, not when the result arrives.
     */
    private void getChatUserList(boolean calledFirstTime){

        if (calledFirstTime){
            if (dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }

        swipeToRefresh.setRefreshing(false);

            QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
            // At most 100 dialogs are requested per call.
            customObjectRequestBuilder.setLimit(100);

        ChatHelper.getInstance().getDialogs(customObjectRequestBuilder, new QBEntityCallback<ArrayList<QBChatDialog>>() {
                @Override
                public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {

                    history_data.setVisibility(View.VISIBLE);
                    no_data_available.setVisibility(View.GONE);

                    // The list shown below is read back from the holder's map values, not taken
                    // directly from dialogs.
                    QbDialogHolder.getInstance().addDialogs(dialogs);

                    if (dialog != null && dialog.isShowing()){
                        dialog.cancel();
                    }

                    // An empty result swaps the history layout for the no-data view, undoing the
                    // visibility set above.
                    if (dialogs.size() > 0){

                    ArrayList<QBChatDialog> list = new ArrayList<>(QbDialogHolder.getInstance().getDialogs().values());

                    List<String> userList = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++){

                        int userId = list.get(i).getUserId();

                        int loginUserId = Integer.parseInt(tinyDB.getString("q_id"));
                    }

                    // Each successful load builds a new adapter that replaces the previous one.
                    dialogsAdapter = new DialogsAdapter(getActivity(), list);
                    dialogsListView.setAdapter(dialogsAdapter);

                    dialogsListView.setOnItemClickListener((adapterView, view, position, id) -> {

                        QBChatDialog dialogs1 = (QBChatDialog) adapterView.getItemAtPosition(position);
                        // Opens the chat for the tapped dialog with request code 165, passing its
                        // name and photo.
                        ChatActivity.startForResult(getActivity(), 165, dialogs1, dialogs1.getName(), dialogs1.getPhoto());

                    });

                    } else {
                        history_data.setVisibility(View.GONE);
                        no_data_available.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(QBResponseException errors) {

                    // On failure, shows the error text, closes the loader and falls back to the
                    // no-data view.
                    ToastUtils.shortToast(errors.getMessage());

                    if (dialog != null && dialog.isShowing()){
                        dialog.cancel();
                    }
                    history_data.setVisibility(View.GONE);
                    no_data_available.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * Starts the Firebase path by making this fragment a persistent listener on Chats, so
     * onDataChange runs now and again on every later change under Chats.
     */
    private void getChatHistory() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // Must exist before the listener fires, since onDataChange clears it.
        userList = new ArrayList<>();

        reference = FirebaseDatabase.getInstance().getReference("Chats");
        reference.addValueEventListener(this);

    }

    /**
     * Second stage: reference now points at Users, so the next onDataChange on this fragment is
     * read as user profiles.
     */
    private void readChat() {
        arrayList2 = new ArrayList<>();

            reference = FirebaseDatabase.getInstance().getReference("Users");
            reference.addValueEventListener(this);
    }

    /**
     * For each distinct user, reads all of Chats once and then redraws. updateItem runs once per
     * user answer, so the list is re-sorted as each answer arrives. If Chats has no data, the user
     * gets time 0 and an empty message without a redraw.
     */
    private void updateAdapter(ArrayList<User> users) {

        HashSet<User> userHashSet = new HashSet<>(users);

        for (User user : userHashSet) {

            String id = user.getId();

            FirebaseDatabase.getInstance().getReference("Chats")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                    Chat chat = snapshot.getValue(Chat.class);

                                    // Both directions count. Later children overwrite earlier
                                    // ones, so the final values come from the last matching
                                    // message in snapshot order.
                                    if (chat.getReceiver().equals(tinyDB.getString("user_id")) && chat.getSender().equals(id)) {

                                        user.setLastMessageTime(chat.getTime());
                                        user.setLastMessage(chat.getMessage());

                                    } else if (chat.getReceiver().equals(id) && chat.getSender().equals(tinyDB.getString("user_id"))) {

                                        user.setLastMessageTime(chat.getTime());
                                        user.setLastMessage(chat.getMessage());
                                    }
                                }

                                updateItem(users);

                            } else {
                                user.setLastMessageTime(0L);
                                user.setLastMessage("");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }

    }

    private void updateItem(ArrayList<User> arrayList) {

        // Collapses repeated entries, such as the same User object added once per matching id.
        Set<User> userSet = new HashSet<>(arrayList);

        arrayList2.clear();
        arrayList2.addAll(userSet);

        Collections.sort(arrayList2, new Comparator<User>() {
            @Override
            public int compare(final User object1, final User object2) {
                // The arguments are reversed to sort in descending order. For example, times 500
                // and 900 compare as 900 against 500, so the user at 900 comes first. Neither
                // user's time may be null here.
                return object2.getLastMessageTime().compareTo(object1.getLastMessageTime());
            }
        });
        historyAdapter.notifyAdapter(arrayList2);

        if (dialog != null && dialog.isShowing()) {
            // A load is marked finished only if the loader was still open.
            isCallingFirstTime = true;
            dialog.dismiss();
        }
    }

    /**
     * The snapshot's origin is taken from the current key of reference, not from the snapshot
     * itself.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

        // Shows the loader on every change, and the later stages dismiss it.
        if (getActivity() != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // Recreates tinyDB in case this callback runs before initView.
        if (tinyDB == null) {
            tinyDB = new TinyDB(getContext());
        }

        if (reference != null && reference.getKey() != null) {

            if (reference.getKey().equals("Chats")) {

                // Chats stage: the whole snapshot is ignored. Clearing the ids and counter first
                // means each change under Chats rebuilds from scratch through two filtered
                // queries.
                userList.clear();

                counter = 0;

                    // Both queries share one listener, and their answers may arrive in either
                    // order.
                    reference.orderByChild("sender").equalTo(tinyDB.getString("user_id"))
                            .addListenerForSingleValueEvent(valueEventListener);

                    reference.orderByChild("receiver").equalTo(tinyDB.getString("user_id"))
                            .addListenerForSingleValueEvent(valueEventListener);

            } else if (reference.getKey().equals("Users")) {

                // Users stage: keeps each profile whose id is in userList, adding it once per
                // matching id.
                arrayList2.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    // Skips children whose value is a plain String, since those cannot be mapped
                    // to User.
                    if (!(snapshot.getValue() instanceof String)) {

                        User user = snapshot.getValue(User.class);

                        if (userList.size() != 0) {
                            for (String id : userList){
                                if (id.equals((user != null ? user.getId() : ""))) {
                                    arrayList2.add(user);
                                }

                            }
                        } else {
                            showEmptyViewIfDataIsEmpty();
                        }
                    }
                }

                // Continues only when some profile matched and both id queries have answered.
                if (arrayList2.size() != 0 && counter == 2) {

                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    updateAdapter(arrayList2);
                }
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }

    /**
     * Visibility depends on userList alone, not arrayList2, and a null list counts as empty.
     */
    private void showEmptyViewIfDataIsEmpty() {
        if (userList == null || userList.size() == 0) {
            rv_history.setVisibility(View.GONE);
            linNoDataAvailable.setVisibility(View.VISIBLE);


        } else {
            rv_history.setVisibility(View.VISIBLE);
            linNoDataAvailable.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Switches the host pager to page 1, so the host must be an OpponentActivity.
        if (v.getId() == R.id.txtStartCallingNow) {
            ((OpponentActivity) getActivity()).viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPauseFragment() {

        isVisible = false;

        // Detaches both listeners from whichever node reference currently names, so callbacks from
        // that node stop while the page is hidden.
        if (reference != null) {
            reference.removeEventListener(HistoryFragment.this);
            reference.removeEventListener(valueEventListener);
        }
    }

    @Override
    public void onResumeFragment() {

        // Only a change from hidden to shown triggers a reload, 500 ms later. The first such load
        // in the process shows the blocking loader, and later ones show only the swipe spinner.
        if (!isVisible){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCallingFirstTime = true;
                    swipeToRefresh.setRefreshing(true);
                    if (!first_time) {
                        first_time = true;

                        getChatUserList(true);
                    } else {

                        getChatUserList(false);
                    }
                }
            }, 500);
        }


        // Set after scheduling, so a repeated call while already visible does nothing.
        isVisible = true;
    }

    /**
     * Static, so it stays true across fragment instances for the life of the process.
     */
    private static boolean first_time = false;

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the activity reloads only if onResumeFragment has already marked the page
        // visible.
        if (isVisible){
            isCallingFirstTime = true;
            swipeToRefresh.setRefreshing(true);

            getChatUserList(false);
        }

    }

    public void viewBecomeVisible(){

    }
}
