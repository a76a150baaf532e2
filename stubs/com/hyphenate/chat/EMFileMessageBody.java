/*
 * Stand-in for com.hyphenate.chat.EMFileMessageBody of the Easemob chat SDK: the content of a
 * message that carries a file. The in-memory service hands the file on by its local path.
 */
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** 内存中的服务不上传文件：远端地址就是本地路径，也没有下载密钥 */
    public String getRemoteUrl() {
        return localUrl;
    }

    public String getSecret() {
        return null;
    }
}
