/*
 * Both buttons share one click listener: the guest button signs in anonymously, while the mail
 * button checks the fields and tries to create an account before falling back to signing in. Every
 * successful path ends in writeUserIfMissing with the auth type captured by signedIn, and that
 * method is the only place that calls finish(). A failed sign-in only shows a toast, so the screen
 * stays open for another try. mAuth and mDatabase are set in onCreate and must exist before any
 * click arrives.
 */
package com.welvarex.victoglobal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvarex.victoglobal.DB.UserItem;

/**
 * Opened by MainActivity when nobody is signed in. Makes a guest (anonymous) account or an e-mail
 * account, signing in instead when the e-mail address already has one, then writes the user's
 * record at users/<uid> when it is missing and returns to Main. Facebook, Google and Twitter
 * accounts are not offered.
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * Written as UserItem.authType; AccountsTest checks for exactly 0 after a guest sign-up and 4
     * after a mail one, so these must keep UserItem's numbering.
     */
    static final int AUTH_GUEST = 0;
    static final int AUTH_MAIL = 4;

    EditText emailETInSignUp;
    EditText passwordETInSignUp;
    Button signUpBtnInSignUp;
    Button guestBtnInSignUp;

    FirebaseAuth mAuth;
    DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Taken once and shared by every callback below; mDatabase is the database root, so each
        // path is built with child() calls from it.
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        emailETInSignUp = findViewById(R.id.emailETInSignUp);
        passwordETInSignUp = findViewById(R.id.passwordETInSignUp);
        signUpBtnInSignUp = findViewById(R.id.signUpBtnInSignUp);
        guestBtnInSignUp = findViewById(R.id.guestBtnInSignUp);

        // One listener serves both buttons and dispatches on the view id, so another button needs
        // its own case in that switch.
        signUpBtnInSignUp.setOnClickListener(clickedView);
        guestBtnInSignUp.setOnClickListener(clickedView);
    }

    View.OnClickListener clickedView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids with no case fall through and do nothing.
            switch (view.getId()) {
                case R.id.guestBtnInSignUp:
                    // Success goes through signedIn with authType 0; failure only shows the
                    // sign_up_failed toast.
                    mAuth.signInAnonymously()
                            .addOnSuccessListener(signedIn(AUTH_GUEST))
                            .addOnFailureListener(failed(R.string.sign_up_failed));
                    break;
                case R.id.signUpBtnInSignUp:
                    signUpWithMail();
                    break;
            }
        }
    };

    private void signUpWithMail() {
        // The address is trimmed but the password is not, so spaces in a password count as
        // characters.
        final String email = emailETInSignUp.getText().toString().trim();
        final String password = passwordETInSignUp.getText().toString();
        // Checked after trimming, so an address of only spaces counts as blank and nothing is sent
        // to Firebase.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.sign_up_blank, Toast.LENGTH_SHORT).show();
            return;
        }
        // Creating fails when the address already has an account; then it signs in with it. A
        // wrong password fails there too and only shows the message.
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // getResult() is read only after success, where it holds the newly created
                    // user.
                    writeUserIfMissing(task.getResult().getUser(), AUTH_MAIL);
                } else {
                    mAuth.signInWithEmailAndPassword(email, password)
                            .addOnSuccessListener(signedIn(AUTH_MAIL))
                            .addOnFailureListener(failed(R.string.sign_up_wrong));
                }
            }
        });
    }

    /**
     * Builds a success listener that carries the given authType into the shared write step, so
     * both sign-in paths reuse it.
     */
    private OnSuccessListener<AuthResult> signedIn(final int authType) {
        return new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                writeUserIfMissing(authResult.getUser(), authType);
            }
        };
    }

    /**
     * Builds a failure listener that only toasts the given string resource; the exception itself
     * is not shown.
     */
    private OnFailureListener failed(final int messageId) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(SignUpActivity.this, messageId, Toast.LENGTH_SHORT).show();
            }
        };
    }

    // A returning account keeps its record (coins, name, picture); only a missing one is written.
    private void writeUserIfMissing(FirebaseUser user, final int authType) {
        // A single read rather than a lasting listener, so the later write to the same path does
        // not call back here again.
        final String uid = user.getUid();
        mDatabase.child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any stored value maps to a non-null UserItem, so an existing record, coins
                // included, is left untouched and the screen just closes.
                if (dataSnapshot.getValue(UserItem.class) != null) {
                    finish();
                    return;
                }
                // Only uid, authType, zero coins and the time are set; nickName and picUri stay
                // null, which AccountsTest checks for the nickname.
                UserItem userItem = new UserItem();
                userItem.setUserUID(uid);
                userItem.setAuthType(authType);
                userItem.setMoneyAmount(0);
                // Seconds rather than milliseconds, by integer division: 12345678 ms becomes
                // 12345.
                userItem.setTimestamp(System.currentTimeMillis() / 1000L);
                // finish() runs once the write completes, whether or not the task succeeded.
                mDatabase.child("users").child(uid).setValue(userItem).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        finish();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read shows the generic failure toast and leaves the screen open; the
                // sign-in that led here stays in effect.
                Toast.makeText(SignUpActivity.this, R.string.sign_up_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
