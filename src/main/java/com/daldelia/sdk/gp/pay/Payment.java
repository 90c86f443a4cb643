/*
 * Static bridge between the Cocos2d-x JavaScript side and a single Google Play pay logic. initPay
 * must run first, because Buy, CheckMulMonthValidate and GetChargesDetail call the logic it
 * creates without a null check. Each entry point wraps the caller's _Callback in an adapter that
 * logs and reduces the outcome to a boolean or a string. BuyCocos then sends that boolean back to
 * JavaScript. setProducts stores the product id lists that the package reads through the getters,
 * and HandleActivityResult forwards activity results to the logic.
 */
package com.daldelia.sdk.gp.pay;

import android.app.Activity;
import android.content.Intent;

import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;

public class Payment
{
    /**
     * Holds the logic created by initPay. It stays null until then, and a second initPay replaces
     * it.
     */
    private static GooglePay mGooglePayLogic;

    /**
     * The product id arrays are null until setProducts stores the caller's arrays by reference.
     */
    private static String[] mAllNormalProducts = null;

    private static String[] mAllMonthProducts = null;

    /**
     * Package-private getters that may return null if setProducts has not run or was passed null.
     */
    static String[] getAllNormalProducts () {
        return mAllNormalProducts;
    }

    static String[] getAllMonthProducts () {
        return mAllMonthProducts;
    }

    private static PayBase getPayLogic()
    {
        return mGooglePayLogic;
    }

    /**
     * 初始化支付模块
     */
    public static void initPay(final Activity context)
    {
        // 初始化Google支付
        mGooglePayLogic = new GooglePay();
        // The logic is initialised with the activity passed in, before any purchase or query can
        // use it.
        mGooglePayLogic.dealInit(context);
    }
    
    /**
     * callbackName names a function on the JavaScript cc object. For example, "onPay" with a
     * successful purchase evaluates cc.onPay("true"), so the script receives the text "true" or
     * "false", not a boolean.
     */
    public static void BuyCocos(String chargeId, boolean isMonth, final String callbackName)
    {
            Buy(chargeId, isMonth, new _Callback() {

                @Override
                public void OnResult(final Object obj) {
                    try
                    {
                        Cocos2dxActivity app = (Cocos2dxActivity) Cocos2dxActivity.getContext();

                        // The script is evaluated through runOnGLThread, the thread where the
                        // Cocos2d-x JavaScript engine runs, because OnResult may arrive on another
                        // thread.
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // pass the result back to the JS side
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.%s(\"%s\")", callbackName, ((boolean)obj)));
                            }
                        });
                    }

                    catch (Exception e)
                    {
                        // If the context cast fails, the trace is printed and the script callback
                        // is never called.
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * chargeIds is JSON array text such as ["a","b"]. If parsing throws, the ids read before the
     * error are kept. With none read, the empty-list path in CheckMonthsValidate reports false.
     */
    public static void CheckMulMonthValidate(String chargeIds, final _Callback callback)
    {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(chargeIds);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Each array element is a plain string id, so it is read with getString.
                String id = jsonArray.getString(i);
                ids.add(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckMonthsValidate(ids, callback);
    }

    /**
     * 检测包月订单状态
     * 结果通过回调返回
     */
    private static void CheckMonthsValidate(List<String> chargeIds, final _Callback payCB)
    {
        // Reduces the logic's detailed outcome to true on success and false on failure. With a
        // null callback, it only logs.
        PayCallback payCallback = new PayCallback() {
            @Override
            public void OnSuccess(String skuId) {
                Logger.d("CheckMonthValidate OnSuccess " + skuId);
                if(payCB == null){
                    return;
                }

                payCB.OnResult(true);
            }

            @Override
            public void OnFail(String chargeId, String errMsg) {
                Logger.d("CheckMonthValidate OnFail " + chargeId + "__" +errMsg);
                if (payCB == null) {
                    return;
                }
                payCB.OnResult(false);
            }
        };

        // An empty list reports failure at once without reaching the pay logic.
        if (chargeIds == null || chargeIds.size() == 0) {
            payCallback.OnFail("", "no data");
            return;
        }

        getPayLogic().CheckMulMonthValidate(chargeIds, payCallback);
    }

    public static void GetChargesDetail(String chargeIds, boolean isMonth, final _Callback callback)
    {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(chargeIds);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // The ids are plain strings, read with getString.
                String id = jsonArray.getString(i);
                ids.add(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        _Callback payCallback = new _Callback() {
            @Override
            public void OnResult(Object obj) {
                  // A null detail becomes "", so the callback always receives a non-null string.
                  String result = (obj == null) ? "" : obj.toString();
                  Logger.d("GetChargesDetail onresult " + result);
                  if (callback == null) {
                        return;
                  }

                  callback.OnResult(result);
             }
        };

        // ids is never null here, so only the size matters. An empty or unparsable input yields ""
        // without querying the logic.
        if (ids == null || ids.size() == 0) {
                payCallback.OnResult(null);
                return;
        }

        // isMonth : 包月商品 / 普通商品
         getPayLogic().doGetChargesDetail(ids, isMonth, payCallback);
    }


    /**
     * 充值接口
     */
    public static void Buy(String chargeId, boolean isMonth, final _Callback payCB) {
        // The purchase runs even with a null payCB; only the result is dropped.
        PayCallback payCallback = new PayCallback() {
            @Override
            public void OnSuccess(String skuId) {
                Logger.d("Buy OnSuccess " + skuId);
                if (payCB == null) {
                    return;
                }

                payCB.OnResult(true);
            }

            @Override
            public void OnFail(String chargeId, String errMsg) {
                Logger.d("Buy OnFail " + chargeId + "__" + errMsg);
                if (payCB == null) {
                    return;
                }

                payCB.OnResult(false);
            }
        };

        // isMonth : 包月商品 / 普通商品
        getPayLogic().Buy(chargeId, isMonth, payCallback);
    }


    /**
     * 处理支付返回结果
     */
    public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // This is the only entry point that tolerates a missing logic. It returns false, meaning
        // the result was not handled, if called before initPay.
        PayBase logic = getPayLogic();
        if (logic != null) {
            // 交给Google支付逻辑处理
            return logic.onHandleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    public static void setProducts(String[] allNormalProducts, String[] allMonthProducts)
    {
        mAllNormalProducts = allNormalProducts;
        mAllMonthProducts = allMonthProducts;
        Logger.e("mAllNormalProducts setProducts " + (mAllNormalProducts == null));
        Logger.e("mAllMonthProducts setProducts " + (mAllMonthProducts == null));
        if (mAllNormalProducts != null) {
            Logger.e(Arrays.deepToString(mAllNormalProducts));
        }
        if (mAllMonthProducts != null) {
            Logger.e(Arrays.deepToString(mAllMonthProducts));
        }
    }
}
