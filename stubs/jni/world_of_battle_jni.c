/*
 * Stand-in for the game's JNI library (its native renderer is not here). For a valid Surface it
 * returns a non-zero window handle (a weak global reference to the Surface); for a null or released
 * Surface it returns 0.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jlong JNICALL
Java_com_lanrirex_game_MainActivity_nativeAcquireNativeWindow(JNIEnv *env, jobject activity, jobject surface)
{
    if (surface == NULL) {
        return 0;
    }
    jclass surfaceClass = (*env)->GetObjectClass(env, surface);
    jmethodID isValid = (*env)->GetMethodID(env, surfaceClass, "isValid", "()Z");
    if (!(*env)->CallBooleanMethod(env, surface, isValid)) {
        return 0;
    }
    return (jlong) (intptr_t) (*env)->NewWeakGlobalRef(env, surface);
}
