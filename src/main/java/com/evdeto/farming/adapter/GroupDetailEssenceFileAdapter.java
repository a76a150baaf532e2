/*
 * Lists group documents with name, upload time, size, a file-type icon, a downloaded mark and a
 * check box that is visible only in select mode. Checked state is not held here. Each getView
 * reads it by position from GroupDetailEssenceFileFragment.getSelectItems, finding that fragment
 * at index 2 of the hosting GroupDetailEssenceActivity's fragment manager. The context must
 * therefore be that activity with that fragment at index 2; otherwise the cast or the get call
 * throws. setSelectMode flips the mode and redraws every visible row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.fragment.GroupDetailEssenceFileFragment;
import com.evdeto.farming.util.FileUtils;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//管理员端小组文档界面的适配器
public class GroupDetailEssenceFileAdapter extends BaseAdapter {
    private Context context;
    private List<GroupEssenceInfo> list;
    private boolean isSelectMode = false;
    /**
     * The icon order is word, xls, ppt, txt, pdf; the type checks below use index 3 for txt and
     * index 4 for pdf.
     */
    private int[] img_word = {R.drawable.word, R.drawable.xls, R.drawable.ppt, R.drawable.txt, R.drawable.pdf};

    public GroupDetailEssenceFileAdapter(Context context, List<GroupEssenceInfo> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 是否是编辑模式
     */
    public void setSelectMode(boolean selectMode) {
        // notifyDataSetChanged makes each visible row run getView again, so check boxes appear or
        // disappear at once.
        this.isSelectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupEssenceInfo groupEssenceInfo = list.get(position);
        ViewHolder holder = null;

        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_essence_file_item, null);
            holder = new ViewHolder();
            holder.cb_group_essence_file_choose = (CheckBox) convertView.findViewById(R.id.cb_group_essence_file_choose);
            holder.tv_group_essence_file_name = (TextView) convertView.findViewById(R.id.tv_group_essence_file_name);
            holder.tv_group_essence_file_size = (TextView) convertView.findViewById(R.id.tv_group_essence_file_size);
            holder.tv_group_essence_file_time = (TextView) convertView.findViewById(R.id.tv_group_essence_file_time);
            holder.iv_group_essence_file_type = (ImageView) convertView.findViewById(R.id.iv_group_essence_file_type);
            holder.iv_group_essence_file_downloaded = (ImageView) convertView.findViewById(R.id.iv_group_essence_file_downloaded);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so recycled rows follow the current mode.
        holder.cb_group_essence_file_choose.setVisibility(this.isSelectMode ? View.VISIBLE : View.GONE);

        // Runs on every row bind. It throws ClassCastException if the context is not
        // GroupDetailEssenceActivity or index 2 holds another fragment type, and
        // IndexOutOfBoundsException if there are fewer than three fragments.
        GroupDetailEssenceFileFragment groupDetailEssenceFileFragment = (GroupDetailEssenceFileFragment) ((GroupDetailEssenceActivity) context).getSupportFragmentManager().getFragments().get(2);
        // For ".../report.pdf", fileType is "pdf" and file_name_sdcard is "report"; for ".../report"
        // there is no fileType and file_name_sdcard is "report".
        int firstPoint = groupEssenceInfo.document_url.lastIndexOf(".");
        // lastIndexOf returns -1 when there is no match. A dot counts only if it comes after the
        // last slash, so in "a.b/file" the dot belongs to a directory and fileType stays null.
        String fileType = firstPoint > groupEssenceInfo.document_url.lastIndexOf("/") ? groupEssenceInfo.document_url.substring(firstPoint + 1, groupEssenceInfo.document_url.length()) : null;
        /** 文件在sdcard中的名称 */
        String file_name_sdcard = groupEssenceInfo.document_url.substring(groupEssenceInfo.document_url.lastIndexOf("/") + 1, groupEssenceInfo.document_url.length() - (fileType == null ? 0 : fileType.length() + 1));

        holder.tv_group_essence_file_name.setText(groupEssenceInfo.file_name);
        // insert_time is treated as milliseconds since the epoch.
        holder.tv_group_essence_file_time.setText(DateUtils.getTimestampString(new Date(groupEssenceInfo.insert_time)));

        // The size is parsed from a string, and a non-numeric value throws NumberFormatException.
        // Above 1000 it shows the integer quotient with "KB", so "2500" gives "2KB"; 1000 or less
        // shows the raw text with "byte", so "1000" gives "1000byte".
        if (Long.parseLong(groupEssenceInfo.document_size) > 1000) {
            holder.tv_group_essence_file_size.setText(Long.parseLong(groupEssenceInfo.document_size) / 1000 + "KB");
        } else {
            holder.tv_group_essence_file_size.setText(groupEssenceInfo.document_size + "byte");
        }

        // The file counts as downloaded if it exists at the public Downloads directory, then a
        // folder named after the URL's base name, then file_name. For example, ".../report.pdf"
        // with file_name "Report.pdf" is looked up as .../Download/report/Report.pdf.
        if (FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + file_name_sdcard + "/" + groupEssenceInfo.file_name)) {
            holder.iv_group_essence_file_downloaded.setVisibility(View.VISIBLE);
        } else {
            holder.iv_group_essence_file_downloaded.setVisibility(View.GONE);
        }

        // The match is on the URL's ending and is case-sensitive, so ".DOC" or ".PDF" fall through
        // to unknown_icon.
        if (groupEssenceInfo.document_url.endsWith(".doc") || groupEssenceInfo.document_url.endsWith(".docx")) {
            holder.iv_group_essence_file_type.setImageResource(img_word[0]);
        } else if (groupEssenceInfo.document_url.endsWith(".xls") || groupEssenceInfo.document_url.endsWith(".xlsx")) {
            holder.iv_group_essence_file_type.setImageResource(img_word[1]);
        } else if (groupEssenceInfo.document_url.endsWith(".ppt") || groupEssenceInfo.document_url.endsWith(".pptx")) {
            holder.iv_group_essence_file_type.setImageResource(img_word[2]);
        } else if (groupEssenceInfo.document_url.endsWith("pdf")) {
            holder.iv_group_essence_file_type.setImageResource(img_word[4]);
        } else if (groupEssenceInfo.document_url.endsWith("txt")) {
            holder.iv_group_essence_file_type.setImageResource(img_word[3]);
        } else {
            holder.iv_group_essence_file_type.setImageResource(R.drawable.unknown_icon);
        }


        // The fragment's per-position flags are the only source of the checked state.
        ArrayList<Boolean> isSelectedList = groupDetailEssenceFileFragment.getSelectItems();

        // When the list is empty or shorter than position, setChecked is skipped, so a recycled
        // row keeps the checked state it had before.
        if (isSelectedList.size() != 0) {
            if (position < isSelectedList.size()) {
                holder.cb_group_essence_file_choose.setChecked(isSelectedList.get(position));
            }
        }
        return convertView;
    }

    /**
     * Filled once at inflation and stored in the row's tag.
     */
    class ViewHolder {
        CheckBox cb_group_essence_file_choose;
        TextView tv_group_essence_file_name;
        TextView tv_group_essence_file_size;
        TextView tv_group_essence_file_time;
        ImageView iv_group_essence_file_type;
        ImageView iv_group_essence_file_downloaded;   //  标志是否已经下载
    }
}
