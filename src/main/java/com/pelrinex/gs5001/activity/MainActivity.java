/*
 * Hosts the main screen and drives the Bluetooth service through its binder. onCreate binds
 * BluetoothConectService. When the binder arrives, sign and connect callbacks are registered, and
 * they write to the status TextView on the main thread; a scan then starts once
 * BluetoothConnectCheck allows it. Permission results and the enable-Bluetooth and location
 * activity results retry that scan, and onDestroy removes the same callback instances before
 * unbinding. The detect button needs non-empty event text and forwards it together with the
 * current status text.
 */
package com.pelrinex.gs5001.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.service.BluetoothConectService;
import com.pelrinex.gs5001.service.ConnectCallBack;
import com.pelrinex.gs5001.service.SignCallBack;
import com.pelrinex.gs5001.util.BluetoothConnectCheck;
import com.pelrinex.gs5001.util.QMUIStatusBarHelper;

public class MainActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every use is
     * guarded and a scan request made while it is null does nothing.
     */
    private BluetoothConectService.BluetoothBinder mBluetoothBinder;
    private ServiceConnection mServiceConnection;
    /**
     * The two callbacks are kept in fields so onDestroy can remove exactly the instances that were
     * registered with the binder.
     */
    private SignCallBack mSignCallBack;
    private ConnectCallBack mConnectCallBack;

    private TextView tv_signStatus;
    private EditText edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initService();
    }

    void initView() {
        tv_signStatus = findViewById(R.id.tv_signStatus);
        edit = findViewById(R.id.edit);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        TextView textView = findViewById(R.id.tv_vistion);
        try {
            // The version name gets a "V" prefix, so versionName "1.0" shows as "V1.0"; if the
            // package lookup fails, the text view keeps its layout text.
            textView.setText("V" + getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 搜索蓝牙
     */
    void startScan() {
        if(mBluetoothBinder!=null){
            // The scan starts only when this check returns true; the request-code handlers below
            // call startScan again, so the check is repeated after each permission or settings
            // round trip.
            if (BluetoothConnectCheck.checkPermissionAndGps(this)) {
                mBluetoothBinder.startScan();
            }
        }

    }

    /**
     * 初始化Service
     */
    void initService() {
        mSignCallBack = new SignCallBack() {
            @Override
            public void setSign(int sign) {
                // Posts to the main thread so the TextView is only touched there, whichever thread
                // the service calls setSign from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appending "" turns the int into text, so a sign of 3 displays as "3".
                        tv_signStatus.setText(sign + "");
                    }
                });
            }
        };
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast only works when the service returns this binder class in the same
                // process; any other IBinder would throw ClassCastException here.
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
                // The scan is started only after both callbacks are added, so results from the
                // first connection reach the status text.
                startScan();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Callbacks are not re-added here; with BIND_AUTO_CREATE the system calls
                // onServiceConnected again if the service comes back, and that path registers them
                // again.
                mBluetoothBinder = null;
            }
        };

        Intent intent = new Intent(this, BluetoothConectService.class);
        // Binding is asynchronous, so mBluetoothBinder is still null when onCreate returns and the
        // first scan waits for onServiceConnected.
        this.bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read; startScan repeats the permission and GPS check itself.
        switch (requestCode) {
            case BluetoothConnectCheck.REQUEST_PERMISSION:
                startScan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so a refused request only leads to the same check running again.
        switch (requestCode) {
            case BluetoothConnectCheck.REQUEST_ENABLE_BT:
            case BluetoothConnectCheck.REQUEST_LOCATION:
                startScan();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks are removed before unbinding so the service keeps no references to this
        // activity's views.
        if (mBluetoothBinder != null) {
            mBluetoothBinder.removeSignCallBack(mSignCallBack);
            mBluetoothBinder.removeConnectCallBack(mConnectCallBack);
        }
        if (mServiceConnection != null) {
            this.unbindService(mServiceConnection);

        }

    }


    public void startDetect(View view) {
        String content = edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请先输入事件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The status text is passed exactly as shown, so it may be a sign number, the connected or
        // not-connected text, or the layout's initial text.
        DetectActivity2.show(this, tv_signStatus.getText().toString(), content);
    }

    public void historyList(View view) {
        HistoryListActivity.show(this);
    }
}
