/*
 * Groups farmers in three levels: a base holds farmer types, and each type holds farmers with
 * name, picture, id and invited flag; ids and flags are nullable Integers.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FarmerManagerInfo implements Serializable {
    private static final long serialVersionUID = 1912299550774055857L;
    public Integer base_id;//园区id
    public String base_name;//园区名字
    public ArrayList<FarmerTypesArrBean> farmer_types_arr;

    /**
     * Being non-static, each instance belongs to an enclosing FarmerManagerInfo and is created
     * through one; FarmerInfoArrBean nests inside this class the same way.
     */
    public class FarmerTypesArrBean implements Serializable {
        private static final long serialVersionUID = -8533768353219032414L;
        public Integer type_id;//类型id
        public String type_name;//类型名字
        public ArrayList<FarmerInfoArrBean> farmer_info_arr;

        public class FarmerInfoArrBean implements Serializable {
            private static final long serialVersionUID = -8605785811559424347L;
            public String farmer_name;//农户名字
            public String farmer_picture;//农户头像
            public Integer farmer_info_id;//农户id
            public Integer is_invited_role;//是否是邀请
        }
    }
}
