package com.gartalix.ventra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothPan;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's start under Robolectric (the host): sets up the host's part, launches MenuActivity
 * and prints what the menu shows. Run by the README's start command, not as a test; the tests
 * share host().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Lets the host's Bluetooth PAN proxy turn tethering on when asked. */
    @Implements(BluetoothPan.class)
    public static class TetheringPan extends ShadowBluetoothPan {
        @Implementation
        protected void setBluetoothTethering(boolean value) {
            setBluetoothTetheringOn(value);
        }
    }

    /**
     * Wi-Fi gateway 127.0.0.1 (the device stand-in), an accelerometer, storage, a decoder and a
     * Bluetooth PAN proxy.
     */
    public static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007F; // 127.0.0.1, first octet in the lowest byte
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // The host's H.264 decoder: input buffers large enough for a keyframe, output passed through.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                        out.put(in);
                    }
                }));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.PAN, (BluetoothProfile) ReflectionHelpers.callConstructor(BluetoothPan.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(BluetoothAdapter.class, adapter)));
        return app;
    }

    @Test
    public void start() {
        host();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        System.out.println(menu.getString(R.string.app_name) + " menu:");
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.ibtn_live).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("  [" + ((TextView) button).getText() + "]");
            }
        }
    }
}
