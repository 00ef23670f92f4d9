/*
 * Feeds incoming bytes to one Parse instance. For each frame that Parse reports, it turns the
 * signed bytes into unsigned values and passes them to the listener with the current address.
 * Whole arrays and single bytes both go to the same Parse. The countNo byte of each frame is not
 * forwarded.
 */
package com.elririo.bluetoothconnect.parSer;

import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.pelrinex.brainlink_dual.Parse;

/**
 * Parser of one device address: frames the bytes with Parse and hands each frame's values to the
 * listener with that address.
 */
public class EEGPowerParser implements IParder {

    private final EEGPowerDataListener listener;
    private String address;
    /**
     * This one-byte buffer is reused on every parseByte call, so no array is allocated per byte.
     */
    private final byte[] mByte = new byte[1];

    private final Parse parse = new Parse(new Parse.PareseDataListenner() {
        @Override
        public void onRecive(byte poorSignalLevel, byte attention, byte meditation,
                             byte deltaH, byte deltaL, byte thetaH, byte thetaL, byte lowAlphaH, byte lowAlphaL,
                             byte highAlphaH, byte highAlphaL, byte lowBetaH, byte lowBetaL, byte countNo) {
            // The & 0xFF maps a signed byte such as -1 to 255.
            listener.onEEGPowerData(address, poorSignalLevel & 0xFF, attention & 0xFF, meditation & 0xFF,
                    join(deltaH, deltaL), join(thetaH, thetaL), join(lowAlphaH, lowAlphaL),
                    join(highAlphaH, highAlphaL), join(lowBetaH, lowBetaL));
        }
    });

    public EEGPowerParser(EEGPowerDataListener listener, String address) {
        this.listener = listener;
        this.address = address;
    }

    // 高字节在前
    private static int join(byte high, byte low) {
        // For example, high -1 (0xFF) and low 0x10 give 0xFF10 = 65296, so the result is never
        // negative.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    @Override
    public void parseBytes(byte[] data) {
        parse.parsing(data, data.length);
    }

    @Override
    public int parseByte(byte data) {
        mByte[0] = data;
        parse.parsing(mByte, 1);
        // This always returns 0, whatever the framing state.
        return 0;
    }

    @Override
    public void setMac(String mac) {
        // Frames reported after this call carry the new address.
        address = mac;
    }
}
