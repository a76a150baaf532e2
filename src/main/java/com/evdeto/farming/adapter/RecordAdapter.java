package com.evdeto.farming.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewRecord;
import com.evdeto.farming.ui.FarmImagePagerActivity;
import com.evdeto.farming.ui.PlanVideoPlayerActivity;
import com.evdeto.farming.ui.SearchFarmRecordsActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.SpanTextUtils;
import com.evdeto.farming.util.StringUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String EXTRA_IMAGE_CONTENT = "image_content";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private Context mainActivity;
    private ArrayList<Record> list;
    private LayoutInflater inflater;
    private ShowImageGridAdapter adapter;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    OnAddClickListener onItemAddClick;
    ArrayList<FarmerInfo> farmer_infos;
    String[] arryPlanId = null;

    public RecordAdapter(Context context, ArrayList<Record> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, String[] arryPlanId) {
        this.mainActivity = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.animateFirstListener = animateFirstListener;
        this.arryPlanId = arryPlanId;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATEUI);
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        context.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Record getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.farming_logo) // resource or drawable
            .showImageForEmptyUri(R.drawable.farming_logo) // resource or drawable
            .showImageOnFail(R.drawable.farming_logo) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(5)).build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mainActivity, R.layout.list_farming_item, null);

            holder.ll_record_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_record_item_bg);
            holder.ll_farming_content = (LinearLayout) convertView.findViewById(R.id.ll_farming_content);
            holder.ll_record_item_bg.setBackgroundColor(Color.WHITE);
            //月份
            holder.tv_farming_month = (TextView) convertView.findViewById(R.id.tv_farming_month);
            //农事名字
            holder.tv_farming_type_name = (TextView) convertView.findViewById(R.id.tv_farming_type_name);
            //标题
            holder.tv_farming_title = (TextView) convertView.findViewById(R.id.tv_farming_title);
            //类型
            holder.tv_farming_plan_type = (TextView) convertView.findViewById(R.id.tv_farming_plan_type);
            //是否已完成
            holder.tv_farming_completed_type = (TextView) convertView.findViewById(R.id.tv_farming_completed_type);
            //内容
            holder.tv_farming_content = (TextView) convertView.findViewById(R.id.tv_farming_content);

            holder.showImageGridViewFarming = (ShowImageGridView) convertView.findViewById(R.id.showImageGridViewFarming);
            //点评
            holder.ll_farming_review = (LinearLayout) convertView.findViewById(R.id.ll_farming_review);
            //下右存放gridview的容器
            holder.right_container = (LinearLayout) convertView.findViewById(R.id.right_container);
            //头像
            holder.iv_farming_head_portrait = (ImageView) convertView.findViewById(R.id.iv_farming_head_portrait);
            //新计划  小红点
            holder.tv_unread_planning = (ImageView) convertView.findViewById(R.id.iv_unread_planning);

            //离线图片
            holder.iv_off_line = (ImageView) convertView.findViewById(R.id.iv_off_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.ll_farming_review.removeAllViews();
        }
        final Record item = getItem(position);

        if (arryPlanId != null) {
            if (StringUtils.isHave(arryPlanId, item.farm_record_id + "")) {
                holder.tv_unread_planning.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unread_planning.setVisibility(View.GONE);
            }
        }

        if (item.farm_cache_id != 0) {
            holder.iv_off_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_off_line.setVisibility(View.GONE);
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (item.farm_status != 3 || (item.farm_status == 3 && (item.reject_state == 1))) {
            if (item.farmer_infos != null) {
                for (int i = 0; i < item.farmer_infos.size(); i++) {
                    if (item.farmer_infos.get(i).farmer_name != null) {
                        stringBuilder.append(item.farmer_infos.get(i).farmer_name + "、");
                    }
                }
            }
        } else {
            if (item.farmer_infos_plan != null) {
                for (int i = 0; i < item.farmer_infos_plan.size(); i++) {
                    if (item.farmer_infos_plan.get(i).farmer_name != null) {
                        stringBuilder.append(item.farmer_infos_plan.get(i).farmer_name + "、");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(stringBuilder)) {
            String stringContent = stringBuilder.substring(0, stringBuilder.length() - 1);//去除最后一个分隔符
            stringBuilder.replace(0, stringBuilder.length(), stringContent);
        }
        if (item != null) {
            String monthDayData;
            if (item.farm_status != 3 && item.farm_status != 1) {
                monthDayData = DateManager.getMonthDayFormat(item.operate_time);
            } else {
                monthDayData = DateManager.getMonthDay2HourDataFormat(item.operate_time);//时间整理
            }
            holder.tv_farming_month.setText(monthDayData);
            String tunnel_name = item.tunnel_name;//大棚名字
            String plant_name = item.plant_name;//圃玉名字
            holder.tv_farming_title.setText(tunnel_name + plant_name);
            holder.tv_farming_type_name.setText(item.type_name);//农事名字
            final String farmingType = getFarmingType(holder, item);//获取农事类型 和 是否完成
            if (farmingType.equals("计划")) {
                holder.tv_farming_plan_type.setBackgroundResource(R.drawable.icon_add_farming_plan);
            } else {
                holder.tv_farming_plan_type.setBackgroundResource(R.drawable.bg_farming_farming);
            }
            holder.tv_farming_plan_type.setText(farmingType);
            if ((!TextUtils.isEmpty(item.description) && !"无".equals(item.description)) || ((SharedPreferenceUtil.getUserInfo().farmer_checked == 1) && (!TextUtils.isEmpty(stringBuilder)))) {
                //只有描述 或者 操作人不为空
                if (!TextUtils.isEmpty(item.description) && !"无".equals(item.description) && SharedPreferenceUtil.getUserInfo().farmer_checked == 1 && !TextUtils.isEmpty(stringBuilder)) {
                    holder.ll_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setText(SpanTextUtils.setForegroundColorStyle(item.description + "\n #操作人:" + stringBuilder, item.description.length() + 1, item.description.length() + 6 + stringBuilder.length() + 1, 0xFF51A1D4));
                } else if (!TextUtils.isEmpty(item.description) && !"无".equals(item.description) && (SharedPreferenceUtil.getUserInfo().farmer_checked != 1 || (TextUtils.isEmpty(stringBuilder)))) {
                    holder.ll_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setText(item.description + "\n");
                } else if ((TextUtils.isEmpty(item.description) || "无".equals(item.description)) && SharedPreferenceUtil.getUserInfo().farmer_checked == 1 && !TextUtils.isEmpty(stringBuilder)) {
                    holder.ll_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setVisibility(View.VISIBLE);
                    holder.tv_farming_content.setText(SpanTextUtils.setForegroundColorStyle("\n#操作人:" + stringBuilder, 0, stringBuilder.length() + 6, 0xFF51A1D4));
                }
            } else {
                holder.ll_farming_content.setVisibility(View.GONE);
                holder.tv_farming_content.setVisibility(View.GONE);
            }
            //点评
            if (item.review_records != null && item.review_records.size() != 0) {
                holder.ll_farming_review.setVisibility(View.VISIBLE);
                //点评的内容
                for (ReviewRecord reviewRecord : item.review_records) {
                    View viewR = inflater.inflate(R.layout.list_farming_item_review, null);
                    TextView tv_farming_review_name = (TextView) viewR.findViewById(R.id.tv_farming_review_name);
                    TextView tv_farming_review_content = (TextView) viewR.findViewById(R.id.tv_farming_review_content);
                    tv_farming_review_name.setText(reviewRecord.name + ":");
                    tv_farming_review_content.setText(reviewRecord.remark);
                    holder.ll_farming_review.addView(viewR);
                }
            } else {
                holder.ll_farming_review.setVisibility(View.GONE);
            }
            if (item.farm_status == 2 || (item.farm_status == 3 && (item.reject_state == 1))) {
                holder.showImageGridViewFarming.setVisibility(View.GONE);
            } else {
                if (item.image_infos != null && item.image_infos.size() != 0) {
                    L.i("right_container's width:" + holder.right_container.getWidth());
                    L.i("right_container's getMeasuredWidth:" + holder.right_container.getMeasuredWidth());
                    L.i("right_container's getLayoutParams:" + holder.right_container.getLayoutParams().width);
                    int big_image_size = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                    int margin_five = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_five);
                    ViewGroup.LayoutParams params = holder.showImageGridViewFarming.getLayoutParams();
                    params.width = item.image_infos.size() < 3 ? (big_image_size + margin_five) * item.image_infos.size() : (big_image_size + margin_five)*3;
                    params.width += 10;
                    holder.showImageGridViewFarming.setLayoutParams(params);
                    holder.showImageGridViewFarming.setVisibility(View.VISIBLE);
                    ShowImageGridAdapter adapter = new ShowImageGridAdapter(mainActivity, item.image_infos, imageLoader, animateFirstListener, options);
                    holder.showImageGridViewFarming.setAdapter(adapter);
                    holder.showImageGridViewFarming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //第几张图片
                            L.i("log", "grid:position:" + position);
                            ImageInfo imageInfo = item.image_infos.get(position);//得到imageinfo的数据 判断videoTime是否为00.00.00
                            if (imageInfo.videoTime != null) {
                                if (imageInfo.videoTime.equals("00:00:00")) {
                                    T.showShort(mainActivity, mainActivity.getResources().getString(R.string.video_no_look));
                                    return;
                                }

                                if (imageInfo.videoUrl != null) {
                                    jump2VideoPlay(imageInfo);//不加载 直接跳转到视频播放
                                    return;
                                }
                            }
                            if (imageInfo == null) { //如果视频数据和图片都没有 return;
                                T.showShort(mainActivity, "该图片不能查看");
                                return;
                            }

                            Intent intent = new Intent(mainActivity, FarmImagePagerActivity.class);
                            if (SharedPreferenceUtil.getLevelId() == 6 ||
                                    SharedPreferenceUtil.getLevelId() == 5 ||
                                    SharedPreferenceUtil.getLevelId() == 4) {
                                intent.putExtra("extra_can_delete", true);
                            }
                            imageBrower(position, item.image_infos);
                        }
                    });
                } else {
                    holder.showImageGridViewFarming.setVisibility(View.GONE);
                }
            }
            //头像 的下载
            if (item.plant_img_square != null && item.plant_img_square.contains("http://")) {
                imageLoader.displayImage(item.plant_img_square + "@80w_80h_1e_1c_100q_1sh.png", holder.iv_farming_head_portrait, options, animateFirstListener);
            } else {
                imageLoader.displayImage(item.plant_img_square, holder.iv_farming_head_portrait, options, animateFirstListener);
            }
            //条目点击事件
            holder.ll_record_item_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//计划、记录  条目的点击事件
                    if (onItemAddClick != null) {
                        onItemAddClick.onItemClick(position);
                    }
                }
            });
            holder.iv_farming_head_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.checkNet(mainActivity)) {
                        if (!farmingType.equals("计划")) {//计划不可点击跳转
                            Intent intent = new Intent(mainActivity, SearchFarmRecordsActivity.class);
                            intent.putExtra("realPlantId", item.real_plant_id);//真实的圃玉  id
                            mainActivity.startActivity(intent);
                        }
                    } else {
                        T.showShort(mainActivity, "暂无网络");
                    }
                }
            });
        }

        return convertView;
    }

    private void jump2VideoPlay(ImageInfo imageInfo) {
        Intent intent = new Intent(mainActivity, PlanVideoPlayerActivity.class);
        AgriculturalOperate agriculturalOperate = new AgriculturalOperate();
        agriculturalOperate.fileFold = imageInfo.videoUrl;
        intent.putExtra("video_play", agriculturalOperate);
        mainActivity.startActivity(intent);
    }

    private String getFarmingType(ViewHolder holder, Record item) {
        String farmingType;
        if (item.farm_status == 3) {
            farmingType = "计划";
            holder.tv_farming_completed_type.setVisibility(View.VISIBLE);
            if (item.reject_state == 1) {
                holder.tv_farming_completed_type.setText("已驳回");
                holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_reject);
            } else {
                if (TextUtils.isEmpty(item.evaluateId)) {
                    holder.tv_farming_completed_type.setText("待考核");
                    holder.tv_farming_completed_type.setBackgroundResource(R.drawable.shape_yellow_bg);
                } else {
                    holder.tv_farming_completed_type.setText("已完成");
                    holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_completed);

                }
            }
        } else if (item.farm_status == 1) {
            farmingType = "记录";
            if (SharedPreferenceUtil.getUserInfo().agriculturalExamination == 0) {//不显示 待考核
                holder.tv_farming_completed_type.setVisibility(View.VISIBLE);
                holder.tv_farming_completed_type.setText("已完成");
                holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_completed);
            } else {
                holder.tv_farming_completed_type.setVisibility(View.VISIBLE);
                if (item.agriculturalEvaluate == null) {
                    holder.tv_farming_completed_type.setText("待考核");
                    holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_uncompleted);
                } else if (item.agriculturalEvaluate.evaluateUserId == null) {
                    holder.tv_farming_completed_type.setText("待考核");
                    holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_uncompleted);
                } else {
                    holder.tv_farming_completed_type.setText("已完成");
                    holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_completed);
                }
            }
        } else if (item.farm_status == 2) {
            farmingType = "计划";
            holder.tv_farming_completed_type.setVisibility(View.VISIBLE);
            holder.tv_farming_completed_type.setText("待完成");
            holder.tv_farming_completed_type.setBackgroundResource(R.drawable.bg_farming_plan_uncompleted);
        } else {
            farmingType = "记录";
            holder.tv_farming_completed_type.setVisibility(View.GONE);//不显示 待考核
        }
        return farmingType;
    }

    public void setOnAddClickListener(OnAddClickListener output) {
        onItemAddClick = output;
    }

    public interface OnAddClickListener {
        void onItemClick(int position);
    }

    private static class ViewHolder {
        LinearLayout ll_record_item_bg;
        TextView tv_farming_month;
        TextView tv_farming_type_name;
        TextView tv_farming_title;
        TextView tv_farming_plan_type;
        TextView tv_farming_completed_type;
        TextView tv_farming_content;
        ShowImageGridView showImageGridViewFarming;
        LinearLayout ll_farming_review;
        TextView tv_farming_review_name;
        TextView tv_farming_review_content;
        LinearLayout ll_farming_content;
        LinearLayout right_container;
        ImageView iv_farming_head_portrait;
        ImageView tv_unread_planning;
        ImageView iv_off_line;
    }

    protected void imageBrower(int position, ArrayList<ImageInfo> urls2) {
        Intent intent = new Intent(mainActivity, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("extra_image_all_data_message", urls2);
        mainActivity.startActivity(intent);
    }

    public void updateView(View view, int visibleItemOff) {
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        //新计划  小红点
        holder.tv_unread_planning = (ImageView) view.findViewById(R.id.iv_unread_planning);
        holder.tv_unread_planning.setVisibility(View.GONE);
        arryPlanId = SharedPreferenceUtil.getArrayPlanId();
    }

    private String getChineseMonth(int i) {
        String str = "未知";
        switch (i) {
            case 0:
                str = "一月";
                break;
            case 1:
                str = "二月";
                break;
            case 2:
                str = "三月";
                break;
            case 3:
                str = "四月";
                break;
            case 4:
                str = "五月";
                break;
            case 5:
                str = "六月";
                break;
            case 6:
                str = "七月";
                break;
            case 7:
                str = "八月";
                break;
            case 8:
                str = "九月";
                break;
            case 9:
                str = "十月";
                break;
            case 10:
                str = "十一月";
                break;
            case 11:
                str = "十二月";
                break;
        }
        return str;
    }

    public UpdateUIBroadcastReceiver broadcastReceiver;

    public class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        private UpdateUIBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            arryPlanId = SharedPreferenceUtil.getArrayPlanId();
        }

    }
}
