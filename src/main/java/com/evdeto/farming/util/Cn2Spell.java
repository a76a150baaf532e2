/*
 * Builds an upper-case initials string. Characters for which PinyinUtils returns a pinyin string
 * contribute its first letter; other characters are kept and upper-cased.
 */
package com.evdeto.farming.util;

/**
 * 汉字转拼音首字母
 */
public class Cn2Spell {

	/** 每个字符的拼音首字母（大写），非汉字的字母转大写，其他字符原样保留 */
	public static String getPinYinFirstLetter(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String pinyin = PinyinUtils.charToPinyin(c);
			// A null pinyin means the character itself is kept, e.g. 'a' → 'A', '1' → '1'.
			sb.append(Character.toUpperCase(pinyin != null ? pinyin.charAt(0) : c));
		}
		return sb.toString();
	}
}
