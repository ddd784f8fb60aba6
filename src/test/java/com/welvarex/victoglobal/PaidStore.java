package com.welvarex.victoglobal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.host.AppHost;
import com.welvarex.victoglobal.host.BillingService;
import com.welvarex.victoglobal.host.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test code only: the one way tests get coins, buying them through StoreActivity with the billing
 * stand-in and Verify.jsp set to paid here.
 * <pre>
 *   StubServer server = PaidStore.start();            // AppHost.start with PaidStore.Server + PaidStore.Billing
 *   String uid = PaidStore.signUpMail("a@b.c", "secret1"); // e-mail account through SignUpActivity, signed in
 *   PaidStore.buy(0);                                 // buys pack 0 (350 coins) in the Store, waits for the coins
 *   UserItem me = PaidStore.read("users/" + uid, UserItem.class);
 *   ((PaidStore.Server) server).result = 1;           // next Verify.jsp answer refuses (failedBill branch)
 *   PaidStore.answerBuy(storeActivity);               // hands the Store the billing stand-in's answer to its buy intent
 * </pre>
 * Pack positions: 0 350, 1 550, 2 1150, 3 3550, 4 6050, 5 13050 coins.
 */
public final class PaidStore {
    private PaidStore() {
    }

    /** The billing stand-in paying every buy: RESULT_OK with the purchase data, listed as owned. */
    public static class Billing extends BillingService {
        int purchases;

        public Billing() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Intent answer(Intent buyIntent) {
            try {
                String token = "token-" + (++purchases);
                String data = new JSONObject().put("orderId", "GPA." + purchases)
                        .put("packageName", "com.welvarex.victoglobal")
                        .put("productId", buyIntent.getStringExtra("sku")).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("developerPayload", buyIntent.getStringExtra("payload"))
                        .put("purchaseToken", token).toString();
                owned.put(token, data);
                return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", "signature-" + purchases);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int answerCode(Intent buyIntent) {
            return Activity.RESULT_OK;
        }

        public int ownedCount() {
            return owned.size();
        }
    }

    /** The server stand-in whose Verify.jsp answers {@link #result} (0 = paid). */
    public static class Server extends StubServer {
        public volatile int result = 0;

        @Override
        protected int verify(String uid, String json, String signature, String cost) {
            return result;
        }
    }

    public static Server server;
    public static Billing billing;

    /** AppHost.start with the paid server and billing; storage permission granted. */
    public static StubServer start() throws Exception {
        server = new Server();
        billing = new Billing();
        return AppHost.start(server, billing, true);
    }

    /** Makes (or signs in) an e-mail account through SignUpActivity; returns its uid once users/<uid> exists. */
    public static String signUpMail(String email, String password) throws Exception {
        ActivityController<SignUpActivity> c = Robolectric.buildActivity(SignUpActivity.class).setup();
        SignUpActivity signUp = c.get();
        ((EditText) signUp.findViewById(R.id.emailETInSignUp)).setText(email);
        ((EditText) signUp.findViewById(R.id.passwordETInSignUp)).setText(password);
        ((Button) signUp.findViewById(R.id.signUpBtnInSignUp)).performClick();
        AppHost.waitFor(() -> signUp.isFinishing());
        c.pause().stop().destroy();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AppHost.waitFor(() -> read("users/" + uid, UserItem.class) != null);
        return uid;
    }

    /** Opens the Store, buys the pack at position with the paid stand-ins, waits for the coins; closes the Store. */
    public static void buy(int position) throws Exception {
        ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = c.get();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        int before = read("users/" + uid, UserItem.class).getMoneyAmount();
        int owned = billing.ownedCount();
        RecyclerView list = store.findViewById(R.id.storeRecyclerView);
        android.widget.TextView coins = store.findViewById(R.id.userCoinInStore);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6 && coins.getText().toString().endsWith(" Coin"));
        AppHost.tap(list, position);
        answerBuy(store);
        AppHost.waitFor(() -> read("users/" + uid, UserItem.class).getMoneyAmount() > before
                && billing.ownedCount() == owned);
        c.pause().stop().destroy();
    }

    /** Hands the Store the billing stand-in's answer to the buy intent it started. */
    public static void answerBuy(Activity store) {
        ShadowActivity shadow = shadowOf(store);
        Intent buyIntent = shadow.getNextStartedActivityForResult().intent;
        BillingService answering = billing != null ? billing : new BillingService(store);
        shadow.receiveResult(buyIntent, answering.answerCode(buyIntent), answering.answer(buyIntent));
    }

    /** Reads a path of the database stand-in (null when absent). */
    public static <T> T read(String path, Class<T> type) throws Exception {
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                out[0] = dataSnapshot.getValue(type);
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                done[0] = true;
            }
        });
        AppHost.waitFor(() -> done[0]);
        return type.cast(out[0]);
    }
}
