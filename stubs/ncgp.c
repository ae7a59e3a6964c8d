/* Stand-in for libncgp, the native loader that the application and the factory load. The real
 * library hides code and is not rebuilt: this one decodes nothing and has only the natives that
 * the Java code declares, each doing what the platform does when there is nothing to install. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_sybenex_ncgp_NCGPMultiDexApplication_Init(JNIEnv *env, jclass c, jobject application, jobject base) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sybenex_ncgp_NCGPMultiDexApplication_Load(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_sybenex_ncgp_NCGPMultiDexApplication_LoadS(JNIEnv *env, jclass c, jstring apkFullPath) {
    return apkFullPath;
}

/* {cl, className[, intent]}: loads className through cl and creates it with its no-argument
 * constructor, as the platform's default factory does. {cl, ApplicationInfo}: returns cl. */
JNIEXPORT jobject JNICALL Java_com_sybenex_ncgp_NCGP_Init(JNIEnv *env, jclass c, jobjectArray args) {
    jobject cl = (*env)->GetObjectArrayElement(env, args, 0);
    jobject name = (*env)->GetObjectArrayElement(env, args, 1);
    if (!(*env)->IsInstanceOf(env, name, (*env)->FindClass(env, "java/lang/String")))
        return cl;
    jmethodID loadClass = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cl), "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    jclass type = (*env)->CallObjectMethod(env, cl, loadClass, name);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "()V");
    return init ? (*env)->NewObject(env, type, init) : NULL;
}
