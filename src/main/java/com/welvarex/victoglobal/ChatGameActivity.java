/*
 * Shows a chat room for one game, backed by Firebase Realtime Database. Once Firebase Auth reports
 * a signed-in user (after onStart registers the auth listener), it shows the writer bar and loads
 * the profile from users/<uid>. It then reads chats/<gameNumber> to fill the header, or creates
 * that room from the GameItem passed in the intent, and streams chats/<gameNumber>/messages into
 * messageItems, which MessageAdapter displays. The send button pushes a MessageItem under that
 * messages node, and the stream listener adds it locally. onStop removes both listeners and
 * empties the list so the next start rebuilds it.
 */
package com.welvarex.victoglobal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvarex.victoglobal.DB.ChatRoomItem;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.MessageItem;
import com.welvarex.victoglobal.DB.UserItem;

import java.util.ArrayList;
import java.util.List;

public class ChatGameActivity extends AppCompatActivity {

    String TAG = "ChatGameActivity";

    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseUser user;
    DatabaseReference mDatabase;
    DatabaseReference mMessagesRef;
    ChildEventListener mMessagesListener;
    UserItem curUserItem;
    /**
     * Room key under "chats", taken from the "gameNumber" intent extra; every database path for
     * this room is built from it.
     */
    String gameNumberStr;
    GameItem gameItem;

    /**
     * Backing list shared with messageAdapter; onChildAdded appends to it and onStop clears it,
     * each followed by notifyDataSetChanged.
     */
    List<MessageItem> messageItems;

    RecyclerView chatRecyclerView;
    Button sendBtnInChat;
    LinearLayout wirterContainer;
    EditText chatWriterInChat;
    TextView homeTeamInChat;
    TextView awayTeamInChat;
    TextView gameTimeInChat;

