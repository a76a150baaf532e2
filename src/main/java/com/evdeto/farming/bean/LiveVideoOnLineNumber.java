/*
 * BaseResponse whose data payload is a single string, read through getData().
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

public class LiveVideoOnLineNumber extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
