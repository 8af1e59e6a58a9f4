/*
 * Stand-in for the game's native library (the cocos2d-x game itself is not part of this program):
 * one function for each native method that jp.co.galdanix.commonlib declares.
 * Queries are answered from Java system properties:
 *   game.purchaseEnabled  NativeCallIsEnableInAppPurchase   (default true)
 *   game.amazon           NativeCallIsBuildAmazonAppStore   (default false)
 *   game.productIds       the product identifiers, comma separated (default item_01,item_02)
 * Every call received is appended, in order, as one line "Name(arg, arg)" to the system property
 * game.calls. NativeCallPlayEffectAsync plays the effect through the engine, as the game does.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "jp_co_galdanix_commonlib_ActivityBase.h"
#include "jp_co_galdanix_commonlib_AdActivity.h"
#include "jp_co_galdanix_commonlib_InAppBillingBase.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jstring property(JNIEnv *env, const char *key, const char *def) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
}

static int propertyIs(JNIEnv *env, const char *key, const char *def, const char *value) {
    jstring s = property(env, key, def);
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    int same = strcmp(utf, value) == 0;
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return same;
}

static void record(JNIEnv *env, const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line - 1, fmt, ap);
    va_end(ap);
    strcat(line, "\n");

    pthread_mutex_lock(&lock);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, str, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jobject calls = (*env)->CallObjectMethod(env, property(env, "game.calls", ""), concat,
            (*env)->NewStringUTF(env, line));
    (*env)->CallStaticObjectMethod(env, sys, set, (*env)->NewStringUTF(env, "game.calls"), calls);
    pthread_mutex_unlock(&lock);
}

/* Copies a Java string into buf (modified UTF-8); null becomes "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        return "null";
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return buf;
}

#define BOOL(b) ((b) ? "true" : "false")

/* ActivityBase */

JNIEXPORT jboolean JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_NativeCallIsEnableInAppPurchase(JNIEnv *env, jclass c) {
    record(env, "NativeCallIsEnableInAppPurchase()");
    return propertyIs(env, "game.purchaseEnabled", "true", "true");
}

JNIEXPORT jboolean JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_NativeCallIsBuildAmazonAppStore(JNIEnv *env, jclass c) {
    record(env, "NativeCallIsBuildAmazonAppStore()");
    return propertyIs(env, "game.amazon", "false", "true");
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_NativeCallExit(JNIEnv *env, jclass c) {
    record(env, "NativeCallExit()");
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_NativeCallSendTweetEnd(JNIEnv *env, jclass c, jlong callBack, jint result) {
    record(env, "NativeCallSendTweetEnd(%lld, %d)", (long long)callBack, (int)result);
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_nativeOnTextInputDialogFinished(JNIEnv *env, jclass c, jlong callBack, jstring s, jboolean result) {
    char buf[1024];
    record(env, "nativeOnTextInputDialogFinished(%lld, %s, %s)", (long long)callBack, text(env, s, buf, sizeof buf), BOOL(result));
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_ActivityBase_NativeCallPlayEffectAsync(JNIEnv *env, jclass c, jstring path) {
    char buf[1024];
    record(env, "NativeCallPlayEffectAsync(%s)", text(env, path, buf, sizeof buf));
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    jmethodID play = (*env)->GetStaticMethodID(env, helper, "playEffect", "(Ljava/lang/String;ZFFF)I");
    (*env)->CallStaticIntMethod(env, helper, play, path, JNI_FALSE, 1.0f, 0.0f, 1.0f);
}

/* AdActivity */

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_AdActivity_NativeCallRotateAd(JNIEnv *env, jclass c) {
    record(env, "NativeCallRotateAd()");
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_AdActivity_NativeCallNotifyPopupAdShown(JNIEnv *env, jclass c) {
    record(env, "NativeCallNotifyPopupAdShown()");
}

/* InAppBillingBase */

/* The index-th entry of game.productIds, or NULL past the end. */
static jstring productId(JNIEnv *env, int index, int *count) {
    char buf[4096];
    text(env, property(env, "game.productIds", "item_01,item_02"), buf, sizeof buf);
    int n = 0;
    jstring found = NULL;
    char *save = NULL;
    for (char *id = strtok_r(buf, ",", &save); id != NULL; id = strtok_r(NULL, ",", &save), n++) {
        if (n == index) {
            found = (*env)->NewStringUTF(env, id);
        }
    }
    *count = n;
    return found;
}

JNIEXPORT jstring JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallGetInAppPurchaseProductIdentifier(JNIEnv *env, jclass c, jint index) {
    int count;
    record(env, "NativeCallGetInAppPurchaseProductIdentifier(%d)", (int)index);
    return productId(env, index, &count);
}

JNIEXPORT jint JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchaseProductIdentifierCount(JNIEnv *env, jclass c) {
    int count;
    record(env, "NativeCallInAppPurchaseProductIdentifierCount()");
    productId(env, -1, &count);
    return count;
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchaseProcEnd(JNIEnv *env, jclass c, jlong delegate, jint result) {
    record(env, "NativeCallInAppPurchaseProcEnd(%lld, %d)", (long long)delegate, (int)result);
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchaseGetPriceString(JNIEnv *env, jclass c, jlong delegate, jstring id, jstring price) {
    char idBuf[1024], priceBuf[1024];
    record(env, "NativeCallInAppPurchaseGetPriceString(%lld, %s, %s)", (long long)delegate, text(env, id, idBuf, sizeof idBuf), text(env, price, priceBuf, sizeof priceBuf));
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchasePurchaseItem(JNIEnv *env, jclass c, jlong delegate, jstring id) {
    char buf[1024];
    record(env, "NativeCallInAppPurchasePurchaseItem(%lld, %s)", (long long)delegate, text(env, id, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchaseRestoreItem(JNIEnv *env, jclass c, jlong delegate, jstring id) {
    char buf[1024];
    record(env, "NativeCallInAppPurchaseRestoreItem(%lld, %s)", (long long)delegate, text(env, id, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_commonlib_InAppBillingBase_NativeCallInAppPurchasePaymentTransactionCallBack(JNIEnv *env, jclass c, jlong delegate, jstring id, jboolean restored) {
    char buf[1024];
    record(env, "NativeCallInAppPurchasePaymentTransactionCallBack(%lld, %s, %s)", (long long)delegate, text(env, id, buf, sizeof buf), BOOL(restored));
}
