package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Button;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.gartalix.ventra.util.FlatTabGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Computed once when the class loads, as now minus 86400000 ms (24 hours), in the same
     * yyyy-MM-dd form the date button shows.
     */
    private static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The Download tab once it has found the device; tab index 0 All, 1 CH1, 2 CH2. */
    private static DownloadActivity openDownload(int channelTab) throws Exception {
        // host() must run before the tab opens, so the activity finds the Wi-Fi gateway and
        // storage it expects.
        Start.host();
        final DownloadActivity download = (DownloadActivity) Poll.openTab(3).getLocalActivityManager().getCurrentActivity();
        // The private field sDeviceIP is read by reflection, and the wait succeeds once the
        // activity's search has stored the gateway address there. Poll runs the main looper on
        // each pass, so a result posted from a worker thread can land.
        Poll.until("the device", 10000, () -> "127.0.0.1".equals(ReflectionHelpers.getField(download, "sDeviceIP")));
        ((FlatTabGroup) download.findViewById(R.id.tabGroup)).getRadioButtons().get(channelTab).performClick();
        return download;
    }

    private static void tapDownload(DownloadActivity download, String date, String minute) {
        // Clears the dialogs from earlier rounds, so choose and waitUntilDone only see dialogs
        // raised by this tap.
        ShadowAlertDialog.reset();
        ((Button) download.findViewById(R.id.btn_date)).setText(date);
        ((Button) download.findViewById(R.id.btn_time)).setText(minute);
        download.findViewById(R.id.btn_download).performClick();
    }

    /** Picks item of the recordings that touch the minute. */
    private static void choose(int item) throws Exception {
        // A plain message alert has no list view, so only the list dialog satisfies this wait.
        Poll.until("the choice", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The row must be clicked before the positive button, because confirming with no row
        // selected would not pick this item.
        choice.getListView().performItemClick(null, item, item);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitUntilDone(DownloadActivity download) throws Exception {
        // The expected message comes from the app's own string resource, so the test keeps
        // matching if the wording changes.
        final String done = download.getString(R.string.Download07);
        Poll.until("the done alert", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && done.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** The frames (10 a second) in Ventra/videos/name. */
    private static long frames(String name) throws Exception {
        IsoFile iso = new IsoFile(new File(Environment.getExternalStorageDirectory(), "Ventra/videos/" + name).getPath());
        try {
            // The sample count of the first track is the frame count. At 10 frames a second, 600
            // is a full minute and 300 is half a minute.
            return iso.getMovieBox().getBoxes(TrackBox.class).get(0).getSampleTableBox().getSampleSizeBox().getSampleCount();
        } finally {
            iso.close();
        }
    }

    @Test
    public void allChannelsDownloadOneMinuteEach() throws Exception {
        DownloadActivity download = openDownload(0);
        tapDownload(download, YESTERDAY, "10:01");
        waitUntilDone(download);
        // The All tab yields one file per channel, each a full minute: 60 s × 10 = 600 frames.
        assertEquals(600, frames(YESTERDAY + "_10-01-00_ch1_D.mp4"));
        assertEquals(600, frames(YESTERDAY + "_10-01-00_ch2_D.mp4"));
        // The download must not leave its temporary file behind once it is done.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Ventra/download.tmp").exists());
    }

    @Test
    public void recordingInsideTheMinuteKeepsItsOwnSecond() throws Exception {
        DownloadActivity download = openDownload(2);
        // Item 0 then item 1: each round taps download again, because one confirmation saves one
        // recording.
        for (int item = 0; item < 2; item++) {
            tapDownload(download, YESTERDAY, "10:03"); // 10:00:30-10:03:29 and 10:03:30-10:06:29 touch it
            choose(item);
            waitUntilDone(download);
        }
        // Only 10:03:00 to 10:03:29 of the minute lies in the first recording: 30 s × 10 = 300
        // frames, and the file is named after the minute's start.
        assertEquals(300, frames(YESTERDAY + "_10-03-00_ch2_D.mp4")); // the first ends at 10:03:29
        assertEquals(300, frames(YESTERDAY + "_10-03-30_ch2_D.mp4")); // the second starts at 10:03:30
    }

    @Test
    public void recordingCrossingMidnight() throws Exception {
        DownloadActivity download = openDownload(2);
        tapDownload(download, YESTERDAY, "23:59"); // 23:57:30 to 00:00:29 of the next day
        waitUntilDone(download);
        // The whole of 23:59 lies before midnight inside that one recording, so no choice is asked
        // and all 600 frames are saved.
        assertEquals(600, frames(YESTERDAY + "_23-59-00_ch2_D.mp4"));

        tapDownload(download, TODAY, "00:00"); // its second day, beside 00:00:30 to 00:03:29
        // Item 0 is the recording that began the day before.
        choose(0);
        waitUntilDone(download);
        // Only 00:00:00 to 00:00:29 comes from that recording: 30 s, so 300 frames.
        assertEquals(300, frames(TODAY + "_00-00-00_ch2_D.mp4")); // it ends at 00:00:29
    }

    @Test
    public void tooLittleFreeSpaceDownloadsNothing() throws Exception {
        DownloadActivity download = openDownload(2);
        // Overrides the 1000000 blocks that host() registered, which drops the free space below
        // what the app needs before a download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 76800, 76800, 76800); // 300 MB
        tapDownload(download, YESTERDAY, "10:01");
        Poll.until("the toast", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(download.getString(R.string.Download06), ShadowToast.getTextOfLatestToast());
        // A null downloadThread shows the app refused before starting any transfer.
        assertNull(ReflectionHelpers.getField(download, "downloadThread"));
    }
}
