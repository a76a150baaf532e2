/*
 * Shows one essence article passed in the "article" intent extra. onCreate reads the extra,
 * initView sets up the action bar and looks up the title, time, picture, content and page-view
 * widgets, and fillData copies the article's fields into them. getBrowseNum sends an
 * "app.get.essence.plate.browsenum" request through executeRequest, carrying the article's
 * title_id and the stored verify value. onHandleResponse picks out the reply to that request type
 * and parses it into an ArticleBrowseNumEntity.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ArticleBrowseNumEntity;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class GroupEssenceArticleDetailActivity extends BaseActivity {

    private ImageView iv_group_essence_article_detail_pic;
    private TextView tv_group_essence_article_detail_title;
    private TextView tv_group_essence_article_detail_time;
    private TextView tv_group_essence_article_detail_content;
    private TextView tv_group_essence_article_detail_page_view;


    /**
     * Article read from the "article" extra. It is null when the extra is absent, and then
     * fillData leaves every widget as the layout drew it.
     */
    private GroupEssenceInfo essencePlateListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_essence_article_detail);
        essencePlateListBean = (GroupEssenceInfo) getIntent().getSerializableExtra("article");
        // initView must run before fillData, because fillData writes into the widgets that
        // initView looks up.
        initView();
        fillData();
    }



    private void initView() {
        setCustomTitle("文章详情");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        tv_group_essence_article_detail_title = (TextView) findViewById(R.id.tv_group_essence_article_detail_title);
        tv_group_essence_article_detail_time = (TextView) findViewById(R.id.tv_group_essence_article_detail_time);
        iv_group_essence_article_detail_pic = (ImageView) findViewById(R.id.iv_group_essence_article_detail_pic);
        tv_group_essence_article_detail_content = (TextView) findViewById(R.id.tv_group_essence_article_detail_content);
        tv_group_essence_article_detail_page_view = (TextView) findViewById(R.id.tv_group_essence_article_detail_page_view);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the request body from the article id and the verify token, and the reply comes back
     * through onHandleResponse under the same request-type string. It reads essencePlateListBean
     * without a null check, so it needs an article from the extra.
     */
    public void getBrowseNum() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("essencePlateId", essencePlateListBean.title_id);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.essence.plate.browsenum", jsonObject.toJSONString(), false);
    }

    private void fillData() {
		if (essencePlateListBean != null) {
			tv_group_essence_article_detail_title.setText(essencePlateListBean.title);
			// A null title_image hides the picture view rather than leaving an empty frame.
			if (essencePlateListBean.title_image != null) {
				ImageLoader.getInstance().displayImage(essencePlateListBean.title_image, iv_group_essence_article_detail_pic);
			} else {
				iv_group_essence_article_detail_pic.setVisibility(View.GONE);
			}
			tv_group_essence_article_detail_content.setText(essencePlateListBean.sub_title);
			// The Date constructor takes insert_time as epoch milliseconds, and DateUtils turns
			// that Date into the displayed string.
			tv_group_essence_article_detail_time.setText(DateUtils.getTimestampString(new Date(essencePlateListBean.insert_time)));
		}
    }

    @Override
    public void onHandleResponse(String requestType, String response) {
        super.onHandleResponse(requestType, response);

        // The string match must equal the request type sent by getBrowseNum. The base class has
        // already seen every response through the super call above.
        if ("app.get.essence.plate.browsenum".equals(requestType)) {
            ArticleBrowseNumEntity articleBrowseNumEntity = JSON.parseObject(response, ArticleBrowseNumEntity.class);

        }
    }
}
