/*
 * Serializable user profile: identity, enterprise details, permission and review flags, and role
 * information. Its one behaviour, isInvalid, checks this object's nickname together with the
 * username from the login info that SharedPreferenceUtil returns, so the result depends on stored
 * state as well as on this object.
 */
package com.evdeto.farming.bean;

import android.text.TextUtils;

import com.evdeto.farming.util.SharedPreferenceUtil;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 5246992496879346400L;
    public int id;
    public String nickname;
    public String phone;

    public String fk_community_id;
    public String easemob_user_name;
    public String easemob_user_pwd;
    public int farmer_type;
    /**
     * farm_num, age, the enterprise auth and status fields, app_perfect_information_state and the
     * Boolean flags are boxed, so they may be null. The int fields next to them default to 0.
     */
    public Integer farm_num;
    public int level_id;
    public Boolean auto_create_material;
    public Boolean auto_create_commodity;
    public int farm_plat_checked;
    public int cost_checked;
    public int environment_checked;
    public int work_time_checked;
    public int inputs_info_checked;
    public int imageChecked;
    public int videoChecked;
    public int farmer_checked;
    public int instrumentChecked;

    public int enterprise_info_id;
    public String enterprise_info_name;
    public String enterprise_info_contact;
    public String enterprise_info_email;
    public Integer enterprise_info_auth;
    public Integer enterprise_info_status;
    public String verify;

    public Integer age;

    //用户单体头像
    public String icon;

    //用户是否可以设置邮箱的状态
    public Integer app_perfect_information_state;
    public String role_keys;

    public String email;

    //该用户是否存在简历服务
    public int exist_resume_service;

    //"父子账户(创建人账户)登录：1；子账户登录：0"
    public int is_sole_manager;

    public Boolean app_help_tips;

    // 1运维管理员 2 运营管理员 3 智能设备管理员 4供销管理员 5 测土配方管理员 6 人力资源管理员
    public MsgCenterPower site_user_state;

    //播种，育苗，移栽，大田管理，用药，施肥，采收 --- 审核状态，审核通过后数据上传
    //-1已驳回 0未审核 1正在审核 2已审核
    public int sounds_checked;

    //用户是否有企信服务 0 没有简历服务 1有农事记录 2有农产品销售系统 4市场行情审核查看权限,同时拥有农事记录和农产品销售系统,输入7, 若为8表示有市场行情的查看权限
    public int agriculturalExamination;

    public boolean img_exist;


    //判断数据对象是否是无效的
    public boolean isInvalid() {

        return TextUtils.isEmpty(SharedPreferenceUtil.getLoginInfo().username) && TextUtils.isEmpty(nickname);
    }


}
