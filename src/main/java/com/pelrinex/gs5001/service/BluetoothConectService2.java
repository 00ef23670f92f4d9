/*
 * Android bound service that connects to one BLE EEG headset and does the signal processing
 * itself. Parse splits the byte stream into 14-byte frames, and P2_DoRcvAction decodes two 16-bit
 * channel samples per frame, notch-filters them and stores them in a sliding 512-sample window per
 * channel. Every 256 new samples it runs an FFT on each channel and derives band data, attention,
 * meditation and a bad-signal percentage, which it pushes to the callbacks. Clients bind, register
 * a DataCallBack plus SignCallBack and ConnectCallBack listeners through the BluetoothBinder, and
 * call startScan.
 */
package com.pelrinex.gs5001.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.elririo.bluetoothconnect.LinkManager;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.parSer.IParder;
import com.pelrinex.brainlink_dual.FFT;
import com.pelrinex.brainlink_dual.Parse;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConectService2 extends Service {
    public static final String TAG = "Service";
    private LinkManager bluemanage;
    private DataCallBack mDataCallBack;
    private List<SignCallBack> signCallBackList = new ArrayList<>();
    private BluetoothBinder mBinder;
    private List<ConnectCallBack> connectCallBackList = new ArrayList<>();


    private Parse mParse;
    public float mFwEEGData[][] = new float[2][10];
    /**
     * Per-channel band values written by getEEGData after each FFT round; this same array is
     * handed to the DataCallBack.
     */
    public float mEEGData[][] = new float[2][10];

    /**
     * Sliding input window per channel: new samples go into indices 256..511, and on overflow the
     * upper half is copied down, so each FFT sees the latest 512 samples with 256 of overlap.
     */
    public int fft_in_data[][] = new int[2][512];
    /**
     * FFT output with 140 bins per channel, the count requested from FFT_proc; it is rewritten
     * every round and passed by reference to setFrequencyData.
     */
    public float fft_out_data[][] = new float[2][140];

    private FFT	mFFT1;
    /**
     * Peak-to-peak ADC voltage used to scale the FFT analysis; it defaults to 2.0 and is switched
     * by the gain byte in each frame.
     */
    float 		ADC_P2P_VOL;
    private  float notch_freq=50f; //设定默认滤波频率

    private boolean 	EEGBar_view_mode =true;
    private int []	bad_per = new int[2];
    private int []	attention_per = new int[2];
    private int []	meditation_per = new int[2];
    private int	attention_ave,meditation_ave;
    private int	bad_ave;

    /**
     * Number of samples written into the upper half since the last shift; it runs from 0 to 256.
     */
    public int 		in_data_pos = 0;
    /**
     * Last gain byte seen; its starting value of 0 matches the 2.0 V default set in initParse, so
     * no recalibration happens until a different gain arrives.
     */
    int pre_parsing_data10=0;
    /**
     * Always true here, so every sample is notch-filtered.
     */
    private boolean isFilter50Hz =true;

    public BluetoothConectService2() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new BluetoothBinder();
        initBlueManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluemanage != null) {
            bluemanage.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    public class BluetoothBinder extends Binder {
        public void startScan() {
            BluetoothConectService2.this.startScan();
        }

        /**
         * 设置当前数据返回CallBack
         */
        public void setDataCallBack(DataCallBack dataCallBack) {
            mDataCallBack = dataCallBack;
        }


        /**
         * 增加信号质量CallBack
         */
        public void addSignCallBack(SignCallBack signCallBack) {
            BluetoothConectService2.this.signCallBackList.add(signCallBack);
        }

        /**
         * 删除CallBack
         */
        public void removeSignCallBack(SignCallBack signCallBack) {
            BluetoothConectService2.this.signCallBackList.remove(signCallBack);
        }
        /**
         * 增加连接CallBack
         */
        public void addConnectCallBack(ConnectCallBack connectCallBack) {
            BluetoothConectService2.this.connectCallBackList.add(connectCallBack);
        }

        /**
         * 删除连接CallBack
         */
        public void removeConnectCallBack(ConnectCallBack connectCallBack) {
            BluetoothConectService2.this.connectCallBackList.remove(connectCallBack);
        }


    }

    public void initBlueManager() {
        initParse();
        OnConnectListener connectListener = new OnConnectListener() {
            @Override
            public void onConnectStart(BlueConnectDevice device) {
                Log.e(TAG, "开始连接 name:" + device.getName() + " mac: " + device.getAddress());
            }

            @Override
            public void onConnectFailed(BlueConnectDevice device) {
                Log.e(TAG, "连接失败 name:" + device.getName() + " mac: " + device.getAddress());

                // Failure reaches clients only when no device remains connected.
                if (bluemanage.getConnectSize() == 0) {
                    for (ConnectCallBack connectCallBack : connectCallBackList) {
                        connectCallBack.connectFail();
                    }
                }
            }

            @Override
            public void onConnectting(BlueConnectDevice device) {
                Log.e(TAG, "连接中 name:" + device.getName() + " mac: " + device.getAddress());
            }

            @Override
            public void onConnectSuccess(BlueConnectDevice device) {
                String mac = device.getAddress();
                Log.e(TAG, "连接成功 name:" + device.getName() + " mac: " + mac);
                for (ConnectCallBack connectCallBack : connectCallBackList) {
                    connectCallBack.connectSuccess();
                }
            }

            @Override
            public void onConnectionLost(BlueConnectDevice device) {
                String mac = device.getAddress();
                Log.e(TAG, "连接丢失 namne:" + device.getName() + " mac: " + mac);
                for (ConnectCallBack connectCallBack : connectCallBackList) {
                    connectCallBack.connectFail();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "连接错误");
                e.printStackTrace();
                if (bluemanage.getConnectSize() == 0) {
                    for (ConnectCallBack connectCallBack : connectCallBackList) {
                        connectCallBack.connectFail();
                    }
                }
            }
        };
        bluemanage = LinkManager.init(getApplication());
        bluemanage.setOnConnectListener(connectListener);
        bluemanage.setParder(new IParder() {
            // One reusable one-byte buffer, so single bytes use the same array-based parsing call
            // without an allocation per byte.
            private byte[] mByte = new byte[1];

            @Override
            public void parseBytes(byte[] data) {
                mParse.parsing(data, data.length);
            }

            @Override
            public int parseByte(byte data) {
                mByte[0] = data;
                mParse.parsing(mByte, 1);
                return 0;
            }

            @Override
            public void setMac(String mac) {
                //不使用
            }
        });
        bluemanage.setDebug(true);
    }


    /**
     * 开始搜索，只连接1个
     */
    void startScan() {
        // One device, BLE only, with names limited to the whitelist.
        bluemanage.setMaxConnectSize(1);
        bluemanage.setConnectType(LinkManager.ConnectType.ONLYBLEBLUE);
        bluemanage.setWhiteList("BRAINLINK_DUAL,brain radar");
        bluemanage.startScan();
    }


    void initParse() {
        //解析数据包
        mParse = new Parse(new Parse.PareseDataListenner() {
            @Override
            public void onRecive(byte d1, byte d2, byte d3, byte d4, byte d5, byte d6, byte d7, byte d8, byte d9, byte d10, byte d11, byte d12, byte d13, byte d14) {
                P2_DoRcvAction(d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14);
            }
        });

        //初始化 , 使用 P2P==2v
        if (mFFT1 == null) {
            // The null check keeps an existing FFT instance and its settings if initParse runs
            // again, but the notch filter below is reinitialised every time.
            mFFT1 = new FFT(512, 256);
            ADC_P2P_VOL = 2.0f;
            //设置 ADC 输入到芯片的电压范围
            mFFT1.set_analyze_env(ADC_P2P_VOL, 1024, 1100, -250, 250);
        }
        mFFT1.notch_init(notch_freq);	//nr_notch_proc 滤波初始
    }

    //解析出数据后，进行频域各种处理
    public void P2_DoRcvAction(byte d1, byte d2, byte d3, byte d4, byte d5, byte d6, byte d7, byte d8, byte d9, byte d10, byte d11, byte d12, byte d13, byte d14) {
        //增益设置不一样时，校准
        if(d11 != pre_parsing_data10) {
            // Gain byte 1 selects 1.0 V and 0 selects 2.0 V peak-to-peak. Any other value keeps
            // the previous voltage but still re-runs set_analyze_env and is remembered, so
            // recalibration happens again only when the byte changes.
            if (d11 == 0x01){
                ADC_P2P_VOL = 1.0f;
            }
            else if (d11 == 0x00){
                ADC_P2P_VOL = 2.0f;
            }
            mFFT1.set_analyze_env(ADC_P2P_VOL, 1024, 1100, -250, 250);
            pre_parsing_data10 = d11;
        }

        // Trace: positions 0..255 fill indices 256..511. After the FFT at position 255 the counter
        // reaches 256, and the next frame copies 256..511 down to 0..255 and restarts at 0.
        if (in_data_pos >= (512/2) ) {	//如果满了，往前移动
            for (int ch_i=0; ch_i<2; ch_i++){
                System.arraycopy(fft_in_data[ch_i], 256, fft_in_data[ch_i], 0, 256);
            }
            in_data_pos = 0;
        }
        //数据格式为 {ch0高位, ch0低位, ch1高位, ch1低位}
        int ch0Value = (d1<<8) & 0x0000FF00 | d2  & 0x000000FF;
        int ch1Value = (d3<<8) & 0x0000FF00 | d4  & 0x000000FF;

        if (isFilter50Hz){	//nr_notch_proc 滤波
            // The notch filter keeps separate state for each channel index, 0 or 1.
            fft_in_data[0][in_data_pos + 256] = mFFT1.proc_notch(0, ch0Value);
            fft_in_data[1][in_data_pos + 256] = mFFT1.proc_notch(1, ch1Value);
        }else{
            fft_in_data[0][in_data_pos + 256] = ch0Value;
            fft_in_data[1][in_data_pos + 256] = ch1Value;
        }
        if (mDataCallBack != null) {
            // The raw callback gets each filtered sample as soon as it is stored, once per frame.
            mDataCallBack.setRawdata(fft_in_data[0][in_data_pos + 256], fft_in_data[1][in_data_pos + 256]);
        }
        // Runs once per 256 frames; the first round sees a zero-filled lower half because nothing
        // has been shifted into it yet.
        if (in_data_pos >= 256-1) {		//收集一组数据结束，开始进行频谱分析
            mFFT1.FFT_proc(fft_in_data[0], fft_out_data[0], 140, 0, 1);
            // getBadPer is read right after each channel's FFT_proc, so it refers to that
            // channel's pass.
            bad_per[0] = mFFT1.getBadPer();

            mFFT1.FFT_proc(fft_in_data[1], fft_out_data[1], 140, 0, 1);
            bad_per[1] = mFFT1.getBadPer();

            mFFT1.getEEGData(mEEGData[0], fft_out_data[0], EEGBar_view_mode);	//获取脑波数据
            attention_per[0] = mFFT1.getAttention(mEEGData[0]);				//获取 ATTENTION
            meditation_per[0]= mFFT1.getMeditation(mEEGData[0]);			//获取 MEDITATION

            mFFT1.getEEGData(mEEGData[1], fft_out_data[1], EEGBar_view_mode);	//获取脑波数据
            attention_per[1] = mFFT1.getAttention(mEEGData[1]);				//获取 ATTENTION
            meditation_per[1]= mFFT1.getMeditation(mEEGData[1]);			//获取 MEDITATION

            //缩放25-65到0-100,使在0-100内
            attention_per[0]=getShowAttention(attention_per[0]);
            attention_per[1]=getShowAttention(attention_per[1]);

            // Signal quality is 100 minus the integer mean of both bad percentages: 10 and 21 give
            // 15, so listeners receive 85.
            bad_ave= (bad_per[0]+bad_per[1])/2;
            for (SignCallBack signCallBack : signCallBackList) {
                signCallBack.setSign(100 - bad_ave);
            }

            if (mDataCallBack != null) {
                // These are the service's own arrays, rewritten in place each round.
                mDataCallBack.setFrequencyData(fft_out_data);
                mDataCallBack.setEEgData(mEEGData);
                mDataCallBack.setBrainData(attention_per[0], attention_per[1], meditation_per[0],meditation_per[1]);
            }

        }
        // The counter advances after processing, so the FFT check above fires at 255 and the shift
        // check fires on the next frame.
        in_data_pos++;
    }

    /**
     * Clamps to 25..65 and maps to 0..100. For example, 45 gives (45-25)*2.5 = 50, and 30 gives 12
     * after 12.5 is truncated.
     */
    int getShowAttention(int i){
        if(i<25) i=25;
        if(i>65) i=65;
        i= (i-25);
        i=(int)(i*2.5f);
        return i;
    }
    /**
     * Clamps to 35..65 and maps the 30-point span to about 0..100; 35 and anything lower give 0.
     */
    int getShowMedition(int i){
        if(i<35) i=35;
        if(i>65) i=65;
        i= (i-35);
        i=(int)(i*3.333333333333f);
        return i;
    }

}
