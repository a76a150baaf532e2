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
}
