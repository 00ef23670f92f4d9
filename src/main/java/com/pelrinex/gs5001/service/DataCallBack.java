/*
 * Receives decoded headset data: raw sample pairs, spectra, band values and per-channel
 * attention/meditation.
 */
package com.pelrinex.gs5001.service;

public interface DataCallBack {
    void setRawdata(int d1, int d2);
    void setFrequencyData(float[][] data);
    void setEEgData(float[][] data);
    void setBrainData(int a1, int a2, int m1, int m2); //专注度及放松度
}
