/*
 * Lists contacts with name, phone and a checkbox, showing a header with the sortKey above the
 * first contact of each group. A group is the uppercased first character of sortKey taken as a
 * char code, and a row gets a header when its position equals the first position with that code,
 * so contacts sharing a first letter are expected to be adjacent. Checkbox state lives in a static
 * map keyed by ContactMember, shared by every instance of this adapter and kept after it is gone;
 * the constructor fills it with false for its list.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ContactMember;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人列表adapter
 */
public class SortContactAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<ContactMember> contactMembers;
	private Context context;
	/**
	 * 记录各联系人是否选中的map
	 */
	private static HashMap<ContactMember, Boolean> isCheckedMap = new HashMap<ContactMember, Boolean>();

	public SortContactAdapter(Context context,
							  ArrayList<ContactMember> contactList) {
		this.context = context;
		this.contactMembers = contactList;
		initData();
	}

	/**
	 * Swaps in a new list without adding its members to the selection map.
	 */
	public void updateListView(ArrayList<ContactMember> friendModels) {
		this.contactMembers = friendModels;
		notifyDataSetChanged();
	}
	/**
	 * 初始化map，将全部的item都设置为未选中
	 */
	private void initData() {
		// Putting false for each member resets any earlier selection stored under an equal key.
		for (int i = 0; i < contactMembers.size(); i++) {
			getIsSelected().put(contactMembers.get(i), false);
		}
	}
	@Override
	public int getCount() {
		return this.contactMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contactMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated only when no recycled view is given; recycled rows bring their
		// ViewHolder back through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invitation_contact, null);
			viewHolder.cb_selected = (CheckBox) convertView
					.findViewById(R.id.cb_selected);
			viewHolder.tv_contact_name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			viewHolder.tv_contact_number = (TextView) convertView
					.findViewById(R.id.tv_contact_number);
			viewHolder.tv_catagory = (TextView) convertView
					.findViewById(R.id.tv_catagory);
			viewHolder.v_1 = convertView.findViewById(R.id.v_1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactMember contact = this.contactMembers.get(position);
		// Example: if sortKey "li" maps to code 'L' and the first contact starting with 'L' sits
		// at position 3, only row 3 shows the header and divider.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tv_catagory.setVisibility(View.VISIBLE);
			viewHolder.v_1.setVisibility(View.VISIBLE);
			viewHolder.tv_catagory.setText(contact.sortKey);
		} else {
			viewHolder.tv_catagory.setVisibility(View.GONE);
			viewHolder.v_1.setVisibility(View.GONE);
		}
		viewHolder.tv_contact_name.setText(contact.contact_name);
		viewHolder.tv_contact_number.setText(contact.contact_phone);

		// 根据isSelected来设置checkbox的选中状况
		if(isCheckedMap==null||!isCheckedMap.containsKey(contactMembers.get(position))){
			viewHolder.cb_selected
			.setChecked(false);
		}else{
			viewHolder.cb_selected
			.setChecked(isCheckedMap.get(contactMembers.get(position)));
		}

		// This second read of the shared map sets the final checkbox state, so whatever the branch
		// above chose is replaced.
		viewHolder.cb_selected
		.setChecked(getIsSelected().get(contactMembers.get(position)));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// An empty array means no section labels are offered to a fast-scroll indexer.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top; it returns -1 when no contact's sortKey starts with that
		// character, and sortKey must be non-empty for charAt(0).
		for (int i = 0; i < getCount(); i++) {
			ContactMember contact = contactMembers.get(i);
			char firstChar = contact.sortKey.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section value is the uppercased first character of sortKey as its char code.
		return contactMembers.get(position).sortKey
				.toUpperCase().charAt(0);
	}

	/**
	 * Row subviews cached in the row's tag by getView.
	 */
	static class ViewHolder {
		TextView tv_contact_name;
		TextView tv_contact_number;
		TextView tv_catagory;
		CheckBox cb_selected;
		View v_1;
	}
	/**
	 * 得到存储选中状态的map.<p>
	 * map里存放的是key为{@link ContactMember}
	 * value为布尔值的键值对,布尔值用来判断该条目是否被选中.</p>
	 */
	public static HashMap<ContactMember, Boolean> getIsSelected() {
		return isCheckedMap;
	}
	public static void setIsSelected(HashMap<ContactMember, Boolean> isSelected) {
		// Replacing the map changes selection state for every instance at once, since the field is
		// static.
		SortContactAdapter.isCheckedMap = isSelected;
	}

}
