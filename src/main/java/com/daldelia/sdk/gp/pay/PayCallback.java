/*
 * Answers a billing request: success with the product id, or failure with the id and a message.
 */
package com.daldelia.sdk.gp.pay;

public interface PayCallback {

    void OnSuccess(String chargeId);
    
    void OnFail(String chargeId,String code);
}
