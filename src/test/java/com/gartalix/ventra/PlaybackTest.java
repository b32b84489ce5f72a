/*
 * Drives the Playback tab under Robolectric. openSearch opens tab type 2 and takes the query
 * activity, "Module1", from the static PlayBackActivity.group. searchByDate picks the By date tab,
 * sets the date and time slot, and taps search. A search that finds recordings fills the static
 * PlayBackActivity.playBackDataList and switches the group to tab 2, the list. A failed search
 * shows a toast and stays on tab 1. The first test also plays and records from the list, then goes
 * back.
 */
package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.gartalix.ventra.util.FlatTabGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Yesterday's date, computed as now minus 24 hours, in the yyyy-MM-dd form the date button
     * shows.
     */
    private static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));

    private static PlaybackQueryActivity openSearch() {
        Start.host();
        Poll.openTab(2);
        return (PlaybackQueryActivity) PlayBackActivity.group.getLocalActivityManager().getActivity("Module1");
    }

    /** Searches a date's slot (spinner position) on By date. */
    private static void searchByDate(PlaybackQueryActivity query, String date, int slot) {
        ((FlatTabGroup) query.findViewById(R.id.tabGroup)).getRadioButtons().get(1).performClick();
        ((Button) query.findViewById(R.id.btn_data)).setText(date);
        ((Spinner) query.findViewById(R.id.spinner_time)).setSelection(slot);
        // The text is set straight on the button, bypassing the date picker; the search is
        // expected to read it from there.
        query.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchListPlayRecordAndBack() throws Exception {
        PlaybackQueryActivity query = openSearch();
        query.findViewById(R.id.btn_search).performClick();
        // Switching to tab 2 is the sign that the search succeeded and the list activity has its
        // data.
        Poll.until("the list", 10000, () -> PlayBackActivity.group.getSelectTab() == 2);

        final PlayBackVideoActivity video = (PlayBackVideoActivity) PlayBackActivity.group.getLocalActivityManager().getActivity("Module2");
        ListView list = (ListView) video.findViewById(R.id.lv_pb_data);
        HashMap<String, String> first = PlayBackActivity.playBackDataList.get(0);
        assertEquals(PlayBackActivity.playBackDataList.size(), list.getAdapter().getCount());
        // Each row's text is built from the entry's STARTTIME and ENDTIME joined by " ~ ".
        assertEquals(first.get("STARTTIME") + " ~ " + first.get("ENDTIME"), list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        // isPlay_Video turns true once the first frame has been shown.
        Poll.until("the first frame", 15000, () -> video.isPlay_Video());
        Table_Flow.btn_Record.performClick();
        Poll.until("recorded frames", 15000, () -> Poll.videos("_PB.h264").length == 1 && Poll.videos("_PB.h264")[0].length() > 20000);
        Table_Flow.btn_Record.performClick();
        assertEquals(1, Poll.videos("_ch1_PB.mp4").length);

        // ibtnAction goes back to the query tab, 1, and playback must stop.
        video.findViewById(R.id.ibtnAction).performClick();
        assertEquals(1, PlayBackActivity.group.getSelectTab());
        assertFalse(video.isPlay_Video());
    }

    @Test
    public void slotEndsAtLastSecondBeforeItsEndHour() throws Exception {
        PlaybackQueryActivity query = openSearch();
        searchByDate(query, YESTERDAY, 3); // 09:00 ~ 12:00
        Poll.until("the list", 10000, () -> PlayBackActivity.group.getSelectTab() == 2);
        // 08:57:30 is listed because that recording runs past 09:00 and so overlaps the slot.
        assertEquals(YESTERDAY + " 08:57:30", PlayBackActivity.playBackDataList.get(0).get("STARTTIME"));
        // The last entry starts at 11:57:30. Recordings starting at 12:00 or later fall outside,
        // because the slot ends at 11:59:59.
        assertEquals(YESTERDAY + " 11:57:30", PlayBackActivity.playBackDataList.get(PlayBackActivity.playBackDataList.size() - 1).get("STARTTIME"));

        // Returns to the query tab before searching again. The wait then watches the list's first
        // entry, because that changes when the new results arrive.
        PlayBackActivity.group.setActivity_tab(1, query);
        searchByDate(query, YESTERDAY, 7); // 21:00 ~ 24:00
        Poll.until("the new list", 10000, () -> PlayBackActivity.playBackDataList.get(0).get("STARTTIME").equals(YESTERDAY + " 20:57:30"));
        // The last recording of the day starts at 23:57:30 and runs past midnight. It is still
        // listed, because the slot ends at 23:59:59 of the chosen date.
        assertEquals(YESTERDAY + " 23:57:30", PlayBackActivity.playBackDataList.get(PlayBackActivity.playBackDataList.size() - 1).get("STARTTIME"));
    }

    @Test
    public void noRecordingsOrNoDeviceShowToastAndStay() throws Exception {
        PlaybackQueryActivity query = openSearch();
        // A date with no recordings gives the same toast as an unreachable device, and the group
        // stays on tab 1.
        searchByDate(query, "2001-01-01", 3);
        Poll.until("the toast", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(query.getString(R.string.PlayBackPlayProgressMsg02), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlayBackActivity.group.getSelectTab());

        // The old toast is cleared so the next wait cannot be satisfied by it.
        ShadowToast.reset();
        DhcpInfo silent = new DhcpInfo();
        silent.gateway = 0x0200007F; // 127.0.0.2: nothing answers there
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(silent);
        searchByDate(query, YESTERDAY, 3);
        Poll.until("the toast", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(query.getString(R.string.PlayBackPlayProgressMsg02), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlayBackActivity.group.getSelectTab());
    }
}
