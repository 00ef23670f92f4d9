/*
 * Declares a single callback that receives one int sign value.
 */
package com.pelrinex.brainlink_dual.callBack;

public interface OnSignCallBack {

    public void onSign(int sign);
}
