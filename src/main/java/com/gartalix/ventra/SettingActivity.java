/*
 * Connects to the recorder over Bluetooth tethering. A tap asks for the PAN profile proxy
 * asynchronously. When the service connects, the proxy's tethering methods are looked up by
 * reflection and SettingBTThred starts with them. SettingBTThred then reports through
 * Msg01Handler, which shows progress in one dialog and ends with a toast.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Setting tab: connects to the recorder over Bluetooth tethering. The tap gets the Bluetooth PAN
 * profile proxy, reflects its tethering methods and runs SettingBTThred.
 */
public class SettingActivity extends Activity {

    /**
     * Created on the first message 6 and cleared on dismissal, so there is at most one dialog.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.btnSettingServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBTSetting();
            }
        });
    }

    private void startBTSetting() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The application context is used to obtain the WifiManager service.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (adapter == null) {
            // Without a Bluetooth adapter the thread still runs, given null for every Bluetooth
            // argument.
            new SettingBTThred(this, Msg01Handler, null, null, null, null, wifiManager).start();
            return;
        }
        // The proxy arrives later in the listener, so nothing starts until onServiceConnected
        // runs.
        adapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                try {
                    // These methods are looked up by name on the proxy's runtime class. If either
                    // one is missing, an exception is thrown and MsgBT08 is shown instead of
                    // starting the thread.
                    Method isTetheringOn = proxy.getClass().getMethod("isTetheringOn");
                    Method setBluetoothTethering = proxy.getClass().getMethod("setBluetoothTethering", boolean.class);
                    new SettingBTThred(SettingActivity.this, Msg01Handler, adapter, isTetheringOn,
                            setBluetoothTethering, proxy, wifiManager).start();
                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, getString(R.string.MsgBT08), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.PAN);
    }

    /** 6: progress text, 14: final text, 23: the host found ("" when none). */
    private Handler Msg01Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    // Later progress messages reuse the same non-cancelable dialog and only change
                    // its text.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(SettingActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    progressDialog.setMessage((String) msg.obj);
                    break;
                case 14:
                    dismissProgress();
                    Toast.makeText(SettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 23:
                    dismissProgress();
                    String host = (String) msg.obj;
                    // An empty host shows the retry text; otherwise the success text is shown with
                    // the host appended.
                    String text = host.equals("") ? getString(R.string.SettingRetry) : getString(R.string.SettingrOK) + host;
                    Toast.makeText(SettingActivity.this, text, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void dismissProgress() {
        // The null check lets a final message arrive without any earlier progress message.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
