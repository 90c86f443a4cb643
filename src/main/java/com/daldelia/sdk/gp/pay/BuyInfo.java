/*
 * Plain holder for one purchase request: product id, index, subscription flag, pay type and
 * callback.
 */
package com.daldelia.sdk.gp.pay;

/**
*  购买的信息
*/
public class BuyInfo {
    public PayCallback callback;
    public String chargeId;
    public int chargeIndex =0;
    public boolean isMonth;
    public String payType;
}
