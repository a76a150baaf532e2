package com.evdeto.farming.bean;

/**
 * 请求返回类的基类，其他类需要继承本类
 */
public class BaseBean {
    /**
     * 是否有权限访问的标记<br>
     * true表示有权限操作，false表示无权限操作
     */
    public String invoke_result;

    /**
     * 请求接口返回码
     */
    public String invoke_code;

    /**
     * 接口某些操作失败的状态描述
     */
    public String invoke_message;
}
