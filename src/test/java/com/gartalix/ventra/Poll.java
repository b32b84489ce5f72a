package com.gartalix.ventra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: the app's threads post their results there. */
final class Poll {

    static void until(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The files in Ventra/videos whose names end with suffix. */
    static java.io.File[] videos(final String suffix) {
        java.io.File[] files = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Ventra/videos")
                .listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new java.io.File[0] : files;
    }

    /** Opens Table_Flow on a tab type (1 Live, 2 Playback, 3 Download, 4 Saved videos), as the menu does. */
    static Table_Flow openTab(int tabType) {
        MenuActivity.isCreate = false;
        android.content.Intent intent = new android.content.Intent().putExtra("tab_type", tabType);
        return org.robolectric.Robolectric.buildActivity(Table_Flow.class, intent).setup().get();
    }
}
