/*
 * Countdown response whose data is the remaining time before the stream starts, as a long that
 * stays 0 unless it is set.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 活动倒计时返回类，data为距离直播开始的剩余时间
 */
public class CountDownBean extends BaseResponse {

    private long data;

    public long getData() {
        return data;
    }
}
