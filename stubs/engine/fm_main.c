/*
 * Stand-in for the native game engine (libfm_main.so), which does not exist here.
 * Every native method of GL2JNILib and QualityTesting does nothing but log its call;
 * a method that returns gives the plainest value (0, or an empty string).
 * A call is logged as one line "Class.method(arg, ...)": to the file named by the Java
 * system property "engine.log" when it is set (appended), else to stderr. Byte arrays
 * (the CVarList payloads) are logged as hex, strings in quotes.
 * Built by the pom with gcc into target/engine/libfm_main.so.
 */
#include "call_log.h"

/* ---- GL2JNILib and QualityTesting (game shell) ---- */

/* GL2JNILib */

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setActivity(JNIEnv *env, jclass clazz, jobject activity)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setActivity");
	len = log_object(env, line, len, "", activity);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_init(JNIEnv *env, jclass clazz, jint width, jint height)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.init");
	len = log_int(line, len, "", width);
	len = log_int(line, len, ", ", height);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_axis(JNIEnv *env, jclass clazz, jint a, jint b, jfloat c)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.axis");
	len = log_int(line, len, "", a);
	len = log_int(line, len, ", ", b);
	len = log_double(line, len, ", ", c);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setmeminfo(JNIEnv *env, jclass clazz, jint step, jint MemoryClass, jint dalvikHeapSize)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setmeminfo");
	len = log_int(line, len, "", step);
	len = log_int(line, len, ", ", MemoryClass);
	len = log_int(line, len, ", ", dalvikHeapSize);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchbegin(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchbegin");
	len = log_int(line, len, "", id);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchmove(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchmove");
	len = log_int(line, len, "", id);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchend(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchend");
	len = log_int(line, len, "", id);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchupdate(JNIEnv *env, jclass clazz, jint id, jfloat x, jfloat y, jlong timestamp)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchupdate");
	len = log_int(line, len, "", id);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_long(line, len, ", ", timestamp);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchup(JNIEnv *env, jclass clazz, jint id, jlong timestamp)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchup");
	len = log_int(line, len, "", id);
	len = log_long(line, len, ", ", timestamp);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchupall(JNIEnv *env, jclass clazz, jint id, jlong timestamp)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchupall");
	len = log_int(line, len, "", id);
	len = log_long(line, len, ", ", timestamp);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_touchscale(JNIEnv *env, jclass clazz, jfloat size)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.touchscale");
	len = log_double(line, len, "", size);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_onMapClickGround(JNIEnv *env, jclass clazz, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.onMapClickGround");
	len = log_double(line, len, "", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_backspace(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.backspace");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_backspaceNum(JNIEnv *env, jclass clazz, jint backNum)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.backspaceNum");
	len = log_int(line, len, "", backNum);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_inserttext(JNIEnv *env, jclass clazz, jstring text)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.inserttext");
	len = log_string(env, line, len, "", text);
	end_call(env, line, len);
}

JNIEXPORT jstring JNICALL Java_com_android_gl2jni_GL2JNILib_getcontexttext(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getcontexttext");
	end_call(env, line, len);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_movetoend(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.movetoend");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_showKeyboard(JNIEnv *env, jclass clazz, jint type)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.showKeyboard");
	len = log_int(line, len, "", type);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_hideKeyboard(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.hideKeyboard");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setaxis(JNIEnv *env, jclass clazz, jstring str)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setaxis");
	len = log_string(env, line, len, "", str);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setkeys(JNIEnv *env, jclass clazz, jstring str)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setkeys");
	len = log_string(env, line, len, "", str);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setscrinfo(JNIEnv *env, jclass clazz, jint densityDpi, jint widthPixels, jfloat xdpi, jfloat ydpi)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setscrinfo");
	len = log_int(line, len, "", densityDpi);
	len = log_int(line, len, ", ", widthPixels);
	len = log_double(line, len, ", ", xdpi);
	len = log_double(line, len, ", ", ydpi);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setasset(JNIEnv *env, jclass clazz, jobject assetManager)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setasset");
	len = log_object(env, line, len, "", assetManager);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_keydown(JNIEnv *env, jclass clazz, jint keyCode, jint state)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.keydown");
	len = log_int(line, len, "", keyCode);
	len = log_int(line, len, ", ", state);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_keyup(JNIEnv *env, jclass clazz, jint keyCode, jint state)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.keyup");
	len = log_int(line, len, "", keyCode);
	len = log_int(line, len, ", ", state);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_keylongpress(JNIEnv *env, jclass clazz, jint keyCode, jint state)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.keylongpress");
	len = log_int(line, len, "", keyCode);
	len = log_int(line, len, ", ", state);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_step(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.step");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_javatrace(JNIEnv *env, jclass clazz, jint iType, jstring traceInfo)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.javatrace");
	len = log_int(line, len, "", iType);
	len = log_string(env, line, len, ", ", traceInfo);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_controlMusic(JNIEnv *env, jclass clazz, jint op)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.controlMusic");
	len = log_int(line, len, "", op);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_addusbdev(JNIEnv *env, jclass clazz, jint fd, jstring sDriver)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.addusbdev");
	len = log_int(line, len, "", fd);
	len = log_string(env, line, len, ", ", sDriver);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_delusbdev(JNIEnv *env, jclass clazz, jint fd)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.delusbdev");
	len = log_int(line, len, "", fd);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_showusbdev(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.showusbdev");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_MessageFromAndroidProject(JNIEnv *env, jclass clazz, jint nMsgId, jbyteArray pBuf)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.MessageFromAndroidProject");
	len = log_int(line, len, "", nMsgId);
	len = log_bytes(env, line, len, ", ", pBuf);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_OnPlatformLoginOut(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.OnPlatformLoginOut");
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_SetPlatformInfoFormAndorid(JNIEnv *env, jclass clazz, jstring openId, jstring openKey, jstring sessionId, jint sessionType)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.SetPlatformInfoFormAndorid");
	len = log_string(env, line, len, "", openId);
	len = log_string(env, line, len, ", ", openKey);
	len = log_string(env, line, len, ", ", sessionId);
	len = log_int(line, len, ", ", sessionType);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_createStructureStage(JNIEnv *env, jclass clazz, jint nBeginX, jint nBeginY, jdouble fLatitude, jdouble fLongitude)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.createStructureStage");
	len = log_int(line, len, "", nBeginX);
	len = log_int(line, len, ", ", nBeginY);
	len = log_double(line, len, ", ", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_getCreateNpcCount(JNIEnv *env, jclass clazz, jint iCount, jint iPairIndex, jdouble fLatitude, jdouble fLongitude)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getCreateNpcCount");
	len = log_int(line, len, "", iCount);
	len = log_int(line, len, ", ", iPairIndex);
	len = log_double(line, len, ", ", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_getCreateNpcInfo(JNIEnv *env, jclass clazz, jint nType, jdouble fLatitude, jdouble fLongitude, jint iId, jstring szNickName)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getCreateNpcInfo");
	len = log_int(line, len, "", nType);
	len = log_double(line, len, ", ", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_int(line, len, ", ", iId);
	len = log_string(env, line, len, ", ", szNickName);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_GetNearPlayerInfo(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude, jstring szPlayerName, jint nLevel)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.GetNearPlayerInfo");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_string(env, line, len, ", ", szPlayerName);
	len = log_int(line, len, ", ", nLevel);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_getCompassRatote(JNIEnv *env, jclass clazz, jfloat fCompassRadian)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getCompassRatote");
	len = log_double(line, len, "", fCompassRadian);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_CreateARRole(JNIEnv *env, jclass clazz, jfloat fHorizontalDegree, jfloat fVerticalDegree, jfloat fDistance, jstring szParam)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.CreateARRole");
	len = log_double(line, len, "", fHorizontalDegree);
	len = log_double(line, len, ", ", fVerticalDegree);
	len = log_double(line, len, ", ", fDistance);
	len = log_string(env, line, len, ", ", szParam);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setHorizontalDegree(JNIEnv *env, jclass clazz, jfloat fHorizontalDegree)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setHorizontalDegree");
	len = log_double(line, len, "", fHorizontalDegree);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_isPlayWalk(JNIEnv *env, jclass clazz, jint ivalue)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.isPlayWalk");
	len = log_int(line, len, "", ivalue);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_getGyroGravity(JNIEnv *env, jclass clazz, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getGyroGravity");
	len = log_double(line, len, "", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_getGyroRotate(JNIEnv *env, jclass clazz, jfloat x, jfloat y)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.getGyroRotate");
	len = log_double(line, len, "", x);
	len = log_double(line, len, ", ", y);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setSupportGyroscope(JNIEnv *env, jclass clazz, jboolean isSupport)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setSupportGyroscope");
	len = log_int(line, len, "", isSupport);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_setSupportOrientation(JNIEnv *env, jclass clazz, jboolean isSupport)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.setSupportOrientation");
	len = log_int(line, len, "", isSupport);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_ReFreshTheLbsTypeMapVisuals(JNIEnv *env, jclass clazz, jint iMapType, jint iColumnIndex, jstring szTag)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.ReFreshTheLbsTypeMapVisuals");
	len = log_int(line, len, "", iMapType);
	len = log_int(line, len, ", ", iColumnIndex);
	len = log_string(env, line, len, ", ", szTag);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_ReFreshPoiTheLbsTypeMapVisuals(JNIEnv *env, jclass clazz, jfloat fDistance, jfloat fDegree, jint iMapType)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.ReFreshPoiTheLbsTypeMapVisuals");
	len = log_double(line, len, "", fDistance);
	len = log_double(line, len, ", ", fDegree);
	len = log_int(line, len, ", ", iMapType);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_ClearTheLbsTypeMapVisuals(JNIEnv *env, jclass clazz, jint iMapType)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.ClearTheLbsTypeMapVisuals");
	len = log_int(line, len, "", iMapType);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_CreateLbsTask(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude, jfloat fRadius, jfloat fStartLatitude, jfloat fLatitudeSpan, jstring szTaskId, jfloat fStartLongitude, jfloat fLongitudeSpan)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.CreateLbsTask");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_double(line, len, ", ", fRadius);
	len = log_double(line, len, ", ", fStartLatitude);
	len = log_double(line, len, ", ", fLatitudeSpan);
	len = log_string(env, line, len, ", ", szTaskId);
	len = log_double(line, len, ", ", fStartLongitude);
	len = log_double(line, len, ", ", fLongitudeSpan);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_CreateLbsSupply(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude, jfloat fRadius, jfloat fStartLatitude, jfloat fLatitudeSpan, jstring szId, jint nType, jstring szName, jfloat fStartLongitude, jfloat fLongitudeSpan, jstring szShortDesc, jstring szDesc)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.CreateLbsSupply");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_double(line, len, ", ", fRadius);
	len = log_double(line, len, ", ", fStartLatitude);
	len = log_double(line, len, ", ", fLatitudeSpan);
	len = log_string(env, line, len, ", ", szId);
	len = log_int(line, len, ", ", nType);
	len = log_string(env, line, len, ", ", szName);
	len = log_double(line, len, ", ", fStartLongitude);
	len = log_double(line, len, ", ", fLongitudeSpan);
	len = log_string(env, line, len, ", ", szShortDesc);
	len = log_string(env, line, len, ", ", szDesc);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_CreateLbsHome(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude, jfloat fStartLatitude, jfloat fLatitudeSpan, jfloat fStartLongitude, jstring szHomeId, jint nLevel, jstring szLeagueName, jstring szLeagueId, jint nType, jstring szSndioId, jint nFactoryCode, jint nPic, jfloat fSecurity, jfloat fAgility)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.CreateLbsHome");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_double(line, len, ", ", fStartLatitude);
	len = log_double(line, len, ", ", fLatitudeSpan);
	len = log_double(line, len, ", ", fStartLongitude);
	len = log_string(env, line, len, ", ", szHomeId);
	len = log_int(line, len, ", ", nLevel);
	len = log_string(env, line, len, ", ", szLeagueName);
	len = log_string(env, line, len, ", ", szLeagueId);
	len = log_int(line, len, ", ", nType);
	len = log_string(env, line, len, ", ", szSndioId);
	len = log_int(line, len, ", ", nFactoryCode);
	len = log_int(line, len, ", ", nPic);
	len = log_double(line, len, ", ", fSecurity);
	len = log_double(line, len, ", ", fAgility);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_CreateLbsVisual(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude, jfloat fStartLatitude, jfloat fLatitudeSpan, jfloat fStartLongitude, jstring szModelId, jfloat fModelZoom, jfloat fModelOffset, jstring szPicId, jstring szVisualId, jstring szVisualName, jstring szVisualDesc, jint nType)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.CreateLbsVisual");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_double(line, len, ", ", fStartLatitude);
	len = log_double(line, len, ", ", fLatitudeSpan);
	len = log_double(line, len, ", ", fStartLongitude);
	len = log_string(env, line, len, ", ", szModelId);
	len = log_double(line, len, ", ", fModelZoom);
	len = log_double(line, len, ", ", fModelOffset);
	len = log_string(env, line, len, ", ", szPicId);
	len = log_string(env, line, len, ", ", szVisualId);
	len = log_string(env, line, len, ", ", szVisualName);
	len = log_string(env, line, len, ", ", szVisualDesc);
	len = log_int(line, len, ", ", nType);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_requestSupplyList(JNIEnv *env, jclass clazz, jdouble fLatitude, jdouble fLongitude)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.requestSupplyList");
	len = log_double(line, len, "", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_onRandCreateNPC(JNIEnv *env, jclass clazz, jint iNumID, jint nMapW, jint nMapH, jdouble fLatitude, jdouble fLongitude, jstring szTag)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.onRandCreateNPC");
	len = log_int(line, len, "", iNumID);
	len = log_int(line, len, ", ", nMapW);
	len = log_int(line, len, ", ", nMapH);
	len = log_double(line, len, ", ", fLatitude);
	len = log_double(line, len, ", ", fLongitude);
	len = log_string(env, line, len, ", ", szTag);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_updateMapData(JNIEnv *env, jclass clazz, jfloatArray fSrc, jfloatArray fDest, jfloat fSrcWidth, jfloat fSrcHeight, jfloat fDestWidth, jfloat fDestHeight, jint nDx, jint nDy)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.updateMapData");
	len = log_floats(env, line, len, "", fSrc);
	len = log_floats(env, line, len, ", ", fDest);
	len = log_double(line, len, ", ", fSrcWidth);
	len = log_double(line, len, ", ", fSrcHeight);
	len = log_double(line, len, ", ", fDestWidth);
	len = log_double(line, len, ", ", fDestHeight);
	len = log_int(line, len, ", ", nDx);
	len = log_int(line, len, ", ", nDy);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_gyroscope(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.gyroscope");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_orientation(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.orientation");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_accel(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.accel");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_magnetic(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.magnetic");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_gravity(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.gravity");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_lineaccel(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.lineaccel");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_rotation(JNIEnv *env, jclass clazz, jlong nTimeStamp, jfloat x, jfloat y, jfloat z)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.rotation");
	len = log_long(line, len, "", nTimeStamp);
	len = log_double(line, len, ", ", x);
	len = log_double(line, len, ", ", y);
	len = log_double(line, len, ", ", z);
	end_call(env, line, len);
}

JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_refreshCamera(JNIEnv *env, jclass clazz, jbyteArray bytes, jint width, jint height, jint nNumColors)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "GL2JNILib.refreshCamera");
	len = log_bytes(env, line, len, "", bytes);
	len = log_int(line, len, ", ", width);
	len = log_int(line, len, ", ", height);
	len = log_int(line, len, ", ", nNumColors);
	end_call(env, line, len);
}

/* QualityTesting */

JNIEXPORT void JNICALL Java_com_android_gl2jni_QualityTesting_getUIList(JNIEnv *env, jclass clazz, jobjectArray idList)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getUIList");
	len = log_strings(env, line, len, "", idList);
	end_call(env, line, len);
}

JNIEXPORT jstring JNICALL Java_com_android_gl2jni_QualityTesting_getText(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getText");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_android_gl2jni_QualityTesting_getShowText(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getShowText");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_android_gl2jni_QualityTesting_getName(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getName");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_android_gl2jni_QualityTesting_getWidth(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getWidth");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_gl2jni_QualityTesting_getHeight(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getHeight");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_gl2jni_QualityTesting_getAbsLeft(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getAbsLeft");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_gl2jni_QualityTesting_getAbsTop(JNIEnv *env, jclass clazz, jstring controlId)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getAbsTop");
	len = log_string(env, line, len, "", controlId);
	end_call(env, line, len);
	return 0;
}

JNIEXPORT jfloat JNICALL Java_com_android_gl2jni_QualityTesting_getFPS(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getFPS");
	end_call(env, line, len);
	return 0;
}

JNIEXPORT jfloat JNICALL Java_com_android_gl2jni_QualityTesting_getScaleRatio(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	size_t len = begin_call(line, "QualityTesting.getScaleRatio");
	end_call(env, line, len);
	return 0;
}

/* ---- end of GL2JNILib and QualityTesting ---- */

/* ---- AndroidJavaBridge (mobile sdk) ---- */

/* Appends a Java string's text without quotes, and drops the local reference. */
static size_t append_java_text(JNIEnv *env, char *line, size_t len, jstring text)
{
	const char *chars;
	if (text == NULL)
	{
		return append(line, len, "null");
	}
	chars = (*env)->GetStringUTFChars(env, text, NULL);
	len = append(line, len, chars == NULL ? "" : chars);
	if (chars != NULL)
	{
		(*env)->ReleaseStringUTFChars(env, text, chars);
	}
	(*env)->DeleteLocalRef(env, text);
	return len;
}

/*
 * One argument of a bridge call, by its signature letter: N null, T a string in quotes,
 * lower case a boxed value by its toString, upper case an array as Arrays.deepToString shows it,
 * l another object by its class name.
 */
static size_t log_bridge_argument(JNIEnv *env, char *line, size_t len, const char *sep, char sign, jobject value)
{
	jstring text = NULL;
	if (value == NULL || sign == 'N')
	{
		return append(line, append(line, len, sep), "null");
	}
	if (sign == 'T')
	{
		return log_string(env, line, len, sep, (jstring)value);
	}
	len = append(line, len, sep);
	if (sign == 'l')
	{
		jclass cls = (*env)->GetObjectClass(env, value);
		jclass classClass = (*env)->FindClass(env, "java/lang/Class");
		jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
		text = (jstring)(*env)->CallObjectMethod(env, cls, getName);
		len = append(line, len, "object ");
		(*env)->DeleteLocalRef(env, classClass);
		(*env)->DeleteLocalRef(env, cls);
	}
	else if (sign >= 'A' && sign <= 'Z')
	{
		jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
		jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
		jmethodID deepToString = (*env)->GetStaticMethodID(env, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;");
		jobjectArray holder = (*env)->NewObjectArray(env, 1, objectClass, value);
		jstring shown = (jstring)(*env)->CallStaticObjectMethod(env, arrays, deepToString, holder);
		/* "[<the array>]": drop the holder's brackets */
		if (shown != NULL)
		{
			const char *chars = (*env)->GetStringUTFChars(env, shown, NULL);
			size_t n = chars == NULL ? 0 : strlen(chars);
			if (n >= 2)
			{
				char inner[LOG_LINE];
				size_t m = n - 2 < LOG_LINE - 1 ? n - 2 : LOG_LINE - 1;
				memcpy(inner, chars + 1, m);
				inner[m] = '\0';
				len = append(line, len, inner);
			}
			if (chars != NULL)
			{
				(*env)->ReleaseStringUTFChars(env, shown, chars);
			}
			(*env)->DeleteLocalRef(env, shown);
		}
		(*env)->DeleteLocalRef(env, holder);
		(*env)->DeleteLocalRef(env, arrays);
		(*env)->DeleteLocalRef(env, objectClass);
		return len;
	}
	else
	{
		jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
		jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
		text = (jstring)(*env)->CallObjectMethod(env, value, toString);
		(*env)->DeleteLocalRef(env, objectClass);
	}
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		return append(line, len, "?");
	}
	return append_java_text(env, line, len, text);
}

/* The SDK's results to the game: AndroidJavaBridge.invoke("On<Name>Callback", args...). */
JNIEXPORT void JNICALL Java_com_snail_mobilesdk_platform_AndroidJavaBridge_nativeInvoke(JNIEnv *env, jobject bridge, jstring method, jstring signature, jobjectArray args)
{
	char line[LOG_LINE];
	const char *sig = signature == NULL ? NULL : (*env)->GetStringUTFChars(env, signature, NULL);
	size_t sigLen = sig == NULL ? 0 : strlen(sig);
	jsize count = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
	jsize i;
	size_t len = begin_call(line, "AndroidJavaBridge.nativeInvoke");
	len = log_string(env, line, len, "", method);
	len = log_string(env, line, len, ", ", signature);
	for (i = 0; i < count; i++)
	{
		jobject item = (*env)->GetObjectArrayElement(env, args, i);
		len = log_bridge_argument(env, line, len, ", ", (size_t)i < sigLen ? sig[i] : 'l', item);
		if (item != NULL)
		{
			(*env)->DeleteLocalRef(env, item);
		}
	}
	if (sig != NULL)
	{
		(*env)->ReleaseStringUTFChars(env, signature, sig);
	}
	end_call(env, line, len);
}

/* ---- end of AndroidJavaBridge ---- */
