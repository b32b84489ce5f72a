/*
 * Streams the chosen channel only while the activity is resumed: onResume starts a
 * GetVideoThread_HW on a Timer and onPause stops it. The channel buttons restart the stream on the
 * new channel, and the record calls are passed on to the running thread.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;

import com.gartalix.ventra.util.Util;

import java.util.Timer;

/**
 * Live tab: while shown, streams the chosen channel of the recorder (0 = CH1, 1 = CH2) into the
 * SurfaceView through GetVideoThread_HW.
 */
public class LiveActivity extends Activity {

    private SurfaceView sfv_video_live;
    private GetVideoThread_HW videoThread = null;
    private Timer timer = null;
    private int iChannel = 0;
    /**
     * This handler has no handleMessage override, so any message the video thread sends it is
     * dropped.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        sfv_video_live = (SurfaceView) findViewById(R.id.sfv_video_live);
        setChannelButton(R.id.ibtn_ch1, 0);
        setChannelButton(R.id.ibtn_ch2, 1);
    }

    private void setChannelButton(int id, final int channel) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the channel already shown does nothing. Otherwise the old stream is
                // stopped before the new one starts, so only one thread runs.
                if (iChannel != channel) {
                    iChannel = channel;
                    stopVideo();
                    startVideo();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startVideo();
    }

    @Override
    protected void onPause() {
        stopVideo();
        super.onPause();
    }

    private void startVideo() {
        // The Basic token is always built from the fixed admin account, matching the account and
        // password passed alongside it.
        String accPass = Base64.encodeToString("admin:admin".getBytes(), Base64.NO_WRAP);
        videoThread = new GetVideoThread_HW(this, iChannel, Util.getDefaultGateway(this), 80, "admin", "admin",
                accPass, sfv_video_live, handler);
        timer = new Timer();
        // A delay of 0 runs the task once, at once, on the Timer's own thread.
        timer.schedule(videoThread, 0);
    }

    private void stopVideo() {
        // Does nothing when no stream runs, so a repeated stop is harmless.
        if (videoThread != null) {
            videoThread.stopStreaming();
            timer.cancel();
            videoThread = null;
        }
    }

    /**
     * Does nothing when no stream is running.
     */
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

    /** Landscape hides Table_Flow's tab bar and title; portrait shows them again. */
    public void configurationChanged(Configuration newConfig) {
        // Table_Flow's bars are static views, so they are reached without holding a Table_Flow
        // reference.
        int visibility = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
        Table_Flow.ll_tabbtn.setVisibility(visibility);
        Table_Flow.ll_title.setVisibility(visibility);
    }
}
