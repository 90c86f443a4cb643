/*
 * Wraps Google Play's in-app billing service for buying, listing and consuming items. startSetup
 * must succeed first: it binds the service and sets mSetupDone, which launchPurchaseFlow,
 * queryInventory, queryInventoryAsync and consumeAsync check, throwing IllegalStateException
 * without it. A purchase is split in two: launchPurchaseFlow starts the store screen and records
 * the request code, item type and listener, and handleActivityResult, fed the activity result,
 * builds the Purchase and answers that listener. queryInventoryAsync and consumeAsync run the
 * blocking calls on a new thread and post the answer through the main-thread handler. Every call
 * uses mService, set when the service connects.
 */
package com.daldelia.sdk.gp.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.daldelia.sdk.base.log.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks Google Play's in-app billing (version 3) through IInAppBillingService. Async calls work
 * off the main thread and answer on it. The key is kept as given; no signature is checked.
 */
public class IabHelper {
    // The store's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also given to the setup listener when no billing service answers the bind intent or binding
     * is refused.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper's own result codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    /**
     * Given whenever the purchase screen returns RESULT_CANCELED, whatever its data holds.
     */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Given when the purchase screen returns a result code other than OK or CANCELED.
     */
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Consume refuses a purchase whose token is null or empty with this code, without calling the
     * service.
     */
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    /**
     * Answered at once by the subscription purchase flow when setup found subscriptions
     * unsupported.
     */
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    /**
     * Consume accepts only in-app items; any other item type gets this code.
     */
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item type strings passed to the service; each Purchase is built with the type it was bought
     * or listed under, which consume checks.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the store's bundles and intents
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    /**
     * getPurchases returns this when more owned items remain; queryPurchases repeats the call with
     * it until it comes back empty.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Passed to every service call; setup fails unless the store supports this version for in-app
     * items.
     */
    private static final int API_VERSION = 3;
    // getSkuDetails takes at most this many skus a call
    private static final int SKU_DETAILS_BATCH = 20;

    /**
     * The application context of the one given; package lookups, binding and every service call
     * use it.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Async results are posted here, so listeners of the async calls run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only after the service reports in-app support; startSetup refuses to run again once it
     * is true.
     */
    private boolean mSetupDone = false;
    /**
     * Checked once at setup; when false, subscription purchases fail at once and queryInventory
     * skips subscriptions entirely.
     */
    private boolean mSubscriptionsSupported = false;
    /**
     * Set when the service connects and set to null when it disconnects.
     */
    private IInAppBillingService mService;

