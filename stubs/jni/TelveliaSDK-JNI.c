/*
 * A stand-in for the native streaming library libTelveliaSDK-JNI.so, written from the project's
 * callers (TelveliaJNILib as StreamingView uses it). It has only the functions StreamingView
 * calls. It neither connects nor decodes: each handle keeps the stream it was given, and each call
 * but render prints one line on stdout telling what it was given.
 *
 * render(handle) returns the handle's state: the Java String.hashCode (equal for ASCII text) of
 * the stream's description below while it streams, 0 when it does not, -1 for a released or
 * unknown handle. Descriptions:
 *   "camera ip=IP port=PORT user=USER password=PASSWORD stream=S channel=C audio=0|1"
 *   "vast ip=IP port=PORT user=USER password=PASSWORD url=URL audio=0|1"
 * Handles count up from 1 and are never reused.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct {
	int released;
	int streaming;
	jint state;
} Stream;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Stream *streams = NULL;
static jlong count = 0;

/* Returns the handle's entry, or NULL for a released or unknown handle; call with lock held. */
static Stream *find(jlong handle)
{
	if (handle < 1 || count < handle || streams[handle - 1].released)
		return NULL;
	return &streams[handle - 1];
}

static void start(jlong handle, const char *description)
{
	jint hash = 0;
	const char *c;
	Stream *s;

	for (c = description; *c; c++)
		hash = (jint)(31u * (unsigned)hash + (unsigned char)*c);
	pthread_mutex_lock(&lock);
	s = find(handle);
	if (s) {
		s->streaming = 1;
		s->state = hash;
	}
	pthread_mutex_unlock(&lock);
	printf("TelveliaSDK-JNI: handle %lld %s %s\n", (long long)handle, s ? "start" : "start on unknown handle", description);
	fflush(stdout);
}

JNIEXPORT jlong JNICALL Java_com_telvelia_viewer_TelveliaJNILib_initWithES1(JNIEnv *env, jclass cls)
{
	jlong handle = 0;
	Stream *grown;

	pthread_mutex_lock(&lock);
	grown = realloc(streams, (size_t)(count + 1) * sizeof(Stream));
	if (grown) {
		streams = grown;
		streams[count].released = 0;
		streams[count].streaming = 0;
		streams[count].state = 0;
		handle = ++count;
	}
	pthread_mutex_unlock(&lock);
	printf("TelveliaSDK-JNI: initWithES1 handle %lld\n", (long long)handle);
	fflush(stdout);
	return handle;
}

JNIEXPORT void JNICALL Java_com_telvelia_viewer_TelveliaJNILib_startCameraStreaming(JNIEnv *env, jclass cls, jlong handle,
		jstring ip, jstring username, jstring password, jint httpport, jint streamidx, jint channelidx, jboolean useaudio)
{
	char description[1024];
	const char *i = (*env)->GetStringUTFChars(env, ip, NULL);
	const char *u = (*env)->GetStringUTFChars(env, username, NULL);
	const char *p = (*env)->GetStringUTFChars(env, password, NULL);

	snprintf(description, sizeof description, "camera ip=%s port=%d user=%s password=%s stream=%d channel=%d audio=%d",
			i, (int)httpport, u, p, (int)streamidx, (int)channelidx, useaudio ? 1 : 0);
	(*env)->ReleaseStringUTFChars(env, ip, i);
	(*env)->ReleaseStringUTFChars(env, username, u);
	(*env)->ReleaseStringUTFChars(env, password, p);
	start(handle, description);
}

JNIEXPORT void JNICALL Java_com_telvelia_viewer_TelveliaJNILib_startVASTStreaming(JNIEnv *env, jclass cls, jlong handle,
		jstring ip, jstring username, jstring password, jint httpport, jstring url, jboolean useaudio)
{
	char description[1024];
	const char *i = (*env)->GetStringUTFChars(env, ip, NULL);
	const char *u = (*env)->GetStringUTFChars(env, username, NULL);
	const char *p = (*env)->GetStringUTFChars(env, password, NULL);
	const char *l = (*env)->GetStringUTFChars(env, url, NULL);

	snprintf(description, sizeof description, "vast ip=%s port=%d user=%s password=%s url=%s audio=%d",
			i, (int)httpport, u, p, l, useaudio ? 1 : 0);
	(*env)->ReleaseStringUTFChars(env, ip, i);
	(*env)->ReleaseStringUTFChars(env, username, u);
	(*env)->ReleaseStringUTFChars(env, password, p);
	(*env)->ReleaseStringUTFChars(env, url, l);
	start(handle, description);
}

JNIEXPORT void JNICALL Java_com_telvelia_viewer_TelveliaJNILib_endStreaming(JNIEnv *env, jclass cls, jlong handle)
{
	Stream *s;

	pthread_mutex_lock(&lock);
	s = find(handle);
	if (s) {
		s->streaming = 0;
		s->state = 0;
	}
	pthread_mutex_unlock(&lock);
	printf("TelveliaSDK-JNI: handle %lld endStreaming\n", (long long)handle);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_telvelia_viewer_TelveliaJNILib_resize(JNIEnv *env, jclass cls, jlong handle, jint width, jint height)
{
	printf("TelveliaSDK-JNI: handle %lld resize %dx%d\n", (long long)handle, (int)width, (int)height);
	fflush(stdout);
}

/* Called once per frame, so it prints nothing. */
JNIEXPORT jint JNICALL Java_com_telvelia_viewer_TelveliaJNILib_render(JNIEnv *env, jclass cls, jlong handle)
{
	jint state = -1;
	Stream *s;

	pthread_mutex_lock(&lock);
	s = find(handle);
	if (s)
		state = s->streaming ? s->state : 0;
	pthread_mutex_unlock(&lock);
	return state;
}

JNIEXPORT void JNICALL Java_com_telvelia_viewer_TelveliaJNILib_release(JNIEnv *env, jclass cls, jlong handle)
{
	Stream *s;

	pthread_mutex_lock(&lock);
	s = find(handle);
	if (s)
		s->released = 1;
	pthread_mutex_unlock(&lock);
	printf("TelveliaSDK-JNI: handle %lld release\n", (long long)handle);
	fflush(stdout);
}
