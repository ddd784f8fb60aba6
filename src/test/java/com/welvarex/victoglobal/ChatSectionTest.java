/*
 * Robolectric tests that drive the CHAT section of MainActivity and the ChatGameActivity room
 * against a StubServer that is started before each test and stopped after it. The first test
 * checks what a tap on a listed game does when the user is signed out, offline, or signed in, and
 * that signing in lets the tap open the room. The second test signs up first, opens the newest
 * game's room, and sends and pushes messages. It then checks what is stored under chats/<gameKey>,
 * what each holder shows, and that reopening and lifecycle changes list every message exactly
 * once. The helpers reach the CHAT section, type-and-send, write messages as other users and wait
 * for Picasso's circle crop.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.welvarex.victoglobal.DB.ChatRoomItem;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.MessageItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSectionTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** C1: tapping a game in CHAT: offline -> network snackbar, signed out -> "Please Sign In", else the game's room. */
    @Test
    public void tappingGameOpensItsRoomOnlyOnlineAndSignedIn() throws Exception {
        // The list is taken from the CHAT page, and row 1 is expected to be a game because row 0
        // is a date header.
        MainActivity main = chatSection();
        RecyclerView list = main.findViewById(R.id.chatRecyclerView);
        GameItem game = AppHost.listedGames(list).get(1);

        // No one is signed in yet, so this tap must show the sign-in text and start no activity.
        AppHost.tap(list, 1);
        assertTrue(AppHost.showsText(main, "Please Sign In"));
        assertNull(shadowOf(main).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline; the saved NetworkInfo is put
        // back afterwards so later taps are online again.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.tap(list, 1);
        assertTrue(AppHost.showsText(main, "Check your network state"));
        shadowOf(cm).setActiveNetworkInfo(network);

        PaidStore.signUpMail("chat@example.com", "secret1");
        // Sign-up finishes asynchronously, so the test waits until MainActivity's curSignState
        // turns true before tapping.
        AppHost.waitFor(() -> main.curSignState);
        AppHost.tap(list, 0); // a date header: nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        AppHost.tap(list, 1);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatGameActivity.class.getName(), room.getComponent().getClassName());
        // The room receives the game key twice: as the String extra gameNumber and inside the
        // parcelled GameItem, whose fields must survive the round trip.
        assertEquals(String.valueOf(game.getGameKey()), room.getStringExtra("gameNumber"));
        GameItem sent = room.getParcelableExtra("gameItem");
        assertEquals(game.getGameKey(), sent.getGameKey());
        assertEquals(game.getGameHome(), sent.getGameHome());
        assertEquals(game.getGameTime(), sent.getGameTime());
    }

    /**
     * C2: a missing room is made from the game and shown; Send pushes at most 100 characters and
     * the message comes back through the listener in the own layout; others' messages show name
     * and circle-cropped picture (user_color when it can't load); empty text sends nothing; a room
     * opened again keeps its messages in order and shows its teams, each message
     * once after Home-and-back and after a pause.
     */
    @Test
    public void roomIsMadeFromGameAndListsMessagesSentThere() throws Exception {
        // Signing up before the activity starts means the room's own messages carry this uid.
        String uid = PaidStore.signUpMail("chat@example.com", "secret1");
        MainActivity main = chatSection();
        RecyclerView games = main.findViewById(R.id.chatRecyclerView);
        GameItem game = AppHost.listedGames(games).get(games.getAdapter().getItemCount() - 1);
        AppHost.tap(games, games.getAdapter().getItemCount() - 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        String key = String.valueOf(game.getGameKey());
        // The room time is the HHMM int split into hours and minutes, so 2100 becomes "21:00" and
        // 930 becomes "09:30".
        String time = String.format(Locale.ROOT, "%02d:%02d", game.getGameTime() / 100, game.getGameTime() % 100);

        ChatGameActivity room = Robolectric.buildActivity(ChatGameActivity.class, intent).setup().get();
        // The room record is created asynchronously when it is missing, so the test polls the
        // store until it exists.
        AppHost.waitFor(() -> PaidStore.read("chats/" + key, ChatRoomItem.class) != null);
        ChatRoomItem made = PaidStore.read("chats/" + key, ChatRoomItem.class);
        assertEquals(game.getGameHome(), made.getHomeTeam());
        assertEquals(game.getGameAway(), made.getAwayTeam());
        assertEquals(time, made.getGameTime());
        assertEquals(game.getGameHome(), ((TextView) room.findViewById(R.id.homeTeamInChat)).getText().toString());
        assertEquals(game.getGameAway(), ((TextView) room.findViewById(R.id.awayTeamInChat)).getText().toString());
        assertEquals(time, ((TextView) room.findViewById(R.id.gameTimeInChat)).getText().toString());

        StringBuilder longText = new StringBuilder();
        // Each pass adds 9 characters, so the loop stops after 17 passes at 153 characters, which
        // is over the 100-character limit that Send must cut to.
        while (longText.length() < 150) {
            longText.append("Go team! ");
        }
        send(room, longText.toString());
        // A file URI to a PNG in the project resources, so Picasso has a picture it can load.
        String picture = Uri.fromFile(new File("src/main/res/drawable/company_bwin.png").getAbsoluteFile()).toString();
        pushMessage(key, "other-1", "Kim", picture, "Nice game");
        // This path does not exist, so the picture load fails and the fallback image is expected.
        pushMessage(key, "other-2", "Lee", "file:///nowhere/missing.png", "Agreed");
        // Empty text must push nothing, so the count below stays at 3: one own message and two
        // pushed ones.
        send(room, "");

        RecyclerView messages = room.findViewById(R.id.chatRecyclerView);
        AppHost.waitFor(() -> messages.getAdapter().getItemCount() == 3);
        Map<?, ?> stored = PaidStore.read("chats/" + key + "/messages", Map.class);
        assertEquals(3, stored.size());
        // The first stored entry is expected to be the app's own message, which was written before
        // the two pushed ones.
        Map<?, ?> mine = (Map<?, ?>) stored.values().iterator().next();
        assertEquals(uid, mine.get("id"));
        assertEquals(longText.substring(0, 100), mine.get("text"));

        // Position 0 must use the own-message layout and positions 1 and 2 the other-user layout,
        // so these casts also check the view type.
        MessageAdapter.MyMessageHolder own = (MessageAdapter.MyMessageHolder) AppHost.holder(messages, 0);
        assertEquals(longText.substring(0, 100), own.userMessageInMChat.getText().toString());
        MessageAdapter.MessageHolder kim = (MessageAdapter.MessageHolder) AppHost.holder(messages, 1);
        assertEquals("Kim", kim.userNameInChat.getText().toString());
        assertEquals("Nice game", kim.userMessageInChat.getText().toString());
        awaitCircle(kim.userImageInChat, 48); // the middle of the 96 x 48 picture
        MessageAdapter.MessageHolder lee = (MessageAdapter.MessageHolder) AppHost.holder(messages, 2);
        assertEquals("Lee", lee.userNameInChat.getText().toString());
        // The fallback drawable is expected to come back as a 64 x 64 circle.
        awaitCircle(lee.userImageInChat, 64); // user_color instead

        // the room exists now: opened again it shows its teams and the messages in order
        ActivityController<ChatGameActivity> reopened = Robolectric.buildActivity(ChatGameActivity.class, intent).setup();
        // The room now exists, so this second activity has to read it rather than create it, and
        // must load all three messages in order.
        ChatGameActivity again = reopened.get();
        RecyclerView replay = again.findViewById(R.id.chatRecyclerView);
        AppHost.waitFor(() -> replay.getAdapter().getItemCount() == 3);
        assertEquals(game.getGameHome(), ((TextView) again.findViewById(R.id.homeTeamInChat)).getText().toString());
        assertEquals(game.getGameAway(), ((TextView) again.findViewById(R.id.awayTeamInChat)).getText().toString());
        assertTrue(AppHost.holder(replay, 0) instanceof MessageAdapter.MyMessageHolder);
        assertEquals("Agreed", ((MessageAdapter.MessageHolder) AppHost.holder(replay, 2)).userMessageInChat.getText().toString());

        // Home and back, then briefly covered: every stored message is listed once
        reopened.pause().stop().start().resume();
        // After stop and start, the three stored messages must still be listed once each.
        AppHost.waitFor(() -> replay.getAdapter().getItemCount() == 3);
        send(again, "tres");
        // A pause and resume after sending a fourth message must not add the listener's items a
        // second time.
        reopened.pause().resume();
        AppHost.waitFor(() -> true);
        // The store and the adapter must agree at four, so no message is lost or doubled by the
        // lifecycle calls.
        assertEquals(4, PaidStore.read("chats/" + key + "/messages", Map.class).size());
        assertEquals(4, replay.getAdapter().getItemCount());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Starts Main and swipes to CHAT, whose list then holds the downloaded games. */
    static MainActivity chatSection() throws Exception {
        // Section index 3 is the CHAT page, and the helper is given the list id it should wait
        // for.
        MainActivity main = AppHost.startMain();
        AppHost.showSection(main, 3, R.id.chatRecyclerView);
        return main;
    }

    static void send(ChatGameActivity room, String text) {
        ((EditText) room.findViewById(R.id.chatWriterInChat)).setText(text);
        // The click handler posts to the main looper, so idling it makes the send complete before
        // the caller checks anything.
        room.findViewById(R.id.sendBtnInChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another person's message, written where the app writes its own. */
    static void pushMessage(String key, String id, String name, String picUrl, String text) {
        // The message fields mirror what the app writes for itself, with the current time as the
        // time stamp.
        MessageItem item = new MessageItem();
        item.setId(id);
        item.setName(name);
        item.setPicUrl(picUrl);
        item.setText(text);
        item.setTimeStamp(System.currentTimeMillis());
        // push() creates a new unique child key under the room's messages, so each call adds a
        // message and never overwrites one.
        FirebaseDatabase.getInstance().getReference().child("chats").child(key).child("messages").push().setValue(item);
    }

    /** Waits for Picasso's circle-cropped picture: a size x size square with a transparent corner. */
    static void awaitCircle(ImageView view, int size) throws Exception {
        AppHost.waitPicture(() -> {
            Bitmap b = AppHost.bitmap(view);
            // The crop must give a size x size bitmap whose top-left pixel is fully transparent,
            // which is the corner outside the circle.
            return b != null && b.getWidth() == size && b.getHeight() == size && Color.alpha(b.getPixel(0, 0)) == 0;
        });
    }
}
