/*
 * Builds the list URL, fetches it in one GET with a 5 second timeout, parses each reply line into
 * a map keyed ID, START, END, START_UTC and END_UTC, and posts the list to the handler.
 */
package com.gartalix.ventra;

import android.os.Handler;

import com.gartalix.ventra.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the recorder for the recordings overlapping start..end ("yyyy-MM-dd+HH:mm:ss") on one
 * channel, or on all of them. Always answers what=1 with the list, empty on failure.
 */
public class GetPBListThread extends Thread {

    private String sStart, sEnd, sIP, sPort, sCh, sAccount, sPassword;
    private Handler handler;
    private boolean bAllChannels;

    public GetPBListThread(String start, String end, String ip, String port, String ch, String account,
                           String password, Handler handler, boolean allChannels) {
        this.sStart = start;
        this.sEnd = end;
        this.sIP = ip;
        this.sPort = port;
        this.sCh = ch;
        this.sAccount = account;
        this.sPassword = password;
        this.handler = handler;
        this.bAllChannels = allChannels;
    }

    @Override
    public void run() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // The ch parameter is left out entirely when all channels are wanted.
        String url = "http://" + sIP + ":" + sPort + "/list?start=" + sStart + "&end=" + sEnd
                + (bAllChannels ? "" : "&ch=" + sCh);
        // One line per recording: ID,START,END,START_UTC,END_UTC
        for (String line : Util.httpGet(url, sAccount, sPassword, 5000).split("\n")) {
            String[] fields = line.trim().split(",");
            // Lines with any other field count are skipped, including blank lines and the "" that
            // httpGet returns on failure. That is why a failed request ends as an empty list
            // rather than an error.
            if (fields.length == 5) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ID", fields[0]);
                map.put("START", fields[1]);
                map.put("END", fields[2]);
                map.put("START_UTC", fields[3]);
                map.put("END_UTC", fields[4]);
                list.add(map);
            }
        }
        // The list travels as msg.obj, and its maps keep the key names set above.
        handler.sendMessage(handler.obtainMessage(1, list));
    }
}