    MessageAdapter messageAdapter;
    LinearLayoutManager layoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_game);
        // setAuth only builds the listener; it is registered in onStart, so mDatabase and
        // gameNumberStr below are already set before any auth callback reads them.
        setAuth();
        setViews();
        // Empty profile that lets the send handler's null check pass; messages sent before
        // downloadUserData replaces it carry this object's field values.
        curUserItem = new UserItem();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        gameNumberStr = getIntent().getStringExtra("gameNumber");
        gameItem = getIntent().getParcelableExtra("gameItem");
        Log.d("ASD","gameNumberStr : " + gameNumberStr);
    }

    private void setViews(){
        wirterContainer = findViewById(R.id.wirterContainer);
        chatRecyclerView = findViewById(R.id.chatRecyclerView);
        gameTimeInChat = findViewById(R.id.gameTimeInChat);
        homeTeamInChat = findViewById(R.id.homeTeamInChat);
        awayTeamInChat = findViewById(R.id.awayTeamInChat);
        chatWriterInChat = findViewById(R.id.chatWriterInChat);
        sendBtnInChat = findViewById(R.id.sendBtnInChat);
        sendBtnInChat.setOnClickListener(clickedView);
        // Caps typed messages at 100 characters.
        chatWriterInChat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        messageItems = new ArrayList<>();
        messageAdapter = new MessageAdapter(this,messageItems);
        layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(messageAdapter);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls setViews and
     * attaches it to the send button.
     */
    View.OnClickListener clickedView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mDatabase == null || curUserItem == null){
                return;
            }
            MessageItem messageItem = new MessageItem();
            messageItem.setId(curUserItem.getUserUID());
            messageItem.setName(curUserItem.getNickName());
            messageItem.setPicUrl(curUserItem.getPicUri());
            String textStr = chatWriterInChat.getText().toString();
            messageItem.setText(textStr);
            messageItem.setTimeStamp(System.currentTimeMillis());
            // Empty input writes nothing, but whitespace-only text still passes. The new message
            // reaches the screen through the onChildAdded stream, not through this handler.
            if(!textStr.equals("")) {
                mDatabase.child("chats").child(gameNumberStr).child("messages").push().setValue(messageItem);
                chatWriterInChat.setText("");
            }
        }
    };

    private void setAuth(){
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Firebase calls this once on registration with the current state and again on
                // each sign-in or sign-out, so setSignInUI can run more than once per start.
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    setSignInUI();
                } else {
                    cantSignIn();
                }
            }
        };
    }

    private void setSignInUI(){
        Log.d("ASD","Cur User : " + user.getUid());
        wirterContainer.setVisibility(View.VISIBLE);
        downloadUserData();
        downloadChatData(gameNumberStr);
    }

    private void cantSignIn(){
    }

    private void downloadUserData(){
        mDatabase.child("users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing users/<uid> node has no children, so curUserItem and the adapter keep
                // their previous profile.
                if(dataSnapshot.getChildrenCount() == 0){
                    return;
                }
                curUserItem = dataSnapshot.getValue(UserItem.class);
                messageAdapter.setUserItem(curUserItem);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates the room's header record from the intent's GameItem and fills the header views from
     * that same object, without reading it back.
     */
    private void makeNewChatRoom(String roomKey){
        ChatRoomItem chatRoomItem = new ChatRoomItem();
        // game time is stored as a number like HMM or HHMM; turn it into "HH:MM"
        String gameTime = String.format("%04d", gameItem.getGameTime());
        String hourStr = "";
        String minStr = "";
        int cnt = gameTime.length();
        // Padded to four digits, 930 becomes "09:30", 45 becomes "00:45" and 1545 becomes "15:45".
        if(cnt == 4){
            hourStr = gameTime.substring(0,2);
            minStr = gameTime.substring(2,4);
        }
        chatRoomItem.setHomeTeam(gameItem.getGameHome());
        chatRoomItem.setAwayTeam(gameItem.getGameAway());
        chatRoomItem.setGameTime(hourStr + ":" + minStr);
        // setValue replaces the whole chats/<roomKey> node, including any messages child. It is
        // reached only when the read found no children there.
        mDatabase.child("chats").child(roomKey).setValue(chatRoomItem);
        // The header shows the same padded time string that was written to the database.
        homeTeamInChat.setText(gameItem.getGameHome());
        awayTeamInChat.setText(gameItem.getGameAway());
        gameTimeInChat.setText(hourStr + ":" + minStr);
    }

    private void downloadChatData(final String roomKey){
        mDatabase.child("chats").child(roomKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any child under chats/<roomKey> counts as an existing room, even when the only
                // child is a messages node.
                if(dataSnapshot.hasChildren()) {
                    ChatRoomItem chatRoomItem = dataSnapshot.getValue(ChatRoomItem.class);
                    homeTeamInChat.setText(chatRoomItem.getHomeTeam());
                    awayTeamInChat.setText(chatRoomItem.getAwayTeam());
                }
                else{
                    makeNewChatRoom(roomKey);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Kept in a field so onStop can detach the listener from the same reference.
        mMessagesRef = mDatabase.child("chats").child(roomKey).child("messages");
        // onChildAdded fires once for each message already stored, in key order, and then for each
        // new one. Push keys sort by creation time, so the list stays chronological. This listener
        // is attached again on each sign-in callback.
        mMessagesListener = mMessagesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MessageItem messageItem = dataSnapshot.getValue(MessageItem.class);
                messageItems.add(messageItem);
                messageAdapter.notifyDataSetChanged();
                // Scrolls to the last index, so the newest message stays in view.
                layoutManager.scrollToPosition(messageItems.size()-1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here triggers the first auth callback and, through it, the database
        // listeners for this visible period.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mAuthListener != null){
            mAuth.removeAuthStateListener(mAuthListener);
        }
        if(mMessagesListener != null) {
            mMessagesRef.removeEventListener(mMessagesListener);
        }
        // The next onStart attaches the child listener again, and it replays every stored message.
        // Clearing here keeps each restart from duplicating the history.
        if(messageItems != null && messageAdapter != null) {
            messageItems.clear();
            messageAdapter.notifyDataSetChanged();
        }
    }
}
