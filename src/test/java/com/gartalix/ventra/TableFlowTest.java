package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;

import com.gartalix.ventra.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TableFlowTest {

    private static final String DEVICE = "http://127.0.0.1";
    /**
     * A reply whose first field is Y. The version test puts it back afterwards, so no later test
     * sees the N reply.
     */
    private static final String UP_TO_DATE = "Y,1.0.0,Y,1.0.0,2026-08-01,ventra,-";

    private static String todaysRecordings() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Lists today's recordings between 00:00:00 and 23:59:59 with a 3000 ms timeout. An empty
        // string means none.
        return Util.httpGet(DEVICE + "/list?start=" + today + "+00:00:00&end=" + today + "+23:59:59", "admin", "admin", 3000);
    }

    @Test
    public void openingMainScreenSetsDeviceClock() throws Exception {
        Start.host();
        // Moves the device clock back to 2020, so today has no recordings until opening Table_Flow
        // sets the clock again.
        Util.httpGet(DEVICE + "/setdate?time=2020-01-01+00:00:00", "admin", "admin", 3000);
        assertEquals("", todaysRecordings());

        Poll.openTab(3);
        Poll.until("the device clock", 5000, () -> !todaysRecordings().equals(""));
    }

    private static void setVersionReply(String reply) throws Exception {
        // Posts the reply the version endpoint on port 8080 should return, and expects HTTP 200
        // for it.
        HttpURLConnection conn = Util.openConnection("http://127.0.0.1:8080/version", "", "", 3000);
        conn.setDoOutput(true);
        conn.getOutputStream().write(reply.getBytes());
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void versionDialogShowsOnlyWhenServerSaysSo() throws Exception {
        Start.host();
        try {
            setVersionReply("N,1.0.0,Y,1.0.0,2026-08-01,ventra,-");
            Poll.openTab(3);
            Poll.until("the version dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dialog.getContext().getString(R.string.VersionCheckMsg),
                    org.robolectric.Shadows.shadowOf(dialog).getMessage());
        } finally {
            // Restored in finally so a failed assertion still leaves later tests with an
            // up-to-date reply.
            setVersionReply(UP_TO_DATE);
        }

        ShadowAlertDialog.reset();
        // Clearing the "Ventra" preferences removes the stored version, so the check runs again
        // from scratch.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Ventra", 0).edit().clear().commit();
        Table_Flow flow = Poll.openTab(3);
        Poll.until("the stored server version", 5000, () -> Util.ReadStringFromFile("ServerVersionNum", flow).equals("1.0.0"));
        // After the version is stored, the sleep and one idle pass let any late dialog get posted
        // before the test asserts there is none.
        Thread.sleep(200);
        Poll.until("idle", 1000, () -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pausedMainScreenKeepsNoOrientationListener() {
        SensorManager sensors = (SensorManager) Start.host().getSystemService(Context.SENSOR_SERVICE);
        // Counts the listeners that were already registered, so the assertions only measure
        // Table_Flow's own.
        int others = shadowOf(sensors).getListeners().size();
        MenuActivity.isCreate = false;
        ActivityController<Table_Flow> flow = Robolectric.buildActivity(Table_Flow.class, new Intent().putExtra("tab_type", 4)).setup();
        flow.pause().resume().pause().resume();
        // Two pause/resume cycles must still leave exactly one extra listener, so each resume may
        // not register a second one.
        assertEquals(others + 1, shadowOf(sensors).getListeners().size());
        flow.pause();
        assertEquals(others, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void versionCompareOnDottedVersions() {
        // Parts compare as numbers: 9 < 10 gives N. Missing parts count as equal, so 1.2 and 1.2.0
        // give Y. The first differing part decides, so 2 > 1 gives Y.
        assertEquals("N", Util.versionCompare("1.0.9", "1.0.10"));
        assertEquals("Y", Util.versionCompare("1.2", "1.2.0"));
        assertEquals("Y", Util.versionCompare("2.0", "1.9.9"));
    }

    @Test
    public void probesFindDeviceAtGatewayOnly() {
        Start.host();
        String gateway = Util.getDefaultGateway(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", gateway);
        assertTrue(Util.GetInfo_DeviceType(gateway, 2000).contains("OK"));
        assertTrue(!Util.GetInfo_DeviceType_2(gateway).equals(""));
        assertEquals("", Util.GetInfo_DeviceType("127.0.0.2", 2000));
        assertEquals("", Util.GetInfo_DeviceType_2("127.0.0.2"));
    }
}
