/*
 * Holds the status part of each server reply; Gson fills code and message by field name, and
 * subclasses may add payload fields.
 */
package com.evdeto.acsmretrofit;

public class BaseResponse {

    String code;
    String message;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", msg='" + message + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    /**
     * Only the exact code SYS_0000 counts as success, so a null code gives false.
     */
    public boolean succeed() {
        if ("SYS_0000".equals(code)) {
            return true;
        }
        return false;
    }
}
