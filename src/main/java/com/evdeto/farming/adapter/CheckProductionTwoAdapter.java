/*
 * Sectioned adapter with nothing to show: it reports zero sections and zero rows per section, and
 * its item, id and view methods return null or 0.
 */
package com.evdeto.farming.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;

public class CheckProductionTwoAdapter extends SectionedBaseAdapter {
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Zero sections means a list using this adapter stays empty.
     */
    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }
}
