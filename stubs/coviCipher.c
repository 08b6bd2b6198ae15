/*
 * STAND-IN for the native library coviCipher (libcoviCipher.so) that JniCoviCipher loads; the real one
 * can't be had here. It does the work by calling back into the JVM: CipherManager and Base64Coder.
 * Built by the Maven build (exec-maven-plugin, gcc) into target/libcoviCipher.so.
 */
#include <jni.h>
#include <string.h>

#define JNI_NAME(name) Java_com_galrodex_covisignone_client_util_cipher_jni_JniCoviCipher_##name

/* calls a static method of one String argument that returns a String or a byte[] */
static jobject callStatic(JNIEnv *env, const char *cls, const char *name, const char *sig, jstring arg)
{
	jclass clazz = (*env)->FindClass(env, cls);
	jmethodID mid = clazz == NULL ? NULL : (*env)->GetStaticMethodID(env, clazz, name, sig);
	return mid == NULL ? NULL : (*env)->CallStaticObjectMethod(env, clazz, mid, arg);
}

/* the bytes of a String (String.getBytes()) */
static jbyteArray toBytes(JNIEnv *env, jobject str)
{
	if (str == NULL)
		return NULL;
	jclass clazz = (*env)->GetObjectClass(env, str);
	return (jbyteArray)(*env)->CallObjectMethod(env, str, (*env)->GetMethodID(env, clazz, "getBytes", "()[B"));
}

static int equals(JNIEnv *env, jstring str, const char *text)
{
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	int result = strcmp(chars, text) == 0;
	(*env)->ReleaseStringUTFChars(env, str, chars);
	return result;
}

JNIEXPORT jbyteArray JNICALL JNI_NAME(Encrypt)(JNIEnv *env, jobject self, jstring algorithm, jstring cipherMode,
		jstring key, jstring source, jstring isBase64)
{
	jclass clazz = (*env)->FindClass(env, "com/galrodex/covisignone/client/util/cipher/algorithm/CipherManager");
	jmethodID mid = (*env)->GetStaticMethodID(env, clazz, "encrypt",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return toBytes(env, (*env)->CallStaticObjectMethod(env, clazz, mid, algorithm, cipherMode, key, source, isBase64));
}

JNIEXPORT jbyteArray JNICALL JNI_NAME(Base64Process)(JNIEnv *env, jobject self, jstring mode, jstring source)
{
	const char *coder = "com/galrodex/covisignone/client/util/cipher/algorithm/Base64Coder";
	if (equals(env, mode, "E"))
		return toBytes(env, callStatic(env, coder, "encodeString", "(Ljava/lang/String;)Ljava/lang/String;", source));
	if (equals(env, mode, "D"))
		return (jbyteArray)callStatic(env, coder, "decodeLines", "(Ljava/lang/String;)[B", source);
	return NULL;
}

JNIEXPORT jbyteArray JNICALL JNI_NAME(HashProcess)(JNIEnv *env, jobject self, jstring algorithm, jstring source)
{
	const char *manager = "com/galrodex/covisignone/client/util/cipher/algorithm/CipherManager";
	if (equals(env, algorithm, "SHA1"))
		return toBytes(env, callStatic(env, manager, "sh1HexString", "(Ljava/lang/String;)Ljava/lang/String;", source));
	if (equals(env, algorithm, "MD5"))
		return toBytes(env, callStatic(env, manager, "md5HexString", "(Ljava/lang/String;)Ljava/lang/String;", source));
	return NULL;
}
