/*
 * Serializable push-settings object holding the farmer list plus the setting ID, audit flag and
 * push-time mode, all kept as strings.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * develop 开发 自定义农事推送设置对象
 */

public class CustomSettingInfo implements Serializable {
    private static final long serialVersionUID = -5551513964209042960L;

    public ArrayList<DevelopPlanFarmerInfo> allfarmerInfoArr; //农户对象
    public String enterSetingId; //推送设置ID
    public String isAuditPush; //是否需要审核推送
    public String pushTimeStatus; //推送时间设置方式 (0:服务器设置,1:手动设置)
}
