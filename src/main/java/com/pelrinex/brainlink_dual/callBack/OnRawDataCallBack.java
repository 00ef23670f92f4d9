package com.pelrinex.brainlink_dual.callBack;

/**
 * Receives raw samples one at a time, each with its own timestamp.
 */
public interface OnRawDataCallBack {

    public void onRawdata(int cur_timestamp, int value);
}
