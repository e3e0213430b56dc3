/*
 * Records game lifecycle actions and reports each one to servers on two channels. The first is a
 * form-encoded line posted to sUrl by sendActionLog. The second is a JSON body posted under PARAMS
 * to paths below collectionAddress by sendActionToServer, sendActionToServerWithFile, event and
 * sendDeviceFrame. Static fields hold the game id, channel and resolution set by init, plus the
 * account, role and server set by login and createRole and cleared by launch, so every later
 * report carries the latest values. Until init copies a non-empty base address, each JSON report
 * is skipped with a debug log, but the form line is still sent.
 */
package com.snail.mobilesdk.collect.action;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;

import org.json.JSONObject;

/**
 * <b>描述：</b>采集行为数据<br>
 */
public class ActionLog {
	
	public static final String TAG = "ActionLog";
	
	/**
	 * Public and mutable; sendActionLog returns without sending when this is empty.
	 */
	public static String sUrl = "http://actionlog.example/actionimp.json";
	
	private static final String DIRECTORY_APPEND = "/api/comm/";
	/**
	 * Stays 0 and the channel stays empty until init runs, and reports sent before then carry
	 * these defaults.
	 */
	private static int sGameId = 0;
	private static String sChannelId = "";
	/**
	 * Platform id sent as c_type in the form line, ctype in action and frame JSON, and platform in
	 * event JSON.
	 */
	private static final int TYPE_ANDROID = 19;
	
	/**
	 * Delimits the slots of extend_data; getExtendData writes it before the first slot and after
	 * the last one.
	 */
	private static final String LINE_SEPARATOR = "|";
	
	/** 行为标识id ： 应用启动 */
	public static final int ACTION_ON_START = 10;
	/** 行为标识id ： 应用退出 */
	public static final int ACTION_ON_STOP = 20;

	/** 行为标识id ： 登陆 */
	public static final int ACTION_LOGIN = 2;
	/** 行为标识id ： 创建角色 */
	public static final int ACTION_CREATE_ROLE = 3;

	/** 行为标识id ： 应用激活 */
	public static final int ACTION_ACTIVATE = 30;

	/** 行为标识id ： 客户端加载资源 */
	public static final int ACTION_LOAD_RESOURCE = 31;

	/** 行为标识id ： 客户端启动 */
	public static final int ACTION_LAUNCH = 32;

	/** 行为标识id ： 客户端退出 */
	public static final int ACTION_EXIT = 33;

	/** 初始化渠道SDK */
	public static final int ACTION_INIT_CHANNEL_SDK = 41;

	/** 启动引擎 */
	public static final int ACTION_ENGINE_START = 42;

	/** 更新资源成功 */
	public static final int ACTION_UPDATE_RES_SUCCESS = 43;

	/** 进入游戏 */
	public static final int ACTION_ENTER_GAME = 44;

	/**
	 * The session fields below are read when a report is built, so a report shows whatever login,
	 * createRole or launch stored last.
	 */
	private static String sServerIp = "";
	private static String sAccount = "";
	private static String sRoleName = "";
	/**
	 * Start timestamp in milliseconds, set by onStart and read and reset to 0 by onStop.
	 */
	private static long actTime = 0;
	
	private static String sResolution = "";

	/**
	 * Base for all JSON endpoints; while empty, every JSON report returns early.
	 */
	private static String collectionAddress = "";
	
	/**
	 * 初始化
	 * @param gameId
	 * @param channelId
	 */
	public static void init(int gameId, String channelId){
		sGameId = gameId;
		sChannelId = channelId;
		// Stored as width*height, for example 1080*1920, and reused in the dpi field and
		// extend_data.
		sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
		collectionAddress = DataCollect.baseAddress;
	}
	
