/*
 * Feeds a RecyclerView with one profile header followed by one card per share entry held in a
 * ShowSpacesInfo, where adapter position p > 0 shows share index p - 1. Binding fills each card's
 * text, a horizontal strip of images and a collapsible comment list, and hides the comment
 * controls for entries of data type 3. Every click on the header and cards goes to
 * ItemAdapterListener, which switches on the clicked view's id to change the background, open the
 * more menu (delete or WeChat share), toggle comments, open a web page or preview images. All of
 * these paths read and change the one mDatas model in place, and the background, share and camera
 * paths cast the context to ShowSpaceActivity.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.commonsdk.utils.DialogAcsmUtil;
import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.ShowSpacesInfo;
import com.evdeto.farming.ui.ShowSpaceActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.ResourseUtil;
import com.evdeto.farming.util.ShareUiUtil;
import com.evdeto.farming.util.SpacesPopUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.SelectPicPopupWindow;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * getItemCount is the share list size plus one for the header, so an empty list still yields one
 * row: the header, which then shows its empty view.
 */
public class ShowSpacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * HEADER and NORMAL are the only values getItemViewType returns; onCreateViewHolder and
     * onBindViewHolder both switch on them.
     */
    private static final int HEADER = 0;
    private static final int NORMAL = 1;
    private Context mContext;
    /**
     * mDatas is the shared model. getData() and its share list must be non-null for counting and
     * binding. It is changed in place by setDatas, by deleteShareInfo and by the per-entry spread
     * flag.
     */
    private ShowSpacesInfo mDatas;
    /**
     * api is created once in initWX and later used by share2WX, both to check that WeChat is
     * installed and to send requests.
     */
    private IWXAPI api;



    /**
     * menuWindow is rebuilt on each changeBg call and kept as a field so itemsOnClick can dismiss
     * it.
     */
    private SelectPicPopupWindow menuWindow; // 更换背景图

    public ShowSpacesAdapter(Context context, ShowSpacesInfo datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
        initWX();
    }

    private void initWX() {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        // Registration uses the same app id string as creation and runs in the constructor, so it
        // happens before any sendReq.
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * setDatas swaps only the share list inside the existing model, so header fields such as head
     * image, cover and browse count stay. A full refresh is used because every card position may
     * change.
     */
    public void setDatas(List<ShowSpacesInfo.ShareInfo> mList) {
        mDatas.getData().setShareInfoArr(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a view type other than HEADER or NORMAL, which
        // getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case HEADER:
                holder = new HeaderHolder(inflater.inflate(R.layout.item_spaces_header, parent, false));
                break;
            case NORMAL:
                holder = new NormalHolder(inflater.inflate(R.layout.item_showspaces, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HEADER:
                final HeaderHolder headerHolder = (HeaderHolder) holder;
                // The header listener's position is not read on the change-picture path, which is
                // chosen by view id alone.
                headerHolder.mChangePic.setOnClickListener(new ItemAdapterListener(position));
                // A null browse count is shown as "0".
                headerHolder.mCount.setText(mDatas.getData().getBrowseCount() == null ? "0" : mDatas.getData().getBrowseCount());
                Glide.with(mContext).load(mDatas.getData().getHeadImg()).asBitmap().placeholder(R.mipmap.spaces_head_img).into(headerHolder.mHeadPic);
                Glide.with(mContext).load(mDatas.getData().getCoverImg()).placeholder(R.mipmap.bg_spaces_header).into(headerHolder.mHeaderBg);
                // The header's empty view is the only content shown when there are no shares.
                if (mDatas.getData().getShareInfoArr().size() == 0) {
                    headerHolder.mEmpty.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.mEmpty.setVisibility(View.GONE);
                }
                break;
            case NORMAL:
                final NormalHolder normalHolder = (NormalHolder) holder;
                List<ShowSpacesInfo.ShareInfo> shareInfoArr = mDatas.getData().getShareInfoArr();
                // Header offset: adapter position 3 reads share index 2. Every listener on this
                // card captures this share index, not the adapter position.
                final int itemPosition = position - 1;
                final ShowSpacesInfo.ShareInfo shareInfo = shareInfoArr.get(itemPosition);
                // Visibility is set here because initCommentDatas returns early on a null comment
                // array without touching the list.
                if (shareInfo.getCommentArr() != null) {
                    if (shareInfo.getCommentArr().size() > 0) {
                        normalHolder.mCommentListView.setVisibility(View.VISIBLE);
                    } else {
                        normalHolder.mCommentListView.setVisibility(View.GONE);
                    }
                } else {
                    normalHolder.mCommentListView.setVisibility(View.GONE);
                }

                normalHolder.mTitle.setText(shareInfo.getShareTitle());
                normalHolder.tv.setText(DateManager.getYearDateTime(shareInfo.getShareTime()));
                normalHolder.mBrowse.setText(ResourseUtil.getStringResourse(R.string.show_browse)
                        + shareInfo.getShareBrowseCount() + ResourseUtil.getStringResourse(R.string.show_browse_unit));
                normalHolder.mLove.setText(shareInfo.getShareThumbsUpCount() + "");//点赞
                // The comment count mirrors the comment list size and is 0 when the list is null.
                int msgNumber = shareInfo.getCommentArr() == null ? 0 : shareInfo.getCommentArr().size();
                normalHolder.mMsgNumber.setText(msgNumber + "");//评论条数
                // Recycled holders keep the image views added for the previous entry. Without this
                // clear, images would pile up across rebinds.
                normalHolder.mAddView.removeAllViews();//需要先清空添加的图片view
                normalHolder.mTunnelName.setText(shareInfo.getTunnelName());//大棚号
                // With null or empty content, the text is assembled from three string resources
                // around the register day and the real plant day.
                if (shareInfo.getSharecontent() == null || shareInfo.getSharecontent().equals("")) {
                    String str = ResourseUtil.getStringResourse(R.string.farm_record_one)
                            + shareInfo.getRegisterDay()
                            + ResourseUtil.getStringResourse(R.string. farm_record_two)
                            +shareInfo.getRealPlantDay()
                            +ResourseUtil.getStringResourse(R.string. farm_record_three);
                    normalHolder.mContent.setText(str);
                } else {
                    String sharecontent = shareInfo.getSharecontent();
                    // The server text marks line breaks with "</br>". A TextView shows it as plain
                    // text, so these become newlines.
                    sharecontent = sharecontent.replace("</br>", "\n");
                    normalHolder.mContent.setText(sharecontent);
                }


                // The strip is hidden when there are no images. mAddView was already cleared above
                // either way.
                if (shareInfo.getFarmingShareImgArr() != null && shareInfo.getFarmingShareImgArr().size() > 0) {
                    normalHolder.mHorizontalViews.setVisibility(View.VISIBLE);
                } else {
                    normalHolder.mHorizontalViews.setVisibility(View.GONE);
                }

                //遍历添加图片
                for (int i = 0; i < (shareInfo.getFarmingShareImgArr() != null ? shareInfo.getFarmingShareImgArr().size() : 0); i++) {
                    final ShowSpacesInfo.FarmingShareImgArrEntity farmingShareImgArrEntity = shareInfo.getFarmingShareImgArr().get(i);
                    // Inflating against mHorizontalViews gives layout params without attaching;
                    // the view is then added to mAddView.
                    View view = inflater.inflate(R.layout.item_pic, normalHolder.mHorizontalViews, false);
                    ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                    Glide.with(mContext).load(farmingShareImgArrEntity.getImgUrl())
                            .placeholder(R.mipmap.spaces_head_img)
                            .error(R.mipmap.spaces_head_img)
                            .into(iv_img);
                    // 图片序号作为id，点击时据此定位
                    view.setId(i);
                    // The listener gets only the share index. The image index is read back from
                    // the view id in onClick's default branch, so the third image opens the viewer
                    // at index 2.
                    view.setOnClickListener(new ItemAdapterListener(itemPosition));
                    normalHolder.mAddView.addView(view);
                }

                // Both branches set every comment-related view, because a recycled holder may last
                // have shown the other data type.
                if (
                        mDatas.getData().getShareInfoArr().get(itemPosition).getDataType() == 3) {
                    // 天气不需要评论
                    normalHolder.mCommentRoot.setVisibility(View.GONE);
                    normalHolder.mCommentListView.setVisibility(View.GONE);
                    normalHolder.mAllLove.setVisibility(View.GONE);
                    normalHolder.mMsg.setVisibility(View.GONE);
                } else {
                    normalHolder.mAllLove.setVisibility(View.VISIBLE);
                    normalHolder.mMsg.setVisibility(View.VISIBLE);
                    // 有评论
                    normalHolder.mCommentRoot.setVisibility(View.VISIBLE);
                    // This listener is the only one given the holder, since the comment toggle
                    // must update this card's label and arrow.
                    normalHolder.mShowComment.setOnClickListener(new ItemAdapterListener(normalHolder, itemPosition));
                    // The spread state is stored on the ShareInfo model, so a card rebinds in the
                    // same expanded or collapsed state after recycling.
                    if (shareInfo.isSpread()) {
                        normalHolder.mTextSpread.setText(R.string.show_retract);
                        normalHolder.mIconSpread.setImageResource(R.mipmap.arrow_up);
                    } else {
                        normalHolder.mTextSpread.setText(R.string.show_spread);
                        normalHolder.mIconSpread.setImageResource(R.mipmap.arrow_down);
                    }
                    initCommentDatas(shareInfo, normalHolder, itemPosition, shareInfo.isSpread());
                }
                // The more and details listeners use the one-argument constructor, so their holder
                // is null; only the comment toggle reads holder.
                normalHolder.mShowMore.setOnClickListener(new ItemAdapterListener(itemPosition));
                normalHolder.mWebviewDetails.setOnClickListener(new ItemAdapterListener(itemPosition));
                break;
        }
    }


    /**
     * Builds a new ShowSpacesCommentsAdapter on every call and puts it on the card's comment
     * RecyclerView, showing one comment when collapsed and all when spread. A null comment array
     * returns at once and leaves visibility as the caller set it.
     */
    private void initCommentDatas(ShowSpacesInfo.ShareInfo shareInfo, NormalHolder normalHolder, int itemPosition, boolean isSpread) {

        if (shareInfo.getCommentArr() == null) {
            return;
        }
        List commentList = new ArrayList<>();
        if (shareInfo.getCommentArr().size() > 0) {
            ShowSpacesCommentsAdapter commentsAdapter;
            normalHolder.mCommentListView.setVisibility(View.VISIBLE);
            // Both callers pass the entry at itemPosition, so info is the same object as shareInfo
            // here.
            final ShowSpacesInfo.ShareInfo info = mDatas.getData().getShareInfoArr().get(itemPosition);
            // The comments adapter is built with the full comment array, data type and share id.
            // setDatas below then narrows what it displays.
            commentsAdapter = new ShowSpacesCommentsAdapter(mContext, info.getCommentArr(),
                    info.getDataType(), info.getShareId());
            normalHolder.mCommentListView.setLayoutManager(new LinearLayoutManager(mContext));

            // With five comments, collapsed shows only the first and spread shows all five. The
            // size check repeats the outer one and is always true here.
            if (shareInfo.getCommentArr().size() > 0 && !isSpread) {
                // 收起时只显示一条数据
                commentList.add(info.getCommentArr().get(0));
            } else if (isSpread) {
                // 全部数据
                commentList.addAll(info.getCommentArr());
            }
            commentsAdapter.setDatas(commentList);
            normalHolder.mCommentListView.setAdapter(commentsAdapter);
            // The tag keeps the current comments adapter reachable from the RecyclerView itself.
            normalHolder.mCommentListView.setTag(commentsAdapter);
        } else {
            normalHolder.mCommentListView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.getData().getShareInfoArr().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a share card.
        if (position == 0) {
            return HEADER;
        }
        return NORMAL;
    }

    /**
     * Holds the header's avatar, change-picture button, browse count, cover image and empty-state
     * view, all looked up once per inflation.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        RoundedImageView mHeadPic;
        TextView mChangePic;
        TextView mCount;
        ImageView mHeaderBg;
        View mEmpty;

        public HeaderHolder(View itemView) {
            super(itemView);
            mHeadPic = (RoundedImageView) itemView.findViewById(R.id.riv_person_head);
            mChangePic = (TextView) itemView.findViewById(R.id.tv_changepics);
            mCount = (TextView) itemView.findViewById(R.id.tv_count);
            mHeaderBg = (ImageView) itemView.findViewById(R.id.rl_header_bg);
            mEmpty = itemView.findViewById(R.id.item_empty);
        }
    }

    /**
     * Looks up every card view once per inflation. tv shows the share time formatted by
     * DateManager.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        TextView tv;

        HorizontalScrollView mHorizontalViews;
        LinearLayout mAddView;

        ImageView mShowMore;

        ImageView mIconSpread;
        RecyclerView mCommentListView;
        LinearLayout mShowComment;
        LinearLayout mAllLove;
        LinearLayout mMsg;

        TextView mBrowse;//浏览
        TextView mLove;
        TextView mMsgNumber;
        TextView mTunnelName;

        TextView mContent;

        TextView mTextSpread;

        RelativeLayout mCommentRoot;
        TextView mTitle;
        LinearLayout mWebviewDetails;

        public NormalHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.id_num);
            mHorizontalViews = (HorizontalScrollView) itemView.findViewById(R.id.hsv_view);
            mAddView = (LinearLayout) itemView.findViewById(R.id.ll_addview);

            mShowMore = (ImageView) itemView.findViewById(R.id.iv_more);
            mIconSpread = (ImageView) itemView.findViewById(R.id.iv_icon_spread);
            mCommentListView = (RecyclerView) itemView.findViewById(R.id.rv_comment_list);
            mShowComment = (LinearLayout) itemView.findViewById(R.id.ll_comment);

            mAllLove = (LinearLayout) itemView.findViewById(R.id.ll_love);
            mMsg = (LinearLayout) itemView.findViewById(R.id.ll_msg);

            mBrowse = (TextView) itemView.findViewById(R.id.tv_browse);

            mLove = (TextView) itemView.findViewById(R.id.tv_love);
            mMsgNumber = (TextView) itemView.findViewById(R.id.tv_msg_number);

            mTunnelName = (TextView) itemView.findViewById(R.id.tv_tunnel_name);

            mContent = (TextView) itemView.findViewById(R.id.tv_content);

            mTextSpread = (TextView) itemView.findViewById(R.id.tv_spread);

            mCommentRoot = (RelativeLayout) itemView.findViewById(R.id.rl_comment_root);
            mTitle = (TextView) itemView.findViewById(R.id.tv_show_title);
            mWebviewDetails = (LinearLayout) itemView.findViewById(R.id.ll_webview_details);
        }
    }

    //展示分享图片并且有点击事件
    public class ItemAdapterListener implements View.OnClickListener {
        /**
         * For card listeners this is a share index (adapter position minus one); the header
         * listener gets adapter position 0.
         */
        private int postion;
        /**
         * holder is null unless the two-argument constructor was used.
         */
        private NormalHolder holder;


        public ItemAdapterListener(int postion) {
            this.postion = postion;
        }

        public ItemAdapterListener(NormalHolder holder, int postion) {
            this.postion = postion;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Strip images carry ids 0..n-1 set during binding, so they fall through to the
            // default branch rather than matching a layout id.
            switch (v.getId()) {
                case R.id.tv_changepics://更换背景图
                    changeBg();
                    break;
                case R.id.iv_more:
                    // The popup receives this share index and hands it back to the delete and
                    // share callbacks, which dismiss it before acting.
                    SpacesPopUtil.showPop(mContext, v, postion, new SpacesPopUtil.PopClickListener() {
                        @Override
                        public void onDeleteClick(View v, int position) {
                            SpacesPopUtil.dismissPop();
                            deleteShareInfo(position);
                        }

                        @Override
                        public void onShareClick(View v, int position) {
                            SpacesPopUtil.dismissPop();
                            ((ShowSpaceActivity) mContext).registBroadcastReceiver(position);
                            handlerShareInfo(position);
                        }
                    });
                    break;
                case R.id.ll_comment:
                    // The toggle flips the model's spread flag and rebuilds the comment list
                    // directly on the held card, with no notify call.
                    final ShowSpacesInfo.ShareInfo shareInfo = mDatas.getData().getShareInfoArr().get(postion);
                    if (shareInfo.isSpread()) {
                        //当前展开状态
                        holder.mTextSpread.setText(R.string.show_spread);
                        holder.mIconSpread.setImageResource(R.mipmap.arrow_down);
                        shareInfo.setSpread(false);
                        initCommentDatas(shareInfo, holder, postion, shareInfo.isSpread());
                    } else {
                        //当前收起状态
                        holder.mTextSpread.setText(R.string.show_retract);
                        holder.mIconSpread.setImageResource(R.mipmap.arrow_up);
                        shareInfo.setSpread(true);
                        initCommentDatas(shareInfo, holder, postion, shareInfo.isSpread());
                    }
                    break;
                //点击跳转网页超链接跳转
                case R.id.ll_webview_details:
                    ShowSpacesInfo.ShareInfo shareInfoMessage = mDatas.getData().getShareInfoArr().get(postion);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = null;
                    // Type 1 builds a farming share page from the "farming.server" system property
                    // (or its default host) plus the share id. Type 2 uses shareUrl and stops with
                    // a toast if it is null. Type 3 builds an info page from prId. Any other type
                    // leaves content_url null.
                    switch (mDatas.getData().getShareInfoArr().get(postion).getDataType()) {
                        //1为农事,2为头条,3为天气
                        case 1:
                            //农事
                            content_url = Uri.parse(System.getProperty("farming.server", "http://app.agri.example") + "/farming/FarmingShare.seam?farmingShareId=" + shareInfoMessage.getShareId());
                            break;
                        case 2:
                            //头条
                            if (shareInfoMessage.getShareUrl() == null) {
                                ToastUtil.show("分享url为null");
                                return;
                            }
                            content_url = Uri.parse(shareInfoMessage.getShareUrl());
                            break;
                        case 3:
                            //天气
                            content_url = Uri.parse(System.getProperty("farming.server", "http://smart.agri.example") + "/farmingbao/am_agricultural_info.jsp?am_agricultural_info_id=" + shareInfoMessage.getPrId());
                            break;
                    }
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                    break;
                default:
                    // Builds an ImageInfo (url and caption) for every image of the entry, so the
                    // viewer can page through all of them.
                    final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    final List<ShowSpacesInfo.FarmingShareImgArrEntity> farmingShareImgArr = mDatas.getData().
                            getShareInfoArr().get(postion).getFarmingShareImgArr();

                    for (int i = 0; i < farmingShareImgArr.size(); i++) {
                        ImageInfo info = new ImageInfo();
                        info.image_url = farmingShareImgArr.get(i).getImgUrl();
                        info.content = farmingShareImgArr.get(i).getImgContent();
                        imageInfo.add(info);
                    }

                    // pos is the image index taken from the view id. With four images, id 2 opens
                    // at index 2; an id outside 0..3 opens nothing.
                    int pos = v.getId();
                    for (int i = 0; i < farmingShareImgArr.size(); i++) {
                        if (i == pos) {
                            imageBrower(i, imageInfo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 打开预览界面
     */
    protected void imageBrower(int position, ArrayList<ImageInfo> data) {
        // The viewer receives the starting index and the full image list as extras.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("extra_image_all_data_message", data);
        mContext.startActivity(intent);
    }

    /**
     * 分享
     */
    private void handlerShareInfo(final int position) {
        // Friends maps to flag 1 (chat session) and moments to flag 0 (timeline) in share2WX.
        ShareUiUtil.showShareDialog(mContext, new ShareUiUtil.ShareLintener() {
            @Override
            public void shareFriends() {
                share2WX(1, position);
            }

            @Override
            public void shareMoment() {
                share2WX(0, position);
            }
        });
    }


    /**
     * 更换背景图
     */

    private void changeBg() {
        // The popup is anchored bottom-centre on the activity's rl_root view, which requires the
        // context to be ShowSpaceActivity.
        menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
        menuWindow.showAtLocation((View) ((ShowSpaceActivity) mContext).findViewById(R.id.rl_root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 为弹出窗口实现监听类
     */

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first, so it closes whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //调用系统相机
                    ShowSpaceActivity.ImageName = "/" + getStringToday() + ".jpg";//照片命名为当前时间
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the photo to the root of external storage under that name.
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ShowSpaceActivity.ImageName)));
                    ((ShowSpaceActivity) mContext).startActivityForResult(intent, 1);
                    break;
                case R.id.btn_pick_photo://打开图库
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((ShowSpaceActivity) mContext).startActivityForResult(intent1, 2);
                    break;
                default:
                    menuWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 删除分享数据
     */

    private void deleteShareInfo(final int positon) {

        // The entry is read at confirm time, and its data type and share id are sent in the delete
        // request. The list changes only in handleSucceed.
        DialogAcsmUtil.show(mContext, "确定要删除嘛？", new DialogAcsmUtil.PopClickListener() {
            @Override
            public void confirm() {
                final ShowSpacesInfo.ShareInfo shareInfo = mDatas.getData().getShareInfoArr().get(positon);
                // 执行删除网络请求
                RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).deleteShareInfo(shareInfo.getDataType(), shareInfo.getShareId())).subscribe(new BaseObserver<NoData>() {
                    @Override
                    public void handleSucceed(NoData noData) {
                        // The removal is by share index, while the adapter position is one higher
                        // because of the header.
                        mDatas.getData().getShareInfoArr().remove(positon);
                        notifyItemRemoved(positon + 1);
                        // The full refresh rebinds every card, so listeners that captured share
                        // indices before the removal get the shifted ones, and the header's empty
                        // view updates.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 获取今天的时间字符串，精确到秒
     *
     * @return 返回时间字符串
     */
    public static String getStringToday() {
        Date currentTime = new Date();
        // A fixed locale and GMT+8 zone give the same 14-digit year-to-second string whatever the
        // device's settings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 分享到微信
     */

    private void share2WX(final int flag, final int position) {

        // The install check runs on the calling thread, before any background work starts.
        if (!api.isWXAppInstalled()) {
            T.showShort(mContext, "您还没有安装微信客户端");
            return;
        }
        // The request is built and sent on a new thread. Any exception inside is printed and
        // swallowed, so the caller gets no failure signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The entry is looked up by index when the thread runs, from the same list the
                    // UI thread changes.
                    final ShowSpacesInfo.ShareInfo shareInfo = mDatas.getData().getShareInfoArr().get(position);
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    // URLs per type match those in the details click: built from the server
                    // property for types 1 and 3, taken from shareUrl for type 2.
                    switch (shareInfo.getDataType()) {
                        case 1:
                            //农事
                            webpage.webpageUrl = System.getProperty("farming.server", "http://app.agri.example") + "/farming/FarmingShare.seam?farmingShareId=" + shareInfo.getShareId();
                            break;
                        case 2:
                            //头条
                            webpage.webpageUrl = shareInfo.getShareUrl();
                            break;
                        case 3:
                            //天气
                            webpage.webpageUrl = System.getProperty("farming.server", "http://smart.agri.example") + "/farmingbao/am_agricultural_info.jsp?am_agricultural_info_id=" + shareInfo.getPrId();
                            break;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    // Both flags set the same title and description and differ only in scene: 0 is
                    // the timeline, 1 a chat session.
                    if (flag == 0) {
                        // 微信朋友圈
                        msg.title = shareInfo.getShareTitle();
                        msg.description = shareInfo.getSharecontent();

                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else if (flag == 1) {
                        // 微信好友
                        msg.title = shareInfo.getShareTitle();
                        msg.description = shareInfo.getSharecontent();

                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    api.sendReq(req);
                    // The shared static Constants.SHARE_WX_TYPE is set to 4 after sendReq returns,
                    // so other code that reads it sees the change.
                    Constants.SHARE_WX_TYPE = 4;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
