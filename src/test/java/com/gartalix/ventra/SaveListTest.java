/*
 * Checks the Saved videos tab against files made on disk. open creates empty files under
 * Ventra/videos and opens tab type 4. tab clicks a filter button and reads back the listed names
 * by building each row view from the adapter. The tests assert which names each filter lists and
 * that deleting a row removes the file and the entry.
 */
package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.gartalix.ventra.util.FlatTabGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveListTest {

    /**
     * Set by open(), which every test calls before tab().
     */
    private SaveListActivity saveList;

    /** Makes the files, then opens the Saved videos tab. */
    private void open(String... names) throws Exception {
        Start.host();
        File dir = new File(Environment.getExternalStorageDirectory(), "Ventra/videos");
        dir.mkdirs();
        for (String name : names) {
            // Empty files are enough, because the list is built from file names only.
            new File(dir, name).createNewFile();
        }
        saveList = (SaveListActivity) Poll.openTab(4).getLocalActivityManager().getCurrentActivity();
    }

    /** Shows tab 0 All, 1 Live, 2 Playback or 3 Download and returns its file names. */
    private ArrayList<String> tab(int index) {
        ((FlatTabGroup) saveList.findViewById(R.id.tabGroup)).getRadioButtons().get(index).performClick();
        ListView list = (ListView) saveList.findViewById(R.id.lv_file);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row, from which
            // the name is read.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((android.widget.TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        }
        return names;
    }

    @Test
    public void listFilterAndDelete() throws Exception {
        open("2026-12-16_10-01-00_ch1_L.mp4", "2026-12-16_10-01-00_ch1_PB.mp4", "2026-12-16_10-01-00_ch2_D.mp4",
                "2026-12-16_10-02-00_ch1_L.h264");
        // Four files exist, but the test expects the .h264 file to be left out, so All lists
        // three.
        assertEquals(3, tab(0).size());
        // The Live filter keeps only the name that contains _L.
        assertEquals("[2026-12-16_10-01-00_ch1_L.mp4]", tab(1).toString());

        ListView list = (ListView) saveList.findViewById(R.id.lv_file);
        // Deletes row 0 of the Live view and confirms. The file is removed off the main thread, so
        // the test polls for it, then expects the Live list to be empty and All to hold two files.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File deleted = new File(Environment.getExternalStorageDirectory(), "Ventra/videos/2026-12-16_10-01-00_ch1_L.mp4");
        Poll.until("the delete", 2000, () -> !deleted.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(2, tab(0).size());
    }

    @Test
    public void tagCountsAnywhereAfterTheFirstCharacter() throws Exception {
        // "_Lcar.mp4" has its tag at index 0. "car_PB_D.mp4" carries both the _PB and _D tags.
        open("car_PB_D.mp4", "_Lcar.mp4");
        // A tag at the first character does not count, so Live lists nothing.
        assertEquals("[]", tab(1).toString());
        // One file can pass several filters: "car_PB_D.mp4" appears under both Playback and
        // Download.
        assertEquals("[car_PB_D.mp4]", tab(2).toString());
        assertEquals("[car_PB_D.mp4]", tab(3).toString());
        assertEquals(2, tab(0).size());
    }
}
