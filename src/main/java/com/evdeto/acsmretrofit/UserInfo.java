/*
 * Login response whose data object holds the token; both stay null unless deserialization fills
 * them.
 */
package com.evdeto.acsmretrofit;

/**
 * 登录返回类（token）
 */
public class UserInfo extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
