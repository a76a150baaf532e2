/*
 * Stand-in for com.hyphenate.EMCallBack of the Easemob chat SDK (io.hyphenate:hyphenate-chat,
 * whose native core cannot load on this JVM): the result callback of an operation.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
