/*
 * Receives one signal-quality value each time the headset reports one.
 */
package com.pelrinex.gs5001.service;

public interface SignCallBack {
    void setSign(int value);
}
