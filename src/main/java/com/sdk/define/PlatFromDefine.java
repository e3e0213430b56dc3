/*
 * Static registry of process-wide platform state: the base context, the game activity, a temporary
 * server id and the clipboard service. Init must run first, because getContext, getPackageName,
 * getMeta and getIsLoginByPlatForm all work from the stored context. getMeta reads manifest
 * metadata keyed by enum name, and getIsLoginByPlatForm uses it to decide whether the build runs
 * on a non-official channel.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class PlatFromDefine {

	public static final String ANDROID_SO_TAG_FILE = "so.tmp";
    private static final Logger LOGGER = LoggerFactory.getLogger(PlatFromDefine.class);

	private static Context _gameBaseContext = null;
    private static GL2JNIActivity _gameActivity = null;
    private static String _packageName = null;
    private static LogConfig _logConfig = new LogConfig();
    private static boolean _platformIsdebug = false;
    private static boolean _suBaoSDKIsOpend = false;
    private static String strTempServerID = "";
	private static Object  m_clipboardMgr = null; //剪贴板管理对象

	
    public static void Init(Context context) 
    {
        _gameBaseContext = context;
		// The clipboard service is kept as a plain Object, and callers cast it themselves.
		m_clipboardMgr = context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    
    public static Context getContext() {
        return _gameBaseContext;
    }
    /**
	 * 查询服务器信息
	 */
	public static String getStrTempServerID() {
		return strTempServerID;
	}

	/**
	 * 设置服务器信息
	 */
	public static void setStrTempServerID(String strTempServerID) {
		PlatFromDefine.strTempServerID = strTempServerID;
	}
	
    public static GL2JNIActivity getGameActivity() {
        return _gameActivity;
    }
    
    public static void setGameActivity(GL2JNIActivity _gameactivity) {
        PlatFromDefine._gameActivity = _gameactivity;
    }

    public static String getPackageName() {
        // Reads from the stored context, so it needs Init first.
        return getContext().getApplicationInfo().packageName;
    }
	public static boolean getIsLoginByPlatForm() {
		// getMeta replaces a missing channel name with "official", so absent metadata yields false
		// here.
		String channelName = getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		if (channelName != null && !channelName.isEmpty() && !"official".equals(channelName)) {
			return true;
		}
		return false;
	}
    public String get_packageName() {
        return _packageName;
    }

    public static LogConfig getLogConfig() {
        return _logConfig;
    }
    
    /**
     * Looks up the enum constant's name as the metadata key. Integer, String and Boolean values
     * are turned into text, and any other type or an absent key gives "". With no context it
     * returns "" at once.
     */
    public static String getMeta(MetaDefine key)
    {
    	String ret = "";
        try 
        {
        	Context context = PlatFromDefine.getContext();
        	if( context == null )
        	{
        		return ret;
        	}
	        ApplicationInfo ai = context.getPackageManager().
	        	getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        if (ai != null && ai.metaData != null)
	        {
	        	Object value = ai.metaData.get(key.name());
		        if (value instanceof Integer) {
					ret = value.toString();
				} else if (value instanceof String) {
					ret = (String)value;
				} else if (value instanceof Boolean) {
					ret = String.valueOf((Boolean)value);
				}
	        }
	        // Only the channel-name key gets a non-empty default.
	        if( key == MetaDefine.SNAIL_CHANNEL_NAME && (ret == null || ret.isEmpty() )) {
                ret = "official";
            }
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package is logged and "" is returned.
			LOGGER.error(e, "getMeta error.");
		}
        return ret;
    }

	public static Object getClipboardMgr(){ return m_clipboardMgr; }
}
