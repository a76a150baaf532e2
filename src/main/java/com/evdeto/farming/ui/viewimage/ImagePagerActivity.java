/*
 * Fills the viewer's address and caption lists from one serialized list of image records instead
 * of a plain address list. Each record adds its address and a multi-line caption built from its
 * description and shooting details, so both lists stay index-aligned.
 */
package com.evdeto.farming.ui.viewimage;

import android.content.Intent;
import android.text.TextUtils;

import com.evdeto.farming.bean.ImageInfo;

import java.util.ArrayList;

/**
 * 查看农事记录等的图片：extra "extra_image_all_data_message" 为 ImageInfo 列表，
 * 每张图片下显示其说明和拍摄信息（时间、设备、光圈、焦距、ISO、经纬度）
 */
public class ImagePagerActivity extends ImagePagerHelpActivity {

    public static final String EXTRA_IMAGE_ALL_DATA_MESSAGE = "extra_image_all_data_message";

    @Override
    @SuppressWarnings("unchecked")
    protected void readImages(Intent intent) {
        ArrayList<ImageInfo> infos = (ArrayList<ImageInfo>) intent.getSerializableExtra(EXTRA_IMAGE_ALL_DATA_MESSAGE);
        // Without the extra nothing is added, so the pager has zero pages.
        if (infos == null) {
            return;
        }
        for (ImageInfo info : infos) {
            urls.add(info.image_url);
            StringBuilder sb = new StringBuilder();
            append(sb, "", info.content);
            append(sb, "拍摄时间：", info.date_time);
            append(sb, "设备型号：", info.model);
            append(sb, "镜头：", info.lens_model);
            append(sb, "光圈：", info.f_number);
            append(sb, "焦距：", info.focal_length);
            append(sb, "ISO：", info.iso);
            // Coordinates are added only when both parts are present, joined as
            // "longitude,latitude".
            if (!TextUtils.isEmpty(info.longitude) && !TextUtils.isEmpty(info.latitude)) {
                append(sb, "经纬度：", info.longitude + "," + info.latitude);
            }
            captions.add(sb.toString());
        }
    }

    /**
     * Skips empty values and puts a newline before every field except the first one written, so a
     * record with only iso "100" yields "ISO：100".
     */
    private static void append(StringBuilder sb, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(label).append(value);
        }
    }
}
