/*
 * Quick-login response; data carries the account name and password used to sign in. It stays null
 * when the reply has none, so check it before reading.
 */
package com.evdeto.farming.bean;

/**
 * 快捷登录返回类，data中为登录用的帐号和密码
 */
public class UserInfoQuickLoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String password;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
