/*
 * Binds a list of patrol task-demand beans to collapsible rows and fills each row from its bean.
 * getView reuses a ViewHolder per row, sets the texts, turns the state and classify codes into
 * labels, rebuilds the soil and air growth rows through createView, and fills an image grid when
 * the bean has images. Tapping the arrow or its label calls setShowHide, which treats view_0's
 * visibility as the row's expanded flag. showGrowth reads the same flag and leaves collapsed rows
 * alone. Tapping a picture turns the bean's images into ImageInfo objects and opens
 * ImagePagerActivity at that picture.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.bean.PatrolTaskImgArrBean;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PatrolFillPointLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount, getItem and getView all read it, and row positions
     * are indexes into it.
     */
    private List<LocationTaskInfoArrBean> list;


    public PatrolFillPointLvAdapter(Context context, List<LocationTaskInfoArrBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // bean.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;
        final ViewHolder viewHolder;
        // A null view means a fresh row: the layout is inflated and every child is looked up once,
        // then cached in the holder stored as the view's tag. Recycled rows skip straight to the
        // tag.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = View.inflate(context, R.layout.item_patrol_fill_point_detail, null);
            viewHolder.expand_patrol_task = (ImageView) v.findViewById(R.id.expand_patrol_task);
            viewHolder.tx_expand_patrol_task = (TextView) v.findViewById(R.id.tx_expand_patrol_task);
            viewHolder.tv_patrol_task_name = (TextView) v.findViewById(R.id.tv_patrol_task_name);
            viewHolder.tv_switch_type = (TextView) v.findViewById(R.id.tv_switch_type);
            viewHolder.tv_patrol_task_classify = (TextView) v.findViewById(R.id.tv_patrol_task_classify);
            viewHolder.tv_task_demand = (TextView) v.findViewById(R.id.tv_task_demand);
            viewHolder.view_0 = v.findViewById(R.id.view_0);
            viewHolder.view_1 = v.findViewById(R.id.view_1);
            viewHolder.view_2 = v.findViewById(R.id.view_2);
            viewHolder.view_3 = v.findViewById(R.id.view_3);
            viewHolder.view_4 = v.findViewById(R.id.view_4);
            viewHolder.ll_task_type_container = (LinearLayout) v.findViewById(R.id.ll_task_type_container);
            viewHolder.ll_task_classify_container = (LinearLayout) v.findViewById(R.id.ll_task_classify_container);
            viewHolder.ll_task_demand_container = (LinearLayout) v.findViewById(R.id.ll_task_demand_container);
            viewHolder.ll_growth_container = (LinearLayout) v.findViewById(R.id.ll_growth_container);
            viewHolder.ll_growth_soil = (LinearLayout) v.findViewById(R.id.ll_growth_soil);
            viewHolder.ll_growth_air = (LinearLayout) v.findViewById(R.id.ll_growth_air);
            viewHolder.tv_task_result = (TextView) v.findViewById(R.id.tv_task_result);
            viewHolder.ll_task_result_container = (LinearLayout) v.findViewById(R.id.ll_task_result_container);
            viewHolder.ll_task_pic_container = (LinearLayout) v.findViewById(R.id.ll_task_pic_container);
            viewHolder.gv_task_pic = (ShowImageGridView) v.findViewById(R.id.gv_task_pic);


            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Binding runs for fresh and recycled rows alike, so every value set below overwrites what
        // the row showed for its previous bean.
        final LocationTaskInfoArrBean bean=list.get(position);
        viewHolder.tv_patrol_task_name.setText(bean.taskDemandName);
        viewHolder.tv_task_demand.setText(bean.taskDemandDemand);
        viewHolder.tv_task_result.setText(bean.taskDemandResult);

        viewHolder.tv_switch_type.setTag(position);
        // A state of 1 shows the sample-point label; any other value, including 0, shows the
        // observation-point label.
        if (1 == bean.taskDemandState) {
            viewHolder.tv_switch_type.setText("样本点");
        } else {
            viewHolder.tv_switch_type.setText("观察点");
        }
        viewHolder.tv_patrol_task_classify.setTag(position);
        // Codes 1 to 5 choose a label and hide the growth block in favour of the demand, picture
        // and result blocks. Code 6 does the reverse. Any other code leaves the label and
        // visibility as the row last had them.
        if (1 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("安全检查");
            showGrowth(viewHolder, false);
        } else if (2 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("生长状况");
            showGrowth(viewHolder, false);
        } else if (3 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("病虫害状况");
            showGrowth(viewHolder, false);
        } else if (4 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("农事执行情况");
            showGrowth(viewHolder, false);
        } else if (5 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("其它");
            showGrowth(viewHolder, false);
        } else if (6 == bean.taskDemandClassify) {
            viewHolder.tv_patrol_task_classify.setText("生长环境");
            showGrowth(viewHolder, true);
        }


        // Both containers are emptied first because a recycled row still holds the growth rows of
        // its previous bean; without this they would pile up on each bind. A null or empty list
        // leaves its container empty.
        viewHolder.ll_growth_air.removeAllViews();
        viewHolder.ll_growth_soil.removeAllViews();
        if (bean.taskDemandGrowSoil != null && bean.taskDemandGrowSoil.size() != 0) {
            for (int i = 0; i < bean.taskDemandGrowSoil.size(); i++) {
                viewHolder.ll_growth_soil.addView(createView(bean.taskDemandGrowSoil.get(i)));
            }
        }
        if (bean.taskDemandGrowAir != null && bean.taskDemandGrowAir.size() != 0) {
            for (int i = 0; i < bean.taskDemandGrowAir.size(); i++) {
                viewHolder.ll_growth_air.addView(createView(bean.taskDemandGrowAir.get(i)));
            }
        }


        // Final copy so the anonymous listeners below can capture the holder.
        final ViewHolder holder=viewHolder;

        // Arrow and text share one action. Both listeners are replaced on every bind, so they
        // always capture the bean now shown in this row.
        viewHolder.expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowHide(holder,bean);
            }
        });

        viewHolder.tx_expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowHide(holder,bean);
            }
        });


        // A null or empty image list hides the grid. Otherwise a fresh image adapter is attached
        // on every bind, so a recycled grid never keeps another bean's pictures.
        if (bean.patrolTaskImgArr == null || bean.patrolTaskImgArr.size() == 0) {
            viewHolder.gv_task_pic.setVisibility(View.GONE);
        } else {
            refreshImageGrid(viewHolder, position);
            viewHolder.gv_task_pic.setVisibility(View.VISIBLE);
        }
        viewHolder.gv_task_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position1 is the tapped picture's index inside the grid; position is the row.
                // The image list is read from the backing list at click time, not from the
                // captured bean.
                imageBrower(position1, getImage(list.get(position).patrolTaskImgArr));
            }
        });

        return v;
    }


    /**
     * Copies only each entry's imgUrl into a new ImageInfo and keeps the order, so grid index n
     * opens pager page n.
     */
    private ArrayList<ImageInfo> getImage(ArrayList<PatrolTaskImgArrBean> list) {
        ArrayList<ImageInfo> ls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageInfo image = new ImageInfo();
            image.image_url = list.get(i).imgUrl;
            ls.add(image);
        }
        return ls;
    }


    /**
     * 打开图片查看器
     */
    private void imageBrower(int position, ArrayList<ImageInfo> urls2) {
        // The start index and the full image list travel as the extras "image_index" and
        // "extra_image_all_data_message".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("extra_image_all_data_message", urls2);
        context.startActivity(intent);
    }

    private void refreshImageGrid(final ViewHolder viewHolder, int position) {
        // Each grid gets its own adapter over the row's image list and shares the ImageLoader
        // singleton.
        PatrolFillPointImageAdapter adapter = new PatrolFillPointImageAdapter(context, list.get(position).patrolTaskImgArr, ImageLoader.getInstance());
        viewHolder.gv_task_pic.setAdapter(adapter);
    }


    /**
     * Caches one row's child views so findViewById runs only when a row is inflated. view_0 to
     * view_4 are shown and hidden along with the containers, and view_0's visibility records
     * whether the row is expanded.
     */
    class ViewHolder {
        ImageView expand_patrol_task;
        TextView tx_expand_patrol_task;
        TextView tv_patrol_task_name;
        TextView tv_switch_type;
        TextView tv_patrol_task_classify;
        TextView tv_task_demand;
        View view_0;
        View view_1;
        View view_2;
        View view_3;
        View view_4;

        LinearLayout ll_task_type_container;
        LinearLayout ll_task_classify_container;
        LinearLayout ll_task_demand_container;

        //農事生長狀況
        LinearLayout ll_growth_soil;
        LinearLayout ll_growth_air;
        LinearLayout ll_growth_container;


        TextView tv_task_result;
        LinearLayout ll_task_result_container;

        LinearLayout ll_task_pic_container;
        ShowImageGridView gv_task_pic;


    }


    /**
     * Inflates one growth line per bean: name, detail value, and getCompany's value in the unit
     * field. The caller adds it to the soil or air container.
     */
    private View createView(LocationTaskGrowBean bean) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fill_patrol_growth, null);
        TextView tv_growth_environment_name = (TextView) view.findViewById(R.id.tv_growth_environment_name);
        TextView tv_growth_environment_content = (TextView) view.findViewById(R.id.tv_growth_environment_content);
        TextView tv_growth_environment_unit = (TextView) view.findViewById(R.id.tv_growth_environment_unit);
        tv_growth_environment_name.setText(bean.getName());
        tv_growth_environment_unit.setText(bean.getCompany());
        tv_growth_environment_content.setText(bean.getDetailsValue());
        return view;
    }


    /**
     * Acts only when view_0 is visible, that is, when the row is expanded. Example: a collapsed
     * recycled row bound to a classify-6 bean changes nothing here, and its growth block stays
     * hidden until the user expands it. Expanded state lives in the view rather than the bean, so
     * a recycled row keeps the collapsed or expanded state it had.
     */
    private void showGrowth(ViewHolder holder, boolean show) {
        if (holder.view_0.getVisibility() == View.VISIBLE) {
            if (show) {
                holder.ll_growth_container.setVisibility(View.VISIBLE);

                holder.ll_task_demand_container.setVisibility(View.GONE);
                holder.ll_task_pic_container.setVisibility(View.GONE);
                holder.ll_task_result_container.setVisibility(View.GONE);
                holder.view_2.setVisibility(View.GONE);
                holder.view_3.setVisibility(View.GONE);
                holder.view_4.setVisibility(View.GONE);

            } else {
                holder.ll_growth_container.setVisibility(View.GONE);

                holder.ll_task_demand_container.setVisibility(View.VISIBLE);
                holder.ll_task_pic_container.setVisibility(View.VISIBLE);
                holder.ll_task_result_container.setVisibility(View.VISIBLE);
                holder.view_2.setVisibility(View.VISIBLE);
                holder.view_3.setVisibility(View.VISIBLE);
                holder.view_4.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Rebuilds the growth rows from the given bean, then flips between collapsed and expanded. The
     * rebuild repeats getView's work because the listener may run long after binding.
     */
    private void setShowHide(ViewHolder holder,LocationTaskInfoArrBean bean) {
        holder.ll_growth_air.removeAllViews();
        holder.ll_growth_soil.removeAllViews();
        if (bean.taskDemandGrowSoil != null && bean.taskDemandGrowSoil.size() != 0) {
            for (int i = 0; i < bean.taskDemandGrowSoil.size(); i++) {
                holder.ll_growth_soil.addView(createView(bean.taskDemandGrowSoil.get(i)));
            }
        }
        if (bean.taskDemandGrowAir != null && bean.taskDemandGrowAir.size() != 0) {
            for (int i = 0; i < bean.taskDemandGrowAir.size(); i++) {
                holder.ll_growth_air.addView(createView(bean.taskDemandGrowAir.get(i)));
            }
        }


        // Collapsing hides both view_0 and view_1, the type, classify, demand, growth, picture and
        // result containers, and turns the arrow to 270 degrees. view_2 to view_4 keep the
        // visibility they had.
        if (holder.view_0.getVisibility() == View.VISIBLE) {
            holder.view_0.setVisibility(View.GONE);
            holder.view_1.setVisibility(View.GONE);
            holder.ll_task_classify_container.setVisibility(View.GONE);
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.GONE);
            holder.ll_growth_container.setVisibility(View.GONE);
            holder.ll_task_pic_container.setVisibility(View.GONE);
            holder.ll_task_result_container.setVisibility(View.GONE);
            holder.expand_patrol_task.setRotation(270);
        } else {
            // Expanding shows the type and classify containers and sets the arrow back to 0
            // degrees. The rest depends on the classify code, as below.
            holder.view_0.setVisibility(View.VISIBLE);
            holder.view_1.setVisibility(View.VISIBLE);
            holder.ll_task_classify_container.setVisibility(View.VISIBLE);
            holder.ll_task_type_container.setVisibility(View.VISIBLE);
            holder.expand_patrol_task.setRotation(0);
            // The same split as showGrowth: only code 6 shows the growth block and hides the
            // demand, picture and result blocks with their views. Every other code shows the
            // demand, picture and result blocks, even when the grid itself was hidden for having
            // no images.
            if (bean.taskDemandClassify == 6) {
                holder.ll_growth_container.setVisibility(View.VISIBLE);
                holder.ll_task_demand_container.setVisibility(View.GONE);
                holder.ll_task_pic_container.setVisibility(View.GONE);
                holder.ll_task_result_container.setVisibility(View.GONE);
                holder.view_2.setVisibility(View.GONE);
                holder.view_3.setVisibility(View.GONE);
                holder.view_4.setVisibility(View.GONE);
            } else {
                holder.ll_task_demand_container.setVisibility(View.VISIBLE);
                holder.ll_growth_container.setVisibility(View.GONE);
                holder.ll_task_pic_container.setVisibility(View.VISIBLE);
                holder.ll_task_result_container.setVisibility(View.VISIBLE);
                holder.view_2.setVisibility(View.VISIBLE);
                holder.view_3.setVisibility(View.VISIBLE);
                holder.view_4.setVisibility(View.VISIBLE);
            }
        }
    }


}
