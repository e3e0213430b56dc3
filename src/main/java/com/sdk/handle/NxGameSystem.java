/*
 * Implements the IGameSystem callbacks for exiting or restarting the game, opening a web panel,
 * reading the clipboard and reporting facts about the device. Each method that returns a CVarList
 * builds a new one and fills it by position, either with one int flag or with a count followed by
 * that many strings. The current game activity is fetched from PlatFromDefine on each call instead
 * of being kept in a field. A static flag keeps the local exit dialog from opening twice.
 */
package com.sdk.handle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.ClipboardManager;

import com.android.gl2jni.GL2JNIActivity;
import com.drasafen.CameraSupport;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IGameSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.WebManager;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.util.ArrayList;
import java.util.List;

public class NxGameSystem implements IGameSystem {
	private static final Logger LOGGER = LoggerFactory.getLogger(NxGameSystem.class);
	private NxJNIManager _jni;
	/**
	 * Static, so it is shared by every instance. It is set once the exit dialog is shown and
	 * cleared by either dialog button.
	 */
	private static boolean _dialogIsShow = false;
	
	public NxGameSystem(){
		_jni = NxJNIManager.getInstance();
	}
	
	@Override
	public void onExitApp(int type) {
		// Type 0 schedules a relaunch and then kills the process, type 2 finishes and kills
		// without a relaunch, and any other value goes through doExitGame.
		if(type == 0){
			Activity activity = PlatFromDefine.getGameActivity();
			
			Intent mStartActivity = new Intent();   
			// Points the intent at the activity's own class in its own package, so the alarm
			// reopens the same game screen.
			mStartActivity.setClassName(activity.getPackageName(), activity.getClass().getName());
			
		    int mPendingIntentId = -1;
		    
		    // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code of
		    // -1 before this one is created.
		    PendingIntent mPendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), mPendingIntentId, mStartActivity,  
		            PendingIntent.FLAG_CANCEL_CURRENT);
		    
