/*
 * Stand-in for com.hyphenate.chat.EMTextMessageBody of the Easemob chat SDK: a text content.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
