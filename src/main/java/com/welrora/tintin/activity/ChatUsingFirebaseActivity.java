/*
 * Shows a one-to-one chat with the user whose id, name and image arrive as Intent extras, backed
 * by the Firebase Realtime Database nodes "Chats" and "Users". Sending pushes a new record under
 * "Chats". A value listener on the whole "Chats" node rebuilds the list from only the records
 * exchanged between the TinyDB "user_id" and the other user. Each text change writes this user's
 * typingStatus, and a listener on the other user's "Users" entry turns their typingStatus and
 * status into the header line. A popup menu leads to bottom dialogs that block or report the other
 * user through a REST call, and onDestroy detaches the three database listeners.
 */
package com.welrora.tintin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Adapter.MessageAdapter;
import com.welrora.tintin.R;
import com.welrora.tintin.models.BlockResponseData;
import com.welrora.tintin.models.Chat;
import com.welrora.tintin.models.User;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatUsingFirebaseActivity extends AppCompatActivity {

    private RecyclerView chatRecycler;
    TinyDB tinyDB;
    private ImageView back, profileImage, sendBtn,imgMore;
    private TextView userName, typeMsg, status;
    /**
     * These values come from the Intent extras "name", "image" and "userID". userID is the other
     * participant, used both as a database key and as the API argument for block and report.
     */
    String name, image, userID;
    FirebaseUser firebaseUser;
    /**
     * Shared by typingStatus, readMessage, getTypingstatus and status, each of which reassigns it.
     * After onCreate it holds whichever path was set last, so code must not assume a particular
     * location.
     */
    DatabaseReference reference;
    /**
     * Kept as fields only so onDestroy can detach the same listener objects.
     */
    ValueEventListener chatListener, messagesListener, typingListener;
    MessageAdapter adapter;
    /**
     * Cleared and refilled on every "Chats" snapshot, and handed by reference to each new
     * MessageAdapter.
     */
    ArrayList<Chat> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_using_firebase);

        tinyDB = new TinyDB(this);

        chatRecycler = findViewById(R.id.chatRecycler);
        profileImage = findViewById(R.id.profileImage);
        userName = findViewById(R.id.userName);
        back = findViewById(R.id.back);
        typeMsg = findViewById(R.id.typeMsg);
        sendBtn = findViewById(R.id.sendBtn);
        status = findViewById(R.id.status);
        imgMore = findViewById(R.id.imgMore);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Anchors content to the bottom so the newest messages are visible when the list is taller
        // than the screen.
        linearLayoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(linearLayoutManager);
        chatRecycler.setHasFixedSize(true);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        userID = intent.getStringExtra("userID");
        image = intent.getStringExtra("image");

        // A missing or empty image extra falls back to the bundled placeholder drawable instead of
        // passing an empty path to Picasso.
        if (image != null && !image.equals("")) {
            Picasso.get().load(image).into(profileImage);
        } else {
            Picasso.get().load(R.drawable.user).into(profileImage);
        }

        userName.setText(name);

        imgMore.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(ChatUsingFirebaseActivity.this, imgMore);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the reportUser item does anything. Returning true marks every click as
                    // handled.
                    if (item.getItemId() == R.id.reportUser) {
                        openBottomSheet();
                    }
                    return true;
                }
            });
            //displaying the popup
            popup.show();
        });

        back.setOnClickListener(view -> onBackPressed());

        typeMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so each character typed causes a database write.
                // Clearing the field, as sendBtn, onPause and onStop do, reports "not_typing"
                // through this same path.
                if (s.length() > 0) {
                    typingStatus("typing");
                } else {
                    typingStatus("not_typing");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Listens on Chats/<userID>, a child of the node that sendMessage pushes into.
        reference = FirebaseDatabase.getInstance().getReference("Chats").child(userID);

        sendBtn.setOnClickListener(view -> {

            String message = typeMsg.getText().toString();

            // An empty field only shows a toast. The field is cleared in both cases afterwards.
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(ChatUsingFirebaseActivity.this, "Can't send empty message", Toast.LENGTH_SHORT).show();
            } else {
                // The sender id is the string stored under "user_id" in TinyDB, not the
                // FirebaseUser uid, and readMessage filters on that same value.
                sendMessage(tinyDB.getString("user_id"), userID, message);
            }
            typeMsg.setText("");
        });

        // Any change under Chats/<userID> re-runs readMessage, which removes and re-adds the
        // listener on the whole "Chats" node.
        chatListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                readMessage(tinyDB.getString("user_id"), userID, image);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Loads the conversation immediately instead of waiting for the first callback of
        // chatListener.
        readMessage(tinyDB.getString("user_id"), userID, image);

        getTypingstatus();
    }

    /**
     * Builds a plain Dialog from bottom_dialog, sized full width and pinned to the bottom of the
     * window. The block and report options dismiss it before opening their next step.
     */
    private void openBottomSheet() {

        @SuppressLint("InflateParams") final View view = ((LayoutInflater) Objects.requireNonNull(this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.bottom_dialog, null);

        TextView blockUserText = view.findViewById(R.id.txt_block_user);
        TextView reportUserText = view.findViewById(R.id.txt_report_user);
        TextView cancelText = view.findViewById(R.id.txt_cancel);

        final Dialog mBottomSheetDialog = new Dialog(ChatUsingFirebaseActivity.this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // getWindow is configured after setContentView, once the dialog's window holds the
        // inflated layout.
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        blockUserText.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            openBlockUser(v);
        });

        reportUserText.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            openReportUser();
        });

        cancelText.setOnClickListener(v -> mBottomSheetDialog.dismiss());
    }

    /**
     * Confirmation step before blocking. Only the positive button reaches historyUserBlock, and
     * the builder takes its context from the tapped view's root.
     */
    private void openBlockUser(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext(), R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.are_you_sure_want_block);
        builder.setTitle("Tin Tin");
        builder.setPositiveButton(R.string.block, (dialog, which) -> {
            dialog.dismiss();
            historyUserBlock();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Sends the block request asynchronously with the TinyDB "token". A status of "1" shows the
     * server message and finishes the activity, leaving the chat. Any other status only shows the
     * message. An unsuccessful HTTP response, a null body or a network failure shows nothing.
     */
    private void historyUserBlock() {

        try {
            AndroidUtils.callAPI().historyUserBlock(tinyDB.getString("token"), userID)
                    .enqueue(new Callback<BlockResponseData>() {
                        @Override
                        public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatus().equals("1")) {
                                    Toast.makeText(ChatUsingFirebaseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ChatUsingFirebaseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BlockResponseData> call, Throwable t) {

                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the report reasons in a bottom dialog. Unlike the block sheet, touching outside does
     * not close it.
     */
    private void openReportUser() {

        @SuppressLint("InflateParams") final View view = ((LayoutInflater) Objects.requireNonNull(this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.report_dialog, null);

        TextView txt_fake_gender = view.findViewById(R.id.txt_fake_gender);
        TextView txt_language_violence = view.findViewById(R.id.txt_language_violence);
        TextView txt_pornographic_behaviour = view.findViewById(R.id.txt_pornographic_behaviour);
        TextView txt_other = view.findViewById(R.id.txt_other);
        TextView cancelText = view.findViewById(R.id.txt_cancel);

        final Dialog mBottomSheetDialog = new Dialog(ChatUsingFirebaseActivity.this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();

        txt_fake_gender.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            // The reason sent to the server is the option's displayed label text, so changing
            // these strings changes what the API receives.
            String reason = txt_fake_gender.getText().toString();
            reportUserBlock(reason);
        });

        txt_language_violence.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            String reason = txt_language_violence.getText().toString();
            reportUserBlock(reason);
        });

        txt_pornographic_behaviour.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            String reason = txt_pornographic_behaviour.getText().toString();
            reportUserBlock(reason);
        });

        txt_other.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            String reason = txt_other.getText().toString();
            reportUserBlock(reason);
        });

        cancelText.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
        });
    }

    /**
     * Same asynchronous pattern as historyUserBlock, but both status branches only show the server
     * message and the chat stays open.
     */
    private void reportUserBlock(String reason) {
        try {
            AndroidUtils.callAPI().reportUserBlock(tinyDB.getString("token"), userID, reason)
                    .enqueue(new Callback<BlockResponseData>() {
                        @Override
                        public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatus().equals("1")) {
                                    Toast.makeText(ChatUsingFirebaseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ChatUsingFirebaseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BlockResponseData> call, Throwable t) {

                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * updateChildren writes just the typingStatus key, leaving the rest of this user's "Users"
     * entry untouched. It also repoints the shared reference field.
     */
    private void typingStatus(String status) {
        reference = FirebaseDatabase.getInstance().getReference("Users").child(tinyDB.getString("user_id"));

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("typingStatus", status);
        reference.updateChildren(stringObjectHashMap);
    }

    public void sendMessage(String sender, String receiver, String message) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("sender", sender);
        stringObjectHashMap.put("receiver", receiver);
        stringObjectHashMap.put("message", message);
        // The timestamp is taken from the device clock in milliseconds since the epoch.
        stringObjectHashMap.put("time", Calendar.getInstance().getTimeInMillis());

        // push() creates a new unique child key for each message. The shared reference field is
        // not touched here.
        databaseReference.child("Chats").push().setValue(stringObjectHashMap);
    }

    /**
     * Downloads the entire "Chats" node on every change and filters it on the device. Any earlier
     * messagesListener is removed first, so the repeated calls from chatListener do not stack
     * listeners.
     */
    public void readMessage(String myId, String userID, String imageURL) {


        reference = FirebaseDatabase.getInstance().getReference("Chats");
        if (messagesListener != null) reference.removeEventListener(messagesListener);
        messagesListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                arrayList.clear();

                for (DataSnapshot ds : snapshot.getChildren()) {

                    // Because && binds tighter than ||, the test keeps exactly the two directions.
                    // With myId "A" and userID "B", messages A→B and B→A are kept, while A→C or
                    // C→B are skipped.
                    Chat mChat = ds.getValue(Chat.class);
                    // keep only the messages exchanged between these two users
                    if (mChat.getReceiver().equals(myId) && mChat.getSender().equals(userID) || mChat.getReceiver().equals(userID) && mChat.getSender().equals(myId)) {
                        arrayList.add(mChat);
                    }

                    // Every adapter shares the same arrayList, so the one set after the last child
                    // shows all kept messages. If "Chats" has no children, no new adapter is set
                    // and the previous one is left holding the cleared list.
                    adapter = new MessageAdapter(ChatUsingFirebaseActivity.this, arrayList, imageURL);
                    chatRecycler.setAdapter(adapter);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Watches the other user's "Users" entry and maps it onto the header. typingStatus "typing"
     * shows "typing...". Otherwise status "online" shows "online", and any other value, for
     * example "5 min ago", shows "last seen 5 min ago".
     */
    private void getTypingstatus() {

        reference = FirebaseDatabase.getInstance().getReference("Users").child(userID);
        typingListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User user = snapshot.getValue(User.class);

                if (user != null && user.getTypingStatus() != null) {

                    if (user.getTypingStatus().equals("typing")) {
                        status.setText("typing...");
                    } else {
                        // Comparing from the literal side keeps a null status from throwing.
                        if ("online".equals(user.getStatus()))
                            status.setText("online");
                        else
                            status.setText("last seen " + user.getStatus());
                    }
                } else if (user != null && user.getStatus() != null && user.getStatus().equals("online")) {
                    status.setText("online");
                } else if (user != null) {
                    status.setText("last seen " + user.getStatus());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same write pattern as typingStatus, but for the "status" key that getTypingstatus reads for
     * the other user.
     */
    private void status(String status) {
        reference = FirebaseDatabase.getInstance().getReference("Users").child(tinyDB.getString("user_id"));

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("status", status);
        reference.updateChildren(stringObjectHashMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here reports "not_typing" through the TextWatcher if text was present when the
        // activity lost focus.
        typeMsg.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        typeMsg.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        typeMsg.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fresh references are built instead of using the reference field, because that field has
        // been reassigned. Each one matches the path its listener was added on, which removal
        // requires.
        FirebaseDatabase.getInstance().getReference("Chats").child(userID).removeEventListener(chatListener);
        FirebaseDatabase.getInstance().getReference("Chats").removeEventListener(messagesListener);
        FirebaseDatabase.getInstance().getReference("Users").child(userID).removeEventListener(typingListener);
    }
}
