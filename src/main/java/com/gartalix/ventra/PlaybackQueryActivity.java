/*
 * Lets the user query a device's recorded playback segments on channel 1 or 2, either for the
 * whole current day or for a chosen date and three-hour slot. onCreate inflates the layout, and
 * init wires two two-button tab groups, the slot spinner and the date button, preselecting today
 * and the slot that holds the current hour. Search builds a start and end string, shows a progress
 * dialog, and starts a background thread that probes candidate addresses for a responding device
 * and then starts GetPBListThread with the handler. The handler, on message 1, closes the dialog
 * and copies each returned record, with the connection settings, into PlayBackActivity's shared
 * list, then switches the parent to tab 2, or shows a toast when the list is empty. The click
 * listeners, the worker thread and the handler share state through fields such as isTodaySearch,
 * selectCH and sDeviceIP.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.ventra.util.FlatTabGroup;
import com.gartalix.ventra.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PlaybackQueryActivity extends Activity {

    /**
     * Channel numbers are sent to the device and stored with each result as strings, so CH2
     * becomes "2".
     */
    private final static int CH1 = 1;
    private final static int CH2 = 2;

    private LinearLayout ll_container;
    private LinearLayout ll_sp_data;
    private LinearLayout ll_sp_time;
    private LinearLayout ll1;
    private LinearLayout ll2;

    // Channel Group Layout
    private FlatTabGroup tabGroup_ch;
    private RadioButton tabGroup_ch_RB_1;
    private RadioButton tabGroup_ch_RB_2;
    private ArrayList<RadioButton> listOfRadioButtons_ch;
    /**
     * The selected channel starts at CH1 and changes only through the channel tab listeners. The
     * worker thread reads it when it builds the query, and the handler reads it again when it
     * labels the results.
     */
    private int selectCH = CH1;

    private FlatTabGroup tabGroup;
    private RadioButton tabGroup_RB_1;
    private RadioButton tabGroup_RB_2;
    private ArrayList<RadioButton> listOfRadioButtons;

    /**
     * Holds a dialog only while a query is in progress; the handler dismisses it and resets the
     * field to null.
     */
    private ProgressDialog progdialog = null;
    private GetPBListThread pbListThread = null;
    /**
     * Range strings in date+HH:MM:SS form. getPBList sets them on the UI thread and the worker
     * thread reads them.
     */
    private String strStartTime;
    private String strEndTime;

    private Button btn_Search;

    /**
     * True while the first tab is selected, which means the query spans the whole current day.
     * False means the date button and the time spinner define the range.
     */
    private boolean isTodaySearch = true;
    private Spinner spinner_time;
    /**
     * The address of the first candidate that answered the probe. It is written on the worker
     * thread and read later by the handler, and it stays empty when no candidate answered.
     */
    private String sDeviceIP;

    private Button btn_search_data;
    private String sTodayDate;

    /**
     * The adapter over the fixed slot labels; setCurrentTime relies on it for the getPosition
     * lookup.
     */
    private ArrayAdapter<String> sp_time_List;

    /**
     * Raw records from the last result message. The handler reads START, END, ID, START_UTC and
     * END_UTC from each map as strings.
     */
    ArrayList<HashMap<String, Object>> aryPlayBackDataList = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through the parent activity returned by getParent, not this
        // activity. Dialogs and toasts below likewise use PlayBackActivity.group as their context.
        LayoutInflater factory = LayoutInflater.from(this.getParent());
        View view = factory.inflate(R.layout.activity_playback_query, null);
        setContentView(view);
        tabGroup = (FlatTabGroup) findViewById(R.id.tabGroup);
        tabGroup_ch = (FlatTabGroup) findViewById(R.id.tabGroup_ch);
        btn_Search = (Button) findViewById(R.id.btn_search);
        spinner_time = (Spinner) findViewById(R.id.spinner_time);
        ll_sp_data = (LinearLayout) findViewById(R.id.ll_sp_data);
        ll_sp_time = (LinearLayout) findViewById(R.id.ll_sp_time);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        btn_search_data = (Button) findViewById(R.id.btn_data);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        init();
    }

    /**
     * Order matters here: setSPAdapter must run before setCurrentTime, because setCurrentTime
     * looks up the slot in sp_time_List. With the two calls swapped the lookup hits a null
     * adapter, the catch only logs it, and the spinner stays on its first item.
     */
    private void init() {
        setGroup();
        setGroup_ch();
        setListener();
        setSPAdapter();
        setTodayData();
        setCurrentTime();
    }

    /**
     * sTodayDate is set here and again by getPBList for each today search, so it follows the date.
     */
    private void setTodayData() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern("yyyy-MM-dd");
            // 當日系統時間
            Date currDate = new Date();
            // 當日日期字串
            sTodayDate = formatter.format(currDate);
            // The button text is the date source for other-date searches and the starting point of
            // the date picker.
            btn_search_data.setText(sTodayDate);
        } catch (Exception e) {
            Log.d("TAG", "setTodayData err");
        }
    }

    /**
     * Preselects the three-hour slot that holds the current hour. For hour 14 the 12-to-15 branch
     * matches, "12:00 ~ 15:00" is looked up, and index 4 is selected. HOUR_OF_DAY is always 0 to
     * 23, so some branch always matches and the initial value is only a fallback.
     */
    private void setCurrentTime() {
        try {
            String str = "00:00 ~ 03:00";
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 0 && hour < 3) {
                str = "00:00 ~ 03:00";
            } else if (hour >= 3 && hour < 6) {
                str = "03:00 ~ 06:00";
            } else if (hour >= 6 && hour < 9) {
                str = "06:00 ~ 09:00";
            } else if (hour >= 9 && hour < 12) {
                str = "09:00 ~ 12:00";
            } else if (hour >= 12 && hour < 15) {
                str = "12:00 ~ 15:00";
            } else if (hour >= 15 && hour < 18) {
                str = "15:00 ~ 18:00";
            } else if (hour >= 18 && hour < 21) {
                str = "18:00 ~ 21:00";
            } else if (hour >= 21 && hour < 24) {
                str = "21:00 ~ 24:00";
            }
            // The string must match an adapter entry exactly; getPosition returns -1 for a label
            // it does not hold.
            spinner_time.setSelection(sp_time_List.getPosition(str));
        } catch (Exception e) {
            Log.d("TAG", "setCurrentTime err");
        }
    }

    private void setSPAdapter() {
        try {
            // Slot labels must keep the "HH:MM ~ HH:MM" shape, because getPBList splits on " ~ "
            // and ":" to build the range, and setCurrentTime selects by exact text.
            String[] sDeviceTime = new String[] { "00:00 ~ 03:00", "03:00 ~ 06:00", "06:00 ~ 09:00", "09:00 ~ 12:00", "12:00 ~ 15:00", "15:00 ~ 18:00", "18:00 ~ 21:00", "21:00 ~ 24:00" };
            sp_time_List = new ArrayAdapter<String>(this, R.layout.small_spin_text_size, sDeviceTime);
            // The closed spinner uses the small text layout, while the open dropdown uses the
            // platform's standard item layout.
            sp_time_List.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_time.setAdapter(sp_time_List);
        } catch (Exception e) {
            Log.d("TAG", "setSPAdapter err");
        }
    }

    private void setListener() {
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is built from the tab, date and slot state at the moment of the click.
                getPBList();
            }
        });

        // Opens a date picker that starts from the date on the button, or from today while the
        // button still shows its label.
        btn_search_data.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = null;
                    SimpleDateFormat formatter = new SimpleDateFormat();
                    formatter.applyPattern("yyyy-MM-dd");

                    try {
                        // The button shows the string resource label until setTodayData or the
                        // picker writes a date; from then on its text is parsed as yyyy-MM-dd.
                        if (btn_search_data.getText().equals(getString(R.string.btn_search_data))) {
                            // date = 系統目前時間(當出事資料來源)
                            date = formatter.parse(formatter.format(new Date()));
                        } else {
                            // 當日日期字串 轉換成 日期物件
                            date = formatter.parse(btn_search_data.getText().toString());
                        }
                    } catch (Exception e) {
                    }

                    // Calendar months are zero-based, and DatePickerDialog expects the same, so
                    // the values pass through unchanged.
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    int myyear = c.get(Calendar.YEAR);
                    int mymonth = c.get(Calendar.MONTH);
                    int myday = c.get(Calendar.DAY_OF_MONTH);

                    TextView TVTitle = new TextView(PlayBackActivity.group);
                    TVTitle.setText(PlayBackActivity.group.getResources().getString(R.string.btn_search_data));
                    TVTitle.setPadding(20, 30, 20, 30);
                    TVTitle.setTextSize(20);
                    TVTitle.setBackgroundColor(Color.TRANSPARENT);
                    TVTitle.setTextColor(PlayBackActivity.group.getResources().getColor(R.color.ventra_color));

                    // The chosen date arrives at mDateSetListener, which writes it back to the
                    // button; nothing is queried until Search is pressed.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(PlayBackActivity.group, mDateSetListener, myyear, mymonth, myday);

                    datePickerDialog.setCustomTitle(TVTitle);
                    datePickerDialog.setMessage(null);
                    datePickerDialog.setIcon(android.R.drawable.ic_dialog_info);
                    datePickerDialog.setCancelable(false); // 是否可以取消(包括點選返回鍵,點選空白處無效)
                    datePickerDialog.show();
                } catch (Exception e) {
                    Log.d("TAG", "btn_search_data.setOnClickListener");
                }
            }
        });
    }

    /**
     * Writes the picked date to the button as yyyy-MM-dd. The picker's month is zero-based, so it
     * is incremented, and single digits are zero-padded: month index 2 and day 5 become "03" and
     * "05".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            try {
                String strYear = String.valueOf(year), strMonth = String.valueOf(month + 1), strDay = String.valueOf(dayOfMonth);
                if (strMonth.length() == 1) {
                    strMonth = "0" + strMonth;
                }
                if (strDay.length() == 1) {
                    strDay = "0" + strDay;
                }
                btn_search_data.setText(strYear+"-"+strMonth+"-"+strDay);
            } catch (Exception e) {
                Log.d("TAG", "DatePickerDialog.OnDateSetListener err");
            }
        }
    };

    /**
     * Wires the today and other-date tabs, but only when the group holds exactly two children.
     * Otherwise no listeners are set and the screen stays in today mode. Each tab listener checks
     * its own button, unchecks the other, swaps the text colors, and toggles the date and slot
     * rows against ll1 and ll2.
     */
    private void setGroup() {
        try {
            if (tabGroup.getChildCount() == 2) {
                // 取得所有子RadioButton控件
                listOfRadioButtons = tabGroup.getRadioButtons();
                tabGroup_RB_1 = listOfRadioButtons.get(0);
                tabGroup_RB_2 = listOfRadioButtons.get(1);
                tabGroup_RB_1.setChecked(true);
                tabGroup_RB_1.setTextColor(Color.WHITE);
                // The initial state matches the first tab: the date and slot rows are hidden and
                // ll1 and ll2 are shown.
                ll_sp_data.setVisibility(View.GONE);
                ll_sp_time.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                isTodaySearch = true;
                tabGroup_RB_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons are set explicitly, so the clicked one ends up checked with
                        // white text and the other unchecked with the other color.
                        tabGroup_RB_1.setChecked(true);
                        tabGroup_RB_2.setChecked(false);
                        tabGroup_RB_1.setTextColor(Color.WHITE);
                        tabGroup_RB_2.setTextColor(Color.parseColor("#CC0000"));
                        ll_sp_time.setVisibility(View.GONE);
                        ll_sp_data.setVisibility(View.GONE);
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        isTodaySearch = true;
                    }
                });
                tabGroup_RB_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabGroup_RB_1.setChecked(false);
                        tabGroup_RB_2.setChecked(true);
                        tabGroup_RB_2.setTextColor(Color.WHITE);
                        tabGroup_RB_1.setTextColor(Color.parseColor("#CC0000"));
                        ll_sp_time.setVisibility(View.VISIBLE);
                        ll_sp_data.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.GONE);
                        ll2.setVisibility(View.GONE);
                        isTodaySearch = false;
                    }
                });
            }
        } catch (Exception e) {
            Log.d("TAG", "setGroup err");
        }
    }

    /**
     * Follows the same pattern for the channel tabs, but the only state it changes is selectCH,
     * which the worker thread and the handler read later.
     */
    private void setGroup_ch() {
        try {
            if (tabGroup_ch.getChildCount() == 2) {
                // 取得所有子RadioButton控件
                listOfRadioButtons_ch = tabGroup_ch.getRadioButtons();
                tabGroup_ch_RB_1 = listOfRadioButtons_ch.get(0);
                tabGroup_ch_RB_2 = listOfRadioButtons_ch.get(1);
                tabGroup_ch_RB_1.setChecked(true);
                tabGroup_ch_RB_1.setTextColor(Color.WHITE);
                selectCH = CH1;
                tabGroup_ch_RB_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabGroup_ch_RB_1.setChecked(true);
                        tabGroup_ch_RB_2.setChecked(false);
                        tabGroup_ch_RB_1.setTextColor(Color.WHITE);
                        tabGroup_ch_RB_2.setTextColor(Color.parseColor("#CC0000"));
                        selectCH = CH1;
                    }
                });
                tabGroup_ch_RB_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabGroup_ch_RB_1.setChecked(false);
                        tabGroup_ch_RB_2.setChecked(true);
                        tabGroup_ch_RB_2.setTextColor(Color.WHITE);
                        tabGroup_ch_RB_1.setTextColor(Color.parseColor("#CC0000"));
                        selectCH = CH2;
                    }
                });
            }
        } catch (Exception e) {
            Log.d("TAG", "setGroup err");
        }
    }

    /**
     * Builds the range as "date+HH:MM:SS". Today covers 00:00:00 to 23:59:59. For the slot "09:00
     * ~ 12:00" the start is "date+09:00:00" and the end is the last second before the parsed end
     * hour 12, giving "date+11:59:59".
     */
    private void getPBList() {
        try {
            if (isTodaySearch) {
                // 今日
                sTodayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                strStartTime = sTodayDate + "+00:00:00";
                strEndTime = sTodayDate + "+23:59:59";
            } else {
                // 非今日
                String strDate = btn_search_data.getText().toString();
                String strTime = (String) spinner_time.getSelectedItem();
                String spStartTime = strTime.split(" ~ ")[0];
                String spEndTime = strTime.split(" ~ ")[1];
                // A worked example: "21:00 ~ 24:00" gives end 24, so the end time is "23:59:59" on
                // the same date; "00:00 ~ 03:00" gives end 3 and "02:59:59". The %02d format keeps
                // two digits.
                int end = Integer.valueOf(spEndTime.split(":")[0]);
                strStartTime = strDate + "+" + spStartTime + ":00";
                strEndTime = strDate + "+" + String.format("%02d", end - 1) + ":59:59";
            }
            // The dialog is shown before the network work starts and stays up until the handler
            // receives message 1.
            progdialog = new ProgressDialog(PlayBackActivity.group);
            progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String strMsg = PlayBackActivity.group.getResources().getText(R.string.PlayBackPlayProgressMsg).toString();
            progdialog.setMessage(strMsg);
            progdialog.setCanceledOnTouchOutside(false);
            progdialog.show();
        } catch (Exception e) {
            Log.d("TAG", "getPBList err");
            // If building the range or showing the dialog throws, no query is started.
            return;
        }

        try {
            // Find the device among the hotspot list and the gateway, then query its playback list
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Candidates are the hotspot list first and the gateway last, so a hotspot
                    // address that answers is preferred over the gateway.
                    ArrayList<String> tempList = Util.ConnectedToWiFiHotSpotList();
                    String gatewayIP = Util.getGatewayIP(PlaybackQueryActivity.this);
                    if ((gatewayIP != null) && (!gatewayIP.equals("")) && (!gatewayIP.equals("0.0.0.0"))) {
                        tempList.add(gatewayIP);
                    }
                    // Reset so that an address from a previous search is not reused; when nothing
                    // answers, the query gets an empty address.
                    sDeviceIP = "";
                    for (int i = 0 ; i < tempList.size() ; i++) {
                        String strIP = tempList.get(i);
                        // The first probe, called with 2000 as its second argument, accepts a
                        // reply containing "OK"; failing that, the second probe accepts any
                        // non-empty reply. The loop stops at the first accepted address.
                        String strInfo = Util.GetInfo_DeviceType(strIP, 2000);
                        if ((strInfo != null) && (strInfo.indexOf("OK") >= 0)) {
                            sDeviceIP = strIP;
                            break;
                        } else {
                            strInfo = Util.GetInfo_DeviceType_2(strIP);
                            if ((strInfo != null) && (!strInfo.equals(""))) {
                                sDeviceIP = strIP;
                                break;
                            }
                        }
                    }
                    // strStartTime, strEndTime and selectCH are read here, when the worker reaches
                    // this line. Port 80 and the account values are fixed literals repeated in
                    // every result record below, so change both places together.
                    pbListThread = new GetPBListThread(strStartTime,
                            strEndTime, sDeviceIP, String.valueOf(80), String.valueOf(selectCH), "admin", "admin",
                            handler, false);
                    pbListThread.start();
                }
            });
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * The handler is created with the activity, so handleMessage runs on that thread's looper,
     * where the dialog and views may be touched. Only message 1 is handled; other messages just
     * pass to the superclass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The dialog is dismissed first, so it closes even if processing the list throws.
                if (progdialog != null) {
                    progdialog.dismiss();
                    progdialog = null;
                }
                try {
                    aryPlayBackDataList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    // The shared list is cleared only when the result has entries, so an empty
                    // result keeps the previous list and shows a toast instead.
                    if(aryPlayBackDataList.size()>0){
                        PlayBackActivity.playBackDataList.clear();
                        for (int i=0;i<aryPlayBackDataList.size();i++){
                            HashMap<String, Object> map = aryPlayBackDataList.get(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            // Keys are renamed for PlayBackActivity's list: START becomes
                            // STARTTIME, END becomes ENDTIME, START_UTC becomes BeginTime and
                            // END_UTC becomes EndTime, while ID is copied as is.
                            item.put("STARTTIME", (String) map.get("START"));
                            item.put("ENDTIME", (String) map.get("END"));
                            item.put("ID", (String) map.get("ID"));
                            // sDeviceIP and selectCH are read when the results arrive, not when
                            // the search began.
                            item.put("IPADDRESS", sDeviceIP);
                            item.put("STREAMPORT", String.valueOf(80));
                            item.put("ACCOUNT", "admin");
                            item.put("PASSWORD", "admin");
                            item.put("CHANNEL", String.valueOf(selectCH));
                            item.put("BeginTime", (String) map.get("START_UTC"));
                            item.put("EndTime", (String) map.get("END_UTC"));
                            item.put("TYPE", "");
                            PlayBackActivity.playBackDataList.add(item);
                        }
                        // Switches the parent to tab 2 only after every record has been added.
                        PlayBackActivity.group.setActivity_tab(2, PlaybackQueryActivity.this);
                    } else {
                        Toast.makeText(PlayBackActivity.group, PlayBackActivity.group.getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("TAG","get PB List err");
                }
                // Cleared after every message 1, including when the list could not be processed.
                pbListThread = null;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Locks the screen to portrait each time it returns to the foreground.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Makes Table_Flow's static tab bar and title views visible whenever this screen resumes.
        Table_Flow.ll_tabbtn.setVisibility(View.VISIBLE);
        Table_Flow.ll_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
