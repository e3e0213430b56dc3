/*
 * Stand-in for the native crash catcher (libgooglebreakpad.so, Google Breakpad), which does
 * not exist here. The natives of com.pelverel.googlebreakpad.GoogleBreakpad log their calls
 * as the engine stand-in does (call_log.h). Init keeps the crash directory, each upload
 * parameter keeps its latest value, and a crash leaves what a native crash leaves for the
 * catcher: one dump file in that directory, holding the upload parameters as "name=value"
 * lines. It does not end the process.
 * Built by the pom with gcc into target/engine/libgooglebreakpad.so.
 */
#include "call_log.h"
#include <stdlib.h>
#include <time.h>

#define MAX_PARAMETERS 64

static char crashesDirectory[4096];
static char *names[MAX_PARAMETERS];
static char *values[MAX_PARAMETERS];
static int parameterCount;
static int dumpCount;

/* A copy of the string's UTF-8 chars ("" for null); the caller frees it. */
static char *copy_string(JNIEnv *env, jstring value)
{
	const char *chars = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
	char *copy = strdup(chars == NULL ? "" : chars);
	if (chars != NULL)
	{
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
	return copy;
}

JNIEXPORT jboolean JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeInitGoogleBreakpad(JNIEnv *env, jclass clazz, jstring directory, jstring serverUrl, jstring companyName, jboolean usingHttpPost)
{
	char line[LOG_LINE];
	char *path = copy_string(env, directory);
	size_t len = begin_call(line, "GoogleBreakpad.nativeInitGoogleBreakpad");
	len = log_string(env, line, len, "", directory);
	len = log_string(env, line, len, ", ", serverUrl);
	len = log_string(env, line, len, ", ", companyName);
	len = append(line, len, usingHttpPost ? ", true" : ", false");
	end_call(env, line, len);
	snprintf(crashesDirectory, sizeof(crashesDirectory), "%s", path);
	free(path);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeAddUploadParameter(JNIEnv *env, jclass clazz, jstring name, jstring value)
{
	char line[LOG_LINE];
	char *key = copy_string(env, name);
	int i;
	size_t len = begin_call(line, "GoogleBreakpad.nativeAddUploadParameter");
	len = log_string(env, line, len, "", name);
	len = log_string(env, line, len, ", ", value);
	end_call(env, line, len);
	for (i = 0; i < parameterCount; i++)
	{
		if (strcmp(names[i], key) == 0)
		{
			break;
		}
	}
	if (i == MAX_PARAMETERS)
	{
		free(key);
		return;
	}
	if (i == parameterCount)
	{
		names[parameterCount++] = key;
	}
	else
	{
		free(key);
		free(values[i]);
	}
	values[i] = copy_string(env, value);
}

JNIEXPORT void JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_nativeCrash(JNIEnv *env, jclass clazz)
{
	char line[LOG_LINE];
	char path[4200];
	FILE *dump;
	int i;
	end_call(env, line, begin_call(line, "GoogleBreakpad.nativeCrash"));
	if (crashesDirectory[0] == '\0')
	{
		return;
	}
	snprintf(path, sizeof(path), "%s/%ld-%d.dmp", crashesDirectory, (long)time(NULL), ++dumpCount);
	dump = fopen(path, "w");
	if (dump == NULL)
	{
		return;
	}
	for (i = 0; i < parameterCount; i++)
	{
		fprintf(dump, "%s=%s\n", names[i], values[i]);
	}
	fclose(dump);
}
