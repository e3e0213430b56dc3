/*
 * Connects native UI inspection to other components through broadcasts. Construction registers a
 * static receiver for the get-list action, and each comma-separated name list it receives is
 * handed to native QualityTesting.getUIList. onPutGameUIList takes a snapshot of each control id
 * as a QualityGameControl and broadcasts the list as a parcelable extra. onOpenForm broadcasts a
 * bare intent. Registration and sending are skipped when the context is null.
 */
package com.android.gl2jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.util.ArrayList;

public class QualityBroadcastManager 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(QualityBroadcastManager.class);
	public static final String BROADCAST_NAME_GETUILIST = "com.pelverel.getuilist";
	public static final String BROADCAST_NAME_PUTUILIST = "com.pelverel.putuilist";
	public static final String BROADCAST_NAME_ONOPENFORM = "com.pelverel.thegameopenui";
	private Context	_context = null;
	
	public QualityBroadcastManager(Context context)
	{
		// Keeps the application context rather than the given one, so registration is not tied to
		// a single activity. A null context disables every send and the registration.
		_context = context != null ? context.getApplicationContext() : null;
		// Every instance registers the same static receiver; QualityTesting creates only one
		// instance, lazily.
		registerBoradcastReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 发送控件列表到UI端，
	 * @param idCtrlArray 控件id数组
	 */
	public void onPutGameUIList(String[] idCtrlArray)
	{
		// Each QualityGameControl constructor makes several native queries, so every id costs one
		// round of native calls.
		ArrayList<QualityGameControl> list = new ArrayList<QualityGameControl>();
		for(int i = 0; i < idCtrlArray.length; i++) {
			list.add(new QualityGameControl(idCtrlArray[i]));
		}
		
		Intent intent = new Intent(BROADCAST_NAME_PUTUILIST);
		intent.putParcelableArrayListExtra("uilist", list);
		if (_context != null)
			_context.sendBroadcast(intent);
	}
	
	/**
	 * 打开界面后发送广播给界面端，
	 * <br>此时，控件为可见状态.
	 */
	public void onOpenForm()
	{
		Intent intent = new Intent(BROADCAST_NAME_ONOPENFORM);
		if (_context != null)
			_context.sendBroadcast(intent);
	}
		
	public void registerBoradcastReceiver(BroadcastReceiver broadcastReceiver) 
	{
		if (_context != null)
		{
			// This literal matches BROADCAST_NAME_GETUILIST, so the two must change together.
			IntentFilter intentfilter = new IntentFilter("com.pelverel.getuilist");
			_context.registerReceiver(broadcastReceiver, intentfilter);
		}
	}
	
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			LOGGER.debug("BroadcastReceiver: ");
			// For example, the extra "a,b" becomes {"a","b"}. A missing or empty extra sends an
			// empty array, so native getUIList is called for every broadcast received.
			String list = intent.getStringExtra("ControlNameList");
			if(list != null && !list.isEmpty())
			{
				String[] nameList = list.split(",");
				QualityTesting.getUIList(nameList);
			}
			else
			{
				QualityTesting.getUIList(new String[0]);
			}
		}};
}
