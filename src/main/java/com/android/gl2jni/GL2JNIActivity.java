/*
 * Hosts the native game and ties the Android lifecycle to it. onCreate starts audio and the
 * platform SDK. On a first run for a new version it refreshes copied assets, then loads the
 * bundled native libraries from the disk directory and sets up logging, analytics, JNI modules and
 * the rewarded-video listener. The GL view (a MyLinelayout with a MyEdit text field in a
 * FrameLayout) is only built after write-storage permission is granted, so linearLayout stays null
 * until then, which is why lifecycle methods check it first. Lifecycle events are forwarded to the
 * SDK wrapper and sent to native code as CallCProject messages.
 */
package com.android.gl2jni;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.drasafen.CubeMapRender;
import com.drasafen.GameSensorManager;
import com.drasafen.MyLinelayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naver.glink.android.sdk.Glink;
import com.sdk.define.LogConfig;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.NxGameSystem;
import com.sdk.handle.NxPlatForm;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.ScreenObserver;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.platform.MobileSDKUtil;
import com.cyrorel.BillingService;
import com.cyrorel.os.MyEngine;
import com.cyrorel.util.PermissionRequest;
import com.tortetro.joinutil.SnailAnySDKActivityWrapper;
import com.soLibraryManager.FileUtils;
import com.soLibraryManager.LibraryManager;
import com.utils.DownLoadObb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.fmod.FMOD;

public class GL2JNIActivity extends Activity
{
	private static final Logger LOGGER = LoggerFactory.getLogger(GL2JNIActivity.class);

    /**
     * Library names without the "lib" prefix and ".so" suffix, in load order. loadSOLibrarys turns
     * "fmod" into "<disk dir>dll/libfmod.so" and loads it under the name "fmod". deleteSOLibrarys
     * removes the same names, so both methods follow this one array.
     */
    private final String[] _soLibs = {"fmod","fmodstudio","msc","uuid_shared","cryptocli","snail_real_audio_client","fm_main"};
	/**
	 * Static so generic motion events can reach it. It is null until InitGL2View creates it, and
	 * events that arrive before then are ignored.
	 */
	public static EventAxis m_Axis;
	public MyEdit edittext;
	/**
	 * framelayout and linearLayout are both created in InitGL2View and stay null until
	 * write-storage permission has been granted.
	 */
	public FrameLayout framelayout = null;
	public MyLinelayout linearLayout = null;
	public MyLinelayout getLinearLayout()
	{
		return linearLayout;
	}

	/**
	 * Does nothing; the screen is kept on by the window flag set in onCreate.
	 */
	public static void openScreenKeepOn()
	{
	}

	public static void closeScreenKeepOn()
	{
	}

	/**
	 * The disk directory is the root for copied assets, the dll/ library copies, version.ini and
	 * trace.log.
	 */
	public static String getSetUpPath()
	{
		String tSetUpPath = SDCardScanner.getDiskDir();
		LOGGER.debug("getSetUpPath:" + tSetUpPath);
		return tSetUpPath;
	}

	public static String getPackagePath()
	{
		// Relies on the activity that onCreate registers with PlatFromDefine.setGameActivity.
		String tPackagePath = PlatFromDefine.getGameActivity().getPackageResourcePath();
		LOGGER.debug("getPackagePath:" + tPackagePath);
		return tPackagePath;
	}
	public static void OnStep(float total_sec)
	{
	}
	@Override
	protected void onStart() {
		super.onStart();
		SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(this);
		ActionLog.onStart();
		AdsLog.onStart(LogConfig.getMediaID(), LogConfig.getAccount(), LogConfig.getGameID());
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(this);
	}

	@Override
	protected void onStop() {
		// Passes 0 to native music control; onResume passes 1 to undo it.
		GL2JNILib.controlMusic(0);

		// The pause message is only sent once the view exists, while the resume message in
		// onResume is sent unconditionally.
		if(linearLayout != null)
		{
			NxJNIManager.getInstance().CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_PAUSED, null);
		}

