package com.gartalix.ventra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;

import com.gartalix.ventra.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shared helpers: finding the recorder on the network, talking HTTP to it, dates, stored settings
 * and the version check.
 */
public class Util {

    /** Temporary file of a running download, under external storage. */
    public static final String DOWNLOAD_TMP_FILE = "Ventra/download.tmp";
    private static final String PREFS_NAME = "Ventra";

    /**
     * The Wi-Fi DHCP gateway as dotted text, "0.0.0.0" when there is none. DhcpInfo holds it with
     * the first octet in the lowest byte.
     */
    public static String getDefaultGateway(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int gateway = wifiManager.getDhcpInfo().gateway;
            return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >>> 24) & 0xFF);
        } catch (Exception e) {
            return "0.0.0.0";
        }
    }

    public static String getGatewayIP(Context context) {
        return getDefaultGateway(context);
    }

    /**
     * Hosts on the phone's own hotspot or Bluetooth tethering: complete ARP entries (flags 0x2) on
     * wlan*, ap*, swlan* or bt-pan* interfaces.
     */
    public static ArrayList<String> ConnectedToWiFiHotSpotList() {
        ArrayList<String> ipList = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
            try {
                String line = reader.readLine(); // header
                while ((line = reader.readLine()) != null) {
                    // IP address, HW type, Flags, HW address, Mask, Device
                    String[] fields = line.trim().split("\\s+");
                    if (fields.length >= 6 && fields[2].equals("0x2") && fields[5].matches("(wlan|ap|swlan|bt-pan).*")) {
                        ipList.add(fields[0]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return ipList;
    }

    /** Device probe 1: the reply of /devicetype, or "" when nothing answers. */
    public static String GetInfo_DeviceType(String ip, int timeoutMs) {
        return httpGet("http://" + ip + "/devicetype", "admin", "admin", timeoutMs);
    }

    /** Device probe 2: the reply of /deviceinfo, or "". */
    public static String GetInfo_DeviceType_2(String ip) {
        return httpGet("http://" + ip + "/deviceinfo", "admin", "admin", 2000);
    }

    /** GET with Basic authorization; the body, or "" on any failure or non-200 reply. */
    public static String httpGet(String url, String account, String password, int timeoutMs) {
        try {
            HttpURLConnection conn = openConnection(url, account, password, timeoutMs);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static HttpURLConnection openConnection(String url, String account, String password, int timeoutMs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setRequestProperty("Authorization", "Basic "
                + Base64.encodeToString((account + ":" + password).getBytes(), Base64.NO_WRAP));
        return conn;
    }

    /** True when date a ("yyyy-MM-dd HH:mm:ss") is at or after date b. */
    public static boolean compareDate(String a, String b) {
        return compare(a, b, "yyyy-MM-dd HH:mm:ss");
    }

    /** True when time a ("HH:mm:ss") is at or after time b. */
    public static boolean compareTime(String a, String b) {
        return compare(a, b, "HH:mm:ss");
    }

    private static boolean compare(String a, String b, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return !format.parse(a).before(format.parse(b));
        } catch (Exception e) {
            return false;
        }
    }

    public static void deleteDownloadTmpFile() {
        new File(Environment.getExternalStorageDirectory(), DOWNLOAD_TMP_FILE).delete();
    }

    public static String ReadStringFromFile(String key, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /** "N" when the installed dotted version is older than the latest, else "Y". */
    public static String versionCompare(String installed, String latest) {
        String[] a = installed.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseNumber(a[i]) : 0;
            int y = i < b.length ? parseNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? "N" : "Y";
            }
        }
        return "Y";
    }

    private static int parseNumber(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Asks the version server in a thread, stores its field 1 as "ServerVersionNum" and sends
     * what=1 with the reply's fields, or with null when it cannot be reached.
     */
    public static void versionCheckToServer(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = httpGet(context.getString(R.string.version_url), "", "", 3000).trim();
                Object[] fields = null;
                if (!reply.equals("")) {
                    fields = reply.split(",");
                    if (fields.length > 1) {
                        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString("ServerVersionNum", (String) fields[1]).commit();
                    }
                }
                handler.sendMessage(handler.obtainMessage(1, fields));
            }
        }).start();
    }

    public static void showAboutDialog(Activity activity) {
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.about_title))
                .setMessage(versionName)
                .setPositiveButton(activity.getString(R.string.about_confirm), null)
                .show();
    }
}
