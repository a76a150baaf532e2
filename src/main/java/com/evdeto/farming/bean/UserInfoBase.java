/*
 * BaseBean subtype that carries one UserInfo in user_info; it also declares Serializable with its
 * own version id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class UserInfoBase extends BaseBean implements Serializable   {
    private static final long serialVersionUID = -7904526516374982784L;
    public UserInfo user_info;
}
