/*
 * Stand-in for com.hyphenate.chat.EMImageMessageBody of the Easemob chat SDK: a picture.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
