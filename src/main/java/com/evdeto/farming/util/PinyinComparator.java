/*
 * Orders ContactMember entries first by sortKey through PinyinUtils.compareLetter, which puts "#"
 * groups last, and then by the full pinyin of contact_name.
 */
package com.evdeto.farming.util;

import com.evdeto.farming.bean.ContactMember;

import java.util.Comparator;

/**
 * 联系人按拼音首字母（sortKey）排序，"#"排在最后；首字母相同按姓名拼音排序
 */
public class PinyinComparator implements Comparator<ContactMember> {

	@Override
	public int compare(ContactMember lhs, ContactMember rhs) {
		int result = PinyinUtils.compareLetter(lhs.sortKey, rhs.sortKey);
		if (result != 0) {
			return result;
		}
		// Names are converted to pinyin again on every comparison. A null name compares as "".
		return PinyinUtils.getPingYin(lhs.contact_name).compareTo(PinyinUtils.getPingYin(rhs.contact_name));
	}
}
