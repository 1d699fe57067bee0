/*
 * Stand-in for libSuperpoweredWrapper.so, the JNI wrapper over the Superpowered SDK's time stretcher
 * that net.ralvivik.riffstudio.player.engines.Superpowered loads. It keeps an instance per handle
 * with the rate and pitch shift it is given and passes the audio through unchanged.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jint sampleRate;
    jint channels;
    jfloat rate;
    jint pitchShiftCents;
} Instance;

JNIEXPORT jlong JNICALL
Java_net_ralvivik_riffstudio_player_engines_Superpowered_newInstance(JNIEnv *env, jclass clazz,
                                                                     jint sampleRate, jint channels) {
    Instance *instance = calloc(1, sizeof(Instance));
    if (instance == NULL) {
        return 0;
    }
    instance->sampleRate = sampleRate;
    instance->channels = channels;
    instance->rate = 1.0f;
    return (jlong) (intptr_t) instance;
}

JNIEXPORT void JNICALL
Java_net_ralvivik_riffstudio_player_engines_Superpowered_resetInstance(JNIEnv *env, jobject thiz, jlong handle) {
    /* nothing is buffered between calls */
}

JNIEXPORT void JNICALL
Java_net_ralvivik_riffstudio_player_engines_Superpowered_deleteInstance(JNIEnv *env, jobject thiz, jlong handle) {
    free((Instance *) (intptr_t) handle);
}

/* Copies the input to the output; returns the number of bytes written. */
JNIEXPORT jint JNICALL
Java_net_ralvivik_riffstudio_player_engines_Superpowered_process(JNIEnv *env, jobject thiz, jlong handle,
                                                                 jbyteArray input, jint inputSize,
                                                                 jbyteArray output, jint outputSize) {
    if (handle == 0) {
        return 0;
    }
    jint size = inputSize < outputSize ? inputSize : outputSize;
    if (size <= 0) {
        return 0;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    (*env)->SetByteArrayRegion(env, output, 0, size, in);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    return size;
}

JNIEXPORT void JNICALL
Java_net_ralvivik_riffstudio_player_engines_Superpowered_setRateAndPitchShiftCents(JNIEnv *env, jobject thiz,
                                                                                   jlong handle, jfloat rate,
                                                                                   jint pitchShiftCents) {
    Instance *instance = (Instance *) (intptr_t) handle;
    if (instance != NULL) {
        instance->rate = rate;
        instance->pitchShiftCents = pitchShiftCents;
    }
}
