/*
 * Reply to a check of whether a phone number is registered; data.flag true means it is.
 */
package com.evdeto.farming.bean;

/**
 * 手机号是否已注册
 */
public class UserPresenceBean extends BaseBean {

    private DataBean data;

    /**
     * Reads the invoke_result field inherited from BaseBean.
     */
    public String getInvoke_result() {
        return invoke_result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean flag;//true为已注册

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
}
