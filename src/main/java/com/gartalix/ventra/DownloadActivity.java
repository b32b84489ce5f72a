/*
 * Lets the user pick a date, a minute and a channel, finds a recording on a networked device that
 * covers that minute, and downloads just that minute while showing progress. onResume probes
 * candidate addresses on a background thread and stores the first device that answers in
 * sDeviceIP. The Download button (after the storage permission check) calls getPBList, which
 * starts GetPBListThread; its result arrives in handler, which picks a recording (asking the user
 * if there are several) and calls setDown. setDown clamps the one-minute window to that recording
 * and starts GetDownloadThread, whose messages to Msg01Handler drive the progress dialogs and the
 * end of the download. onPause stops any running download, releases the screen lock and deletes
 * the temporary download file.
 */
package com.gartalix.ventra;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gartalix.ventra.util.FlatTabGroup;
import com.gartalix.ventra.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The fields below are shared between the UI thread, the address-probing thread and the two
 * handlers, so the order in which they are written matters more than their declaration order
 * suggests.
 */
public class DownloadActivity extends Activity {

    private FlatTabGroup tabGroup;
    private ArrayList<RadioButton> listOfRadioButtons;
    /**
     * Assigned only by setGroup, and only when the tab group has exactly three children;
     * setListener uses all three.
     */
    private RadioButton tabGroup_RB_all,tabGroup_RB_ch1,tabGroup_RB_ch2;
    /**
     * btn_date and btn_time also hold the chosen date ("yyyy-MM-dd") and minute ("HH:mm") as their
     * label text, and later code slices those labels by fixed character positions.
     */
    private Button btn_Download ,btn_date, btn_time;

    //選擇頻道初始化為全部
    private int selectCH = CH_ALL;

    /**
     * CH1 and CH2 also serve as the channel numbers sent to the device: CH1 sends "0" and CH2
     * sends "1". CH_ALL is never sent; it selects the all-channels flag instead.
     */
    private static final int CH1 = 0;
    private static final int CH2 = 1;
    private static final int CH_ALL = 2;

    /**
     * At most one download thread is kept. onPause, the Cancel button, Msg01Handler cases 5 and 7,
     * and setDown (before it starts a new one) each stop it.
     */
    private GetDownloadThread downloadThread;
    private PowerManager mPowerManager;
    /**
     * Screen-bright lock created in init; it is held only while a download dialog is showing.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Horizontal 0–100 bar for the running download. It is separate from progdialog, which is the
     * spinner used while the list is queried and during the final stage of a download.
     */
    ProgressDialog progressDialog = null;
    final int iProgressMax = 100;

    /**
     * strStartTime and strEndTime first hold the one-minute query window built by getPBList, and
     * are then overwritten by setDown with the clamped download window.
     */
    private String strStartTime;
    private String strEndTime;
    /**
     * Written by the background thread in getIP and read on the UI thread. It is empty until a
     * probe succeeds, so a Download tap made too soon only shows a toast in setDown.
     */
    private String sDeviceIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        btn_Download = (Button) findViewById(R.id.btn_download);

        btn_date = (Button) findViewById(R.id.btn_date);
        btn_time = (Button) findViewById(R.id.btn_time);

