package com.gartalix.ventra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: four buttons, each opening Table_Flow on its tab (1 Live, 2 Playback, 3 Download,
 * 4 Saved videos).
 */
public class MenuActivity extends Activity {

    /** False tells Table_Flow to read its "tab_type" extra once. */
    static boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        setTabButton(R.id.ibtn_live, 1);
        setTabButton(R.id.ibtn_playback, 2);
        setTabButton(R.id.ibtn_download, 3);
        setTabButton(R.id.ibtn_saverecords, 4);
    }

    private void setTabButton(int id, final int tabType) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCreate = false;
                Intent intent = new Intent(MenuActivity.this, Table_Flow.class);
                intent.putExtra("tab_type", tabType);
                startActivity(intent);
            }
        });
    }
}
