package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static String tapAndWait(SettingActivity setting) throws Exception {
        setting.findViewById(R.id.btnSettingServer).performClick();
        Poll.until("the result", 20000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tapTurnsOnTetheringAndFindsDevice() throws Exception {
        Start.host();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on first, so the later check can show that the tap turned it off.
        wifi.setWifiEnabled(true);
        SettingActivity setting = (SettingActivity) Poll.openTab(5).getLocalActivityManager().getCurrentActivity();

        // Success is the SettingrOK text followed by the found address. The tap must also switch
        // Wi-Fi off and Bluetooth on, which host()'s PAN shadow supports.
        assertEquals(setting.getString(R.string.SettingrOK) + "127.0.0.1", tapAndWait(setting));
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void noDeviceAnsweringAsksToRetry() throws Exception {
        Start.host();
        DhcpInfo silent = new DhcpInfo();
        silent.gateway = 0x0200007F; // 127.0.0.2: nothing answers there
        // Must be set after host(), which sets the answering gateway, and before the tab opens, so
        // the probe uses the silent address.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(silent);
        SettingActivity setting = (SettingActivity) Poll.openTab(5).getLocalActivityManager().getCurrentActivity();

        assertEquals(setting.getString(R.string.SettingRetry), tapAndWait(setting));
    }
}
