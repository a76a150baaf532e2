/*
 * Response extending BaseResponse whose data is a list of DataBean entries, each holding an image
 * URL with a level id and level name. All fields are private and are exposed only through getters,
 * with no setters.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.List;

public class LiveCrop extends BaseResponse {

    private List<DataBean> data;

    /**
     * Returns the list as stored, which is null until it has been assigned.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String imageUrl;
        private int liveVideoTypeLevelId;
        private String liveVideoTypeLevelName;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLiveVideoTypeLevelId() {
            return liveVideoTypeLevelId;
        }

        public String getLiveVideoTypeLevelName() {
            return liveVideoTypeLevelName;
        }
    }
}
