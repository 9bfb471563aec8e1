/*
 * Shows a one-to-one text conversation for a QBChatDialog passed in through the launching intent.
 * onCreate binds the views, ties the dialog to the chat service, registers a live message listener
 * and loads past messages over REST. History, incoming and locally sent messages all go through
 * showMessage, which appends a TextChatModel to the list shared with ChatAdapter and scrolls to
 * it. The listener is added in onCreate and removed in onDestroy, so it only delivers while this
 * screen exists.
 */
package com.welrora.tintin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.welrora.tintin.R;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.webrtc.adapter.ChatAdapter;
import com.welrora.tintin.webrtc.webrtc_utils.QuickHelp;
import com.welrora.tintin.webrtc.webrtc_utils.TextChatModel;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity extends AppCompatActivity {

    public static String EXTRA_USER_TO_ID = "user_to_id";
    ArrayList<TextChatModel> mMessages;


    EmojiPopup emojiPopup;
    LocalBroadcastManager mLocalBroadcastManager;


    boolean isFile = false;
    boolean sendMsgToOpponentToDisconnectChat = true;
    RecyclerView mRecyclerView;
    ChatAdapter mChatAdapter;
    EmojiEditText mEditText;
    ImageButton mSend;
    RelativeLayout mNoMessages, mLoading;
    TextView mTextError;
    TextView mTooBarStatus;
    EmojiTextView mToolbarName;
    ImageView profileImage;
    ImageView back;
    Toolbar mToolBar;
    EmojiImageView mEmojiBtn;
    LinearLayout rootView;
    private String callerId, callerPhotoUrl, callerName, receiverId, receiverPhotoUrl, receiverFullName, recipientId;
    private ImageView imgMore;

    private com.welrora.tintin.utils.TinyDB tinyDB;

    private static final String EXTRA_DIALOG = "dialog";
    private static final String EXTRA_IS_OPENED_FROM_PROFILE = "isOpenedFromProfile";
    private static final String EXTRA_CHAT_NAME = "chatName";
    private static final String EXTRA_IMAGE = "image";
    private QBChatDialog qbChatDialog;

    /**
     * Packs the dialog, the profile flag, the title text and the photo URL into the intent under
     * the private keys below, which onCreate reads back; the dialog goes through the Serializable
     * overload of putExtra.
     */
    public static void startForResult(Activity activity, int code, QBChatDialog dialog, boolean isOpenedFromProfile, String chatName, String image) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_DIALOG, dialog);
        intent.putExtra(EXTRA_IS_OPENED_FROM_PROFILE, isOpenedFromProfile);
        intent.putExtra(EXTRA_CHAT_NAME, chatName);
        intent.putExtra(EXTRA_IMAGE, image);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Same as the full overload with isOpenedFromProfile set to false.
     */
    public static void startForResult(Activity activity, int code, QBChatDialog dialog, String chatName, String image) {
        startForResult(activity, code, dialog, false, chatName, image);
    }

    // messages from the partner while the screen is open
    private final QBChatDialogMessageListener messageListener = (dialogId, message, senderId) -> showMessage(message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        tinyDB = new TinyDB(this);
        rootView = findViewById(R.id.rootView);
        mToolBar = findViewById(R.id.toolbar);
        back = findViewById(R.id.back);
        profileImage = findViewById(R.id.profile_image);
        mToolbarName = findViewById(R.id.toolbar_name);
        mTooBarStatus = findViewById(R.id.toolbar_status);
        imgMore = findViewById(R.id.img_more);
        mRecyclerView = findViewById(R.id.messages_list);
        mNoMessages = findViewById(R.id.no_messages);
        mLoading = findViewById(R.id.loading);
        mTextError = findViewById(R.id.text_error);
        mEmojiBtn = findViewById(R.id.emoji_btn);
        mEditText = findViewById(R.id.edit_text);
        mSend = findViewById(R.id.send);

        // The dialog must be present in the intent; initForChat ties it to the shared chat service
        // instance before any send or listener call below.
        qbChatDialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
        qbChatDialog.initForChat(QBChatService.getInstance());
        receiverFullName = getIntent().getStringExtra(EXTRA_CHAT_NAME);
        receiverPhotoUrl = getIntent().getStringExtra(EXTRA_IMAGE);
        mToolbarName.setText(receiverFullName);
        QuickHelp.setProfileImage((CircleImageView) profileImage, receiverPhotoUrl);
        back.setOnClickListener(view -> finish());

        mMessages = new ArrayList<>();
        mChatAdapter = new ChatAdapter(this, mMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Fills the list from the bottom, so the latest messages sit next to the input field.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mChatAdapter);

        // The popup is anchored to the root layout and types into mEditText; the emoji button only
        // toggles it open or closed.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(mEditText);
        mEmojiBtn.setOnClickListener(view -> emojiPopup.toggle());
        mSend.setOnClickListener(view -> sendMessage());

        // The listener is attached before history is requested, so a message arriving during the
        // load is also shown, possibly before older history items.
        qbChatDialog.addMessageListener(messageListener);
        loadHistory();
    }

    /**
     * Fetches the dialog's stored messages with a default request builder and renders them in the
     * order returned; the loading overlay is hidden on both success and failure.
     */
    private void loadHistory() {
        mLoading.setVisibility(View.VISIBLE);
        QBRestChatService.getDialogMessages(qbChatDialog, new QBRequestGetBuilder()).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle bundle) {
                mLoading.setVisibility(View.GONE);
                for (QBChatMessage message : messages) {
                    showMessage(message);
                }
                // The empty-state view is decided only after the whole batch, so it shows when
                // neither history nor any live message has filled the list.
                mNoMessages.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(QBResponseException e) {
                mLoading.setVisibility(View.GONE);
                // On failure the list is left as it is and the error text shows the exception
                // message.
                mTextError.setText(e.getMessage());
                mTextError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the trimmed input text; whitespace-only input returns early and leaves the field's
     * contents untouched.
     */
    private void sendMessage() {
        String text = mEditText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        // The message is shown locally right after sending, without waiting for the server, and
        // has no sender id set here, which showMessage counts as the user's own side.
        qbChatDialog.sendMessage(message);
        showMessage(message);
        mEditText.setText("");
    }

    /**
     * Appends one message to the shared list, tells the adapter about the single row inserted at
     * the end and scrolls to it; the row is marked sent when the sender id is missing or equals
     * the logged-in user's id.
     */
    private void showMessage(QBChatMessage message) {
        // The sent date is in seconds; multiplying by 1000 gives the milliseconds the adapter
        // later parses back, so 5 becomes the string "5000".
        mMessages.add(new TextChatModel(message.getBody(), String.valueOf(message.getDateSent() * 1000),
                message.getSenderId() == null || message.getSenderId().equals(QBChatService.getInstance().getUser().getId())));
        mNoMessages.setVisibility(View.GONE);
        mChatAdapter.notifyItemInserted(mMessages.size() - 1);
        mRecyclerView.scrollToPosition(mMessages.size() - 1);
    }

    @Override
    protected void onDestroy() {
        if (qbChatDialog != null) {
            // Detaches the listener registered in onCreate so incoming messages stop reaching this
            // activity's views.
            qbChatDialog.removeMessageListrener(messageListener);
        }
        super.onDestroy();
    }

}
