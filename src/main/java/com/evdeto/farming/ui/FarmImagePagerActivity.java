package com.evdeto.farming.ui;

/**
 * 图片查看（可删除），即 FarmHelpImagePagerActivity
 */
public class FarmImagePagerActivity extends FarmHelpImagePagerActivity {
}
