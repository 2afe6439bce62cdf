/*
 * Stand-in for the game's C++ library (the game itself is not here). It implements the native
 * methods of AppActivity and FFWXManager by logging each call, its name and arguments, through
 * android.util.Log under the tag "game", so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MSG_MAX 4096

static void say(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "game");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, text);
}

/* Appends ", " (unless first) and the text of one argument to msg. */
static void put(char *msg, const char *text) {
    size_t n = strlen(msg);
    snprintf(msg + n, MSG_MAX - n, "%s%s", msg[n - 1] == '(' ? "" : ", ", text);
}

static void add(JNIEnv *env, char *msg, jstring s) {
    if (s == NULL) {
        put(msg, "null");
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    put(msg, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void addInt(char *msg, jint v) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) v);
    put(msg, text);
}

static void addBool(char *msg, jboolean v) {
    put(msg, v ? "true" : "false");
}

static void end(JNIEnv *env, char *msg) {
    strncat(msg, ")", MSG_MAX - strlen(msg) - 1);
    say(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_playRecordFinished(JNIEnv *env, jclass c, jstring path) {
    char msg[MSG_MAX] = "playRecordFinished(";
    add(env, msg, path);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_recordFinished(JNIEnv *env, jclass c, jstring path, jint duration) {
    char msg[MSG_MAX] = "recordFinished(";
    add(env, msg, path);
    addInt(msg, duration);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_ysdkLoginAccessHandler(JNIEnv *env, jclass c, jint errCode,
        jint platform, jstring accessToken, jstring token, jstring openId, jstring pf, jstring pfKey) {
    char msg[MSG_MAX] = "ysdkLoginAccessHandler(";
    addInt(msg, errCode);
    addInt(msg, platform);
    add(env, msg, accessToken);
    add(env, msg, token);
    add(env, msg, openId);
    add(env, msg, pf);
    add(env, msg, pfKey);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_midasPayHandler(JNIEnv *env, jclass c, jboolean isSuccess, jstring errStr) {
    char msg[MSG_MAX] = "midasPayHandler(";
    addBool(msg, isSuccess);
    add(env, msg, errStr);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_userLogout(JNIEnv *env, jclass c, jstring reason) {
    char msg[MSG_MAX] = "userLogout(";
    add(env, msg, reason);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_AppActivity_updateYSDKUserData(JNIEnv *env, jclass c, jint platform,
        jstring userId, jstring openId, jstring nickName, jint gender, jstring headImgUrl, jstring country,
        jstring province, jstring city) {
    char msg[MSG_MAX] = "updateYSDKUserData(";
    addInt(msg, platform);
    add(env, msg, userId);
    add(env, msg, openId);
    add(env, msg, nickName);
    addInt(msg, gender);
    add(env, msg, headImgUrl);
    add(env, msg, country);
    add(env, msg, province);
    add(env, msg, city);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_FFWXManager_loginWithWXCode(JNIEnv *env, jclass c, jint errCode, jstring code) {
    char msg[MSG_MAX] = "loginWithWXCode(";
    addInt(msg, errCode);
    add(env, msg, code);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_FFWXManager_receiveAppData(JNIEnv *env, jclass c, jstring gameType,
        jstring actionType, jstring argument, jstring time) {
    char msg[MSG_MAX] = "receiveAppData(";
    add(env, msg, gameType);
    add(env, msg, actionType);
    add(env, msg, argument);
    add(env, msg, time);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_FFWXManager_wxShareHandler(JNIEnv *env, jclass c, jboolean isSuccess) {
    char msg[MSG_MAX] = "wxShareHandler(";
    addBool(msg, isSuccess);
    end(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_ffddz_FFWXManager_wxPayHandler(JNIEnv *env, jclass c, jint errCode) {
    char msg[MSG_MAX] = "wxPayHandler(";
    addInt(msg, errCode);
    end(env, msg);
}
