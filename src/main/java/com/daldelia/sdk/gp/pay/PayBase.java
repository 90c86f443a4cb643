/*
 * Base for payment backends. The public entry points Buy, CheckMulMonthValidate and
 * doGetChargesDetail each post their work to the main thread through GlobalHandler and then call
 * the matching abstract hook a subclass implements. Activity results must be forwarded to
 * onHandleActivityResult.
 */
package com.daldelia.sdk.gp.pay;

import android.app.Activity;
import android.content.Intent;

import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.List;

public abstract class PayBase {

    /**
     * Request code a subclass passes when it launches a purchase screen; the matching activity
     * result comes back through onHandleActivityResult.
     */
    public static final int REQUEST_BUY = 7901;
    //初始化
    protected abstract void dealInit(Activity activity);

    //购买充值项目
    protected abstract void dealBuy(String chargeId, boolean monthly, PayCallback callback);
    
    //查询月卡
    protected abstract void doCheckMulMonthValidate(List<String> chargeIds, PayCallback callback);

    //Acitivty回调
    public abstract boolean onHandleActivityResult(int requestCode, int resultCode, Intent data);
    
    //获取价格详情，默认返回null
    public void doGetChargesDetailLogic(final List<String> chargeIds,final boolean monthly ,final _Callback callback) {
        // Backends without price lookup answer null right away, on the main thread.
        if(callback != null) callback.OnResult(null);
    }

     /**
     *  @param chargeId 价格ID
     *  @param monthly  是否是月卡支付
     */
    public void Buy(final String chargeId,final boolean monthly,final PayCallback callback){
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(chargeId,monthly,callback);
            }
        });
    }
    /**
     *  @param chargeIds 价格ID集
     */          
    public void CheckMulMonthValidate(final List<String> chargeIds, final PayCallback callback){
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
               doCheckMulMonthValidate(chargeIds,callback);
            }
        });  
    }
    /**
     * Marked final, so subclasses change only doGetChargesDetailLogic, which always runs on the
     * main thread.
     */
    public final void doGetChargesDetail(final List<String> chargeIds, final boolean monthly, final _Callback callback){
        Logger.e("doGetChargesDetail");
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                doGetChargesDetailLogic(chargeIds, monthly,callback);
            }
        });  
    }

}
