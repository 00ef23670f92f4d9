/*
 * Shows one stored dual-channel recording. show() starts the screen with a record id, onCreate
 * binds the views and checkboxes, and getData then reads that row from the BrainLinkDual table on
 * a worker thread. The eeg, relativity and balance columns hold JSON lists, which Gson parses and
 * hands to the attention chart and the two chart helpers. The EEG samples are also summed per band
 * and averaged into a 2x10 array for the bar view. The title, att1 and att2 fields are written on
 * the worker thread and read back on the UI thread to fill the title, the two attention numbers
 * and the brain image tints.
 */
package com.pelrinex.gs5001.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.BalanceBean;
import com.pelrinex.gs5001.bean.EEgBean;
import com.pelrinex.gs5001.bean.RelativityBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.helper.ChartBalanceHeleper;
import com.pelrinex.gs5001.helper.ChartRelectHeleper;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;
import com.pelrinex.gs5001.view.MpChartView.AttentionChartView;
import com.pelrinex.gs5001.view.MpChartView.ChartSyncScroll;
import com.pelrinex.gs5001.view.MpChartView.EEGBarView;

import java.util.List;

public class HistoryDetailsActivity2 extends AppCompatActivity {
    private LineChart relectChart;
    private LineChart chart_balance;
    private AttentionChartView attChart;
    private EEGBarView eegBar;
    private TextView tv_title;
    private TextView tv_leftAtt;
    private TextView tv_rightAtt;
    private ImageView leftBrain;
    private ImageView rightBrain;
    private String title;
    private CheckBox cb_Delta;
    private CheckBox cb_Theta;
    private CheckBox cb_Alpha;
    private CheckBox cb_SMR;
    private CheckBox cb_MidBeta;
    private CheckBox cb_HighBeta;
    private CheckBox cb_Gamma;
    private CheckBox cb_Beta;
    private CheckBox cb_Att;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    private ChartRelectHeleper mChartRelectHeleper;
    private ChartBalanceHeleper mChartBalanceHeleper;
    /**
     * Hold the left and right attention, first summed over all samples and then averaged. They are
     * long, so the average is truncated: samples of 7 and 8 give 15 / 2 = 7. They are accumulated
     * with +=, so they start from zero only on this instance's first getData run.
     */
    private long att1;
    private long att2;
    private ChartSyncScroll mChartSyncScroll;

    /**
     * Only the id extra is passed. getData reads it back with getStringExtra and uses it as the
     * query argument.
     */
    public static void show(Context context, String id) {
        Intent intent = new Intent(context, HistoryDetailsActivity2.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details2);
        QMUIStatusBarHelper.translucent(this);//设置状态栏透明
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置状态栏亮色模式
        // Order matters: initView creates mChartRelectHeleper and attChart, which initCheckBox
        // uses, and getData needs all the views and helpers from both steps.
        initView();
        initCheckBox();
        getData();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    void initView() {
        tv_title = findViewById(R.id.tv_title);
        attChart = findViewById(R.id.attChart);
        eegBar = findViewById(R.id.eegBar);
        relectChart = findViewById(R.id.chart_relect);
        chart_balance = findViewById(R.id.chart_balance);
        tv_leftAtt = findViewById(R.id.tv_leftAtt);
        tv_rightAtt = findViewById(R.id.tv_rightAtt);
        leftBrain = findViewById(R.id.leftBrain);
        rightBrain = findViewById(R.id.rightBrain);

        // title is still unset when the screen first opens. The real name is set later on the UI
        // thread, once getData has read the row.
        tv_title.setText(title);

        mChartRelectHeleper = new ChartRelectHeleper(relectChart);
        mChartBalanceHeleper = new ChartBalanceHeleper(chart_balance);
        // Receives the left and right attention charts from attChart plus the two charts that the
        // helpers wrap.
        mChartSyncScroll=new ChartSyncScroll(attChart.getChartAttLeft(),attChart.getChartAttRight(),relectChart,chart_balance);

    }

    void initCheckBox() {
        // A single listener is shared by all nine boxes. Any change re-reads every box and pushes
        // the full set, so the argument order (Att, then Delta through Gamma, then Beta) must
        // match both setDrawLines signatures.
        mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                attChart.setDrawLines(cb_Att.isChecked(), cb_Delta.isChecked(), cb_Theta.isChecked(), cb_Alpha.isChecked(), cb_SMR.isChecked(), cb_MidBeta.isChecked(),
                        cb_HighBeta.isChecked(), cb_Gamma.isChecked(), cb_Beta.isChecked());
                mChartRelectHeleper.setDrawLines(cb_Att.isChecked(), cb_Delta.isChecked(), cb_Theta.isChecked(), cb_Alpha.isChecked(), cb_SMR.isChecked(), cb_MidBeta.isChecked(),
                        cb_HighBeta.isChecked(), cb_Gamma.isChecked(), cb_Beta.isChecked());

            }
        };
        cb_Delta = findViewById(R.id.cb_Delta);
        cb_Theta = findViewById(R.id.cb_Theta);
        cb_Alpha = findViewById(R.id.cb_Alpha);
        cb_SMR = findViewById(R.id.cb_SMR);
        cb_MidBeta = findViewById(R.id.cb_MidBeta);
        cb_HighBeta = findViewById(R.id.cb_HighBeta);
        cb_Gamma = findViewById(R.id.cb_Gamma);
        cb_Beta = findViewById(R.id.cb_Beta);
        cb_Att = findViewById(R.id.cb_Att);


