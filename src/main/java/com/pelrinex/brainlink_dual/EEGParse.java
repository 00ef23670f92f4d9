/*
 * Turns a stream of two-channel EEG bytes into raw samples, spectra, band data, attention and
 * meditation values and a signal score. Bytes given to parsing go to a Parse instance, whose
 * listener hands each decoded packet to P2_DoRcvAction. That method keeps a 512-sample window per
 * channel, filling its upper half, and after every 256 samples runs the FFT on both channels and
 * reports through whichever callbacks are set. One FFT instance serves both channels, and its
 * analysis settings follow a voltage flag carried in each packet.
 */
package com.pelrinex.brainlink_dual;

import com.pelrinex.brainlink_dual.callBack.OnDataCallBack;
import com.pelrinex.brainlink_dual.callBack.OnRawDataCallBack;
import com.pelrinex.brainlink_dual.callBack.OnSignCallBack;

/**
 * 提取脑电波P2数据
 */
public class EEGParse {

    /**
     * Created in initParse during construction, so it is never null once the object exists.
     */
    private Parse mParse;
    /**
     * FFT对象
     */
    private FFT mFFT1 = null;

    /**
     * 陷波频率
     */
    private float notch_freq = 50.00f;

    /******************************
     * FFT模块部分
     ******************************/
    private int in_data_pos = 0;
    /**
     * Last voltage flag seen; it starts at 0, which matches the ADC_P2P_VOL of 2 set in initParse,
     * so a first packet with flag 0 needs no update.
     */
    private int pre_parsing_data10 = 0;
    private boolean EEGBar_view_mode = true;
    /**
     * Integer mean of both channels' bad values, e.g. 15 and 20 give 17, reported as 83.
     */
    private int bad_ave;
    private int[] bad_per = new int[2];                                   //每个脑电的信号质量
    private int[] attention_per = new int[2];                                //每个人的专注度
    private int[] meditation_per = new int[2];                              //每个人的平静度

    /**
     * 绝对值功率
     */
    private float mEEGData[][] = new float[2][10];

    /**
     * 1s 256个
     */
    private int[][] fft_in_data = new int[2][512];

    /**
     * 计算FFT中间数据
     */
    private float[][] fft_out_data = new float[2][140];

    private float ADC_P2P_VOL;

    /**
     * 是否启用陷波
     */
    private boolean isNotchFreq;

    private OnSignCallBack mOnSignCallBack;
    private OnRawDataCallBack mOnRawDataCallBack;
    private OnDataCallBack mOnDataCallBack;
    /**
     * Passes count bytes of buffer to the packet parser; packets it reports reach P2_DoRcvAction
     * through the listener set in initParse.
     */
    public void parsing(byte[] buffer, int count){
        mParse.parsing(buffer,count);
    }

    public EEGParse(){
        initParse();
    }

    private void initParse(){
        this.mParse = new Parse(new Parse.PareseDataListenner() {
            @Override
            public void onRecive(byte p2_data0, byte p2_data1, byte p2_data2, byte p2_data3, byte p2_data4, byte p2_data5, byte p2_data6, byte p2_data7, byte p2_data8, byte p2_data9, byte p2_data10, byte p2_data11, byte p2_data12, byte p2_data13) {
                P2_DoRcvAction(p2_data0, p2_data1, p2_data2, p2_data3, p2_data4, p2_data5, p2_data6, p2_data7, p2_data8, p2_data9, p2_data10, p2_data11, p2_data12, p2_data13);
            }
        });

        //用于 EEG 频谱 bar 显示
        if (mFFT1 == null) {
            // Runs only once, with the same voltage setting P2_DoRcvAction uses for flag 0.
            mFFT1 = new FFT(512, 256);
            ADC_P2P_VOL = 2;
            mFFT1.set_analyze_env(ADC_P2P_VOL,1024,1100,-250,250);
        }
        //陷波频率
        mFFT1.notch_init(notch_freq);
    }

    /**
     * 初始化陷波频率
     * @param freq
     */
    public void initNotChFreq(float  freq){
        // Re-initializes the filter at the new frequency; whether it is applied still depends on
        // isNotchFreq.
        this.notch_freq = freq;
        mFFT1.notch_init(notch_freq);
    }

    public boolean isNotchFreq() {
        return isNotchFreq;
    }

    public void setNotchFreq(boolean notchFreq) {
        isNotchFreq = notchFreq;
    }

