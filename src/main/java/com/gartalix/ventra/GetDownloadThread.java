/*
 * For each requested channel, fetches one recording's H.264 stream over HTTP into a temporary file
 * under external storage, converts it with GetVideoThread_HW.h264ToMp4 into the videos folder and
 * then deletes the temporary file. run walks the channels in order and calls download for each
 * one. Both methods check the volatile m_running flag, which setRunning(false) from another thread
 * clears to stop between channels or between reads. A cancelled run sends no final message.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartalix.ventra.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;

/**
 * Downloads start..end of recording recID from the recorder, channel ch ("0" = CH1, "1" = CH2) or,
 * with allChannels, CH1 then CH2, into Ventra/videos/yyyy-MM-dd_HH-mm-ss_chN_D.mp4.
 * Messages: 6 a channel starts, 3 obj "n" n more percent, 4 converting, 7 done, 5 nothing came.
 */
public class GetDownloadThread extends Thread {

    private String sIP, sPort, sAccount, sPassword, sCh, sStart, sEnd, sRecID;
    private Handler handler;
    private boolean bAllChannels;
    /**
     * Volatile so that a change made by setRunning on another thread is seen by the read loop
     * without locking.
     */
    private volatile boolean m_running = true;

    public GetDownloadThread(Activity activity, String ip, String port, String account, String password, String ch,
                             String start, String end, Handler handler, boolean allChannels, String recID) {
        this.sIP = ip;
        this.sPort = port;
        this.sAccount = account;
        this.sPassword = password;
        this.sCh = ch;
        this.sStart = start;
        this.sEnd = end;
        this.handler = handler;
        this.bAllChannels = allChannels;
        this.sRecID = recID;
    }

    public void setRunning(boolean running) {
        this.m_running = running;
    }

    @Override
    public void run() {
        // Channels are counted from 0 here; the request URL and the file name add 1 to them.
        int[] channels = bAllChannels ? new int[]{0, 1} : new int[]{Integer.parseInt(sCh)};
        File baseDir = Environment.getExternalStorageDirectory();
        // One temporary file serves every channel. It is deleted after each pass, converted or
        // not, so the next channel starts fresh.
        File tmpFile = new File(baseDir, Util.DOWNLOAD_TMP_FILE);
        int saved = 0;
        for (int ch : channels) {
            if (!m_running) {
                break;
            }
            try {
                handler.sendEmptyMessage(6);
                long size = download(ch, tmpFile);
                // A size of 0 covers a non-200 reply, an empty body and a cancel; in none of these
                // cases is a file converted or counted in saved.
                if (size > 0 && m_running) {
                    handler.sendEmptyMessage(4);
                    File videoDir = new File(baseDir, "Ventra/videos");
                    videoDir.mkdirs();
                    // Turns the request start into the file stamp, with "+" becoming "_" and the
                    // colons becoming hyphens. Both channels of one run share this stamp and
                    // differ only by _ch1 or _ch2.
                    String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
                            .format(new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").parse(sStart));
                    GetVideoThread_HW.h264ToMp4(tmpFile, new File(videoDir, time + "_ch" + (ch + 1) + "_D.mp4"));
                    saved++;
                }
            } catch (Exception ex) {
                // A failure on one channel, whether network, date parse or conversion, is only
                // logged, and the loop goes on to the next channel.
                Log.e("TAG", "GetDownloadThread:" + ex.getMessage());
            }
            tmpFile.delete();
        }
        if (m_running) {
            // 7 when at least one file was written, 5 when none was.
            handler.sendEmptyMessage(saved > 0 ? 7 : 5);
        }
    }

    /** Writes the channel's H.264 into tmpFile; returns its size, 0 when nothing came. */
    private long download(int ch, File tmpFile) throws Exception {
        // The server counts channels from 1, hence ch + 1.
        String url = "http://" + sIP + ":" + sPort + "/download?id=" + sRecID + "&ch=" + (ch + 1)
                + "&start=" + sStart + "&end=" + sEnd;
        HttpURLConnection conn = Util.openConnection(url, sAccount, sPassword, 10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            // This is -1 when the server sends no length; percent then stays 0 and no progress
            // message is sent.
            long total = conn.getContentLength();
            tmpFile.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmpFile);
            long received = 0;
            int percent = 0;
            byte[] buffer = new byte[8192];
            int n;
            try {
                while (m_running && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Progress is sent as the increase since the last message, so the receiver
                    // must add the values up. With a total of 1000, reaching 250 bytes sends "25",
                    // and reaching 260 bytes then sends "1".
                    int now = total > 0 ? (int) (received * 100 / total) : 0;
                    if (now > percent) {
                        handler.sendMessage(Message.obtain(handler, 3, String.valueOf(now - percent)));
                        percent = now;
                    }
                }
            } finally {
                // Closes the file even when a read throws, before the exception travels up to run.
                out.close();
            }
            // A cancelled download reports 0 so that run skips the conversion; the partial file is
            // deleted there.
            return m_running ? received : 0;
        } finally {
            // Runs on every path, including the early return on a non-200 reply.
            conn.disconnect();
        }
    }
}
