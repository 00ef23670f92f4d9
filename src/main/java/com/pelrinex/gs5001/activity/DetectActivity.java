/*
 * Shows live data from a bound Bluetooth service and records attention samples. onCreate reads the
 * extras, builds the views and the libGDX brain animation, binds the service and sets up the
 * graphs. Once the service is bound, its data callback routes raw, frequency, band and attention
 * values into the GraphViews. Every three attention samples per side are classified as rising,
 * swinging or dropping, and that result drives each side's animation. Between startRecord and
 * finishRecord, samples collect in mAttentionBeans; saveData writes them as JSON to the Attentions
 * table on a worker thread, then opens HistoryDetailsActivity for the new row and finishes.
 */
package com.pelrinex.gs5001.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.gson.Gson;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.AttentionBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.gdx.MyBrainAimation;
import com.pelrinex.gs5001.service.BluetoothConectService;
import com.pelrinex.gs5001.service.ConnectCallBack;
import com.pelrinex.gs5001.service.DataCallBack;
import com.pelrinex.gs5001.service.SignCallBack;
import com.pelrinex.gs5001.util.LineChartUtil;
import com.pelrinex.gs5001.util.QMUIDisplayHelper;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;
import com.pelrinex.gs5001.view.GraphView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetectActivity extends AndroidApplication {

    private String TAG = this.getClass().getSimpleName();
    private FrameLayout frameLayout;
    private BluetoothConectService.BluetoothBinder mBluetoothBinder;
    private ServiceConnection mServiceConnection;
    private SignCallBack mSignCallBack;
    private TextView tv_signStatus, tv_leftAtt, tv_rightAtt;
    private ConnectCallBack mConnectCallBack;
    private GraphView gv_raw, gv_fre, gv_bar, gv_att, gv_attAll;
    private DataCallBack dataCallBack;
    private MyBrainAimation brainAnimation;
    /**
     * Zero until the first attention sample arrives. setBrainData uses that to set the time origin
     * and clear the trend buffers once, and connectSuccess checks it to see whether data has
     * already flowed.
     */
    private long startTime;
    private List<AttentionBean> mAttentionBeans = new ArrayList<>();
    /**
     * Written by the record buttons and read in setBrainData, which hands its view updates to
     * runOnUiThread; volatile makes the change visible to whichever thread delivers samples.
     */
    private volatile boolean isRecording;
    /**
     * Ten series slots for gv_attAll, matching its ten draw-line flags; only slot 0 is ever
     * written, with the mean of both sides.
     */
    private float att[] = new float[10];
    /**
     * Start of the current recording, set on the first sample and reset by startRecord. It is the
     * base for each saved sample's time label and for the id, time and duration columns written in
     * saveData.
     */
    private long recordingTime;
    private String title;
    private View ll_startRecord, ll_finishRecord;
    private boolean isFullScreen;
    int left, right;

    /**
     * Starts this screen; sign becomes the first status text, and title becomes the heading and
     * the saved record's name.
     */
    public static void show(Context context, String sign, String title) {
        Intent intent = new Intent(context, DetectActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);
        // Read before initView, which puts it in the title view.
        title = getIntent().getStringExtra("title");
        initView();
        // Must run after initView, because it fills frameLayout.
        initAnimation();
        // bindService connects asynchronously and onServiceConnected runs on the main thread after
        // onCreate returns, so initGraphView below finishes before any data callback is
        // registered.
        initService();
        initGraphView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // Hides the navigation bar; sticky immersive lets a swipe show it briefly without clearing
        // the flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    void initView() {
        tv_signStatus = findViewById(R.id.tv_signStatus);
        String sign = getIntent().getStringExtra("sign");
        tv_signStatus.setText(sign);
        frameLayout = findViewById(R.id.fl);
        tv_rightAtt = findViewById(R.id.tv_rightAtt);
        tv_leftAtt = findViewById(R.id.tv_leftAtt);
        ll_startRecord = findViewById(R.id.ll_startRecord);
        ll_finishRecord = findViewById(R.id.ll_finishRecord);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        gv_attAll = findViewById(R.id.gv_attAll);
        gv_att = findViewById(R.id.gv_att);
        gv_raw = findViewById(R.id.gv_raw);
        gv_fre = findViewById(R.id.gv_fre);
        gv_bar = findViewById(R.id.gv_bar);
    }

    void initGraphView() {
        // Overview graph holding ten series of 120 points, with only series 0 drawn (see
        // setDrawLines below).
        gv_attAll.init(new float[10][120], null, new String[]{"", " "}, new String[]{"", "0"}, GraphView.LINE, GraphView.RELEVANCY, 1, 10);
        // Left/right attention graph; it starts without data and is filled through setValue with a
        // time label.
        gv_att.init((float[][]) null, (float[][]) null, null, new String[]{"", ""}, new String[]{"", "0"}, GraphView.LINE, GraphView.EEGGRAPH, 1, 10);
        // Seven band values per channel; the eighth label is empty.
        gv_bar.init(new float[7], new float[7], null
                , new String[]{"Delta", "Theta", "Alpha", "SMR", "MidBeta", "HighBeta", "Gamma", ""}
                , new String[]{"", "0"}, GraphView.BAR, GraphView.EEGBAR, 0, 10);
        // 140 frequency bins per channel.
        gv_fre.init(new float[140], new float[140], null
                , new String[]{"0", "10", "20", "30", "40", "50", "60", "Hz"}
                , new String[]{"", "0"}, GraphView.BAR, GraphView.FREQUENCY, 1, 10);
        // 512 raw samples per channel, labeled from -2 to 0 seconds.
        gv_raw.init(new float[512], new float[512], null, new String[]{"-2", "-1", "0 Sec."}, new String[]{"", "0", ""}, GraphView.LINE, GraphView.TIME, 1, 15);
        gv_raw.setIsShowMovedVerLine(true);
        // Only index 8 is drawn in this graph.
        gv_att.setDrawLines(new boolean[]{false, false, false, false, false, false, false, false, true, false});
        gv_attAll.setDrawLines(new boolean[]{true, false, false, false, false, false, false, false, false, false});
        gv_attAll.setCanScroll(true);
        // The two attention graphs mirror each other: a scroll, tap or marker toggle on one is
        // replayed on the other, which keeps their positions aligned.
        gv_attAll.setOnScrollListener(new GraphView.OnScrollListener() {
            @Override
            public void position(int x) {
                gv_att.scroll(x);
            }

            @Override
            public void onClick(float x) {
                gv_att.showVerticalLine(x);
            }

            @Override
            public void isShowMovedVerLine(boolean f) {
                gv_att.setIsShowMovedVerLine(f);
            }
        });
        gv_att.setCanScroll(true);
        gv_att.setOnScrollListener(new GraphView.OnScrollListener() {
            @Override
            public void position(int x) {
                gv_attAll.scroll(x);
            }

            @Override
            public void onClick(float x) {
                gv_attAll.showVerticalLine(x);
            }

            @Override
            public void isShowMovedVerLine(boolean f) {
                gv_attAll.setIsShowMovedVerLine(f);
            }
        });

    }

    void initService() {
        mSignCallBack = new SignCallBack() {
            @Override
            public void setSign(int sign) {
                // The callback may arrive off the UI thread, so the view update is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_signStatus.setText(sign + "");
                    }
                });

            }
        };


        dataCallBack = new DataCallBack() {
            @Override
            public void setRawdata(int d1, int d2) {
                // Each call adds one sample pair to the raw graph, channel 0 first.
                gv_raw.setValue(d1, d2);
            }

            @Override
            public void setFrequencyData(float[][] data) {
                // Row 0 and row 1 are the two channels, so both rows must exist.
                gv_fre.setValue(data[0], data[1]);
            }

            @Override
            public void setEEgData(float[][] data) {
                gv_bar.setValue(data[0], data[1]);
            }

            @Override
            public void setBrainData(int brainAttL, int brainAttR, int meditationL, int meditationR) {
                // First sample: fixes the time origin, starts the recording clock, and resets both
                // trend buffers and both animations to state 0.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                    recordingTime = System.currentTimeMillis();
                    leftStatus.clear();
                    rightStatus.clear();
                    brainAnimation.changeRightBrainAnimation(0);
                    brainAnimation.changeLeftBrainAnimation(0);
                }
                // The label counts whole seconds since the first sample, so samples within the
                // same second share a label.
                String time = LineChartUtil.getTime((int) ((System.currentTimeMillis() - startTime) / 1000));
                gv_att.setValue(time, brainAttL, brainAttR);
                // Integer average taken before widening to float: 55 and 60 give 57, not 57.5.
                att[0] = (brainAttL + brainAttR) / 2;
                gv_attAll.setValue(att, time);
                // Samples are stored only while recording. Their time label counts from
                // recordingTime, which startRecord resets.
                if (isRecording)
                    mAttentionBeans.add(new AttentionBean(LineChartUtil.getTime((int) ((System.currentTimeMillis() - recordingTime) / 1000)), brainAttL, brainAttR));
                // Feeds the three-sample trend check that drives the brain animation.
                setBrainStatus(brainAttL, brainAttR);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_leftAtt.setText(brainAttL + "");
                        tv_rightAtt.setText(brainAttR + "");
                    }
                });
            }
        };
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Callbacks are registered only once the binder exists, with the data callback set
                // last.
                mBluetoothBinder = (BluetoothConectService.BluetoothBinder) service;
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
                        // Only after data has flowed: a reconnect drops buffered samples so that
                        // the next trend triple comes entirely from the new connection.
                        if (startTime != 0) {
                            leftStatus.clear();
                            rightStatus.clear();
                            brainAnimation.changeRightBrainAnimation(0);
                            brainAnimation.changeLeftBrainAnimation(0);
                        }
                    }

                    @Override
                    public void connectFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_signStatus.setText("未连接");
                            }
                        });
                        brainAnimation.stopAnimation();

                    }
                };
                mBluetoothBinder.addConnectCallBack(mConnectCallBack);
                mBluetoothBinder.setDataCallBack(dataCallBack);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A null binder makes onDestroy skip callback removal.
                mBluetoothBinder = null;
            }
        };
        bindService(new Intent(this, BluetoothConectService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Trend codes passed to MyBrainAimation for each side.
     */
    final int BRAINSTATUS_RISE = 2;
    final int BRAINSTATUS_SWING = 1;
    final int BRAINSTATUS_DROP = 0;
    List<Integer> leftStatus = new ArrayList<>();

    /**
     * Samples are judged in non-overlapping triples: the third value triggers a classification of
     * both sides, then both buffers are emptied. Both lists grow together, so checking the left
     * size is enough.
     */
    void setBrainStatus(int left, int right) {
        leftStatus.add(left);
        rightStatus.add(right);
        if (leftStatus.size() >= 3) {
            changeBrainStatus(getBrainStatus(leftStatus), getBrainStatus(rightStatus));
            leftStatus.clear();
            rightStatus.clear();
        }
    }

    List<Integer> rightStatus = new ArrayList<>();

    /**
     * Needs at least three values and reads only the first three. Two non-increasing steps give
     * DROP (50,50,50). Down then up, or up then down, gives SWING (60,40,50 or 40,60,50). Up then
     * level or up gives RISE (40,50,50).
     */
    int getBrainStatus(List<Integer> list) {
        if (list.get(0) >= list.get(1)) {
            if (list.get(1) >= list.get(2))
                return BRAINSTATUS_DROP;
            else return BRAINSTATUS_SWING;
        } else {
            if (list.get(1) > list.get(2))
                return BRAINSTATUS_SWING;
            return BRAINSTATUS_RISE;
        }

    }

    void changeBrainStatus(int left, int right) {
        brainAnimation.changeLeftBrainAnimation(left);
        brainAnimation.changeRightBrainAnimation(right);
    }

    void initAnimation() {
        brainAnimation = new MyBrainAimation();
        // initializeForView wraps the libGDX listener in an Android view, which replaces anything
        // already in the frame.
        View view = initializeForView(brainAnimation);
        frameLayout.removeAllViews();
        frameLayout.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before unbinding, so the service stops calling into this destroyed
        // activity.
        if (mBluetoothBinder != null) {
            mBluetoothBinder.removeSignCallBack(mSignCallBack);
            mBluetoothBinder.removeConnectCallBack(mConnectCallBack);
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
     * Restarts the recording clock so saved labels and duration count from this press; samples
     * already in mAttentionBeans are kept.
     */
    public void startRecord(View view) {
        isRecording = true;
        recordingTime = System.currentTimeMillis();
        ll_finishRecord.setVisibility(View.VISIBLE);
        ll_startRecord.setVisibility(View.GONE);
    }

    public void finishRecord(View view) {
        // With no samples, recording stays on and the buttons stay as they are.
        if (mAttentionBeans.size() <= 0) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Samples stop here, so the worker serializes a list that no longer grows.
        isRecording = false;
        ll_finishRecord.setVisibility(View.GONE);
        ll_startRecord.setVisibility(View.VISIBLE);
        saveData();
    }


    QMUITipDialog tipDialog;

    void saveData() {
        // The loading dialog is built once and reused.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在保存")
                    .create();
        }
        tipDialog.show();

        // A one-element array lets the worker set the id and the UI runnable read it, since
        // captured locals must be effectively final.
        final String[] id = {null};
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(DetectActivity.this);
                SQLiteDatabase sqliteDatabase = databaseHelper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                String atts = new Gson().toJson(mAttentionBeans);
                cv.put("name", title);
                cv.put("atts", atts);
                Date date = new Date(recordingTime);
                // The id is the recording start formatted to the second; HistoryDetailsActivity
                // looks the row up by it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyMMddHHmmss");
                id[0] = simpleDateFormat.format(date);
                cv.put("id", id[0]);
                // Duration runs from recording start to this save, in seconds; time is the start
                // in epoch seconds.
                cv.put("duration", (System.currentTimeMillis() - recordingTime) / 1000);
                cv.put("time", recordingTime / 1000);
                sqliteDatabase.insert("Attentions", null, cv);
                sqliteDatabase.close();
                databaseHelper.close();

                // Back on the UI thread, the dialog closes, the saved record opens and this screen
                // finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tipDialog.dismiss();
                        HistoryDetailsActivity.show(DetectActivity.this, id[0]);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Adds navigation hiding to the current flags without clearing the others, and lets the window
     * extend past the screen decor limits.
     */
    private void changeToFullScreen() {
        isFullScreen = true;
        Window window = getWindow();
        if (window == null) {
            return;
        }


        View decorView = window.getDecorView();
        int flag = decorView.getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flag);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Clears the flags set in onCreate and changeToFullScreen while keeping a stable layout. It
     * then posts an insets request so the views lay out again for the restored system bars.
     */
    private void changeToNotFullScreen() {
        isFullScreen = false;
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flag = decorView.getSystemUiVisibility();
        flag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flag);
        QMUIDisplayHelper.cancelFullScreen(this);
        decorView.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.requestApplyInsets(decorView);
            }
        });
    }
}