    public void setOnSignCallBack(OnSignCallBack onSignCallBack) {
        mOnSignCallBack = onSignCallBack;
    }

    public void setOnRawDataCallBack(OnRawDataCallBack onRawDataCallBack) {
        mOnRawDataCallBack = onRawDataCallBack;
    }

    public void setOnDataCallBack(OnDataCallBack onDataCallBack) {
        mOnDataCallBack = onDataCallBack;
    }

    private void P2_DoRcvAction(byte p2_data0, byte p2_data1, byte p2_data2, byte p2_data3, byte p2_data4, byte p2_data5, byte p2_data6, byte p2_data7, byte p2_data8, byte p2_data9, byte p2_data10, byte p2_data11, byte p2_data12, byte p2_data13) {
        //调整电压,更新FFT参数
        if(p2_data10 != pre_parsing_data10){
            //电压,决定脑电波的强度
            if (p2_data10 == 1) {
                ADC_P2P_VOL = 1;
            } else if(p2_data10 == 0){
                ADC_P2P_VOL = 2;
            }
            mFFT1.set_analyze_env(ADC_P2P_VOL, 1024, 1100, -250, 250);
            pre_parsing_data10 = p2_data10;
        }
        //对于256的情况就是一秒全新数据
        if (in_data_pos >= 256) {
            // Moves the finished block into the lower half, so each FFT sees the previous 256
            // samples followed by the current 256.
            for (int channel = 0; channel < 2; channel++) {
                System.arraycopy(fft_in_data[channel], 256, fft_in_data[channel], 0, 256);
            }
            in_data_pos = 0;
        }
        /**
         * 陷波
         */
        if(isNotchFreq){
            //P2数据(高字节,低字节)
            fft_in_data[0][in_data_pos + 256] = mFFT1.proc_notch(0, (p2_data0&0xff) << 8 | (p2_data1&0xff));
            fft_in_data[1][in_data_pos + 256] = mFFT1.proc_notch(1, (p2_data2&0xff) << 8 | (p2_data3&0xff));
        }else {
            //不陷波,直接保存
            fft_in_data[0][in_data_pos+256] = (p2_data0&0xff) << 8 | (p2_data1&0xff);
            fft_in_data[1][in_data_pos+256] = (p2_data2&0xff) << 8 | (p2_data3&0xff);
        }
        /**
         * 回调原始数据
         */
        if(mOnRawDataCallBack!=null){
            // Fires for every sample with the stored value, which is the filtered one when the
            // notch is on.
            mOnRawDataCallBack.onRawdata(fft_in_data[0][in_data_pos + 256],fft_in_data[1][in_data_pos + 256]);
        }
        //数据采用256个点计算FFT
        if (in_data_pos >= 255) {
            mFFT1.FFT_proc(fft_in_data[0], fft_out_data[0], 140, 0, 1);
            // Each channel's bad value is taken right after its own FFT_proc call and before the
            // next one.
            bad_per[0] = mFFT1.getBadPer();
            mFFT1.FFT_proc(fft_in_data[1], fft_out_data[1], 140, 0, 1);
            bad_per[1] = mFFT1.getBadPer();
            //eeg bar计算
            mFFT1.getEEGData(mEEGData[0], fft_out_data[0], EEGBar_view_mode);
            attention_per[0] = mFFT1.getAttention(mEEGData[0]);
            meditation_per[0] = mFFT1.getMeditation(mEEGData[0]);

            mFFT1.getEEGData(mEEGData[1], fft_out_data[1], EEGBar_view_mode);
            attention_per[1] = mFFT1.getAttention(mEEGData[1]);
            meditation_per[1] = mFFT1.getMeditation(mEEGData[1]);
            /**
             * 平均信号质量
             */
            bad_ave = (bad_per[0] + bad_per[1]) / 2;
            if(mOnSignCallBack !=null){
                mOnSignCallBack .onSign(100 - bad_ave);
            }
            if(mOnDataCallBack !=null){
                // These are the object's own arrays, not copies, and they are overwritten in place
                // on the next block.
                mOnDataCallBack.onFrequencyData(fft_out_data);
                mOnDataCallBack.onEEgData(mEEGData);
                mOnDataCallBack.onBrainData(attention_per[0],attention_per[1],meditation_per[0],meditation_per[1]);
            }
        }
        in_data_pos++;
    }

}
