package com.elririo.bluetoothconnect.classic.listener;

/**
 * Receives the values of each frame of one device, with that device's address.
 */
public interface EEGPowerDataListener {

    /**
     * The band values are the frame's high and low bytes joined, high byte first.
     */
    void onEEGPowerData(String address, int poorSignal, int attention, int meditation, int delta,
                        int theta, int lowAlpha, int highAlpha, int lowBeta);
}