	/**
	 * 发送App激活日志
	 */
	public static void activate(){
		// Runs only when CommonUtil reports a first launch, so later calls send nothing at all.
		if (CommonUtil.isFirstLaunch()) {
			// The form line goes out before the address check, so it is sent even when the JSON
			// report is skipped.
			sendActionLog(ACTION_ACTIVATE, 0, 0, false, 0);
			if (TextUtils.isEmpty(collectionAddress)) {
				Log.d(TAG, "actionAddress is empty!");
				return;
			}
			String url = collectionAddress + DIRECTORY_APPEND + "activate";
			// actId 0 matches no case in getActionJson's switch, so only the base device fields
			// are posted.
			sendActionToServer(url, 0, 0, 0);
		}
	}

	/**
	 * 应用启动
	 */
	public static void onStart(){
		actTime = System.currentTimeMillis();
		sendActionLog(ACTION_ON_START, 1, 0, false, 0);
	}
	
	/**
	 * 应用结束
	 */
	public static void onStop(){
		long endTime = System.currentTimeMillis();
		// Whole seconds between onStart and now; for example, a start at 1,000,000 ms and a stop
		// at 1,095,500 ms give 95. With no prior onStart, actTime is 0 and the result is the
		// seconds since the epoch.
		int putTime = (int) ((endTime - actTime) / 1000);
		LogUtil.d(TAG, "putTime is " + putTime);
		// appendFile is true, so extend_data ends with the scene id and putTime.
		sendActionLog(ACTION_ON_STOP, 0, 0, true, putTime);
		actTime = 0;
	}

	/**
	 * 登陆日志
	 * @param account
	 * @param roleName
	 * @param serverId 服务器id
	 * @param serverIp 服务器ip
	 * @param success
	 * @param loginTime
	 */
	public static void login(String account, String roleName, int serverId, String serverIp, boolean success, int loginTime){
		int actResult = success ? 1 : 0;
		// Session fields are stored before sendActionLog so that its form line already carries the
		// new account, role and server.
		ActionLog.sAccount = account;
		ActionLog.sRoleName = roleName;
		ActionLog.sServerId = serverId;
		ActionLog.sServerIp = serverIp;
		sendActionLog(ACTION_LOGIN, actResult, loginTime, false, 0);
		File file = null;

		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		// The zipped game file is attached only on failure; on success the file stays null.
		if (!success) {
			file = zipFile();
		}
		String url = collectionAddress + DIRECTORY_APPEND + "login";
		// actId 4 adds serverId, serverIp, actTime and actResult to the JSON.
		sendActionToServerWithFile(url, file, 4, loginTime, success ? 1 : 0);
	}
	
	/**
	 * 应用退出日志
	 */
	public static void exit(int exitCode){
		// exitCode travels as sceneIndex, appended after the scene id in extend_data.
		sendActionLog(ACTION_EXIT, 0, 0, true, exitCode);

		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "logoutGame";
		// actId 7 adds only serverId and serverIp to the JSON.
		sendActionToServer(url, 7, 0, 0);
	}

	/**
	 * 更新资源加载状况
	 * @param success 是否加载成功
	 */
	@Deprecated
	public static void loadResource(boolean success){
		// Delegates with a load time of 0.
		loadResource(success, 0);
	}

	/**
	 * 更新资源加载状况
	 * @param success 是否加载成功
	 * @param loadResTime 加载时间
	 */
	public static void loadResource(boolean success, int loadResTime){
		int loadResult = success ? 1 : 0;
		sendActionLog(ACTION_LOAD_RESOURCE, loadResult, 0, false, 0);
		
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}

