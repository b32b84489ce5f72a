/*
 * An ActivityGroup that embeds one child activity at a time in ll_container. The static group
 * reference lets the child screens switch tabs, and playBackDataList carries the search results
 * between them.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Playback tab: hosts the search screen (tab 1) or the video screen (tab 2, id "Module2").
 */
public class PlayBackActivity extends ActivityGroup {

    /**
     * Set in onCreate; child screens call group.setActivity_tab to swap screens.
     */
    public static PlayBackActivity group;
    /** The recordings of the last search, shared by the search and video screens. */
    public static ArrayList<HashMap<String, String>> playBackDataList = new ArrayList<HashMap<String, String>>();
    /**
     * 1 shows the search screen, 2 the video screen.
     */
    int selectTab = 1;
    private LinearLayout ll_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        group = this;
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        setActivity_tab(1, this);
    }

    public int getSelectTab() {
        return selectTab;
    }

    public void setActivity_tab(int tab, Activity activity) {
        selectTab = tab;
        // Any tab other than 2 falls back to the search screen.
        Intent intent = new Intent(activity, tab == 2 ? PlayBackVideoActivity.class : PlaybackQueryActivity.class);
        // The id names the child inside the local activity manager.
        View view = getLocalActivityManager().startActivity(tab == 2 ? "Module2" : "Module1", intent).getDecorView();
        // The old view is removed before adding the new one, so only one screen shows.
        ll_container.removeAllViews();
        ll_container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
