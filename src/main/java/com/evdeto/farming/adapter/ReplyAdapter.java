/*
 * Feeds one list view with two row kinds from a single ArrayList of ReplyInfo: entries with
 * is_reply set render as reply rows, all others as the question layout. getView inflates a layout
 * once per new row, caches its child views in a holder stored as the view tag, and then binds the
 * item. Reply rows send accept and praise requests through mActivity.executeRequest, and open
 * IssuesAnswerActivity for a result when the comment area is tapped. Image taps in either grid go
 * through imageBrower to ImagePagerHelpActivity. The list and helpInfo are held by reference from
 * the caller, and both are read again on every bind and click.
 */
package com.evdeto.farming.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.ReplyInfo;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.FarmImagePagerActivity;
import com.evdeto.farming.ui.IssuesAnswerActivity;
import com.evdeto.farming.ui.IssuesDetailsActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerHelpActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {
    public static final String TAG = "ReplyAdapter";
    private BaseActivity mActivity;
    private ArrayList<ReplyInfo> list;
    /**
     * Intent extra key under which the comment handler passes the nickname of the reply being
     * answered to IssuesAnswerActivity.
     */
    private static final String EXTRA_TO_REPLY_FOR_REPLY = "extra_to_reply_for_reply";
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Question the replies belong to: its user_id decides who gets accept controls, and its
     * help_id goes into accept requests and the answer screen, so it must be non-null before any
     * reply row binds.
     */
    private QuestionAndAnwserInfo helpInfo;
    private ImageLoadingListener animateFirstListener;

    public ReplyAdapter(BaseActivity activity, ArrayList<ReplyInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, QuestionAndAnwserInfo helpInfo) {
        this.mActivity = activity;
        this.list = list;
        this.imageLoader = imageLoader;
        this.helpInfo = helpInfo;
        this.animateFirstListener = animateFirstListener;
        // Built once and shared by the avatar loads and every image grid adapter created here: the
        // logo drawable shows while loading, for an empty URI and on failure, and images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns; ListView hands a recycled view only
        // to a row of the same type, and the holder casts in getView depend on that.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Reply entries are type 0; any entry with is_reply false is type 1 and uses the question
        // layout.
        return list.get(position).is_reply ? 0 : 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReplyInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        IssueViewHolder issueViewHolder = null;
        ViewHolder viewHolder = null;
        // A new row inflates the layout for its type, looks up every child view once and stores
        // the holder as the tag; a recycled row only reads the tag back. In each call, only the
        // holder for the current type is non-null.
        if (convertView == null) {
            if (type == 1) {
                issueViewHolder = new IssueViewHolder();
                convertView = View.inflate(mActivity, R.layout.item_issues_detail_question, null);
                issueViewHolder.tv_issues_name = (TextView) convertView.findViewById(R.id.tv_issues_name);
                issueViewHolder.tv_issues_month = (TextView) convertView.findViewById(R.id.tv_issues_month);
                issueViewHolder.tv_issues_time = (TextView) convertView.findViewById(R.id.tv_issues_time);
                issueViewHolder.tv_issues_content = (TextView) convertView.findViewById(R.id.tv_issues_content);
                issueViewHolder.ll_issues_content = (LinearLayout) convertView.findViewById(R.id.ll_issues_content);
                issueViewHolder.tv_question_address = (TextView) convertView.findViewById(R.id.tv_question_address);
                issueViewHolder.tv_question_type = (TextView) convertView.findViewById(R.id.tv_question_type);
                issueViewHolder.tv_question_breed = (TextView) convertView.findViewById(R.id.tv_question_breed);
                issueViewHolder.tv_question_highlight = (TextView) convertView.findViewById(R.id.tv_question_highlight);
                issueViewHolder.iv_reply_empty_show = (ImageView) convertView.findViewById(R.id.iv_reply_empty_show);
                issueViewHolder.tv_issues_respond = (TextView) convertView.findViewById(R.id.tv_issues_respond);
                issueViewHolder.showImageGridViewIssuesDetails = (ShowImageGridView) convertView.findViewById(R.id.showImageGridViewIssuesDetails);
                convertView.setTag(issueViewHolder);
            } else if (type == 0) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.list_item_help_reply, null);
                viewHolder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
                viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                viewHolder.tv_reply_month = (TextView) convertView.findViewById(R.id.tv_reply_month);
                viewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
                viewHolder.tv_reply_praise_num = (TextView) convertView.findViewById(R.id.tv_reply_praise_num);
                viewHolder.tv_reply_praise_animation = (TextView) convertView.findViewById(R.id.tv_reply_praise_animation);
                viewHolder.showImageGridViewReply = (ShowImageGridView) convertView.findViewById(R.id.showImageGridViewReply);
                viewHolder.riv_reply_head_portrait = (RoundedImageView) convertView.findViewById(R.id.riv_reply_head_portrait);
                viewHolder.rl_reply_comment = (RelativeLayout) convertView.findViewById(R.id.rl_reply_comment);
                viewHolder.rl_reply_accept = (RelativeLayout) convertView.findViewById(R.id.rl_reply_accept);
                viewHolder.right_container = (LinearLayout) convertView.findViewById(R.id.right_container);
                viewHolder.rl_reply_sure_accept = (RelativeLayout) convertView.findViewById(R.id.rl_reply_sure_accept);
                viewHolder.ll_reply_praise_contain = (RelativeLayout) convertView.findViewById(R.id.ll_reply_praise_container);
                convertView.setTag(viewHolder);
            }
        } else if (type == 1) {
            issueViewHolder = (IssueViewHolder) convertView.getTag();
        } else if (type == 0) {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ReplyInfo item = getItem(position);

        // A null item leaves the row unbound and returns it exactly as inflated or recycled.
        if (item != null) {
            if (type == 1) {
                issueViewHolder.tv_issues_content.setText(item.description);
                issueViewHolder.tv_issues_name.setText(item.nickname);
                //设置地址
                if (TextUtils.isEmpty(item.prov_cn) && TextUtils.isEmpty(item.district_cn)) {
                    issueViewHolder.tv_question_address.setVisibility(View.GONE);
                } else {
                    issueViewHolder.tv_question_address.setVisibility(View.VISIBLE);
                    issueViewHolder.tv_question_address.setText((
                            TextUtils.isEmpty(item.prov_cn) ? "" : item.prov_cn + "·")
                                    + (TextUtils.isEmpty(item.district_cn) ? "" : item.district_cn)
                    );
                }
                //响应类型
                if (!TextUtils.isEmpty(getHarmfulHelpType(item.harmful_help_info_type))) {
                    issueViewHolder.tv_question_type.setVisibility(View.VISIBLE);
                    issueViewHolder.tv_question_type.setText(getHarmfulHelpType(item.harmful_help_info_type));
                } else {
                    issueViewHolder.tv_question_type.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.p_name)) {
                    issueViewHolder.tv_question_breed.setVisibility(View.VISIBLE);
                    issueViewHolder.tv_question_breed.setText(item.p_name);
                } else {
                    issueViewHolder.tv_question_breed.setVisibility(View.GONE);
                }
                // The highlight label shows only when point_status is exactly 1.
                if (item.point_status == 1) {
                    issueViewHolder.tv_question_highlight.setVisibility(View.VISIBLE);
                } else {
                    issueViewHolder.tv_question_highlight.setVisibility(View.GONE);
                }

                // The same reply_time is split into a date label and an hour-minute label by
                // DateManager.
                String date = DateManager.getDate(item.reply_time);
                issueViewHolder.tv_issues_month.setText(date);
                String time = DateManager.getTimeHM(item.reply_time);
                issueViewHolder.tv_issues_time.setText(time);
                if (item.image_urls == null || item.image_urls.size() == 0) {
                    issueViewHolder.showImageGridViewIssuesDetails.setVisibility(View.GONE);
                } else {
                    // The question grid is stretched to the full display width, and three columns
                    // share that width less 80 px. For example, a width of 1080 gives (1080 − 80)
                    // / 3 = 333. A width of 480 gives 133, so the grid is set to the 160 floor.
                    ViewGroup.LayoutParams params = issueViewHolder.showImageGridViewIssuesDetails.getLayoutParams();
                    params.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
                    issueViewHolder.showImageGridViewIssuesDetails.setLayoutParams(params);
                    int columnWidth = (params.width - 80) / 3;
                    issueViewHolder.showImageGridViewIssuesDetails.setColumnWidth(columnWidth >= 160 ? columnWidth : 160);
                    issueViewHolder.showImageGridViewIssuesDetails.setVisibility(View.VISIBLE);
                    ShowHelpImageGridAdapter showImageGirdAdapter = new ShowHelpImageGridAdapter(mActivity, item.image_urls, imageLoader, animateFirstListener, options, columnWidth);
                    issueViewHolder.showImageGridViewIssuesDetails.setAdapter(showImageGirdAdapter);
                    // A tap on a non-null URL opens the image pager at that index through
                    // imageBrower; a null entry only shows a short toast.
                    issueViewHolder.showImageGridViewIssuesDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            L.i("log", "grid:position:" + position);
                            if (item.image_urls.get(position) == null) {
                                T.showShort(mActivity, "该图片不能查看");
                            } else {
                                Intent intent = new Intent(mActivity, FarmImagePagerActivity.class);
                                if (SharedPreferenceUtil.getLevelId() == 6 ||
                                        SharedPreferenceUtil.getLevelId() == 5 ||
                                        SharedPreferenceUtil.getLevelId() == 4) {
                                    intent.putExtra("extra_can_delete", true);
                                }

                                imageBrower(position, item.image_urls);
                            }
                        }
                    });
                }

                // The question row is itself counted, so a count of one or less means there are no
                // replies yet: the empty image shows and the respond label hides.
                if (this.getCount() <= 1) {
                    issueViewHolder.tv_issues_respond.setVisibility(View.GONE);
                    issueViewHolder.iv_reply_empty_show.setVisibility(View.VISIBLE);
                } else {
                    issueViewHolder.tv_issues_respond.setVisibility(View.VISIBLE);
                    issueViewHolder.iv_reply_empty_show.setVisibility(View.GONE);
                }
            } else if (type == 0) {//回复
                // Accept controls appear only to the question's author, and only while no entry
                // in the list is accepted.
                if (SharedPreferenceUtil.getUserInfo().id == this.helpInfo.user_id && !hasAcceptedReply()) {//是发帖人
                    viewHolder.rl_reply_accept.setVisibility(View.VISIBLE);
                    viewHolder.rl_reply_sure_accept.setVisibility(View.GONE);
                    // The click re-checks that helpInfo is non-null and that the signed-in user id
                    // still matches before sending anything.
                    viewHolder.rl_reply_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (helpInfo != null &&
                                    helpInfo.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                onRequest();
                            }
                        }

                        /**
                         * 响应的采纳回采
                         * 　verify
                         * 　help_id
                         * 　reply_id
                         */
                        private void onRequest() {
                            JSONObject params = new JSONObject();
                            params.put("verify", SharedPreferenceUtil.getVerify());
                            params.put("help_id", helpInfo.help_id);
                            params.put("reply_id", item.reply_id);
                            // Sends the accept request with the verify token, the question's
                            // help_id and this row's reply_id. Nothing in the row changes here;
                            // the accept badge appears only after item.accept is true on a later
                            // bind.
                            mActivity.executeRequest("app.accept.by.reply", params.toJSONString(), false);
                        }
                    });
                } else {
                    viewHolder.rl_reply_sure_accept.setVisibility(View.GONE);
                    viewHolder.rl_reply_accept.setVisibility(View.GONE);
                    // For other users, or once any entry is accepted, only the accepted
                    // badge can show, and only on a reply whose own accept flag is set.
                    if (item.accept) {//已经被采纳
                        viewHolder.rl_reply_sure_accept.setVisibility(View.VISIBLE);
                    }
                }
                String date = DateManager.getDate(item.reply_time);
                viewHolder.tv_reply_month.setText(date);
                String time = DateManager.getTimeHM(item.reply_time);
                viewHolder.tv_reply_time.setText(time);
                viewHolder.tv_reply_name.setText(item.nickname);
                viewHolder.tv_reply_content.setText(item.description);
                // When the item is not praised, the count is grey and is left off when it is zero,
                // for example 0 shows only the label. When it is praised, the count is orange and
                // always shown, even 0.
                if (!item.is_praise) {
                    viewHolder.tv_reply_praise_num.setTextColor(Color.parseColor("#949494"));
                    viewHolder.tv_reply_praise_num.setText("点赞  " + (item.praise_num == 0 ? "" : item.praise_num));
                } else {
                    viewHolder.tv_reply_praise_num.setTextColor(Color.parseColor("#ff5000"));
                    viewHolder.tv_reply_praise_num.setText("点赞  " + item.praise_num);
                }

                // Opens the answer screen with the question id, this adapter's TAG as the
                // ask-or-respond marker and the replied-to nickname. The request code lets the
                // result arrive in the hosting activity's onActivityResult.
                viewHolder.rl_reply_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, IssuesAnswerActivity.class);
                        intent.putExtra("extra_to_issue_help_id", helpInfo.help_id);
                        intent.putExtra("extra_to_issue_ask_or_respond", TAG);
                        intent.putExtra(EXTRA_TO_REPLY_FOR_REPLY, item.nickname);
                        mActivity.startActivityForResult(intent, IssuesDetailsActivity.EXTRA_TO_ISSUE_RESPOND_RESULT);
                    }
                });
                // A fresh MyListener is attached on every bind, so a recycled row's praise button
                // always acts on the item that row currently shows.
                viewHolder.ll_reply_praise_contain.setOnClickListener(new MyListener(viewHolder, item));

                imageLoader.displayImage(item.icon, viewHolder.riv_reply_head_portrait, options, animateFirstListener);
                if (item.image_urls == null || item.image_urls.size() == 0) {
                    viewHolder.showImageGridViewReply.setVisibility(View.GONE);
                } else {
                    // The grid width fits at most three cells of column_width plus margin_five,
                    // plus 10 px. For example, if these resolved to 100 and 5 px, two images give
                    // 210 + 10 = 220, and five images give 315 + 10 = 325.
                    int horizontalSpace = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                    int verticalSpace = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_five);
                    ViewGroup.LayoutParams params = viewHolder.showImageGridViewReply.getLayoutParams();
                    int width;
                    if (item.image_urls.size() < 3) {
                        width = (horizontalSpace + verticalSpace) * item.image_urls.size();
                    } else {
                        width = (horizontalSpace + verticalSpace) * 3;
                    }
                    width += 10;
                    params.width = width;
                    viewHolder.showImageGridViewReply.setLayoutParams(params);
                    viewHolder.showImageGridViewReply.setVisibility(View.VISIBLE);
                    // Unlike the question grid, no column width is passed to this adapter.
                    ShowHelpImageGridAdapter showImageGirdAdapter = new ShowHelpImageGridAdapter(mActivity, item.image_urls, imageLoader, animateFirstListener, options);
                    viewHolder.showImageGridViewReply.setAdapter(showImageGirdAdapter);
                    viewHolder.showImageGridViewReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            L.i("log", "grid:position:" + position);
                            if (item.image_urls.get(position) == null) {
                                T.showShort(mActivity, "该图片不能查看");
                            } else {
                                Intent intent = new Intent(mActivity, FarmImagePagerActivity.class);
                                if (SharedPreferenceUtil.getLevelId() == 6 ||
                                        SharedPreferenceUtil.getLevelId() == 5 ||
                                        SharedPreferenceUtil.getLevelId() == 4) {
                                    intent.putExtra("extra_can_delete", true);
                                }
                                imageBrower(position, item.image_urls);
                            }
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Returns true at the first non-null entry whose accept flag is set, null entries are skipped,
     * and an empty list gives false; this scan runs on every reply-row bind.
     */
    private boolean hasAcceptedReply() {
        for (ReplyInfo info : list) {
            if (info != null && info.accept) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the URLs into a new ArrayList, which putExtra stores as a Serializable, and opens the
     * pager at the tapped index.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        ArrayList<String> strlist = new ArrayList<String>();
        for (int i = 0; i < urls.size(); i++) {
            strlist.add(urls.get(i));
        }
        Intent intent = new Intent(mActivity, ImagePagerHelpActivity.class);
        // 图片的路径集合
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", strlist);
        mActivity.startActivity(intent);
    }


    /**
     * Maps type codes 1 to 6 to display labels; 0 and every unlisted code give an empty string,
     * which callers treat as "no type".
     */
    private String getHarmfulHelpType(int harmful_help_info_type) {
        switch (harmful_help_info_type) {
            case 0://0: 未定义
                return "";
            case 1://1:土壤肥料
                return "土壤肥料";
            case 2://2:病虫害预防
                return "病虫害预防";
            case 3://3:栽培技术
                return "栽培技术";
            case 4://4:动物病害
                return "动物病害";
            case 5://5:农业机器
                return "农业机器";
            case 6://6:其他
                return "其他";
        }
        return "";
    }

    /**
     * Praise click handler bound to one row's holder and item at bind time.
     */
    private class MyListener implements View.OnClickListener {
        private ViewHolder mHolder;
        private ReplyInfo mInfo;

        private MyListener(ViewHolder holder, ReplyInfo info) {
            mHolder = holder;
            mInfo = info;
        }

        @Override
        public void onClick(final View v) {
            // An unpraised reply first disables the button and plays the praise animation, then
            // 1000 ms later hides the animation view, sends the request and re-enables the button.
            // An already praised reply sends the same request at once.
            if (!mInfo.is_praise) {
                v.setEnabled(false);
                final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.nn);
                mHolder.tv_reply_praise_animation.setVisibility(View.VISIBLE);
                mHolder.tv_reply_praise_animation.startAnimation(animation);
                // Handler() binds to the looper of the thread running onClick, which is the UI
                // thread, so the delayed body can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHolder.tv_reply_praise_animation.setVisibility(View.GONE);
                        onRequest();
                        v.setEnabled(true);
                    }
                }, 1000);
            } else {
                onRequest();
            }
        }

        /**
         * 点赞
         * 　verify
         * 　reply_id
         */
        private void onRequest() {
            // Only the verify token and reply_id are sent, with the same method name for both
            // states; the row's praise display is redrawn only when the list binds it again.
            JSONObject params = new JSONObject();
            params.put("verify", SharedPreferenceUtil.getVerify());
            params.put("reply_id", mInfo.reply_id);
            mActivity.executeRequest("app.praise.by.reply", params.toJSONString(), false);
        }
    }

    /**
     * Child views of the question layout, looked up once at inflation and recovered from the view
     * tag on reuse.
     */
    private static class IssueViewHolder {
        TextView tv_question_highlight;
        TextView tv_question_breed;
        TextView tv_issues_name;
        TextView tv_issues_month;
        TextView tv_issues_time;
        TextView tv_issues_content;
        TextView tv_question_type;
        TextView tv_question_address;
        TextView tv_issues_respond;
        ShowImageGridView showImageGridViewIssuesDetails;
        LinearLayout ll_issues_content;
        ImageView iv_reply_empty_show;
    }

    /**
     * Child views of the reply layout, looked up once at inflation and recovered from the view tag
     * on reuse.
     */
    private static class ViewHolder {
        TextView tv_reply_name;
        TextView tv_reply_content;
        TextView tv_reply_time;
        TextView tv_reply_month;
        TextView tv_reply_praise_num;
        TextView tv_reply_praise_animation;
        RoundedImageView riv_reply_head_portrait;
        RelativeLayout rl_reply_comment;
        RelativeLayout rl_reply_accept;
        RelativeLayout rl_reply_sure_accept;
        RelativeLayout ll_reply_praise_contain;
        ShowImageGridView showImageGridViewReply;
        LinearLayout right_container;
    }
}