    // The purchase waiting for its activity result
    private int mRequestCode;
    private String mPurchasingItemType;
    /**
     * Non-null only while a purchase screen is out; handleActivityResult takes and clears it, so
     * each purchase is answered once, and a new launch replaces an unanswered one's listener.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is null when result is an error.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        /**
         * Called on the main thread; result carries the store's response or the helper's reason
         * for refusing.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Google Play's billing service and checks it supports version 3; the listener hears
     * the outcome on the main thread.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // After a successful setup a second call throws; after a failed one it may run again.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required: a non-OK code goes to the listener unchanged and
                    // leaves setup undone.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional; its answer only sets the flag, and setup
                    // succeeds either way.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Reached only after mSetupDone was set above.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind intent to the Play Store's package.
        serviceIntent.setPackage("com.android.vending");
        // If no service matches the intent, bindService is not tried and the listener hears
        // BILLING_UNAVAILABLE at once; a refused bind gives the same; otherwise the listener hears
        // later from onServiceConnected.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Buys an in-app item: the store's purchase screen is started for requestCode, and its result,
     * handed to handleActivityResult, answers the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Same flow for a subscription, with an empty extra-data string.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, "");
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws unless setup has succeeded.
        checkSetupDone("launchPurchaseFlow");
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // extraData is passed to the store unchanged with the sku and item type.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // A non-OK store code passes to the listener unchanged; an OK code with no intent is
            // reported as IABHELPER_BAD_RESPONSE, so the listener never hears OK without a
            // purchase screen.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Unable to buy item"), null);
                return;
            }
            // The pending purchase is recorded before the screen starts, since afterwards its
            // result can only be matched by request code.
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
            // The result comes back to act's onActivityResult, which has to pass it to
            // handleActivityResult for the listener to be answered.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The screen never started, so the recorded listener is dropped and answered directly.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Thrown by getBuyIntent before anything was recorded, so only the listener is told.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Answers the waiting purchase's listener, once, from the purchase screen's result. Returns
     * false for a result that is not the waiting purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no purchase waiting, leaves the result to the caller and
        // changes nothing.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before answering, so a repeated result with the same code returns false.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // Missing data is read as OK here only for the chain below, which checks cancel first,
        // then missing data, then the result code, then the store's response, then the purchase
        // JSON. Example: RESULT_OK with no RESPONSE_CODE and with INAPP_PURCHASE_DATA gives
        // Success and a Purchase of the recorded item type.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(data.getExtras());
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (purchaseData == null) {
            result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData.");
        } else {
            try {
                // If the purchase JSON does not parse, the listener gets IABHELPER_BAD_RESPONSE
                // and a null purchase.
                purchase = new Purchase(mPurchasingItemType, purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase finished: " + result.getMessage());
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Owned items (in-app, and subscriptions when supported) and, with querySkuDetails, the details
     * of the skus given. Blocks: call it off the main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        // Throws unless setup has succeeded; the service calls below block.
        checkSetupDone("queryInventory");
        try {
            Inventory inv = new Inventory();
            // Steps run in order and stop at the first non-OK code: owned in-app items, their
            // details, then, when supported, owned subscriptions and their details.
            int response = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                response = querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
            }
            if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                response = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
                }
            }
            // Any failure discards the partly filled inventory and throws the code that stopped
            // it.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory.");
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * The setup check runs on the calling thread, so it throws before the worker thread starts.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays a success unless queryInventory throws an IabException, whose result
                // replaces it.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes an owned in-app item, so it can be bought again; the listener hears the outcome on
     * the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // The setup check runs on the calling thread, before the worker thread starts.
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // consume never throws for a remote failure; it returns that failure as a result.
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    private IabResult consume(Purchase purchase) {
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        // Checked after the item type, so a subscription with no token gets
        // IABHELPER_INVALID_CONSUMPTION.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            // The store's code is passed on as the result, OK or not.
            String message = (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku();
            logDebug(message);
            return new IabResult(response, message);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * Pages through owned items: the first call passes a null token, each next call the token from
     * the last reply, until a reply has none. A non-OK code or a missing data list stops early,
     * leaving earlier pages' purchases in inv.
     */
    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            if (purchaseDataList == null) return IABHELPER_BAD_RESPONSE;
            for (String purchaseData : purchaseDataList) {
                inv.addPurchase(new Purchase(itemType, purchaseData));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, String itemType, List<String> skus) throws RemoteException, JSONException {
        // A null sku list means no details to fetch, which counts as success.
        if (skus == null) return BILLING_RESPONSE_RESULT_OK;
        // Asks in batches of SKU_DETAILS_BATCH: 45 skus go as 0 to 19, 20 to 39 and 40 to 44, the
        // last cut by Math.min; an empty list makes no call.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH, skus.size()))));
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
            int response = getResponseCode(skuDetails);
            ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            // The code is checked before the list, so a failing reply returns its own code rather
            // than IABHELPER_BAD_RESPONSE.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            if (detailsList == null) return IABHELPER_BAD_RESPONSE;
            for (String details : detailsList) {
                inv.addSkuDetails(new SkuDetails(details));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The store leaves RESPONSE_CODE out when it is OK, and sends it as an int or a long. */
    private int getResponseCode(Bundle bundle) {
        // A null bundle counts as OK too. Example: a Long 0 gives 0; a String code is logged and
        // gives IABHELPER_BAD_RESPONSE.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) return BILLING_RESPONSE_RESULT_OK;
        if (code instanceof Integer) return (Integer) code;
        if (code instanceof Long) return ((Long) code).intValue();
        Logger.e("Unexpected type for bundle response code: " + code.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Logs and throws, so a call before a successful setup fails at once instead of reaching the
     * service.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            Logger.e("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        // Writes only after enableDebugLogging(true).
        if (mDebugLog) Logger.d("IabHelper: " + msg);
    }
}