		try
		{
			// Blocks the calling thread for 500 ms after the pause message, before the SDK stop
			// callbacks run.
			Thread.sleep(500);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		LOGGER.debug("onStop");


		SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(this);

		ActionLog.onStop();
		AdsLog.onStop(LogConfig.getMediaID(), LogConfig.getAccount(), LogConfig.getGameID());
		super.onStop();
		if(linearLayout != null)
			linearLayout.onPause();

		this.onPause();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		LOGGER.debug("onPause");

		SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(this);
		IronSource.onPause(this);

	}
	
	@Override
	protected void onResume() {
		// Music is only turned back on while CubeMapRender.isInitEn is not true.
		if(CubeMapRender.isInitEn !=true)
			GL2JNILib.controlMusic(1);

		LOGGER.debug("onResume");
		super.onResume();

		SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(this);
		if(linearLayout != null)
			linearLayout.onResume();

		NxJNIManager.getInstance().CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_RESUME, null);

		IronSource.onResume(this);
	}
	
	@Override
	protected void onDestroy() {

		SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(this);
		if(linearLayout != null)
			linearLayout.onDestroy();

		super.onDestroy();
		// Ends the whole process when the activity is destroyed, so static state such as m_Axis
		// never carries over into a later launch.
		int currentPid = android.os.Process.myPid();
		android.os.Process.killProcess(currentPid);

		FMOD.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LOGGER.debug("onConfigurationChanged");

		SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(this, newConfig);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is registered with PlatFromDefine early because getPackagePath and other
		// static helpers look it up from there.
		FMOD.init(this);
		NxPlatForm tNxPlat = NxPlatForm.getIntance();
		tNxPlat.onAnySDKInit(this);
		PlatFromDefine.setGameActivity(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//hide navbar
		DeviceInfo.hideNavbar();

		// Must run before loadSOLibrarys. On a first run, the old library copies are deleted and
		// the assets refreshed before any library is loaded from the disk directory. onCreate
		// carries on even when the low-space alert is shown; the activity only finishes when that
		// alert's button is pressed.
		CopyFilesFromAPK();

		loadSOLibrarys();

		// Native methods can only be called after the library that defines them has been loaded by
		// loadSOLibrarys.
		GL2JNILib.setActivity(this);


		//read log config ini
		LogConfig.LoadConfig(this);
		//Set path
		LogConfig.SetConfigPath();
		// LogConfig has to be loaded and its path set before these calls, because they read the
		// media, game, channel and URL values from it.
		MobileSDKUtil.init("",2,false,this);
		MobileSDKUtil.dataCollectInit(LogConfig.getCollectUrl());
		MobileSDKUtil.crashInitExceptionCatcherNew(String.valueOf(LogConfig.getGameID()), LogConfig.getChannelName(),
				LogConfig.getChannelID(), false, SDCardScanner.getDiskDir() + "trace.log");
		//Action
		MobileSDKUtil.actionInit(LogConfig.getGameID(), LogConfig.getChannelID());
		MobileSDKUtil.actionLaunch();
		MobileSDKUtil.actionActivate();
		//init channel SDK
		MobileSDKUtil.initChannelSDK();

		Locale.getDefault().getLanguage();
		// The SDK helper language is fixed to zh_TW whatever the device locale is.
		SnailUtil.setSelectedLanguage("zh_TW");

		ScreenObserver tScreenObserver = new ScreenObserver(this);
		tScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
			}

			@Override
			public void onScreenOff() {
				// The soft keyboard is hidden on screen-off only when the system version is 21 and
				// the view has been built.
				if(DeviceInfo.getSystemVersion() == 21 && linearLayout != null)//5.0
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(linearLayout.getWindowToken(), 0);
				}
			}
		});
		//JNI
		NxJNIManager.getInstance().InitJniHandler(this.getMainLooper());

		//add JNI module
		NxJNIManager.getInstance().addJNIModule(new NxGameSystem());
		// Registers the same platform instance that ran onAnySDKInit at the top of onCreate, so
		// native calls reach that already-initialised object.
		NxJNIManager.getInstance().addJNIModule(tNxPlat);


		Glink.initGlobal(this,getString(com.aicombo.klzd.R.string.glink_neoid_consumer_key),getResources().getInteger(com.aicombo.klzd.R.integer.glink_community_id));

		GameSensorManager.getInstance().init(this);

		//reward
		IronSource.init(this,"YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);

		// Only the rewarded callback forwards anything to native code; every other callback just
		// logs.
		IronSource.setRewardedVideoListener(new RewardedVideoListener()
		{
			@Override
			public void onRewardedVideoAdOpened() {
				Log.d("setRewarded","onRewardedVideoAdOpened======");
			}

			@Override
			public void onRewardedVideoAdClosed() {
				Log.d("setRewarded","onRewardedVideoAdClosed======");
			}

			@Override
			public void onRewardedVideoAvailabilityChanged(boolean b) {
				Log.d("setRewarded","onRewardedVideoAvailabilityChanged======"+b);
			}

			@Override
			public void onRewardedVideoAdStarted() {
				Log.d("setRewarded","onRewardedVideoAdStarted======");
			}

			@Override
			public void onRewardedVideoAdEnded() {
				Log.d("setRewarded","onRewardedVideoAdEnded======");
			}

			@Override
			public void onRewardedVideoAdRewarded(Placement placement)
			{

				// Native code gets three values in this order: placement name, reward name,
				// placement id. The receiving side must read them in the same order.
				CVarList tvarlist = new CVarList();
				tvarlist.addString(placement.getPlacementName());
				tvarlist.addString(placement.getRewardName());
				tvarlist.addInt(placement.getPlacementId());
				NxJNIManager.getInstance().CallCProject(AndroidToCProject.PLATFORM_CALLBACK_ONREWARDE_VIDEO_ADREWARDER, tvarlist);
				Log.d("setRewarded","onRewardedVideoAdRewarded======" +placement.getPlacementName()+"==="+placement.getRewardName()+"==="+placement.getPlacementId());
			}

			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
				Log.d("setRewarded","onRewardedVideoAdShowFailed======"+ironSourceError.getErrorMessage());
			}

			@Override
			public void onRewardedVideoAdClicked(Placement placement) {
				Log.d("setRewarded","onRewardedVideoAdClicked======" +placement.getPlacementName()+"==="+placement.getRewardName());
			}
		});
		IronSource.shouldTrackNetworkState(this, true);
		MyEngine.getEngine().setContext(this);

		// Camera and location are requested one by one and do not block startup. The next call is
		// the one that gates building the game view.
		showRequestPage(permission);
		showRequestPageForBilling(savedInstanceState);
		BillingService.setBindMobileVisible(false);
	}

	/**
	 * When a permission is denied and the system would still show a rationale, the same permission
	 * is requested again, and this repeats on each such denial. Once the system stops offering a
	 * rationale, the request chain ends without result.
	 */
	private void requestPermission(final String per){
		SnailUtil.requestPermissionNew(GL2JNIActivity.this, per, new PermissionListener(){

			@Override
			public void onGranted(String strPermission) {
			}

			@Override
			public void onDenied(String strPermission) {
				//permission denied, request permission again while the system still asks for it
				if (ActivityCompat.shouldShowRequestPermissionRationale(GL2JNIActivity.this, per))
					requestPermission(per);
			}

		});
	}
	private void showRequestPage(String[] permission){
		if(permission!=null && permission.length>0){
			for(String per:permission){
				requestPermission(per);
			}
		}
	}
	/**
	 * Initialised when the object is constructed, before onCreate runs, so it is already filled
	 * when showRequestPage reads it.
	 */
	private final String[] permission = {
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Receives every permission result through onRequestPermissionsResult; its callbacks drive
	 * showRequestPageForBilling.
	 */
	PermissionRequest permissionRequest = new PermissionRequest(this);


	/**
	 * The style and layout are looked up by name at runtime, so they must exist under these exact
	 * names in the app's resources.
	 */
	private Dialog showWelDialog(Activity activity) {
		Resources resource = activity.getResources();
		int style = resource.getIdentifier("Channel_CustomDialog", "style", activity.getPackageName());
		Dialog dialog = new Dialog(activity, style);
		int layoutId = resource.getIdentifier("channel_welcome", "layout", activity.getPackageName());
		dialog.setContentView(layoutId);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the welcome dialog and waits for write-storage permission. When it is granted, the OBB
	 * step runs, the game view is built and the dialog is closed. When it is denied, the dialog is
	 * closed and this method calls itself, showing a new dialog and a new request, until
	 * permission is granted.
	 */
	private void showRequestPageForBilling(Bundle savedInstanceState) {
		Dialog dialog = showWelDialog(GL2JNIActivity.this);
		/*
		 * request write storage permission
		 * add obb file
		 */
		permissionRequest.startRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000 * 10, new PermissionRequest.Callback() {
			@Override
			public void onCallback(boolean result) {
				if (result) {//granted
					// The OBB result is only logged; the view is built whether or not it
					// succeeded.
					boolean resultdowload = DownLoadObb.downLoadObb(GL2JNIActivity.this);
					Log.d("appsttore", "obb===" + resultdowload);
					InitGL2View(savedInstanceState);
					dialog.cancel();

				} else {//denied
					dialog.cancel();
					showRequestPageForBilling(savedInstanceState);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding here is what makes the startRequest callback in showRequestPageForBilling
		// fire.
		permissionRequest.onResponse(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		LOGGER.debug("onBackPressed");
		// super is not called, so the activity does not finish on its own; native code decides
		// what back does.
		NxJNIManager.getInstance().CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGGER.debug("onActivityResult");

		super.onActivityResult(requestCode, resultCode, data);

		SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(this, requestCode, resultCode, data);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LOGGER.debug("onNewIntent");

		super.onNewIntent(intent);
		
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(this, intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LOGGER.debug("onSaveInstanceState");

		super.onSaveInstanceState(outState);
		
		SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(this, outState);
		// The view's state is only saved once it exists.
		if(linearLayout != null)
			linearLayout.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// The navigation bar is hidden again each time focus returns, as onCreate does at
			// startup.
			DeviceInfo.hideNavbar();
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		LOGGER.debug("onGenericMotionEvent");
		if(m_Axis != null)
			m_Axis.CheckChange(event);
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Loads each entry of _soLibs in array order from "<disk dir>dll/lib<name>.so".
	 */
	private void loadSOLibrarys()
	{
		int iLibsLen = _soLibs.length;
		for (int i = 0;i < iLibsLen;i++)
		{
			String tSDPathOfSo = SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so";
			Log.d("loadSOLibrarys()","tSDPathOfSo=="+tSDPathOfSo);
			LibraryManager.loadFromSdCard(this,tSDPathOfSo,"lib" + _soLibs[i] + ".so",_soLibs[i]);
		}
	}

	/**
	 * Removes each library both from the app-private "libs" directory and from the dll/ folder
	 * under the disk directory.
	 */
	private void deleteSOLibrarys()
	{
		int iLibsLen = _soLibs.length;

		for(int i = 0;i < iLibsLen;i++)
		{
			File f = this.getDir("libs",0);
			f = new File(f,"lib" + _soLibs[i] + ".so");
			if (f.exists()) f.delete();
		}

		for (int i = 0;i < iLibsLen;i++)
		{
			String tSDPathOfSo = SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so";
			FileUtils.deleteFile(tSDPathOfSo);
		}

	}
	/**
	 * Deletes any leftover so.tmp. Only on a first run does it remove the old libraries and check
	 * that the reported memory size is at least config.ini's ResourceSize. It then copies
	 * ResFileList.dat and every asset path listed in it into the disk directory. If space is
	 * short, it shows a non-cancelable alert and returns without copying. An IOException while
	 * reading config.ini is logged, and copying goes ahead anyway.
	 */
	private void CopyFilesFromAPK()
	{
		String dataDir = SDCardScanner.getDiskDir();
		File file = new File(dataDir+"so.tmp");
		if (file.exists()) {
			file.delete();
		}

		if(isFristRun())
		{
			LOGGER.debug("isFristRun");

			deleteSOLibrarys();

			try
			{
				IniReader config = new IniReader(this,"config.ini",true);
				String vResourceSize = config.getValue("ResourceSize","value");
				String vFreeSpaceSize = SDCardScanner.getAllMemorySize();
                // A null size reading counts as 0, so the check below fails for any positive
                // ResourceSize. For example, free "500" against ResourceSize "800" gives 500 < 800
                // and shows the alert.
                long longFreeSpaceSize = 0;
                if (vFreeSpaceSize != null) {
                    longFreeSpaceSize = Long.valueOf(vFreeSpaceSize);
                }
				if(longFreeSpaceSize < Long.valueOf(vResourceSize))
				{
					AlertDialog.Builder tAlert = new AlertDialog.Builder(this);
					tAlert.setMessage("SD\u9357\uff04\u2516\u95c2\u7fe0\u7b09\u74d2\u7b79\u7d12");
					tAlert.setCancelable(false);
					tAlert.setPositiveButton("\u7ead\ue1bc\u757e",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									GL2JNIActivity.this.finish();
								}
							});
					AlertDialog tRealAlert = tAlert.create();
					tRealAlert.show();
					return;
				}
			} catch (IOException e)
			{
				LOGGER.error(e,"config.ini \u7481\u5757\u68f6\u6fb6\u8fab\u89e6");
			}

			// The list is copied out of the assets first and then read back from disk. Each of its
			// lines is used as both the asset name and the path relative to dataDir.
			FileUtils.assetToFile(this, "ResFileList.dat", dataDir+"ResFileList.dat");

			ArrayList<String> resList = FileUtils.readFileToList(dataDir+"ResFileList.dat");
			if(resList != null)
			{
				for (String s : resList) {
					FileUtils.assetToFile(this,s,dataDir+s);
				}
			}
		}

	}
	/**
	 * Returns false only when version.ini exists in the disk directory and its app/version equals
	 * the one bundled in the assets. A missing file, a differing version or any exception while
	 * reading gives true. For example, disk "1.0.3" against asset "1.0.4" compares unequal,
	 * returns true, and the resources are copied again.
	 */
	private boolean isFristRun()
	{
		try
		{
			File file = new File(SDCardScanner.getDiskDir() + "version.ini");
			if (file.exists())
			{
				IniReader sd = new IniReader(this, SDCardScanner.getDiskDir() + "version.ini", false);
				IniReader asset = new IniReader(this,"version.ini", true);
				String sdVersion = sd.getValue("app", "version");
				String assetVersion = asset.getValue("app", "version");
				if (assetVersion.compareTo(sdVersion) == 0)
				{
					return false;
				}
			}
		}catch (Exception e)
		{
			// unreadable version info counts as a first run
		}
		return true;
	}
	/**
	 * Builds the view tree. The edit text is added before linearLayout, so the GL layout is drawn
	 * above it in the FrameLayout. m_Axis is created last, so motion events are only handled once
	 * the view exists.
	 */
	private FrameLayout InitGL2View(Bundle saved)
	{
		linearLayout = new MyLinelayout(this,saved);
	    GL2JNILib.setasset(this.getAssets());

	    ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(
	    		ViewGroup.LayoutParams.FILL_PARENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT);
	    ViewGroup.LayoutParams Params2 = new ViewGroup.LayoutParams(
	    		ViewGroup.LayoutParams.FILL_PARENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT); 
	    
		edittext = new MyEdit(this);

		framelayout = new FrameLayout(this);

        framelayout.setLayoutParams(Params);
        edittext.setLayoutParams(Params2);
        // The edit text and the GL layout are linked both ways: here, and through SetEditText
        // below.
        edittext.setCocos2dxGLSurfaceView(linearLayout);


        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        linearLayout.SetEditText(edittext);
		// The keyboard starts hidden; the text field is only there to take IME input.
		linearLayout._HideImeKeyBoard();

        framelayout.addView( edittext );
        framelayout.addView( linearLayout );

        setContentView(framelayout);
		m_Axis = new EventAxis();
		return framelayout;

	}
}
