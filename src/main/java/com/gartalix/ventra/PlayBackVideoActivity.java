/*
 * Lists the recordings of the last search and plays the tapped one. onResume rebuilds the rows
 * from PlayBackActivity.playBackDataList, a tap stops any running stream and schedules a new
 * GetVideoThread_HW on a Timer, and onPause stops it. The handler's message 1 marks playback as
 * started, and callers read that through isPlay_Video.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Playback tab 2: lists PlayBackActivity.playBackDataList and streams a tapped recording through
 * GetVideoThread_HW.
 */
public class PlayBackVideoActivity extends Activity {

    private ListView lv_pb_data;
    private SurfaceView sfv_video_pb;
    private View ibtn_back;
    private GetVideoThread_HW videoThread = null;
    private Timer timer = null;
    /**
     * True only after message 1 arrives while a thread exists; every stopVideo resets it.
     */
    private boolean isPlayVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_video);
        lv_pb_data = (ListView) findViewById(R.id.lv_pb_data);
        sfv_video_pb = (SurfaceView) findViewById(R.id.sfv_video_pb);
        ibtn_back = findViewById(R.id.ibtnAction);

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the search screen through the shared group.
                PlayBackActivity.group.setActivity_tab(1, PlayBackVideoActivity.this);
            }
        });
        lv_pb_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto playBackDataList, because onResume builds the
                // rows in that list's order.
                playVideo(PlayBackActivity.playBackDataList.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so the results of a newer search appear.
        ArrayList<String> items = new ArrayList<String>();
        for (HashMap<String, String> item : PlayBackActivity.playBackDataList) {
            // Each row shows the STARTTIME and ENDTIME entries joined by " ~ ".
            items.add(item.get("STARTTIME") + " ~ " + item.get("ENDTIME"));
        }
        lv_pb_data.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void onPause() {
        stopVideo();
        super.onPause();
    }

    /** CHANNEL is 1 or 2; the thread counts channels from 0. */
    private void playVideo(HashMap<String, String> item) {
        // The previous stream is stopped first, so only one thread plays at a time.
        stopVideo();
        // The Basic token comes from the recording's own ACCOUNT and PASSWORD.
        String accPass = Base64.encodeToString((item.get("ACCOUNT") + ":" + item.get("PASSWORD")).getBytes(), Base64.NO_WRAP);
        // CHANNEL is turned into a 0-based index, and the port comes from STREAMPORT.
        videoThread = new GetVideoThread_HW(this, Integer.parseInt(item.get("CHANNEL")) - 1, item.get("IPADDRESS"),
                Integer.parseInt(item.get("STREAMPORT")), item.get("ACCOUNT"), item.get("PASSWORD"), accPass, sfv_video_pb, handler);
        // Set before scheduling, so the thread already holds the ID when it starts running.
        videoThread.sPlaybackID = item.get("ID");
        timer = new Timer();
        // A delay of 0 runs the task once, at once, on the Timer's thread.
        timer.schedule(videoThread, 0);
    }

    private void stopVideo() {
        if (videoThread != null) {
            videoThread.stopStreaming();
            timer.cancel();
            videoThread = null;
        }
        // Reset even when no stream ran.
        isPlayVideo = false;
    }

    /** Message 1: the first frame was decoded. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The videoThread check ignores a message 1 that arrives after a stop.
            if (msg.what == 1 && videoThread != null) {
                isPlayVideo = true;
            }
            super.handleMessage(msg);
        }
    };

    public boolean isPlay_Video() {
        return isPlayVideo;
    }

    public void startRecord() {
        if (videoThread != null) {
            videoThread.startRecordingToFile();
        }
    }

    public void stopRecord() {
        if (videoThread != null) {
            videoThread.stopRecordingToFile();
        }
    }

    /** Landscape hides the list, the back control and Table_Flow's bars; portrait shows them. */
    public void configurationChanged(Configuration newConfig) {
        // The video surface is the only thing left visible in landscape.
        int visibility = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
        lv_pb_data.setVisibility(visibility);
        ibtn_back.setVisibility(visibility);
        Table_Flow.ll_tabbtn.setVisibility(visibility);
        Table_Flow.ll_title.setVisibility(visibility);
    }
}
