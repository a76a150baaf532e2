/*
 * Fills the info tab of a live video room with the values passed in fragment arguments: the host's
 * nickname, a category label, the notice text and an avatar loaded with Universal Image Loader.
 */
package com.evdeto.farming.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LiveVideoInfoFragment extends AcsmFragment {
    private TextView name;
    private TextView type;
    private TextView notice;
    private RoundImageView headPic;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        initView(view);
        initData();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.activity_applyanchor_sctx) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.activity_applyanchor_sctx) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.activity_applyanchor_sctx) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return view;
    }

    private void initData() {
        // The label is category[categoryIds - 1]; 0 and -1 both show "其它". For example,
        // categoryIds 3 gives category[2], "动物病害"; values from 1 to 7 are the range this lookup
        // accepts.
        String[] category = {"栽培技术", "病虫害预防", "动物病害", "农业机器", "土壤肥料", "其它", "植保"};
        Bundle bundle = getArguments();
        name.setText(bundle.getString("nickname"));
        int positon = bundle.getInt("categoryIds");
        if (positon == 0 || positon == -1) {
            type.setText("其它");
        } else {
            type.setText(category[positon - 1]);
        }
        String notices = bundle.getString("videoSynopsis");
        // A missing or empty synopsis is replaced by a fixed notice saying the host has not posted
        // an announcement.
        if (notices == null || notices.equals("")) {
            notice.setText("主播还没有发布直播公告。");
        } else {
            notice.setText(notices);
        }
        // The avatar URL comes from the "headimg" argument and is displayed with the options
        // field.
        ImageLoader.getInstance().displayImage(bundle.getString("headimg"), headPic, options);
    }

    private void initView(View view) {
        headPic = (RoundImageView) view.findViewById(R.id.iv_pic);
        name = (TextView) view.findViewById(R.id.tv_name);
        type = (TextView) view.findViewById(R.id.tv_type);
        notice = (TextView) view.findViewById(R.id.tv_content);
    }
}
