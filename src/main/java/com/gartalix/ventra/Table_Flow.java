/*
 * Runs a five-tab screen (Live, Playback, Download, SaveList, Setting) whose tabs are switched by
 * a custom row of image buttons instead of the TabHost indicators. The static tabType (1-5) is the
 * shared selection. Each tab button sets it, then setTabBtnStatus repaints the row and
 * changeActivity shows TabHost index tabType-1. The record button sends start and stop to the Live
 * child activity or to the playback video child. An orientation listener unlocks rotation only on
 * some tabs, and onConfigurationChanged forwards the new configuration to the visible child. On
 * every start a server version check can raise a blocking dialog that closes the activity.
 */
package com.gartalix.ventra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.gartalix.ventra.util.SettingDateThread;
import com.gartalix.ventra.util.Util;

/**
 * Child activities are fetched from getLocalActivityManager by their strTabId tag and cast to
 * their concrete class, so the tab order and the tag strings must stay in step with setAddTab.
 */
public class Table_Flow extends TabActivity {

    /**
     * Filled by getTabHost in onCreate. Its tab indices 0-4 follow the order of addTab calls in
     * setAddTab.
     */
    TabHost thost;
    static LinearLayout ll_tabbtn;
    static LinearLayout ll_title;
    /**
     * These are bound in onCreate and must exist before setListener and setTabBtnStatus run.
     */
    private ImageButton btn_Live, btn_SaveList, btn_PB, btn_Download, ibtn_about, btn_Setting;
    OrientationEventListener mOrientationEventListener = null;
    static ImageButton btn_Record;
    /**
     * Starts true because onCreate forces portrait. The orientation listener flips it so that each
     * landscape or portrait transition is handled once.
     */
    private boolean isPort = true;
    /**
     * Mirrors the record button icon. It is shared by the Live and Playback cases, and switching
     * tabs leaves it unchanged.
     */
    private boolean isRecord = false;
    /**
     * Being static, the value survives a new instance in the same process, and onCreate only
     * overwrites it from the intent the first time. It stays -1 until then, which setTabBtnStatus
     * and changeActivity both ignore.
     */
    private static int tabType = -1;
    /**
     * Set to true by the orientation listener on every transition in either direction.
     */
    private static boolean oriChanged;  //横次直次判位
    /**
     * Written together with isPort and always holds its opposite once the listener has fired.
     */
    private boolean isLandscapeMode = true; //是否為橫向
    /**
     * Reset to true by the Live, Playback, Download and Setting clicks (even when that tab is
     * already selected). The SaveList click leaves it as it is.
     */
    static boolean isShowPermissions_SaveTap =true; //開啟錄像回放提醒

    private View.OnClickListener iBtn_AboutOnClickListener = new View.OnClickListener() {//關於頁面
        public void onClick(View view) {
            Util.showAboutDialog(Table_Flow.this);
        }
    };

    /**
     * The tabType guard means tapping the already selected tab neither repaints the buttons nor
     * reselects the tab.
     */
    private View.OnClickListener iBtn_LiveOnClickListener = new View.OnClickListener() { //Live頁面
        @Override
        public void onClick(View view) {
            isShowPermissions_SaveTap =true;
            if (tabType != 1) {
                tabType = 1;
                setTabBtnStatus(tabType);
                changeActivity(tabType);
            }
        }
    };

    private View.OnClickListener iBtn_PlayBackOnClickListener = new View.OnClickListener() {//Playback頁面
        @Override
        public void onClick(View view) {
            isShowPermissions_SaveTap =true;
            if (tabType != 2) {
                tabType = 2;
                setTabBtnStatus(tabType);
                changeActivity(tabType);
            }
        }
    };

    /**
     * Same pattern as Live and Playback, with tab number 3, which maps to TabHost index 2.
     */
    private View.OnClickListener iBtn_DownloadOnClickListener = new View.OnClickListener() {//Download頁面
        @Override
        public void onClick(View view) {
            isShowPermissions_SaveTap =true;
            if (tabType != 3) {
                tabType = 3;
                setTabBtnStatus(tabType);
                changeActivity(tabType);
            }


        }
    };

