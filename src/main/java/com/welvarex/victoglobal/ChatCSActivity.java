/*
 * Runs a support chat between the signed-in user and the backend, stored in Firebase under
 * "cs/<uid>/messages". setAuth builds an auth listener, onStart attaches it, and it calls
 * setSignInUI once a user is present. setSignInUI loads the user's profile once and subscribes to
 * that message path; each added message is appended to messageItems, which the adapter shares, and
 * the list scrolls to the end. The send button pushes a new message to the same path, and it comes
 * back into the list through the child listener. onStop detaches both listeners and empties the
 * list.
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvarex.victoglobal.DB.MessageItem;
import com.welvarex.victoglobal.DB.UserItem;

import java.util.ArrayList;
import java.util.List;

public class ChatCSActivity extends AppCompatActivity {

    String TAG = "ChatCSActivity";

    UserItem curUserItem;
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseUser user;
    LinearLayout csWirterContainer;
    RecyclerView csChatRecyclerView;
    EditText csChatWriterInChat;
    Button sendBtnInCSChat;

    DatabaseReference mDatabase;
    DatabaseReference mMessagesRef;
    ChildEventListener mMessagesListener;
    MessageAdapter messageAdapter;
    /**
     * This same list object is handed to MessageAdapter, so changes here only need a notify call
     * on the adapter.
     */
    List<MessageItem> messageItems;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_cs);

        // setAuth only builds the listener; it starts firing once onStart registers it, after
        // setViews has created the list and adapter it uses.
        setAuth();
        setViews();
    }

    private void setViews() {
        csWirterContainer = findViewById(R.id.csWirterContainer);
        csChatRecyclerView = findViewById(R.id.csChatRecyclerView);
        csChatWriterInChat = findViewById(R.id.csChatWriterInChat);
        sendBtnInCSChat = findViewById(R.id.sendBtnInCSChat);

        sendBtnInCSChat.setOnClickListener(clickedView);
        // Limits a message to 100 characters.
        csChatWriterInChat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        messageItems = new ArrayList<MessageItem>();
        // Starts as an empty placeholder profile, so a message sent before downloadUserData
        // finishes is filled from its getters.
        curUserItem = new UserItem();
        messageAdapter = new MessageAdapter(this, messageItems);
        layoutManager = new LinearLayoutManager(this);

        csChatRecyclerView.setLayoutManager(layoutManager);
        csChatRecyclerView.setAdapter(messageAdapter);
    }

    View.OnClickListener clickedView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mDatabase stays null until a signed-in user triggers downloadUserData, so taps
            // before sign-in do nothing.
            if (mDatabase != null && curUserItem != null) {
                MessageItem message = new MessageItem();
                message.setId(curUserItem.getUserUID());
                message.setName(curUserItem.getNickName());
                message.setPicUrl(curUserItem.getPicUri());
                String textStr = csChatWriterInChat.getText().toString();
                message.setText(textStr);
                message.setTimeStamp(System.currentTimeMillis());

                // Empty input is dropped without writing; the message object built above is
                // discarded.
                if(!textStr.equals("")) {
                    // push() adds the message under a new child key at this path. The child
                    // listener from downloadChatData then reports it, so the list is not updated
                    // here.
                    mDatabase.child("cs").child(user.getUid()).child("messages").push().setValue(message);
                    csChatWriterInChat.setText("");
                }
            }
        }
    };

    private void setAuth() {
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    setSignInUI();
                } else {
                    cantSignIn();
                }
            }
        };
    }

    private void setSignInUI() {
        Log.d("ASD", "Cur User : " + user.getUid());
        // The writer area is shown only once a signed-in user is known.
        csWirterContainer.setVisibility(View.VISIBLE);

        downloadUserData();
        downloadChatData();
    }

    private void cantSignIn() {

    }

    private void downloadUserData() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A profile with no children is treated as absent, and the placeholder profile is
                // kept.
                if (dataSnapshot.getChildrenCount() != 0) {
                    curUserItem = dataSnapshot.getValue(UserItem.class);
                    // The adapter gets the profile once it has loaded.
                    messageAdapter.setUserItem(curUserItem);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void downloadChatData() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mMessagesRef = mDatabase.child("cs").child(user.getUid()).child("messages");
        // The reference and listener are kept so onStop can detach exactly this listener.
        mMessagesListener = mMessagesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // On attach this fires once for each stored message, and then once for each new
                // one.
                MessageItem messageItem = dataSnapshot.getValue(MessageItem.class);
                messageItems.add(messageItem);
                messageAdapter.notifyDataSetChanged();
                // Keeps the newest message in view after each arrival.
                layoutManager.scrollToPosition(messageItems.size() - 1);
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
        // Firebase calls the listener once on registration with the current user, which starts the
        // load when someone is already signed in.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
        if (mMessagesListener != null) {
            mMessagesRef.removeEventListener(mMessagesListener);
        }
        // The list is cleared because the child listener replays every stored message when it is
        // attached again on the next sign-in callback; without this, messages would appear twice.
        if (messageItems != null && messageAdapter != null) {
            messageItems.clear();
            messageAdapter.notifyDataSetChanged();
        }
    }
}
