/*
 * Single-method callback the SDK hands results through; data may be null, as waitForSeconds
 * passes.
 */
package com.daldelia.sdk.base;

public interface _Callback {
    void OnResult(Object data);
}
