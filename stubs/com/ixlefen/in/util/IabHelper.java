// In-app billing stand-in: the store is not on this device, so it answers as a store would for a
// user who pays nothing. Setup succeeds, the inventory is empty (no prices, no purchases), every
// purchase flow ends with a failure result and no purchase, and consumeAsync reports the purchase
// it is given as consumed. Every answer is posted to the main looper. No purchase is ever signed
// here, so the public key is not used.
package com.ixlefen.in.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean setupDone;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        post(() -> {
            setupDone = true;
            listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetup("queryInventory");
        post(() -> listener.onQueryInventoryFinished(
                new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetup("launchPurchaseFlow");
        log("Purchase of " + sku + ": the store is not available");
        post(() -> listener.onIabPurchaseFinished(
                new IabResult(IabResult.ERROR, "Billing unavailable: no purchase made"), null));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetup("consume");
        post(() -> listener.onConsumeFinished(purchase,
                new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku())));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        disposed = true;
    }

    private void checkSetup(String operation) throws IabAsyncInProgressException {
        if (!setupDone) throw new IabAsyncInProgressException("Can't " + operation + ": setup not done");
    }

    private void post(Runnable answer) {
        main.post(() -> {
            if (!disposed) answer.run();
        });
    }

    private void log(String message) {
        if (debug) Log.d("IabHelper", message);
    }
}
