/*
 * Implements Google Play billing on top of IabHelper. dealInit builds the helper from the
 * googlePayId game setting and starts setup. When setup succeeds it queries every one-time and
 * monthly product, and the inventory listener then consumes any one-time product still owned and
 * reports it as a miss_order key event. Purchases launch a one-time or subscription flow, and
 * mHelper finishes that flow from the results passed to onHandleActivityResult. mHelper is the
 * shared state: it stays null when setup cannot start, and every entry point then answers with a
 * failure or an empty result.
 */
package com.daldelia.sdk.gp.pay;

import android.app.Activity;
import android.content.Intent;

import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.gp.pay.util.IabHelper;
import com.daldelia.sdk.gp.pay.util.IabResult;
import com.daldelia.sdk.gp.pay.util.Inventory;
import com.daldelia.sdk.gp.pay.util.Purchase;
import com.daldelia.sdk.gp.pay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class GooglePay extends PayBase {

    /**
     * Activity given to dealInit, reused as the host of every purchase flow.
     */
    private Activity mAct;

    // The helper object
    private IabHelper mHelper;

    @Override
    protected void dealInit(Activity activity) {
        mAct = activity;

        // A missing key gives the empty default, so init returns early and mHelper stays null.
        // Buys, checks and price queries then all fail at once.
        String payID = PushDataControl.readGameConfig("googlePayId", "");
        if("".equals(payID)){
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
            return;
        }

        Logger.d("Creating IAB helper.");

        mHelper = new IabHelper(mAct, payID);

        mHelper.enableDebugLogging(true);

        Logger.d("Starting setup.");

        // If startSetup throws, mHelper is reset to null so later calls take the failed-init path
        // rather than using a helper whose setup never started.
        try{
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.d("Setup finished. isSuccess=" + result.isSuccess() + ", msg=" + result.getMessage());
                    // A failed setup returns without the inventory check and leaves mHelper set.
                    if (!result.isSuccess()) {
                        return;
                    }

                    if(mHelper == null) return;
                    try{
                        // Product ids come from Payment, and a null array gives an empty list.
                        // Normal ids go in the in-app list and monthly ids in the subscription
                        // list, the same argument order doGetChargesDetailLogic uses.
                        String[] normalProducts = Payment.getAllNormalProducts();
                        String[] monthProducts = Payment.getAllMonthProducts();

                        ArrayList<String> normals = new ArrayList<String>();
                        ArrayList<String> months = new ArrayList<String>();

                        if(normalProducts != null){
                            for(int i = 0;i < normalProducts.length; i++){
                                normals.add(normalProducts[i]);
                            }
                        }

                        if(monthProducts != null){
                            for(int i = 0;i < monthProducts.length; i++){
                                months.add(monthProducts[i]);
                            }
                        }

                        mHelper.queryInventoryAsync(true, normals, months, mGotInventoryListener);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            mHelper = null;
            Logger.printStackTrace(e);
        }
    }

    /** 查询库存监听
     *
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener(){
        // Init-time check for one-time purchases that are still owned, such as paid ones whose
        // consumption failed in DoBuy.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try{
                Logger.d("Query inventory finished.");

                if (mHelper == null) return;

                if (result.isFailure()) {
                    Logger.e("Query Fail>>>" + result.getMessage());
                    return;
                }

                Logger.d("Query inventory was successful.");

                // Only the normal product list is scanned, so subscriptions are never consumed.
                String[] allGoods = Payment.getAllNormalProducts();
                Logger.d("Query allGoods>>>" + allGoods.length);

                if(allGoods == null || allGoods.length == 0){
                    return;
                }

                for(int i = 0; i < allGoods.length; i++){
                    // Ids are trimmed and blank ones skipped, so padded config entries still match
                    // inventory keys.
                    final String goodsId = allGoods[i].trim();
                    Logger.d(i + " >>> " + goodsId);
                    if("".equals(goodsId)) continue;

                    Purchase ownedPurchase = inventory.getPurchase(goodsId);
                    Logger.d(goodsId + " >>> " + ownedPurchase);
                    //没有对应的物品，或者就是月卡
                    if(ownedPurchase == null || "subs".equals(ownedPurchase.getItemType())){
                        continue;
                    }

                    Logger.e("Check MissOrder>>>" + goodsId + " , " + ownedPurchase.getItemType());
                    try {
                        // Each consumption has its own try, so one item that throws does not stop
                        // the rest. A failed consumption reports nothing; the purchase stays owned
                        // and the next init finds it again.
                        mHelper.consumeAsync(inventory.getPurchase(goodsId), new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(final Purchase purchase, IabResult result) {
                                if(result == null || !result.isSuccess()) return;

                                // Only a successful consumption is reported. The purchase JSON is
                                // replaced by nil when the purchase is missing.
                                dealMissOrder(goodsId,result.getMessage(),purchase == null ? "nil" : purchase.getOriginalJson());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                Logger.e("onQueryInventoryFinished Error>>>>"+e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理本地订单
     * @param chargeId
     * @param message
     * @param payInfo
     */
    private void dealMissOrder(String chargeId,String message,String payInfo){
        // Handed on as a key event, the game's only way to hear of a consumed purchase.
        Logger.e("dealMissOrder " + chargeId + " , " + message + " , " + payInfo);
        // Only the product id leaves the SDK; the message and purchase JSON go only to the log.
        LogManager.sendKeyEvent("miss_order", chargeId);
    }

    /**
     * Checks which subscriptions in chargeIds are owned. queryInventory blocks, so it runs on a
     * new thread, and the callback is answered from that thread rather than the main one.
     */
    @Override
    protected void doCheckMulMonthValidate(final List<String> chargeIds, final PayCallback callback) {
        if(mHelper == null){
            Logger.i("计费模块初始化失败");
            callback.OnFail("","初始化失败");
            return;
        }

        Thread thread=new Thread(new Runnable(){

            @Override
            public void run() {
                Inventory inventory = null;

                List<String> resultsIds = new ArrayList<String>();

                // Stays -1 until a purchase is found, so a null inventory fails with the code
                // "-1".
                int respState = -1;
                try{
                    // No in-app ids are queried; chargeIds form the subscription list.
                    inventory = mHelper.queryInventory(true, null,chargeIds);
                    if(inventory == null ) {
                        Logger.e("inventory null");
                        callback.OnFail("","" + respState);
                        return;
                    }

                    //判断购买状态
                    for(int i = 0; i< chargeIds.size(); i++){
                        String chargeId = chargeIds.get(i);
                        Purchase purchase = inventory.getPurchase(chargeId);
                        if(null != purchase) respState = purchase.getPurchaseState();
                        // Purchase state 0 marks an owned purchase. Other states and missing
                        // purchases are left out of the result.
                        if(null != purchase && respState == 0){
                            //购买成功，添加到集合中
                            resultsIds.add(chargeId);
                        }
                    }
                }catch(Exception e){
                    callback.OnFail("","调用计费发生异常");
                    e.printStackTrace();
                    // Each request is answered once: a failure ends here.
                    return;
                }
                {
                    // Owned ids are joined with | and no trailing separator. With [a, b, c] where
                    // a and c are owned the result is "a|c", and with none owned it is an empty
                    // string, still sent through OnSuccess.
                    String finalResultIds = "";
                    //拼接
                    for(int i = 0; i <resultsIds.size(); i++){
                        if(i == resultsIds.size() - 1){
                            finalResultIds+=resultsIds.get(i);
                        }else{
                            finalResultIds+=resultsIds.get(i) + "|";
                        }
                    }
                    callback.OnSuccess(finalResultIds);
                }
            }
        });
        thread.start();
    }

    /**
     * Reached on the main thread through PayBase.Buy. monthly picks the subscription flow;
     * otherwise the one-time flow runs.
     */
    @Override
    protected void dealBuy(String chargeId, boolean monthly, PayCallback callback) {
        if(mHelper == null){
            Logger.i("计费模块初始化失败");
            if(callback != null)
                callback.OnFail(chargeId,"初始化失败");
            return;
        }

        if(monthly){
            //月卡
            DoBuyMonth(chargeId,callback);
        }
        else {
            //普通充值
            DoBuy(chargeId,callback);
        }
    }

    /**
     * The hosting activity must forward its results here so mHelper can finish a flow started with
     * REQUEST_BUY. Returns false when there is no helper or the call throws, so the activity can
     * handle the result itself.
     */
    @Override
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) 
            return false;

        try{
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }catch(Exception e){
            return false;
        }
    }

    /**
     * One-time purchase: launches the flow with a random UUID payload. On success it consumes the
     * purchase so it can be bought again, and only then reports success.
     */
    private void DoBuy(final String chargeId,final PayCallback callback){
        try{
            //建立唯一身份标识
            String payload = UUID.randomUUID().toString();

            //这个payload随意，只是印证是本地同一个订单
            mHelper.launchPurchaseFlow(mAct,chargeId, REQUEST_BUY,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                    if(result != null){
                        Logger.d("onIabPurchaseFinished:" + result.isSuccess());    
                    }else{
                        Logger.d("onIabPurchaseFinished result null");    
                    }

                    try{
                        if(callback == null) {
                            return;
                        }

                        // OnSuccess is sent only after consumption succeeds. If consumption fails
                        // the game gets OnFail and the purchase stays owned; the init-time
                        // inventory check consumes it later and sends miss_order.
                        if(result.isSuccess()){
                            //支付成功了
                            mHelper.consumeAsync(info,new IabHelper.OnConsumeFinishedListener(){
                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    try{
                                        if(result != null) {
                                            Logger.e("onConsumeFinished>>>" + result.isSuccess());
                                        }

                                        if (result != null && result.isSuccess()) {
                                            try{
                                                // Exceptions thrown by the game's handler are caught
                                                // so they do not escape the billing listener.
                                                callback.OnSuccess(chargeId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            callback.OnFail(chargeId, result.getMessage());
                                        }
                                    }catch (Exception e){
                                        
                                    }
                                }
                            });
                        }
                        else{
                            callback.OnFail(chargeId, result.getMessage());
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            },payload);
        }catch(Exception e){
            // A flow that cannot start still reports OnFail with the charge id, so the game hears
            // of the request.
            if(callback == null) return;

            //这里需要把单号丢出去，表示存在这么个订单
            callback.OnFail(chargeId, "调用计费发生异常");
        }
    }

    /**
     * Subscription purchase: nothing is consumed. The result carries the SKU from the purchase
     * when there is one, otherwise the requested id.
     */
    private void DoBuyMonth(final String chargeId, final PayCallback callback){
        try{
            mHelper.launchSubscriptionPurchaseFlow(mAct,chargeId, REQUEST_BUY,new IabHelper.OnIabPurchaseFinishedListener(){
                @Override
                public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                    if(result != null){
                        Logger.d("onIabPurchaseFinished:" + result.isSuccess());    
                    }else{
                        Logger.d("onIabPurchaseFinished result null");    
                    }
                    //无论支付是否成功，都需要回调回去
                    if(callback == null) {
                        return;
                    }

                    if(result.isSuccess())
                        callback.OnSuccess(info == null ? chargeId:info.getSku());
                    else
                        callback.OnFail(info == null ? chargeId:info.getSku(),result.getMessage());

                }
            });
        }catch(Exception e){
            if(callback == null) return;

            //这里需要把单号丢出去，表示存在这么个订单
            callback.OnFail(chargeId, "调用计费发生异常");
        }
    }

    /**
     * Looks up store details for chargeIds, sent as the subscription list when monthly and as the
     * in-app list otherwise, and answers one JSON object keyed by charge id. Example: ["gem1"]
     * yields {"gem1":{"productId":"gem1","price":...}}. Ids without details are left out, a failed
     * query answers "", and an exception on launch answers null.
     */
    @Override
    public void doGetChargesDetailLogic(final List<String> chargeIds, final boolean monthly, final _Callback callback) {
        if(mHelper == null){
            Logger.i("计费模块初始化失败");
            if(callback != null)
                callback.OnResult("");
            return;
        }

        try{

            mHelper.queryInventoryAsync(true, monthly?null:chargeIds, monthly?chargeIds:null, new IabHelper.QueryInventoryFinishedListener(){

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    try {
                        Logger.d("Query charge details finished.");

                        // A missing helper or a failed query answers an empty string, the same as
                        // a failed init.
                        if (mHelper == null || result.isFailure()) {
                            Logger.e("Query Fail>>>" + result.getMessage());
                            if(callback != null) callback.OnResult("");
                            return;
                        }

                        Logger.d("Query inventory was successful.");

                        JSONObject json = new JSONObject();

                        for(int i = 0 ; i < chargeIds.size(); i++){
                            String chargeId = chargeIds.get(i);
                            SkuDetails details = inv.getSkuDetails(chargeId);
                            if(details != null){
                                JSONObject itemJson = new JSONObject();
                                // A field put that throws is caught, so the item is still added
                                // with the fields set before it.
                                try {
                                    itemJson.put("productId", details.getSku());
                                    itemJson.put("price_currency_code", details.getPriceCurrencyCode());
                                    itemJson.put("price", details.getPrice());
                                    // 1 marks subscription details and 0 one-time details,
                                    // matching the query type.
                                    itemJson.put("is_sub", monthly ? 1 : 0);
                                    itemJson.put("title", details.getTitle());
                                    itemJson.put("description", details.getDescription());
                                    // Price in millionths of the currency unit, so 0.99 becomes
                                    // 990000.
                                    itemJson.put("price_amount_micros", details.getPriceAmountMicros());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                json.put(chargeId,itemJson);
                            }

                        }
                        // The JSON is sent as text; when no ids have details it is "{}".
                        if(callback!= null) callback.OnResult(json.toString());
                    }catch (Exception e){
                        Logger.e("doGetChargeDetails inner Error>>>>" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            Logger.e("doGetChargeDetails outter Error>>>>" + e.getMessage());
            if(callback!= null) callback.OnResult(null);
            e.printStackTrace();
        }
    }

}