		    AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);   
		            
		    // 100毫秒后重新启动游戏
		    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);   
		            
		    //結束程式   
		    activity.finish();   
		    // The alarm has to be registered before this call, because nothing after the process
		    // kill runs.
		    android.os.Process.killProcess(android.os.Process.myPid());
		}
		else if(type == 2){
			Activity activity = PlatFromDefine.getGameActivity();
			activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else{
			doExitGame();
		}
	}
	
	private void doExitGame(){
		GL2JNIActivity activity = PlatFromDefine.getGameActivity();
		// A platform login hands the exit to the SDK's own flow and shows no local dialog.
		if (PlatFromDefine.getIsLoginByPlatForm() == true) {
			SnailAnySDKUser.getInstance().callExitGameFunction(activity);
            return;
		}
		if(_dialogIsShow) return;
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(activity);
		mAlertDialog.setMessage("\u7ead\ue1bc\u757e\u95ab\ufffd\u9351\u70d8\u7236\u93b4\ufffd").setCancelable(false)
		.setPositiveButton("\u7ead\ue1bc\u757e",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Activity _gameActivity = PlatFromDefine.getGameActivity();
						// Confirming only finishes the activity and does not kill the process,
						// unlike onExitApp.
						_gameActivity.finish();
						_dialogIsShow = false;
					}
				})
		.setNegativeButton("\u9359\u6828\u79f7",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						_dialogIsShow = false;
					}
				});
		AlertDialog _exitDialog = mAlertDialog.create();
		_exitDialog.show();
		// The dialog is not cancelable, so Back cannot close it without clearing the flag; only
		// the two buttons reset it.
		_dialogIsShow = true;
	}
	
	@Override
	public void onGMCrash() {
		LOGGER.debug("\u5a34\u5b2d\u762f\u5b95\u2542\u7c1d");
        // Throws an Error rather than an Exception, so catch (Exception) blocks further up the
        // stack do not absorb it.
        throw new Error("\u5a34\u5b2d\u762f\u5b95\u2542\u7c1d");
	}

	@Override
	public CVarList invokeGameUserCentenrIsEnabled() {
		CVarList result = new CVarList();
		String isShowUserCenter = PlatFromDefine.getMeta(MetaDefine.IS_SHOW_USERCENTER_FORM_GAME);
		// Only the exact string "true" shows the button. The meta value must be non-null for
		// equals to be called.
		if(isShowUserCenter.equals("true")){
			// Sends the enum's ordinal, so reordering ShowUsercenterFormGame changes the number
			// the caller receives.
			result.addInt(ShowUsercenterFormGame.USER_CENTER_BTN_SHOW.ordinal());
		}
		else{
			result.addInt(ShowUsercenterFormGame.USER_CENTER_BTN_HIDE.ordinal());
		}
		return result;
	}

	@Override
	public void onGameBulletinBoard(String dataString) {
	}

	@Override
	public void onShowHtmlPanel(String url, double param1, float param2, float param3) {
		// param1 is truncated toward zero, so 2.9 becomes 2.
		WebManager.showWebPage(PlatFromDefine.getGameActivity(), url,(int)param1,0,0,param2,param3);
	}
	@Override
	public void onGooglePushRequest() {
		CVarList result = new CVarList();
	}

	@Override
	public void setPastContent(String content) {
		
	}

	@Override
	public CVarList getPastContent() {
		String pastContentStr = "";
		GL2JNIActivity activity = PlatFromDefine.getGameActivity();
		CVarList result = new CVarList();
		// Without an activity the result still holds one empty string, the same shape as a
		// successful read.
		if(activity == null ){
			result.addString("");
			return result;
		}
		else{
			// Both branches cast the same manager object: before Honeycomb to the old text-only
			// class, and afterwards to the ClipData-based one.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				
				try {
					ClipboardManager cmb = (ClipboardManager) PlatFromDefine.getClipboardMgr();
					pastContentStr = (cmb.hasText() ? cmb.getText().toString()
							: "");
				} catch (Exception ex) {	
					ex.printStackTrace();
				}
			} else {
				try {
					android.content.ClipboardManager cmb = (android.content.ClipboardManager) PlatFromDefine.getClipboardMgr();
					String mimeType = "text/plain";
					// Only the first item of a plain-text primary clip is read. A thrown exception
					// leaves the string empty.
					if (cmb.getPrimaryClipDescription().hasMimeType(mimeType)) {
						ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
						if (item != null) {
							pastContentStr = (item.getText() != null) ? item.getText().toString() : "";
						}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				
			}
			result.addString(pastContentStr);
		}
		return result;
	}
	
	@Override
	public CVarList invokeCheckRunningIllegalApp() {
		CVarList result = new CVarList();
		try {
			List<String> appIdList = new ArrayList<String>();
			// "activity" is the value of Context.ACTIVITY_SERVICE.
			ActivityManager activityManager = (ActivityManager) PlatFromDefine.getGameActivity().getSystemService("activity");
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
			
			if(appProcessInfos!=null)
			{
				for(int i=0;i<appProcessInfos.size();i++)
				{
					appIdList.add(appProcessInfos.get(i).processName);
				}
			}
			
			
			// Asks for at most 100 running services.
			List<ActivityManager.RunningServiceInfo>  serviceInfos= activityManager.getRunningServices(100);
			if(serviceInfos!=null)
			{
				for(int i=0;i<serviceInfos.size();i++)
				{
					appIdList.add(serviceInfos.get(i).process);
				}
			}
			
			
			List<PackageInfo>   packageInfos=PlatFromDefine.getGameActivity().getPackageManager().getInstalledPackages(0);
			if(packageInfos!=null&&packageInfos.size()>0){
				for(PackageInfo packageInfo:packageInfos){
					appIdList.add(packageInfo.packageName);
				}
			}
			
			// The count is written first and then the strings. Duplicates are kept, so 3
			// processes, 2 services and 40 packages give 45 followed by 45 names.
			result.addInt(appIdList.size());
			for(String appId:appIdList)
			{
				result.addString(appId);
			}
		} catch (Exception e) {
			// The count is added only after all gathering is done, so a failure leaves just this 0
			// in the result.
			result.addInt(0);
			LOGGER.error(e,"invokeCheckRunningIllegalApp \u947e\u5cf0\u5f47\u6960\u5c83\u7609\u6769\u6d9a\u25bc\u6fb6\u8fab\u89e6");
		}
		
		return result;
	}
	@Override
	public CVarList canUseCamera() {
		CVarList result = new CVarList();
		// The boolean becomes 1 or 0 so the caller reads an int, as in isAndroidEmulator.
		boolean canUseCamera = CameraSupport.canUseCamera();
		if (canUseCamera) {
			result.addInt(1);
		}
		else {
			result.addInt(0);
		}
		return result;
	}
	@Override
	public CVarList isAndroidEmulator() {
		CVarList result = new CVarList();
		if (DeviceInfo.isAndroidEmulator()) {
			result.addInt(1);
		}
		else {
			result.addInt(0);
		}
		return result;
	}
	
}
