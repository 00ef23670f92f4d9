/*
 * Android bound service that finds and connects to one BLE EEG headset through LinkManager, feeds
 * every received byte into an EEGParse decoder, and relays the decoded results to registered
 * listeners. onCreate builds the binder and then calls initBlueManager, which creates the decoder
 * first so that the byte parser installed on the link manager has a target. Clients bind, take the
 * BluetoothBinder, register one DataCallBack and any number of SignCallBack and ConnectCallBack
 * listeners, then call startScan. Connection events go to the ConnectCallBack list. Raw samples,
 * spectra, band data and attention/meditation values go to the DataCallBack, and signal quality
 * goes to each SignCallBack.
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
import com.pelrinex.brainlink_dual.EEGParse;
import com.pelrinex.brainlink_dual.callBack.OnDataCallBack;
import com.pelrinex.brainlink_dual.callBack.OnRawDataCallBack;
import com.pelrinex.brainlink_dual.callBack.OnSignCallBack;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConectService extends Service {
    public static final String TAG="Service";

    /**
     * Decoder created in initParse; all incoming link bytes pass through it, and it is the source
     * of every data and signal callback.
     */
    private EEGParse mParse;
    private LinkManager bluemanage;
    /**
     * Single receiver for decoded data: setting a new one replaces the old one, and while it is
     * null decoded data is dropped.
     */
    private DataCallBack mDataCallBack;
    private List<SignCallBack> signCallBackList = new ArrayList<>();
    private BluetoothBinder mBinder;
    private List<ConnectCallBack> connectCallBackList = new ArrayList<>();

    public BluetoothConectService() {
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
        // bluemanage is assigned in initBlueManager during onCreate; the check only matters for
        // teardown if that never ran.
        if (bluemanage != null) {
            bluemanage.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Order matters: initParse runs before the parser is registered, so mParse is already set when
     * the first bytes arrive.
     */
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

                // Failure is reported only when no device is left connected, so a failed attempt
                // while another link is up does not tell clients the headset is gone.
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
                // A lost link always reports failure, without the connection-count check used for
                // failed attempts and errors.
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
            // One reusable one-byte buffer, so single bytes go through the same array-based
            // parsing call without an allocation per byte.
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
        // Limits the link to one BLE device whose name appears in the comma-separated whitelist;
        // these settings are applied again before each scan starts.
        bluemanage.setMaxConnectSize(1);
        bluemanage.setConnectType(LinkManager.ConnectType.ONLYBLEBLUE);
        bluemanage.setWhiteList("BRAINLINK_DUAL,brain radar");
        bluemanage.startScan();
    }

    /**
     * Returned by onBind for in-process clients; each method acts directly on the enclosing
     * service's fields.
     */
    public class BluetoothBinder extends Binder {
        public void startScan() {
            BluetoothConectService.this.startScan();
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
            BluetoothConectService.this.signCallBackList.add(signCallBack);
        }

        /**
         * 删除CallBack
         */
        public void removeSignCallBack(SignCallBack signCallBack) {
            BluetoothConectService.this.signCallBackList.remove(signCallBack);
        }

        /**
         * 增加连接CallBack
         */
        public void addConnectCallBack(ConnectCallBack connectCallBack) {
            BluetoothConectService.this.connectCallBackList.add(connectCallBack);
        }

        /**
         * 删除连接CallBack
         */
        public void removeConnectCallBack(ConnectCallBack connectCallBack) {
            BluetoothConectService.this.connectCallBackList.remove(connectCallBack);
        }

        /**
         * Forwards the notch switch to the decoder; it has no effect before initParse has run.
         */
        public void setNotchFreq(boolean b){
            if(mParse!=null){
                mParse.setNotchFreq(b);
            }
        }

        /**
         * 获取当前是否连接了设备
         */
        public boolean isConnected() {
            // Connected means at least one active link; with the scan limited to one device, the
            // count is 0 or 1.
            return bluemanage.getConnectSize() >= 1;
        }
    }

    void initParse() {
        mParse = new EEGParse();
        // The notch filter is set up at 50 Hz before any data arrives.
        mParse.initNotChFreq(50f);
        mParse.setOnDataCallBack(new OnDataCallBack() {
            @Override
            public void onFrequencyData(float[][] data) {
                if (mDataCallBack != null) {
                    mDataCallBack.setFrequencyData(data);
                }
            }

            @Override
            public void onEEgData(float[][] data) {
                if (mDataCallBack != null) {
                    mDataCallBack.setEEgData(data);
                }
            }

            @Override
            public void onBrainData(int a1, int a2, int m1, int m2) {
                //专注度及放松度
                if (mDataCallBack != null) {
                    // Only the attention values are rescaled to 0..100; the meditation values m1
                    // and m2 pass through unchanged.
                    mDataCallBack.setBrainData(getShowAttention(a1), getShowAttention(a2), m1, m2);
                }
            }
        });
        mParse.setOnRawDataCallBack(new OnRawDataCallBack() {
            @Override
            public void onRawdata(int d1, int d2) {
                if (mDataCallBack != null) {
                    mDataCallBack.setRawdata(d1, d2);
                }
            }
        });
        mParse.setOnSignCallBack(new OnSignCallBack() {
            @Override
            public void onSign(int sign) {
                for (SignCallBack item : signCallBackList) {
                    item.setSign(sign);
                }
            }
        });


    }

    /**
     * Clamps the value to 25..65 and stretches that span to 0..100. For example, 45 gives
     * (45-25)*2.5 = 50, 10 clamps to 25 and gives 0, and 80 clamps to 65 and gives 100.
     */
    int getShowAttention(int i) {
        if (i < 25) {
            i = 25;
        }
        if (i > 65) {
            i = 65;
        }

        i = i - 25;
        i = (int) (i * 2.5f);
        return i;
    }

    /**
     * Clamps the value to 35..65 and stretches that 30-point span to roughly 0..100. For example,
     * 20 clamps to 35 and gives 0, and 50 lands near the middle.
     */
    int getShowMedition(int i) {
        if (i < 35) {
            i = 35;
        }
        if (i > 65) {
            i = 65;
        }
        i = i - 35;
        i = (int) (i * 3.3333333333333f);
        return i;
    }
}
