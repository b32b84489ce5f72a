/*
 * Lists the video files kept in a fixed folder under external storage, filters them by four
 * radio-button tabs, and plays a tapped file in an embedded VideoView. onCreate finds the views
 * and calls init, which builds the adapter, maps the tab buttons and attaches their listeners.
 * Each onResume rescans the folder into per-tab lists and reapplies the selected tab, but only
 * once the write-storage permission is granted or on releases before M. selectTab and the list
 * fields are shared by the tab setters, updateLVData puts a fresh adapter on the list, and a tap
 * on a name posts a message to the handler, which starts playback.
 */
package com.gartalix.ventra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gartalix.ventra.util.FlatTabGroup;
import com.gartalix.ventra.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 設備影片清單(include 分頁)
 */
public class SaveListActivity extends Activity {
 
    private ListView lv_file;//設備影片List
	private FlatTabGroup tabGroup;//設備檔名Tab group

	//Rb
	private RadioButton tabGroup_RB_L ;//Live
	private RadioButton tabGroup_RB_P ;//Playback
	private RadioButton tabGroup_RB_D ;//DownLoad
	private RadioButton tabGroup_RB_ALL ;//All

	//設備檔名
	private static final int ALL = 0;//顯示全部
	private static final int LIVE = 1;//顯示Live影片  檔名含_L
	private static final int PLAYBACK = 2;//顯示Playback影片	檔名含_PB
	private static final int DOWNLOAD = 3;//顯示DownLoad影片	檔名含_D
	
	/**
	 * Kept across pause and resume, so initRBUI shows the same tab after a rescan; the tab
	 * listeners compare against it to skip reloading the tab already on screen.
	 */
	private int selectTab = ALL;// Default 0=ALL	
	
	//LV
	ListAdapter adapter = null;
	//
	List<Map<String, String>> child_video;
	// all
	List<Map<String, String>> child_video_ALL;
	// Live
	List<Map<String, String>> child_video_L;
	// Playback
	List<Map<String, String>> child_video_P;
	// DownLoad
	List<Map<String, String>> child_video_D;
	
	
	/**
	 * Set once in initLV and read by doResume and the delete dialog when they rescan; playVideo
	 * and the delete step build the same path on their own.
	 */
	String dir_path_videos;

	private LinearLayout ll_title = null;//標題
	private LinearLayout ll_lv = null;//播放清單
	private LinearLayout ll_video_bg = null;//Video 背景

	/**
	 * Name of the last tapped row. The scroll listener compares each visible row's text with it so
	 * the highlight follows the file, not the recycled row view.
	 */
	private String currFileName;
	private String delFileName;
	/**
	 * Adapter position of the last tapped row, or -1 for none; onPause resets it.
	 */
	private int selectItem = -1;//依滑鼠點擊LV位置

	//Listener
	private ArrayList<RadioButton> listOfRadioButtons;
	
