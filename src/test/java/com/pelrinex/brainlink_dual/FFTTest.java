/*
 * Tests FFT's analysis on synthetic sine signals centred on the raw midpoint of 512. It checks
 * band classification, attention and meditation from band powers, the 50 Hz notch filter, and the
 * share of samples outside range. setUp sets 512-sample windows, the 2, 1024 and 1100 conversion
 * that sets microvolts per count, limits of -250 and 250, and a 50 Hz notch.
 */
package com.pelrinex.brainlink_dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FFTTest {

    /**
     * 2 V / 1024 / 1100: 一个原始计数约 1.78 微伏
     */
    private static final double UV_PER_COUNT = 2.0 / 1024 / 1100 * 1e6;

    private FFT fft;

    @Before
    public void setUp() {
        fft = new FFT(512, 256);
        fft.set_analyze_env(2, 1024, 1100, -250, 250);
        fft.notch_init(50);
    }

    static int[] sine(double hz, double uv, int n) {
        int[] raw = new int[n];
        for (int i = 0; i < n; i++) {
            // Sampled at 256 per second; 50 microvolts becomes an amplitude of about 28 counts.
            raw[i] = 512 + (int) Math.round(uv / UV_PER_COUNT * Math.sin(2 * Math.PI * hz * i / 256));
        }
        return raw;
    }

    static int largestBand(float[] eeg) {
        // Compares only bands 0 to 6, so band 7 and above never win.
        int best = 0;
        for (int b = 1; b < 7; b++) {
            if (eeg[b] > eeg[best]) best = b;
        }
        return best;
    }

    private int bandOf(double hz) {
        float[] out = new float[140];
        float[] eeg = new float[10];
        fft.FFT_proc(sine(hz, 50, 512), out, 140, 0, 1);
        fft.getEEGData(eeg, out, true);
        return largestBand(eeg);
    }

    @Test
    public void sineLandsInItsBand() {
        assertEquals(2, bandOf(10));  // alpha
        assertEquals(5, bandOf(20));  // highBeta
    }

    @Test
    public void attentionAndMeditationShareThetaAlphaBeta() {
        float[] eeg = new float[10];
        eeg[1] = 1;
        eeg[2] = 1;
        eeg[7] = 2;
        assertEquals(50, fft.getAttention(eeg));
        // With bands 1, 1 and 2, attention is 2/4 = 50 and meditation 1/4 = 25.
        assertEquals(25, fft.getMeditation(eeg));
        float[] silent = new float[10];
        // An all-zero input gives 0 rather than a division by zero.
        assertEquals(0, fft.getAttention(silent));
        assertEquals(0, fft.getMeditation(silent));
    }

    private double settledPeak(int channel, int[] raw) {
        double peak = 0;
        for (int i = 0; i < raw.length; i++) {
            int y = fft.proc_notch(channel, raw[i]);
            // The first 256 outputs are skipped so the filter's start-up transient does not count.
            if (i >= 256) peak = Math.max(peak, Math.abs(y - 512));
        }
        return peak;
    }

    @Test
    public void notchRemovesMainsAndKeepsAlpha() {
        // 100 microvolts is about 56 counts.
        double amp = 100 / UV_PER_COUNT;
        assertTrue(settledPeak(0, sine(50, 100, 512)) < 0.05 * amp);
        assertTrue(settledPeak(1, sine(10, 100, 512)) > 0.9 * amp);
    }

    @Test
    public void samplesBeyondRangeCountAsBad() {
        float[] out = new float[140];
        int[] raw = sine(10, 50, 512);
        fft.FFT_proc(raw, out, 140, 0, 1);
        assertEquals(0, fft.getBadPer());
        // 300 微伏: 64 个偏正, 64 个偏负, 共 512 个中的 25%
        for (int i = 0; i < 128; i++) {
            // Every fourth sample is set 169 counts (about 300 microvolts) out, past the 250
            // limit: 128 of 512 samples gives 25.
            raw[i * 4] = 512 + (i % 2 == 0 ? 169 : -169);
        }
        fft.FFT_proc(raw, out, 140, 0, 1);
        assertEquals(25, fft.getBadPer());
    }
}
