package com.fenrivan.utils;

import com.pelmemex.locationselect.City;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders cities by the first letter of their pinyin, "#" (no letter) last, then by the whole
 * pinyin.
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		String a = sortLetter(o1.getPinyi());
		String b = sortLetter(o2.getPinyi());
		if (!a.equals(b)) {
			if (a.equals("#")) {
				return 1;
			}
			if (b.equals("#")) {
				return -1;
			}
			return a.compareTo(b);
		}
		return o1.getPinyi().toLowerCase(Locale.US).compareTo(o2.getPinyi().toLowerCase(Locale.US));
	}

	private String sortLetter(String pinyin) {
		String s = pinyin.trim();
		if (s.length() > 0 && s.substring(0, 1).matches("[A-Za-z]")) {
			return s.substring(0, 1).toUpperCase(Locale.US);
		}
		return "#";
	}
}
