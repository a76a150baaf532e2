/*
 * Flattens the sections into one list in which each section takes one header row followed by its
 * items, so a section starts after the sum of (count + 1) over the sections before it. Every
 * position lookup walks the sections from the start and calls getSectionCount and
 * getCountForSection each time. Header rows get their own view type, a null item and id -1.
 */
package com.evdeto.farming.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组先是一行组头（getSectionHeaderView），后跟该组的各项（getItemView）。
 * 列表中的位置按组依次展开，由 getSectionForPosition / getPositionInSectionForPosition 换算回组和组内位置。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * View type values must stay below getViewTypeCount, which is 2, because ListView requires it.
     */
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // Each section adds one row for its header; e.g. sections of 2 and 3 items give 7 rows.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /**
     * 列表位置所在的组
     */
    int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        // Example: counts 2 and 3 put section 0 at positions 0 to 2 and section 1 at positions 3
        // to 6.
        for (int section = 0; section < sections; section++) {
            start += getCountForSection(section) + 1;
            if (position < start) {
                return section;
            }
        }
        // Positions past the end fall into the last section; with no sections the result is -1.
        return sections - 1;
    }

    /**
     * 列表位置在组内的位置，组头为 -1
     */
    int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < start + size) {
                // Subtracting one skips the header row; e.g. with counts 2 and 3, position 3 gives
                // -1 (the header) and position 5 gives 1.
                return position - start - 1;
            }
            start += size;
        }
        // Positions past the end also give -1, so isSectionHeader reports them as headers.
        return -1;
    }

    boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        // Header rows get id -1.
        return inSection < 0 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }
}
