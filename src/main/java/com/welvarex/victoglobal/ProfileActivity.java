/*
 * Shows and edits the signed-in user's profile, which is stored under users/<uid> in the Firebase
 * Realtime Database, and offers sign-out, account deletion, customer support and an about screen.
 * onCreate binds the views. Only when a network and Google Play services are present does it
 * prepare the auth, storage and database handles. The auth listener registered in onStart then
 * starts a value listener on the user's node, which fills the labels and keeps curUser current.
 * Settings switches to edit mode; Save copies the edited nickname into curUser, uploads a picture
 * picked from the gallery if there is one, then writes curUser back, and that write refreshes the
 * labels through the same listener. The loadedPic flag ties the picker result, the upload and the
 * reload guard in the auth listener together.
 */
package com.welvarex.victoglobal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.welvarex.victoglobal.DB.UserItem;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

public class ProfileActivity extends AppCompatActivity {
    CardView profileCardView;
    ImageView accountTypeInProfile;
    ImageButton settingInProfile;
    ImageView userImageInProfile;
    ImageView imageCoverInProfile;
    TextView userNameInProfile;
    TextView userUIDInProfile;
    LinearLayout moneyContainerInProfile;
    TextView moneyInProfile;
    LinearLayout supportContainer;
    LinearLayout deleteContainer;
    LinearLayout infoContainer;
    ImageButton saveInProfile;
    EditText nameETInProfile;
    ImageButton logoutInProfile;

    /**
     * These handles stay null when onCreate skipped setup for lack of a network or Play services.
     * The click handlers guard against that through the network check, curUser, user or mAuth.
     */
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    DatabaseReference mDatabase, userDataRef;
    ValueEventListener userDataListener;
    StorageReference storageRef;
    FirebaseStorage mStorage;
    /**
     * Latest snapshot of the user's node, replaced on every onDataChange. Save edits it in place
     * and writes it back whole.
     */
    UserItem curUser;
    ProgressDialog mProgressDialog;
    Snackbar snackbar;

    String TAG = "ProfileActivity";
    FirebaseUser user;
    /**
     * True from a successful gallery pick until updateUserData completes. While it is true, Save
     * uploads the shown image and the auth listener skips reloading the profile.
     */
    boolean loadedPic;
    /**
     * Request code passed to the picker and matched again in onActivityResult.
     */
    int GET_PIC = 4415;

    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getScreenSize();
        // Views are bound before the network check because the offline snackbar is anchored to
        // supportContainer.
        setViews();
        if (checkNetworkState()) {
            if (isGooglePlayServicesAvailable()) {
                // setAuth only builds the listener; it is registered in onStart, which runs after
                // onCreate, so mDatabase is already set when the listener first fires.
                setAuth();
                setStorage();
                setDatabase();
            }
        } else {
            snackbar = Snackbar.make(supportContainer, "Check your network state",
                    Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

    }

    private void getScreenSize() {
        Point size = new Point();
        width = size.x;
        height = size.y;
    }

    private void setViews() {
        profileCardView = findViewById(R.id.profileCardView);

        settingInProfile = findViewById(R.id.settingInProfile);
        // clickedView is a field initializer, so it already exists when onCreate reaches this
        // method; all clickable views share it and are told apart by id.
        settingInProfile.setOnClickListener(clickedView);
        accountTypeInProfile = findViewById(R.id.accountTypeInProfile);

        userImageInProfile = findViewById(R.id.userImageInProfile);
        imageCoverInProfile = findViewById(R.id.imageCoverInProfile);
        imageCoverInProfile.setOnClickListener(clickedView);

        userNameInProfile = findViewById(R.id.userNameInProfile);
        userUIDInProfile = findViewById(R.id.userUIDInProfile);

        moneyInProfile = findViewById(R.id.moneyInProfile);

        supportContainer = findViewById(R.id.supportContainer);
        supportContainer.setOnClickListener(clickedView);

        deleteContainer = findViewById(R.id.deleteContainer);
        deleteContainer.setOnClickListener(clickedView);

        infoContainer = findViewById(R.id.infoContainer);
        infoContainer.setOnClickListener(clickedView);

        moneyContainerInProfile = findViewById(R.id.moneyContainerInProfile);
        moneyContainerInProfile.setOnClickListener(clickedView);

        saveInProfile = findViewById(R.id.saveInProfile);
        saveInProfile.setOnClickListener(clickedView);

        nameETInProfile = findViewById(R.id.nameETInProfile);

        logoutInProfile = findViewById(R.id.logoutInProfile);
        logoutInProfile.setOnClickListener(clickedView);

        // The screen starts in view mode with the editing controls hidden.
        setViewMode(true);
    }

    private void setStorage() {
        mStorage = FirebaseStorage.getInstance();
        storageRef = mStorage.getReferenceFromUrl("gs://sample-app.example");
    }

    private void setDatabase() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    private void setSignInUI() {
        downloadUserDBData();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For any other status both branches just log,
     * and onCreate then leaves auth, storage and database unset.
     */
    public boolean isGooglePlayServicesAvailable() {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        boolean available = status == ConnectionResult.SUCCESS;
        if (!available) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                Log.d("ASD", " isGooglePlayServicesNotAvailable");

            } else {
                Log.d("ASD", " isGooglePlayServicesNotAvailable");

            }
        }
        return available;
    }

