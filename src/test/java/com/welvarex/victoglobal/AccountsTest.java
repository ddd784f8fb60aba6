/*
 * Robolectric tests of the account screens, each against a fresh StubServer, following the user
 * from Main into SignUp, Profile, About and the support chat. The private helpers build each
 * activity from the intent that a tap actually started, so every step also checks where the tap
 * leads. Pictures are judged only by size or by the resource they were decoded from, the parts
 * that legacy graphics keep. Records are read back with PaidStore and written straight through
 * FirebaseDatabase to play the server's or an operator's part.
 */
package com.welvarex.victoglobal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.JsonObject;
import com.welvarex.victoglobal.DB.MessageItem;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy graphics (native graphics have no Linux Arm build); the checks look at picture sizes and sources. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * A new server is started before and stopped after each test, so no records carry over between
     * tests.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes Main through create, start and resume; the wait on a condition true from the
     * start follows each step in this file.
     */
    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> true);
        return main;
    }

    /** Taps a view and builds the activity it started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) throws Exception {
        return launch(from, viewId, type).get();
    }

    /** Like open, but hands back the controller that drives the opened screen's lifecycle. */
    private static <T extends Activity> ActivityController<T> launch(Activity from, int viewId, Class<T> type) throws Exception {
        // The click must have started an activity of the given type; the class-name check fails
        // the test otherwise.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the new screen sees the same extras and flags the app
        // set.
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        AppHost.waitFor(() -> true);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean showsResource(ImageView view, int drawableId) {
        Bitmap shown = AppHost.bitmap(view);
        // Matches the resource id Robolectric records for bitmaps decoded from resources.
        return shown != null && shadowOf(shown).getCreatedFromResId() == drawableId;
    }

    /** A red 40x20 PNG file, as a picture the album would give. */
    private static Uri redPicture() throws Exception {
        // A temporary PNG file whose file URI is handed back as a picked picture or used as a
        // message's picture URL.
        File file = File.createTempFile("album", ".png");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The 40x20 album picture after CircleCropTransform: its centre square, 20x20. (Robolectric's
     * legacy graphics, which run on every machine, keep sizes but draw no pixels.)
     */
    private static boolean isCircle(Bitmap b) {
        return b != null && b.getWidth() == 20 && b.getHeight() == 20;
    }

    private static void waitCircle(ImageView view) throws Exception {
        AppHost.waitPicture(() -> isCircle(AppHost.bitmap(view)));
    }

    private static boolean sameSize(Bitmap shown, Bitmap expected) {
        // Compared by width and height alone, the only parts of the bitmaps these checks use.
        return shown != null && shown.getWidth() == expected.getWidth() && shown.getHeight() == expected.getHeight();
    }

    private static void answerDialog(int which) {
        // The latest dialog must be a support AlertDialog; the cast fails the test otherwise.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
    }

    private static SignUpActivity signUpFromMain(MainActivity main) throws Exception {
        // Main's profile button leads to SignUp only while nobody is signed in; signed in, the
        // same button opens Profile.
        return open(main, R.id.myProfileImageButton, SignUpActivity.class);
    }

    private static void typeAndSend(SignUpActivity signUp, String email, String password) throws Exception {
        ((EditText) signUp.findViewById(R.id.emailETInSignUp)).setText(email);
        ((EditText) signUp.findViewById(R.id.passwordETInSignUp)).setText(password);
        // Sends with whatever the fields hold, then waits so the sign-up callbacks can run.
        signUp.findViewById(R.id.signUpBtnInSignUp).performClick();
        AppHost.waitFor(() -> true);
    }

    /** A1: Main's profile button opens SignUp; blank sends nothing; Guest makes users/<uid>; Main shows coins, opens Profile. */
    @Test
    public void guestSignUpFromMainWritesRecord() throws Exception {
        MainActivity main = startMain();
        SignUpActivity signUp = signUpFromMain(main);
        // An empty address with a password is refused locally: only the blank toast shows and no
        // user exists.
        typeAndSend(signUp, "", "secret1");
        assertEquals(signUp.getString(R.string.sign_up_blank), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Taken in seconds, like the stored timestamp, so it bounds that value from below.
        long before = System.currentTimeMillis() / 1000L;
        signUp.findViewById(R.id.guestBtnInSignUp).performClick();
        // The activity finishes only after the record check or write has completed.
        AppHost.waitFor(signUp::isFinishing);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserItem record = PaidStore.read("users/" + uid, UserItem.class);
        assertEquals(uid, record.getUserUID());
        assertEquals(0, record.getAuthType());
        assertEquals(0, record.getMoneyAmount());
        assertNull(record.getNickName());
        assertTrue(record.getTimestamp() >= before && record.getTimestamp() <= System.currentTimeMillis() / 1000L);

        // Main shows the new record's zero coins once it has seen the guest user.
        AppHost.waitFor(() -> text(main, R.id.userCoinInMain).equals("0"));
        ProfileActivity profile = open(main, R.id.myProfileImageButton, ProfileActivity.class);
        assertNotNull(profile);
    }

    /** A1 e-mail: new address makes authType 4; the same address signs in (record kept); a wrong password only shows a message. */
    @Test
    public void mailSignUpThenSignInKeepsRecord() throws Exception {
        MainActivity main = startMain();
        SignUpActivity signUp = signUpFromMain(main);
        typeAndSend(signUp, "kim@example.com", "secret1");
        AppHost.waitFor(signUp::isFinishing);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(4, PaidStore.read("users/" + uid, UserItem.class).getAuthType());
        // A nickname written straight to the record lets the later sign-in show the record is
        // kept, not rewritten.
        FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/nickName").setValue("Kim");
        FirebaseAuth.getInstance().signOut();
        AppHost.waitFor(() -> true);

        SignUpActivity again = signUpFromMain(main);
        // The address already has an account, so creating fails and the sign-in with the wrong
        // password fails too, leaving the screen open.
        typeAndSend(again, "kim@example.com", "wrong12");
        assertEquals(again.getString(R.string.sign_up_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(again.isFinishing());

        // The same screen is reused: the right password signs in to the old uid and finds the
        // existing record.
        typeAndSend(again, "kim@example.com", "secret1");
        AppHost.waitFor(again::isFinishing);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        UserItem kept = PaidStore.read("users/" + uid, UserItem.class);
        assertEquals("Kim", kept.getNickName());
        assertEquals(4, kept.getAuthType());
    }

    /** A2: Profile shows DEFAULT, "0 Coin", the UID and the mail icon. */
    @Test
    public void profileShowsUser() throws Exception {
        String uid = PaidStore.signUpMail("a2@example.com", "secret1");
        MainActivity main = startMain();
        // The controller is kept so the test can take the screen through its lifecycle afterwards.
        ActivityController<ProfileActivity> controller = launch(main, R.id.myProfileImageButton, ProfileActivity.class);
        ProfileActivity profile = controller.get();
        AppHost.waitFor(() -> text(profile, R.id.moneyInProfile).equals("0 Coin"));
        assertEquals("DEFAULT", text(profile, R.id.userNameInProfile));
        assertEquals(uid, text(profile, R.id.userUIDInProfile));
        ImageView icon = profile.findViewById(R.id.accountTypeInProfile);
        AppHost.waitPicture(() -> showsResource(icon, R.drawable.icon_mail));

        // shown again, then closed: the closed screen no longer follows users/<uid>
        controller.pause().stop().restart().resume();
        AppHost.waitFor(() -> true);
        controller.pause().stop().destroy();
        UserItem record = PaidStore.read("users/" + uid, UserItem.class);
        record.setMoneyAmount(500);
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(record);
        AppHost.waitFor(() -> true);
        // The balance stays at 0 after 500 is written, so the destroyed screen no longer updates
        // from the record.
        assertEquals("0 Coin", text(profile, R.id.moneyInProfile));
    }

    /** A3: Save stores a typed name / DEFAULT; a picked picture shows circle-cropped, is uploaded and its URL stored, then loaded. */
    @Test
    public void profileEditSavesNameAndPicture() throws Exception {
        String uid = PaidStore.signUpMail("a3@example.com", "secret1");
        MainActivity main = startMain();
        ProfileActivity profile = open(main, R.id.myProfileImageButton, ProfileActivity.class);
        AppHost.waitFor(() -> text(profile, R.id.moneyInProfile).equals("0 Coin"));
        EditText name = profile.findViewById(R.id.nameETInProfile);

        // The setting button shows the name editor.
        profile.findViewById(R.id.settingInProfile).performClick();
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("Kim");
        profile.findViewById(R.id.saveInProfile).performClick();
        // The name is checked first in the database and then on the screen, which follows the
        // record.
        AppHost.waitFor(() -> "Kim".equals(PaidStore.read("users/" + uid, UserItem.class).getNickName()));
        AppHost.waitFor(() -> text(profile, R.id.userNameInProfile).equals("Kim"));

        profile.findViewById(R.id.settingInProfile).performClick();
        // Cleared so the later Save stores DEFAULT, checked below.
        name.setText("");
        profile.findViewById(R.id.imageCoverInProfile).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picker's result back with the red picture, as the album would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(redPicture()));
        ImageView picture = profile.findViewById(R.id.userImageInProfile);
        // The 40x20 picture shows as its 20x20 centre after circle cropping.
        waitCircle(picture);
        // storage refusing the upload: the wait dialog closes, nothing is stored, Save works again
        File blocked = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/sample-app.example/user_images/" + uid + ".jpg");
        blocked.delete();
        // Makes a directory where the uploaded file would go; mkdirs must succeed for the case to
        // be set up.
        assertTrue(blocked.mkdirs());
        profile.findViewById(R.id.saveInProfile).performClick();
        // Waits until the wait dialog has closed after the refused upload.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(PaidStore.read("users/" + uid, UserItem.class).getPicUri());
        // Removing the directory again lets the next upload succeed; delete returns true only if
        // it was still there.
        assertTrue(blocked.delete());
        // Edit mode is entered again before pressing Save a second time.
        profile.findViewById(R.id.settingInProfile).performClick();
        profile.findViewById(R.id.saveInProfile).performClick();
        AppHost.waitFor(() -> PaidStore.read("users/" + uid, UserItem.class).getPicUri() != null);
        UserItem saved = PaidStore.read("users/" + uid, UserItem.class);
        assertEquals("DEFAULT", saved.getNickName());
        assertTrue(saved.getPicUri(), saved.getPicUri().contains("user_images/" + uid + ".jpg"));
        // Reads the upload back, capped at 1 << 20, that is 1,048,576 bytes.
        byte[] jpeg = FirebaseStorage.getInstance().getReferenceFromUrl("gs://sample-app.example")
                .child("user_images").child(uid + ".jpg").getBytes(1 << 20).getResult();
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length); // the view's cropped picture
        // Width equal to height shows the cropped square was uploaded rather than the 40x20
        // original.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());

        // A fresh Profile and a Store screen load the stored URL, and each shows a picture of the
        // uploaded size.
        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ImageView stored = reopened.findViewById(R.id.userImageInProfile);
        AppHost.waitPicture(() -> sameSize(AppHost.bitmap(stored), uploaded));
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ImageView inStore = store.findViewById(R.id.userImageInStore);
        AppHost.waitPicture(() -> sameSize(AppHost.bitmap(inStore), uploaded));
    }

    /** A4: sign out and delete each ask YES/NO; NO keeps the user; YES signs out / deletes and returns to Main. */
    @Test
    public void signOutAndDeleteAskFirst() throws Exception {
        PaidStore.signUpMail("a4@example.com", "secret1");
        MainActivity main = startMain();
        ProfileActivity profile = open(main, R.id.myProfileImageButton, ProfileActivity.class);
        profile.findViewById(R.id.logoutInProfile).performClick();
        // NO keeps the user signed in and starts nothing.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        AppHost.waitFor(() -> true);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(profile).getNextStartedActivity());
        profile.findViewById(R.id.logoutInProfile).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> true);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent back = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The return to Main must carry CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        signUpFromMain(main); // Main is signed out: the profile button opens SignUp

        String uid = PaidStore.signUpMail("a4@example.com", "secret1");
        ProfileActivity again = open(main, R.id.myProfileImageButton, ProfileActivity.class);
        again.findViewById(R.id.deleteContainer).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        AppHost.waitFor(() -> true);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        again.findViewById(R.id.deleteContainer).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // After deletion the old address and password no longer sign in.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("a4@example.com", "secret1").isSuccessful());
    }

    /** A5: About lists the twelve credits and the version. */
    @Test
    public void aboutListsCreditsAndVersion() throws Exception {
        PaidStore.signUpMail("a5@example.com", "secret1");
        ProfileActivity profile = open(startMain(), R.id.myProfileImageButton, ProfileActivity.class);
        AboutActivity about = open(profile, R.id.infoContainer, AboutActivity.class);
        RecyclerView list = about.findViewById(R.id.aboutRecyclerView);
        // Twelve credit rows, the first naming Picasso and the last Firebase.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Picasso", AppHost.texts(AppHost.row(list, 0)).get(0));
        assertEquals(Arrays.asList("Firebase"), AppHost.texts(AppHost.row(list, 11)).subList(0, 1));
        assertEquals("Version 1.0", text(about, R.id.versionInAbout));
    }

    /** A6: sent messages go to cs/<uid>/messages and show as own rows; 100 characters at most; empty not sent; operator reply in the other row; each message once after the screen goes off and on. */
    @Test
    public void supportChatSendsAndShowsReplies() throws Exception {
        String uid = PaidStore.signUpMail("a6@example.com", "secret1");
        ProfileActivity profile = open(startMain(), R.id.myProfileImageButton, ProfileActivity.class);
        ActivityController<ChatCSActivity> controller = launch(profile, R.id.supportContainer, ChatCSActivity.class);
        ChatCSActivity chat = controller.get();
        EditText writer = chat.findViewById(R.id.csChatWriterInChat);
        RecyclerView list = chat.findViewById(R.id.csChatRecyclerView);
        // Where the support chat stores the user's messages.
        String path = "cs/" + uid + "/messages";

        writer.setText("Hello");
        chat.findViewById(R.id.sendBtnInCSChat).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        JsonObject messages = PaidStore.read(path, JsonObject.class);
        // Messages are keyed by push ids, so the only entry is taken and read into a MessageItem
        // with Gson.
        MessageItem sent = new com.google.gson.Gson().fromJson(messages.entrySet().iterator().next().getValue(), MessageItem.class);
        assertEquals("Hello", sent.getText());
        assertEquals(uid, sent.getId());
        assertEquals("Hello", ((TextView) AppHost.row(list, 0).findViewById(R.id.userMessageInMChat)).getText().toString());

        // 101 characters are typed but the field keeps 100, so the field itself caps the length.
        char[] longText = new char[101];
        Arrays.fill(longText, 'x');
        writer.setText(new String(longText));
        assertEquals(100, writer.getText().length());
        chat.findViewById(R.id.sendBtnInCSChat).performClick();
        chat.findViewById(R.id.sendBtnInCSChat).performClick(); // now empty: not sent
        AppHost.waitFor(() -> true);
        // Two stored messages: the greeting and the 100-character text.
        assertEquals(2, PaidStore.read(path, JsonObject.class).size());

        MessageItem reply = new MessageItem();
        reply.setId("operator");
        reply.setName("Support");
        reply.setText("How can we help?");
        reply.setPicUrl(redPicture().toString());
        reply.setTimeStamp(System.currentTimeMillis());
        // The reply is pushed straight to the same path, with another sender's id, name and
        // picture.
        FirebaseDatabase.getInstance().getReference().child(path).push().setValue(reply);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View row = AppHost.row(list, 2);
        // The reply's row shows the sender's name, then the text.
        assertEquals(Arrays.asList("Support", "How can we help?"), AppHost.texts(row));
        ImageView picture = row.findViewById(R.id.userImageInChat);
        waitCircle(picture);

        // screen off and on, then briefly covered: every stored message is listed once
        controller.pause().stop().start().resume();
        // After stop and start the list still holds the three stored messages once each.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        writer.setText("Again");
        chat.findViewById(R.id.sendBtnInCSChat).performClick();
        controller.pause().resume();
        AppHost.waitFor(() -> true);
        // The new message shows once despite the pause and resume right after sending: four rows,
        // not five.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** A7: offline, Profile loads nothing and its rows show the network snackbar instead of acting. */
    @Test
    public void offlineProfileRowsAskForNetwork() throws Exception {
        PaidStore.signUpMail("a7@example.com", "secret1");
        // Going offline through the application's connectivity manager affects every screen, since
        // it is the same service.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built directly, without Main, while offline.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppHost.waitFor(() -> true);
        assertTrue(AppHost.showsText(profile, "Check your network state"));
        // Empty texts show that no user data was loaded.
        assertEquals("", text(profile, R.id.moneyInProfile));
        assertEquals("", text(profile, R.id.userUIDInProfile));
        // Each row only shows the network snackbar: no screen starts, no dialog opens and the user
        // stays signed in, as checked below.
        for (int id : new int[]{R.id.supportContainer, R.id.deleteContainer, R.id.logoutInProfile, R.id.moneyContainerInProfile}) {
            profile.findViewById(id).performClick();
            AppHost.waitFor(() -> true);
        }
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // back online, the screen still holds no user: edit, Save and delete ask for the network
        shadowOf(cm).setActiveNetworkInfo(online);
        for (int id : new int[]{R.id.settingInProfile, R.id.saveInProfile, R.id.deleteContainer}) {
            profile.findViewById(id).performClick();
            AppHost.waitFor(() -> true);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AppHost.showsText(profile, "Check your network state"));
    }
}
