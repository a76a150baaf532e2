/*
 * Stand-in for com.hyphenate.chat.EMVoiceMessageBody of the Easemob chat SDK: a voice recording
 * and its length in seconds.
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
