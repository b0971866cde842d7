package com.rallalix.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin initials of place names, for the city picker's sort and letter index.
 */
public class CharacterParser {
	/**
	 * Characters whose first dictionary reading is not the one place names use (重庆, 厦门, 长沙,
	 * 单县, 番禺, 莘县, 涡阳, 铅山, 曾都, 荥阳): character followed by its initial.
	 */
	private static final String PLACE_READINGS = "重C厦X长C单S番P莘S涡G铅Y曾Z荥X";
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * One upper-case letter per character: the pinyin initial of a Chinese character, a Latin
	 * letter itself upper-cased, '#' for anything else (or a Chinese character with no reading).
	 */
	public static String converterToFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			sb.append(initial(chinese.charAt(i)));
		}
		return sb.toString();
	}

	private static char initial(char c) {
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		int place = PLACE_READINGS.indexOf(c);
		if (place >= 0) {
			return PLACE_READINGS.charAt(place + 1);
		}
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (readings != null && readings.length > 0) {
				return readings[0].charAt(0);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		return '#';
	}
}
