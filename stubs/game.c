/*
 * Stand-in for the game's native library (the cocos2d-x engine and the game itself): only the two
 * methods that Aquator declares. Each logs one line naming itself through android.util.Log.
 */
#include <jni.h>

static void say(JNIEnv *env, const char *message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
			(*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_brarolix_aquator_android_Aquator_nativeOnPause(JNIEnv *env,
		jobject thiz) {
	say(env, "nativeOnPause");
}

JNIEXPORT void JNICALL Java_com_brarolix_aquator_android_Aquator_nativeOnResume(JNIEnv *env,
		jobject thiz) {
	say(env, "nativeOnResume");
}
