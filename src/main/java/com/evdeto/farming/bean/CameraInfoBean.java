/*
 * Response wrapper adding a video_infos list of VideoInfo entries to BaseBean's status fields.
 */
package com.evdeto.farming.bean;

import java.util.List;

public class CameraInfoBean extends BaseBean {

    public List<VideoInfo> video_infos;

}
