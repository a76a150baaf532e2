/*
 * Lets each image in the pager carry a caption. The base class reads the image addresses first,
 * then this appends the intent's caption list, which is matched to the addresses by index.
 */
package com.evdeto.farming.ui.viewimage;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 查看农技图片：extra "image_urls" 为图片地址，"image_content" 为对应的说明文字
 */
public class ImageCycleActivity extends ImagePagerHelpActivity {

    public static final String EXTRA_IMAGE_CONTENT = "image_content";

    @Override
    protected void readImages(Intent intent) {
        super.readImages(intent);
        ArrayList<String> contents = intent.getStringArrayListExtra(EXTRA_IMAGE_CONTENT);
        if (contents != null) {
            captions.addAll(contents);
        }
    }
}
