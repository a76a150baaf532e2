/*
 * Response wrapper carrying the list of video types on BaseBean.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class AddVideoTypeBean extends BaseBean {

    public ArrayList<VideoType> video_type_array;

}
