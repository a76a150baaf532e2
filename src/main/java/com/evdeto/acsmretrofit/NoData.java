/*
 * Adds no fields, so only the inherited code and message are read.
 */
package com.evdeto.acsmretrofit;

public class NoData extends BaseResponse {

    /**
     * 用于请求只返回成功失败，不需要返回数据的接口
     */

}
