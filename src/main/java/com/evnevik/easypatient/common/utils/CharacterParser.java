/*
 * Singleton wrapping pinyin4j with one fixed output format: lowercase, no tone marks, and "v" in
 * place of ü. getPinyin converts a single character. toPinyin walks a whole string, emitting each
 * Chinese character as its own word and grouping runs of other characters into words.
 */
package com.evnevik.easypatient.common.utils;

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

    private static CharacterParser instance = new CharacterParser();

    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 单个汉字的拼音（小写、无声调），不是汉字时返回 null
     */
    String getPinyin(char c) {
        try {
            // A character with several readings yields several strings; only the first is used, so
            // polyphonic characters may not get the reading their context needs.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转为全拼，每个音节前加一个空格，如 "北京医院" 得到 " bei jing yi yuan"；
     * 其它字符原样保留，连续的非汉字作为一个词，前面同样加空格，空白字符只用来分词
     */
    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = getPinyin(c);
            // Each Chinese character becomes its own word and ends any running non-Chinese word:
            // "A1北" gives " A1 bei".
            if (pinyin != null) {
                sb.append(' ').append(pinyin);
                inWord = false;
            } else if (Character.isWhitespace(c)) {
                // Whitespace is dropped but closes the current word, so "ab cd" and "ab  cd" both
                // give " ab cd".
                inWord = false;
            } else {
                if (!inWord) {
                    sb.append(' ');
                    inWord = true;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
