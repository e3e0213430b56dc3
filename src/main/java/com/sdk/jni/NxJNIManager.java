/*
 * Routes messages between the Android layer and native C++ code in both directions. Outbound,
 * CallCProject encodes a CVarList and hands it, with the enum ordinal as ID, to GL2JNILib. Inbound
 * synchronous calls are decoded and dispatched to the registered IGameSystem on the calling
 * thread, and their result is encoded back. Asynchronous calls are wrapped in a Message and posted
 * to a Handler, whose looper thread decodes them and dispatches to IPlatForm or IGameSystem.
 * Modules and the handler must be registered through addJNIModule and InitJniHandler before native
 * code calls in, and message IDs on both sides are enum ordinals.
 */
package com.sdk.jni;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.gl2jni.GL2JNILib;
import com.drasafen.LbsObjectTypes;
import com.sdk.modules.IGameSystem;
import com.sdk.modules.IPlatForm;
import com.sdk.utils.CVarList;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.lang.reflect.Field;

/**
 * Android与C++层之间的JNI消息分发.
 */
public class NxJNIManager
{

	/**
	 * @category Block the initialization, protect thread safety
	 */
	private static class JNIManagerSelf
	{
		/**
		 * Created when JNIManagerSelf is first touched, that is on the first getInstance call; JVM
		 * class initialization makes this creation happen once even with concurrent callers.
		 */
		private static final NxJNIManager INSTANCE = new NxJNIManager();
	}

	/**
	 * @category Return singleton instances
	 */
	public static NxJNIManager getInstance()
	{
		return JNIManagerSelf.INSTANCE;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(NxJNIManager.class);
	/**
	 * Bundle key under which receiveAsynchronousCall stores the raw parameter bytes and the
	 * handler reads them back; both sides must use this same key.
	 */
	private static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";

	/** 外部调用函数 */

	/**
	 * 调用C/C++代码.用于一切从Android调用C/C++代码的地方
	 */
	public boolean CallCProject(AndroidToCProject msg, CVarList params)
	{
		try
		{
			// The ID sent to native code is the enum ordinal, so reordering or inserting
			// AndroidToCProject constants shifts the ID of every later constant.
			GL2JNILib.MessageFromAndroidProject(msg.ordinal(), CVarList.encodeByteArray(params));
			return true;
		} catch (Exception e)
		{
			// Any exception from encoding or from the native call is logged and reported as false
			// instead of reaching the caller.
			e.printStackTrace();
			LOGGER.error(e, "CallCProject error.");
			return false;
		}
	}

	/**
	 * 初始化Handler.需要在一个有Looper函数的对象中运行
	 */
	public void InitJniHandler(Looper looper)
	{
		// Only the first call creates the handler; later calls, even with a different Looper, are
		// ignored, so messages always run on the first looper given.
		if (_JNIHandler == null)
		{
			_JNIHandler = new Handler(looper)
			{

				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					Bundle data = msg.getData();

					try
					{
						// msg.what is a CProjectToAndroid ordinal; an ID past the end throws
						// ArrayIndexOutOfBoundsException, which the catch below logs and drops.
						CProjectToAndroid invokeMsg = CProjectToAndroid.values()[msg.what];
						byte[] params = data.getByteArray(ANDROID_MESSAGE_PARAMS_KEY);
						CVarList paramVarList = CVarList.decodeByteArray(params);
						// Runs on the looper thread; exceptions from dispatch other than
						// NullPointerException also end in this catch.
						NxJNIManager.this.dispatchJNIAsynchronousCall(invokeMsg, paramVarList);
					} catch (Exception e)
					{
						LOGGER.error(e, "JIN handleMessage error");
					}
				}

			};
		}
	}

	/** 内部管理 */
	private IGameSystem _gameSystem;
	private IPlatForm _plafForm;

	/**
	 * The first non-null module wins and later registrations are ignored; passing null leaves the
	 * slot empty so a later call can still fill it.
	 */
	public void addJNIModule(IGameSystem module)
	{
		if (_gameSystem == null)
		{
			_gameSystem = module;
		}
	}

	public void addJNIModule(IPlatForm module)
	{
		if (_plafForm == null)
		{
			_plafForm = module;
		}
	}

