package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 增量加载评论返回类
 */
public class ChatRoomPartContentInfo extends BaseResponse {
}
