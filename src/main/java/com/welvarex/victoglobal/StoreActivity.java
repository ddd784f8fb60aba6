/*
 * Lists coin packs from the Google Play in-app billing service, lets a signed-in user buy one, and
 * credits the coins to the user's Firebase record. onCreate binds the billing service and creates
 * the auth listener. Once the service connects, checkPossible fills skuItems, which StoreAdapter
 * renders. A row tap opens the purchase UI. onActivityResult passes the result to
 * checkBillGenuine, then chargeCoin writes a bill record and the new balance. Each write sets a
 * success flag, and consumePurchase consumes owned purchases only once successBill and successCoin
 * are both true.
 */
package com.welvarex.victoglobal;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.PaymentBill;
import com.welvarex.victoglobal.DB.SkuItem;
import com.welvarex.victoglobal.DB.UserItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity {

    StoreAdapter storeAdapter;
    RecyclerView storeRecyclerView;


    //purchase
    IInAppBillingService mService;
    /**
     * Runs when bindService completes: the binder becomes mService and the sku query starts right
     * away, so the list stays empty until the service connects.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = IInAppBillingService.Stub.asInterface(iBinder);
            checkPossible(skuList);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With mService null, checkPossible does nothing and onDestroy skips unbinding.
            mService = null;
        }
    };
    /**
     * Request code passed to the purchase intent sender; onActivityResult uses it to recognise the
     * purchase result.
     */
    private int BUY_COIN = 1010;
    /**
     * Product ids, in the order used both for the details query and for mapping a tapped row
     * position to the sku being bought.
     */
    ArrayList<String> skuList;
    /**
     * The same list instance is handed to StoreAdapter, so adding to it and calling
     * notifyDataSetChanged updates the rows.
     */
    ArrayList<SkuItem> skuItems;
    Snackbar snackbar;
    //firebase
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    FirebaseUser user;
    DatabaseReference mDatabase, userDataRef;
    ValueEventListener userDataListener;

    //userData
    UserItem curUser;

    /**
     * Each flag marks one Firebase write from chargeCoin as done; a failure in either write sets
     * both, and consumePurchase resets both after it runs.
     */
    boolean successCoin;
    boolean successBill;

    //userInfo
    ImageView userImageInStore;
    TextView userNameInStore;
    TextView userCoinInStore;


    ImageButton escapeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Setting the package limits the bind intent to the Play Store app's billing service.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        userImageInStore = findViewById(R.id.userImageInStore);
        userNameInStore = findViewById(R.id.userNameInStore);
        userCoinInStore = findViewById(R.id.userCoinInStore);

        storeRecyclerView = findViewById(R.id.storeRecyclerView);

        escapeButton = findViewById(R.id.escapeButton);
        // Stays hidden unless a loaded user record has timestamp 0 (see downloadUserDBData).
        escapeButton.setVisibility(View.GONE);

        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        skuItems = new ArrayList<>();
        skuList = new ArrayList<>();

        // These ids must match the cases in getCoinCost; any other id maps to "0" coins.
        skuList.add("350_neuron_coin");
        skuList.add("550_neuron_coin");
        skuList.add("1150_neuron_coin");
        skuList.add("3550_neuron_coin");
        skuList.add("6050_neuron_coin");
        skuList.add("13050_neuron_coin");

        storeAdapter = new StoreAdapter(this, skuItems);
        storeRecyclerView.setAdapter(storeAdapter);

        // When offline, mAuth and mDatabase stay null, so onStart attaches no listener and no user
        // data loads; taps then fall through to the network or sign-in messages.
        if (checkNetworkState()) {
            setAuth();
            setDatabase();

        } else {
            snackbar = Snackbar.make(storeRecyclerView, getString(R.string.dialog_check_network), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }


        storeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (checkNetworkState()) {
                    // A purchase needs both a Firebase user and a loaded record; a record with
                    // authType 0 gets a sign-up prompt instead.
                    if (user != null && curUser != null) {
                        if (curUser.getAuthType() != 0){
                            try {
                                // The sku is chosen by the tapped position in skuList, using API
                                // version 3, type "inapp" and a fixed developer payload; any
                                // exception, including one from mService not yet being set, is
                                // caught and logged.
                                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), skuList.get(position), "inapp",
                                        "aivic_dev_payload");
                                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                // The purchase UI is launched as an intent sender; its result
                                // arrives in onActivityResult under BUY_COIN.
                                startIntentSenderForResult(pendingIntent.getIntentSender(),
                                        BUY_COIN,
                                        new Intent(),
                                        Integer.valueOf(0),
                                        Integer.valueOf(0),
                                        Integer.valueOf(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ASD", "exception : " + e);
                            }

                        }else {
                            snackbar = Snackbar.make(storeRecyclerView, getString(R.string.store_sign_up), Snackbar.LENGTH_LONG);
                            snackbar.show();

                        }

                    } else {
                        snackbar = Snackbar.make(storeRecyclerView, getString(R.string.store_sign_in), Snackbar.LENGTH_LONG);
                        snackbar.show();

                    }
                } else {
                    snackbar = Snackbar.make(storeRecyclerView, getString(R.string.dialog_check_network), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }


            }
        }));


    }


    /**
     * Queries every id in one call and fills the list only when RESPONSE_CODE is 0. For each
     * requested id, in skuList order, every response entry is parsed, and the entry whose
     * productId matches is appended. An id missing from the response therefore gets no row: if
     * "550_neuron_coin" is absent, the rows are 350, 1150, 3550, and so on. A JSONException stops
     * the loop before notifyDataSetChanged runs.
     */
    private void checkPossible(ArrayList<String> skuList) {
        if (mService != null) {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            try {
                Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String skuStr : skuList) {
                        for (String thisResponse : responseList) {
                            Log.d("ASD", "thisResponse : " + thisResponse);
                            JSONObject jsonObject = new JSONObject(thisResponse);
                            String productId = jsonObject.getString("productId");
                            String price = jsonObject.getString("price");
                            String description = jsonObject.getString("description");
                            if (productId.equals(skuStr)) {
                                SkuItem skuItem = new SkuItem();
                                skuItem.setProductId(productId);
                                skuItem.setPrice(price);
                                skuItem.setDescription(description);
                                skuItems.add(skuItem);
                            }
                        }
                    }
                    storeAdapter.notifyDataSetChanged();

                }

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows a button whose click sets both flags and calls consumePurchase, which then consumes
     * every owned purchase without writing a bill or changing the balance.
     */
    private void updateEscapeUI() {

        escapeButton.setVisibility(View.VISIBLE);

        escapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                successCoin = true;
                successBill = true;
                consumePurchase();
            }
        });

    }


    /**
     * Only builds the listener; onStart attaches it. On each auth change the listener stores the
     * current user and, when one is signed in, loads that user's record.
     */
    private void setAuth() {
        mAuth = FirebaseAuth.getInstance();

        mAuthListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    setSignInUI();

                } else {
                    cantSignIn();
                }
            }
        };


    }

    private void setDatabase() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    private void setSignInUI() {
        downloadUserDBData();
    }

    /**
     * Nothing changes on sign-out; user stays null, so later taps show the sign-in prompt.
     */
    private void cantSignIn() {

    }

    private void downloadUserDBData() {
        // One listener is kept: a later start replaces it, and onDestroy removes it.
        if (userDataListener != null) {
            userDataRef.removeEventListener(userDataListener);
        }
        // The listener fires once with the current value and again on every change under
        // users/<uid>, keeping curUser and the header up to date.
        userDataRef = mDatabase.child("users").child(user.getUid());
        userDataListener = userDataRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // curUser is replaced on each change; chargeCoin adds to its moneyAmount and
                // writes this object back.
                curUser = dataSnapshot.getValue(UserItem.class);

                if (curUser.getNickName() == null) {
                    userNameInStore.setText("DEFAULT");
                } else {
                    userNameInStore.setText(curUser.getNickName());
                }

                // For example, a moneyAmount of 1200 is shown as "1200 Coin".
                String coinAmountStr = String.valueOf(curUser.getMoneyAmount()) + " Coin";
                userCoinInStore.setText(coinAmountStr);
                if (curUser.getPicUri() != null) {
                    Picasso.with(getApplicationContext())
                            .load(curUser.getPicUri())
                            .transform(new CircleCropTransform())
                            .into(userImageInStore);
                }

                // Only a record whose timestamp is 0 reveals the escape button.
                if (curUser.getTimestamp() == 0) {
                    updateEscapeUI();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * active network counts as offline.
     */
    private boolean checkNetworkState() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        return isConnected;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extras are read before resultCode is checked, but they are used only when the result
        // is RESULT_OK.
        if (requestCode == BUY_COIN) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {

                try {
                    Log.d("ASD", "responseCode : " + responseCode);
                    Log.d("ASD", "purchaseData : " + purchaseData);
                    Log.d("ASD", "dataSignature : " + dataSignature);

                    // Gson parses the raw purchase JSON into a PaymentBill, and getCoinCost maps
                    // its product id to a coin count, e.g. "1150_neuron_coin" becomes "1150". Any
                    // exception here, including one from a null curUser, is only logged.
                    PaymentBill paymentBill = new Gson().fromJson(purchaseData, PaymentBill.class);
                    String coinCost = getCoinCost(paymentBill.getProductId());

                    //signature check
                    checkBillGenuine(paymentBill, curUser.getUserUID(), purchaseData, dataSignature, coinCost);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ASD", "Exception : " + e);
                }

            }


        }
    }

    /**
     * Sends the user id, raw purchase data, signature and coin count to requestGenuineBill on a
     * background thread. onPostExecute runs on the main thread: 0 leads to chargeCoin, and any
     * other code is stored with the bill and shown as an error.
     */
    private void checkBillGenuine(final PaymentBill paymentBill, final String userId, final String purchaseData, final String dataSignature, final String purchaseCost) {

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                RequestHttpsURLConnection requestHttpsURLConnection = new RequestHttpsURLConnection();


                //0은 정상, 그 외는 에러 넘버
                return requestHttpsURLConnection.requestGenuineBill(userId, purchaseData, dataSignature, purchaseCost);
            }

            @Override
            protected void onPostExecute(Integer s) {
                super.onPostExecute(s);
                if (s == 0) {
                    chargeCoin(paymentBill);

                } else {
                    uploadFailedBill(s, paymentBill);
                    snackbar = Snackbar.make(storeRecyclerView, "Error : Please contact us", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
            }
        }.execute();

    }

    /**
     * Stores the nonzero verification code on the bill and appends the bill under
     * paidUsers/<uid>/failedBill with a push key. Neither flag is set, so the purchase is not
     * consumed on this path.
     */
    private void uploadFailedBill(int result, PaymentBill paymentBill) {
        paymentBill.setFailedResult(String.valueOf(result));

        mDatabase.child("paidUsers").child(curUser.getUserUID()).child("failedBill").push()
                .setValue(paymentBill).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });
    }

    /**
     * Starts two independent writes: the bill is appended under paidBill, and the whole user
     * record is written with the increased balance. Each success sets its own flag, and a failure
     * in either sets both. consumePurchase therefore runs once both writes succeed, or as soon as
     * one fails.
     */
    private void chargeCoin(PaymentBill paymentBill) {
        mDatabase = FirebaseDatabase.getInstance().getReference();


        String coinCost = getCoinCost(paymentBill.getProductId());
        paymentBill.setPurchaseCost(coinCost);

        mDatabase.child("paidUsers").child(curUser.getUserUID()).child("paidBill").push()
                .setValue(paymentBill).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //데이터 들어갔음
                Log.d("ASD", "Success Paid Data");
                successBill = true;
                consumePurchase();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                successCoin = true;
                successBill = true;
                consumePurchase();
            }
        });
        // Example: with a balance of 200, buying "550_neuron_coin" writes 750. An unknown id maps
        // to "0", which leaves the balance unchanged.
        int coinCostInt = Integer.valueOf(coinCost);
        int restCoin = curUser.getMoneyAmount();
        int newCoin = coinCostInt;
        curUser.setMoneyAmount(restCoin + newCoin);

        mDatabase.child("users").child(curUser.getUserUID()).setValue(curUser).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //성공
                Log.d("ASD", "Success User Data");
                successCoin = true;
                consumePurchase();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                successCoin = true;
                successBill = true;
                consumePurchase();
            }
        });

    }

    /**
     * Does nothing until both flags are true. In the background it lists every owned "inapp"
     * purchase and consumes each one by its purchase token, not only the one just bought. The
     * flags are reset on the main thread afterward, ready for the next purchase.
     */
    private void consumePurchase() {
        if (successBill && successCoin) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                        int response = ownedItems.getInt("RESPONSE_CODE");
                        if (response == 0) {

                            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            for (int i = 0; i < purchaseDataList.size(); ++i) {
                                PaymentBill paymentBill = new Gson().fromJson(purchaseDataList.get(i), PaymentBill.class);
                                int consumeResponse = mService.consumePurchase(3, getPackageName(), paymentBill.getPurchaseToken());
                                Log.d("ASD", "paymentBill.getProductId : " + paymentBill.getProductId());
                                Log.d("ASD", "소비 consumeResponse : " + consumeResponse);

                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    successCoin = false;
                    successBill = false;
                }
            }.execute();
        }
    }

    /**
     * Maps a product id to its coin count as a string, for example "13050_neuron_coin" to "13050";
     * any other id gives "0".
     */
    private String getCoinCost(String productId) {
        String coinCost;
        switch (productId) {
            case "350_neuron_coin":
                coinCost = "350";
                break;

            case "550_neuron_coin":
                coinCost = "550";
                break;

            case "1150_neuron_coin":
                coinCost = "1150";
                break;

            case "3550_neuron_coin":
                coinCost = "3550";
                break;

            case "6050_neuron_coin":
                coinCost = "6050";
                break;

            case "13050_neuron_coin":
                coinCost = "13050";
                break;

            default:
                coinCost = "0";
        }

        return coinCost;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // mAuth and the listener exist only if setAuth ran, which happens only when onCreate found
        // a network.
        if (mAuth != null && mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mAuthListener is set only after mAuth, so mAuth is non-null whenever this branch runs.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only while connected and removes the users listener, so neither callback reaches
        // the destroyed activity.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        if (userDataListener != null) {
            userDataRef.removeEventListener(userDataListener);
        }
    }
}