	/**
	 * Scans this class's declared fields by reflection and returns the first non-null value whose
	 * runtime class equals clazzes exactly; a superclass or interface argument does not match an
	 * implementation, and the logger, key or handler fields can match too. Returns null when
	 * nothing matches.
	 */
	public Object getJNIModule(Class<?> clazzes)
	{
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields)
		{
			// Needed because every declared field is private.
			field.setAccessible(true);
			Object module = null;
			try
			{
				module = field.get(this);
				if (module != null && clazzes.equals(module.getClass()))
				{
					return module;
				}
			} catch (IllegalAccessException e)
			{
				LOGGER.error(e, "getJNIModule error -> \u9359\u5d85\u76a0\u6fb6\u8fa8\u6665");
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				LOGGER.error(e, "getJNIModule error -> \u9359\u5d85\u76a0\u6fb6\u8fa8\u6665");
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * JNI同步调用函数,结果编码后返回给C++.
	 */
	public Object receiveSynchronousCall(int mMessageID, final byte[] params)
	{
		try
		{
			CVarList paramVarList = null;

			// mMessageID indexes CProjectInvokeMessage by ordinal; an out-of-range ID throws and
			// falls to the outer catch, so native code gets null.
			CProjectInvokeMessage invokeMsg = CProjectInvokeMessage.values()[mMessageID];

			paramVarList = dispatchJNISynchronousCall(invokeMsg, CVarList.decodeByteArray(params));

			byte[] result = null;
			try
			{
				// An encoding failure is logged and leaves result null, so native code receives
				// null rather than an exception.
				result = CVarList.encodeByteArray(paramVarList);
			} catch (Exception e)
			{
				LOGGER.error(e, "receiveSynchronousCall error -> \u9359\u509b\u669f\u7f02\u682b\u721c\u6fb6\u8fab\u89e6\u951b\ufffd");
			}

			return result;
		} catch (Exception e)
		{
			LOGGER.error(e, "JIN invokeMenthod error");
		}

		return null;
	}

	/**
	 * JNI异步调用函数,通过Handler传递到Looper所在线程处理.
	 */
	public boolean receiveAsynchronousCall(int mMessageID, final byte[] params)
	{
		// Returns false when InitJniHandler has not run yet, so asynchronous calls arriving too
		// early are dropped, not queued.
		if (_JNIHandler == null)
		{
			LOGGER.error("receiveAsynchronousCall error.Is not InitJniHandler");
			return false;
		}
		try
		{
			Bundle bundle = new Bundle();
			// The bytes are stored undecoded; decoding happens later on the handler's thread.
			bundle.putByteArray(ANDROID_MESSAGE_PARAMS_KEY, params);

			// Message.obtain reuses a pooled Message instead of allocating one per call.
			Message msg = Message.obtain();
			msg.what = mMessageID;
			msg.setData(bundle);
			_JNIHandler.sendMessage(msg);
			// true only means the message was queued; the outcome of dispatch is never reported
			// back to native code.
			return true;
		} catch (Exception e)
		{
			LOGGER.error(e, "receiveAsynchronousCall error.sendMessage error.");
		}
		return false;
	}

	/**
	 * 同步调用分发,返回结果给C++
	 */
	private CVarList dispatchJNISynchronousCall(CProjectInvokeMessage message, CVarList params)
	{
		// Starts as an empty list, so an unlisted message, or a NullPointerException when no
		// IGameSystem is registered, still returns an empty list.
		CVarList ret = new CVarList();
		try
		{
			switch (message)
			{
				// 获取游戏客户端是否非法
				case PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES:
				{
					ret = _gameSystem.invokeCheckRunningIllegalApp();
					break;
				}
				case PLATFORM_SYNC_CALL_GET_CAN_USE_CAMERA:
				{

					ret = _gameSystem.canUseCamera();
				}
					break;

				case PLATFORM_SYNC_CALL_GET_PASTEPAD_CONTENT:
				{
					ret = _gameSystem.getPastContent();
				}
					break;
				case PLATFORM_SYNC_CALL_IS_ANDROID_EMULATOR:
				{
					ret = _gameSystem.isAndroidEmulator();
				}
					break;
				default:
					break;
			}
		} catch (NullPointerException e)
		{
			LOGGER.error(e, "dispatchJNISynchronousCall error.");
		}

		LOGGER.debug("Get JNI SynchronousCall success!msgID:" + message.name(), "return:{" + ret.toString() + "}");

		return ret;
	}

	/**
	 * 异步调用分发
	 */
	private void dispatchJNIAsynchronousCall(CProjectToAndroid msg, CVarList params)
	{
		try
		{
			// Messages without a case reach default and are ignored without logging.
			switch (msg)
			{
				case PLATFORM_FUNC_TRACE_ORDER_REQUEST:
				{
					// Six strings are read positionally from indexes 0 to 5; the native sender
					// must pack them in this same order.
					_plafForm.onCreateOrderWithPlatForm(params.getString(0), params.getString(1), params.getString(2), params.getString(3), params.getString(4), params.getString(5));
					break;
				}
				/**
				 * 触发充值
				 **/

				case PLATFORM_FUNC_PAY:
				{

					// Fourteen values are read: indexes 2 and 3 as ints, all others as strings.
					_plafForm.onPayOrder(params.getString(0), params.getString(1), params.getInt(2), params.getInt(3), params.getString(4), params.getString(5), params.getString(6), params.getString(7), params.getString(8), params.getString(9), params.getString(10), params.getString(11), params.getString(12), params.getString(13));
					break;
				}

				/**
				 * 退出应用
				 */
				case PLATFORM_FUNC_EXITAPPLICATION:
				{
					_gameSystem.onExitApp(params.getInt(0));
					break;
				}

				/**
				 * 切换账号
				 */
				case PLATFORM_FUNC_SWITCHACCOUNT:
				{
					_plafForm.onSwitchAccount();
					break;
				}

				/**
				 * 设置可视范围.
				 */
				case PLATFORM_FUNC_MAP_VISUAL_RANGE:
				{
					_plafForm.setVisualRange(params.getInt(0), params.getInt(1));
					break;
				}
				/**
				 * 触发登录
				 **/

				case PLATFORM_FUNC_LOGIN:
				{

					_plafForm.onLoginPlatForm();
					break;
				}
				/**
				 * 获取CPP账号信息
				 **/

				case PLATFORM_FUNC_ACCOUNT_ID:
				{

					_plafForm.OnSetAccountActiveId(params.getInt(0), params.getString(1), params.getString(2));
					break;
				}

				/**
				 * 触发登出
				 **/

				case PLATFORM_FUNC_LOGOUT:
				{

					_plafForm.onLogoutPlatForm();
					break;
				}

				/**
				 * 获取坐标
				 */

				case PLATFORM_FUNC_QUERY_LATLON_TO_XY:
				{
					_plafForm.getGaoDeCoordinate(params.getInt(0), params.getString(1));
					break;
				}
				/**
				 * 设置要塞信息
				 */

				case PLATFORM_FUNC_GET_SUPPLY_INFO:
				{
					_plafForm.setSupplyInfo(params.getInt(0), params.getString(1));
					break;
				}
				/**
				 * 获取角色信息
				 */

				case PLATFORM_FUNC_ROLE_INFO:
				{
					_plafForm.getPlayerRoleInfo(params.getString(0), params.getString(1));
					break;
				}
				/**
				 * 设置怪物信息
				 */

				case PLATFORM_FUNC_UPDATE_MAP_MONSTER:
				{
					_plafForm.updateMapMonster();
					break;
				}
				/**
				 * 设置NPC信息
				 */

				case PLATFORM_FUNC_CREATE_NPC:
				{
					// Index 0 selects the sub-command: 1 refreshes random NPCs, 2 sets home info,
					// and any other value is only logged.
					int ntype = params.getInt(0);
					if(ntype == 1)
					{
						// 清除精灵NPC
						GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_NPC.ordinal());
						int nCount = params.getInt(1);
						final String gmlmsinfo = params.getString(2);
						// An empty info string resets NPC info with count 0 whatever nCount holds;
						// otherwise a positive count is needed, e.g. count 3 with a non-empty
						// string passes (3, string), while count 0 with a non-empty string is only
						// logged.
						if (gmlmsinfo.isEmpty()) 
						{
							_plafForm.setRandomNPCInfo(0,"");
						}
						else if (nCount > 0)
						{
							_plafForm.setRandomNPCInfo(nCount, gmlmsinfo);
						}else
						{
							Log.e("appstore", "nCount =="+nCount);
						}
					}else if(ntype == 2)
					{
						
						int nhome_id = params.getInt(1);
						// Home ID 0 resets home info with type 0 and an empty string, reading
						// nothing past index 1.
						if (nhome_id == 0)
						{
							int ninfotype = 0;
							final String sinfo = "";
							_plafForm.setHomeInfo(nhome_id,ninfotype,sinfo);
							
						}else
						{
							int ninfotype = params.getInt(2);
							String sinfo = params.getString(3);									
							if (sinfo.isEmpty()) 
							{
								Log.e("appstore", "info is null1");
								// Returning ends dispatch early; since nothing follows the switch,
								// the effect is the same as break.
								return;
							}
							// Requires a positive ID and a non-negative type; e.g. ID -5 or type
							// -1 is only logged.
							if (nhome_id > 0 && ninfotype >= 0 && !sinfo.isEmpty())
							{
								_plafForm.setHomeInfo(nhome_id,ninfotype,sinfo);
							}else
							{
								Log.e("appstore", "null1");
							}
						}
						

					}else
					{
						Log.e("appstore", "null2");
					}

					break;
				}
				case PLATFORM_FUNC_CAMERA_CAPTURE:
				{
					_plafForm.onOpenCamera(params.getInt(0));
					break;
				}
				/**
				 * 展示附近人信息
				 */
				case PLATFORM_FUNC_SHOW_NEAR_PLAYER_INFO:
				{
					_plafForm.ShowNearPlayerInfo(params.getString(0));
					break;
				}
				case PLATFORM_FUNC_SEND_SUPPLY_INFO:
				{
					_plafForm.getLbsServerSupplyInfo(params.getInt(0), params.getString(1));
					break;
				}
				case PLATFORM_FUNC_SEND_SUPPLY_CLICK_STATE:
				{
					_plafForm.performPlatformFuncGetSupplyOpenState(params.getString(0), params.getInt(1));
					break;
				}
				case PLATFORM_FUNC_SEND_ROTATE_STATE:
				{
					_plafForm.setOrientaion(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_SEND_TASK_INFO:
				{
					_plafForm.getTaskInfo(params.getInt(0), params.getInt(1), params.getString(2));
					break;
				}
				case PLATFORM_FUNC_SETFLOAF_STATE:
				{
					boolean b = true;
					// Only 0 maps to false; any other value, including negatives, maps to true.
					if (params.getInt(0) == 0)
					{
						b = false;
					}
					_plafForm.setFloatState(b);
					break;
				}
				case PLATFORM_FUNC_SEND_CLICK_ARFLOG:
				{
					_plafForm.setGaodeMapARFlag(params.getInt(0));
					break;
				}

				case PLATFORM_FUNC_SET_HARDER_WARE:
				{
					_plafForm.setHardWare(params.getInt(0), params.getString(1), params.getString(2));
					break;
				}
				case PLATFORM_FUNC_ANDROID_SIMULATED_CRASH:
				{
					_gameSystem.onGMCrash();
					break;
				}
				case PLATFORM_FUNC_ENTER_USER_CENTER:
				{
					_plafForm.onEnterPlatFormUserCenter();
					break;
				}

				case PLATFORM_FUNC_PUT_PAST_PAD_STR:
				{
					_plafForm.putPastPadString(params.getString(0));
					break;
				}
				case PLATFORM_FUNC_CHUIZI_TOKEN:
				{
					_plafForm.onChuiziToken(params.getString(0), params.getString(1));
					break;
				}
				case PLATFORM_FUNC_SHOW_GAODEMAP:
				{
					_plafForm.gameOpenMapFreshVisuals(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_CLOSE_GAODEMAP:
				{
					_plafForm.closeGaodeMap();
					break;
				}
				case PLATFORM_FUNC_FACEBOOK_SHARE:
				{
					// Parameter index 3 is passed before index 2, so the native sender's order for
					// these two differs from the call's argument order.
					_plafForm.facebookShare(params.getString(0), params.getString(1), params.getString(3), params.getString(2));
					break;
				}

				case PLATFORM_FUNC_GOOGLE_SHOW_ACHIEVEMENT:
				{

					_plafForm.googleShowAchievement();
					break;
				}
				case PLATFORM_FUNC_GOOGLE_QUIT_GAME:
				{
					// Ignores params and always passes 1 as the exit argument.
					_gameSystem.onExitApp(1);
					break;
				}
				case PLATFORM_FUNC_IOS_GAMECENTER_REPORT_ACHIEVMENT:
				{
					_plafForm.googleReportAchievement(params.getString(0));
					break;
				}
				case PLATFORM_FUNC_NAVER_CAFE:
				{
					_plafForm.pLUGShow();
					break;
				}
				case PLATFORM_FUNC_SHOW_HTML_BROWSER:
				{

					_plafForm.onShowUrl(params.getString(0));

					break;
				}
				case PLATFORM_FUNC_DOWNLOAD_PICTURE_HEADER:
				{
					_plafForm.downLoadPicHead(params.getString(0), params.getString(1));
					break;
				}

				case PLATFORM_FUNC_UPLOAD_PICTURE_HEADER:
				{
					_plafForm.upLoadPicHead(params.getInt(0), params.getInt(1), params.getInt(2), params.getString(3), params.getString(4));
					break;
				}
				case PLATFORM_FUNC_CHECK_APP_UPDATE:
				{
					_plafForm.checkAppUpdate(params.getString(0));
					break;
				}
				case PLATFORM_FUNC_START_DOWNLOAD_APP:
				{
					_plafForm.startDownLoadApp();
					break;
				}
				case PLATFORM_FUNC_WCHAT_SHARE:
				{
					_plafForm.wchatShare(params.getString(0), params.getInt(1));
					break;
				}
				case PLATFORM_FUNC_SET_SUPPLY_VIEW_STATE:
				{
					_plafForm.SetSupplyViewState(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_SET_LANDMARK_VIEW_STATE:
				{
					_plafForm.showGaodeMapText(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_SET_PLAYER_VIEW_STATE:
				{
					_plafForm.onPlayIsShow(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_SET_HOME_VIEW_STATE:
				{
					int nHomeViewState = params.getInt(0);
					_plafForm.getHomeViewStateInfo(nHomeViewState);
					break;
				}
				case PLATFORM_FUNC_SET_SUPPLY_VIEW_NUM:
				{
					_plafForm.SetSupplyViewInfo(params.getInt(0), params.getInt(1));
					break;
				}
				case PLATFORM_FUNC_SET_GYROSCOPE_STATE:
				{
					_plafForm.SetGyroState(params.getInt(0));
					break;
				}
				case PLATFORM_FUNC_LOGINGAMEROLEINFO:
				{
					_plafForm.onLogin(params.getInt(0), params.getString(1), params.getString(2), params.getInt(3), params.getString(4), params.getString(5), params.getString(6), params.getString(7));
					break;
				}
				case PLATFORM_FUNC_CREATEROLE:
				{
					_plafForm.onCreateRole(params.getString(0), params.getString(1), params.getString(2), params.getString(3));
					break;
				}
				case PLATFORM_FUNC_UPGRADE_ACCOUNT_INFO:
				{
					_plafForm.upgradeAccountInfo();
					break;
				}
				case PLATFORM_FUNC_IRONSOURCE_PLACEMENTNAME:
				{
					_plafForm.setIronSourcePlacementName(params.getString(0));
					break;
				}
				default:
					break;
			}
		} catch (NullPointerException e)
		{
			// Only NullPointerException is caught here, for example when a module was never
			// registered; other exceptions propagate to the catch in handleMessage.
			LOGGER.error(e, "dispatchJNIAsynchronousCall error.");
		}

	}

	/**
	 * 接收Handler的异步调用消息
	 */
	private Handler _JNIHandler;
}
