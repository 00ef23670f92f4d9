/*
 * Runs a two-sided live recording screen on top of a bound Bluetooth service. The service calls
 * the callbacks built in initService on its own thread, and each handler posts its work to the UI
 * thread. setEEgData and setBrainData share the leftEeg and rightEeg fields, so each brain sample
 * is paired with the newest band copies. On every brain sample, addBrainData moves a ten-sample
 * window per side, derives the per-value correlation and the attention balance, and, while
 * recording, appends to three lists. finishRecord hands those lists to saveData, which writes one
 * database row on a worker thread and then opens the details screen.
 */
package com.pelrinex.gs5001.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.BalanceBean;
import com.pelrinex.gs5001.bean.EEgBean;
import com.pelrinex.gs5001.bean.RelativityBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.helper.ChartBalanceHeleper;
import com.pelrinex.gs5001.helper.ChartRelectHeleper;
import com.pelrinex.gs5001.service.BluetoothConectService;
import com.pelrinex.gs5001.service.ConnectCallBack;
import com.pelrinex.gs5001.service.DataCallBack;
import com.pelrinex.gs5001.service.SignCallBack;
import com.pelrinex.gs5001.util.Pearson;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;
import com.pelrinex.gs5001.view.MpChartView.AttentionChartView;
import com.pelrinex.gs5001.view.MpChartView.EEGBarView;
import com.pelrinex.gs5001.view.MpChartView.FreqBarView;
import com.pelrinex.gs5001.view.MpChartView.RawChartView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Two-channel live detection screen. It shows raw, spectrum, band and attention charts plus the
 * left/right relativity and balance, and can record samples to the BrainLinkDual table.
 */
public class DetectActivity2 extends AppCompatActivity {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; onDestroy removes the
     * callbacks only while it is non-null.
     */
    private BluetoothConectService.BluetoothBinder mBluetoothBinder;
    private ServiceConnection mServiceConnection;
    private SignCallBack mSignCallBack;
    private TextView tv_signStatus, tv_leftAtt, tv_rightAtt;
    private ConnectCallBack mConnectCallBack;
    private RawChartView rawChart;
    private FreqBarView freqBar;
    private EEGBarView eegBar;
    private AttentionChartView attChart;
    private ChartRelectHeleper mChartRelectHeleper;
    private ChartBalanceHeleper mChartBalanceHeleper;
    private DataCallBack dataCallBack;
    /**
     * Zero means no brain sample has arrived yet; after the first one it stays fixed, so every
     * chart x is seconds since that sample.
     */
    private long startTime;
    /**
     * The three lists grow together, one entry each per brain sample while recording, and saveData
     * serializes each one whole.
     */
    private List<EEgBean> mEEgBeans = new ArrayList<>();
    private List<RelativityBean> mRelativityBeans = new ArrayList<>();
    private List<BalanceBean> mBalanceBeans = new ArrayList<>();
    /**
     * Read by addBrainData and set by the Start and Finish handlers, all on the UI thread.
     */
    private boolean isRecording;
    /**
     * Wall-clock millis of the latest Start press, the base for the saved sample times, the record
     * id, and the duration and time columns.
     */
    private long recordingTime;
    private String title;
    private View ll_startRecord, ll_finishRecord;
    /**
     * Copies of each side's ten values from the latest setEEgData: 0..6 bands, 7 beta, 8 sum.
     */
    private float leftEeg[] = new float[10], rightEeg[] = new float[10];
    /**
     * The last ten brain samples of each side, as built by getSample.
     */
    private List<float[]> leftSamples = new ArrayList<>(), rightSamples = new ArrayList<>();

