/*
 * Shows plan inputs as a grid of cells, each with a square image, a name and an amount, and lets a
 * user with a matching role remove entries while a network connection is present. getView binds
 * each recycled cell through ViewHolder, sizes the image, decides which labels and whether the
 * delete button appear, and attaches the delete click. A delete either removes the input right
 * away or, when the input has a storage change form id, first asks whether it should go back to
 * storage. removeInput then broadcasts the position and that choice, removes the item from the
 * shared list and refreshes the grid.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PlanInputsImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the caller without copying, so removals made in removeInput change
     * the caller's list as well.
     */
    private ArrayList<AddedInputInfo> list;
    private ImageLoader imageLoader; // load images
    /**
     * Built once in the constructor: the logo is shown while loading, for an empty URI and on
     * failure, with memory and disk caching, RGB_565 bitmaps, EXIF orientation applied and exact
     * scaling to the view.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public PlanInputsImageGridAdapter(Context context,
                                      ArrayList<AddedInputInfo> list, ImageLoader imageLoader,
                                      ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddedInputInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item_inputs_show,
                    null);
            holder.iv_grid_item_input = (ImageView) convertView
                    .findViewById(R.id.iv_grid_item_input);
            holder.tv_grid_item_input_name = (TextView) convertView
                    .findViewById(R.id.tv_grid_item_input_name);
            holder.tv_grid_item_input_amount = (TextView) convertView
                    .findViewById(R.id.tv_grid_item_input_amount);
            holder.bv_grid_item_input_del = (ImageView) convertView
                    .findViewById(R.id.bv_grid_item_input_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddedInputInfo inputInfo = getItem(position);
        if (inputInfo != null) {
            // A null image_url becomes an empty string, so the startsWith and equals checks below
            // never see null.
            String url = inputInfo.image_url != null ? inputInfo.image_url : "";
            // The same column_width pixel size is set as both width and height, so every image
            // cell is square whatever the layout file declares.
            int width = MyApp.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.column_width);
            ViewGroup.LayoutParams gridParams = holder.iv_grid_item_input.getLayoutParams();
            gridParams.width = width;
            gridParams.height = width;
            holder.iv_grid_item_input.setLayoutParams(gridParams);

            if (url.startsWith("drawable://")) {
                holder.tv_grid_item_input_name.setVisibility(View.GONE);
                holder.tv_grid_item_input_amount.setVisibility(View.GONE);
            } else {
                holder.tv_grid_item_input_name.setVisibility(View.VISIBLE);
                holder.tv_grid_item_input_amount.setVisibility(View.VISIBLE);
            }

            // The delete button needs both a network connection and a role key containing this
            // role string; if either is missing it stays hidden.
            if (NetUtil.checkNet(context) && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                // With four items, positions 0 to 2 show the delete button and position 3, the
                // last, hides it; with a single item the button is always hidden.
                if (getCount() != 1 && getCount() - 1 != position) {
                    holder.bv_grid_item_input_del.setVisibility(View.VISIBLE);
                } else {
                    holder.bv_grid_item_input_del.setVisibility(View.GONE);
                }
            } else {
                holder.bv_grid_item_input_del.setVisibility(View.GONE);
            }


            holder.tv_grid_item_input_name.setText(TextUtils.isEmpty(inputInfo.input_name) ? "" : inputInfo.input_name);
            // The amount is followed directly by the spec, so amount 5 with spec kg reads "5kg";
            // an empty spec leaves only the amount.
            holder.tv_grid_item_input_amount.setText(inputInfo.amount + (TextUtils.isEmpty(inputInfo.input_spec) ? "" : inputInfo.input_spec));


            holder.bv_grid_item_input_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list size is checked again at click time because earlier removals may
                    // have shortened the list since this cell was bound.
                    if (PlanInputsImageGridAdapter.this.list != null && PlanInputsImageGridAdapter.this.list.size() > position) {
                        // Only inputs carrying a storage change form id get the dialog, which asks
                        // whether the removed input should return to its original storage; other
                        // inputs are removed at once without a return.
                        if (!TextUtils.isEmpty(inputInfo.storage_change_form_id)) {
                            final MyAlertDialog dialog = new MyAlertDialog(context, false);
                            dialog.setTitle("删除的投入品是否需要返回原仓库？");
                            dialog.setTitleColor("#686868");
                            dialog.setTitleViewSize(20.0F);
                            dialog.setTitleViewPadding(40, 35, 40, 35);
                            dialog.setCloseDialog(true);
                            dialog.setMessageViewVisibility(View.GONE);
                            dialog.setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Yes passes true as the return-to-storage flag; No below
                                    // passes false.
                                    removeInput(position, true);
                                }
                            });
                            dialog.setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeInput(position, false);
                                    dialog.dismiss();
                                }
                            });
                        }else {
                            removeInput(position, false);
                        }
                    }
                }
            });
            if (url.startsWith("drawable://")) {
                imageLoader.displayImage(url, holder.iv_grid_item_input,
                        options, animateFirstListener); // 加载方案默认图片
            } else if (url.equals("logo.jpg")) {
                imageLoader.displayImage("", holder.iv_grid_item_input,
                        options, animateFirstListener); // 加载方案默认图片
            } else if (url.startsWith("http://")) {
                imageLoader.displayImage(url, holder.iv_grid_item_input,
                        options, animateFirstListener); // 加载网络图片
            } else {
                imageLoader.displayImage(url, holder.iv_grid_item_input,
                        options, animateFirstListener);
            }
        }
        return convertView;
    }

    /**
     * Broadcasts the removal first, so the position extra is the item's index before the list
     * shifts, then removes the item and redraws the grid.
     */
    private void removeInput(int position, boolean returnLib) {
        Intent intent = new Intent();
        intent.setAction("action_plan_remove_input");
        intent.putExtra("extra_remove_input_position", position);
        intent.putExtra("extra_input_return_storage", returnLib);
        context.sendBroadcast(intent);

        // Removing by index shifts every later item down by one; notifyDataSetChanged makes the
        // grid rebind cells so their captured positions match the new order.
        list.remove(position);
        PlanInputsImageGridAdapter.this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iv_grid_item_input;
        TextView tv_grid_item_input_name;
        TextView tv_grid_item_input_amount;
        ImageView bv_grid_item_input_del;

    }
}
