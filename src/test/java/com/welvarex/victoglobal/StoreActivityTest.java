/*
 * Tests StoreActivity: its six-pack list, the prompts shown before buying, paid, refused and
 * unpaid purchases, the escape button, and token-refresh logging. Every test must assign server
 * through AppHost.start or PaidStore.start before anything can fail, because tearDown stops it
 * unconditionally. A purchase runs as follows: tapping a pack starts a buy intent, the test
 * answers it with a BillingService's code and data, then it waits until the database reflects the
 * outcome. Bills are read under paidUsers/<uid>/paidBill or failedBill, and coins under
 * users/<uid>.
 */
package com.welvarex.victoglobal;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvarex.victoglobal.DB.PaymentBill;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.Firebase.FirebaseInstancedIdService;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.BillingService;
import com.welvarex.victoglobal.host.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private StoreActivity openStore() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.storeRecyclerView);
        // Taps before all six packs are listed would find no row.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        return store;
    }

    private static String coins(Activity store) {
        return ((TextView) store.findViewById(R.id.userCoinInStore)).getText().toString();
    }

    private static void tapPack(Activity store, int position) throws Exception {
        AppHost.tap(store.findViewById(R.id.storeRecyclerView), position);
    }

    private static JsonObject bill(String uid, String kind) throws Exception {
        // Asserts exactly one entry under the kind and returns its value, whatever its generated
        // key. An absent path reads as null and fails here.
        JsonObject bills = PaidStore.read("paidUsers/" + uid + "/" + kind, JsonObject.class);
        assertEquals(1, bills.size());
        return bills.entrySet().iterator().next().getValue().getAsJsonObject();
    }

    /** S1: the six packs the billing stand-in details, and the signed-in user's name and coins. */
    @Test
    public void storeListsSixPacksAndUser() throws Exception {
        server = PaidStore.start();
        PaidStore.signUpMail("s1@example.com", "secret1");
        StoreActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.storeRecyclerView);
        // Each row's texts come out in layout order: sku, title, price.
        assertEquals(Arrays.asList("350_neuron_coin", "350 Neuron Coin", "$3.50"), AppHost.texts(AppHost.row(list, 0)));
        assertEquals(Arrays.asList("13050_neuron_coin", "13050 Neuron Coin", "$130.50"), AppHost.texts(AppHost.row(list, 5)));
        // A new e-mail account starts with 0 coins and the name DEFAULT.
        AppHost.waitFor(() -> coins(store).equals("0 Coin"));
        assertEquals("DEFAULT", ((TextView) store.findViewById(R.id.userNameInStore)).getText().toString());
    }

    /** S2: signed out -> store_sign_in; guest -> store_sign_up; offline -> check network; nothing bought. */
    @Test
    public void tapWithoutMailAccountOrNetworkAsksFirst() throws Exception {
        // Firebase is reset and no one signs in, so the first tap meets a signed-out user.
        server = AppHost.start();
        ActivityController<StoreActivity> signedOut = Robolectric.buildActivity(StoreActivity.class).setup();
        AppHost.waitFor(() -> signedOut.get().storeAdapter.getItemCount() == 6);
        tapPack(signedOut.get(), 0);
        assertTrue(AppHost.showsText(signedOut.get(), signedOut.get().getString(R.string.store_sign_in)));
        // The signed-out store is torn down before a guest signs in.
        signedOut.pause().stop().destroy();

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.guestBtnInSignUp).performClick();
        AppHost.waitFor(signUp::isFinishing);
        StoreActivity store = openStore();
        AppHost.waitFor(() -> coins(store).equals("0 Coin"));
        tapPack(store, 0);
        // A guest account must be asked to sign up rather than pay.
        assertTrue(AppHost.showsText(store, store.getString(R.string.store_sign_up)));

        ConnectivityManager cm = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tapPack(store, 0);
        assertTrue(AppHost.showsText(store, store.getString(R.string.dialog_check_network)));
        // Neither prompt may have started a buy intent.
        assertNull(shadowOf(store).getNextStartedActivityForResult());
    }

    /** S2 unpaid: the billing stand-in's buy intent answers unpaid: no coins, no bill, the list still works. */
    @Test
    public void unpaidBuyAddsNothing() throws Exception {
        BillingService billing = new BillingService(RuntimeEnvironment.getApplication());
        server = AppHost.start(new StubServer(), billing, true);
        String uid = PaidStore.signUpMail("s2u@example.com", "secret1");
        StoreActivity store = openStore();
        AppHost.waitFor(() -> coins(store).equals("0 Coin"));
        // Buys twice to show an unpaid answer leaves the store able to start another buy.
        for (int i = 0; i < 2; i++) {
            tapPack(store, 2);
            ShadowActivity.IntentForResult buy = shadowOf(store).getNextStartedActivityForResult();
            assertEquals("1150_neuron_coin", buy.intent.getStringExtra("sku"));
            shadowOf(store).receiveResult(buy.intent, billing.answerCode(buy.intent), billing.answer(buy.intent));
            // A condition that is already true still idles the main looper once, delivering the
            // result.
            AppHost.waitFor(() -> true);
        }
        assertEquals(0, PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount());
        // Null means no bill was written at all, neither paid nor failed.
        assertNull(PaidStore.read("paidUsers/" + uid, JsonObject.class));
        assertEquals("0 Coin", coins(store));
    }

    /** S2 paid (test stand-ins): Result 0 -> paidBill with cost, coins added, consumed; refused -> failedBill and error. */
    @Test
    public void verifiedPurchaseAddsCoinsRefusedOneIsFailedBill() throws Exception {
        server = PaidStore.start();
        String uid = PaidStore.signUpMail("s2@example.com", "secret1");
        // Position 1 is the 550-coin pack; buy waits until coins rise and the purchase is
        // consumed.
        PaidStore.buy(1);
        assertEquals(550, PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount());
        PaymentBill bill = new Gson().fromJson(bill(uid, "paidBill"), PaymentBill.class);
        assertEquals("550_neuron_coin", bill.getProductId());
        // The cost is stored as the string "550".
        assertEquals("550", bill.getPurchaseCost());
        // A zero owned count shows the paid purchase was consumed.
        assertEquals(0, PaidStore.billing.ownedCount());

        // Any non-zero Verify.jsp result refuses the purchase.
        PaidStore.server.result = 7;
        StoreActivity store = openStore();
        AppHost.waitFor(() -> coins(store).equals("550 Coin"));
        tapPack(store, 0);
        PaidStore.answerBuy(store);
        AppHost.waitFor(() -> AppHost.showsText(store, "Error : Please contact us"));
        PaymentBill failed = new Gson().fromJson(bill(uid, "failedBill"), PaymentBill.class);
        assertEquals("350_neuron_coin", failed.getProductId());
        // The refusal code is stored as text, so 7 becomes "7".
        assertEquals("7", failed.getFailedResult());
        assertEquals(550, PaidStore.read("users/" + uid, UserItem.class).getMoneyAmount());
        // The refused purchase is not consumed and stays owned, and the balance stays at 550.
        assertEquals(1, PaidStore.billing.ownedCount());
    }

    /** S3: timestamp 0 shows the escape button, which consumes the purchases the billing stand-in lists. */
    @Test
    public void escapeButtonConsumesOwnedPurchases() throws Exception {
        server = PaidStore.start();
        String uid = PaidStore.signUpMail("s3@example.com", "secret1");
        StoreActivity store = openStore();
        View escape = store.findViewById(R.id.escapeButton);
        AppHost.waitFor(() -> coins(store).equals("0 Coin"));
        assertEquals(View.GONE, escape.getVisibility());

        PaidStore.server.result = 1; // a refused purchase stays owned
        tapPack(store, 0);
        PaidStore.answerBuy(store);
        AppHost.waitFor(() -> PaidStore.read("paidUsers/" + uid + "/failedBill", JsonObject.class) != null);
        assertEquals(1, PaidStore.billing.ownedCount());

        UserItem me = PaidStore.read("users/" + uid, UserItem.class);
        // The escape button appears only when the stored timestamp is 0. Writing the user back
        // lets the store's listener see the change.
        me.setTimestamp(0);
        FirebaseDatabase.getInstance().getReference().child("users/" + uid).setValue(me);
        AppHost.waitFor(() -> escape.getVisibility() == View.VISIBLE);
        escape.performClick();
        // One click must consume every owned purchase, bringing the count to 0.
        AppHost.waitFor(() -> PaidStore.billing.ownedCount() == 0);
    }

    /** S4: a token refresh start logs the Instance ID stand-in's token. */
    @Test
    public void tokenRefreshLogsToken() throws Exception {
        server = AppHost.start();
        // create then startCommand runs the service as Android would.
        Robolectric.buildService(FirebaseInstancedIdService.class).create().startCommand(0, 1);
        String expected = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        // Any one log line under tag ASD with the exact text is enough to pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ASD")) {
            logged |= item.msg.equals(expected);
        }
        assertTrue(logged);
    }
}
