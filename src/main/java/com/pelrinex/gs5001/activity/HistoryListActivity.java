/*
 * Lists saved recordings newest first, in pages of 20 read from BrainLinkDual on a HandlerThread.
 * Pull-to-refresh and load-more both post CODE_GETDATA to that thread, and a refresh resets
 * pageIndex first. getData builds one page, updates the paging state and posts the page to the
 * main thread. There it replaces or extends atts, the list shared with RecordListAdapter. Tapping
 * a row opens HistoryDetailsActivity2 with that row's id.
 */
package com.pelrinex.gs5001.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.adapter.RecordListAdapter;
import com.pelrinex.gs5001.bean.AttentionEnty;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryListActivity extends AppCompatActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView mRecycler;
    private RecordListAdapter adapter;

    public static void show(Context context) {
        Intent intent = new Intent(context, HistoryListActivity.class);
        context.startActivity(intent);
    }

    private int pageSize = 20;
    private int pageIndex;
    /**
     * This is the same list instance the adapter holds. It must be changed in place with clear and
     * addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private List<AttentionEnty> atts = new ArrayList<>();

    static final int CODE_GETDATA = 0xffce;
    private Handler mHandler;
    private HandlerThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        initView();

        thread = new HandlerThread("getData");
        thread.start();
        // The handler is bound to the worker's looper, so paging requests run one at a time in the
        // order they were posted.
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CODE_GETDATA) {
                    // arg1 1 marks a refresh; pageIndex is only touched on this thread.
                    if (msg.arg1 == 1) pageIndex = 0;
                    getData();
                }
            }
        };
    }

    void initView() {
        QMUIStatusBarHelper.translucent(this);//设置状态栏透明
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置状态栏亮色模式

        mRecycler = findViewById(R.id.mRecycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordListAdapter(atts);
        mRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes atts directly, because atts is the adapter's own data list.
                HistoryDetailsActivity2.show(HistoryListActivity.this, atts.get(position).getId());
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from the first page; the list is emptied when that page
                // arrives on the main thread.
                mHandler.obtainMessage(CODE_GETDATA, 1, 0).sendToTarget();
            }

        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mHandler.sendEmptyMessage(CODE_GETDATA);
            }
        });

        // autoRefresh triggers onRefresh, so the first page loads through the same handler path as
        // a manual refresh.
        refreshLayout.autoRefresh();

    }

    void getData() {
        DatabaseHelper databaseHelper = new DatabaseHelper(HistoryListActivity.this);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("BrainLinkDual", new String[]{"name", "id"
                , "duration", "time"}, null, null, null
                , null, "time desc", pageIndex * pageSize + "," + pageSize);
        int length = cursor.getCount();
        final List<AttentionEnty> page = new ArrayList<>();
        // Captured before pageIndex is incremented below. It decides whether to finish a refresh
        // or a load-more, and whether the main thread clears the list.
        final boolean refresh = pageIndex == 0;
        if (length > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                Log.e("time ", " " + time);
                // time is stored in seconds. Casting to long before multiplying by 1000 keeps the
                // millisecond value from overflowing int.
                Date date = new Date((long) time * 1000);
                SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm", Locale.getDefault());
                page.add(new AttentionEnty(id, name, format.format(date), getDuration(duration)));
            }
        }
        cursor.close();
        db.close();
        if (refresh) {
            refreshLayout.finishRefresh(100);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishLoadMore(100);
        }
        pageIndex++;
        // A short page means there are no more rows, so load-more is switched off and pageIndex
        // returns to 0. For example, 45 records load as pages of 20, 20 and 5, and loading stops
        // after the 5-row page.
        if (length < pageSize) {
            refreshLayout.setEnableLoadMore(false);
            pageIndex = 0;
        }

        // The list is changed and the adapter notified on the main thread only.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refresh) atts.clear();
                atts.addAll(page);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Formats seconds with at most two units. Seconds are kept after hours only when there are no
     * leftover minutes. For example, 3725 gives 1时2分, 3605 gives 1时5秒, 125 gives 2分5秒 and 0 gives
     * 0秒.
     */
    String getDuration(int seconds) {
        StringBuilder builder = new StringBuilder();
        if (seconds >= 3600) {
            builder.append(seconds / 3600);
            builder.append("时");

            int temp = seconds % 3600;
            if (temp > 0) {
                if (temp >= 60) {
                    builder.append(temp / 60);
                    builder.append("分");
                } else {
                    builder.append(temp);
                    builder.append("秒");
                }
            }
        } else if (seconds >= 60) {
            builder.append(seconds / 60);
            builder.append("分");
            int temp = seconds % 60;
            if (temp >0) {
                builder.append(temp);
                builder.append("秒");

            }
        }else {
            builder.append(seconds);
            builder.append("秒");
        }


        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker thread with the screen. quit() drops any messages still queued.
        thread.quit();
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