    /**
     * The sign text fills tv_signStatus until the service reports; the title labels the header and
     * becomes the saved row's name.
     */
    public static void show(Context context, String sign, String title) {
        Intent intent = new Intent(context, DetectActivity2.class);
        intent.putExtra("sign", sign);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect2);
        QMUIStatusBarHelper.translucent(this);
        title = getIntent().getStringExtra("title");
        // The views and chart helpers must exist before initService registers the callbacks that
        // use them.
        initView();
        // Paired with stopRun in onDestroy.
        rawChart.startNoti();
        initService();
    }

    void initView() {
        tv_signStatus = findViewById(R.id.tv_signStatus);
        String sign = getIntent().getStringExtra("sign");
        tv_signStatus.setText(sign);
        tv_rightAtt = findViewById(R.id.tv_rightAtt);
        tv_leftAtt = findViewById(R.id.tv_leftAtt);
        ll_startRecord = findViewById(R.id.ll_startRecord);
        ll_finishRecord = findViewById(R.id.ll_finishRecord);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        rawChart = findViewById(R.id.rawChart);
        freqBar = findViewById(R.id.freqBar);
        eegBar = findViewById(R.id.eegBar);
        attChart = findViewById(R.id.attChart);
        mChartRelectHeleper = new ChartRelectHeleper(findViewById(R.id.chart_relect));
        mChartBalanceHeleper = new ChartBalanceHeleper(findViewById(R.id.chart_balance));
    }

    void initService() {
        mSignCallBack = new SignCallBack() {
            @Override
            public void setSign(int sign) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appending "" turns the int into text; setText with a bare int would be
                        // read as a string resource id.
                        tv_signStatus.setText(sign + "");
                    }
                });

            }
        };

        // The service calls these on its own thread, so every chart change is posted to the UI
        // thread. The arrays it passes are its own buffers, refilled every round, so they are
        // copied first.
        dataCallBack = new DataCallBack() {
            @Override
            public void setRawdata(int left, int right) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rawChart.addValue(left, right);
                    }
                });
            }

            @Override
            public void setFrequencyData(float[][] data) {
                // Both rows are cloned on the service thread before posting, because the chart
                // reads them later on the UI thread.
                final float[][] freq = {data[0].clone(), data[1].clone()};
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freqBar.addData(freq);
                    }
                });
            }

            @Override
            public void setEEgData(float[][] data) {
                // A new array each round, so a sample already posted keeps its own values.
                leftEeg = data[0].clone();
                rightEeg = data[1].clone();
                final float[][] eeg = {leftEeg, rightEeg};
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eegBar.addData(eeg);
                    }
                });
            }

            @Override
            public void setBrainData(int brainAttL, int brainAttR, int meditationL, int meditationR) {
                // These locals hold the arrays that setEEgData assigned most recently, read now on
                // the service thread. A later setEEgData replaces the fields but not these arrays,
                // so the posted run still sees this round's values.
                final float[] left = leftEeg, right = rightEeg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addBrainData(brainAttL, brainAttR, left, right);
                    }
                });
            }
        };
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBluetoothBinder = (BluetoothConectService.BluetoothBinder) service;
                // Callbacks are registered only once the binder exists; the data callback goes
                // last, so charts start filling after the status callbacks are in place.
                mBluetoothBinder.addSignCallBack(mSignCallBack);
                mConnectCallBack = new ConnectCallBack() {
                    @Override
                    public void connectSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_signStatus.setText("已连接");
                            }
                        });
                    }

                    @Override
                    public void connectFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_signStatus.setText("未连接");
                            }
                        });
                    }
                };
                mBluetoothBinder.addConnectCallBack(mConnectCallBack);
                mBluetoothBinder.setDataCallBack(dataCallBack);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With the binder gone, onDestroy skips the remove calls but still unbinds.
                mBluetoothBinder = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running; the matching
        // unbindService is in onDestroy.
        bindService(new Intent(this, BluetoothConectService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs on the UI thread for each brain sample, with the band copies of the same round.
     */
    void addBrainData(int attL, int attR, float[] left, float[] right) {
        // The first brain sample starts the chart clock.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // For example, a sample arriving 2500 ms after the first gives x = 2.5.
        float time = (System.currentTimeMillis() - startTime) / 1000f;
        // The band entries go in first, because only setValue refreshes the charts.
        attChart.setLeftValue(time, left);
        attChart.setRightValue(time, right);
        attChart.setValue(attL, attR, time);
        tv_leftAtt.setText(attL + "");
        tv_rightAtt.setText(attR + "");

        // Each window entry holds the first eight band values and the attention.
        leftSamples.add(getSample(left, attL));
        rightSamples.add(getSample(right, attR));
        // The lists are added to and trimmed together, so they always have the same length. The
        // eleventh sample makes the size 11, and the oldest entry is dropped from both sides,
        // which keeps ten. Before ten samples exist, the statistics use however many there are,
        // down to one.
        if (leftSamples.size() > 10) {
            leftSamples.remove(0);
            rightSamples.remove(0);
        }
        // Both statistics cover the current window, oldest sample first.
        float[] relativity = getRelativity(leftSamples, rightSamples);
        float[] balance = getBalance(leftSamples, rightSamples);
        mChartRelectHeleper.addValue(time, relativity);
        mChartBalanceHeleper.addValue(time, balance[0], balance[1]);

        // Samples are stored only while recording. Their time counts from the Start press.
        if (isRecording) {
            float recordTime = (System.currentTimeMillis() - recordingTime) / 1000f;
            // Per side, attention comes first, then the nine values 0..8 from the band copy.
            mEEgBeans.add(new EEgBean(recordTime, attL, attR,
                    left[0], left[1], left[2], left[3], left[4], left[5], left[6], left[7], left[8],
                    right[0], right[1], right[2], right[3], right[4], right[5], right[6], right[7], right[8]));
            // The attention correlation, index 8, goes first, then the correlations of values
            // 0..7.
            mRelativityBeans.add(new RelativityBean(recordTime, relativity[8],
                    relativity[0], relativity[1], relativity[2], relativity[3], relativity[4], relativity[5], relativity[6], relativity[7]));
            // Unlike the other two beans, the time goes last here.
            mBalanceBeans.add(new BalanceBean(balance[0], balance[1], recordTime));
        }
    }

    /**
     * One side's sample in ChartRelectHeleper.addValue's order: 0..6 bands, 7 beta, 8 attention.
     */
    static float[] getSample(float[] eeg, int att) {
        // Index 8 of the band copy is not taken; attention replaces it, so the source array needs
        // at least eight values.
        float[] sample = new float[9];
        System.arraycopy(eeg, 0, sample, 0, 8);
        sample[8] = att;
        return sample;
    }

    /**
     * The Pearson correlation of the left and right series of each of the nine sample values.
     */
    static float[] getRelativity(List<float[]> left, List<float[]> right) {
        float[] relativity = new float[9];
        // For each of the nine positions, x and y collect that value across the window, left side
        // and right side, in time order.
        for (int i = 0; i < 9; i++) {
            ArrayList<Double> x = new ArrayList<>();
            ArrayList<Double> y = new ArrayList<>();
            for (int j = 0; j < left.size(); j++) {
                x.add((double) left.get(j)[i]);
                y.add((double) right.get(j)[i]);
            }
            // The double result is narrowed to float for the charts and beans.
            relativity[i] = (float) Pearson.pearsonWithoutCorrect(x, y);
        }
        return relativity;
    }

    /**
     * The average and the standard deviation of (attL - attR) / (attL + attR) over the samples,
     * with 0 for a sample where both attentions are 0.
     */
    static float[] getBalance(List<float[]> left, List<float[]> right) {
        // When called from addBrainData, size is between 1 and 10.
        int size = left.size();
        float[] ratio = new float[size];
        float sum = 0;
        for (int i = 0; i < size; i++) {
            float attL = left.get(i)[8];
            float attR = right.get(i)[8];
            // For non-negative attentions the ratio lies in -1..1. For example, attL 60 and attR
            // 40 give 20 / 100 = 0.2.
            ratio[i] = attL + attR == 0 ? 0 : (attL - attR) / (attL + attR);
            sum += ratio[i];
        }
        // Ratios 0.2 and 0.0 give an average of 0.1. The squared deviations sum to 0.02, and
        // dividing by the size, not size - 1, gives 0.01, so the deviation returned is 0.1.
        float average = sum / size;
        float squares = 0;
        for (int i = 0; i < size; i++) {
            squares += (ratio[i] - average) * (ratio[i] - average);
        }
        return new float[]{average, (float) Math.sqrt(squares / size)};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the chart that startNoti began in onCreate.
        rawChart.stopRun();
        if (mBluetoothBinder != null) {
            mBluetoothBinder.removeSignCallBack(mSignCallBack);
            mBluetoothBinder.removeConnectCallBack(mConnectCallBack);
            // Clearing the service's reference as well stops further posts into this finished
            // screen.
            dataCallBack = null;
            mBluetoothBinder.setDataCallBack(null);
        }
        if (mServiceConnection != null)
            unbindService(mServiceConnection);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Restarting the recording clock makes each saved sample's time count from this press.
     */
    public void startRecord(View view) {
        // From the next brain sample on, addBrainData appends to the three lists.
        isRecording = true;
        recordingTime = System.currentTimeMillis();
        ll_finishRecord.setVisibility(View.VISIBLE);
        ll_startRecord.setVisibility(View.GONE);
    }

    public void finishRecord(View view) {
        // With nothing recorded, the screen stays in recording mode and only shows a toast, so the
        // user can press Finish again later.
        if (mEEgBeans.size() <= 0) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Samples are added on the UI thread, so the lists stay fixed while the worker saves them.
        isRecording = false;
        ll_finishRecord.setVisibility(View.GONE);
        ll_startRecord.setVisibility(View.VISIBLE);
        saveData();
    }


    /**
     * Created on the first save and reused; it is dismissed once the worker's insert is done.
     */
    QMUITipDialog tipDialog;

    void saveData() {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在保存")
                    .create();
        }
        tipDialog.show();

        // A one-element array, so the worker can hand the generated id to the UI runnable that
        // follows.
        final String[] id = {null};
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(DetectActivity2.this);
                SQLiteDatabase sqliteDatabase = databaseHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                Gson gson = new Gson();
                cv.put("name", title);
                // Each list becomes one JSON array of bean objects, stored as text in its own
                // column.
                cv.put("eeg", gson.toJson(mEEgBeans));
                cv.put("relativity", gson.toJson(mRelativityBeans));
                cv.put("balance", gson.toJson(mBalanceBeans));
                // The id is the recording start time to the second.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyMMddHHmmss");
                id[0] = simpleDateFormat.format(new Date(recordingTime));
                cv.put("id", id[0]);
                // Duration and time are whole seconds, truncated.
                cv.put("duration", (System.currentTimeMillis() - recordingTime) / 1000);
                // Stored as whole seconds since the epoch, matching the id's start time.
                cv.put("time", recordingTime / 1000);
                sqliteDatabase.insert("BrainLinkDual", null, cv);
                sqliteDatabase.close();
                databaseHelper.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The details screen is opened with the id just written, and finishing
                        // this screen leads to onDestroy, which detaches the callbacks and
                        // unbinds.
                        tipDialog.dismiss();
                        HistoryDetailsActivity2.show(DetectActivity2.this, id[0]);
                        finish();
                    }
                });
            }
        }).start();
    }
}
