package com.sdk.jni;

/**
 * Synchronous calls from native code (GL2JNILib.InvokePlatFuncSync). The native id is the
 * ordinal, so the order must match the native table.
 */
public enum CProjectInvokeMessage {
	PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES,	//检查非法程序
	PLATFORM_SYNC_CALL_GET_CAN_USE_CAMERA,		//摄像头是否可用
	PLATFORM_SYNC_CALL_GET_PASTEPAD_CONTENT,	//剪贴板内容
	PLATFORM_SYNC_CALL_IS_ANDROID_EMULATOR,		//是否模拟器
}
