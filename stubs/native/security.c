/*
 * Stand-in for the app's native library "security" (libsecurity.so), which is not available.
 * LockerKeyStore.getApiValueByKey(key) answers each key name with a secret made from random
 * bytes on its first use, kept in memory for the rest of the run. No key or value is built in.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

struct entry {
    char *key;
    char value[33];
    struct entry *next;
};

static struct entry *entries;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void random_hex(char *out, int bytes) {
    unsigned char buf[16];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(buf, 1, bytes, f) != (size_t) bytes) {
        abort();
    }
    fclose(f);
    for (int i = 0; i < bytes; i++) {
        sprintf(out + 2 * i, "%02x", buf[i]);
    }
}

JNIEXPORT jstring JNICALL
Java_com_brinedor_antivirusnew_LockerKeyStore_getApiValueByKey(JNIEnv *env, jclass cls, jstring key) {
    if (key == NULL) {
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    pthread_mutex_lock(&lock);
    struct entry *e = entries;
    while (e != NULL && strcmp(e->key, name) != 0) {
        e = e->next;
    }
    if (e == NULL) {
        e = calloc(1, sizeof(struct entry));
        e->key = strdup(name);
        random_hex(e->value, 16);
        e->next = entries;
        entries = e;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, name);
    return (*env)->NewStringUTF(env, e->value);
}
