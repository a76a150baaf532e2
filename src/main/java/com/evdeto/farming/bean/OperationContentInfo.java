/*
 * Extends BaseResponse with a list of OperationContent records, read and replaced through getData
 * and setData.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.ArrayList;

/**
 * 操作内容表
 */
public class OperationContentInfo extends BaseResponse {

    /**
     * Stays null until it is set, so callers must check it before iterating.
     */
    private ArrayList<OperationContent> data;

    public ArrayList<OperationContent> getData() {
        return data;
    }

    public void setData(ArrayList<OperationContent> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so every instance holds a hidden reference to an enclosing
     * OperationContentInfo and cannot be created without one. All of its number and flag fields
     * are boxed and may be null.
     */
    public class OperationContent {
        public Integer baseId;
        public Integer classifyType;
        public String code;
        public String deleted;
        public String description;
        public Integer enterpriseInfoId;
        public Integer fatherRfidTypeId;
        public Integer id;
        public String imgUrl;
        public String insertTime;
        public Integer insertUser;
        public String name;
        public Integer sort;
        public String updateTime;
        public Integer updateUser;
        public Boolean wetherExpert;
    }
}