		File file = null;
		if (!success) {
			// zipFile may still return null, and then the report is sent without an attachment.
			file = zipFile();
		}
		String url = collectionAddress + DIRECTORY_APPEND + "loadSrc";
		// actId 3 adds actTime and actResult but no server fields.
		sendActionToServerWithFile(url, file, 3, loadResTime, success ? 1 : 0);
	}
	
	/**
	 * 客户端启动日志
	 */
	public static void launch(){
		// Clears the session before the form line is sent, so the launch line carries server_id 0
		// and empty account, role and IP.
		sServerId = 0;
		sServerIp = "";
		sAccount = "";
		sRoleName = "";
		sendActionLog(ACTION_LAUNCH, 0, 0, false, 0);
		
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "appStart";
		sendActionToServer(url, 0, 0, 0);

	}
	
	/**
	 * 进入游戏
	 */
	public static void enterGame() {
		sendActionLog(ACTION_ENTER_GAME, 1, 0, false, 0);
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "intoGame";
		// Uses actId 7 like exit, so the JSON carries the current server id and IP.
		sendActionToServer(url, 7, 0, 0);
	}

	/**
	 * 更新资源成功
	 */
	public static void updateResSuccess() {
		// updateResSuccess, initChannelSDK and engineStart report only on the form channel, always
		// with result 1.
		sendActionLog(ACTION_UPDATE_RES_SUCCESS, 1, 0, false, 0);
	}

	/**
	 * 初始化渠道SDK
	 */
	public static void initChannelSDK() {
		sendActionLog(ACTION_INIT_CHANNEL_SDK, 1, 0, false, 0);
	}

	public static void engineStart() {
		sendActionLog(ACTION_ENGINE_START, 1, 0, false, 0);
	}

	/**
	 * 创建角色
	 * @param roleName 角色名称
	 * @param createRoleTime 耗时
	 * @param success 是否创建成功
	 */
	public static void createRole(String roleName, int createRoleTime, boolean success){
		// Only the role name is stored; the server fields keep the values from the last login.
		ActionLog.sRoleName = roleName;
		// The form line always carries result 0 and time 0; the real time and success flag go only
		// into the JSON call below.
		sendActionLog(ACTION_CREATE_ROLE, 0, 0, false, 0);
		
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress  + DIRECTORY_APPEND + "createRole";
		// actId 5 shares case 4's fields: server, time and result.
		sendActionToServer(url, 5, createRoleTime, success ? 1 : 0);
	}
	
	/**
	 * 创建角色
	 * @param roleName 角色名称
	 * @deprecated 请使用{@link #createRole(String, int, boolean)}
	 */
	@Deprecated
	public static void createRole(String roleName){
		// Delegates with a time of 0 and assumes success.
		createRole(roleName, 0, true);
	}
	
	
	/**
	 * 游戏基本信息以及加载游戏模块的日志json
	 * @param actionId 请求类型
	 * @param actTime 耗时
	 * @param actResult 行为结果
	 */
	private static String getActionJson(int actionId, int actTime, int actResult){
		// Puts the base device and app fields, then adds fields chosen by actionId. The actTime
		// parameter shadows the static start timestamp.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", sGameId);//游戏组件id
			jsonObject.put("ctype", TYPE_ANDROID);//平台id
			jsonObject.put("arch", CommonUtil.getCpuFramework());//设备cpu架构
			// Converts bytes to megabytes by two divisions; for example, 2,147,483,648 becomes
			// "2048", sent as a string.
			jsonObject.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));//设备可用运行内存
			jsonObject.put("device", CommonUtil.getDeviceName());//设备型号
			jsonObject.put("adId", CommonUtil.getAdId());//设备广告id
			jsonObject.put("osver", CommonUtil.getOSVersion());//设备操作系统版本
			jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
			jsonObject.put("guid", CommonUtil.getDeviceID());//设备id
			jsonObject.put("networkState", CommonUtil.getNetworkType());//联网状态
			jsonObject.put("dpi", sResolution);// 分辨率信息
			jsonObject.put("version", CommonUtil.getAppVersion());//APP版本号
			jsonObject.put("channelId", sChannelId);//渠道号
			jsonObject.put("lifespan", CommonUtil.getLifeCycleId());//生命周期id
			// Only ids 3 through 7 add fields (3; 4 and 5; 6 and 7); any other id leaves the base
			// fields alone.
			switch (actionId) {
			case 3://加载资源
				jsonObject.put("actTime", actTime);
				jsonObject.put("actResult", actResult);
				break;
				
			case 4://登录日志
			case 5://创建角色
				jsonObject.put("serverId", sServerId);
				jsonObject.put("serverIp", sServerIp);
				jsonObject.put("actTime", actTime);
				jsonObject.put("actResult", actResult);
				break;
				
			case 6:
			case 7://进入游戏、退出游戏
				jsonObject.put("serverId", sServerId);
				jsonObject.put("serverIp", sServerIp);
				break;
			}
			
		} catch (Exception e) {
			// On any exception, the fields put so far are still returned as JSON.
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return jsonObject.toString();
	}
	
	/**
	 * Parameter name passed with each JSON body to HttpUtil.postActionData.
	 */
	private static final String PARAMS = "params";
	
	/**
	 * 将事件统计信息转换成json
	 */
	private static String getEventJson(int actionType, String serverId, String serverIp,
									   String userAccount, String roleName, int actTime, int actResult, String extra) {
		// Every session-related value comes from the caller rather than from the static fields,
		// and serverId is a string here rather than an int.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("actionType", actionType);
			jsonObject.put("gameId", sGameId);
			jsonObject.put("platform", TYPE_ANDROID);
			jsonObject.put("channelId", sChannelId);
			jsonObject.put("gameVersion", CommonUtil.getAppVersion());
			// Fixed literal that is not tied to any other field of this class.
			jsonObject.put("sdkVersion", "2.1.21");
			jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
			jsonObject.put("device", CommonUtil.getDeviceName());
			jsonObject.put("osver", CommonUtil.getOSVersion());
			jsonObject.put("guid", CommonUtil.getDeviceID());//设备id
			jsonObject.put("adId", CommonUtil.getAdId());//设备广告id
			jsonObject.put("serverId", serverId);
			jsonObject.put("serverIp", serverIp);
			jsonObject.put("arch", CommonUtil.getCpuFramework());
			jsonObject.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
			jsonObject.put("root", CommonUtil.isRoot() ? 1 : 0);
			jsonObject.put("networkState", CommonUtil.getNetworkType());
			jsonObject.put("dpi", sResolution);// 分辨率信息
			jsonObject.put("userAccount", userAccount);
			jsonObject.put("roleName", roleName);
			jsonObject.put("actTime", actTime);
			jsonObject.put("actResult", actResult);

			jsonObject.put("extra", extra);

		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return jsonObject.toString();
	}


	/**
	 * Public entry for arbitrary action types that posts to the v2 client action path rather than
	 * below DIRECTORY_APPEND.
	 */
	public static void event(int actionType, String serverId, String serverIp, String userAccount,
							 String roleName, int actTime, int actResult, String extra) {
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "event actionAddress is empty!");
			return;
		}
		String url = collectionAddress + "/v2/api/client/action";
		String json = getEventJson(actionType, serverId, serverIp, userAccount, roleName, actTime, actResult, extra);
		LogUtil.d(TAG, "event url is " + url);
		LogPoster.getInstance().postLog("event url is:" + url + ",\nevent json is " + json);
		// The callbacks only log the outcome; a failed post is not retried.
		HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "sendActionToServer onSuccess " + result);
				LogPoster.getInstance().postLog("sendActionToServer onSuccess " + result);
			}

			@Override
			public void onFailure(String msg, Throwable e) {
				LogUtil.e(TAG, "sendActionToServer onFailure " + msg, e);
				LogPoster.getInstance().postLog("sendActionToServer onFailure:" + msg);
			}
		});
	}

	/**
	 * 发送日志给后台
	 * @param actId 请求类型
	 */
	private static void sendActionToServer(final String url, final int actId, int actTime, int actResult){
		// Shared by the plain JSON reports; each callback only logs, so the callers never learn
		// the result.
		final String json = getActionJson(actId, actTime, actResult);
		LogUtil.d(TAG, "sendActionToServer json is " + json);
		LogPoster.getInstance().postLog("url is:" + url + ",\nsendActionToServer json is " + json);
		HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "sendActionToServer onSuccess " + result);
				LogPoster.getInstance().postLog("sendActionToServer onSuccess " + result);
			}
			
			@Override
			public void onFailure(String msg, Throwable e) {
				LogUtil.e(TAG, "sendActionToServer onFailure " + msg, e);
				LogPoster.getInstance().postLog("sendActionToServer onFailure:" + msg);
			}
		});
	}
	
	/**
	 * 发送日志给后台
	 * @param actId 请求类型
	 */
	private static void sendActionToServerWithFile(String url, File file, int actId, int actTime, int actResult){
		String json = getActionJson(actId, actTime, actResult);
		LogUtil.d(TAG, "sendActionToServerWithFile json is " + json);
		LogPoster.getInstance().postLog("sendActionToServerWithFile url is " + url + ",\n json is " + json);
		// file is null for successful reports or when zipping produced nothing; it is passed
		// through to postActionData unchanged.
		HttpUtil.postActionData(url, PARAMS, json, file, null, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + result);
				LogPoster.getInstance().postLog("sendActionToServerWithFile onSuccess " + result);
			}
			
			@Override
			public void onFailure(String msg, Throwable e) {
				LogUtil.e(TAG, "sendActionToServerWithFile onFailure " + msg, e);
				LogPoster.getInstance().postLog("sendActionToServerWithFile onFailure:" + msg);
			}
		});
	}
	
	/**
	 * 发送行为日志
	 * @param actionId 行为标识id
	 */
	private static void sendActionLog(int actionId, int actResult, int actTime, boolean appendFile, int sceneIndex){
		// Guards only sUrl, not collectionAddress, which is why this channel works before init.
		if (TextUtils.isEmpty(sUrl)) {
			Log.d(TAG, "sendActionLog url is empty");
			return;
		}
		String clientIp = CommonUtil.getIPAddress();
		String macaddress = CommonUtil.getMacAddress();
		StringBuilder content = new StringBuilder();
		// Builds key=value pairs joined by &, with values appended as they are and not
		// URL-encoded, and the session fields read at send time.
		content.append("game_id=").append(sGameId).append("&")//
			   .append("server_id=").append(sServerId).append("&")//
			   .append("act_id=").append(actionId).append("&")//
			   .append("act_result=").append(actResult).append("&")//
			   .append("act_time=").append(actTime).append("&")//
			   .append("acount=").append(sAccount).append("&")//
			   .append("role_name=").append(sRoleName).append("&")//
			   .append("c_ip=").append(clientIp).append("&")//
			   .append("c_type=").append(TYPE_ANDROID).append("&")//
			   .append("server_ip=").append(sServerIp).append("&")//
			   .append("mac_addr=").append(macaddress).append("&")//
			   .append("start_id=").append(CommonUtil.getLifeCycleId()).append("&")//
			   .append("extend_data=").append(getExtendData(appendFile, sceneIndex));
		LogUtil.v(TAG, content.toString());
		LogPoster.getInstance().postLog("正在发送数据：" + content.toString());
		// The callbacks capture the actionId parameter, so each log line names the action that was
		// sent.
		HttpUtil.post(sUrl, content.toString(), new HttpUtil.HttpCallbackListener() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "send action " + actionId + " result is " + result);
				LogPoster.getInstance().postLog("事件" + actionId + "发送成功！");
			}
			
			@Override
			public void onFailure(String msg, Throwable e) {
				LogUtil.e(TAG, "send action log failed: " + msg, e);
				LogPoster.getInstance().postLog("事件" + actionId + "发送失败！错误信息:" + msg);
			}
		});
	}
	
	/**
	 * 拼接扩展字段
	 * @return 扩展字段的值
	 */
	private static String getExtendData(boolean appendFile, int sceneIndex){
		// Builds a |-delimited string that starts and ends with |, holding three empty slots and
		// values from Build and CommonUtil in a fixed order.
		StringBuilder extendContent = new StringBuilder();
		extendContent.append(LINE_SEPARATOR)//
					 .append(Build.CPU_ABI)//
					 .append(LINE_SEPARATOR)//
					 .append("")//
					 .append(LINE_SEPARATOR)//
					 .append(Build.DISPLAY)// 系统显示内部版本号
					 .append(LINE_SEPARATOR)//
					 .append("")//
					 .append(LINE_SEPARATOR)//
					 .append("")//
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.getDeviceName())// 设备名称
					 .append(LINE_SEPARATOR)//
					 .append("Android " + android.os.Build.VERSION.RELEASE)// 操作系统
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.isRoot())//
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.getDeviceID())// 设备id
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.getProviderName())// 运营商代码
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.getNetworkType())// 联网状态
					 .append(LINE_SEPARATOR)//
					 .append(sResolution)// 分辨率信息
					 .append(LINE_SEPARATOR)//
					 .append(CommonUtil.getAppVersion()) //apk版本号
					 .append(LINE_SEPARATOR)//
					 .append(sChannelId) //渠道号
					 .append(LINE_SEPARATOR);
		// Only onStop and exit pass true, which adds a final slot such as sceneId:95 followed by
		// |.
		if(appendFile){
			extendContent.append(GameScene.getSceneId())//游戏场景
			 			 .append(":")
			 			 .append(sceneIndex)
			 			 .append(LINE_SEPARATOR);
		}
		return extendContent.toString();
	}
	
	/**
	 * 设备设备各个状态详细信息(设备频率)
	 * @param frame 设备频率
	 * @return 设备各个状态详细信息(设备频率)json
	 */
	private static String getFrameJson(int frame){
		// Builds a standalone frame payload that does not depend on actionId or the session
		// fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ctype", TYPE_ANDROID);//平台id
			jsonObject.put("gameId", sGameId);//游戏组件id
			jsonObject.put("arch", CommonUtil.getCpuFramework());//设备cpu架构
			// Divides by 1024 once, while restRam divides twice, so the two sizes are scaled
			// differently.
			jsonObject.put("costRam", String.valueOf(CommonUtil.getCostMemorySize() / 1024));//游戏已占用内存
			jsonObject.put("restRam", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));//设备可用运行内存
			jsonObject.put("device", CommonUtil.getDeviceName());//设备型号
			jsonObject.put("adId", CommonUtil.getAdId());//设备广告id
			jsonObject.put("osver", CommonUtil.getOSVersion());//设备操作系统版本
			jsonObject.put("networkState", CommonUtil.getNetworkType());//联网状态
			jsonObject.put("channelId", sChannelId);//渠道号
			jsonObject.put("lifespan", CommonUtil.getLifeCycleId());//生命周期id
			jsonObject.put("frame", frame);
		} catch (Exception e) {
			Log.e(TAG, "method getFrameJson " + e.getMessage(), e);
		}
		return jsonObject.toString();
	}
	
	/**
	 * 发送设备各个状态详细信息(设备频率)
	 * @param frame 设备频率
	 */
	public static void sendDeviceFrame(int frame){
		// Without a base address, no frame data is sent.
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "sendDeviceFrame actionAddress is empty!");
			return;
		}
		// The catch covers both building the JSON and starting the post, so neither escapes to the
		// caller.
		try {
			String json = getFrameJson(frame);
			String url = collectionAddress + DIRECTORY_APPEND + "frame";
			LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + url);
			HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "sendDeviceFrame onSuccess " + result);
					LogPoster.getInstance().postLog("sendDeviceFrame onSuccess " + result);
				}
				
				@Override
				public void onFailure(String msg, Throwable e) {
					LogUtil.e(TAG, "sendDeviceFrame onFailure " + msg, e);
					LogPoster.getInstance().postLog("sendDeviceFrame onFailure " + msg);
				}
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Declared at the end of the class but still a static field: login sets it, launch clears it,
	 * and the form line and action JSON read it.
	 */
	private static int sServerId = 0;
	
	/**
	 * Returns null when CatcherInfo has no game file path, when FileUtil.zipFile returns an empty
	 * path, or when zipping throws.
	 */
	private static File zipFile(){
		File file = null;
		String gameFilePath = CatcherInfo.getInstance().getGameFilePath();
		if (!TextUtils.isEmpty(gameFilePath)) {
			try {
				String zippedFilePath = FileUtil.zipFile(gameFilePath, 500);
				if (!TextUtils.isEmpty(zippedFilePath)) {
					file = new File(zippedFilePath);
				}
			} catch (Exception e) {
				Log.e(TAG, "method zipFile " + e.getMessage(), e);
			}
		}
		return file;
	}
}