        cb_Delta.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_Theta.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_Alpha.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_SMR.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_MidBeta.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_HighBeta.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_Gamma.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_Beta.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_Att.setOnCheckedChangeListener(mOnCheckedChangeListener);


        // Applies the layout's initial check states once, because setting a listener does not fire
        // it for the current state.
        attChart.setDrawLines(cb_Att.isChecked(), cb_Delta.isChecked(), cb_Theta.isChecked(), cb_Alpha.isChecked(), cb_SMR.isChecked(), cb_MidBeta.isChecked(),
                cb_HighBeta.isChecked(), cb_Gamma.isChecked(), cb_Beta.isChecked());
        mChartRelectHeleper.setDrawLines(cb_Att.isChecked(), cb_Delta.isChecked(), cb_Theta.isChecked(), cb_Alpha.isChecked(), cb_SMR.isChecked(), cb_MidBeta.isChecked(),
                cb_HighBeta.isChecked(), cb_Gamma.isChecked(), cb_Beta.isChecked());
    }

    void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A missing extra leaves id null, which is passed
                // straight into the query arguments.
                String id = getIntent().getStringExtra("id");
                DatabaseHelper databaseHelper = new DatabaseHelper(HistoryDetailsActivity2.this);
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                // The limit "1" returns at most one row for the id. When no row matches, all three
                // lists stay null and no chart receives data.
                Cursor cursor = db.query("BrainLinkDual", new String[]{"name", "eeg", "relativity", "balance"},
                        "id = ?", new String[]{id}, null, null, null, "1");
                // Row 0 holds the left-channel band averages and row 1 the right. Only indices 0
                // to 6 (Delta to Gamma) are filled, so 7 to 9 stay zero.
                float[][] datas = new float[2][10];
                List<EEgBean> eEgBeans = null;
                List<RelativityBean> relativityBeans = null;
                List<BalanceBean> balanceBeans = null;
                if (cursor.moveToNext()) {
                    title = cursor.getString(cursor.getColumnIndex("name"));
                    String eeg = cursor.getString(cursor.getColumnIndex("eeg"));
                    String relativity = cursor.getString(cursor.getColumnIndex("relativity"));
                    String balance = cursor.getString(cursor.getColumnIndex("balance"));
                    eEgBeans = new Gson().fromJson(eeg, new TypeToken<List<EEgBean>>() {
                    }.getType());
                    relativityBeans = new Gson().fromJson(relativity, new TypeToken<List<RelativityBean>>() {
                    }.getType());
                    balanceBeans = new Gson().fromJson(balance, new TypeToken<List<BalanceBean>>() {
                    }.getType());
                }
                cursor.close();
                db.close();

                // Only eEgBeans is checked. The relativity and balance lists are passed on exactly
                // as parsed.
                if (eEgBeans != null) {
                    attChart.setValue(eEgBeans);
                    mChartRelectHeleper.setValue(relativityBeans);
                    mChartBalanceHeleper.setValue(balanceBeans);

                    for (EEgBean eEgBean : eEgBeans) {

                        att1 += eEgBean.getLeftAtt();
                        datas[0][0] += eEgBean.getLeftDelta();
                        datas[0][1] += eEgBean.getLeftTheta();
                        datas[0][2] += eEgBean.getLeftAlpha();
                        datas[0][3] += eEgBean.getLeftSmr();
                        datas[0][4] += eEgBean.getLeftMidBeta();
                        datas[0][5] += eEgBean.getLeftHighBeta();
                        datas[0][6] += eEgBean.getLeftGamma();
                        att2 += eEgBean.getRightAtt();
                        datas[1][0] += eEgBean.getRightDelta();
                        datas[1][1] += eEgBean.getRightTheta();
                        datas[1][2] += eEgBean.getRightAlpha();
                        datas[1][3] += eEgBean.getRightSmr();
                        datas[1][4] += eEgBean.getRightMidBeta();
                        datas[1][5] += eEgBean.getRightHighBeta();
                        datas[1][6] += eEgBean.getRightGamma();

                    }
                }
                int size = eEgBeans == null ? 0 : eEgBeans.size();

                // Averages only exist when at least one sample was read
                if (size > 0) {
                    // Each sum is divided by the sample count. For example, 4 samples whose left
                    // Delta values total 20 give datas[0][0] = 5.
                    datas[0][0] = datas[0][0] / size;
                    datas[0][1] = datas[0][1] / size;
                    datas[0][2] = datas[0][2] / size;
                    datas[0][3] = datas[0][3] / size;
                    datas[0][4] = datas[0][4] / size;
                    datas[0][5] = datas[0][5] / size;
                    datas[0][6] = datas[0][6] / size;
                    datas[1][0] = datas[1][0] / size;
                    datas[1][1] = datas[1][1] / size;
                    datas[1][2] = datas[1][2] / size;
                    datas[1][3] = datas[1][3] / size;
                    datas[1][4] = datas[1][4] / size;
                    datas[1][5] = datas[1][5] / size;
                    datas[1][6] = datas[1][6] / size;
                    att1 = att1 / size;
                    att2 = att2 / size;
                }


                // The bar view always receives the array, which is all zero when no row or no
                // samples were found.
                eegBar.addData(datas);
                // The UI update runs only when the row gave a non-empty name. Otherwise the charts
                // are not notified and the attention text and tints are left unchanged.
                if (!TextUtils.isEmpty(title))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_title.setText(title);
                            attChart.notifyDataSetChanged();
                            mChartRelectHeleper.notifyDataSetChanged();
                            mChartBalanceHeleper.notifyDataSetChanged();

                            // Compares the truncated averages. The higher side gets the first
                            // colour and the lower side the second, and a tie gives both sides the
                            // first colour. For example, att1 55 and att2 40 tint the left image
                            // with the first colour and the right with the second.
                            if (att1 > att2) {
                                leftBrain.setColorFilter(Color.parseColor("#fc761d"));
                                rightBrain.setColorFilter(Color.parseColor("#1d6cfc"));
                            } else if (att1 == att2) {
                                leftBrain.setColorFilter(Color.parseColor("#fc761d"));
                                rightBrain.setColorFilter(Color.parseColor("#fc761d"));
                            } else {
                                leftBrain.setColorFilter(Color.parseColor("#1d6cfc"));
                                rightBrain.setColorFilter(Color.parseColor("#fc761d"));
                            }

                            // Appending "" turns the long into a String, so the numeric value is
                            // shown instead of being taken as a resource id.
                            tv_leftAtt.setText(att1 + "");
                            tv_rightAtt.setText(att2 + "");
                        }
                    });
            }
        }).start();

    }
}
