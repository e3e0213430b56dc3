/*
 * Call log shared by the native stand-ins (fm_main.c, googlebreakpad.c): a call is logged as
 * one line "Class.method(arg, ...)", to the file named by the Java system property
 * "engine.log" when it is set (appended), else to stderr.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LOG_LINE 24576
#define LOG_MAX_BYTES 8192

static size_t append(char *line, size_t len, const char *text)
{
	size_t n = strlen(text);
	if (len + n >= LOG_LINE - 2)
	{
		n = LOG_LINE - 2 - len;
	}
	memcpy(line + len, text, n);
	line[len + n] = '\0';
	return len + n;
}

static size_t begin_call(char *line, const char *name)
{
	return append(line, append(line, 0, name), "(");
}

static size_t log_int(char *line, size_t len, const char *sep, jint value)
{
	char buf[64];
	snprintf(buf, sizeof(buf), "%s%d", sep, (int)value);
	return append(line, len, buf);
}

static size_t log_long(char *line, size_t len, const char *sep, jlong value)
{
	char buf[64];
	snprintf(buf, sizeof(buf), "%s%lld", sep, (long long)value);
	return append(line, len, buf);
}

static size_t log_double(char *line, size_t len, const char *sep, jdouble value)
{
	char buf[64];
	snprintf(buf, sizeof(buf), "%s%.6f", sep, (double)value);
	return append(line, len, buf);
}

static size_t log_string(JNIEnv *env, char *line, size_t len, const char *sep, jstring value)
{
	const char *chars;
	len = append(line, len, sep);
	if (value == NULL)
	{
		return append(line, len, "null");
	}
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	len = append(line, len, "\"");
	len = append(line, len, chars == NULL ? "" : chars);
	if (chars != NULL)
	{
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
	return append(line, len, "\"");
}

static size_t log_bytes(JNIEnv *env, char *line, size_t len, const char *sep, jbyteArray value)
{
	static const char hex[] = "0123456789abcdef";
	char buf[64];
	jsize count, i;
	jbyte *bytes;
	len = append(line, len, sep);
	if (value == NULL)
	{
		return append(line, len, "null");
	}
	count = (*env)->GetArrayLength(env, value);
	if (count > LOG_MAX_BYTES)
	{
		snprintf(buf, sizeof(buf), "byte[%d]", (int)count);
		return append(line, len, buf);
	}
	bytes = (*env)->GetByteArrayElements(env, value, NULL);
	len = append(line, len, "x");
	for (i = 0; i < count && bytes != NULL; i++)
	{
		buf[0] = hex[(bytes[i] >> 4) & 0xf];
		buf[1] = hex[bytes[i] & 0xf];
		buf[2] = '\0';
		len = append(line, len, buf);
	}
	if (bytes != NULL)
	{
		(*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
	}
	return len;
}

static size_t log_floats(JNIEnv *env, char *line, size_t len, const char *sep, jfloatArray value)
{
	char buf[64];
	len = append(line, len, sep);
	if (value == NULL)
	{
		return append(line, len, "null");
	}
	snprintf(buf, sizeof(buf), "float[%d]", (int)(*env)->GetArrayLength(env, value));
	return append(line, len, buf);
}

static size_t log_strings(JNIEnv *env, char *line, size_t len, const char *sep, jobjectArray value)
{
	jsize count, i;
	len = append(line, len, sep);
	if (value == NULL)
	{
		return append(line, len, "null");
	}
	count = (*env)->GetArrayLength(env, value);
	len = append(line, len, "[");
	for (i = 0; i < count; i++)
	{
		jstring item = (jstring)(*env)->GetObjectArrayElement(env, value, i);
		len = log_string(env, line, len, i == 0 ? "" : ", ", item);
		if (item != NULL)
		{
			(*env)->DeleteLocalRef(env, item);
		}
	}
	return append(line, len, "]");
}

static size_t log_object(JNIEnv *env, char *line, size_t len, const char *sep, jobject value)
{
	len = append(line, len, sep);
	return append(line, len, value == NULL ? "null" : "object");
}

/* The log file named by System.getProperty("engine.log"), or NULL. */
static FILE *open_log(JNIEnv *env)
{
	FILE *file = NULL;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty;
	jstring key, path;
	if (system == NULL)
	{
		(*env)->ExceptionClear(env);
		return NULL;
	}
	getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	key = (*env)->NewStringUTF(env, "engine.log");
	path = (jstring)(*env)->CallStaticObjectMethod(env, system, getProperty, key);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		path = NULL;
	}
	if (path != NULL)
	{
		const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
		if (chars != NULL)
		{
			file = fopen(chars, "a");
			(*env)->ReleaseStringUTFChars(env, path, chars);
		}
		(*env)->DeleteLocalRef(env, path);
	}
	(*env)->DeleteLocalRef(env, key);
	(*env)->DeleteLocalRef(env, system);
	return file;
}

static void end_call(JNIEnv *env, char *line, size_t len)
{
	FILE *file;
	append(line, len, ")");
	file = open_log(env);
	if (file != NULL)
	{
		fprintf(file, "%s\n", line);
		fclose(file);
	}
	else
	{
		fprintf(stderr, "[engine] %s\n", line);
		fflush(stderr);
	}
}
