/* Stand-in for libsdk-logger.so, the native log sink of com.tencent.calendarwork.sdk.log.
 * LoggerHolder loads it by name; LogWriter.log hands each line here. The Kotlin side already writes
 * to android.util.Log, so the stand-in drops the line, or prints it to stderr when WEMEET_STUB_LOG=1. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_tencent_calendarwork_sdk_log_LogWriter_log(JNIEnv *env, jobject thiz, jstring file,
        jint line, jint level, jstring func, jstring content) {
    (void) thiz; (void) file; (void) func;
    const char *flag = getenv("WEMEET_STUB_LOG");
    if (!flag || flag[0] != '1' || !content) return;
    const char *text = (*env)->GetStringUTFChars(env, content, NULL);
    if (!text) return;
    fprintf(stderr, "[sdk-logger %d:%d] %s\n", (int) level, (int) line, text);
    (*env)->ReleaseStringUTFChars(env, content, text);
}
