/*
 * Stand-in for com.hyphenate.exceptions.HyphenateException of the Easemob chat SDK: a failed
 * chat-service call, with its EMError code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