    private void setAuth() {
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Firebase calls this when the listener is registered and on each sign-in change,
                // so it runs on every onStart while a user is signed in.
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // Restarting the data listener would deliver the stored data at once, and
                    // onDataChange would load the stored picUri over a picture that was picked but
                    // not yet saved.
                    if (!loadedPic) {
                        setSignInUI();
                    }
                } else {
                    cantSignIn();
                }
            }
        };
    }

    private void cantSignIn() {

    }

    /**
     * true shows the read-only name and the settings button. false shows the picture cover, Save
     * and the name field, prefilled with the current nickname once curUser has loaded.
     */
    private void setViewMode(boolean viewMode) {
        if (viewMode) {
            imageCoverInProfile.setVisibility(View.GONE);
            saveInProfile.setVisibility(View.GONE);
            nameETInProfile.setVisibility(View.GONE);
            userNameInProfile.setVisibility(View.VISIBLE);
            settingInProfile.setVisibility(View.VISIBLE);
        } else {
            imageCoverInProfile.setVisibility(View.VISIBLE);
            saveInProfile.setVisibility(View.VISIBLE);
            nameETInProfile.setVisibility(View.VISIBLE);
            if (curUser != null) {
                nameETInProfile.setText(curUser.getNickName());
            }
            userNameInProfile.setVisibility(View.GONE);
            settingInProfile.setVisibility(View.GONE);
        }
    }

    private void updateUserData(UserItem updateUser) {
        // setValue replaces the whole users/<uid> node with the serialized fields of updateUser.
        // It needs a non-null user, which holds because Save only gets here after curUser has
        // loaded for a signed-in user.
        mDatabase.child("users").child(user.getUid()).setValue(updateUser).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d(TAG, " 유저 데이터 업데이트 성공");
                mProgressDialog.dismiss();
                // onComplete also runs when the write fails: the dialog closes and the flag
                // resets, and the failure is shown.
                loadedPic = false;
                if (!task.isSuccessful()) {
                    snackbar = Snackbar.make(supportContainer, "Save failed : " + task.getException().getMessage(),
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });
    }

    private void updateUserPic() {
        // The picture always goes to user_images/<uid>.jpg, so each upload overwrites the previous
        // one for the same user.
        StorageReference userImageRef = storageRef.child("user_images").child(user.getUid() + ".jpg");
        if (loadedPic) {
            Log.d("ASD", "업로드 시도 ");

            // The bytes come from the image view's drawing cache, that is the circle-cropped
            // picture as displayed, not the original file.
            userImageInProfile.setDrawingCacheEnabled(true);
            userImageInProfile.buildDrawingCache();
            Bitmap bitmap = userImageInProfile.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 10 on the 0 to 100 scale makes the upload small at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            byte[] data = baos.toByteArray();

            UploadTask uploadTask = userImageRef.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.d(TAG, " 유저 그림파일 upload 실패");
                    // Nothing was saved: the dialog closes and the picked picture stays for
                    // another Save.
                    mProgressDialog.dismiss();
                    snackbar = Snackbar.make(supportContainer, "Upload failed : " + exception.getMessage(),
                            Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d(TAG, " 유저 그림파일 upload 성공");
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    // The download URL is stored in curUser before the write, so the database
                    // record, and the reload it triggers, point at the new file.
                    curUser.setPicUri(downloadUrl.toString());
                    updateUserData(curUser);
                }
            });
        } else {
            Log.d("ASD", "getDrawable = null 상태");
            // With no picked picture only the nickname change is written; curUser keeps its
            // existing picUri.
            updateUserData(curUser);
        }

    }

    /**
     * The dialog cannot be cancelled by the user. It closes through updateUserData's completion
     * or a failed picture upload.
     */
    private void showingProgress() {
        mProgressDialog = ProgressDialog.show(ProfileActivity.this, "",
                "Please Wait", true);
    }

    private void downloadUserDBData() {
        // This listener stays attached and runs again on every later change to this user's node.
        // That includes the write made by updateUserData, so the labels refresh after a save
        // without any extra call. One is kept: a later start replaces it, and onDestroy removes it.
        if (userDataListener != null) {
            userDataRef.removeEventListener(userDataListener);
        }
        // Reads user each time, so this must only run after the auth listener has set a non-null
        // user.
        userDataRef = mDatabase.child("users").child(user.getUid());
        userDataListener = userDataRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue maps the snapshot onto UserItem. A missing node gives null, and the
                // labels then keep their old text.
                curUser = dataSnapshot.getValue(UserItem.class);
                if (curUser != null) {
                    if (curUser.getNickName() == null) {
                        // A stored null nickname shows as DEFAULT, the same value setCurUser
                        // writes for an empty field.
                        userNameInProfile.setText("DEFAULT");
                    } else {
                        userNameInProfile.setText(curUser.getNickName());
                    }
                }
                if (curUser != null) {
                    // Every change to the node also resets the edit field to the stored nickname.
                    nameETInProfile.setText(curUser.getNickName());
                    // For example, a money amount of 250 shows as "250 Coin".
                    String moneyAmountStr = String.valueOf(curUser.getMoneyAmount()) + " Coin";
                    moneyInProfile.setText(moneyAmountStr);
                    userUIDInProfile.setText(curUser.getUserUID());
                    // Auth types 0 to 4 select the guest, Facebook, Google, Twitter or mail icon;
                    // any other value leaves the icon as it was.
                    if (curUser.getAuthType() == 0) {
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.guest)
                                .into(accountTypeInProfile);
                    } else if (curUser.getAuthType() == 1) {
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.icon_facebook)
                                .into(accountTypeInProfile);
                    } else if (curUser.getAuthType() == 2) {
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.icon_google)
                                .into(accountTypeInProfile);
                    } else if (curUser.getAuthType() == 3) {
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.icon_twitter)
                                .into(accountTypeInProfile);
                    } else if (curUser.getAuthType() == 4) {
                        Picasso.with(getApplicationContext())
                                .load(R.drawable.icon_mail)
                                .into(accountTypeInProfile);
                    }
                    // Without a stored picUri the profile image is left unchanged.
                    if (curUser.getPicUri() != null) {
                        Picasso.with(getApplicationContext())
                                .load(curUser.getPicUri())
                                .transform(new CircleCropTransform())
                                .into(userImageInProfile);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    private void checkDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ProfileActivity.this);
        dialog.setTitle(getString(R.string.dialog_delete));
        dialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This deletes the sign-in account only. Navigation happens only on
                        // success; a failed delete shows why and stays here.
                        user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                    // existing MainActivity in the task, so this screen leaves the
                                    // back stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    snackbar = Snackbar.make(supportContainer, "Delete failed : " + task.getException().getMessage(),
                                            Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .show();
    }

    private void checkSignOutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ProfileActivity.this);
        dialog.setTitle("Sign Out?");
        dialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike deletion, sign-out has no result to wait for, so navigation
                        // follows at once.
                        mAuth.signOut();
                        Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .show();
    }

    private void goToAboutActivity() {
        Intent intent = new Intent(ProfileActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    private void customerSupport() {
        Intent intent = new Intent(ProfileActivity.this, ChatCSActivity.class);
        startActivity(intent);
    }

    /**
     * Dispatches by view id. Each network-dependent action checks connectivity again at click
     * time, since the state may have changed after onCreate.
     */
    View.OnClickListener clickedView = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.settingInProfile:
                    setViewMode(false);
                    break;
                case R.id.saveInProfile:
                    // curUser comes from the database listener: until it has loaded (or when the
                    // screen opened offline) Save asks for the network instead.
                    if (checkNetworkState() && curUser != null) {
                        // The order matters. curUser must hold the new nickname before
                        // updateUserPic sends it. The progress dialog must exist before
                        // updateUserData dismisses it.
                        setCurUser();
                        showingProgress();
                        setViewMode(true);
                        updateUserPic();
                    } else {
                        snackbar = Snackbar.make(supportContainer, "Check your network state",
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    break;
                case R.id.imageCoverInProfile:
                    getPicInAlbum();
                    break;
                case R.id.moneyContainerInProfile:
                    // Tapping the coin balance only warns when offline; online it does nothing
                    // here.
                    if (!checkNetworkState()) {
                        snackbar = Snackbar.make(supportContainer, "Check your network state",
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    break;
                case R.id.supportContainer:
                    if (checkNetworkState()) {
                        customerSupport();
                    } else {
                        snackbar = Snackbar.make(supportContainer, "Check your network state",
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    break;
                case R.id.infoContainer:
                    // The about screen opens without a network check.
                    goToAboutActivity();
                    break;
                case R.id.deleteContainer:
                    // user is null when the screen opened offline or before the auth answer.
                    if (checkNetworkState() && user != null) {
                        checkDeleteDialog();
                    } else {
                        snackbar = Snackbar.make(supportContainer, "Check your network state",
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    break;
                case R.id.logoutInProfile:
                    if (checkNetworkState()) {
                        // mAuth is null when onCreate skipped setup; the tap then does nothing,
                        // even online.
                        if (mAuth != null) {
                            checkSignOutDialog();
                        }
                    } else {
                        snackbar = Snackbar.make(supportContainer, "Check your network state",
                                Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    break;
            }
        }
    };

    private void getPicInAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GET_PIC);
    }

    private void setCurUser() {
        // An empty field stores DEFAULT; anything else is stored as typed, so a name made only of
        // spaces is kept as spaces.
        if (nameETInProfile.getText().toString().equals("")) {
            curUser.setNickName("DEFAULT");
        } else {
            curUser.setNickName(nameETInProfile.getText().toString());
        }
    }

    private boolean checkNetworkState() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns true for a network that is still connecting as well as a connected one, and
        // false when no network is active.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mAuthListener exists only when onCreate completed setup. Registering it here makes
        // Firebase report the current user right away, which starts the profile load.
        if (mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing it here pairs with onStart, so returning from another screen registers it
        // exactly once again.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The data listener stays attached across onStop, so profile updates reach the views while
        // another screen is on top. It is detached only here.
        if (userDataListener != null) {
            userDataRef.removeEventListener(userDataListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result and leaves loadedPic and the shown image
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == GET_PIC) {
            Log.d("ASD", "이미지 제대로 가져왔음");
            loadedPic = true;
            Uri picUri = data.getData();
            // The picked image is only displayed here; the next Save uploads it by reading it back
            // from the view.
            Picasso.with(this).load(picUri).transform(new CircleCropTransform()).into(userImageInProfile);
        }
    }
}
