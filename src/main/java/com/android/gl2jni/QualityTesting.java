/*
 * Static entry points that let native code publish control ids and form-open events as broadcasts.
 * Both go through a single QualityBroadcastManager built lazily on the game activity. The native
 * getters supply the per-control values that QualityGameControl reads for each id passed to
 * setControlIdArray.
 */
package com.android.gl2jni;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class QualityTesting
{
	private static final Logger LOGGER = LoggerFactory.getLogger(QualityTesting.class);
	public static QualityBroadcastManager _qualityBroadcastManager = null;
	
	public static void setControlIdArray(String idArray[])
	{
		// idArray must not be null, since its length is read before any other work.
		LOGGER.debug("setControlIdArray", "idArray size:" + idArray.length);
		layzInit();
		_qualityBroadcastManager.onPutGameUIList(idArray);
	}
	
	public static void onOpenForm()
	{
		layzInit();
		_qualityBroadcastManager.onOpenForm();
	}
	
	/**
	 * 锁住构造函数，这是一个只有静态方法的工具类
	 */
	private QualityTesting()
    {
        throw new AssertionError();
    }
	
	/**
	 * The first call creates the manager, which also registers its receiver; later calls reuse the
	 * same instance.
	 */
	private static void layzInit()
	{
		if (_qualityBroadcastManager == null)
		{
			_qualityBroadcastManager = new QualityBroadcastManager(PlatFromDefine.getGameActivity());
		}
	}
	
	//客户端回调方法
		
    public static native void getUIList(String[] idList);
    /**
     * Each getter takes a control id exactly as it was passed to setControlIdArray.
     */
    public static native String getText(String controlId);
    public static native String getShowText(String controlId);
    public static native String getName(String controlId);
    public static native int getWidth(String controlId);
    public static native int getHeight(String controlId);
    public static native int getAbsLeft(String controlId);
    public static native int getAbsTop(String controlId);
    
    /*
     * 测试需要获取如下参数
     * UI1：fps
     * UI2：适配比例scaleRatio
     */
    public static native float getFPS();
    public static native float getScaleRatio();
}
