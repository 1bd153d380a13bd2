/* AlriTraUtil.desEncode/desDecode: DES (ECB, PKCS5) through the platform's javax.crypto. */
#include <jni.h>

static const jbyte DES_KEY[8] = {'a', 'L', 'r', '1', 'T', 'r', '@', '7'};

/* Runs javax.crypto DES in the given mode over in; NULL with the Java exception pending on failure. */
static jbyteArray des_run(JNIEnv *env, jint mode, jbyteArray in) {
    jclass specCls = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (specCls == NULL) return NULL;
    jmethodID specInit = (*env)->GetMethodID(env, specCls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray keyBytes = (*env)->NewByteArray(env, 8);
    if (keyBytes == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, keyBytes, 0, 8, DES_KEY);
    jobject key = (*env)->NewObject(env, specCls, specInit, keyBytes, (*env)->NewStringUTF(env, "DES"));
    if (key == NULL) return NULL;

    jclass cipherCls = (*env)->FindClass(env, "javax/crypto/Cipher");
    if (cipherCls == NULL) return NULL;
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cipherCls, "getInstance",
                                                      "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipherCls, getInstance,
                                                    (*env)->NewStringUTF(env, "DES/ECB/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cipherCls, "init", "(ILjava/security/Key;)V");
    (*env)->CallVoidMethod(env, cipher, init, mode, key);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID doFinal = (*env)->GetMethodID(env, cipherCls, "doFinal", "([B)[B");
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, cipher, doFinal, in);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_alritra_gamesdk_util_AlriTraUtil_desEncode(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) return NULL;
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray plain = (jbyteArray) (*env)->CallObjectMethod(env, data, getBytes,
                                                             (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return des_run(env, 1 /* Cipher.ENCRYPT_MODE */, plain);
}

JNIEXPORT jbyteArray JNICALL
Java_com_alritra_gamesdk_util_AlriTraUtil_desDecode(JNIEnv *env, jclass cls, jbyteArray data) {
    if (data == NULL) return NULL;
    return des_run(env, 2 /* Cipher.DECRYPT_MODE */, data);
}
