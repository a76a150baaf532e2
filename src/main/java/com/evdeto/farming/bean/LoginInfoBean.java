/*
 * Serializable login result with credentials, account status flags, user, base and enterprise ids,
 * a token and an authorities list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新接口登陆返回
 */

public class LoginInfoBean implements Serializable{

    private static final long serialVersionUID = -5387388435448778545L;
    public String password;
    /**
     * The status flags are nullable Boolean, so a missing value is null rather than false.
     */
    public Boolean enabled;
    public Boolean accountNonExpired;
    public Boolean credentialsNonExpired;
    public Boolean accountNonLocked;
    public String username;
    public Integer userInfoId;
    public Integer baseInfoId;
    public Integer enterpriseInfoId;
    public String token;
    public List<?> authorities;
}
