/*
 * Declares callbacks that deliver two float[][] blocks and four left/right brain ints.
 */
package com.pelrinex.brainlink_dual.callBack;

public interface OnDataCallBack {
    public void onFrequencyData(float[][] data);
    public void onEEgData(float[][] data);
    public void onBrainData(int brainAttL,int brainAttR,int meditationL,int meditationR);
}
