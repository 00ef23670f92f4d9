/*
 * Feeds EEGParse synthetic 17-byte frames and checks the figures it reports for each window:
 * spectra, band powers, attention and meditation for each side, and the signal-quality value. send
 * packs one sample per channel into each frame with a running counter and a gain code, then parses
 * the whole buffer in one call. The round counters show how many times each callback fired.
 */
package com.pelrinex.brainlink_dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrinex.brainlink_dual.callBack.OnDataCallBack;

import org.junit.Before;
import org.junit.Test;

public class EEGParseTest {

    private EEGParse parse;
    /**
     * One counter for each callback, used to check that all four fire once per window of 256
     * samples.
     */
    private int frequencyRounds, eegRounds, brainRounds, signRounds;
    private int sign, attL, attR, medL, medR;
    private float[][] spectrum, eeg;
    /**
     * Shared across send calls, so the frame counter carries on without gaps from one call to the
     * next.
     */
    private int count;

    @Before
    public void setUp() {
        parse = new EEGParse();
        parse.setOnSignCallBack(s -> {
            signRounds++;
            sign = s;
        });
        parse.setOnDataCallBack(new OnDataCallBack() {
            @Override
            public void onFrequencyData(float[][] data) {
                frequencyRounds++;
                spectrum = data;
            }

            @Override
            public void onEEgData(float[][] data) {
                eegRounds++;
                eeg = data;
            }

            @Override
            public void onBrainData(int brainAttL, int brainAttR, int meditationL, int meditationR) {
                brainRounds++;
                attL = brainAttL;
                attR = brainAttR;
                medL = meditationL;
                medR = meditationR;
            }
        });
    }

    /**
     * A5 5A 02 <计数> <ch0 高 低> <ch1 高 低> <8 字节, 第 10 个数据字节为增益码> <开关字节>
     */
    private void send(int[] ch0, int[] ch1, int gainCode) {
        byte[] buf = new byte[17 * ch0.length];
        for (int i = 0; i < ch0.length; i++) {
            int p = i * 17;
            buf[p] = (byte) 0xA5;
            buf[p + 1] = 0x5A;
            buf[p + 2] = 0x02;
            // The counter goes up by one for each frame and wraps after 255 because of the byte
            // cast.
            buf[p + 3] = (byte) ++count;
            buf[p + 4] = (byte) (ch0[i] >> 8);
            buf[p + 5] = (byte) ch0[i];
            buf[p + 6] = (byte) (ch1[i] >> 8);
            buf[p + 7] = (byte) ch1[i];
            buf[p + 14] = (byte) gainCode;
        }
        parse.parsing(buf, buf.length);
    }

    private static int peakBin(float[] spec) {
        // Starts at bin 1, so the DC bin 0 never wins.
        int best = 1;
        for (int k = 2; k < spec.length; k++) {
            if (spec[k] > spec[best]) best = k;
        }
        return best;
    }

    @Test
    public void every256SamplesGiveOneRoundOfFigures() {
        int[] alpha = FFTTest.sine(10, 50, 256);
        int[] beta = FFTTest.sine(20, 50, 256);
        send(alpha, beta, 0);
        assertEquals(1, frequencyRounds);
        assertEquals(1, eegRounds);
        assertEquals(1, brainRounds);
        assertEquals(1, signRounds);
        // 第一个窗口前半仍为 0 (约 -909 微伏), 全算坏点
        assertEquals(50, sign);

        send(alpha, beta, 0);
        assertEquals(2, frequencyRounds);
        assertEquals(2, eegRounds);
        assertEquals(2, brainRounds);
        assertEquals(2, signRounds);
        assertEquals(100, sign);
        // 10 Hz peaks at bin 20 and 20 Hz at bin 40, that is two bins per hertz.
        assertEquals(20, peakBin(spectrum[0]));
        assertEquals(40, peakBin(spectrum[1]));
        assertEquals(2, FFTTest.largestBand(eeg[0]));
        assertEquals(5, FFTTest.largestBand(eeg[1]));
        assertTrue(medL > attL);
        assertTrue(attR > medR);
        // Attention is band 7 as a percentage of bands 1, 2 and 7 together, rounded; for example
        // 1, 1 and 2 give 50.
        assertEquals(Math.round(100 * eeg[0][7] / (eeg[0][1] + eeg[0][2] + eeg[0][7])), attL);
        // Meditation uses band 2 over the same sum, so 1, 1 and 2 give 25.
        assertEquals(Math.round(100 * eeg[1][2] / (eeg[1][1] + eeg[1][2] + eeg[1][7])), medR);
    }

    @Test
    public void gainCodeOneHalvesTheMicrovolts() {
        // 169 计数: 2 V 时约 300 微伏 (坏点), 1 V 时约 150 微伏
        int[] square = new int[256];
        for (int i = 0; i < 256; i++) {
            // A square wave of plus or minus 169 counts around the 512 midpoint, switching every 8
            // samples.
            square[i] = 512 + (i % 16 < 8 ? 169 : -169);
        }
        send(square, square, 0);
        send(square, square, 0);
        assertEquals(0, sign);
        send(square, square, 1);
        send(square, square, 1);
        // The same counts are read as half the microvolts under gain code 1, so they fall within
        // range and every point counts as good.
        assertEquals(100, sign);
    }
}
