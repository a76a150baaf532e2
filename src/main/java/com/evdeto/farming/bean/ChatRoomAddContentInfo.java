package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 保存评论返回类
 */
public class ChatRoomAddContentInfo extends BaseResponse {
}
