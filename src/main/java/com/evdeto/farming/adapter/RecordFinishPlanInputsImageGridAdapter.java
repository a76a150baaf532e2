/*
 * Fills a grid with the inputs recorded for a finished plan. Each cell shows a square image, the
 * input name, and its amount followed by its spec, plus a delete icon. getView binds a recycled
 * cell and wires the delete icon. A click either removes the item at once or, when the item
 * carries a storage change form id, first asks in a dialog whether the input goes back to its
 * warehouse. removeInputs broadcasts the index and that choice, then drops the item from the
 * shared list and redraws; images go through the supplied ImageLoader with fixed options that fall
 * back to the logo.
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

public class RecordFinishPlanInputsImageGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddedInputInfo> list;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    /**
     * Checked in getView along with the network, role and position tests; when false, the delete
     * icon is hidden on every cell.
     */
    private boolean isShowing;
    public RecordFinishPlanInputsImageGridAdapter(Context context, ArrayList<AddedInputInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, boolean isShowing) {
        this.isShowing=isShowing;
        this.context = context;
        this.list = list;
        this.imageLoader=imageLoader;
        this.animateFirstListener=animateFirstListener;
        // The logo stands in while loading, for an empty uri and on failure, so null or "logo.jpg"
        // urls still show it; bitmaps are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true).considerExifParams(true)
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
        // Ids are just positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Holder pattern: views are looked up once per inflated cell and reused through the tag,
        // so every setting below must be reapplied on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.grid_item_inputs_show, null);
            holder.iv_grid_item_input = (ImageView) view.findViewById(R.id.iv_grid_item_input);
            holder.tv_grid_item_input_name = (TextView) view.findViewById(R.id.tv_grid_item_input_name);
            holder.tv_grid_item_input_amount = (TextView) view.findViewById(R.id.tv_grid_item_input_amount);
            holder.bv_grid_item_input_del = (ImageView) view.findViewById(R.id.bv_grid_item_input_del);
            view.setTag(holder);
        } else
            {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final AddedInputInfo inputInfo = getItem(position);
        if (inputInfo != null) {
            // A null image url becomes the empty string, which the options render as the logo.
            final String url = inputInfo.image_url == null ? "" : inputInfo.image_url;
            int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
            ViewGroup.LayoutParams lp = holder.iv_grid_item_input.getLayoutParams();
            // Both sides take column_width, making the image square whatever size the layout file
            // gives it.
            lp.width = width;
            lp.height = width;
            holder.iv_grid_item_input.setLayoutParams(lp);
            if (url.startsWith("drawable://")) {
                holder.tv_grid_item_input_name.setVisibility(View.GONE);
                holder.tv_grid_item_input_amount.setVisibility(View.GONE);
            }else{
                holder.tv_grid_item_input_name.setVisibility(View.VISIBLE);
                holder.tv_grid_item_input_amount.setVisibility(View.VISIBLE);
            }


            // The delete icon needs all five conditions: a network connection, a role key
            // containing the plant manager role, isShowing, more than one item, and a position
            // other than the last. With three items, only positions 0 and 1 get it.
            if (!NetUtil.checkNet(context)||!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")||!isShowing||getCount()==1||(getCount()-1==position)){
                holder.bv_grid_item_input_del.setVisibility(View.GONE);
            }else{
                holder.bv_grid_item_input_del.setVisibility(View.VISIBLE);
            }
            holder.tv_grid_item_input_name.setText(TextUtils.isEmpty(inputInfo.input_name)?"":inputInfo.input_name);
            // Amount is joined directly to the spec with no separator; an empty spec leaves just
            // the amount.
            holder.tv_grid_item_input_amount.setText(inputInfo.amount+(TextUtils.isEmpty(inputInfo.input_spec)?"":inputInfo.input_spec));
            // A new listener is set on every bind so a recycled cell never keeps the position of
            // its previous item.
            holder.bv_grid_item_input_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks whose captured position now lies past the end of the list are
                    // ignored.
                    if (null != list && list.size() > position) {
                        // Only items tied to a storage change form ask whether the input returns
                        // to storage; all others are removed with isReturn false.
                        if(!TextUtils.isEmpty(inputInfo.storage_change_form_id)) {//需要回来仓库
                            MyAlertDialog dialog = new MyAlertDialog(context, false);
                            dialog.setTitle("删除的投入品是否需要返回原仓库？");
                            dialog.setTitleColor("#686868");
                            dialog.setTitleViewSize(20f);
                            dialog.setTitleViewPadding(40,35,40,35);
                            dialog.setCloseDialog(true);
                            dialog.setMessageViewVisibility(View.GONE);
                            dialog.setPositiveButton("是", new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    removeInputs(position, true);
                                }


                            });
                            dialog.setNegativeButton("否", new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    removeInputs(position, false);
                                    dialog.dismiss();
                                }
                            });
                        }else{
                            removeInputs(position, false);
                        }
                    }

                }
            });
            // Every branch except logo.jpg hands the url over unchanged; logo.jpg becomes an empty
            // uri, so the logo placeholder is shown.
            if (url.startsWith("drawable://")) {
                imageLoader.displayImage(url, holder.iv_grid_item_input, options, animateFirstListener);
            } else if (url.equals("logo.jpg")) {
                imageLoader.displayImage("", holder.iv_grid_item_input, options, animateFirstListener);
            }else if (url.startsWith("http://")) {
                imageLoader.displayImage(url, holder.iv_grid_item_input, options, animateFirstListener);
            } else {
                imageLoader.displayImage(url, holder.iv_grid_item_input, options, animateFirstListener);
            }
        }
        return view;
    }

    /**
     * The broadcast carries the index from before removal, so receivers get the position the list
     * held when the click happened; only then is the local list shortened and the grid redrawn.
     */
    private void removeInputs(int position, boolean isReturn) {
        Intent addImageIntent =new Intent();
        addImageIntent.setAction("action_remove_plan_to_record_input");
        addImageIntent.putExtra("extra_remove_plan_to_record_input",position);
        addImageIntent.putExtra("extra_plan_to_record_input_return_storage",isReturn);//删除投入需要返回储仓库
        context.sendBroadcast(addImageIntent);
        list.remove(position);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iv_grid_item_input;
        ImageView bv_grid_item_input_del;
        TextView tv_grid_item_input_name;
        TextView tv_grid_item_input_amount;
    }

}
