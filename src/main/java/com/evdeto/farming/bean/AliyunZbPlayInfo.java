/*
 * Holds a live stream entry's descriptive text and URLs. Every field is a String, including the
 * viewer count, so no number formatting or parsing happens here.
 */
package com.evdeto.farming.bean;

public class AliyunZbPlayInfo {

    private static final long serialVersionUID = 5424772797941452645L;

    public String play_content_type; //播放内容类型
    public String player_name; //机构名称/主播名称
    public String playing_viewer; //累计观看
    public String img_url; //直播预览地址
    public String play_url; //播放地址
    public String play_introduce; //直播简介
    public String play_type; //推流协议
}
