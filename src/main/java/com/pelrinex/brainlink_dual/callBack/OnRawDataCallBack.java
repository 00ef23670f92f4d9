package com.pelrinex.brainlink_dual.callBack;

/**
 * Receives raw samples one pair at a time, channel 0 first.
 */
public interface OnRawDataCallBack {

    public void onRawdata(int channel0, int channel1);
}
