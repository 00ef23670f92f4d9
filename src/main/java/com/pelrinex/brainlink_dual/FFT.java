/*
 * Analyses raw EEG counts centred at 512. proc_notch filters one frequency out of each channel,
 * one sample at a time. FFT_proc turns a window of size samples into microvolt bin amplitudes and
 * counts out-of-range samples. getEEGData, getAttention and getMeditation reduce those amplitudes
 * to band sums and 0..100 scores. notch_init must run before proc_notch, because the coefficients
 * start at zero. set_analyze_env must run before FFT_proc, or every sample converts to 0 µV.
 * transform assumes size is a power of two.
 */
package com.pelrinex.brainlink_dual;

/**
 * 脑电频谱分析: 陷波, 加窗FFT, 坏点统计, 频段与专注度/平静度
 */
public class FFT {

    /**
     * 频段起始 bin (0.5 Hz 一个): delta, theta, alpha, SMR, midBeta, highBeta, gamma, 结束
     */
    private static final int[] BAND_BINS = {1, 8, 16, 24, 30, 40, 60, 100};

    private final int size;
    private final int sampleRate;
    private final float[] window;
    private float windowSum;
    private final double[] re;
    private final double[] im;

    /**
     * 每个原始计数对应的微伏数
     */
    private float uvPerCount;
    private int minUv;
    private int maxUv;
    private int badPer;

    /**
     * 陷波系数与两个通道的状态 {x1, x2, y1, y2}
     */
    private double b0, b1, b2, a1, a2;
    private final double[][] notchState = new double[2][4];

    public FFT(int size, int sampleRate) {
        this.size = size;
        this.sampleRate = sampleRate;
        re = new double[size];
        im = new double[size];
        // Hann 窗
        window = new float[size];
        for (int i = 0; i < size; i++) {
            // This is the periodic form, dividing by size, not size - 1. For size 4 it gives 0,
            // 0.5, 1, 0.5, so windowSum is 2.
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / size));
            windowSum += window[i];
        }
    }

    /**
     * ADC 峰峰电压, 量化级数, 放大倍数, 有效微伏范围
     */
    public void set_analyze_env(float adcP2PVolt, int adcLevels, int gain, int minUv, int maxUv) {
        // For example, 2.4 V / 1024 levels / gain 1000 * 1e6 gives 2.34375 µV per count.
        uvPerCount = adcP2PVolt / adcLevels / gain * 1e6f;
        this.minUv = minUv;
        this.maxUv = maxUv;
    }

    /**
     * 二阶 IIR 陷波: 零点在单位圆上的 freq 处, 极点半径 0.97, 直流增益为 1
     */
    public void notch_init(float freq) {
        double c = Math.cos(2 * Math.PI * freq / sampleRate);
        double r = 0.97;
        a1 = -2 * r * c;
        a2 = r * r;
        // g makes H(1) = g(2 - 2c) / (1 + a1 + a2) equal to 1, so a steady level passes unchanged.
        double g = (1 + a1 + a2) / (2 - 2 * c);
        b0 = g;
        b1 = -2 * c * g;
        b2 = g;
        // Clearing both channels' history keeps the new coefficients from acting on samples
        // filtered with the old ones.
        notchState[0] = new double[4];
        notchState[1] = new double[4];
    }

    public int proc_notch(int channel, int raw) {
        // channel must be 0 or 1.
        double[] s = notchState[channel];
        double x = raw - 512;
        double y = b0 * x + b1 * s[0] + b2 * s[1] - a1 * s[2] - a2 * s[3];
        // x1 moves into x2 before x1 is overwritten, and the same goes for y, or one history step
        // would be lost.
        s[1] = s[0];
        s[0] = x;
        s[3] = s[2];
        s[2] = y;
        // A steady raw value of 512 gives x = 0 and y = 0, and returns 512.
        return (int) Math.round(y) + 512;
    }

    /**
     * 转微伏, 去均值, 加窗, FFT; out[i] 为第 first + i*step 个 bin 的幅值(微伏)
     */
    public void FFT_proc(int[] in, float[] out, int n, int first, int step) {
        int bad = 0;
        double sum = 0;
        for (int i = 0; i < size; i++) {
            double uv = (in[i] - 512) * uvPerCount;
            if (uv < minUv || uv > maxUv) {
                bad++;
            }
            re[i] = uv;
            sum += uv;
        }
        // Integer division truncates, so 3 bad samples of 512 give 0.
        badPer = bad * 100 / size;
        double mean = sum / size;
        for (int i = 0; i < size; i++) {
            re[i] = (re[i] - mean) * window[i];
            im[i] = 0;
        }
        transform();
        for (int i = 0; i < n; i++) {
            int k = first + i * step;
            // Scaling by 2 / windowSum makes a sine of amplitude A centred on a bin read about A.
            // Every k must be below size.
            out[i] = (float) (Math.sqrt(re[k] * re[k] + im[k] * im[k]) * 2 / windowSum);
        }
    }

    /**
     * 原位基2 FFT
     */
    private void transform() {
        // j is advanced as a bit-reversed counter, and each pair is swapped once, where i < j.
        for (int i = 1, j = 0; i < size; i++) {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        // Butterfly stages double len from 2 to size, combining halves with twiddle angle
        // -2πk/len.
        for (int len = 2; len <= size; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < size; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
                    int p = i + k, q = p + len / 2;
                    double tr = re[q] * wr - im[q] * wi;
                    double ti = re[q] * wi + im[q] * wr;
                    re[q] = re[p] - tr;
                    im[q] = im[p] - ti;
                    re[p] += tr;
                    im[p] += ti;
                }
            }
        }
    }

    /**
     * 上次 FFT_proc 窗口中坏点的百分比
     */
    public int getBadPer() {
        return badPer;
    }

    /**
     * eeg[0..6] 各频段, eeg[7] beta(12-30Hz), eeg[8] 总和; power 为真时累加幅值平方
     */
    public void getEEGData(float[] eeg, float[] spectrum, boolean power) {
        // eeg needs 9 entries and spectrum at least 100. Bin 0, the mean, is in no band.
        eeg[8] = 0;
        for (int b = 0; b < 7; b++) {
            float v = 0;
            for (int k = BAND_BINS[b]; k < BAND_BINS[b + 1]; k++) {
                v += power ? spectrum[k] * spectrum[k] : spectrum[k];
            }
            eeg[b] = v;
            eeg[8] += v;
        }
        // SMR, midBeta and highBeta cover bins 24..59, that is 12..30 Hz.
        eeg[7] = eeg[3] + eeg[4] + eeg[5];
    }

    public int getAttention(float[] eeg) {
        float sum = eeg[1] + eeg[2] + eeg[7];
        // With theta 10, alpha 20 and beta 30, attention is round(100 * 30 / 60) = 50 and
        // meditation is round(100 * 20 / 60) = 33.
        return sum == 0 ? 0 : Math.round(100 * eeg[7] / sum);
    }

    public int getMeditation(float[] eeg) {
        float sum = eeg[1] + eeg[2] + eeg[7];
        return sum == 0 ? 0 : Math.round(100 * eeg[2] / sum);
    }
}
