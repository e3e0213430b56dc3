/*
 * Bridges Java and the native engine. Its static native methods push lifecycle control, touch and
 * key input, text editing, sensor samples, camera frames, map/location data and platform login
 * info into native code. Its two plain static methods are the entry points native code calls back
 * into, handing messages to NxJNIManager either synchronously or asynchronously. None of the
 * native methods can be used until GL2JNIActivity has loaded the libraries that define them.
 */
package com.android.gl2jni;

import android.content.res.AssetManager;

import com.sdk.jni.NxJNIManager;

public class GL2JNILib
{
    /**
     * Called in onCreate right after the libraries are loaded, before any other native call from
     * the activity.
     */
    public static native void setActivity(GL2JNIActivity activity);
	/**
	 * @param width
	 *            the current view width
	 * @param height
	 *            the current view height
	 */
	public static native void init(int width, int height);
	/**
	 * The pointer methods below identify each touch by id.
	 */
	public static native void axis(int a, int b, float c);
	public static native void setmeminfo(int step, int MemoryClass, int dalvikHeapSize);

	public static native void touchbegin(int id, float x, float y);
	public static native void touchmove(int id, float x, float y);
	public static native void touchend(int id, float x, float y);
    /**
     * touchupdate, touchup and touchupall also carry a long timestamp alongside the id.
     */
    public static native void touchupdate(int id, float x, float y, long timestamp);
    public static native void touchup(int id, long timestamp);
    public static native void touchupall(int id, long timestamp);
	public static native void touchscale(float size);
    public static native void onMapClickGround(float x, float y, float z);

    /**
     * The text-editing calls work on native-side text: Java inserts or deletes characters, and
     * getcontexttext reads the current text back.
     */
    public static native void backspace();
	public static native void backspaceNum(int backNum);
	public static native void inserttext(String text);
	public static native String getcontexttext();
	public static native void movetoend();
	public static native void showKeyboard(int type);
	public static native void hideKeyboard();

	public static native void setaxis(String str);

	public static native void setkeys(String str);
	public static native void setscrinfo(int densityDpi,int widthPixels,float xdpi,float ydpi);

	/**
	 * InitGL2View passes the activity's AssetManager here before building the edit text.
	 */
	public static native void setasset(AssetManager assetManager);
	public static native void keydown(int keyCode,int state);
	public static native void keyup(int keyCode,int state);
	public static native void keylongpress(int keyCode,int state);

	public static native void step();

	public static native void javatrace(int iType, String traceInfo);

	/**
	 * GL2JNIActivity passes 0 in onStop and 1 in onResume.
	 */
	public static native void controlMusic(int op);

	// usb devices
	public static native void addusbdev(int fd,String sDriver);
	public static native void delusbdev(int fd);
	public static native void showusbdev();

	/**
	 * Messages go out as an id plus a raw byte buffer; the buffer's layout depends on the id.
	 */
	public static native void MessageFromAndroidProject(int nMsgId, byte[] pBuf);

	//PlatformSDK Logout
	public static native void OnPlatformLoginOut();
	public static native void SetPlatformInfoFormAndorid(String openId, String openKey, String sessionId, int sessionType);

	public static native void createStructureStage(int nBeginX,int nBeginY,double fLatitude,double fLongitude);

	public static native void getCreateNpcCount(int iCount,int iPairIndex,double fLatitude,double fLongitude);
	public static native void getCreateNpcInfo(int nType,double fLatitude,double fLongitude,int iId,String szNickName);
	public static native void GetNearPlayerInfo(double fLatitude,double fLongitude,String szPlayerName,int nLevel);
	public static native void getCompassRatote(float fCompassRadian);

	public static native void CreateARRole(float fHorizontalDegree,float fVerticalDegree,float fDistance,String szParam);
	public static native void setHorizontalDegree(float fHorizontalDegree);
	public static native void isPlayWalk(int ivalue);
	public static native void getGyroGravity(float y,float z);
	public static native void getGyroRotate(float x,float y);
	public static native void setSupportGyroscope(boolean isSupport);
	public static native void setSupportOrientation(boolean isSupport);
	public static native void ReFreshTheLbsTypeMapVisuals(int iMapType,int iColumnIndex,String szTag);
	public static native void ReFreshPoiTheLbsTypeMapVisuals(float fDistance,float fDegree,int iMapType);
	public static native void ClearTheLbsTypeMapVisuals(int iMapType);
	public static native void CreateLbsTask(double fLatitude,double fLongitude,float fRadius,float fStartLatitude,float fLatitudeSpan,String szTaskId,float fStartLongitude,float fLongitudeSpan);
	public static native void CreateLbsSupply(double fLatitude,double fLongitude,float fRadius,float fStartLatitude,float fLatitudeSpan,String szId,int nType,String szName,float fStartLongitude,float fLongitudeSpan,String szShortDesc,String szDesc);
	public static native void CreateLbsHome(double fLatitude,double fLongitude,float fStartLatitude,float fLatitudeSpan,float fStartLongitude,String szHomeId,int nLevel,String szLeagueName,String szLeagueId,int nType,String szSndioId,int nFactoryCode,int nPic,float fSecurity,float fAgility);
	public static native void CreateLbsVisual(double fLatitude,double fLongitude,float fStartLatitude,float fLatitudeSpan,float fStartLongitude,String szModelId,float fModelZoom,float fModelOffset,String szPicId,String szVisualId,String szVisualName,String szVisualDesc,int nType);
	public static native void requestSupplyList(double fLatitude,double fLongitude);
	public static native void onRandCreateNPC(int iNumID,int nMapW,int nMapH,double fLatitude,double fLongitude,String szTag);
	/**
	 * Takes source and destination float arrays with their widths, heights and an integer offset.
	 */
	public static native void updateMapData(float[] fSrc,float[] fDest,float fSrcWidth,float fSrcHeight,float fDestWidth,float fDestHeight,int nDx,int nDy);

	// sensor data
	public static native void gyroscope(long nTimeStamp, float x, float y, float z);
	public static native void orientation(long nTimeStamp, float x, float y, float z);
	public static native void accel(long nTimeStamp, float x, float y, float z);
	public static native void magnetic(long nTimeStamp, float x, float y, float z);
	public static native void gravity(long nTimeStamp, float x, float y, float z);
	public static native void lineaccel(long nTimeStamp, float x, float y, float z);
	public static native void rotation(long nTimeStamp, float x, float y, float z);
	/**
	 * One camera frame as a byte array, with its width, height and colour count.
	 */
	public static native void refreshCamera(byte[] bytes,int width,int height,int nNumColors);

	// called from native code
	public static Object InvokePlatFuncSync(int nMsgId,byte[] pBuf)
	{
		// Native code waits for this result: whatever receiveSynchronousCall returns for the
		// message id goes straight back to the caller.
		return NxJNIManager.getInstance().receiveSynchronousCall(nMsgId,pBuf);
	}
	public static boolean MessageFromCProject(int nMsgId, byte[] pBuf)
	{
		// Returns the manager's boolean for the message, which is handled asynchronously.
		return NxJNIManager.getInstance().receiveAsynchronousCall(nMsgId, pBuf);
	}
}