        tabGroup=(FlatTabGroup)findViewById(R.id.tabGroup);
        // Must run after the buttons and tabGroup are looked up, because init's helpers set their
        // text and attach listeners to them.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device is probed again on each resume, so a network change made while the screen was
        // away is picked up.
        getIP();
    }

    @Override
    protected void onPause() {
        // onPause can be called without a download having run, so the lock is released only if it
        // is held.
        if (mWakeLock.isHeld())
            mWakeLock.release();

        try {
            // Stopping follows the same pattern used elsewhere: clear the running flag, give the
            // thread a short time to notice it, then interrupt it to wake any blocking call.
            if (downloadThread != null) {
                downloadThread.setRunning(false);
                Thread.sleep(200);
                downloadThread.interrupt();
                downloadThread = null;
            }
        }catch (Exception e){}

        //清除暫存檔
        Util.deleteDownloadTmpFile();


        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        //螢幕別變暗
        //如果此View需要保持螢幕常亮的話
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

        // setGroup must come before setListener, which dereferences the three radio buttons that
        // setGroup assigns.
        setInitData();
        setInitTime();
        setGroup();
        setListener();

    }

    private void getIP() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Probing uses network calls with timeouts, so it runs on its own thread
                    // instead of the UI thread.
                    ArrayList<String> strIpList = Util.ConnectedToWiFiHotSpotList();

                    //加入Gateway IP
                    String gatewayIP = Util.getGatewayIP(DownloadActivity.this);
                    if(gatewayIP != null && !gatewayIP.equals("") && !gatewayIP.equals("0.0.0.0")){
                        strIpList.add(gatewayIP);
                    }

                    String type = "";
                    // Reset before probing, so a device found on an earlier resume is not kept if
                    // none answers now.
                    sDeviceIP = "";
                    for (int i = 0; i < strIpList.size(); i++) {
                        String strIP = strIpList.get(i);

                        // Two probes are tried per address: a reply containing "OK" from the first
                        // (with a 2000 timeout), or any non-empty reply from the second. The first
                        // address that passes either probe wins and the loop stops.
                        type = Util.GetInfo_DeviceType(strIP,2000);
                        if(type != null && type.indexOf("OK") >= 0){
                            sDeviceIP = strIP;
                            break;
                        }else {
                            type = Util.GetInfo_DeviceType_2(strIP);
                            if (type != null && !type.equals("")) {

                                sDeviceIP = strIP;
                                break;
                            }
                        }
                    }
                }catch (Exception e){}
            }
        });
        thread.start();
    }

    private void setListener() {
        btn_date.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                try {
                    Calendar c;
                    SimpleDateFormat sDateFormat = new SimpleDateFormat();
                    sDateFormat.applyPattern("yyyy-MM-dd");
                    Date SelDate = null;
                    try {
                        // When the label still shows the placeholder prompt, today's date is used.
                        // Formatting and then parsing it drops the time of day.
                        if(btn_date.getText().equals(getString(R.string.btn_search_data))){
                            String sdate = sDateFormat.format(new Date());
                            SelDate = sDateFormat.parse(sdate);
                        }else {
                            SelDate = sDateFormat.parse(btn_date.getText().toString());
                        }
                    } catch (Exception e) {
                        //nothing
                    }
                    // If the label cannot be parsed, SelDate stays null, setTime throws, and the
                    // outer catch only logs, so no dialog appears.
                    c = Calendar.getInstance();
                    c.setTime(SelDate);

                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    TextView TVTitle = new TextView(DownloadActivity.this);
                    TVTitle.setText(getResources().getString(R.string.btn_search_data));
                    TVTitle.setPadding(20, 30, 20, 30);
                    TVTitle.setTextSize(20);
                    TVTitle.setBackgroundColor(0);
                    TVTitle.setTextColor(getResources().getColor(R.color.ventra_color));

                    // The picker is opened on the label's current date. mDateSetListener writes
                    // the chosen date back into the label.
                    DatePickerDialog dia = new DatePickerDialog(DownloadActivity.this, mDateSetListener, mYear, mMonth, mDay);
                    dia.setCustomTitle(TVTitle);
                    dia.setMessage(null);
                    dia.setIcon(android.R.drawable.ic_dialog_info);
                    // Not cancelable by the back key, so the dialog closes only through its own
                    // buttons.
                    dia.setCancelable(false);
                    dia.show();

                } catch (Exception e) {
                    Log.d("TAG","btn_search_data.setOnClickListener");
                }
            }
        });
        btn_time.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    TextView TVTitle = new TextView(DownloadActivity.this);
                    TVTitle.setText(getResources().getString(R.string.sp_time));
                    TVTitle.setPadding(20, 30, 20, 30);
                    TVTitle.setTextSize(20);
                    TVTitle.setBackgroundColor(0);
                    TVTitle.setTextColor(getResources().getColor(R.color.ventra_color));

                    String s = btn_time.getText().toString();
                    // Requires the label in "HH:mm" form as written by setInitTime and
                    // mTimeSetListener; for example "09:05" gives hour 9 and minute 5. The dialog
                    // uses the 24-hour mode.
                    int mHH = Integer.valueOf(s.substring(0,2));
                    int mMM = Integer.valueOf(s.substring(3,5));

                    TimePickerDialog dia = new TimePickerDialog(DownloadActivity.this, mTimeSetListener, mHH, mMM, true);
                    dia.setCustomTitle(TVTitle);
                    dia.setMessage(null);
                    dia.setIcon(android.R.drawable.ic_dialog_info);
                    dia.setCancelable(false);
                    dia.show();
                } catch (Exception e) {
                }
            }
        });
        // The three tab listeners keep exactly one button checked and shown in white, with the
        // others in red, and store the matching channel constant in selectCH.
        tabGroup_RB_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabGroup_RB_all.setChecked(true);
                tabGroup_RB_ch1.setChecked(false);
                tabGroup_RB_ch2.setChecked(false);

                tabGroup_RB_all.setTextColor(Color.WHITE);
                tabGroup_RB_ch1.setTextColor(Color.parseColor("#CC0000"));
                tabGroup_RB_ch2.setTextColor(Color.parseColor("#CC0000"));

                selectCH = CH_ALL;
            }
        });

        tabGroup_RB_ch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabGroup_RB_all.setChecked(false);
                tabGroup_RB_ch1.setChecked(true);
                tabGroup_RB_ch2.setChecked(false);

                tabGroup_RB_all.setTextColor(Color.parseColor("#CC0000"));
                tabGroup_RB_ch1.setTextColor(Color.WHITE);
                tabGroup_RB_ch2.setTextColor(Color.parseColor("#CC0000"));

                selectCH = CH1;
            }
        });

        tabGroup_RB_ch2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabGroup_RB_all.setChecked(false);
                tabGroup_RB_ch1.setChecked(false);
                tabGroup_RB_ch2.setChecked(true);

                tabGroup_RB_all.setTextColor(Color.parseColor("#CC0000"));
                tabGroup_RB_ch1.setTextColor(Color.parseColor("#CC0000"));
                tabGroup_RB_ch2.setTextColor(Color.WHITE);

                selectCH = CH2;
            }
        });

        btn_Download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Runtime permission for writing external storage exists only from API 23. If
                    // it is missing, the request is made through the Table_Flow.table_Flow context
                    // with request code 102 and nothing else happens, so the user has to tap
                    // Download again once it is granted.
                    if(Build.VERSION.SDK_INT >=23) {
                        int permission = ContextCompat.checkSelfPermission(Table_Flow.table_Flow, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Table_Flow.table_Flow, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        }else{
                            getPBList();
                        }
                    }else{
                        getPBList();
                    }
                }catch (Exception ex){}
            }
        });
    }

    ProgressDialog progdialog = null;

    /**
     * Queries the device for recordings that overlap the chosen minute. The reply is handled by
     * handler with message what 1.
     */
    private void getPBList() {

        try {
            //清除暫存檔
            Util.deleteDownloadTmpFile();
            playBackDataList.clear();
            String sdate = btn_date.getText().toString();
            String sIP = this.sDeviceIP;
            int iPort = 80;
            int iCh = 0;
            String sAccount = "admin";
            String sPassword = "admin";
            // When no device address is known, nothing happens here and no message is shown.
            if (!sIP.equals("") && !sIP.equals(null) && !sIP.equals("0.0.0.0")) {
                // Rebuilds "yyyy-MM-dd" from fixed positions of the date label. The minute "HH:mm"
                // then becomes the window "yyyy-MM-dd+HH:mm:00" to "yyyy-MM-dd+HH:mm:59", with '+'
                // as the date/time separator.
                String date = sdate.substring(0, 4) + "-" + sdate.substring(5, 7) + "-" + sdate.substring(8, 10);

                String time = btn_time.getText().toString();

                strStartTime = date + "+" + time + ":00";
                strEndTime = date + "+" + time + ":59";

                // The query address is replaced by the default gateway here, so the list query and
                // every later use of sDeviceIP go to the gateway, not to the address the probe
                // found.
                sDeviceIP = Util.getDefaultGateway(this);

                //call Thread
                progdialog = new ProgressDialog(this);
                progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
                // Only touches outside the dialog are ignored; the back key can still close the
                // spinner.
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.show();

                // Uses port 80, channel "0" and the fixed admin account. The last argument is
                // true.
                pbListThread = new GetPBListThread(strStartTime, strEndTime, sDeviceIP, String.valueOf(iPort), String.valueOf(iCh), sAccount, sPassword, handler, true);
                pbListThread.start();
            }
        }catch (Exception ex){
            Log.d("TAG","getPBList err");
        }
    }

    /**
     * Works out the part of the chosen minute that lies inside the recording named by playFileName
     * and starts the download of that part. playFileName must be "yyyy-MM-dd HH:mm:ss ~ yyyy-MM-dd
     * HH:mm:ss": start date at 0–10, start time at 11–19, end date at 22–32, end time at 33–41.
     */
    private void setDown() {
        try {
            boolean canDownLoad = true;
            String sIP = this.sDeviceIP;
            String sPort = String.valueOf(80);
            String sAccount = "admin";
            String sPassword = "admin";
            if (!sIP.equals("") && !sIP.equals(null) && !sIP.equals("0.0.0.0")) {
                String time = btn_time.getText().toString();

                String matchDate = playFileName.substring(0,10);
                String matchEndDate = playFileName.substring(22,32);
                String matchTime = playFileName.substring(11,19);
                String matchEndTime = playFileName.substring(33,41);
                // For a chosen minute "14:30" the requested window is "14:30:00" to "14:30:59".
                String startTime = time +":00";
                String endTime = time +":59";

                String inputStartDate = matchDate + " " + startTime;
                String inputEndDate = matchDate + " " + endTime;
                String matchStartDate = matchEndDate + " " + startTime;
                String matchEndEndDate = matchEndDate + " " + endTime;
                //所設時間在檔案區段內
                boolean inReachRange = false;
                //若為兩天，所設時間於第一天區間
                boolean isFirstDay = false;
                // A recording that runs past midnight is tested on each of its days separately.
                // isFirstDay records that the minute falls on the start date, which later sets the
                // date used for both ends of the download.
                if(!matchDate.equals(matchEndDate)) {
                    //非同一天
                    String matchDateStartTime = playFileName.substring(0,19);
                    String matchDateEndTime = matchDate +" 23:59:59";
                    String matchEndDateStartTime = matchEndDate +" 00:00:00";
                    String matchEndDateEndTime = playFileName.substring(22,41);
                    if(Util.compareDate(inputStartDate,matchDateStartTime) && Util.compareDate(matchDateEndTime,inputEndDate)){
                        //檔案開始時間 <= 所設時間 <= 第一天結束時間
                        downloadStartTime = startTime;
                        inReachRange = true;
                        isFirstDay = true;
                    }else if(Util.compareDate(matchStartDate,matchEndDateStartTime) && Util.compareDate(matchEndDateEndTime,matchStartDate)){
                        //後一天開始時間 <= 所設時間 <= 檔案結束時間
                        downloadStartTime = startTime;
                        inReachRange = true;
                    }else if(playFileName.substring(11,16).equals(time) && Util.compareDate(matchDateEndTime,inputEndDate)){
                        //所設時間與檔案開始時間同一分鐘
                        downloadStartTime = matchTime;
                        inReachRange = true;
                        isFirstDay = true;
                    }else{
                        Log.d("TAG","");
                    }
                }else{
                    //同一天
                    if(Util.compareTime(startTime,matchTime)&& Util.compareTime(matchEndTime,startTime)){
                        //檔案開始時間 <= 所設時間 <= 檔案結束時間
                        downloadStartTime = startTime;
                        inReachRange = true;
                    }else if(playFileName.substring(11,16).equals(time)){
                        //所設時間與檔案開始時間同一分鐘
                        downloadStartTime = matchTime;
                        inReachRange = true;
                    }
                }
                //檢查是否可以下載檔案
                if(inReachRange){
                    //下載檔案的結束時間
                    if(!matchDate.equals(matchEndDate)){
                        // On the first day the limit is that day's 23:59:59; on the second day it
                        // is the recording's end time.
                        if((!isFirstDay && Util.compareTime(matchEndTime,endTime)) ||
                                (isFirstDay && Util.compareTime("23:59:59",endTime))){
                            //下載檔案的結束時間小於等於所設時間
                            //檔案時間段非同一天，下載檔案的結束時間小於等於結束日期結束時間
                            downloadEndTime = endTime;
                        }else if(playFileName.substring(33,38).equals(time)){
                            //所設時間小於檔案結束時間
                            downloadEndTime = matchEndTime;
                        }
                    }else{
                        if(Util.compareTime(matchEndTime,endTime)){
                            //下載檔案的結束時間小於等於所設時間
                            downloadEndTime = endTime;
                        }else if(playFileName.substring(33,38).equals(time)){
                            //所設時間小於檔案結束時間
                            downloadEndTime = matchEndTime;
                        }
                    }
                }else{
                    // A minute outside the recording stops the download here without any message.
                    canDownLoad = false;
                }

                if (canDownLoad){
                    // checkSDCardCapacity shows its own toast when there is not enough space, so
                    // no extra message is needed here.
                    if(checkSDCardCapacity()) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat();
                        sDateFormat.applyPattern("yyyy-MM-dd+HH:mm:ss");

                        // Both ends use the date of the day the chosen minute lies on (the file's
                        // end date on the second day of a file past midnight) and the '+'
                        // separator, matching the "yyyy-MM-dd+HH:mm:ss" pattern above.
                        String downloadDate = isFirstDay ? matchDate : matchEndDate;
                        strStartTime = downloadDate + "+" + downloadStartTime;
                        strEndTime = downloadDate + "+" + downloadEndTime;
                        long startT = 0;
                        long endT = 0;

                        try {
                            Date SelDate = sDateFormat.parse(strStartTime);
                            startT = SelDate.getTime();
                            SelDate = sDateFormat.parse(strEndTime);
                            endT = SelDate.getTime();
                        } catch (Exception e) {
                        }

                        if (sIP.length() != 0 && sPort.length() != 0) {
                            // Any earlier download is stopped before the new one starts, so the
                            // single downloadThread field never loses track of a running thread.
                            // The 300 ms sleep runs on the UI thread.
                            if (downloadThread != null) {
                                downloadThread.setRunning(false);
                                try {
                                    Thread.sleep(300);
                                    downloadThread.interrupt();
                                    downloadThread = null;
                                } catch (Exception ex) {
                                    downloadThread = null;
                                }
                            }
                            // Both the all-channels and the channel-1 choices send channel "0";
                            // they differ only in the boolean flag (true for all, false for one
                            // channel). Channel 2 sends "1".
                            if (selectCH == CH_ALL) {
                                if (sPassword == null) {
                                    sPassword = "";
                                }

                                downloadThread = new GetDownloadThread(this, sIP, sPort, sAccount, sPassword, "0", strStartTime, strEndTime, Msg01Handler, true, recIDDownload);
                                downloadThread.start();
                            } else {
                                if (sPassword == null) {
                                    sPassword = "";
                                }

                                String ch = String.valueOf(selectCH);
                                downloadThread = new GetDownloadThread(this, sIP, sPort, sAccount, sPassword, ch, strStartTime, strEndTime, Msg01Handler, false, recIDDownload);
                                downloadThread.start();
                            }

                            TextView TVTitle = new TextView(this);
                            TVTitle.setText(getResources().getString(R.string.Download03));
                            TVTitle.setPadding(20, 30, 20, 30);
                            TVTitle.setTextSize(20);
                            TVTitle.setBackgroundColor(0);
                            TVTitle.setTextColor(getResources().getColor(R.color.ventra_color));

                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMax(iProgressMax);
                            // The dialog cannot be closed with the back key; its Cancel button is
                            // the only way out during the transfer.
                            progressDialog.setCancelable(false);
                            progressDialog.setIcon(null);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setCustomTitle(TVTitle);

                            progressDialog.setButton(this.getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Cancel undoes what starting the download set up: it
                                            // releases the screen lock and stops the thread,
                                            // waiting 500 ms on the UI thread before interrupting.
                                            if (mWakeLock.isHeld())
                                                mWakeLock.release();
                                            if (downloadThread != null) {
                                                downloadThread.setRunning(false);
                                                try {
                                                    Thread.sleep(500);
                                                    downloadThread.interrupt();
                                                    downloadThread = null;
                                                } catch (Exception ex) {

                                                }
                                            }
                                        }
                                    });
                            progressDialog.show();

                            // The bar restarts from zero because Msg01Handler case 3 adds
                            // increments to the current position rather than setting an absolute
                            // value.
                            progressDialog.setProgress(0);

                            // The bright-screen lock is held for the whole download. It is
                            // released by Cancel, in onPause and in Msg01Handler cases 5 and 7.
                            if (!mWakeLock.isHeld())
                                mWakeLock.acquire();

                        } else {
                            Toast.makeText(this, getResources().getString(R.string.Download08),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }else{
                // Shown when getIP has not found a device yet, or found none.
                Toast.makeText(this, getResources().getString(R.string.PlayBackPlayProgressMsg01),Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){

        }
    }
    private void setGroup() {
        // The children are taken as all, channel 1, channel 2, in that order. With any other child
        // count the three fields stay null, and setListener depends on them.
        if(tabGroup.getChildCount() == 3){
            listOfRadioButtons = tabGroup.getRadioButtons();
            tabGroup_RB_all = listOfRadioButtons.get(0);
            tabGroup_RB_ch1 = listOfRadioButtons.get(1);
            tabGroup_RB_ch2 = listOfRadioButtons.get(2);

            // The initial look matches selectCH's starting value of CH_ALL.
            tabGroup_RB_all.setChecked(true);
            tabGroup_RB_all.setTextColor(Color.WHITE);
        }
    }


    private void setInitData() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat();
        sDateFormat.applyPattern("yyyy-MM-dd");
        // Same "yyyy-MM-dd" form that getPBList slices by position and the date dialog parses.
        String sdate = sDateFormat.format(new Date());
        btn_date.setText(sdate);
    }

    private void setInitTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat();
        sDateFormat.applyPattern("HH:mm");

        //設定現在時間的前一分鐘
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        // The default is one minute before now, so the default minute has already been recorded.
        // At 14:00 the label becomes "13:59".
        calendar.add(Calendar.MINUTE, -1);
        long curTime = calendar.getTime().getTime();
        String curTimeStr =  sDateFormat.format(curTime);
        btn_time.setText(curTimeStr);
    }


    /**
     * playFileName and recIDDownload are set by handler from the recording the user picked, just
     * before setDown reads them.
     */
    String playFileName = "";
    private String recIDDownload = "";
    /**
     * downloadStartTime and downloadEndTime are the clamped "HH:mm:ss" ends of the download window
     * written by setDown.
     */
    String downloadStartTime = "00:00:00";
    String downloadEndTime = "00:00:00";
    //抓取起始時間
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
            try{
                String yy = String.valueOf(year);
                // DatePicker months are zero-based, so one is added. Month and day are padded to
                // two digits, so month index 2 and day 5 give "03" and "05", which keeps the fixed
                // positions read by getPBList valid.
                String mm = String.valueOf(monthOfYear + 1);
                String dd  = String.valueOf(dayOfMonth);
                if (mm.length()==1) mm = "0" + mm;
                if (dd.length()==1) dd = "0" + dd;

                btn_date.setText(yy + "-" + mm + "-" + dd);
            }catch (Exception ex)
            {
                Log.d("TAG","DatePickerDialog.OnDateSetListener err");
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view,
                                      int hourOfDay, int minute) {
                    String s_hourOfDay = String.valueOf(hourOfDay);
                    String s_minute = String.valueOf(minute);
                    // Padding keeps the "HH:mm" shape that the time dialog and getPBList slice by
                    // position; hour 9 and minute 5 give "09:05".
                    if (s_hourOfDay.length()==1) s_hourOfDay = "0" + s_hourOfDay;
                    if (s_minute.length()==1) s_minute = "0" + s_minute;
                    btn_time.setText(s_hourOfDay + ":" + s_minute);
                }
            };


    /**
     * Holds the running list query only until its reply arrives; handler clears it afterwards.
     */
    private GetPBListThread pbListThread = null;
    /**
     * Receives the recording list from GetPBListThread. Message what 1 carries a list of maps with
     * START, END, ID, START_UTC and END_UTC entries.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg){

            if (msg.what == 1)
            {
                //關閉loading
                try {
                    if(progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    // A missing or mistyped reply throws here and is only logged. playBackDataList
                    // then keeps the contents left by getPBList's clear, so the no-recordings
                    // toast appears.
                    aryPlayBackDataList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    if(aryPlayBackDataList.size() > 0){
                        HashMap<String, Object> aryPlayTmp;
                        HashMap<String, String> aryPlayData = null;

                        // Each recording is copied into string maps in PlayBackActivity's static
                        // list, filled with the same address, port, account and channel used for
                        // the query. The playBackDataList field is then pointed at that shared
                        // list, so later clears in getPBList empty it as well.
                        PlayBackActivity.playBackDataList.clear();
                        for (int j = 0; j < aryPlayBackDataList.size(); j++)
                        {
                            aryPlayTmp = aryPlayBackDataList.get(j);
                            aryPlayData = new HashMap<String, String>();
                            aryPlayData.put("STARTTIME", (String) aryPlayTmp.get("START"));
                            aryPlayData.put("ENDTIME", (String) aryPlayTmp.get("END"));
                            aryPlayData.put("ID", (String) aryPlayTmp.get("ID"));
                            aryPlayData.put("IPADDRESS", sDeviceIP);
                            aryPlayData.put("STREAMPORT", String.valueOf(80));
                            aryPlayData.put("ACCOUNT", "admin");
                            aryPlayData.put("PASSWORD", "admin");
                            aryPlayData.put("CHANNEL", String.valueOf(0));
                            aryPlayData.put("BeginTime", (String) aryPlayTmp.get("START_UTC"));
                            aryPlayData.put("EndTime", (String) aryPlayTmp.get("END_UTC"));
                            aryPlayData.put("TYPE","");
                            PlayBackActivity.playBackDataList.add(aryPlayData);
                            playBackDataList = PlayBackActivity.playBackDataList;
                        }
                    }

                } catch (Exception ex){
                    Log.d("TAG","get PB List err");
                }

                if(pbListThread != null )
                    pbListThread = null;

                try {
                    if(playBackDataList.size() > 0){

                        if(playBackDataList.size() > 1){
                            // Reset to match the item preselected at index 0, so Confirm without
                            // any tap picks the first recording.
                            checkeditem = 0;
                            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
                            builder.setTitle(getResources().getString(R.string.select_downDate));
                            List<String> Ditems = new ArrayList<String>();
                            for (int i = 0 ; i < playBackDataList.size() ; i++) {
                                String Start = playBackDataList.get(i).get("STARTTIME");
                                // The first eleven characters ("yyyy-MM-dd ") are dropped, so each
                                // choice shows only times, for example "14:00:00 ~ 14:59:59".
                                CharSequence startCS = Start.subSequence(11,Start.length());
                                String End = playBackDataList.get(i).get("ENDTIME");
                                CharSequence endCS = End.subSequence(11,End.length());
                                Ditems.add(startCS + " ~ " + endCS);
                            }
                            CharSequence csDItems[] = Ditems.toArray(new CharSequence[Ditems.size()]);
                            builder.setSingleChoiceItems(
                                    csDItems,
                                    0,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkeditem = which;
                                        }
                                    });
                            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
                            @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // playFileName is built in exactly the "start ~ end"
                                        // layout that setDown slices by position.
                                        playFileName = playBackDataList.get(checkeditem).get("STARTTIME")
                                                + " ~ " + playBackDataList.get(checkeditem).get("ENDTIME");
                                        recIDDownload = playBackDataList.get(checkeditem).get("ID");
                                        setDown();
                                    }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.cancel),null);
                            builder.create().show();

                        }else {
                            playFileName = playBackDataList.get(0).get("STARTTIME")+ " ~ " + playBackDataList.get(0).get("ENDTIME");
                            recIDDownload = playBackDataList.get(0).get("ID");
                            setDown();
                        }
                    }else {

                        Toast.makeText(DownloadActivity.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),
                                Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){

                }
            }
            super.handleMessage(msg);
        }
    };

    ArrayList<HashMap<String, String>> playBackDataList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, Object>> aryPlayBackDataList = new ArrayList<HashMap<String, Object>>();

    int checkeditem = 0;

    /**
     * Receives progress and status messages from GetDownloadThread. Case 3 advances the bar, case
     * 6 resets it, case 4 switches to the final-stage spinner, case 7 ends with the success
     * dialog, and case 5 ends with a failure toast. Cases 5 and 7 also stop the thread and release
     * the screen lock.
     */
    private Handler Msg01Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    // Closes the spinner shown by case 4 before the completion message.
                    if(progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }
                    if (downloadThread != null) {
                        downloadThread.setRunning(false);
                        try {
                            Thread.sleep(300);
                            downloadThread.interrupt();
                            downloadThread = null;
                        } catch (Exception ex) {
                            downloadThread = null;
                        }
                    }

                    TextView TVTitle = new TextView(DownloadActivity.this);
                    TVTitle.setText(getResources().getString(R.string.Alert_Title_Msg));
                    TVTitle.setPadding(20, 30, 20, 30);
                    TVTitle.setTextSize(20);
                    TVTitle.setBackgroundColor(0);
                    TVTitle.setTextColor(getResources().getColor(R.color.ventra_color));

                    AlertDialog alertMsg = new AlertDialog.Builder(DownloadActivity.this).setCancelable(false)
                            .setCustomTitle(TVTitle)
                            .setMessage(getResources().getString(R.string.Download07))
                            .setPositiveButton(getResources().getString(R.string.about_confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dia, int which) {

                                }
                            }).show();

                    if (mWakeLock.isHeld())
                        mWakeLock.release();

                    break;

                //進度條
                case 3:
                    if (progressDialog != null) {
                        // The payload is a decimal string giving an increment; "5" advances the
                        // bar by five steps. ProgressDialog keeps the value within iProgressMax.
                        String value = (String) msg.obj;
                        int progress = Integer.parseInt(value);

                        for (int i = 0; i < progress; i++) {
                            progressDialog.incrementProgressBy(1);
                        }
                    }
                    break;

                // The horizontal bar is swapped for a spinner that cannot be cancelled. It stays
                // until case 7 closes it.
                case 4:
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if(progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    {
                        progdialog = new ProgressDialog(DownloadActivity.this);
                        progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progdialog.setCancelable(false);
                        progdialog.setMessage(getResources().getText(R.string.Download02).toString());
                        progdialog.show();
                    }

                    break;
                case 5:
                    if (downloadThread != null) {
                        downloadThread.setRunning(false);
                        try {
                            Thread.sleep(300);
                            downloadThread.interrupt();
                            downloadThread = null;
                        } catch (Exception ex) {
                            downloadThread = null;
                        }
                    }

                    if(progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Toast.makeText(DownloadActivity.this, getResources().getString(R.string.PlayBackPlayProgressMsg02),
                            Toast.LENGTH_LONG).show();

                    if (mWakeLock.isHeld())
                        mWakeLock.release();

                    break;
                case 6:
                    if (progressDialog != null) {
                        progressDialog.setProgress(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requires mounted external storage with more than 300 MB free and explains either failure
     * with a toast. The download starts only when this returns true.
     */
    private boolean checkSDCardCapacity()
    {
        boolean hasCapacity = false;
        //判斷SDCard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            //得到該路徑的資訊
            File baseFile = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(baseFile.getPath());
            //獲取block大小
            long blockSize = stat.getBlockSize();
            //獲取block總數
            long blockCount = stat.getBlockCount();
            //獲取剩餘的blocked數
            long avail = stat.getAvailableBlocks();
            // 字位元組換算MB
            double availMB = Math.round(avail * blockSize/1024/1024);

            Log.i("TAG", "SDd卡可用容量:" + availMB);
            // The check is strict: exactly 300 MB free is not enough.
            if(availMB > 300)
            {
                hasCapacity = true;
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.Download06),
                        Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.Download05),
                    Toast.LENGTH_LONG).show();
        }

        return hasCapacity;
    }

}
