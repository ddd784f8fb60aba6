// Stand-in for the Play Store's in-app billing service (no Play Store here); see the class comment.
package com.welvarex.victoglobal.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service (no Play Store here). The host hands it to
 * bindService for "com.android.vending.billing.InAppBillingService.BIND". It details the products
 * asked for, and answers every buy unpaid: {@link #answer} gives RESULT_CANCELED with
 * RESPONSE_CODE 1 (user canceled), and no purchase is listed.
 */
public class BillingService extends IInAppBillingService.Stub {
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";
    /** Purchases owned and not yet consumed, by purchase token. */
    protected final Map<String, String> owned = new LinkedHashMap<>();
    private final Context context;

    public BillingService(Context context) {
        this.context = context;
    }

    /** The coins in a product id such as "350_neuron_coin" set its price: 100 coins a dollar. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            int coins = Integer.parseInt(sku.substring(0, sku.indexOf('_')));
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", String.format(java.util.Locale.US, "$%.2f", coins / 100.0))
                        .put("description", coins + " Neuron Coin").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** The buy intent names the product; the Play Store's screen would answer it (see answer). */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Intent intent = new Intent(BUY_ACTION).putExtra("sku", sku).putExtra("payload", payload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** What the Play Store's purchase screen returns for a buy intent: unpaid. */
    public Intent answer(Intent buyIntent) {
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }

    public int answerCode(Intent buyIntent) {
        return Activity.RESULT_CANCELED;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, java.util.List<String> oldSkus,
                                            String newSku, String type, String payload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, payload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String payload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extra) {
        return getPurchases(apiVersion, packageName, type, token);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 0;
    }
}
