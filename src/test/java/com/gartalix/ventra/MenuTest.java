/*
 * Checks that the menu's download button starts Table_Flow with an intent that opens the Download
 * tab. The test builds Table_Flow from the intent the menu started, then inspects the current tab
 * and activity.
 */
package com.gartalix.ventra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void downloadButtonOpensDownloadTab() {
        Start.host();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.ibtn_download).performClick();

        // The shadow records the started intent instead of launching it, so the test builds
        // Table_Flow from it by hand.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Table_Flow.class.getName(), intent.getComponent().getClassName());
        Table_Flow flow = Robolectric.buildActivity(Table_Flow.class, intent).setup().get();
        // Tab index 2 is the third tab, the Download tab.
        assertEquals(2, flow.getTabHost().getCurrentTab());
        assertTrue(flow.getLocalActivityManager().getCurrentActivity() instanceof DownloadActivity);
    }
}
