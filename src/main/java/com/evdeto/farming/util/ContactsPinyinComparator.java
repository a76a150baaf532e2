/*
 * Orders patrol staff by their precomputed firstLetter field, delegating the comparison itself to
 * PinyinUtils.compareLetter.
 */
package com.evdeto.farming.util;

import com.evdeto.farming.bean.SelectPatrollerInfo;

import java.util.Comparator;

/**
 * 巡查人员按姓名拼音首字母排序，非字母的排在最后
 */
public class ContactsPinyinComparator implements Comparator<SelectPatrollerInfo> {

	@Override
	public int compare(SelectPatrollerInfo lhs, SelectPatrollerInfo rhs) {
		return PinyinUtils.compareLetter(lhs.firstLetter, rhs.firstLetter);
	}
}
