/*
 * A worker thread that makes the phone share its network over Bluetooth: it turns Wi-Fi off, turns
 * Bluetooth on, switches tethering on through reflected methods called on proxy, then probes
 * candidate addresses for a device that answers. Every outcome goes to Msg01Handler as a Message:
 * what 6 carries progress text, what 14 a failure text and what 23 the chosen host. Each state
 * change is retried a few times with sleeps and then read once more. The caller supplies the
 * Method objects, their target proxy and the Wi-Fi manager; nothing runs until start.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartalix.ventra.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SettingBTThred extends Thread {
	
	/**
	 * A new Message is built before every send, so messages already queued are never changed by
	 * later ones.
	 */
	Message msg;
	Activity act;
	BluetoothAdapter adapter;
	Handler Msg01Handler;
	Method mIsBTTetheringOn;
	Method setTetheringOn;
	Object proxy;
	WifiManager wiFiManager;
	
	public SettingBTThred(Activity act,Handler handler,BluetoothAdapter adapter,
			Method mIsBTTetheringOn,Method setTetheringOn,Object proxy,WifiManager wiFiManager){
		
		// Only stores the references; all work happens in run.
		Msg01Handler = handler;
		this.adapter = adapter;
		this.act = act;
		this.mIsBTTetheringOn = mIsBTTetheringOn;
		this.setTetheringOn = setTetheringOn;
		this.proxy = proxy;
		this.wiFiManager = wiFiManager;
		
	}
	
	@Override
	public void run() {
		super.run();
		// The 250 ms sleep before the first check, like every later sleep, can throw; the outer
		// catch reports MsgBT08.
		try {
			
				//停0.25秒
				this.sleep(250);
				
				// A null adapter means the phone has no Bluetooth: MsgBT05 is reported and
				// tethering is still invoked once.
				if (adapter != null) {
					// 先確認Wi-Fi 是否被關閉
					boolean isWifiOff = false;
					// Up to four checks 500 ms apart and one more after the last wait; if Wi-Fi is
					// still on then, isWifiOff stays false.
					for (int i = 0; i < 4; i++) {
						if (wiFiManager.isWifiEnabled()) {
							msg = new Message();
							msg.what = 6;
							msg.obj = act.getResources().getString(R.string.MsgBT11);
							Msg01Handler.sendMessage(msg);
							wiFiManager.setWifiEnabled(false);
							this.sleep(500);
						} else {
							isWifiOff = true;
							break;
						}
					}
					if (!isWifiOff)
						isWifiOff = !wiFiManager.isWifiEnabled();
					// Wi-Fi is still on after all tries, so the failure text is sent and tethering
					// is invoked anyway before the thread ends.
					if (!isWifiOff) {
						msg = new Message();
						msg.what = 14;
						msg.obj = act.getResources().getString(R.string.MsgBT12);
						Msg01Handler.sendMessage(msg);
						setTetheringOn.invoke(proxy, true); // 呼叫開啟無線網路分享

					} else {

						// 確認BT 是否被啟動
						boolean isBTOpen = false;
						// The same four-try, 500 ms pattern and last read, this time for turning
						// Bluetooth on.
						for (int i = 0; i < 4; i++) {
							if (!adapter.isEnabled()) {
								msg = new Message();
								msg.what = 6;
								msg.obj = act.getResources().getString(R.string.MsgBTSetting);
								Msg01Handler.sendMessage(msg);
								adapter.enable();
								this.sleep(500);
							} else {
								isBTOpen = true;
								break;
							}
						}
						if (!isBTOpen)
							isBTOpen = adapter.isEnabled();
						if (isBTOpen) {

							// 確認BT 是否網路分享開啟
							boolean isBTShareOpen = false;
							// Up to three checks one second apart, then one more read. An exception
							// from the enable call ends the loop early.
							for (int i = 0; i < 3; i++) {
								// The reflected method must return a Boolean; the cast unboxes its
								// result.
								isBTShareOpen = (Boolean) mIsBTTetheringOn.invoke(proxy);
								if (!isBTShareOpen) {
									msg = new Message();
									msg.what = 6;
									msg.obj = act.getResources().getString(R.string.MsgBT04);
									Msg01Handler.sendMessage(msg);
									try // 呼叫開啟無線網路分享
									{
										setTetheringOn.invoke(proxy, true);
									} catch (Exception ex) {
										break;
									}
									this.sleep(1000);
								} else {
									break;
								}
							}
							if (!isBTShareOpen)
								isBTShareOpen = (Boolean) mIsBTTetheringOn.invoke(proxy);
							// 網路分享是否開啟
							if (isBTShareOpen) {

								// 確認藍牙網路分享IP
								ArrayList<String> ipList = Util.ConnectedToWiFiHotSpotList();
								String gatewayIP = Util.getGatewayIP(act);
								if (gatewayIP != null
										&& !gatewayIP.equals("")
										&& !gatewayIP.equals("0.0.0.0")) {
									ipList.add(gatewayIP);
								}
								String host = "";
								String BT_Host = "";
								for (int i = 0; i < ipList.size(); i++) {
									
									host = ipList.get(i);

									// Each host is probed with 2000 passed as the limit. A reply
									// containing "OK" picks it; otherwise the second probe picks
									// it if it returns a non-empty string. When no host qualifies,
									// BT_Host stays "" and is still sent with what 23.
									String deviceType = Util.GetInfo_DeviceType(host, 2000);
									// 確認是否為行車記錄器
									if ((deviceType == null) || (deviceType
															.indexOf("OK") < 0)) // 沒連到行車記錄器
									{
										deviceType = Util.GetInfo_DeviceType_2(host);
										if ((deviceType != null)
												&& (!deviceType.equals(""))) // 可以連到
										{
											BT_Host = host;
											break;
										}
										
									} else {
										BT_Host = host;
										break;
									}
								}
								msg = new Message();
								msg.what = 23;
								msg.obj = BT_Host;
								Msg01Handler.sendMessage(msg);
								return;
							} else {
								msg = new Message();
								msg.what = 14;
								msg.obj = act.getResources().getString(R.string.MsgBT07);
								Msg01Handler.sendMessage(msg);
								return;
							}

						} else {
							msg = new Message();
							msg.what = 14;
							msg.obj = act.getResources().getString(R.string.MsgBT06);
							Msg01Handler.sendMessage(msg);
							return;
						}

					}

				} else {
					msg = new Message();
					msg.what = 14;
					msg.obj = act.getResources().getString(R.string.MsgBT05);
					Msg01Handler.sendMessage(msg);
					setTetheringOn.invoke(proxy, true); // 呼叫開啟無線網路分享
					Log.i("Err", "該手機沒有藍牙裝置");
				}
			
			} catch (Exception ex) {
				// Any exception outside the inner tethering try, such as a failed reflective call
				// or an interrupted sleep, ends the thread with MsgBT08.
				msg = new Message();
				msg.what = 14;
				msg.obj = act.getResources().getString(R.string.MsgBT08);
				Msg01Handler.sendMessage(msg);
			}

	}

}
