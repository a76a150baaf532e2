/*
 * BaseBean response whose single payload is the logged-in UserInfo.
 */
package com.evdeto.farming.bean;

/**
 * 登录信息类
 */
public class LoginInfo extends BaseBean {

    public UserInfo user_info;
}
