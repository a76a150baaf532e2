/*
 * BaseBean subclass carrying one CustomSettingInfo object under farmPushSetresult.
 */
package com.evdeto.farming.bean;

/**
 * 自定义推送设置主界面
 */

public class CustomSettingBean extends BaseBean {
    public CustomSettingInfo farmPushSetresult;//自定义推送设置对象
}
