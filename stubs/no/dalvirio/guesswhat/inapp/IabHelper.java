/*
 * Stand-in for the Google Play in-app billing helper, which can't be had here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase and a purchase flow fails. Only a test's own
 * call to setOwned makes a SKU owned; then the inventory holds it with the payload given there,
 * and a purchase flow for it succeeds with the flow's payload.
 */
package no.dalvirio.guesswhat.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final Map<String, String> owned = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests: the store holds this SKU as bought with the given payload. */
    public static void setOwned(String sku, String developerPayload) {
        owned.put(sku, developerPayload);
    }

    /** For tests: the store holds no purchase. */
    public static void clearOwned() {
        owned.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** Answers on the main thread once it is free, as the store's reply would. */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            inventory.addPurchase(new Purchase(entry.getKey(), entry.getValue()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (owned.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid"), null);
        }
    }

    /** No flow waits for an activity result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
