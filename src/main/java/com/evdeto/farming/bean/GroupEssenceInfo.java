package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 群精华：一篇文章、一个文件、一张图片或一段视频
 */
public class GroupEssenceInfo implements Serializable {

    private static final long serialVersionUID = -3265213587470913254L;

    public int title_id;//文章id
    public String title;//文章标题
    public String sub_title;//文章内容；title_type为5时是保存的聊天记录(JSON)
    public String title_image;//文章配图
    public Integer title_type;//文章类型
    public long insert_time;//添加时间

    public String document_url;//文件地址
    public String file_name;//文件名
    public String document_size;//文件大小(字节)

    public int image_id;//图片id
    public String image_url;//图片地址
    public String image_size;//图片/视频大小(字节)

    public String video_url;//视频地址
    public String video_img_url;//视频封面
    public int video_duration;//视频时长(秒)
}
