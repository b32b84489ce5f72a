/*
 * Checks two things on the Live tab. Recording live frames makes one H.264 file, which becomes a
 * single-track MP4 when recording stops. Leaving the tab for Download stops the stream and
 * releases the decoder and socket.
 */
package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Test
    public void liveFramesArriveAndRecordingMakesMp4() throws Exception {
        Start.host();
        Table_Flow flow = Poll.openTab(1);
        // The first click starts recording and the second stops it. In between, the wait requires
        // exactly one _L.h264 file larger than 20000 bytes, so real frames have been written.
        Table_Flow.btn_Record.performClick();
        Poll.until("recorded frames", 15000, () -> Poll.videos("_L.h264").length == 1 && Poll.videos("_L.h264")[0].length() > 20000);
        Table_Flow.btn_Record.performClick();

        File[] mp4 = Poll.videos("_ch1_L.mp4");
        assertEquals(1, mp4.length);
        // After stopping, no .h264 file remains, because the raw stream was turned into the MP4
        // and removed.
        assertEquals(0, Poll.videos(".h264").length);
        IsoFile iso = new IsoFile(mp4[0].getPath());
        assertEquals(1, iso.getMovieBox().getBoxes(TrackBox.class).size());
        // The handler type "vide" marks the one track as a video track.
        assertEquals("vide", iso.getMovieBox().getBoxes(TrackBox.class).get(0).getMediaBox().getHandlerBox().getHandlerType());
        iso.close();
        flow.finish();
    }

    @Test
    public void streamStopsWhenTabIsLeft() throws Exception {
        Start.host();
        Table_Flow flow = Poll.openTab(1);
        LiveActivity live = (LiveActivity) flow.getLocalActivityManager().getActivity(Table_Flow.strTabId.LIVE);
        // The thread is kept here because leaving the tab clears the activity's field, and the
        // test still needs to watch the thread stop.
        final GetVideoThread_HW thread = ReflectionHelpers.getField(live, "videoThread");
        Poll.until("the live connection", 10000, () -> ReflectionHelpers.getField(thread, "clientSocket") != null);

        flow.findViewById(R.id.ibtn_download).performClick();
        assertNull(ReflectionHelpers.getField(live, "videoThread"));
        // The thread releases its resources asynchronously, so the test polls until both mDecoder
        // and clientSocket are null.
        Poll.until("the stream to stop", 10000, () -> ReflectionHelpers.getField(thread, "mDecoder") == null
                && ReflectionHelpers.getField(thread, "clientSocket") == null);
        assertTrue(flow.getLocalActivityManager().getCurrentActivity() instanceof DownloadActivity);
    }
}
