package com.welrora.tintin.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.R;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.webrtc.adapter.ChatAdapter;
import com.welrora.tintin.webrtc.webrtc_utils.TextChatModel;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);




    }

}
