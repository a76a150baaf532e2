/*
 * Converts Chinese characters to lowercase pinyin without tones using pinyin4j, and derives index
 * letters and their ordering. One shared output format, set once in the static block, serves every
 * call.
 */
package com.evdeto.farming.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

	/**
	 * This format is shared by all calls; changing it changes every conversion.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** 单个字符的拼音（不带声调，小写）；不是汉字时返回null */
	static String charToPinyin(char c) {
		try {
			// A character with several readings takes only the first one returned. A non-Chinese
			// character gets no array and yields null.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			L.e("PinyinUtils", "pinyin format error", e);
		}
		return null;
	}

	/** 整个字符串的拼音，汉字转成拼音，其他字符原样保留，例如"张三a" -> "zhangsana" */
	public static String getPingYin(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String pinyin = charToPinyin(c);
			// Non-Chinese characters keep their case, so "Ab" stays "Ab". In compareTo, uppercase
			// then sorts before lowercase.
			sb.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return sb.toString();
	}

	/** 首字符的大写字母：汉字取拼音首字母，英文字母转大写，其他返回"#" */
	public static String getAlpha(String str) {
		// Leading whitespace is trimmed first, so "  张" gives "Z". A null or blank string gives
		// "#".
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		String pinyin = charToPinyin(c);
		if (pinyin != null) {
			c = pinyin.charAt(0);
		}
		// Only ASCII letters count. A digit, a symbol or a full-width letter ends as "#".
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		return "#";
	}

	/** 按首字母比较，"#"排在字母之后，null视同"#" */
	static int compareLetter(String l, String r) {
		String a = l == null ? "#" : l;
		String b = r == null ? "#" : r;
		if (a.equals(b)) {
			return 0;
		}
		// Example: compareLetter("#", "A") returns 1, so the "#" group sorts after letters. A null
		// key is treated as "#".
		if (a.startsWith("#")) {
			return 1;
		}
		if (b.startsWith("#")) {
			return -1;
		}
		// Two letter keys use plain String order, so "A" comes before "B".
		return a.compareTo(b);
	}
}