    /**
     * Unlike the other tab buttons, this one does not touch isShowPermissions_SaveTap.
     */
    private View.OnClickListener iBtn_SaveRecordsOnClickListener = new View.OnClickListener() {//SaveList頁面
        @Override
        public void onClick(View view) {

            if (tabType != 4) {// SaveList
                tabType = 4;
                setTabBtnStatus(tabType);
                changeActivity(tabType);

            }

        }
    };

    /**
     * Toggles recording for the active tab. The Download, SaveList and Setting tabs (3, 4 and 5)
     * fall through with no effect.
     */
    private View.OnClickListener iBtn_recordsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (tabType) {
                case 1:
                    LiveActivity LA = (LiveActivity) getLocalActivityManager().getActivity(strTabId.LIVE);
                    // On Live the flag and icon flip before the call, so the button shows the new
                    // state whatever startRecord or stopRecord does.
                    if (isRecord) {
                        isRecord = false;
                        btn_Record.setImageResource(R.drawable.btn_record);
                        LA.stopRecord();
                    } else {
                        isRecord = true;
                        btn_Record.setImageResource(R.drawable.btn_record_recording);
                        LA.startRecord();
                    }
                    break;
                case 2:
                    // Playback only records when its sub-tab 2 is selected. The video child is
                    // then looked up as "Module2" inside PlayBackActivity.group.
                    PlayBackActivity PA = (PlayBackActivity) getLocalActivityManager().getActivity(strTabId.PLAYBACK);
                    if(isRecord){
                        if(PA.getSelectTab()==2){
                            try{
                                PlayBackVideoActivity PVB = (PlayBackVideoActivity)PlayBackActivity.group
                                        .getLocalActivityManager().getActivity("Module2");
                                // A missing video child leaves isRecord and the icon unchanged.
                                // Any exception from the lookup or cast is swallowed the same way.
                                if(PVB!=null){
                                    PVB.stopRecord();
                                    isRecord = false;
                                    btn_Record.setImageResource(R.drawable.btn_record);
                                }
                            }catch (Exception e){

                            }
                        }
                    }else{
                        if(PA.getSelectTab()==2){
                            try{
                                PlayBackVideoActivity PVB = (PlayBackVideoActivity)PlayBackActivity.group
                                        .getLocalActivityManager().getActivity("Module2");

                                if(PVB!=null){
                                    // The start is requested first, but the flag and icon change
                                    // only if isPlay_Video reports playback. Pressing record with
                                    // no video playing therefore leaves the button idle.
                                    PVB.startRecord();
                                    if(PVB.isPlay_Video()) {
                                        isRecord = true;
                                        btn_Record.setImageResource(R.drawable.btn_record_recording);
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                    break;
                case 3:
                    break;
            }

        }
    };

    private View.OnClickListener iBtn_SettingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isShowPermissions_SaveTap =true;
            if (tabType != 5) { //Setting
                tabType = 5;
                setTabBtnStatus(tabType);
                changeActivity(tabType);
            }
        }
    };

    /**
     * Gives press feedback to tab buttons that are not the current selection by comparing the view
     * tag from setListener with tabType. The selected button keeps its white background.
     */
    private View.OnTouchListener iBtnTouchListenerfocolor = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            // Every view given this listener is tagged in setListener, so the cast never sees a
            // missing tag. The record button is tagged 6, a value no tab click assigns to tabType,
            // so it always gets the feedback.
            if ((Integer)v.getTag() != tabType){
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.live_btn_bg_dow);
                    Log.i("log", "action_down");//按下

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("log", "action_up");//鬆開
                    v.setBackgroundResource(R.drawable.live_btn_bg_up);
                }
            }

            // Returning false leaves the event unconsumed, so the button's click listener still
            // fires.
            return false;
        }
    };


    /**
     * The about button swaps its image rather than its background and, having no tag, is not
     * compared with tabType.
     */
    private View.OnTouchListener iBtnAboutTouchListenerfocolor = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ibtn_about.setImageResource(R.drawable.about_down);
                Log.i("log", "action_down");//按下

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i("log", "action_up");//鬆開
                ibtn_about.setImageResource(R.drawable.about_up);
            }
            return false;
        }
    };

    /**
     * Assigned in onCreate only on API 23 and above, so on older devices it stays null.
     */
    static TabActivity table_Flow;
    /**
     * The order matters here: window features before setContentView, views bound before listeners,
     * tabs added before a tab is selected.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tabhost);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            table_Flow = this;
        }

        ll_tabbtn = (LinearLayout) findViewById(R.id.ll_tabbtn);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        btn_Live = (ImageButton) findViewById(R.id.ibtn_live);
        btn_SaveList = (ImageButton) findViewById(R.id.ibtn_savelist);
        btn_PB = (ImageButton) findViewById(R.id.ibtn_playback);
        btn_Record = (ImageButton) findViewById(R.id.ibtn_record);
        btn_Download = (ImageButton) findViewById(R.id.ibtn_download);
        ibtn_about = (ImageButton) findViewById(R.id.ibtn_about);
        btn_Setting = (ImageButton) findViewById(R.id.ibtn_setting);

        thost = getTabHost();
        // Starts locked to portrait. The orientation listener later loosens this for some tabs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The tab_type extra is read only while MenuActivity.isCreate is false. After that, new
        // instances reuse the static tabType left by the last tab click.
        if (!MenuActivity.isCreate) {
            Bundle bundleTemp = this.getIntent().getExtras();
            tabType = bundleTemp.getInt("tab_type");
            MenuActivity.isCreate = true;
        }

        // Buttons get their tags and listeners first, the five tabs are added, then the button row
        // and TabHost are set to tabType.
        setListener();
        setAddTab();
        setTabBtnStatus(tabType);
        changeActivity(tabType);
        // Runs on a separate thread, given the default gateway from Util.
        new SettingDateThread(Util.getDefaultGateway(this)).start();
    }


    /**
     * Each resume builds a fresh listener through initOrientationListener.
     */
    protected void onResume() {
        super.onResume();
        initOrientationListener();
    }

    protected void onPause() {
        super.onPause();
        // Relies on onResume having created the listener first.
        mOrientationEventListener.disable();
    }


    private void initOrientationListener() {

        // A new listener is built on every resume; onPause disables it.
        mOrientationEventListener = new OrientationEventListener(Table_Flow.this,   SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                try {
                    // ORIENTATION_UNKNOWN is reported when the device lies flat. Readings from 40 to
                    // 335, or unknown, never return to portrait.
                    // Only 0-39 and 336-359 do, so a reading such as 150 changes nothing.
                    if ((orientation >= 40 && orientation <= 335) || (orientation == ORIENTATION_UNKNOWN)) {
                        // Device turned sideways while in portrait
                        if (((orientation > 245 && orientation < 295) || (orientation > 60 && orientation < 120)) && orientation != ORIENTATION_UNKNOWN && isPort) {
                            // The state flips on every tab, even where rotation is not unlocked. A
                            // later upright reading therefore still runs the portrait branch.
                            isLandscapeMode = true;
                            isPort = false;
                            oriChanged = true;
                            // Rotation is freed only for index 0 (Live), index 3 (SaveList), or
                            // index 1 (Playback) while its sub-tab 2 is shown. On other tabs the
                            // screen stays portrait.
                            if (thost.getCurrentTab() == 0 || thost.getCurrentTab() == 3
                                    || ((thost.getCurrentTab() == 1)
                                    && ((PlayBackActivity) getLocalActivityManager()
                                    .getActivity(strTabId.PLAYBACK)).selectTab == 2)) {
                                // SCREEN_ORIENTATION_USER hands orientation to the device sensor
                                // under the user's rotation preference.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                Log.d("MobileView", "PORT -> LAND");
                            }
                            Log.i("MobileView", "PORT -> LAND" + orientation);
                        }
                    } else if (!isPort) {
                        isLandscapeMode = false;
                        isPort = true;
                        oriChanged = true;

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Log.d("MobileView", "LAND -> PORT");
                        Log.i("MobileView", "LAND -> PORT" + orientation);
                    }
                }catch (Exception e){
                    Log.d("TAG","initOrientationListener onOrientationChanged err");
                }

            }
        };
        // Without an orientation sensor the activity finishes instead of running unlocked.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }else{
            finish();
            Log.i("finish","finish~~~~~~~~~~~~~");
        }
    }

    /**
     * Maps tab number to TabHost index: t=1 selects index 0 (Live), t=5 index 4 (Setting). The
     * initial -1 gives -2 and is skipped.
     */
    private void changeActivity(int t) {
        int tempTab = t - 1;
        Log.d("TAG", "type = " + t);
        if (tempTab >= 0)
            thost.setCurrentTab(tempTab);
    }

    /**
     * These ids are the keys for getLocalActivityManager().getActivity().
     */
    public static final class strTabId {
        /**
         * Each constant serves as both the tab tag and its indicator label in setAddTab, so
         * lookups must use these exact strings.
         */
        public static final String LIVE = "Live";
        public static final String PLAYBACK = "Playback";
        public static final String DOWNLOAD = "Dowmload";
        public static final String SAVELIST = "SaveList";
        public static final String SETTING = "Setting";
    }

    /**
     * The addTab order fixes the indices 0-4 that changeActivity, the orientation listener and
     * onConfigurationChanged rely on.
     */
    private void setAddTab() {
        Intent intent01 = new Intent(this, LiveActivity.class);
        thost.addTab(thost.newTabSpec(strTabId.LIVE).setIndicator(strTabId.LIVE).setContent(intent01));

        Intent intent02 = new Intent(this, PlayBackActivity.class);
        thost.addTab(thost.newTabSpec(strTabId.PLAYBACK).setIndicator(strTabId.PLAYBACK).setContent(intent02));

        Intent intent03 = new Intent(this, DownloadActivity.class);
        thost.addTab(thost.newTabSpec(strTabId.DOWNLOAD).setIndicator(strTabId.DOWNLOAD).setContent(intent03));

        Intent intent04 = new Intent(this, SaveListActivity.class);
        thost.addTab(thost.newTabSpec(strTabId.SAVELIST).setIndicator(strTabId.SAVELIST).setContent(intent04));

        Intent intent05 = new Intent(this, SettingActivity.class);
        thost.addTab(thost.newTabSpec(strTabId.SETTING).setIndicator(strTabId.SETTING).setContent(intent05));


    }

    /**
     * The tags equal the tab numbers used for tabType, which is what the touch listener compares
     * against. The record button uses 6 so it never matches a tab.
     */
    private void setListener() {

        btn_Live.setTag(1);
        btn_SaveList.setTag(4);
        btn_PB.setTag(2);
        btn_Download.setTag(3);
        btn_Record.setTag(6);
        btn_Setting.setTag(5);

        btn_Live.setOnClickListener(iBtn_LiveOnClickListener);
        btn_SaveList.setOnClickListener(iBtn_SaveRecordsOnClickListener);
        btn_PB.setOnClickListener(iBtn_PlayBackOnClickListener);
        btn_Download.setOnClickListener(iBtn_DownloadOnClickListener);
        btn_Record.setOnClickListener(iBtn_recordsOnClickListener);
        ibtn_about.setOnClickListener(iBtn_AboutOnClickListener);
        btn_Setting.setOnClickListener(iBtn_SettingOnClickListener);

        btn_Live.setOnTouchListener(iBtnTouchListenerfocolor);
        btn_SaveList.setOnTouchListener(iBtnTouchListenerfocolor);
        btn_PB.setOnTouchListener(iBtnTouchListenerfocolor);
        btn_Record.setOnTouchListener(iBtnTouchListenerfocolor);
        btn_Download.setOnTouchListener(iBtnTouchListenerfocolor);
        ibtn_about.setOnTouchListener(iBtnAboutTouchListenerfocolor);
        btn_Setting.setOnTouchListener(iBtnTouchListenerfocolor);

    }

    /**
     * The selected tab gets a white background and its "_down" image, and the other four are
     * reset. The record and about buttons are not touched, and a type outside 1-5 changes nothing.
     */
    private void setTabBtnStatus(int type) {
        switch (type) {
            case 1://live
                btn_Live.setBackgroundResource(R.color.white);
                btn_SaveList.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_PB.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Download.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Setting.setBackgroundResource(R.drawable.live_btn_bg_up);

                btn_Live.setImageResource(R.drawable.btn_live_down);
                btn_SaveList.setImageResource(R.drawable.btn_savelist);
                btn_PB.setImageResource(R.drawable.btn_playback);
                btn_Download.setImageResource(R.drawable.btn_download);
                btn_Setting.setImageResource(R.drawable.btn_setup);

                break;
            case 2://Playback
                btn_PB.setBackgroundResource(R.color.white);
                btn_SaveList.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Download.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Live.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Setting.setBackgroundResource(R.drawable.live_btn_bg_up);

                btn_Live.setImageResource(R.drawable.btn_live);
                btn_SaveList.setImageResource(R.drawable.btn_savelist);
                btn_PB.setImageResource(R.drawable.btn_playback_down);
                btn_Download.setImageResource(R.drawable.btn_download);
                btn_Setting.setImageResource(R.drawable.btn_setup);

                break;
            case 3://Download
                btn_Download.setBackgroundResource(R.color.white);
                btn_SaveList.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_PB.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Live.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Setting.setBackgroundResource(R.drawable.live_btn_bg_up);

                btn_Live.setImageResource(R.drawable.btn_live);
                btn_SaveList.setImageResource(R.drawable.btn_savelist);
                btn_PB.setImageResource(R.drawable.btn_playback);
                btn_Download.setImageResource(R.drawable.btn_download_down);
                btn_Setting.setImageResource(R.drawable.btn_setup);

                break;
            case 4://SaveList
                btn_SaveList.setBackgroundResource(R.color.white);
                btn_PB.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Download.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Live.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Setting.setBackgroundResource(R.drawable.live_btn_bg_up);

                btn_Live.setImageResource(R.drawable.btn_live);
                btn_SaveList.setImageResource(R.drawable.btn_savelist_down);
                btn_PB.setImageResource(R.drawable.btn_playback);
                btn_Download.setImageResource(R.drawable.btn_download);
                btn_Setting.setImageResource(R.drawable.btn_setup);

                
                break;
            case 5://Setting
                btn_Live.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_SaveList.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_PB.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Download.setBackgroundResource(R.drawable.live_btn_bg_up);
                btn_Setting.setBackgroundResource(R.color.white);

                btn_Live.setImageResource(R.drawable.btn_live);
                btn_SaveList.setImageResource(R.drawable.btn_savelist);
                btn_PB.setImageResource(R.drawable.btn_playback);
                btn_Download.setImageResource(R.drawable.btn_download);
                btn_Setting.setImageResource(R.drawable.btn_setup_down);
                 break;

        }
    }

    /**
     * The version check is started on every onStart. Its reply arrives as a message to
     * Msg01Handler.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //MobileVersion 讀取伺服器版本
        Util.versionCheckToServer(this,Msg01Handler);

    }


    /**
     * Created during construction with no Looper argument, so it is bound to the thread that built
     * the activity and runs its callbacks there.
     */
    @SuppressLint("HandlerLeak")
    private Handler Msg01Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled. Other codes are ignored.
            if (msg.what == 1) { //version check callback
                boolean needCallCheckVersion = false;
                String PackageInfoVersionNum = "";
                try {
                    // If the lookup fails, the local version stays "", which rules out the
                    // stored-version comparison below.
                    PackageInfoVersionNum = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    Object[] obj = (Object[]) msg.obj;
                    // With a 7-element reply, obj[0] equal to "N" forces the dialog. Otherwise
                    // obj[2] must equal "N" and the local version must be non-empty. Only then is
                    // the decision left to Util.versionCompare against the stored
                    // ServerVersionNum, where a result of "N" shows the dialog.
                    if (obj != null && obj.length == 7) {
                        if (((String) obj[0]).equals("N")) {
                            needCallCheckVersion = true;
                        } else if (!((String) obj[2]).equals("N") || PackageInfoVersionNum == null || PackageInfoVersionNum.equals("")) {
                            needCallCheckVersion = false;
                        } else {
                            String PrefServerVersion = Util.ReadStringFromFile("ServerVersionNum", Table_Flow.this);
                            if ((PrefServerVersion == null || PrefServerVersion.equals("")) || !Util.versionCompare(PackageInfoVersionNum, PrefServerVersion).equals("N"))
                                needCallCheckVersion = false;
                            else needCallCheckVersion = true;
                        }
                    } else {
                        // Any other reply shape falls back to the stored ServerVersionNum alone.
                        // The dialog appears only if both versions are non-empty and
                        // versionCompare returns "N".
                        String PrefServerVersion = Util.ReadStringFromFile("ServerVersionNum", Table_Flow.this);
                        if ((PrefServerVersion == null || PrefServerVersion.equals("")) || PackageInfoVersionNum == null || PackageInfoVersionNum.equals("") || !Util.versionCompare(PackageInfoVersionNum, PrefServerVersion).equals("N")) {
                            needCallCheckVersion = false;
                        } else needCallCheckVersion = true;
                    }


                    // The dialog cannot be cancelled, and its only button finishes the activity,
                    // so the user cannot stay on this screen once it appears.
                    if (needCallCheckVersion) {
                        new AlertDialog.Builder(Table_Flow.this)
                                .setCancelable(false)
                                .setTitle(getResources().getString(R.string.Alert_Title_Msg))
                                .setMessage(getResources().getString(R.string.VersionCheckMsg))
                                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Table_Flow.this.finish();
                                    }
                                }).show();
                    }
                } catch (Exception err) {
                    Log.d("TAG", "V2 Show err");
                }
            }
        }
    };

    /**
     * Passes the new configuration to the child shown by the current tab. Download and Setting
     * (indices 2 and 4) instead get portrait requested again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(thost.getCurrentTab()==0){
                ((LiveActivity) getLocalActivityManager().getActivity(strTabId.LIVE)).configurationChanged(newConfig);
                Log.d("LiveActivity", "onConfigurationChanged");
            } else if (thost.getCurrentTab() == 1) {

                PlayBackActivity PA = (PlayBackActivity) getLocalActivityManager().getActivity(strTabId.PLAYBACK);
                // For Playback, only sub-tab 2 has a video child to notify. Other sub-tabs just
                // log.
                if(PA.selectTab ==2){
                    PlayBackVideoActivity PVB = (PlayBackVideoActivity) PA
                            .getLocalActivityManager().getActivity("Module2");
                    PVB.configurationChanged(newConfig);
                    Log.d("PlayBackVideoActivity", "onConfigurationChanged");
                }
                Log.d("PlayBackActivity", "onConfigurationChanged");

            } else if (thost.getCurrentTab() == 3) {
                ((SaveListActivity) getLocalActivityManager().getActivity(strTabId.SAVELIST)).configurationChanged(newConfig);
                Log.d("SaveListActivity", "onConfigurationChanged");
            } else if (thost.getCurrentTab() == 2 || thost.getCurrentTab() == 4) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            Log.d("TAG","轉向失敗");
        }
    }

    /**
     * Only request code 102 is checked. An empty result or a first entry that is not granted shows
     * the toast, and other codes show nothing.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {

            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && requestCode == 102) {
                Toast.makeText(Table_Flow.this, getResources().getString(R.string.permission_WRITE_EXTERNAL_STORAGE), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

}