	/**
	 * Starts as portrait; configurationChanged acts only when the new orientation differs from
	 * this recorded one, so repeated calls with the same orientation do nothing.
	 */
	private boolean isPort = true;//直式
	boolean isLandscapeMode = false;//Landscape 模式 管制

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savelist);


		lv_file = (ListView) findViewById(R.id.lv_file);
		tabGroup = (FlatTabGroup) findViewById(R.id.tabGroup);

		video_player = (VideoView) this.findViewById(R.id.videoView);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
		ll_video_bg = (LinearLayout) findViewById(R.id.ll_video_bg);

		Util.deleteDownloadTmpFile();

		// init must run after video_player is found above, because it attaches the MediaController
		// to that view.
		init();
	}
	
	// ========================================================================================
	@Override
	protected void onResume() {
		super.onResume();

		// onPause hides the player, so it is made visible again on every resume.
		video_player.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The permission is checked and requested through the static Table_Flow.table_Flow
			// activity, not this one, with request code 102.
			int permissionCheck = ContextCompat.checkSelfPermission(Table_Flow.table_Flow, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED){
				// The request is made only while this static flag is set and the flag is then
				// cleared. Later resumes without the permission show a toast and skip doResume, so
				// the list keeps whatever it last held.
				if (Table_Flow.isShowPermissions_SaveTap) {
					ActivityCompat.requestPermissions(Table_Flow.table_Flow,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							102);

					Table_Flow.isShowPermissions_SaveTap = false;
				}
				else Toast.makeText(this, getResources().getString(R.string.permission_WRITE_EXTERNAL_STORAGE), Toast.LENGTH_LONG).show();

			}
			else doResume();
		}
		else doResume();



	}  // end of onResume

	/**
	 * The rescan must come first: initRBUI hands the freshly filled list of the selected tab to a
	 * new adapter.
	 */
	private void doResume(){
		initChildDataList(dir_path_videos);
		initRBUI();
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the tapped position, stops playback and hides the player; onResume shows it
		// again.
		selectItem = -1;
		video_player.stopPlayback();
		video_player.setVisibility(View.INVISIBLE);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private MediaController mController;
	/**
	 * initialize
	 */
	private void init() {
		//
		mController = new MediaController(this);
		// Links controller and player in both directions so the controller's buttons drive this
		// VideoView.
		video_player.setMediaController(mController);
		mController.setMediaPlayer(video_player);

		//
		initLV();
		// setGroup must run before setListener, which calls methods on the four radio-button
		// fields that setGroup fills.
		setGroup();
		setListener();
	}
	/**
	 * 初始化LV	
	 */
	private void initLV() {

		// The five lists are created only here; later scans clear and refill the same objects
		// instead of replacing them.
		child_video = new ArrayList<Map<String, String>>();
		child_video_L = new ArrayList<Map<String, String>>();
		child_video_P = new ArrayList<Map<String, String>>();
		child_video_D = new ArrayList<Map<String, String>>();
		child_video_ALL = new ArrayList<Map<String, String>>();

		dir_path_videos = Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/Ventra/videos";

		// The first adapter shows the empty child_video until doResume selects a tab's list.
		adapter = new ListAdapter(this, child_video);
		lv_file.setAdapter(adapter);
	}

	/**
	 * set group
	 */
	private void setGroup() {
		try{
			//
			if (tabGroup.getChildCount() == 4) {
				listOfRadioButtons = tabGroup.getRadioButtons();
				tabGroup_RB_ALL = listOfRadioButtons.get(ALL);
				tabGroup_RB_L = listOfRadioButtons.get(LIVE);
				tabGroup_RB_P = listOfRadioButtons.get(PLAYBACK);
				tabGroup_RB_D = listOfRadioButtons.get(DOWNLOAD);
			}
		} catch (Exception e) {}
	}
		
/**
 * 初始化 RB- UI
 */
    private void initRBUI() {

		// No default branch; the only values the code stores in selectTab are these four
		// constants.
		switch (selectTab) {
		case ALL:
			setRB_ALL_Data();
			break;
		case LIVE:
			setRB_L_Data();
			break;
		case PLAYBACK:
			setRB_P_Data();
			break;
		case DOWNLOAD:
			setRB_D_Data();//下載
			break;
		}
    }
	
	/**
	 * UPDATE LV
	 */
	private void updateLVData(List<Map<String, String>> list) {
		try {
			// A new adapter is built for every tab change or rescan rather than changing the data
			// of the existing one.
			adapter = new ListAdapter(SaveListActivity.this, list);
			lv_file.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * setListener
	 */
	private void setListener() {

		//Rd Botton
		tabGroup_RB_ALL.setOnClickListener(RB_ALL_OnClickListener);
		tabGroup_RB_L.setOnClickListener(RB_L_OnClickListener);
		tabGroup_RB_P.setOnClickListener(RB_P_OnClickListener);
		tabGroup_RB_D.setOnClickListener(RB_D_OnClickListener);
				
		// lv_file
		lv_file.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,int scrollState) {
					}

					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

					    	// getChildAt counts visible children from 0, not adapter positions, so
					    	// visibleItemCount bounds the loop.
					    	for (int i = 0; i < visibleItemCount; i++) {
					    		View v = lv_file.getChildAt(i);

					    	    if(v != null) {
					    	    	ViewHolder holder = (ViewHolder) v.getTag();

									if(holder.sFileName.getText().equals(currFileName)){
										holder.hScrollView.setBackgroundResource(R.color.moto_click_color);
									}else{
										holder.hScrollView.setBackgroundResource(R.color.moto_color_no);
									}
								}
							}

						}
					});
		
		// Item clicks only log; taps are handled by the file-name listener set in getView.
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("TAG", "");
			}
		});
	}

	// Tab 點選, 已選取的 Tab 不重新載入
	private View.OnClickListener RB_ALL_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (selectTab != ALL) {
				setRB_ALL_Data();
			}
		}
	};

	private View.OnClickListener RB_L_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (selectTab != LIVE) {
				setRB_L_Data();
			}
		}
	};

	private View.OnClickListener RB_P_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (selectTab != PLAYBACK) {
				setRB_P_Data();
			}
		}
	};

	private View.OnClickListener RB_D_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (selectTab != DOWNLOAD) {
				setRB_D_Data();
			}
		}
	};

	
    /**
     * set ALL Data
     */
	private void setRB_ALL_Data() {
    	// Records the tab, checks only this button, gives it white text and the other three
    	// #CC0000, then shows its list; the other three setters follow the same pattern.
    	selectTab = ALL;
		tabGroup_RB_ALL.setChecked(true);
		tabGroup_RB_L.setChecked(false);	
		tabGroup_RB_P.setChecked(false);	
		tabGroup_RB_D.setChecked(false);	

		tabGroup_RB_ALL.setTextColor(Color.WHITE);
		tabGroup_RB_L.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_P.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_D.setTextColor(Color.parseColor("#CC0000"));
			
		updateLVData(child_video_ALL);
    }
    /**
     * set rb_live Data
     */
	private void setRB_L_Data() {
    	// Same steps as the ALL setter, for the Live list.
    	selectTab = LIVE;
		tabGroup_RB_ALL.setChecked(false);
		tabGroup_RB_L.setChecked(true);
		tabGroup_RB_P.setChecked(false);
		tabGroup_RB_D.setChecked(false);

		tabGroup_RB_ALL.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_L.setTextColor(Color.WHITE);
		tabGroup_RB_P.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_D.setTextColor(Color.parseColor("#CC0000"));

		updateLVData(child_video_L);
   }
    /**
     * set rb_playback Data
     */
	private void setRB_P_Data() {
    	// Same steps as the ALL setter, for the Playback list.
    	selectTab = PLAYBACK;
		tabGroup_RB_ALL.setChecked(false);
		tabGroup_RB_L.setChecked(false);
		tabGroup_RB_P.setChecked(true);
		tabGroup_RB_D.setChecked(false);

		tabGroup_RB_ALL.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_L.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_P.setTextColor(Color.WHITE);
		tabGroup_RB_D.setTextColor(Color.parseColor("#CC0000"));

		updateLVData(child_video_P);
   }

    /**
     * set rb_DownLoad Data
     */
	private void setRB_D_Data() {
    	// Same steps as the ALL setter, for the DownLoad list.
    	selectTab = DOWNLOAD;
		tabGroup_RB_ALL.setChecked(false);
		tabGroup_RB_L.setChecked(false);
		tabGroup_RB_P.setChecked(false);
		tabGroup_RB_D.setChecked(true);

		tabGroup_RB_ALL.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_L.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_P.setTextColor(Color.parseColor("#CC0000"));
		tabGroup_RB_D.setTextColor(Color.WHITE);

  		updateLVData(child_video_D);
	}


	/**
	 * Clears the given list and adds a map with key "child" holding the name of each regular file
	 * not ending in ".h264". listFiles returns null when the folder is missing or is not a
	 * directory; the loop then throws, the catch ends the scan and the list stays empty.
	 */
	private void initChildDataList(List<Map<String, String>> list_child, String dirStr) {
		try {
			list_child.clear();
			File[] fileList = new File(dirStr).listFiles();// 取得目錄下子檔案名稱
			for (File file : fileList) {
				if (file.isFile()) {// 將檔名加入list子項目中
					String sFile = file.getName();
					//排除h264
					if(!sFile.endsWith(".h264")){

						Map<String, String> listItem_image = new HashMap<String, String>();
						listItem_image.put("child", sFile);
						list_child.add(listItem_image);// 將影像檔案名稱加至list項目中
					}
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	/**
	 * 依檔名,寫入各自List
	 */
	private void initChildDataList(String dirStr) {
		// Fills all lists in one pass. Every kept file goes into the ALL list, and the same map
		// instance is added to each tab whose marker the name contains. A missing folder leaves
		// every list empty, since they are cleared before listFiles.
		try {
			child_video.clear();
			child_video_ALL.clear();
    		child_video_L.clear();
    		child_video_P.clear();
    		child_video_D.clear();
			
			String _L = "_L";//Live
			String _P = "_PB";//Playback
			String _D = "_D";//DownLoad

			
			File[] fileList = new File(dirStr).listFiles();// 取得目錄下子檔案名稱
			for (File file : fileList) {
				if (file.isFile()) {// 將檔名加入list子項目中
					String sFile = file.getName();
					//排除h264
					if(!sFile.endsWith(".h264")){
						Map<String, String> listItem_image = new HashMap<String, String>();
						listItem_image.put("child", sFile);
						//
						child_video_ALL.add(listItem_image);// 將影像檔案名稱加至list項目中
						
						//L
						if (sFile.indexOf(_L) > 0) {
							child_video_L.add(listItem_image);// 將影像檔案名稱加至list項目中
						}
						//PB
						if (sFile.indexOf(_P) > 0) {
							child_video_P.add(listItem_image);// 將影像檔案名稱加至list項目中
						}
						//D
						if (sFile.indexOf(_D) > 0) {
							child_video_D.add(listItem_image);// 將影像檔案名稱加至list項目中
						}
					}
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	
	private VideoView video_player;
	/**
	 * Joins the folder path with the given name and hands the plain file path to the player as a
	 * URI; any exception is swallowed and nothing plays.
	 */
	private void playVideo(String sName) {
		try {
			// 播放影片檔
			String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Ventra/videos";
    		File sdDir = new File(dir_path);
			File videoFile = new File(sdDir, sName);
			String video_Path = videoFile.getPath();
			
		    video_player.setVideoURI(Uri.parse(video_Path));
	    	video_player.requestFocus();
			video_player.start();

		} catch (Exception e) {}
	}   


	/**
	 * Binds a list of {"child": file name} maps to rows with a name, a delete button and a
	 * horizontal scroll container; the screen size is read once, when the adapter is built.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<Map<String, String>> mItemList;
		
        int vWidth = 0;
        int vHeight = 0;     	
		
		public ListAdapter(Context context, List<Map<String, String>> list_child) {

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItemList = list_child;
			
            DisplayMetrics dm = new DisplayMetrics();
            // getWindowManager is the enclosing activity's, so the adapter can only be built from
            // inside SaveListActivity.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            vWidth = dm.widthPixels;
            vHeight = dm.heightPixels;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the map; the click handlers read mItemList and row views
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int m_position, View convertView, ViewGroup parent) {
			// 自訂ViewHolder	
			ViewHolder holder;
			// New rows are inflated and their views looked up once and stored as the tag; recycled
			// rows take the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.device_list_file_child, null);
				holder.hScrollView = (HorizontalScrollView)convertView.findViewById(R.id.hScrollView);
				holder.sFileName = (TextView) convertView.findViewById(R.id.tv_filename);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);//刪除檔名
				convertView.setTag(holder);
				
				holder.sFileName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Stretches the name to the full screen width inside its horizontal scroll
				// container.
				holder.sFileName.setWidth(vWidth);
				holder.sFileName.setFocusable(false);
				holder.sFileName.setFocusableInTouchMode(false);					

				
			} else {
				// 由ViewHolder取回
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured per bind, so the delete dialog removes the file shown in this row at bind
			// time.
			final String fileName = mItemList.get(m_position).get("child");
			
			holder.sFileName.setTextColor(getResources().getColor(R.color.black));
			holder.sFileName.setText(fileName);
			// sFileName listener
			holder.sFileName.setOnClickListener(new View.OnClickListener() {	//
				public void onClick(View v) {
					selectItem = m_position;					
					Log.d("TAG", "OnClickListener selectItem = "+ selectItem);

					int visiblePosition = lv_file.getFirstVisiblePosition();
					
	    			// Turns the adapter position into a child index: with first visible position
	    			// 10, a tap at position 12 uses child 2.
	    			View view = lv_file.getChildAt(m_position - visiblePosition);
	    	    	ViewHolder holder = (ViewHolder)view.getTag();
					holder.hScrollView.setBackgroundResource(R.color.moto_click_color);
					currFileName = holder.sFileName.getText().toString();
							
					
					//to run play mp4
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = currFileName;
							handler.sendMessage(msg);	
						}
					});
					thread.start();

					
	    			//其他被點選過的view 去除點選樣式
					for (int child_index = 0; child_index < lv_file.getChildCount(); child_index++) {
						if ((child_index + visiblePosition) != m_position) {
			    			view = lv_file.getChildAt(child_index);
							if (view != null) {
								ViewHolder holder_old = (ViewHolder) view.getTag();
								holder_old.hScrollView.scrollTo(0, 0);//ori pos
								holder_old.hScrollView.setBackgroundResource(R.color.moto_color_no);
							}
						}
					}
				}
			});
			
			// btn listener (Msg is check)
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The confirm dialog opens only while the ALL list is non-empty.
					if(child_video_ALL.size()>0){											
						new AlertDialog.Builder(SaveListActivity.this)
							.setCancelable(false)
							.setTitle(getResources().getString(R.string.Alert_Title_Msg))
							.setMessage(getResources().getString(R.string.Alert_Title_Delete_Msg))
							.setPositiveButton(getResources().getString(R.string.about_confirm),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
						
									try {
										// The result of delete is not checked. The folder is
										// rescanned afterwards and the current tab's list gets a
										// new adapter, as initRBUI does, without changing the tab
										// buttons.
										String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Ventra/videos";
										File sdDir = new File(dir_path);	
										File file = new File(sdDir,fileName);// 定義File物件
										file.delete();// 刪除檔案
											
										// 重新載入清單
										initChildDataList(dir_path_videos);
										//
										switch (selectTab) {
										case ALL:
											updateLVData(child_video_ALL);
											break;
										case LIVE:
											updateLVData(child_video_L);
											break;
										case PLAYBACK:
											updateLVData(child_video_P);
											break;
										case DOWNLOAD:
											updateLVData(child_video_D);
											break;
										default:
											break;
										}
							        } catch (Exception e) {}
								}
							})
						.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
								}
							})
						.show();
							
					}
					
				}
			});
		
			return convertView;
		}
	}

	/**
	 * Views of one row, stored as that row's tag so recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		public HorizontalScrollView hScrollView;
		public TextView sFileName;//檔案名稱
		public Button btn_delete;//刪除動作
	}

	/**
	 * 播放影片 Handler
	 */
	private Handler handler = new Handler() {
		// For what 1, a non-empty file name starts playback and hides the video background layout;
		// an empty name shows the background instead. Other message codes pass straight to the
		// base class.
		public void handleMessage(Message msg) {
            if(msg.what==1) {

            	//UI Change
            	String file_name = (String)msg.obj;
            	  if(!file_name.equals("") && !file_name.equals(null))
            	  {
        			playVideo(file_name);
        			ll_video_bg.setVisibility(View.GONE);
            	  }
            	  else
            	  {
            		ll_video_bg.setVisibility(View.VISIBLE);  
            	  }

            }

            super.handleMessage(msg);
		}
	};

	
	

	/**
	 * 依螢幕方向 顯示/隱藏 標題與清單
	 */
	public void configurationChanged(Configuration newConfig) {
		// Hides this screen's title and list in landscape and shows them in portrait, along with
		// the static ll_tabbtn and ll_title layouts of Table_Flow; it acts only on a change of
		// orientation, tracked in isPort.
		super.onConfigurationChanged(newConfig);

		int ori = newConfig.orientation;// 取得螢幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT) {//直向

			if (!isPort) {
				isPort = true;
				isLandscapeMode = false;

				ll_title.setVisibility(View.VISIBLE);
				ll_lv.setVisibility(View.VISIBLE);

				//
				Table_Flow.ll_tabbtn.setVisibility(View.VISIBLE);
				Table_Flow.ll_title.setVisibility(View.VISIBLE);

			}
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横向
			if (isPort) {

				isPort = false;
				isLandscapeMode = true;

				ll_title.setVisibility(View.GONE);
				ll_lv.setVisibility(View.GONE);

				//
				Table_Flow.ll_tabbtn.setVisibility(View.GONE);
				Table_Flow.ll_title.setVisibility(View.GONE);

				Log.i("2MobileView", "PORT -> LAND");
			}
		}
	}
	
}
