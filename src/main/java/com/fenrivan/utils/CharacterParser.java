/*
 * Converts Chinese text to pinyin with pinyin4j through one shared instance whose format is set
 * once: lower case, no tone marks, and v for ü. getSelling walks the string one char at a time.
 * For each character pinyin4j knows it appends the first reading, and it copies every other
 * character unchanged.
 */
package com.fenrivan.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 gives "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Lower-case toneless pinyin of each Chinese character (its first reading), other characters
	 * kept as they are: "合肥市" gives "hefeishi".
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must not be null; an empty string gives "".
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for characters with no reading, such as digits or Latin
				// letters, which then fall to the else branch.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
