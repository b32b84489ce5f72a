package com.gartalix.ventra.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sets the recorder's clock to the phone's time. Nothing is sent without a device address.
 */
public class SettingDateThread extends Thread {

    private String sIP;

    public SettingDateThread(String ip) {
        this.sIP = ip;
    }

    @Override
    public void run() {
        if (sIP == null || sIP.equals("") || sIP.equals("0.0.0.0")) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").format(new Date());
        Util.httpGet("http://" + sIP + "/setdate?time=" + time, "admin", "admin", 3000);
    }
}
