/*
 * Shows one saved attention recording. onCreate sets up two linked graphs. getData then reads the
 * record with the intent's id on a worker thread, decodes its JSON list of AttentionBean, and adds
 * each sample to both graphs before refreshing each once. Finally the stored name is posted to the
 * title view.
 */
package com.pelrinex.gs5001.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.AttentionBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;
import com.pelrinex.gs5001.view.GraphView;

import java.util.List;

public class HistoryDetailsActivity extends AppCompatActivity {


    private GraphView gv_attAll, gv_att;
    private TextView tv_title;
    private String title;

    /**
     * id must equal the id column written by DetectActivity.saveData.
     */
    public static void show(Context context, String id) {
        Intent intent = new Intent(context, HistoryDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
        getData();
    }

    public void onBack(View view) {
        onBackPressed();
    }



    void initView() {
        gv_attAll = findViewById(R.id.gv_attAll);
        gv_att = findViewById(R.id.gv_att);
        tv_title = findViewById(R.id.tv_title);
        // Same setup as the live screen, so replayed data looks alike: series 0 of the overview
        // and index 8 of the detail graph are drawn.
        gv_attAll.init(new float[10][120], null, new String[]{"", " "}, new String[]{"", "0"},
                GraphView.LINE, GraphView.RELEVANCY, 1, 10);
        gv_att.init((float[][]) null, (float[][]) null, null, new String[]{"", ""}, new String[]{"", "0"}, GraphView.LINE, GraphView.EEGGRAPH, 1, 10);
        gv_att.setDrawLines(new boolean[]{false, false, false, false, false, false, false, false, true, false});
        gv_attAll.setDrawLines(new boolean[]{true, false, false, false, false, false, false, false, false, false});
        gv_attAll.setCanScroll(true);
        // Scroll, tap and marker toggles on either graph are mirrored to the other, keeping both
        // aligned.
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

    void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = getIntent().getStringExtra("id");
                DatabaseHelper databaseHelper = new DatabaseHelper(HistoryDetailsActivity.this);
                SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
                // At most one row is read, and id is bound as a query parameter.
                Cursor cursor = sqLiteDatabase.query("Attentions", new String[]{"name", "atts"}
                        , "id = ?"
                        , new String[]{id}, null
                        , null
                        , null
                        , "1");
                List<AttentionBean> list = null;
                // With no match, list stays null, both graphs stay empty and the title is left
                // unset.
                if (cursor.moveToNext()) {
                    title = cursor.getString(cursor.getColumnIndex("name"));
                    String atts = cursor.getString(cursor.getColumnIndex("atts"));
                    list = new Gson().fromJson(atts, new TypeToken<List<AttentionBean>>() {
                    }.getType());
                }
                cursor.close();
                sqLiteDatabase.close();
                databaseHelper.close();
                if (list != null) {
                    for (AttentionBean bean : list) {
                        // Each bean goes into the detail graph as left/right values with its time
                        // label. It also goes into the overview as their integer mean in series 0,
                        // with the other nine series set to zero.
                        gv_att.setAttsList(bean.getLeftAtt(), bean.getRightAtt(), bean.getTime());
                        gv_attAll.setRelectDataList((bean.getLeftAtt() + bean.getRightAtt()) / 2, 0, 0
                                , 0, 0, 0, 0, 0, 0, 0, bean.getTime());
                    }
                    // Both graphs redraw once after all samples are added, not once per sample.
                    gv_att.refreshEegraphData();
                    gv_attAll.refreshRelateData();
                }
                // title is set on this worker thread, and the posted UI runnable reads it
                // afterwards.
                if (!TextUtils.isEmpty(title))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_title.setText(title);
                        }
                    });
            }
        }).start();

    }

}
